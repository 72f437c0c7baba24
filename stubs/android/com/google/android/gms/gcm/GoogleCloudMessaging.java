// Stand-in: replaces com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    /** The scope of a GCM token (InstanceID.getToken). */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
