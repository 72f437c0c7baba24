/*
 * Takes a shared URL from the "Url" extra, posts it to the bookmark endpoint, and reports the
 * outcome to the rest of the app by broadcast and toast. cf.result_checking classifies each server
 * reply. Codes 1 to 6 end the flow with a message. Code 7 means the bookmark is ready and is
 * stored at once. Code 8 means the server wants a second extract request, which ExtractUrl sends
 * and handles the same way. When a stored bookmark's url_type is Article, ArticleDownLoad fetches
 * the article text and saves it through cf. All these steps share the cf helper and the two
 * broadcast Intents created in onCreate.
 */
package net.dorlevex.basketapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONObject;

public class AddToShareService extends IntentService {


    public AddToShareService() {
        super("AddToShareService");
    }

    final String responceTags = "AddToShareService";

    /**
     * These lists track in-flight tasks. The bookmark and extract lists only take a task when they
     * are empty, so each holds at most one entry. articledownload records every download and is
     * wrapped to be synchronized.
     */
    List<AddNewBookmark> addNewBookmark;
    List<ExtractUrl> extractUrls;
    List<ArticleDownLoad> articledownload;

    /**
     * Reused for every bookmark-phase broadcast, where "info" gives the outcome: 1 ended with a
     * message, 2 stored with "content", 3 extract pending with "content". Because the same Intent
     * is reused, an extra such as "content" stays on it for later broadcasts until it is
     * overwritten.
     */
    Intent nonExtract;

