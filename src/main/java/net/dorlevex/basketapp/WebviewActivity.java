package net.dorlevex.basketapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dorlevex.basketapp.webview.ObservableWebView;

public class WebviewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ActionBar ab;
    AppBarLayout appbar;
    /**
     * Static, so a newer instance can overwrite it; onDestroy checks the context before nulling
     * it.
     */
    static ObservableWebView wb;
    /**
     * Set from the "code" extra in onCreate, defaulting to 0, and read by process and
     * onBackPressed.
     */
    static int request_code;
    final Context context = this;
    private float yPosition = 0;
    /**
     * These two flags track whether a load is in progress and whether a URL request arrived before
     * the previous load finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // Keeps the screen on while this window is showing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        wb = (ObservableWebView) findViewById(R.id.webview);
        wb.clearHistory();
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setBuiltInZoomControls(false);

        wb.setWebViewClient(webviewclient);

        wb.getSettings().setLoadsImagesAutomatically(true);
        wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Setting a client replaces any earlier one, so this client handles all navigation and
        // page events.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // A new URL requested while a load is still running counts as a redirect.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                Log.v("Basketapp", "New Of String : " + urlNewString);
                if (urlNewString != null && urlNewString.startsWith("http://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
                    return true;
                } else {
                    return false; //Allow WebView to load url
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // During a redirect the flag stays false, and the else branch clears redirect, so
                // the next finished page is logged as complete.
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect) {
                    // Loading has finished
                    Log.v("Basketapp", "page finish Url : " + url);
                } else {
                    redirect = false;
                }

            }
        });
        // Read before process, which switches on it.
        request_code = getIntent().getIntExtra("code", 0);
        process();
        InitActionBar();
    }

    /**
     * setSupportActionBar must come before getSupportActionBar, or the latter returns no
     * toolbar-backed bar.
     */
    public void InitActionBar() {
        appbar = (AppBarLayout) findViewById(R.id.appbarL);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

    }

    /**
     * Codes other than 1 and 2 load nothing, leaving the WebView blank.
     */
    public void process() {
        switch (request_code) {
            case 1:
                wb.loadUrl("file:///android_asset/version.html");
                break;

            case 2:
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

                    String version = info.versionName;
                    // The version travels as a query string; a versionName of 1.2 gives
                    // "about_basket.html?ver=1.2".
                    wb.loadUrl("file:///android_asset/about_basket.html?ver=" + version);
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;

        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled by setDisplayHomeAsUpEnabled in
            // InitActionBar.
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Code 3 returns to SettingsActivity with pos 2; every other code, including 1 and 2, uses
        // pos 3.
        if (request_code == 3) {
            super.onBackPressed();
            Intent settingsactivity = new Intent(getApplicationContext(), SettingsActivity.class);
            settingsactivity.putExtra("pos", 2);
            startActivity(settingsactivity);
        } else {
            super.onBackPressed();
            Intent settingsactivity = new Intent(getApplicationContext(), SettingsActivity.class);
            settingsactivity.putExtra("pos", 3);
            startActivity(settingsactivity);
        }
    }

    @Override
    protected void onDestroy() {
        // The context check keeps this instance from clearing a WebView that a newer instance
        // already stored in the static field.
        if (wb != null && wb.getContext() == this) {
            wb = null;
        }
        super.onDestroy();
    }

    private WebViewClient webviewclient = new WebViewClient() {

        @Override
        public void onPageFinished(final WebView view, final String urlNewString) {

            super.onPageFinished(view, urlNewString);
            yPosition = 0;
        }
    };

}
