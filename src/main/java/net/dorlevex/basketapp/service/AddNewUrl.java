/*
 * Adds a bookmark for a URL on the server, then fetches its extracted content and, for articles,
 * the article file. A client binds through AddNewUrlBinder and calls StartProcess with the "Url"
 * and "urlF" extras. AddNewBookmark posts them, and its reply code picks the next step. Code 8
 * leads to request_extract and a UrlExtract task. That task's code 8 reply is stored through cf
 * and may start an ArticleDownLoad, which saves the file with cf.Save_Article. HTTP work runs in
 * AsyncTask background methods; results come back on the main thread, where they are stored,
 * toasted or broadcast through the one reused UBookmarkList intent.
 */
package net.dorlevex.basketapp.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONObject;

public class AddNewUrl extends Service {

    CommonFunction cf;
    ProgressDialog pd;
    /**
     * Lists of running tasks by kind; apart from creation in onCreate they are touched only in
     * onPreExecute and onPostExecute, which AsyncTask runs on the main thread.
     */
    List<AddNewBookmark> addnewbm;
    List<UrlExtract> extracturl;
    List<ArticleDownLoad> articledownload;
    /**
     * Reused broadcast on the bookmark-list update action; the "purp" extra tells receivers which
     * case fired, and extras stay set between broadcasts.
     */
    Intent UBookmarkList;
    private IBinder aBinder = new AddNewUrlBinder();

    ProgressDialogShow pds;
    final String responcetags = "AddNewUrl";
    Context mContext;

    public AddNewUrl() {
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cf = new CommonFunction(getApplicationContext());
        addnewbm = new ArrayList<>();
        extracturl = new ArrayList<>();
        articledownload = new ArrayList<>();
        UBookmarkList = new Intent();
        UBookmarkList.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");

    }

    /**
     * START_STICKY lets the system recreate the service after it is killed; the intent here is not
     * read, so work starts only through StartProcess.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Entry point for bound clients. "urlF" defaults to 2 when absent and is sent as url_from;
     * offline gives a short toast and no request, and any exception is logged.
     */
    public void StartProcess(Intent arg0) {
        try {
            if (cf.isOnline()) {
                String Url = arg0.getStringExtra("Url");
                int url_from = arg0.getIntExtra("urlF", 2);
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.newBookmarkUrl);
                p.setParam("userId", defineList.UserId);
                p.setParam("email", defineList.userEmail);
                p.setParam("uid", defineList.userUniqueId);
                p.setParam("image_location", defineList.ImageLocation);
                p.setParam("article_location", defineList.ArticleLocation);
                p.setParam("url_from", String.valueOf(url_from));
                p.setParam("added_from", "mobile");
                p.setParam("url", Url);
                AddNewBookmark task = new AddNewBookmark();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                } else {
                    task.execute(p);
                }
            } else {
                Toast.makeText(this, R.string.noconnnection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(responcetags, "Error in 96 : " + e.getLocalizedMessage());
        }
    }

    /**
     * Returned from onBind; getService hands the running instance to the client so it can call
     * StartProcess directly.
     */
    public class AddNewUrlBinder extends Binder {
        public AddNewUrl getService() {
            return AddNewUrl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return aBinder;
    }


    /**
     * Reads responce.last_bookmark_id from the AddNewBookmark reply; for example a reply whose
     * responce object has last_bookmark_id 42 sends bid "42". A reply without these keys throws
     * JSONException, which is logged, and no extract request is sent.
     */
    public void request_extract(String JsonContent) {
        try {
            JSONObject jobj = new JSONObject(JsonContent);
            JSONObject jobj2 = jobj.getJSONObject("responce");
            int id = jobj2.getInt("last_bookmark_id");
            if (cf.isOnline()) {
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.extractUrl);
                p.setParam("userid", defineList.UserId);
                p.setParam("bid", String.valueOf(id));
                p.setParam("image_location", defineList.ImageLocation);
                p.setParam("article_location", defineList.ArticleLocation);
                UrlExtract ue = new UrlExtract();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ue.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                } else {
                    ue.execute(p);
                }
            } else {
                Toast.makeText(this, R.string.noconnnection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(responcetags, "Error in 126 : " + e.getLocalizedMessage());
        }
    }

