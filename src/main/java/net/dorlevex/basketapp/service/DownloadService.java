/*
 * Downloads a list of named articles in the background, writes each one to app storage and records
 * its download status in a locally stored, base64-encoded article list. onStartCommand builds a
 * progress notification whose tap or dismissal broadcasts "stopArticleService". It then starts a
 * thread that loads and decodes ArticleList.json into the static ArticleDataContent, and launches
 * an ArticleDownload task. That task waits for the loading thread, fetches each article over HTTP,
 * saves it through Save_Article and marks it through SaveArticleStatus (1 when saved, 2 on a
 * non-200 reply), updating the notification as it goes. The static isProgress flag, cleared by the
 * stop receiver, ends the download loop early, and the last finishing task stops the service
 * unless the receiver already did.
 */
package net.dorlevex.basketapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service methods
 * onCreate-> called once when the service is created
 * onStartCommand -> called after onCreate each time the service is started
 * by using startService(Intent i)
 */

/**
 *
 * NOTIFICATION_REF_ID is the id for the notification
 * mNotifyManager is the notification manager
 * cf is the instance from our CommonFunction class
 *
 * */
public class DownloadService extends Service {

    /**
     * Helper built in onCreate from the application context; used here for storage checks, base64
     * coding and turning a JSONArray into a list.
     */
    public CommonFunction cf;
    /**
     * Count of articles still pending, as last shown in the notification; onPostExecute treats 0
     * as a complete batch.
     */
    public int downloadedArticle;
    /**
     * Last file used on the external or internal path; both the OpenArticleList thread and
     * Save_Article overwrite these shared fields.
     */
    public File ExternalFile, InternalFile;
    final String responceTags = "DownloadService";
    List<String> ArticleName; // Names of the articles to download
    /**
     * Set by Save_Article: reset to false on entry and set to true only after the write completes.
     * doInBackground reads it right after each save to decide whether to record status 1.
     */
    boolean success;
    /**
     * Used with the class's canonical name as the tag in every notify and cancel call, so one
     * notification is updated in place and then removed.
     */
    public int NOTIFICATION_REF_ID = 42;
    NotificationManager mNotifyManager;
    Notification n;
    /**
     * Decoded JSON text of the article list. It is static, so it outlives the service instance.
     * The OpenArticleList thread fills it and each SaveArticleStatus call replaces it.
     */
    static String ArticleDataContent;
    protected BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {  // Broadcast receiver used to stop the service
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(responceTags, "Hit Service");
            // Stops the service, then clears isProgress so the download loop starts no further
            // article, and sets stopped so onDestroy and onPostExecute do not unregister or stop a
            // second time.
            DownloadService.this.stopSelf();
            DownloadService.isProgress = false;
            DownloadService.this.stopped = true;
            // Unregistered here while stopped is set, which is why onDestroy skips its own
            // unregister; unregistering the same receiver twice throws IllegalArgumentException.
            DownloadService.this.unregisterReceiver(DownloadService.this.stopServiceReceiver);
        }
    };

    /**
     * Static, so clearing it affects every running task; set true in onCreate and checked before
     * each article in doInBackground.
     */
    public static boolean isProgress;
    NotificationCompat.Builder mBuilder;
    boolean stopped = false;
    /**
     * Thread started by OpenArticleList; doInBackground joins it before relying on
     * ArticleDataContent.
     */
    private Thread articleListThread;
    /**
     * Number of ArticleDownload tasks started and not yet finished; incremented in onPreExecute
     * and decremented in onPostExecute, both on the main thread.
     */
    private int runningDownloads;

    public DownloadService() {
        success = false;
        stopped = false;
    }

    @Override
    public void onCreate() {
        // Registered first so the notification's stop broadcast is handled for the whole life of
        // the service; it is unregistered once, either by the receiver itself or by onDestroy.
        registerReceiver(stopServiceReceiver, new IntentFilter("stopArticleService")); //intilize the broadcast receiver class for stop the service
        super.onCreate();
        ArticleName = new ArrayList<String>();
        cf = new CommonFunction(getApplicationContext());
        cf.readUserDetails();
        // A new service instance re-enables the download loop after an earlier stop cleared the
        // flag.
        isProgress = true;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // A true value means the stop receiver has already unregistered itself.
        if (!stopped) {
            unregisterReceiver(stopServiceReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent arg0, int flags, int startId) {
        try {

            // The same PendingIntent serves as content and delete intent, so tapping or swiping
            // away the notification both send stopArticleService to the receiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("stopArticleService"), 0);
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getString(R.string.downart)).setContentText(getString(R.string.downip))
                    .setContentInfo(getString(R.string.taporswipe)).setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon_small);
            mBuilder.setDeleteIntent(pendingIntent);
            // Each start replaces the list; the task built below copies this reference when it is
            // constructed.
            ArticleName = arg0.getStringArrayListExtra("ArticleName");
            // The loading thread starts and articleListThread is set before the task exists, so
            // the field is ready when doInBackground joins it.
            OpenArticleList();
            ArticleDownload ad = new ArticleDownload();

            // From Honeycomb on, execute() runs tasks one at a time on a serial executor; the
            // thread pool lets a task from a later start run alongside an earlier one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                ad.execute();
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 99 :" + e.toString());
        }
        // The system does not recreate the service after killing it, since the article names only
        // arrive in the start intent.
        return Service.START_NOT_STICKY;
    }


    /**
     * Writes ArticleContent under the user's article folder, on external app storage when it is
     * writable and in a private internal directory otherwise, then broadcasts
     * Bookmark_article_refresh. Any failure is logged and leaves success false, and no broadcast
     * is sent.
     */
    public void Save_Article(String FileName, String ArticleContent) {

        String userArticleLocation = defineList.ArticleLocation;
        Log.e(responceTags, "Article Name " + FileName);
        success = false;
        if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) // External Check
        {


            try {

                File externalDirectory = this.getApplicationContext().getExternalFilesDir(defineList.filepath + userArticleLocation + "/");
                // articleFile rejects a name such as "../x" that resolves outside
                // externalDirectory by throwing IOException, which the catch below logs.
                ExternalFile = articleFile(externalDirectory, FileName); //FileName

                FileOutputStream fos = new FileOutputStream(ExternalFile);

                try {
                    // String.getBytes() encodes with the platform default charset.
                    fos.write(ArticleContent.getBytes());
                } finally {
                    fos.close();
                }
                success = true;
                Intent refresh = new Intent("Bookmark_article_refresh");
                this.sendBroadcast(refresh);


            } catch (Exception e1) {
                Log.e(responceTags, "Error In 243 : " + e1.toString());

            }
        } else // Internal Check
        {
            try {

                ContextWrapper contextWrapper = new ContextWrapper(this.getApplicationContext());
                // getDir creates the directory if needed inside the app's private data area.
                File directory = contextWrapper.getDir(defineList.filepath + userArticleLocation + "/", Context.MODE_PRIVATE);
                InternalFile = articleFile(directory, FileName);
                FileOutputStream fos = new FileOutputStream(InternalFile);
                fos.write(ArticleContent.toString().getBytes());
                fos.close();
                success = true;
                Intent refresh = new Intent("Bookmark_article_refresh");
                this.sendBroadcast(refresh);

            } catch (Exception e1) {
                Log.e(responceTags, "Erorr in 233 : " + e1.getMessage());
            }

        }

    }

    /**
     * Resolves fileName inside directory and refuses any result outside it. Both paths are
     * canonicalised first, so "..", "." and symbolic links are resolved. For example, base
     * "/a/art" with "../x" gives "/a/x", which does not start with "/a/art/" and throws. With a
     * null directory the name is relative and the base is the canonical working directory.
     */
    private static File articleFile(File directory, String fileName) throws IOException {
        File file = new File(directory, fileName);
        File base = directory != null ? directory : new File("");
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling such as "/a/art2" from passing a prefix check
        // against "/a/art"; root paths already end with one.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Article name outside article folder: " + fileName);
        }
        return file;
    }

    /**
     * Reads ArticleList.json from the same storage choice Save_Article makes, base64-decodes it
     * and publishes the text to both defineList.AllArticleList and ArticleDataContent. It runs on
     * a new thread and returns at once. If the file is absent or reading fails, both keep their
     * earlier values.
     */
    public void OpenArticleList() // Open a Article List For a JsON array
    {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {


                    if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) //External storage availability check
                    {
                        ExternalFile = new File(DownloadService.this.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                        if (ExternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(ExternalFile);
                            byte[] data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {
                                String ArticleContent = cf.base64decode(str); // Article base64 decoder
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent = ArticleContent.toString();

                            }

                        }
                    } else {
                        ContextWrapper contextWrapper = new ContextWrapper(DownloadService.this.getApplicationContext());
                        File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "ArticleList.json");
                        if (InternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(InternalFile);
                            byte[] data = new byte[(int) InternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null) {


                                String ArticleContent = cf.base64decode(str); // Article base64 decoder
                                defineList.AllArticleList = ArticleContent.toString();
                                ArticleDataContent = ArticleContent.toString();


                            }

                        }


                    }

                } catch (Exception e) {
                    Log.e(responceTags, "Error in 284 :" + e.toString());
                }
            }
        });
        thread.start();
        articleListThread = thread;
    }

    /**
     * Sets isDownload to Status on every entry whose article_name matches ArticleName ignoring
     * case, then re-encodes the list and overwrites ArticleList.json. A matched entry is rebuilt
     * from nine copied fields plus isDownload, and unmatched entries are kept as they are. A parse
     * or field error lands in the outer catch before anything is assigned, leaving memory and file
     * unchanged.
     */
    public void SaveArticleStatus(String ArticleName, int Status) {
        try {
            JSONObject jsonObj = new JSONObject(ArticleDataContent); // Create JSON obj
            JSONArray jarray = jsonObj.getJSONArray("Articles"); //Token for Article
            List<JSONObject> objs = cf.asList(jarray);
            for (int k = 0; k < jarray.length(); k++) {


                JSONObject dms = jarray.getJSONObject(k);
                JSONObject AddedjsonObject = new JSONObject();
                if (dms.getString("article_name").equalsIgnoreCase(ArticleName)) {
                    AddedjsonObject.put("article_id", dms.getInt("article_id"));
                    AddedjsonObject.put("article_name", dms.getString("article_name"));
                    // getInt and getString throw JSONException when a key is missing or cannot
                    // convert, which aborts the whole update.
                    AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", dms.getInt("last_read"));
                    AddedjsonObject.put("article_read", dms.getString("article_read"));
                    AddedjsonObject.put("scroll", dms.getInt("scroll"));
                    AddedjsonObject.put("length", dms.getInt("length"));
                    AddedjsonObject.put("status", dms.getString("status"));
                    AddedjsonObject.put("author", dms.getString("author"));
                    AddedjsonObject.put("isDownload", Status);
                    // Replaces the entry at the same index in objs; the JSON rebuilt below is made
                    // from objs, not jarray.
                    objs.set(k, AddedjsonObject);

                }

            }

            JSONArray ja = new JSONArray();

            for (JSONObject obj : objs) {
                ja.put(obj);
            }
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Articles", ja);
            // The next save starts from this list, so each download keeps the ones before it.
            ArticleDataContent = jsonObjects.toString();

            // The file holds base64 text, matching what OpenArticleList decodes.
            String encode_bm = cf.base64encode(jsonObjects.toString());

            // Check the External storage available or not?
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                try {

                    // Writes to the same path OpenArticleList reads, so the next service run
                    // starts from this updated list.
                    File ExternalFile = new File(this.getApplicationContext().getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json"); //FileName

                    FileOutputStream fos = new FileOutputStream(ExternalFile);

                    try {
                        fos.write(encode_bm.getBytes());
                    } finally {
                        fos.close();
                    }


                } catch (Exception e1) {
                    Log.e(responceTags, "Error In 283 : " + e1.getMessage());

                }
            } else {
                try {

                    ContextWrapper contextWrapper = new ContextWrapper(this.getApplicationContext());
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "ArticleList.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e1) {
                    Log.e(responceTags, "Erorr in 273 : " + e1.getMessage());
                }

            }


        } catch (Exception e) {
            Log.e(responceTags, "Error in 350 " + e.toString());
        }
    }

    /**
     * Runs one batch of downloads. onPreExecute, onProgressUpdate and onPostExecute update the
     * shared notification, counters and preference flags on the main thread. doInBackground
     * fetches and saves the articles. onPostExecute then empties the batch and may stop the
     * service.
     */
    public class ArticleDownload extends AsyncTask<Void, Integer, Void> {

        // This task's own names, taken when the task is created.
        List<String> ArticleName = DownloadService.this.ArticleName;

        @Override
        protected void onPreExecute() {

            // Runs on the calling thread before doInBackground. Resets "ad" to false and
            // startDownloadArticle to 0; onPostExecute sets "ad" back to true only when no
            // downloads are left pending.
            mBuilder.setContentText(ArticleName.size() + " downloads pending");
            // The progress maximum is the batch size and starts at 0; later updates pass the
            // number counted as done.
            mBuilder.setProgress(ArticleName.size(), 0, false);
            // This writes the service field, so tasks that overlap share and overwrite one pending
            // count.
            downloadedArticle = ArticleName.size();
            n = mBuilder.build();
            mNotifyManager.notify(DownloadService.class.getCanonicalName(), NOTIFICATION_REF_ID, n);
            SharedPreferences settings = getApplicationContext().getSharedPreferences("BASKET_APP", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ad", false);
            editor.commit(); // Save the status  Used for this article is downloading or not
            SharedPreferences control = getApplicationContext().getSharedPreferences("START_DOWNLOAD", 0);
            SharedPreferences.Editor control_editor = control.edit();
            control_editor.putInt("startDownloadArticle", 0);  // For control the click
            control_editor.commit();
            runningDownloads++;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Waits for OpenArticleList so SaveArticleStatus parses the loaded list.
            try {
                // join returns at once if the loading thread has already finished.
                articleListThread.join();
            } catch (InterruptedException e) {
                Log.e(responceTags, "Error in list wait : " + e.toString());
            }


            // isProgress is checked before each article, so a stop request lets the current
            // article finish but starts no more.
            for (int i = 0; i < ArticleName.size() && isProgress; i++) {

                HttpURLConnection con = null;
                BufferedReader reader = null;
                try {
                    int status = 0;

                    String name = ArticleName.get(i);
                    // The name is appended to the URL path as it is.
                    String ArticleUrl = defineList.S3Article_URL + defineList.ArticleLocation + "/" + name;
                    StringBuilder sb = new StringBuilder();

                    URL url = new URL(ArticleUrl);
                    OkHttpClient client = new OkHttpClient();
                    con = client.open(url);
                    status = con.getResponseCode();
                    Log.v(responceTags, "url : " + url);
                    Log.v(responceTags, "Status : " + String.valueOf(status));
                    // On a non-200 reply the bar shows i, the count before this article, and the
                    // entry is marked 2; with 5 names and i = 2 the notification shows 3 pending.
                    if (status != 200) {
                        publishProgress(Math.min(i, ArticleName.size())); // Error in Download Article
                        SaveArticleStatus(name, 2);

                    } else {
                        // An empty body skips saving, progress and status for this article.
                        reader = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        if (reader.readLine() != null) // the first line is read and dropped
                        {

                            String line;

                            // readLine strips line endings and each line is rejoined with "\n", so
                            // the saved text ends with a newline and loses any "\r".
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            Save_Article(name, sb.toString());
                            // Progress is published even when the save failed; only the status
                            // update depends on success. For example, finishing index 1 of 3 sets
                            // the bar to 2 and shows 1 pending.
                            publishProgress(Math.min(i + 1, ArticleName.size())); // Success - downloaded an Article
                            if (success) {
                                SaveArticleStatus(name, 1);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failure on one article is logged and the loop moves to the next.
                    Log.e(responceTags, "Error in 102 : " + e.toString());
                } finally {
                    // Runs for every article, including the non-200 and failure paths, so each
                    // connection is released before the next one opens.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e(responceTags, "Error closing reader : " + e.toString());
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


            mBuilder.setProgress(ArticleName.size(), values[0], false);
            // values[0] is the number counted as done, so 3 names and a value of 1 leave 2
            // pending.
            downloadedArticle = ArticleName.size() - values[0];
            Log.v(responceTags, "Left Article : " + downloadedArticle);
            mBuilder.setContentText(downloadedArticle + " downloads pending");
            n = mBuilder.build();
            mNotifyManager.notify(DownloadService.class.getCanonicalName(), NOTIFICATION_REF_ID, n);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {

            // downloadedArticle holds the last pending count shown. For example, 5 articles ending
            // with a saved article at index 4 give 0 pending.
            // If no progress was ever published, the field keeps the count set in onPreExecute.
            if (downloadedArticle == 0) {
                Log.v(responceTags, "OK");
                SharedPreferences settings = getApplicationContext().getSharedPreferences("BASKET_APP", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("ad", true);
                editor.commit();
            }
            // The notification is removed whether or not the batch completed.
            mNotifyManager.cancel(DownloadService.class.getCanonicalName(), NOTIFICATION_REF_ID);
            // The task shares this list object with the service field unless a later start
            // replaced that field, so the service's list may be emptied too.
            ArticleName.clear();
            // Stops only when the last overlapping task finishes, and not when the stop receiver
            // has already called stopSelf.
            if (--runningDownloads == 0 && !stopped) {
                stopSelf();
            }


        }


    }
}
