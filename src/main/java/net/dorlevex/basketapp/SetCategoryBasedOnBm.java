/*
 * Lets the user pick one category for a batch of bookmarks whose ids arrive in the launching
 * intent, then moves those bookmarks into it. onCreate reads the id list and looks for
 * CategoryList.json in external app storage, or in a private internal directory when external
 * storage is unavailable or read-only. If the file exists, LocalLoadCategory reads it on a worker
 * thread, decodes and parses it through cf and CategoryPerser, and builds a name-sorted adapter
 * that onPostExecute binds to the list. Tapping a row swaps the toolbar for a confirm button, and
 * confirming saves the change offline, rewrites the matching bookmark JSON, starts OfflineSync
 * when online, and closes the screen. The fields category_adapter, categorydata and ids are shared
 * by the background task, the row handler and the update path.
 */
package net.dorlevex.basketapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.dorlevex.basketapp.adapter.SetCatgeoryBasedOnBMAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.parser.CategoryPerser;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The toolbar layouts are inflated with a null root because the action bar becomes their parent
 * once setCustomView runs.
 */
@SuppressLint("InflateParams")
public class SetCategoryBasedOnBm extends AppCompatActivity {

    /**
     * Shared by InitActionbar and ContextMenu, which each look it up again and install a different
     * custom view.
     */
    private Toolbar toolbar;
    /**
     * Built on the worker thread in doInBackground and bound in updateDisplay; it stays null when
     * the category file is missing or cannot be parsed.
     */
    SetCatgeoryBasedOnBMAdapter category_adapter;
    ListView lv;
    /**
     * Static, but replaced with a new instance on every onCreate.
     */
    static CommonFunction cf;
    public String UserId;
    /**
     * Directory name used by both storage paths; appending "/" gives "data//" as the directory
     * argument.
     */
    private String alldata = "data/";
    /**
     * Reassigned both in CatgeoryFileChk and in doInBackground, which rebuild the same path on
     * their own.
     */
    File ExternalFile, InternalFile;
    public static String categoryname;
    List<CategoryModel> categorydata;
    ActionBar actionBar;
    ProgressDialog progressDialog;
    /**
     * Ids of the bookmarks being recategorised; passed to OfflineSave and matched against each
     * bookmark's "id" in UpdateBookmarkPerCategory.
     */
    ArrayList<Integer> ids;
    public String CategoryTags = this.getClass().getCanonicalName();
    /**
     * Keeps the activity reference so the inner task can build its ProgressDialog from a real
     * activity context.
     */
    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // A permit-all policy turns off StrictMode's disk and network checks for this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.setcategorybasedonbm);

        // The empty list is replaced on the next assignment; getIntegerArrayListExtra returns null
        // when the extra is absent.
        ids = new ArrayList<Integer>();
        cf = new CommonFunction(getApplicationContext());
        ids = getIntent().getIntegerArrayListExtra("bookmarkIdList");

        lv = (ListView) findViewById(R.id.catlst);
        cf.readUserDetails();

