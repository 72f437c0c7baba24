/*
 * Replays edits queued while offline against the server and folds the replies into the local
 * bookmark and category files. onHandleIntent loads the queue's "Offline" array into objs and
 * routes each entry by its purpose. Most kinds build a POST RequestPackage and start their own
 * AsyncTask on the thread pool, while deletes are gathered in Bmids and sent as one batch after
 * the last entry. Each task's onPostExecute classifies the reply with cf.result_checking, rewrites
 * the queue without the settled entries, patches Bookmarks.json or CategoryList.json, and
 * broadcasts for listeners. File helpers use external storage when it is mounted and writable, and
 * a private getDir folder otherwise.
 */
package net.dorlevex.basketapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The AsyncTasks this service starts report back through its fields and methods. Their
 * onPostExecute callbacks therefore use cf and the lists below from the main thread, possibly
 * after onHandleIntent has already returned.
 */
public class OfflineSync extends IntentService {
    public static boolean isIntentServiceRunning = false;
    /**
     * Each list records the tasks of one kind that are in flight: a task adds itself in
     * onPreExecute and removes itself in onPostExecute. onPreExecute runs on the thread that
     * starts the task, here the service's worker thread, while onPostExecute runs on the main
     * thread. These lists are therefore touched from two threads, and most are wrapped with
     * Collections.synchronizedList.
     */
    List<AddNewUrl> mAddNewUrls;
    List<DeleteBookmark> mDeleteBookmarks;
    List<AddCategory> mAddCategories;
    List<UpdateBookmark> mUpdateBookmarks;
    List<UpdateCatgeory> updatecategory;
    List<CategoryNameUpdateBm> mCategoryNameUpdateBm;
    /**
     * Only ArticleDownLoad touches this list, and its tasks are started from onPostExecute
     * callbacks, so both its add and its remove happen on the main thread.
     */
    List<ArticleDownLoad> articledownload;
    /**
     * Holds the bmId of every delete entry met during the current loop. BookmarkDelete sends them
     * in one request and then empties the list, so the next intent starts clean.
     */
    List<String> Bmids;
    /**
     * Snapshot of the queue's entries as last read by ReadOfflineData; it stays null until the
     * first successful read. The task callbacks below reread the queue instead of using this
     * snapshot.
     */
    List<JSONObject> objs;
    /**
     * Replaced at the start of each onHandleIntent, so a callback from an earlier intent's task
     * uses whichever instance is current when it runs.
     */
    CommonFunction cf;
    String JsonContent;
    /**
     * A single Intent reused for every add-result broadcast; each use sets extra purp to 1, so the
     * same extras are resent every time.
     */
    Intent UBookmarkList;
    static final String responceTags = "OfflineSync ";

    /**
     * The string names the worker thread. With intent redelivery on, an intent whose
     * onHandleIntent had not finished when the process died is delivered again on restart, and the
     * whole queue is replayed from the file.
     */
    public OfflineSync() {
        super("OfflineSync");
        setIntentRedelivery(true);

    }

    @Override
    public void onCreate() {
        // Runs once per service instance before its first onHandleIntent, so these lists and the
        // broadcast intent persist across every intent the instance handles.
        super.onCreate();
        Bmids= new ArrayList<String>();
        mAddNewUrls = Collections.synchronizedList(new ArrayList<AddNewUrl>());
        mAddCategories = Collections.synchronizedList(new ArrayList<AddCategory>());
        mDeleteBookmarks = Collections.synchronizedList(new ArrayList<DeleteBookmark>());
        mUpdateBookmarks = Collections.synchronizedList(new ArrayList<UpdateBookmark>());
        articledownload=new ArrayList<ArticleDownLoad>();
        updatecategory=Collections.synchronizedList(new ArrayList<UpdateCatgeory>());
        mCategoryNameUpdateBm= Collections.synchronizedList(new ArrayList<CategoryNameUpdateBm>());
        UBookmarkList = new Intent();
        // Receivers registered for this action get the add outcomes that AddNewUrl broadcasts.
        UBookmarkList.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");
    }

