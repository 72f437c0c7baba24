package net.dorlevex.basketapp;

import android.content.Intent;

/**
 * Settings screen: tabs for MyAccount (0), SettingsList (1), FasFragment (2) and AboutUs (3).
 * DashBoard finishes itself after starting this screen, so back returns to a new DashBoard.
 */
public class SettingsActivity extends TabsActivity {

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new MyAccount(), getString(R.string.settings_tab_account));
        adapter.addFragment(new SettingsList(), getString(R.string.settings_tab_settings));
        adapter.addFragment(new FasFragment(), getString(R.string.settings_tab_feedback));
        adapter.addFragment(new AboutUs(), getString(R.string.settings_tab_about));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashBoard.class));
        finish();
    }
}
