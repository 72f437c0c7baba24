/*
 * Shows the user's bookmarks whose articles are stored on the device, as a paged, multi-select
 * list. On creation ArticleListLoad reads ArticleList.json (decoded with cf.base64decode), keeps
 * the article names whose files exist in the article folder and maps them to bookmark IDs in the
 * static BmIDs. It then starts ShowOfflineBookmark, which reads Bookmarks.json and builds the
 * adapter for the first page; LoadMore appends later pages as the user scrolls. Selected rows can
 * be recategorized, deleted locally and then synced, or sent to DownloadService, and a
 * "Bookmark_article_refresh" broadcast reruns the whole load.
 */
package net.dorlevex.basketapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dorlevex.basketapp.adapter.OfflineBookmarkAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.parser.OfflineBookmarkParser;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment registers its refresh receiver on the host activity in onCreate and removes it in
 * onDestroy, while onCreateView rebuilds the view and starts the load chain each time it runs.
 */
public class OfflineArticleList extends Fragment{
    /**
     * Total bookmark count that the scroll listener compares with the adapter's row count: while
     * it is larger, scrolling near the end loads another page, and once they are equal the paging
     * window is reset. This class only reads it and never assigns it.
     */
    public static int Total_Offline_Article_Bookmarks;
    /**
     * Static, so shared across instances. onResume sets it to 1, and both bookmark tasks set it to
     * 0 when Bookmarks.json is missing, which makes ShowOfflineBookmark show the empty view.
     * Nothing else in this class sets it back to 1, so a 0 lasts until the next resume.
     */
    static int FileExits;
    View rootview;
    CommonFunction cf;
    BasketListview lv;
    RelativeLayout bookmarkDetail;
    LinearLayout nobookmarkFOund;
    TextView noitemtext;
    OfflineBookmarkAdapter mOfflineBookmarkAdapter;
    /**
     * Rows from the latest read: the first page from ShowOfflineBookmark, then replaced, not
     * extended, by each LoadMore page before that page is appended to the adapter.
     */
    List<BookmarkModel> bookmark_model;
    static String responseTags="OfflineArticleList";
    /**
     * Paging window passed to OfflineBookmarkParser together with BmIDs. ShowOfflineBookmark
     * resets start to 0, and each LoadMore sets start to the old limit and adds 50, so successive
     * calls pass (0,100), (100,150), (150,200) and so on.
     */
    private int start = 0;
    private int limit = 100;
    /**
     * True while a LoadMore task is pending, so further scroll events near the end don't start
     * another one; LoadMore.onPostExecute clears it.
     */
    private boolean loadingMore = false;
    /**
     * Adapter positions of rows confirmed for deletion. The delete dialog fills it and
     * DeleteLocalBookmarkJson consumes and then empties it; the refresh receiver also empties it.
     */
    ArrayList<Integer> positionlist=new ArrayList<Integer>();
    /**
     * Decoded article list text. ReadArticleJson fills GetArticleContent synchronously for
     * download requests, while OpenArticleList and ArticleListLoad fill ArticleDataContent, which
     * is used to map article names to bookmark IDs.
     */
    String GetArticleContent,ArticleDataContent;
    /**
     * Static, so shared by every instance: the bookmark IDs whose article file exists on the
     * device. ArticleListLoad clears and refills it, and it is passed to OfflineBookmarkParser
     * with each page request.
     */
    public static List<String> BmIDs=new ArrayList<String>();
    CoordinatorLayout coordinatorLayout;

