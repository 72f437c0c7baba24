package net.dorlevex.basketapp.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. getInstance() gives the running instance, and trackEvent sends one
 * Google Analytics event through a tracker made on first use.
 */
public class basketga extends Application {

    public static final String TRACKING_ID = "UA-00000000-1";

    private static basketga mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized basketga getInstance() {
        return mInstance;
    }

    private synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }
}
