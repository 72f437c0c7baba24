package net.dorlevex.basketapp;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.clickPopup;
import static net.dorlevex.basketapp.AppTestSupport.dataFile;
import static net.dorlevex.basketapp.AppTestSupport.fragment;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.startedService;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.storedText;
import static net.dorlevex.basketapp.AppTestSupport.touch;
import static net.dorlevex.basketapp.AppTestSupport.unique;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // ---------------------------------------------------------------- Settings (page 1)

    @Test
    public void neverDownloadPolicyKeepsDashBoardFromStartingDownloads() throws Exception {
        LoginModel user = user("policy");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.settings);
        SettingsList list = fragment(settings, SettingsList.class);

        list.getView().findViewById(R.id.dwvWifilayout).performClick();
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) choice.findViewById(R.id.alwaysr)).isChecked());
        choice.findViewById(R.id.never).performClick();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(settings).getInt("dvwifi", -1));

        // Meanwhile an article is saved from another device; back on the dashboard its first
        // load fetches the bookmark and the article list, but downloads nothing.
        addOnServer(user, "https://news.example.org/2024/policy-read.html");
        settings.onBackPressed();
        open(nextStarted(settings));
        final File articleList = dataFile("ArticleList.json");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return articleList.exists();
            }
        });
        for (int i = 0; i < 10; i++) {
            idle();
        }
        String article = stored("ArticleList.json").getJSONArray("Articles").getJSONObject(0)
                .getString("article_name");
        assertFalse(startedServices().contains(DownloadService.class.getName()));
        assertFalse(new File(articleDir(user), article).exists());
    }

    @Test
    public void clearOfflineContentDeletesImageAndArticleFolders() throws Exception {
        LoginModel user = user("clear");
        addOnServer(user, "https://news.example.org/2024/clear-read.html");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        Intent download = startedService(DownloadService.class);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        final File articles = articleDir(user);
        final File images = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                defineList.filepath + user.getImageLocation());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return articles.isDirectory() && articles.list().length > 0
                        && images.isDirectory() && images.list().length > 0;
            }
        });

        SettingsActivity settings = settingsFrom(dashBoard, R.id.settings);
        fragment(settings, SettingsList.class).getView().findViewById(R.id.codata).performClick();
        confirm();
        idle();
        assertFalse(articles.exists());
        assertFalse(images.exists());
    }

    @Test
    public void reloadRewritesBookmarksCategoriesAndArticlesFromServer() throws Exception {
        LoginModel user = user("reload");
        addOnServer(user, "https://news.example.org/2024/first-read.html");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        final File articleList = dataFile("ArticleList.json");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return articleList.exists();
            }
        });
        assertFalse(storedText("Bookmarks.json").contains("second-read"));

        addOnServer(user, "https://news.example.org/2024/second-read.html");
        dashBoard.findViewById(R.id.action_settings).performClick();
        clickPopup(R.id.settings);
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, nextStarted(dashBoard)).setup();
        idle();
        final SettingsList list = fragment(settings.get(), SettingsList.class);
        list.getView().findViewById(R.id.rf).performClick();
        // The user cancels the wait and leaves the screen before any reply; the reload still finishes.
        List<Runnable> requests = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShadowDialog.getLatestDialog().cancel();
        settings.pause().stop().destroy();
        for (Runnable request : requests) {
            new Thread(request).start();
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.bookmarkdownload.isEmpty() && list.articleDownloads.isEmpty()
                        && storedText("Bookmarks.json").contains("second-read")
                        && storedText("ArticleList.json").split("article_name").length == 3;
            }
        });
        assertTrue(storedText("CategoryList.json").contains("cat_name"));
    }

    @Test
    public void importOpensTheImporterPage() throws Exception {
        user("import");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.settings);
        fragment(settings, SettingsList.class).getView().findViewById(R.id.import_to_basket).performClick();
        confirm();
        Intent view = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(defineList.importer, view.getDataString());
    }

    @Test
    public void updateCheckOffersANewerVersionAndReportsTheSameOneUpToDate() throws Exception {
        user("update");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.settings);
        android.view.View check = fragment(settings, SettingsList.class).getView().findViewById(R.id.updateapp);
        try {
            System.setProperty("stubserver.updateVersion", "1.1");
            Dialog newer = updateDialog(check);
            assertEquals(android.view.View.GONE, newer.findViewById(R.id.noupdata).getVisibility());
            assertEquals(android.view.View.VISIBLE, newer.findViewById(R.id.update_av).getVisibility());
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(settings).getInt("upav", -1));
            newer.findViewById(R.id.Update).performClick();
            assertEquals("market://details?id=net.dorlevex.basketapp", nextStarted(settings).getDataString());
            newer.findViewById(R.id.cancel).performClick();

            // The installed 1.0 written with one more part is the same version.
            System.setProperty("stubserver.updateVersion", "1.0.0");
            Dialog same = updateDialog(check);
            assertEquals(settings.getString(R.string.basket_uptodate),
                    ((android.widget.TextView) same.findViewById(R.id.updatechk)).getText().toString());
            assertEquals(android.view.View.GONE, same.findViewById(R.id.update_av).getVisibility());
            assertEquals(0, PreferenceManager.getDefaultSharedPreferences(settings).getInt("upav", -1));
        } finally {
            System.clearProperty("stubserver.updateVersion");
        }
    }

    @Test
    public void darkThemeIsStoredAndBroadcastAndFeedbackPageFollows() throws Exception {
        user("dark");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.settings);
        android.widget.TextView feedbackItem = (android.widget.TextView) fragment(settings, FasFragment.class).getView()
                .findViewById(R.id.mail);
        assertEquals(android.graphics.Color.BLACK, feedbackItem.getCurrentTextColor());

        fragment(settings, SettingsList.class).getView().findViewById(R.id.dark_theme).performClick();
        assertEquals(1, settings.getSharedPreferences("darkthemekey", 0).getInt("darktheme", -1));
        idle();
        assertEquals(android.graphics.Color.parseColor("#CCCCCC"), feedbackItem.getCurrentTextColor());
    }


    // ---------------------------------------------------------------- Feedback and support (page 2)

    @Test
    public void appsDownloadRequestIsAnsweredByTheServer() throws Exception {
        user("apps");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.feds);
        fragment(settings, FasFragment.class).getView().findViewById(R.id.dapps).performClick();
        ShadowLog.clear();
        confirm();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Basketapp")) {
                    if (item.msg.trim().equals("{\"responce\":{\"result\":1}}")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void mailReportIsSentAndAnEmptyOneIsNot() throws Exception {
        user("mail");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.feds);
        fragment(settings, FasFragment.class).getView().findViewById(R.id.mail).performClick();
        idle();
        Dialog mail = ShadowDialog.getLatestDialog();
        EditText body = (EditText) mail.findViewById(R.id.body);

        body.setText("   ");
        mail.findViewById(R.id.send_mail).performClick();
        idle();
        assertTrue(mail.isShowing());
        assertNotNull(body.getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        mail.findViewById(R.id.radio1).performClick();
        body.setText("The reader view could use a larger font.");
        mail.findViewById(R.id.send_mail).performClick();
        assertFalse(mail.isShowing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Your report was sent to us. Thank you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportOpensTheHelpdesk() throws Exception {
        user("support");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.feds);
        fragment(settings, FasFragment.class).getView().findViewById(R.id.support).performClick();
        Intent view = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(defineList.feedback_support, view.getDataString());
    }

    // ---------------------------------------------------------------- About (page 3)

    @Test
    public void aboutLinksOpenSocialAndTermsPages() throws Exception {
        user("links");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.aboutus);
        android.view.View about = fragment(settings, AboutUs.class).getView();
        int[] items = {R.id.luofb, R.id.fuot, R.id.tc, R.id.pri};
        String[] links = {defineList.facebook_connect, defineList.twitter_connect,
                "https://www.storefront.example/tc/", "https://www.storefront.example/privacy/"};
        for (int i = 0; i < items.length; i++) {
            about.findViewById(items[i]).performClick();
            Intent view = nextStarted(settings);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    @Test
    public void lowRatingOpensFeedbackAndHighRatingTheStore() throws Exception {
        user("rate");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.aboutus);
        android.view.View about = fragment(settings, AboutUs.class).getView();

        rate(about, 2);
        Intent feedback = nextStarted(settings);
        assertEquals(SendFeedbackAndSupport.class.getName(), feedback.getComponent().getClassName());
        SendFeedbackAndSupport screen = open(feedback);
        fragment(screen, FasFragment.class);

        rate(about, 5);
        Intent store = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.dorlevex.basketapp", store.getDataString());
    }

    @Test
    public void versionAndAboutPagesOpenInTheWebviewAndComeBackToAbout() throws Exception {
        user("pages");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.aboutus);
        fragment(settings, AboutUs.class).getView().findViewById(R.id.ver).performClick();
        assertTrue(settings.isFinishing());
        Intent version = nextStarted(settings);
        assertEquals(1, version.getIntExtra("code", 0));
        WebviewActivity versionPage = open(version);
        assertEquals("file:///android_asset/version.html",
                shadowOf((android.webkit.WebView) versionPage.findViewById(R.id.webview)).getLastLoadedUrl());
        versionPage.onBackPressed();
        Intent back = nextStarted(versionPage);
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("pos", -1));

        SettingsActivity again = open(back);
        assertEquals(3, ((android.support.v4.view.ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        fragment(again, AboutUs.class).getView().findViewById(R.id.about_basket).performClick();
        Intent aboutPage = nextStarted(again);
        assertEquals(2, aboutPage.getIntExtra("code", 0));
        WebviewActivity about = open(aboutPage);
        assertEquals("file:///android_asset/about_basket.html?ver=1.0",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- Tutorials

    @Test
    public void tutorialFromDashBoardIsWalkedThroughAndReturnsToDashBoard() throws Exception {
        user("tutorial");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dashBoard.findViewById(R.id.smh).isShown();
            }
        });
        dashBoard.findViewById(R.id.smh).performClick();
        Intent start = nextStarted(dashBoard);
        assertEquals(1, start.getIntExtra("from", 0));
        TutorialActivity tutorial = open(start);

        tutorial.findViewById(R.id.animbtnim).performClick();
        tutorial.findViewById(R.id.animbtnimtwo).performClick();
        tutorial.findViewById(R.id.animbtnimthree).performClick();
        assertEquals(android.view.View.GONE, tutorial.findViewById(R.id.tutadd_one).getVisibility());
        assertEquals(android.view.View.VISIBLE, tutorial.findViewById(R.id.social_btns).getVisibility());
        tutorial.findViewById(R.id.finishbtn).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(DashBoard.class.getName(), nextStarted(tutorial).getComponent().getClassName());
    }

    @Test
    public void tutorialsFromFeedbackAreWalkedThroughAndReturnToFeedback() throws Exception {
        user("tutorials");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        SettingsActivity settings = settingsFrom(dashBoard, R.id.feds);

        fragment(settings, FasFragment.class).getView().findViewById(R.id.howtosave).performClick();
        assertTrue(settings.isFinishing());
        Intent save = nextStarted(settings);
        assertEquals(TutorialActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(2, save.getIntExtra("from", 0));
        TutorialActivity tutorial = open(save);
        tutorial.findViewById(R.id.animbtnim).performClick();
        tutorial.findViewById(R.id.animbtnimtwo).performClick();
        tutorial.findViewById(R.id.animbtnimthree).performClick();
        tutorial.findViewById(R.id.finishbtn).performClick();
        Intent back = nextStarted(tutorial);
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("pos", -1));

        SettingsActivity again = open(back);
        fragment(again, FasFragment.class).getView().findViewById(R.id.howtoedit).performClick();
        Intent edit = nextStarted(again);
        assertEquals(EditTutorial.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("from", 0));
        EditTutorial editTutorial = open(edit);
        android.view.View hint = editTutorial.findViewById(R.id.animbtnimedit);
        swipeLeft(hint);
        assertTrue(editTutorial.findViewById(R.id.tutedit_back).getBackground()
                instanceof android.graphics.drawable.AnimationDrawable);
        assertNotNull(hint.getAnimation());
        editTutorial.findViewById(R.id.finishbtn).performClick();
        back = nextStarted(editTutorial);
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("pos", -1));
    }

    // ---------------------------------------------------------------- helpers

    private static LoginModel user(String tag) throws Exception {
        return savedUser("Set Tester", unique(tag), "secret1");
    }

    /** Opens SettingsActivity as DashBoard's settings menu does, at the page of the given item. */
    private static SettingsActivity settingsFrom(DashBoard dashBoard, int item) throws Exception {
        dashBoard.findViewById(R.id.action_settings).performClick();
        clickPopup(item);
        SettingsActivity settings = open(nextStarted(dashBoard));
        idle();
        return settings;
    }

    /** A bookmark saved on the server from another device, as the offline queue sends it. */
    private static void addOnServer(LoginModel user, String url) {
        assertTrue(postBookmark(defineList.OfflineAdd, user, url, "fid", "f1").contains("\"result\":7"));
    }

    private static void rate(android.view.View about, float stars) throws Exception {
        about.findViewById(R.id.ru).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(stars);
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void swipeLeft(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 80, 40);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 60, 40);
        touch(view, t, t + 40, MotionEvent.ACTION_MOVE, -60, 40);
        touch(view, t, t + 60, MotionEvent.ACTION_UP, -200, 40);
    }

    private static Dialog updateDialog(android.view.View check) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        check.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d != null && d.findViewById(R.id.updatechk) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static File articleDir(LoginModel user) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                defineList.filepath + user.getArticleLocation());
    }


    private static List<String> startedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<String>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
