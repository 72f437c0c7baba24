/*
 * Lets the user edit one stored bookmark's title, note, tags, category and a label picked from six
 * choices. The edit is saved to a queue file of pending offline changes and to the database
 * through CommonFunction. onCreate inflates the layout and colors it dark or light from a saved
 * preference. onResume looks up the bookmark by the intent's id, copies its fields into this
 * object, and calls InitLoad. InitLoad binds the views, fills them, starts LocalLoadCategory to
 * load category suggestions, and marks the stored label. The update menu item finds or creates the
 * category id and then calls request_updateBookmark; label_value holds the chosen label across
 * onClick, checkedColor and that save path.
 */
package net.dorlevex.basketapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.parser.BookmarkEditPerser;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the six label rows; InitLoad registers this instance on each
 * row.
 */
public class BookmarkEdit extends AppCompatActivity implements View.OnClickListener {

    //TOOLBAR
    Toolbar toolbar;
    //MAIN BACKGROUND
    RelativeLayout main;
    /**
     * Context handed to CommonFunction, to Toast and to the suggestion adapter, including from
     * inner Runnable and AsyncTask code.
     */
    final Context activity = this;
    //EDIT TEXTVIEW
    EditText eTitle,eDetails,eTags,eNote;
    /**
     * Category field with drop-down suggestions; LocalLoadCategory attaches its adapter after the
     * category file is read.
     */
    AutoCompleteTextView eCategory;
    /**
     * Suffix added after "Basketapp" to build every log tag in this class.
     */
    String responceTags = "Basketapp BookmarkEdit";
    /**
     * Title, Note, Tags, Category and color are filled from _bmData in onResume and read by
     * InitLoad, so they must be set before it runs; getNote is set only when the note is
     * non-empty.
     */
    String Title,Tags,Category,Note,BookmarkId,getNote,color;


    /**
     * The six selectable label rows; their ids are matched in onClick.
     */
    LinearLayout x1,x2,x3,x4,x5,x6;
    /**
     * Text views of the six label rows; InitLoad binds them and nothing else here uses them.
     */
    TextView x1txt,x2txt,x3txt,x4txt,x5txt,x6txt;
    /**
     * Tick markers, one per row; onClick and checkedColor keep exactly one visible for a known
     * label.
     */
    LinearLayout x1tick,x2tick,x3tick,x4tick,x5tick,x6tick;




    /**
     * Root coordinator view, bound in InitLoad; the code shown does not use it further.
     */
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Created in each onResume; every file, category and database call here goes through it.
     */
    CommonFunction cf;
    /**
     * Value of the "from" extra, 0 when absent; only 1 to 4 load the bookmark, so any other value
     * never reaches InitLoad and the views stay unbound.
     */
    int from;


