package net.dorlevex.basketapp;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.AddToShareService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.dataFile;
import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.fragment;
import static net.dorlevex.basketapp.AppTestSupport.freshProcess;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.postAs;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.toastIs;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two share targets: ShareApp (saves at once, tabs edit it) and AddToShare (adds through AddToShareService). */
@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {

    @Before
    public void newProcess() {
        // A share starts the app's process afresh: no user is known until user_details is read.
        freshProcess();
    }

    @Test
    public void shareAppSavesLinkAndTabsUpdateIt() throws Exception {
        savedUser("Cora Share", "cora.share@example.org", "secret1");
        String url = "https://news.example.org/2026/tides-and-moons";
        ShareApp share = Robolectric.buildActivity(ShareApp.class, shared(ShareApp.class, "Read this: " + url)).setup().get();

        JSONObject saved = bookmark(url);
        assertEquals("Uncategorized", saved.getString("categoryName"));
        assertEquals("x6", saved.getString("bm_mode"));
        JSONObject queued = queued(saved.getString("id"));
        assertEquals("add", queued.getString("purpose"));
        assertEquals(url, queued.getString("url"));

        fragment(share, ShareColor.class).getView().findViewById(R.id.x3sort).performClick();
        idle();
        ViewPager pager = (ViewPager) share.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        final View category = fragment(share, ShareCategory.class).getView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) category.findViewById(R.id.catlst)).getAdapter() != null;
            }
        });
        ((EditText) category.findViewById(R.id.srch_category)).setText("Tides");
        Thread.sleep(400); // the user pauses after typing
        idle();
        category.findViewById(R.id.footer_1).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());

        ((EditText) fragment(share, ShareNote.class).getView().findViewById(R.id.share_note_text)).setText("On the train");
        idle();
        share.findViewById(R.id.update).performClick();
        idle();

        JSONObject updated = bookmark(url);
        assertEquals(saved.getString("id"), updated.getString("id"));
        assertEquals("Tides", updated.getString("categoryName"));
        assertEquals("x3", updated.getString("bm_mode"));
        assertEquals("On the train", updated.getString("note"));
        queued = queued(saved.getString("id"));
        assertEquals("Tides", queued.getString("categoryName"));
        assertEquals("x3", queued.getString("bm_mode"));
        assertEquals("On the train", queued.getString("note"));
        assertTrue(offline().toString().contains("{\"catname\":\"Tides\",\"purpose\":\"addCategory\"}"));
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareAppClosesOnTextWithoutALink() throws Exception {
        savedUser("Nia Nolink", "nia.nolink@example.org", "secret1");
        Intent send = new Intent(Intent.ACTION_SEND).setClass(device(), ShareApp.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "just some words, no link");
        assertTrue(Robolectric.buildActivity(ShareApp.class, send).setup().get().isFinishing());
        assertFalse(dataFile("Bookmarks.json").exists());
    }

    @Test
    public void shareAppSendsSignedOutUserHomeAndRefusesDuplicate() throws Exception {
        String url = "https://news.example.org/2026/one-more-link";

        ShareApp signedOut = Robolectric.buildActivity(ShareApp.class, shared(ShareApp.class, url)).setup().get();
        Intent home = nextStarted(signedOut);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("pos", -1));
        assertTrue(signedOut.isFinishing());

        savedUser("Dan Share", "dan.share@example.org", "secret1");
        Robolectric.buildActivity(ShareApp.class, shared(ShareApp.class, url)).setup();
        String id = bookmark(url).getString("id");
        ShareApp again = Robolectric.buildActivity(ShareApp.class, shared(ShareApp.class, url)).setup().get();
        assertEquals("This link is already in your basket", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals(1, bookmarks().length());
        JSONArray queue = offline();
        int adds = 0;
        for (int i = 0; i < queue.length(); i++) {
            if (queue.getJSONObject(i).getString("purpose").equals("add")) {
                adds++;
                assertEquals(id, queue.getJSONObject(i).getString("id"));
            }
        }
        assertEquals(1, adds);
    }

    @Test
    public void addToShareAddsThroughServiceAndUpdatesCategoryAndLabel() throws Exception {
        LoginModel user = savedUser("Eve Share", "eve.share@example.org", "secret1");
        String url = "https://news.example.org/2026/lighthouses-of-the-north";
        AddToShare sheet = Robolectric.buildActivity(AddToShare.class, shared(AddToShare.class, url)).setup().get();
        View panel = sheet.findViewById(R.id.catListContent);
        assertEquals(View.GONE, panel.getVisibility());

        Application app = (Application) device();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AddToShareService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(AddToShareService.class, started).create().handleIntent();

        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bookmarkOrNull(url) != null;
            }
        });
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        JSONObject onServer = serverBookmark(user, url);
        assertEquals(onServer.getInt("id"), bookmark(url).getInt("id"));
        assertEquals("x6", onServer.getString("bm_mode"));

        // A label with no category is refused by the server: the wait ends with a message and the sheet stays.
        sheet.findViewById(R.id.x2sort).performClick();
        sheet.findViewById(R.id.update).performClick();
        waitUntil(toastIs(sheet.getString(R.string.fatal_error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sheet.isFinishing());

        fill(sheet, R.id.enter_cate, "Coasts");
        sheet.findViewById(R.id.update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.isFinishing();
            }
        });

        assertEquals("Item saved in Coasts", ShadowToast.getTextOfLatestToast());
        onServer = serverBookmark(user, url);
        assertEquals("x2", onServer.getString("bm_mode"));
        assertEquals("Coasts", onServer.getString("categoryName"));
        JSONObject local = bookmark(url);
        assertEquals("x2", local.getString("bm_mode"));
        assertEquals("Coasts", local.getString("categoryName"));
        assertEquals(onServer.getInt("categoryId"), local.getInt("categoryId"));
    }

    private static Intent shared(Class<?> target, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(device(), target);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static JSONArray bookmarks() throws Exception {
        if (!dataFile("Bookmarks.json").exists()) {
            return new JSONArray();
        }
        return stored("Bookmarks.json").getJSONArray("Bookmarks");
    }

    private static JSONObject bookmarkOrNull(String url) throws Exception {
        JSONArray all = bookmarks();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("url").equals(url)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject bookmark(String url) throws Exception {
        JSONObject b = bookmarkOrNull(url);
        assertNotNull("no bookmark " + url, b);
        return b;
    }

    private static JSONArray offline() throws Exception {
        return stored("OfflineData.json").getJSONArray("Offline");
    }

    private static JSONObject queued(String id) throws Exception {
        JSONArray all = offline();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("not queued " + id);
    }

    private static JSONObject serverBookmark(LoginModel user, String url) throws Exception {
        JSONArray all = new JSONObject(postAs(user, defineList.bookmark_url)).getJSONArray("Bookmarks");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("url").equals(url)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("not on server " + url);
    }
}
