// Stand-in: replaces com.google.android.gms.appinvite.AppInviteInvitation of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.appinvite;

import android.content.Intent;

/** The invitation is sent through the system share sheet (plain text) instead of the Play services invite screen. */
public final class AppInviteInvitation {

    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    /** The ids that the invite screen put in its result, or none. */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static final class IntentBuilder {

        private final CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mCallToActionText;

        public IntentBuilder(CharSequence title) {
            mTitle = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            mCallToActionText = callToActionText;
            return this;
        }

        public Intent build() {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            send.putExtra(Intent.EXTRA_TEXT, mCallToActionText == null ? mMessage : mMessage + "\n" + mCallToActionText);
            return Intent.createChooser(send, mTitle);
        }
    }
}
