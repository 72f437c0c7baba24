/*
 * Pulls bookmark, category and article changes from a server and merges them into locally stored,
 * base64-encoded JSON files. Each incoming intent starts a worker thread that reads the stored
 * sync_time and queues three POST requests as AsyncTasks. Their onPostExecute handlers branch on
 * cf.result_checking and then merge the response into Bookmarks.json or ArticleList.json, hand
 * categories to cf, or only broadcast "BookmarkRefresh". Every article named in an article
 * response is then downloaded, subject to the stored download preference. The shared state is the
 * static cf helper, the per-service task lists, the bookmarkMergeFailed flag and the sync_time
 * preference, which bookmark handling writes and the bookmark and article requests send.
 */
package net.dorlevex.basketapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IntentService subclass; Android calls onCreate on each new service instance before it delivers
 * any intent, so the lists and broadcast intents built there exist before any task is started.
 */
public class DataSync extends IntentService {

    /**
     * Tracks sync tasks in flight: each sync task adds itself in onPreExecute only when its list
     * is empty and removes itself in onPostExecute, so the add in onPreExecute never puts a second
     * entry in any of these three lists.
     */
    List<BookmarkSync> bookmarksync;
    List<CategorySync> categorysync;
    List<ArticleSync> articlesync;
    /**
     * Every ArticleDownLoad adds itself on start and removes itself when it finishes, so this
     * holds the downloads not yet completed.
     */
    List<ArticleDownLoad> articledownload;

    /**
     * Sent after each bookmark file write, and also when a bookmark response is null or checks as
     * 0, so listeners reload whatever is stored.
     */
    Intent updatebookmark;
    Intent updatecategory;

    /**
     * Prefix put before the text of each log message from this service.
     */
    public static final String responceTags = "DataSync ";

    /**
     * Static helper used by the service and all its tasks; onHandleIntent replaces it on each
     * intent, and since tasks read the field when they run, tasks from an earlier intent use the
     * newest instance once it is assigned.
     */
    static CommonFunction cf;

    /**
     * Reset by the bookmark merge thread before it starts and set by either merge method on any
     * exception; volatile so a value written inside those methods is seen by whichever thread
     * reads it next.
     */
    private volatile boolean bookmarkMergeFailed;

    public DataSync() {
        super("DataSync");
        // Redelivery covers an intent whose onHandleIntent had not returned when the process died;
        // onHandleIntent returns as soon as it has started its worker thread.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on each new service instance, so no task list carries over from an instance that
        // was destroyed.
        bookmarksync = new ArrayList<BookmarkSync>();
        categorysync = new ArrayList<CategorySync>();
        articlesync = new ArrayList<ArticleSync>();
        articledownload = new ArrayList<ArticleDownLoad>();
        updatebookmark = new Intent("BookmarkRefresh");
        updatecategory = new Intent("CategoryRefresh");
    }

    /**
     * Start the data sync on a background thread.
     * The following data sync process runs:
     * Bookmark Sync,
     * Category Sync,
     * Article Sync
     *
     * @param intent
     */

