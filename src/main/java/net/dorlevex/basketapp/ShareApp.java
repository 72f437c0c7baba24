/*
 * Handles text shared from another app: it pulls one web address out of the text and saves it at
 * once as a bookmark in the "Uncategorized" category with label "x6". It then shows three pages
 * where the user can pick a label, a category and a note. Broadcast receivers copy those picks
 * into fields and move the pager forward. The Update button rewrites the same bookmark, found by
 * the static fbid set in onCreate, in both the local bookmark store and the offline queue file.
 * OfflineSync is started when online, and the activity closes on update, cancel, pause or a
 * duplicate address.
 */
package net.dorlevex.basketapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the update and cancel buttons, as a touch listener that closes
 * the screen when the view with id blackWindow is touched, and as a key listener that only logs
 * key events.
 */
public class ShareApp extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener, View.OnKeyListener{

    public static final String responceTags = "ShareApp ";
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Id of the bookmark created in onCreate, from randomAlphaNumeric(10). setCategory later finds
     * and rewrites that same entry by this id, so onCreate must have set it before Update is
     * pressed.
     */
    public static String fbid;
    Button updateBm,canclep;
    /**
     * Replaced in InitLoad, in startthefunc (while isSet is false) and in setCategory. Because it
     * is static, every instance of this activity shares the most recent one.
     */
    static CommonFunction cf;
    public final Context context = this;
    /**
     * Element 0 is the address that is saved and later rewritten. It holds either the whole shared
     * text or the first address found by pullLinks.
     */
    ArrayList UrlData;
    /**
     * Set by setCategory. Once it is true, startthefunc does nothing, so closing after an update
     * neither rebuilds cf nor starts OfflineSync a second time.
     */
    boolean isSet = false;
    boolean isUrlExits=false;
    boolean isSubmit = false;
    /**
     * One-shot flags: only the first colour choice jumps to page 1, and only the first accepted
     * category choice jumps to page 2. Later choices leave the pager where it is.
     */
    boolean isColorChange = true;
    boolean isCatgeoryChange = true;
    /**
     * Initial values match the first save in onCreate (empty note, "Uncategorized", "x6"), so
     * pressing Update without any picks rewrites the bookmark with the same values.
     */
    String Note_BM = "";
    String categoryName = "Uncategorized";
    String label_value ="x6";