    public class AddNewBookmark extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            // Lists this task only when none is listed, so the list holds at most one entry.
            addnewbm.remove(this);
            if (addnewbm.size() == 0) {
                addnewbm.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            addnewbm.remove(this);
            Log.v(responcetags, "Content : " + result);
            // A null reply gives only the toast, with no broadcast, unlike codes 1 to 6.
            if (result == null) {
                Toast.makeText(getApplicationContext(), R.string.cpta, Toast.LENGTH_LONG).show();
            } else {

                // Codes 1 to 6 each broadcast purp 6 and show their own message; codes outside 1
                // to 8 do nothing.
                int value = cf.result_checking(result);
                if (value == 1) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.gusnb, Toast.LENGTH_LONG).show();
                } else if (value == 2) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.guis, Toast.LENGTH_LONG).show();
                } else if (value == 3) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.awnf, Toast.LENGTH_LONG).show();
                } else if (value == 4) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.fec, Toast.LENGTH_LONG).show();

                } else if (value == 5) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.ycii, Toast.LENGTH_LONG).show();

                } else if (value == 6) {
                    UBookmarkList.putExtra("purp", 6);
                    sendBroadcast(UBookmarkList);
                    Toast.makeText(getApplicationContext(), R.string.guia, Toast.LENGTH_LONG).show();
                } else if (value == 7) {
                    // Code 7 finishes here: the reply is broadcast as purp 10, stored through
                    // add_newBookmark with arguments 0 and 1, and passed to CreateArticleList; no
                    // extract request follows.
                    UBookmarkList.putExtra("purp", 10);
                    UBookmarkList.putExtra("content", result);
                    sendBroadcast(UBookmarkList);
                    cf.add_newBookmark(result, 0, 1);
                    cf.CreateArticleList(result);
                } else if (value == 8) {
                    // The extract request starts first, but as its own task, so the purp 2
                    // broadcast below goes out before its reply arrives.
                    request_extract(result);
                    try {

                        UBookmarkList.putExtra("purp", 2);
                        UBookmarkList.putExtra("content", result);
                        sendBroadcast(UBookmarkList);
                    } catch (Exception e) {
                        Log.e(responcetags, "Error in 202 : " + e.getMessage());

                    }
                }
            }
        }
    }

    public class UrlExtract extends AsyncTask<RequestPackage, Void, String> {
        @Override
        protected void onPreExecute() {
            // Unlike AddNewBookmark this task does not remove itself first; it is listed only when
            // the list is empty.
            if (extracturl.size() == 0) {
                extracturl.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            extracturl.remove(this);
            Log.v(responcetags, "Content Extract 227 :  " + result);
            // A null reply is ignored without a toast; code 0 shows the failure toast, code 8
            // stores the bookmark, and other codes are ignored.
            if (result != null) {
                int value = cf.result_checking(result);
                if (value == 0) {
                    Toast.makeText(getApplicationContext(), R.string.cpta, Toast.LENGTH_LONG).show();
                } else if (value == 8) {
                    String etags = "Bookmarks";
                    try {
                        // Stored before any parsing, so a JSON error below leaves the bookmark
                        // saved but skips the article steps and the Added toast.
                        cf.add_newBookmark(result, 1, 1);
                        JSONObject jsonObj = new JSONObject(result);
                        // Only a Bookmarks.url_type of Article, ignoring case, gets an article
                        // list and a download of the file named by ArticleInfo.article_name.
                        if (jsonObj.getJSONObject(etags).getString("url_type").equalsIgnoreCase("Article")) {
                            cf.CreateArticleList(result);
                            JSONObject Articleobj = new JSONObject(result).getJSONObject("ArticleInfo");
                            String articleName = Articleobj.getString("article_name");
                            articleDownload(articleName);
                        }
                        Toast.makeText(getApplicationContext(), "Added", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e(responcetags, "Error in 246 : " + e.getMessage());

                    }
                }
            }
        }
    }

    public class ArticleDownLoad extends AsyncTask<String, Void, List<String>> {
        /**
         * Built per task, and a task runs only once, so it ends with exactly two entries: content,
         * then name.
         */
        List<String> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            if (articledownload.size() == 0) {
            }
            articledownload.add(this);
        }

        @Override
        protected List<String> doInBackground(String... params) {
            // Example: ArticleLocation "docs" and name "a1.html" give S3Article_URL followed by
            // "docs/a1.html".
            String ArticleUrl = defineList.S3Article_URL + defineList.ArticleLocation + "/" + params[0];
            StringBuilder sb = new StringBuilder();
            HttpURLConnection con = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(ArticleUrl);
                OkHttpClient client = new OkHttpClient();
                // con and reader are local to each task, so downloads running at the same time do
                // not share them.
                con = client.open(url);
                String result = "";
                reader = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                // readLine drops line breaks, so each line gets "\n" back; non-empty content
                // therefore ends with a newline.
                while ((result = reader.readLine()) != null) {
                    sb.append(result + "\n");
                }
            } catch (Exception e) {
                Log.e(responcetags, "Error in 667 : " + e.getMessage());
                // Any failure returns null so onPostExecute saves nothing; the finally block still
                // closes the reader and disconnects.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.e(responcetags, "Error in 667 : " + e.getMessage());
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            String name = params[0];
            // Index 0 is the content and index 1 the name, the order onPostExecute reads them in
            // for cf.Save_Article.
            list.add(0, sb.toString());
            list.add(1, name);
            return list;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Runs on the main thread; the task leaves the list before the file is saved.
            articledownload.remove(this);
            if (result != null) {
                if (result.get(0) != null) {
                    String Article_content = result.get(0);
                    String Get_Article_name = result.get(1);
                    cf.Save_Article(Get_Article_name, Article_content);
                }
            }
        }
    }

    /**
     * Starts a download only for a non-empty name while online; offline it returns without a
     * toast, unlike the other request methods.
     */
    private void articleDownload(String ArticleName) {
        if (!ArticleName.isEmpty()) {
            if (ArticleName.toString() != null) {
                if (cf.isOnline()) {
                    ArticleDownLoad ad = new ArticleDownLoad();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArticleName);
                    } else {
                        ad.execute(ArticleName);
                    }
                }
            }
        }
    }


    public interface ProgressDialogShow {
        void ShowDialog();

        void CloseDialog();
    }
}
