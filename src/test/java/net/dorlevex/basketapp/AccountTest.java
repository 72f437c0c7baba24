package net.dorlevex.basketapp;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import net.dorlevex.basketapp.gcm.GcmIntentService;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.model.LoginModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.clickPopup;
import static net.dorlevex.basketapp.AppTestSupport.dataFile;
import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.fragment;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.launch;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.post;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.registeredUser;
import static net.dorlevex.basketapp.AppTestSupport.result;
import static net.dorlevex.basketapp.AppTestSupport.toastIs;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, login, Google sign-in, device registration and the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String TYPE = "net.dorlevex.basketapp";

    /** The device, and with it the stand-in server, before any test talks to the server. */
    @Before
    public void startDevice() {
        device();
    }

    @Test
    public void registrationCreatesAccountsAndOpensDashBoard() throws Exception {
        BasketRegistration reg = registration(home());
        fill(reg, R.id.reg_fullname, "Rita Newcomer");
        fill(reg, R.id.reg_email, "rita.new@example.org");
        fill(reg, R.id.reg_password, "secret12");
        reg.findViewById(R.id.btnRegister).performClick();

        Intent next = nextStarted(reg);
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        assertEquals(1, result(login("rita.new@example.org", "secret12")));
        assertTrue(hasAppAccount("rita.new@example.org"));
        JSONObject user = userDetails();
        assertEquals("Rita Newcomer", user.getString("userName"));
        assertEquals("rita.new@example.org", user.getString("userEmail"));
        open(next);
        assertEquals("rita.new@example.org", defineList.userEmail);
    }

    @Test
    public void registrationRefusesTakenEmailAndShortName() throws Exception {
        registeredUser("Tom Taken", "tom.taken@example.org", "secret12");
        final BasketRegistration reg = registration(home());
        fill(reg, R.id.reg_fullname, "Tom Again");
        fill(reg, R.id.reg_email, "tom.taken@example.org");
        fill(reg, R.id.reg_password, "secret34");
        reg.findViewById(R.id.btnRegister).performClick();
        waitUntil(toastIs(reg.getString(R.string.email_alreadytaken)));

        fill(reg, R.id.reg_fullname, "Al");
        fill(reg, R.id.reg_email, "al.short@example.org");
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals(reg.getString(R.string.plentfname),
                ((EditText) reg.findViewById(R.id.reg_fullname)).getError().toString());
        idle();
        assertEquals(5, result(login("al.short@example.org", "secret34")));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(hasAppAccount("tom.taken@example.org"));
    }

    @Test
    public void loginOpensDashBoardWithTheUsersBookmarksAndCategories() throws Exception {
        LoginModel lg = registeredUser("Lena Lister", "lena.list@example.org", "secret12");
        serverCategory(lg, "Recipes");
        serverBookmark(lg, "https://www.youtube.com/watch?v=pasta", "Pasta video", "Recipes");

        final DashBoard dashBoard = open(logIn("lena.list@example.org", "secret12"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items((ListView) dashBoard.findViewById(R.id.bmlst), BookmarkModel.class).size() == 1
                        && items((ListView) dashBoard.findViewById(R.id.catlst), CategoryModel.class).size() == 1;
            }
        });
        BookmarkModel bm = items((ListView) dashBoard.findViewById(R.id.bmlst), BookmarkModel.class).get(0);
        assertEquals("Pasta video", bm.getTitle());
        assertEquals("Recipes", bm.getCatgoryName());
        CategoryModel cat = items((ListView) dashBoard.findViewById(R.id.catlst), CategoryModel.class).get(0);
        assertEquals("Recipes", cat.getCategoryName());
        assertTrue(hasAppAccount("lena.list@example.org"));
    }

    @Test
    public void loginWithWrongPasswordShowsMismatchDialog() throws Exception {
        registeredUser("Walt Wrong", "walt.wrong@example.org", "secret12");
        final BasketLogin login = loginScreen(home());
        fill(login, R.id.lgEmail, "walt.wrong@example.org");
        fill(login, R.id.lgPass, "notmine12");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && login.getString(R.string.email_pass_does_not_Match)
                        .equals(shadowOf(dialog).getMessage().toString());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new File(login.getFilesDir(), "user_details").exists());
    }

    @Test
    public void googleSignInOpensDashBoardForTheDevicesAccount() throws Exception {
        Application app = (Application) device();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AccountManager.get(app).addAccountExplicitly(new Account("gina.google@example.org", "com.google"), null, null);

        HomeActivity home = home();
        assertTrue(home.findViewById(R.id.google_signin).getBackground().isStateful());
        home.findViewById(R.id.google_signin).performClick();
        Intent next = nextStarted(home);

        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        JSONObject user = userDetails();
        assertEquals("gina.google@example.org", user.getString("userEmail"));
        assertEquals("gina.google", user.getString("userName"));
        assertTrue(hasAppAccount("gina.google@example.org"));
        // The server keeps the Google id it was given: another id for that e-mail is refused.
        assertEquals(5, result(post(defineList.google_login_api, "personName", "gina", "email",
                "gina.google@example.org", "OauthId", "999")));
        assertEquals(1, result(post(defineList.google_login_api, "personName", "gina", "email",
                "gina.google@example.org", "OauthId", user.getString("OauthID"))));
        open(next);
        assertEquals("gina.google@example.org", defineList.userEmail);
    }

    @Test
    public void loginRegistersTheDeviceTokenWithTheServer() throws Exception {
        final Application app = (Application) device();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d0ra5dev1ce");
        registeredUser("Dora Device", "dora.device@example.org", "secret12");
        logIn("dora.device@example.org", "secret12");

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false);
            }
        });

        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        String again = post(defineList.deviceRegistration, "id", service.getStringExtra("uid"),
                "email", "dora.device@example.org",
                "androidId", "d0ra5dev1ce",
                "token", token);
        assertEquals(2, new CommonFunction(app).result_checking(again));
    }

    @Test
    public void myAccountChangesNamePasswordAndEmail() throws Exception {
        registeredUser("Mia M\u00f6ver", "mia.mover@example.org", "secret12");
        final MyAccount account = myAccount(open(logIn("mia.mover@example.org", "secret12")));
        final View root = account.getView();
        waitUntil(textIs(root, R.id.current_name, "Mia M\u00f6ver"));

        root.findViewById(R.id.change_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_Username, "Mia Moved");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(textIs(root, R.id.current_name, "Mia Moved"));
        assertEquals("Mia Moved", userDetails().getString("userName"));

        root.findViewById(R.id.change_pass).performClick();
        dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_curpass, "secret12");
        fill(dialog, R.id.et_Newpass, "newsecret34");
        fill(dialog, R.id.et_Conpass, "newsecret34");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(toastIs(account.getString(R.string.password_update_succ)));
        assertEquals(5, result(login("mia.mover@example.org", "secret12")));

        root.findViewById(R.id.change_email).performClick();
        dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_UserEmail, "mia.moved@example.org");
        fill(dialog, R.id.et_currepass, "newsecret34");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(textIs(root, R.id.current_email, "mia.moved@example.org"));
        assertEquals("mia.moved@example.org", userDetails().getString("userEmail"));

        String reply = login("mia.moved@example.org", "newsecret34");
        assertEquals(1, result(reply));
        assertEquals("Mia Moved", new JSONObject(reply).getJSONObject("User_Info").getString("user_name"));
    }

    @Test
    public void myAccountRefusesWrongCurrentPassword() throws Exception {
        registeredUser("Pia Guard", "pia.guard@example.org", "secret12");
        MyAccount account = myAccount(open(logIn("pia.guard@example.org", "secret12")));
        View root = account.getView();

        root.findViewById(R.id.change_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_curpass, "guessed12");
        fill(dialog, R.id.et_Newpass, "newsecret34");
        fill(dialog, R.id.et_Conpass, "newsecret34");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(toastIs(account.getString(R.string.current_pass_does_not_match)));

        root.findViewById(R.id.change_email).performClick();
        dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_UserEmail, "pia.elsewhere@example.org");
        fill(dialog, R.id.et_currepass, "guessed12");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(toastIs(account.getString(R.string.pass_does_not_match)));

        assertEquals(1, result(login("pia.guard@example.org", "secret12")));
        assertEquals("pia.guard@example.org", userDetails().getString("userEmail"));
    }

    @Test
    public void signOutAfterEmailChangeRemovesAccountAndLocalFilesAndOpensHome() throws Exception {
        LoginModel lg = registeredUser("Sam Leaver", "sam.leaver@example.org", "secret12");
        serverBookmark(lg, "https://vimeo.com/leaving", "Leaving talk", "Talks");
        final DashBoard dashBoard = open(logIn("sam.leaver@example.org", "secret12"));
        final File bookmarks = dataFile("Bookmarks.json");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bookmarks.exists();
            }
        });
        MyAccount account = myAccount(dashBoard);
        account.getView().findViewById(R.id.change_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_UserEmail, "sam.left@example.org");
        fill(dialog, R.id.et_currepass, "secret12");
        dialog.findViewById(R.id.save).performClick();
        waitUntil(textIs(account.getView(), R.id.current_email, "sam.left@example.org"));
        assertTrue(hasAppAccount("sam.leaver@example.org"));

        account.getView().findViewById(R.id.signout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(account.getActivity());

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("pos", 0));
        assertEquals(0, AccountManager.get(device()).getAccountsByType(TYPE).length);
        assertFalse(new File(dashBoard.getFilesDir(), "user_details").exists());
        assertFalse(bookmarks.exists());
        assertNull(defineList.UserId);

        open(logIn("sam.left@example.org", "secret12"));
        assertEquals(1, AccountManager.get(device()).getAccountsByType(TYPE).length);
    }

    // ------------------------------------------------------------------ the app's screens

    /** The app from its start, with no saved user: SplashScreen opens HomeActivity. */
    private static HomeActivity home() throws Exception {
        return launch(HomeActivity.class);
    }

    private static BasketRegistration registration(HomeActivity home) throws Exception {
        home.findViewById(R.id.btnLogin).performClick();
        return open(nextStarted(home));
    }

    private static BasketLogin loginScreen(HomeActivity home) throws Exception {
        home.findViewById(R.id.Login).performClick();
        return open(nextStarted(home));
    }

    /** Logs in on BasketLogin from the app's start; returns the intent that opens DashBoard. */
    private static Intent logIn(String email, String password) throws Exception {
        BasketLogin login = loginScreen(home());
        fill(login, R.id.lgEmail, email);
        fill(login, R.id.lgPass, password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = nextStarted(login);
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens SettingsActivity from DashBoard's settings menu (My account) and returns its MyAccount page. */
    private static MyAccount myAccount(DashBoard dashBoard) throws Exception {
        dashBoard.findViewById(R.id.action_settings).performClick();
        clickPopup(R.id.myaccount);
        Intent intent = nextStarted(dashBoard);
        assertEquals(0, intent.getIntExtra("pos", -1));
        SettingsActivity settings = open(intent);
        return fragment(settings, MyAccount.class);
    }

    private static Callable<Boolean> textIs(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        };
    }

    private static <T> List<T> items(ListView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                found.add(type.cast(adapter.getItem(i)));
            }
        }
        return found;
    }

    private static boolean hasAppAccount(String email) {
        for (Account a : AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE)) {
            if (a.name.equals(email)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject userDetails() throws Exception {
        FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("user_details");
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        return new JSONArray(new String(data, "UTF-8")).getJSONObject(0);
    }

    // ------------------------------------------------------------------ the server's own endpoints

    private static String login(String email, String password) {
        return post(defineList.login_api, "u_email", email, "u_pass", password);
    }

    private static void serverCategory(LoginModel lg, String name) throws Exception {
        assertEquals(8, result(post(defineList.newCategoryAdd, "id_user", String.valueOf(lg.getUserID()),
                "user_email", lg.getUserEmail(), "uuid", lg.getUniqueId(), "access_key", lg.getSecretApi(),
                "cat_name", name)));
    }

    private static void serverBookmark(LoginModel lg, String url, String title, String category) throws Exception {
        assertEquals(7, result(postBookmark(defineList.OfflineAdd, lg, url, "gtitle", title, "gcategory", category,
                "gtags", "", "gnote", "", "color", "x6")));
    }
}
