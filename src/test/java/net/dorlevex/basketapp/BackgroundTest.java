package net.dorlevex.basketapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import net.dorlevex.basketapp.gcm.MyGcmPushReceiver;
import net.dorlevex.basketapp.global.AlarmReceiver;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.DataSync;
import net.dorlevex.basketapp.service.DayInterval;
import net.dorlevex.basketapp.service.GlobalService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.freshProcess;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Milliseconds in a day, 86,400,000; it is long, so assertDeferred's days * DAY stays exact:
     * 120 * DAY is 10,368,000,000, beyond the int range.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void newProcess() {
        // Clears defineList's static user fields so each test's DashBoard reads user_details again
        // instead of reusing a user an earlier test left there.
        freshProcess();
    }

    @After
    public void clearServerSettings() {
        System.clearProperty("stubserver.message");
        System.clearProperty("stubserver.updateVersion");
    }

    @Test
    public void appRaterAsksFromTheFiftiethLaunchAndStoresEachChoice() throws Exception {
        savedUser("Rita Rater", "rita.rater@example.org", "secret1");
        SharedPreferences rater = device().getSharedPreferences("basket_rater", 0);
        // Starting the stored count at 48 puts the first launch below one step short of the count
        // at which the prompt can appear.
        rater.edit().putLong("launch_count", 48).commit();

        openDashBoard();
        assertEquals(49, rater.getLong("launch_count", 0));
        assertNull(rateDialog());

        // 50th launch on the install day: not yet; five days after the first launch, the dialog.
        openDashBoard();
        assertNull(rateDialog());
        // Moving the first launch five days back leaves the install day as the only thing that
        // held the last launch's dialog back, so the next launch shows it.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 5 * DAY).commit();
        // A zero rating opens the store and defers nothing.
        DashBoard dashBoard = openDashBoard();
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        // Submit with the rating bar untouched, i.e. a zero rating.
        dialog.findViewById(R.id.submit).performClick();
        assertMarket(dashBoard);
        assertFalse(rater.getBoolean("remindmelater", false));

        // So the 51st asks again; "remind me later" defers it 5 days.
        dialog = launchAsked(dashBoard = openDashBoard());
        dialog.findViewById(R.id.remindmlater).performClick();
        // The deferral is stored as remindmelater plus a time within a minute of now plus five
        // days.
        assertDeferred(rater, 5);
        assertFalse(dialog.isShowing());

        // Once the time has passed: a rating above 3 opens the store, 120 days.
        passTime(rater);
        dialog = launchAsked(dashBoard = openDashBoard());
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(4);
        dialog.findViewById(R.id.submit).performClick();
        assertMarket(dashBoard);
        assertDeferred(rater, 120);

        // A rating of 3 or less opens the feedback screen, 30 days.
        passTime(rater);
        dialog = launchAsked(dashBoard = openDashBoard());
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(2);
        dialog.findViewById(R.id.submit).performClick();
        // A low rating leads to the feedback screen rather than the store.
        assertEquals(SendFeedbackAndSupport.class.getName(),
                shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
        assertDeferred(rater, 30);

        // "No, thanks": 120 days.
        passTime(rater);
        dialog = launchAsked(dashBoard = openDashBoard());
        assertEquals("No, thanks", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        // The same 120 days as a high rating, checked by assertDeferred against the wall clock.
        assertDeferred(rater, 120);
        assertFalse(dialog.isShowing());

        // Within the deferred time no dialog.
        openDashBoard();
        // The time set by "No, thanks" still lies ahead, so this launch stays silent.
        assertNull(rateDialog());
    }

    @Test
    public void globalServiceShowsServerMessageUpdateAndVerificationPopup() throws Exception {
        savedUser("Gil Pending", "gil.pending@example.org", "secret1");
        // The reply format seen here is type|title|text; type 1 is the forced update checked
        // below.
        System.setProperty("stubserver.message", "1|Update required|This version stops working soon");
        System.setProperty("stubserver.updateVersion", "2.0");
        final DashBoard dashBoard = openDashBoard();

        Intent started = startedService(GlobalService.class);
        // The -1 defaults show that both extras were put, with 0, as no message has been seen in
        // this fresh test.
        assertEquals(0, started.getIntExtra("msgId", -1));
        assertEquals(0L, started.getLongExtra("msgaddedtime", -1));
        // Flags 0 and start id 1; the service's results reach DashBoard later, so each check below
        // waits through settle.
        Robolectric.buildService(GlobalService.class, started).create().startCommand(0, 1);

        // user_Verify_check: the user is still pending, so the popup asks to verify.
        final View popup = dashBoard.findViewById(R.id.popup_window);
        // The verification popup is shown because the saved user has not verified yet.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return popup.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Please verify your account",
                ((TextView) dashBoard.findViewById(R.id.description)).getText().toString());

        // UpdateAppCheck: 2.0 is newer than 1.0.
        final Dialog[] update = new Dialog[1];
        // Waits for both dialogs together, so neither assertion below runs before the other check
        // has finished; the loop keeps the last shown dialog holding updatechk.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.findViewById(R.id.updatechk) != null) {
                        update[0] = d;
                    }
                }
                return update[0] != null && messageDialog() != null;
            }
        });
        assertEquals("Update Available", ((TextView) update[0].findViewById(R.id.updatechk)).getText().toString());
        // The update check records an available update as upav = 1 in the default preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(dashBoard).getInt("upav", 0));

        // UpdateMessagePrompt, type 1: a forced update; it is stored, and "No" closes the screen.
        AlertDialog message = messageDialog();
        assertEquals("Update required", shadowOf(message).getTitle().toString());
        assertEquals("This version stops working soon", shadowOf(message).getMessage().toString());
        SharedPreferences prompt = dashBoard.getSharedPreferences("basket_prompt", 0);
        assertEquals(1, prompt.getInt("msg_type", 0));
        assertTrue(prompt.getInt("msgId", 0) > 0);
        message.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleNow();
        // The default is true, so a false result proves "No" wrote the flag as false.
        assertFalse(prompt.getBoolean("forceupdate", true));
        assertTrue(dashBoard.isFinishing());
    }

    @Test
    public void serverMessageOfTypesTwoAndThree() throws Exception {
        savedUser("Ines Info", "ines.info@example.org", "secret1");

        // Type 2, an optional update: Yes opens the store and keeps the screen open.
        System.setProperty("stubserver.message", "2|New version|Try the new version");
        DashBoard dashBoard = openDashBoard();
        // The GlobalService intent is the one this DashBoard's launch recorded, found by
        // startedService.
        AlertDialog message = serverMessage();
        assertEquals("New version", shadowOf(message).getTitle().toString());
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleNow();
        assertMarket(dashBoard);
        assertFalse(dashBoard.isFinishing());
        SharedPreferences prompt = dashBoard.getSharedPreferences("basket_prompt", 0);
        // Yes on an optional update stores normalupdate and, unlike the forced type, leaves
        // DashBoard running.
        assertTrue(prompt.getBoolean("normalupdate", false));

        // Type 3, information: a single OK, which marks it seen.
        System.setProperty("stubserver.message", "3|Did you know|Long press a link to save it");
        // The same application preferences carry over, so prompt below still reads basket_prompt
        // after this second launch.
        openDashBoard();
        message = serverMessage();
        assertEquals("Long press a link to save it", shadowOf(message).getMessage().toString());
        // An information message hides the positive button, leaving the negative one as its OK.
        assertEquals(View.GONE, message.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(3, prompt.getInt("msg_type", 0));
        message.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleNow();
        assertTrue(prompt.getBoolean("infoshow", false));
    }

    /** Runs the GlobalService the open DashBoard started and returns the message dialog it led to. */
    private static AlertDialog serverMessage() throws Exception {
        // startedService waits until DashBoard's recorded start of GlobalService is found; the
        // service is then created and started once.
        Robolectric.buildService(GlobalService.class, startedService(GlobalService.class)).create().startCommand(0, 1);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return messageDialog() != null;
            }
        });
        return messageDialog();
    }

    /** The showing message dialog (an AlertDialog that is not one of DashBoard's progress dialogs). */
    private static AlertDialog messageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it is excluded by name; isShowing drops
            // dialogs that were shown earlier and already dismissed.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void dayIntervalRemindsAfterThreeDaysAwayAndSetsItsAlarmAgain() throws Exception {
        savedUser("Dan Away", "dan.away@example.org", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = app.getSharedPreferences("PrefsFile", 0);

        // The app opens: it records the run and starts the reminder service, which finds no absence.
        openDashBoard();
        // DashBoard stores the time of this run as lastRun in PrefsFile.
        long opened = prefs.getLong("lastRun", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - opened) < 60000);
        // Only create is run; the notification and alarm checked below come from what happens on
        // creation.
        Robolectric.buildService(DayInterval.class, startedService(DayInterval.class)).create();
        assertEquals(0, shadowOf(notifications).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is set three days after the recorded run, within a minute, as a wall-clock
        // wake-up alarm.
        assertTrue(Math.abs(alarm.triggerAtTime - (opened + 3 * DAY)) < 60000);

        // Three days and a minute away (the service reads the wall clock): the alarm starts it again.
        prefs.edit().putLong("lastRun", System.currentTimeMillis() - 3 * DAY - 60000).commit();
        // Firing the alarm sends its pending intent, which records a new start of DayInterval for
        // startedService to find.
        alarms.fireAlarm(alarm);
        Robolectric.buildService(DayInterval.class, startedService(DayInterval.class)).create();

        Notification reminder = shadowOf(notifications).getNotification(131315);
        assertNotNull(reminder);
        assertEquals("Your basket misses you", shadowOf(reminder).getContentTitle().toString());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(DashBoard.class.getName(), opens.getComponent().getClassName());
        assertEquals("noti", opens.getStringExtra("from"));
        alarm = alarms.peekNextScheduledAlarm();
        // The reminder sets its alarm again, three days from now, aimed at DayInterval itself.
        assertTrue(Math.abs(alarm.triggerAtTime - (System.currentTimeMillis() + 3 * DAY)) < 60000);
        assertEquals(DayInterval.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmReceiverPostsItsNotification() throws Exception {
        savedUser("Al Alarm", "al.alarm@example.org", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // An explicit broadcast addressed to AlarmReceiver, with no action, as the alarm would
        // deliver it.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, AlarmReceiver.class)));
        idleNow();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under id 0.
        Notification alert = shadowOf(notifications).getNotification(0);
        assertNotNull(alert);
        assertEquals("Basket Alert", shadowOf(alert).getContentTitle().toString());
        assertEquals(DashBoard.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void networkChangeReceiverLogsTheConnectionType() throws Exception {
        Context app = device();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The -1 entry stands for no active network and is turned into a null NetworkInfo below.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        String[] logged = {"Status Wifi", "Status Mobile", "Status Not Connected"};
        for (int i = 0; i < types.length; i++) {
            // The host's broadcast after the active network changed (-1: none).
            shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            // Reset before each broadcast, so the size check below counts only this round's log
            // lines.
            ShadowLog.reset();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleNow();
            // Exactly one log line per change, worded by connection type as in logged.
            assertEquals(1, ShadowLog.getLogsForTag("NetworkChangeReceiver").size());
            assertEquals(logged[i], ShadowLog.getLogsForTag("NetworkChangeReceiver").get(0).msg);
        }
    }

    @Test
    public void pushShowsShareOrAdminNoticeOrSyncs() throws Exception {
        // The user is kept because pictureOnServer needs its id, address and image location.
        LoginModel user = savedUser("Pia Push", "pia.push@example.org", "secret1");
        Application app = RuntimeEnvironment.getApplication();

        // "share": a notice naming who shared, opening ShowShare.
        push("share", new JSONObject().put("SharedName", "Sam").put("whoShared", "sam@example.org"));
        Notification share = notification(0);
        assertEquals("Sam(sam@example.org) shared a link with you", shadowOf(share).getContentTitle().toString());
        assertEquals(ShowShare.class.getName(),
                shadowOf(share.contentIntent).getSavedIntent().getComponent().getClassName());

        // "admin": the picture from img_lnk as the large icon, opening url.
        String picture = pictureOnServer(user, "https://files.example.org/guide.pdf");
        push("admin", new JSONObject().put("img_lnk", picture).put("msg", "Fresh reading")
                .put("title", "Weekly picks").put("url", "https://news.example.org/picks"));
        Notification admin = notification(1);
        assertEquals("Weekly picks", shadowOf(admin).getContentTitle().toString());
        assertEquals("Fresh reading", shadowOf(admin).getContentText().toString());
        Bitmap icon = ((BitmapDrawable) admin.getLargeIcon().loadDrawable(app)).getBitmap();
        // The server's 96x64 picture, scaled down to the large-icon size.
        assertEquals(icon.getWidth() * 2, icon.getHeight() * 3);
        Intent opens = shadowOf(admin.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://news.example.org/picks", opens.getDataString());

        // Anything else: a data sync.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sync_time", 1234).commit();
        // A title other than share and admin takes the sync path.
        push("bookmark", new JSONObject().put("msg", "changed"));
        Intent sync = startedService(DataSync.class);
        assertEquals(1234, sync.getIntExtra("synctime", 0));
    }

    /** Delivers a push as Play services does: the RECEIVE intent to the app's listener service. */
    private static void push(String title, JSONObject data) {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set so the package manager resolves the intent only among the app's own
        // services.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        receive.putExtra("from", "1234567890");
        receive.putExtra("title", title);
        receive.putExtra("data", data.toString());
        // Resolving through the package manager checks that the app's declarations route RECEIVE
        // to MyGcmPushReceiver, rather than naming the class directly.
        ComponentName listener = new ComponentName(app, app.getPackageManager().resolveService(receive, 0).serviceInfo.name);
        assertEquals(MyGcmPushReceiver.class.getName(), listener.getClassName());
        // The resolved component is set on the intent, and the listener is created and started
        // once, as the system would deliver the push.
        Robolectric.buildService(MyGcmPushReceiver.class, receive.setComponent(listener)).create().startCommand(0, 1);
    }

    /** The notification with this id once the push's worker thread (and its task) has posted it. */
    private static Notification notification(final int id) throws Exception {
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The push builds its notification off the main thread, so settle polls until the
        // notification with this id appears.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(id) != null;
            }
        });
        return shadowOf(nm).getNotification(id);
    }

    /** Saves a link for the user on the server and gives the address of its picture there. */
    private static String pictureOnServer(LoginModel user, String url) throws Exception {
        // The add endpoint answers with the saved bookmark under "Bookmarks", whose image_name
        // names the picture file.
        JSONObject bookmark = new JSONObject(postBookmark(defineList.newBookmarkUrl, user, url)).getJSONObject("Bookmarks");
        // The address joins the image base, the user's image folder and the file name, e.g.
        // IMAGE_BASE_URL + folder + "/" + name.
        return defineList.IMAGE_BASE_URL + user.getImageLocation() + "/" + bookmark.getString("image_name");
    }

    /** The showing rating dialog, if the last launch showed one. */
    private static Dialog rateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog with a rating bar counts, so dismissed rating dialogs of
            // earlier launches are passed over.
            if (d.isShowing() && d.findViewById(R.id.rate_bar) != null) {
                return d;
            }
        }
        return null;
    }

    /** The rating dialog the launch that opened this DashBoard showed. */
    private static Dialog launchAsked(DashBoard launched) {
        // Takes the DashBoard only to assert that it opened; the dialog is found through the
        // shown-dialog list.
        assertNotNull(launched);
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void assertMarket(DashBoard dashBoard) {
        // Reads and consumes the next started activity, so each call checks a new start.
        Intent market = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page of the app's package, for both a zero and a high rating.
        assertEquals("market://details?id=net.dorlevex.basketapp", market.getDataString());
    }

    private static void assertDeferred(SharedPreferences rater, int days) {
        assertTrue(rater.getBoolean("remindmelater", false));
        long expected = System.currentTimeMillis() + days * DAY;
        // A minute of slack covers the time between the dialog's write and this check.
        assertTrue(Math.abs(rater.getLong("time", 0) - expected) < 60000);
    }

    /** The deferred time has come (the dialog writes it from the wall clock). */
    private static void passTime(SharedPreferences rater) {
        rater.edit().putLong("time", System.currentTimeMillis() - 1000).commit();
    }

    private DashBoard openDashBoard() throws Exception {
        // Clears the list of shown dialogs, so rateDialog and messageDialog see only what this
        // launch shows.
        ShadowDialog.reset();
        // setup runs the activity through create, start and resume, as a launch does.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        idleNow();
        return dashBoard;
    }

    /** Runs what is due on the main looper, without moving the clock, and gives background tasks a moment. */
    private static void idleNow() throws InterruptedException {
        // Runs only tasks due now; unlike AppTestSupport.idle the clock stays put, so tasks
        // delayed into the future do not run.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Fails the test once 20 seconds of wall time pass without the condition holding.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idleNow();
        }
    }
}
