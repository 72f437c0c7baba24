package net.dorlevex.basketapp;

/**
 * Search screen: tabs for SortByType (0) and SortByLabel (1). DashBoard stays open under it, so
 * back only closes this screen.
 */
public class Search extends TabsActivity {

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new SortByType(), getString(R.string.search_tab_type));
        adapter.addFragment(new SortByLabel(), getString(R.string.search_tab_label));
    }
}
