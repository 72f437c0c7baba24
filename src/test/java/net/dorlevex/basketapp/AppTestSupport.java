package net.dorlevex.basketapp;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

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

    /** The device as the app expects it: external storage mounted. */
    public static Context device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a new user on the server and writes user_details the way the login screens do. */
    public static LoginModel savedUser(String name, String email, String password) throws Exception {
        Context context = device();
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri(defineList.registration_api);
        p.setParam("u_name", name);
        p.setParam("u_email", email);
        p.setParam("u_pass", password);
        LoginModel lg = LoginParser.parselogin(HttpManager.Connection(p)).get(0);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(final android.app.Activity activity) throws Exception {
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
    public static <T extends android.app.Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }
}
