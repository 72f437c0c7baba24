/*
 * Shows the bookmarks the signed-in user has sent as a web page inside a pull-to-refresh WebView
 * hosted by a support-library Fragment. onCreateView inflates the layout, reads user details and
 * the dark-theme preference, sets up the WebView, and loads the page keyed by the user id when
 * CommonFunction reports a connection, or else shows the no-connection panel. The active
 * WebViewClient drives the SmoothProgressBar through ProgressBarListener and uses the
 * loadingFinished and redirect flags to tell the final page finish from the intermediate finishes
 * of redirects. Try again repeats the online check and the load.
 */
package net.dorlevex.basketapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;

/**
 * The fragment is its own click listener, which lets onClick route the Try again button by view
 * id.
 */
public class SendBookmark extends Fragment implements View.OnClickListener {

    CommonFunction cf;
    /**
     * Appended as the theme query parameter; it defaults to 0 when no darktheme preference is
     * stored.
     */
    int getdarkthemeconfig;

    SmoothProgressBar mbasketProgress;
    private android.webkit.WebChromeClient.CustomViewCallback mCustomViewCallback;
    private WebChromeClient mWebChromeClient;
    private View  mCustomView;
    /**
     * True until a page starts, so a first navigation request is not mistaken for a redirect.
     */
    boolean loadingFinished = true;
    /**
     * Marks that a navigation came in while a page was loading; it is cleared by the first
     * onPageFinished that sees it.
     */
    boolean redirect = false;

    View rootview;
    PullToRefreshWebView mPullRefreshWebView;
    WebView mWebView;

    //No Internet Connection
    LinearLayout noConnection;
    Button btnTryagain;

    //SENT URL
    final String SENT_URL = defineList.share_pages + "sent.html?id=";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        rootview = inflater.inflate(R.layout.send_bookmark,container,false);

        // The WebView is taken out of the pull-to-refresh wrapper, and everything below configures
        // and loads that inner view.
        mPullRefreshWebView = (PullToRefreshWebView) rootview.findViewById(R.id.sbm);
        mWebView = mPullRefreshWebView.getRefreshableView();

        mbasketProgress = (SmoothProgressBar) rootview.findViewById(R.id.basket_progress);

        noConnection = (LinearLayout) rootview.findViewById(R.id.noconn);
        noConnection.setVisibility(View.GONE);

        btnTryagain = (Button) rootview.findViewById(R.id.tryagain);
        btnTryagain.setOnClickListener(this);

        cf = new CommonFunction(getActivity());
        cf.readUserDetails();

        getdarkthemeconfig = getActivity().getSharedPreferences("darkthemekey",Context.MODE_PRIVATE).getInt("darktheme",0);

        // Created before any load is started so the client callbacks never see pb as null; onStop
        // hides the bar at first.
        pb = new ProgressBarListener();
        pb.onStop();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE, every load and retry goes to the network rather than to a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setSaveEnabled(true);

        // Each setWebViewClient call replaces the previous client, so only the client set last in
        // this method receives callbacks.
        mWebView.setWebViewClient(new BasketWebViewClient());

        //configure the client to use when opening URLs
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("Basketapp","shouldOverrideUrlLoading Url : "+url);
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
        });

        //Tracks full-screen custom views shown by page content

        mWebChromeClient = new WebChromeClient()
        {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null)
                {
                    callback.onCustomViewHidden();
                    return;
                }
                // Keeps the view and callback so onHideCustomView can hide the view and tell the
                // page it was dismissed.
                mCustomView = view;
                mCustomViewCallback = callback;
            }

            @Override
            public void onHideCustomView()
            {
                // mCustomView is reset to null before notifying the callback, which lets the next
                // onShowCustomView be accepted.
                if (mCustomView != null)
                {
                    mCustomView.setVisibility(View.GONE);
                    mCustomView = null;
                    mCustomViewCallback.onCustomViewHidden();
                }
            }
        };

        // As the final client set, this one governs URL handling, the progress bar and error
        // toasts.
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // If a page is still loading when a new URL is requested, the request is counted
                // as a redirect.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                boolean urlHandled = false;
                Log.v("Basketapp","New Of String : "+urlNewString);

                if (urlNewString != null && urlNewString.startsWith("http://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
                    urlHandled = true;
                }
                return urlHandled;
            }

            //Show loader on url load
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;

                // Each page start shows the bar, including the pages passed through on a redirect.
                pb.onStart();
            }

            // Trace for page A redirecting to B: A's start clears loadingFinished, the request for
            // B sets redirect, A's finish keeps loadingFinished false and resets redirect, and B's
            // finish sets loadingFinished and logs B as the final URL.
            public void onPageFinished(WebView view, String url) {
                pb.onStop();
                if(!redirect){
                    loadingFinished = true;
                }

                if(loadingFinished && !redirect){
                    Log.v("Basketapp","page finish Url : "+ url);
                } else{
                    redirect = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
            }
        });

        // This is the only automatic connectivity check; if it fails, the user retries with the
        // panel's button.
        if(cf.isOnline()){
            if(noConnection.getVisibility() == View.VISIBLE)
                noConnection.setVisibility(View.GONE);
            //URL Path
            mWebView.loadUrl(SENT_URL+ defineList.UserId +"&api_id="+defineList.APIKEY+"&theme="+getdarkthemeconfig);
        }
        else
            noConnection.setVisibility(View.VISIBLE);

        return rootview;
    }

    /**
     * Only shows or hides the bar; the WebViewClient's page start and finish callbacks call it
     * directly.
     */
    public class ProgressBarListener implements SmoothProgressDrawable.Callbacks {

        @Override
        public void onStop() {
            mbasketProgress.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
            mbasketProgress.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Null until onCreateView assigns it, so the page callbacks that use it rely on onCreateView
     * having run.
     */
    ProgressBarListener pb = null;

    /**
     * Installs a chrome client that keeps one custom view in its own mCustomView and stores the
     * callback in the fragment's mCustomViewCallback, then loads the URL in the same WebView and
     * reports it as handled.
     */
    private class BasketWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.setWebChromeClient(new WebChromeClient(){
                private View mCustomView;
                public void onShowCustomView(View view,CustomViewCallback callback)
                {
                    // if a view already exists then immediately terminate the new one
                    if (mCustomView != null)
                    {
                        callback.onCustomViewHidden();
                        return;
                    }
                    mCustomView = view;
                    mCustomViewCallback = callback;
                }
            });
            webview.loadUrl(url);
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // When online, hides the panel and reloads the user's sent page; when offline, makes
            // sure the panel is showing.
            case R.id.tryagain:
                if(cf.isOnline()){
                    if(noConnection.getVisibility() == View.VISIBLE)
                        noConnection.setVisibility(View.GONE);

                    mWebView.loadUrl(SENT_URL+ defineList.UserId +"&api_id="+defineList.APIKEY+"&theme="+getdarkthemeconfig);
                }
                else{
                    if(noConnection.getVisibility() == View.GONE)
                        noConnection.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }
}
