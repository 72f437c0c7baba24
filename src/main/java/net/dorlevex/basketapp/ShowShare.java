package net.dorlevex.basketapp;

import android.content.Intent;

/**
 * Shared bookmarks: tabs for SendBookmark (0, sent) and ReceiveBookmark (1, received). Without a
 * "pos" extra (the share notification) the received tab shows. DashBoard finishes itself after
 * starting this screen, so back returns to a new DashBoard.
 */
public class ShowShare extends TabsActivity {

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new SendBookmark(), getString(R.string.show_share_tab_sent));
        adapter.addFragment(new ReceiveBookmark(), getString(R.string.show_share_tab_received));
    }

    @Override
    protected int defaultTab() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashBoard.class));
        finish();
    }
}
