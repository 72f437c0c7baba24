package net.dorlevex.basketapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.okhttp.OkHttpClient;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.dorlevex.basketapp.adapter.ArticleSearchAdapter;
import net.dorlevex.basketapp.adapter.BookmarkAdapter;
import net.dorlevex.basketapp.adapter.BookmarkBasedCatAdapter;
import net.dorlevex.basketapp.adapter.InstantSearchAdapter;
import net.dorlevex.basketapp.adapter.OfflineBookmarkAdapter;
import net.dorlevex.basketapp.adapter.SearchBookmarkAdapter;
import net.dorlevex.basketapp.adapter.SearchColorBookmarkAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.service.OfflineSync;
import net.dorlevex.basketapp.webview.ObservableScrollViewCallbacks;
import net.dorlevex.basketapp.webview.ObservableWebView;
import net.dorlevex.basketapp.webview.ScrollState;

import org.json.JSONObject;

public class ReadArticle extends AppCompatActivity implements View.OnClickListener{

    static Hashtable<String, String> _bm;

    public static String type,CategoryName,CategoryID,title,ImageName,Url,urlParse;
    String SerachText,ArticleName;
    public static String colorclass,fontclass,sizeclass;
    static String UserId,ComesFrom,BookmarkId,BookmarkType;
    public String ArticleTags = "ReadArticle";

    File ExternalFile,InternalFile;
    List<String> emails;
    AppBarLayout mAppbarLayout;
    ToggleButton scrlock;
    CoordinatorLayout mCoordinatorLayout;
    SharedPreferences sharedPreferences;
    Toolbar toolbar;
    SharedPreferences.Editor editor;
    ProgressBarListener pb;
    ImageButton imgb1,imgb2,imgb3,imgb4,imgb5;
    LinearLayout main,noarticle;
    SmoothProgressBar mbasketProgress;
    ScrollView display_box;
    static ObservableWebView wb;
    CommonFunction cf;
    TextView ly1,ly2,ly3,ly4,ly5,ly6;
    Button tryagain;

    String GetArticleContent = null;
    float ArticlePosY;

