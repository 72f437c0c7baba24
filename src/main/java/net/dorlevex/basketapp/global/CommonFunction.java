package net.dorlevex.basketapp.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File-backed storage for bookmarks, categories, the article list, the read count and the offline
 * queue, plus small network, storage and string helpers. Every file goes either under the app's
 * external files directory or under a private internal directory. That choice is made again on
 * each call from the current mount state, so the two copies are separate and never merged. A list
 * written while storage was mounted is not seen once it is unmounted. Most methods catch every
 * exception and only log it, so a failure shows up as null, 0, false or an unchanged file rather
 * than as an exception.
 */
public class CommonFunction {
    /**
     * Static, so each new CommonFunction replaces the context for every existing instance. The
     * last constructor call decides which context all methods use.
     */
    private static Context context;
    static final String responceTags = "CommonFunction ";
    /**
     * Several readers build paths from defineList.alldata, while most writers use this field. Both
     * must hold the same name, or reads and writes resolve to different directories.
     */
    private String alldata = "data/";
    //BroadCast
    Intent updateBookmark;

    public CommonFunction(Context con) {
        context = con;
    }

    public boolean isURL(String url) {
        if (url == null) {
            return false;
        }

        String urlPattern = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";

        return url.matches(urlPattern);
    }

    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        String emailPattern = "^([A-Za-z0-9_\\-\\.])+\\@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]{2,4})";
        return email.matches(emailPattern);
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android releases getRunningServices reports only this app's own services, so
        // the check is meaningful only for services of this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null on any failure, including null content or text that is not Base64. The DEFAULT
     * flag accepts the line breaks that base64encode writes.
     */
    public String base64decode(String content) {
        String bookmarkdata = null;
        try {
            byte[] bookmarkData = Base64.decode(content.toString(), Base64.DEFAULT);
            bookmarkdata = new String(bookmarkData, "UTF-8");
        } catch (Exception e) {
            Log.e("commonfuntion", responceTags + " base64decode " + e.getMessage());
        }
        return bookmarkdata;
    }

    /**
     * The DEFAULT flag wraps the output with line breaks, so the stored files contain newlines.
     * Null content returns null, and the caller's encode_bm.getBytes() then throws into its own
     * catch, so nothing is written.
     */
    public String base64encode(String content) {
        String ct = null;
        try {
            String encode_bm = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
            ct = encode_bm;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error In : " + e.getMessage());
        }
        return ct;
    }