    /**
     * Static, so all instances share it; LocalLoadCategory clears it before reading and refills it
     * afterwards, and the adapter wraps this same list.
     */
    public static List<String> CategoryName = new ArrayList<>();
    /**
     * Rebuilt in every LocalLoadCategory.onPostExecute and set on eCategory.
     */
    private ArrayAdapter<String> CategoryNameAdapter;
    /**
     * Static map of the parsed bookmark fields ("bTitle", "bNote", "bTags", "bCategoryName",
     * "bColor"); onCreate resets it and onResume replaces it.
     */
    static Hashtable<String, String> _bmData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though an edit field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.bookmark_edit);

        // Starts empty on each create; it only gets data once onResume parses the bookmark.
        _bmData = new Hashtable<String, String>();

        // Root view that both color passes walk from.
        main = (RelativeLayout) findViewById(R.id.main);

        // Preference "darktheme" in file "darkthemekey": 1 gives the dark pass, 0 (also the
        // default) the light pass, and any other value keeps the layout's own colors.
        SharedPreferences settings1 = getSharedPreferences("darkthemekey", 0);
        int getdarkthemeconfig = settings1.getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            // Runs once, before InitLoad binds the fields, but it walks the whole inflated tree,
            // so those views are already colored.
            settextviewcolor(BookmarkEdit.this, main);
        }
        else if (getdarkthemeconfig == 0){
            settextviewcolorw(BookmarkEdit.this, main);
        }
    }


    /**
     * Reloads the bookmark on every resume, so returning to this screen puts the stored values
     * back into the fields and replaces unsaved typing.
     */
    protected void onResume(){
        super.onResume();

        // onResume is already on the UI thread, and runOnUiThread runs the Runnable at once in
        // that case, so loading finishes before onResume returns.
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Read each time from the intent that started this activity.
                    from = getIntent().getIntExtra("from", 0);

                    // A fresh helper each resume, bound to this activity.
                    cf = new CommonFunction(activity);
                    //Extract Bookmark Json
                    String bookmarkJson = cf.ExtractBookmarkJson();

                    // The four cases run the same steps; only case 1 also logs the category and
                    // color.
                    switch (from) {
                        case 1:
                            // The id picks which bookmark Edit_Perser pulls out of the extracted
                            // JSON.
                            BookmarkId = getIntent().getStringExtra("bookmarkId");

                            //Extract Hashtable Values
                            _bmData = BookmarkEditPerser.Edit_Perser(bookmarkJson, BookmarkId);
                            Title = _bmData.get("bTitle");
                            Note = _bmData.get("bNote");
                            Tags = _bmData.get("bTags");
                            Category = _bmData.get("bCategoryName");
                            // Calls toString on the looked-up value, so a missing "bCategoryName"
                            // throws here and the catch below skips InitLoad; the same holds for
                            // "bColor" two lines down.
                            Log.v("Basketapp" + responceTags, "Category : " + _bmData.get("bCategoryName").toString());
                            color = _bmData.get("bColor");
                            Log.v("Basketapp" + responceTags, "Color : " + _bmData.get("bColor").toString());

                            // Runs only after every field above is set, because InitLoad reads
                            // them.
                            InitLoad();
                            break;
                        case 2:
                            BookmarkId = getIntent().getStringExtra("bookmarkId");

                            //Extract Hashtable Values
                            _bmData = BookmarkEditPerser.Edit_Perser(bookmarkJson, BookmarkId);
                            Title = _bmData.get("bTitle");
                            Note = _bmData.get("bNote");
                            Tags = _bmData.get("bTags");
                            Category = _bmData.get("bCategoryName");
                            color = _bmData.get("bColor");

                            InitLoad();
                            break;
                        case 3:
                            BookmarkId = getIntent().getStringExtra("bookmarkId");

                            //Extract Hashtable Values
                            _bmData = BookmarkEditPerser.Edit_Perser(bookmarkJson, BookmarkId);
                            Title = _bmData.get("bTitle");
                            Note = _bmData.get("bNote");
                            Tags = _bmData.get("bTags");
                            Category = _bmData.get("bCategoryName");
                            color = _bmData.get("bColor");


                            InitLoad();
                            break;
                        case 4:
                            BookmarkId = getIntent().getStringExtra("bookmarkId");

                            //Extract Hashtable Values
                            _bmData = BookmarkEditPerser.Edit_Perser(bookmarkJson, BookmarkId);
                            Title = _bmData.get("bTitle");
                            Note = _bmData.get("bNote");
                            Tags = _bmData.get("bTags");
                            Category = _bmData.get("bCategoryName");
                            color = _bmData.get("bColor");

                            InitLoad();
                            break;
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or in InitLoad ends up here: it is logged and the
                    // screen stays partly or wholly unfilled.
                    Log.e("Basketapp" + responceTags, "Error in 48 : " + e.toString());
                }
            }
        });
    }

    //NIGHT-MODE
    public void settextviewcolor(Context context, View v) {
        // Dark pass: walks the view tree from v depth-first; non-edit TextViews get light gray
        // text, EditTexts white text with gray hints.
        try {
            // Set again on every recursive call; the value is the same each time, so only the
            // first has effect.
            main.setBackgroundColor(Color.parseColor("#333333"));
            // Containers are checked first, so only leaf views reach the text branches;
            // AutoCompleteTextView is an EditText, so it takes the EditText branch.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    settextviewcolor(context, child);
                }
            } else if (v instanceof TextView && !(v instanceof EditText)) {
                ((TextView) v).setTextColor(Color.parseColor("#CCCCCC"));
            } else if (v instanceof EditText) {
                ((EditText) v).setTextColor(Color.parseColor("#FFFFFF"));
                ((EditText) v).setHintTextColor(Color.parseColor("#999999"));
            }
        } catch (Exception e) {
            // A failure stops the walk for this subtree only; siblings already colored keep their
            // colors.
            e.printStackTrace();
        }
    }

    /**
     * Light pass, with the same walk as settextviewcolor: white background and black text.
     */
    public void settextviewcolorw(Context context, View v) {
        try {
            // As in the dark pass, this runs on each recursive call with the same color.
            main.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // EditText extends TextView, so edit fields match the TextView test first and get
            // black text here while their hint color stays as inflated.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    settextviewcolorw(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(Color.parseColor("#000000"));
            } else if (v instanceof EditText) {
                ((EditText) v).setTextColor(Color.parseColor("#000000"));
                ((EditText) v).setHintTextColor(Color.parseColor("#999999"));
            }
        } catch (Exception e) {
            // Errors are only printed and end the walk for this subtree.
            e.printStackTrace();
        }
    }

    /**
     * Chosen label, "x1" to "x6"; it starts as "x6", checkedColor sets it from the stored color,
     * onClick changes it, and the save path sends it as the bookmark mode.
     */
    String label_value="x6";
    @Override
    public void onClick(View v) {
        // Each row sets label_value to its own name and shows only its own tick; clicks from other
        // views change nothing.
        switch(v.getId()) {
            case R.id.x6sort:
                label_value = "x6";
                x6tick.setVisibility(View.VISIBLE);
                x1tick.setVisibility(View.INVISIBLE);
                x2tick.setVisibility(View.INVISIBLE);
                x3tick.setVisibility(View.INVISIBLE);
                x4tick.setVisibility(View.INVISIBLE);
                x5tick.setVisibility(View.INVISIBLE);
                break;
            case R.id.x5sort:
                label_value = "x5";
                x6tick.setVisibility(View.INVISIBLE);
                x1tick.setVisibility(View.INVISIBLE);
                x2tick.setVisibility(View.INVISIBLE);
                x3tick.setVisibility(View.INVISIBLE);
                x4tick.setVisibility(View.INVISIBLE);
                x5tick.setVisibility(View.VISIBLE);
                break;
            case R.id.x4sort:
                label_value = "x4";
                x6tick.setVisibility(View.INVISIBLE);
                x1tick.setVisibility(View.INVISIBLE);
                x2tick.setVisibility(View.INVISIBLE);
                x3tick.setVisibility(View.INVISIBLE);
                x4tick.setVisibility(View.VISIBLE);
                x5tick.setVisibility(View.INVISIBLE);
                break;
            case R.id.x3sort:
                label_value = "x3";
                x6tick.setVisibility(View.INVISIBLE);
                x1tick.setVisibility(View.INVISIBLE);
                x2tick.setVisibility(View.INVISIBLE);
                x3tick.setVisibility(View.VISIBLE);
                x4tick.setVisibility(View.INVISIBLE);
                x5tick.setVisibility(View.INVISIBLE);
                break;
            case R.id.x2sort:
                label_value = "x2";
                x6tick.setVisibility(View.INVISIBLE);
                x1tick.setVisibility(View.INVISIBLE);
                x2tick.setVisibility(View.VISIBLE);
                x3tick.setVisibility(View.INVISIBLE);
                x4tick.setVisibility(View.INVISIBLE);
                x5tick.setVisibility(View.INVISIBLE);
                break;
            case R.id.x1sort:
                label_value = "x1";
                x6tick.setVisibility(View.INVISIBLE);
                x1tick.setVisibility(View.VISIBLE);
                x2tick.setVisibility(View.INVISIBLE);
                x3tick.setVisibility(View.INVISIBLE);
                x4tick.setVisibility(View.INVISIBLE);
                x5tick.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Binds views and fills them from the fields onResume set; it runs on every resume, so
     * listeners are registered again and the category task is started again each time.
     */
    private void InitLoad() {
        //INI TOOLBAR
        /*
        * INITIALIZE THE TOOLBAR
        *
        * */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar is called only when the layout has the toolbar; the next two lines
        // use the action bar either way.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Shows the Up arrow, whose android.R.id.home click onOptionsItemSelected turns into
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit");

        mCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.bookmarkEdit_coordinatorLayout);
        /*
        * INITIALIZE EDIT TEXTVIEW
        * */
        eTitle = (EditText) findViewById(R.id.bookmark_title);
        eDetails = (EditText) findViewById(R.id.bookmark_details);
        eTags = (EditText) findViewById(R.id.bookmark_tags);
        eCategory = (AutoCompleteTextView) findViewById(R.id.bookmark_category);
        eNote = (EditText) findViewById(R.id.nottt);
        // Row lookups are bound before the listeners below and before checkedColor, which needs
        // the tick views.
        x6 = (LinearLayout)findViewById(R.id.x6sort);
        x5 = (LinearLayout)findViewById(R.id.x5sort);
        x4 = (LinearLayout)findViewById(R.id.x4sort);
        x3 = (LinearLayout)findViewById(R.id.x3sort);
        x2 = (LinearLayout)findViewById(R.id.x2sort);
        x1 = (LinearLayout)findViewById(R.id.x1sort);
        x1txt = (TextView)findViewById(R.id.x1txt);
        x2txt = (TextView)findViewById(R.id.x2txt);
        x3txt = (TextView)findViewById(R.id.x3txt);
        x4txt = (TextView)findViewById(R.id.x4txt);
        x5txt = (TextView)findViewById(R.id.x5txt);
        x6txt = (TextView)findViewById(R.id.x6txt);
        x6tick = (LinearLayout)findViewById(R.id.x6tick);
        x1tick = (LinearLayout)findViewById(R.id.x1tick);
        x2tick = (LinearLayout)findViewById(R.id.x2tick);
        x3tick = (LinearLayout)findViewById(R.id.x3tick);
        x4tick = (LinearLayout)findViewById(R.id.x4tick);
        x5tick = (LinearLayout)findViewById(R.id.x5tick);
        x6.setOnClickListener(this);
        x5.setOnClickListener(this);
        x4.setOnClickListener(this);
        x3.setOnClickListener(this);
        x2.setOnClickListener(this);
        x1.setOnClickListener(this);

        // The stored title is trimmed and parsed as HTML, so markup or entities show as styled or
        // plain text; saving reads the field back as plain text.
        Spanned html_title = Html.fromHtml(Title.trim());
        eTitle.setText(html_title);
        // An empty note leaves the field as it was and getNote unchanged.
        if (!Note.isEmpty()){
            eNote.setText(Note);
            getNote = Note ;
        }
        // Tags and category are shown as stored; a null value gives an empty field.
        eTags.setText(Tags);
        eCategory.setText(Category);
        // Posted to the UI queue, so the task starts after InitLoad returns; on the thread pool
        // executor several such tasks can run at once.
        BookmarkEdit.this.runOnUiThread(new Runnable() {
            public void run() {
                // Reads the category file off the UI thread; see LocalLoadCategory.
                new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Last step, because it needs the tick views bound above.
        BookmarkEdit.this.checkedColor(color);
    }

    /**
     * Hides all ticks, then shows the matching one. A null color throws from the String switch.
     * The exception is caught by the try in onResume.
     */
    private void checkedColor(String color) {
        x1tick.setVisibility(View.INVISIBLE);
        x2tick.setVisibility(View.INVISIBLE);
        x3tick.setVisibility(View.INVISIBLE);
        x4tick.setVisibility(View.INVISIBLE);
        x5tick.setVisibility(View.INVISIBLE);
        x6tick.setVisibility(View.INVISIBLE);
        // An unknown value leaves every tick hidden and label_value at its previous value.
        switch(color) {
            case "x6":
                x6tick.setVisibility(View.VISIBLE);
                label_value = "x6";
                break;
            case "x5":
                label_value = "x5";
                x5tick.setVisibility(View.VISIBLE);
                break;
            case "x4":
                label_value = "x4";
                x4tick.setVisibility(View.VISIBLE);
                break;
            case "x3":
                label_value = "x3";
                x3tick.setVisibility(View.VISIBLE);
                break;
            case "x2":
                label_value = "x2";
                x2tick.setVisibility(View.VISIBLE);
                break;
            case "x1":
                label_value = "x1";
                x1tick.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the edit menu, which holds the update item, to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmark_edit_menu, menu);
        // True makes the menu appear.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Value returned to the framework: true for handled items, otherwise whatever the
        // superclass reports.
        boolean ischeck;
        switch (item.getItemId()) {
            case android.R.id.home:
                ischeck = true;
                onBackPressed();
                break;
            case R.id.btn_update:
                ischeck = true;
                // Logged before validation, so an update with an empty title is still counted.
                basketga.getInstance().trackEvent("UpdateBookmark", "Bookmark Update", "Bookmark Update from Basket Edit");
                // Any exception from category lookup, creation or the save call is logged below,
                // and the screen stays open.
                try {
                    // Title, tags and category are trimmed; the note is kept as typed.
                    String btitle = eTitle.getText().toString().trim();
                    String bdesc = eNote.getText().toString();
                    String btags = eTags.getText().toString().trim();
                    String ecategory = eCategory.getText().toString().trim();
                    // getText().toString() never returns null, so this only catches an empty
                    // trimmed title: the field shows an error and nothing is saved.
                    if (btitle != null && btitle.isEmpty()) {
                        eTitle.setError("Title is Empty");
                    } else {
                        String ctName;
                        // A blank category is saved under "Uncategorized", which is created if
                        // missing, like any other name.
                        if (ecategory.isEmpty()) {
                            ctName = "Uncategorized";
                        } else {
                            ctName = ecategory.toString();
                        }
                        // An empty list means no category with this name exists; otherwise element
                        // 1 is the category id passed on and element 0 is only logged.
                        ArrayList<String> lst = cf.ReturnCatInfo(ctName);
                        if (lst.size() == 0) {
                            // New 8-character id; the category is stored before the bookmark
                            // update so the bookmark points to an existing category.
                            String newCategoryId = cf.randomAlphaNumeric(8);
                            //CREATE NEW CATEGORY JSON
                            JSONObject cat_objs = cf.CreateCategoryJson(newCategoryId, ctName);
                            //ADD CATEGORY

                            cf.add_category(cat_objs.toString());
                            // Saves with the new id; the label comes from label_value as last set
                            // by onClick or checkedColor.
                            request_updateBookmark(btitle, bdesc, btags, newCategoryId, ctName, BookmarkId, label_value.toString());
                        } else {
                            Log.v("Basketapp", "1 : " + lst.get(0).toString());
                            Log.v("Basketapp", "2 : " + lst.get(1).toString());
                            // Existing category: its id is element 1 of the lookup result.
                            request_updateBookmark(btitle, bdesc, btags, lst.get(1).toString(), ctName, BookmarkId, label_value.toString());
                        }
                    }
                } catch (Exception e) {
                    Log.e("Basketapp" + responceTags, "Error in 264 : " + e.toString());
                }
                break;
            default:
                // Other items, such as ones the framework adds, go to the default handling.
                ischeck = super.onOptionsItemSelected(item);
        }
        return ischeck;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Merges this edit into the offline queue in OfflineData.json, then updates the database.
     * Example: if the queue holds {id:"A", purpose:"add", url:…}, editing "A" replaces it with the
     * new title, tags, note, mode and category while keeping url and the other add fields. Editing
     * "B", which is not in the queue, puts {id:"B", …, purpose:"Update"} first.
     */
    public void request_updateBookmark(String title, String desc, String tags, String catId, String category, String bid,String mode) {
        Log.v("Basketapp" + responceTags, "Bookmark Id :  " + bid );
        try {
            // Set when any queued entry has this id, in which case no new entry is added.
            boolean isExits = false;
            //CHECK EXTERNAL STORAGE
            if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly()) {
                /*EXTERNAL STORAGE*/
                File ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"), "OfflineData.json");
                //CHECK FILE EXISTS OR NOT
                if (ExternalFile.exists()) {
                    //READ OFFLINE JSON
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    // The buffer is the file length cast to int, and the whole file is taken from
                    // a single read call.
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    //CHECK THERE ARE ANY OFFLINE DATA
                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);
                    // One object is reused for every match, so if several entries share the id,
                    // they all end up as the same object.
                    JSONObject AddedjsonObject = new JSONObject();
                    for (int k = 0; k < objs.size(); k++) {
                        JSONObject bms = objs.get(k);
                        // Ids are compared ignoring case, and entries without an "id" are skipped.
                        if (objs.get(k).has("id") && bms.getString("id").equalsIgnoreCase(bid)) {
                            Log.v("Basketapp" + responceTags, "Id Exits2 :  ");
                            // A queued "add" keeps its original url, description, image_name,
                            // article_name, url_type and categoryId, plus purpose "add", so it is
                            // still sent as an add. Only title, tags, note, mode and category name
                            // take the new values.
                            if (bms.getString("purpose").equalsIgnoreCase("add")) {
                                Log.v("Basketapp" + responceTags, "Id Exits2 For Add:  ");
                                isExits = true;
                                AddedjsonObject.put("id", bid);
                                AddedjsonObject.put("url", bms.getString("url"));
                                AddedjsonObject.put("title", title);
                                AddedjsonObject.put("tags", tags);
                                // getString throws if a queued add lacks any of these keys, which
                                // aborts the whole save.
                                AddedjsonObject.put("description", bms.getString("description"));
                                AddedjsonObject.put("note", desc == null ? "" : desc);
                                AddedjsonObject.put("image_name", bms.getString("image_name"));
                                AddedjsonObject.put("article_name", bms.getString("article_name"));
                                AddedjsonObject.put("bm_mode", mode);
                                AddedjsonObject.put("url_type", bms.getString("url_type"));
                                AddedjsonObject.put("categoryId", bms.getString("categoryId"));
                                AddedjsonObject.put("categoryName", category);
                                AddedjsonObject.put("purpose", bms.getString("purpose"));
                                objs.set(k, AddedjsonObject);
                            } else {
                                Log.v("Basketapp" + responceTags, "Id Exits2  Non Add:  ");
                                isExits = true;
                                AddedjsonObject.put("id", bid);
                                AddedjsonObject.put("title", title);
                                AddedjsonObject.put("tags", tags);
                                AddedjsonObject.put("note", desc == null ? "" : desc);
                                AddedjsonObject.put("bm_mode", mode);
                                AddedjsonObject.put("categoryName", category);
                                AddedjsonObject.put("purpose", bms.getString("purpose"));
                                objs.set(k, AddedjsonObject);
                            }
                        }
                    }
                    // No queued entry for this id: a new "Update" entry goes to the front of the
                    // queue.
                    if (!isExits) {
                        Log.v("Basketapp" + responceTags, "Id not Exits2 :  ");
                        Log.v("Basketapp" + responceTags, "Id Exits2 :  ");
                        AddedjsonObject.put("id",bid);
                        AddedjsonObject.put("title", title);
                        AddedjsonObject.put("tags", tags);
                        AddedjsonObject.put("note", desc == null ? "" : desc);
                        AddedjsonObject.put("bm_mode", mode);
                        AddedjsonObject.put("categoryName", category);
                        AddedjsonObject.put("purpose", "Update");
                        objs.add(0,AddedjsonObject);
                    }
                    //ADD JSON DATA TO THE FILE
                    JSONArray ja = new JSONArray();
                    for (JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);
                    //WRITE DATA EXTERNAL STORAGE
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    // Bytes use the platform default charset; the read above decodes as UTF-8.
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                    //UPDATE IN DATABASE
                    if (cf.bookmark_update(title, desc, tags, catId, category, bid,mode)) {
                        if (cf.isOnline()) {
                            Intent request_offline = new Intent(BookmarkEdit.this, OfflineSync.class);
                            startService(request_offline);
                        }
                        // Closes this screen first; the toast still shows because it is built from
                        // this activity's context.
                        onBackPressed();
                        Toast.makeText(activity, getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
                    }
                } else {
                    //FILE NOT EXISTS
                    Log.v("Basketapp" + responceTags, " new Id Exits1 :  ");
                    //CREATE ARRAY TO STORE THE TEMPORARY DATA'S
                    JSONArray jsonArraybms = new JSONArray();
                    //CREATE JSON OBJECT TO SAVE DATA's
                    JSONObject jsonObjects = new JSONObject();
                    //CREATE JSON ADD OBJECT
                    JSONObject AddedjsonObject = new JSONObject();
                    // No queue file yet: it is created holding only this edit as an "Update"
                    // entry.
                    AddedjsonObject.put("id",bid);
                    AddedjsonObject.put("title", title);
                    AddedjsonObject.put("tags", tags);
                    AddedjsonObject.put("note", desc == null ? "" : desc);
                    AddedjsonObject.put("bm_mode", mode);
                    AddedjsonObject.put("categoryName", category);
                    AddedjsonObject.put("purpose", "Update");
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Offline", jsonArraybms);
                    //SAVE JSON OBJECT to OFFLINE
                    //WRITE DATA EXTERNAL STORAGE
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                    //UPDATE IN DATABASE
                    if (cf.bookmark_update(title, desc, tags, catId, category, bid,mode)) {
                        if (cf.isOnline()) {
                            Intent request_offline = new Intent(BookmarkEdit.this, OfflineSync.class);
                            startService(request_offline);
                        }
                        onBackPressed();
                        Toast.makeText(activity, getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
             /* INTERNAL STORAGE */
                ContextWrapper contextWrapper = new ContextWrapper(this);
                File directory = contextWrapper.getDir(defineList.alldata+"/" , Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "OfflineData.json");
                //CHECK FILE EXISTS OR NOT
                if (InternalFile.exists()) {
                    //READ OFFLINE JSON
                    FileInputStream fis = new FileInputStream(InternalFile);
                    // Same single read sized to the file as on the external path.
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    //CHECK THERE ARE ANY OFFLINE DATA
                    JSONArray temp = new JSONObject(Exitscontent).getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    for (int i = 0; i < objs.size(); i++) {
                        JSONObject bms = objs.get(i);
                        // Same case-insensitive id match and field handling as on the external
                        // path.
                        if (objs.get(i).has("id") && bms.getString("id").equalsIgnoreCase(bid)) {
                            // A queued add keeps its stored url, description, image, article,
                            // url_type and categoryId.
                            if (bms.getString("purpose").equalsIgnoreCase("add")){
                                isExits = true;
                                AddedjsonObject.put("id",bid);
                                AddedjsonObject.put("url", bms.getString("url"));
                                AddedjsonObject.put("title", title);
                                AddedjsonObject.put("tags", tags);
                                AddedjsonObject.put("description", bms.getString("description"));
                                AddedjsonObject.put("note", desc == null ? "" : desc);
                                AddedjsonObject.put("image_name", bms.getString("image_name"));
                                AddedjsonObject.put("article_name", bms.getString("article_name"));
                                AddedjsonObject.put("bm_mode", mode);
                                AddedjsonObject.put("url_type", bms.getString("url_type"));
                                AddedjsonObject.put("categoryId", bms.getString("categoryId"));
                                AddedjsonObject.put("categoryName", category);
                                AddedjsonObject.put("purpose", bms.getString("purpose"));
                                // The matched entry is replaced in place, so the queue order stays
                                // the same.
                                objs.set(i, AddedjsonObject);
                            }else {
                                Log.v("Basketapp" + responceTags, "Id Exits1 :  ");
                                AddedjsonObject.put("id", bid);
                                AddedjsonObject.put("title", title);
                                AddedjsonObject.put("tags", tags);
                                AddedjsonObject.put("note", desc == null ? "" : desc);
                                AddedjsonObject.put("bm_mode", mode);
                                AddedjsonObject.put("categoryName", category);
                                AddedjsonObject.put("purpose", bms.getString("purpose"));
                                objs.set(i, AddedjsonObject);
                                isExits = true;
                            }
                        }
                    }
                    // Unmatched ids are put first as "Update" entries, as on the external path.
                    if (!isExits) {
                        Log.v("Basketapp" + responceTags, "Id Not Exits1 :  ");
                        AddedjsonObject.put("id",bid);
                        AddedjsonObject.put("title", title);
                        AddedjsonObject.put("tags", tags);
                        AddedjsonObject.put("note", desc == null ? "" : desc);
                        AddedjsonObject.put("bm_mode", mode);
                        AddedjsonObject.put("categoryName", category);
                        AddedjsonObject.put("purpose", "Update");
                        objs.add(0,AddedjsonObject);
                    }
                    //ADD JSON DATA TO THE FILE
                    JSONArray ja = new JSONArray();
                    for (JSONObject obj : objs) {
                        ja.put(obj);
                    }
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("Offline", ja);

                    //WRITE DATA INTERNAL STORAGE
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    // Overwrites the internal queue with the merged list.
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                    //UPDATE IN DATABASE
                    if (cf.bookmark_update(title, desc, tags, catId, category, bid,mode)) {
                        if (cf.isOnline()) {
                            Intent request_offline = new Intent(BookmarkEdit.this, OfflineSync.class);
                            startService(request_offline);
                        }
                        onBackPressed();
                        Toast.makeText(activity, getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
                    }

                } else {
                    //FILE NOT EXISTS
                    Log.v("Basketapp" + responceTags, "new Id Exits1 :  ");
                    //CREATE ARRAY TO STORE THE TEMPORARY DATA'S
                    JSONArray jsonArraybms = new JSONArray();
                    //CREATE JSON OBJECT TO SAVE DATA's
                    JSONObject jsonObjects = new JSONObject();
                    //CREATE JSON ADD OBJECT
                    JSONObject AddedjsonObject = new JSONObject();
                    // A new internal queue with only this edit as an "Update" entry.
                    AddedjsonObject.put("id",bid);
                    AddedjsonObject.put("title", title);
                    AddedjsonObject.put("tags", tags);
                    AddedjsonObject.put("note", desc == null ? "" : desc);
                    AddedjsonObject.put("bm_mode", mode);
                    AddedjsonObject.put("categoryName", category);
                    AddedjsonObject.put("purpose", "Update");
                    jsonArraybms.put(AddedjsonObject);
                    jsonObjects.put("Offline", jsonArraybms);
                    //SAVE JSON OBJECT to OFFLINE
                    //WRITE DATA content directory
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                    //UPDATE IN DATABASE
                    if (cf.bookmark_update(title, desc, tags, catId, category, bid,mode)) {
                        if (cf.isOnline()) {
                            Intent request_offline = new Intent(BookmarkEdit.this, OfflineSync.class);
                            startService(request_offline);
                        }
                        onBackPressed();
                        Toast.makeText(activity, getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Read, parse, write and database errors all end here; a failure before the database
            // call leaves the database unchanged.
            Log.e("Basketapp" + responceTags, "Error in 403 : " + e.toString());
        }
    }
    //Load Local Category
    private class LocalLoadCategory extends AsyncTask<Void, Void, Void> {
        /**
         * Collects names without duplicates; written in the background and read in onPostExecute.
         */
        Set<String> categoryChk;
        protected void onPreExecute() {
            // Removing the list from itself empties the shared static list before loading.
            CategoryName.removeAll(CategoryName);
            categoryChk = new HashSet<>();
        }

        /**
         * Every early return of null still leads to onPostExecute, which then fills the list from
         * an empty set, so the suggestions end up empty.
         */
        protected Void doInBackground(Void... arg0) {
            try {
                //READ JSON
                String result;
                // Same external-or-internal choice as the offline queue, so categories are read
                // from the storage the app is currently using.
                if (cf.isExternalStorageAvailable() && ! cf.isExternalStorageReadOnly()) {
                    try {
                        //External Storage
                        File ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"), "CategoryList.json");
                        if (ExternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(ExternalFile);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            StringBuffer b = new StringBuffer();
                            // Reads byte by byte while available() reports data, turning each byte
                            // into one char; this works for the ASCII text of base64 content.
                            while (bis.available() != 0) {
                                char c = (char) bis.read();
                                b.append(c);
                            }
                            bis.close();
                            fis.close();
                            // toString never returns null, so this always decodes; a missing file
                            // was already handled by the exists check.
                            if (b.toString() != null) {
                                result = cf.base64decode(b.toString());
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }catch (Exception e){
                        Log.e(getClass().getSimpleName(), "Error in 265 : " + e.getMessage());
                        return null;
                    }
                }else {
                    try {
                        //Internal Storage
                        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                        File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
                        File InternalFile = new File(directory, "CategoryList.json");
                        if (InternalFile.exists()) {
                            FileInputStream fis = new FileInputStream(InternalFile);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            StringBuffer b = new StringBuffer();
                            // Same byte-by-byte read as on the external path.
                            while (bis.available() != 0) {
                                char c = (char) bis.read();
                                b.append(c);
                            }
                            bis.close();
                            fis.close();
                            if (b.toString() != null) {
                                // Decoded into the JSON text parsed below.
                                result = cf.base64decode(b.toString());
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }catch (Exception e){
                        Log.e(getClass().getSimpleName(), "Error in 242 : " + e.getMessage());
                        return null;
                    }
                }
                try{
                    // Expects {"categorys":[{"cat_name":…},…]}; names seen twice are kept once,
                    // and a bad entry stops the loop with the names read so far kept.
                    JSONArray category = new JSONObject(result).getJSONArray("categorys");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject cts = category.getJSONObject(i);
                        categoryChk.add(cts.getString("cat_name"));
                    }
                }catch (Exception e){
                    Log.e("Basketapp" + responceTags,"Error in 270 : "+e.toString());
                }
            }catch (Exception e){
                // Outer catch for anything the inner blocks let through; the task still returns
                // null.
                Log.e("Basketapp" + responceTags,"Error in 682 : "+e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Suggestions appear after one typed character.
            eCategory.setThreshold(1);
            // Add all elements to the set
            categoryChk.addAll(CategoryName);
            // Clear the list
            CategoryName.clear();
            // add all the elements from the set
            CategoryName.addAll(categoryChk);
            // A new adapter over the shared list replaces any earlier one each time the task
            // finishes.
            CategoryNameAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, CategoryName);
            eCategory.setAdapter(CategoryNameAdapter);
        }
    }
}
