/*
 * Runs an instant bookmark search screen: the toolbar's text field drives searches over a locally
 * stored Bookmarks.json file, and the matches fill a list that supports taps, double taps and
 * multi-select actions. Each edit updates searchText, and after a 250 ms pause with no further
 * keystroke a SearchBookmark task reads and parses the file on a background thread and builds
 * mInstantSearchAdapter. Its onPostExecute then picks which of the list, the start hint or the
 * empty message to show, and calls DisplayList. The shared fields searchText, bookmark_model,
 * mInstantSearchAdapter, FileExits and startLoop carry state between the text watcher, the
 * AsyncTasks and the list listeners. DisplayList and LoadMore therefore rely on an adapter already
 * built by a finished search. Multi-select actions delete bookmarks through deletebm and
 * DeleteLocalBookmarkJson, open category editing, or queue article downloads through
 * RequestArticleOfflineDownload.
 */
package net.dorlevex.basketapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.dorlevex.basketapp.adapter.InstantSearchAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.parser.BookmarkInstantSearch;
import net.dorlevex.basketapp.parser.InstantSearchBookmarkPerser;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity opened with an optional "searchValue" extra; when the extra is present, the search runs
 * at once in onCreate instead of waiting for typing.
 */
public class InstantSearch extends AppCompatActivity {

    /**
     * Activity reference kept for builders, intents and preferences created inside anonymous
     * listeners, where this would point at the listener instead.
     */
    final Context context = this;

    /**
     * Progressbar UI
     **/
    SmoothProgressBar mbasketProgress;
    ProgressBarListener pb;

    /**
     * Search UI
     **/
    EditText edit_txt;
    private Toolbar toolbar;
    private ActionBar actionBar;

    BasketListview lv;
    InstantSearchAdapter mInstantSearchAdapter;
    /**
     * Current page of matches; each search and each LoadMore replaces it, and deletions edit it in
     * place.
     */
    List<BookmarkModel> bookmark_model;
    /**
     * Anchor view for the offline Snackbar shown by RequestArticleOfflineDownload.
     */
    CoordinatorLayout coordinatorLayout;

    // Search Bookmark Initial Layout
    LinearLayout start_type, nobookmarkFOund;
    /**
     * Root view whose background follows the stored dark theme setting in onCreate.
     */
    RelativeLayout bookmarkDetail;

    /**
     * Query shared with the background tasks: it is set from the intent, lowercased with the
     * default locale on each edit, and only trimmed (not lowercased) when the keyboard's search
     * key is pressed.
     */
    String searchText;
    String type;
    /**
     * 1 when the last search found Bookmarks.json and 0 when it did not; being static, the value
     * outlives this activity instance, so onCreate resets it to 1.
     */
    static int FileExits;
    /**
     * Folder name; every use appends another slash, so the path handed to getDir and
     * getExternalFilesDir is "data//".
     */
    private String alldata = "data/";
    /**
     * Offset passed to the search parser; SearchBookmark resets it to 0 before each new query, and
     * LoadMore passes whatever value it holds at that moment.
     */
    public static int startLoop = 0;

    /**
     * File UI
     **/
    File ExternalFile, InternalFile;
    /**
     * Article list text filled by ReadArticleJson and searched by RequestArticleOfflineDownload;
     * it stays null until a read succeeds.
     */
    String GetArticleContent;

    /**
     * Bookmark Delete array
     **/
    ArrayList<Integer> positionlist = new ArrayList<Integer>();

    /**
     * Search delay timer
     **/
    private Timer timer = new Timer();
    /**
     * Debounce wait: a search starts only after typing pauses this long, because each keystroke
     * cancels the timer scheduled by the previous one.
     */
    private final long DELAY = 250; // milliseconds