    /**
     * The background color follows the "darktheme" preference: 1 gives brightdark, 0 gives
     * brightgray, and any other value keeps the layout's own color. cf is created before
     * OpenArticleList and ArticleListLoad run, because both reach storage through it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.offline_article_list, container, false);
        lv = (BasketListview) rootview.findViewById(R.id.srchlst);
        bookmarkDetail=(RelativeLayout)rootview.findViewById(R.id.bookmarkDetail);
        noitemtext=(TextView)rootview.findViewById(R.id.noitemtext);
        SharedPreferences sh = getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE);
        int getdarkthemeconfig = sh.getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            this.bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightdark));
        } else if (getdarkthemeconfig == 0) {
            this.bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightgray));
        }
        nobookmarkFOund = (LinearLayout) rootview.findViewById(R.id.nobm);
        nobookmarkFOund.setVisibility(View.GONE);
        coordinatorLayout=(CoordinatorLayout)rootview.findViewById(R.id.asrch);
        cf=new CommonFunction(getActivity());
        // OpenArticleList fills the article text on its own thread. ArticleListLoad doesn't wait
        // for it, since it reads the same file and sets the same two fields itself.
        OpenArticleList();
        new ArticleListLoad().execute();
        return rootview;
    }


    /**
     * The receiver is registered on the host activity here and unregistered in onDestroy, and both
     * calls must use the same receiver field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every refresh broadcast with this action reloads the list through
        // OfflineBroadcastRefresh, also while the screen is paused.
        getActivity().registerReceiver(OfflineBroadcastRefresh, new IntentFilter("Bookmark_article_refresh"));
    }

    /**
     * Resets the shared file flag on every resume, so a missing Bookmarks.json seen by an earlier
     * load doesn't keep the empty view up once a later load finds the file.
     */
    @Override
    public void onResume() {
        super.onResume();
        FileExits=1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(OfflineBroadcastRefresh);
    }

