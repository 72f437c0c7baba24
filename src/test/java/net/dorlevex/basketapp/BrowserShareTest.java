package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.fragment;
import static net.dorlevex.basketapp.AppTestSupport.freshProcess;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.loadedWebView;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.unique;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserShareTest {

    @Test
    public void dashBoardRowSharesBookmarkByEmail() throws Exception {
        LoginModel rita = savedUser("Rita Reader", unique("rita"), "secret1");
        LoginModel tom = savedUser("Tom Reader", unique("tom"), "secret1");
        LoginModel sam = savedUser("Sam Sharer", unique("sam"), "secret1");
        String url = "https://news.example.org/2026/slow-reading";
        postBookmark(defineList.newBookmarkUrl, sam, url);
        AccountManager accounts = AccountManager.get(device());
        shadowOf(accounts).addAccount(new Account(rita.getUserEmail(), "com.google"));
        shadowOf(accounts).addAccount(new Account(unique("someone"), "com.google"));

        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.share) != null;
            }
        });
        list.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sh2).performClick();
        Intent intent = nextStarted(dashBoard);
        assertNotNull(intent.getStringExtra("bookmarkId"));
        final BookmarkShare share = open(intent);

        final ListView contacts = (ListView) share.findViewById(R.id.bookmark_share_list);
        assertEquals(2, contacts.getAdapter().getCount());
        fill(share, R.id.bookmark_share_filter, "Rita");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getAdapter().getCount() == 1 && contacts.findViewById(R.id.contact_check) != null;
            }
        });
        contacts.findViewById(R.id.contact_check).performClick();
        fill(share, R.id.bookmark_share_emails, tom.getUserEmail());
        final int toasts = ShadowToast.shownToastCount();
        share.findViewById(R.id.bookmark_share_send).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals(share.getString(R.string.bookmark_share_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        for (LoginModel to : new LoginModel[]{rita, tom}) {
            String page = fetch(defineList.share_pages + "received.html?email=" + to.getUserEmail()
                    + "&api_id=" + to.getSecretApi() + "&theme=0");
            assertTrue(page, page.contains(url) && page.contains("from " + sam.getUserEmail()));
        }
    }

    @Test
    public void browserLoadsThePageWhenArticleExtractionFails() throws Exception {
        savedUser("Fay Fallback", unique("fay"), "secret1");
        String url = "https://news.example.org/2026/no-article-here";
        String extract = defineList.extractArticle;
        defineList.extractArticle = "http://127.0.0.1:1/unreachable";
        try {
            BasketBrowser browser = open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(device(), BasketBrowser.class));
            final WebView web = (WebView) browser.findViewById(R.id.browser_view);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return url.equals(shadowOf(web).getLastLoadedUrl());
                }
            });
        } finally {
            defineList.extractArticle = extract;
        }
    }

    @Test
    public void browserShowsArticleAndAddsPage() throws Exception {
        savedUser("Bea Browser", unique("bea"), "secret1");
        String url = "https://news.example.org/2026/long-walks";
        BasketBrowser browser = openBrowser(url);
        WebView web = (WebView) browser.findViewById(R.id.browser_view);
        Toolbar toolbar = (Toolbar) browser.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.showor, 0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(toolbar.getMenu().findItem(R.id.show_article).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.show_article, 0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Long walks</a></h1>"));
        assertFalse(web.getSettings().getAllowFileAccess());

        toolbar.getMenu().performIdentifierAction(R.id.Add_url, 0);
        CommonFunction cf = new CommonFunction(browser);
        JSONObject saved = new JSONObject(cf.ExtractBookmarkJson()).getJSONArray("Bookmarks").getJSONObject(0);
        assertEquals(url, saved.getString("url"));
        JSONObject queued = new JSONObject(cf.ReadOfflineData()).getJSONArray("Offline").getJSONObject(0);
        assertEquals("add", queued.getString("purpose"));
        assertEquals(saved.getString("id"), new JSONObject(broadcast("BookmarkAdd").getStringExtra("JsonContent"))
                .getJSONObject("Bookmarks").getString("id"));
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineSync.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(OfflineSync.class, sync).create().handleIntent();
        final CommonFunction queue = cf;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new JSONObject(queue.ReadOfflineData()).getJSONArray("Offline").length() == 0;
            }
        });
        saved = new JSONObject(cf.ExtractBookmarkJson()).getJSONArray("Bookmarks").getJSONObject(0);
        assertEquals(url, saved.getString("url"));
        assertTrue(saved.getString("id").matches("[0-9]+"));
    }

    @Test
    public void browserAddWithoutSavedUserOpensHome() throws Exception {
        // A fresh process: no user_details and no user read into defineList.
        freshProcess();
        BasketBrowser browser = openBrowser("https://news.example.org/2026/short-stay");
        ((Toolbar) browser.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.Add_url, 0);
        assertEquals(HomeActivity.class.getName(), nextStarted(browser).getComponent().getClassName());
        assertTrue(browser.isFinishing());
        assertNull(new CommonFunction(browser).ReadOfflineData());
    }

    @Test
    public void showShareLoadsSentAndReceivedPages() throws Exception {
        LoginModel user = savedUser("Uma Pages", unique("uma"), "secret1");
        ShowShare show = openShowShare();
        String sent = defineList.share_pages + "sent.html?id=" + user.getUserID() + "&api_id=" + user.getSecretApi() + "&theme=0";
        String received = defineList.share_pages + "received.html?email=" + user.getUserEmail() + "&api_id=" + user.getSecretApi() + "&theme=0";
        assertEquals(sent, shadowOf(pageView(show, 0)).getLastLoadedUrl());
        assertEquals(received, shadowOf(pageView(show, 1)).getLastLoadedUrl());
        assertTrue(fetch(sent).contains("You have not shared anything yet."));
        assertTrue(fetch(received).contains("Nothing has been shared with you yet."));
    }

    @Test
    public void showShareOfflineShowsRetryPanelThenLoads() throws Exception {
        LoginModel user = savedUser("Oli Offline", unique("oli"), "secret1");
        ConnectivityManager cm = (ConnectivityManager) device().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShowShare show = openShowShare();
        shadowOf(cm).setActiveNetworkInfo(online);
        for (int tab = 0; tab < 2; tab++) {
            View page = page(show, tab).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.noconn).getVisibility());
            assertNull(shadowOf(pageView(show, tab)).getLastLoadedUrl());
            page.findViewById(R.id.tryagain).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.noconn).getVisibility());
        }
        assertTrue(shadowOf(pageView(show, 0)).getLastLoadedUrl().contains("sent.html?id=" + user.getUserID() + "&"));
        assertTrue(shadowOf(pageView(show, 1)).getLastLoadedUrl().contains("received.html?email=" + user.getUserEmail() + "&"));
    }

    @Test
    public void aboutPagesOpenLocalPagesAndReturnToAbout() throws Exception {
        savedUser("Abe About", unique("abe"), "secret1");
        Intent about = new Intent(device(), SettingsActivity.class).putExtra("pos", 3);
        int[] entries = {R.id.ver, R.id.about_basket};
        String[] pages = {"file:///android_asset/version.html", "file:///android_asset/about_basket.html?ver=1.0"};
        for (int i = 0; i < entries.length; i++) {
            SettingsActivity settings = open(about);
            assertEquals(3, ((ViewPager) settings.findViewById(R.id.viewpager)).getCurrentItem());
            fragment(settings, AboutUs.class).getView().findViewById(entries[i]).performClick();
            assertTrue(settings.isFinishing());
            WebviewActivity web = open(nextStarted(settings));
            String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(pages[i], loaded);
            InputStream asset = web.getAssets().open(Uri.parse(loaded).getLastPathSegment());
            assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("Basket"));
            web.onBackPressed();
            about = nextStarted(web);
            assertEquals(SettingsActivity.class.getName(), about.getComponent().getClassName());
        }
        assertEquals(3, ((ViewPager) ((SettingsActivity) open(about)).findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static Intent broadcast(String action) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return sent;
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static String fetch(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Opens the in-app browser for a link the way the system resolves a VIEW intent, and waits for its article. */
    private static BasketBrowser openBrowser(String url) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = device().getPackageManager().resolveActivity(view, 0);
        assertEquals(BasketBrowser.class.getName(), target.activityInfo.name);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        BasketBrowser browser = open(view);
        WebView web = loadedWebView(browser, R.id.browser_view);
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<article>"));
        return browser;
    }

    private static ShowShare openShowShare() throws Exception {
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        dashBoard.findViewById(R.id.action_share).performClick();
        ShowShare show = open(nextStarted(dashBoard));
        idle();
        return show;
    }

    private static Fragment page(ShowShare show, int tab) {
        return tab == 0 ? fragment(show, SendBookmark.class) : fragment(show, ReceiveBookmark.class);
    }

    private static WebView pageView(ShowShare show, int tab) {
        View root = page(show, tab).getView();
        return ((PullToRefreshWebView) root.findViewById(tab == 0 ? R.id.sbm : R.id.rbm)).getRefreshableView();
    }
}
