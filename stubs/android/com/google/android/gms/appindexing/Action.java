// Stand-in: replaces com.google.android.gms.appindexing.Action of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String mType;
    private final String mName;
    private final Uri mWebUrl;
    private final Uri mAppUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        mType = type;
        mName = name;
        mWebUrl = webUrl;
        mAppUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }

    @Override
    public String toString() {
        return "Action{type=" + mType + ", name=" + mName + ", webUrl=" + mWebUrl + ", appUri=" + mAppUri + "}";
    }
}
