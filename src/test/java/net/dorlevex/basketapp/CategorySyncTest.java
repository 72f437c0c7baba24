package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevex.basketapp.authenticator.AuthenticatorService;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.AddNewCategory;
import net.dorlevex.basketapp.service.AddNewUrl;
import net.dorlevex.basketapp.service.DataSync;
import net.dorlevex.basketapp.service.OfflineQueue;
import net.dorlevex.basketapp.service.OfflineSync;
import net.dorlevex.basketapp.sync.SyncService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static net.dorlevex.basketapp.AppTestSupport.addCategory;
import static net.dorlevex.basketapp.AppTestSupport.addUrl;
import static net.dorlevex.basketapp.AppTestSupport.clickPopup;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.postAs;
import static net.dorlevex.basketapp.AppTestSupport.postQueuedBookmark;
import static net.dorlevex.basketapp.AppTestSupport.result;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.toastIs;
import static net.dorlevex.basketapp.AppTestSupport.touch;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen, pull to refresh, the sync adapter and authenticator, the host-started services. */
@RunWith(RobolectricTestRunner.class)
public class CategorySyncTest {

    @Test
    public void categoryScreenListsItsBookmarksAndRenamesIt() throws Exception {
        LoginModel user = savedUser("Cat Reader", "cat.rename@example.org", "secret1");
        serverAdd(user, "https://news.example.com/one", "One", "Reading");
        serverAdd(user, "https://news.example.com/two", "Two", "Reading");
        serverAdd(user, "https://news.example.com/other", "Other", "Work");

        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        BookmarkBasedCatgeory screen = openCategory(dashBoard, "Reading");
        assertEquals(Arrays.asList("One", "Two"), listedTitles(screen));

        screen.findViewById(R.id.category_settings).performClick();
        clickPopup(R.id.item_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.updatecategory, "Evening reading");
        dialog.findViewById(R.id.update).performClick();
        assertEquals("Evening reading", ((TextView) screen.findViewById(R.id.menuTitle)).getText().toString());
        assertTrue(OfflineSave.OfflineExtract(screen).contains("catupdate"));

        runStartedIntentService(OfflineSync.class);
        waitUntil(() -> !OfflineSave.OfflineExtract(screen).contains("catupdate"));
        assertTrue(serverCategories(user).contains("Evening reading"));
        assertFalse(serverCategories(user).contains("Reading"));
    }

    @Test
    public void deletingCategoryKeepsOrDropsItsBookmarks() throws Exception {
        LoginModel user = savedUser("Del Reader", "cat.delete@example.org", "secret1");
        serverAdd(user, "https://news.example.com/keep", "Kept", "Keep");
        serverAdd(user, "https://news.example.com/drop", "Dropped", "Drop");
        serverAdd(user, "https://news.example.com/stay", "Stays", "Other");
        serverAdd(user, "https://news.example.com/loose", "Loose", "Uncategorized");

        // "Del Category" (box unchecked): the category goes, its bookmark moves to Uncategorized.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        BookmarkBasedCatgeory screen = openCategory(dashBoard, "Keep");
        deleteCategory(screen, false);
        dashBoard = open(nextStarted(screen));
        assertEquals("Uncategorized", listed(dashBoard).get("https://news.example.com/keep").getCatgoryName());
        assertFalse(drawerNames(dashBoard).contains("Keep"));
        assertEquals("Uncategorized", serverBookmarks(user).get("Kept"));
        assertFalse(serverCategories(user).contains("Keep"));

        // "Del All" (box checked): the category and its bookmark go.
        screen = openCategory(dashBoard, "Drop");
        deleteCategory(screen, true);
        dashBoard = open(nextStarted(screen));
        assertFalse(listed(dashBoard).containsKey("https://news.example.com/drop"));
        assertTrue(listed(dashBoard).containsKey("https://news.example.com/stay"));
        assertEquals(Arrays.asList("Other", "Uncategorized"), sorted(drawerNames(dashBoard)));
        assertFalse(serverBookmarks(user).containsKey("Dropped"));
        assertFalse(serverCategories(user).contains("Drop"));
    }

