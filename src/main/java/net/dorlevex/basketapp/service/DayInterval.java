/*
 * Checks on each run whether the app was last used more than three days ago and, if so, posts a
 * reminder notification that opens DashBoard. onCreate does the check, reschedules itself with
 * AlarmManager for three days later whether notifications are enabled or not, then stops, so the
 * service does not keep running between checks.
 */
package net.dorlevex.basketapp.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.R;

public class DayInterval extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private static final String TAG = "CheckRecentPlay";
    private static Long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000L;
    private static Long MILLISECS_PER_MIN = 60 * 1000L;
    /**
     * delay is 3 × 86,400,000 = 259,200,000 ms and serves both as the staleness threshold and as
     * the alarm interval.
     */
    private static long delay;
    static {
        // Days between last play before notification is shown.
        delay = MILLISECS_PER_DAY * 3 ;
    }

    @Override
    public void onCreate()
    {
        super.onCreate ();
        Log.v (TAG, "Service started");
        // Check prefs
        SharedPreferences settings = getSharedPreferences ("PrefsFile", 0);
        if (settings.getBoolean ("enabled", true)) {
            // An unset lastRun defaults to Long.MAX_VALUE, which is never below checktime, so no
            // notification is sent until lastRun has been written.
            long lastRun = settings.getLong ("lastRun", Long.MAX_VALUE);
            long checktime = System.currentTimeMillis() - delay;
            // Compare times
            if (lastRun < checktime) {
                sendNotification();
            }
        } else Log.i (TAG, "Notifications are disabled");
        // Reset the alarm
        setAlarm ();
        Log.v (TAG, "Service stopped");
        stopSelf ();
    }

    // Schedule this service to run again after the delay
    public void setAlarm() {
        Intent intent = new Intent(this, DayInterval.class);
        // The fixed request code with FLAG_CANCEL_CURRENT replaces any alarm intent set before, so
        // only one pending run exists.
        PendingIntent sender = PendingIntent.getService(this, 131313,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay, sender);
        Log.v(TAG, "Alarm set");
        }
    // Send the notification
    public void sendNotification() {
        // The PendingIntent to launch our activity if the user selects
        // this notification
        Uri notiUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent mainIntent = new Intent(this,DashBoard.class);
        mainIntent.putExtra("from", "noti");


        Notification noti = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 131314,
                        mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(getString(R.string.nt1_title))
                .setContentText(getString(R.string.nt1_contentText))
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(notiUri)

                .setSmallIcon(R.drawable.bshareicon)
                .setTicker(getString(R.string.nt1_setTicker))
                .setWhen(System.currentTimeMillis())
                .getNotification();
        // Posting with the same fixed id replaces a reminder that is still shown instead of adding
        // another.
        NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // Pass the Notification to the NotificationManager:
        nm.notify(131315, noti);
        Log.v ("Basketapp", "CheckRecentPlayNotification sent");
    }
}
