/*
 * Robolectric tests of where the app goes at launch and what the DashBoard can open. The first two
 * tests build SplashScreen and check which screen its started intent names: HomeActivity
 * onboarding when no user is saved, and DashBoard when savedUser has written one. The third test
 * clicks DashBoard's buttons and popup menu items, passes each started intent to open, and checks
 * the screen it brings up. AppTestSupport supplies the shared device state and reads the intent
 * each activity starts.
 */
package net.dorlevex.basketapp;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import net.dorlevex.basketapp.global.DynamicViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.FileOutputStream;

import static net.dorlevex.basketapp.AppTestSupport.device;
import static net.dorlevex.basketapp.AppTestSupport.nextStarted;
import static net.dorlevex.basketapp.AppTestSupport.open;
import static net.dorlevex.basketapp.AppTestSupport.savedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withoutSavedUserSplashOpensOnboarding() throws Exception {
        // No user has been saved yet, so the splash has only onboarding to choose.
        device();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = open(next);
        DynamicViewPager pages = (DynamicViewPager) home.findViewById(R.id.homepagger);
        // The onboarding pager must hold exactly four pages.
        assertEquals(4, pages.getAdapter().getCount());

        // A saved user file without a user: onboarding too, not a splash screen that stays.
        FileOutputStream fos = device().openFileOutput("user_details", Context.MODE_PRIVATE);
        // The file exists but holds an empty JSON array, so the splash must treat it as having no
        // user.
        fos.write("[]".getBytes());
        fos.close();
        // A new SplashScreen is built so that it reads the file just written.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void withSavedUserSplashOpensDashBoard() throws Exception {
        // The user is saved before the splash is built, so the splash finds it on its first check.
        savedUser("Ann Reader", "ann@example.org", "secret1");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(DashBoard.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void dashBoardOpensEachScreen() throws Exception {
        savedUser("Bob Reader", "bob@example.org", "secret1");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();

        dashBoard.findViewById(R.id.search).performClick();
        Search search = open(nextStarted(dashBoard));
        assertNotNull(search.findViewById(R.id.viewpager));

        // The menu ids are in the order of the "pos" extra each item's intent must carry:
        // myaccount 0, settings 1, feds 2, aboutus 3.
        int[] settings = {R.id.myaccount, R.id.settings, R.id.feds, R.id.aboutus};
        for (int i = 0; i < settings.length; i++) {
            // The settings button is clicked on each pass, and the latest popup is fetched
            // afterwards, so each item comes from a freshly shown menu.
            dashBoard.findViewById(R.id.action_settings).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem item = menu.getMenu().findItem(settings[i]);
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            Intent intent = nextStarted(dashBoard);
            // The default of -1 makes a missing extra fail instead of matching position 0.
            assertEquals(i, intent.getIntExtra("pos", -1));
            open(intent);
        }

        dashBoard.findViewById(R.id.action_share).performClick();
        open(nextStarted(dashBoard));

        // The first fragment Search holds is expected to be the SortByType list, and its article
        // entry opens the article search.
        SortByType types = (SortByType) search.getSupportFragmentManager().getFragments().get(0);
        types.getView().findViewById(R.id.article).performClick();
        ArticleSearchList articles = open(nextStarted(search));
        assertNotNull(articles.findViewById(R.id.asrch));
    }
}