    /**
     * WebService UI
     **/
    CommonFunction cf;
    /**
     * Set to true once search results are handed to DisplayList; onCreate resets it to false.
     */
    boolean isShow;
    /**
     * Static total compared against the adapter's count on scroll; LoadMore is started only while
     * this total exceeds the number of rows already loaded.
     */
    public static int Total_bookmarks_Length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard up on entry so the user can type into the toolbar field straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Null when the activity starts without the extra; in that case only the start hint shows
        // until the user types.
        searchText = getIntent().getStringExtra("searchValue");
        // Zero animation resources turn off the transition into this screen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.instant_search);
        basketga.getInstance().trackEvent("Search", "Event Fire", "Instant Search");
        // Creates edit_txt and attaches the text watcher. The watcher's callbacks use lv,
        // start_type and nobookmarkFOund, which are assigned below, but no callback fires in the
        // meantime because the initial setText happens before the watcher is added.
        InitActionBar();
        isShow = false;

        bookmarkDetail = (RelativeLayout) findViewById(R.id.bookmarkDetail);
        lv = (BasketListview) findViewById(R.id.srchlst);
        lv.setVisibility(View.VISIBLE);
        nobookmarkFOund = (LinearLayout) findViewById(R.id.nobm);
        nobookmarkFOund.setVisibility(View.GONE);
        start_type = (LinearLayout) findViewById(R.id.start_type);
        start_type.setVisibility(View.VISIBLE);

        // Assumed present until a search finds Bookmarks.json missing; onTextChanged treats any
        // value other than 1 as a missing file and shows the empty message.
        FileExits = 1;
        cf = new CommonFunction(getApplicationContext());
        cf.readUserDetails();

        /** Dark/Bright theme **/
        SharedPreferences getdarkthemecolor = getSharedPreferences("darkthemekey", 0);
        // Theme flag: 1 picks the dark background and 0 the gray one; any other stored value
        // leaves the layout's own background.
        int getdarkthemeconfig = getdarkthemecolor.getInt("darktheme", 0);

