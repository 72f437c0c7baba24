package net.dorlevex.basketapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Article search screen: tabs for AllArticleList (0) and OfflineArticleList (1). A String extra
 * "url" is opened in an outside viewer. The fragments hide and show this screen's action bar.
 * Search was finished on the way here, so back reopens it.
 */
public class ArticleSearchList extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url != null && savedInstanceState == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new AllArticleList(), getString(R.string.article_search_tab_all));
        adapter.addFragment(new OfflineArticleList(), getString(R.string.article_search_tab_offline));
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, Search.class);
        back.putExtra("pos", 0);
        startActivity(back);
        finish();
    }
}
