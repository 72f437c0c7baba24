/*
 * Robolectric tests drive the DashBoard, BookmarkEdit and SetCategoryBasedOnBm screens with
 * simulated touches and clicks, then check the JSON files the app writes (Bookmarks, OfflineData,
 * CategoryList, ArticleList) against what the server lists. Each test stores a user, seeds that
 * user's bookmarks on the server, starts the app and waits for the bookmark list adapter to fill
 * before acting. Most tests then run OfflineSync by hand from the intent the app queued. That
 * empties the OfflineData.json queue and swaps the app's temporary letter-and-digit ids for
 * numeric server ids. The private helpers build taps, long presses and swipes from raw
 * MotionEvents, find views by their shown text across windows, and read the server's lists through
 * its list endpoints.
 */
package net.dorlevex.basketapp;

import android.app.IntentService;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevex.basketapp.adapter.BookmarkAdapter;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static net.dorlevex.basketapp.AppTestSupport.addCategory;
import static net.dorlevex.basketapp.AppTestSupport.addUrl;
import static net.dorlevex.basketapp.AppTestSupport.dataFile;
import static net.dorlevex.basketapp.AppTestSupport.drainStartedServices;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.idleFor;
import static net.dorlevex.basketapp.AppTestSupport.launch;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.pendingService;
import static net.dorlevex.basketapp.AppTestSupport.post;
import static net.dorlevex.basketapp.AppTestSupport.postAs;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.result;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.toastIs;
import static net.dorlevex.basketapp.AppTestSupport.touch;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies working Android views, toasts, dialogs and services on the JVM, so every
 * test here can drive real activities without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {

    @Test
    public void firstLoadFetchesStoresAndListsBookmarksCategoriesAndArticles() throws Exception {
        // The user is stored before launch, so the app starts signed in and fetches this account's
        // data.
        LoginModel user = savedUser("Cara Reader", "cara.first@example.org", "secret1");
        // The two seeded bookmarks sit in different categories, so two categories should appear
        // after the first load.
        serverBookmark(user, "https://news.example.com/first-story", "Travel");
        serverBookmark(user, "https://media.example.com/talk.mp4", "Work");

        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        // The list count alone does not prove the load is over; the article and category files are
        // checked too, because the assertions below read them.
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 2
                && dataFile("ArticleList.json").exists() && dataFile("CategoryList.json").exists());

        JSONArray bookmarks = stored("Bookmarks.json").getJSONArray("Bookmarks");
        assertEquals(2, bookmarks.length());
        // The second bookmark seeded is expected first in the stored array, so stored bookmarks
        // run newest first.
        assertEquals("https://media.example.com/talk.mp4", bookmarks.getJSONObject(0).getString("url"));
        // Two bookmarks are seeded but only one entry is expected under Articles.
        assertEquals(1, stored("ArticleList.json").getJSONArray("Articles").length());
        // The stored category file uses the key "categorys", spelled exactly as here.
        assertEquals(2, stored("CategoryList.json").getJSONArray("categorys").length());

        final ListView categories = (ListView) dashBoard.findViewById(R.id.catlst);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        // The side panel holds the category list and its search field; typing "tra" should leave
        // only names containing it, so Travel stays and Work drops out, taking the count from 2 to
        // 1.
        dashBoard.findViewById(R.id.side_panel).performClick();
        fill(dashBoard, R.id.srch, "tra");
        waitUntil(() -> categories.getAdapter().getCount() == 1);
        assertEquals("Travel", ((CategoryModel) categories.getAdapter().getItem(0)).getCategoryName());
    }

    @Test
    public void addedUrlIsListedQueuedAndSyncedToTheServer() throws Exception {
        savedUser("Dan Adder", "dan.add@example.org", "secret1");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        // The empty-list view appears once the first load has found no bookmarks, so the add below
        // starts from an empty list.
        waitUntil(() -> dashBoard.findViewById(R.id.nobookmark).getVisibility() == View.VISIBLE);

        addUrl(dashBoard, "https://blog.example.net/slow-cooking");
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);
        // Before any sync the row carries an app-made id of exactly ten uppercase letters or
        // digits.
        final String temporaryId = rows(list).getItem(0).getBookmarkId();
        assertTrue(temporaryId.matches("[A-Z0-9]{10}"));
        // The add is queued under purpose "add" with the same temporary id as the stored bookmark,
        // so the sync can later match the two.
        JSONObject queued = stored("OfflineData.json").getJSONArray("Offline").getJSONObject(0);
        assertEquals("add", queued.getString("purpose"));
        assertEquals(temporaryId, queued.getString("id"));
        assertEquals(temporaryId, stored("Bookmarks.json").getJSONArray("Bookmarks").getJSONObject(0).getString("id"));

        // The service runs only here, so every check above shows the state before the server has
        // seen the add.
        runService(OfflineSync.class);
        // The sync is done only when the queue is empty and the row's id has turned all digits,
        // meaning the server's id has replaced the temporary one.
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0
                && rows(list) != null && rows(list).getCount() == 1
                && rows(list).getItem(0).getBookmarkId().matches("[0-9]+"));
        JSONArray bookmarks = stored("Bookmarks.json").getJSONArray("Bookmarks");
        assertEquals(1, bookmarks.length());
        JSONObject server = serverBookmarks().getJSONObject(0);
        assertEquals("https://blog.example.net/slow-cooking", server.getString("url"));
        // The same server id must reach both the stored file and the adapter row; a mismatch would
        // leave later edits or deletes pointing at a dead id.
        assertEquals(server.getString("id"), bookmarks.getJSONObject(0).getString("id"));
        assertEquals(server.getString("id"), rows(list).getItem(0).getBookmarkId());
    }

    @Test
    public void queuedAddThatTheServerRefusesLeavesTheQueue() throws Exception {
        LoginModel user = savedUser("Fay Moved", "fay.moved@example.org", "secret1");
        final DashBoard dashBoard = startApp();
        waitUntil(() -> dashBoard.findViewById(R.id.nobookmark).getVisibility() == View.VISIBLE);
        addUrl(dashBoard, "https://blog.example.net/moved-on");
        // Waiting for the one queued entry makes sure the add is in the queue before the account
        // changes under it.
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 1);

        // Meanwhile the account's e-mail changed on another device, so the server refuses the queued add.
        assertEquals(1, result(postAs(user, defineList.UserInfoChange, "userId", String.valueOf(user.getUserID()),
                "useremail", user.getUserEmail(), "new_email", "fay.new@example.org", "pass", "secret1",
                "pur", "Change Email")));
        // The queued add goes out with the old e-mail, and the server refuses it.
        runService(OfflineSync.class);
        // A refused add raises the fec toast, and the next wait expects the entry to be dropped
        // from the queue rather than kept for retry.
        waitUntil(toastIs(dashBoard.getString(R.string.fec)));
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0);
    }

    @Test
    public void eachSingleTapOnAVideoRowOpensIt() throws Exception {
        LoginModel user = savedUser("Gil Tapper", "gil.tap@example.org", "secret1");
        serverBookmark(user, "https://vimeo.com/tapped-twice", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);

        // Two taps, each after the last one's single tap was delivered: two visits, not a double tap.
        for (int visit = 0; visit < 2; visit++) {
            // Each tap starts with no earlier tap pending, because the wait after it runs past the
            // double-tap window.
            tap(firstRow(list));
            // Idling for the double-tap timeout plus a 100 ms margin lets the gesture detector
            // give up waiting for a second tap and report a single tap.
            idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
            // A single tap on this video link should start a VIEW intent for its URL; on the
            // second pass a fresh intent proves a second visit, not a swallowed double tap.
            Intent next = nextStarted(dashBoard);
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("https://vimeo.com/tapped-twice", next.getDataString());
        }
    }

    @Test
    public void invalidAndDuplicateUrlsAreRefused() throws Exception {
        LoginModel user = savedUser("Eve Twice", "eve.twice@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/already-saved", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);
        // Clearing the services started during the load means the final pendingService check sees
        // only services the two refused adds might start.
        drainStartedServices();

        addUrl(dashBoard, "not a web address");
        // An invalid address is refused with a message shown under the coordinator layout, found
        // by its text.
        waitUntil(() -> shows(dashBoard.findViewById(R.id.dashboard_coordinator), "URL is invalid"));

        addUrl(dashBoard, "https://news.example.com/already-saved");
        // An address already saved is refused with the guia toast.
        waitUntil(toastIs(dashBoard.getString(R.string.guia)));

        // The queue file is never created, so neither refused address was queued.
        assertFalse(dataFile("OfflineData.json").exists());
        assertEquals(1, rows(list).getCount());
        assertEquals(1, stored("Bookmarks.json").getJSONArray("Bookmarks").length());
        // No OfflineSync start is pending, so the refusals sent nothing.
        assertNull(pendingService(OfflineSync.class));
    }

    @Test
    public void addedCategoryIsSentAndTakesTheServerId() throws Exception {
        LoginModel user = savedUser("Fay Sorter", "fay.sort@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/market-report", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView categories = (ListView) dashBoard.findViewById(R.id.catlst);
        // One seeded bookmark gives one category, Reading, before the add.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 1);

        dashBoard.findViewById(R.id.side_panel).performClick();
        addCategory(dashBoard, "Recipes");
        waitUntil(() -> categories.getAdapter().getCount() == 2);
        JSONObject local = category("Recipes");
        // A new category first gets an app-made id of exactly eight uppercase letters or digits.
        assertTrue(local.getString("catid").matches("[A-Z0-9]{8}"));
        JSONObject queued = stored("OfflineData.json").getJSONArray("Offline").getJSONObject(0);
        assertEquals("addCategory", queued.getString("purpose"));
        assertEquals("Recipes", queued.getString("catname"));

        runService(OfflineSync.class);
        // The sync is done once the queue is empty and Recipes carries an all-digit id from the
        // server.
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0
                && category("Recipes").getString("catid").matches("[0-9]+"));
        // The server's category list is searched by name; if Recipes were missing there, serverId
        // would stay null and the comparison would fail.
        String serverId = null;
        JSONArray onServer = serverCall(defineList.categroy_list_url).getJSONArray("categorys");
        for (int i = 0; i < onServer.length(); i++) {
            if (onServer.getJSONObject(i).getString("cat_name").equals("Recipes")) {
                serverId = onServer.getJSONObject(i).getString("catid");
            }
        }
        assertEquals(serverId, category("Recipes").getString("catid"));
        // Exactly two stored categories, Reading and Recipes, show that the id swap replaced the
        // local entry instead of adding a second one.
        assertEquals(2, stored("CategoryList.json").getJSONArray("categorys").length());
    }

    @Test
    public void editedBookmarkIsSavedLocallyAndSent() throws Exception {
        LoginModel user = savedUser("Gil Editor", "gil.edit@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/draft-notes", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1 && dataFile("CategoryList.json").exists());
        // The bookmark's id is kept so the queued update can be matched to it below.
        String id = rows(list).getItem(0).getBookmarkId();

        // Two quick taps open the edit screen instead of the link.
        BookmarkEdit edit = open(doubleTapFirstRow(dashBoard, list));
        // The seeded URL ends in draft-notes and the title field is expected to read "Draft
        // notes".
        assertEquals("Draft notes", ((EditText) edit.findViewById(R.id.bookmark_title)).getText().toString());
        fill(edit, R.id.bookmark_title, "Final notes");
        fill(edit, R.id.nottt, "read on Sunday");
        fill(edit, R.id.bookmark_tags, "weekend");
        // Weekend is a category the server does not have yet, so the sync must create it as well
        // as update the bookmark.
        fill(edit, R.id.bookmark_category, "Weekend");
        // This button picks the x3 mode, which is checked below as bm_mode "x3".
        edit.findViewById(R.id.x3sort).performClick();
        shadowOf(edit).clickMenuItem(R.id.btn_update);

        // The toast is read at once with no wait, so the local save and queueing happen during the
        // menu click.
        assertEquals(edit.getString(R.string.update_successfully), ShadowToast.getTextOfLatestToast());
        JSONObject saved = stored("Bookmarks.json").getJSONArray("Bookmarks").getJSONObject(0);
        assertEquals("Final notes", saved.getString("title"));
        assertEquals("read on Sunday", saved.getString("note"));
        assertEquals("x3", saved.getString("bm_mode"));
        assertEquals("Weekend", saved.getString("categoryName"));
        JSONObject queued = stored("OfflineData.json").getJSONArray("Offline").getJSONObject(0);
        // The queued entry keeps the bookmark's existing server id, since an update targets a
        // bookmark the server already has.
        assertEquals("Update", queued.getString("purpose"));
        assertEquals(id, queued.getString("id"));

        runService(OfflineSync.class);
        // The sync is done once the queue is empty and the new Weekend category has taken an
        // all-digit server id.
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0
                && category("Weekend").getString("catid").matches("[0-9]+"));
        JSONObject server = serverBookmarks().getJSONObject(0);
        assertEquals("Final notes", server.getString("title"));
        assertEquals("read on Sunday", server.getString("note"));
        assertEquals("weekend", server.getString("tags"));
        assertEquals("x3", server.getString("bm_mode"));
        assertEquals("Weekend", server.getString("categoryName"));
        // The server's categoryId for the bookmark must match the id stored for Weekend, both in
        // the category file and on the stored bookmark.
        assertEquals(server.getString("categoryId"), category("Weekend").getString("catid"));
        assertEquals(server.getString("categoryId"),
                stored("Bookmarks.json").getJSONArray("Bookmarks").getJSONObject(0).getString("categoryId"));
    }

    @Test
    public void editWithEmptyTitleIsRefused() throws Exception {
        LoginModel user = savedUser("Hal Blank", "hal.blank@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/keep-title", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);

        BookmarkEdit edit = open(doubleTapFirstRow(dashBoard, list));
        EditText title = (EditText) edit.findViewById(R.id.bookmark_title);
        // A title of only spaces must count as empty, just like a blank one.
        title.setText("  ");
        shadowOf(edit).clickMenuItem(R.id.btn_update);

        // The refusal shows as an error on the title field, and the screen stays open for a
        // correction.
        assertEquals("Title is Empty", title.getError().toString());
        assertFalse(edit.isFinishing());
        // No queue file shows that nothing was queued for the server.
        assertFalse(dataFile("OfflineData.json").exists());
        // The stored title stays "Keep title", the one expected from the keep-title URL.
        assertEquals("Keep title", stored("Bookmarks.json").getJSONArray("Bookmarks").getJSONObject(0).getString("title"));
    }

    @Test
    public void deletedBookmarksAreGoneLocallyAndOnTheServer() throws Exception {
        LoginModel user = savedUser("Ida Pruner", "ida.prune@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/keep-me", "Reading");
        serverBookmark(user, "https://news.example.com/swipe-me", "Reading");
        serverBookmark(user, "https://news.example.com/select-me", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 3);
        // Clearing the services started during the load leaves only the deletes' service starts
        // for runService to find.
        drainStartedServices();

        // A long press on the first row enters selection mode; since rows run newest first, that
        // row is select-me.
        longPress(firstRow(list));
        // The action-mode Delete item sits in the activity's window, so the search starts from its
        // decor view.
        clickText(dashBoard.getWindow().getDecorView(), "Delete");
        // Deleting asks for confirmation, and the dialog's ok button must be pressed before
        // anything is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> rows(list).getCount() == 2 && stored("Bookmarks.json").getJSONArray("Bookmarks").length() == 2);
        assertEquals("delete", stored("OfflineData.json").getJSONArray("Offline").getJSONObject(0).getString("purpose"));
        runService(OfflineSync.class);
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0);
        // Three seeded minus one deleted leaves two bookmarks on the server.
        assertEquals(2, serverBookmarks().length());

        // After the first delete, swipe-me is the newest row left and now comes first.
        View row = firstRow(list);
        swipeLeft(row);
        // The swipe reveals the row's own delete button, a second way to delete besides selection
        // mode.
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> rows(list).getCount() == 1 && stored("Bookmarks.json").getJSONArray("Bookmarks").length() == 1);
        runService(OfflineSync.class);
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0);

        JSONArray left = serverBookmarks();
        assertEquals(1, left.length());
        // keep-me, the oldest and so always the last row, is the only bookmark left on the server,
        // in the file and in the adapter.
        assertEquals("https://news.example.com/keep-me", left.getJSONObject(0).getString("url"));
        assertEquals("https://news.example.com/keep-me",
                stored("Bookmarks.json").getJSONArray("Bookmarks").getJSONObject(0).getString("url"));
        assertEquals("https://news.example.com/keep-me", rows(list).getItem(0).getUrl());
    }

    @Test
    public void selectedBookmarksMoveToAnotherCategory() throws Exception {
        LoginModel user = savedUser("Jon Mover", "jon.move@example.org", "secret1");
        serverBookmark(user, "https://news.example.com/stays-put", "Archive");
        serverBookmark(user, "https://news.example.com/move-one", "Reading");
        serverBookmark(user, "https://news.example.com/move-two", "Reading");
        final DashBoard dashBoard = startApp();
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 3 && dataFile("CategoryList.json").exists());
        drainStartedServices();

        // The long press selects the first row, move-two, and enters selection mode.
        longPress(firstRow(list));
        // Adding 1 to the first row's child index reaches the second bookmark, move-one, and
        // tapping it adds it to the selection.
        tap(list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()));
        clickText(dashBoard.getWindow().getDecorView(), "More options");
        // A null root searches every window, because the overflow menu opens in a window of its
        // own.
        clickText(null, "Change category");
        Intent next = nextStarted(dashBoard);
        // Change category starts SetCategoryBasedOnBm, which is then opened by hand from that
        // intent.
        assertEquals(SetCategoryBasedOnBm.class.getName(), next.getComponent().getClassName());
        final SetCategoryBasedOnBm move = open(next);
        final ListView categories = (ListView) move.findViewById(R.id.catlst);
        // The picker lists the two existing categories, Archive and Reading.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        clickText(categories, "Archive");
        move.findViewById(R.id.ok).performClick();

        assertTrue(move.isFinishing());
        // The move is queued as one multiedit entry naming the target category, not one entry per
        // bookmark.
        JSONObject queued = stored("OfflineData.json").getJSONArray("Offline").getJSONObject(0);
        assertEquals("multiedit", queued.getString("purpose"));
        assertEquals("Archive", queued.getString("catname"));
        String archiveId = category("Archive").getString("catid");
        JSONArray local = stored("Bookmarks.json").getJSONArray("Bookmarks");
        // Every stored bookmark is checked, including stays-put, which was already in Archive and
        // must keep the same id.
        for (int i = 0; i < local.length(); i++) {
            assertEquals("Archive", local.getJSONObject(i).getString("categoryName"));
            assertEquals(archiveId, local.getJSONObject(i).getString("categoryId"));
        }

        runService(OfflineSync.class);
        waitUntil(() -> stored("OfflineData.json").getJSONArray("Offline").length() == 0);
        JSONArray onServer = serverBookmarks();
        // All three server bookmarks must now carry Archive's name and its stored id.
        assertEquals(3, onServer.length());
        for (int i = 0; i < onServer.length(); i++) {
            assertEquals("Archive", onServer.getJSONObject(i).getString("categoryName"));
            assertEquals(archiveId, onServer.getJSONObject(i).getString("categoryId"));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** SplashScreen with the saved user, then the DashBoard it opens. */
    private static DashBoard startApp() throws Exception {
        // launch is given the DashBoard class and returns that activity once it is showing.
        return launch(DashBoard.class);
    }

    /** Puts a bookmark on the stand-in server for the user, as another device of theirs would. */
    private static void serverBookmark(LoginModel user, String url, String category) throws Exception {
        // The server's reply must have result 7 for the seed to count; any other value fails the
        // test before the app starts.
        assertEquals(7, result(postBookmark(defineList.OfflineAdd, user, url, "gcategory", category, "fid", "SEED")));
    }

    /** DashBoard's bookmark adapter, under the list's tutorial header; null while none is set. */
    private static BookmarkAdapter rows(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter when a header view is added, so the
        // bookmark adapter is unwrapped from it; a plain adapter is cast as it is.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BookmarkAdapter) adapter;
    }

    /** The row view of the list's first bookmark, below the tutorial header. */
    private static View firstRow(ListView list) {
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted; with one header scrolled to the top, the header is child 0 and the first
        // bookmark is child 1.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A finger held on the row past the long-press timeout. */
    private static void longPress(View row) throws Exception {
        // The finger goes down 20 px into the row and is held past the long-press timeout plus a
        // 100 ms margin before it is lifted.
        touch(row, MotionEvent.ACTION_DOWN, 20, 20);
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        touch(row, MotionEvent.ACTION_UP, 20, 20);
        idle();
    }

    /** A short touch on the row. */
    private static void tap(View row) throws Exception {
        // Down and up are sent with no idle between them, so the touch stays well under the tap
        // and long-press timeouts.
        touch(row, MotionEvent.ACTION_DOWN, 20, 20);
        touch(row, MotionEvent.ACTION_UP, 20, 20);
        idle();
    }

    /** A finger dragged right to left across the row, revealing its buttons. */
    private static void swipeLeft(View row) throws Exception {
        // The drag starts 10 px in from the right edge and moves left in 40 px steps; on a 400 px
        // row it moves through 390, 350 and so on down to 30, then lifts at 10.
        float right = row.getWidth() - 10;
        touch(row, MotionEvent.ACTION_DOWN, right, 20);
        for (float x = right; x > 10; x -= 40) {
            touch(row, MotionEvent.ACTION_MOVE, x, 20);
        }
        touch(row, MotionEvent.ACTION_UP, 10, 20);
        idle();
    }

    /**
     * Clicks the shown view under root (or in any window, root null) whose text or description reads text: an
     * action-mode item, a menu entry, a list row; a row is clicked through its list.
     */
    private static void clickText(View root, String text) throws Exception {
        // The match found is the first one in a depth-first walk of the chosen root.
        View view = null;
        if (root != null) {
            view = find(root, text);
        } else {
            // Every window root is searched, but once a match is found the rest of the windows are
            // skipped by the ternary.
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                view = view != null ? view : find(WindowManagerGlobal.getInstance().getRootView(name), text);
            }
        }
        assertNotNull("nothing shows " + text, view);
        View row = view;
        // The code climbs from the matched view toward its ancestors until it reaches the child of
        // an AdapterView or runs out of View parents.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // Inside an adapter view, the click goes through performItemClick so the list's item-click
        // listener fires; performClick on the row alone would not reach it.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Idling lets the click's posted work, such as a menu closing or an activity starting, run
        // before the caller goes on.
        idle();
    }

    private static View find(View root, String text) {
        // && binds tighter than ||, so a view matches when it is shown and either it is a TextView
        // with exactly this text or its content description equals it. A null description becomes
        // the string "null" here.
        if (root.isShown() && (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(root.getContentDescription())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in order and the first match found is returned, so an
                // earlier sibling wins over a later one.
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Two quick taps on the list's first bookmark (below the tutorial header); the screen it starts. */
    private static Intent doubleTapFirstRow(DashBoard dashBoard, ListView list) throws Exception {
        // The two taps come back to back with no wait past the double-tap timeout, so the gesture
        // detector sees a double tap.
        tap(firstRow(list));
        tap(firstRow(list));
        Intent next = nextStarted(dashBoard);
        // A double tap must start BookmarkEdit; any other screen fails here before the caller uses
        // the intent.
        assertEquals(BookmarkEdit.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the service the app started, as the host would, from the intent it was started with. */
    private static void runService(Class<? extends IntentService> type) throws Exception {
        // The intent the app used to start the service is reused, so the service sees the same
        // extras the app passed.
        Intent intent = pendingService(type);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // The IntentService is built, created and its intent handled on the test thread, so the
        // sync has finished by the time this returns.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /** The reply of a list endpoint (bookmark_url, categroy_list_url) for the signed-in user. */
    private static JSONObject serverCall(String uri) throws Exception {
        // defineList.UserId and defineList.APIKEY are read when the call is made, so the request
        // is for whichever user those fields hold at that point.
        return new JSONObject(post(uri, "id", defineList.UserId, "access_key", defineList.APIKEY));
    }

    /** The user's bookmarks as the server lists them. */
    private static JSONArray serverBookmarks() throws Exception {
        JSONObject reply = serverCall(defineList.bookmark_url);
        // A reply without a Bookmarks key is read as an empty list, as when every bookmark has
        // been deleted.
        return reply.has("Bookmarks") ? reply.getJSONArray("Bookmarks") : new JSONArray();
    }

    /** The stored category of that name. */
    private static JSONObject category(String name) throws Exception {
        // The category file is read fresh on every call, so the lookup sees ids the sync has just
        // written.
        JSONArray all = stored("CategoryList.json").getJSONArray("categorys");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("cat_name").equals(name)) {
                return all.getJSONObject(i);
            }
        }
        // A missing name throws AssertionError rather than returning null, so callers can use the
        // result without checking it.
        throw new AssertionError("no stored category " + name);
    }

    /** Whether a shown text view under root reads text (a snackbar's message, say). */
    private static boolean shows(View root, String text) {
        // The match can be any shown TextView, or any shown view with a matching content
        // description, under root.
        return find(root, text) != null;
    }
}
