package net.dorlevex.basketapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.service.OfflineSync;
import net.dorlevex.basketapp.webview.ObservableWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasketBrowser extends AppCompatActivity {

    Toolbar toolbar;
    Menu ContentMenu;
    SmoothProgressBar mbasketProgress;
    static String fullurl;
    boolean loadingFinished = true;
    boolean redirect = false;
    final Context context = this;
    ObservableWebView wb;
    ProgressBarListener pb;
    CoordinatorLayout coordinatorLayout;
    List<ExtractArticle> extractArticles;
    static CommonFunction cf;
    ProgressDialog pd;
    String extract_url;
    private View mCustomView;
    private WebChromeClient mWebChromeClient;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    final String browsertags="BasketBrowser ";
    String articleContent=null;
    String ua="Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
    FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Open transition animation
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.basket_browser);
        getData();
        InitActionBar();
        InitLoad();
    }
    private void InitActionBar() {
        // Assigning ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling Up / Back navigation for Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hiding the title of Action Bar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // To show Icon of the toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Setting icon for the App
        getSupportActionBar().setIcon(R.drawable.basket_white);
    }
    public void InitLoad(){
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.clayout);
        cf=new CommonFunction(getApplicationContext());
        cf.readUserDetails();
        wb=(ObservableWebView)findViewById(R.id.browser_view);
        mbasketProgress=(SmoothProgressBar)findViewById(R.id.basket_progress);
        pb=new ProgressBarListener();
        extractArticles=new ArrayList<ExtractArticle>();
        pb.onStop();
        wb.clearHistory();
        wb.getSettings().setUserAgentString(ua);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setBuiltInZoomControls(false);
        wb.getSettings().setLoadsImagesAutomatically(true);
        wb.getSettings().setAllowContentAccess(true);
        wb.getSettings().setAllowFileAccess(false);
        wb.getSettings().getPluginState();
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wb.getSettings().setUserAgentString(ua);
        wb.setWebViewClient(new BasketWebViewClient());
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                if (mCustomView != null) {

                    callback.onCustomViewHidden();
                }
                else {

                    mCustomView = view;
                    mCustomViewCallback = callback;
                    addContentView(view, COVER_SCREEN_GRAVITY_CENTER);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mCustomView != null) {
                    mCustomView.setVisibility(View.GONE);
                    mCustomView = null;
                    mCustomViewCallback.onCustomViewHidden();
                }
            }
        };
        wb.setWebChromeClient(mWebChromeClient);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v(browsertags,"shouldOverrideUrlLoading Url : "+url);
                view.loadUrl(url);
                return false;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }
        });
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                Log.v(browsertags,"New Of String : "+urlNewString);
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
                pb.onStart();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                pb.onStop();
                if(!redirect){
                    loadingFinished = true;
                }
                if(loadingFinished && !redirect){
                    Log.v(browsertags, "page finish Url : " + url);
                    if(URLUtil.isValidUrl(url)){
                        extract_url=url;
                    }

                } else{
                    redirect = false;
                }
            }
        });
        requestArticle(fullurl);
    }
    private void getData(){
        Uri data = getIntent().getData();
        String scheme = data.getScheme(); // "http"
        String fullPath = data.getEncodedSchemeSpecificPart();
        fullurl=scheme+":"+fullPath;
        extract_url=fullurl;
        Log.v(browsertags,"FullUrl : "+fullurl);
    }

    private void requestArticle(String Url){
        try{
            /*Get Article Details*/
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.extractArticle);
            p.setParam("webUrl", Url);
            ExtractArticle ea = new ExtractArticle();
            ea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
        } catch(Exception e){
            Log.e(browsertags,"Error in 169 : "+e.toString());

        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        wb.saveState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wb.restoreState(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    private class BasketWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.setWebChromeClient(new WebChromeClient() {
                private View mCustomView;

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback)
                {
                    if (mCustomView != null) {

                        callback.onCustomViewHidden();
                    }
                    else {

                        mCustomView = view;
                        mCustomViewCallback = callback;
                    }
                }
            });
            webview.loadUrl(url);
            return true;
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Close transition animation
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basket_browser_menu, menu);
        ContentMenu=menu;
        ContentMenu.findItem(R.id.show_article).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.showor:
                wb.loadUrl(fullurl);
                ContentMenu.findItem(R.id.show_article).setVisible(true);
                ContentMenu.findItem(R.id.showor).setVisible(false);
                break;
            case R.id.show_article:
                try{
                    if(articleContent.length()>0 && !articleContent.isEmpty()){
                        ContentMenu.findItem(R.id.show_article).setVisible(false);
                        ContentMenu.findItem(R.id.showor).setVisible(true);
                        String hdata="<link rel=\"stylesheet\" type=\"text/css\" href=\"basketread.css\" />" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">" +
                                "<script type=\"text/javascript\" src=\"jquery.js\"></script>";
                        //js from here
                        String jsfs="<script type='text/javascript'>$(document).ready(function(){$('img').error(function(){$(this).hide()});$('body').removeClass('light semilight night brownlight darknight smallfont mediumfont largefont largerfont feserif fesansserif').addClass('light').addClass('mediumfont').addClass('feserif');var getlinkdata=$('article h1:first-child > a').attr('href');$bsplitted=getlinkdata.split('/'),$bspltw=$bsplitted[2],$sbspl=$bspltw.split('.');if('www'==$sbspl[0]||'www1'==$sbspl[0]||'www2'==$sbspl[0]||'www3'==$sbspl[0]||'www4'==$sbspl[0]||'blog'==$sbspl[0]||'docs'==$sbspl[0])var urss=$sbspl[1];else var urss=$sbspl[0];$('article h1:first-child > a').before('<span>'+urss+'</span>');});$(document).on('click','article > h1 > a',function(e){e.preventDefault();})</script>";
                        //js end
                        wb.loadDataWithBaseURL("file:///android_asset/", hdata+jsfs+articleContent.toString().trim(), "text/html", "UTF-8", null);
                    }
                } catch (Exception e){
                    Log.e("Basketapp","Error in 336 : "+e.toString());
                }

                break;
            case R.id.Add_url:
                basketga.getInstance().trackEvent("AddNewBookmark","Bookmark Add", "Bookmark Added from Basket Browser");
                AddnewBookmark();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    public void AddnewBookmark(){
        if(cf.isOnline()==true){
            if(defineList.UserId == null && defineList.userEmail==null && defineList.userUniqueId == null){
                Intent home = new Intent(BasketBrowser.this, HomeActivity.class);
                startActivity(home);
                finish();
            } else{
                boolean isUrlExits= OfflineSave.BookmarkCheck(BasketBrowser.this, fullurl.toString());
                if(isUrlExits==true){
                    Toast.makeText(getApplicationContext(),R.string.guia,Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<String> lst = cf.ReturnCatInfo("Uncategorized");
                    if (lst.size() == 0) {
                        String fbid = cf.randomAlphaNumeric(10);
                        String fcid = cf.randomAlphaNumeric(8);
                        JSONObject jObjs = cf.CreateBookmarkJson(fbid, fullurl.toString(), fcid, "Uncategorized", "x6", "");
                        JSONObject cat_objs = cf.CreateCategoryJson(fcid, "Uncategorized");
                        Log.v("Basketapp", "bm objs: " + jObjs.toString());
                        Log.v("Basketapp", "show objs: " + cat_objs.toString());
                        cf.OfflineDataSave(jObjs.toString(), "add");
                        BookmarkAdd(jObjs.toString(),0);
                        cf.add_category(cat_objs.toString());
                        Toast.makeText(BasketBrowser.this, getString(R.string.Added), Toast.LENGTH_SHORT).show();

                        // Bookmark Add broadcast for list refresh
                        Intent add_Bookmark = new Intent("BookmarkAdd");
                        add_Bookmark.putExtra("JsonContent", jObjs.toString());
                        sendBroadcast(add_Bookmark);
                    } else{
                        String fbid = cf.randomAlphaNumeric(10);
                        Log.v("Basketapp","1 : "+lst.get(0).toString());
                        Log.v("Basketapp","2 : "+lst.get(1).toString());
                        JSONObject jObjs = cf.CreateBookmarkJson(fbid, fullurl.toString(), lst.get(1).toString(), "Uncategorized", "x6", "");
                        cf.OfflineDataSave(jObjs.toString(), "add");
                        BookmarkAdd(jObjs.toString(),0);
                        Toast.makeText(BasketBrowser.this, getString(R.string.Added), Toast.LENGTH_SHORT).show();

                        // Bookmark Add broadcast for list refresh
                        Intent add_Bookmark = new Intent("BookmarkAdd");
                        add_Bookmark.putExtra("JsonContent", jObjs.toString());
                        sendBroadcast(add_Bookmark);
                    }
                    if(cf.isOnline()==true){
                        Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                        startService(request_offline);
                    }
                }
            }


        }
    }
    private boolean BookmarkAdd(String JsonContent,int addedstatus){
        boolean isSuccess=false;
        String tags="Bookmarks";
        try{
            String Exitscontent=cf.ExtractBookmarkJson();
            if(Exitscontent==null){

                JSONArray jsonArraybms=new JSONArray();
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj = jsonObj.getJSONObject(tags);
                JSONObject AddedjsonObject=new JSONObject();

                AddedjsonObject.put("id", obj.getString("id"));
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description", obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name", obj.getString("image_name"));
                AddedjsonObject.put("article_name", obj.getString("article_name"));
                AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                AddedjsonObject.put("url_type", obj.getString("url_type"));
                AddedjsonObject.put("categoryId", obj.getString("categoryId"));
                AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                AddedjsonObject.put("added_purp", addedstatus);
                jsonArraybms.put(AddedjsonObject);
                cf.Reconstruct_BM(jsonArraybms, 1);
                isSuccess=true;
            } else {
                JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Bookmarks");
                List<JSONObject> objs = cf.asList(temp);
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj = jsonObj.getJSONObject(tags);
                JSONObject AddedjsonObject = new JSONObject();
                AddedjsonObject.put("id", obj.getString("id"));
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description", obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name", obj.getString("image_name"));
                AddedjsonObject.put("article_name", obj.getString("article_name"));
                AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                AddedjsonObject.put("url_type", obj.getString("url_type"));
                AddedjsonObject.put("categoryId", obj.getString("categoryId"));
                AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                AddedjsonObject.put("added_purp", addedstatus);
                objs.add(0, AddedjsonObject);
                JSONArray ja = new JSONArray();
                for (JSONObject obj1 : objs) {
                    ja.put(obj1);
                }
                cf.Reconstruct_BM(ja, 1);
                isSuccess=true;
            }
        }catch(Exception e){
            Log.e("Basketapp", "BasketBrowser Error in 814 : "+e.toString());
        }
        return isSuccess;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        wb.canGoBack();
        wb.clearView();
    }
    private class ExtractArticle extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            if(extractArticles.size()==0) {
                extractArticles.add(this);
            }
            pd = new ProgressDialog(BasketBrowser.this);
            pd.setIndeterminate(true);
            pd.setMessage("Please wait...");
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.getWindow().getAttributes().verticalMargin = 0.0F;
            pd.show();
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            extractArticles.remove(this);
            Log.v(browsertags,"Content : "+s);
            pd.dismiss();
            if(s==null){
                wb.loadUrl(fullurl);
                articleContent=null;
                Snackbar snackbar= Snackbar.make(coordinatorLayout, "Press once again to exit!", Snackbar.LENGTH_LONG)
                        .setAction("Press", new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            } else{
                int value=cf.result_checking(s);
                if(value==0)
                {
                    wb.loadUrl(fullurl);
                    articleContent=null;
                } else if(value==1)
                {
                    wb.loadUrl(fullurl);
                    articleContent=null;
                } else if(value==2)
                {
                    wb.loadUrl(fullurl);
                    articleContent=null;
                }  else if(value==3)
                {
                    try{
                        JSONObject jobj=new JSONObject(s).getJSONArray("info").getJSONObject(0);
                        articleContent=jobj.getString("article_content");
                        fullurl=jobj.getString("url");
                        String hdata="<link rel=\"stylesheet\" type=\"text/css\" href=\"basketread.css\" />" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">" +
                                "<script type=\"text/javascript\" src=\"jquery.js\"></script>";
                        //js from here
                        String jsfs="<script type='text/javascript'>$(document).ready(function(){$('img').error(function(){$(this).hide()});$('body').removeClass('light semilight night brownlight darknight smallfont mediumfont largefont largerfont feserif fesansserif').addClass('light').addClass('mediumfont').addClass('feserif');var getlinkdata=$('article h1:first-child > a').attr('href');$bsplitted=getlinkdata.split('/'),$bspltw=$bsplitted[2],$sbspl=$bspltw.split('.');if('www'==$sbspl[0]||'www1'==$sbspl[0]||'www2'==$sbspl[0]||'www3'==$sbspl[0]||'www4'==$sbspl[0]||'blog'==$sbspl[0]||'docs'==$sbspl[0])var urss=$sbspl[1];else var urss=$sbspl[0];$('article h1:first-child > a').before('<span>'+urss+'</span>');});$(document).on('click','article > h1 > a',function(e){e.preventDefault();})</script>";
                        //js end
                        wb.loadDataWithBaseURL("file:///android_asset/", hdata + jsfs + articleContent.toString().trim(), "text/html", "UTF-8", null);
                    } catch (Exception e){
                        Log.e(browsertags,"Error in 346 : "+e.toString());

                    }
                }
            }

        }
    }
    public class ProgressBarListener implements SmoothProgressDrawable.Callbacks {
        @Override
        public void onStop() {
            mbasketProgress.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
            mbasketProgress.setVisibility(View.VISIBLE);
        }
    }
}
