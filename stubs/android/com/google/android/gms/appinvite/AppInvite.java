// Stand-in: replaces com.google.android.gms.appinvite.AppInvite (AppInvite.API, AppInviteApi) of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {

    /** A non-success status code: no invitation was found. */
    private static final int NO_INVITATION = 8;

    public static final Api API = new Api("AppInvite.API");
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }

    public static final class AppInviteApi {

        /** No app was installed from an invitation here, so the result is always "no invitation". */
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                      boolean autoLaunchDeepLink) {
            final Status status = new Status(NO_INVITATION, "no invitation");
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    }
}