    @Test
    public void pullToRefreshSendsTheQueueAndShowsServerChanges() throws Exception {
        LoginModel user = savedUser("Sync Reader", "pull.refresh@example.org", "secret1");
        serverAdd(user, "https://news.example.com/alpha", "Alpha", "Reading");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        assertEquals("Alpha", listed(dashBoard).get("https://news.example.com/alpha").getTitle());

        // Offline, a bookmark added on the device waits in the queue.
        online(false);
        addUrl(dashBoard, "https://queued.example.com/later-read");
        waitUntil(() -> listed(dashBoard).containsKey("https://queued.example.com/later-read"));
        online(true);

        // Meanwhile, on the server, a bookmark is added in a new category and another is retitled.
        serverAdd(user, "https://news.example.com/beta", "Beta", "Fresh");
        serverRetitle(user, "Alpha", "Alpha again");

        pullDown((View) dashBoard.findViewById(R.id.swipe_view));
        Intent dataSync = started(DataSync.class);
        runStartedIntentService(OfflineSync.class);
        waitUntil(() -> serverBookmarks(user).size() == 3);
        Robolectric.buildIntentService(DataSync.class, dataSync).create().handleIntent();

        waitUntil(() -> listed(dashBoard).size() == 3 && drawerNames(dashBoard).contains("Fresh"));
        Map<String, BookmarkModel> shown = listed(dashBoard);
        assertEquals("Alpha again", shown.get("https://news.example.com/alpha").getTitle());
        assertEquals("Fresh", shown.get("https://news.example.com/beta").getCatgoryName());
        assertTrue(serverBookmarks(user).containsKey(shown.get("https://queued.example.com/later-read").getTitle()));
    }

    @Test
    public void aChangeQueuedWhileADeleteReplyWaitsStaysQueued() throws Exception {
        LoginModel user = savedUser("Queue Keeper", "queue.keeper@example.org", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        String bid = new JSONObject(postQueuedBookmark(user, "https://news.example.com/gone", "Gone", "Reading", "TGone"))
                .getJSONObject("Bookmarks").getString("id");
        assertTrue(OfflineSave.BookmarkDeleteAddOffline(new ArrayList<String>(Arrays.asList(bid)), app));
        Robolectric.buildIntentService(OfflineSync.class, new Intent(app, OfflineSync.class)).create().handleIntent();
        // The server deletes it; the reply waits for the main thread while the user queues a new category.
        long end = System.currentTimeMillis() + 20000;
        while (serverBookmarks(user).containsKey("Gone")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertTrue(OfflineSave.CategorySave("Later", "ABCDEFGH", app));
        for (int i = 0; i < 10; i++) {
            idle();
        }
        JSONArray queue = stored("OfflineData.json").getJSONArray("Offline");
        assertEquals(queue.toString(), 1, queue.length());
        assertEquals("addCategory", queue.getJSONObject(0).getString("purpose"));
    }

    @Test
    public void pullBringingSeveralArticlesStoresEachWhole() throws Exception {
        LoginModel user = savedUser("Many Reader", "many.articles@example.org", "secret1");
        serverAdd(user, "https://news.example.com/first", "First", "Reading");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        listed(dashBoard);
        for (int i = 1; i <= 5; i++) {
            serverAdd(user, "https://news.example.com/story-" + i, "Story " + i, "Reading");
        }

        pullDown((View) dashBoard.findViewById(R.id.swipe_view));
        Robolectric.buildIntentService(DataSync.class, started(DataSync.class)).create().handleIntent();

        final File folder = dashBoard.getExternalFilesDir(defineList.filepath + user.getArticleLocation() + "/");
        for (int i = 1; i <= 5; i++) {
            final String link = "<a href=\"https://news.example.com/story-" + i + "\">";
            waitUntil(() -> {
                for (File f : folder.listFiles()) {
                    if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(link)) {
                        return true;
                    }
                }
                return false;
            });
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Error in 667"));
        }
    }

    @Test
    public void periodicSyncRunsTheSyncAdapterWhichStartsBothSyncs() throws Exception {
        LoginModel user = savedUser("Adapter Reader", "sync.adapter@example.org", "secret1");
        serverAdd(user, "https://news.example.com/gamma", "Gamma", "Reading");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        Account account = new Account(user.getUserEmail(), dashBoard.getString(R.string.auth_type));
        String authority = dashBoard.getString(R.string.content_authority);
        waitUntil(() -> !ContentResolver.getPeriodicSyncs(account, authority).isEmpty());
        assertEquals(300, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));

        // Offline, a new category waits in the queue; on the server a bookmark is added.
        online(false);
        addCategory(dashBoard, "Ideas");
        online(true);
        serverAdd(user, "https://news.example.com/delta", "Delta", "Reading");

        // The periodic sync comes due: the host binds the app's sync service and starts a sync on it.
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(dashBoard.getPackageName());
        List<ResolveInfo> found = dashBoard.getPackageManager().queryIntentServices(bind, 0);
        assertEquals(SyncService.class.getName(), found.get(0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind);
        final SyncResult[] finished = new SyncResult[1];
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, authority, account, new Bundle());
        waitUntil(() -> finished[0] != null);
        assertFalse(finished[0].hasError());

        runStartedIntentService(OfflineSync.class);
        waitUntil(() -> serverCategories(user).contains("Ideas"));
        runStartedIntentService(DataSync.class);
        waitUntil(() -> listed(dashBoard).containsKey("https://news.example.com/delta"));
    }