    final Context context = this;
    boolean loadingFinished = true;
    boolean redirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_article);

        try{
            BookmarkId = getIntent().getStringExtra("BookmarkId");
            ComesFrom = getIntent().getStringExtra("Click");
            if(ComesFrom.equalsIgnoreCase("DashBoard")) {

                _bm = BookmarkAdapter._bookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("BookmarkBasedCategory")) {
                CategoryID = getIntent().getStringExtra("catId");
                CategoryName = getIntent().getStringExtra("catname");
                _bm = BookmarkBasedCatAdapter._bookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("SearchList")) {
                type = getIntent().getStringExtra("type");
                SerachText = getIntent().getStringExtra("searchText");
                _bm = SearchBookmarkAdapter._searchbookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("OfflineArticleList")) {
                type = getIntent().getStringExtra("type");
                SerachText = getIntent().getStringExtra("searchText");
                _bm = OfflineBookmarkAdapter._searchbookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("AllArticleList")) {
                type = getIntent().getStringExtra("type");
                SerachText = getIntent().getStringExtra("searchText");
                _bm = ArticleSearchAdapter._searchbookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("SearchColorList")) {
                type = getIntent().getStringExtra("type");
                _bm = SearchColorBookmarkAdapter._searchbookmarkData.get(BookmarkId);
                BookmarkType = _bm.get("bUrlType");
            }else if(ComesFrom.equalsIgnoreCase("InstantSearch")) {
                _bm = InstantSearchAdapter._bookmarkData.get(BookmarkId);
                SerachText = getIntent().getStringExtra("searchText");
                BookmarkType = _bm.get("bUrlType");
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InitActionbar();
                    InitLoad();
                    InitWebView();
                    LoadControlWB();
                    InitColorChange();
                    checkthemematch();
                    InitTextView();
                    check_bookmark(BookmarkType);
                }
            });
        }catch(Exception e1){
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        emails = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wb != null && wb == findViewById(R.id.view_article)) {
            wb = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean Ok = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                wb.clearHistory();
                onBackPressed();
                break;
            case R.id.display_settings:
                DisplayControler();
                break;
            case R.id.menu_item_share:
                Intent bookmark_share = new Intent(this, BookmarkShare.class);
                bookmark_share.putExtra("bookmarkId",BookmarkId);
                startActivity(bookmark_share);
                break;
            case R.id.openinbrowser:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                startActivity(intent);
                break;
            case R.id.item_delete:
                DeleteBookmark(BookmarkId);
                break;
            case R.id.item_edit:
                EditBookmark(BookmarkId);
                break;
            default:
                Ok = super.onOptionsItemSelected(item);
                break;
        }
        return Ok;
    }

    public void openUrl(String url){
        if (ComesFrom.equalsIgnoreCase("DashBoard")) {
            Intent DashIntent = new Intent(context, DashBoard.class);
            DashIntent.putExtra("url", url);
            startActivity(DashIntent);
            finish();
        }else if (ComesFrom.equalsIgnoreCase("BookmarkBasedCategory")) {
            Intent bookmarkbasedonCatgeory = new Intent(context, BookmarkBasedCatgeory.class);
            bookmarkbasedonCatgeory.putExtra("CategoryName", CategoryName);
            bookmarkbasedonCatgeory.putExtra("CategoryId", String.valueOf(CategoryID));
            bookmarkbasedonCatgeory.putExtra("url",url);
            startActivity(bookmarkbasedonCatgeory);
            finish();
        }else if (ComesFrom.equalsIgnoreCase("SearchList")) {
            Intent searchlst = new Intent(context, SearchList.class);
            searchlst.putExtra("type",type);
            searchlst.putExtra("url",url);
            startActivity(searchlst);
            finish();
        }else if (ComesFrom.equalsIgnoreCase("OfflineArticleList")) {
            Intent searchlst = new Intent(context, SearchList.class);
            searchlst.putExtra("type",type);
            searchlst.putExtra("url",url);
            startActivity(searchlst);
            finish();
        }else if (ComesFrom.equalsIgnoreCase("AllArticleList")) {
            Intent searchlst = new Intent(context, ArticleSearchList.class);
            searchlst.putExtra("type",type);
            searchlst.putExtra("url",url);
            startActivity(searchlst);
            finish();
        }else if (ComesFrom.equalsIgnoreCase("SearchColorList")) {
            Intent searchlst = new Intent(context, SearchList.class);
            searchlst.putExtra("type",type);
            searchlst.putExtra("url",url);
            startActivity(searchlst);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        float das = calculateProgression(wb);
        try{
            if(ArticleName != null && !ArticleName.isEmpty()){
                cf.UpdateArticlePosition(defineList.AllArticleList,ArticleName,das);
                cf.SaveTotalArticleRead(ArticleName);
            }
            if (ComesFrom.equalsIgnoreCase("DashBoard")) {
                wb.goBack();
                Intent DashIntent = new Intent(context, DashBoard.class);
                startActivity(DashIntent);
                finish();
            } else if (ComesFrom.equalsIgnoreCase("BookmarkBasedCategory")) {
                wb.goBack();
                Intent bookmarkbasedonCatgeory = new Intent(context, BookmarkBasedCatgeory.class);
                bookmarkbasedonCatgeory.putExtra("CategoryName", CategoryName);
                bookmarkbasedonCatgeory.putExtra("CategoryId", String.valueOf(CategoryID));
                startActivity(bookmarkbasedonCatgeory);
                finish();
            }else if (ComesFrom.equalsIgnoreCase("SearchList")) {
                wb.goBack();
                Intent searchlst = new Intent(context, SearchList.class);
                searchlst.putExtra("type",type);
                searchlst.putExtra("searchValue",SerachText);
                startActivity(searchlst);
                finish();
            }else if (ComesFrom.equalsIgnoreCase("OfflineArticleList")) {
                wb.goBack();
                Intent searchlst = new Intent(context, ArticleSearchList.class);
                searchlst.putExtra("type",type);
                searchlst.putExtra("pos",1);
                searchlst.putExtra("searchValue",SerachText);
                startActivity(searchlst);
                finish();
            }else if (ComesFrom.equalsIgnoreCase("AllArticleList")) {
                wb.goBack();
                Intent searchlst = new Intent(context, ArticleSearchList.class);
                searchlst.putExtra("type",type);
                searchlst.putExtra("pos",0);
                searchlst.putExtra("searchValue",SerachText);
                startActivity(searchlst);
                finish();
            }else if (ComesFrom.equalsIgnoreCase("SearchColorList")) {
                wb.goBack();
                Intent searchlst = new Intent(context, SearchList.class);
                searchlst.putExtra("type",type);
                startActivity(searchlst);
                finish();
            }else if (ComesFrom.equalsIgnoreCase("InstantSearch")) {
                wb.goBack();
                Intent searchlst = new Intent(context,InstantSearch.class);
                searchlst.putExtra("searchValue",SerachText);
                startActivity(searchlst);
                finish();
            }
        }catch(Exception e1){
            Log.e(ArticleTags,"Error in 354 : "+e1.toString());
        }
    }

    public void DisplayControler() {
        if(display_box.getVisibility()==View.VISIBLE){
            collapse();
        }else if(display_box.getVisibility()==View.GONE){
            expand();
        }else if(display_box.getVisibility()==View.INVISIBLE){
            expand();
        }
    }

    private void expand() {
        display_box.setVisibility(View.VISIBLE);
    }

    private void collapse() {
        display_box.setVisibility(View.INVISIBLE);
    }

    //********************************* Check Bookmark ********************************************

    public void check_bookmark(String BookmarkType) {

        switch (BookmarkType) {

            case "document":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "others":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "docs":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "video":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "otherspl":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "embed":
                Url = _bm.get("bUrl");
                openUrl(Url);
                break;
            case "Article":

                Url = _bm.get("bUrl");
                title = _bm.get("bTitle");
                ImageName = _bm.get("bImageName");

                urlParse = cf.urlParse(_bm.get("bUrl"));

                wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                cf.readUserDetails();
                GetArticleList gal = new GetArticleList();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    gal.execute();
                }

                break;
        }
    }

    //*******************************************************************************************

    public void InitActionbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.backab);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.clayout);
        mAppbarLayout = (AppBarLayout) findViewById(R.id.cAppbar);
    }

    public void InitLoad(){

        main = (LinearLayout) findViewById(R.id.main_content);

        cf = new CommonFunction(context);
        pb = new ProgressBarListener();

        mbasketProgress = (SmoothProgressBar) findViewById(R.id.basket_progress);
        noarticle = (LinearLayout)findViewById(R.id.noarticle);
        tryagain = (Button)findViewById(R.id.tryagain);

        display_box = (ScrollView) findViewById(R.id.btnbox);
        imgb1 = (ImageButton) findViewById(R.id.whitebutton);
        imgb2 = (ImageButton) findViewById(R.id.graybutton);
        imgb3 = (ImageButton) findViewById(R.id.darkbutton);
        imgb4 = (ImageButton) findViewById(R.id.yellowbutton);
        imgb5 = (ImageButton) findViewById(R.id.darkerbutton);
        ly1 = (TextView) findViewById(R.id.smallsf);
        ly2 = (TextView) findViewById(R.id.medsf);
        ly3 = (TextView) findViewById(R.id.largesf);
        ly6 = (TextView) findViewById(R.id.largersf);
        ly4 = (TextView) findViewById(R.id.fontfamserif);
        ly5 = (TextView) findViewById(R.id.fontfamsansserif);
        scrlock = (ToggleButton)findViewById(R.id.scrlock);

        imgb1.setOnClickListener(this);
        imgb2.setOnClickListener(this);
        imgb3.setOnClickListener(this);
        imgb4.setOnClickListener(this);
        imgb5.setOnClickListener(this);
        ly1.setOnClickListener(this);
        ly2.setOnClickListener(this);
        ly3.setOnClickListener(this);
        ly4.setOnClickListener(this);
        ly5.setOnClickListener(this);
        ly6.setOnClickListener(this);
        tryagain.setOnClickListener(this);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        scrlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                if(isChecked ==true) {
                    edit.putBoolean("fix_orientation_to_portrait",isChecked);
                    edit.commit();
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else{
                    edit.putBoolean("fix_orientation_to_portrait",isChecked);
                    edit.commit();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });

        boolean sotp = prefs.getBoolean("fix_orientation_to_portrait", false);
        if(sotp == true){
            scrlock.setChecked(sotp);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            scrlock.setChecked(sotp);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    public void LoadControlWB(){

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int colorChange = sharedPreferences.getInt("changeColor", 0);
        int fontSize = sharedPreferences.getInt("fontsize", 0);
        int fontStyle = sharedPreferences.getInt("fontstyle", 0);

        if (colorChange == 1) {
            colorclass="light";
        } else if (colorChange == 2) {
            colorclass="semilight";
        } else if (colorChange == 3) {
            colorclass="night";
        } else if (colorChange == 4) {
            colorclass="brownlight";
        } else if (colorChange == 5) {
            colorclass="darknight";
        }

        if (fontSize == 1) {
            sizeclass="smallfont";
        } else if (fontSize == 2) {
            sizeclass="mediumfont";
        } else if (fontSize == 3) {
            sizeclass="largefont";
        } else if (fontSize == 4) {
            sizeclass="largerfont";
        }

        if (fontStyle == 1) {
            fontclass="feserif";
        } else if (fontStyle == 2) {
            fontclass="fesansserif";
        }
    }

    //Initiate Color Changer
    public void InitColorChange(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int colorChange = sharedPreferences.getInt("changeColor", 0);
        if(colorChange == 1){
            wb.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ColorDrawable colorDrawablewhitel = new ColorDrawable(Color.parseColor("#FFFFFF"));
            getSupportActionBar().setBackgroundDrawable(colorDrawablewhitel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.header_col_gray));
            }
        }else if(colorChange==2){
            wb.setBackgroundColor(Color.parseColor("#EEEEEE"));
            ColorDrawable colorDrawablegrayl = new ColorDrawable(Color.parseColor("#EEEEEE"));
            getSupportActionBar().setBackgroundDrawable(colorDrawablegrayl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.header_col_gray));
            }
        }else if(colorChange==3){
            wb.setBackgroundColor(Color.parseColor("#333333"));
            ColorDrawable colorDrawableblackl = new ColorDrawable(Color.parseColor("#333333"));
            getSupportActionBar().setBackgroundDrawable(colorDrawableblackl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.header_col_dark));
            }
        }else if(colorChange==4){
            wb.setBackgroundColor(Color.parseColor("#eae2d0"));
            ColorDrawable colorDrawableyellowl = new ColorDrawable(Color.parseColor("#eae2d0"));
            getSupportActionBar().setBackgroundDrawable(colorDrawableyellowl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.header_col_brown));
            }
        }else if(colorChange==5){
            wb.setBackgroundColor(Color.parseColor("#000000"));
            ColorDrawable colorDrawabledarkerl = new ColorDrawable(Color.parseColor("#000000"));
            getSupportActionBar().setBackgroundDrawable(colorDrawabledarkerl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.header_col_dark));
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void checkthemematch(){
        View checkBoxView = View.inflate(this, R.layout.nevershowcheckbox, null);
        final CheckBox neverask = (CheckBox) checkBoxView.findViewById(R.id.neverask);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int colorChange = sharedPreferences.getInt("changeColor", 0);

        if(colorChange!=5 && colorChange!=3){
            SharedPreferences getdarkthemepref = getSharedPreferences("darkthemekey",0);
            int getdarkthemeask = getdarkthemepref.getInt("dtthemeconfig", 0);
            Log.v(ArticleTags,"dark theme config : "+getdarkthemeask);
            if(getdarkthemeask==1) {
                int getdarkthemeconfig = sharedPreferences.getInt("dtthemeconfig", 0);
                if (getdarkthemeconfig == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.darkthemeask));
                    builder.setMessage(getResources().getString(R.string.darkthemesetask));
                    builder.setView(checkBoxView);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            wb.loadUrl(defineList.BlackButton);
                            ColorDrawable colorDrawableblack = new ColorDrawable(Color.parseColor("#333333"));
                            getSupportActionBar().setBackgroundDrawable(colorDrawableblack);
                            wb.setBackgroundColor(Color.parseColor("#333333"));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources().getColor(R.color.header_col_ldark));
                            }
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            editor = sharedPreferences.edit();
                            editor.putInt("changeColor", 3);
                            editor.commit();
                            if (neverask.isChecked()) {
                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                editor = sharedPreferences.edit();
                                editor.putInt("dtthemeconfig", 1);
                                editor.commit();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (neverask.isChecked()) {
                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                editor = sharedPreferences.edit();
                                editor.putInt("dtthemeconfig", 1);
                                editor.commit();
                            }
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    public void InitTextView(){

        Typeface seriffontchoos = Typeface.createFromAsset(getAssets(), "fonts/PT_Serif-Web-Regular.ttf");
        Typeface sansseriffontchoos = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        TextView seriffontclicker = (TextView) findViewById(R.id.fontfamsansserif);
        TextView smallf = (TextView) findViewById(R.id.smallsf);
        TextView medf = (TextView) findViewById(R.id.medsf);
        TextView largef = (TextView) findViewById(R.id.largesf);
        TextView largerf = (TextView) findViewById(R.id.largersf);
        TextView sansseriffontclicker = (TextView) findViewById(R.id.fontfamserif);
        seriffontclicker.setTypeface(seriffontchoos);
        smallf.setTypeface(seriffontchoos);
        medf.setTypeface(seriffontchoos);
        largef.setTypeface(seriffontchoos);
        largerf.setTypeface(seriffontchoos);
        sansseriffontclicker.setTypeface(sansseriffontchoos);

    }

    @SuppressLint({"JavascriptInterface","SetJavaScriptEnabled","ClickableViewAccessibility"})
    public void InitWebView(){
        wb = (ObservableWebView) findViewById(R.id.view_article);
        wb.setWebViewClient(new MyWebViewClient());
        wb.setWebChromeClient(new MyWebChromeClient());
        WebSettings settings = wb.getSettings();
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // The article's own markup runs in this page: it may load the bundled assets, but no other local file.
        settings.setAllowFileAccess(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        settings.setSupportMultipleWindows(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wb.setScrollViewCallbacks(scroll);
        // Before API 17 every public method of the bridge, getClass() included, is open to the page's scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wb.addJavascriptInterface(new JavaScriptInterface(this), "BasketApp");
        wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wb.setSaveEnabled(true);

        wb.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if(display_box.getVisibility()==View.VISIBLE){
                    collapse();
                }
                return false;
            }
        });
    }

    // ********************************  Activity to Java Script Interface ********************************
    public class JavaScriptInterface
    {
        Context mContext;
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        public void closeMyActivity() {
            finish();
        }
    }

    //********************************* Progress Bar ****************************************************

    public class ProgressBarListener implements SmoothProgressDrawable.Callbacks{

        @Override
        public void onStop() {
            mbasketProgress.setVisibility(View.GONE);
        }
        @Override
        public void onStart() {
            mbasketProgress.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (!loadingFinished) {
                redirect = true;
            }

            loadingFinished = false;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
            pb.onStart();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            pb.onStop();
            if(!redirect){
                loadingFinished = true;
            }

            if(loadingFinished && !redirect){
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        Log.v(ArticleTags,"page finish Url : "+url);
                        Log.v(ArticleTags, "onPageFinished ");
                        float contentHeight = view.getContentHeight();
                        float contentscrollpos = contentHeight * ArticlePosY;
                        Log.v(ArticleTags, "Scrollposition " + contentscrollpos);
                        view.setScrollY((int) contentscrollpos);  // This will be set the position in webview.
                    }
                }, 500);
            } else{
                redirect = false;
            }

        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
        {
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            result.confirm();
            return true;
        }
    }

    //********************************* Loads Content Initial Setup **********************************

    public void DisplayArticle(final String Content){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("sdk",String.valueOf(Build.VERSION.SDK_INT));
                if (wb == null) return;
                String jsfs = "<script type='text/javascript'>$(document).ready(function(){$('img').error(function(){$(this).hide()});$('body').removeClass('light semilight night brownlight darknight smallfont mediumfont largefont largerfont feserif fesansserif').addClass('"+colorclass+"').addClass('"+sizeclass+"').addClass('"+fontclass+"');var getlinkdata=$('article h1:first-child > a').attr('href');$bsplitted=getlinkdata.split('/'),$bspltw=$bsplitted[2],$sbspl=$bspltw.split('.');if('www'==$sbspl[0]||'www1'==$sbspl[0]||'www2'==$sbspl[0]||'www3'==$sbspl[0]||'www4'==$sbspl[0]||'blog'==$sbspl[0]||'docs'==$sbspl[0])var urss=$sbspl[1];else var urss=$sbspl[0];$('article h1:first-child > a').before('<span>'+urss+'</span>');});$(document).on('click','article > h1 > a',function(e){e.preventDefault();});</script>";
                wb.loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"basketread.css\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"><script type=\"text/javascript\" src=\"jquery.js\"></script>"+jsfs+Content.toString().trim(), "text/html", "UTF-8", null);
            }
        });
    }

    private ObservableScrollViewCallbacks scroll = new ObservableScrollViewCallbacks(){

        public void onScrollChanged(int scrollY,boolean firstScroll,boolean dragging){}
        public void onDownMotionEvent(){

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            ActionBar ab = getSupportActionBar();
            if (scrollState == ScrollState.UP) {
                if (ab.isShowing()) {
                    pb.onStop();
                    ab.hide();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if(display_box.getVisibility()==View.VISIBLE){
                    collapse();
                }
            } else if (scrollState == ScrollState.DOWN) {
                if (!ab.isShowing()) {
                    pb.onStop();
                    toolbar.setVisibility(View.VISIBLE);
                    ab.show();
                }
                if(display_box.getVisibility()==View.VISIBLE){
                    collapse();
                }
            }else if(scrollState == ScrollState.STOP){
                Log.v(ArticleTags,"Stop ");
            }
        }
    };

    private float calculateProgression(WebView content) {
        float progression = 0;
        try{
            float positionTopView = content.getTop();
            float contentHeight = content.getContentHeight();
            float currentScrollPosition = content.getScrollY();
            float percentWebview = (currentScrollPosition - positionTopView) / contentHeight;
            progression = percentWebview;
        }catch(Exception e){

        }
        return progression;
    }

    //*********************************  ON CLICK ****************************************************

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tryagain:
                GetArticleList gal = new GetArticleList();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    gal.execute();
                }
                break;
            case R.id.graybutton:
                wb.loadUrl(defineList.GrayButton);
                ColorDrawable colorDrawablegray = new ColorDrawable(Color.parseColor("#EEEEEE"));
                getSupportActionBar().setBackgroundDrawable(colorDrawablegray);
                wb.setBackgroundColor(Color.parseColor("#EEEEEE"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.header_col_gray));
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("changeColor", 2);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.greycolchange), Toast.LENGTH_LONG).show();

                break;
            case R.id.whitebutton:
                wb.loadUrl(defineList.WhiteButton);

                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                wb.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.header_col_gray));
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("changeColor", 1);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.whitecolchange), Toast.LENGTH_LONG).show();

                break;
            case R.id.darkbutton:
                wb.loadUrl(defineList.BlackButton);
                ColorDrawable colorDrawableblack = new ColorDrawable(Color.parseColor("#333333"));
                getSupportActionBar().setBackgroundDrawable(colorDrawableblack);
                wb.setBackgroundColor(Color.parseColor("#333333"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.header_col_ldark));
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("changeColor", 3);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.darkcolchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.darkerbutton:
                wb.loadUrl(defineList.DarkerButton);
                ColorDrawable colorDrawabledarker = new ColorDrawable(Color.parseColor("#000000"));
                getSupportActionBar().setBackgroundDrawable(colorDrawabledarker);
                wb.setBackgroundColor(Color.parseColor("#000000"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.header_col_dark));
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("changeColor", 5);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.extradarkcolchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.yellowbutton:
                wb.loadUrl(defineList.YellowButton);
                ColorDrawable colorDrawableyellow = new ColorDrawable(Color.parseColor("#eae2d0"));
                getSupportActionBar().setBackgroundDrawable(colorDrawableyellow);
                wb.setBackgroundColor(Color.parseColor("#eae2d0"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.header_col_brown));
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("changeColor", 4);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.yellowcolchange), Toast.LENGTH_LONG).show();
                break;
            // --------------------------------------FONT SIZE ------------------------------------------
            case R.id.smallsf:
                wb.loadUrl(defineList.Smallfont);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();

                editor.putInt("fontsize", 1);
                editor.commit();
                float das = calculateProgression(wb);
                cf.UpdateArticlePosition(defineList.AllArticleList,ArticleName,das);
                Toast.makeText(this, getResources().getString(R.string.smallfontchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.medsf:
                wb.loadUrl(defineList.mediumfont);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("fontsize", 2);
                editor.commit();
                float dam = calculateProgression(wb);
                cf.UpdateArticlePosition(defineList.AllArticleList,ArticleName,dam);
                Toast.makeText(this, getResources().getString(R.string.mediumfontchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.largesf:
                wb.loadUrl(defineList.LargeFont);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("fontsize", 3);
                editor.commit();
                float dal = calculateProgression(wb);
                cf.UpdateArticlePosition(defineList.AllArticleList,ArticleName,dal);
                Toast.makeText(this, getResources().getString(R.string.largefontchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.largersf:
                wb.loadUrl(defineList.LargerFont);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("fontsize", 4);
                editor.commit();
                float dalr = calculateProgression(wb);
                cf.UpdateArticlePosition(defineList.AllArticleList,ArticleName,dalr);
                Toast.makeText(this, getResources().getString(R.string.largerfontchange), Toast.LENGTH_LONG).show();
                break;
            // ---------------------------------------FONT STYLE ----------------------------------------
            case R.id.fontfamserif:
                wb.loadUrl(defineList.Fontstyle2);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("fontstyle", 2);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.sansseriffontchange), Toast.LENGTH_LONG).show();
                break;
            case R.id.fontfamsansserif:
                wb.loadUrl(defineList.Fontstyle1);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = sharedPreferences.edit();
                editor.putInt("fontstyle", 1);
                editor.commit();
                Toast.makeText(this, getResources().getString(R.string.seriffontchange), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

    }

    //*********************************************************************************************

    public void requestArticleSync(){
        try{
            if(cf.isOnline()){

                ArticleSync as = new ArticleSync();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ArticleName);
                }else {
                    as.execute();
                }
            }else{
                if(noarticle.getVisibility()==View.GONE)
                    noarticle.setVisibility(View.VISIBLE);
                pb.onStop();
                Snackbar snackbar = Snackbar
                        .make(mCoordinatorLayout, "No internet connection!", Snackbar.LENGTH_LONG)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestArticleSync();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }catch(Exception e1){
            Log.v(ArticleTags,"Error in 746 : "+e1.toString());
        }
    }

    //****************************************** Edit Link *****************************************

    private void EditBookmark(String bookmarkId) {

        try {
            Intent BookmarkEditIntent = new Intent(this, BookmarkEdit.class);
            BookmarkEditIntent.putExtra("from",1);
            BookmarkEditIntent.putExtra("bookmarkId",String.valueOf(bookmarkId));
            startActivity(BookmarkEditIntent);
        }catch (Exception e){

        }
    }

    //****************************************** Delete Link ********************************************

    private void DeleteBookmark(final String bookmarkId) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.multideleteconfirmation);
            dialog.setCanceledOnTouchOutside(true);

            Button ok = (Button)dialog.findViewById(R.id.ok);
            Button cancel = (Button)dialog.findViewById(R.id.cancel);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> listbmID = new ArrayList<>();
                    listbmID.add(String.valueOf(bookmarkId));
                    boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID,ReadArticle.this);
                    if(success==true) {
                        cf.delete_bookmark(bookmarkId);
                        Toast.makeText(ReadArticle.this, "Items deleted successfully", Toast.LENGTH_LONG).show();
                        wb.clearHistory();
                        onBackPressed();
                        if(cf.isOnline()){
                            Intent request_offline = new Intent(ReadArticle.this, OfflineSync.class);
                            startService(request_offline);
                        }
                        dialog.dismiss();
                    }

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.show();
        }catch (Exception e1){
            Log.e("Basketapp","Article Error in 1050 "+e1.toString());
        }

    }

    //----------------------------------------  GET ARTICLE LIST BACKGROUND  --------------------------------------------

    private class GetArticleList extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            pb.onStart();
        }

        @Override
        protected Void doInBackground(Void... Void) {

            if(defineList.AllArticleList!=null){

              ArticleName = ArticleParser.Article_Parser(defineList.AllArticleList,BookmarkId);

            }else{
                if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                    try {

                        // Get the directory for the app's private files directory.
                        ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"), "ArticleList.json");
                        if (ExternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(ExternalFile);
                            byte[]  data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            // str holds the whole file, base64 encoded
                            if(str.toString()!=null && str!=null){
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleName = ArticleParser.Article_Parser(ArticleContent,BookmarkId);
                            }
                        }

                    } catch(Exception e1) {
                        Log.e(ArticleTags, "Error in 1187 :"+e1.getMessage());
                    }
                }else{
                    try {
                        ContextWrapper contextWrapper = new ContextWrapper(context);
                        File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "ArticleList.json");
                        if (InternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            // str holds the whole file, base64 encoded
                            if (str.toString() != null && str != null) {
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleName = ArticleParser.Article_Parser(defineList.AllArticleList,BookmarkId);
                            }
                        }

                    } catch (Exception e1) {
                        Log.e(getClass().getCanonicalName(), "Error in 1164 :"+e1.getMessage());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pb.onStop();
            Log.i(ArticleTags,"Article Name : "+ArticleName);
            try{
                if(ArticleName==null || ArticleName.isEmpty()){
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.ArticleList);
                    p.setParam("purp","getArticle");
                    p.setParam("userID",defineList.UserId);
                    p.setParam("Bid",BookmarkId);
                    p.setParam("access_key",String.valueOf(defineList.APIKEY));

                    getArticle ga = new getArticle();
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                        ga.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
                    }else {
                        ga.execute(p);
                    }
                }else {
                    ArticlePosY = (float) cf.GetArticleScrollPosY(defineList.AllArticleList, ArticleName);
                    Log.v(ArticleTags,"Article Pos : "+ArticlePosY);
                    DisplayLoad dl = new DisplayLoad();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dl.execute();
                    }
                }
            }catch(Exception e1){
                Log.e("Basketapp",ArticleTags+" Error in 1469 : "+e1.toString());
            }

        }
    }

    //-------------------------------------------  Article Display Load  ----------------------------

    public class DisplayLoad extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            pb.onStart();
        }

        @Override
        protected Void doInBackground(Void... Void) {

         try {

                String userArticleLocation = defineList.ArticleLocation;
                Log.i(ArticleTags,"Article Name "+ArticleName);
                String FileName = ArticleName;
                if (ArticleName == null) {

                    GetArticleContent = null;

                } else if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                  try {


                        ExternalFile = new File(getExternalFilesDir(defineList.filepath+userArticleLocation+ "/"), FileName);

                        if (ExternalFile.exists()) {
                                FileInputStream fis = new FileInputStream(ExternalFile);
                                byte[] data = new byte[(int) ExternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                // str holds the whole file
                                GetArticleContent = str.toString().trim();
                        } else {
                            GetArticleContent = null;
                        }
                    } catch (Exception e1) {
                        Log.e(ArticleTags, "Error in 686 :"+e1.getMessage());
                    }
                } else {
                    try{
                        ContextWrapper contextWrapper = new ContextWrapper(context);
                        File directory = contextWrapper.getDir(defineList.filepath+userArticleLocation+ "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, FileName);
                        if (InternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            // str holds the whole file
                            GetArticleContent = str.toString().trim();
                        } else {
                            GetArticleContent = null;
                        }
                    }catch (Exception e1){
                        Log.i(ArticleTags,"Error in 669 : "+e1.getMessage());
                    }
                }
            }catch(Exception e3){
                Log.e(ArticleTags,"Error in : 690 : "+e3.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (GetArticleContent != null && GetArticleContent.length()>0) {
                    Log.i(ArticleTags,"Article Content length 1193 : "+GetArticleContent.length());
                    Log.i(ArticleTags,"Article Content  1194 : "+GetArticleContent.toString());
                    pb.onStop();
                    DisplayArticle(GetArticleContent);
                } else {
                    requestArticleSync();
                }
            } catch (Exception e1) {
                requestArticleSync();
            }
        }
    }

    //------------------------------------------ GET Article -----------------------------------------

    private class getArticle extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            pb.onStart();
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            String apiResponse = HttpManager.Connection(params[0]);
            return apiResponse;
        }

        @Override
        protected void onPostExecute(String s) {

            pb.onStop();
            if(s==null){
                if(noarticle.getVisibility()==View.GONE)
                    noarticle.setVisibility(View.VISIBLE);
            }else {

                int res = cf.result_checking(s);
                if (res == 1) {
                    try {

                        JSONObject obj = new JSONObject(s);
                        JSONObject Articles = obj.getJSONObject("Articles");
                        ArticleName = Articles.getString("article_name");
                        cf.CreateArticleList(s);
                        requestArticleSync();
                    } catch (Exception e1) {
                        Log.e(ArticleTags, "Error in 1156 : " + e1.toString());
                        noarticle.setVisibility(View.VISIBLE);
                    }
                } else {
                    noarticle.setVisibility(View.VISIBLE);
                }
            }
            Log.v(ArticleTags,"Article Content 1329 : "+s);
        }
    }

    //------------------------------------------  Article Download Sync Background  ----------------------------------------------

    private class ArticleSync extends AsyncTask<String, Void, List<String>> {

        List<String> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            pb.onStart();
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> value = null;
            String ArticleUrl = defineList.S3Article_URL+ defineList.ArticleLocation +"/"+strings[0];
            Log.i(ArticleTags,"Article Url : "+ArticleUrl.toString());
            StringBuilder sb = new StringBuilder();
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(ArticleUrl);
                OkHttpClient client = new OkHttpClient();
                con = client.open(url);
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                String name = strings[0];
                list.add(0, sb.toString());
                list.add(1, name);
                value = list;
            } catch (Exception e1) {
                Log.i(ArticleTags,"Error in 667 : "+e1.getMessage());
                String name = strings[0];
                list.add(0, null);
                list.add(1, name);
                value = list;
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e2) {
                    Log.i(ArticleTags, "Reader close : " + e2.getMessage());
                }
                if (con != null) con.disconnect();
            }

            return value;
        }

        @Override
        protected void onPostExecute(List<String> s) {

            if (s != null) {
                if (s.get(0) != null) {

                    String Article_content = s.get(0);
                    String Get_Article_name = s.get(1);

                    if (Article_content.length() > 0 && !Article_content.isEmpty()) {

                        if(noarticle.getVisibility()==View.VISIBLE)
                            noarticle.setVisibility(View.GONE);

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ReadArticle.this);
                        int permitdatavalue = sharedPreferences.getInt("dvwifi", 0);

                        if(permitdatavalue!=2)
                            cf.Save_Article(Get_Article_name, Article_content);

                        GetArticleContent = Article_content;

                        DisplayArticle(GetArticleContent);
                        pb.onStop();

                    } else {

                        if(noarticle.getVisibility()==View.GONE)
                            noarticle.setVisibility(View.VISIBLE);
                        Log.i(ArticleTags, "Content null");
                    }

                } else {

                    if(noarticle.getVisibility()==View.GONE)
                        noarticle.setVisibility(View.VISIBLE);
                    pb.onStop();

                    Log.i(ArticleTags, "Content null1");
                }
            }
        }
    }


    //-----------------------------------------------------------------------------------------------
}
