/*
 * Shows the user's stored bookmarks as a scrollable list, lets the user open, annotate, delete,
 * recategorise or download them, and keeps the stored bookmark JSON in step with deletions. Each
 * onResume starts SearchArticle, which reads Bookmarks.json from external app storage when it is
 * writable, otherwise from internal storage, and builds mArticleSearchAdapter off the main thread;
 * its onPostExecute then either shows the empty panel or calls DisplayList to attach the adapter
 * and every listener. Scrolling near the end starts LoadMore, which appends another parsed batch
 * to the same adapter. The delete action fills positionlist and calls deletebm, which runs
 * DeleteLocalBookmarkJson to remove those rows from the adapter and the stored JSON. onCreateView
 * must run before any task's onPostExecute, because those touch the views it looks up.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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
import java.util.List;

import net.dorlevex.basketapp.adapter.ArticleSearchAdapter;
import net.dorlevex.basketapp.adapter.SearchBookmarkAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.searchparser.SearchArticleParser;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose fields are written both by the AsyncTask subclasses' doInBackground methods on
 * worker threads and by listeners on the main thread.
 */
public class AllArticleList extends Fragment {
    /**
     * Log tag used by most log calls here.
     */
    static String Tags="AllArticleList";
    BasketListview lv;
    ArticleSearchAdapter mArticleSearchAdapter;
    List<BookmarkModel> bookmark_model;
    View rootview;
    RelativeLayout bookmarkDetail;
    /**
     * Static, so it is shared by every instance of this fragment; onResume sets it to 1, and a
     * task sets it to 0 when Bookmarks.json is absent, which makes SearchArticle.onPostExecute
     * show the empty panel instead of the list.
     */
    static int FileExits;
    LinearLayout nobookmarkFOund;
    TextView noitemtext;
    CoordinatorLayout coordinatorLayout;
    CommonFunction cf;
    /**
     * Adapter positions of bookmarks the user confirmed for deletion; the delete dialog's OK
     * handler fills it and DeleteLocalBookmarkJson consumes and then clears it.
     */
    ArrayList<Integer> positionlist = new ArrayList<>();
    List<BookmarkDelete> bookmark_delete;
    /**
     * Paging window; LoadMore moves start to the old limit and grows limit by 50 (0/100 becomes
     * 100/150, then 150/200), and the scroll listener puts it back to 0/100 once the adapter holds
     * Total_Article_Bookmarks rows.
     */
    private int start = 0, limit = 100;
    /**
     * Guard so a burst of scroll events starts at most one LoadMore at a time; set just before the
     * task starts and cleared in its onPostExecute.
     */
    private boolean loadingMore = false;
    /**
     * Total_Article_Bookmarks is compared with the adapter's row count to decide whether more rows
     * remain to load; this class only reads it, while startLoop is reset to 0 by SearchArticle and
     * handed to the parser.
     */
    public static int Total_Article_Bookmarks,startLoop =0;
    /**
     * Article list text filled by ReadArticleJson; it keeps its earlier value (null at first) when
     * the file is absent or reading fails.
     */
    String GetArticleContent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.all_article_list, container, false);
        lv = (BasketListview) rootview.findViewById(R.id.srchlst);
        bookmarkDetail=(RelativeLayout)rootview.findViewById(R.id.bookmarkDetail);
        noitemtext=(TextView)rootview.findViewById(R.id.noitemtext);
        // Theme flag 1 selects the dark background and 0 the gray one; any other stored value
        // leaves the layout's own background.
        SharedPreferences DarkMode = getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE);
        int getdarkthemeconfig = DarkMode.getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightdark));
        } else if (getdarkthemeconfig == 0) {
            bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightgray));
        }
        nobookmarkFOund=(LinearLayout)rootview.findViewById(R.id.nobm);
        // Empty-state panel starts hidden; SearchArticle.onPostExecute makes it visible when there
        // is nothing to list.
        nobookmarkFOund.setVisibility(View.GONE);
        // Looked up in the host activity rather than in rootview, because it only serves as the
        // Snackbar anchor in RequestArticleOfflineDownload.
        coordinatorLayout=(CoordinatorLayout)getActivity().findViewById(R.id.asrch);
        return rootview;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new CommonFunction and a reset FileExits on every resume mean a missing file seen on
        // an earlier visit does not hide a file created since, and starting SearchArticle here
        // reloads the list after returning from BookmarkEdit, SetCategoryBasedOnBm or ReadArticle.
        cf=new CommonFunction(getActivity());
        FileExits=1;
        bookmark_delete = new ArrayList<BookmarkDelete>();
        new SearchArticle().execute();
    }

    /**
     * Needs mArticleSearchAdapter to be built, so it is called only from
     * SearchArticle.onPostExecute after the adapter has rows; it replaces any adapter and
     * listeners set by an earlier resume.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void DisplayList() {
        // Capture listview menu item click
        lv.setChoiceMode(lv.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setAdapter(mArticleSearchAdapter);
        SharedPreferences ExitScroll = getActivity().getSharedPreferences("SEARCH_SCROLL", Context.MODE_PRIVATE);
        Boolean Scrollstate=ExitScroll.getBoolean("exits_scroll",false);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new batch is requested once the last visible row is within 5 rows of the end;
                // with 100 rows loaded, that happens when the last visible position reaches 95.
                int threshold = 5;
                int count = lv.getCount();
                // When scrolling stops, the first visible index and its pixel offset go to the
                // SEARCH_SCROLL preferences with exits_scroll set; commit writes them before
                // returning.
                if (scrollState == SCROLL_STATE_IDLE) {
                    SharedPreferences ExitScrollPreference = getActivity().getSharedPreferences("SEARCH_SCROLL", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ExitScrollPreference.edit();
                    int index = lv.getFirstVisiblePosition();
                    View vi = lv.getChildAt(0);
                    // The first child's top is its offset from the list's top edge; with no
                    // children the offset is stored as 0.
                    int i = (vi == null) ? 0 : vi.getTop();
                    editor.putBoolean("exits_scroll",true);
                    editor.putInt("index", index);
                    editor.putInt("top",i);
                    editor.commit();
                }
                // Checked on every scroll state change, not only when idle, so a fling can also
                // start a LoadMore.
                if(Total_Article_Bookmarks > lv.getAdapter().getCount()){
                    if (!loadingMore && lv.getLastVisiblePosition() >= count - threshold) {
                        loadingMore = true;
                        // From Honeycomb on, execute() runs tasks one after another on a single
                        // serial executor, so the thread pool lets LoadMore run without waiting
                        // behind other AsyncTasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Log.i("Basketapp","Load More");
                            new LoadMore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else {
                            new LoadMore().execute();
                        }
                    }
                }else if(Total_Article_Bookmarks == lv.getAdapter().getCount()){
                    start=0;
                    limit=100;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        // Capture ListView item click
        lv.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister() {
            @Override
            public void OnDoubleTap(final AdapterView<?> parent, final View view,final int position,final long id) {
                // The bookmark id is read from the row's bmid TextView, so the row layout must
                // hold that view for both tap handlers.
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                final String bookmarkId = bmId.getText().toString();
                // The note comes from the static map ArticleSearchAdapter._searchbookmarkData,
                // which must hold an entry with a bNote value for this id.
                String NodeD=ArticleSearchAdapter._searchbookmarkData.get(bookmarkId).get("bNote");
                // A non-empty note is shown in a dialog whose Edit button opens BookmarkEdit with
                // from=1; an empty note opens BookmarkEdit straight away with from=3.
                if(!NodeD.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.notefor));
                    builder.setMessage(NodeD);
                    builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent BookmarkEditIntent = new Intent(getActivity(), BookmarkEdit.class);
                            BookmarkEditIntent.putExtra("from", 1);
                            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                            startActivity(BookmarkEditIntent);
                        }
                    });
                    builder.show();
                }else{
                    Intent BookmarkEditIntent = new Intent(getActivity(), BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from",3);
                    BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
                    getActivity().startActivity(BookmarkEditIntent);
                }
            }
            @Override
            public void OnSingleTap(AdapterView<?> parent, View view, int position, long id) {
                TextView bmId = (TextView) view.findViewById(R.id.bmid);
                String bookmarkId = bmId.getText().toString();
                TextView bmType=(TextView)view.findViewById(R.id.bmtype);
                // The type is compared ignoring case; Article rows open ReadArticle and finish the
                // host activity, and any other type opens its stored URL with ACTION_VIEW.
                if(bmType.getText().toString().equalsIgnoreCase("Article")) {
                    Intent bookmarkContent = new Intent(getActivity(), ReadArticle.class);
                    bookmarkContent.putExtra("Click", "AllArticleList");
                    bookmarkContent.putExtra("type", "Article");
                    // The literal text "null" is passed as the search text, not a null reference.
                    bookmarkContent.putExtra("searchText", "null");
                    bookmarkContent.putExtra("BookmarkId",bookmarkId);
                    startActivity(bookmarkContent);
                    getActivity().finish();
                }else {
                    // This URL lookup uses SearchBookmarkAdapter._searchbookmarkData, not the
                    // ArticleSearchAdapter map used by the double tap, so that map must hold this
                    // id.
                    String bmUrl = SearchBookmarkAdapter._searchbookmarkData.get(bookmarkId).get("bUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
                    startActivity(intent);
                }
            }
        });
        /// Capture ListView MultiChoice Mode Listener
        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
                Log.v(Tags, "onItemCheckedStateChanged");
                Log.v(Tags, "Check :  "+checked);
                // The adapter keeps its own selection set in step with the list's checked state;
                // the delete, edit and download actions read that set through getSelectedIds.
                mArticleSearchAdapter.toggleSelection(position);
                int checkedCount = lv.getCheckedItemCount();//Get Selected Item count
                mode.setTitle(checkedCount + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                Log.v(Tags, "onCreateActionMode");

                // The inflated menu supplies item_delete, item_edit and item_download, the three
                // ids that onActionItemClicked handles.
                mode.getMenuInflater().inflate(R.menu.bookmarks_contextual_menu,menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                Log.v(Tags, "onPrepareActionMode");
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode,MenuItem item) {
                Log.v(Tags, "onActionItemClicked");
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        try {
                            // Deletion waits for a custom confirmation dialog; OK, Cancel and
                            // cancelling by a touch outside or the back key all end the action
                            // mode.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.multideleteconfirmation);
                            dialog.setCanceledOnTouchOutside(true);

                            final Button ok = (Button) dialog.findViewById(R.id.ok);
                            final Button cancel = (Button) dialog.findViewById(R.id.cancel);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    ArrayList<String> listbmID = new ArrayList<>();
                                    SparseBooleanArray selected = mArticleSearchAdapter.getSelectedIds();
                                    // SparseBooleanArray keeps its keys in ascending order, so
                                    // walking indexes downward visits positions from highest to
                                    // lowest; selecting rows 2 and 7 adds 7 then 2 to
                                    // positionlist.
                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                        if (selected.valueAt(i)) {
                                            BookmarkModel selecteditem = mArticleSearchAdapter.getItem(selected.keyAt(i));
                                            positionlist.add(selected.keyAt(i));
                                            listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
                                        }
                                    }
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                    // The selection is copied before finish, because ending the
                                    // mode calls onDestroyActionMode, which clears the adapter's
                                    // selection.
                                    mode.finish();
                                    // deletebm must run after positionlist is filled, since the
                                    // DeleteLocalBookmarkJson task it starts reads those
                                    // positions.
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
                            // Runs when the dialog is cancelled by a touch outside or the back
                            // key, and ends the mode just as the Cancel button does.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface Cdialog)
                                {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                    mode.finish();
                                }
                            });
                            dialog.show();

                        } catch (Exception e) {
                            Log.e(Tags,"Error in 679 : " + e.getMessage());
                        }
                        break;

                    case R.id.item_edit:
                        try {
                            // Collects every selected bookmark id as an Integer and hands the list
                            // to SetCategoryBasedOnBm as bookmarkIdList.
                            ArrayList<Integer> listbmID = new ArrayList<>();
                            SparseBooleanArray selected = mArticleSearchAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mArticleSearchAdapter.getItem(selected.keyAt(i));
                                    listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                }
                            }
                            Intent cat = new Intent(getActivity(), SetCategoryBasedOnBm.class);
                            cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
                            startActivity(cat);
                            // If anything above throws, the catch only logs it, so finish is
                            // skipped and the action mode stays open.
                            mode.finish();
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        } catch (Exception e) {
                            Log.e(Tags,"Error in 632 : " + e.getMessage());
                        }
                        break;
                    case R.id.item_download:
                        try{
                            // Only selected rows whose url type is Article, ignoring case, are
                            // queued for download; with none selected the empty list makes the
                            // sizes below match, so DownloadService starts with an empty name
                            // list.
                            ArrayList<Integer> listbmID = new ArrayList<>();
                            SparseBooleanArray selected = mArticleSearchAdapter.getSelectedIds();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    BookmarkModel selecteditem = mArticleSearchAdapter.getItem(selected.keyAt(i));
                                    if(selecteditem.getUrl_type().equalsIgnoreCase("Article")){
                                        listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
                                    }
                                }
                            }
                            RequestArticleOfflineDownload(listbmID);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                            mode.finish();
                        }catch (Exception e){
                            Log.e(Tags,"Error in 1350 : " + e.toString());
                        }
                        break;
                }
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.v(Tags, "onDestroyActionMode");
                // Runs however the mode ends, including the finish calls above, so no selection
                // carries over into the next action mode.
                mArticleSearchAdapter.removeSelection();
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        });
    }

    /**
     * Records the ids through OfflineSave.BookmarkDeleteAddOffline; only when that returns true
     * does it confirm to the user, remove the rows through DeleteLocalBookmarkJson and, when
     * cf.isOnline() is true, start OfflineSync, and a false result leaves positionlist filled.
     */
    public void deletebm(ArrayList<String> lst)
    {
        boolean success=OfflineSave.BookmarkDeleteAddOffline(lst, getActivity());
        if(success) {
            Toast.makeText(getActivity(),getString(R.string.item_del_succ),Toast.LENGTH_LONG).show();
            new DeleteLocalBookmarkJson().execute();
            if (cf.isOnline()) {
                Intent request_offline = new Intent(getActivity(),OfflineSync.class);
                getActivity().startService(request_offline);
            }
        }
    }

    /**
     * Tries to resolve every id to an article name from the stored ArticleList.json first; if each
     * id yields a non-empty name, DownloadService starts with those names, otherwise the whole id
     * list is sent to the server through GetArticleLoad.
     */
    public void RequestArticleOfflineDownload(ArrayList<Integer> Ids){
        ArrayList<String> ArticleName=new ArrayList<>();
        // Fills GetArticleContent, which the loop below passes to ArticleParser.Article_Parser for
        // each id.
        ReadArticleJson();
        try {
            for (int k = 0; k < Ids.size(); k++) {
                int id = Ids.get(k);
                String AName = ArticleParser.Article_Parser(GetArticleContent,String.valueOf(id));
                if(AName.length()>0 && !AName.isEmpty()) {
                    ArticleName.add(AName);
                    Log.v(Tags,"Article Name : "+AName);
                }
            }
            // Partial matches still go to the server: for ids [4, 9] with only 4 found, the sizes
            // are 2 and 1, so both ids are requested.
            if(Ids.size() == ArticleName.size()){
                Intent i = new Intent(getActivity(),DownloadService.class);
                i.putStringArrayListExtra("ArticleName",ArticleName);
                getActivity().startService(i);
            }else {
                // Without a connection the user sees a Snackbar on coordinatorLayout and nothing
                // is downloaded.
                if (cf.isOnline()) {
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.ArticleList);
                    p.setParam("purp", "ArticleList");
                    p.setParam("userID", defineList.UserId);
                    p.setParam("access_key", String.valueOf(defineList.APIKEY));
                    // The list is sent in its toString form, for example "[4, 9]".
                    p.setParam("bmids", String.valueOf(Ids));
                    GetArticleLoad gal = new GetArticleLoad();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                    }else{
                        gal.execute(p);
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }catch (Exception e){
            Log.e(Tags,"Error in 1028 : " + e.toString());
        }
    }
    //This task fetches the article list from the server and starts downloading the articles
    private class GetArticleLoad extends AsyncTask<RequestPackage,Void,String>{
        /**
         * Names gathered from one server reply; each GetArticleLoad instance starts with an empty
         * list.
         */
        ArrayList<String> ArticleName=new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(RequestPackage... params) {

            // Runs the request on a worker thread; onPostExecute treats a null reply as no
            // connection.
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v(Tags, "Content : " + s);
            if (s == null) {
                Toast.makeText(getActivity(), R.string.noconnnection, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Only a result_checking value of 1 goes on to start downloads; any other
                    // value ends the task silently.
                    int value = cf.result_checking(s);
                    if (value == 1) {
                        cf.UpdateArticleList(s);
                        try {
                            // The reply must be a JSON object with an Articles array whose entries
                            // carry article_name; a missing key throws, the catch logs it, and no
                            // download starts.
                            JSONArray Articles = new JSONObject(s).getJSONArray("Articles");
                            for (int i = 0; i < Articles.length(); i++) {
                                JSONObject ams = Articles.getJSONObject(i);
                                ArticleName.add(ams.getString("article_name"));
                            }
                            Intent i = new Intent(getActivity(),DownloadService.class);
                            i.putStringArrayListExtra("ArticleName",ArticleName);
                            getActivity().startService(i);
                        }catch (Exception e){
                            Log.e(Tags,"Error in 982 :" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getCanonicalName(),"Error in 1433 : " +e.getMessage());
                }
            }
        }
    }
    /**
     * Uses the same storage choice as SearchArticle and, on success, writes the read text to both
     * defineList.AllArticleList and GetArticleContent; when the file is absent or any step throws,
     * both keep their earlier values and the error is dropped.
     */
    public void ReadArticleJson(){
        try{
            String ArticleContent;
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    // The buffer is sized from the file's length, so the whole file is read in one
                    // call.
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        ArticleContent = cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                // getDir returns the app-private directory of that name, creating it if it does
                // not exist yet.
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        ArticleContent =cf.base64decode(str);
                        defineList.AllArticleList = ArticleContent.toString();
                        GetArticleContent = ArticleContent.toString();
                    }
                }
            }
        }catch (Exception e){

        }
    }
    //This task sends a bookmark delete request to the server
    private class BookmarkDelete extends AsyncTask<RequestPackage,Void,String>{
        @Override
        protected void onPreExecute() {
            bookmark_delete.remove(this);
            if(bookmark_delete.size()==0) {
                bookmark_delete.add(this);
            }
        }


        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            bookmark_delete.remove(this);
            if(result == null){
                positionlist.removeAll(positionlist);
                Toast.makeText(getActivity(), R.string.notconnected, Toast.LENGTH_LONG).show();
            }else{
                int value =cf.result_checking(result);
                if(value==1){
                    //First response to user
                    Toast.makeText(getActivity(),getString(R.string.item_del_succ),Toast.LENGTH_LONG).show();
                    new DeleteLocalBookmarkJson().execute();

                } else if(value == 0){
                    positionlist.removeAll(positionlist);
                    Toast.makeText(getActivity(), getString(R.string.cpta), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Builds the first batch of rows from Bookmarks.json off the main thread and then picks
     * between the list and the empty panel.
     */
    private class SearchArticle extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            // Resets the shared parser offset so each resume parses from the start of the stored
            // bookmarks.
            startLoop = 0;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                try{
                    // Read from external storage when available, otherwise from internal storage
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        try {
                            File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                            if(ExternalFile.exists()) {
                                String Bookmarkcontent;
                                FileInputStream fis = new FileInputStream(ExternalFile);
                                byte[] data = new byte[(int) ExternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if(str.toString()!=null)
                                {
                                    // cf.readUserDetails is called before cf.base64decode runs on
                                    // the file text, in both storage branches.
                                    cf.readUserDetails();
                                    Bookmarkcontent=cf.base64decode(str);
                                    if(Bookmarkcontent!=null) {
                                        // The parsed rows and the new adapter are both built here
                                        // on the worker thread; only onPostExecute and DisplayList
                                        // attach them to the list.
                                        bookmark_model = SearchArticleParser.search_bm_aricle(Bookmarkcontent, startLoop);
                                        mArticleSearchAdapter = new ArticleSearchAdapter(getActivity(), bookmark_model);
                                    }
                                }
                            }else
                            {
                                // A missing file only sets the flag; the adapter from an earlier
                                // resume, if any, stays in the field.
                                FileExits=0;
                            }
                        }catch (Exception e){
                            Log.e(Tags,"Error in 325 : " +e.getMessage());
                        }
                    }else {
                        try{
                            ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                            File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                            File InternalFile = new File(directory, "Bookmarks.json");
                            if(InternalFile.exists()) {
                                String Bookmarkcontent;
                                FileInputStream fis = new FileInputStream(InternalFile);
                                byte[] data = new byte[(int) InternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if(str.toString()!=null)
                                {
                                    cf.readUserDetails();
                                    Bookmarkcontent=cf.base64decode(str);
                                    if(Bookmarkcontent!=null) {
                                        bookmark_model = SearchArticleParser.search_bm_aricle(Bookmarkcontent, startLoop);
                                        mArticleSearchAdapter = new ArticleSearchAdapter(getActivity(), bookmark_model);
                                    }
                                }
                            }else
                            {
                                FileExits=0;
                            }
                        }catch (Exception e){
                            Log.e(Tags,"Error in 310 :" + e.getMessage());
                        }
                    }
                }catch(Exception e){
                    Log.e(Tags,"Error in 765 : " + e.getMessage());
                }
            }catch(Exception e){
                Log.e(Tags,"Error in 177 : " + e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                // A missing file shows the empty panel; otherwise the list appears only when the
                // adapter has rows, and if the adapter is null, getCount throws, the catch logs
                // it, and neither view changes.
                if(FileExits==0) {
                    nobookmarkFOund.setVisibility(View.VISIBLE);
                    noitemtext.setText(getResources().getString(R.string.articlenoitem));
                } else {
                    if(mArticleSearchAdapter.getCount()>0) {
                        // Binds the Adapter to the ListView
                        DisplayList();
                    }else{
                        nobookmarkFOund.setVisibility(View.VISIBLE);
                        noitemtext.setText(getResources().getString(R.string.articlenoitem));
                    }
                }
            } catch (Exception e) {
                Log.e(Tags,"Error in 201 : " +e.toString());
            }
        }
    }
    //This task is for deleting json based on local bookmarks
    private class DeleteLocalBookmarkJson extends AsyncTask<Void,Void,Void>{
        /**
         * Bookmark entries from the stored JSON, loaded in onPreExecute; it stays null if that
         * load throws, and then the loop in onPostExecute throws and is caught.
         */
        List<JSONObject> objs=null;
        /**
         * Ids of the rows removed from the adapter, used afterwards to drop the matching JSON
         * entries.
         */
        List<String> bmids=null;
        @Override
        protected void onPreExecute() {
            try{
                bmids=new ArrayList<>();
                // Reads on the main thread, before the worker starts, the stored bookmarks as a
                // JSON object whose Bookmarks array becomes objs.
                String Exitscontent = cf.ExtractBookmarkJson();
                JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Bookmarks");
                objs = cf.asList(temp);
            } catch (Exception e){
                Log.i(getClass().getCanonicalName(),"Error in 1325 : " + e.getMessage());
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sorting positions from highest to lowest means removing a row never shifts a row
                // still waiting to be looked up; positions [2, 7] become [7, 2], so row 7 is gone
                // before row 2 is touched.
                Collections.sort(positionlist, Collections.reverseOrder());
                for(int i=0;i<positionlist.size();i++) {
                    int id=positionlist.get(i);
                    final BookmarkModel seleted = mArticleSearchAdapter.getObject(id);
                    // Adapter and model changes are posted to the main thread; they are queued
                    // ahead of onPostExecute, so bmids is filled by the time that runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bmids.add(String.valueOf(seleted.getBookmarkId()));
                            mArticleSearchAdapter.remove(seleted);
                            bookmark_model.remove(seleted);
                        }
                    });
                }
                // Emptied so the next delete starts with only its own positions.
                positionlist.removeAll(positionlist);
            } catch (Exception e) {
                Log.e(Tags, "Error in 779 : " + e.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                int bm_count=bookmark_model.size();
            } catch (Exception e) {
                Log.e(Tags, "Error in 796 : "+e.getMessage());
            }
            try {

                // Each stored entry whose id matches a removed bookmark id, ignoring case, is
                // dropped from objs, and the rest are rebuilt into a JSONArray that is handed to
                // cf.DeleteBM.
                for(int k=0;k<bmids.size();k++) {
                    for(int j=0;j<objs.size();j++) {
                        JSONObject bms = objs.get(j);
                        String id = bmids.get(k);
                        if (bms.getString("id").equalsIgnoreCase(String.valueOf(id))) {
                            objs.remove(j);
                        }
                    }
                    if(k+1 == objs.size())
                    {
                        Log.v("Basketapp","bookmark json"+objs.toString());
                    }
                }
                // Cleared so a later run of this task does not see ids from this one.
                bmids.removeAll(bmids);
                JSONArray ja = new JSONArray();
                for (JSONObject obj : objs) {
                    ja.put(obj);
                }
                cf.DeleteBM(ja);
            } catch (Exception e){

                Log.e(Tags, "Error in 810 : " + e.toString());
            }

        }
    }

    /**
     * Reads Bookmarks.json again on a worker thread to fetch the next batch for the list, using
     * the same storage choice as SearchArticle.
     */
    private class LoadMore extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                try{
                    // Read from external storage when available, otherwise from internal storage
                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                        try {
                            File ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                            if(ExternalFile.exists()) {
                                String Bookmarkcontent;
                                FileInputStream fis = new FileInputStream(ExternalFile);
                                byte[] data = new byte[(int) ExternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if(str.toString()!=null)
                                {
                                    cf.readUserDetails();
                                    Bookmarkcontent=cf.base64decode(str);
                                    if(Bookmarkcontent!=null) {
                                        // The window moves forward only when the file was read and
                                        // decoded, for example from 0/100 to 100/150.
                                        start = limit;
                                        limit = limit + 50;
                                        // Parsing uses the shared startLoop offset, and the result
                                        // replaces bookmark_model, which onPostExecute then
                                        // appends to the adapter.
                                        bookmark_model = SearchArticleParser.search_bm_aricle(Bookmarkcontent, startLoop);
                                    }
                                }
                            }else
                            {
                                // A missing file only sets the flag here; nothing in this task
                                // shows the empty panel.
                                FileExits=0;
                            }
                        }catch (Exception e){
                            Log.e(Tags,"Error in 325 : " +e.getMessage());
                        }
                    }else {
                        try{
                            ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                            File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                            File InternalFile = new File(directory, "Bookmarks.json");
                            if(InternalFile.exists()) {
                                String Bookmarkcontent;
                                FileInputStream fis = new FileInputStream(InternalFile);
                                byte[] data = new byte[(int) InternalFile.length()];
                                fis.read(data);
                                fis.close();
                                String str = new String(data, "UTF-8");
                                if(str.toString()!=null)
                                {
                                    cf.readUserDetails();
                                    Bookmarkcontent=cf.base64decode(str);
                                    if(Bookmarkcontent!=null) {
                                        start = limit;
                                        limit = limit + 50;
                                        bookmark_model = SearchArticleParser.search_bm_aricle(Bookmarkcontent, startLoop);
                                    }
                                }
                            }else
                            {
                                FileExits=0;
                            }
                        }catch (Exception e){
                            Log.e(Tags,"Error in 310 :" + e.getMessage());
                        }
                    }
                }catch(Exception e){
                    Log.e(Tags,"Error in 765 : " + e.getMessage());
                }
            }catch(Exception e){
                Log.e(Tags,"Error in 177 : " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Cleared first so the next scroll change can start another batch even when nothing is
            // appended.
            loadingMore = false;
            Log.v("Basketapp", "Bm Model Size2 : " + bookmark_model.size());
            // Rows are appended only when the batch is non-empty, so an empty batch leaves the
            // list unchanged.
            if (bookmark_model.size() > 0) {
                mArticleSearchAdapter.addAll(bookmark_model);
            }
        }
    }

}