    /**
     * Reads ArticleList.json on a new thread, decodes it with cf.base64decode and stores the text
     * in defineList.AllArticleList and ArticleDataContent. The file comes from the app's external
     * files folder when external storage is available and writable, otherwise from the private
     * directory returned by getDir. A missing file leaves both fields unchanged, and any exception
     * is only logged.
     */
    public void OpenArticleList() {
        new Thread(new Runnable() {
            public void run() {
                FileInputStream fis;
                try {
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                        if(ExternalFile.exists()){
                            fis = new FileInputStream(ExternalFile);
                            // The whole file is read into one buffer whose size comes from the
                            // file length.
                            byte[] data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent=ArticleContent.toString();
                            }
                        }

                    } else {
                        // Used when external storage can't be written to: the same file name is
                        // read from an app-private directory created through getDir.
                        ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                        File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                        File InternalFile = new File(directory, "ArticleList.json");
                        if(InternalFile.exists()){
                            fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent=ArticleContent.toString();
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.e(responseTags, "Error in 284 :" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Reloads the list in place when a refresh broadcast arrives. ArticleListLoad clears BmIDs in
     * onPreExecute, which runs inside execute(), and refills it in onPostExecute, which runs on
     * the main thread only after this handler returns, so the clears here don't drop the new IDs.
     */
    private BroadcastReceiver OfflineBroadcastRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The empty view is hidden first so that a successful reload can show the list; the
            // load tasks show it again when nothing is found.
            if(nobookmarkFOund.getVisibility()==View.VISIBLE)
            {
                nobookmarkFOund.setVisibility(View.GONE);
            }
            OpenArticleList();
            new ArticleListLoad().execute();
            BmIDs.removeAll(BmIDs);
            positionlist.removeAll(positionlist);
        }
    };

    /**
     * Records the deletion of the given bookmark IDs through OfflineSave. Only on success does it
     * remove the rows and rewrite the local bookmark JSON through DeleteLocalBookmarkJson, which
     * reads positionlist, and start OfflineSync when cf reports the device online. On failure
     * nothing is shown, and positionlist keeps what the dialog collected until the next refresh.
     */
    public void deletebm(ArrayList<String>ls)
    {
        boolean success= OfflineSave.BookmarkDeleteAddOffline(ls,getActivity());
        if(success)
        {
            Toast.makeText(getActivity(), getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
            new DeleteLocalBookmarkJson().execute();
            if(cf.isOnline()){
                Intent request_offline=new Intent(getActivity(), OfflineSync.class);
                getActivity().startService(request_offline);
            }
        }
    }
    /**
     * Turns bookmark IDs into article names and sends them to DownloadService. It first re-reads
     * the article list synchronously on the caller's thread so that GetArticleContent is current,
     * then asks ArticleParser for each ID's name and keeps the non-empty ones. The service starts
     * even when no name is found; any exception, such as a null name, is logged and then no
     * service is started.
     */
    public void RequestArticleOfflineDownload(ArrayList<Integer>lis){
        ArrayList<String>ArticleName=new ArrayList<String>();
        ReadArticleJson();
        try{
            for(int k=0;k<lis.size();k++) {
                int id=lis.get(k);
                String AName= ArticleParser.Article_Parser(GetArticleContent,String.valueOf(id));
                if(AName.length() > 0 && !AName.isEmpty()){
                    ArticleName.add(AName);
                    Log.v(responseTags,"Article Name : "+AName);
                }
            }
            Intent i = new Intent(getActivity(), DownloadService.class);
            i.putStringArrayListExtra("ArticleName",ArticleName);
            getActivity().startService(i);
        }catch(Exception e){Log.e(responseTags,"Error in 1028 : "+e.toString());}
    }
    /**
     * Reads and decodes ArticleList.json on the calling thread, using the same storage choice as
     * OpenArticleList, and stores the text in GetArticleContent as well as
     * defineList.AllArticleList. Exceptions are swallowed, and a missing file leaves
     * GetArticleContent at its previous value, which is null before the first successful read.
     */
    public void ReadArticleJson() {
        try {
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if(ExternalFile.exists()){
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        String ArticleContent = cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent=ArticleContent.toString();
                    }
                }

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");
                if(InternalFile.exists()){
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        String ArticleContent = cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent=ArticleContent.toString();
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Attaches mOfflineBookmarkAdapter to the list and installs its listeners: scroll handling
     * that saves the position and loads further pages, single and double tap actions, and a
     * contextual action mode for multi-select. ShowOfflineBookmark calls it once the first page
     * has rows.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void DisplayList() {
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setAdapter(mOfflineBookmarkAdapter);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SEARCH_SCROLL", Context.MODE_PRIVATE);
        boolean saved = sharedPreferences.getBoolean("exits_scroll", false);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Rows from the end at which the next page is requested: with 100 rows, a last visible
            // position of 95 or more starts LoadMore.
            int threshold=5;
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                final int count = lv.getCount();

                // State 0 is SCROLL_STATE_IDLE. The saved pair is the first visible row's index
                // and its top offset in pixels, with 0 used when there is no child view.
                if (scrollState == 0) {
                    // remember the scroll position once scrolling stops
                    SharedPreferences preferences = getActivity().getSharedPreferences("SEARCH_SCROLL", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    int index = lv.getFirstVisiblePosition();
                    View vi = lv.getChildAt(0);
                    int top = (vi == null) ? 0 : vi.getTop();
                    editor.putBoolean("exits_scroll", true);
                    editor.putInt("index", index);
                    editor.putInt("top", top);
                    editor.commit();
                }
                // This paging check runs on every scroll state change, not only when idle. When
                // more bookmarks exist than the adapter holds and no page is pending, reaching the
                // threshold starts LoadMore.
                if (Total_Offline_Article_Bookmarks > lv.getAdapter().getCount()) {
                    if (!loadingMore && lv.getLastVisiblePosition() >= count - threshold) {
                        loadingMore = true;
                        // From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the
                        // thread pool keeps a page load from waiting behind other tasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Log.i("Basketapp", "Load More");
                            new LoadMore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LoadMore().execute();
                        }
                    }
                } else if (Total_Offline_Article_Bookmarks == lv.getAdapter().getCount())
                        {
                    start = 0;
                    limit = 100;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // BasketListview supplies separate single and double tap callbacks. Both take the bookmark
        // ID from the row's bmid TextView rather than from the adapter position.
        lv.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmid = (TextView) view.findViewById(R.id.bmid);
                String bookmarkId = bmid.getText().toString();
                TextView bmType = (TextView) view.findViewById(R.id.bmtype);
                // Article bookmarks open in ReadArticle and finish the host activity. Any other
                // type looks up its bUrl in the adapter's static _searchbookmarkData map by
                // bookmark ID and hands it to whatever app handles ACTION_VIEW.
                if (bmType.getText().toString().equalsIgnoreCase("Article")) {
                    Intent bookmarkContent = new Intent(getActivity(), ReadArticle.class);
                    bookmarkContent.putExtra("Click", "OfflineArticleList");
                    bookmarkContent.putExtra("type", "Article");
                    bookmarkContent.putExtra("searchText", "null");
                    bookmarkContent.putExtra("BookmarkId", bookmarkId);
                    startActivity(bookmarkContent);
                    getActivity().finish();
                } else {
                    String bmUrl = OfflineBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
                    startActivity(intent);
                }
            }

            // Acts on the bookmark note from _searchbookmarkData: a non-empty note is shown in a
            // dialog whose Edit button opens BookmarkEdit with from=1, while an empty note opens
            // BookmarkEdit at once with from=3.
            public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmid = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmid.getText().toString();
                String NodeD = OfflineBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bNote");
                if (!NodeD.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);
                    builder.setPositiveButton(R.string.edit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent BookmarkEditIntent = new Intent(getActivity(), BookmarkEdit.class);
                                    BookmarkEditIntent.putExtra("from", 1);
                                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                                    startActivity(BookmarkEditIntent);
                                }
                            });
                    builder.show();
                } else {
                    Intent BookmarkEditIntent = new Intent(getActivity(), BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 3);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    startActivity(BookmarkEditIntent);
                }
            }

        });

        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The adapter keeps its own selection, which the action buttons read back later,
                // while the title count comes from the list's checked items.
                mOfflineBookmarkAdapter.toggleSelection(position);
                int checkedCount = lv.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.v(responseTags, "onCreateActionMode");
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.bookmarks_contextual_menu, menu);
                return true;
            }

