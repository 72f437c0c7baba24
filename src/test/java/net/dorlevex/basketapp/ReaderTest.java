package net.dorlevex.basketapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.idleFor;
import static net.dorlevex.basketapp.AppTestSupport.loadedWebView;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.postAs;
import static net.dorlevex.basketapp.AppTestSupport.postQueuedBookmark;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.startedService;
import static net.dorlevex.basketapp.AppTestSupport.touch;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Test
    public void articleOpensFromDashBoardSwitchesDisplayAndReopensOfflineAfterBack() throws Exception {
        LoginModel user = savedUser("Rita Reader", "rita.reader@example.org", "secret1");
        String bid = savedArticle(user, "https://news.example.org/2016/reading-offline");
        DashBoard dashBoard = dashBoardWithRows(1);

        // DashBoard's own download is not run, so the reader fetches the file under S3Article_URL and keeps it.
        ReadArticle reader = tapRow(dashBoard, bid);
        WebView wb = loadedWebView(reader, R.id.view_article);
        assertEquals("file:///android_asset/", shadowOf(wb).getLastLoadDataWithBaseURL().baseUrl);
        assertFalse(wb.getSettings().getAllowFileAccess());
        // The scroll position that the reader stores (a laid-out page gives one) keeps the entry's highlight flag.
        new CommonFunction(reader).UpdateArticlePosition(defineList.AllArticleList, articleName(bid), 0.5);
        JSONObject entry = stored("ArticleList.json").getJSONArray("Articles").getJSONObject(0);
        assertEquals(0.5, entry.getDouble("scroll"), 0);
        assertTrue(entry.has("isHighlighter"));
        assertTrue(shadowOf(wb).getLastLoadDataWithBaseURL().data.contains("Reading offline</a></h1>"));
        assertTrue(new File(reader.getExternalFilesDir("appbasket/" + user.getArticleLocation() + "/"), articleName(bid)).exists());

        assertEquals(View.GONE, reader.findViewById(R.id.btnbox).getVisibility());
        shadowOf(reader).clickMenuItem(R.id.display_settings);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btnbox).getVisibility());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(reader);
        reader.findViewById(R.id.darkbutton).performClick();
        assertEquals(defineList.BlackButton, shadowOf(wb).getLastLoadedUrl());
        assertEquals(3, prefs.getInt("changeColor", 0));
        reader.findViewById(R.id.largesf).performClick();
        assertEquals(defineList.LargeFont, shadowOf(wb).getLastLoadedUrl());
        assertEquals(3, prefs.getInt("fontsize", 0));
        reader.findViewById(R.id.fontfamserif).performClick();
        assertEquals(defineList.Fontstyle2, shadowOf(wb).getLastLoadedUrl());
        assertEquals(2, prefs.getInt("fontstyle", 0));
        reader.findViewById(R.id.scrlock).performClick();
        assertTrue(prefs.getBoolean("fix_orientation_to_portrait", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        reader.findViewById(R.id.scrlock).performClick();
        assertFalse(prefs.getBoolean("fix_orientation_to_portrait", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, reader.getRequestedOrientation());
        shadowOf(reader).clickMenuItem(R.id.display_settings);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.btnbox).getVisibility());

        // Back returns to DashBoard; offline, the article opens again from the kept file, in the chosen display.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), back.getComponent().getClassName());
        dashBoard = open(back);
        waitForRows(dashBoard, 1);
        ConnectivityManager cm = (ConnectivityManager) dashBoard.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        reader = tapRow(dashBoard, bid);
        String page = shadowOf(loadedWebView(reader, R.id.view_article)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Reading offline</a></h1>"));
        assertTrue(page.contains(".addClass('night').addClass('largefont').addClass('fesansserif')"));
    }

    @Test
    public void readerMenuOpensBrowserAndEditAndDeletesBackToDashBoard() throws Exception {
        final LoginModel user = savedUser("Mona Reader", "mona.reader@example.org", "secret1");
        String url = "https://blog.example.net/notes/slow-reading";
        final String bid = savedArticle(user, url);
        DashBoard dashBoard = dashBoardWithRows(1);
        ReadArticle reader = tapRow(dashBoard, bid);

        shadowOf(reader).clickMenuItem(R.id.openinbrowser);
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        shadowOf(reader).clickMenuItem(R.id.item_edit);
        Intent edit = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookmarkEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("from", 0));
        assertEquals(bid, edit.getStringExtra("bookmarkId"));

        shadowOf(reader).clickMenuItem(R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Items deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertEquals(DashBoard.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hasBookmark(new CommonFunction(reader).ExtractBookmarkJson(), bid));

        // The queued delete reaches the server when the started OfflineSync runs.
        Intent sync = startedService(OfflineSync.class);
        assertTrue(hasBookmark(serverBookmarks(user), bid));
        Robolectric.buildIntentService(OfflineSync.class, sync).create().handleIntent();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !hasBookmark(serverBookmarks(user), bid);
            }
        });
    }

    @Test
    public void selectedArticlesDownloadForOfflineReadingUntilStopped() throws Exception {
        LoginModel user = savedUser("Otto Reader", "otto.reader@example.org", "secret1");
        String kept = savedArticle(user, "https://papers.example.com/long-read");
        String second = savedArticle(user, "https://papers.example.com/deep-read");
        String other = savedArticle(user, "https://papers.example.com/short-read");
        DashBoard dashBoard = dashBoardWithRows(3);

        ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        View row = rowOf(list, kept);
        touchRow(list, row, MotionEvent.ACTION_DOWN);
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        touchRow(list, row, MotionEvent.ACTION_UP);
        // In the selection, a tap adds the row.
        touchRow(list, rowOf(list, second), MotionEvent.ACTION_DOWN);
        touchRow(list, rowOf(list, second), MotionEvent.ACTION_UP);
        assertEquals(2, list.getCheckedItemCount());
        // The action mode bar shows the first item; Download is in its overflow.
        ActionMenuView items = actionModeItems(dashBoard);
        assertTrue(items.showOverflowMenu());
        items.getMenu().performIdentifierAction(R.id.item_download, 0);

        Intent start = startedService(DownloadService.class);
        String keptName = articleName(kept);
        String secondName = articleName(second);
        assertEquals(new HashSet<>(Arrays.asList(keptName, secondName)),
                new HashSet<>(start.getStringArrayListExtra("ArticleName")));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create()
                .startCommand(0, 1);
        NotificationManager nm = (NotificationManager) dashBoard.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());

        final File folder = dashBoard.getExternalFilesDir("appbasket/" + user.getArticleLocation() + "/");
        final File file = new File(folder, keptName);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String list = articleJson();
                try {
                    return file.exists() && isDownload(list, file.getName()) == 1 && isDownload(list, secondName) == 1;
                } catch (JSONException e) {
                    return false; // read while the service rewrites the list
                }
            }
        });
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("<article><h1>"));
        assertFalse(new File(folder, articleName(other)).exists());
        assertEquals(0, isDownload(articleJson(), articleName(other)));

        // Once both are saved the service stops itself; the notification's tap still ends the loop.
        final DownloadService stopping = service.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(stopping).isStoppedBySelf();
            }
        });
        shown.get(0).contentIntent.send();
        idle();
        assertFalse(DownloadService.isProgress);
        service.destroy();
    }

    @Test
    public void rowImageIsFetchedSavedAndCached() throws Exception {
        LoginModel user = savedUser("Ivy Reader", "ivy.reader@example.org", "secret1");
        String bid = savedArticle(user, "https://photos.example.com/gallery/winter");
        DashBoard dashBoard = dashBoardWithRows(1);

        final ImageView image = (ImageView) rowOf((ListView) dashBoard.findViewById(R.id.bmlst), bid).findViewById(R.id.bmimg);
        final String name = "bm" + bid + ".png";
        assertEquals(name, image.getTag());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return BitmapManager.INSTANCE.getBitmapFromCache(name) != null;
            }
        });
        idle();
        Drawable shown = image.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertSame(BitmapManager.INSTANCE.getBitmapFromCache(name), ((BitmapDrawable) shown).getBitmap());
        assertTrue(new File(dashBoard.getExternalFilesDir("appbasket/" + user.getImageLocation() + "/"), name).length() > 0);
    }

    /** Saves an article page on the server the way the app's queued add does; returns its bookmark id. */
    private static String savedArticle(LoginModel user, String url) throws Exception {
        JSONObject reply = new JSONObject(postQueuedBookmark(user, url, "", "Uncategorized", "FID" + System.nanoTime()));
        assertEquals("Article", reply.getJSONObject("Bookmarks").getString("url_type"));
        return reply.getJSONObject("Bookmarks").getString("id");
    }

    private static String serverBookmarks(LoginModel user) {
        return postAs(user, defineList.bookmark_url);
    }

    private static boolean hasBookmark(String bookmarks, String bid) throws Exception {
        JSONObject json = new JSONObject(bookmarks);
        JSONArray list = json.optJSONArray("Bookmarks");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(bid)) {
                return true;
            }
        }
        return false;
    }

    private static String articleName(String bid) throws Exception {
        JSONArray articles = new JSONObject(articleJson()).getJSONArray("Articles");
        for (int i = 0; i < articles.length(); i++) {
            if (String.valueOf(articles.getJSONObject(i).getInt("bookmark_id")).equals(bid)) {
                return articles.getJSONObject(i).getString("article_name");
            }
        }
        return null;
    }

    /** ArticleList.json as the app reads it. */
    private static String articleJson() {
        return new CommonFunction(RuntimeEnvironment.getApplication()).ExtractArticleJson();
    }

    private static int isDownload(String articleList, String name) throws Exception {
        JSONArray articles = new JSONObject(articleList).getJSONArray("Articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getString("article_name").equals(name)) {
                return articles.getJSONObject(i).getInt("isDownload");
            }
        }
        return -1;
    }

    private static ActionMenuView actionModeItems(Activity activity) {
        ViewGroup bar = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.action_mode_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                return (ActionMenuView) bar.getChildAt(i);
            }
        }
        throw new AssertionError("no action mode items");
    }

    /** A finger on the middle of the row, in the list's coordinates. */
    private static void touchRow(ListView list, View row, int action) {
        touch(list, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /**
     * DashBoard from the app's start: its first load shows the bookmarks, stores the article list and then starts a
     * download of every article, which the host is not asked to run here.
     */
    private static DashBoard dashBoardWithRows(int rows) throws Exception {
        device();
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitForRows(dashBoard, rows);
        assertNotNull(startedService(DownloadService.class));
        return dashBoard;
    }

    private static void waitForRows(final DashBoard dashBoard, final int rows) throws Exception {
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() >= rows
                        && list.getChildCount() > list.getHeaderViewsCount();
            }
        });
    }

    /** Taps the row of the bookmark once and opens the screen that the single tap starts. */
    private static <T extends Activity> T tapRow(DashBoard dashBoard, String bid) throws Exception {
        ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        View row = rowOf(list, bid);
        touchRow(list, row, MotionEvent.ACTION_DOWN);
        touchRow(list, row, MotionEvent.ACTION_UP);
        return open(nextStarted(dashBoard));
    }

    private static View rowOf(ListView list, String bid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = (TextView) list.getChildAt(i).findViewById(R.id.bmid);
            if (id != null && bid.equals(id.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for bookmark " + bid);
    }
}