    @Test
    public void addingAnAccountOpensBasketLogin() throws Exception {
        LoginModel user = savedUser("Account Reader", "account.add@example.org", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        String type = app.getString(R.string.auth_type);
        // The system's account service holds this permission when it calls an authenticator.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);

        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, 0);
        assertEquals(AuthenticatorService.class.getName(), found.get(0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(AuthenticatorService.class, bind).create().get().onBind(bind);
        final Bundle[] reply = new Bundle[2];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) {
                reply[reply[0] == null ? 0 : 1] = result;
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
                reply[reply[0] == null ? 0 : 1] = new Bundle();
            }
        };
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, type, null, null, new Bundle());
        Intent login = reply[0].getParcelable(AccountManager.KEY_INTENT);
        BasketLogin screen = open(login);

        fill(screen, R.id.lgEmail, user.getUserEmail());
        fill(screen, R.id.lgPass, "secret1");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(DashBoard.class.getName(), nextStarted(screen).getComponent().getClassName());
        waitUntil(() -> reply[1] != null);
        assertEquals(user.getUserEmail(), reply[1].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(1, AccountManager.get(app).getAccountsByType(type).length);
    }

    @Test
    public void addNewUrlBoundAsAServiceSavesTheArticle() throws Exception {
        LoginModel user = savedUser("Url Reader", "add.url@example.org", "secret1");
        for (String name : new String[]{"first", "second", "third", "fourth"}) {
            serverAdd(user, "https://news.example.com/" + name, name, "Reading");
        }
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        listed(dashBoard);
        List<String> before = articleNames();
        assertEquals(4, before.size());
        assertNotNull(dashBoard.getPackageManager().resolveService(new Intent(dashBoard, AddNewUrl.class), 0));

        Intent bind = new Intent(dashBoard, AddNewUrl.class);
        IBinder binder = Robolectric.buildService(AddNewUrl.class, bind).create().get().onBind(bind);
        AddNewUrl service = ((AddNewUrl.AddNewUrlBinder) binder).getService();
        service.StartProcess(new Intent().putExtra("Url", "https://news.example.com/slow-cooking"));

        waitUntil(toastIs("Added"));
        assertTrue(serverBookmarkList(user).contains("https://news.example.com/slow-cooking"));
        assertTrue(new CommonFunction(dashBoard).ExtractBookmarkJson().contains("slow-cooking"));
        final File articles = dashBoard.getExternalFilesDir(defineList.filepath + user.getArticleLocation() + "/");
        waitUntil(() -> articles.list().length == 1);
        String article = new String(Files.readAllBytes(articles.listFiles()[0].toPath()), "UTF-8");
        assertTrue(article.contains("<a href=\"https://news.example.com/slow-cooking\">"));
        // The new article heads the stored list; the others keep their order.
        List<String> after = articleNames();
        assertEquals(articles.listFiles()[0].getName(), after.get(0));
        assertEquals(before, after.subList(1, after.size()));

        // A reply whose bookmark lacks its fields is not announced as added.
        int announced = updates();
        new CommonFunction(dashBoard).add_newBookmark("{\"Bookmarks\":{\"url\":\"https://news.example.com/broken\"}}", 1, 1);
        assertEquals(announced, updates());
        assertFalse(new CommonFunction(dashBoard).ExtractBookmarkJson().contains("broken"));
    }