        // Loading starts before the action bar is set up; the task touches views only in
        // onPostExecute, which runs after onCreate has returned.
        CatgeoryFileChk();
        InitActionbar();


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // allow drawing the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Pairs the closing animation with the opening one from onCreate, so back, the back button and
     * the final save all animate the same way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

    }



    /**
     * Installs the default custom toolbar with a back button; ContextMenu later replaces it with
     * the confirm layout.
     */
    public void InitActionbar() {
        toolbar = (Toolbar) findViewById(R.id.setcatbsd_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // getSupportActionBar must be non-null here, which depends on the toolbar above or the
        // theme supplying one.
        LayoutInflater inflator = (LayoutInflater) this.getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.ab_setcategorybasedonbm, null);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        // The custom view sits inside the Toolbar, and zero insets let it span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageButton back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }


    /**
     * Called on every row tap, inflating a fresh confirm view each time so the listener carries
     * the most recently tapped name.
     */
    public void ContextMenu(final String cat_name) {
        toolbar = (Toolbar) findViewById(R.id.setcatbsd_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        LayoutInflater inflator = (LayoutInflater) this.getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View v = inflator.inflate(R.layout.ab_setcatbasedbmcatselectedtick, null);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);


        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);


        ImageButton ok = (ImageButton) v.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent before the update, so it fires even if the save then
                // fails.
                basketga.getInstance().trackEvent("UpdateBookmark","Bookmark Update","Bookmark Category Update from multiedit");
                CategoryUpdateRequest(cat_name);
            }
        });
    }




    /**
     * Starts the loader only when the file exists; otherwise the list stays empty and no dialog is
     * shown.
     */
    private void CatgeoryFileChk() {

        if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly() ){

            try {
                ExternalFile = new File(getExternalFilesDir(alldata+"/"), "CategoryList.json");
                if (ExternalFile.exists()) {

                    LocalLoadCategory llc = new LocalLoadCategory();
                    // On Honeycomb and later, the task goes to the thread pool instead of the
                    // default serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        llc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        llc.execute();
                    }
                }
            } catch (Exception e) {
                Log.e(CategoryTags, "Error in 325 : " + e.getMessage());
            }
        }else{

            try {
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                InternalFile = new File(directory, "CategoryList.json");
                if (InternalFile.exists()) {
                    LocalLoadCategory llc = new LocalLoadCategory();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        llc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        llc.execute();
                    }
                }
            } catch (Exception e) {
                Log.e(CategoryTags, "Error in 310 :" + e.getMessage());
            }



        }



    }
