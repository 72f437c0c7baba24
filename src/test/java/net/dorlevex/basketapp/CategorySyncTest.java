package net.dorlevex.basketapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import static net.dorlevex.basketapp.AppTestSupport.idle;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static net.dorlevex.basketapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the category screen, pull to refresh, the sync adapter and authenticator, the host-started services. */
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
        ((EditText) dialog.findViewById(R.id.updatecategory)).setText("Evening reading");
        dialog.findViewById(R.id.update).performClick();
        assertEquals("Evening reading", ((TextView) screen.findViewById(R.id.menuTitle)).getText().toString());

        runStartedIntentService(OfflineSync.class);
        waitUntil(() -> serverCategories(user).contains("Evening reading"));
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
        assertEquals("Uncategorized", listedCategories(dashBoard).get("Kept"));
        assertFalse(drawerNames(dashBoard).contains("Keep"));
        assertEquals("Uncategorized", serverBookmarks(user).get("Kept"));
        assertFalse(serverCategories(user).contains("Keep"));

        // "Del All" (box checked): the category and its bookmark go.
        screen = openCategory(dashBoard, "Drop");
        deleteCategory(screen, true);
        dashBoard = open(nextStarted(screen));
        assertFalse(listedCategories(dashBoard).containsKey("Dropped"));
        assertTrue(listedCategories(dashBoard).containsKey("Stays"));
        assertEquals(Arrays.asList("Other", "Uncategorized"), sorted(drawerNames(dashBoard)));
        assertFalse(serverBookmarks(user).containsKey("Dropped"));
        assertFalse(serverCategories(user).contains("Drop"));
    }

    // ---------------------------------------------------------------- helpers

    private static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<String>(list);
        java.util.Collections.sort(out);
        return out;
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

    private static void clickPopup(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(id);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** The next service the app started of the given class (others it started meanwhile are passed over), waiting for it. */
    private static Intent started(final Class<?> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedService()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the IntentService the app started next of this class, as the host would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runStartedIntentService(Class<?> type) throws Exception {
        Robolectric.buildIntentService((Class) type, started(type)).create().handleIntent();
    }

    private static String call(RequestPackage p) {
        p.setMethod("POST");
        return HttpManager.Connection(p);
    }

    /** Saves a bookmark on the server in the named category, through the add endpoint. */
    private static void serverAdd(LoginModel user, String url, String title, String category) throws Exception {
        RequestPackage p = new RequestPackage();
        p.setUri(defineList.OfflineAdd);
        p.setParam("userId", String.valueOf(user.getUserID()));
        p.setParam("email", user.getUserEmail());
        p.setParam("uid", user.getUniqueId());
        p.setParam("image_location", user.getImageLocation());
        p.setParam("article_location", user.getArticleLocation());
        p.setParam("gtitle", title);
        p.setParam("gcategory", category);
        p.setParam("gtags", "");
        p.setParam("gnote", "");
        p.setParam("color", "x6");
        p.setParam("url_from", "1");
        p.setParam("added_from", "mobile");
        p.setParam("url", url);
        p.setParam("fid", "T" + title);
        assertEquals(7, new JSONObject(call(p)).getJSONObject("responce").getInt("result"));
    }

    private static void deleteCategory(BookmarkBasedCatgeory screen, boolean withBookmarks) throws Exception {
        screen.findViewById(R.id.category_settings).performClick();
        clickPopup(R.id.item_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_del)).setChecked(withBookmarks);
        dialog.findViewById(R.id.catdelete).performClick();
    }

    /** DashBoard's list once loaded: title to category name. */
    private static Map<String, String> listedCategories(DashBoard dashBoard) throws Exception {
        final ListView list = (ListView) dashBoard.findViewById(R.id.bmlst);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Map<String, String> out = new HashMap<String, String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookmarkModel) {
                out.put(((BookmarkModel) item).getTitle(), ((BookmarkModel) item).getCatgoryName());
            }
        }
        return out;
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

    /** The user's bookmarks on the server: title to category name. */
    private static Map<String, String> serverBookmarks(LoginModel user) throws Exception {
        RequestPackage p = new RequestPackage();
        p.setUri(defineList.bookmark_url);
        p.setParam("id", String.valueOf(user.getUserID()));
        p.setParam("access_key", user.getSecretApi());
        JSONArray list = new JSONObject(call(p)).optJSONArray("Bookmarks");
        Map<String, String> out = new HashMap<String, String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.put(list.getJSONObject(i).getString("title"), list.getJSONObject(i).getString("categoryName"));
        }
        return out;
    }

    private static List<String> serverCategories(LoginModel user) throws Exception {
        RequestPackage p = new RequestPackage();
        p.setUri(defineList.categroy_list_url);
        p.setParam("id", String.valueOf(user.getUserID()));
        p.setParam("access_key", user.getSecretApi());
        JSONObject reply = new JSONObject(call(p));
        List<String> out = new ArrayList<String>();
        JSONArray cats = reply.optJSONArray("categorys");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            out.add(cats.getJSONObject(i).getString("cat_name"));
        }
        return out;
    }
}
