// Stand-in: replaces com.google.android.gms.common.api.Api of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with (Plus.API, AppIndex.API, AppInvite.API). */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
