// Stand-in: replaces com.google.android.gms.analytics.Tracker of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Hits are logged (tag "GAv4"), not sent anywhere. */
public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", "hit " + mTrackingId + " " + params);
    }
}
