// Stand-in: replaces com.google.android.gms.appinvite.AppInviteInvitationResult of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
}