    private static int updates() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("net.dorlevex.basketapp.UpdateBookmarkList.UP".equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static List<String> articleNames() throws Exception {
        JSONArray list = stored("ArticleList.json").getJSONArray("Articles");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("article_name"));
        }
        return names;
    }

    @Test
    public void addNewCategoryStartedWithANameAddsItEverywhere() throws Exception {
        LoginModel user = savedUser("Cat Adder", "add.category@example.org", "secret1");
        serverAdd(user, "https://news.example.com/soup", "Soup", "Reading");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        drawerNames(dashBoard);
        Intent intent = new Intent(dashBoard, AddNewCategory.class).putExtra("cat_name", "Recipes").putExtra("from", 1);
        assertNotNull(dashBoard.getPackageManager().resolveService(intent, 0));

        Robolectric.buildIntentService(AddNewCategory.class, intent).create().handleIntent();
        waitUntil(() -> drawerNames(dashBoard).contains("Recipes"));
        assertTrue(serverCategories(user).contains("Recipes"));
    }

    @Test
    public void offlineQueueHandsEachQueuedJobOn() throws Exception {
        savedUser("Queue Reader", "offline.queue@example.org", "secret1");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        online(false);
        addCategory(dashBoard, "Later");

        Intent intent = new Intent(dashBoard, OfflineQueue.class);
        assertNotNull(dashBoard.getPackageManager().resolveService(intent, 0));
        Robolectric.buildIntentService(OfflineQueue.class, intent).create().handleIntent();
        waitUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Basketapp")) {
                if (item.msg.startsWith("OfflineQueue Message Content 1") && item.msg.contains("\"Later\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<String>(list);
        java.util.Collections.sort(out);
        return out;
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the named category in DashBoard's category drawer and opens the screen it starts. */
    private static BookmarkBasedCatgeory openCategory(final DashBoard dashBoard, String name) throws Exception {
        final ListView categories = (ListView) dashBoard.findViewById(R.id.catlst);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        dashBoard.findViewById(R.id.side_panel).performClick();
        idle();
        View row = null;
        int position = -1;
        for (int i = 0; i < categories.getChildCount(); i++) {
            View child = categories.getChildAt(i);
            TextView label = (TextView) child.findViewById(R.id.catname);
            if (label != null && label.getText().toString().trim().equals(name)) {
                row = child;
                position = categories.getFirstVisiblePosition() + i;
            }
        }
        assertNotNull("no drawer row " + name, row);
        categories.performItemClick(row, position, categories.getItemIdAtPosition(position));
        Intent next = nextStarted(dashBoard);
        assertEquals(name, next.getStringExtra("CategoryName"));
        final BookmarkBasedCatgeory screen = open(next);
        final ListView list = (ListView) screen.findViewById(R.id.bmListBasedOnCat);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return screen;
    }

    private static List<String> listedTitles(BookmarkBasedCatgeory screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.bmListBasedOnCat)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BookmarkModel) {
                out.add(((BookmarkModel) item).getTitle());
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    /** Services the app started that a test has not taken yet, in start order. */
    private final List<Intent> startedServices = new ArrayList<Intent>();

    /** The next service the app started of the given class, waiting for it. */
    private Intent started(final Class<?> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startedServices.add(next);
            }
            for (Intent i : startedServices) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    break;
                }
            }
            return found[0] != null;
        });
        startedServices.remove(found[0]);
        return found[0];
    }

    /** Runs the IntentService the app started next of this class, as the host would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runStartedIntentService(Class<?> type) throws Exception {
        Robolectric.buildIntentService((Class) type, started(type)).create().handleIntent();
    }

    /** Saves a bookmark on the server in the named category, through the add endpoint. */
    private static void serverAdd(LoginModel user, String url, String title, String category) throws Exception {
        assertEquals(7, result(postQueuedBookmark(user, url, title, category, "T" + title)));
    }

    private static void deleteCategory(BookmarkBasedCatgeory screen, boolean withBookmarks) throws Exception {
        screen.findViewById(R.id.category_settings).performClick();
        clickPopup(R.id.item_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_del)).setChecked(withBookmarks);
        dialog.findViewById(R.id.catdelete).performClick();
    }

    /** The category names in DashBoard's drawer once loaded. */
    private static List<String> drawerNames(DashBoard dashBoard) throws Exception {
        final ListView categories = (ListView) dashBoard.findViewById(R.id.catlst);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            Object item = categories.getAdapter().getItem(i);
            out.add(item instanceof CategoryModel ? ((CategoryModel) item).getCategoryName() : String.valueOf(item));
        }
        return out;
    }

    /** The user's bookmarks on the server, as the bookmark list endpoint gives them. */
    private static String serverBookmarkList(LoginModel user) throws Exception {
        return postAs(user, defineList.bookmark_url);
    }

    /** The user's bookmarks on the server: title to category name. */
    private static Map<String, String> serverBookmarks(LoginModel user) throws Exception {
        JSONArray list = new JSONObject(serverBookmarkList(user)).optJSONArray("Bookmarks");
        Map<String, String> out = new HashMap<String, String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.put(list.getJSONObject(i).getString("title"), list.getJSONObject(i).getString("categoryName"));
        }
        return out;
    }

    /** A pull down on the view, as a finger would do it. */
    private static void pullDown(View view) throws Exception {
        float x = view.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, 10);
        for (int y = 30; y <= 610; y += 20) {
            touch(view, t, t + y, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, t, t + 700, MotionEvent.ACTION_UP, x, 610);
        idle();
        // Robolectric draws nothing, so the view system never tells the spinner that its move into place ended; the
        // layout calls the refresh listener when it does. Tell it, as the draw pass would.
        ViewGroup layout = (ViewGroup) view;
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(layout.getChildAt(i));
            }
        }
        idle();
    }

    /** DashBoard's list once loaded, by url. */
    private static Map<String, BookmarkModel> listed(DashBoard dashBoard) throws Exception {
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Map<String, BookmarkModel> out = new HashMap<String, BookmarkModel>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookmarkModel) {
                out.put(((BookmarkModel) item).getUrl(), (BookmarkModel) item);
            }
        }
        return out;
    }

    /** Retitles the user's bookmark on the server, through the bookmark action endpoint. */
    private static void serverRetitle(LoginModel user, String title, String newTitle) throws Exception {
        JSONArray list = new JSONObject(serverBookmarkList(user)).getJSONArray("Bookmarks");
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            if (b.getString("title").equals(title)) {
                assertEquals(2, result(postAs(user, defineList.dashboard_action, "purpose", "Update",
                        "btitle", newTitle, "bNote", b.getString("note"), "btags", b.getString("tags"),
                        "bcategory", b.getString("categoryName"), "bmode", b.getString("bm_mode"),
                        "bID", b.getString("id"))));
            }
        }
    }

    private static List<String> serverCategories(LoginModel user) throws Exception {
        JSONObject reply = new JSONObject(postAs(user, defineList.categroy_list_url));
        List<String> out = new ArrayList<String>();
        JSONArray cats = reply.optJSONArray("categorys");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            out.add(cats.getJSONObject(i).getString("cat_name"));
        }
        return out;
    }
}