        if (getdarkthemeconfig == 1) {
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightdark));
        } else if (getdarkthemeconfig == 0) {
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightgray));
        }

        try {
            // Bookmarks
            if (searchText != null) {
                // A query passed in by the caller runs immediately; the serial executor runs it in
                // order with the searches later queued by the typing timer, one at a time.
                SearchBookmark sb = new SearchBookmark();
                sb.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                lv.setVisibility(View.VISIBLE);
                // onPostExecute hides the hint again and then decides between the list and the
                // empty message.
                start_type.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 135 : " + e.getLocalizedMessage());
        }

        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending debounced search, so no SearchBookmark starts after the activity is
        // gone; the field holds the latest timer created by afterTextChanged.
        timer.cancel();
    }

    /**
     * Replaces the toolbar content with the search_header layout, wires the search field and the
     * back icon, and finally calls BookmarkFilter, which needs the edit_txt assigned here.
     */
    private void InitActionBar() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.scordinateLayout);
        toolbar = (Toolbar) findViewById(R.id.srchtoolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Inflating with the action bar's themed context gives the header the toolbar's styling;
        // this uses the action bar installed just above.
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.search_header, null);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        // After setCustomView the header's parent is the Toolbar, which the cast relies on;
        // clearing its content insets lets the header span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        edit_txt = (EditText) v.findViewById(R.id.actx);
        ImageView img = (ImageView) v.findViewById(R.id.imgview);
        edit_txt.setFocusable(true);

        // Search Text
        edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                boolean handled = false;
                // The keyboard's search key only checks the text and hides the keyboard; the
                // search itself is started by the text watcher's timer, not here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = edit_txt.getText().toString().trim();
                    // Because of the trim, a field holding only spaces also triggers the toast.
                    if (searchText == null || searchText.isEmpty())
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_search_value), Toast.LENGTH_LONG).show();
                    handled = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0);
                }
                return handled;
            }
        });

        // Show keyboard on touch
        edit_txt.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Returning false lets the EditText handle the touch normally, placing the cursor
                // and taking focus, after the keyboard is requested.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_txt, 0);
                return false;
            }
        });

        // Back
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        BookmarkFilter();
    }

    /**
     * Prefills the field with the incoming query, then installs the watcher that debounces typing
     * into background searches.
     */
    private void BookmarkFilter() {
        try {
            if (searchText != null) {
                // The text is set before addTextChangedListener, so this prefill does not schedule
                // a second search on top of the one onCreate starts.
                edit_txt.setText(searchText);
                // Puts the cursor at the end, so further typing extends the query.
                edit_txt.setSelection(searchText.length());
            }
            edit_txt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Lowercasing with the default locale means the parser receives, for example,
                    // "news" for "News".
                    searchText = edit_txt.getText().toString().toLowerCase(Locale.getDefault());
                    // A cancelled Timer cannot schedule again, which is why afterTextChanged
                    // creates a new one each time. Cancelling here drops the search queued by the
                    // previous keystroke. Example: typing "abc" quickly schedules three tasks, but
                    // only the last runs, 250 ms after "c".
                    if (timer != null)
                        timer.cancel();

                    // count is the number of characters inserted by this edit, not the text
                    // length. Any deletion (backspace gives count 0) therefore hides the results
                    // and shows the start hint, and afterTextChanged schedules a new search if
                    // text remains.
                    if (count == 0) {
                        Log.v("Basketapp", "Count " + count);
                        if (lv.getVisibility() == View.VISIBLE) {
                            lv.setVisibility(View.INVISIBLE);
                            start_type.setVisibility(View.VISIBLE);
                            nobookmarkFOund.setVisibility(View.GONE);
                        }
                    }
                    // When the last search found no Bookmarks.json (FileExits 0), typing shows the
                    // empty message at once instead of waiting for a search.
                    if (searchText != null && !searchText.isEmpty() && count > 0 && FileExits != 1 && nobookmarkFOund.getVisibility() == View.GONE) {
                        nobookmarkFOund.setVisibility(View.VISIBLE);
                        start_type.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // An empty field schedules nothing, so clearing the text leaves the start hint
                    // set in onTextChanged.
                    if (s.length() >= 1) {
                        timer = new Timer();
                        // The task runs on the Timer's own background thread after DELAY. Each run
                        // creates a fresh SearchBookmark because an AsyncTask instance can execute
                        // only once.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                SearchBookmark sb = new SearchBookmark();
                                sb.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }, DELAY);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 198 : " + e.toString());
        }
    }

    /**
     * Shows mbasketProgress on start and hides it on stop; the tasks call it through pb only when
     * pb is non-null.
     */
    public class ProgressBarListener implements
            SmoothProgressDrawable.Callbacks {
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
     * Runs a new query: it reads Bookmarks.json, filters it with searchText from offset 0, and
     * builds a fresh adapter that onPostExecute installs through DisplayList.
     */
    private class SearchBookmark extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // A new query begins its page at offset 0; LoadMore reads startLoop without resetting
            // it.
            startLoop = 0;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // When external storage is unavailable or read-only, the file is taken from
                // app-private internal storage; otherwise it comes from the app's external files
                // folder. Both branches do the same read and parse.
                if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                    try {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir(alldata + "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "Bookmarks.json");
                        // FileExits records whether the file was found; onPostExecute and
                        // onTextChanged read it afterwards.
                        if (InternalFile.exists()) {
                            FileExits = 1;
                            FileInputStream is = new FileInputStream(InternalFile);
                            // The buffer is sized from the file length, cast to int, and filled
                            // with a single read call.
                            int size = (int) InternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                // The stored text goes through base64decode before parsing. A null
                                // result leaves bookmark_model and the adapter from the previous
                                // search in place.
                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    // search_bm_parse receives the whole content, the query and
                                    // the current offset, and returns the matching models for this
                                    // page.
                                    bookmark_model = InstantSearchBookmarkPerser.search_bm_parse(basket.toString(), searchText, startLoop);
                                    mInstantSearchAdapter = new InstantSearchAdapter(InstantSearch.this, R.layout.itemdashboard, bookmark_model);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 310 :" + e.getMessage());
                    }
                } else {
                    try {
                        ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                        if (ExternalFile.exists()) {
                            FileExits = 1;
                            FileInputStream is = new FileInputStream(ExternalFile);
                            int size = (int) ExternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    bookmark_model = InstantSearchBookmarkPerser.search_bm_parse(basket.toString(), searchText, startLoop);
                                    mInstantSearchAdapter = new InstantSearchAdapter(InstantSearch.this, R.layout.itemdashboard, bookmark_model);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 325 : " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so a failed read leaves the fields as they were and
                // onPostExecute still runs with them.
                try {
                    Log.e("Basketapp", "Error in 765 : " + e.getMessage());
                } catch (Exception ee) {
                    Log.e("Basketapp", "Error in " + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hiding the hint first makes the visibility check in the FileExits branch below true,
            // so a missing file always shows the empty message.
            start_type.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

            // The cases are checked in order: no file, no matches, then matches in the adapter.
            // Only the third case calls DisplayList, which attaches the new adapter to the list.
            if (FileExits == 0) {
                if (start_type.getVisibility() == View.GONE) {

                    nobookmarkFOund.setVisibility(View.VISIBLE);
                }
            } else if (bookmark_model.size() == 0) {

                // Zero matches swap the list for the empty message.
                nobookmarkFOund.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);

            } else if (mInstantSearchAdapter.getCount() > 0) {
                isShow = true;
                nobookmarkFOund.setVisibility(View.GONE);

                if (bookmark_model.size() > 0) {
                    // DisplayList installs mInstantSearchAdapter and binds every list listener
                    // again on each search.
                    DisplayList();
                } else {
                    nobookmarkFOund.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            } else {
                nobookmarkFOund.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does the same read as SearchBookmark but filters with BookmarkInstantSearch.bm_perser. It
     * uses no offset, leaves the start hint and list visibility alone, and sets FileExits only to
     * 0 on a missing file, never back to 1.
     */
    private class SearchBm extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                    try {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir(alldata + "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "Bookmarks.json");
                        if (InternalFile.exists()) {
                            FileInputStream is = new FileInputStream(InternalFile);
                            int size = (int) InternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    // bm_perser takes only the content and the query, so no page
                                    // offset applies here.
                                    bookmark_model = BookmarkInstantSearch.bm_perser(basket.toString(), searchText);
                                    mInstantSearchAdapter = new InstantSearchAdapter(InstantSearch.this, R.layout.itemdashboard, bookmark_model);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 310 :" + e.getMessage());
                    }
                } else {
                    try {
                        ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                        if (ExternalFile.exists()) {
                            FileInputStream is = new FileInputStream(ExternalFile);
                            int size = (int) ExternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    bookmark_model = BookmarkInstantSearch.bm_perser(basket.toString(), searchText);
                                    mInstantSearchAdapter = new InstantSearchAdapter(InstantSearch.this, R.layout.itemdashboard, bookmark_model);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 325 : " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                try {
                    Log.e("Basketapp", "Error in 765 : " + e.getMessage());
                } catch (Exception ee) {
                    Log.e("Basketapp", "Error in " + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A missing file only hides the empty message here; matches go through DisplayList as
            // in SearchBookmark.
            if (FileExits == 0) {
                nobookmarkFOund.setVisibility(View.GONE);
            } else if (mInstantSearchAdapter.getCount() > 0) {
                isShow = true;
                DisplayList();

            } else {
                nobookmarkFOund.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Display Listview
     **/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void DisplayList() {
        // Modal multiple choice lets a long press start the contextual action mode whose listener
        // is set at the end of this method.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setAdapter(mInstantSearchAdapter);
        Log.v("Basketapp", "ListView Count : " + lv.getCount());

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Number of rows from the end at which the next page is requested. Example: with
                // 20 rows and threshold 5, stopping with the last visible row at position 15 or
                // later starts LoadMore.
                int threshold = 5;
                int count = lv.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // More pages are fetched only when scrolling comes to rest, and only while the
                    // static total exceeds the rows already in the adapter.
                    if (InstantSearch.Total_bookmarks_Length > lv.getAdapter().getCount()) {
                        if (lv.getLastVisiblePosition() >= count - threshold) {
                            // The thread pool lets LoadMore run next to SearchBookmark tasks
                            // queued on the serial executor; before Honeycomb, execute is the only
                            // option.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new LoadMore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                new LoadMore().execute();

                        }
                    } else if (startLoop == lv.getAdapter().getCount()) {
                    }
                }

                // The resting position is saved in the SEARCH_SCROLL preferences as index, the
                // first visible row, and top, that row's pixel offset from the list's top (0 when
                // no child is attached).
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // SCROLL_STATE_IDLE => when the list has stopped flinging
                    final SharedPreferences sharedpreferences = context.getSharedPreferences(
                            "SEARCH_SCROLL", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sharedpreferences.edit();
                    int index = lv.getFirstVisiblePosition();
                    View vi = lv.getChildAt(0);
                    int top = (vi == null) ? 0 : vi.getTop();
                    editor.putBoolean("exits_scroll", true);
                    editor.putInt("index", index);
                    editor.putInt("top", top);
                    // commit writes synchronously on the main thread at every scroll stop.
                    editor.commit();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // BasketListview supplies separate single-tap and double-tap callbacks; each reads the
        // bookmark id and type from TextViews in the tapped row.
        lv.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {
            @Override
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {

                final TextView bmid = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmid.getText().toString();
                final TextView bmtype = (TextView) view.findViewById(R.id.bmtype);
                // Articles open in ReadArticle with the query and id, and this screen finishes.
                // Any other type opens its stored bUrl through ACTION_VIEW.
                if (bmtype.getText().toString().equalsIgnoreCase("Article")) {
                    Intent BookmarkContent = new Intent(context, ReadArticle.class);
                    BookmarkContent.putExtra("Click", "InstantSearch");
                    BookmarkContent.putExtra("searchText", searchText);
                    BookmarkContent.putExtra("BookmarkId", bookmarkId);
                    startActivity(BookmarkContent);
                    finish();
                } else {
                    // _bookmarkData is a static map on InstantSearchAdapter keyed by the bookmark
                    // id string, and this lookup needs an entry for the tapped id.
                    String bmUrl = InstantSearchAdapter._bookmarkData.get(bookmarkId).get("bUrl");
                    Intent update = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(bmUrl));
                    startActivity(update);
                }
            }

            @Override
            public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
                final TextView bmId = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmId.getText().toString();
                // A non-empty note is shown first, with an Edit button that passes from = 2.
                // Without a note the editor opens directly with from = 3, so BookmarkEdit receives
                // different values for the two paths.
                String NodeD = InstantSearchAdapter._bookmarkData.get(bookmarkId).get("bNote");
                if (!NodeD.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);
                    builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent BookmarkEditIntent = new Intent(InstantSearch.this, BookmarkEdit.class);
                            BookmarkEditIntent.putExtra("from", 2);
                            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                            startActivity(BookmarkEditIntent);
                        }
                    });
                    builder.show();
                } else {
                    Intent BookmarkEditIntent = new Intent(InstantSearch.this, BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 3);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    startActivity(BookmarkEditIntent);
                }
            }
        });

        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Log.v("Basketapp", "onItemCheckedStateChanged");
                Log.v("Basketapp", "Check :  " + checked);

                // The adapter keeps its own selection, which the action handlers read back with
                // getSelectedIds; the title uses the list's checked count.
                mInstantSearchAdapter.toggleSelection(position);
                int checkedCount = lv.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.v("Basketapp", "onCreateActionMode");
                mode.getMenuInflater().inflate(R.menu.bookmarks_contextual_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.v("Basketapp", "onPrepareActionMode");
                // Returns false because the menu inflated in onCreateActionMode needs no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                Log.v("Basketapp", "onActionItemClicked");
                // Each action gathers the selected rows from the adapter's SparseBooleanArray. It
                // walks the keys from the highest index down and skips entries whose value is
                // false.
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        try {
                            // A custom dialog asks for confirmation; nothing is collected or
                            // deleted until ok is pressed.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.multideleteconfirmation);
                            dialog.setCanceledOnTouchOutside(true);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            Button cancel = (Button) dialog.findViewById(R.id.cancel);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ArrayList<String> listbmID = new ArrayList<String>();
                                    SparseBooleanArray selected = mInstantSearchAdapter
                                            .getSelectedIds();

                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                        if (selected.valueAt(i)) {
                                            BookmarkModel selecteditem = mInstantSearchAdapter.getItem(selected.keyAt(i));
                                            // Adapter positions go into positionlist for
                                            // DeleteLocalBookmarkJson, which removes those rows
                                            // later; bookmark ids go to deletebm.
                                            positionlist.add(selected.keyAt(i));
                                            listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                        }
                                    }
                                    // Finishing the mode calls onDestroyActionMode, which calls
                                    // removeSelection, so the selection has to be read before this
                                    // line.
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

                            // Tapping outside cancels the dialog, which also ends the action mode,
                            // the same as the cancel button does.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mode.finish();
                                }
                            });

                            dialog.show();
                        } catch (Exception e) {
                            Log.e("Basketapp", "Error in 679 : " + e.getMessage());
                        }
                        break;

                    case R.id.item_edit:
                        try {
                            // The selected ids go to SetCategoryBasedOnBm as an integer list under
                            // bookmarkIdList.
                            ArrayList<Integer> listbmID = new ArrayList<Integer>();
                            SparseBooleanArray selected = mInstantSearchAdapter
                                    .getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mInstantSearchAdapter.getItem(selected.keyAt(i));
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }

                            Intent cat = new Intent(context, SetCategoryBasedOnBm.class);
                            cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                            startActivity(cat);
                            mode.finish();
                        } catch (Exception e) {
                            Log.e("Basketapp", "Error in 632 : " + e.getMessage());
                        }
                        break;

                    case R.id.item_download:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<Integer>();
                            SparseBooleanArray selected = mInstantSearchAdapter
                                    .getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mInstantSearchAdapter
                                            .getItem(selected.keyAt(i));
                                    // Only rows whose URL type is Article are sent for download;
                                    // rows of other types are dropped without a message.
                                    if (selecteditem.getUrl_type().equalsIgnoreCase("Article")) {
                                        listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }
                            }
                            RequestArticleOfflineDownload(listbmID);
                            // Shows the support action bar again before the contextual mode
                            // closes.
                            getSupportActionBar().show();
                            mode.finish();
                        } catch (Exception e) {
                            Log.e("Basketapp", "Error in 1350 : " + e.toString());
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.v("Basketapp", "onDestroyActionMode");
                // Runs whenever the mode ends, including through mode.finish in the handlers
                // above.
                mInstantSearchAdapter.removeSelection();
            }
        });
    }

    /**
     * When user select option to download Article
     **/
    public void RequestArticleOfflineDownload(ArrayList<Integer> Ids) {
        // Holds the names found in the local article list; if every id resolves, the download
        // starts without a network call.
        ArrayList<String> ArticleName = new ArrayList<String>();
        // Fills GetArticleContent from ArticleList.json before the lookups below.
        ReadArticleJson();
        try {
            for (int k = 0; k < Ids.size(); k++) {
                int id = Ids.get(k);
                String AName = ArticleParser.Article_Parser(GetArticleContent, String.valueOf(id));
                if (AName.length() > 0 && !AName.isEmpty()) {
                    ArticleName.add(AName);
                    Log.v("Basketapp", "Article Name : " + AName);
                }
            }
            // Counts are compared, not contents. Example: for ids [12, 15] with only 12 found
            // locally, 1 differs from 2, so the whole request goes to the server. An empty id list
            // gives 0 equal to 0 and starts DownloadService with no names.
            if (Ids.size() == ArticleName.size()) {
                final Intent i = new Intent(context, DownloadService.class);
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
                    // String.valueOf on the list sends it in ArrayList text form, for example
                    // "[12, 15]".
                    p.setParam("bmids", String.valueOf(Ids));

                    // The server's answer takes the place of the local lookup, and GetArticleLoad
                    // starts DownloadService itself.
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
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 1028 : " + e.toString());
        }
    }

    /**
     * Start Download Service for Article
     **/
    private class GetArticleLoad extends AsyncTask<RequestPackage, Void, String> {
        /**
         * Collects article_name values from the response; each task instance starts with an empty
         * list.
         */
        ArrayList<String> ArticleName = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            if (pb != null)
                pb.onStart();
        }

        @Override
        protected String doInBackground(RequestPackage... url) {
            return HttpManager.Connection(url[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("Basketapp", "Content : " + s);
            if (pb != null)
                pb.onStop();

            // A null response is reported with the same no-connection toast used when offline.
            if (s == null) {
                Toast.makeText(InstantSearch.this, R.string.noconnnection, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The body is stored and parsed only when result_checking returns 1; any other
                    // value ends here with nothing shown.
                    int value = cf.result_checking(s);

                    if (value == 1) {
                        // The response is passed to UpdateArticleList before its Articles array is
                        // read.
                        cf.UpdateArticleList(s);
                        try {
                            JSONArray Articles = new JSONObject(s.toString()).getJSONArray("Articles");
                            for (int i = 0; i < Articles.length(); i++) {
                                JSONObject ams = Articles.getJSONObject(i);
                                ArticleName.add(ams.getString("article_name"));
                            }
                            // DownloadService receives the names under ArticleName, the same extra
                            // used in RequestArticleOfflineDownload.
                            final Intent i = new Intent(InstantSearch.this, DownloadService.class);
                            i.putStringArrayListExtra("ArticleName", ArticleName);
                            startService(i);

                        } catch (Exception e) {
                            Log.e("Basketapp", "Error in 982 :" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getCanonicalName(), "Error in 1433 : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Delete local Bookmark json
     **/
    private class DeleteLocalBookmarkJson extends AsyncTask<Void, Void, Void> {
        /**
         * objs holds the Bookmarks entries loaded in onPreExecute, and bmids gets the ids of rows
         * removed from the list.
         */
        List<JSONObject> objs = null;
        List<String> bmids = null;

        @Override
        protected void onPreExecute() {

            try {
                bmids = new ArrayList<String>();
                // onPreExecute runs on the main thread, so the bookmark JSON is read there before
                // doInBackground starts.
                String Exitscontent = cf.ExtractBookmarkJson();
                JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Bookmarks");
                objs = cf.asList(temp);

                if (pb != null)
                    pb.onStart();
            } catch (Exception e) {
                Log.i(getClass().getCanonicalName(), "Error in 1325 : " + e.getMessage());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Positions are handled highest first, so removing one row does not shift the
                // positions still to be looked up. Example: positions [2, 5] become [5, 2], and
                // removing row 5 leaves row 2 where it was.
                Collections.sort(positionlist, Collections.reverseOrder());

                for (int i = 0; i < positionlist.size(); i++) {
                    final int id = positionlist.get(i);
                    // getObject runs here on the worker thread, while the matching removal runs
                    // later on the main thread.
                    final BookmarkModel seleted = mInstantSearchAdapter.getObject(id);

                    // Removals are posted to the main thread because the adapter feeds the visible
                    // list. runOnUiThread queues them ahead of the onPostExecute message, so bmids
                    // is filled before onPostExecute reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bmids.add(String.valueOf(seleted.getBookmarkId()));
                            mInstantSearchAdapter.remove(seleted);
                            bookmark_model.remove(seleted);
                        }
                    });
                }
                // removeAll with the list itself empties it, ready for the next delete.
                positionlist.removeAll(positionlist);
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 779 : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                bookmark_model.size();
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 796 : " + e.getMessage());
            }
            try {
                // Each removed id is compared, ignoring case, with every stored entry's "id"
                // string, and matching entries are dropped from objs.
                for (int k = 0; k < bmids.size(); k++) {
                    for (int j = 0; j < objs.size(); j++) {
                        JSONObject bms = objs.get(j);
                        String id = bmids.get(k);

                        if (bms.getString("id").equalsIgnoreCase(String.valueOf(id))) {
                            objs.remove(j);
                        }
                    }
                    if (k + 1 == objs.size()) {
                        Log.v("Basketapp", "bookmark json" + objs.toString());
                    }
                }
                bmids.removeAll(bmids);

                // The remaining entries are rebuilt into a JSONArray and passed to DeleteBM; the
                // BookmarkRefresh broadcast that follows tells receivers to reload.
                final JSONArray ja = new JSONArray();
                for (JSONObject obj : objs) {
                    ja.put(obj);
                }
                cf.DeleteBM(ja);
                if (pb != null)
                    pb.onStop();
                Intent bookmark_refresh = new Intent("BookmarkRefresh");
                sendBroadcast(bookmark_refresh);
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 810 : " + e.toString());
            }
        }
    }

    /**
     * Delete Bookmark
     **/
    public void deletebm(ArrayList<String> lst) {

        // The delete is first recorded through OfflineSave. Only on success are the local JSON and
        // the list updated and, when online, OfflineSync started. On failure nothing changes and
        // no message appears.
        boolean success = OfflineSave.BookmarkDeleteAddOffline(lst, InstantSearch.this);
        if (success) {
            Toast.makeText(context, getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();

            new DeleteLocalBookmarkJson().execute();

            if (cf.isOnline()) {
                Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                startService(request_offline);
            }
        }
    }

    /**
     * Extract Article Json List Array
     **/
    public void ReadArticleJson() {
        // Uses the same storage choice as the searches but reads ArticleList.json under
        // defineList.alldata, and stores the result in both defineList.AllArticleList and
        // GetArticleContent. A missing file or any exception leaves both with their previous
        // values.
        try {
            if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");
                if (InternalFile.exists()) {
                    FileInputStream is = new FileInputStream(InternalFile);
                    int size = (int) InternalFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String sample = new String(buffer, "UTF-8");

                    if (sample.toString() != null) {
                        String ArticleContent = cf.base64decode(sample);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }
                }
            } else {
                File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if (ExternalFile.exists()) {
                    FileInputStream is = new FileInputStream(ExternalFile);
                    int size = (int) ExternalFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String sample = new String(buffer, "UTF-8");
                    if (sample.toString() != null) {
                        String ArticleContent = cf.base64decode(sample);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Load more search bookmarks after scroll
     **/
    private class LoadMore extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads and parses the whole file again with the current startLoop and replaces
            // bookmark_model with the new page. Unlike SearchBookmark, it builds no adapter and
            // never sets FileExits to 1.
            try {
                if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                    try {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir(alldata + "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "Bookmarks.json");
                        if (InternalFile.exists()) {
                            FileInputStream is = new FileInputStream(InternalFile);
                            int size = (int) InternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    bookmark_model = InstantSearchBookmarkPerser.search_bm_parse(basket.toString(), searchText, startLoop);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 310 :" + e.getMessage());
                    }
                } else {
                    try {
                        ExternalFile = new File(getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                        if (ExternalFile.exists()) {
                            FileInputStream is = new FileInputStream(ExternalFile);
                            int size = (int) ExternalFile.length();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            String sample = new String(buffer, "UTF-8");
                            if (sample.toString() != null) {
                                cf.readUserDetails();

                                String basket = cf.base64decode(sample);
                                if (basket != null) {
                                    bookmark_model = InstantSearchBookmarkPerser.search_bm_parse(basket.toString(), searchText, startLoop);
                                }
                            }
                        } else
                            FileExits = 0;
                    } catch (Exception e) {
                        Log.e("Basketapp", "Error in 325 : " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                try {
                    Log.e("Basketapp", "Error in 765 : " + e.getMessage());
                } catch (Exception ee) {
                    Log.e("Basketapp", "Error in " + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // New rows are appended to the adapter built by the last SearchBookmark; an empty page
            // adds nothing.
            if (bookmark_model.size() > 0)
                mInstantSearchAdapter.addAll(bookmark_model);
        }
    }
}
