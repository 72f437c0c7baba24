/*
 * Base for the tab screens. onCreate builds a ShareApp.ViewPagerAdapter, lets the subclass fill it
 * through addTabs, and attaches it to the pager and TabLayout. It then selects the page given by
 * the "pos" extra, or defaultTab() when there is none. The up arrow is routed to onBackPressed, so
 * a subclass that overrides back gets the same behaviour from both. finish is overridden to play
 * the closing animation.
 */
package net.dorlevex.basketapp;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

/**
 * A screen of tabs, one fragment each, with ShareApp's tab adapter. The tab comes from the int
 * extra "pos"; the title is the activity's label in the manifest.
 */
public abstract class TabsActivity extends AppCompatActivity {

    /**
     * Called once per onCreate, before the adapter is attached to the pager; fragments are added
     * in tab order, first at index 0.
     */
    protected abstract void addTabs(ShareApp.ViewPagerAdapter adapter);

    /**
     * Only used when the intent has no "pos" extra.
     */
    protected int defaultTab() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening animation; finish plays the matching reverse pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_tabs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ShareApp.ViewPagerAdapter adapter = new ShareApp.ViewPagerAdapter(getSupportFragmentManager());
        addTabs(adapter);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Example: ShowShare opened without "pos" gets defaultTab() 1 and shows the received tab;
        // with "pos" 0 it shows the sent tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", defaultTab()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each explicit finish, including those in subclasses' onBackPressed, plays the closing
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