    /**
     * Each index is (int)(Math.random() * 72), which falls in 0..71 over the two joined
     * 36-character alphabets. Because the two alphabets are identical, each of the 36 characters
     * is equally likely. count must be zero or more; zero gives an empty string.
     */
    public static String randomAlphaNumeric(int count) {
        String CHAR1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String CHAR2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int) (Math.random() * (CHAR1 + CHAR2).length());
            builder.append((CHAR1 + CHAR2).charAt(character));
        }
        return builder.toString();
    }

    /**
     * Loads the first user from user_details into the defineList fields. A missing key throws
     * partway through, so the fields before it hold the new values and the fields after it keep
     * their old ones.
     */
    public void readUserDetails() {
        try {
            FileInputStream fis = context.openFileInput("user_details");
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (bis.available() != 0) {
                b.write(bis.read());
            }
            bis.close();
            fis.close();

            // The file is written as UTF-8, so a name or e-mail may take several bytes a letter.
            JSONArray userJson = new JSONArray(b.toString("UTF-8"));

            // userID was saved as an int; getString returns its decimal text.
            defineList.UserId = userJson.getJSONObject(0).getString("userID");
            defineList.userEmail = userJson.getJSONObject(0).getString("userEmail");
            defineList.userName = userJson.getJSONObject(0).getString("userName");
            defineList.ImageLocation = userJson.getJSONObject(0).getString("imageLocation");
            defineList.ArticleLocation = userJson.getJSONObject(0).getString("articleLocation");
            defineList.userUniqueId = userJson.getJSONObject(0).getString("uniqueID");
            defineList.APIKEY = userJson.getJSONObject(0).getString("SecretAPI");
            defineList.verification = userJson.getJSONObject(0).getString("Verify");
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  readUserDetails :" + e.toString());
        }
    }

    /**
     * A network that is still connecting counts as online, so a request made right after a true
     * result can still fail.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public int networkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //wifi mode (1), mobile mode (2), other or no network (0)
        if (netInfo == null)
            return 0;
        // Only the active default network is checked. Ethernet, VPN or Bluetooth connections
        // return 0, the same value as no network.
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            return 2;
        else
            return 0;


    }
    // Checks if external storage is mounted read-only

    public boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    // Checks if external storage is mounted for read and write

    public boolean isExternalStorageAvailable() {
        // A true result means the state is MEDIA_MOUNTED, so the read-only check that callers add
        // cannot also be true then.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * idx counts only JSON object entries, because asList drops everything else. For [{a}, 5,
     * {b}], remove(1, ...) removes {b}. An idx out of range throws IndexOutOfBoundsException to
     * the caller. The result is a new array.
     */
    public JSONArray remove(final int idx, final JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    /**
     * Entries that are not JSON objects (numbers, strings, JSON null) are left out. Every method
     * that rebuilds a file from this list therefore drops such entries on its next write.
     */
    public List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    public String urlParse(String Url) {
        String b = null;
        try {
            String[] c = Url.split("/");
            String[] a = c[2].split("\\.");

            if (a[0].equalsIgnoreCase("www") || a[0].equalsIgnoreCase("blog")
                    || a[0].equalsIgnoreCase("docs")) {
                b = a[1];
            } else {
                b = a[0];
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  error in 193 : " + e.getMessage());
            b = null;
            return b;
        }
        return b;
    }

    /**
     * Returns null if the package lookup fails or no versionName is declared.
     */
    public String getcurrentversion() {
        String ver = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            ver = info.versionName;
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 249 : " + e.getMessage());
        }
        return ver;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0, so 1.10 is
     * newer than 1.9.1. A non-numeric part throws NumberFormatException.
     */
    public boolean isNewerVersion(String get_ver, String curr_ver) {
        String[] g = get_ver.split("\\.");
        String[] c = curr_ver.split("\\.");
        for (int i = 0; i < Math.max(g.length, c.length); i++) {
            int gp = i < g.length ? Integer.parseInt(g[i]) : 0;
            int cp = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (gp != cp) return gp > cp;
        }
        return false;
    }

    /**
     * Expects {"responce": {"result": n}} with that spelling. It returns 0 for malformed JSON,
     * missing keys or a non-numeric result, so a stored 0 and a failure look the same. Only
     * JSONException is caught here.
     */
    public int result_checking(String jsoncontent) {
        int result = 0;
        try {
            JSONObject Jsonobj = new JSONObject(jsoncontent);
            JSONObject jsres = Jsonobj.getJSONObject("responce");
            // getInt also accepts numeric text, so "1" and 1 both give 1.
            result = jsres.getInt("result");
        } catch (JSONException e) {
            Log.e("Basketapp", "CommonFunction  Error No . 219 : " + e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Maps the server's "User_Info" keys to the stored key names that readUserDetails reads, as a
     * one-element array. Every key is required; a missing one aborts before the file is opened, so
     * the previous user_details stays intact.
     */
    public void saveUserInfo(String jsonContent) {
        try {
            JSONObject jsobj = new JSONObject(jsonContent);
            JSONObject obj = jsobj.getJSONObject("User_Info");
            JSONArray data = new JSONArray();
            JSONObject user = new JSONObject();
            user.put("userID", obj.getInt("user_id"));
            user.put("userName", obj.getString("user_name"));
            user.put("userEmail", obj.getString("user_email"));
            user.put("OauthID", obj.getString("Oauth_id"));
            user.put("Verify", obj.getString("Verify"));
            user.put("RegDate", obj.getString("reg_date"));
            // get keeps whatever JSON type expiry_date has, including JSON null, where getString
            // would convert it or throw.
            user.put("ExpDate", obj.get("expiry_date"));
            user.put("useBM", obj.getString("given_bm"));
            user.put("givenBM", obj.getString("use_bm"));
            user.put("uniqueID", obj.getString("unique_id"));
            user.put("SecretAPI", obj.getString("secret_api"));
            user.put("imageLocation", obj.getString("image_location"));
            user.put("articleLocation", obj.getString("artical_location"));
            user.put("typeID", obj.getInt("type_id"));
            user.put("betaYN", obj.getString("beta_YN"));

            data.put(user);
            String usertxt = data.toString();

            // MODE_PRIVATE replaces the existing file. Nothing is written until the whole user
            // object has been built.
            FileOutputStream fos = context.openFileOutput("user_details", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(usertxt.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Errro in 1073 : " + e.getMessage());
        }

    }

    /**
     * Replaces the whole stored bookmark list with the server's "Bookmarks" array, Base64-encoded.
     * The input must also carry responce.sync_time; without it nothing is saved at all.
     */
    public void save_bookmark(String jsonContent) {
        try {
            String content = jsonContent.toString();
            JSONObject jsobj = new JSONObject(content);
            JSONObject obj = jsobj.getJSONObject("responce");
            // responce.sync_time is required; without it nothing is saved at all.
            int sync_time = obj.getInt("sync_time");

            //Shared Variable
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sync_time", sync_time);
            // sync_time is committed before the bookmark list is parsed. If a later bookmark is
            // missing a field, the preference already holds the new sync_time while Bookmarks.json
            // keeps the old list.
            editor.commit();

            JSONArray jarray = jsobj.getJSONArray("Bookmarks");
            JSONArray jsonArraybms = new JSONArray();
            JSONObject jsonObjects = new JSONObject();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject bms = jarray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                // Every listed field is required on every bookmark. One missing field throws out
                // of the loop, and no file is written. Keys not listed here, added_purp among
                // them, are not kept in the stored entries.
                jsonObject.put("id", bms.getInt("id"));
                jsonObject.put("url", bms.getString("url"));
                jsonObject.put("title", bms.getString("title"));
                jsonObject.put("tags", bms.getString("tags"));
                jsonObject.put("description", bms.getString("description"));
                jsonObject.put("note", bms.getString("note"));
                jsonObject.put("image_name", bms.getString("image_name"));
                jsonObject.put("article_name", bms.getString("article_name"));
                jsonObject.put("bm_mode", bms.getString("bm_mode"));
                jsonObject.put("url_type", bms.getString("url_type"));
                jsonObject.put("categoryId", bms.getInt("categoryId"));
                jsonObject.put("categoryName", bms.getString("categoryName"));
                jsonArraybms.put(jsonObject);
            }
            jsonObjects.put("Bookmarks", jsonArraybms);

            String encode_bm = base64encode(jsonObjects.toString());

            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Error In 283 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "Bookmarks.json");

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Erorr in 273 : " + e.getMessage());
                }


            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 287: " + e.toString());
        }
        return;
    }

    /**
     * Replaces the whole category list. catid is read with getString, so numeric ids are stored as
     * text.
     */
    public void save_category(String JsonContent) {
        try {
            JSONObject jsobj = new JSONObject(JsonContent);
            JSONArray jarray = jsobj.getJSONArray("categorys");
            JSONArray jsonArraybms = new JSONArray();
            JSONObject jsonObjects = new JSONObject();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject cms = jarray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                // Numeric catid values become strings in the stored list.
                jsonObject.put("catid", cms.getString("catid"));
                jsonObject.put("cat_name", cms.getString("cat_name"));
                jsonArraybms.put(jsonObject);
            }
            jsonObjects.put("categorys", jsonArraybms);
            String rcontent = base64encode(jsonObjects.toString());

            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "CategoryList.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(rcontent.getBytes());
                    fos.close();

                    // The refresh broadcast is sent only after the write has succeeded, because it
                    // sits inside the same try.
                    Intent category_refresh = new Intent("CategoryRefresh");
                    context.sendBroadcast(category_refresh);

                } catch (Exception e) {
                    Log.e("ArticleProcess", "Error In 200 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "CategoryList.json");

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(rcontent.getBytes());
                    fos.close();

                    Intent category_refresh = new Intent("CategoryRefresh");
                    context.sendBroadcast(category_refresh);
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Erorr in 189 : " + e.getMessage());
                }

            }
            ;
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 331 : " + e.getMessage());
        }

    }

    /**
     * Replaces the whole stored article list with the server's "Articles" array. Any missing field
     * in any article aborts the save before the cache or the file changes.
     */
    public void SaveArticleList(String JsonContent) {
        Log.v("Basketapp", "CommonFunction  Save Article List");
        try {
            JSONObject jsobj = new JSONObject(JsonContent.toString());
            JSONArray jarray = jsobj.getJSONArray("Articles");
            JSONArray jsonArraybms = new JSONArray();
            JSONObject jsonObjects = new JSONObject();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject ams = jarray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("article_id", ams.getInt("article_id"));
                jsonObject.put("article_name", ams.getString("article_name"));
                jsonObject.put("bookmark_id", ams.getInt("bookmark_id"));
                jsonObject.put("last_read", ams.getInt("last_read"));
                jsonObject.put("article_read", ams.getString("article_read"));
                jsonObject.put("scroll", ams.getInt("scroll"));
                jsonObject.put("length", ams.getInt("length"));
                jsonObject.put("status", ams.getString("status"));
                // Incoming article JSON spells the key "isHighLighter", while the stored list uses
                // "isHighlighter". Every incoming-to-stored mapping in this class makes that
                // rename, so data read back from the file must use the lower-case spelling.
                jsonObject.put("isHighlighter", ams.getInt("isHighLighter"));
                jsonObject.put("author", ams.getString("author"));
                jsonObject.put("isDownload", ams.getInt("isDownload"));
                jsonArraybms.put(jsonObject);
            }
            jsonObjects.put("Articles", jsonArraybms);
            // The cache is updated before the file write. If the write then fails, the cache holds
            // the new list while the file keeps the old one.
            defineList.AllArticleList = jsonObjects.toString();
            String encode_bm = base64encode(jsonObjects.toString());

            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "ArticleList.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Error In 283 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "ArticleList.json");

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Erorr in 273 : " + e.getMessage());
                }


            }
        } catch (Exception e) {
            Log.v("Basketapp", "CommonFunction  Error in 288 : " + e.getLocalizedMessage());
        }

    }

    /**
     * Keeps the first entry of each article_name, in order, so a new article added at the front
     * replaces an older entry of the same article.
     */
    private void dropRepeatedArticles(List<JSONObject> objs) throws JSONException {
        final Set<String> names = new HashSet<String>();
        for (int i = 0; i < objs.size(); i++) {
            if (!names.add(objs.get(i).getString("article_name"))) objs.remove(i--);
        }
    }

    /**
     * Adds the article from {"Articles": {...}} to the front of ArticleList.json. With no file, a
     * one-element list is written. The cache defineList.AllArticleList is set to the same text
     * that is written.
     */
    public void CreateArticleList(String JsonContent) {
        Log.v("Basketapp", "CommonFunction  Create Article List");
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String ArticleContent;
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        ArticleContent = base64decode(str);
                    } else {
                        return;
                    }
                    JSONObject jsonObj;
                    JSONArray articles;
                    // A file that does not decode gives a null ArticleContent. The constructor
                    // then throws, and the outer catch leaves the file as it was.
                    jsonObj = new JSONObject(ArticleContent);
                    articles = jsonObj.getJSONArray("Articles");
                    final List<JSONObject> objs = asList(articles);
                    JSONObject articleObj = new JSONObject(JsonContent);
                    JSONObject obj = articleObj.getJSONObject("Articles");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", obj.getInt("article_id"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", obj.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", obj.getInt("last_read"));
                    AddedjsonObject.put("article_read", obj.getString("article_read"));
                    AddedjsonObject.put("scroll", obj.getInt("scroll"));
                    AddedjsonObject.put("length", obj.getInt("length"));
                    AddedjsonObject.put("status", obj.getString("status"));
                    AddedjsonObject.put("isHighlighter", obj.getInt("isHighLighter"));
                    AddedjsonObject.put("author", obj.getString("author"));
                    // New articles are stored with isDownload 1 whatever the input holds.
                    // UpdateArticleList later writes 0 on every article it merges.
                    AddedjsonObject.put("isDownload", 1);
                    objs.add(0, AddedjsonObject);

                    dropRepeatedArticles(objs);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj1 : objs) {
                        ja.put(obj1);
                    }

                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Articles", ja);
                    defineList.AllArticleList = jsonObjects.toString();
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } else {
                    // With no article file yet, the written list holds only the new article.
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject("Articles");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", obj.getInt("article_id"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", obj.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", obj.getInt("last_read"));
                    AddedjsonObject.put("article_read", obj.getString("article_read"));
                    AddedjsonObject.put("scroll", obj.getInt("scroll"));
                    AddedjsonObject.put("length", obj.getInt("length"));
                    AddedjsonObject.put("status", obj.getString("status"));
                    AddedjsonObject.put("isHighlighter", obj.getInt("isHighLighter"));
                    AddedjsonObject.put("author", obj.getString("author"));
                    AddedjsonObject.put("isDownload", 1);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Articles", jsonArraybms);
                    defineList.AllArticleList = jsonObjects.toString();
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String ArticleContent;
                    String str = new String(data, "UTF-8");
                    if (str.toString() != null) {
                        ArticleContent = base64decode(str);
                    } else {
                        return;
                    }
                    JSONObject jsonObj;
                    JSONArray articles;
                    jsonObj = new JSONObject(ArticleContent);
                    articles = jsonObj.getJSONArray("Articles");
                    final List<JSONObject> objs = asList(articles);
                    JSONObject articleObj = new JSONObject(JsonContent);
                    JSONObject obj = articleObj.getJSONObject("Articles");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", obj.getInt("article_id"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", obj.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", obj.getInt("last_read"));
                    AddedjsonObject.put("article_read", obj.getString("article_read"));
                    AddedjsonObject.put("scroll", obj.getInt("scroll"));
                    AddedjsonObject.put("length", obj.getInt("length"));
                    AddedjsonObject.put("status", obj.getString("status"));
                    AddedjsonObject.put("isHighlighter", obj.getInt("isHighLighter"));
                    AddedjsonObject.put("author", obj.getString("author"));
                    AddedjsonObject.put("isDownload", 1);
                    objs.add(0, AddedjsonObject);

                    dropRepeatedArticles(objs);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj1 : objs) {
                        ja.put(obj1);
                    }

                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Articles", ja);
                    defineList.AllArticleList = jsonObjects.toString();
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject("Articles");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", obj.getInt("article_id"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", obj.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", obj.getInt("last_read"));
                    AddedjsonObject.put("article_read", obj.getString("article_read"));
                    AddedjsonObject.put("scroll", obj.getInt("scroll"));
                    AddedjsonObject.put("length", obj.getInt("length"));
                    AddedjsonObject.put("status", obj.getString("status"));
                    AddedjsonObject.put("isHighlighter", obj.getInt("isHighLighter"));
                    AddedjsonObject.put("author", obj.getString("author"));
                    AddedjsonObject.put("isDownload", 1);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Articles", jsonArraybms);
                    defineList.AllArticleList = jsonObjects.toString();
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                }


            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 563 : " + e.toString());
        }
    }

    //After download content process Final Value Set
    public void UpdateArticleList(String JsonContent) {
        try {
            final JSONArray ja = new JSONArray();
            List<Integer> positions = new ArrayList<Integer>();
            String GetArticleContent;
            // The in-memory copy is used ahead of the file, so defineList.AllArticleList must
            // always match ArticleList.json. Every article writer in this class sets it to the
            // text it writes.
            if (defineList.AllArticleList == null) {
                GetArticleContent = ExtractArticleJson();
            } else {
                GetArticleContent = defineList.AllArticleList;
            }
            // Each incoming article must carry every field copied below. One missing field aborts
            // the merge before the cache or the file is touched.
            JSONObject Jsonobj = new JSONObject(JsonContent);
            JSONArray new_articlecontent = Jsonobj.getJSONArray("Articles");
            final List<JSONObject> current_objs = asList(new_articlecontent);
            // A null here means there was no cached list and the file was missing or did not
            // decode. The stored list is then replaced by the incoming articles alone.
            if (GetArticleContent != null) {
                JSONObject ExitsJsonobj = new JSONObject(GetArticleContent);
                final JSONArray temp = ExitsJsonobj.getJSONArray("Articles");
                final List<JSONObject> objs = asList(temp);
                for (int k = 0; k < current_objs.size(); k++) {
                    JSONObject dms = current_objs.get(k);
                    JSONObject AddedjsonObject = new JSONObject();

                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        // article_id is compared as an int, so numeric text and numbers match each
                        // other.
                        if (dms.getInt("article_id") == bms.getInt("article_id")) {
                            AddedjsonObject.put("article_id", dms.getInt("article_id"));
                            AddedjsonObject.put("article_name", dms.getString("article_name"));
                            AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                            AddedjsonObject.put("last_read", dms.getInt("last_read"));
                            AddedjsonObject.put("article_read", dms.getString("article_read"));
                            AddedjsonObject.put("scroll", dms.getInt("scroll"));
                            AddedjsonObject.put("length", dms.getInt("length"));
                            AddedjsonObject.put("status", dms.getString("status"));
                            AddedjsonObject.put("isHighlighter", dms.getInt("isHighLighter"));
                            AddedjsonObject.put("author", dms.getString("author"));
                            AddedjsonObject.put("isDownload", 0);

                            // set keeps the stored article at its original position. Only incoming
                            // articles with no match change the order.
                            objs.set(i, AddedjsonObject);
                            positions.add(k);
                        }
                    }
                }
                // positions holds indexes into current_objs, and they are removed from the highest
                // down so each removal leaves the lower indexes in place. For example, with
                // positions [0, 2], index 2 goes first and then index 0; removing 0 first would
                // shift the old index 2 to 1, and the wrong article would be dropped.
                Collections.sort(positions, Collections.reverseOrder());
                for (int i = 0; i < positions.size(); i++) {
                    // x is an int primitive, so current_objs.remove(x) calls List.remove(int
                    // index). If this were changed to an Integer, remove(Object) would be called
                    // instead; it would search for an Integer among JSONObjects and remove
                    // nothing.
                    int x = positions.get(i);
                    current_objs.remove(x);
                }
                if (current_objs.size() > 0) {
                    for (int j = 0; j < current_objs.size(); j++) {
                        JSONObject dms = current_objs.get(j);
                        JSONObject AddedjsonObject = new JSONObject();
                        AddedjsonObject.put("article_id", dms.getInt("article_id"));
                        AddedjsonObject.put("article_name", dms.getString("article_name"));
                        AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                        AddedjsonObject.put("last_read", dms.getInt("last_read"));
                        AddedjsonObject.put("article_read", dms.getString("article_read"));
                        AddedjsonObject.put("scroll", dms.getInt("scroll"));
                        AddedjsonObject.put("length", dms.getInt("length"));
                        AddedjsonObject.put("status", dms.getString("status"));
                        AddedjsonObject.put("isHighlighter", dms.getInt("isHighLighter"));
                        AddedjsonObject.put("author", dms.getString("author"));
                        AddedjsonObject.put("isDownload", 0);
                        // Each unmatched incoming article is inserted at index 0 in turn, so they
                        // end up at the front in reverse of their incoming order. Incoming
                        // unmatched [A, B] are stored as B, A, followed by the merged stored list.
                        objs.add(0, AddedjsonObject);
                    }
                }
                for (final JSONObject obj : objs) {
                    ja.put(obj);
                }
            } else {
                for (int k = 0; k < current_objs.size(); k++) {
                    JSONObject dms = current_objs.get(k);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", dms.getInt("article_id"));
                    AddedjsonObject.put("article_name", dms.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", dms.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", dms.getInt("last_read"));
                    AddedjsonObject.put("article_read", dms.getString("article_read"));
                    AddedjsonObject.put("scroll", dms.getInt("scroll"));
                    AddedjsonObject.put("length", dms.getInt("length"));
                    AddedjsonObject.put("status", dms.getString("status"));
                    AddedjsonObject.put("isHighlighter", dms.getInt("isHighLighter"));
                    AddedjsonObject.put("author", dms.getString("author"));
                    AddedjsonObject.put("isDownload", 0);
                    ja.put(AddedjsonObject);
                }
            }


            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                JSONObject jsonObjects = new JSONObject();
                // The cache is set from the same object that is written, keeping the two equal
                // when the write succeeds.
                jsonObjects.put("Articles", ja);
                defineList.AllArticleList = jsonObjects.toString();
                String encode_bm = base64encode(jsonObjects.toString());
                FileOutputStream fos = new FileOutputStream(ExternalFile);
                fos.write(encode_bm.getBytes());
                fos.close();

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");

                JSONObject jsonObjects = new JSONObject();
                jsonObjects.put("Articles", ja);
                defineList.AllArticleList = jsonObjects.toString();
                String encode_bm = base64encode(jsonObjects.toString());
                FileOutputStream fos = new FileOutputStream(InternalFile);
                fos.write(encode_bm.getBytes());
                fos.close();

            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 695 : " + e.toString());
        }
    }

    //This Fucntion for Add Category
    public void add_category(String JsonContent) {
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "CategoryList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);

                    BufferedInputStream bis = new BufferedInputStream(fis);
                    StringBuffer b = new StringBuffer();

                    while (bis.available() != 0) {
                        char c = (char) bis.read();
                        b.append(c);
                    }
                    bis.close();
                    fis.close();


                    if (b.toString() != null) {
                        String category_c = base64decode(b.toString());
                        JSONObject ExitsJsonobj = new JSONObject(category_c);
                        JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                        final List<JSONObject> objs = asList(temp);
                        JSONObject jsonObj = new JSONObject(JsonContent);
                        JSONObject obj = jsonObj.getJSONObject("categorys");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("catid", obj.getString("category_id"));
                        jsonObject.put("cat_name", obj.getString("category_name"));
                        objs.add(0, jsonObject);

                        final JSONArray ja = new JSONArray();
                        for (final JSONObject obj1 : objs) {
                            ja.put(obj1);
                        }

                        JSONObject jsonObjects = new JSONObject();
                        jsonObjects.put("categorys", ja);

                        String rcontent = base64encode(jsonObjects.toString());

                        File ExternalFile1 = new File(context.getExternalFilesDir(alldata + "/"), "CategoryList.json");
                        FileOutputStream fos = new FileOutputStream(ExternalFile1);
                        fos.write(rcontent.getBytes());

                        fos.close();
                    }
                } else {
                    JSONObject jsonObjects = new JSONObject();
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject("categorys");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("catid", obj.getString("category_id"));
                    jsonObject.put("cat_name", obj.getString("category_name"));
                    jsonArraybms.put(jsonObject);
                    jsonObjects.put("categorys", jsonArraybms);
                    String rcontent = base64encode(jsonObjects.toString());
                    File ExternalFile1 = new File(context.getExternalFilesDir(alldata + "/"), "CategoryList.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile1);
                    fos.write(rcontent.getBytes());
                    fos.close();
                }
            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);

                    File InternalFile = new File(directory, "CategoryList.json");

                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);

                        BufferedInputStream bis = new BufferedInputStream(fis);
                        StringBuffer b = new StringBuffer();

                        while (bis.available() != 0) {
                            char c = (char) bis.read();
                            b.append(c);
                        }
                        bis.close();
                        fis.close();

                        if (b.toString() != null) {
                            String category_c = base64decode(b.toString());
                            JSONObject ExitsJsonobj = new JSONObject(category_c);
                            JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                            final List<JSONObject> objs = asList(temp);
                            JSONObject jsonObj = new JSONObject(JsonContent);
                            JSONObject obj = jsonObj.getJSONObject("categorys");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("catid", obj.getString("category_id"));
                            jsonObject.put("cat_name", obj.get("category_name"));
                            objs.add(0, jsonObject);
                            final JSONArray ja = new JSONArray();
                            for (final JSONObject obj1 : objs) {
                                ja.put(obj1);
                            }
                            JSONObject jsonObjects = new JSONObject();
                            jsonObjects.put("categorys", ja);
                            String encode_bm = base64encode(jsonObjects.toString());
                            File InternalFile1 = new File(directory, "CategoryList.json");
                            FileOutputStream fos = new FileOutputStream(InternalFile1);
                            fos.write(encode_bm.getBytes());
                            fos.close();
                        }
                    } else {
                        JSONObject jsonObjects = new JSONObject();
                        JSONArray jsonArraybms = new JSONArray();
                        JSONObject jsonObj = new JSONObject(JsonContent);
                        JSONObject obj = jsonObj.getJSONObject("categorys");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("catid", obj.getString("category_id"));
                        jsonObject.put("cat_name", obj.get("category_name"));
                        jsonArraybms.put(jsonObject);
                        jsonObjects.put("categorys", jsonArraybms);
                        String rcontent = base64encode(jsonObjects.toString());
                        File InternalFile1 = new File(directory, "CategoryList.json");
                        FileOutputStream fos = new FileOutputStream(InternalFile1);
                        fos.write(rcontent.getBytes());
                        fos.close();
                    }
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Error in 852 : " + e.getMessage());
                }


            }
            ;
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 273 : " + e.getLocalizedMessage());
        }

    }

    // Adds a bookmark at the front of the stored list; value 1 also broadcasts the update
    public void add_newBookmark(String JsonContent, int value, int addedstatus) {
        Log.v("Basketapp", "CommonFunction  Save String : " + JsonContent);
        try {
            String tags = "Bookmarks";
            String Exitscontent;
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");

                if (ExternalFile.exists()) {
                    Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray(tags);
                    final List<JSONObject> objs = asList(temp);
                    // A bad incoming bookmark is logged and ends the add before any write or
                    // broadcast, as in the other three branches.
                    try {
                        JSONObject jsonObj = new JSONObject(JsonContent);
                        JSONObject obj = jsonObj.getJSONObject(tags);
                        JSONObject AddedjsonObject = new JSONObject();
                        AddedjsonObject.put("id", obj.getInt("id"));
                        AddedjsonObject.put("url", obj.getString("url"));
                        AddedjsonObject.put("title", obj.getString("title"));
                        AddedjsonObject.put("tags", obj.getString("tags"));
                        AddedjsonObject.put("description", obj.getString("description"));
                        AddedjsonObject.put("note", obj.getString("note"));
                        AddedjsonObject.put("image_name", obj.getString("image_name"));
                        AddedjsonObject.put("article_name", obj.getString("article_name"));
                        AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                        AddedjsonObject.put("url_type", obj.getString("url_type"));
                        AddedjsonObject.put("categoryId", obj.getInt("categoryId"));
                        AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                        // added_purp records addedstatus on the stored entry only. save_bookmark,
                        // UpdateBoomarkCat and the category updaters rebuild entries without it.
                        AddedjsonObject.put("added_purp", addedstatus);

                        objs.add(0, AddedjsonObject);

                    } catch (Exception ex) {
                        Log.e("Basketapp", "CommonFunction  Error in 1081 : " + ex.fillInStackTrace());
                        return;
                    }


                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }

                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put(tags, ja);

                    // The broadcast goes out before the file is written. A receiver that rereads
                    // Bookmarks.json at once can still see the old list, so it should use the
                    // "content" extra, which holds the raw JsonContent passed in.
                    if (value == 1) {
                        updateBookmark = new Intent();
                        updateBookmark.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");
                        updateBookmark.putExtra("purp", 3);
                        updateBookmark.putExtra("content", JsonContent);

                        context.sendBroadcast(updateBookmark);
                    }

                    String encode_bm = base64encode(jsonObjects.toString());

                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } else {
                    // With no bookmark file yet, the new list holds only this bookmark.
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", obj.getInt("id"));
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", obj.getInt("categoryId"));
                    AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                    AddedjsonObject.put("added_purp", addedstatus);
                    jsonArraybms.put(AddedjsonObject);

                    jsonObjects.put(tags, jsonArraybms);

                    if (value == 1) {
                        updateBookmark = new Intent();
                        updateBookmark.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");
                        updateBookmark.putExtra("purp", 3);
                        updateBookmark.putExtra("content", JsonContent);

                        context.sendBroadcast(updateBookmark);
                    }

                    String encode_bm = base64encode(jsonObjects.toString());
                    File ExternalFile1 = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile1);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                }

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "Bookmarks.json");

                if (InternalFile.exists()) {
                    Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray(tags);
                    final List<JSONObject> objs = asList(temp);
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", obj.getInt("id"));
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", obj.getInt("categoryId"));
                    AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                    AddedjsonObject.put("added_purp", addedstatus);
                    objs.add(0, AddedjsonObject);
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj1 : objs) {
                        ja.put(obj1);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put(tags, ja);
                    if (value == 1) {
                        updateBookmark = new Intent();
                        updateBookmark.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");
                        updateBookmark.putExtra("purp", 3);
                        updateBookmark.putExtra("content", JsonContent);

                        context.sendBroadcast(updateBookmark);
                    }

                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", obj.getInt("id"));
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", obj.getInt("categoryId"));
                    AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                    AddedjsonObject.put("added_purp", addedstatus);
                    jsonArraybms.put(AddedjsonObject);

                    jsonObjects.put(tags, jsonArraybms);

                    if (value == 1) {
                        updateBookmark = new Intent();
                        updateBookmark.setAction("net.dorlevex.basketapp.UpdateBookmarkList.UP");
                        updateBookmark.putExtra("purp", 3);
                        updateBookmark.putExtra("content", JsonContent);

                        context.sendBroadcast(updateBookmark);
                    }

                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 1133 " + e.toString());
        }
    }

    //Extract Bookmark File Information
    public String ExtractBookmarkJson() {
        String bookmarkContent = null;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "Bookmarks.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);

                    byte[] data = new byte[(int) ExternalFile.length()];

                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    // base64decode returns null for content it cannot decode, and that null is
                    // returned to the caller.
                    bookmarkContent = base64decode(str);
                } else {
                    bookmarkContent = null;
                    return bookmarkContent;
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "Bookmarks.json");

                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);

                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    bookmarkContent = base64decode(str);

                } else {
                    bookmarkContent = null;
                    return bookmarkContent;
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 1267 : " + e.toString());
        }
        return bookmarkContent;
    }

    //Extract Article Information
    public String ExtractArticleJson() {
        String ArticleContent = null;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "ArticleList.json");
                FileInputStream fis = new FileInputStream(ExternalFile);

                byte[] data = new byte[(int) ExternalFile.length()];
                fis.read(data);
                fis.close();

                String str = new String(data, "UTF-8");
                ArticleContent = base64decode(str);

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "ArticleList.json");

                FileInputStream fis = new FileInputStream(InternalFile);
                byte[] data = new byte[(int) InternalFile.length()];
                fis.read(data);
                fis.close();

                String str = new String(data, "UTF-8");
                ArticleContent = base64decode(str);
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 971 : " + e.toString());
        }
        return ArticleContent;
    }

    //Bookmark Category  Update
    public boolean UpdateBoomarkCat(String BookmarkContent, String categoryName, int catId, int bookmarkId, String color) {
        try {
            String tags = "Bookmarks";
            String Exitscontent;
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                if (ExternalFile.exists()) {
                    Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray(tags);
                    final List<JSONObject> objs = asList(temp);
                    JSONObject jsonObj = new JSONObject(BookmarkContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    for (int j = 0; j < objs.size(); j++) {
                        JSONObject bms = objs.get(j);
                        // If several entries share the id, every one is replaced by this single
                        // AddedjsonObject.
                        if (bms.getInt("id") == bookmarkId) {
                            AddedjsonObject.put("id", obj.getInt("id"));
                            AddedjsonObject.put("url", obj.getString("url"));
                            AddedjsonObject.put("title", obj.getString("title"));
                            AddedjsonObject.put("tags", obj.getString("tags"));
                            AddedjsonObject.put("description", obj.getString("description"));
                            AddedjsonObject.put("note", obj.getString("note"));
                            AddedjsonObject.put("image_name", obj.getString("image_name"));
                            AddedjsonObject.put("article_name", obj.getString("article_name"));
                            AddedjsonObject.put("bm_mode", color);
                            AddedjsonObject.put("url_type", obj.getString("url_type"));
                            AddedjsonObject.put("categoryId", catId);
                            AddedjsonObject.put("categoryName", categoryName);
                            objs.set(j, AddedjsonObject);
                        }
                    }

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj1 : objs) {
                        ja.put(obj1);
                    }
                    JSONObject jsonObjects = new JSONObject();

                    jsonObjects.put(tags, ja);
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(BookmarkContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", obj.getInt("id"));
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", color);
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", catId);
                    AddedjsonObject.put("categoryName", categoryName);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put(tags, jsonArraybms);

                    String encode_bm = base64encode(jsonObjects.toString());
                    File ExternalFile1 = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile1);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                }

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "Bookmarks.json");

                if (InternalFile.exists()) {
                    Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray(tags);
                    final List<JSONObject> objs = asList(temp);
                    JSONObject jsonObj = new JSONObject(BookmarkContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();

                    for (int k = 0; k < objs.size(); k++) {
                        JSONObject bms = objs.get(k);
                        if (bms.getInt("id") == bookmarkId) {
                            AddedjsonObject.put("id", obj.getInt("id"));
                            AddedjsonObject.put("url", obj.getString("url"));
                            AddedjsonObject.put("title", obj.getString("title"));
                            AddedjsonObject.put("tags", obj.getString("tags"));
                            AddedjsonObject.put("description", obj.getString("description"));
                            AddedjsonObject.put("note", obj.getString("note"));
                            AddedjsonObject.put("image_name", obj.getString("image_name"));
                            AddedjsonObject.put("article_name", obj.getString("article_name"));
                            AddedjsonObject.put("bm_mode", color);
                            AddedjsonObject.put("url_type", obj.getString("url_type"));
                            AddedjsonObject.put("categoryId", catId);
                            AddedjsonObject.put("categoryName", categoryName);
                            objs.set(k, AddedjsonObject);
                        }
                    }

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj1 : objs) {
                        ja.put(obj1);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put(tags, ja);

                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(BookmarkContent);
                    JSONObject obj = jsonObj.getJSONObject(tags);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", obj.getInt("id"));
                    AddedjsonObject.put("url", obj.getString("url"));
                    AddedjsonObject.put("title", obj.getString("title"));
                    AddedjsonObject.put("tags", obj.getString("tags"));
                    AddedjsonObject.put("description", obj.getString("description"));
                    AddedjsonObject.put("note", obj.getString("note"));
                    AddedjsonObject.put("image_name", obj.getString("image_name"));
                    AddedjsonObject.put("article_name", obj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", color);
                    AddedjsonObject.put("url_type", obj.getString("url_type"));
                    AddedjsonObject.put("categoryId", catId);
                    AddedjsonObject.put("categoryName", categoryName);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put(tags, jsonArraybms);
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                }

            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1133 " + e.toString());

        }
        // true is returned in every case, including when the catch has run, so the result says
        // nothing about whether the file was written.
        return true;

    }

    /**
     * Renames the category whose catid matches (case-insensitive text) and carries the new name
     * onto its bookmarks. With no category file, neither the categories nor the bookmarks change.
     */
    public void update_catgeory(String catname, String catid) {
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        StringBuffer b = new StringBuffer();
                        while (bis.available() != 0) {
                            char c = (char) bis.read();
                            b.append(c);
                        }
                        bis.close();
                        fis.close();

                        if (b.toString() != null) {
                            String category_c = base64decode(b.toString());
                            JSONObject ExitsJsonobj = new JSONObject(category_c);
                            JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                            final List<JSONObject> objs = asList(temp);
                            for (int i = 0; i < objs.size(); i++) {
                                JSONObject cts = objs.get(i);
                                JSONObject jsonObject = new JSONObject();
                                // getString returns a numeric catid as its decimal text, so
                                // numeric and text ids both compare.
                                if (cts.getString("catid").equalsIgnoreCase(catid)) {
                                    jsonObject.put("catid", catid);
                                    jsonObject.put("cat_name", catname);
                                    objs.set(i, jsonObject);
                                }
                            }
                            final JSONArray ja = new JSONArray();
                            for (final JSONObject obj : objs) {
                                ja.put(obj);
                            }

                            // The category file is rewritten first, then the bookmarks are
                            // renamed. BookmarkUpdateCategory swallows every error, so a failure
                            // there leaves the new category name beside bookmarks that still carry
                            // the old one.
                            Reconstruct_CT(ja, 0);
                            BookmarkUpdateCategory(catname, catid);

                        }
                    }
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error in 1353 : " + e.getMessage());
                }
            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                    File InternalFile = new File(directory, "CategoryList.json");

                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);

                        BufferedInputStream bis = new BufferedInputStream(fis);
                        StringBuffer b = new StringBuffer();

                        while (bis.available() != 0) {
                            char c = (char) bis.read();
                            b.append(c);
                        }
                        bis.close();
                        fis.close();

                        if (b.toString() != null) {
                            String category_c = base64decode(b.toString());
                            JSONObject ExitsJsonobj = new JSONObject(category_c);
                            JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                            final List<JSONObject> objs = asList(temp);
                            for (int i = 0; i < objs.size(); i++) {
                                JSONObject cts = objs.get(i);
                                JSONObject jsonObject = new JSONObject();
                                if (cts.getString("catid").equalsIgnoreCase(catid)) {
                                    jsonObject.put("catid", catid);
                                    jsonObject.put("cat_name", catname);
                                    objs.set(i, jsonObject);
                                }
                            }

                            final JSONArray ja = new JSONArray();
                            for (final JSONObject obj : objs) {
                                ja.put(obj);
                            }
                            Reconstruct_CT(ja, 0);
                            BookmarkUpdateCategory(catname, catid);
                        }


                    }


                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction  Error in 242 : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 834 : " + e.getLocalizedMessage());
        }
    }

    /**
     * Sets the new name on every bookmark whose categoryId matches as case-insensitive text;
     * getString turns numeric ids into their decimal text. Rewritten entries store categoryId as
     * the given String.
     */
    public void BookmarkUpdateCategory(String Categoryname, String CategoryId) {
        try {
            String Exitscontent = ExtractBookmarkJson();
            JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
            JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
            final List<JSONObject> objs = asList(temp);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms = objs.get(i);
                JSONObject jsonObject = new JSONObject();
                // The catch below is empty: a missing bookmark file or any bad entry leaves
                // Bookmarks.json unchanged with nothing logged.
                if (bms.getString("categoryId").equalsIgnoreCase(CategoryId)) {
                    jsonObject.put("id", bms.getInt("id"));
                    jsonObject.put("url", bms.getString("url"));
                    jsonObject.put("title", bms.getString("title"));
                    jsonObject.put("tags", bms.getString("tags"));
                    jsonObject.put("description", bms.getString("description"));
                    jsonObject.put("note", bms.getString("note"));
                    jsonObject.put("image_name", bms.getString("image_name"));
                    jsonObject.put("article_name", bms.getString("article_name"));
                    jsonObject.put("bm_mode", bms.getString("bm_mode"));
                    jsonObject.put("url_type", bms.getString("url_type"));
                    jsonObject.put("categoryId", CategoryId);
                    jsonObject.put("categoryName", Categoryname);
                    objs.set(i, jsonObject);
                }
            }

            final JSONArray ja = new JSONArray();
            for (final JSONObject obj : objs) {
                ja.put(obj);
            }
            Reconstruct_BM(ja, objs.size());
        } catch (Exception e) {

        }
    }

    /**
     * Overwrites Bookmarks.json with json as the complete list and sends no broadcast; a failed
     * write is only logged.
     */
    public void Reconstruct_BM(JSONArray json, int size) {
        Log.e("Basketapp", "CommonFunction  OBJS SIZE 3 : " + json.length());
        try {
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Bookmarks", json);
            String encode_bm = base64encode(jsonObjects.toString());
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    Log.e("Reconstruct_BM", "Error In 200 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Erorr in 189 : " + e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1573: " + e.getMessage());
        }
    }

    /**
     * Overwrites CategoryList.json with json as the complete list and sends no broadcast.
     */
    public void Reconstruct_CT(JSONArray json, int purp) {
        try {
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("categorys", json);
            String encode_bm = base64encode(jsonObjects.toString());
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "CategoryList.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error In 200 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "CategoryList.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Erorr in 189 : " + e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1573: " + e.getMessage());
        }
    }


    /**
     * Writes the given array as the complete bookmark list. Returns true only when the file write
     * finished; a null encode result throws inside the try and gives false.
     */
    public boolean DeleteBM(JSONArray json) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("Bookmarks", json);
            Log.v("Basketapp", "CommonFunction Json Array Length : " + json.length());
            String encode_bm = base64encode(jsonObjects.toString());
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                    isSuccess = true;
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error In 1607 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "Bookmarks.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                    isSuccess = true;
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Erorr in 1596 : " + e.getMessage());
                }

            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1611 : " + e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Writes the article text as raw bytes, not Base64, into a directory named after
     * defineList.ArticleLocation. If readUserDetails has not set that field, string concatenation
     * puts the text "null" in the path.
     */
    public void Save_Article(String FileName, String AC) {
        String userArticleLocation = defineList.ArticleLocation;
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            try {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.filepath + userArticleLocation + "/"), FileName);
                FileOutputStream fos = new FileOutputStream(ExternalFile);
                fos.write(AC.getBytes());
                fos.close();
                // The refresh broadcast follows only a completed write.
                Intent refresh = new Intent("Bookmark_article_refresh");
                context.sendBroadcast(refresh);
            } catch (Exception e) {
                Log.e("Basketapp", "CommonFunction error in 548 :" + e.getMessage());
            }

        } else {
            try {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.filepath + userArticleLocation + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, FileName);
                FileOutputStream fos = new FileOutputStream(InternalFile);
                fos.write(AC.getBytes());
                fos.close();
                Intent refresh = new Intent("Bookmark_article_refresh");
                context.sendBroadcast(refresh);
            } catch (Exception e) {
                Log.e("Basketapp", "CommonFunction Error in 540 :" + e.getMessage());
            }


        }

    }

    /**
     * purpose 0 moves the bookmarks listed in {"BookmarkIDs": [{"bookmarkId": ...}]} to
     * CategoryId/Categoryname. purpose 1 removes those bookmarks. In both cases delete_catId is
     * then removed from the category list. Any other purpose does nothing and returns true.
     */
    public boolean bookmark_category_update(String Categoryname, String CategoryId, String delete_catId, int purpose, String JsonContent) {
        boolean success = true;
        if (purpose == 0) {
            try {
                String Exitscontent = ExtractBookmarkJson();
                if (Exitscontent != null) {
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject Jsonobj = new JSONObject(JsonContent);
                    // Each BookmarkIDs element must be an object with a bookmarkId key; any other
                    // entry throws.
                    JSONArray jarray1 = Jsonobj.getJSONArray("BookmarkIDs");
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        JSONObject jsonObject = new JSONObject();
                        for (int j = 0; j < jarray1.length(); j++) {
                            JSONObject cms = jarray1.getJSONObject(j);
                            // purpose 0 compares ids as case-insensitive text, so both numeric and
                            // string ids match. The rewritten entries store id as a string.
                            if (bms.getString("id").equalsIgnoreCase(cms.getString("bookmarkId"))) {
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
                                jsonObject.put("categoryId", CategoryId);
                                jsonObject.put("categoryName", Categoryname);
                                objs.set(i, jsonObject);
                            }
                        }
                    }
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    // The category is deleted before the bookmark file is rewritten. If the
                    // rewrite fails, Reconstruct_BM only logs it, and the category is already
                    // gone.
                    delete_category(delete_catId);
                    Log.i("Basketapp", "CommonFunction Object Size : " + String.valueOf(objs.size()));
                    Reconstruct_BM(ja, objs.size());
                } else {
                    // With no readable bookmark file, the category is still deleted.
                    delete_category(delete_catId);
                    success = true;
                }
            } catch (Exception e) {
                // A caught exception returns false for purpose 0.
                success = false;
                Log.e("Basketapp", "CommonFunction Error in 1018 : " + e.getLocalizedMessage());
            }
        } else if (purpose == 1) {
            try {
                String Exitscontent = ExtractBookmarkJson();
                if (Exitscontent != null) {
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject Jsonobj = new JSONObject(JsonContent);
                    JSONArray jarray1 = Jsonobj.getJSONArray("BookmarkIDs");
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        for (int j = 0; j < jarray1.length(); j++) {
                            JSONObject cms = jarray1.getJSONObject(j);
                            // purpose 1 compares ids with getInt, so every stored id and every
                            // bookmarkId must be numeric. A non-numeric id throws, and nothing is
                            // rewritten.
                            if (bms.getInt("id") == cms.getInt("bookmarkId")) {
                                // remove the matching bookmark and recheck the shifted index
                                objs.remove(i);
                                i--;
                                // The break is needed because bms no longer sits at index i after
                                // the removal. The i-- makes the outer loop check the element that
                                // moved into slot i against every id again. For example, with objs
                                // [A, B, C] and ids [A, B], A is removed at i = 0, i returns to 0,
                                // B is found there and removed, and C is kept.
                                break;
                            }
                        }
                    }
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    delete_category(delete_catId);
                    success = true;
                    Log.i("Basketapp", "CommonFunction Object Size : " + String.valueOf(objs.size()));
                    Reconstruct_BM(ja, objs.size());
                } else {
                    delete_category(delete_catId);
                    success = true;
                }
            } catch (Exception e) {
                // For purpose 1 a caught exception still returns true, so the caller cannot tell
                // that the bookmarks were not removed.
                success = true;
                Log.e("Basketapp", "CommonFunction Error in 1050 : " + e.getLocalizedMessage());
            }

        }
        return success;
    }

    /**
     * Removes the category whose catid matches as case-insensitive text. The file is rewritten
     * even when nothing matched, and a missing file is left absent.
     */
    public void delete_category(String CategoryId) {

        try {
            List<Integer> idx = new ArrayList<Integer>();
            if (idx.size() > 0) {
                idx.removeAll(idx);
            }
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");

                    if (ExternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(ExternalFile);
                        BufferedInputStream bis = new BufferedInputStream(fis);

                        StringBuffer b = new StringBuffer();
                        while (bis.available() != 0) {
                            char c = (char) bis.read();
                            b.append(c);
                        }
                        bis.close();
                        fis.close();

                        if (b.toString() != null) {
                            String category_c = base64decode(b.toString());
                            JSONObject ExitsJsonobj = new JSONObject(category_c);
                            JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                            final List<JSONObject> objs = asList(temp);
                            for (int i = 0; i < objs.size(); i++) {
                                JSONObject cts = objs.get(i);
                                if (cts.getString("catid").equalsIgnoreCase(CategoryId)) {
                                    objs.remove(i);
                                }
                            }

                            final JSONArray ja = new JSONArray();
                            for (final JSONObject obj : objs) {
                                ja.put(obj);
                            }
                            // The category file is rewritten even when no catid matched.
                            Reconstruct_CT(ja, 2);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error in 1703 : " + e.getMessage());
                }
            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "CategoryList.json");
                    if (InternalFile.exists()) {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        StringBuffer b = new StringBuffer();
                        while (bis.available() != 0) {
                            char c = (char) bis.read();
                            b.append(c);
                        }
                        bis.close();
                        fis.close();
                        if (b.toString() != null) {
                            String category_c = base64decode(b.toString());
                            JSONObject ExitsJsonobj = new JSONObject(category_c);
                            JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                            final List<JSONObject> objs = asList(temp);
                            for (int i = 0; i < objs.size(); i++) {
                                JSONObject cts = objs.get(i);
                                if (cts.getString("catid").equalsIgnoreCase(CategoryId)) {
                                    objs.remove(i);
                                }
                            }
                            final JSONArray ja = new JSONArray();
                            for (final JSONObject obj : objs) {
                                ja.put(obj);
                            }
                            Reconstruct_CT(ja, 2);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error in 242 : " + e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 834 : " + e.getLocalizedMessage());
        }
    }


    /**
     * ids are compared as case-insensitive text. With no bookmark file, the null content makes the
     * constructor throw, and the catch logs it.
     */
    public void delete_bookmark(String bmid) {
        try {
            String Exitscontent = ExtractBookmarkJson();
            JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
            JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
            final List<JSONObject> objs = asList(temp);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms = objs.get(i);
                if (bms.getString("id").equalsIgnoreCase(bmid)) {
                    objs.remove(i);
                }
            }
            final JSONArray ja = new JSONArray();
            for (final JSONObject obj : objs) {
                ja.put(obj);
            }
            // The result of DeleteBM is not read here, so a failed write is visible only in the
            // log.
            DeleteBM(ja);
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1217 : " + e.getLocalizedMessage());
        }
    }

    //Store the scroll position of the named article
    public void UpdateArticlePosition(String ArticleJsonContent, String ArticleName, double scroll_pos) {
        try {
            JSONObject ExitsJsonobj = new JSONObject(ArticleJsonContent);
            final JSONArray temp = ExitsJsonobj.getJSONArray("Articles");
            final List<JSONObject> objs = asList(temp);
            JSONObject jsonObjects = new JSONObject();
            for (int k = 0; k < objs.size(); k++) {
                JSONObject ams = objs.get(k);
                // Every entry whose name matches case-insensitively is updated, not only the
                // first.
                if (ArticleName.equalsIgnoreCase(ams.getString("article_name"))) {
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("article_id", ams.getInt("article_id"));
                    AddedjsonObject.put("article_name", ams.getString("article_name"));
                    AddedjsonObject.put("bookmark_id", ams.getInt("bookmark_id"));
                    AddedjsonObject.put("last_read", ams.getInt("last_read"));
                    AddedjsonObject.put("article_read", ams.getString("article_read"));
                    // scroll is stored as a double here, while the other writers copy it with
                    // getInt. getDouble in GetArticleScrollPosY reads either form. Any copy made
                    // with getInt truncates the value, so 12.7 becomes 12.
                    AddedjsonObject.put("scroll", scroll_pos);
                    AddedjsonObject.put("length", ams.getInt("length"));
                    AddedjsonObject.put("status", ams.getString("status"));
                    AddedjsonObject.put("isHighlighter", ams.getInt("isHighlighter"));
                    AddedjsonObject.put("author", ams.getString("author"));
                    // The updated entry is rebuilt from the listed keys only, and isDownload is
                    // set to 1 whatever it held before.
                    AddedjsonObject.put("isDownload", 1);
                    objs.set(k, AddedjsonObject);
                }
            }
            final JSONArray ja = new JSONArray();
            for (final JSONObject obj : objs) {
                ja.put(obj);
            }
            jsonObjects.put("Articles", ja);
            defineList.AllArticleList = jsonObjects.toString();
            String encode_bm = base64encode(jsonObjects.toString());

            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                try {
                    File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "ArticleList.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Error In 1763 : " + e.getMessage());
                }

            } else {
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(context);
                    File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "ArticleList.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Basketapp", "CommonFunction Erorr in 1753 : " + e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error In 1768 : " + e.getMessage());
        }

    }


    //Read Article Scroll Position in Y axis
    public double GetArticleScrollPosY(String ArticleJsonContent, String ArticleName) {
        double pos = 0;
        try {
            JSONObject ExitsJsonobj = new JSONObject(ArticleJsonContent);
            final JSONArray temp = ExitsJsonobj.getJSONArray("Articles");
            final List<JSONObject> objs = asList(temp);
            for (int k = 0; k < objs.size(); k++) {
                JSONObject ams = objs.get(k);
                if (ArticleName.equalsIgnoreCase(ams.getString("article_name"))) {
                    // The loop does not stop at the first match, so a later entry with the same
                    // name overrides an earlier one.
                    pos = ams.getDouble("scroll");
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 1787 : " + e.toString());
        }
        return pos;
    }


    // Total Article Read Information Save in TotalReadArticleCount.json
    public void SaveTotalArticleRead(String ArticleName) {

        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "TotalReadArticleCount.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    // This file is stored as plain JSON, not Base64.
                    Exitscontent = str;
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Info");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("ArticleName", ArticleName);
                    // The stored value is always 1; only the number of entries changes.
                    AddedjsonObject.put("read", 1);
                    objs.add(0, AddedjsonObject);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Info", ja);
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("ArticleName", ArticleName);
                    AddedjsonObject.put("read", 1);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Info", jsonArraybms);

                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "TotalReadArticleCount.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Info");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("ArticleName", ArticleName);
                    AddedjsonObject.put("read", 1);
                    objs.add(0, AddedjsonObject);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Info", ja);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("ArticleName", ArticleName);
                    AddedjsonObject.put("read", 1);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Info", jsonArraybms);

                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction error in 1887 : " + e.toString());
        }
    }

    //Total Articles Are Read Count
    public int TotalArticleRead() {
        int TotalACount = 0;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "TotalReadArticleCount.json");

                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;

                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Info");
                    final List<JSONObject> objs = asList(temp);
                    // The count is the number of entries, which is the number of
                    // SaveTotalArticleRead calls, not of distinct articles. A missing or
                    // unparsable file gives 0.
                    TotalACount = objs.size();
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "TotalReadArticleCount.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;

                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Info");
                    final List<JSONObject> objs = asList(temp);
                    TotalACount = objs.size();
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction error in 1887 : " + e.toString());
        }
        return TotalACount;
    }


    /**
     * Queues one bookmark, with its purpose string, at the front of OfflineData.json. The queue is
     * stored as plain JSON, not Base64 like the bookmark, category and article files. Every field
     * is read with getString, so numeric ids and categoryIds are queued as text.
     */
    public void OfflineDataSave(String JsonContent, String purpose) {
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject mobj = jsonObj.getJSONObject("Bookmarks");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", mobj.getString("id"));
                    AddedjsonObject.put("url", mobj.getString("url"));
                    AddedjsonObject.put("title", mobj.getString("title"));
                    AddedjsonObject.put("tags", mobj.getString("tags"));
                    AddedjsonObject.put("description", mobj.getString("description"));
                    AddedjsonObject.put("note", mobj.getString("note"));
                    AddedjsonObject.put("image_name", mobj.getString("image_name"));
                    AddedjsonObject.put("article_name", mobj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", mobj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", mobj.getString("url_type"));
                    AddedjsonObject.put("categoryId", mobj.getString("categoryId"));
                    AddedjsonObject.put("categoryName", mobj.getString("categoryName"));
                    // purpose is stored as given. RemoveOfflineData matches only entries whose
                    // purpose is "add".
                    AddedjsonObject.put("purpose", purpose);
                    objs.add(0, AddedjsonObject);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject mobj = jsonObj.getJSONObject("Bookmarks");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", mobj.getString("id"));
                    AddedjsonObject.put("url", mobj.getString("url"));
                    AddedjsonObject.put("title", mobj.getString("title"));
                    AddedjsonObject.put("tags", mobj.getString("tags"));
                    AddedjsonObject.put("description", mobj.getString("description"));
                    AddedjsonObject.put("note", mobj.getString("note"));
                    AddedjsonObject.put("image_name", mobj.getString("image_name"));
                    AddedjsonObject.put("article_name", mobj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", mobj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", mobj.getString("url_type"));
                    AddedjsonObject.put("categoryId", mobj.getString("categoryId"));
                    AddedjsonObject.put("categoryName", mobj.getString("categoryName"));
                    AddedjsonObject.put("purpose", purpose);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Offline", jsonArraybms);

                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;

                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject mobj = jsonObj.getJSONObject("Bookmarks");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", mobj.getString("id"));
                    AddedjsonObject.put("url", mobj.getString("url"));
                    AddedjsonObject.put("title", mobj.getString("title"));
                    AddedjsonObject.put("tags", mobj.getString("tags"));
                    AddedjsonObject.put("description", mobj.getString("description"));
                    AddedjsonObject.put("note", mobj.getString("note"));
                    AddedjsonObject.put("image_name", mobj.getString("image_name"));
                    AddedjsonObject.put("article_name", mobj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", mobj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", mobj.getString("url_type"));
                    AddedjsonObject.put("categoryId", mobj.getString("categoryId"));
                    AddedjsonObject.put("categoryName", mobj.getString("categoryName"));
                    AddedjsonObject.put("purpose", purpose);
                    objs.add(0, AddedjsonObject);

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                } else {
                    JSONArray jsonArraybms = new JSONArray();
                    JSONObject jsonObjects = new JSONObject();
                    JSONObject jsonObj = new JSONObject(JsonContent);
                    JSONObject mobj = jsonObj.getJSONObject("Bookmarks");
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("id", mobj.getString("id"));
                    AddedjsonObject.put("url", mobj.getString("url"));
                    AddedjsonObject.put("title", mobj.getString("title"));
                    AddedjsonObject.put("tags", mobj.getString("tags"));
                    AddedjsonObject.put("description", mobj.getString("description"));
                    AddedjsonObject.put("note", mobj.getString("note"));
                    AddedjsonObject.put("image_name", mobj.getString("image_name"));
                    AddedjsonObject.put("article_name", mobj.getString("article_name"));
                    AddedjsonObject.put("bm_mode", mobj.getString("bm_mode"));
                    AddedjsonObject.put("url_type", mobj.getString("url_type"));
                    AddedjsonObject.put("categoryId", mobj.getString("categoryId"));
                    AddedjsonObject.put("categoryName", mobj.getString("categoryName"));
                    AddedjsonObject.put("purpose", purpose);
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Offline", jsonArraybms);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2084 : " + e.toString());
        }
    }

    /**
     * Removes queued entries whose purpose is "add" (any case) and whose id equals Data as text.
     * Entries with any other purpose are kept. The file is rewritten even when nothing matched.
     */
    public void RemoveOfflineData(String Data) {
        List<Integer> idx = new ArrayList<Integer>();
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        // The purpose test runs first, so a queued entry with another purpose is
                        // kept even when its id matches Data.
                        if (bms.getString("purpose").equalsIgnoreCase("add")) {
                            if (Data.equalsIgnoreCase(bms.getString("id"))) {
                                objs.remove(i);
                            }
                        }
                    }

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }

                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();

                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;

                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        if (bms.getString("purpose").equalsIgnoreCase("add")) {
                            if (Data.equalsIgnoreCase(bms.getString("id"))) {
                                objs.remove(i);
                            }
                        }
                    }
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2148 :" + e.toString());
        }

    }


    /**
     * Builds the {"Bookmarks": {...}} shape that add_newBookmark and OfflineDataSave read.
     * add_newBookmark reads id and categoryId with getInt, so bid and CatId must be numeric text
     * there: "12" is coerced to 12, but "AB12" throws and nothing is saved. OfflineDataSave reads
     * every field with getString and accepts any text.
     */
    public JSONObject CreateBookmarkJson(String bid, String uri, String CatId, String CategoryName, String Color, String NoteBm) {
        JSONObject jsonObjects = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", bid);
            jsonObject.put("url", uri);
            jsonObject.put("title", "");
            jsonObject.put("tags", "");
            jsonObject.put("description", "");
            // Putting a null value into a JSONObject removes the key. A null NoteBm, Color, uri or
            // category argument therefore leaves that key out, and the later getString in
            // add_newBookmark or OfflineDataSave throws before anything is written.
            jsonObject.put("note", NoteBm);
            jsonObject.put("image_name", "");
            jsonObject.put("article_name", "");
            jsonObject.put("bm_mode", Color);
            // Bookmarks created here have empty title, tags, description, image_name and
            // article_name, and url_type "others".
            jsonObject.put("url_type", "others");
            jsonObject.put("categoryId", CatId);
            jsonObject.put("categoryName", CategoryName);
            jsonObjects.put("Bookmarks", jsonObject);

        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2112 : " + e.toString());
        }

        return jsonObjects;
    }


    /**
     * Returns [stored name, catid] for a category whose name matches case-insensitively. If the
     * category file exists but nothing matches, the list is empty, so callers must check its size
     * before reading index 1. The stored spelling of the name is returned, not CatName.
     */
    public ArrayList<String> ReturnCatInfo(String CatName) {
        ArrayList<String> addCate = new ArrayList<String>();
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    String CategoryContent = base64decode(str);
                    JSONObject ExitsJsonobj = new JSONObject(CategoryContent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject cms = objs.get(i);
                        if (CatName.equalsIgnoreCase(cms.getString("cat_name"))) {
                            // add(0, ...) and add(1, ...) insert rather than replace. A second
                            // matching category pushes the first one back: two matches give
                            // [name2, id2, name1, id1], so indexes 0 and 1 always hold the last
                            // match.
                            addCate.add(0, cms.getString("cat_name"));
                            addCate.add(1, cms.getString("catid"));
                        }
                    }
                } else {
                    // With no category file yet, a new 8-character id from randomAlphaNumeric is
                    // returned with CatName. Nothing is saved here; the caller has to store the
                    // category itself.
                    String fcid = randomAlphaNumeric(8);
                    addCate.add(0, CatName);
                    addCate.add(1, fcid);
                }

            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "CategoryList.json");

                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String str = new String(data, "UTF-8");
                    String CategoryContent = base64decode(str);
                    JSONObject ExitsJsonobj = new JSONObject(CategoryContent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject cms = objs.get(i);
                        if (CatName.equalsIgnoreCase(cms.getString("cat_name"))) {
                            addCate.add(0, cms.getString("cat_name"));
                            addCate.add(1, cms.getString("catid"));
                        }
                    }

                } else {
                    String fcid = randomAlphaNumeric(8);
                    addCate.add(0, CatName);
                    addCate.add(1, fcid);
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2188 : " + e.toString());
        }
        return addCate;
    }


    /**
     * Builds the {"categorys": {"category_id", "category_name"}} shape that add_category reads.
     */
    public JSONObject CreateCategoryJson(String CatId, String CategoryName) {
        JSONObject jsonObjects = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category_id", CatId);
            jsonObject.put("category_name", CategoryName);
            jsonObjects.put("categorys", jsonObject);
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2256 : " + e.toString());
        }
        return jsonObjects;
    }


    /**
     * Compares names case-insensitively. A missing or unreadable category file gives false.
     */
    public boolean CheckCategoryName(String CName) {
        boolean isExits = false;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "CategoryList.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    StringBuffer b = new StringBuffer();
                    while (bis.available() != 0) {
                        char c = (char) bis.read();
                        b.append(c);
                    }
                    bis.close();
                    fis.close();

                    if (b.toString() != null) {
                        String category_c = base64decode(b.toString());
                        JSONObject ExitsJsonobj = new JSONObject(category_c);
                        JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                        final List<JSONObject> objs = asList(temp);
                        for (int i = 0; i < objs.size(); i++) {
                            JSONObject cts = objs.get(i);
                            if (cts.getString("cat_name").equalsIgnoreCase(CName)) {
                                isExits = true;
                            }
                        }
                    }
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "CategoryList.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    StringBuffer b = new StringBuffer();
                    while (bis.available() != 0) {
                        char c = (char) bis.read();
                        b.append(c);
                    }
                    bis.close();
                    fis.close();
                    if (b.toString() != null) {
                        String category_c = base64decode(b.toString());
                        JSONObject ExitsJsonobj = new JSONObject(category_c);
                        JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
                        final List<JSONObject> objs = asList(temp);
                        for (int i = 0; i < objs.size(); i++) {
                            JSONObject cts = objs.get(i);
                            if (cts.getString("cat_name").equalsIgnoreCase(CName)) {
                                isExits = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2421 : " + e.toString());
        }
        return isExits;
    }

    /**
     * Only offline entries that carry a "catname" key can be removed. OfflineDataSave stores the
     * category under "categoryName".
     */
    public void RemoveOfflineCategory(String CatName) {
        List<Integer> idx = new ArrayList<Integer>();
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");

                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        // has() is checked first, because getString on a missing key would throw
                        // and abort the whole removal.
                        if (objs.get(i).has("catname")) {
                            if (CatName.equalsIgnoreCase(bms.getString("catname"))) {
                                objs.remove(i);
                            }
                        }
                    }

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }

                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent;
                    String str = new String(data, "UTF-8");
                    Exitscontent = str;

                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    final List<JSONObject> objs = asList(temp);
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        if (objs.get(i).has("catname")) {
                            if (CatName.equalsIgnoreCase(bms.getString("catname"))) {
                                objs.remove(i);
                            }
                        }
                    }
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2082 :" + e.toString());
        }

    }

    /**
     * Sets categoryId to the int CategoryId on every bookmark whose categoryName matches
     * case-insensitively. ids are read with getInt, so one non-numeric id aborts the whole
     * rewrite. success is true on every path.
     */
    public boolean bookmark_category_updateExits(String Categoryname, int CategoryId) {
        boolean success = true;
        try {
            String Exitscontent = ExtractBookmarkJson();
            JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
            JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
            final List<JSONObject> objs = asList(temp);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms = objs.get(i);
                JSONObject jsonObject = new JSONObject();
                if (bms.getString("categoryName").equalsIgnoreCase(Categoryname)) {
                    jsonObject.put("id", bms.getInt("id"));
                    jsonObject.put("url", bms.getString("url"));
                    jsonObject.put("title", bms.getString("title"));
                    jsonObject.put("tags", bms.getString("tags"));
                    jsonObject.put("description", bms.getString("description"));
                    jsonObject.put("note", bms.getString("note"));
                    jsonObject.put("image_name", bms.getString("image_name"));
                    jsonObject.put("article_name", bms.getString("article_name"));
                    jsonObject.put("bm_mode", bms.getString("bm_mode"));
                    jsonObject.put("url_type", bms.getString("url_type"));
                    // categoryId is written as an int here, while other category updates in this
                    // class write it as text.
                    jsonObject.put("categoryId", CategoryId);
                    jsonObject.put("categoryName", Categoryname);
                    objs.set(i, jsonObject);
                }
            }
            final JSONArray ja = new JSONArray();
            for (final JSONObject obj : objs) {
                ja.put(obj);
            }
            Log.i(getClass().getCanonicalName(), "CommonFunction Object Size : " + String.valueOf(objs.size()));
            Reconstruct_BM(ja, objs.size());
            success = true;

        } catch (Exception e) {
            Log.e(getClass().getCanonicalName(), "CommonFunction Error in 1018 : " + e.getLocalizedMessage());
        }
        return success;
    }


    /**
     * Finds bookmarks by id as case-insensitive text. Returns true only when the file existed and
     * was rewritten. A missing Bookmarks.json returns false, and nothing is created.
     */
    public boolean bookmark_update(String title, String desc, String tags, String CId, String category, String bid, String mode) {
        boolean isSuccess = false;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(alldata + "/"), "Bookmarks.json");
                if (ExternalFile.exists()) {
                    String Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    for (int j = 0; j < objs.size(); j++) {
                        JSONObject bms = objs.get(j);

                        // The stored id is read with getString, so numeric ids compare as their
                        // decimal text.
                        if (bms.getString("id").equalsIgnoreCase(bid)) {
                            AddedjsonObject.put("id", bms.getString("id"));
                            AddedjsonObject.put("url", bms.getString("url"));
                            AddedjsonObject.put("title", title);
                            AddedjsonObject.put("tags", tags);
                            // desc is stored as note and description is always written empty. A
                            // null title, tags, mode, CId or category removes that key from the
                            // entry, and later getString reads of it throw.
                            AddedjsonObject.put("description", "");
                            AddedjsonObject.put("note", desc == null ? "" : desc);
                            AddedjsonObject.put("image_name", bms.getString("image_name"));
                            AddedjsonObject.put("article_name", bms.getString("article_name"));
                            AddedjsonObject.put("bm_mode", mode);
                            AddedjsonObject.put("url_type", bms.getString("url_type"));
                            AddedjsonObject.put("categoryId", CId);
                            AddedjsonObject.put("categoryName", category);
                            objs.set(j, AddedjsonObject);
                        }
                    }
                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Bookmarks", ja);
                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                    // The refresh is broadcast only after the file write returns.
                    Intent i = new Intent("BookmarkRefresh");
                    context.sendBroadcast(i);

                    isSuccess = true;
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "Bookmarks.json");

                if (InternalFile.exists()) {
                    String Exitscontent = ExtractBookmarkJson();
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
                    final List<JSONObject> objs = asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();

                    for (int k = 0; k < objs.size(); k++) {
                        JSONObject bms = objs.get(k);
                        if (bms.getString("id").equalsIgnoreCase(bid)) {
                            AddedjsonObject.put("id", bms.getString("id"));
                            AddedjsonObject.put("url", bms.getString("url"));
                            AddedjsonObject.put("title", title);
                            AddedjsonObject.put("tags", tags);
                            AddedjsonObject.put("description", "");
                            AddedjsonObject.put("note", desc == null ? "" : desc);
                            AddedjsonObject.put("image_name", bms.getString("image_name"));
                            AddedjsonObject.put("article_name", bms.getString("article_name"));
                            AddedjsonObject.put("bm_mode", mode);
                            AddedjsonObject.put("url_type", bms.getString("url_type"));
                            AddedjsonObject.put("categoryId", CId);
                            AddedjsonObject.put("categoryName", category);
                            objs.set(k, AddedjsonObject);
                        }
                    }

                    final JSONArray ja = new JSONArray();
                    for (final JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Bookmarks", ja);

                    String encode_bm = base64encode(jsonObjects.toString());
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                    Intent i = new Intent("BookmarkRefresh");
                    context.sendBroadcast(i);

                    isSuccess = true;
                }
            }


        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction Error in 2631 : " + e.toString());
        }
        return isSuccess;
    }


    /**
     * Returns OfflineData.json as plain text without Base64 decoding. It returns null when the
     * file is missing or cannot be read.
     */
    public String ReadOfflineData() {
        String JsonContent = null;
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    // This file is stored as plain JSON, so no Base64 decoding is applied.
                    JsonContent = str;
                }
            } else {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);

                File InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();

                    String str = new String(data, "UTF-8");
                    JsonContent = str;
                }
            }
        } catch (Exception e) {
            Log.e("Basketapp", "CommonFunction  Error in 86 : " + e.toString());
        }
        return JsonContent;
    }
}
