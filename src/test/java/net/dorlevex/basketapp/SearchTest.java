/*
 * Robolectric tests that drive the app's search screens against bookmarks posted to the server for
 * a saved user. startApp seeds five bookmarks and launches DashBoard, and waits until
 * Bookmarks.json has been written before any test opens Search from the dashboard's search button.
 * Each test then clicks tiles, tabs, menu items or row buttons, and opens the next screen from the
 * Intent that each click starts. List contents are read through shownTitles, which waits for rows
 * or the empty view. Saved state is read back from Bookmarks.json and OfflineData.json. Screens
 * that finish on navigation are reopened from the Intent they start, so one test can walk away and
 * come back.
 */
package net.dorlevex.basketapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.dataFile;
import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.drainStartedServices;
import static net.dorlevex.basketapp.AppTestSupport.fill;
import static net.dorlevex.basketapp.AppTestSupport.launch;
import static net.dorlevex.basketapp.AppTestSupport.loadedWebView;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.postBookmark;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.startedService;
import static net.dorlevex.basketapp.AppTestSupport.stored;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Search screen, its result lists, instant search, the article lists and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Titles of the five seeded bookmarks; every list assertion compares the shown row titles
     * against these exact strings.
     */
    private static final String RIVERS = "Rivers of Europe";
    private static final String PASTA = "Pasta at home";
    private static final String REPORT = "Annual report";
    private static final String CONCERT = "Concert stream";
    private static final String GARDEN = "Garden tips";

    /**
     * Starts the app for a saved user with five bookmarks on the server (article x1, video x2, document x3, embed x4,
     * article x5; no x6), and gives the DashBoard once it has saved the list.
     */
    private DashBoard startApp(String email) throws Exception {
        LoginModel user = savedUser("Search Reader", email, "secret1");
        // The url decides which type tile lists each bookmark: the youtube link under video, the
        // pdf under document, the embed path under embed, and the other two pages as articles. The
        // last argument is the label that the x1..x6 tiles match.
        bookmarkOnServer(user, "https://news.example.org/rivers-of-europe", RIVERS, "travel", "x1");
        bookmarkOnServer(user, "https://www.youtube.com/watch?v=pasta1", PASTA, "cooking", "x2");
        bookmarkOnServer(user, "https://files.example.org/annual-report.pdf", REPORT, "work", "x3");
        bookmarkOnServer(user, "https://player.example.org/embed/concert-42", CONCERT, "music", "x4");
        bookmarkOnServer(user, "https://blog.example.org/garden-tips", GARDEN, "home", "x5");
        // The wait below holds until DashBoard's first load has saved the bookmarks, because the
        // lists in these tests fill only once Bookmarks.json exists.
        DashBoard dashBoard = launch(DashBoard.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bookmarksFile().exists();
            }
        });
        return dashBoard;
    }

    /** Adds a bookmark through the server's offline-add endpoint, as OfflineSync sends it. */
    private static void bookmarkOnServer(LoginModel user, String url, String title, String tags, String label) {
        // After the user, field names and values alternate: the title, the tags, an empty note,
        // the Uncategorized category, the label sent as color, and an empty fid.
        postBookmark(defineList.OfflineAdd, user, url, "gtitle", title, "gtags", tags, "gnote", "",
                "gcategory", "Uncategorized", "color", label, "fid", "");
    }

    private static File bookmarksFile() {
        return dataFile("Bookmarks.json");
    }

    /** The titles in the saved Bookmarks.json. */
    private static List<String> savedTitles() throws Exception {
        // Collects the title of each saved bookmark in file order; callers only test membership,
        // so order and repeats do not affect them.
        JSONArray all = stored("Bookmarks.json").getJSONArray("Bookmarks");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            titles.add(all.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    private static Search openSearch(DashBoard dashBoard) throws Exception {
        // The dashboard's search button starts Search, and the Intent it starts is turned into the
        // running Search activity.
        dashBoard.findViewById(R.id.search).performClick();
        return open(nextStarted(dashBoard));
    }

    private static View tile(Search search, int tab, int id) {
        ViewPager pages = (ViewPager) search.findViewById(R.id.viewpager);
        // getItem(tab) must give a fragment whose view is already built, or getView() returns null
        // and the lookup fails. In these tests tab 0 holds the type tiles and tab 1 the label
        // tiles.
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab);
        return page.getView().findViewById(id);
    }

    /** Waits until the list shows rows or its empty view, and gives the row titles. */
    private static List<String> shownTitles(View root) throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.srchlst);
        final View empty = root.findViewById(R.id.nobm);
        // Either condition ends the wait: the empty view is shown, or the adapter has rows and the
        // child views are laid out, because titles are read from those child views and not from
        // the adapter.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE
                        || (list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
            }
        });
        List<String> titles = new ArrayList<>();
        // When the empty view is shown the result is an empty list, even if the adapter still
        // holds rows.
        if (empty.getVisibility() == View.VISIBLE) {
            return titles;
        }
        // Only laid-out children are read, so a list taller than the screen would report just its
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.bmtitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(String... titles) {
        return Arrays.asList(titles);
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the DownloadService that DashBoard started for the article list, as the host would. */
    private static void runArticleDownload() throws Exception {
        // Builds the service with the same Intent that DashBoard started and runs onCreate, then
        // onStartCommand with flags 0 and start id 1; the offline article tab depends on this
        // download having run.
        Robolectric.buildService(DownloadService.class, startedService(DownloadService.class)).create().startCommand(0, 1);
    }

    /** Taps a list row as the user does, and gives what the tap started. */
    private static Intent tapRow(Activity screen, View root, int position) throws Exception {
        ListView list = (ListView) root.findViewById(R.id.srchlst);
        // The row's child view is passed so that the item click listener receives the row; the
        // position must be one of the visible children.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return nextStarted(screen);
    }

    private static String shownArticle(ReadArticle reader) throws Exception {
        // Reads the HTML that the reader last loaded into its WebView through loadDataWithBaseURL.
        return shadowOf(loadedWebView(reader, R.id.view_article)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void typeTilesOpenTheirLists() throws Exception {
        DashBoard dashBoard = startApp("types@example.org");
        Search search = openSearch(dashBoard);

        // Each type tile maps to one seeded bookmark: video to the youtube link, document to the
        // pdf, and embed to the embed page.
        int[] tiles = {R.id.video, R.id.document, R.id.embed};
        List<List<String>> expected = Arrays.asList(titles(PASTA), titles(REPORT), titles(CONCERT));
        for (int i = 0; i < tiles.length; i++) {
            tile(search, 0, tiles[i]).performClick();
            // Clicking a type tile finishes Search, so the loop reopens Search from the Intent
            // that SearchList's back button starts, which carries pos 0 for the first tab.
            assertTrue(search.isFinishing());
            Intent intent = nextStarted(search);
            assertEquals(SearchList.class.getName(), screenOf(intent));
            assertEquals(0, intent.getIntExtra("from", -1));
            SearchList list = open(intent);
            assertEquals(expected.get(i), shownTitles(list.getWindow().getDecorView()));
            list.findViewById(R.id.back).performClick();
            Intent back = nextStarted(list);
            assertEquals(0, back.getIntExtra("pos", -1));
            search = open(back);
        }

        // The article tile opens a tabbed list instead. Its first tab shows only RIVERS, not
        // GARDEN, the x5 article.
        tile(search, 0, R.id.article).performClick();
        Intent intent = nextStarted(search);
        assertEquals(ArticleSearchList.class.getName(), screenOf(intent));
        ArticleSearchList articles = open(intent);
        ViewPager pages = (ViewPager) articles.findViewById(R.id.viewpager);
        Fragment all = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        assertEquals(titles(RIVERS), shownTitles(all.getView()));
    }

    @Test
    public void labelTilesOpenTheirListsAndBackReturnsToLabels() throws Exception {
        DashBoard dashBoard = startApp("labels@example.org");
        Search search = openSearch(dashBoard);
        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();

        // No bookmark is seeded with x6, so its list must come up empty while still showing
        // non-empty no-items text.
        int[] tiles = {R.id.x1sort, R.id.x2sort, R.id.x3sort, R.id.x4sort, R.id.x5sort, R.id.x6sort};
        List<List<String>> expected = Arrays.asList(titles(RIVERS), titles(PASTA), titles(REPORT), titles(CONCERT),
                titles(GARDEN), Collections.<String>emptyList());
        for (int i = 0; i < tiles.length; i++) {
            tile(search, 1, tiles[i]).performClick();
            Intent intent = nextStarted(search);
            assertEquals(SearchList.class.getName(), screenOf(intent));
            // Tile i sends label x(i+1) as the type extra; for example, x3sort at i = 2 sends x3
            // and lists REPORT.
            assertEquals("x" + (i + 1), intent.getStringExtra("type"));
            SearchList list = open(intent);
            assertEquals(expected.get(i), shownTitles(list.getWindow().getDecorView()));
            assertNotEquals("", ((TextView) list.findViewById(R.id.noitemtext)).getText().toString());
            list.findViewById(R.id.back).performClick();
            assertTrue(list.isFinishing());
            Intent back = nextStarted(list);
            assertEquals(Search.class.getName(), screenOf(back));
            search = open(back);
            // Back lands on the label tab, page 1, and not on the first tab.
            assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void searchItemOpensInstantSearchWhoseRowsOpenTheReaderAndComeBack() throws Exception {
        DashBoard dashBoard = startApp("instant@example.org");
        Search search = openSearch(dashBoard);
        shadowOf(search).clickMenuItem(R.id.instant_search);
        Intent intent = nextStarted(search);
        assertEquals(InstantSearch.class.getName(), screenOf(intent));
        InstantSearch instant = open(intent);
        View root = instant.getWindow().getDecorView();
        // url, title or tags, without case, and never a secret (x5) bookmark
        fill(instant, R.id.actx, "Example.org");
        // Example.org matches the urls of CONCERT, REPORT and RIVERS whatever the case, and misses
        // PASTA's youtube url. GARDEN's url also matches, but it is x5. The expected list fixes
        // the row order as well.
        assertEquals(titles(CONCERT, REPORT, RIVERS), shownTitles(root));

        // HOME matches PASTA through its title, Pasta at home. GARDEN carries the tag home but
        // stays hidden because it is x5.
        fill(instant, R.id.actx, "HOME");
        showsOnly(instant, PASTA);

        fill(instant, R.id.actx, "rivers");
        showsOnly(instant, RIVERS);
        Intent read = tapRow(instant, root, 0);
        assertEquals(ReadArticle.class.getName(), screenOf(read));
        // The Click extra names the screen the reader was opened from; here, back from the reader
        // returns to InstantSearch.
        assertEquals("InstantSearch", read.getStringExtra("Click"));
        ReadArticle reader = open(read);
        assertTrue(shownArticle(reader).contains(RIVERS));

        reader.onBackPressed();
        Intent back = nextStarted(reader);
        assertEquals(InstantSearch.class.getName(), screenOf(back));
        instant = open(back);
        // The query typed before the reader opened comes back in the text field, and the list is
        // filtered by it again.
        assertEquals("rivers", ((TextView) instant.findViewById(R.id.actx)).getText().toString());
        assertEquals(titles(RIVERS), shownTitles(instant.getWindow().getDecorView()));
    }

    /** Waits until the list shows just the bookmark of that title. */
    private static void showsOnly(final InstantSearch instant, final String title) throws Exception {
        final ListView list = (ListView) instant.findViewById(R.id.srchlst);
        // Checks the adapter's item rather than the row view, and requires exactly one item, so an
        // earlier and wider result cannot pass.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() > 0
                && title.equals(((BookmarkModel) list.getAdapter().getItem(0)).getTitle()));
    }

    @Test
    public void articleTabsOpenTheReader() throws Exception {
        DashBoard dashBoard = startApp("articles@example.org");
        // The download runs before the list is opened, so the offline tab at index 1 already holds
        // RIVERS.
        runArticleDownload();
        Search search = openSearch(dashBoard);
        tile(search, 0, R.id.article).performClick();
        ArticleSearchList articles = open(nextStarted(search));
        ViewPager pages = (ViewPager) articles.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pages.getAdapter();

        View all = tabs.getItem(0).getView();
        assertEquals(titles(RIVERS), shownTitles(all));
        Intent read = tapRow(articles, all, 0);
        assertEquals(ReadArticle.class.getName(), screenOf(read));
        assertEquals("AllArticleList", read.getStringExtra("Click"));
        // Opening the reader from the list finishes ArticleSearchList; back from the reader
        // restarts it with pos 0.
        assertTrue(articles.isFinishing());
        ReadArticle reader = open(read);
        assertTrue(shownArticle(reader).contains(RIVERS));

        reader.onBackPressed();
        Intent back = nextStarted(reader);
        assertEquals(ArticleSearchList.class.getName(), screenOf(back));
        assertEquals(0, back.getIntExtra("pos", -1));
        articles = open(back);
        ((TabLayout) articles.findViewById(R.id.tabs)).getTabAt(1).select();
        pages = (ViewPager) articles.findViewById(R.id.viewpager);
        View offline = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertEquals(titles(RIVERS), shownTitles(offline));
        read = tapRow(articles, offline, 0);
        // Rows from the offline tab report OfflineArticleList, while rows from the first tab
        // report AllArticleList.
        assertEquals("OfflineArticleList", read.getStringExtra("Click"));
        reader = open(read);
        assertTrue(shownArticle(reader).contains(RIVERS));
    }

    @Test
    public void labelListFillsOnRefreshAndDeletesItsSelection() throws Exception {
        // One x1 bookmark is seeded, but SearchList opens before any sync, so no bookmarks file
        // exists yet and the empty view shows.
        LoginModel user = savedUser("Late Reader", "late.reader@example.org", "secret1");
        bookmarkOnServer(user, "https://news.example.org/rivers-of-europe", RIVERS, "travel", "x1");
        final SearchList list = open(new Intent(device(), SearchList.class).putExtra("type", "x1"));
        final View empty = list.findViewById(R.id.nobm);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The first sync writes the file; its refresh broadcast fills the open list.
        launch(DashBoard.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bookmarksFile().exists();
            }
        });
        // The refresh is sent by hand through the list's own context once the file exists; the
        // list is never restarted.
        list.sendBroadcast(new Intent("BookmarkRefresh"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return empty.getVisibility() == View.GONE && titles(RIVERS).equals(shownTitles(list.getWindow().getDecorView()));
            }
        });

        // Deleting the selected row of a label list removes it from the saved bookmarks.
        list.positionlist.add(0);
        // positionlist marks row 0 as selected, and deletebm receives the id of the adapter's
        // first item; once the deletion is saved, the selection must be empty.
        list.deletebm(new ArrayList<>(Collections.singletonList(list.searchColorBookmarkAdapter.getItem(0).getBookmarkId())));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !savedTitles().contains(RIVERS);
            }
        });
        assertTrue(list.positionlist.isEmpty());
    }

    @Test
    public void rowButtonsEditDeleteShareAndVisit() throws Exception {
        DashBoard dashBoard = startApp("rows@example.org");
        Search search = openSearch(dashBoard);
        tile(search, 0, R.id.video).performClick();
        SearchList videos = open(nextStarted(search));
        View root = videos.getWindow().getDecorView();
        assertEquals(titles(PASTA), shownTitles(root));
        View row = ((ListView) root.findViewById(R.id.srchlst)).getChildAt(0);
        // The row's buttons sit inside a SwipeLayout, which is opened without animation before
        // each click.
        SwipeLayout swipe = (SwipeLayout) row.findViewById(R.id.swipe_layout);
        String id = ((TextView) row.findViewById(R.id.bmid)).getText().toString();

        swipe.open(false);
        row.findViewById(R.id.edit_query).performClick();
        Intent edit = nextStarted(videos);
        assertEquals(BookmarkEdit.class.getName(), screenOf(edit));
        // The edit Intent carries from 3 and the row's bmid text as bookmarkId, and the editor
        // then shows the PASTA title.
        assertEquals(3, edit.getIntExtra("from", -1));
        assertEquals(id, edit.getStringExtra("bookmarkId"));
        BookmarkEdit editor = open(edit);
        assertEquals(PASTA, ((TextView) editor.findViewById(R.id.bookmark_title)).getText().toString());

        swipe.open(false);
        row.findViewById(R.id.share).performClick();
        Intent share = nextStarted(videos);
        assertEquals(BookmarkShare.class.getName(), screenOf(share));
        assertEquals(id, share.getStringExtra("bookmarkId"));

        swipe.open(false);
        row.findViewById(R.id.visit).performClick();
        Intent visit = nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        // Visit opens the bookmark's own url in a viewer, unchanged.
        assertEquals("https://www.youtube.com/watch?v=pasta1", visit.getDataString());

        Application app = (Application) device();
        // Emptying the started-service queue here makes the next started service the one that the
        // delete starts.
        drainStartedServices(); // the services the app started so far
        swipe.open(false);
        row.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete first asks for confirmation; the row goes only after ok is clicked in that
        // dialog.
        confirm.findViewById(R.id.ok).performClick();
        // After the delete, PASTA leaves both the list and Bookmarks.json while RIVERS stays, and
        // a delete entry carrying the row's id is appended last to the Offline array of
        // OfflineData.json.
        assertEquals(Collections.<String>emptyList(), shownTitles(root));
        assertFalse(savedTitles().contains(PASTA));
        assertTrue(savedTitles().contains(RIVERS));
        JSONArray queue = stored("OfflineData.json").getJSONArray("Offline");
        JSONObject queued = queue.getJSONObject(queue.length() - 1);
        assertEquals("delete", queued.getString("purpose"));
        assertEquals(id, queued.getString("bmId"));
        // OfflineSync must be the next service started after the delete.
        assertEquals(OfflineSync.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