// Async task for load category in local if data available
    private class LocalLoadCategory extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread; the dialog is kept in an activity field so onPostExecute can
         * dismiss it.
         */
        @Override
        protected void onPreExecute() {
            // set message of the dialog
            // show dialog

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.getWindow().getAttributes().verticalMargin = 0F;
            progressDialog.show();
        }

        /**
         * Checks storage availability again and repeats the path choice; inner exceptions are
         * logged and leave categorydata and category_adapter unset.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {

                    try {
                        ExternalFile = new File(getExternalFilesDir(alldata + "/"), "CategoryList.json");
                        if (ExternalFile.exists()) {

                            FileInputStream fis = new FileInputStream(ExternalFile);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            StringBuffer b = new StringBuffer();
                            // Reads one byte at a time while available() is non-zero and casts
                            // each byte to a char, which keeps single-byte text intact.
                            while (bis.available() != 0) {
                                char c = (char) bis.read();
                                b.append(c);
                            }
                            bis.close();
                            fis.close();

                            String exist_data = b.toString();
                            // toString never returns null, so an empty file still reaches the
                            // decoder as an empty string.
                            if (exist_data != null) {

                                String category_c = cf.base64decode(exist_data);
                                categorydata = CategoryPerser.ct_perser(category_c);
                                category_adapter = new SetCatgeoryBasedOnBMAdapter(SetCategoryBasedOnBm.this, categorydata);
                                // Orders categories by name, ignoring case, so "apple" sorts
                                // before "Banana".
                                category_adapter.sort(new Comparator<CategoryModel>() {
                                    @Override
                                    public int compare(CategoryModel lhs, CategoryModel rhs) {
                                        return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                                    }
                                });

                            }
                        }


                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "Error in 265 : " + e.getMessage());
                    }

                } else {

                    try {
                        // getDir returns a private app directory and creates it if it is missing;
                        // the file inside may still not exist.
                        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                        File directory = contextWrapper.getDir(alldata + "/", Context.MODE_PRIVATE);
                        InternalFile = new File(directory, "CategoryList.json");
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

                            String exist_data = b.toString();
                            if (exist_data != null) {

                                String category_c = cf.base64decode(exist_data);
                                categorydata = CategoryPerser.ct_perser(category_c);
                                category_adapter = new SetCatgeoryBasedOnBMAdapter(SetCategoryBasedOnBm.this, categorydata);
                                category_adapter.sort(new Comparator<CategoryModel>() {
                                    @Override
                                    public int compare(CategoryModel lhs, CategoryModel rhs) {
                                        return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                                    }
                                });

                            }
                        }

                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "Error in 242 : " + e.getMessage());
                    }
                }

            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error in 211 : " + e.getMessage());
            }

            return null;

        }
        /**
         * Runs on the UI thread after the background work, so binding the adapter here is allowed;
         * the dialog is dismissed afterwards.
         */
        @Override
        protected void onPostExecute(Void result) {
            updateDisplay();
            progressDialog.dismiss();
        }
    }


    /**
     * Called only from onPostExecute; any exception while binding is logged and leaves the list
     * unbound.
     */
    protected void updateDisplay() {

        try {
            // Setting category adapter
            lv.setAdapter(category_adapter);

            lv.setTextFilterEnabled(true);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                              // The category name comes from the row's text view,
                                              // trimmed, rather than from categorydata.
                                              TextView catename =(TextView) v.findViewById(R.id.catname);
                                              v.setSelected(true);
                                              category_adapter.setColor(position);
                                              ContextMenu(catename.getText().toString().trim());
                                          }
                                      }
            );

        } catch (Exception e) {
            Log.e(CategoryTags, "Error No . 3 : " + e.toString());

        }
    }


    /**
     * Only a successful offline save leads to the local JSON rewrite and the sync; on failure the
     * screen stays open and nothing else changes.
     */
    protected void CategoryUpdateRequest(String categoryName) {

        // Element 1 of the returned list is parsed as the category id that is written into each
        // bookmark.
        ArrayList<String> lst=cf.ReturnCatInfo(categoryName);

        boolean isSuccess = OfflineSave.OfflineMultiEditSave(this,categoryName,ids);
        if (isSuccess) {
            // result success
            UpdateBookmarkPerCategory(Integer.valueOf(lst.get(1).toString()), categoryName);
            // OfflineSync is started only when cf reports the device online; otherwise the saved
            // change waits locally.
            if(cf.isOnline()) {
                Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                startService(request_offline);    // offline sync
            }
        }

    }

   /**
    * Loads the stored bookmark JSON, replaces each bookmark whose id is in ids with a copy
    * carrying the new category, and writes the full array back. Example: ids [4, 9] with stored
    * ids 3, 4 and 9 replaces the second and third entries and leaves the first unchanged.
    */
   public void UpdateBookmarkPerCategory(int categoryId, String cate_name) {
        try {
            String Exitscontent = cf.ExtractBookmarkJson();
            JSONArray temp = new JSONObject(Exitscontent)
                    .getJSONArray("Bookmarks");

            List<JSONObject> objs = cf.asList(temp);

            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms = objs.get(i);
                // A new object is built for each bookmark and is used only on a match; it copies
                // just the listed keys, so any other keys are dropped.
                JSONObject jsonObject = new JSONObject();
                for(int j=0;j<ids.size();j++)
                {
                   // ids.get(j) is unboxed for the int comparison.
                   if(bms.getInt("id")==ids.get(j))
                   {
                        jsonObject.put("id", bms.getInt("id"));
                        // getString throws if a key is missing, which sends the whole update to
                        // the catch block, so no toast appears and the screen stays open.
                        jsonObject.put("url", bms.getString("url"));
                        jsonObject.put("title", bms.getString("title"));
                        jsonObject.put("tags", bms.getString("tags"));
                        jsonObject.put("description", bms.getString("description"));
                        jsonObject.put("note", bms.getString("note"));
                        jsonObject.put("image_name", bms.getString("image_name"));
                        jsonObject.put("article_name", bms.getString("article_name"));
                        jsonObject.put("bm_mode", bms.getString("bm_mode"));
                        jsonObject.put("url_type", bms.getString("url_type"));
                        jsonObject.put("categoryId", categoryId);
                        jsonObject.put("categoryName", cate_name);
                        // Replaces the list entry in place; bms still refers to the original
                        // object, so later matches copy the same values.
                        objs.set(i, jsonObject);
                    }
                }
            }

            JSONArray ja = new JSONArray();
            for (JSONObject obj : objs) {
                ja.put(obj);
            }

            // The whole array is passed along with its count, including unchanged bookmarks.
            cf.Reconstruct_BM(ja, objs.size());
            Toast.makeText(this, getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
            // Closes the screen through the superclass back handling, which ends in the overridden
            // finish and its animation.
            super.onBackPressed();


        } catch (Exception e) {
            Log.e(this.getClass().getCanonicalName(), "Error in 419 : " + e.getMessage());
        }


    }





}
