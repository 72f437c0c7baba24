package net.dorlevex.basketapp;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import net.dorlevex.basketapp.adapter.BookmarkAdapter;
import net.dorlevex.basketapp.adapter.CategoryAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.AppRater;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.ShowDialog;
import net.dorlevex.basketapp.global.TransparentPanel;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.parser.BookmarkPerser;
import net.dorlevex.basketapp.parser.CategoryPerser;
import net.dorlevex.basketapp.service.AddNewUrl;
import net.dorlevex.basketapp.service.DataSync;
import net.dorlevex.basketapp.service.DayInterval;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.GlobalService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity implements View.OnClickListener, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener, AddNewUrl.ProgressDialogShow, GoogleApiClient.OnConnectionFailedListener {

    public static final  String DashBoardTags = "DashBoard ";
    final                Context context      = this;
    public static final  String PREFS         = "PrefsFile";
    public static        int    Total_bookmarks;
    RelativeLayout           categorylst;
    RelativeLayout           category_list;
    RelativeLayout           bookmark_list;
    CommonFunction           cf;
    CategoryAdapter          category_adapter;
    List<CategoryModel>      category_model;
    BookmarkAdapter          bookmark_adapter;
    List<BookmarkModel>      bookmark_model;
    FloatingActionButton     search;
    FloatingActionButton     addcategory;
    LinearLayout             noBookmark;
    LinearLayout             noCategory;
    EditText                 etaddnewurl;
    EditText                 etaddnewcategory;
    SwipeRefreshLayout       swipeView;
    SwipeRefreshLayout       refreshView;
    static BasketListview    bookmark_listview;
    FrameLayout              dContent;
    static ListView          category_listview;
    EditText                 srch;
    Button                   howtoadd;
    String                   pasteData    = null;
    int                      sdk          = Build.VERSION.SDK_INT;
    TextView                 description;
    static Animation         animShow;
    static Animation         animHide;
    private Toolbar          toolbar;
    CoordinatorLayout        coordinatorLayout;
    SlidingMenu              category;
    private int          start                  = 0;
    private int          limit                  = 100;
    List<BookmarkDownload> bookmarkdownload;
    List<CategoryDownload> categorydownload;
    InputMethodManager       imm;
    File                     ExternalFile;
    File                     InternalFile;
    ProgressDialog           pd;
    private static final int REQUEST_INVITE = 0;

    static Hashtable<String, String> _DashBoardbm;
    ArrayList<Integer>         bmpositionlist = new ArrayList<>();
    UpdateBookmarkList         updateBookmarkReceiver = new UpdateBookmarkList();
    UpdateCategory             updateCategoryReceiver = new UpdateCategory();
    String                     Url;
    ProgressBarListener         progressBarListener;
    SmoothProgressBar           mbasketProgress;
    String                      url        = null;
    boolean                     isResume   = false;
    ServiceResponce             mServiceResponce   = new ServiceResponce();
    GlobalMessage               mGlobalMessage     = new GlobalMessage();
    AppUpdateReceiver           mAppUpdateReceiver = new AppUpdateReceiver();
    private SharedPreferences settings = null;
    private SharedPreferences.Editor editor = null;
    /* FOR SCROLLING VIEW OF LISTVIEW */
    private int index;
    private int top;
    private GoogleApiClient mGoogleApiClient;
    /*
    * Network Connection Broadcast Receiver
    */
    BroadcastReceiver        dashBoardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    /*
    * Reloads bookmarks and categories from the local files
    */
    private BroadcastReceiver BookmarkRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new LocalLoadBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 1500);

            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    };
    private BroadcastReceiver CategoryRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    };
    private BroadcastReceiver OfflineSync     = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int purp = intent.getIntExtra("purp", 0);

            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }

            if (purp == 1) {
                try {
                    final String FID = intent.getStringExtra("fid");

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    for (int i = 0; i < bookmark_model.size(); i++) {
                                        BookmarkModel bm = bookmark_model.get(i);
                                        if (FID.equalsIgnoreCase(String.valueOf(bm.getBookmarkId()))) {
                                            bookmark_adapter.remove(bookmark_model.get(i));
                                        }
                                    }
                                    new LocalLoadBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                        }
                    }, 500);
                } catch (Exception e) {
                    Log.e("Basketapp", "Error in 243 : " + e.toString());
                }
            } else if (purp == 2) {
                try {

                    String JsonContent = intent.getStringExtra("JsonContent");
                    JSONObject jsonObj = new JSONObject(JsonContent);

                    JSONObject obj = jsonObj.getJSONObject("Bookmarks");

                    BookmarkModel bm = new BookmarkModel();

                    bm.setBookmarkId(obj.getString("id"));
                    bm.setUrl(obj.getString("url"));
                    bm.setTitle(obj.getString("title"));
                    bm.setTags(obj.getString("tags"));
                    bm.setColor(obj.getString("bm_mode"));
                    bm.setDescription(obj.getString("description"));
                    bm.setNote(obj.getString("note"));
                    bm.setImageName(obj.getString("image_name"));
                    bm.setArticleName(obj.getString("article_name"));
                    bm.setUrl_type(obj.getString("url_type"));
                    bm.setCategoryId(obj.getString("categoryId"));
                    bm.setCatgoryName(obj.getString("categoryName"));
                    bm.setExtractstatus(1);

                    bookmark_adapter.add(bm);
                    bookmark_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        Log.e("Basketapp", "DashBoard Error in 273 : " + e.toString());
                    } catch (Exception e1) {
                        Log.e("Basketapp", "Error in 243 : " + e1.toString());
                    }
                }
            }
        }
    };
    private BroadcastReceiver BookmarkAdd     = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                String Content = intent.getStringExtra("JsonContent");
                Log.e("Basketapp", "bookmark : " + Content);
                JSONObject jsonObj = new JSONObject(Content);

                JSONObject obj = jsonObj.getJSONObject("Bookmarks");

                BookmarkModel bm = new BookmarkModel();

                bm.setBookmarkId(obj.getString("id"));
                bm.setUrl(obj.getString("url"));
                bm.setTitle(obj.getString("title"));
                bm.setTags(obj.getString("tags"));
                bm.setColor(obj.getString("bm_mode"));
                bm.setDescription(obj.getString("description"));
                bm.setNote(obj.getString("note"));
                bm.setImageName(obj.getString("image_name"));
                bm.setArticleName(obj.getString("article_name"));
                bm.setUrl_type(obj.getString("url_type"));
                bm.setCategoryId(obj.getString("categoryId"));
                bm.setCatgoryName(obj.getString("categoryName"));
                bm.setExtractstatus(0);

                if (noBookmark.getVisibility() == View.VISIBLE) {
                    Log.e("Basketapp", "Hit BroadCast 434: ");
                    new LocalLoadBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Log.e("Basketapp", "Hit BroadCast1 : ");
                    bookmark_model.add(0, bm);
                    bookmark_adapter = new BookmarkAdapter(DashBoard.this, R.layout.itemdashboard, bookmark_model);
                    bookmark_adapter.notifyDataSetChanged();
                    bookmark_listview.setAdapter(bookmark_adapter);
                }
            } catch (Exception e) {
                Log.e("Basketapp", "DashBoard Error in 296 : " + e.toString());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard);

        url = getIntent().getStringExtra("url");

        if (url != null && savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        initActionBar();
        slidingMenu();
        InitLoad();
        CategoryFilter();
        bookmarkCheck();
        AppRater.app_launched(this);
        // Create an auto-managed GoogleApiClient with access to App Invites.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        // Check for App Invite invitations and launch deep-link activity if possible.
        boolean autoLaunchDeepLink = true;
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                Log.d("Basketapp", "getInvitation:onResult:" + result.getStatus());
                            }
                        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));

        }
        settings = getSharedPreferences(PREFS, 0);
        editor = settings.edit();
        if (!settings.contains("lastRun")) {
            enableNotification(null);
        }
        else
            recordRunTime();
        Log.v("Basketapp", "Starting CheckRecentRun service...");
        startService(new Intent(this, DayInterval.class));
        // Registered once, so they also hear broadcasts sent while another screen is on top;
        // onDestroy unregisters them.
        registerReceiver(updateBookmarkReceiver, new IntentFilter(UpdateBookmarkList.ACTION_RESP));
        registerReceiver(updateCategoryReceiver, new IntentFilter(UpdateCategory.CATEGORY_ACTION_RESP));
        registerReceiver(mServiceResponce, new IntentFilter(ServiceResponce.SERVICE_RESP));
        registerReceiver(mGlobalMessage, new IntentFilter(GlobalMessage.GLOBAL_MSG_RESP));
        registerReceiver(mAppUpdateReceiver, new IntentFilter(AppUpdateReceiver.APPUPDATE_RESP));

        registerReceiver(BookmarkRefresh, new IntentFilter("BookmarkRefresh"));
        registerReceiver(OfflineSync, new IntentFilter("BookmarkOfflineSync"));
        registerReceiver(CategoryRefresh, new IntentFilter("CategoryRefresh"));
        registerReceiver(BookmarkAdd, new IntentFilter("BookmarkAdd"));


    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Basketapp", "onConnectionFailed:" + connectionResult);
        showMessage(getString(R.string.google_play_services_error));
    }

    private void showMessage(String msg) {
        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void recordRunTime() {
        editor.putLong("lastRun", System.currentTimeMillis());
        editor.commit();
    }

    public void enableNotification(View v) {
        editor.putLong("lastRun", System.currentTimeMillis());
        editor.putBoolean("enabled", true);
        editor.commit();
        Log.v("Basketapp", "Notifications enabled");
    }

    public void disableNotification(View v) {
        editor.putBoolean("enabled", false);
        editor.commit();
        Log.v("Basketapp", "Notifications disabled");
    }


    /*
    * Registers the connectivity receiver and schedules the user verification,
    * app update and message checks
    */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;


        SharedPreferences ArControl = context.getSharedPreferences("ARCONTROLAR", 0);
        boolean startdownloadingb = ArControl.getBoolean("startdownloadingb", true);
        int download_anum = ArControl.getInt("startnum", 0);
        CategoryFileChk();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(dashBoardReceiver, filter);

        SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
        boolean exits = preferences.getBoolean("exits_scroll", false);
        if (exits) {
            index = preferences.getInt("index", 0);
            top = preferences.getInt("top", 0);
            start = preferences.getInt("start", 0);
            limit = preferences.getInt("limit", 0);
        }


        Handler ahandler = new Handler();
        ahandler.postDelayed(new Runnable() {
            public void run() {
                CheckUserVerification();
                checkAppUpdate();
                ExtraRequest();
                Log.v("Basketapp", "Hit Handler");
            }
        }, 20);

        new Thread(new Runnable() {
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                int sync_time = prefs.getInt("sync_time", 0);
            }
        }).start();

    }

    @Override
    public void finish() {
        super.finish();
        BitmapManager.INSTANCE.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        unregisterReceiver(updateBookmarkReceiver);
        unregisterReceiver(updateCategoryReceiver);
        unregisterReceiver(mServiceResponce);
        unregisterReceiver(mGlobalMessage);
        unregisterReceiver(mAppUpdateReceiver);

        unregisterReceiver(BookmarkRefresh);
        unregisterReceiver(OfflineSync);
        unregisterReceiver(CategoryRefresh);
        unregisterReceiver(BookmarkAdd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(dashBoardReceiver);
    }

    @Override
    public void ShowDialog() {
    }

    @Override
    public void CloseDialog() {
        pd.dismiss();
    }

    /*
    * When Internet connection lost
    */
    public void onConnectionLost() {
    }

    /*
    * When Internet connection Found
    * Marks the article download as pending and runs it
    */
    public void onConnectionFound() {

        if (!isResume) {
            SharedPreferences settings = getApplicationContext().getSharedPreferences("START_DOWNLOAD", 0);
            int starta = settings.getInt("startDownloadArticle", 0);
            if (starta == 0) {
                SharedPreferences.Editor edit = settings.edit();
                edit.putInt("startDownloadArticle", 1);
                edit.commit();
            }

            runArticleDownload();


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int sync_time = prefs.getInt("sync_time", 0);
        } else {
            isResume = false;
        }
    }

    private void runArticleDownload() {
        try {
            SharedPreferences settings = getApplicationContext().getSharedPreferences("START_DOWNLOAD", 0);
            int starta = settings.getInt("startDownloadArticle", 0);
            if (starta == 1) {
                SharedPreferences.Editor ed = settings.edit();
                ed.putInt("startDownloadArticle", 0);
                ed.commit();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int checked_dnvwifi = prefs.getInt("dvwifi", 0);
                if ((cf.isOnline()) && (checked_dnvwifi != 2)) {
                    if (checked_dnvwifi == 1) {
                        int wifichk = cf.networkState();
                        if (wifichk == 1) {

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    new ArticleListLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                }
                            }, 5);
                        }
                    } else {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                new ArticleListLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }, 5);

                    }

                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 299 " + e.toString());
        }
    }

    /*
    * Sets up the verification popup
    * If the user is not verified yet the popup hides after a delay or on touch
    */
    public void CheckUserVerification() {
        dContent = (FrameLayout) findViewById(R.id.dashboard_content);
        popup = (TransparentPanel) findViewById(R.id.popup_window);
        popup.setVisibility(View.GONE);
        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        description = (TextView) findViewById(R.id.description);
        if (defineList.verification.equalsIgnoreCase("pending")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    popup.startAnimation(animHide);
                    popup.setVisibility(View.GONE);
                }
            }, 10000);

            dContent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    popup.startAnimation(animHide);
                    popup.setVisibility(View.GONE);
                    return false;
                }
            });
        }
    }

    private void initActionBar() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.dashboard_coordinator);
        toolbar = (Toolbar) findViewById(R.id.dashBoardtoolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        View v = ((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dashboard_actionbar, null);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);

        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageButton sidepanel = (ImageButton) v.findViewById(R.id.side_panel);
        mbasketProgress = (SmoothProgressBar) v.findViewById(R.id.basket_progress);

        sidepanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.toggle();
            }
        });

        ImageButton settings = (ImageButton) v.findViewById(R.id.action_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(DashBoard.this, v);
                popupMenu.inflate(R.menu.settings_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.settings: {
                                Intent sett = new Intent(context, SettingsActivity.class);
                                sett.putExtra("pos", 1);
                                startActivity(sett);
                                finish();
                            }
                            break;
                            case R.id.myaccount: {
                                Intent myacc = new Intent(context, SettingsActivity.class);
                                myacc.putExtra("pos", 0);
                                startActivity(myacc);
                                finish();
                            }
                            break;
                            case R.id.feds: {
                                Intent feds = new Intent(context, SettingsActivity.class);
                                feds.putExtra("pos", 2);
                                startActivity(feds);
                                finish();
                            }
                            break;
                            case R.id.aboutus: {
                                Intent ab = new Intent(context, SettingsActivity.class);
                                ab.putExtra("pos", 3);
                                startActivity(ab);
                                finish();
                            }
                            break;
                            case R.id.shareapp: {
                                onInviteClicked();
                            }
                            break;
                            case R.id.helptotranslate:{
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.shelf.example"));
                                startActivity(myIntent);
                            }
                        }

                        return true;
                    }
                });

                popupMenu.show();

            }
        });


        ImageButton addbm = (ImageButton) v.findViewById(R.id.action_plus);
        addbm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basketga.getInstance().trackEvent("AddNewBookmark", "Bookmark Add", "Bookmark Added from Dashboard");

                final Dialog dialog = new Dialog(DashBoard.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.addnewurl);
                dialog.setCanceledOnTouchOutside(true);

                etaddnewurl = (EditText) dialog.findViewById(R.id.addnewurl);

                Button addurl = (Button) dialog.findViewById(R.id.Update);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);

                PasteData();

                addurl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        hideSoftKeyboard(etaddnewurl);
                        Url = etaddnewurl.getText().toString().trim();
                        if ((Url.length() > 0) && (!Url.isEmpty())) {
                            dialog.dismiss();
                            etaddnewurl.setText("");
                            AddNewBookmark(Url);
                        } else {
                            etaddnewurl.setError(getString(R.string.gusnbb));
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        etaddnewurl.setText("");
                        hideSoftKeyboard(etaddnewurl);
                        dialog.dismiss();

                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        hideSoftKeyboard(etaddnewurl);
                        etaddnewurl.clearFocus();
                        etaddnewurl.setText("");
                        dialog.dismiss();
                    }
                });

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        etaddnewurl.requestFocus();
                        showSoftKeyboard(etaddnewurl);
                    }
                });
                dialog.show();
            }
        });

        ImageButton sharebm = (ImageButton) v.findViewById(R.id.action_share);
        sharebm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basketga.getInstance().trackEvent("Share", "Show Share", "Send and Received section");
                Intent show_share = new Intent(context, ShowShare.class);
                show_share.putExtra("pos", 1);
                startActivity(show_share);
                finish();
            }
        });

    }

    // Invite a friend.
    private void onInviteClicked() {
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        startActivityForResult(intent, REQUEST_INVITE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                Log.v("Basketapp", getString(R.string.sent_invitations_fmt, ids.length));
            } else {
                showMessage(getString(R.string.send_failed));
            }
        }
    }
    private static Intent createShareIntent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String sharesub =  "Checkout Basket. Most beautiful app I found for curating knowledge.";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharesub);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://www.shelf.example/android/");
        return sharingIntent;
    }
    // Show Soft Keyboard
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Hide Soft Keyboard
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void PasteData()
    {
        if (sdk < Build.VERSION_CODES.HONEYCOMB)
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            boolean validUrl = cf.isURL(clipboard.getText().toString());
            if(validUrl)
            {
                pasteData = clipboard.getText().toString();
                etaddnewurl.setText(pasteData);
            } else {
                String getting_url =  clipboard.getText().toString();
                boolean check_http = getting_url.startsWith("http://");
                if (!check_http)
                {
                    boolean furl = cf.isURL("http://" + getting_url);
                    if (furl)
                    {
                        etaddnewurl.setText("http://" + getting_url);
                    } else
                    {
                        etaddnewurl.setText("");
                    }
                }

            }
        }else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


            if((!clipboard.hasPrimaryClip()))
            {
                etaddnewurl.setText("");
            }
            else
            {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if(item.getText() != null)
                {
                    boolean validUrl = cf.isURL(item.getText().toString());
                    if(validUrl)
                    {
                        pasteData = item.getText().toString();
                        etaddnewurl.setText(pasteData);
                    } else
                    {
                        String getting_url = item.getText().toString();
                        boolean check_http = getting_url.startsWith("http://");
                        if (!check_http)
                        {
                            boolean furl = cf.isURL("http://" + getting_url);
                            if (furl)
                            {
                                etaddnewurl.setText("http://" + getting_url);
                            } else {
                                etaddnewurl.setText("");
                            }
                        }
                    }
                } else {
                    etaddnewurl.setText("");
                }

            }
        }
    }


    private void AddNewBookmark(String Url) {
        try {

            boolean isvalid = Patterns.WEB_URL.matcher(Url).matches();
            if (isvalid) {
                boolean isUrlExits = OfflineSave.BookmarkCheck(DashBoard.this, Url.toString());
                boolean isOfflineUrlExist = OfflineSave.OfflineBookmarkCheck(DashBoard.this, Url.toString());
                Log.v("Basketapp", "Url Exits: " + isUrlExits);
                if (!isUrlExits && !isOfflineUrlExist) {
                    String fbid, fcid;
                    ArrayList<String> lst = cf.ReturnCatInfo("Uncategorized");
                    Log.v("Basketapp", "3 : " + lst.size());
                    fbid = CommonFunction.randomAlphaNumeric(10);
                    fcid = CommonFunction.randomAlphaNumeric(8);
                    if (lst.size() == 0) {
                        JSONObject jObjs = cf.CreateBookmarkJson(fbid, Url.toString(), fcid,
                                "Uncategorized", "x6", "");
                        JSONObject cat_objs = cf.CreateCategoryJson(fcid, "Uncategorized");

                        Log.v("Basketapp", "bm objs: " + jObjs.toString());
                        Log.v("Basketapp", "show objs: " + cat_objs.toString());
                        cf.OfflineDataSave(jObjs.toString(), "add");
                        BookmarkAdd(jObjs.toString(), 0);
                        cf.add_category(cat_objs.toString());

                        Intent add_Bookmark = new Intent("BookmarkAdd");
                        add_Bookmark.putExtra("JsonContent", jObjs.toString());
                        sendBroadcast(add_Bookmark);

                    } else {
                        Log.v("Basketapp", "1 : " + lst.get(0).toString());
                        Log.v("Basketapp", "2 : " + lst.get(1).toString());
                        JSONObject jObjs = cf.CreateBookmarkJson(fbid, Url.toString(), lst.get(1).toString(),
                                "Uncategorized", "x6", "");
                        cf.OfflineDataSave(jObjs.toString(), "add");
                        BookmarkAdd(jObjs.toString(), 0);

                        Intent add_Bookmark = new Intent("BookmarkAdd");
                        add_Bookmark.putExtra("JsonContent", jObjs.toString());
                        sendBroadcast(add_Bookmark);

                    }
                    if (cf.isOnline()) {
                        Intent request_offline = new Intent(DashBoard.this, OfflineSync.class);
                        startService(request_offline);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.guia), Toast.LENGTH_LONG).show();
                }

            } else {
                Snackbar.make(coordinatorLayout, "URL is invalid", Snackbar.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("Basketapp", "Error in 686 : " + e.toString());
        }
    }


    /*
    * Adds a new bookmark to the local bookmark file
    */
    private boolean BookmarkAdd(String JsonContent, int addedstatus) {

        boolean isSuccess = false;
        String tags = "Bookmarks";

        try {
            String Exitscontent = cf.ExtractBookmarkJson();
            if (Exitscontent == null) {

                JSONArray jsonArraybms = new JSONArray();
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

                jsonArraybms.put(AddedjsonObject);

                cf.Reconstruct_BM(jsonArraybms, 1);
                isSuccess = true;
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
                isSuccess = true;
            }


        } catch (Exception e) {
            Log.e("Basketapp", "Error in 814 : " + e.toString());
        }

        return isSuccess;
    }


    private void InitLoad() {
        cf = new CommonFunction(context);
        cf.readUserDetails();

        SharedPreferences sp = getSharedPreferences("key", 0);
        int sncperformvaluestatus = sp.getInt("syncrequestperform", 0);
        Log.v("Basketapp", "sync habe kina " + sncperformvaluestatus);
        if (sncperformvaluestatus == 0) {
            SharedPreferences.Editor syncval = sp.edit();
            syncval.putInt("syncrequestperform", 1);
            syncval.commit();

        }
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        swipeView.setOnRefreshListener(swipeRefreshListener);
        swipeView.setColorSchemeResources(R.color.color_brown,R.color.basket_headercol_default);
        swipeView.setDistanceToTriggerSync(130);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);

        refreshView.setOnRefreshListener(refreshViewListener);
        refreshView.setColorSchemeResources(R.color.color_brown, R.color.basket_headercol_default);
        refreshView.setDistanceToTriggerSync(130);
        refreshView.setSize(SwipeRefreshLayout.DEFAULT);

        bookmark_listview = (BasketListview) findViewById(R.id.bmlst);

        category_listview = (ListView) findViewById(R.id.catlst);
        search = (FloatingActionButton) findViewById(R.id.search);
        addcategory = (FloatingActionButton) findViewById(R.id.add_category);
        srch = (EditText) findViewById(R.id.srch);

        categorylst = (RelativeLayout) findViewById(R.id.categorylst);

        bookmark_list = (RelativeLayout) findViewById(R.id.bookmarkList);
        category_list = (RelativeLayout) findViewById(R.id.categoryList);
        noCategory = (LinearLayout) findViewById(R.id.noCategory);
        noBookmark = (LinearLayout) findViewById(R.id.nobookmark);
        howtoadd = (Button) findViewById(R.id.smh);

        noBookmark.setVisibility(View.GONE);
        TextView havenoitem = (TextView) findViewById(R.id.havenoitem);
        noCategory.setVisibility(View.GONE);

        search.setOnClickListener(this);
        addcategory.setOnClickListener(this);
        howtoadd.setOnClickListener(this);


        TextView nocattexth = (TextView) findViewById(R.id.nocattexth);
        TextView nocattextparagraph = (TextView) findViewById(R.id.nocattextparagraph);

        bookmarkdownload = new ArrayList<BookmarkDownload>();
        categorydownload = new ArrayList<CategoryDownload>();
        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        progressBarListener = new DashBoard.ProgressBarListener();
        progressBarListener.onStop();

        int ACount = cf.TotalArticleRead();

        ShowDialog.ShowModal(DashBoard.this, ACount);

        SharedPreferences getprefs = getSharedPreferences("darkthemekey", 0);
        int getdarkthemeconfig = getprefs.getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            categorylst.setBackgroundColor(getResources().getColor(R.color.dark_background));
            bookmark_list.setBackgroundColor(getResources().getColor(R.color.brightdark));
            noBookmark.setBackgroundColor(getResources().getColor(R.color.brightdark));
            havenoitem.setTextColor(Color.parseColor("#FFFFFF"));
            nocattexth.setTextColor(Color.parseColor("#FFFFFF"));
            nocattextparagraph.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (getdarkthemeconfig == 0) {
            categorylst.setBackgroundColor(getResources().getColor(R.color.white));
            bookmark_list.setBackgroundColor(getResources().getColor(R.color.brightgray));
            noBookmark.setBackgroundColor(getResources().getColor(R.color.brightgray));
            havenoitem.setTextColor(Color.parseColor("#333333"));
            nocattexth.setTextColor(Color.parseColor("#000000"));
            nocattextparagraph.setTextColor(Color.parseColor("#999999"));
        }


    }

    public void slidingMenu() {
        category = new SlidingMenu(this, SlidingMenu.SLIDING_CONTENT);
        category.setMode(SlidingMenu.LEFT);
        category.setMenu(R.layout.category);
        category.setBehindWidth(200);
        category.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        category.setBehindScrollScale(1.0f);
        category.setShadowWidthRes(R.dimen.shadow_width);
        category.setShadowDrawable(R.drawable.shadow);
        category.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        category.setOnOpenListener(this);
        category.setOnCloseListener(this);
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onOpen() {

    }

    private void bookmarkCheck() {

        boolean ext = false;

        if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
            ext = true;
        } else {
            ext = false;
        }

        if (ext) {
            try {
                ExternalFile = new File(this.getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                if (ExternalFile.exists()) {
                    Log.v("Basketapp", "Bookmark File Exits");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new LocalLoadBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new LocalLoadBookmark().execute();
                    }
                } else {
                    request_bookmark(defineList.bookmark_url);
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 325 : " + e.getMessage());
            }
        } else {
            try {

                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                InternalFile = new File(directory, "Bookmarks.json");
                if (InternalFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new LocalLoadBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new LocalLoadBookmark().execute();
                    }
                } else {
                    request_bookmark(defineList.bookmark_url);
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 310 :" + e.getMessage());
            }
        }
    }

    private void CategoryFileChk() {

        boolean ext = false;
        if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
            ext = true;
        } else {
            ext = false;
        }
        if (ext) {
            try {
                ExternalFile = new File(this.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                if (ExternalFile.exists()) {
                    Log.v("Basketapp", "Category File Exits");
                    new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    request_category(defineList.categroy_list_url);
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 411 : " + e.getMessage());
            }

        } else {
            try {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                InternalFile = new File(directory, "CategoryList.json");
                if (InternalFile.exists()) {
                    new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    request_category(defineList.categroy_list_url);
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 391 :" + e.getMessage());
            }
        }
    }

    public void CategoryFilter() {
        srch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String srchtext = srch.getText().toString().toLowerCase(Locale.getDefault());
                if ((srchtext != null) && (!srchtext.isEmpty())) {
                    try {
                        category_adapter.getFilter().filter(srchtext);
                    } catch (Exception e) {
                        Log.e(getClass().getCanonicalName(), "Error in 198 : " + e.getMessage());
                    }
                } else {
                    try {
                        category_adapter = new CategoryAdapter(DashBoard.this, category_model);
                        DisplayCategory(category_adapter);
                    } catch (Exception e) {
                        Log.e(getClass().getCanonicalName(), "Error in 204 : " + e.getMessage());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    public void request_bookmark(String uri) {
        if (cf.isOnline()) {
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(uri);
            p.setParam("id", defineList.UserId);
            p.setParam("access_key", String.valueOf(defineList.APIKEY));

            Log.v("Basketapp", "Request : " + uri);
            BookmarkDownload bd = new BookmarkDownload();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            } else {
                bd.execute(p);
            }
        } else {
            if (bookmark_list.getVisibility() == View.VISIBLE) {
                bookmark_list.setVisibility(View.GONE);
                noBookmark.setVisibility(View.VISIBLE);
            }
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public void request_category(String uri) {
        if (cf.isOnline()) {
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(uri);
            p.setParam("id", defineList.UserId);
            p.setParam("access_key", String.valueOf(defineList.APIKEY));

            CategoryDownload cd = new CategoryDownload();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            } else {
                cd.execute(p);
            }
        } else {
            if (category_list.getVisibility() == View.VISIBLE) {
                category_list.setVisibility(View.GONE);
                noCategory.setVisibility(View.VISIBLE);
            }
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Requests the article list from the server.
     */
    public void request_articleList(String uri) {
        if (cf.isOnline()) {

            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(uri);
            p.setParam("purp", "download");
            p.setParam("userID", defineList.UserId);
            p.setParam("access_key", String.valueOf(defineList.APIKEY));

            ArticleDownload ad = new ArticleDownload();
            ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);

        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public void ExtraRequest() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("basket_prompt", 0);
            int msgId = prefs.getInt("msgId", 0);
            long time = prefs.getLong("msgaddedtime", 0);

            Intent gs = new Intent(DashBoard.this, GlobalService.class);
            gs.putExtra("msgId", msgId);
            gs.putExtra("msgaddedtime", time);
            startService(gs);

        } catch (Exception e) {
            Log.e("Basketapp", "Error in 934 : " + e.toString());
        }
    }

    public void checkAppUpdate() {

        try {
            SharedPreferences prefs = context.getSharedPreferences("basket_prompt", 0);
            int purpose = prefs.getInt("msg_type", 0);
            if (purpose != 0) {

                if (purpose == 1) {
                    boolean force_update = prefs.getBoolean("forceupdate", false);
                    String get_version = prefs.getString("currentversion", null);
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    String current_version = info.versionName;
                    if (!force_update) {
                        Log.v("Basketapp", "pass 2 ");
                        String title = prefs.getString("title", null);
                        String body = prefs.getString("body", null);
                        ShowDialog.AppMessage(DashBoard.this, purpose, title, body);
                    } else {
                        if (get_version.equalsIgnoreCase(current_version)) {
                            String title = prefs.getString("title", null);
                            String body = prefs.getString("body", null);
                            ShowDialog.AppMessage(DashBoard.this, purpose, title, body);
                        }
                    }

                } else if (purpose == 2) {

                    boolean normal_update = prefs.getBoolean("normalupdate", false);
                    if (!normal_update) {
                        String title = prefs.getString("title", null);
                        String body = prefs.getString("body", null);
                        ShowDialog.AppMessage(DashBoard.this, purpose, title, body);
                    }

                } else if (purpose == 3) {

                    boolean InfoShow = prefs.getBoolean("infoshow", false);
                    if (!InfoShow) {
                        String title = prefs.getString("title", null);
                        String body = prefs.getString("body", null);
                        ShowDialog.AppMessage(DashBoard.this, purpose, title, body);
                    }

                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 688 : " + e.getMessage());
        }


    }

    protected void deletebm(ArrayList<String> lst) {
        Log.v("Basketapp", "delete bm string rcv : " + lst.toString());
        boolean success = OfflineSave.BookmarkDeleteAddOffline(lst, DashBoard.this);
        if (success) {
            Toast.makeText(context, getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
            new DeleteLocalBookmarkJson().execute();
            if (cf.isOnline()) {
                Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                startService(request_offline);
            }
        }

    }

    private void DataSync(int syncTime) {
        if (cf.isOnline()) {
            int access_from = 1;
            Intent i = new Intent(context, DataSync.class);
            i.putExtra("synctime", syncTime);
            i.putExtra("access_from", access_from);
            startService(i);
        } else {
            swipeView.setRefreshing(false);
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_LONG)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            int syncTime = prefs.getInt("sync_time", 0);
                            DataSync(syncTime);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }

    }

    public void RequestArticleOfflineDownload(ArrayList<Integer> Ids) {

        ArrayList<String> ArticleName = new ArrayList<String>();
        ReadArticleJson();
        try {

            for (int k = 0; k < Ids.size(); k++) {
                int id = Ids.get(k);
                String AName = ArticleParser.Article_Parser(GetArticleContent, String.valueOf(id));

                if ((AName.length() > 0) && (!AName.isEmpty())) {
                    ArticleName.add(AName);
                    Log.v("Basketapp", "Article Name : " + AName);
                }
            }

            if (Ids.size() == ArticleName.size()) {

                Intent i = new Intent(context, DownloadService.class);
                i.putStringArrayListExtra("ArticleName", ArticleName);
                startService(i);

            } else {

                if (cf.isOnline()) {
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.ArticleList);
                    p.setParam("purp", "ArticleList");
                    p.setParam("userID", defineList.UserId);
                    p.setParam("access_key", String.valueOf(defineList.APIKEY));
                    p.setParam("bmids", String.valueOf(Ids));

                    GetArticleLoad gal = new GetArticleLoad();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                    } else {
                        gal.execute(p);
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

        }catch (Exception e){
            Log.e("Basketapp", "Error in 1028 : "+e.toString());
        }
    }
    String GetArticleContent;
    public void ReadArticleJson(){
        try {
            boolean ext = false;
            if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                ext = true;
            } else {
                ext = false;
            }

            if (ext) {
                File ExternalFile = new File(this.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        String ArticleContent = cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }

                }
            } else {

                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(defineList.alldata + "/", MODE_PRIVATE);

                File InternalFile = new File(directory, "ArticleList.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        String ArticleContent = cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {

        if (category.isMenuShowing()) {
            category.toggle();
        } else if (back_pressed + 2000 > System.currentTimeMillis()) {
            finish();
            SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
            boolean exits = preferences.getBoolean("exits_scroll", false);
            if (exits) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.remove("index");
                edit.remove("top");
                edit.remove("limit");
                edit.remove("exits_scroll");
                edit.commit();
            }

        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Press once again to exit!", Snackbar.LENGTH_LONG)
                    .setAction("Press", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
            back_pressed = System.currentTimeMillis();
        }
    }

    private static long back_pressed;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_category: {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.addnewcategory);
                dialog.setCanceledOnTouchOutside(true);
                etaddnewcategory = (EditText) dialog.findViewById(R.id.addnewcategory);
                Button save = (Button) dialog.findViewById(R.id.save);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
                        String categoryname = etaddnewcategory.getText().toString();
                        if ((categoryname.length() > 0) && (!categoryname.isEmpty())) {
                            basketga.getInstance().trackEvent("AddNewCategory", "Category Add", "Category Added from DashBoard");

                            String cId = CommonFunction.randomAlphaNumeric(8);
                            boolean isComplete = OfflineSave.CategorySave(categoryname, cId, DashBoard.this);
                            dialog.dismiss();
                            etaddnewcategory.setText("");
                            if (isComplete) {
                                if (cf.isOnline()) {
                                    Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                                    startService(request_offline);
                                }
                            }
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etaddnewcategory, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
                    }
                });

                dialog.show();
            }
            break;
            case R.id.smh: {

                SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_TUTORIAL", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("nevershow", true);
                editor.commit();

                Intent tut = new Intent(this, TutorialActivity.class);
                tut.putExtra("from", 1);
                startActivity(tut);
                finish();
            }
            break;
            case R.id.search: {
                Intent search = new Intent(context, Search.class);
                startActivity(search);
            }
            break;
        }
    }

    public boolean ReadOfflineData() {

        boolean isCompleted = false;
        File ExternalFile, InternalFile;
        try {
            boolean ext = false;
            if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                ext = true;
            } else {
                ext = false;
            }

            if (ext) {
                ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String Exitscontent = new String(data, "UTF-8");
                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);

                    if (objs.size() > 0) {
                        isCompleted = true;
                    }

                }
            } else {

                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", MODE_PRIVATE);

                InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String Exitscontent = new String(data, "UTF-8");
                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);

                    if (objs.size() > 0) {
                        isCompleted = true;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("BasketappDashBoard", "Error in 86 : " + e.toString());
        }

        return isCompleted;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void DisplayBookmark(BookmarkAdapter ba) {
        /*TutorialView*/
        if (bookmark_listview.getHeaderViewsCount() == 0) {
            SharedPreferences edit_pref = context.getSharedPreferences("EDIT_TUTORIAL", Context.MODE_PRIVATE);
            SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_TUTORIAL", Context.MODE_PRIVATE);
            int count = edit_pref.getInt("shareadd", 0);
            boolean canEdit = edit_pref.getBoolean("canedit", false);
            /*For Normal Tutorial View*/
            if (count == 0) {

                boolean showm = preferences.getBoolean("nevershow", false);
                if (!showm) {
                    header = getLayoutInflater().inflate(R.layout.listview_tutorial_header, null);
                    bookmark_listview.addHeaderView(header);
                    Button showMe = (Button) header.findViewById(R.id.showMe);
                    Button notnow = (Button) header.findViewById(R.id.notNow);
                    showMe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent tut = new Intent(DashBoard.this, TutorialActivity.class);
                            tut.putExtra("from", 1);
                            startActivity(tut);
                            finish();

                            SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_TUTORIAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("nevershow", true);
                            editor.commit();

                            bookmark_listview.removeHeaderView(header);

                        }
                    });

                    notnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_TUTORIAL", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("nevershow", true);
                            editor.commit();
                            bookmark_listview.removeHeaderView(header);
                        }
                    });
                }
            }/*For Editing Tutorial View*/
            else if (count > 0) {
                if (!canEdit) {
                    boolean dontShow = edit_pref.getBoolean("dontShow", false);
                    if (!dontShow) {
                        header = getLayoutInflater().inflate(R.layout.listview_edit_tutorial_header, null);
                        bookmark_listview.addHeaderView(header);
                        Button showMe = (Button) header.findViewById(R.id.showMe);
                        Button notnow = (Button) header.findViewById(R.id.notNow);
                        showMe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences preferences = context.getSharedPreferences("EDIT_TUTORIAL", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("canedit", true);
                                edit.commit();
                                Intent edit_tu = new Intent(DashBoard.this, EditTutorial.class);
                                edit_tu.putExtra("from", 1);
                                startActivity(edit_tu);
                                finish();
                                bookmark_listview.removeHeaderView(header);
                            }
                        });

                        notnow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences preferences = context.getSharedPreferences("EDIT_TUTORIAL", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("dontShow", true);
                                edit.commit();

                                bookmark_listview.removeHeaderView(header);
                            }
                        });
                    }
                }
            }

        }
        bookmark_listview.setAdapter(ba);
        if ((index != 0) && (top != 0)) {
            bookmark_listview.setSelectionFromTop(index, top);
        }

        ba.setMode(Attributes.Mode.Single);
        bookmark_listview.setOnScrollListener(scrollListener);
        bookmark_listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        bookmark_listview.setMultiChoiceModeListener(multiChoiceModeListener);

        bookmark_listview.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {

            @Override
            public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmId.getText().toString();
                _DashBoardbm = BookmarkAdapter._bookmarkData.get(bookmarkId);
                String NodeD = _DashBoardbm.get("bNote");
                if (!NodeD.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);

                    builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent BookmarkEditIntent = new Intent(DashBoard.this, BookmarkEdit.class);
                            BookmarkEditIntent.putExtra("from", 1);
                            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                            startActivity(BookmarkEditIntent);
                        }
                    });
                    builder.show();

                } else {
                    Intent BookmarkEditIntent = new Intent(DashBoard.this, BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 1);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    startActivity(BookmarkEditIntent);
                }
            }

            @Override
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView bmId = (TextView) view.findViewById(R.id.bmid);
                    TextView bmType = (TextView) view.findViewById(R.id.bmtype);
                    final String bookmarkId = bmId.getText().toString();
                    if (bmType.getText().toString().equalsIgnoreCase("Article")) {
                        try {
                            Intent bookmarkContent = new Intent(context, ReadArticle.class);
                            bookmarkContent.putExtra("Click", "DashBoard");
                            bookmarkContent.putExtra("BookmarkId", bookmarkId);
                            startActivity(bookmarkContent);
                            finish();
                        } catch (Exception e) {
                            Log.e("Basketapp", "Error in 1051 : " + e.toString());
                        }
                    } else {

                        _DashBoardbm = BookmarkAdapter._bookmarkData.get(bookmarkId);
                        String bmUrl = _DashBoardbm.get("bUrl");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    Log.e("Basketapp", "Error in 442 :" + e.getLocalizedMessage());
                }
            }
        });

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int threshold = 5;
            try {
                int count = bookmark_listview.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {

                    SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    int index = bookmark_listview.getFirstVisiblePosition();
                    View v = bookmark_listview.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    editor.putBoolean("exits_scroll", true);
                    editor.putInt("index", index);
                    editor.putInt("top", top);
                    editor.putInt("limit", limit);
                    editor.commit();

                    if (Total_bookmarks > bookmark_listview.getAdapter().getCount()) {
                        if (bookmark_listview.getLastVisiblePosition() >= count - threshold) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new LoadMore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new LoadMore().execute();
                            }
                        }
                    } else if (Total_bookmarks == bookmark_listview.getAdapter().getCount()) {
                        start = 0;
                        limit = 100;
                    }
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 455 :" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    };
    private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {

            final int checkedCount = bookmark_listview.getCheckedItemCount();

            actionMode.setTitle(checkedCount + " Selected");
            int z;
            if (bookmark_listview.getHeaderViewsCount() > 0) {
                z = position - bookmark_listview.getHeaderViewsCount();
            } else {
                z = position;
            }
            bookmark_adapter.toggleSelection(z);

        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            Log.v("Bookmark", "View Count : " + String.valueOf(bookmark_listview.getHeaderViewsCount()));
            getSupportActionBar().hide();
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.bookmarks_contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
            // Respond to clicks on the actions in the CAB
            switch (menuItem.getItemId()) {
                case R.id.item_delete:
                    try {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.multideleteconfirmation);
                        dialog.setCanceledOnTouchOutside(true);

                        Button ok = (Button) dialog.findViewById(R.id.ok);
                        Button cancel = (Button) dialog.findViewById(R.id.cancel);

                        ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                ArrayList<String> listbmID = new ArrayList<String>();

                                SparseBooleanArray selected = bookmark_adapter.getSelectedIds();
                                Log.v("Bookmark", "Selected items Count : " + String.valueOf(selected.size()));

                                for (int i = 0; i < (selected.size()); i++) {
                                    if (selected.valueAt(i)) {
                                        BookmarkModel selecteditem = bookmark_adapter.getItem(selected.keyAt(i));
                                        bmpositionlist.add(Integer.valueOf(selected.keyAt(i)));
                                        listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }

                                mode.finish();
                                getSupportActionBar().show();
                                deletebm(listbmID);
                                dialog.dismiss();

                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                mode.finish();
                                getSupportActionBar().show();
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                mode.finish();
                                getSupportActionBar().show();
                            }
                        });


                        dialog.show();

                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 679 : " + e.getMessage());
                    }

                    break;
                case R.id.item_edit: {

                    try {

                        ArrayList<Integer> listbmID = new ArrayList<Integer>();

                        SparseBooleanArray selected = bookmark_adapter.getSelectedIds();
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                BookmarkModel selecteditem = bookmark_adapter.getItem(selected.keyAt(i));
                                listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                            }
                        }

                        Intent cat = new Intent(context, SetCategoryBasedOnBm.class);
                        cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                        startActivity(cat);
                        getSupportActionBar().show();
                        mode.finish();


                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 632 : " + e.getMessage());
                    }


                }
                break;
                case R.id.item_download: {

                    try {

                        ArrayList<Integer> listbmID = new ArrayList<Integer>();

                        SparseBooleanArray selected = bookmark_adapter.getSelectedIds();
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                BookmarkModel selecteditem = bookmark_adapter.getItem(selected.keyAt(i));
                                if (selecteditem.getUrl_type().equalsIgnoreCase("Article")) {
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }
                        }

                        RequestArticleOfflineDownload(listbmID);
                        getSupportActionBar().show();
                        mode.finish();
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 1350 : " + e.toString());
                    }
                }
                break;

                default:
                    break;
            }
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            getSupportActionBar().show();
            bookmark_adapter.removeSelection();
        }
    };

    public void DisplayCategory(CategoryAdapter ca) {
        category_listview.setAdapter(ca);

        category_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                TextView catID = (TextView) view.findViewById(R.id.catid);
                TextView catename = (TextView) view.findViewById(R.id.catname);

                category.toggle();

                Intent bookmarkbasedonCatgeory = new Intent(context, BookmarkBasedCatgeory.class);
                bookmarkbasedonCatgeory.putExtra("CategoryName", catename.getText().toString().trim());
                bookmarkbasedonCatgeory.putExtra("CategoryId", catID.getText().toString());
                startActivity(bookmarkbasedonCatgeory);
                finish();
            }
        });
    }

    /**
     * Working with Bookmark API
     */
    private class BookmarkDownload extends AsyncTask<RequestPackage, Void, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            if (bookmarkdownload.size() == 0) {
                bookmarkdownload.add(this);
            }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.loi_pw));
            mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mProgressDialog.getWindow().setGravity(Gravity.CENTER);
            mProgressDialog.getWindow().getAttributes().verticalMargin = 0F;
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {

            return HttpManager.Connection(arg0[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            bookmarkdownload.remove(this);
            Log.v("Basketapp", "Bookmark Content : " + result);
            if (result == null) {
                mProgressDialog.dismiss();
                Toast.makeText(context, getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // start periodic sync for the account
                        long SECONDS_PER_MINUTE = 60L;
                        long SYNC_INTERVAL = 5L * SECONDS_PER_MINUTE;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        Account account = new Account(defineList.userEmail, getString(R.string.auth_type));
                        ContentResolver.setIsSyncable(account, getString(R.string.content_authority), 1);
                        ContentResolver.setSyncAutomatically(account, getString(R.string.content_authority), true);
                        ContentResolver.addPeriodicSync(account, getString(R.string.content_authority), Bundle.EMPTY, SYNC_INTERVAL);

                    }
                }, 5000);
            } else {

                int responce = cf.result_checking(result);
                if (responce == 1) {
                    if (noBookmark.getVisibility() == View.VISIBLE) {
                        noBookmark.setVisibility(View.GONE);
                        bookmark_list.setVisibility(View.VISIBLE);
                    }

                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                bookmark_model = BookmarkPerser.bm_perser(result, start, limit);
                                bookmark_adapter = new BookmarkAdapter(DashBoard.this, R.layout.itemdashboard, bookmark_model);
                                DisplayBookmark(bookmark_adapter);
                                cf.save_bookmark(result);
                                request_articleList(defineList.ArticleList);
                                mProgressDialog.dismiss();
                            }
                        });


                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.v("Basketapp", "Create Sync");
                                long SECONDS_PER_MINUTE = 60L;
                                long SYNC_INTERVAL = 5L * SECONDS_PER_MINUTE;
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                                Account account = new Account(defineList.userEmail, getString(R.string.auth_type));
                                ContentResolver.setIsSyncable(account, getString(R.string.content_authority), 1);
                                ContentResolver.setSyncAutomatically(account, getString(R.string.content_authority), true);
                                ContentResolver.addPeriodicSync(account, getString(R.string.content_authority), Bundle.EMPTY, SYNC_INTERVAL);

                            }
                        }, 5000);
                    } catch (Exception e) {

                        Log.e("Basketapp", "Error in 442 : " + e.getLocalizedMessage());
                    }
                } else if (responce == 0) {
                    mProgressDialog.dismiss();
                    if (bookmark_list.getVisibility() == View.VISIBLE) {
                        bookmark_list.setVisibility(View.GONE);
                        noBookmark.setVisibility(View.VISIBLE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            // start periodic sync for the account
                            long SECONDS_PER_MINUTE = 60L;
                            long SYNC_INTERVAL = 5L * SECONDS_PER_MINUTE;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            Account account = new Account(defineList.userEmail, getString(R.string.auth_type));
                            ContentResolver.setIsSyncable(account, getString(R.string.content_authority), 1);
                            ContentResolver.setSyncAutomatically(account, getString(R.string.content_authority), true);
                            ContentResolver.addPeriodicSync(account, getString(R.string.content_authority), Bundle.EMPTY, SYNC_INTERVAL);

                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Working with Category API
     */
    private class CategoryDownload extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            if (categorydownload.size() == 0) {
            }
            categorydownload.add(this);
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {

            String content = HttpManager.Connection(arg0[0]);
            Log.v("Basketapp", "Category Content : " + content);
            return content;

        }

        @Override
        protected void onPostExecute(String result) {
            categorydownload.remove(this);
            if (result == null) {
                Toast.makeText(context, getString(R.string.notconnected), Toast.LENGTH_LONG).show();
            } else {
                int responce = cf.result_checking(result);
                if (responce == 1) {

                    try {
                        category_model = CategoryPerser.ct_perser(result);
                        category_adapter = new CategoryAdapter(context, category_model);
                        DisplayCategory(category_adapter);
                        cf.save_category(result);
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 585 : " + e.getLocalizedMessage());
                    }

                } else if (responce == 0) {
                    Log.e("Basketapp", "Responce 0");
                    try {

                        if (category_list.getVisibility() == View.VISIBLE) {
                            category_list.setVisibility(View.GONE);
                            noCategory.setVisibility(View.VISIBLE);
                        }

                        boolean ext = false;
                        if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                            ext = true;
                        } else {
                            ext = false;
                        }
                        if (ext) {
                            File CategoryDetails;
                            CategoryDetails = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                            if (CategoryDetails.exists()) {
                                CategoryDetails.delete();
                            }
                        } else {
                            File Directory;
                            ContextWrapper contextWrapper = new ContextWrapper(context);
                            Directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                            File CategoryFile = new File(Directory, "CategoryList.json");
                            if (CategoryFile.exists()) {
                                CategoryFile.delete();
                            }
                        }

                        if (category_adapter.getCount() > 0) {
                            category_adapter.clear();
                            category_listview.setAdapter(null);
                        }


                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 1456 :" + e.getMessage());
                    }

                }
            }
        }
    }

    private class GetArticleLoad extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBarListener.onStart();
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {
            return HttpManager.Connection(arg0[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("Basketapp", "GetArticleLoad Content : " + s);

            if (s == null) {
                Toast.makeText(context, getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
                progressBarListener.onStop();
            } else {
                try {
                    int value = cf.result_checking(s);
                    if (value == 1) {
                        cf.UpdateArticleList(s);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ArticleProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s);
                        } else {
                            new ArticleProcess().execute(s);
                        }
                        progressBarListener.onStop();
                    }
                } catch (Exception e) {
                    Log.e(getClass().getCanonicalName(), "Error in 1433 : " + e.getMessage());
                }
            }

        }
    }

    /**
     * Collects the articles of the local article list that are not downloaded yet
     */
    private class ArticleListLoad extends AsyncTask<Void, Void, Void> {
        ArrayList<String> ArticleName = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            progressBarListener.onStart();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                    ExternalFile = new File(DashBoard.this.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();

                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            String ArticleContent = cf.base64decode(str);
                            defineList.AllArticleList = ArticleContent.toString();
                            JSONObject jsonObj = new JSONObject(defineList.AllArticleList);
                            JSONArray articles = jsonObj.getJSONArray("Articles");
                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject bms = articles.getJSONObject(i);
                                String temp = bms.getString("article_name");
                                ExternalFile = new File(getApplicationContext().getExternalFilesDir(defineList.filepath + defineList.ArticleLocation + "/"), temp);
                                if (!ExternalFile.exists()) {
                                    ArticleName.add(temp);
                                }
                            }
                        }
                    }
                } else {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "ArticleList.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();

                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            defineList.AllArticleList = cf.base64decode(str).toString();
                            JSONObject jsonObj = new JSONObject(defineList.AllArticleList);
                            JSONArray articles = jsonObj.getJSONArray("Articles");
                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject bms = articles.getJSONObject(i);
                                String temp = bms.getString("article_name");
                                ContextWrapper contextWrapper1 = new ContextWrapper(getApplicationContext());
                                File directory1 = contextWrapper1.getDir(defineList.filepath + defineList.ArticleLocation + "/", Context.MODE_PRIVATE);
                                InternalFile = new File(directory1, temp);
                                if (!InternalFile.exists()) {
                                    ArticleName.add(temp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in :" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (ArticleName.size() > 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int checked_dnvwifi = prefs.getInt("dvwifi", 0);
                if ((cf.isOnline()) && (checked_dnvwifi != 2)) {
                    if (checked_dnvwifi == 1) {
                        int wifichk = cf.networkState();
                        if (wifichk == 1) {
                            Intent i = new Intent(context, DownloadService.class);
                            i.putStringArrayListExtra("ArticleName", ArticleName);
                            startService(i);
                        }
                    } else {
                        Intent i = new Intent(context, DownloadService.class);
                        i.putStringArrayListExtra("ArticleName", ArticleName);
                        startService(i);
                    }
                }
            }
            progressBarListener.onStop();
        }
    }

    private class ArticleDownload extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBarListener.onStart();
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {

            return HttpManager.Connection(arg0[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            Log.v("Basketapp", "Content " + result);

            if (result == null) {
                Toast.makeText(context, getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
                progressBarListener.onStop();
            } else {
                try {
                    int value = cf.result_checking(result);
                    if (value == 1) {
                        cf.SaveArticleList(result);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ArticleProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
                        } else {
                            new ArticleProcess().execute(result);
                        }
                        progressBarListener.onStop();
                    }
                } catch (Exception e) {
                    Log.e(getClass().getCanonicalName(), "Error in 1433 : " + e.getMessage());
                }
            }
        }
    }

    private class ArticleProcess extends AsyncTask<String, Void, Void> {
        ArrayList<String> ArticleName = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            progressBarListener.onStart();
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                JSONObject responce = new JSONObject(params[0]);
                JSONArray Articles = responce.getJSONArray("Articles");
                for (int i = 0; i < Articles.length(); i++) {

                    JSONObject ams = Articles.getJSONObject(i);
                    ArticleName.add(ams.getString("article_name"));
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 982 :" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int checked_dnvwifi = prefs.getInt("dvwifi", 0);
            if ((cf.isOnline()) && (checked_dnvwifi != 2)) {
                if (checked_dnvwifi == 1) {
                    int wifichk = cf.networkState();
                    if (wifichk == 1) {
                        Intent i = new Intent(context, DownloadService.class);
                        i.putStringArrayListExtra("ArticleName", ArticleName);
                        startService(i);
                    }
                } else {
                    Intent i = new Intent(context, DownloadService.class);
                    i.putStringArrayListExtra("ArticleName", ArticleName);
                    startService(i);
                }
            }
            progressBarListener.onStop();
        }
    }

    /**
     * Loads bookmarks from the local file
     */
    private class LocalLoadBookmark extends AsyncTask<Void, Void, Void> {
        boolean is_Exits;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressBarListener.onStart();
            start = 0;
            is_Exits = true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                try {

                    boolean ext = false;
                    if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                        ext = true;
                    } else {
                        ext = false;
                    }
                    if (ext) {

                        ExternalFile = new File(DashBoard.this.getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                        if (ExternalFile.exists()) {

                            String bookmark_content = cf.ExtractBookmarkJson();

                            if ((bookmark_content != null) && (!bookmark_content.isEmpty())) {
                                bookmark_model = BookmarkPerser.bm_perser(bookmark_content, start, limit);
                                bookmark_adapter = new BookmarkAdapter(DashBoard.this, R.layout.itemdashboard, bookmark_model);
                                is_Exits = true;
                            } else {
                                is_Exits = false;
                            }
                        } else {
                            is_Exits = false;
                        }

                    } else {
                        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                        File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                        InternalFile = new File(directory, "Bookmarks.json");
                        if (InternalFile.exists()) {
                            String bookmark_content = cf.ExtractBookmarkJson();

                            if ((bookmark_content != null) && (!bookmark_content.isEmpty())) {
                                bookmark_model = BookmarkPerser.bm_perser(bookmark_content, start, limit);
                                bookmark_adapter = new BookmarkAdapter(DashBoard.this, R.layout.itemdashboard, bookmark_model);
                                is_Exits = true;
                            } else {
                                is_Exits = false;
                            }
                        } else {
                            is_Exits = false;
                        }
                    }

                } catch (Exception e) {
                    Log.e("Basketapp", "DashBoard error in 2055 : " + e.toString());
                }


            } catch (Exception e) {
                Log.e("Basketapp", "Error in 611 : " + e.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!is_Exits) {
                if (bookmark_list.getVisibility() == View.VISIBLE) {
                    bookmark_list.setVisibility(View.GONE);
                    noBookmark.setVisibility(View.VISIBLE);
                }
            } else {
                if (bookmark_adapter.getCount() > 0) {
                    Log.i("Basketapp", "Enter 2");
                    noBookmark.setVisibility(View.GONE);
                    bookmark_list.setVisibility(View.VISIBLE);
                    DisplayBookmark(bookmark_adapter);
                    runArticleDownload();
                } else {
                    Log.i("Basketapp", "Enter 3");
                    if (bookmark_list.getVisibility() == View.VISIBLE) {
                        bookmark_list.setVisibility(View.GONE);
                        noBookmark.setVisibility(View.VISIBLE);
                    }
                }
            }

            progressBarListener.onStop();
        }
    }

    /*
    *	Removes the deleted bookmarks from the list and the local file
    **/
    private class DeleteLocalBookmarkJson extends AsyncTask<Void, Void, Void> {

        List<JSONObject> exitsobjs = null;
        List<String> bmids = null;

        @Override
        protected void onPreExecute() {

            try {
                bmids = new ArrayList<String>();
                String Exitscontent = cf.ExtractBookmarkJson();
                JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Bookmarks");
                exitsobjs = cf.asList(temp);

                Log.v("Basketapp", "Objects Size1 : " + exitsobjs.size());
                progressBarListener.onStart();
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 1325 : " + e.getMessage());
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                Collections.sort(bmpositionlist, Collections.reverseOrder());
                for (int i = 0; i < bmpositionlist.size(); i++) {
                    int posId = bmpositionlist.get(i);
                    final BookmarkModel seleted = bookmark_adapter.getObject(posId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            bookmark_adapter.remove(seleted);
                            Log.v("Basketapp", "Ids : " + seleted.getBookmarkId());
                            bmids.add(String.valueOf(seleted.getBookmarkId()));
                            bookmark_model.remove(seleted);
                        }
                    });

                }

                bmpositionlist.removeAll(bmpositionlist);


            } catch (Exception e) {
                Log.e("Basketapp", "Error in 1335 : " + e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                if (bookmark_model.size() == 0) {
                    try {
                        if (bookmark_list.getVisibility() == View.VISIBLE) {
                            bookmark_list.setVisibility(View.GONE);
                            noBookmark.setVisibility(View.VISIBLE);
                        }
                        bookmark_listview.setAdapter(null);
                    } catch (Exception e) {
                        Log.i("Basketapp", "Error in 679 :" + e.getLocalizedMessage());
                    }
                } else {
                    if (bookmark_list.getVisibility() == View.VISIBLE) {
                        bookmark_list.setVisibility(View.VISIBLE);
                        noBookmark.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 1386 : " + e.getMessage());
            }

            try {
                Log.v("Basketapp", "bookmark json delete count " + exitsobjs.size());
                for (int k = 0; k < bmids.size(); k++) {
                    for (int j = 0; j < exitsobjs.size(); j++) {
                        JSONObject bms = exitsobjs.get(j);
                        String id = bmids.get(k);
                        if (bms.getString("id").equalsIgnoreCase(String.valueOf(id))) {
                            exitsobjs.remove(j);
                        }
                    }
                    if (k + 1 == exitsobjs.size()) {
                        Log.v("Basketapp", "bookmark json" + exitsobjs.toString());
                    }
                }
                bmids.removeAll(bmids);
                Log.v("Basketapp", "Objects Size2 : " + exitsobjs.size());
                JSONArray createja = new JSONArray();
                for (JSONObject obj : exitsobjs) {

                    createja.put(obj);
                }
                Log.v("Basketapp", "Json Array Length : " + createja.length());
                cf.DeleteBM(createja);
                progressBarListener.onStop();
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 1028 : " + e.getMessage());
            }

        }
    }

    /**
     * load category list from local file
     */
    private class LocalLoadCategory extends AsyncTask<Void, Void, Void> {
        boolean is_Exits;
        ArrayList<CategoryModel> clist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            is_Exits = true;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                boolean ext = false;
                if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                    ext = true;
                } else {
                    ext = false;
                }
                if (ext) {
                    ExternalFile = new File(DashBoard.this.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();

                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {

                            String category_c = cf.base64decode(str.toString());
                            category_model = CategoryPerser.ct_perser(category_c);
                            category_adapter = new CategoryAdapter(context, category_model);
                            category_adapter.sort(new Comparator<CategoryModel>() {
                                @Override
                                public int compare(CategoryModel lhs, CategoryModel rhs) {
                                    return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                                }
                            });
                        }

                    } else {
                        /*no File*/
                        is_Exits = false;
                    }
                } else {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                    InternalFile = new File(directory, "CategoryList.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();

                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {

                            String category_c = cf.base64decode(str);
                            category_model = CategoryPerser.ct_perser(category_c);
                            category_adapter = new CategoryAdapter(context, category_model);
                            category_adapter.sort(new Comparator<CategoryModel>() {
                                @Override
                                public int compare(CategoryModel lhs, CategoryModel rhs) {
                                    return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                                }
                            });
                        }
                    } else {
                        /*no File*/
                        is_Exits = false;
                    }
                }

            } catch (Exception e) {
                Log.e("Basketapp", "Error in 682 : " + e.getLocalizedMessage());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!is_Exits) {
                if (category_list.getVisibility() == View.VISIBLE) {
                    category_list.setVisibility(View.GONE);
                    noCategory.setVisibility(View.VISIBLE);
                }
            } else {
                if (category_adapter.getCount() > 0) {
                    if (noCategory.getVisibility() == View.VISIBLE) {
                        category_list.setVisibility(View.VISIBLE);
                        noCategory.setVisibility(View.GONE);
                    }
                    Log.v("Basketapp", "LocalLoad Catgeory");
                    DisplayCategory(category_adapter);
                } else {
                    if (category_list.getVisibility() == View.VISIBLE) {
                        category_list.setVisibility(View.GONE);
                        noCategory.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /*
    *	Loading More Bookmark List from local file
    */
    private class LoadMore extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            progressBarListener.onStart();
            Log.v("Basketapp", "Bm Model Size1 : " + bookmark_model.size());
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                boolean ext = false;
                if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                    ext = true;
                } else {
                    ext = false;
                }
                if (ext) {
                    try {

                        ExternalFile = new File(DashBoard.this.getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                        if (ExternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(ExternalFile);
                            byte[] data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();

                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {

                                cf.readUserDetails();

                                String bookmark_content = cf.base64decode(str);
                                if (bookmark_content != null) {
                                    start = limit;
                                    limit = limit + 50;
                                    bookmark_model = BookmarkPerser.bm_perser(bookmark_content, start, limit);
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 917 : " + e.getMessage());
                    }
                } else {
                    try {

                        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                        File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                        InternalFile = new File(directory, "Bookmarks.json");
                        if (InternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();

                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {

                                cf.readUserDetails();

                                String bookmark_content = cf.base64decode(str);
                                if (bookmark_content != null) {
                                    start = limit;
                                    limit = limit + 50;
                                    bookmark_model = BookmarkPerser.bm_perser(bookmark_content, start, limit);
                                }
                            }

                        }
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 887 :" + e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 765 : " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.v("Basketapp", "Bm Model Size2 : " + bookmark_model.size());
            bookmark_adapter.addAll(bookmark_model);
            progressBarListener.onStop();
        }
    }

    /**
     * Broadcast Receiver
     */
    public class UpdateBookmarkList extends BroadcastReceiver {
        public static final String ACTION_RESP = "net.dorlevex.basketapp.UpdateBookmarkList.UP";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("Basketapp", "Update Bookmark List Hit");
        }

    }

    public class UpdateCategory extends BroadcastReceiver {
        public static final String CATEGORY_ACTION_RESP = "net.dorlevex.basketapp.DashBoard.update.category";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                int purp = intent.getIntExtra("success", 0);

                if (purp == 0) {
                    boolean ext = false;
                    if ((cf.isExternalStorageAvailable()) && (!cf.isExternalStorageReadOnly())) {
                        ext = true;
                    } else {
                        ext = false;
                    }
                    if (ext) {
                        File CategoryDetails;
                        CategoryDetails = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                        if (CategoryDetails.exists()) {
                            CategoryDetails.delete();
                        }
                    } else {
                        File Directory;
                        ContextWrapper contextWrapper = new ContextWrapper(context);
                        Directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                        File CategoryFile = new File(Directory, "CategoryList.json");
                        if (CategoryFile.exists()) {
                            CategoryFile.delete();
                        }
                    }
                } else if (purp == 1) {
                    String Content = intent.getStringExtra("content");
                    Log.e("Basketapp", "Cate : " + Content);
                    if (noCategory.getVisibility() == View.GONE) {

                        JSONObject obj = new JSONObject(Content).getJSONObject("categorys");
                        CategoryModel cm = new CategoryModel();
                        cm.setCategoryId(obj.getString("category_id"));
                        cm.setCategoryName(obj.getString("category_name"));
                        category_adapter.add(cm);
                    } else {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });

                    }
                    if (noCategory.getVisibility() == View.VISIBLE) {
                        noCategory.setVisibility(View.GONE);
                        category_list.setVisibility(View.VISIBLE);
                    }
                    pd.dismiss();
                } else if (purp == 2) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                } else if (purp == 9) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 928 : " + e.toString());
            }
        }

    }

    public class AppUpdateReceiver extends BroadcastReceiver {
        public static final String APPUPDATE_RESP = "net.dorlevex.basketapp.DashBoard.UPDATE.APP";

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra("JsonContent");

            try {
                String get_ver;
                JSONObject jobjs = new JSONObject(s);
                JSONObject objs = jobjs.getJSONObject("responce");
                get_ver = objs.getString("updateVersion");
                String curr_ver = cf.getcurrentversion();

                Log.v("Basketapp", "Current Version : " + curr_ver);
                Log.v("Basketapp", "get Version : " + get_ver);
                if (cf.isNewerVersion(get_ver, curr_ver)) {
                    SharedPreferences sharedpreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("upav", 1);
                    editor.commit();
                    ShowDialog.AppUpdate(DashBoard.this, "Update Available", 1);
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 361 : " + e.getMessage());
            }

        }

    }

    public class GlobalMessage extends BroadcastReceiver {
        public static final String GLOBAL_MSG_RESP = "net.dorlevex.basketapp.DashBoard.global.responce";

        @Override
        public void onReceive(Context context, Intent intent) {
            int purpose = intent.getIntExtra("purp", 0);
            String s = intent.getStringExtra("JsonContent");
            switch (purpose) {
                case 1: {
                    try {
                        JSONObject jobjs = new JSONObject(s);
                        JSONObject objs = jobjs.getJSONObject("MSG_INFO");
                        int msgId = objs.getInt("msg_id");
                        String msgTitle = objs.getString("msg_title");
                        String msgBody = objs.getString("msg_body");
                        Long msg_date = objs.getLong("msg_added_date");
                        int msg_type = objs.getInt("msgType");

                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("basket_prompt", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("msgId", msgId);
                        editor.putLong("msgaddedtime", msg_date);
                        editor.putString("title", msgTitle);
                        editor.putString("body", msgBody);
                        editor.putInt("msg_type", msg_type);
                        editor.commit();

                        ShowDialog.AppMessage(DashBoard.this, msg_type, msgTitle, msgBody);

                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 1729 : " + e.getMessage());
                    }

                }
                break;
                case 2: {

                    try {
                        JSONObject jobjs = new JSONObject(s);
                        JSONObject objs = jobjs.getJSONObject("MSG_INFO");
                        int msgId = objs.getInt("msg_id");
                        String msgTitle = objs.getString("msg_title");
                        String msgBody = objs.getString("msg_body");
                        Long msg_date = objs.getLong("msg_added_date");
                        int msg_type = objs.getInt("msgType");

                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("basket_prompt", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("msgId", msgId);
                        editor.putLong("msgaddedtime", msg_date);
                        editor.putString("title", msgTitle);
                        editor.putString("body", msgBody);
                        editor.putInt("msg_type", msg_type);
                        editor.commit();


                        ShowDialog.AppMessage(DashBoard.this, msg_type, msgTitle, msgBody);
                    } catch (Exception e) {

                        Log.e("Basketapp", "Error in 1752 : " + e.getMessage());

                    }
                }
                break;
                case 3: {
                    try {
                        JSONObject jobjs = new JSONObject(s);
                        JSONObject objs = jobjs.getJSONObject("MSG_INFO");
                        int msgId = objs.getInt("msg_id");
                        String msgTitle = objs.getString("msg_title");
                        String msgBody = objs.getString("msg_body");
                        Long msg_date = objs.getLong("msg_added_date");
                        int msg_type = objs.getInt("msgType");

                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("basket_prompt", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("msgId", msgId);
                        editor.putLong("msgaddedtime", msg_date);
                        editor.putString("title", msgTitle);
                        editor.putString("body", msgBody);
                        editor.putInt("msg_type", msg_type);
                        editor.commit();


                        ShowDialog.AppMessage(DashBoard.this, msg_type, msgTitle, msgBody);

                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 1878 : " + e.getMessage());
                    }
                }
                break;
                default: {

                }
            }
        }

    }

    public class ServiceResponce extends BroadcastReceiver {
        public static final String SERVICE_RESP = "net.dorlevex.basketapp.DashBoard.service.responce";

        @Override
        public void onReceive(Context context, Intent intent) {
            int purpose = intent.getIntExtra("purp", 0);

            switch (purpose) {
                case 1: {
                    popup.startAnimation(animShow);
                    popup.setVisibility(View.VISIBLE);
                    description.setText("User Id not Exits restart");
                }
                break;
                case 2: {
                    popup.startAnimation(animShow);
                    popup.setVisibility(View.VISIBLE);
                    description.setText("Please verify your account");
                }
                break;
                default: {

                }
            }

        }

    }

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            try {
                SharedPreferences preferences = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
                boolean exits = preferences.getBoolean("exits_scroll", false);
                if (exits) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("index");
                    editor.remove("top");
                    editor.remove("start");
                    editor.remove("limit");
                    editor.remove("exits_scroll");
                    editor.commit();
                    index = 0;
                    top = 0;
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 246 : " + e.toString());
            }


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int sync_time = prefs.getInt("sync_time", 0);
            DataSync(sync_time);

            boolean isRead = ReadOfflineData();

            if (isRead) {
                boolean isrunning = cf.isMyServiceRunning(OfflineSync.class);
                if (!isrunning) {
                    Intent request_offline = new Intent(context, OfflineSync.class);
                    context.startService(request_offline);

                }
            }

        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshViewListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshView.setRefreshing(false);

            runOnUiThread(new Runnable() {
                public void run() {
                    request_bookmark(defineList.bookmark_url);
                    request_category(defineList.categroy_list_url);
                }
            });
        }
    };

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

    static TransparentPanel popup;
    View                 header;

}