    /**
     * Runs on the service's single worker thread, one intent at a time. It only dispatches: every
     * network call finishes later in a task callback. The method can therefore return before any
     * reply is processed, and entries stay in the file until those callbacks remove them.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        /** Here initialize variable**/
        cf = new CommonFunction(OfflineSync.this);
        // The queue is read first because the loop works on objs, which only ReadOfflineData
        // fills.
        boolean isExits=ReadOfflineData();
        // Runs once per intent, after the queue read and before the first entry is dispatched, so
        // its effect is in place when the request builders below run.
        cf.readUserDetails();
        /**Here condition check data are exits or not**/
        if(isExits){
            /**Here get data from json object**/
            for(int i = 0; i < objs.size(); i++)
            {
                // Each entry has its own try, so a JSONException from a missing key, or any other
                // failure, skips only that entry and leaves it in the file for the next run.
                try{
                    JSONObject bms = objs.get(i);
                    // Matching is exact and case-sensitive, so spellings such as "Update" and
                    // "addCategory" must agree letter for letter. Any other value falls to default
                    // and stays queued untouched.
                    String purpose = bms.getString("purpose");
                    switch (purpose) {

                        // All seven keys must be present, since getString throws on a missing one.
                        // The entry's id travels to the server as fid, and the reply carries it
                        // back so AddNewUrl can drop this queue entry.
                        case "add": {
                            String fid = bms.getString("id");
                            String url = bms.getString("url");
                            String title = bms.getString("title");
                            String tags = bms.getString("tags");
                            String note = bms.getString("note");
                            String mode = bms.getString("bm_mode");
                            String category_name = bms.getString("categoryName");
                            /**Here call new bookmark added**/
                            AddnewBm(url, title, tags, note, mode, category_name, fid);
                            break;
                        }
                        case "addCategory": {
                            //if purpose add category then add category
                            String cname = bms.getString("catname");
                            AddNewCategory(cname);
                            break;
                        }
                        case "delete": {
                            //if purpose delete then Collect bookmark Id
                            String id = bms.getString("bmId");
                            // Only recorded here; no delete request is sent until the last entry
                            // has been seen.
                            Bmids.add(id);
                            break;
                        }
                        case "Update": {
                            //if purpose update then update that bookmark
                            /**Collect bookmark object**/
                            String Id = bms.getString("id");
                            String gtitle = bms.getString("title");
                            String gtags = bms.getString("tags");
                            String gnote = bms.getString("note");
                            String gmode = bms.getString("bm_mode");
                            // These six values map onto BookmarkUpdate's title, desc, tags,
                            // category, mode and bid parameters. The note therefore fills the desc
                            // slot, which BookmarkUpdate sends as bNote.
                            String gcategory_name = bms.getString("categoryName");
                            /**Call bookmark update method**/
                            BookmarkUpdate(gtitle, gnote, gtags, gcategory_name, gmode, Id);

                            break;
                        }
                        case "multiedit": {
                            //if purpose multi edit then call bookmark multi edit
                            String bmIds = bms.getString("bmIds");
                            String catname = bms.getString("catname");
                            BookmarkMultiEdit(bmIds, catname);
                            break;
                        }
                        case "catupdate": {
                            //if purpose catupdate then call category update
                            String catId = bms.getString("catId");
                            String cat_name = bms.getString("catname");
                            CategoryNameUpdate(catId, cat_name);
                            break;
                        }
                        default:
                            break;
                    }
                }
                catch(Exception e){
                    Log.e("Basketapp", "OfflineSync  Error in 92 :"+e.toString());
                }
                // Runs after the last entry whether or not that entry failed, because it sits
                // outside the try. With three entries, i is 2 on the last pass and 2+1 equals 3.
                // An empty queue skips the loop, so no delete is sent.
                if(i+1==objs.size()){
                    /**if length is not 0 then delete object**/
                    BookmarkDelete(Bmids);
                }
            }
        }
    }
    /*===============================New Bookmarks Add==========================================*/
    private void AddnewBm(String Url,String mTitle,String mTags,String mNote,String mColor,String mCategoryName,String fid) {
        // Builds the add request only when cf.isOnline() is true; offline, nothing is sent and the
        // entry stays in the queue file for a later run. mColor carries the entry's bm_mode value
        // and goes out as color, and url_from is always the string "1".
        try {
            //if Internet is connect
            if(cf.isOnline()){
                Log.v("Basketapp", "Url : " +Url);
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.OfflineAdd);
                p.setParam("userId", defineList.UserId);
                p.setParam("email", defineList.userEmail);
                p.setParam("uid", defineList.userUniqueId);
                p.setParam("image_location", defineList.ImageLocation);
                p.setParam("article_location", defineList.ArticleLocation);
                p.setParam("gtitle", mTitle);
                p.setParam("gcategory", mCategoryName);
                p.setParam("gtags", mTags);
                p.setParam("gnote", mNote);
                p.setParam("color", mColor);
                p.setParam("url_from",String.valueOf(1));
                p.setParam("added_from", "mobile");
                p.setParam("url", Url);
                p.setParam("fid", fid);
                Log.e("Basketapp","param "+p.getParams());
                AddNewUrl anb = new AddNewUrl();
                // The thread-pool executor lets several add requests run at once instead of
                // waiting in AsyncTask's default serial queue.
                anb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
            }
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 75 : " + e.toString());
        }
    }
    /*============================== Add New Url=======================================*/
    private class AddNewUrl extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if(mAddNewUrls.size()==0);
            // Registers this task as in flight; the matching removal is the first step of
            // onPostExecute.
            mAddNewUrls.add(this);
        }
        @Override
        protected String doInBackground(RequestPackage... params) {
            // Runs off the main thread; the returned string, or null, is handed to onPostExecute.
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Deregistered before anything else, so the in-flight list shrinks whatever outcome
            // follows.
            mAddNewUrls.remove(this);
            Log.v("Basketapp", "OfflineSync  Offline Content : " + s);
            // A null reply still triggers the refresh broadcast, but nothing is removed, so the
            // entry is sent again on the next run.
            if(s==null){
                UBookmarkList.putExtra("purp",1);
                OfflineSync.this.sendBroadcast(UBookmarkList);
            }else{
                // The value picks one of the branches below. Any value outside 1 to 8 does nothing
                // beyond the removal from mAddNewUrls.
                int value=cf.result_checking(s);

                    /**Here check some condition for display specific error using string.xml file**/
                if (value == 1) {
                    UBookmarkList.putExtra("purp",1);
                    OfflineSync.this.sendBroadcast(UBookmarkList);
                    // If the reply lacks responce or fid, the exception is swallowed and the entry
                    // stays queued, yet the toast below still shows.
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject ob = obj.getJSONObject("responce");
                        String fid = ob.getString("fid");
                        cf.RemoveOfflineData(String.valueOf(fid));
                    }catch (Exception e){}
                    Toast.makeText(getApplicationContext(), R.string.gusnb, Toast.LENGTH_LONG).show();
                } else if (value == 2) {
                    UBookmarkList.putExtra("purp",1);
                    OfflineSync.this.sendBroadcast(UBookmarkList);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject ob = obj.getJSONObject("responce");
                        String fid = ob.getString("fid");
                        cf.RemoveOfflineData(String.valueOf(fid));
                    }catch (Exception e){
                        Log.e("Basketapp","OfflineSync Error in 337 : "+e.toString());
                    }
                    Toast.makeText(getApplicationContext(), R.string.guis, Toast.LENGTH_LONG).show();
                } else if (value == 3) {
                    UBookmarkList.putExtra("purp",1);
                    OfflineSync.this.sendBroadcast(UBookmarkList);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject ob = obj.getJSONObject("responce");
                        String fid = ob.getString("fid");
                        cf.RemoveOfflineData(String.valueOf(fid));
                    }catch (Exception e){
                        Log.e("Basketapp","OfflineSync Error in 351 : "+e.toString());
                    }
                    Toast.makeText(getApplicationContext(), R.string.awnf, Toast.LENGTH_LONG).show();
                } else if (value == 4) {
                    UBookmarkList.putExtra("purp",1);
                    OfflineSync.this.sendBroadcast(UBookmarkList);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject ob = obj.getJSONObject("responce");
                        String fid = ob.getString("fid");
                        cf.RemoveOfflineData(String.valueOf(fid));
                    }catch (Exception e){
                        Log.e("Basketapp","OfflineSync Error in 365 : "+e.toString());
                    }
                    Toast.makeText(getApplicationContext(),R.string.fec,Toast.LENGTH_LONG).show();
                } else if (value == 5) {
                    UBookmarkList.putExtra("purp",1);
                    OfflineSync.this.sendBroadcast(UBookmarkList);
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONObject ob = obj.getJSONObject("responce");
                        String fid = ob.getString("fid");
                        cf.RemoveOfflineData(String.valueOf(fid));
                    }catch (Exception e){
                        Log.e("Basketapp", "OfflineSync Error in 379 : " + e.toString());
                    }
                    Toast.makeText(getApplicationContext(),R.string.ycii,Toast.LENGTH_LONG).show();
                } else if (value == 6) {
                    // Here the reply's Bookmarks object, not responce, carries fid. The queue
                    // entry is removed before the local files are touched, so a later failure in
                    // this branch does not leave it queued.
                    try {
                        JSONObject obj = new JSONObject(s);
                        obj = obj.getJSONObject("Bookmarks");
                        String fid=obj.getString("fid");
                        cf.RemoveOfflineData(fid);//offline object delete here
                        // BookmarkAdd stores the server's copy with added_purp 1. Only when it
                        // reports true is the placeholder with id fid removed from Bookmarks.json,
                        // and only when that removal succeeds do the remaining steps run.
                        boolean isSend=BookmarkAdd(s,1);//Add bookmarks
                        Log.e("Basketapp","OfflineSync  Add BookmarkJson : "+isSend);
                        if(isSend){
                            boolean isDelete=OFFlineBookmarks_Update(fid);//Offline Bookmark delete here
                            if(isDelete){
                                // For an Article bookmark, cf.CreateArticleList gets the whole
                                // reply, and the article named in its Articles object is fetched,
                                // subject to the download preference checked in articleDownload.
                                if(obj.getString("url_type").equalsIgnoreCase("Article")){
                                    cf.CreateArticleList(s);
                                    JSONObject Articleobj = new JSONObject(s);
                                    Articleobj = Articleobj.getJSONObject("Articles");
                                    articleDownload(Articleobj.getString("article_name"));
                                }
                                Intent offline_refresh = new Intent("BookmarkRefresh");
                                sendBroadcast(offline_refresh);
                                // Stamps the server's category id onto the entry with this name in
                                // the category file, so the local category id follows the
                                // server's.
                                CategoryUpdate(obj.getString("categoryName"),obj.getString("categoryId"));
                            }
                        }
                    }catch (Exception e){
                        Log.e("Basketapp", "OfflineSync  Error in 282 : " + e.getMessage());
                    }
                } else if (value == 7) {
                    // Same storage steps as result 6, but listeners get a BookmarkOfflineSync
                    // broadcast with purp 1 and the fid, and the category is updated before any
                    // article fetch.
                    try {
                        JSONObject obj = new JSONObject(s);
                        obj = obj.getJSONObject("Bookmarks");
                        String fid=obj.getString("fid");
                        cf.RemoveOfflineData(fid);//offline object delete here
                        boolean isSend=BookmarkAdd(s,1);//Add bookmarks
                        Log.e("Basketapp","OfflineSync  Add BookmarkJson : "+isSend);
                        if(isSend){
                            boolean isDelete=OFFlineBookmarks_Update(fid);//Offline Bookmark delete here
                            if(isDelete){
                                Intent offline_remove = new Intent("BookmarkOfflineSync");
                                offline_remove.putExtra("purp",1);
                                offline_remove.putExtra("fid",obj.getString("fid"));
                                sendBroadcast(offline_remove);
                                CategoryUpdate(obj.getString("categoryName"),obj.getString("categoryId"));
                                if(obj.getString("url_type").equalsIgnoreCase("Article")){
                                    cf.CreateArticleList(s);
                                    JSONObject Articleobj = new JSONObject(s);
                                    Articleobj = Articleobj.getJSONObject("Articles");
                                    articleDownload(Articleobj.getString("article_name"));
                                }
                            }
                        }
                    }catch (Exception e){
                        Log.e("Basketapp", "OfflineSync  Error in 282 : " + e.getMessage());
                    }
                } else if (value == 8) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        obj = obj.getJSONObject("Bookmarks");
                        String fid=obj.getString("fid");
                        cf.RemoveOfflineData(fid);//offline object delete here
                        boolean isSend=BookmarkAdd(s,1);//Add bookmarks
                        Log.e("Basketapp","OfflineSync  Add BookmarkJson : "+isSend);
                        // Unlike results 6 and 7, the article fetch here runs whenever url_type is
                        // Article, before and regardless of whether the placeholder removal
                        // succeeds.
                        if(obj.getString("url_type").equalsIgnoreCase("Article")){
                            cf.CreateArticleList(s);
                            JSONObject Articleobj = new JSONObject(s);
                            Articleobj = Articleobj.getJSONObject("Articles");
                            articleDownload(Articleobj.getString("article_name"));
                        }
                        if(isSend){
                            boolean isDelete=OFFlineBookmarks_Update(fid);//Offline Bookmark delete here
                            if(isDelete){
                                Intent offline_remove = new Intent("BookmarkOfflineSync");
                                offline_remove.putExtra("purp",1);
                                offline_remove.putExtra("fid",obj.getString("fid"));
                                sendBroadcast(offline_remove);
                                CategoryUpdate(obj.getString("categoryName"),obj.getString("categoryId"));
                            }
                        }
                    }catch (Exception e){
                        Log.e("Basketapp", "OfflineSync  Error in 282 : " + e.getMessage());
                    }
                }
            }
        }
    }
    /*==========================Read Offline Data=================================================*/
    public boolean ReadOfflineData(){
        boolean isExits=false;
        try{
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly() ) {
                //if external storage exists
                File ExternalFile=new File(getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");

                if(ExternalFile.exists()){
                    //if file exists external storage then read
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    // The buffer is sized from the file's length cast to int, and the content is
                    // read with a single read call.
                    int size = (int) ExternalFile.length();
                    byte[] data=new byte[size];
                    fis.read(data);
                    fis.close();
                    // Decoded as UTF-8, matching Reconstruct_OFFLINE, which writes with the
                    // platform default charset, UTF-8 on Android.
                    JsonContent = new String(data, "UTF-8");
                    JSONObject ExitsJsonobj = new JSONObject(JsonContent);
                    JSONArray temp=ExitsJsonobj.getJSONArray("Offline");
                    // objs is the snapshot the loop in onHandleIntent walks.
                    objs=cf.asList(temp);
                    isExits=true;
                }
            } else {
                //if external storage not available
                ContextWrapper contextWrapper = new ContextWrapper(OfflineSync.this);
                // getDir returns a private directory under the app's data area, creating it if
                // needed; every helper below uses the same name for it.
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory , "OfflineData.json");
                if(InternalFile.exists()){
                    FileInputStream fis = new FileInputStream (InternalFile);
                    int size = (int) InternalFile.length();
                    byte[] data=new byte[size];
                    fis.read(data);
                    fis.close();
                    JsonContent = new String(data, "UTF-8");
                    JSONObject ExitsJsonobj = new JSONObject(JsonContent);
                    JSONArray temp=ExitsJsonobj.getJSONArray("Offline");
                    objs=cf.asList(temp);
                    isExits=true;
                }
            }
        }catch (Exception e){
            Log.e("Basketapp","OfflineSync  Error in 86 : "+e.toString());
        }
        return isExits;
    }
    /*================================= Add New Category===============================*/
    public void AddNewCategory(String Catename) {
        try{
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.newCategoryAdd);
            p.setParam("id_user", String.valueOf(defineList.UserId));
            p.setParam("user_email", defineList.userEmail);
            p.setParam("uuid", String.valueOf(defineList.userUniqueId));
            p.setParam("access_key", String.valueOf(defineList.APIKEY));
            p.setParam("cat_name", Catename);
            Log.v("Basketapp", "OfflineSync  Param : cat_name=" + Catename);
            AddCategory catadd = new AddCategory();
            catadd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
        }catch(Exception e){
            Log.e("Basketapp","OfflineSync  Error in 232 : "+ e.toString());
        }
    }
    /*================================= Add New Category===============================*/

    public class AddCategory extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {

            if(mAddCategories.size()==0);
            mAddCategories.add(this);
        }
        @Override
        protected String doInBackground(RequestPackage... params) {

            return HttpManager.Connection(params[0]);
        }
        @Override
        protected void onPostExecute(String s) {
            mAddCategories.remove(this);
            Log.v("Basketapp", "OfflineSync  Category Content : "+s);
            if (s!=null)
            {
                JSONObject obj;
                int Value=cf.result_checking(s);

                if(Value==1)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.category_blank), Toast.LENGTH_LONG).show();
                }
                else if(Value==2)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.awnf), Toast.LENGTH_LONG).show();
                }
                else if(Value==3)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.fec), Toast.LENGTH_LONG).show();
                }
                else if(Value==4)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.ycii), Toast.LENGTH_LONG).show();
                }
                else if(Value==5)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.name_exists), Toast.LENGTH_LONG).show();
                }
                else if(Value==6)
                {

                    try
                    {
                        obj = new JSONObject(s);
                        // Result 6 reads the name and id from responce, under cat_name and catID.
                        obj = obj.getJSONObject("responce");
                        String catName=obj.getString("cat_name");
                        String catID=obj.getString("catID");
                        /**Save File in Category File**/
                        //offline category update here ----------------------------------
                        OfflineSave.CategoryUpdate(catName, catID, getApplicationContext());
                        // RemoveOfflineCategory is keyed by name, so the queue entry is found by
                        // the category name the server returns.
                        cf.RemoveOfflineCategory(catName);
                        //----Also Update in Category-----------------------------------
                        cf.bookmark_category_updateExits(catName,Integer.valueOf(catID));
                    }catch(Exception e){
                        Log.e("Basketapp","OfflineSync  Error in 598 : "+e.toString());
                    }
                }
                else if(Value==7)
                {

                    Toast.makeText(getApplicationContext(), getString(R.string.fec), Toast.LENGTH_LONG).show();
                }
                else if(Value==8){
                    try
                    {
                        obj = new JSONObject(s);
                        // Result 8 carries the same data under categorys, with the keys
                        // category_name and category_id.
                        obj = obj.getJSONObject("categorys");

                        /**Save File in Category File**/
                        //offline category update here ----------------------------------
                        OfflineSave.CategoryUpdate(obj.getString("category_name"), obj.getString("category_id"), getApplicationContext());
                        cf.RemoveOfflineCategory(obj.getString("category_name"));
                        //----Also Update in Category-----------------------------------
                        cf.bookmark_category_updateExits(obj.getString("category_name"),Integer.valueOf(obj.getString("category_id")));
                    }
                    catch(Exception e)
                    {
                        Log.e("Basketapp","OfflineSync  Error in 394 : "+e.toString());
                    }
                }

            }
        }
    }
    /*=======================================DELETE BOOKMARKS==============================================*/
    private class DeleteBookmark extends AsyncTask<RequestPackage, Void, String>
    {
        /**
         * Queue indices of the entries to drop, rebuilt on each completion.
         */
        List<Integer> mPosition;

        @Override
        protected void onPreExecute() {
            if(mDeleteBookmarks.size()==0);
            mDeleteBookmarks.add(this);
        }
        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            mDeleteBookmarks.remove(this);
            mPosition=new ArrayList<Integer>();
            Log.v("Basketapp", "OfflineSync  Delete Content  : " + s);
            if(s!=null){
                try{
                    // Only result 1 changes the queue. Any other code, or a null reply, leaves the
                    // delete entries for the next run.
                    if(cf.result_checking(s)==1){
                        JSONObject obj = new JSONObject(s);
                        // Each element of Bookmark_IDS is an object whose id is compared, ignoring
                        // case, with the bmId of each queue entry.
                        JSONArray jarray=obj.getJSONArray("Bookmark_IDS");
                        // The queue is reread through OfflineSave.OfflineExtract rather than taken
                        // from the field objs, which this local shadows.
                        List<JSONObject> objs=cf.asList(new JSONObject(OfflineSave.OfflineExtract(getApplicationContext())).getJSONArray("Offline"));

                        for(int i=0;i<jarray.length();i++)
                        {
                            JSONObject obj1=jarray.getJSONObject(i);
                            for (int k = 0; k < objs.size(); k++)
                            {
                                JSONObject bms = objs.get(k);
                                // The has() check skips entries without bmId, on which getString
                                // would otherwise throw.
                                if(bms.has("bmId")){
                                    String id=obj1.getString("id");
                                    Log.v("Basketapp", "OfflineSync  RId : "+id);
                                    if(bms.getString("bmId").equalsIgnoreCase(id)){
                                        mPosition.add(k);
                                        Log.v("Basketapp","OfflineSync  Match : "+obj1.getString("id"));
                                    }
                                }
                            }
                        }
                        // Removing from the highest index down keeps the remaining indices valid:
                        // positions [1, 4] remove 4 first, so index 1 still names the same entry.
                        // posId is a primitive int, so List.remove(int) removes by position rather
                        // than by value.
                        Collections.sort(mPosition, Collections.reverseOrder());
                        for(int i=0;i<mPosition.size();i++){
                            int posId=mPosition.get(i);
                            objs.remove(posId);
                        }
                        JSONArray ja=new JSONArray();
                        for (JSONObject bms : objs)
                        {
                            ja.put(bms);
                        }
                        // The surviving entries are written back as the new queue file.
                        Reconstruct_OFFLINE(ja);
                    }
                }catch (Exception e){
                    Log.e("Basketapp","OfflineSync  Error in 580 : "+e.toString());
                }
            }
        }
    }
    /*Delete Bookmarks Start Here*/
    public void BookmarkDelete(List<String> lst)
    {
        try{
            if(lst.size()>0){
                RequestPackage p=new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.bookmark_delete);
                p.setParam("id", defineList.UserId);
                p.setParam("bmids",String.valueOf(lst));
                p.setParam("access_key",String.valueOf(defineList.APIKEY));
                // Cleared only after the list has been turned into the bmids string. The request
                // keeps the ids, while the next loop starts with an empty list.
                Bmids.removeAll(Bmids);
                DeleteBookmark db=new DeleteBookmark();
                db.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            }

        }catch(Exception e)
        {
            Log.v("Basketapp","OfflineSync  Error in 261 : "+e.toString());
        }
    }
    /*===================================Bookmark Update List=============================================*/
    private class UpdateBookmark extends AsyncTask<RequestPackage, Void, String>
    {
        @Override
        protected void onPreExecute() {
            if(mUpdateBookmarks.size()==0);
            mUpdateBookmarks.add(this);
        }

        // Connect to Server for result
        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            mUpdateBookmarks.remove(this);
            if(s!=null){
                Log.v("Basketapp","OfflineSync  Update Content  : "+s);
                try{
                    int value=cf.result_checking(s);
                    // Result 1 drops every queue entry whose id matches the first bookmark in the
                    // reply. Result 2 does the same and also rewrites the local bookmark and its
                    // category from the reply.
                    if(value==1){
                        JSONObject obj=new JSONObject(s);
                        JSONArray jarray2 = obj.getJSONArray("Bookmarks");
                        JSONObject dms = jarray2.getJSONObject(0);
                        String id=dms.getString("id");
                        // The queue is reread from storage, and any entry with an id key is
                        // compared; in the dispatch above that covers add entries as well as
                        // Update entries.
                        List<JSONObject> objs=cf.asList(new JSONObject(OfflineSave.OfflineExtract(getApplicationContext())).getJSONArray("Offline"));
                        //here Offline bookmark Update------------------------------
                        for (int k = 0; k < objs.size(); k++)
                        {
                            JSONObject bms = objs.get(k);
                            if(bms.has("id")){
                                if(bms.getString("id").equalsIgnoreCase(id)){
                                    // k-- makes the next pass re-examine this index, which now
                                    // holds the element that followed. With matches at 2 and 3,
                                    // removing 2 shifts the other match into 2, which is then
                                    // checked again.
                                    objs.remove(k--);
                                }
                            }
                        }
                        JSONArray ja=new JSONArray();
                        for (JSONObject bms : objs)
                        {
                            ja.put(bms);
                        }
                        Reconstruct_OFFLINE(ja);

                    }else if(value==2){
                        JSONObject obj=new JSONObject(s);
                        JSONArray jarray2 = obj.getJSONArray("Bookmarks");
                        JSONObject dms = jarray2.getJSONObject(0);
                        String id=dms.getString("id");
                        String Title=dms.getString("title");
                        String desc=dms.getString("desc");
                        String tags=dms.getString("tags");
                        String mode=dms.getString("mode");
                        String note=dms.getString("note");
                        String catId=dms.getString("categoryId");
                        String catName=dms.getString("categoryname");
                        List<JSONObject> objs=cf.asList(new JSONObject(OfflineSave.OfflineExtract(getApplicationContext())).getJSONArray("Offline"));
                        //here Offline bookmark Update------------------------------
                        for (int k = 0; k < objs.size(); k++)
                        {
                            JSONObject bms = objs.get(k);
                            if(bms.has("id")){
                                if(bms.getString("id").equalsIgnoreCase(id)){
                                    objs.remove(k--);
                                }
                            }
                        }
                        JSONArray ja=new JSONArray();
                        for (JSONObject bms : objs)
                        {
                            ja.put(bms);
                        }
                        Reconstruct_OFFLINE(ja);
                        // The reply's fields replace the stored copy of this bookmark in
                        // Bookmarks.json.
                        BookmarkUpdateCategory(String.valueOf(id), Title, desc, tags, note, mode, catId, catName);
                        // The category file then gets the reply's category id for that name.
                        CategoryUpdate(catName,catId);
                    }
                }catch(Exception e){
                    Log.e("Basketapp","OfflineSync  Error in 595 : "+e.toString());
                }
            }

        }
    }

    /*====================================Bookmark Edit List======================================*/
    public void BookmarkUpdate(String title,String desc,String tags,String category,String mode,String bid)
    {
        // No connectivity check: the request is always started. Only a result of 1 or 2 removes
        // the queue entry, so any other outcome is retried on the next run.
        try {
            RequestPackage p=new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.dashboard_action);
            p.setParam("id", String.valueOf(defineList.UserId));
            p.setParam("access_key", String.valueOf(defineList.APIKEY));
            p.setParam("purpose", "Update");
            p.setParam("btitle",String.valueOf(title));
            p.setParam("bNote", String.valueOf(desc));
            p.setParam("btags", String.valueOf(tags));
            p.setParam("bcategory",String.valueOf(category));
            p.setParam("bmode", String.valueOf(mode));
            p.setParam("bID",String.valueOf(bid));
            Log.v("Basketapp", "OfflineSync  Param2 : bID=" + bid);
            UpdateBookmark ub = new UpdateBookmark();
            ub.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);

        }catch(Exception e)
        {
            Log.e("Basketapp","OfflineSync  Error in 291 : "+e.toString());
        }
    }

    /*================Update Bookmark list  End here====================================================*/

    //**************************** Article Download Start Here*******************************************************//
    private void articleDownload(String ArticleName)
    {
        // Callers pass a value from JSONObject.getString, which does not return null. An empty
        // name skips the download.
        if(!(ArticleName.isEmpty()) && ArticleName.toString()!=null)
        {
            // dvwifi comes from default shared preferences and is 0 when unset. A value of 2
            // blocks downloads, 1 allows them only when cf.networkState() returns 1, and any other
            // value allows them whenever cf.isOnline() is true.
            int checked_dnvwifi= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("dvwifi", 0);

            if(cf.isOnline() && checked_dnvwifi!=2){

                if(checked_dnvwifi==1)
                {
                    int wifichk=cf.networkState();
                    if(wifichk==1)
                    {
                        ArticleDownLoad ad = new ArticleDownLoad();
                        // executeOnExecutor exists from API level 11, Honeycomb; older devices
                        // fall back to execute.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArticleName.toString());
                        else
                            ad.execute(ArticleName.toString());
                    }
                }
                else
                {
                    ArticleDownLoad ad = new ArticleDownLoad();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArticleName.toString());
                    else
                        ad.execute(ArticleName.toString());
                }
            }
        }
    }

    /*===========================Article Download Process=======================================*/
    public class ArticleDownLoad extends AsyncTask<String, Void,List<String>> {

        /**
         * Per-task result holder: index 0 receives the article text and index 1 its name.
         */
        List<String> list = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            if(articledownload.size()==0){
            }
            articledownload.add(this);
            list.removeAll(list);
        }

        @Override
        protected List<String> doInBackground(String... params) {

            // The article address is defineList.S3Article_URL followed by the ArticleLocation
            // folder, a slash, and the name.
            String ArticleUrl = defineList.S3Article_URL+ defineList.ArticleLocation + "/" + params[0];

            StringBuilder sb = new StringBuilder();
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try{

                URL url = new URL(ArticleUrl);
                OkHttpClient client  = new OkHttpClient();
                // This OkHttp client's open(URL) returns an HttpURLConnection, so the body is read
                // through the standard stream API.
                con = client.open(url);
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line;
                while ((line = reader.readLine())!=null)
                {
                    // Each line is re-terminated with "\n", so the saved text always ends with a
                    // newline and any "\r\n" endings become "\n".
                    sb.append(line +"\n");
                }
            }
            catch (Exception e)
            {
                Log.e("Basketapp", "Error in 667 : "+ e.getMessage());
                // Any failure returns null, which onPostExecute treats as nothing to save; the
                // finally block still closes the reader and disconnects.
                return null;
            }
            finally
            {
                try { if (reader != null) reader.close(); } catch (Exception e) {}
                if (con != null) con.disconnect();
            }
            String Get_Article_name=params[0];
            list.add(0, sb.toString());
            list.add(1, Get_Article_name);
            return  list  ;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            articledownload.remove(this);
            // A non-null result always has two entries, so get(1) is present once this check
            // passes.
            if(result!=null && result.get(0)!=null){
                String Article_content=result.get(0);
                String Get_Article_name=result.get(1);
                //-----------------save Article files-------------------------------------------------
                cf.Save_Article(Get_Article_name, Article_content);
            }
        }


    }
    /*========================================Multiple Category Update===================================*/
    public class UpdateCatgeory extends AsyncTask<RequestPackage, Void, String>{

        @Override
        protected void onPreExecute() {
            // Removing itself first has no effect for a new task. It then registers only when the
            // list is empty, so the list holds at most one task even when several multi-edits run
            // at once.
            updatecategory.remove(this);
            if(updatecategory.size()==0){
                updatecategory.add(this);
            }
        }
        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            updatecategory.remove(this);//processed completed and remove that execution
            if(result!=null){
                Log.v("Basketapp","OfflineSync  Update Category Content  : "+result);
                int Value=cf.result_checking(result);

                // Only result 1 clears queue entries; any other result leaves the multiedit entry
                // queued.
                if (Value == 1) {
                    /*Remove the matching multi edit entries from offline data*/
                    OfflineRemoveMultiCatUpdate(result);
                }

            }

        }
    }

    /*=========================Multiple Category Update Start Here=======================================*/
    private void BookmarkMultiEdit(String ids,String categoryName){

        try{
            // Online only; offline, the entry stays queued for a later run.
            if(cf.isOnline()){
                RequestPackage p=new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.update_category_on_bookmark);
                p.setParam("id",defineList.UserId);
                p.setParam("bmids", String.valueOf(ids));
                p.setParam("cat", categoryName);
                p.setParam("access_key", String.valueOf(defineList.APIKEY));
                UpdateCatgeory uc=new UpdateCatgeory();
                uc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
            }
        }catch(Exception e){
            Log.e("Basketapp","OfflineSync  Error in 327 : "+e.toString());
        }
    }

    /*=====================================Category Name Update================================================*/

    public class CategoryNameUpdateBm extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute()
        {
            // Registers only when no other instance is listed, so at most one task is recorded at
            // a time.
            if(mCategoryNameUpdateBm.size()==0){
                mCategoryNameUpdateBm.add(this);
            }

        }
        @Override
        protected String doInBackground(RequestPackage... params)
        {
            return HttpManager.Connection(params[0]);
        }
        @Override
        protected void onPostExecute(String s)
        {

            mCategoryNameUpdateBm.remove(this);//processed completed and remove that execution
            if(s!=null){
                Log.v("Basketapp","OfflineSync  Name Update Category Content  : "+s);
                int Value=cf.result_checking(s);
                // Results 2 and 5 both count as settled and remove the queued rename. Any other
                // result leaves it for the next run.
                if(Value==2){
                    OfflineCategoryNameRemove(s);//Remove Category
                }else if(Value==5){
                    OfflineCategoryNameRemove(s);//Remove Category
                }
            }

        }
    }

    /*=====================================Category Name Update Start=============================================*/
    private void CategoryNameUpdate(String CatgeoryID,String cat_name){
        try{
            // Online only. The rename goes to the category endpoint with purpose "Update", the id
            // as cat_id and the new name as cat_name.
            if(cf.isOnline()){
                RequestPackage p= new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.category_action);
                p.setParam("id", String.valueOf(defineList.UserId));
                p.setParam("access_key", String.valueOf(defineList.APIKEY));
                p.setParam("purpose", "Update");
                p.setParam("cat_id", String.valueOf(CatgeoryID));
                p.setParam("cat_name", cat_name);
                CategoryNameUpdateBm updateCategory=new CategoryNameUpdateBm();
                updateCategory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
            }

        }catch (Exception e){
            Log.e("Basketapp","OfflineSync  Error in 346 : "+e.toString());
        }

    }


    /*=================================Offline Bookmark Add=======================================================*/
    public boolean BookmarkAdd(String JsonContent,int addedstatus)
    {
        // Returns true once the reply's Bookmarks object has been merged and the broadcast sent. A
        // missing key or a non-numeric id throws before anything is written, so false comes back
        // with Bookmarks.json unchanged.
        boolean isSuccess=false;
        try
        {
            String Objtags="Bookmarks";
            // A null here means Bookmarks.json is missing or unreadable, and the branch below then
            // starts a fresh file holding only this bookmark.
            String Exitscontent=ExtractBookmarkJson();
            if(Exitscontent==null){
                JSONArray jsonArraybms = new JSONArray();
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj = jsonObj.getJSONObject(Objtags);
                JSONObject AddedjsonObject = new JSONObject();
                // getInt accepts a number or a numeric string such as "42" and stores an int, so
                // ids in Bookmarks.json are numeric; a non-numeric id throws.
                AddedjsonObject.put("id", obj.getInt("id")); // replace String with int
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description", obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name", obj.getString("image_name"));
                AddedjsonObject.put("article_name", obj.getString("article_name"));
                AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                AddedjsonObject.put("url_type", obj.getString("url_type"));
                AddedjsonObject.put("categoryId", obj.getInt("categoryId")); // replace String with int
                AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                AddedjsonObject.put("added_purp", addedstatus); // replace String with int
                jsonArraybms.put(AddedjsonObject);
                /**Here send broadcast to display new list**/
                Intent bookmark_add = new Intent("BookmarkOfflineSync");
                bookmark_add.putExtra("purp", 2);
                bookmark_add.putExtra("JsonContent", JsonContent);
                sendBroadcast(bookmark_add);
                isSuccess=true;
                Reconstruct_BM(jsonArraybms, 1);
            }else{
                // isBmExits starts true and becomes false when an existing entry with the same id
                // is replaced, so true means the bookmark is new.
                boolean isBmExits=true;
                JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                JSONArray temp=ExitsJsonobj.getJSONArray(Objtags);
                List<JSONObject> objs=cf.asList(temp);
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj = jsonObj.getJSONObject(Objtags);
                JSONObject AddedjsonObject = new JSONObject();
                for (int i = 0; i < objs.size(); i++)
                {
                    JSONObject bms = objs.get(i);
                    // Stored ids are ints, but getString returns their text, so a stored 42
                    // matches the reply's "42".
                    if(bms.getString("id").equalsIgnoreCase(obj.getString("id"))){
                        AddedjsonObject.put("id", obj.getInt("id")); // replace String with int
                        AddedjsonObject.put("url", obj.getString("url"));
                        AddedjsonObject.put("title", obj.getString("title"));
                        AddedjsonObject.put("tags", obj.getString("tags"));
                        AddedjsonObject.put("description", obj.getString("description"));
                        AddedjsonObject.put("note", obj.getString("note"));
                        AddedjsonObject.put("image_name", obj.getString("image_name"));
                        AddedjsonObject.put("article_name", obj.getString("article_name"));
                        AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                        AddedjsonObject.put("url_type", obj.getString("url_type"));
                        AddedjsonObject.put("categoryId", obj.getInt("categoryId")); // replace String with int
                        AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                        AddedjsonObject.put("added_purp", addedstatus); // replace String with int
                        objs.set(i, AddedjsonObject);
                        isBmExits=false;
                    }
                }
                if(isBmExits){
                    AddedjsonObject.put("id", obj.getInt("id")); // replace String with int
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", obj.getInt("categoryId")); // replace String with int
                    AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                    AddedjsonObject.put("added_purp", addedstatus); // replace String with int
                    // A new bookmark goes to index 0, so the file lists it first.
                    objs.add(0, AddedjsonObject);
                }
                JSONArray ja=new JSONArray();
                for (JSONObject bms : objs)
                {
                    ja.put(bms);
                }

                Intent bookmark_add = new Intent("BookmarkOfflineSync");
                bookmark_add.putExtra("purp", 2);
                bookmark_add.putExtra("JsonContent", JsonContent);

                sendBroadcast(bookmark_add);

                Reconstruct_BM(ja, objs.size());
                isSuccess=true;

            }

        }
        catch(Exception e)
        {
            Log.e("Basketapp","OfflineSync Error in 975 : "+e.toString());
        }
        return isSuccess;

    }
    //******************************Bookmark Add End******************************************************************//

   /*=================================Offline Data Reconstruct======================================*/

    private void Reconstruct_OFFLINE(JSONArray json)
    {
        // Overwrites the queue file with {"Offline": json} as plain JSON, the form ReadOfflineData
        // parses. An empty array leaves a file holding an empty queue rather than removing the
        // file.
        try
        {

            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Offline",json);
            String encode_bm = jsonObjects.toString();

            // Same storage test as ReadOfflineData, so the write lands on the file it reads, as
            // long as the storage state has not changed in between.
            if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly() ) {
                //if external storage exists
                try{
                    File ExternalFile = new File(getApplicationContext().getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                }catch (Exception e){
                    Log.e("Basketapp","OfflineSync  Error In 200 : "+e.getMessage());
                }

            } else {
                //if external storage not available

                try{
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "OfflineData.json");

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                }
                catch(Exception e){
                    Log.e("Basketapp","OfflineSync  Erorr in 189 : "+e.getMessage());
                }

            }



        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "OfflineSync  Error in 1573: "+e.getMessage());
        }
    }

    /*========================Category Update===========================*/

    private void CategoryUpdate(String CategoryName,String CategoryId)
    {
        // Rewrites the category file so that the entry whose cat_name matches, ignoring case,
        // carries CategoryId. If the file is missing, nothing is done.
        try
        {
            List<JSONObject> objs = new ArrayList<JSONObject>();

            if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly() )
            {

                File ExternalFile = new File(getApplicationContext().getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");

                if(ExternalFile.exists())
                {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    StringBuffer b= new StringBuffer();

                    // Reads byte by byte while available() reports more data, casting each byte to
                    // a char, which keeps ASCII text such as base64 intact.
                    while (bis.available() != 0)
                    {
                        char c = (char) bis.read();
                        b.append(c);
                    }

                    bis.close();
                    fis.close();

                    if(b.toString()!=null)
                    {
                        // The file holds base64 text; cf.base64decode turns it back into JSON with
                        // a categorys array.
                        String category_c=cf.base64decode(b.toString());
                        JSONObject obj=new JSONObject(category_c);
                        JSONArray jarray = obj.getJSONArray("categorys");
                        objs = cf.asList(jarray);

                        for (int i = 0; i < objs.size(); i++)
                        {
                            JSONObject cts = objs.get(i);
                            JSONObject jsonObject = new JSONObject();

                            // A match is replaced by a new object holding only catid and cat_name,
                            // so any other keys on that entry are dropped.
                            if(cts.getString("cat_name").equalsIgnoreCase(CategoryName)){
                                jsonObject.put("catid", CategoryId);
                                jsonObject.put("cat_name", CategoryName);
                                objs.set(i, jsonObject);
                            }
                        }
                        JSONArray ja = new JSONArray();

                        for (JSONObject category : objs) {
                            ja.put(category);
                        }

                        cf.Reconstruct_CT(ja, 0);
                    }

                }

            }
            else
            {
                // Same steps as above, against the private directory's copy of the file.
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory , "CategoryList.json");

                if(InternalFile.exists())
                {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    StringBuffer b= new StringBuffer();

                    while (bis.available() != 0)
                    {
                        char c = (char) bis.read();
                        b.append(c);
                    }

                    bis.close();
                    fis.close();

                    if(b.toString()!=null)
                    {
                        String category_c=cf.base64decode(b.toString());
                        JSONObject obj=new JSONObject(category_c);
                        JSONArray jarray = obj.getJSONArray("categorys");
                        objs = cf.asList(jarray);

                        for (int i = 0; i < objs.size(); i++)
                        {
                            JSONObject cts = objs.get(i);
                            JSONObject jsonObject = new JSONObject();

                            if(cts.getString("cat_name").equalsIgnoreCase(CategoryName)){
                                jsonObject.put("catid", CategoryId);
                                jsonObject.put("cat_name", CategoryName);
                                objs.set(i, jsonObject);
                            }
                        }
                        JSONArray ja = new JSONArray();

                        for (JSONObject category : objs) {
                            ja.put(category);
                        }

                        cf.Reconstruct_CT(ja, 0);
                    }

                }

            }

        }
        catch(Exception e)
        {
            Log.e("Basketapp", "OfflineSync  Error in 779 : "+e.toString());
        }

    }

    /*===============================Reconstruct Bookmark Offline==================================*/

    public void Reconstruct_BM(JSONArray json,int size )
    {
        /* Write bookmarks json in json file */

        try
        {
            // Wraps the array as {"Bookmarks": json} and base64-encodes it through cf before
            // writing, so ExtractBookmarkJson must decode whatever this writes.
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Bookmarks", json);
            Log.i("Basketapp", "OfflineSync Json Data 1 : "+jsonObjects.toString());
            String encode_bm = cf.base64encode(jsonObjects.toString());

            if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly() )
            {
                //if external storage exists
                try
                {
                    Log.i("Basketapp", "Location found1 : ");
                    File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                    // Reads the file straight back and decodes it only to log the stored content.
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    int sizes = (int) ExternalFile.length();
                    byte[] data=new byte[sizes];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    String bookmarkContent=cf.base64decode(str);
                    Log.i("Basketapp", "OfflineSync Save Bookmark Json : "+bookmarkContent);
                    Log.i("Basketapp", "OfflineSync Save Complete : ");
                }
                catch (Exception e)
                {
                    Log.e("Basketapp","OfflineSync Error In 200 : "+e.getMessage());
                }

            }
            else
            {
                //if external storage not available

                try
                {
                    ContextWrapper contextWrapper = new ContextWrapper(OfflineSync.this);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory , "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                }
                catch (Exception e)
                {
                    Log.e("Basketapp","Erorr in 189 : "+e.getMessage());
                }

            }

        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error in 1573: "+e.getMessage());
        }

    }

    /*===============================Extract Bookmark Json===================================*/
    public String ExtractBookmarkJson()
    {
        // Returns the decoded JSON text of Bookmarks.json, or null when the file is absent or when
        // reading or decoding throws.
        String bookmarkContent = null;

        try
        {
            if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly() )
            {
                File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                if(ExternalFile.exists()){
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    int size = (int) ExternalFile.length();
                    byte[] data=new byte[size];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    bookmarkContent=cf.base64decode(str);

                }
                else{
                    bookmarkContent=null;
                }
            }
            else
            {
                ContextWrapper contextWrapper = new ContextWrapper(this);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory , "Bookmarks.json");
                if(InternalFile.exists()){
                    FileInputStream fis = new FileInputStream (InternalFile);
                    int size = (int) InternalFile.length();
                    byte[] data=new byte[size];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    bookmarkContent=cf.base64decode(str);
                }
                else{
                    bookmarkContent=null;
                }
            }
        }catch(Exception e){
            Log.e("Basketapp","OfflineSync  Error in 1267 : "+e.toString());
        }

        return bookmarkContent;
    }

    //***************************************** Category Data Remove After Successfully delete to offline data Basis**********/
    public void OfflineRemoveMultiCatUpdate(String Json){

        // Takes category_name from the reply's responce and drops every queued multiedit entry
        // whose catname matches it, ignoring case, then rewrites the queue. Because &&
        // short-circuits, catname is read only from multiedit entries; an entry without purpose
        // throws and abandons the whole rewrite.
        try{
            JSONObject obj=new JSONObject(Json);
            obj=obj.getJSONObject("responce");
            String OfflineContent=OfflineSave.OfflineExtract(getApplicationContext());
            JSONObject OfflineJsonobj = new JSONObject(OfflineContent);
            JSONArray temp=OfflineJsonobj.getJSONArray("Offline");
            List<JSONObject> objs=cf.asList(temp);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject off = objs.get(i);
                if(off.getString("purpose").equalsIgnoreCase("multiedit") && off.getString("catname").equalsIgnoreCase(obj.getString("category_name"))){
                    // i-- rechecks the index that the next entry has just moved into.
                    objs.remove(i--);
                }
            }
            JSONArray ja=new JSONArray();
            for (JSONObject bms : objs)
            {
                ja.put(bms);
            }
            Reconstruct_OFFLINE(ja);
        }catch(Exception e){
            Log.v("Basketapp","OfflineSync Error in 1153: "+e.toString());
        }

    }

    public void OfflineCategoryNameRemove(String Json){
        try{
            // Only the first element of the reply's Category array is used; an empty array makes
            // get(0) throw, and nothing is removed. Queued catupdate entries whose catId equals
            // that category_id, ignoring case, are dropped.
            JSONObject obj=new JSONObject(Json);
            JSONArray jarray=obj.getJSONArray("Category");
            List<JSONObject> li=cf.asList(jarray);
            JSONObject OJB=li.get(0);
            String OfflineContent=OfflineSave.OfflineExtract(getApplicationContext());
            JSONObject OfflineJsonobj = new JSONObject(OfflineContent);
            JSONArray temp=OfflineJsonobj.getJSONArray("Offline");
            List<JSONObject> objs=cf.asList(temp);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject off = objs.get(i);
                if(off.getString("purpose").equalsIgnoreCase("catupdate") && off.getString("catId").equalsIgnoreCase(OJB.getString("category_id"))){
                    objs.remove(i--);
                }
            }
            JSONArray ja=new JSONArray();
            for (JSONObject bms : objs)
            {
                ja.put(bms);
            }
            Reconstruct_OFFLINE(ja);
        }catch(Exception e){
            Log.e("Basketapp","OfflineSync Error in 1218 : "+e.toString());
        }
    }
    /*===========================================Offline Bookmarks Remove========================================================*/
    public boolean OFFlineBookmarks_Update(String fid)
    {

        // Removes every bookmark whose id equals fid and writes the rest back. It returns true
        // only if at least one was removed, though the file is rewritten either way. With no
        // Bookmarks.json, parsing the null content fails and false is returned.
        boolean isSuccess=false;
        try
        {
            String Exitscontent=ExtractBookmarkJson();
            JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
            JSONArray temp=ExitsJsonobj.getJSONArray("Bookmarks");
            List<Integer> idx = new ArrayList<>();
            List<JSONObject> objs=cf.asList(temp);
            Log.i("Basketapp", "OfflineSync Json Data 0 : "+objs.toString());
            Log.i("Basketapp", "Object Size1 : "+String.valueOf(objs.size()));
            for(int i = 0; i < objs.size(); i++)
            {
                JSONObject bms = objs.get(i);
                if(bms.getString("id").equalsIgnoreCase(fid))
                {
                    idx.add(i);
                }
            }
            // Highest index first, so earlier positions stay valid; x is an int, so remove drops
            // by position.
            Collections.sort(idx, Collections.reverseOrder());
            for(int k=0;k<idx.size();k++)
            {
                int x=idx.get(k);
                objs.remove(x);
                isSuccess=true;
            }
            Log.i("Basketapp", "OfflineSync Json Data 2 : "+objs.toString());
            JSONArray ja=new JSONArray();
            for (JSONObject bms : objs)
            {
                ja.put(bms);
            }
            Log.i("Basketapp", "OfflineSync Object Size2 : "+String.valueOf(objs.size()));
            Reconstruct_BM(ja, objs.size());
        }
        catch(Exception e)
        {
            Log.e("Basketapp","OfflineSync Error in 1261 : "+e.toString());
        }

        return isSuccess;
    }
    /*==========================================Bookmark Update If Category Not Match========================================*/
    public boolean BookmarkUpdateCategory(String id,String title,String desc,String bmtags,String note,String mode,String catId,String CatName)
    {
        // Replaces the stored bookmark whose id matches with one that keeps id, url, image_name,
        // article_name and url_type from storage and takes every other field from the arguments.
        // Returns true whenever Bookmarks.json exists and nothing throws, even if no id matched.
        boolean isSuccess=false;
        try
        {
            String Exitscontent=ExtractBookmarkJson();
            // With no Bookmarks.json, this method changes nothing and returns false.
            if(Exitscontent!=null){
                JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                JSONArray temp=ExitsJsonobj.getJSONArray("Bookmarks");
                List<JSONObject> objs=cf.asList(temp);
                JSONObject AddedjsonObject = new JSONObject();
                for (int i = 0; i < objs.size(); i++)
                {
                    JSONObject bms = objs.get(i);

                    if(bms.getString("id").equalsIgnoreCase(id)){

                        AddedjsonObject.put("id", bms.getInt("id")); // replace String with int
                        AddedjsonObject.put("url", bms.getString("url"));
                        AddedjsonObject.put("title", title);
                        AddedjsonObject.put("tags", bmtags);
                        AddedjsonObject.put("description", desc);
                        AddedjsonObject.put("note", note);
                        AddedjsonObject.put("image_name", bms.getString("image_name"));
                        AddedjsonObject.put("article_name", bms.getString("article_name"));
                        AddedjsonObject.put("bm_mode", mode);
                        AddedjsonObject.put("url_type", bms.getString("url_type"));
                        // categoryId is stored here as the given string, while BookmarkAdd stores
                        // it as an int.
                        AddedjsonObject.put("categoryId", catId);
                        AddedjsonObject.put("categoryName", CatName);
                        AddedjsonObject.put("added_purp", 1);
                        objs.set(i, AddedjsonObject);
                    }
                }
                JSONArray ja=new JSONArray();
                for (JSONObject bms : objs)
                {
                    ja.put(bms);
                }
                // The refresh broadcast goes out before Reconstruct_BM writes the file.
                Intent Refresh=new Intent("BookmarkRefresh");
                sendBroadcast(Refresh);
                Reconstruct_BM(ja, objs.size());
                isSuccess=true;
            }
        }
        catch(Exception e)
        {
            Log.e("Basketapp","OfflineSync Error in 1239 : "+e.toString());
        }

        return isSuccess;
    }
}