    /**
     * Extract-phase broadcast keyed by "purp": 1 when the extract reply classifies as 0, and 2
     * with "content" when it classifies as 8. It is reused in the same way as nonExtract.
     */
    Intent Extract;
    @Override
    public void onCreate() {
        super.onCreate();
        addNewBookmark = new ArrayList<AddNewBookmark>();
        extractUrls = new ArrayList<ExtractUrl>();
        articledownload = Collections.synchronizedList(new ArrayList<ArticleDownLoad>());
        // cf must be set before any intent is handled, since AddnewBm and every task callback go
        // through it.
        cf =  new CommonFunction(getApplicationContext());
        nonExtract = new Intent("net.dorlevex.basketapp.AddToShare.NewAddBookmark");
        Extract = new Intent("net.dorlevex.basketapp.AddtoShare.ExtractBookmark");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            // Each intent is handled on the IntentService worker thread, and AddnewBm only queues
            // the request and returns, so the HTTP call itself runs on the AsyncTask pool.
            String Url = intent.getStringExtra("Url");

            AddnewBm(Url);

        }
    }


    private void AddnewBm(String Url){
        try {

            // When offline nothing is sent and no broadcast or toast is produced, so listeners get
            // no reply for this URL.
            if (cf.isOnline()) {
                Log.v(responceTags, "Url : " + Url);
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.newBookmarkUrl);
                p.setParam("userId", defineList.UserId);
                p.setParam("email", defineList.userEmail);
                p.setParam("uid", defineList.userUniqueId );
                p.setParam("image_location", defineList.ImageLocation);
                p.setParam("article_location", defineList.ArticleLocation);
                p.setParam("url_from", String.valueOf(0));
                p.setParam("added_from", "mobile");
                p.setParam("url", Url);
                Log.e(responceTags, "param " + p.getParams());


                AddNewBookmark anb = new AddNewBookmark();
                // Uses the shared thread pool rather than the serial executor, so this request
                // does not queue behind other AsyncTasks.
                anb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            }

        }
        catch (Exception e){
            Log.e(responceTags, "Error in 75 : " + e.toString());
        }
    }

    private class AddNewBookmark extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute(){
            if (addNewBookmark.size() == 0)
                addNewBookmark.add(this);

        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            // Runs off the main thread; a null return here is handled in onPostExecute as a failed
            // request.
            String content = HttpManager.Connection(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(final String s) {

            addNewBookmark.remove(this);

            Log.v(responceTags, "First Content : " + s);
            // A null reply is treated like a terminal error: info 1 plus the cpta message.
            if (s == null)
            {
                nonExtract.putExtra("info", 1);
                sendBroadcast(nonExtract);
                Toast.makeText(getApplicationContext(), R.string.cpta, Toast.LENGTH_LONG).show();
            }
            else {
                // Codes 1 to 6 each end the flow with info 1 and differ only in the toast shown.
                // Any code not handled below, such as 0, produces no broadcast or toast at all.
                int value = cf.result_checking(s);

                if (value == 1){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.gusnb, Toast.LENGTH_LONG).show();
                }
                else if(value == 2){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.guis, Toast.LENGTH_LONG).show();


                }
                else if(value == 3){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.awnf, Toast.LENGTH_LONG).show();


                }
                else if(value == 4){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.fec, Toast.LENGTH_LONG).show();
                }
                else if(value == 5){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.ycii, Toast.LENGTH_LONG).show();
                }
                else if(value == 6){
                    nonExtract.putExtra("info", 1);
                    sendBroadcast(nonExtract);
                    Toast.makeText(getApplicationContext(), R.string.guia, Toast.LENGTH_LONG).show();
                }
                else if(value == 7){
                    try {
                        // Receivers are told first and the bookmark is persisted afterwards on a
                        // separate thread, so the broadcast can arrive before the local store is
                        // written.
                        nonExtract.putExtra("info", 2);
                        nonExtract.putExtra("content", s);
                        sendBroadcast(nonExtract);

                    new Thread(new Runnable(){
                        @Override
                        public void run()
                        {
                            // Stores the reply as a bookmark with flags 0 and 1, whereas the
                            // extract path passes 1 and 1.
                            cf.add_newBookmark(s, 0, 1);

                            try {
                                JSONObject bookmark = new JSONObject(s).getJSONObject("Bookmarks");
                                final String urltype = bookmark.getString("url_type");
                                // Only Article bookmarks get an article list entry and a download
                                // of the file named by Articles.article_name. A missing key throws
                                // and is logged here, after the bookmark has already been stored.
                                if (urltype.equalsIgnoreCase("Article")){


                                    cf.CreateArticleList(s);
                                    JSONObject Articleobj = new JSONObject(s).getJSONObject("Articles");

                                    articleDownload(Articleobj.getString("article_name"));


                                }
                            }

                            catch (Exception e){
                                Log.e(responceTags, "Error in 215 : " + e.toString());
                            }


                        }
                    }).start();


        }
        catch (Exception e){
            Log.e(responceTags ,"Error in 271 : "+  e.getMessage());
        }

                }
                else if(value == 8){
                    try
                    {
                        // ExtractData only queues the extract request, so the info 3 broadcast
                        // that follows is not held up by the network call.
                        ExtractData(s);
                        nonExtract.putExtra("info", 3);
                        nonExtract.putExtra("content", s);
                        sendBroadcast(nonExtract);
                    }
                    catch (Exception e){
                        Log.e(responceTags,  "Error in 282 : " + e.getMessage());
                    }
                }

            }
        }
    }

    private class ExtractUrl extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute(){
            if (extractUrls.size() == 0)
            extractUrls.add(this);
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            String content = HttpManager.Connection(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(final String result) {

            extractUrls.remove(this);

            Log.v(responceTags, "Extract Content : " + result);
            if (result != null) {
                int value = cf.result_checking(result);

                // Only codes 0 and 8 are acted on; any other code, like a null reply, ends with
                // just a log line.
                if (value == 0) {
                    Extract.putExtra("purp", 1);
                    sendBroadcast(Extract);
                    Toast.makeText(getApplicationContext(), R.string.cpta, Toast.LENGTH_LONG).show();
                }
                else if (value == 8) {
                    Log.v(responceTags, "Result : " + String.valueOf(value));
                    try {
                        Extract.putExtra("purp", 2);
                        Extract.putExtra("content", result);
                        sendBroadcast(Extract);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Same storage path as the code 7 case in AddNewBookmark, but
                                    // with the first flag set to 1.
                                    cf.add_newBookmark(result, 1, 1);
                                    JSONObject bookmark = new JSONObject(result).getJSONObject("Bookmarks");
                                    final String urltype = bookmark.getString("url_type");
                                    if (urltype.equalsIgnoreCase("Article")) {

                                        cf.CreateArticleList(result);
                                        JSONObject Articleobj = new JSONObject(result).getJSONObject("Articles");

                                        articleDownload(Articleobj.getString("article_name"));


                                    }
                                } catch (Exception e) {
                                    Log.e(responceTags, "Error in 288 : " + e.toString());
                                }


                            }
                        }).start();

                    }
                    catch (Exception e) {
                        Log.e(responceTags, "Error in 246 : " + e.getMessage());
                    }
                }
            }
            else
            {
                Log.v(responceTags, "Extract Content null ");
            }
            }

        }

        private void ExtractData(String JsonContent){
        try {

            // The reply must contain responce.last_bookmark_id. Without it the JSON call throws,
            // the catch logs it, and no extract request is sent.
            JSONObject responce = new JSONObject(JsonContent).getJSONObject("responce");
            int id = responce.getInt("last_bookmark_id");

            if (cf.isOnline()) {
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.extractUrl);
                p.setParam("userid", defineList.UserId);
                p.setParam("bid", String.valueOf(id));
                p.setParam("image_location", defineList.ImageLocation);
                p.setParam("article_location", defineList.ArticleLocation);


                ExtractUrl eu = new ExtractUrl();
                // executeOnExecutor exists only from Honeycomb on, so older devices fall back to
                // execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

                    eu.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);

                else

                    eu.execute(p);
            }
        }
            catch (Exception e){
                Log.e(responceTags, "Error in 213 : " + e.getMessage());
            }
        }


        /**
         * Starts a download only for a non-empty name and only while online; otherwise the article
         * is skipped without any message.
         */
        private void articleDownload(String name) {
            if (!name.isEmpty()) {
                if (name.toString() != null){


                    if (cf.isOnline()) {

                        ArticleDownLoad ad = new ArticleDownLoad();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name.toString());
                        else
                            ad.execute(name.toString());
                    }
                }
            }
        }

    public class ArticleDownLoad extends AsyncTask<String,Void ,List<String>>
    {

        /**
         * Each task owns its own list, which doInBackground fills as [content, name] for
         * onPostExecute.
         */
        List<String> list = new ArrayList<String>();

        @Override
        protected void onPreExecute(){


            if (articledownload.size() == 0)
            {

            }
            // Every download is recorded here, unlike the single-entry lists, and it is removed
            // again in onPostExecute.
            articledownload.add(this);

        }


        @Override
        protected List<String> doInBackground(String... params) {
            // Joins the S3 base, the article location and the file name with a slash, so a name
            // "a.html" gives a URL ending in "/a.html".
            String ArticleUrl = defineList.S3Article_URL+defineList.ArticleLocation+"/"+params[0];
            StringBuilder sb = new StringBuilder();
            HttpURLConnection con = null;
            BufferedReader reader = null;

            try {

                URL urlscreen = new URL(ArticleUrl);
                OkHttpClient client = new OkHttpClient();

                // client.open returns an HttpURLConnection backed by OkHttp, so the body is read
                // through the standard stream API.
                con = client.open(urlscreen);
                reader =new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line="";
                while ((line =reader.readLine()) != null)
                {
                    // Each line gets a newline appended, so lines "a" and "b" become "a\nb\n",
                    // with a trailing newline even when the file had none.
                    sb.append(line + "\n");
                }


            }
            catch (Exception e){
                Log.e(responceTags, "Error in 667 : " + e.getMessage());
                // Any failure returns null so that nothing is saved. The finally block still
                // closes the reader and disconnects.
                return null;
            }
            finally {
                if (reader != null) {
                    try { reader.close(); } catch (Exception e) { }
                }
                if (con != null) con.disconnect();
            }

            String Get_Article_name = params[0].toString();

            // This is reached only after a successful download.
            list.add(0, sb.toString());
            list.add(1,Get_Article_name );




            return list;
        }

        @Override
        protected void onPostExecute(List<String> result)
        {

            articledownload.remove(this);


            // A null result means the download failed; otherwise index 0 is the article text and
            // index 1 its name.
            if (result != null)
            {
                if (result.get(0) != null)
                {
                    String Article_content = result.get(0);
                    String Get_Article_name = result.get(1);

                    // Runs on the main thread, as every onPostExecute does.
                    cf.Save_Article(Get_Article_name, Article_content);

                }
            }

        }
    }//END OF AR
    /**
     * Shared helper for connectivity checks, reply classification and local storage; it is
     * assigned in onCreate.
     */
    CommonFunction cf;

}