    @Override
    protected void onHandleIntent(Intent intent) {

        // cf has to exist before any request or task runs, since every later step calls through
        // it; readUserDetails is called here, before the worker thread builds the requests.
        cf = new CommonFunction(DataSync.this);
        cf.readUserDetails();

        if (intent != null) {
            try {

                // The work moves to a separate thread, so onHandleIntent returns at once and the
                // next queued intent can start another sync while this one is still running.
                Thread data_sync_thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // 0 when no sync has been stored yet; the same value goes to the
                            // bookmark and article requests, while the category request sends
                            // none.
                            int syncTime = PreferenceManager.getDefaultSharedPreferences(DataSync.this).getInt("sync_time", 0);
                            Log.v("Basketapp", responceTags + "Synctime : " + syncTime);
                            // Each call only queues an AsyncTask and returns, so the three
                            // requests run at the same time and their responses can be handled in
                            // any order.
                            BookmarkSyncRequest(syncTime);
                            CatgeorySyncRequest(syncTime);
                            ArticleSyncRequest(syncTime);
                        } catch (Exception e) {
                            // Reached only for failures outside the three request methods, which
                            // catch their own exceptions.
                            Log.e("Basketapp", responceTags + "error in 74 : " + e.getLocalizedMessage());
                        }
                    }
                });
                data_sync_thread.start();

            } catch (Exception e) {
                Log.e("Basketapp", responceTags + "error in 82 : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Bookmark Sync Request
     * Call the API of bookmark data sync request
     *
     * @param time sync time
     */
    public void BookmarkSyncRequest(int time) {
        // Builds a POST to defineList.count_url with purpose "bookmark"; the response is handled
        // in BookmarkSync.onPostExecute.
        try {

            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.count_url);
            p.setParam("id", defineList.UserId);
            p.setParam("sync_time", String.valueOf(time));
            p.setParam("purpose", "bookmark");
            p.setParam("access_key", String.valueOf(defineList.APIKEY));
            Log.i("Basketapp", "param : purpose=bookmark, sync_time=" + time);
            BookmarkSync bs = new BookmarkSync();
            // executeOnExecutor exists only from API 11; the thread pool lets the sync tasks run
            // in parallel, whereas execute() on newer platforms runs them one after another on a
            // serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            } else {
                bs.execute(p);
            }
        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 100 : " + e.getLocalizedMessage());
        }
    }

    /**
     * Category Sync Request
     * Call the API of category data sync request
     */
    public void CatgeorySyncRequest(int time) {
        try {

            // Same endpoint as the other syncs, told apart only by purpose; no sync_time is sent,
            // so the server gets no last sync point for categories.
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.count_url);
            p.setParam("purpose", "category");
            p.setParam("id", defineList.UserId);
            p.setParam("access_key", String.valueOf(defineList.APIKEY));
            CategorySync cs = new CategorySync();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            } else {
                cs.execute(p);
            }
        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 120 : " + e.getLocalizedMessage());
        }
    }

    /**
     * @param time Article Sync Request
     *             Call the API of Article data sync request
     */
    public void ArticleSyncRequest(int time) {
        try {
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.count_url);
            p.setParam("purpose", "Article");
            p.setParam("id", defineList.UserId);
            p.setParam("sync_time", String.valueOf(time));
            p.setParam("access_key", String.valueOf(defineList.APIKEY));
            ArticleSync as = new ArticleSync();
            // Unlike the other two requests, this one calls executeOnExecutor with no platform
            // check.
            as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);

        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 137 : " + e.getLocalizedMessage());
        }
    }

    /**
     * Check the Internet connection and download the article based on the download option
     * If OffLine Don't Download
     * If Download Option is DownloadNever Don't
     * If Download Option is DownloadAlways Download Immediately
     * If Download Option is DownloadOnWifi  Check wifi available
     * If Yes
     * Download The Article
     * If No
     * Skip the download
     *
     * @param ArticleName
     */
    public void articleDownload(String ArticleName) {

        if (!ArticleName.isEmpty() && ArticleName.toString() != null) {

            // dvwifi is 0 when never set; 2 skips the download, 1 downloads only when
            // cf.networkState() returns 1, and any other value, 0 included, downloads right away.
            int checked_dnvwifi = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("dvwifi", 0);
            // Nothing is queued while offline, and this method does not come back to the article
            // later.
            if (cf.isOnline()) {

                if (checked_dnvwifi != 2) {

                    if (checked_dnvwifi == 1) {
                        int wifichk = cf.networkState();

                        if (wifichk == 1) {

                            // Each article gets its own task on the thread pool, so several
                            // downloads can run at once.
                            ArticleDownLoad ad = new ArticleDownLoad();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArticleName.toString());
                            } else {
                                ad.execute(ArticleName.toString());
                            }
                        }
                    } else {

                        ArticleDownLoad ad = new ArticleDownLoad();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArticleName.toString());
                        } else {
                            ad.execute(ArticleName.toString());
                        }

                    }
                }
            }
        }
    }

    /**
     * Method to update Added Bookmarks from JSON Responce
     *
     * @param jarray2
     */
    public void Added_Bookmarks_Update(JSONArray jarray2) {

        // Reads the stored list and matches incoming entries by id, compared ignoring case: a
        // match replaces the stored entry in place, and each unmatched incoming entry is put at
        // the front.
        try {

            String Exitscontent = cf.ExtractBookmarkJson();

            JSONObject ExitsJsonobj = new JSONObject(
                    Exitscontent);

            JSONArray temp = ExitsJsonobj
                    .getJSONArray("Bookmarks");

            // Both lists come from cf.asList; objs is edited and written back, while current_objs
            // is cut down to the unmatched entries.
            List<JSONObject> objs = cf.asList(temp);
            List<JSONObject> current_objs = cf.asList(jarray2);

            List<Integer> positions = new ArrayList<Integer>();

            for (int k = 0; k < current_objs.size(); k++) {

                JSONObject dms = current_objs.get(k);
                // Created once per incoming entry, so every stored entry with the same id is set
                // to this one object.
                JSONObject AddedjsonObject = new JSONObject();

                for (int i = 0; i < objs.size(); i++) {

                    JSONObject bms = objs.get(i);

                    if (dms.getString("id").equalsIgnoreCase(
                            bms.getString("id"))) {

                        Log.v(getClass().getCanonicalName(), "Id Match : " + dms.getString("id"));
                        AddedjsonObject.put("id", dms.getString("id"));
                        AddedjsonObject.put("url", dms.getString("url"));
                        AddedjsonObject.put("title", dms.getString("title"));
                        AddedjsonObject.put("tags", dms.getString("tags"));
                        AddedjsonObject.put("description",
                                dms.getString("description"));
                        AddedjsonObject.put("note", dms.getString("note"));
                        AddedjsonObject.put("image_name",
                                dms.getString("image_name"));
                        AddedjsonObject.put("article_name",
                                dms.getString("article_name"));
                        AddedjsonObject.put("bm_mode", dms.getString("bm_mode"));
                        AddedjsonObject.put("url_type", dms.getString("url_type"));
                        AddedjsonObject.put("categoryId",
                                dms.getString("categoryId"));
                        AddedjsonObject.put("categoryName",
                                dms.getString("categoryName"));
                        // The replacement is built only from the incoming entry, so stored fields
                        // not copied here, such as bm_created and bm_update, are not carried over.
                        objs.set(i, AddedjsonObject);
                        positions.add(k);

                    }
                }
            }

            // Descending order keeps the lower indices valid while removing: for positions [0, 2]
            // on three entries, removing 2 and then 0 leaves the old index 1, whereas removing 0
            // first would shift the old index 2 to 1 and then fail on index 2.
            Collections.sort(positions, Collections.reverseOrder());

            // remove all elements by position, starting at the higher position
            for (int i = 0; i < positions.size(); i++) {
                // The cast selects List.remove(int index); passing the Integer would call
                // remove(Object) and search for an equal element instead.
                int x = (int) positions.get(i);
                current_objs.remove(x);
            }

            if (current_objs.size() > 0) {

                for (int j = 0; j < current_objs.size(); j++) {
                    JSONObject dms = current_objs.get(j);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", dms.getString("id"));
                    AddedjsonObject.put("url", dms.getString("url"));
                    AddedjsonObject.put("title", dms.getString("title"));
                    AddedjsonObject.put("tags", dms.getString("tags"));
                    AddedjsonObject.put("description",
                            dms.getString("description"));
                    AddedjsonObject.put("note", dms.getString("note"));
                    AddedjsonObject.put("image_name",
                            dms.getString("image_name"));
                    AddedjsonObject.put("article_name",
                            dms.getString("article_name"));
                    AddedjsonObject.put("bm_mode", dms.getString("bm_mode"));
                    AddedjsonObject.put("url_type", dms.getString("url_type"));
                    AddedjsonObject.put("bm_created", dms.getString("bm_created"));
                    AddedjsonObject.put("bm_update", dms.getString("bm_update"));
                    AddedjsonObject.put("categoryId", dms.getString("categoryId"));
                    AddedjsonObject.put("categoryName",
                            dms.getString("categoryName"));
                    // Inserting each entry at index 0 reverses their order: unmatched A then B end
                    // up as B, A, followed by the stored list. New entries also carry bm_created
                    // and bm_update, which matched replacements do not.
                    objs.add(0, AddedjsonObject);

                }

            }

            JSONArray ja = new JSONArray();
            for (JSONObject obj : objs) {
                ja.put(obj);
            }

            Log.i("Basketapp", responceTags + "Object Size : " + String.valueOf(objs.size()));
            Reconstruct_BM(ja, objs.size());

        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "error in 965 : " + e.toString());
            // Any parse or missing-key error lands here before Reconstruct_BM is called, so the
            // stored file is left as it was.
            bookmarkMergeFailed = true;
        }
    }


    /**
     * Method to update Other Bookmarks from JSON Responce
     *
     * @param jarray1
     */
    public void Others_Bookmarks_Update(JSONArray jarray1) {

        // Applies server changes to bookmarks already stored: each stored entry is checked against
        // every server entry with the same id, compared ignoring case. Status 1 replaces the entry
        // and status 0 marks it for removal; server entries with no stored match are ignored, and
        // other status values change nothing.
        try {

            String Exitscontent = cf.ExtractBookmarkJson();

            JSONObject ExitsJsonobj = new JSONObject(
                    Exitscontent);

            JSONArray temp = ExitsJsonobj
                    .getJSONArray("Bookmarks");

            List<Integer> idx = new ArrayList<Integer>();
            List<JSONObject> objs = cf.asList(temp);
            for (int i = 0; i < objs.size(); i++) {

                JSONObject bms = objs.get(i);
                // One object per stored entry; when several server entries with status 1 match,
                // their fields go into this same object and the last one wins.
                JSONObject jsonObject = new JSONObject();
                for (int j = 0; j < jarray1.length(); j++) {

                    JSONObject cms = jarray1.getJSONObject(j);

                    if (bms.getString("id").equalsIgnoreCase(
                            cms.getString("id"))) {

                        if (cms.getInt("status") == 1) {
                            jsonObject.put("id", cms.getString("id"));
                            jsonObject.put("url", cms.getString("url"));
                            jsonObject.put("title", cms.getString("title"));
                            jsonObject.put("tags", cms.getString("tags"));
                            jsonObject.put("description",
                                    cms.getString("description"));
                            jsonObject.put("note", cms.getString("note"));
                            jsonObject.put("image_name",
                                    cms.getString("image_name"));
                            jsonObject.put("article_name",
                                    cms.getString("article_name"));
                            jsonObject.put("bm_mode", cms.getString("bm_mode"));
                            jsonObject.put("url_type", cms.getString("url_type"));
                            jsonObject.put("categoryId",
                                    cms.getString("categoryId"));
                            jsonObject.put("categoryName",
                                    cms.getString("categoryName"));
                            objs.set(i, jsonObject);

                        } else if (cms.getInt("status") == 0) {

                            // Only the index is recorded here; removing now would shift the
                            // entries the outer loop has yet to visit.
                            idx.add(i);
                        }
                    }
                }
            }

            // Indices are collected in ascending order, so [1, 3] becomes [3, 1] and entry 3 is
            // removed before entry 1 can shift it.
            Collections.sort(idx, Collections.reverseOrder());

            // remove all elements by position, starting at the higher position
            for (int i = 0; i < idx.size(); i++) {
                int x = (int) idx.get(i);
                objs.remove(x);
            }

            JSONArray ja = new JSONArray();
            for (JSONObject obj : objs) {
                ja.put(obj);
            }

            Log.i("Basketapp", responceTags + "Object Size : " + String.valueOf(objs.size()));
            // Writes the whole edited list back, replacing the stored file.
            Reconstruct_BM(ja, objs.size());

        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 907 : " + e.toString());
            bookmarkMergeFailed = true;
        }
    }

    /**
     * Wraps the list as {"Bookmarks": [...]}, base64-encodes it with cf and writes it to
     * Bookmarks.json under defineList.alldata, on external storage when it is writable and
     * otherwise in a private app directory.
     */
    public void Reconstruct_BM(JSONArray json, int size) {

        try {

            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Bookmarks", json);

            final String encode_bm = cf.base64encode(jsonObjects.toString());

            // The location is chosen again on every write, with the same check and directory name
            // that save_bookmark and UpdateArticleList use.
            if (cf.isExternalStorageAvailable()
                    && !cf.isExternalStorageReadOnly()) {

                try {
                    File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");

                    // FileOutputStream truncates an existing file, so the write replaces the
                    // previous list rather than appending to it.
                    FileOutputStream fos = new FileOutputStream(
                            ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    // A failed write is only logged; the broadcast below is still sent.
                    Log.e("Basketapp", responceTags + "Error In 200 : " + e.getMessage());
                }

            } else {

                try {
                    // getDir creates the directory when it is missing, and MODE_PRIVATE keeps it
                    // private to this app.
                    ContextWrapper contextWrapper = new ContextWrapper(this);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(
                            InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    Log.e("Basketapp", responceTags + "Erorr in 189 : " + e.getMessage());
                }

            }

            // Listeners are notified after the file above is written.
            sendBroadcast(updatebookmark);

        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 1573: " + e.getMessage());
        }

    }

    /**
     * save the bookmark
     *
     * @param jsonContent
     */
    public void save_bookmark(String jsonContent) {

        // Handles a full bookmark response: the server's sync_time is committed first, then the
        // stored list is replaced outright by the response's Bookmarks array, copying twelve
        // fields per entry.
        try {
            String content = jsonContent.toString();
            JSONObject jsobj = new JSONObject(content);
            JSONObject obj = jsobj.getJSONObject("responce");
            int sync_time = obj.getInt("sync_time");
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit is synchronous, so the new value is stored before the bookmark array is read
            // or written.
            editor.putInt("sync_time", sync_time);
            editor.commit();
            JSONArray jarray = jsobj.getJSONArray("Bookmarks");

            JSONArray jsonArraybms = new JSONArray();
            JSONObject jsonObjects = new JSONObject();

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject bms = jarray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bms.getString("id"));
                jsonObject.put("url", bms.getString("url"));
                jsonObject.put("title", bms.getString("title"));
                jsonObject.put("tags", bms.getString("tags"));
                jsonObject.put("description", bms.getString("description"));
                jsonObject.put("note", bms.getString("note"));
                jsonObject.put("image_name", bms.getString("image_name"));
                jsonObject.put("article_name", bms.getString("article_name"));
                jsonObject.put("bm_mode", bms.getString("bm_mode"));
                jsonObject.put("url_type", bms.getString("url_type"));
                jsonObject.put("categoryId", bms.getString("categoryId"));
                jsonObject.put("categoryName", bms.getString("categoryName"));
                jsonArraybms.put(jsonObject);

            }

            jsonObjects.put("Bookmarks", jsonArraybms);

            String encode_bm = cf.base64encode(jsonObjects.toString());

            if (cf.isExternalStorageAvailable()
                    && !cf.isExternalStorageReadOnly()) {

                try {
                    File ExternalFile = new File(getApplicationContext().
                            getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(
                            ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    Log.e("Basketapp", responceTags + "Error In 283 : " + e.getMessage());
                }

            } else {

                try {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(
                            InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    Log.e("Basketapp", responceTags + "Erorr in 273 : " + e.getMessage());
                }

            }

            // Sent even when the file write above failed, since those errors are caught in their
            // own blocks.
            sendBroadcast(updatebookmark);

        } catch (Exception e) {

            Log.e("Basketapp", responceTags + "Error in 287: " + e.toString());

        }

    }

    /**
     * Merges an article response into ArticleList.json by article_id, compared as ints. Matched
     * entries are replaced in place, new ones are put at the front in reverse order, and every
     * written entry gets isDownload 0; the source key isHighLighter is stored as isHighlighter.
     */
    public void UpdateArticleList(String JsonContent) {

        try {

            JSONArray ja = new JSONArray();
            List<Integer> positions = new ArrayList<Integer>();
            String GetArticleContent = cf.ExtractArticleJson();
            JSONObject Jsonobj = new JSONObject(
                    JsonContent);
            JSONArray new_articlecontent = Jsonobj.getJSONArray("Articles");
            List<JSONObject> current_objs = cf.asList(new_articlecontent);

            // A null result from cf.ExtractArticleJson counts as no stored list, and the response
            // entries are written in their original order.
            if (GetArticleContent != null) {

                JSONObject ExitsJsonobj = new JSONObject(
                        GetArticleContent);

                JSONArray temp = ExitsJsonobj.getJSONArray("Articles");
                List<JSONObject> objs = cf.asList(temp);

                for (int k = 0; k < current_objs.size(); k++) {

                    JSONObject dms = current_objs.get(k);
                    JSONObject AddedjsonObject = new JSONObject();

                    for (int i = 0; i < objs.size(); i++) {

                        JSONObject bms = objs.get(i);

                        if (dms.getInt("article_id") == bms
                                .getInt("article_id")) {

                            AddedjsonObject.put("article_id",
                                    dms.getInt("article_id"));
                            AddedjsonObject.put("article_name",
                                    dms.getString("article_name"));
                            AddedjsonObject.put("bookmark_id",
                                    dms.getInt("bookmark_id"));
                            AddedjsonObject
                                    .put("last_read", dms.getInt("last_read"));
                            AddedjsonObject.put("article_read",
                                    dms.getString("article_read"));
                            AddedjsonObject.put("scroll", dms.getInt("scroll"));
                            AddedjsonObject.put("length", dms.getInt("length"));
                            AddedjsonObject.put("status", dms.getString("status"));
                            AddedjsonObject.put("isHighlighter",
                                    dms.getInt("isHighLighter"));
                            AddedjsonObject.put("author",
                                    dms.getString("author"));
                            // isDownload is also reset for matched entries, so an article whose
                            // entry is refreshed is marked 0 again.
                            AddedjsonObject.put("isDownload", 0);
                            objs.set(i, AddedjsonObject);
                            positions.add(k);

                        }
                    }
                }

                Collections.sort(positions, Collections.reverseOrder());

                // remove all elements by position, starting at the higher position
                for (int i = 0; i < positions.size(); i++) {
                    int x = (int) positions.get(i);
                    current_objs.remove(x);
                }

                if (current_objs.size() > 0) {

                    for (int j = 0; j < current_objs.size(); j++) {
                        JSONObject dms = current_objs.get(j);
                        JSONObject AddedjsonObject = new JSONObject();
                        AddedjsonObject.put("article_id", dms.getInt("article_id"));
                        AddedjsonObject.put("article_name",
                                dms.getString("article_name"));
                        AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                        AddedjsonObject
                                .put("last_read", dms.getInt("last_read"));
                        AddedjsonObject.put("article_read",
                                dms.getString("article_read"));
                        AddedjsonObject.put("scroll", dms.getInt("scroll"));
                        AddedjsonObject.put("length", dms.getInt("length"));
                        AddedjsonObject.put("status", dms.getString("status"));
                        AddedjsonObject.put("isHighlighter",
                                dms.getInt("isHighLighter"));
                        AddedjsonObject.put("author",
                                dms.getString("author"));
                        AddedjsonObject.put("isDownload", 0);
                        objs.add(0, AddedjsonObject);
                    }
                }

                for (JSONObject obj : objs) {
                    ja.put(obj);
                }

            } else {

                for (int k = 0; k < current_objs.size(); k++) {
                    JSONObject dms = current_objs.get(k);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", dms.getInt("article_id"));
                    AddedjsonObject.put("article_name",
                            dms.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                    AddedjsonObject
                            .put("last_read", dms.getInt("last_read"));
                    AddedjsonObject.put("article_read",
                            dms.getString("article_read"));
                    AddedjsonObject.put("scroll", dms.getInt("scroll"));
                    AddedjsonObject.put("length", dms.getInt("length"));
                    AddedjsonObject.put("status", dms.getString("status"));
                    AddedjsonObject.put("isHighlighter",
                            dms.getInt("isHighLighter"));
                    AddedjsonObject.put("author",
                            dms.getString("author"));
                    AddedjsonObject.put("isDownload", 0);
                    ja.put(AddedjsonObject);

                }
            }

            // Unlike the bookmark writers, any failure here, the file write included, goes to the
            // single catch below, and no broadcast is sent by this method.
            if (cf.isExternalStorageAvailable()
                    && !cf.isExternalStorageReadOnly()) {


                File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");

                JSONObject jsonObjects = new JSONObject();
                jsonObjects.put("Articles", ja);
                // The in-memory copy in defineList.AllArticleList holds the plain JSON, while the
                // file holds its base64 encoding.
                defineList.AllArticleList = jsonObjects.toString();

                String encode_bm = cf.base64encode(jsonObjects.toString());

                FileOutputStream fos = new FileOutputStream(
                        ExternalFile);
                fos.write(encode_bm.getBytes());
                fos.close();

            } else {

                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");

                JSONObject jsonObjects = new JSONObject();
                jsonObjects.put("Articles", ja);
                defineList.AllArticleList = jsonObjects.toString();

                String encode_bm = cf.base64encode(jsonObjects.toString());

                FileOutputStream fos = new FileOutputStream(
                        InternalFile);
                fos.write(encode_bm.getBytes());
                fos.close();

            }

        } catch (Exception e) {

            Log.e("Basketapp", responceTags + " Error in 695 : " + e.toString());
        }
    }

    /**
     * Within one editor, removals are applied before puts whatever the call order, so the key ends
     * up holding sync_time; commit writes it synchronously on the calling thread.
     */
    public void UpdateSyncTime(int sync_time) {
        try {

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("sync_time");
            editor.putInt("sync_time", sync_time);
            editor.commit();

        } catch (Exception e) {
            Log.e("Basketapp", responceTags + "Error in 756 :" + e.toString());
        }
    }

    /**
     * Category sync task
     */
    public class CategorySync extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            // Adds itself only when no other category task is listed.
            if (categorysync.size() == 0) {
                categorysync.add(this);
            }

        }

        @Override
        protected String doInBackground(RequestPackage... params) {

            // Runs on a background thread; onPostExecute also accepts a null result and then does
            // nothing.
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Removed before any result handling, so the list is cleared even when the response is
            // ignored.
            categorysync.remove(this);

            Log.v("Basketapp", responceTags + "Category Content : " + s);

            if (s != null) {
                int value = cf.result_checking(s);

                // Only a check result of 1 stores categories; any other value, or a null response,
                // leaves them untouched and sends no broadcast.
                if (value == 1) {

                    cf.save_category(s);
                }

            }

        }
    }

    /**
     * Article sync task
     */
    public class ArticleSync extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {

            if (articlesync.size() == 0) {
                articlesync.add(this);
            }

        }

        @Override
        protected String doInBackground(RequestPackage... params) {

            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            articlesync.remove(this);
            Log.v("Basketapp", responceTags + "Article Content : " + s);

            if (s != null) {

                int value = cf.result_checking(s);

                // The article list is written before any download is queued, and the response is
                // parsed a second time below for the article names.
                if (value == 1) {
                    // save article
                    UpdateArticleList(s);

                    try {

                        JSONArray new_articlecontent = new JSONObject(s).getJSONArray("Articles");
                        List<JSONObject> current_objs = cf.asList(new_articlecontent);

                        for (int k = 0; k < current_objs.size(); k++) {

                            JSONObject dms = current_objs.get(k);

                            // Each name goes through the preference and network checks on its own;
                            // an entry without article_name throws and ends the loop for the rest.
                            articleDownload(dms.getString("article_name"));

                        }

                    } catch (Exception e) {
                        Log.e("Basketapp", responceTags + "Error in 319 : " + e.toString());
                    }

                }
            }

        }
    }

    /**
     * Bookmark sync task
     */
    public class BookmarkSync extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (bookmarksync.size() == 0) {
                bookmarksync.add(this);

            }

        }

        @Override
        protected String doInBackground(RequestPackage... params) {

            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            bookmarksync.remove(this);
            Log.v("Basketapp", responceTags + "Bookmark Content : " + s);

            // A null response still broadcasts, so listeners reload the stored list, which is left
            // unchanged.
            if (s == null) {
                sendBroadcast(updatebookmark);
            } else {

                // A result of 1 leads to merging the Others_Bookmarks and Added_Bookmarks arrays,
                // 2 to replacing the stored list, 0 to a broadcast only; any other value does
                // nothing.
                int value = cf.result_checking(s);

                if (value == 1) {

                    try {
                        // The new sync_time is stored only after the merges succeed, so a merge
                        // failure keeps the sync point used by the next request.
                        final int sync_time = new JSONObject(s).getJSONObject(
                                "responce").getInt("sync_time");
                        JSONObject NewJsonobj = new JSONObject(
                                s);

                        // Both arrays must be present; a missing one throws before the thread
                        // starts, so no merge runs and sync_time stays as it was.
                        final JSONArray jarray1 = NewJsonobj
                                .getJSONArray("Others_Bookmarks");

                        final JSONArray jarray2 = NewJsonobj
                                .getJSONArray("Added_Bookmarks");

                        Log.v("Basketapp", responceTags + "Jarray1 Length :" + String.valueOf(jarray1.length()));
                        Log.v("Basketapp", responceTags + "Jarray2 Length :" + String.valueOf(jarray2.length()));

                        // The merges read and rewrite the bookmark file on their own thread,
                        // Others before Added, so the two writes from this response happen one
                        // after the other.
                        Thread bookmark_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Reset here so that a failure while merging an earlier response
                                // does not hold back this response's sync_time.
                                bookmarkMergeFailed = false;
                                if (jarray1.length() > 0) {

                                    Others_Bookmarks_Update(jarray1);
                                }

                                if (jarray2.length() > 0) {

                                    // Each merge writes the file and broadcasts on its own, so a
                                    // response with both arrays non-empty sends two refreshes.
                                    Added_Bookmarks_Update(jarray2);

                                }

                                // With both arrays empty neither merge runs, and the new sync_time
                                // is stored directly.
                                if (!bookmarkMergeFailed) {
                                    UpdateSyncTime(sync_time);
                                }

                            }
                        });

                        bookmark_thread.start();

                    } catch (Exception e) {
                        Log.e("Basketapp", responceTags + "Error in 163 :" + e.getLocalizedMessage());
                    }
                } else if (value == 2) {

                    // save the bookmarks

                    try {

                        save_bookmark(s);
                    } catch (Exception e) {

                        Log.e("Basketapp", responceTags + "Error in 163 :" + e.toString());
                    }

                } else if (value == 0) {

                    sendBroadcast(updatebookmark);
                }
            }

        }
    }


    /**
     * Article Download
     */
    public class ArticleDownLoad extends AsyncTask<String, Void, List<String>> {

        /**
         * Built per task; holds the downloaded content at index 0 and the article name at index 1
         * once the download succeeds.
         */
        List<String> list = new ArrayList<String>();

        @Override
        protected void onPreExecute() {

            if (articledownload.size() == 0) {
            }
            articledownload.add(this);

        }

        @Override
        protected List<String> doInBackground(String... params) {

            // defineList.S3Article_URL, defineList.ArticleLocation, a slash and the article name
            // are joined as given, with no encoding of the name.
            String ArticleUrl = defineList.S3Article_URL + defineList.ArticleLocation + "/" + params[0];
            final StringBuilder sb = new StringBuilder();

            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                final URL url = new URL(ArticleUrl);
                final OkHttpClient client = new OkHttpClient();
                // OkHttpClient.open returns an HttpURLConnection for the URL, and the body is read
                // from its input stream.
                con = client.open(url);
                reader = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));

                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets "\n" back; any non-empty body
                    // therefore ends with a newline when stored.
                    sb.append(line + "\n");
                }

            } catch (Exception e) {
                Log.e("Basketapp", responceTags + "Error in 667 : " + e.getMessage());
                // null tells onPostExecute there is nothing to save; the finally block still
                // closes the reader and disconnects.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.e("Basketapp", responceTags + "Error in 667 : " + e.getMessage());
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }

            // This is reached only after a successful download.
            final String name = params[0];
            list.add(0, sb.toString());
            list.add(1, name);

            return list;
        }

        @Override
        protected void onPostExecute(List<String> result) {

            // Removed before the result is checked, so failed downloads also leave the list.
            articledownload.remove(this);

            if (result != null) {
                // The content comes from StringBuilder.toString and is never null here, so every
                // successful download reaches cf.Save_Article, even with empty content.
                if (result.get(0) != null) {

                    final String Article_content = result.get(0);
                    final String Get_Article_name = result.get(1);

                    cf.Save_Article(Get_Article_name, Article_content);
                }

            }

        }
    }
}
