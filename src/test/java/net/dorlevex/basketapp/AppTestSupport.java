package net.dorlevex.basketapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.parser.LoginParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, a device with storage, a saved user, waiting for the app's tasks. */
public final class AppTestSupport {

    static {
        // Before defineList is loaded in this sandbox, so its three bases point at the stand-in server.
        StandInServer.startForTests();
    }

    private AppTestSupport() {
    }

    // ------------------------------------------------------------------ the device and the app's process

    /** The device as the app expects it: external storage mounted. */
    public static Context device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return RuntimeEnvironment.getApplication();
    }

    /** The device, and defineList's user fields as a new process has them: nothing read from user_details yet. */
    public static void freshProcess() {
        device(); // starts the stand-in server before defineList reads its bases
        defineList.UserId = null;
        defineList.userEmail = null;
        defineList.userName = null;
        defineList.userUniqueId = null;
        defineList.ImageLocation = null;
        defineList.ArticleLocation = null;
        defineList.APIKEY = null;
        defineList.verification = null;
    }

    /** A new e-mail address under the name, unique in this JVM (the stand-in server keeps its users). */
    public static String unique(String name) {
        return name + "." + System.nanoTime() + "@example.org";
    }

    /** Registers a new user on the server, as the registration screen does, without saving it on the device. */
    public static LoginModel registeredUser(String name, String email, String password) {
        return LoginParser.parselogin(post(defineList.registration_api, "u_name", name, "u_email", email,
                "u_pass", password)).get(0);
    }

    /** Registers a new user on the server and writes user_details the way the login screens do. */
    public static LoginModel savedUser(String name, String email, String password) throws Exception {
        Context context = device();
        LoginModel lg = registeredUser(name, email, password);
        JSONObject user = new JSONObject();
        user.put("userID", lg.getUserID());
        user.put("userName", lg.getUserName());
        user.put("userEmail", lg.getUserEmail());
        user.put("OauthID", lg.getOauthId());
        user.put("Verify", lg.getVerify());
        user.put("uniqueID", lg.getUniqueId());
        user.put("SecretAPI", lg.getSecretApi());
        user.put("imageLocation", lg.getImageLocation());
        user.put("articleLocation", lg.getArticleLocation());
        FileOutputStream fos = context.openFileOutput("user_details", Context.MODE_PRIVATE);
        fos.write(new JSONArray().put(user).toString().getBytes());
        fos.close();
        return lg;
    }

    // ------------------------------------------------------------------ the stand-in server's endpoints

    /** Posts the key/value pairs to an endpoint through the app's HttpManager; the reply as the server sent it. */
    public static String post(String uri, String... keyValuePairs) {
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri(uri);
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            p.setParam(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        return HttpManager.Connection(p);
    }

    /** Posts to an endpoint that takes the user's id and access_key (lists, bookmark actions), with further pairs. */
    public static String postAs(LoginModel user, String uri, String... keyValuePairs) {
        return post(uri, concat(new String[]{"id", String.valueOf(user.getUserID()), "access_key", user.getSecretApi()},
                keyValuePairs));
    }

    /** Puts a bookmark of the user on the server through an add endpoint (OfflineAdd, newBookmarkUrl), with further pairs. */
    public static String postBookmark(String endpoint, LoginModel user, String url, String... keyValuePairs) {
        return post(endpoint, concat(new String[]{"userId", String.valueOf(user.getUserID()),
                "email", user.getUserEmail(), "uid", user.getUniqueId(), "url", url}, keyValuePairs));
    }

    /** Puts a bookmark of the user on the server through OfflineAdd with every field OfflineSync sends for a queued add. */
    public static String postQueuedBookmark(LoginModel user, String url, String title, String category, String fid) {
        return postBookmark(defineList.OfflineAdd, user, url, "image_location", user.getImageLocation(),
                "article_location", user.getArticleLocation(), "gtitle", title, "gcategory", category,
                "gtags", "", "gnote", "", "color", "x6", "url_from", "1", "added_from", "mobile", "fid", fid);
    }

    /** The result code of a server reply ({"responce":{"result":n}}). */
    public static int result(String reply) throws Exception {
        return new JSONObject(reply).getJSONObject("responce").getInt("result");
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    // ------------------------------------------------------------------ the app's local files

    /** The app's data file of that name (Bookmarks.json, OfflineData.json ...) in its external data folder. */
    public static File dataFile(String name) {
        return new File(device().getExternalFilesDir(defineList.alldata + "/"), name);
    }

    /** A data file's JSON text; Bookmarks, CategoryList and ArticleList are stored base64-encoded, OfflineData not. */
    public static String storedText(String name) throws Exception {
        String text = new String(Files.readAllBytes(dataFile(name).toPath()), "UTF-8");
        if (!name.equals("OfflineData.json")) {
            text = new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        }
        return text;
    }

    /** A data file's JSON, decoded as storedText does. */
    public static JSONObject stored(String name) throws Exception {
        return new JSONObject(storedText(name));
    }

    // ------------------------------------------------------------------ waiting for the app

    /** Runs the main looper, with the clock, until the condition holds or 20 seconds pass. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
        }
    }

    /** Lets the app's main looper, its clock and its background tasks run for a moment. */
    public static void idle() throws InterruptedException {
        idleFor(100);
        Thread.sleep(20);
    }

    /** Runs the main looper with its clock moved on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A condition for waitUntil: the latest toast reads the text. */
    public static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The WebView of that id on the screen once HTML data was loaded into it, waiting for it. */
    public static WebView loadedWebView(Activity screen, int id) throws Exception {
        final WebView web = (WebView) screen.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        return web;
    }

    // ------------------------------------------------------------------ services the app started

    /** The next started service of the class, passing over (and dropping) others started before it; null if none yet. */
    public static Intent pendingService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next started service of the class, as pendingService, waiting for the app's tasks to start it. */
    public static Intent startedService(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = pendingService(type);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Drops every service the app has started so far. */
    public static void drainStartedServices() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // passed over
        }
    }

    // ------------------------------------------------------------------ screens

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Opens the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the app as its launcher does (SplashScreen) and opens the screen it goes on to, which must be screen. */
    public static <T extends Activity> T launch(Class<T> screen) throws Exception {
        device();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The host's fragment of that class. */
    public static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ------------------------------------------------------------------ the user's hands

    /** Types the text into the activity's field. */
    public static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the dialog's field. */
    public static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Clicks the item of the latest popup menu. */
    public static void clickPopup(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(id);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** One touch event on the view at (x, y) in its coordinates, at the clock's present time. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, now, action, x, y);
    }

    /** One touch event on the view at (x, y) in its coordinates, of a gesture begun at downTime. */
    public static void touch(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** DashBoard's plus button, the address typed into its dialog, then Add. */
    public static void addUrl(DashBoard dashBoard, String url) throws Exception {
        dashBoard.findViewById(R.id.action_plus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.addnewurl, url);
        dialog.findViewById(R.id.Update).performClick();
        idle();
    }

    /** DashBoard's add-category button, the name typed into its dialog, then Save. */
    public static void addCategory(DashBoard dashBoard, String name) {
        dashBoard.findViewById(R.id.add_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.addnewcategory, name);
        dialog.findViewById(R.id.save).performClick();
    }
}