    /**
     * Receives broadcasts with action "GetColor" and stores their "color" extra as the label sent
     * with Update.
     */
    private BroadcastReceiver GetColor = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            label_value =intent.getStringExtra("color");
            Log.i("Basketapp", "Color :" + label_value);
            Log.i("Basketapp", "Color change: " + isColorChange);
            if(isColorChange) {
                isColorChange = false;
                viewPager.setCurrentItem(1, true);
            }
        }
    };
    /**
     * Receives broadcasts with action "GetCategory". The "isOk" extra defaults to false when
     * absent, and in that case the name is stored but the pager does not advance.
     */
    private BroadcastReceiver GetCategory = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            categoryName=intent.getStringExtra("cate_name");
            boolean isOk=intent.getBooleanExtra("isOk",false);
            Log.i("Basketapp", "CategoryName :" + categoryName);
            if(isCatgeoryChange && isOk) {
                isCatgeoryChange = false;
                viewPager.setCurrentItem(2, true);
            }
        }
    };
    /**
     * Receives broadcasts with action "GetNote" and keeps the "bnote" extra as the note that
     * Update writes.
     */
    private BroadcastReceiver GetNote = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Note_BM=intent.getStringExtra("bnote");
            Log.i("Basketapp","Note :"+Note_BM);
            if(Note_BM.isEmpty())
                Note_BM="";
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting window
        // features after content is set throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shareapplayout);
        isUrlExits=false;
        isSubmit=false;
        isSet=false;
        // A fresh list, so that element 0 always belongs to this share.
        UrlData=new ArrayList();
        // Builds cf, the buttons and the pager. The receivers registered just below call
        // viewPager.setCurrentItem, so this has to run first.
        InitLoad();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        Log.v("Basketapp", " Url : "+sharedText);
        Log.v("Basketapp", "Type : "+type);
        // The same three receivers are registered again in onResume. Any exception is only logged.
        try {
            registerReceiver(GetColor, new IntentFilter("GetColor"));
            registerReceiver(GetCategory, new IntentFilter("GetCategory"));
            registerReceiver(GetNote,new IntentFilter("GetNote"));
        } catch (Exception e) {
            Log.e("Basketapp","Error 315"+e.toString());
        }
        // ACTION_SEND with non-empty text is the share path. ACTION_MAIN forwards to SplashScreen,
        // and any other action leaves the activity open with nothing saved.
        if (action.equals(Intent.ACTION_SEND)) {
            if(sharedText!=null && sharedText.length()>0){
                // With no user id, email or unique id in defineList, nothing is saved: the user is
                // sent to HomeActivity with extra pos 3 and this screen finishes.
                if(defineList.UserId==null && defineList.userEmail==null && defineList.userUniqueId==null){
                    Intent toHome= new Intent(this,HomeActivity.class);
                    toHome.putExtra("pos",3);
                    startActivity(toHome);
                    super.finish();
                }else{
                    if(isSubmit){
                        Intent dashboard_refresh= new Intent(this,DashBoard.class);
                        dashboard_refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(dashboard_refresh);
                        finishAffinity();
                    }

                    // Counts this share in preferences before the text is checked, so a share in
                    // which no address is found is still counted.
                    UpdateShareAdd();
                    basketga.getInstance().trackEvent("AddNewBookmark", "Bookmark Add", "Bookmark Added from Basket Share");
                    // A text that is one whole address is used as is. Otherwise every address
                    // inside it is extracted, and only the first is used. If none is found, the
                    // activity finishes without saving anything.
                    boolean testUrl=isValidUrl(sharedText);
                    if(!testUrl) {
                        UrlData = pullLinks(sharedText);
                        if (UrlData.isEmpty()) {
                            finish();
                            return;
                        }
                        Log.v("Basketapp", "Url After Parse : " + UrlData.get(0));
                    }else{
                        UrlData.add(sharedText);
                    }

                    // The address is saved only when neither the bookmark store nor the offline
                    // queue already holds it. Otherwise the guia string is shown, sync may start
                    // and the screen closes.
                    isUrlExits=OfflineSave.BookmarkCheck(ShareApp.this,UrlData.get(0).toString());
                    boolean isOfflineUrlExist=OfflineSave.OfflineBookmarkCheck(ShareApp.this,UrlData.get(0).toString());
                    Log.v("Basketapp", "Url Exist BookmarkJson : " + isUrlExits);
                    Log.v("Basketapp", "Url Exist Offline Json : " + isOfflineUrlExist);
                    if (!isUrlExits && !isOfflineUrlExist) {
                        fbid = cf.randomAlphaNumeric(10);
                        // If "Uncategorized" exists, its id is taken from element 1 of
                        // ReturnCatInfo. If ReturnCatInfo returns an empty list, a new 8-character
                        // id is made. Either way, the same bookmark JSON goes to the offline queue
                        // as "add" and to the bookmark store with added_purp 0.
                        boolean isExits = cf.CheckCategoryName("Uncategorized");
                        if (isExits) {
                            ArrayList<String> lst = cf.ReturnCatInfo("Uncategorized");
                            Log.v("Basketapp", "3 : " + lst.size());
                            String fcid = lst.get(1).toString();
                            JSONObject jObjs = cf.CreateBookmarkJson(fbid, UrlData.get(0).toString(), fcid, "Uncategorized", "x6","");
                            cf.OfflineDataSave(jObjs.toString(), "add");
                            BookmarkAdd(jObjs.toString(),0);
                            // Only this branch announces the new bookmark with a "BookmarkAdd"
                            // broadcast carrying its JSON. The other two branches save the
                            // category and broadcast "BookmarkRefresh" only if CategorySave
                            // returns true.
                            Intent add_Bookmark = new Intent("BookmarkAdd");
                            add_Bookmark.putExtra("JsonContent", jObjs.toString());
                            sendBroadcast(add_Bookmark);

                        } else {
                            ArrayList<String> lst = cf.ReturnCatInfo("Uncategorized");
                            Log.v("Basketapp", "3 : " + lst.size());
                            if(lst.size()==0){

                                // No category info was found, so a new category id is created here
                                // and saved under "Uncategorized" after the bookmark has been
                                // written.
                                String fcid = cf.randomAlphaNumeric(8);
                                JSONObject jObjs = cf.CreateBookmarkJson(fbid, UrlData.get(0).toString(), fcid, "Uncategorized", "x6","");
                                cf.OfflineDataSave(jObjs.toString(), "add");
                                BookmarkAdd(jObjs.toString(),0);
                                boolean isComplete1 = OfflineSave.CategorySave("Uncategorized", fcid, ShareApp.this);
                                if(isComplete1){
                                    Intent cat_refresh1 = new Intent("BookmarkRefresh");
                                    sendBroadcast(cat_refresh1);
                                }
                            }else {
                                String fcid = lst.get(1).toString();
                                JSONObject jObjs = cf.CreateBookmarkJson(fbid, UrlData.get(0).toString(), fcid, "Uncategorized", "x6","");
                                cf.OfflineDataSave(jObjs.toString(), "add");
                                BookmarkAdd(jObjs.toString(),0);
                                boolean isComplete = OfflineSave.CategorySave("Uncategorized", fcid, ShareApp.this);
                                if(isComplete){
                                    Intent cat_refresh = new Intent("BookmarkRefresh");
                                    sendBroadcast(cat_refresh);
                                }

                            }

                        }

                        }else{
                        Toast.makeText(getApplicationContext(),R.string.guia,Toast.LENGTH_LONG).show();
                        startthefunc();
                        onBackPressed();
                        }
                    }
               }
            }
        else if (action.equals(Intent.ACTION_MAIN)) {
            // App is started from the app icon in the launcher.
            Intent splash_screen=new Intent(this,SplashScreen.class);
            startActivity(splash_screen);
            finish();
        }
    }

    /**
     * While isSet is false, builds a new cf on the application context and, when online, starts
     * OfflineSync to send the queued offline changes.
     */
    private void startthefunc(){
        if(!isSet) {
            cf = new CommonFunction(getApplicationContext());

            if (cf.isOnline()) {
                Intent request_offline = new Intent(this, OfflineSync.class);
                startService(request_offline);


            }

        }
    }
    /**
     * Returns false so the key event is not consumed and normal handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.v("Basketapp", "Key Code : "+ keyCode);
        Log.v("Basketapp","Key event : "+event);
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.v("Basketapp","Key Code : "+keyCode);
        Log.v("Basketapp","Key event : "+event);
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Leaving the screen counts as finishing the share: isSubmit is set, sync is started if
     * allowed, and onBackPressed finishes the activity and unregisters the receivers.
     */
    @Override
    protected void onPause() {
          super.onPause();
         isSubmit=true;
         startthefunc();
         onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Registers the receivers again each time the activity comes to the front. A failure is
        // logged and does not stop onResume.
        try {
            registerReceiver(GetColor, new IntentFilter("GetColor"));
            registerReceiver(GetCategory, new IntentFilter("GetCategory"));
            registerReceiver(GetNote,new IntentFilter("GetNote"));
        } catch (Exception e) {
            Log.e("Basketapp","Error 315"+e.toString());
        }
    }

    /**
     * Each receiver is unregistered in its own try, so one that onBackPressed already removed
     * (unregistering it again throws IllegalArgumentException) does not keep the others
     * registered.
     */
    @Override
    protected void onDestroy() {
        unregisterQuietly(GetNote);
        unregisterQuietly(GetCategory);
        unregisterQuietly(GetColor);
        super.onDestroy();
    }

    private void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e("Basketapp","Error 300"+e.toString());
        }
    }

    /**
     * Uses matches(), so the entire text must be one web address; a sentence around an address
     * fails here and goes to pullLinks. A thrown exception also yields false.
     */
    private boolean isValidUrl(String Text){
        boolean isValid=false;
        try {
            if (android.util.Patterns.WEB_URL.matcher(Text).matches()) {
                isValid=true;
            }else{
                isValid=false;
            }
        }catch (Exception e){
            Log.e("Basketapp","Error in 168 :  "+e.toString());
        }
        return isValid;
    }
    /**
     * Collects every address in the text, in order, as raw strings; callers use element 0. It
     * returns an empty list when nothing matches.
     */
    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();

        String regex = "\\(?\\b((http|https)://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while(m.find()) {
            String urlStr = m.group();
            // An address written in brackets, for example "(" + address + ")", matches with both
            // brackets included; this strips them so only the address is stored.
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }

        return links;
    }
    /**
     * Adds 1 to the "shareadd" counter in the EDIT_TUTORIAL preferences, starting from 0 when it
     * is missing (first share: 0 becomes 1). commit writes it synchronously. Errors are logged
     * only.
     */
    public void UpdateShareAdd(){
        try {
            SharedPreferences sp=getSharedPreferences("EDIT_TUTORIAL", Context.MODE_PRIVATE);
            int count=sp.getInt("shareadd",0);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("shareadd", count + 1);
            edit.commit();
        }catch (Exception e){
            Log.e("Basketapp","Error in 124 : "+e.toString());
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Creates the cf that onCreate uses for category lookups and JSON building, then wires the
     * pager, the tabs and the two buttons. An exception is logged and leaves the rest unset.
     */
    public void InitLoad(){
        try{
            cf=new CommonFunction(context);
            cf.readUserDetails();
            updateBm=(Button)findViewById(R.id.update);
            canclep=(Button)findViewById(R.id.cancel);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);

            tabLayout.setupWithViewPager(viewPager);

            updateBm.setOnClickListener(this);

            canclep.setOnClickListener(this);

        }catch (Exception e){
            Log.e("Basketapp","Error in 161 : "+e.toString());
        }


    }

    /**
     * Keeps the pages and their tab titles in two parallel lists. addFragment appends to both, so
     * index i in each list always refers to the same page.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The page order is relied on by the receivers: 0 is the label page, 1 the category page and 2
     * the note page, so setCurrentItem(1) and setCurrentItem(2) depend on this sequence.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ShareColor(),getString(R.string.labelset));
        adapter.addFragment(new ShareCategory(),getString(R.string.categoryset));
        adapter.addFragment(new ShareNote(), getString(R.string.addnote));
        viewPager.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cancel:
                // Calls the superclass version, which skips the override below, so the receivers
                // stay registered here until onDestroy removes them.
                super.onBackPressed();
                break;
            case R.id.update:
                basketga.getInstance().trackEvent("UpdateBookmark", "Bookmark Update", "Bookmark Update from Basket Share");
                // Empty picks fall back to the defaults used by the first save before the bookmark
                // is rewritten.
                if(categoryName.isEmpty())
                    categoryName="Uncategorized";
                if(label_value.isEmpty())
                    label_value="x6";
                setCategory(categoryName,label_value,Note_BM);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId())
        {
            // A touch on the coordinator layout is only logged and does not close the screen.
            case R.id.bookmarkEdit_coordinatorLayout: {
                Log.v("Basketapp", "Ontouch1");
            }
            break;
            // A touch on blackWindow closes the screen the same way onPause does. Returning false
            // leaves the touch unconsumed.
            case R.id.blackWindow:
                startthefunc();
                onBackPressed();
                break;

            default:
                break;
        }

        return false;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);



    }
    /**
     * Rewrites the bookmark fbid with the chosen category, label and note in both the offline
     * queue and the bookmark store, then refreshes lists via "BookmarkRefresh". It needs fbid and
     * UrlData from onCreate. Any exception is logged and the activity stays open.
     */
    public void setCategory(String catgeoryName,String color,String NoteBm){

        try {
            cf = new CommonFunction(context);
            // Set before closing, so that the startthefunc calls below return at once and
            // OfflineSync is started at most by the explicit call here.
            isSet=true;
            boolean isExits = cf.CheckCategoryName(catgeoryName);
            if (isExits) {
                ArrayList<String> lst = cf.ReturnCatInfo(catgeoryName);
                String fcid = lst.get(1).toString();
                JSONObject jObjs = cf.CreateBookmarkJson(fbid, UrlData.get(0).toString(), fcid, catgeoryName, color,NoteBm);
                // The queued entry keeps purpose "add", so the chosen values travel with the
                // original addition instead of as a separate change.
                OfflineBookmarkUpdate(jObjs.toString(), fbid, "add");
                BookmarkUpdate(jObjs.toString(), fbid);
                Intent bookmark_refresh = new Intent("BookmarkRefresh");
                sendBroadcast(bookmark_refresh);
            } else {
                // An unknown category gets a new 8-character id. The category is added through cf
                // and also queued in the offline file as "addCategory", so it is created with the
                // bookmark.
                String fcid = cf.randomAlphaNumeric(8);
                JSONObject jObjs = cf.CreateBookmarkJson(fbid, UrlData.get(0).toString(), fcid, catgeoryName, color,NoteBm);
                OfflineBookmarkUpdate(jObjs.toString(), fbid, "add");
                BookmarkUpdate(jObjs.toString(), fbid);
                JSONObject cat_objs = cf.CreateCategoryJson(fcid, catgeoryName);
                cf.add_category(cat_objs.toString());

                OfflineCategoryAdd(catgeoryName);

                Intent bookmark_refresh = new Intent("BookmarkRefresh");
                sendBroadcast(bookmark_refresh);
            }
            Toast.makeText(this, getString(R.string.updated), Toast.LENGTH_SHORT).show();
            if (cf.isOnline()) {
                Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
                startService(request_offline);

                startthefunc();
                onBackPressed();
            } else {
                startthefunc();
                onBackPressed();

            }

        }catch (Exception e){
            Log.e("Basketapp","ShareApp Error in 374 : "+e.toString());
        }


    }
    /**
     * Finishes first, then unregisters all three receivers in one try. If the first call throws,
     * the remaining ones stay registered until onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            unregisterReceiver(GetNote);
            unregisterReceiver(GetCategory);
            unregisterReceiver(GetColor);

        } catch (Exception e) {
            Log.e("Basketapp","Error 300"+e.toString());
        }
    }

    // Add Bookmark to the local bookmark store
    private boolean BookmarkAdd(String JsonContent,int addedstatus){
        boolean isSuccess = false;
        String tags="Bookmarks";
        try{
            String Exitscontent=cf.ExtractBookmarkJson();
            if(Exitscontent==null){
                JSONArray jsonArraybms=new JSONArray();
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj=jsonObj.getJSONObject(tags);

                JSONObject AddedjsonObject=new JSONObject();
                AddedjsonObject.put("id",obj.getString("id"));
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description",obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name",obj.getString("image_name"));
                AddedjsonObject.put("article_name",obj.getString("article_name"));
                AddedjsonObject.put("bm_mode",obj.getString("bm_mode"));
                AddedjsonObject.put("url_type",obj.getString("url_type"));
                AddedjsonObject.put("categoryId",obj.getString("categoryId"));
                AddedjsonObject.put("categoryName",obj.getString("categoryName"));
                AddedjsonObject.put("added_purp", addedstatus);
                jsonArraybms.put(AddedjsonObject);
                cf.Reconstruct_BM(jsonArraybms, 1);
                isSuccess=true;
            }else{
                JSONArray temp=new JSONObject(Exitscontent).getJSONArray("Bookmarks");
                List<JSONObject> objs=cf.asList(temp);
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj=jsonObj.getJSONObject(tags);
                JSONObject AddedjsonObject=new JSONObject();
                AddedjsonObject.put("id",obj.getString("id"));
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description",obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name",obj.getString("image_name"));
                AddedjsonObject.put("article_name",obj.getString("article_name"));
                AddedjsonObject.put("bm_mode",obj.getString("bm_mode"));
                AddedjsonObject.put("url_type",obj.getString("url_type"));
                AddedjsonObject.put("categoryId",obj.getString("categoryId"));
                AddedjsonObject.put("categoryName",obj.getString("categoryName"));
                AddedjsonObject.put("added_purp",addedstatus);
                objs.add(0,AddedjsonObject);
                JSONArray ja = new JSONArray();
                for (JSONObject bms : objs ) {
                    ja.put(bms);
                }

                cf.Reconstruct_BM(ja,1);
                isSuccess=true;
            } }catch (Exception e){
            Log.e("Basketapp","ShareApp Error in 814 : "+e.toString());
        }
        return isSuccess;
    }
    /**
     * Replaces every stored entry whose id equals fid, ignoring case, keeping fid as the id and
     * resetting added_purp to 0. If no entry matches, the store is rewritten unchanged; with no
     * store at all, the entry becomes the only one.
     */
    private boolean BookmarkUpdate(String JsonContent,String fid){
        boolean isSuccess = false;
        try {
            String tags = "Bookmarks";
            String Exitscontent = cf.ExtractBookmarkJson();
            if(Exitscontent==null){
                JSONArray jsonArraybms=new JSONArray();
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj=jsonObj.getJSONObject(tags);
                JSONObject AddedjsonObject=new JSONObject();
                AddedjsonObject.put("id",obj.getString("id"));
                AddedjsonObject.put("url", obj.getString("url"));
                AddedjsonObject.put("title", obj.getString("title"));
                AddedjsonObject.put("tags", obj.getString("tags"));
                AddedjsonObject.put("description",obj.getString("description"));
                AddedjsonObject.put("note", obj.getString("note"));
                AddedjsonObject.put("image_name",obj.getString("image_name"));
                AddedjsonObject.put("article_name",obj.getString("article_name"));
                AddedjsonObject.put("bm_mode",obj.getString("bm_mode"));
                AddedjsonObject.put("url_type",obj.getString("url_type"));
                AddedjsonObject.put("categoryId",obj.getString("categoryId"));
                AddedjsonObject.put("categoryName",obj.getString("categoryName"));
                AddedjsonObject.put("added_purp",0);
                jsonArraybms.put(AddedjsonObject);
                cf.Reconstruct_BM(jsonArraybms, 1);
                isSuccess=true;
            }else{
                JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                JSONArray temp = ExitsJsonobj.getJSONArray("Bookmarks");
                List<JSONObject> objs = cf.asList(temp);
                JSONObject jsonObj = new JSONObject(JsonContent);
                JSONObject obj = jsonObj.getJSONObject(tags);
                for (int i = 0; i < objs.size(); i++) {
                    JSONObject bms = objs.get(i);
                    if (bms.getString("id").equalsIgnoreCase(fid)) {
                        JSONObject AddedjsonObject = new JSONObject();
                        AddedjsonObject.put("id", fid);
                        AddedjsonObject.put("url", obj.getString("url"));
                        AddedjsonObject.put("title", obj.getString("title"));
                        AddedjsonObject.put("tags", obj.getString("tags"));
                        AddedjsonObject.put("description", obj.getString("description"));
                        AddedjsonObject.put("note", obj.getString("note"));
                        AddedjsonObject.put("image_name", obj.getString("image_name"));
                        AddedjsonObject.put("article_name", obj.getString("article_name"));
                        AddedjsonObject.put("bm_mode", obj.getString("bm_mode"));
                        AddedjsonObject.put("url_type", obj.getString("url_type"));
                        AddedjsonObject.put("categoryId", obj.getString("categoryId"));
                        AddedjsonObject.put("categoryName", obj.getString("categoryName"));
                        AddedjsonObject.put("added_purp",0);

                        objs.set(i, AddedjsonObject);
                    }
                }
                JSONArray ja = new JSONArray();
                for (JSONObject bms : objs ) {
                    ja.put(bms);
                }

                cf.Reconstruct_BM(ja,1);
                isSuccess=true;
            } }catch (Exception e){
            Log.e("Basketapp","ShareApp Error in 689 : "+e.toString());
        }
        return isSuccess;
    }
    /**
     * Rewrites the whole offline queue file. Only entries whose purpose is "Add" (compared
     * ignoring case) and whose id equals fid are replaced, each getting the new values and the
     * given purpose.
     */
    private boolean OfflineBookmarkUpdate(String JsonContent,String fid,String purpose){
        boolean isSuccess=false;
        try{
            String tags="Bookmarks";
            String Exitscontent=cf.ReadOfflineData();
            JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
            JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
            List<JSONObject> objs=cf.asList(temp);
            JSONObject jsonObj = new JSONObject(JsonContent);
            JSONObject mobj = jsonObj.getJSONObject(tags);
            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms =objs.get(i);
                if (bms.getString("purpose").equalsIgnoreCase("Add") && bms.getString("id").equalsIgnoreCase(fid)) {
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

                    objs.set(i,AddedjsonObject);
                }
            }
            JSONArray ja = new JSONArray();
            for (JSONObject bms : objs ) {
                ja.put(bms);
            }
            JSONObject jsonObjects=new JSONObject();
            jsonObjects.put("Offline", ja);
            String encode_bm=jsonObjects.toString();
            // The queue file lives in the app's private directory when external storage is missing
            // or read-only, and in the app's external files directory otherwise. The file name is
            // the same in both places.
            if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                //Code for internal storage
                try {
                    ContextWrapper contextWrapper = new ContextWrapper(ShareApp.this);
                    File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                    File InternalFile = new File(directory, "OfflineData.json");
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();

                } catch (Exception e) {
                    Log.e("Basketapp", "ShareApp Erorr in 189 : "+e.getMessage());
                }
            } else {
                try {
                    File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(encode_bm.getBytes());
                    fos.close();
                } catch (Exception e) {
                    Log.e("Reconstruct_BM", "Error In 200 : " + e.getMessage());
                }
            }

        }catch (Exception e){
            Log.e("Basketapp","ShareApp Error in 790 : "+e.toString());
        }
        return isSuccess;
    }
    /**
     * Puts an "addCategory" entry at the front of the offline queue so the category is processed
     * before the bookmarks queued earlier. If the queue file does not exist yet, nothing is
     * written.
     */
    private boolean OfflineCategoryAdd(String categoryName){
        try{
            if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {
                //Code for internal storage
                ContextWrapper contextWrapper = new ContextWrapper(ShareApp.this);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "OfflineData.json");
                if(InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    // Reads the whole file into a buffer sized from its length and decodes it as
                    // UTF-8 before parsing the "Offline" array.
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");

                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    List<JSONObject> objs=cf.asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("catname", categoryName);
                    AddedjsonObject.put("purpose", "addCategory");
                    objs.add(0,AddedjsonObject);

                    JSONArray ja = new JSONArray();
                    for (JSONObject bms : objs ) {
                        ja.put(bms);
                    }
                    JSONObject jsonObjects=new JSONObject();
                    jsonObjects.put("Offline",ja);
                    FileOutputStream fos = new FileOutputStream(InternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }else{
                //Code for External Storage
                File ExternalFile = new File(getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                // This is the same prepend-and-rewrite as the internal-storage branch, but for the
                // file in the external files directory. Its content is also logged before parsing.
                if(ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    Log.v("Basketapp","Offline Content : "+Exitscontent);
                    JSONObject ExitsJsonobj = new JSONObject(Exitscontent);
                    JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
                    List<JSONObject> objs=cf.asList(temp);
                    JSONObject AddedjsonObject = new JSONObject();
                    AddedjsonObject.put("catname", categoryName);
                    AddedjsonObject.put("purpose", "addCategory");
                    objs.add(0,AddedjsonObject);

                    JSONArray ja = new JSONArray();
                    for (JSONObject bms : objs ) {
                        ja.put(bms);
                    }
                    JSONObject jsonObjects=new JSONObject();
                    jsonObjects.put("Offline",ja);
                    FileOutputStream fos = new FileOutputStream(ExternalFile);
                    fos.write(jsonObjects.toString().getBytes());
                    fos.close();
                }
            }
        }catch (Exception e){
            Log.e("Basketapp","ShareApp Error in 839 : "+e.toString());
        }
        return true;
    }
}