            // Hides the support action bar while the contextual bar is shown; each exit path below
            // shows it again. Returning false tells the framework the menu wasn't changed.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.v(responseTags, "onPrepareActionMode");
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                return false;
            }

            // Each action collects the checked rows from the adapter's SparseBooleanArray, walking
            // from the last entry down and keeping only entries whose value is true. The selection
            // is read before mode.finish(), because finishing ends the action mode and
            // onDestroyActionMode calls removeSelection. The method always returns false.
            @Override   
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                Log.v(responseTags, "onActionItemClicked");
                switch (item.getItemId()) {
                    case R.id.item_edit:
                        try {
                            ArrayList<Integer> listbmID = new ArrayList<Integer>();
                            SparseBooleanArray selected = mOfflineBookmarkAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mOfflineBookmarkAdapter.getItem(selected.keyAt(i));
                                    // The bookmark IDs go to SetCategoryBasedOnBm as an integer
                                    // list.
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }
                            Intent cat = new Intent(getActivity(), SetCategoryBasedOnBm.class);
                            cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                            startActivity(cat);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                            mode.finish();
                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 632 : " + e.getMessage());
                        }
                        break;
                    case R.id.item_delete:
                        try {
                            // Deletion waits for the custom confirmation dialog. Cancel, touching
                            // outside and back all restore the action bar and end the action mode
                            // without deleting anything.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.multideleteconfirmation);
                            dialog.setCanceledOnTouchOutside(true);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            Button cancel = (Button) dialog.findViewById(R.id.cancel);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ArrayList<String> listbmID = new ArrayList<String>();
                                    SparseBooleanArray selected = mOfflineBookmarkAdapter.getSelectedIds();
                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                        if (selected.valueAt(i)) {
                                            BookmarkModel selecteditem = mOfflineBookmarkAdapter.getItem(selected.keyAt(i));
                                            // Positions are kept alongside the IDs: deletebm uses
                                            // the IDs for the offline record, and
                                            // DeleteLocalBookmarkJson uses the positions to take
                                            // the rows out of the adapter.
                                            positionlist.add(selected.keyAt(i));
                                            listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                        }
                                    }
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                    // The action mode ends only after the loop, since ending it
                                    // clears the adapter selection through onDestroyActionMode.
                                    mode.finish();
                                    deletebm(listbmID);
                                    dialog.dismiss();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                    mode.finish();
                                    dialog.dismiss();
                                }
                            });

                            dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                    mode.finish();
                                }
                            });
                            dialog.show();

                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 679 : " + e.getMessage());
                        }
                        break;
                    case R.id.item_download:
                        try{
                             ArrayList<Integer> listbmID = new ArrayList<Integer>();
                            SparseBooleanArray selected = mOfflineBookmarkAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mOfflineBookmarkAdapter.getItem(selected.keyAt(i));
                                    // Only Article bookmarks are sent for download; selected rows
                                    // of other types are skipped.
                                    if(selecteditem.getUrl_type().equalsIgnoreCase("Article")){
                                        listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }
                            }
                            RequestArticleOfflineDownload(listbmID);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                            mode.finish();

                        }
                        catch (Exception e){
                            Log.e(responseTags, "Error in 1350 : " + e.toString());
                        }

                    // The download case has no break and falls through to here, which only breaks.
                    default:
                        break;

                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.v(responseTags, "onDestroyActionMode");
                // Clears the adapter selection and restores the action bar however the mode ends.
                mOfflineBookmarkAdapter.removeSelection();
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();

            }

        });
    }

    /**
     * Loads the first page of bookmarks. It resets start to 0, while limit keeps its current
     * value, then reads and decodes Bookmarks.json using the same storage choice as the article
     * list, calls cf.readUserDetails(), and parses the page from BmIDs, start and limit into
     * bookmark_model and a new adapter. onPostExecute shows the empty view when the file was
     * missing or the page has no rows, and otherwise calls DisplayList.
     */
    public class ShowOfflineBookmark extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            start = 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            FileInputStream fis;
            try {
                try {
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        try {
                            File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                            if(ExternalFile.exists()){
                                fis = new FileInputStream(ExternalFile);
                                byte[] data = new byte[(int) ExternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if (str.toString() != null) {
                                    cf.readUserDetails();
                                    String bookmarkJson = cf.base64decode(str);
                                    if (bookmarkJson != null) {
                                        // The new adapter replaces the old one but reaches the
                                        // list only when onPostExecute calls DisplayList.
                                        bookmark_model = OfflineBookmarkParser.offline_bookmarkParser(bookmarkJson, BmIDs, start, limit);
                                        mOfflineBookmarkAdapter = new OfflineBookmarkAdapter(getActivity(), bookmark_model);
                                    }
                                }
                            }
                            else
                            {
                                // Recorded for onPostExecute; bookmark_model and the adapter keep
                                // their earlier values.
                                FileExits=0;
                            }

                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 325 : " + e.getMessage());
                        }

                    } else {
                        try {
                            ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                            File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                            File InternalFile = new File(directory, "Bookmarks.json");
                            if(InternalFile.exists()){
                                fis = new FileInputStream(InternalFile);
                                byte[] data = new byte[(int) InternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if (str.toString() != null) {
                                    cf.readUserDetails();
                                    String bookmarkJson = cf.base64decode(str);
                                    if (bookmarkJson != null) {
                                        bookmark_model = OfflineBookmarkParser.offline_bookmarkParser(bookmarkJson, BmIDs, start, limit);
                                        mOfflineBookmarkAdapter = new OfflineBookmarkAdapter(getActivity(), bookmark_model);
                                    }
                                }
                            }
                            else{
                                FileExits=0;
                            }

                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 310 :" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.e(responseTags, "Error in 765 : " + e.getMessage());
                }


            } catch (Exception e) {
                Log.e(responseTags, "Error in 376 : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Any exception here, for example when no adapter was ever built, is logged and
                // leaves the screen as it was.
                if(FileExits==0){
                    nobookmarkFOund.setVisibility(View.VISIBLE);
                }else if (mOfflineBookmarkAdapter.getCount() > 0) {
                    DisplayList();

                } else {
                    nobookmarkFOund.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("Basketapp", "Error in 669 : " + e.toString());
            }
        }
    }

    /**
     * Reads Bookmarks.json again and parses the next window into bookmark_model. It is started
     * from the scroll listener, which sets loadingMore first.
     */
    private class LoadMore extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            FileInputStream fis;
            try {
                try {
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        try {
                            File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                            if(ExternalFile.exists()){
                                fis = new FileInputStream(ExternalFile);
                                byte[] data = new byte[(int) ExternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if (str.toString() != null) {
                                    cf.readUserDetails();
                                    String bookmarkJson = cf.base64decode(str);
                                    if (bookmarkJson != null) {
                                        // start and limit advance only when the file was read and
                                        // decoded. They change on this background thread, and the
                                        // scroll listener resets them on the main thread once
                                        // every row is shown.
                                        start = limit;
                                        limit += 50;
                                        bookmark_model = OfflineBookmarkParser.offline_bookmarkParser(bookmarkJson, BmIDs, start, limit);
                                    }
                                }
                            }
                            else
                            {
                                FileExits=0;
                            }

                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 325 : " + e.getMessage());
                        }

                    } else {
                        try {
                            ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                            File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                            File InternalFile = new File(directory, "Bookmarks.json");
                            if(InternalFile.exists()){
                                fis = new FileInputStream(InternalFile);
                                byte[] data = new byte[(int) InternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if (str.toString() != null) {
                                    cf.readUserDetails();
                                    String bookmarkJson = cf.base64decode(str);
                                    if (bookmarkJson != null) {
                                        start = limit;
                                        limit += 50;
                                        bookmark_model = OfflineBookmarkParser.offline_bookmarkParser(bookmarkJson, BmIDs, start, limit);
                                    }
                                }
                            }else
                            {
                                FileExits=0;
                            }


                        } catch (Exception e) {
                            Log.e(responseTags, "Error in 310 :" + e.getMessage());
                        }

                    }
                } catch (Exception e) {
                    Log.e(responseTags, "Error in 765 : " + e.getMessage());
                }


            } catch (Exception e) {
                Log.e(responseTags, "Error in 376 : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // loadingMore is cleared before the append so that the next scroll event can request
            // another page; an empty page adds nothing.
            loadingMore = false;
            if (bookmark_model.size() > 0) {
                mOfflineBookmarkAdapter.addAll(bookmark_model);
            }

        }
    }


    /**
     * Removes deleted rows from the adapter and the matching entries from the stored bookmark
     * JSON. onPreExecute loads the current "Bookmarks" array into objs on the main thread,
     * doInBackground turns positionlist into bookmark objects and posts their removal to the main
     * thread, and onPostExecute drops JSON entries whose id matches a removed bookmark and passes
     * the rest to cf.DeleteBM. If onPreExecute fails, objs stays null and the JSON step fails and
     * is only logged.
     */
    private class DeleteLocalBookmarkJson extends AsyncTask<Void, Void, Void> {
        List<JSONObject> objs = null;
        List<String>bmids=null;
        @Override
        protected void onPreExecute() {
            try {
                bmids=new ArrayList<String>();
                String Exitscontent=cf.ExtractBookmarkJson();
                JSONObject jsonMainObj = new JSONObject(Exitscontent);
                JSONArray jarray = jsonMainObj.getJSONArray("Bookmarks");
                objs = cf.asList(jarray);
            } catch (Exception e) {
                Log.i(getClass().getCanonicalName(), "Error in 1325 : " + e.getMessage());
            }
        }

        @SuppressWarnings({"deprecation", "unchecked"})
        @Override
        protected Void doInBackground(Void... params) {
            try
            {

                // Positions are handled highest first, so removing one row never shifts a position
                // still to be handled: [2, 7, 4] becomes [7, 4, 2].
                Collections.sort(positionlist, Collections.reverseOrder());
                for (int i = 0; i < positionlist.size(); i++) {
                    final int id = positionlist.get(i);
                    // The row object is fetched here and captured, so the posted removal works by
                    // object and not by position.
                    final BookmarkModel seleted = mOfflineBookmarkAdapter.getObject(id);
                    // Adapter changes must happen on the main thread, so each removal, and the
                    // recording of its ID, is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                           bmids.add(String.valueOf(seleted.getBookmarkId()));
                            mOfflineBookmarkAdapter.remove(seleted);
                            bookmark_model.remove(seleted);
                        }
                    });
                }
                // Emptied on this background thread after all removals are posted, ready for the
                // next delete.
                positionlist.removeAll(positionlist);


            }catch(Exception e){
                Log.e(responseTags, "Error in 779 : " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                bookmark_model.size();

            } catch (Exception e) {
                Log.e(responseTags, "Error in 796 : " + e.getMessage());
            }
            try {
                // For each removed ID, JSON entries whose "id" equals it, ignoring case, are taken
                // out of objs.
                for(int k=0;k<bmids.size();k++){
               for (int j = 0; j < objs.size(); j++) {
                   JSONObject bms = objs.get(j);
                   String id=bmids.get(k);
                   if(bms.getString("id").equalsIgnoreCase(String.valueOf(id))){
                       objs.remove(j);
                   }
               }
                    if(k+1==objs.size()){
                        Log.v("Basketapp","bookmark json"+objs.toString());
                    }
                }
                bmids.removeAll(bmids);
                // What remains in objs is rebuilt into a JSONArray and handed to cf.DeleteBM.
                JSONArray ja = new JSONArray();
                for (JSONObject obj : objs) {
                    ja.put(obj);
                }
                cf.DeleteBM(ja);

            } catch (Exception e) {
                Log.e(responseTags, "Error in 810 : " + e.toString());
            }
        }
    }

    /**
     * Finds which listed articles are stored on the device and turns them into bookmark IDs.
     * doInBackground reads ArticleList.json, walks its "Articles" array and keeps each
     * article_name for which a file of that name exists in the article folder, under external
     * files or a private getDir directory according to the same storage choice. onPostExecute
     * collects the bookmark_id of each matching entry into BmIDs and starts ShowOfflineBookmark,
     * or shows the empty view with the articlenoitem text when no file is found.
     */
    private class ArticleListLoad extends AsyncTask<Void, Void, Void> {
        ArrayList<String> ArticleName = new ArrayList<String>();
        /**
         * Used in onPostExecute to drop duplicate names; a new set is made for each run.
         */
        Set<String> articleChk;
        @Override
        protected void onPreExecute() {
            ArticleName.removeAll(ArticleName);
            articleChk=new HashSet<String>();
            // BmIDs is static, so it is cleared before each run; otherwise IDs from an earlier
            // load, or from another instance, would remain.
            BmIDs.removeAll(BmIDs);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            FileInputStream fis;
            try {
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                        if(ExternalFile.exists()){
                            fis = new FileInputStream(ExternalFile);
                            byte[] data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent = ArticleContent.toString();
                                JSONObject jsonObj=new JSONObject(defineList.AllArticleList);
                                JSONArray jarray=jsonObj.getJSONArray("Articles");
                                for(int i=0;i<jarray.length();i++){
                                    JSONObject bms=jarray.getJSONObject(i);
                                    String temp=bms.getString("article_name");
                                    // Empty names are skipped before the file check.
                                    if(temp.length() > 0 && !temp.isEmpty() ){
                                        if(new File(getActivity().getExternalFilesDir(defineList.filepath + defineList.ArticleLocation + "/"),temp).exists()) {
                                            ArticleName.add(temp);
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                        File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                        File InternalFile = new File(directory, "ArticleList.json");
                        if(InternalFile.exists()){
                            fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {
                                String ArticleContent = cf.base64decode(str);
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent = ArticleContent.toString();
                                JSONObject jsonObj=new JSONObject(defineList.AllArticleList);
                                JSONArray jarray=jsonObj.getJSONArray("Articles");
                                for(int i=0;i<jarray.length();i++){
                                    JSONObject bms=jarray.getJSONObject(i);
                                    String temp=bms.getString("article_name");
                                    ContextWrapper contextWrapper1 = new ContextWrapper(getActivity());
                                    File directory1 = contextWrapper1.getDir(defineList.filepath+defineList.ArticleLocation + "/", Context.MODE_PRIVATE);
                                    if(new File(directory1,temp).exists()){
                                        ArticleName.add(temp);
                                    }
                                }
                            }
                        }


                    }
            } catch (Exception e) {
                Log.e(responseTags, "Error in 204 :" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (ArticleName.size() > 0) {
                try {
                    // drop duplicate article names
                    articleChk.addAll(ArticleName);
                    ArticleName.clear();
                    // Passing the names through a HashSet loses their original order, so BmIDs is
                    // built in no fixed order.
                    ArticleName.addAll(articleChk);
                    JSONArray jarray = new JSONObject(ArticleDataContent).getJSONArray("Articles");
                    List<JSONObject> objs = cf.asList(jarray);
                    for(int k=0;k<ArticleName.size();k++){
                        String Aname=ArticleName.get(k);
                        Log.v(responseTags,"Name : "+Aname);
                        // Every entry whose article_name matches, ignoring case, adds its
                        // bookmark_id, so an article listed under several bookmarks yields several
                        // IDs.
                        for (int i = 0; i < objs.size(); i++) {

                            JSONObject bms = objs.get(i);
                            if(Aname.equalsIgnoreCase(bms.getString("article_name"))){
                                BmIDs.add(String.valueOf(bms.getString("bookmark_id")));

                            }
                        }
                    }
                    // The bookmark page is loaded only after BmIDs is complete, because
                    // ShowOfflineBookmark passes it to the parser.
                    new ShowOfflineBookmark().execute();
                } catch (Exception e) {
                    Log.e(responseTags, "Error in 228 :" + e.getMessage());
                }
            } else {
                nobookmarkFOund.setVisibility(View.VISIBLE);
                noitemtext.setText(getResources().getString(R.string.articlenoitem));
            }
        }
    }

}
