package net.dorlevex.basketapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dorlevex.basketapp.adapter.ShareCategoryListAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddToShare extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    CommonFunction cf;
    final Context context=this;
    final String responceTags = "AddToShare";
    ProgressDialog alertDialog;
    FrameLayout blackwindow;
    CoordinatorLayout coordinatorLayout;
    String BookmarkJsonString=null;
    int Bmid;
    String label_value="x6";
    Button canclep,updateBm;
    LinearLayout x6, x5, x4, x3, x2, x1;
    ScrollView scrollView;
    AutoCompleteTextView eCategory;
    TextView x6txt, x5txt, x4txt, x3txt, x2txt, x1txt;
    List<CategoryModel> categoryModels;
    public static List<String>CategoryName=new ArrayList<>();
    private ArrayAdapter<String> CategoryNameAdapter;
    LinearLayout catlstContent;
    ShareCategoryListAdapter shareCategoryListAdapter;
    AddNewBookmarkBroadcast anbb=new AddNewBookmarkBroadcast();
    ExtractBookmark extractBookmark=new ExtractBookmark();
    List<UpdateBookmarkPerCatgeory> updateBookmarkPerCatgeories;
    String Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        setContentView(R.layout.addtoshare);
        InitLoad();
        ShowCategorylist scl = new ShowCategorylist();
        scl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Registered once; finish unregisters them.
        registerReceiver(anbb, new IntentFilter(AddNewBookmarkBroadcast.NONEXTRACT_RESP));
        registerReceiver(extractBookmark,new IntentFilter(ExtractBookmark.EXTRACT_RESP));

        Getdata();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    private void Getdata() {
        try {
            Intent receivedIntent = getIntent();
            String receivedAction = receivedIntent.getAction();
            String receivedType = receivedIntent.getType();
            if (receivedAction.equals(Intent.ACTION_SEND)) {
                String receivedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                Log.v(responceTags, "Received Text : " + receivedText);
                // check mime type
                if (receivedType.startsWith("text/")) {
                    if (receivedText != null) {
                            Url=receivedText;
                        Log.v(responceTags, "Url : " + Url);
                        startService(new Intent(context, net.dorlevex.basketapp.service.AddToShareService.class).putExtra("Url", Url));
                    }

                }

            } else if (receivedAction.equals(Intent.ACTION_MAIN)) {
                // App ska startas normalt EJ Share
                Log.v(responceTags, "INTENT Action Main" );
            }
        } catch (Exception e) {
            Log.e(responceTags, "Error in 72 : " + e.getMessage());
        }
    }

    private void InitLoad() {
        try{
        cf=new CommonFunction(context);
        cf.readUserDetails();
            updateBookmarkPerCatgeories=new ArrayList<>();
        catlstContent=(LinearLayout)this.findViewById(R.id.catListContent);
        eCategory=(AutoCompleteTextView)this.findViewById(R.id.enter_cate);
            updateBm=(Button)this.findViewById(R.id.update);
        canclep=(Button)this.findViewById(R.id.cancel);

        blackwindow=(FrameLayout)this.findViewById(R.id.blackWindow);
        coordinatorLayout=(CoordinatorLayout)this.findViewById(R.id.bookmarkEdit_coordinatorLayout);

        scrollView=(ScrollView)this.findViewById(R.id.scollblackWindow);
        x6=(LinearLayout)this.findViewById(R.id.x6sort);
        x5=(LinearLayout)this.findViewById(R.id.x5sort);
        x4=(LinearLayout)this.findViewById(R.id.x4sort);
        x3=(LinearLayout)this.findViewById(R.id.x3sort);
        x2=(LinearLayout)this.findViewById(R.id.x2sort);
        x1=(LinearLayout)this.findViewById(R.id.x1sort);
        x1txt=(TextView)this.findViewById(R.id.x1txt);
        x2txt=(TextView)this.findViewById(R.id.x2txt);
        x3txt=(TextView)this.findViewById(R.id.x3txt);
        x4txt=(TextView)this.findViewById(R.id.x4txt);
        x5txt=(TextView)this.findViewById(R.id.x5txt);
        x6txt=(TextView)this.findViewById(R.id.x6txt);
        x6.setOnClickListener(this);
        x5.setOnClickListener(this);
        x4.setOnClickListener(this);
        x3.setOnClickListener(this);
        x2.setOnClickListener(this);
        x1.setOnClickListener(this);
            updateBm.setOnClickListener(this);
        canclep.setOnClickListener(this);
        blackwindow.setOnTouchListener(this);
        coordinatorLayout.setOnTouchListener(this);
        }catch (Exception e){
            Log.e(responceTags,"Error in 161 : "+e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.x6sort:
                label_value="x6";
                x6txt.setTypeface(null, Typeface.BOLD);
                x1txt.setTypeface(null, Typeface.NORMAL);
                x2txt.setTypeface(null, Typeface.NORMAL);
                x3txt.setTypeface(null, Typeface.NORMAL);
                x4txt.setTypeface(null, Typeface.NORMAL);
                x5txt.setTypeface(null, Typeface.NORMAL);

                break;
            case R.id.x1sort:
                label_value="x1";
                x1txt.setTypeface(null, Typeface.BOLD);
                x6txt.setTypeface(null, Typeface.NORMAL);
                x2txt.setTypeface(null, Typeface.NORMAL);
                x3txt.setTypeface(null, Typeface.NORMAL);
                x4txt.setTypeface(null, Typeface.NORMAL);
                x5txt.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.x2sort:
                label_value="x2";
                x2txt.setTypeface(null, Typeface.BOLD);
                x6txt.setTypeface(null, Typeface.NORMAL);
                x1txt.setTypeface(null, Typeface.NORMAL);
                x3txt.setTypeface(null, Typeface.NORMAL);
                x4txt.setTypeface(null, Typeface.NORMAL);
                x5txt.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.x3sort:
                label_value="x3";
                x3txt.setTypeface(null, Typeface.BOLD);
                x6txt.setTypeface(null, Typeface.NORMAL);
                x1txt.setTypeface(null, Typeface.NORMAL);
                x2txt.setTypeface(null, Typeface.NORMAL);
                x4txt.setTypeface(null, Typeface.NORMAL);
                x5txt.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.x4sort:
                label_value="x4";
                x4txt.setTypeface(null, Typeface.BOLD);
                x6txt.setTypeface(null, Typeface.NORMAL);
                x1txt.setTypeface(null, Typeface.NORMAL);
                x2txt.setTypeface(null, Typeface.NORMAL);
                x3txt.setTypeface(null, Typeface.NORMAL);
                x5txt.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.x5sort:
                label_value="x5";
                x5txt.setTypeface(null, Typeface.BOLD);
                x6txt.setTypeface(null, Typeface.NORMAL);
                x1txt.setTypeface(null, Typeface.NORMAL);
                x2txt.setTypeface(null, Typeface.NORMAL);
                x3txt.setTypeface(null, Typeface.NORMAL);
                x4txt.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.update:
                basketga basketga=net.dorlevex.basketapp.analytics.basketga.getInstance();
                basketga.trackEvent("UpdateBookmark", "Bookmark Update", "Bookmark Update from Basket Share");
                String categoryName=eCategory.getText().toString().trim();
                if(!categoryName.isEmpty()||!label_value.isEmpty()){
                    setCategory(categoryName,label_value);
                }else{
                    catlstContent.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.blackWindow:
                onBackPressed();
                 Log.v(responceTags,"Ontouch" );
                break;
            case R.id.bookmarkEdit_coordinatorLayout:
                Log.v(responceTags,"Ontouch1" );
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        unregisterReceiver(anbb);
        unregisterReceiver(extractBookmark);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void setCategory(String catgeoryName, String color) {
        try {
            catlstContent.setVisibility(View.GONE);
            if (cf.isOnline()) {
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.updateCategoryOnBmFromShare);
                p.setParam("userId", String.valueOf(defineList.UserId));
                p.setParam("category_name", catgeoryName);
                p.setParam("mode", color);
                p.setParam("access_key", String.valueOf(defineList.APIKEY));
                p.setParam("bid", String.valueOf(Bmid));
                UpdateBookmarkPerCatgeory uc = new UpdateBookmarkPerCatgeory();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    uc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                else uc.execute(p);
            } else {
                onBackPressed();
                Toast.makeText(getApplicationContext(),
                        "Couldn't connect to network. Please check"
                                + " your internet connection", Toast.LENGTH_LONG).show();

            }
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        } catch (Exception e) {
            Log.e(responceTags,"Error in 738 ; "+e.toString());
        }
    }

    private class ShowCategorylist extends AsyncTask<Void, Void, Void> {
        Set<String> categoryChk;
        @Override
        protected void onPreExecute() {
            CategoryName.removeAll(CategoryName);
            categoryChk =new HashSet<String>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (cf.isExternalStorageAvailable()
                        && !cf.isExternalStorageReadOnly()) {
                    try {
                        File ExternalFile = new File((getExternalFilesDir(defineList.alldata + "/")),
                                "CategoryList.json");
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
                                String category_c = cf
                                        .base64decode(b.toString());
                                try {
                                    JSONArray category = new JSONObject(
                                            category_c).getJSONArray("categorys");
                                    for (int i = 0; i < category.length(); i++) {
                                        JSONObject cts = category.getJSONObject(i);
                                        CategoryName.add(cts.getString("cat_name"));
                                    }
                                    return null;
                                } catch (Exception e) {
                                    Log.e(responceTags, "Error in 270 : " + e.toString());
                                }

                            }

                        }
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "Error in 265 : " + e.getMessage());
                    }
                } else {
                    try {
                        ContextWrapper contextWrapper = new ContextWrapper(
                                context);
                        File directory = contextWrapper.getDir(defineList.alldata
                                + "/", MODE_PRIVATE);
                        File InternalFile = new File(directory,
                                "CategoryList.json");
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
                                String category_c = cf
                                        .base64decode(b.toString());
                                try {
                                    JSONArray category = new JSONObject(
                                            category_c).getJSONArray("categorys");
                                    for (int i = 0; i < category.length(); i++) {
                                        JSONObject cts = category.getJSONObject(i);
                                        CategoryName.add(cts.getString("cat_name"));
                                    }
                                    return null;
                                } catch (Exception e) {
                                    Log.e(responceTags, "Error in 270 : " + e.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "Error in 242 : " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error in 211 : " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            eCategory.setThreshold(1);
            categoryChk.addAll(CategoryName);
            CategoryName.clear();
            CategoryName.addAll(categoryChk);
            CategoryNameAdapter = new ArrayAdapter<>(AddToShare.this,
                    android.R.layout.simple_list_item_1, CategoryName);
            eCategory.setAdapter(CategoryNameAdapter);
        }
    }

    private class UpdateBookmarkPerCatgeory extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (updateBookmarkPerCatgeories.size() == 0) {
                alertDialog = new ProgressDialog(context);
                alertDialog.setIndeterminate(true);
                alertDialog.setMessage("Please wait...");
                alertDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                alertDialog.getWindow().setGravity(Gravity.CENTER);
                alertDialog.getWindow().getAttributes().verticalMargin = (float) 0.1;
                alertDialog.show();
                updateBookmarkPerCatgeories.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            updateBookmarkPerCatgeories.remove(this);
            Log.v(responceTags, "Category Content : " + s);
            if (s != null) {
                int value = cf.result_checking(s);
                if (value == 1) {
                    try {
                        String color = new JSONObject(s).getJSONObject("responce")
                                .getString("color");
                        JSONObject obj = new JSONObject(s).getJSONObject("categorys");
                        String category_name = obj.getString("category_name");
                        int cat_id = obj.getInt("category_id");
                        if(BookmarkJsonString!=null){
                            boolean done =cf.UpdateBoomarkCat(BookmarkJsonString,category_name,cat_id,Bmid,color);
                            if (done) {
                                alertDialog.dismiss();
                                onBackPressed();
                                Toast.makeText(AddToShare.this,"Item saved in " +category_name, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            alertDialog.dismiss();
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        Log.e(responceTags, "Error in 562 : " + e.getMessage());
                    }
                } else if (value == 2) {
                    try {
                        cf.add_category(s);
                        String color = new JSONObject(s).getJSONObject("responce")
                                .getString("color");
                        JSONObject obj = new JSONObject(s).getJSONObject("categorys");
                        String category_name = obj.getString("category_name");
                        int cat_id = obj.getInt("category_id");
                        if(BookmarkJsonString!=null){
                            boolean done =cf.UpdateBoomarkCat(BookmarkJsonString,category_name,cat_id,Bmid,color);
                            if (done) {
                                alertDialog.dismiss();
                                onBackPressed();
                                Toast.makeText(AddToShare.this,"Item saved in " +category_name, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            alertDialog.dismiss();
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        Log.e(responceTags, "Error in 684 : " + e.getMessage());
                    }
                }
            }
            // A saved bookmark has closed the sheet; any other outcome ends the wait with a message.
            if (!isFinishing()) {
                alertDialog.dismiss();
                Toast.makeText(AddToShare.this, s == null ? R.string.notconnected : R.string.fatal_error,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public class ExtractBookmark extends BroadcastReceiver {
        public static final String EXTRACT_RESP = "net.dorlevex.basketapp.AddtoShare.ExtractBookmark";
        @Override
        public void onReceive(Context context, Intent intent) {
            int purpose = intent.getIntExtra("purp", 0);
            if (purpose == 1) {

            } else if (purpose == 2) {
                String  Content = intent.getStringExtra("content");
                BookmarkJsonString=Content;
            }
        }
    }

    public class AddNewBookmarkBroadcast extends BroadcastReceiver {
        public static final String NONEXTRACT_RESP = "net.dorlevex.basketapp.AddToShare.NewAddBookmark";

        @Override
        public void onReceive(Context context, Intent intent) {
            // the dialog only exists once an update has been started
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            int purpose = intent.getIntExtra("info", 0);
            if (purpose == 1) {
                onBackPressed();
            } else if (purpose == 2) {
                String Content = intent.getStringExtra("content");
                try {
                    BookmarkJsonString=Content;
                    JSONObject obj = new JSONObject(BookmarkJsonString).getJSONObject("Bookmarks");
                    Bmid = obj.getInt("id");
                    catlstContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(responceTags,"Error in 348 : "+e.toString());
                }
            }else if(purpose==3){
                String Content = intent.getStringExtra("content");
                try {
                    JSONObject obj = new JSONObject(Content).getJSONObject("Bookmarks");
                    Bmid = obj.getInt("id");
                    catlstContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(responceTags,"Error in 348 : "+e.toString());
                }
            }
        }
    }
}
