package net.dorlevex.basketapp;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Search screen: tabs for SortByType (0) and SortByLabel (1), and a search item that opens
 * InstantSearch for a text search. DashBoard stays open under it, so back only closes this screen.
 */
public class Search extends TabsActivity {

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new SortByType(), getString(R.string.search_tab_type));
        adapter.addFragment(new SortByLabel(), getString(R.string.search_tab_label));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.instant_search) {
            startActivity(new Intent(this, InstantSearch.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
