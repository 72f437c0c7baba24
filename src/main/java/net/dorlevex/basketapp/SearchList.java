/*
 * Shows a filtered list of the user's locally stored bookmarks and lets the user open, edit,
 * recategorise, delete or queue them for offline download. onCreate reads the "type" extra.
 * showDetails runs on each onResume and on each "BookmarkRefresh" broadcast, and starts one
 * AsyncTask for that type. The task reads Bookmarks.json from external storage, or from the app's
 * private directory when external storage is not usable, decodes it with cf.base64decode, and
 * filters it with a type-specific parser into sbadp or searchColorBookmarkAdapter. The task's
 * onPostExecute calls DisplayList or DisplayColorList, which attach tap, double-tap,
 * scroll-restore and multi-select action-mode listeners to the shared list view. Deletion fills
 * positionlist, queues ids through OfflineSave, then DeleteLocalBookmarkJson removes the rows,
 * rewrites the stored JSON and broadcasts a refresh; FileExits, bookmark_model and both adapter
 * fields are shared state between these steps.
 */
package net.dorlevex.basketapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dorlevex.basketapp.adapter.SearchBookmarkAdapter;
import net.dorlevex.basketapp.adapter.SearchColorBookmarkAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.searchparser.BookmarkSearchParser;
import net.dorlevex.basketapp.searchparser.ColorSearch;
import net.dorlevex.basketapp.searchparser.SearchArticleParser;
import net.dorlevex.basketapp.searchparser.SearchDocumentParser;
import net.dorlevex.basketapp.searchparser.SearchEmbedParser;
import net.dorlevex.basketapp.searchparser.SearchVideoParser;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so anonymous listeners and dialogs can reach the activity, where a bare
     * `this` would mean the inner class.
     */
    final Context context = this;
    BasketListview lv;
    TextView noitemtext;

    TextView header;
    CoordinatorLayout coordinatorLayout;
    public static String ArticleLocation, ImageLocation;
    /**
     * Static, so it holds the value from the most recent onCreate; when the launching intent
     * carries a "url" extra it is opened with ACTION_VIEW before the list is built.
     */
    public static String url;
    public static  String UserId;

    String GetArticleContent;
    /**
     * Relative directory name that each search task passes (with an extra "/") to
     * getExternalFilesDir or getDir when locating Bookmarks.json; ReadArticleJson uses
     * defineList.alldata instead.
     */
    private String alldata = "data/";
    /**
     * Log tag, equal to this class's simple name.
     */
    public String Tags = getClass().getSimpleName();
    ActionBar actionbar;
    SmoothProgressBar mbasketProgress;
    Toolbar toolbar;
    /**
     * Result list of the most recent search task; the adapters are built on it and
     * DeleteLocalBookmarkJson removes deleted entries from it.
     */
    List<BookmarkModel> bookmark_model;
    /**
     * Adapter positions marked for deletion, added by the delete dialog's OK handler and consumed,
     * sorted and emptied by DeleteLocalBookmarkJson.
     */
    ArrayList<Integer> positionlist = new ArrayList<Integer>();
    /**
     * The "from" extra, 0 when absent; onBackPressed hands it back to Search as "pos". Being
     * static, it survives into later instances until overwritten.
     */
    public static int from;
    RelativeLayout dash_header;
    ImageView backPress;
    /**
     * Set only by SearchColor; DeleteLocalBookmarkJson falls back to it when sbadp is null.
     */
    SearchColorBookmarkAdapter searchColorBookmarkAdapter;
    public  String current_date, get_date, bookmark_content;
    RelativeLayout bookmarkDetail;
    File InternalFile, ExternalFile;
    CommonFunction cf;
    LinearLayout nobookmarkFOund;
    /**
     * Set by the five non-colour search tasks and bound by DisplayList.
     */
    SearchBookmarkAdapter sbadp;
    ProgressDialog pd;
    /**
     * Static flag shared by all search tasks: onCreate and showDetails set it to 1, a task sets it
     * to 0 when Bookmarks.json does not exist, and onPostExecute shows the empty view on 0.
     */
    static int FileExits;
    /**
     * The "type" extra; selects the branch in showDetails and is forwarded to ReadArticle so it
     * can return to the same list.
     */
    String type;
    /**
     * Set only in the "normalsearch" branch of showDetails, from the "searchValue" extra;
     * SearchBookmark filters with its trimmed value.
     */
    String searchText;

    /*Reloads the search results when bookmarks change*/
    private BroadcastReceiver BookmarkRefresh = new BroadcastReceiver() {
        // This receiver is registered in onResume without a handler, so onReceive arrives on the
        // main thread and runOnUiThread runs showDetails at once; the new search task then
        // replaces the adapter fields and the list when it finishes.
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDetails();
                }
            });
        }
    };

    /**
     * Reads the launch extras, builds the toolbar and views and applies the theme; the list itself
     * is first loaded in onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Slide-in animation; finish() applies the matching pair in reverse when leaving.
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        setContentView(R.layout.searchlist);

        // The launching intent must carry extras, and "type" should be set: showDetails switches
        // on it, and a switch on a null String throws NullPointerException.
        type = getIntent().getExtras().getString("type");
        url = getIntent().getExtras().getString("url");
        from = getIntent().getIntExtra("from", 0);
        // Only when a "url" extra is present: the link is handed to another app while this
        // activity still goes on to build its list.
        if(url!=null){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        // Must run before onResume, because it creates header, mbasketProgress and pb, which
        // showDetails and every search task use.
        InitActionBar();

        lv = (BasketListview) findViewById(R.id.srchlst);
        noitemtext= (TextView)findViewById(R.id.noitemtext);
        nobookmarkFOund = (LinearLayout) findViewById(R.id.nobm);
        nobookmarkFOund.setVisibility(View.GONE);
        dash_header = (RelativeLayout) findViewById(R.id.dash_header);
        // Reset because the field is static and may still hold 0 from an earlier instance whose
        // file was missing.
        FileExits = 1;
        // cf provides the storage checks, decoding and JSON helpers used by every task below, so
        // it has to exist before the first showDetails call.
        cf = new CommonFunction(getApplicationContext());

        cf.readUserDetails();

        // Status bar colouring needs Lollipop; the "x1" to "x5" branches of showDetails replace
        // this colour with their own darker shade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));
        }

        bookmarkDetail = (RelativeLayout) findViewById(R.id.bookmarkDetail);
        // Preference "darktheme" in "darkthemekey": 1 gives the dark background, 0 the gray one,
        // and any other value leaves the layout's own background.
        SharedPreferences darkthemesph = getSharedPreferences("darkthemekey", 0);
        int getdarkthemeconfig = darkthemesph.getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightdark));

        }
        else if(getdarkthemeconfig == 0){
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightgray));

        }

    }

    /**
     * Calling overridePendingTransition right after super.finish() makes the closing animation
     * mirror the one set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    /**
     * Unregistering here pairs with the registration in onResume, so refresh broadcasts are only
     * handled while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(BookmarkRefresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and loading in showDetails means the list is rebuilt each time the
        // activity returns to the foreground. It is also rebuilt whenever a "BookmarkRefresh"
        // broadcast arrives while the activity is in the foreground.
        registerReceiver(BookmarkRefresh, new IntentFilter("BookmarkRefresh"));
        // onResume already runs on the main thread, so this executes showDetails immediately
        // rather than deferring it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDetails();
            }
        });
    }

    /**
     * Replaces the toolbar's title with the inflated bookmark_header view and keeps references to
     * its back button, title text and progress bar; must run after setContentView, since it looks
     * up views in that layout.
     */
    public void InitActionBar() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.scordinateLayout);
        toolbar = (Toolbar) findViewById(R.id.scrh_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar();
        // The inflater comes from the action bar's themed context so the header picks up the
        // toolbar's theme rather than the activity's.
        LayoutInflater inflator = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.bookmark_header, null);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setCustomView(v);
        // After setCustomView the header's parent is the Toolbar; zeroing its content insets lets
        // the header span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backPress = (ImageView) v.findViewById(R.id.back);
        header = (TextView) v.findViewById(R.id.menuTitle);
        ImageButton settings = (ImageButton) v.findViewById(R.id.category_settings);
        mbasketProgress = (SmoothProgressBar) v.findViewById(R.id.basket_progress);
        // Hidden until a task calls pb.onStart.
        mbasketProgress.setVisibility(View.INVISIBLE);
        settings.setVisibility(View.GONE);
        backPress.setOnClickListener(this);
        // Every search task and DeleteLocalBookmarkJson call pb.onStart/onStop, so none of them
        // may start before this assignment.
        pb = new ProgressBarListener();
    }


    /**
     * Resets the missing-file flag, hides the empty view, sets the header and empty-list text for
     * the current type and starts the matching search task; it runs again on each resume and
     * refresh broadcast, so each call rebuilds the list from the stored file.
     */
    protected void showDetails() {
        FileExits = 1;
        nobookmarkFOund.setVisibility(View.GONE);
        // Each branch pairs one type with one task: "article", "video", "normalsearch", "embed"
        // and "doc" use tasks that fill sbadp, while "x1" to "x6" run SearchColor, which fills
        // searchColorBookmarkAdapter; any other value leaves through onBackPressed.
        switch (type){
            case "article":
                header.setText(getString(R.string.type1));
                noitemtext.setText(getResources().getString(R.string.articlenoitem));
                new SearchArticle().execute();
                break;
            case "video":
                noitemtext.setText(getResources().getString(R.string.vidnoitem));
                header.setText(getString(R.string.type2));
                new SearchVideo().execute();
                break;
            case "normalsearch":
                // Read on every call, so a refresh reuses the same query from the launching
                // intent.
                searchText = getIntent().getExtras().getString("searchValue");
                    header.setText(searchText);
                    new SearchBookmark().execute();

                break;
            case "embed":
                header.setText(getString(R.string.type3));
                new SearchEmbed().execute();
                noitemtext.setText(getResources().getString(R.string.embednoitem));
                break;
            case "doc":
                header.setText(getString(R.string.type4));
                new SearchDocument().execute();
                noitemtext.setText(getResources().getString(R.string.documentnoitem));
                break;
            // The "x1" to "x5" branches all follow one pattern: their own colour on the header and
            // empty view, white empty-list text, a darker status bar and no header elevation on
            // Lollipop and above, and SearchColor given the type string as its filter argument.
            case "x1":
                header.setText(R.string.havetocheck);
                dash_header.setBackground(getResources().getDrawable(R.color.x1));
                noitemtext.setText(getResources().getString(R.string.htcnoitem));
                noitemtext.setTextColor(Color.parseColor("#FFFFFF"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.x1_darker));
                    dash_header.setElevation(0);
                }
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x1));
                // executeOnExecutor with the thread pool lets this task run alongside other
                // AsyncTasks instead of queueing behind them on the serial executor.
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                break;
            case "x2":
                header.setText(R.string.havetoshare);
                dash_header.setBackground(getResources().getDrawable(R.color.x2));
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x2));
                noitemtext.setText(getResources().getString(R.string.htsnoitem));
                noitemtext.setTextColor(Color.parseColor("#FFFFFF"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    dash_header.setElevation(0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.x2_darker));
                }
                break;
            case "x3":
                header.setText(R.string.favlink);
                dash_header.setBackground(getResources().getDrawable(R.color.x3));
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x3));
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                noitemtext.setText(getResources().getString(R.string.favnoitem));
                noitemtext.setTextColor(Color.parseColor("#FFFFFF"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    dash_header.setElevation(0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.x3_darker));
                }
                break;
            case "x4":
                dash_header.setBackground(getResources().getDrawable(R.color.x4));
                header.setText(R.string.esslink);
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x4));
                noitemtext.setText(getResources().getString(R.string.essnoitem));
                noitemtext.setTextColor(Color.parseColor("#FFFFFF"));
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    dash_header.setElevation(0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.x4_darker));
                }
                break;
            case "x5":
                header.setText(R.string.seclink);
                dash_header.setBackground(getResources().getDrawable(R.color.x5));
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x5));
                noitemtext.setText(getResources().getString(R.string.secnoitem));
                noitemtext.setTextColor(Color.parseColor("#FFFFFF"));
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    dash_header.setElevation(0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.x5_darker));
                }
                break;
            // "x6" changes only the header text and empty-view background; the header colour,
            // status bar and text colour keep their defaults.
            case "x6":
                header.setText(R.string.generallink);
                nobookmarkFOund.setBackground(getResources().getDrawable(R.color.x6lighter));
                new SearchColor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                break;
            // An unknown type goes straight back to Search through the same cleanup as the back
            // button.
            default:onBackPressed();
                break;
        }
    }


    /**
     * Binds sbadp to the list and attaches the listeners; called from onPostExecute of the five
     * non-colour tasks once sbadp holds at least one item.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void DisplayList() {
        // Multiple-modal mode is what makes a long press start the contextual action mode handled
        // by the MultiChoiceModeListener below.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setAdapter(sbadp);
        // "SEARCH_SCROLL" holds the last resting position; it is written by the scroll listener
        // and removed by onBackPressed, so a refreshed list reopens where the user left it.
        SharedPreferences sharedPreference = context.getSharedPreferences("SEARCH_SCROLL",
                Context.MODE_PRIVATE);
        boolean exits = sharedPreference.getBoolean("exits_scroll", false);
        if (exits) {
            int index = sharedPreference.getInt("index", 0);
            int top = sharedPreference.getInt("top", 0);
            lv.setSelectionFromTop(index, top);

        }

        // Replaces any listener from an earlier DisplayList or DisplayColorList call, since these
        // methods run again on every refresh.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int index;
                int top;
                // Saves only when scrolling stops. Example: if row 5 is first visible and its top
                // sits 30 px above the list's top edge, this stores index 5 and top -30, and
                // setSelectionFromTop(5, -30) later restores the same spot.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    SharedPreferences sharedPreference = context.getSharedPreferences("SEARCH_SCROLL",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    index = lv.getFirstVisiblePosition();
                    View vi = lv.getChildAt(0);
                    // getChildAt(0) is null when the list shows no rows, so the offset falls back
                    // to 0.
                    top = (vi == null) ? 0 : vi.getTop();
                    editor.putBoolean("exits_scroll", true);
                    editor.putInt("index", index);
                    editor.putInt("top", top);
                    editor.commit();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // BasketListview's own listener tells single from double taps; both handlers identify the
        // bookmark by the id text in the row's hidden R.id.bmid view.
        lv.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {

            @Override
            public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
                // The id is a key into the static SearchBookmarkAdapter._searchbookmarkData map;
                // the row's id must be present there and its "bNote" value non-null, otherwise the
                // isEmpty call below throws.
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmId.getText().toString();
                String NodeD = SearchBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bNote");
                // A non-empty note is shown first with an Edit button that opens BookmarkEdit with
                // "from" 2; an empty note skips the dialog and opens BookmarkEdit with "from" 3.
                if(!NodeD.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);
                    builder.setPositiveButton((R.string.edit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent BookmarkEditIntent = new Intent(SearchList.this, BookmarkEdit.class);
                            BookmarkEditIntent.putExtra("from", 2);
                            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                            startActivity(BookmarkEditIntent);
                        }
                    });

                    builder.show();

                }
                else{

                    Intent BookmarkEditIntent = new Intent(SearchList.this, BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 3);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    startActivity(BookmarkEditIntent);
                }
               }

            // A single tap opens the bookmark: articles inside the app, everything else in an
            // external viewer.
            @Override
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                String bookmarkId = bmId.getText().toString();
                TextView bmType = (TextView)view.findViewById(R.id.bmtype);
                // The "bmtype" text is compared ignoring case, so "article" and "ARTICLE" also
                // take this branch.
                if(bmType.getText().toString().equalsIgnoreCase("Article")){
                    Intent bookmarkContent = new Intent(context, ReadArticle.class);
                    bookmarkContent.putExtra("Click", "SearchList");
                    bookmarkContent.putExtra("type", type);
                    bookmarkContent.putExtra("searchText", searchText);
                    bookmarkContent.putExtra("BookmarkId", bookmarkId);
                    startActivity(bookmarkContent);
                    // This activity finishes after starting ReadArticle, which receives "Click",
                    // type and searchText so it can rebuild this search when it returns.
                    finish();

                }
                else {
                    // Non-article bookmarks open their stored "bUrl" with ACTION_VIEW; this
                    // activity stays open underneath.
                    String bmUrl = SearchBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
                    startActivity(intent);
                }

            }
        });

        // Handles the contextual action bar opened by a long press, for delete, category edit and
        // offline download of the checked rows.
        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Log.v(Tags, "onItemCheckedStateChanged");
                Log.v(Tags, "Check :  " + checked);
                // toggleSelection keeps the adapter's selected-id array in step with the list's
                // checked state, because the menu actions read the selection from the adapter; the
                // title uses the list's own count, e.g. three checked rows give "3 Selected".
                sbadp.toggleSelection(position);
                // Capture total checked items
                final int checkedCount = lv.getCheckedItemCount();

                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.v(Tags, "onCreateActionMode");
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.bookmarks_contextual_menu, menu);


                return true;
            }

            // Returning false tells the framework the menu was not changed here.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.v(Tags, "onPrepareActionMode");

                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                Log.v(Tags, "onActionItemClicked");
                final int id = item.getItemId();
                switch (id) {
                    // Delete asks for confirmation in a custom dialog; the action mode stays open
                    // until the dialog is answered or cancelled.
                    case R.id.item_delete:
                        try {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.multideleteconfirmation);
                            dialog.setCanceledOnTouchOutside(true);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            Button cancel = (Button) dialog.findViewById(R.id.cancel);
                            ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Runs before mode.finish(), because finishing the mode calls
                                    // onDestroyActionMode, which clears the adapter's selection.
                                    ArrayList<String> listbmID = new ArrayList<>();
                                    SparseBooleanArray selected = sbadp.getSelectedIds();
                                    // Walks the selection from the highest index down and keeps
                                    // only entries still marked true; each kept position goes to
                                    // positionlist for DeleteLocalBookmarkJson and each bookmark
                                    // id, as text, to deletebm.
                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                        if (selected.valueAt(i)) {
                                            BookmarkModel selecteditem = sbadp.getItem(selected.keyAt(i));
                                            positionlist.add(selected.keyAt(i));
                                            listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                        }
                                    }
                                    // Close CAB
                                    mode.finish();
                                    deletebm(listbmID);
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    mode.finish();

                                    dialog.dismiss();


                                }
                            });

                            // Fires when the dialog is cancelled by the back key or a touch
                            // outside (allowed by setCanceledOnTouchOutside), so the action mode
                            // closes the same way as with the Cancel button.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mode.finish();

                                }
                            });

                            dialog.show();
                        } catch (Exception e) {
                            Log.e(Tags, "Error in 679 : " + e.getMessage());
                        }
                        break;
                    // Collects the checked bookmark ids as Integers and opens SetCategoryBasedOnBm
                    // with them under "bookmarkIdList"; any exception is logged and the mode stays
                    // open.
                    case R.id.item_edit:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<>();
                            SparseBooleanArray selected = sbadp.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = sbadp.getItem(selected.keyAt(i));
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }

                            Intent cat = new Intent(context, SetCategoryBasedOnBm.class);
                            cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                            startActivity(cat);
                            mode.finish();

                        } catch (Exception e) {
                            Log.e(Tags, "Error in 632 : " + e.getMessage());
                        }
                        break;
                    // Only checked bookmarks whose url type equals "Article", ignoring case, are
                    // collected; if none qualify, RequestArticleOfflineDownload receives an empty
                    // list.
                    case R.id.item_download:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<Integer>();
                            SparseBooleanArray selected = sbadp.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {

                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = sbadp.getItem(selected.keyAt(i));
                                    if (selecteditem.getUrl_type().equalsIgnoreCase("Article")) {
                                        listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }
                            }
                            RequestArticleOfflineDownload(listbmID);
                            // Shows the support action bar again before the contextual mode is
                            // closed.
                            getSupportActionBar().show();
                            mode.finish();


                        } catch (Exception e) {
                            Log.e(Tags, "Error in 1350 : " + e.toString());
                        }

                        break;


                    default:
                        break;
                }
                // Every branch returns false; the delete branch closes the mode through its
                // dialog, the others through mode.finish().
                return false;
            }

            // Runs however the mode ends (menu action, Cancel, dialog cancel or back key) and
            // clears the adapter's selection so the next action mode starts empty.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.v(Tags, "onDestroyActionMode");
                sbadp.removeSelection();
            }


        });

    }

    /**
     * Counterpart of DisplayList for colour searches; SearchColor.onPostExecute passes the
     * searchColorBookmarkAdapter field, so coloradapter and the field used by the selection
     * handlers are the same object.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void DisplayColorList(final SearchColorBookmarkAdapter coloradapter) {
        // Multiple-modal choice, as in DisplayList, so a long press starts the action mode below.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setAdapter(coloradapter);
        SharedPreferences sharedPreference = context.getSharedPreferences("SEARCH_SCROLL",
                Context.MODE_PRIVATE);
        boolean exits = sharedPreference.getBoolean("exits_scroll", false);
        if (exits) {
            int index = sharedPreference.getInt("index", 0);
            int top = sharedPreference.getInt("top", 0);
            lv.setSelectionFromTop(index, top);

        }

        // Uses the same "SEARCH_SCROLL" keys as DisplayList, so a saved position is applied to
        // whichever list is shown next until onBackPressed removes it.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int index;
                int top;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    SharedPreferences sharedPreference = context.getSharedPreferences("SEARCH_SCROLL",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    index = lv.getFirstVisiblePosition();
                    View vi = lv.getChildAt(0);
                    top = (vi == null) ? 0 : vi.getTop();
                    editor.putBoolean("exits_scroll", true);
                    editor.putInt("index", index);
                    editor.putInt("top", top);
                    editor.commit();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Same double-tap behaviour as DisplayList, but the note and url come from
        // SearchColorBookmarkAdapter._searchbookmarkData.
        lv.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {
            @Override
            public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmId.getText().toString();
                String NodeD = SearchColorBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bNote");
                if(!NodeD.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);
                    builder.setPositiveButton((R.string.edit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent BookmarkEditIntent = new Intent(SearchList.this, BookmarkEdit.class);
                            BookmarkEditIntent.putExtra("from", 2);
                            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                            startActivity(BookmarkEditIntent);
                        }
                    });

                    builder.show();

                }
                else{

                    Intent BookmarkEditIntent = new Intent(SearchList.this, BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 3);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    startActivity(BookmarkEditIntent);
                }
            }

            @Override
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                TextView bmType = (TextView)view.findViewById(R.id.bmtype);
                final String bookmarkId = bmId.getText().toString();
                // Articles open ReadArticle with "Click" set to "SearchColorList" and the colour
                // type, without a search text; this activity then finishes.
                if(bmType.getText().toString().equalsIgnoreCase("Article")){
                    Intent bookmarkContent = new Intent(context, ReadArticle.class);
                    bookmarkContent.putExtra("Click", "SearchColorList");
                    bookmarkContent.putExtra("type", type);
                    bookmarkContent.putExtra("BookmarkId", bookmarkId);
                    startActivity(bookmarkContent);
                    finish();

                }
                else {

                    // The row's id must be a key in the colour adapter's map; its "bUrl" is opened
                    // with ACTION_VIEW.
                    String bmUrl = SearchColorBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
                    startActivity(intent);
                }

            }
        });

        // Same action-mode handling as DisplayList, but every selection and item lookup goes
        // through searchColorBookmarkAdapter.
        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = lv.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                // The title here is set before the adapter toggles, but the count comes from the
                // list itself, so the order does not change the number shown.
                searchColorBookmarkAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.bookmarks_contextual_menu, menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Same three actions as in DisplayList, with ids read from the colour adapter's
            // selection.
            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                final int id = item.getItemId();
                switch (id) {
                    case R.id.item_delete:
                        try {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.multideleteconfirmation);
                            dialog.setCanceledOnTouchOutside(true);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            Button cancel = (Button) dialog.findViewById(R.id.cancel);
                            ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    ArrayList<String> listbmID = new ArrayList<>();
                                    // Read before mode.finish(), which clears this selection
                                    // through onDestroyActionMode; positions again go to
                                    // positionlist for DeleteLocalBookmarkJson.
                                    SparseBooleanArray selected = searchColorBookmarkAdapter.getSelectedIds();
                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                        if (selected.valueAt(i)) {
                                            BookmarkModel selecteditem = searchColorBookmarkAdapter.getItem(selected.keyAt(i));
                                            positionlist.add(selected.keyAt(i));
                                            listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                        }
                                    }

                                    // Close CAB
                                    mode.finish();
                                    deletebm(listbmID);
                                    dialog.dismiss();

                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    mode.finish();

                                    dialog.dismiss();


                                }
                            });

                            // Closes the action mode when the dialog is cancelled by back key or
                            // outside touch.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mode.finish();

                                }
                            });

                            dialog.show();
                        } catch (Exception e) {
                            Log.e(Tags, "Error in 679 : " + e.getMessage());
                        }
                        break;
                    // Opens SetCategoryBasedOnBm with the checked ids as an Integer list.
                    case R.id.item_edit:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<>();
                            SparseBooleanArray selected = searchColorBookmarkAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = searchColorBookmarkAdapter.getItem(selected.keyAt(i));
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }

                            Intent cat = new Intent(context, SetCategoryBasedOnBm.class);
                            cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                            startActivity(cat);
                            mode.finish();

                        } catch (Exception e) {
                            Log.e(Tags, "Error in 632 : " + e.getMessage());
                        }
                        break;
                    // Keeps only checked bookmarks of url type "Article", then hands them to
                    // RequestArticleOfflineDownload.
                    case R.id.item_download:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<>();
                            SparseBooleanArray selected = searchColorBookmarkAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {

                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = searchColorBookmarkAdapter.getItem(selected.keyAt(i));
                                    if (selecteditem.getUrl_type().equalsIgnoreCase("Article")) {
                                        listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }
                            }
                            RequestArticleOfflineDownload(listbmID);
                            getSupportActionBar().show();
                            mode.finish();


                        } catch (Exception e) {
                            Log.e(Tags, "Error in 1350 : " + e.toString());
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }

            // Clears the colour adapter's selection whenever the contextual mode ends.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                searchColorBookmarkAdapter.removeSelection();
            }


        });
    }


    /*Queue the bookmarks for deletion and sync when online*/
    public void deletebm(ArrayList<String> lst) {
        // OfflineSave records the ids as pending deletions; only when that succeeds does the toast
        // show, the local rows and JSON get removed and, if online, OfflineSync start. When
        // offline, the pending deletions stay recorded in OfflineSave.
        boolean success = OfflineSave.BookmarkDeleteAddOffline(lst, this);
        if (success) {
            Toast.makeText(context, getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();


                // Depends on positionlist having been filled by the dialog's OK handler just
                // before deletebm was called.
                new DeleteLocalBookmarkJson().execute();
            if(cf.isOnline()){
                Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                startService(request_offline);

            }

        }
    }

    /**
     * Resolves the given bookmark ids to article names and starts DownloadService with them. If
     * every id is found in the cached article list, the download starts at once; otherwise, when
     * online, the ids are posted to the server and GetArticleLoad starts the download from the
     * reply; when offline a snackbar appears.
     */
    public void RequestArticleOfflineDownload(ArrayList<Integer> Ids){

        ArrayList<String> ArticleName = new ArrayList<String>();
        // Fills GetArticleContent from the stored ArticleList.json; if the file is missing or
        // unreadable the field keeps whatever it held before.
        ReadArticleJson();
        try{
            for(int k=0;k<Ids.size();k++){
                int id = Ids.get(k);

                String AName = ArticleParser.Article_Parser(GetArticleContent,String.valueOf(id));
                // Only non-empty names count; an id that Article_Parser cannot resolve adds
                // nothing, which makes the two sizes differ below.
                if(AName.length()>0 && !AName.isEmpty()){
                    ArticleName.add(AName);
                    Log.v(Tags, "Article Name : " + AName);

                }
            }

            // Example: ids [4, 9] with only 4 in the cached list gives sizes 2 and 1, so both ids
            // go to the server. An empty id list gives 0 == 0 and starts DownloadService with no
            // names.
            if(Ids.size() == ArticleName.size()) {
                Intent i = new Intent(context, DownloadService.class);
                i.putStringArrayListExtra("ArticleName", ArticleName);
                startService(i);
            }
            else{

                if(cf.isOnline()) {
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.ArticleList);
                    p.setParam("purp", "ArticleList");
                    p.setParam("userID", defineList.UserId);
                    p.setParam("access_key", String.valueOf(defineList.APIKEY));
                    // String.valueOf on the list yields its bracketed form, e.g. "[4, 9]", which
                    // is sent as the "bmids" parameter.
                    p.setParam("bmids", String.valueOf(Ids));

                    GetArticleLoad gal = new GetArticleLoad();
                    // executeOnExecutor exists from Honeycomb on; older releases fall back to
                    // plain execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                    } else {
                        gal.execute(p);
                    }
                }
                else{
                    // Shown only when some ids could not be resolved locally and there is no
                    // connection.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }catch (Exception e){
            Log.e(Tags, "Error in 1028 : " + e.toString());
        }
    }

    /**
     * Loads ArticleList.json from external storage when it is available and writable, otherwise
     * from the app's private "data" directory, decodes it with cf.base64decode and stores the text
     * both in GetArticleContent and in defineList.AllArticleList. Any exception is swallowed,
     * leaving both values unchanged.
     */
    public void ReadArticleJson(){
        try {
            // The same storage choice is made by the search tasks, so each file is read from
            // wherever it was written under the same condition.
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {

                File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    // The buffer is sized to the file length and filled with a single read call.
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
                // The private directory from getDir is used whenever external storage is missing
                // or read-only.
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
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

/**
 * Fetches article details from the server for ids that the cached article list could not resolve,
 * refreshes the stored list and starts DownloadService with every article name in the reply.
 */
private class GetArticleLoad extends AsyncTask<RequestPackage, Void, String> {

    /**
     * Names collected from the server reply; each task instance starts with its own empty list.
     */
    ArrayList<String> ArticleName = new ArrayList<String>();
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(RequestPackage... params) {
        // Runs the POST built in RequestArticleOfflineDownload off the main thread; a null result
        // is treated as no connection.
        String content = HttpManager.Connection(params[0]);
        return content;
    }

    /**
     * Runs on the main thread with the raw server reply.
     */
    @Override
    protected void onPostExecute(String s) {
        Log.v(Tags, "Content : " + s);
        if(s==null){
            Toast.makeText(SearchList.this,R.string.noconnnection,Toast.LENGTH_LONG).show();
        }
        else {
            try {
            /*Parse the article Success or fails*/
                int value = cf.result_checking(s);
                // Only a result code of 1 from result_checking leads to any action; other codes
                // end here without a message.
                if (value == 1) {
                /*Update the stored article list.*/
                    cf.UpdateArticleList(s);
                    try {

                        // Expects an "Articles" array whose entries each carry "article_name"; a
                        // missing key throws and is logged, and then no download starts.
                        JSONObject obj = new JSONObject(s);
                        JSONArray Articles = obj.getJSONArray("Articles");
                        for (int i = 0; i < Articles.length(); i++) {
                            JSONObject ams = Articles.getJSONObject(i);
                            String AName = (ams.getString("article_name"));
                            ArticleName.add(AName);

                        }
                        // Starts the download only after every name in the reply has been
                        // collected.
                        Intent i = new Intent(SearchList.this, DownloadService.class);
                        i.putStringArrayListExtra("ArticleName", ArticleName);
                        startService(i);
                    }
                    catch (Exception e){
                            Log.e(Tags,"Error in 982 :"+e.getMessage());
                    }


                }
            } catch (Exception e) {
                Log.e(getClass().getCanonicalName(), "Error in 1433 : " + e.getMessage());

            }

        }

    }
}

/**
 * Shows or hides the toolbar's progress bar; every search task and DeleteLocalBookmarkJson calls
 * these methods directly from onPreExecute and onPostExecute.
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
}

/**
 * Created in InitActionBar and shared by all tasks, so it must not be used before that method has
 * run.
 */
ProgressBarListener pb;

/**
 * Removes deleted bookmarks from the visible list and from the stored bookmark JSON, then
 * broadcasts "BookmarkRefresh" so the list is rebuilt from the rewritten file. It reads
 * positionlist, so it has to run after the delete dialog has filled that list.
 */
private class DeleteLocalBookmarkJson extends AsyncTask<Void, Void, Void> {
    /**
     * Rebuilt from objs in onPostExecute and passed to cf.DeleteBM.
     */
    JSONArray ja;
    List<JSONObject> objs = null;
    List<String> bmids = null;
    String Exitscontent;

    /**
     * Runs on the main thread before doInBackground, loading the current "Bookmarks" array into
     * objs. If extraction or parsing fails, objs stays null, the rewrite in onPostExecute throws
     * and is logged, and the stored JSON is left as it was.
     */
    @Override
    protected void onPreExecute() {
        try {
            bmids = new ArrayList<String>();
            Exitscontent = cf.ExtractBookmarkJson();
            JSONObject BookmarksFetch = new JSONObject(Exitscontent);
            JSONArray temp = BookmarksFetch.getJSONArray("Bookmarks");
            objs = cf.asList(temp);
            // Shows the progress bar; onPostExecute hides it only when the rewrite succeeds.
            pb.onStart();
        }catch (Exception e){
            Log.i(getClass().getCanonicalName(), "Error in 1325 : "+e.getMessage());
        }
    }

    /**
     * Runs off the main thread, but every adapter change is posted back with runOnUiThread.
     */
    @Override
    protected Void doInBackground(Void... arg1) {

        try{
                // Positions are removed from the highest down so earlier removals never shift the
                // ones still pending. Example: with [2, 5], removing row 2 first would move the
                // old row 5 to position 4, but removing 5 first leaves row 2 in place.
                Collections.sort(positionlist, Collections.reverseOrder());
            for(int i=0;i<positionlist.size();i++) {
                final int id = positionlist.get(i);
                // The item is taken from sbadp when it exists, otherwise from
                // searchColorBookmarkAdapter, matching whichever adapter the current type built.
                final BookmarkModel seleted = (sbadp != null) ? sbadp.getObject(id) : searchColorBookmarkAdapter.getItem(id);
                // The runnables are queued on the main thread before AsyncTask posts onPostExecute
                // there, so bmids is complete by the time onPostExecute reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bmids.add(String.valueOf(seleted.getBookmarkId()));
                        if (sbadp != null) {
                            sbadp.remove(seleted);
                            // sbadp.remove takes the row out of the adapter, and removing it from
                            // bookmark_model keeps the shared list the same; for the colour
                            // adapter the shared list is edited directly and the adapter is told
                            // to redraw.
                            bookmark_model.remove(seleted);
                        } else {
                            bookmark_model.remove(seleted);
                            searchColorBookmarkAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
            // Empties positionlist so the next deletion starts with no stale positions.
            positionlist.removeAll(positionlist);
        }
        catch (Exception e){
            Log.e(Tags,"Error in 779 : "+e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            int bookmarksize = bookmark_model.size();
        } catch (Exception e) {
            Log.e(Tags, "Error in 796 : " + e.getMessage());
        }
        try{

                // Drops every stored bookmark object whose "id" matches a deleted id, compared
                // ignoring case.
                for(int k=0;k<bmids.size();k++){
                    for (int j = 0; j < objs.size(); j++) {
                        JSONObject bms = objs.get(j);
                        String id = bmids.get(k);
                        if (bms.getString("id").equalsIgnoreCase(String.valueOf(id))) {
                            objs.remove(j);
                        }// bid_exists check ends
                    }// Inner json for loop
                    if(k+1 == objs.size()){
                        Log.v("Basketapp","bookmark json"+objs.toString());
                    }
                }


            // Cleared here because bmids is only needed for this one pass.
            bmids.removeAll(bmids);

            // The remaining objects are copied into a new JSONArray and handed to cf.DeleteBM,
            // which gets the full list of bookmarks to keep.
            ja = new JSONArray();
            for (JSONObject obj : objs) {
                ja.put(obj);
            }
            cf.DeleteBM(ja);

            pb.onStop();

            // The receiver, registered only while the activity is in the foreground, then calls
            // showDetails, which reloads the list from the rewritten file.
            Intent bookmark_refresh = new Intent("BookmarkRefresh");
            sendBroadcast(bookmark_refresh);
        }

        catch (Exception e){
            Log.e(Tags,"Error in 810 : "+e.toString());
        }
    }

}// Delete Local bookmark Parse ends.

/*According to color we're searching and display*/
private class SearchColor extends AsyncTask<String, Void, Void> {


    /**
     * Colour search: the type string from showDetails ("x1" to "x6") arrives as type[0] and is
     * passed to ColorSearch.search_mode together with the decoded bookmark JSON.
     */
    protected void onPreExecute() {

        pb.onStart();

    }


    /**
     * Fills bookmark_model and searchColorBookmarkAdapter when the file can be read; a missing
     * file sets FileExits to 0, and any exception is logged, leaving the fields as they were.
     */
    protected Void doInBackground(String... type) {

        try {
            // Same storage choice as ReadArticleJson: external files when available and writable,
            // otherwise the private "data" directory.
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            // readUserDetails is called again before decoding, as in every search
                            // task.
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {

                                // A new adapter is built on each run, so a refresh replaces the
                                // previous one.
                                bookmark_model = ColorSearch.search_mode(bookmarkJson, type[0]);
                                searchColorBookmarkAdapter = new SearchColorBookmarkAdapter(SearchList.this, bookmark_model);

                                new String(data, type[0]);
                            }
                        }
                    } else {
                        // Tells onPostExecute to show the empty view; the flag stays 0 until
                        // showDetails runs again.
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 325 : "+e.getMessage());
                }

            } else {
                // Fallback to the app's private directory when external storage is not usable.
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str.toString());
                            if (bookmarkJson != null) {

                                bookmark_model = ColorSearch.search_mode(bookmarkJson, type[0]);
                                searchColorBookmarkAdapter = new SearchColorBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    }
                    else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 310 :"+e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 802 : " + e.toString());
        }
        return null;
    }

    /**
     * Runs on the main thread: hides the progress bar, then either binds the list or shows the
     * empty view.
     */
    protected void onPostExecute(Void result) {
        pb.onStop();

        if(FileExits == 0){
            // Clearing the adapter removes rows left from an earlier run, so only the empty view
            // is visible.
            lv.setAdapter(null);
            nobookmarkFOund.setVisibility(View.VISIBLE);
        }
        else{
            // A null adapter, left when reading or parsing failed on the first run, and an adapter
            // with no rows both lead to the empty view.
            if(searchColorBookmarkAdapter != null && searchColorBookmarkAdapter.getCount()>0){
                DisplayColorList(searchColorBookmarkAdapter);
            }
            else{
                lv.setAdapter(null);
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }
}//SearchColor Ends

/*Search the bookmarks based on Documents and show to the UI*/
private class SearchDocument extends AsyncTask<Void, Void, Void> {
    /**
     * Document search: same load-and-filter path as SearchColor, but with SearchDocumentParser,
     * which fills sbadp.
     */
    protected void onPreExecute() {
        pb.onStart();
    }
    /*search the bookmarks based click of left menu item*/
    protected Void doInBackground(Void... arg0) {
        try {
        try {
            // External storage first when it is readable and writable; otherwise the private
            // "data" directory.
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {

                                // SearchDocumentParser.search_bm_document returns the filtered
                                // list that the new SearchBookmarkAdapter is built on.
                                bookmark_model = SearchDocumentParser.search_bm_document(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);

                            }
                        }
                    } else {
                        // A missing file only sets the flag; sbadp keeps its previous value but is
                        // not shown, because onPostExecute checks the flag first.
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 325 : "+e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                bookmark_model = SearchDocumentParser.search_bm_document(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    }
                    else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 310 :"+e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 765 : " + e.getMessage());
        }
        }
        catch (Exception e){
            Log.e(Tags,"Error in 257 : "+e.getMessage());
        }
        return null;
    }

    /**
     * Hides the progress bar, then binds sbadp through DisplayList when it has rows, otherwise
     * clears the list and shows the empty view.
     */
    protected void onPostExecute(Void result) {
        pb.onStop();

        if(FileExits == 0){
            lv.setAdapter(null);
            nobookmarkFOund.setVisibility(View.VISIBLE);
        }
        else{
            if(sbadp != null && sbadp.getCount()>0){
                DisplayList();
            }
            else{
                lv.setAdapter(null);
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }
}//Search Document Ends

/**
 * Embed search: same load-and-filter path, using SearchEmbedParser to fill sbadp.
 */
private class SearchEmbed extends AsyncTask<Void, Void, Void>{
    protected void onPreExecute(){
        pb.onStart();
    }

    protected Void doInBackground(Void... arg0){
        try {
        try {
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                // SearchEmbedParser.search_bm_embed returns the filtered list for
                                // the new adapter.
                                bookmark_model = SearchEmbedParser.search_bm_embed(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    } else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 325 : "+e.getMessage());

                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                bookmark_model = SearchEmbedParser.search_bm_embed(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    }
                    else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 310 :"+e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 765 : " + e.getMessage());
        }
        }
        catch (Exception e){
            Log.e(Tags,"Error in 257 : "+e.getMessage());
        }
        return null;

    }

    /**
     * Unlike SearchColor and SearchDocument, the empty cases here only show the empty view and
     * leave the list's current adapter attached.
     */
    protected void onPostExecute(Void result){
        pb.onStop();

        if(FileExits == 0){
            nobookmarkFOund.setVisibility(View.VISIBLE);
        }
        else{
            if(sbadp != null && sbadp.getCount()>0){
                DisplayList();
            }
            else{
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }
}//Search Embed ends

/**
 * Video search: same load-and-filter path, using SearchVideoParser to fill sbadp.
 */
private class SearchVideo extends AsyncTask<Void, Void, Void> {
    protected void onPreExecute() {
        pb.onStart();
    }

    protected Void doInBackground(Void... arg0) {

        try {
        try {
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {

                                // SearchVideoParser.search_bm_video returns the filtered list for
                                // the new adapter.
                                bookmark_model = SearchVideoParser.search_bm_video(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model );

                            }
                        }
                    } else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 325 : "+e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {

                                bookmark_model = SearchVideoParser.search_bm_video(bookmarkJson);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    }
                    else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 310 :"+e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 765 : " + e.getMessage());
        }
        }
        catch (Exception e){
            Log.e(Tags,"Error in 225 : "+e.getMessage());
        }

        return null;
    }

    /**
     * Shows the empty view when the file is missing or the result has no rows; otherwise binds
     * sbadp through DisplayList.
     */
    protected void onPostExecute(Void result) {
        pb.onStop();

        if(FileExits == 0){
            nobookmarkFOund.setVisibility(View.VISIBLE);
        }
        else{
            if(sbadp != null && sbadp.getCount()>0){
                DisplayList();
            }
            else{
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }

}//Search Video ends

/**
 * Article search: same load-and-filter path, calling SearchArticleParser.search_bm_aricle with the
 * fixed second argument 0.
 */
private class SearchArticle extends AsyncTask<Void, Void, Void>{

    protected void onPreExecute(){
        pb.onStart();
    }
    protected Void doInBackground(Void... arg0) {
        try {
        try {
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {

                                // The new adapter replaces sbadp on every successful run.
                                bookmark_model = SearchArticleParser.search_bm_aricle(bookmarkJson,0);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    } else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 325 : "+e.getMessage());
                }

            } else {
                try {

                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                bookmark_model = SearchArticleParser.search_bm_aricle(bookmarkJson,0);
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);
                            }
                        }
                    }
                    else {
                        FileExits = 0;
                    }
                }catch (Exception e){
                    Log.e(Tags,"Error in 310 :"+e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 765 : " + e.getMessage());
        }
        }
        catch (Exception e){
            Log.e(Tags,"Error in 177 : "+e.getMessage());
        }


        return null;
    }

    /**
     * Hides the progress bar, then binds sbadp or shows the empty view, as SearchVideo does.
     */
    protected void onPostExecute(Void result) {
        pb.onStop();

        if(FileExits == 0){
            nobookmarkFOund.setVisibility(View.VISIBLE);
        }
        else{
            if(sbadp != null && sbadp.getCount()>0){
                DisplayList();
            }
            else{
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }
}//Search Article Ends

/*search the bookmarks with searched content that return and show to the UI*/
private class SearchBookmark extends AsyncTask<Void, Void, Void> {
    /**
     * Text search: filters the decoded bookmark JSON with BookmarkSearchParser using the query
     * read in showDetails.
     */
    protected void onPreExecute() {
        pb.onStart();
    }

    protected Void doInBackground(Void... arg0) {
        try {
        try {
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {
                    ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        byte[] data = new byte[(int) ExternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                // The query is trimmed first, e.g. "  news " is searched as
                                // "news". If the "searchValue" extra is missing, trim throws, the
                                // exception is logged and sbadp keeps its earlier value.
                                bookmark_model = BookmarkSearchParser.search_bm_parse(bookmarkJson, searchText.trim());
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);

                            }
                        }
                    } else {
                        FileExits = 0;
                    }
                } catch (Exception e) {
                    Log.e(Tags, "Error in 325 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null) {
                            cf.readUserDetails();
                            String bookmarkJson = cf.base64decode(str);
                            if (bookmarkJson != null) {
                                bookmark_model = BookmarkSearchParser.search_bm_parse(bookmarkJson, searchText.trim());
                                sbadp = new SearchBookmarkAdapter(SearchList.this, bookmark_model);

                            }
                        }
                    } else {
                        // Same missing-file handling as the other tasks: FileExits becomes 0 and
                        // onPostExecute shows the empty view.
                        FileExits = 0;
                    }
                } catch (Exception e) {
                    Log.e(Tags, "Error in 310 :" + e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 765 : " + e.getMessage());
        }
        } catch (Exception e) {
            Log.e(Tags, "Error in " + e.getMessage());
        }

        return null;
    }

    /**
     * Hides the progress bar, then binds the list or shows the empty view.
     */
    protected void onPostExecute(Void result) {
        pb.onStop();

        if (FileExits == 0) {
            nobookmarkFOund.setVisibility(View.VISIBLE);
        } else {
            // Binds only when a non-null adapter holds at least one match.
            if (sbadp != null && sbadp.getCount() > 0) {
                DisplayList();
            } else {
                nobookmarkFOund.setVisibility(View.VISIBLE);
            }
        }
    }
}//Search Bookmark Ends

/**
 * Clears the adapters and the saved scroll position, then reopens Search with the stored "pos" so
 * the caller can restore its own selection. showDetails also calls this for an unknown type, and
 * the toolbar back button calls it through onClick.
 */
@Override
public void onBackPressed() {
    // super.onBackPressed already finishes the activity; the cleanup and the explicit restart of
    // Search below still run in this same call.
    super.onBackPressed();

    /*Delete Array obejct content*/
    try {
        // At most one of the two adapters is built by a given type, so a NullPointerException here
        // is expected and only logged.
        sbadp.clear();
        searchColorBookmarkAdapter.clear();
    }catch (Exception e){
        Log.e(getClass().getCanonicalName(), "Error in 759 : "+e.getLocalizedMessage());
    }
    /*Reset scroll preference*/
    SharedPreferences sharedPreference = context.getSharedPreferences("SEARCH_SCROLL", Context.MODE_PRIVATE);
    // Removing the three keys means the next list opened from Search starts at the top.
    boolean exits = sharedPreference.getBoolean("exits_scroll", false);
    if (exits) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.remove("exits_scroll");
        edit.remove("index");
        edit.remove("top");
        edit.commit();
    }
    // Search is started again with the "pos" value passed in when this activity was launched.
    Intent back = new Intent(this, Search.class);
    back.putExtra("pos", from);
    startActivity(back);
    finish();
}
 /*Onclick listener for widgets*/

@Override
public void onClick(View v) {
    // Only the header's back image registers this listener, so the R.id.back case is the one that
    // acts.
    switch (v.getId()) {
        case R.id.back:
            onBackPressed();
            break;
        default:
            break;
    }

}


}
