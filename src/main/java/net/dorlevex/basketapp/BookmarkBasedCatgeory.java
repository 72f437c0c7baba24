/*
 * Shows the bookmarks of one category, with a sliding side menu that lists every category.
 * onCreate reads the category id, the category name and an optional url from the intent extras. It
 * then builds the side menu, the views and a custom action bar, and loads Bookmarks.json and
 * CategoryList.json on background AsyncTasks. Those files come from the external files directory
 * when it is writable, otherwise from an app-private directory. Renaming, adding and deleting
 * categories go through OfflineSave, CommonFunction or POST requests sent by HttpManager. Bookmark
 * multi-select can delete, reassign or download articles, and the "BookmarkRefresh" and
 * "CategoryRefresh" broadcasts rerun the loads.
 */
package net.dorlevex.basketapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.dorlevex.basketapp.adapter.BookmarkBasedCatAdapter;
import net.dorlevex.basketapp.adapter.CategoryAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.listview.BasketListview;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.parser.ArticleParser;
import net.dorlevex.basketapp.parser.BookmarkBasedCatParser;
import net.dorlevex.basketapp.parser.CategoryPerser;
import net.dorlevex.basketapp.service.DownloadService;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity also implements the sliding menu's open and close callbacks, which do nothing, and
 * is the click listener for the add-category floating button.
 */
public class BookmarkBasedCatgeory extends AppCompatActivity implements SlidingMenu.OnOpenListener,SlidingMenu.OnCloseListener,OnClickListener
{
	/**
	 * Log tag used by the delete, download and JSON-rewrite tasks.
	 */
	final String ErrorTags = "BookmarkBasedCatgeory";
	ListView category_listview;
//	Context
	final Context context =this;
	/**
	 * Reassigned inside each listener of the add-category dialog before the keyboard is shown or
	 * hidden.
	 */
	InputMethodManager imm;

	/**
	 * Reloads both the bookmark list and the side-menu category list, running the two tasks in
	 * parallel on the thread pool rather than one after the other.
	 */
	private BroadcastReceiver BookmarkRefresh = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			new showBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	/**
	 * Reloads only the side-menu categories. RequestUpdateCategory sends this broadcast after a
	 * rename so the list picks up the new name.
	 */
	private BroadcastReceiver CategoryRefresh = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	SlidingMenu Category_menu;
	TextView noitemheader,headerTitle,txt2;
	public String UserId;
	/**
	 * Id and name of the category on screen. They are seeded from the intent extras and replaced
	 * when a side-menu entry is tapped, so every later load, rename and delete request uses the
	 * current pair.
	 */
	String CatgeoryID,categoryname;
	String url;
    SmoothProgressBar mbasketProgress;
    /**
     * Shows and hides mbasketProgress. It is created in InitActionBar, so no task that calls
     * onStart or onStop may run before that method.
     */
    ProgressBarListener pb;
	/**
	 * Shared by DeleteCategory and DeleteAll. Each task replaces it in onPreExecute, so it always
	 * refers to the dialog of the most recently started one.
	 */
	ProgressDialog progressdialog;
	RelativeLayout categorylst,bookmarkDetail;

    /**
     * Adapter positions of the bookmarks picked for deletion. The delete action fills it,
     * DeleteLocalBookmarkJson uses and empties it, and BookmarkDelete empties it when a request
     * fails.
     */
    ArrayList<Integer> bmpositionlist = new ArrayList<>();;
	LinearLayout noCategory;
	CommonFunction cf;
	BasketListview bookmark_listview;
	List<BookmarkModel> bookmark_model;
	List<CategoryModel> category_model ;

	BookmarkBasedCatAdapter bookmark_based_cat_adapter;
	/**
	 * Bookkeeping lists for the running tasks: each task adds itself in onPreExecute and removes
	 * itself in onPostExecute.
	 */
	List<CategoryDownload> categorydownload;
	List<BookmarkDelete> bookmark_delete;
	List<DeleteAll> deleteall;
	List<DeleteCategory> deleteCategories;

	EditText srch,etupdatecategory;
	/**
	 * Compared with the adapter's item count in the scroll listener. More items are loaded only
	 * while this total is larger than that count.
	 */
	public static int Total_bookmarks;
	/**
	 * Paging window. Each LoadMore moves start to the old limit and raises limit by 50, for
	 * example 0/100 to 100/150 to 150/200. Both are reset to 0/100 once every bookmark is listed.
	 */
	private int start = 0;
	private int limit = 100;
	/**
	 * Reset to 0 by showBookmark before each full load and passed to BookmarkBasedCatParser by
	 * both showBookmark and LoadMore.
	 */
	public static int startLoop = 0;
    LinearLayout txt1;
    ImageButton settings;
	private Toolbar toolbar;

    CategoryAdapter category_adapter;
	FloatingActionButton addcategory;
	CoordinatorLayout coordinatorLayout;
	EditText etaddnewcategory;
	/**
	 * Reassigned by CheckBookmark, CategoryFileChk and LoadMore to whichever JSON file each is
	 * about to read.
	 */
	File ExternalFile,InternalFile;
	public static String ImageLocation,ArticleLocation;
	/**
	 * Decoded article-list JSON filled by ReadArticleJson. RequestArticleOfflineDownload looks up
	 * article names in it.
	 */
	String GetArticleContent;
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_basedon_category);
        // getExtras() must return a bundle, because this line dereferences it with no null check.
        CatgeoryID =  getIntent().getExtras().getString("CategoryId");
		categoryname =  getIntent().getExtras().getString("CategoryName");
		url = getIntent().getExtras().getString("url");
		// The url is opened in an external viewer only on first creation. A re-creation after a
		// configuration change passes a saved bundle and skips it, so the page does not open
		// twice.
		if(url!=null && savedInstanceState==null){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
		}
		// The order matters. InitLoad creates cf and the list views, and InitActionBar creates pb.
		// CheckBookmark and CategoryFileChk may start tasks whose onPreExecute and onPostExecute
		// use all of these.
		slidingMenu();
		InitLoad();
		InitActionBar();	
		CheckBookmark();
		CategoryFileChk();
		// Status bar colouring exists only from Lollipop on, so older devices keep the theme's
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbar_basket_col));
		}
		// Registered once, so they also hear broadcasts sent while another screen is on top.
		registerReceiver(BookmarkRefresh, new IntentFilter("BookmarkRefresh"));
		registerReceiver(CategoryRefresh, new IntentFilter("CategoryRefresh"));
    }
	@Override    
	protected void onDestroy() 
	{
		// Unregisters the two receivers registered in onCreate and clears the shared BitmapManager
		// cache held by its INSTANCE singleton.
		super.onDestroy();

			unregisterReceiver(BookmarkRefresh);
			unregisterReceiver(CategoryRefresh);
			  BitmapManager.INSTANCE.clear();
	}
    public void InitLoad() 
	{
		// cf is created first because the later steps, the tasks and the dialogs all go through
		// this one CommonFunction instance.
		cf = new CommonFunction(context);
		bookmark_listview = (BasketListview)findViewById(R.id.bmListBasedOnCat);
		txt1 = (LinearLayout)findViewById(R.id.nobm);
		txt1.setVisibility(View.GONE);
		Log.i(getClass().getCanonicalName(), "Catgeory Id: "+CatgeoryID);
		Log.i(getClass().getCanonicalName(), "Catgeory name: "+categoryname);
		category_listview = (ListView)findViewById(R.id.catlst);
		noCategory = (LinearLayout)findViewById(R.id.noCategory);
		coordinatorLayout = (CoordinatorLayout)findViewById(R.id.mcordinateLayout);
		addcategory = (FloatingActionButton)findViewById(R.id.add_category);
		categorylst = (RelativeLayout)findViewById(R.id.categorylst);
		bookmarkDetail = (RelativeLayout)findViewById(R.id.bookmarkDetail);
		noitemheader = (TextView)findViewById(R.id.noitemheader);
		// Reads the int "darktheme" from the "darkthemekey" preferences. A value of 1 applies the
		// dark colours and 0 the light ones; any other value leaves the layout's own colours.
		SharedPreferences getdarktheme=getSharedPreferences("darkthemekey", 0);
		int getdarkthemeconfig=getdarktheme.getInt("darktheme", 0);
		if(getdarkthemeconfig==1){
			categorylst.setBackgroundColor(getResources().getColor(R.color.dark_background));
			bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightdark));
			noitemheader.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else if(getdarkthemeconfig==0){
			categorylst.setBackgroundColor(getResources().getColor(R.color.white));
			bookmarkDetail.setBackgroundColor(getResources().getColor(R.color.brightgray));
			noitemheader.setTextColor(Color.parseColor("#000000"));
		}
		addcategory.setOnClickListener(this);
        noCategory.setVisibility(View.GONE);
        // The four task bookkeeping lists must exist before any task starts, because each task
        // touches its list in onPreExecute.
        categorydownload = new ArrayList<CategoryDownload>();
		bookmark_delete = new ArrayList<BookmarkDelete>();
		deleteCategories = new ArrayList<DeleteCategory>();
			deleteall = new ArrayList<DeleteAll>();
        srch=(EditText)findViewById(R.id.srch);
        CategoryFilter();
    }
	public void CategoryFilter()
	{
		// On every change the query is lower-cased with the default locale. A non-empty query is
		// passed to the category adapter's filter, and an empty one rebuilds the adapter from
		// category_model so the full list returns. If text is typed before LocalLoadCategory
		// finishes, category_adapter is still null and the exception is only logged.
		srch.addTextChangedListener(new TextWatcher()
	    {
	        @Override
	        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
	        {	
				String srchtext=srch.getText().toString().toLowerCase(Locale.getDefault());
	            if(srchtext != null && !srchtext.isEmpty())
	            {
	            	try 
					{
						category_adapter.getFilter().filter(srchtext);
					} 
					catch (Exception e) 
					{
						Log.e(getClass().getCanonicalName(), "Error in 198 : "+e.getMessage());
					}
	            }
	            else 
	            {
	            	try 
					{ 	
						category_adapter = new CategoryAdapter(BookmarkBasedCatgeory.this, category_model);
						DisplayCategory(category_adapter);	

					} 
					catch (Exception e) 
					{
						Log.e(getClass().getCanonicalName(), "Error in 204 : "+e.getMessage());
					}      
	            }   		            
	        }
			@Override
	        public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) 
	        {
	        }
			@Override
	        public void afterTextChanged(Editable arg0) 
	        {
	        }
	    });
	}
    @SuppressWarnings("deprecation")
	private void InitActionBar()
	{
		// A null toolbar is not fatal here, but getSupportActionBar() is dereferenced below, so
		// the layout must provide the toolbar.
		toolbar = (Toolbar) findViewById(R.id.bookmark_based_category_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
		
		/*
		 * Action Bar
		 */
		LayoutInflater inflater = (LayoutInflater)getSupportActionBar().getThemedContext().
				getSystemService(BookmarkBasedCatgeory.LAYOUT_INFLATER_SERVICE);
		View ActionbarView = inflater.inflate(R.layout.bookmark_header, null);
		 ActionBar actionBar = getSupportActionBar();
		 actionBar.setDisplayHomeAsUpEnabled(false);
		 actionBar.setDisplayShowHomeEnabled(false);
		 actionBar.setDisplayShowCustomEnabled(true);
		 actionBar.setDisplayShowTitleEnabled(false);
		 actionBar.setCustomView(ActionbarView);
		 Toolbar parent=(Toolbar)ActionbarView.getParent();//first get parent toolbar of current action bar
	      parent.setContentInsetsAbsolute(0,0);// set padding programmatically to 0dp
		 ImageView back = (ImageView)ActionbarView.findViewById(R.id.back);
		 headerTitle = (TextView)ActionbarView.findViewById(R.id.menuTitle);
		 settings = (ImageButton)ActionbarView.findViewById(R.id.category_settings);
		 mbasketProgress = (SmoothProgressBar)ActionbarView.findViewById(R.id.basket_progress);
		 // The progress bar is hidden right away, so it appears only while a task has called
		 // onStart.
		 pb = new ProgressBarListener();
		 pb.onStop();
		 headerTitle.setText(categoryname);
		 // Compared ignoring case, so "uncategorized" also hides the settings button, which
		 // removes rename and delete for that category.
		 if(categoryname.equalsIgnoreCase("Uncategorized"))
		 {
			 settings.setVisibility(View.GONE);
		 }
		 
		 back.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
                // Clears the saved list position so the next visit to this screen starts at the
                // top. The button then goes to DashBoard and finishes, as onBackPressed does.
                SharedPreferences preferences = context.getSharedPreferences("BOOKMARK_BASED_SCROLL", 0);
				boolean exits = preferences.getBoolean("exits_scroll", false);
				if (exits) {
					Editor edit = preferences.edit();
					edit.remove("exits_scroll");
					edit.remove("top");
					edit.remove("index");
					edit.commit();
				}
				Intent intent = new Intent(context, DashBoard.class);
				startActivity(intent);
				finish();
			}
		});
		 settings.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
				// The popup offers rename (item_edit) and delete (item_delete). Other menu ids
				// fall through and close the popup.
				PopupMenu popupsettings= new PopupMenu(BookmarkBasedCatgeory.this,settings);
				popupsettings.getMenuInflater().inflate(R.menu.categroy_action_menu, popupsettings.getMenu());
				popupsettings.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
				{
                 @Override
                  public boolean onMenuItemClick(MenuItem item) 
					{
	      		         switch(item.getItemId())
	      		         {
	      		         	case R.id.item_edit:
				         			final  Dialog dialog = new Dialog(context);
				    				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    				dialog.setContentView(R.layout.categoryupdate);
				    				dialog.setCanceledOnTouchOutside(true);
				    				etupdatecategory = (EditText)dialog.findViewById(R.id.updatecategory);
				    				Button update = (Button)dialog.findViewById(R.id.update);
				    				Button cancel = (Button)dialog.findViewById(R.id.cancel);
				    				dialog.setOnShowListener(new DialogInterface.OnShowListener() 
				    				{
				    					@Override
				    					public void onShow(DialogInterface dialog)
				    					{
				    						// The field is filled with the current name and the
				    						// cursor is placed at its end. The colour is forced to
				    						// black because the theme could otherwise give light
				    						// text.
				    						etupdatecategory.requestFocus();
				    						etupdatecategory.setText(categoryname);
				    						etupdatecategory.setSelection(categoryname.length());
				    						etupdatecategory.setTextColor(Color.parseColor("#000000"));
				    						showSoftKeyboard(etupdatecategory);
				    					}
				    				});
				    				dialog.setOnCancelListener(new OnCancelListener() 
				    				{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											hideSoftKeyboard(etupdatecategory);
											etupdatecategory.clearFocus();
											etupdatecategory.setText("");
											dialog.dismiss();	
										}
									});
				    			update.setOnClickListener(new OnClickListener() 
				    			{
				    					@Override
				    					public void onClick(View v) 
				    					{
				    						// The name is trimmed, so "  Work " is saved as
				    						// "Work". Blank input, or input equal to the current
				    						// name ignoring case ("work" for "Work"), shows an
				    						// error and keeps the dialog open.
				    						String cat_name = etupdatecategory.getText().toString().trim();
				    						if(cat_name.isEmpty())
				    						{
				    							etupdatecategory.setError(getString(R.string.category_blank));
				    						}
				    						else if(cat_name.equalsIgnoreCase(categoryname))
				    						{
				    							etupdatecategory.setError("No change has been made");
				    						}
				    						else
				    						{
				    							// The keyboard is hidden and the field cleared
				    							// before dismissing, because RequestUpdateCategory
				    							// may show a toast over this screen.
				    							hideSoftKeyboard(etupdatecategory);
                                                etupdatecategory.clearFocus();
                                                etupdatecategory.setText("");
                                                dialog.dismiss();
				    							RequestUpdateCategory(cat_name);
				    						}
				    					}
				    				});
				    			cancel.setOnClickListener(new OnClickListener() 
				    			{
				    					@Override
				    					public void onClick(View v) 
				    					{
												hideSoftKeyboard(etupdatecategory);
												etupdatecategory.clearFocus();
												etupdatecategory.setText("");
												dialog.dismiss();
				    					}
				    				});
				    				dialog.show();
	      		         		
	      		         	break;
	      		         	case R.id.item_delete:
	      		         		final Dialog delete_dialog = new Dialog(context);
	      		         		delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      		         		delete_dialog.setContentView(R.layout.categorydelete);
	      		         		delete_dialog.setCanceledOnTouchOutside(true);
	      		         		final CheckBox checked = (CheckBox)delete_dialog.findViewById(R.id.chk_del);
	      		         		Button dialog_delete = (Button)delete_dialog.findViewById(R.id.catdelete);
	      		         		Button dialog_cancel = (Button)delete_dialog.findViewById(R.id.cancel);
								delete_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
									@Override
									public void onShow(DialogInterface dialog) {
										// The checkbox is cleared every time the dialog shows, so
										// an earlier choice never carries over.
										checked.setChecked(false);
									}
								});
								delete_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										delete_dialog.dismiss();
									}
								});
	      		         		dialog_delete.setOnClickListener(new OnClickListener() 
	      		         		{
	      		         			@Override
	        						public void onClick(View v) 
	        						{
		 	 									// A ticked box sends the "Del All" request, which
		 	 									// DeleteAll handles with flag 1. An unticked box
		 	 									// sends "Del Category", which DeleteCategory handles
		 	 									// with flag 0.
		 	 									if(checked.isChecked()){
													delete_dialog.dismiss();
													RequestDeleteAll();

												}
												else{
													Log.i(ErrorTags,"Not Checked");
													delete_dialog.dismiss();
													RequestDeleteCategory();}
	        								}
	      		         		});
	      		         		dialog_cancel.setOnClickListener(new OnClickListener() 
     		         				{
     		         					@Override
     		         					public void onClick(View v) 
     		         					{
     		         						delete_dialog.dismiss();
     		         					}
     		         				});
	      		         		delete_dialog.show();	  
	      		         		break;
	      		         	default: 
	      		         		break;
	      		         }
	                  return true;
                  }
				});
                popupsettings.show();
			}
		 });
	}
	public void slidingMenu()
	{
		// The menu slides in from the left over the content and can be dragged open from anywhere
		// on the screen. Its layout, R.layout.category, holds the category list that InitLoad
		// binds as catlst.
		Category_menu = new SlidingMenu(this, SlidingMenu.SLIDING_CONTENT);
		Category_menu.setMode(SlidingMenu.LEFT);
		Category_menu.setMenu(R.layout.category);/** sets the Menu view shown when user slides the menu **/
		Category_menu.setBehindWidth(200);
		Category_menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);/** SlidingMenu.TOUCHMODE_FULLSCREEN :- slide the menu view when the touch happens anywhere on the screen **/	
		Category_menu.setBehindScrollScale(1.0f);
		Category_menu.setShadowWidthRes(R.dimen.shadow_width);
		Category_menu.setShadowDrawable(R.drawable.shadow);
		Category_menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		Category_menu.setBehindOffset(100);
		Category_menu.setOnOpenListener(this);
        Category_menu.setOnCloseListener(this);
	}
	
	/**
	 * Required by SlidingMenu.OnCloseListener. Reloading after a pick is done by the
	 * OnClosedListener set in DisplayCategory.
	 */
	@Override
	public void onClose() 
	{
	}
	/**
	 * Required by SlidingMenu.OnOpenListener; opening needs no work here.
	 */
	@Override
	public void onOpen() 
	{
	}

		/*
		 * Update Category
		 */

	public  void RequestUpdateCategory(String cat_name ){
	// An empty result from ReturnCatInfo means no category already has this name, so the rename
	// can go ahead; otherwise a toast says the name exists. If OfflineSave reports failure,
	// nothing else happens and no message is shown.
	ArrayList<String> lst = cf.ReturnCatInfo(cat_name);
		if(lst.size() == 0){
			boolean isCompleted = OfflineSave.CategoryUpdateName(cat_name,CatgeoryID,BookmarkBasedCatgeory.this);
			if(isCompleted){

				// After the offline record succeeds, the local category, the field and the header
				// all take the new name. The broadcast makes the side list reload, and OfflineSync
				// is started only when a connection exists.
				cf.update_catgeory(cat_name,CatgeoryID);
				categoryname = cat_name;
				headerTitle.setText(cat_name);
				Intent catUpdate = new Intent("CategoryRefresh");
				sendBroadcast(catUpdate);
					Toast.makeText(context,getString(R.string.cat_update_success),Toast.LENGTH_LONG).show();
				if(cf.isOnline()){
					Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
					startService(request_offline);
				}

			}
		}
		else{
				Toast.makeText(BookmarkBasedCatgeory.this,getString(R.string.cat_name_exits),Toast.LENGTH_LONG).show();
		}

	}
		/*
		 * Delete Category
		 */
		public void RequestDeleteAll()
		{
			// The request is posted only when online; offline, just a toast appears. The server
			// call uses purpose "Del All" with the user id, access key and the current CatgeoryID.
			if(cf.isOnline())
			{
				RequestPackage p = new RequestPackage();
				p.setMethod("POST");
				p.setUri(defineList.category_action);
				p.setParam("id", String.valueOf(defineList.UserId));
				p.setParam("access_key", String.valueOf(defineList.APIKEY));
				p.setParam("purpose", "Del All");
				p.setParam("cid", String.valueOf(CatgeoryID));
				DeleteAll da = new DeleteAll();
				da.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
			}
			else
			{
				Toast.makeText(context,R.string.noconnnection, Toast.LENGTH_LONG).show();
			}
		}
	public void deletebm(ArrayList<String> lst){
		// The deletion is recorded through OfflineSave before the local list and JSON are touched.
		// bmpositionlist must already hold the chosen positions, because DeleteLocalBookmarkJson
		// reads them. On failure nothing else runs.
		boolean success = OfflineSave.BookmarkDeleteAddOffline(lst,this);
		if(success){

			Toast.makeText(context,getString(R.string.item_del_succ),Toast.LENGTH_LONG).show();
			 new DeleteLocalBookmarkJson().execute();
			if(cf.isOnline()){
				Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
				startService(request_offline);
			}
		}
	}
		/* Delete Category Data from Server */
		public void RequestDeleteCategory()
		{
			// Same request as RequestDeleteAll except the purpose is "Del Category", and
			// DeleteCategory handles the reply.
			if(cf.isOnline())
			{
				RequestPackage p = new RequestPackage();
				p.setMethod("POST");
				p.setUri(defineList.category_action);
				p.setParam("id", String.valueOf(defineList.UserId));
				p.setParam("access_key", String.valueOf(defineList.APIKEY));
				p.setParam("purpose", "Del Category");
				p.setParam("cid", String.valueOf(CatgeoryID));
				DeleteCategory dc = new DeleteCategory();
				dc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
			}
			else
			{
				Toast.makeText(context,R.string.noconnnection, Toast.LENGTH_LONG).show();
			}
		}
		/*Delete  Category */
		public class DeleteCategory extends AsyncTask<RequestPackage, Void, String>
		{
			@Override
			protected void onPreExecute() 
			{
				// The task adds itself only when the list is empty, and it always removes itself
				// in onPostExecute.
				if(deleteCategories.size()==0){
					deleteCategories.add(this);
				}
				// A fresh non-dimming, centred progress dialog is shown for each request and
				// stored in the shared progressdialog field.
				progressdialog = new ProgressDialog(context);
				progressdialog.setIndeterminate(true);
				progressdialog.setMessage("Please wait...");
				progressdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				progressdialog.getWindow().setGravity(Gravity.CENTER);
				progressdialog.getWindow().getAttributes().verticalMargin = 0F;
				progressdialog.show();
			}
			@Override
			protected String doInBackground(RequestPackage... params) 
			{
				String content = HttpManager.Connection(params[0]);
				return content;
			}
			@Override
			protected void onPostExecute(String s)
			{
				deleteCategories.remove(this);
				Log.v(ErrorTags, "Conntent : " +s);
					if(s == null)
				{
					progressdialog.dismiss();
				}
				else
				{
					// Here a result_checking value of 2 means success, while 1 and 3 only close
					// the dialog. Category[0] supplies the name, the id and the deleted id for
					// bookmark_category_update.
					int value = cf.result_checking(s);
					if(value == 1)
					{
						progressdialog.dismiss();
					}
					else if(value == 2)
					{
						//success
						try 
		            	{
		            		JSONObject cms = new JSONObject(s).getJSONArray("Category").getJSONObject(0);
		            		String CategoryName  = cms.getString("category_name");
							String  CategoryId = cms.getString("category_id");
							String delete_catId = cms.getString("del_catId");
							// Flag 0 marks a single-category delete; DeleteAll passes 1. When the
							// local update reports done, onBackPressed leaves for DashBoard.
							boolean done = cf.bookmark_category_update(CategoryName, CategoryId, delete_catId,0,s);
							if(done)
							{
								progressdialog.dismiss();
								onBackPressed();
							}
		            	}
		            	catch (Exception e) 
		            	{
		            		Log.e(ErrorTags, "Error in 1111 : "+e.getLocalizedMessage());
		            	}
					}
					else if(value ==3)
					{
						progressdialog.dismiss();
					}
				}
				// This final dismiss runs on every path, including a JSON parse failure, so the
				// dialog never stays on screen.
				progressdialog.dismiss();
			}
		}
		public  class DeleteAll extends AsyncTask<RequestPackage, Void, String>
		{
			@Override
			protected void onPreExecute() 
			{
				if(deleteall.size()==0){
					deleteall.add(this);
				}
				progressdialog = new ProgressDialog(context);
				progressdialog.setIndeterminate(true);
				progressdialog.setMessage("Please wait...");
				progressdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				progressdialog.getWindow().setGravity(Gravity.CENTER);
				progressdialog.getWindow().getAttributes().verticalMargin = 0F;
				progressdialog.show();
			}
			@Override
			protected String doInBackground(RequestPackage... params) 
			{
				String content = HttpManager.Connection(params[0]);
				return content;
			}

				@Override
				protected void onPostExecute(String s)
			{
				// The dialog is closed before the reply is examined. A null reply, meaning no
				// response, shows the no-connection toast.
				deleteall.remove(this);
				progressdialog.dismiss();
					if(s == null)
				{
					Toast.makeText(context,R.string.noconnnection, Toast.LENGTH_LONG).show();
				}
				else
				{
					int value = cf.result_checking(s);
					if(value == 1)
					{
						progressdialog.dismiss();
					}
					else if(value == 2)
					{
						//success
						try 
		            	{
		            		JSONObject cms = new JSONObject(s).getJSONArray("Category").getJSONObject(0);
		            		String CategoryName  = cms.getString("category_name");
							String  CategoryId = cms.getString("category_id");
							String delete_catId = cms.getString("del_catId");
							// Same parsing as DeleteCategory but with flag 1. Success leaves
							// through onBackPressed.
							boolean done = cf.bookmark_category_update(CategoryName, CategoryId, delete_catId,1,s);
							if(done)
							{
								onBackPressed();
							}
		            	}
		            	catch (Exception e) 
		            	{
		            		Log.e(ErrorTags, "Error in 1111 : "+e.getLocalizedMessage());
		            	}
					}
					else if(value ==3)
					{
						progressdialog.dismiss();
					}
				}
			}
		}

	
	@Override
	public void onBackPressed()
	{
		// Clears the saved scroll keys, so returning later starts at the top.
		SharedPreferences preferences = context.getSharedPreferences("BOOKMARK_BASED_SCROLL", 0);
		boolean exits = preferences.getBoolean("exits_scroll", false);
		if(exits)
		{
			Editor edit = preferences.edit();
			edit.remove("exits_scroll");
			edit.remove("top");
			edit.remove("index");
			edit.commit();
		}
			// super.onBackPressed() finishes this activity, and DashBoard is then started
			// explicitly, so back always lands on the dashboard. The delete tasks rely on this to
			// leave after success.
			super.onBackPressed();
			Intent intent = new Intent(context,DashBoard.class);
			startActivity(intent);
			finish();
		
	}
	public void DisplayCategory(CategoryAdapter ca)
	{
		// A null adapter, for example when no category file exists, leaves the side list empty.
		category_listview.setAdapter(ca);
        category_listview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The row's catid and catname TextViews supply the new category. Both are trimmed
				// before being stored in the shared fields.
				TextView catID = (TextView)view.findViewById(R.id.catid);
				TextView catename = (TextView)view.findViewById(R.id.catname); 
                CatgeoryID = catID.getText().toString().trim();
                categoryname = catename.getText().toString().trim();	
                headerTitle.setText(categoryname);
                if(categoryname.equalsIgnoreCase("Uncategorized"))
                {
                	settings.setVisibility(View.GONE);
                }
                else
                {
                	settings.setVisibility(View.VISIBLE);
                }
                // The menu is closed first. The bookmarks reload in onClosed, after the slide
                // animation ends.
                Category_menu.toggle();
				
				// Each tap replaces the closed listener, and it stays set, so any later closing of
				// the menu also clears the saved scroll position and calls CheckBookmark again.
				Category_menu.setOnClosedListener(new OnClosedListener()
                {
					@Override
					public void onClosed()
					{
                        SharedPreferences preferences = context.getSharedPreferences("BOOKMARK_BASED_SCROLL", 0);
						boolean exits = preferences.getBoolean("exits_scroll", false);
						if(exits)
						{
							Editor edit = preferences.edit();
							edit.remove("exits_scroll");
							edit.remove("top");
							edit.remove("index");
							edit.commit();
						}
						CheckBookmark();
					}
                });
            }
        });
	}

public void showSoftKeyboard(View view) 
{
    // The keyboard is requested only when the view actually takes focus; otherwise the call does
    // nothing.
    if (view.requestFocus()) 
    {
        InputMethodManager imm = 
        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}

public void hideSoftKeyboard(View view)
{
    InputMethodManager imm =
    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the view's window token, so the view must still be attached for the keyboard to close.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Opens the add-category dialog. The keyboard is hidden on save, cancel, back-cancel and
		// dismiss, so it never stays open after the dialog.
		case R.id.add_category:
			final  Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.addnewcategory);
			dialog.setCanceledOnTouchOutside(true);
			etaddnewcategory = (EditText)dialog.findViewById(R.id.addnewcategory);
			Button save = (Button)dialog.findViewById(R.id.save);
			Button cancel = (Button)dialog.findViewById(R.id.cancel);
			save.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
					// This local variable shadows the categoryname field, so adding a category
					// leaves the displayed category untouched. The text is not trimmed, so a name
					// of only spaces passes the length check.
					String categoryname = etaddnewcategory.getText().toString();
					if((categoryname.length() > 0) && !categoryname.isEmpty())
					{
						basketga.getInstance().trackEvent("AddNewCategory", "Category Add","Category Added from Bookmark Based Category");
						// A new random 8-character alphanumeric id is made locally, so the
						// category can be saved offline before the server knows it.
						String cId = CommonFunction.randomAlphaNumeric(8);
						boolean isComplete = OfflineSave.CategorySave(categoryname,cId,BookmarkBasedCatgeory.this);
						dialog.dismiss();
						etaddnewcategory.setText("");
						// OfflineSync starts only when the offline save succeeded and a connection
						// exists. An empty name leaves the dialog open with no message.
						if(isComplete && cf.isOnline()){
							Intent request_offline = new Intent(getApplicationContext(), OfflineSync.class);
							startService(request_offline);
						}

					}
				}	
			});
			cancel.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
					dialog.dismiss();
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() 
			{
				@Override
				public void onShow(DialogInterface dialog)
				{
					imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etaddnewcategory, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etaddnewcategory.getWindowToken(), 0);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
	

	private void CheckBookmark()
	{
		// External storage is used only when it is available and writable; otherwise the
		// app-private directory from getDir is used. CategoryFileChk, LocalLoadCategory,
		// ReadArticleJson and LoadMore make the same choice.
		if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
		{
			try 
			{
				ExternalFile = new File(context.getExternalFilesDir(defineList.alldata+"/"), "Bookmarks.json");
					if (ExternalFile.exists())
					{
						Log.v("BookmarkBasedCatgeory","File :" +ExternalFile.exists());
						// The existence check only chooses between loading and the empty state.
						// showBookmark reads the content through cf.ExtractBookmarkJson itself.
						new showBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
					{
						Log.v("BookmarkBasedCatgeory","File :" +ExternalFile.exists());
						
						// With no bookmark file, the "no bookmarks" view is shown and the list
						// adapter is dropped so no stale rows remain.
						txt1.setVisibility(View.VISIBLE);
						bookmark_listview.setAdapter(null);
					}
			} 
			catch (Exception e) 
			{
				Log.e("BookmarkBasedCatgeory", "Error in 331 : "+e.getMessage());
			}
		}
		else
		{
			try 
			{
				ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
					File directory = contextWrapper.getDir(defineList.alldata + "/",
				 	Context.MODE_PRIVATE);
				InternalFile = new File(directory, "Bookmarks.json");
				if (InternalFile.exists()) 
				{
					new showBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} 
				else 
				{
					txt1.setVisibility(View.VISIBLE);
					bookmark_listview.setAdapter(null);
				}
			}
			catch (Exception e)
			{
				Log.e("BookmarkBasedCatgeory", "Error in 310 :"+e.getMessage());
			}
		}
	}
	private void CategoryFileChk()
	{
		if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
		{
			try 
			{
				// The file reference is only stored. LocalLoadCategory starts whether or not the
				// file exists and makes its own existence check.
				ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");

					// Before Honeycomb, execute() is used instead of the thread-pool executor.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					{
						new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} 
					else
					{
						new LocalLoadCategory().execute();
					}
			}
			catch (Exception e)
			{
				Log.e("BookmarkBasedCatgeory", "Error in 411 : "+e.getMessage());
			}
		}
		else
		{
			try 
			{
				ContextWrapper contextWrapper = new ContextWrapper(context);
				File directory = contextWrapper.getDir(defineList.alldata + "/",
						Context.MODE_PRIVATE);
				InternalFile = new File(directory, "CategoryList.json");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					new LocalLoadCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} 
				else
				{
					new LocalLoadCategory().execute();
				}
				
			} 
			catch (Exception e) 
			{
				Log.e("BookmarkBasedCatgeory", "Error in 391 :"+e.getMessage());
			}
		}
	}
	/**
	* Category Display  */
	
	private class LocalLoadCategory extends AsyncTask<Void,Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		/**
		 * Reads the whole category file, decodes it from UTF-8 and then Base64 through cf, and
		 * parses it into models and a new adapter. If the file is missing or any step throws,
		 * category_adapter keeps its previous value, which may be null.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{				
				if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
				{
					try 
					{
						File ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
							if (ExternalFile.exists())
							{
							     FileInputStream fis = new FileInputStream(ExternalFile);    
							     // The buffer is sized to the file length, cast to int, so the
							     // whole file is read in one call.
							     byte[] data = new byte[(int) ExternalFile.length()];
						    	 fis.read(data);
						    	 fis.close();    	 
						    	 String str = new String(data, "UTF-8");
						    	 if (str.toString() != null)
						    	 {	 
						    		 String category_c = cf.base64decode(str);
						    		 category_model = CategoryPerser.ct_perser(category_c);
						    		 category_adapter = new CategoryAdapter(context, category_model);
									 // Sorting ignores case, so "apple", "Banana", "cherry" stay
									 // in that order rather than putting "Banana" first.
									 category_adapter.sort(new Comparator<CategoryModel>() {
										 @Override
										 public int compare(CategoryModel lhs, CategoryModel rhs) {
											 return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
										 }
									 });
						    	 }	
							}
					}
					catch (Exception e) 
					{
						Log.e(getClass().getSimpleName(),"Error in 265 : "+e.getMessage());
					}
				}
				else
				{
					try 
					{
						ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
						File directory = contextWrapper.getDir(defineList.alldata+"/",Context.MODE_PRIVATE);
						File InternalFile = new File(directory, "CategoryList.json");
						if (InternalFile.exists())
						{
						     FileInputStream fis = new FileInputStream(InternalFile);    
						     byte[] data = new byte[(int) InternalFile.length()];
					    	 fis.read(data);
					    	 fis.close();    	 
					    	 String str = new String(data, "UTF-8");
					    	 if (str.toString() != null)
					    	 {
					    		 String category_c = cf.base64decode(str);
					    		 category_model = CategoryPerser.ct_perser(category_c);
					    		 category_adapter = new CategoryAdapter(context, category_model);
                                category_adapter.sort(new Comparator<CategoryModel>() {
                                    @Override
                                    public int compare(CategoryModel lhs, CategoryModel rhs) {
                                        return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                                    }
                                });

					    	 }
						} 	
					} 
					catch (Exception e)
					{
						Log.e(getClass().getSimpleName(),"Error in 242 : "+e.getMessage());
					}
				}
			}
			catch (Exception e) 
			{
				Log.e("BookmarkBasedCatgeory", "Error in 682 : "+e.getLocalizedMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the main thread, so the adapter is attached to the ListView only here and
			// never from doInBackground.
			DisplayCategory(category_adapter);		
		}
	}


									/*
									 * 0nline Article Download
									 */

	public void RequestArticleOfflineDownload(ArrayList<Integer> Ids )
	{
		// The cached article list is loaded first so that known names skip the network. For
		// example, with Ids [12, 15] and only 12 in the cache, sizes 2 and 1 differ and the server
		// is asked instead. An empty Ids list matches an empty name list, so DownloadService
		// starts with no names.
		ArrayList<String> ArticleName = new ArrayList<>();
		ReadArticleJson();
		try
		{
			for(int k=0;k<Ids.size();k++){
				int id = Ids.get(k);
				String AName = ArticleParser.Article_Parser(GetArticleContent,String.valueOf(id));
				// An article counts as found only when the parser returns a non-empty name for its
				// id.
				if(AName.length()>0 && !AName.isEmpty()) {
					ArticleName.add(AName);
					Log.v("BookmarkBasedCatgeory", "Article Name : " + AName);
				}
			}
			if( Ids.size() == ArticleName.size()) {
				Intent i = new Intent(context, DownloadService.class);
				i.putStringArrayListExtra("ArticleName", ArticleName);
				startService(i);
			}
			else if(cf.isOnline()){
				RequestPackage p = new RequestPackage();
				p.setMethod("POST");
				p.setUri(defineList.ArticleList);
				p.setParam("purp", "ArticleList");
				p.setParam("userID", defineList.UserId);
				p.setParam("access_key", String.valueOf(defineList.APIKEY));
				// String.valueOf on the list sends its bracketed form, for example "[12, 15]".
				p.setParam("bmids", String.valueOf(Ids));
				GetArticleLoad  gal = new GetArticleLoad();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					gal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
				} else {
					gal.execute(p);
				}
			}
			else{
				// Offline with uncached articles, only a snackbar is shown and nothing is
				// downloaded.
				Snackbar snackbar = Snackbar.make(coordinatorLayout,getString(R.string.noconnnection), Snackbar.LENGTH_LONG);
				snackbar.show();
			}
		}
		catch (Exception e) {
			Log.e("BookmarkBasedCatgeory","Error in 1028 : "+e.toString());
		}

	}
	private class GetArticleLoad extends  AsyncTask<RequestPackage,Void,String>
	{
		/**
		 * Names collected from the server reply and handed to DownloadService.
		 */
		ArrayList<String> ArticleName = new ArrayList<>();
		@Override
		protected void onPreExecute() {
			pb.onStart();
		}
		@Override
		protected String doInBackground(RequestPackage... params) {
			return HttpManager.Connection(params[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			Log.v("BookmarkBasedCatgeory","Content : "+s);
			pb.onStop();
			if(s==null){
				Toast.makeText(BookmarkBasedCatgeory.this,R.string.noconnnection,Toast.LENGTH_LONG).show();
			}
			else{
				try{
				// Here a result_checking value of 1 is the only one acted on. The reply is stored
				// through cf.UpdateArticleList, so later downloads can use the cache, and each
				// "article_name" in "Articles" is queued. Other values are ignored without a
				// message.
				int value = cf.result_checking(s);
					if(value ==1){
						cf.UpdateArticleList(s);
						try{
							JSONObject ArticleJsonobj = new JSONObject(s);
							JSONArray Articles = ArticleJsonobj.getJSONArray("Articles");
							for(int i=0; i<Articles.length();i++)
							{
								JSONObject ams = Articles.getJSONObject(i);
								ArticleName.add(ams.getString("article_name"));

							}
							Intent i = new Intent(BookmarkBasedCatgeory.this, DownloadService.class);
							i.putStringArrayListExtra("ArticleName",ArticleName);
							startService(i);
						}catch (Exception e){
							Log.e(ErrorTags,"Error in 982 :"+e.getMessage());
						}
					}
				}catch (Exception e){
					Log.e(getClass().getCanonicalName(),"Error in 1433 : "+e.getMessage());
				}
			}
		}
	}

	public class showBookmark extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute() {
			pb.onStart();
			Log.v("BookmarkBasedCatgeory","onPreExecute");
			// startLoop is reset so the parser starts from the first bookmark rather than from
			// where an earlier load stopped.
			BookmarkBasedCatgeory.startLoop = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.v("BookmarkBasedCatgeory","doInBackground");
			try{
				cf.readUserDetails();
				String fileContent = cf.ExtractBookmarkJson();
				// The whole bookmark JSON is filtered to the current CatgeoryID and categoryname,
				// read at the time the task runs. The adapter is built here with the itemdashboard
				// row layout.
				bookmark_model = BookmarkBasedCatParser.bm_cat_perser(fileContent.toString(),CatgeoryID,BookmarkBasedCatgeory.this.categoryname,BookmarkBasedCatgeory.startLoop);
				bookmark_based_cat_adapter = new BookmarkBasedCatAdapter(BookmarkBasedCatgeory.this, R.layout.itemdashboard, bookmark_model);

			}catch(Exception e){
				Log.e("BookmarkBasedCatgeory","Error in 970 : "+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void fileContent) {
			Log.v("Basketapp","onPostExecute");
			try
			{
				pb.onStop();
				// If doInBackground threw, bookmark_model may be null or stale. pb.onStop() runs
				// first, so the bar still hides before any exception here is logged.
				Log.v("Basketapp", "Bookmark Model Size " +String.valueOf(bookmark_model.size()));
				if(bookmark_model.size()==0)
				{
					txt1.setVisibility(View.VISIBLE);
					bookmark_listview.setAdapter(null);
				}
				else
				{
					if(txt1.getVisibility()==View.VISIBLE)
					{
						txt1.setVisibility(View.GONE);
					}

					DisplayBookmarkBasedOnCat(bookmark_based_cat_adapter);
				}
			}
			catch (Exception e)
			{
				Log.i(getClass().getCanonicalName(), "Error in 185 : "+e.getMessage());
			}
		}
	}
	/**
	 * Fills both the global defineList.AllArticleList and GetArticleContent with the decoded
	 * ArticleList.json. A missing file or any error leaves both unchanged and is silently ignored.
	 */
	public void ReadArticleJson()
	{
		try
		{
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
			{
				File ExternalFile;
						ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"),"ArticleList.json");
						if (ExternalFile.exists())
						{
							FileInputStream fis = new FileInputStream(ExternalFile);
							byte[] data = new byte[(int) ExternalFile.length()];
							fis.read(data);
							fis.close();
							String str = new String(data, "UTF-8");
							if (str.toString() != null)
							{
								String ArticleContent = cf.base64decode(str);
								defineList.AllArticleList = ArticleContent.toString();
								GetArticleContent = ArticleContent.toString();
							}
						}
			}
			else
			{
				ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
				File directory = contextWrapper.getDir(defineList.alldata + "/",
						Context.MODE_PRIVATE);
				File InternalFile = new File(directory,"ArticleList.json");
				if (InternalFile.exists()) {
					FileInputStream fis = new FileInputStream(InternalFile);
					byte[] data = new byte[(int) InternalFile.length()];
					fis.read(data);
					fis.close();
					String str = new String(data, "UTF-8");
					if (str.toString() != null) {
						String ArticleContent = cf.base64decode(str);
						defineList.AllArticleList = ArticleContent.toString();
						GetArticleContent = ArticleContent.toString();
					}
				}

			}

		}
		catch (Exception e) {

		}
	}

		/*
		 *  Multi Selete for Bookmark
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public void DisplayBookmarkBasedOnCat(final BookmarkBasedCatAdapter BBCA)
		{
			// Single mode lets only one row's swipe layout stay open at a time. Multiple-modal
			// choice makes a long press start the contextual action mode handled by MCML.
			BBCA.setMode(Attributes.Mode.Single);
			bookmark_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			bookmark_listview.setAdapter(BBCA);
			bookmark_listview.setMultiChoiceModeListener(MCML);
			// Restores the position saved by the scroll listener: index is the first visible row
			// and top is its pixel offset from the list's top edge.
			SharedPreferences preferences = context.getSharedPreferences("BOOKMARK_BASED_SCROLL", 0);
			boolean exits = preferences.getBoolean("exits_scroll", false);
			if (exits)
			{
				int index = preferences.getInt("index", 0);
				int top = preferences.getInt("top", 0);
				bookmark_listview.setSelectionFromTop(index, top);
			}

			bookmark_listview.setOnItemDoubleClickListener(new BasketListview.OnItemDoubleTapLister()
			{
				@Override
				public void OnDoubleTap(AdapterView<?> parent, View view, int position, long id)
				{
					TextView bmId = (TextView)view.findViewById(R.id.bmid);
					final String bookmarkId = bmId.getText().toString();
					// The note comes from the adapter's static _bookmarkData map, keyed by the id
					// in the row's bmid view. A bookmark missing from that map would throw here.
					final String NodeD = BookmarkBasedCatAdapter._bookmarkData.get(bookmarkId).get("bNote");
					if(!NodeD.isEmpty())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(getResources().getString(R.string.notefor));
						builder.setMessage(NodeD);
						builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent BookmarkEditIntent = new Intent(BookmarkBasedCatgeory.this, BookmarkEdit.class);
								// "from" is set to 2 for BookmarkEdit, the same value on both the
								// note path and the direct path.
								BookmarkEditIntent.putExtra("from", 2);
								BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
								startActivity(BookmarkEditIntent);
							}
						});
						builder.show();
					}
					else{
						Intent BookmarkEditIntent = new Intent(BookmarkBasedCatgeory.this, BookmarkEdit.class);
						BookmarkEditIntent.putExtra("from", 2);
						BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
						startActivity(BookmarkEditIntent);
					}

				}

				@Override
				public void OnSingleTap(AdapterView<?> parent, View view, int position, long id)
				{
					TextView bmId = (TextView)view.findViewById(R.id.bmid);
					String bookmarkId = bmId.getText().toString();
					TextView bmType = (TextView)view.findViewById(R.id.bmtype);
					// Article bookmarks open in ReadArticle with the current category, and this
					// screen finishes. Any other type opens its "bUrl" in an external viewer and
					// this screen stays.
					if(bmType.getText().toString().equalsIgnoreCase("Article")){
						Intent bookmarkContent = new Intent(context,ReadArticle.class);
						bookmarkContent.putExtra("Click","BookmarkBasedCategory");
						bookmarkContent.putExtra("BookmarkId", bookmarkId);
						bookmarkContent.putExtra("catname", categoryname);
						bookmarkContent.putExtra("catId", CatgeoryID);
						startActivity(bookmarkContent);
						finish();
					}else {
						String bmUrl =BookmarkBasedCatAdapter._bookmarkData.get(bookmarkId).get("bUrl");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bmUrl));
						startActivity(intent);
					}
				}
			});
			bookmark_listview.setOnScrollListener(new OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
                try {
                    // With threshold 5 and 100 loaded rows, LoadMore starts once the last visible
                    // position reaches 95 and the list stops scrolling, provided Total_bookmarks
                    // is above 100.
                    int threshold = 5;
                    int count = bookmark_listview.getCount();
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
                    {
                        if (Total_bookmarks > bookmark_listview.getAdapter().getCount()) 
                        {
                            if (bookmark_listview.getLastVisiblePosition() >= count-threshold)
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                {
                                    new LoadMore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } 
                                else 
                                {
                                    new LoadMore().execute();
                                }
                            }
                        }
                        else if (Total_bookmarks == bookmark_listview.getAdapter().getCount()) 
                        {
                            // Once every bookmark is listed, the window goes back to its initial
                            // 0/100 for the next round of paging.
                            start = 0;
                            limit = 100;
                        }
                    }
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
                    {
                        SharedPreferences preferences = context.getSharedPreferences("BOOKMARK_BASED_SCROLL", 0);
                        Editor editor = preferences.edit();
                        int index = bookmark_listview.getFirstVisiblePosition();
                        View vi = bookmark_listview.getChildAt(0);
                        // top is the first child's pixel offset, or 0 when the list shows no rows.
                        int top = (vi == null) ? 0 : vi.getTop();
                        editor.putBoolean("exits_scroll", true);
                        editor.putInt("index", index);
                        editor.putInt("top", top);
                        // commit() writes synchronously, so the position is saved before any
                        // navigation this scroll may lead to.
                        editor.commit();
                    }
                } catch (Exception e) {

                }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});
		}

		AbsListView.MultiChoiceModeListener MCML = new AbsListView.MultiChoiceModeListener()
		{
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked)
			{
				int checkedCount = bookmark_listview.getCheckedItemCount();
				// The title uses the ListView's checked count, while toggleSelection keeps the
				// adapter's own selection array in step for the actions below.
				mode.setTitle(checkedCount+" Selected");
				bookmark_based_cat_adapter.toggleSelection(position);
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				// The support action bar is hidden while the contextual bar is shown. Every exit
				// path and onDestroyActionMode show it again.
				getSupportActionBar().hide();
				mode.getMenuInflater().inflate(R.menu.bookmarks_contextual_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				// Nothing in the menu depends on the selection, so no refresh is reported.
				return false;
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
			{
				switch (item.getItemId())
				{
					case R.id.item_delete:
						try
						{
							final Dialog dialog = new Dialog(context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.multideleteconfirmation);
							dialog.setCanceledOnTouchOutside(true);
							Button ok = (Button)dialog.findViewById(R.id.ok);
							Button cancel = (Button)dialog.findViewById(R.id.cancel);
							ok.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									ArrayList<String> listbmID = new ArrayList<String>();
									// The selection is read before mode.finish(), because
									// finishing calls onDestroyActionMode, which clears the
									// adapter's selection. The SparseBooleanArray is walked from
									// its last entry to its first.
									SparseBooleanArray selected = bookmark_based_cat_adapter.getSelectedIds();
									for (int i = (selected.size() - 1); i >= 0; i--)
									{
										if (selected.valueAt(i))
										{
											BookmarkModel selecteditem = bookmark_based_cat_adapter.getItem(selected.keyAt(i));
											// Positions go into bmpositionlist for
											// DeleteLocalBookmarkJson, and ids go to deletebm for
											// the offline record.
											bmpositionlist.add(selected.keyAt(i));
											listbmID.add(String.valueOf(selecteditem.getBookmarkId()));
										}
									}
									mode.finish();
									getSupportActionBar().show();
									deletebm(listbmID);
									dialog.dismiss();
								}
							});
							cancel.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									mode.finish();
									getSupportActionBar().show();
									dialog.dismiss();
								}
							});
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
									mode.finish();
									getSupportActionBar().show();
								}
							});
							dialog.show();
						}
						catch (Exception e)
						{
							Log.e("BookmarkBasedCatgeory","Error in 679 : "+e.getMessage());
						}
						break;
					case R.id.item_edit:
						try
						{
							// The bookmark ids are converted to Integer for the
							// SetCategoryBasedOnBm intent, which receives them as
							// "bookmarkIdList".
							ArrayList<Integer> listbmID = new ArrayList<Integer>();
							SparseBooleanArray selected = bookmark_based_cat_adapter.getSelectedIds();
							for (int i = (selected.size() - 1); i >= 0; i--)
							{
								if (selected.valueAt(i))
								{
									BookmarkModel selecteditem = bookmark_based_cat_adapter.getItem(selected.keyAt(i));
									listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
								}
							}
							Intent cat = new Intent(context, SetCategoryBasedOnBm.class);
							cat.putIntegerArrayListExtra("bookmarkIdList", listbmID);
							startActivity(cat);
							getSupportActionBar().show();
							mode.finish();
							
						}
						catch (Exception e)
						{
							Log.e("BookmarkBasedCatgeory", "Error in 632 : "+e.getMessage());
						}	
						break;
					case R.id.item_download:
						try
						{							
							ArrayList<Integer> listbmID = new ArrayList<Integer>();
							SparseBooleanArray selected = bookmark_based_cat_adapter .getSelectedIds();
							for (int i = (selected.size() - 1); i >= 0; i--)
							{
								if (selected.valueAt(i))
								{
									BookmarkModel selecteditem = bookmark_based_cat_adapter.getItem(selected.keyAt(i));
									// Only bookmarks of type "Article" are queued. If none are
									// selected, an empty list reaches
									// RequestArticleOfflineDownload.
									if(selecteditem.getUrl_type().equalsIgnoreCase("Article"))
									listbmID.add(Integer.valueOf(selecteditem.getBookmarkId()));
								}
							}
							RequestArticleOfflineDownload(listbmID);
							getSupportActionBar().show();
							mode.finish();	
						}
						catch (Exception e) 
						{
						 Log.e("BookmarkBasedCatgeory", "Error in 1350 : "+e.toString());
						}
						break;
					default:
						break;
				}
				// Returning false leaves the finishing to the explicit mode.finish() calls in each
				// branch.
				return false;
			}
			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				getSupportActionBar().show();
				// Clears the adapter's selection array so the next action mode starts empty.
				bookmark_based_cat_adapter.removeSelection();
			}
		};
    private class BookmarkDelete extends AsyncTask<RequestPackage, Void, String>
    {
		@Override
		protected void onPreExecute() {
			// The task removes itself first, then adds itself back only if the list is empty.
			bookmark_delete.remove(this);
			if(bookmark_delete.size() == 0)
			{
				bookmark_delete.add(this);
			}
			pb.onStart();
		}

		@Override
		protected String doInBackground(RequestPackage... params)
		{
			return HttpManager.Connection(params[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			bookmark_delete.remove(this);
			Log.v(ErrorTags, "Delete Content : "+result);
			if(result == null)
			{
				pb.onStop();
				bmpositionlist.removeAll(bmpositionlist);
				Toast.makeText(context, R.string.notconnected,Toast.LENGTH_LONG).show();
			}
			else
			{
				// A value of 1 is success: a toast, then DeleteLocalBookmarkJson removes the rows
				// and rewrites the JSON. A null reply or a value of 0 empties bmpositionlist so
				// old positions are not reused.
				int value = cf.result_checking(result);
				if(value == 1)
				{
					pb.onStop();
					Toast.makeText(context,getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
                    new DeleteLocalBookmarkJson().execute();

				}
				else if(value == 0)
				{
					pb.onStop();
					bmpositionlist.removeAll(bmpositionlist);
					Toast.makeText(context, getString(R.string.notconnected), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	private class DeleteLocalBookmarkJson extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Snapshot of the stored bookmark objects, taken before removal, and the ids actually
		 * removed from the adapter.
		 */
		List<JSONObject> exitsobjs = null;
		List<String> bmids = null;

		@Override
		protected void onPreExecute() {
			try
			{
				bmids = new ArrayList<>();
				// Runs on the main thread and reads the current bookmark JSON into a list. A
				// failure leaves exitsobjs null, and the JSON rewrite in onPostExecute then fails
				// and is only logged.
				String Exitscontent = cf.ExtractBookmarkJson();
				JSONObject obj = new JSONObject(Exitscontent);
				JSONArray temp = obj.getJSONArray("Bookmarks");
				exitsobjs = cf.asList(temp);
				Log.v(ErrorTags,"Objects Size1 : "+exitsobjs.size());
				pb.onStart();
			}
			catch (Exception e)
			{
				Log.e(ErrorTags,"Error in 1325 : "+e.getMessage());
			}
		}
		@Override
		protected Void doInBackground(Void... param) {
			try
			{
                // Sorting positions highest first means removing one item never shifts the
                // positions of those still to be removed.
                Collections.sort(bmpositionlist, Collections.<Integer>reverseOrder());
				for (int i = 0; i < bmpositionlist.size(); i++)
				{
					int posId = bmpositionlist.get(i);
					final BookmarkModel seleted = bookmark_based_cat_adapter.getObject(posId);
						// Adapter and list changes are posted to the main thread. These runnables
						// reach its queue before onPostExecute is posted, so bmids is full by the
						// time onPostExecute reads it.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								bookmark_based_cat_adapter.remove(seleted);
								Log.v(ErrorTags,"Ids : "+seleted.getBookmarkId());
								bmids.add(String.valueOf(seleted.getBookmarkId()));
								bookmark_model.remove(seleted);
							}
						});
                }
                // The list is emptied here so a later delete does not reuse these positions.
                bmpositionlist.removeAll(bmpositionlist);
            }
            catch (Exception e)
            {
                Log.e(ErrorTags, "Error in 1335 : "+e.getMessage());
            }
            return null;
        }

		@Override
		protected void onPostExecute(Void result)
		{
			try 
			{
                // When the last bookmark of the category is gone, the empty-state view replaces
                // the list.
                if (bookmark_model.size() == 0)
				{
                    try
                    {
                        txt1.setVisibility(View.VISIBLE);
                        bookmark_listview.setAdapter(null);
                    }
                    catch (Exception e)
                    {
                        Log.i(ErrorTags, "Error in 679 :"+e.getLocalizedMessage());
                    }
                }
                else if (txt1.getVisibility() == View.VISIBLE)
                {
                    txt1.setVisibility(View.GONE);
                }
            } 
            catch (Exception e) 
            {
                Log.e(ErrorTags, "Error in 1386 : "+e.getMessage());
            }
            try
			{
				// Each removed id is matched against the object's "id" string ignoring case, and
				// matching objects are dropped from the snapshot.
				for(int k = 0;k<bmids.size(); k++) {
					for (int j = 0; j < exitsobjs.size(); j++) {
						JSONObject bms = exitsobjs.get(j);
						String id = bmids.get(k);
						if (bms.getString("id").equalsIgnoreCase(String.valueOf(id))) {

							exitsobjs.remove(j);
						}
					}
					if((k+1) == exitsobjs.size()){
						Log.v("Basketapp", "bookmark json" + exitsobjs.toString());
					}
				}
				bmids.removeAll(bmids);
				Log.v(ErrorTags,"Objects Size2 : "+exitsobjs.size());
				JSONArray createja = new JSONArray();

					for (JSONObject obj : exitsobjs) {
						createja.put(obj);

					}
				Log.v(ErrorTags,"Json Array Length : "+createja.length());
				// The remaining objects are written back through cf.DeleteBM, so the stored file
				// matches the list on screen.
				cf.DeleteBM(createja);
				pb.onStop();
			}
			catch (Exception e)
			{
				Log.e(ErrorTags, "Error in 1028 : "+e.getMessage());
			}

		}
	}


							/*
                        *  Category Download from Server
                        */
	private class CategoryDownload extends AsyncTask<RequestPackage, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			if(categorydownload.size()==0)
			{
			}
			// The task adds itself to the list on every run, whatever the list's size.
			categorydownload.add(this);
		}
		
		@Override
		protected String doInBackground(RequestPackage... params)
		{
			String content = HttpManager.Connection(params[0]);
			Log.v(ErrorTags, "Category Content : "+content);
			return content;
		}

		@Override
		protected void onPostExecute(String result)
		{
			categorydownload.remove(this);
			if(result == null)
			{
				Toast.makeText(context,R.string.notconnected, Toast.LENGTH_LONG).show();
			}
			else
			{
				// A value of 1 means the reply is the category list itself. It is parsed directly,
				// without the Base64 step used for the stored file, shown, and then saved through
				// cf.save_category.
				int responce = cf.result_checking(result);
				if(responce==1)
				{
					try
					{
						category_model = CategoryPerser.ct_perser(result);
						category_adapter = new CategoryAdapter(context, category_model);
						DisplayCategory(category_adapter);
						cf.save_category(result);
					}
					catch (Exception e) 
					{
						Log.e(ErrorTags, "Error in 585 : "+e.getLocalizedMessage());
					}
				}	
			}
		}
	}




private class LoadMore extends AsyncTask<Void, Void, Void>
{
	@Override
	protected void onPreExecute()
	{
		pb.onStart();
        // Logs the size before loading so it can be compared with the size logged in
        // onPostExecute.
        Log.v("Basketapp","Bm Model Size1 : "+bookmark_model.size());
	}
	@Override
	protected Void doInBackground(Void... params)
	{
        try
        {
            if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
            {
                try
                {
					ExternalFile = new File(getExternalFilesDir(defineList.alldata+"/"), "Bookmarks.json");
                        if (ExternalFile.exists())
                        {
                            FileInputStream fis = new FileInputStream(ExternalFile);
                            byte[] data = new byte[(int) ExternalFile.length()];
                            fis.read(data);
                            fis.close();
                            String str = new String(data, "UTF-8");
                            if (str.toString() != null)
                            {
                                cf.readUserDetails();
                                String bookmark_content = cf.base64decode(str);
                                if (bookmark_content != null)
                                {
                                    // The window moves on by 50 before parsing, but the parser
                                    // receives startLoop, not start or limit.
                                    start = limit;
                                    limit = limit + 50;
                                    // bookmark_model is replaced by this parse's result, and
                                    // onPostExecute appends it to the adapter.
                                    bookmark_model = BookmarkBasedCatParser.bm_cat_perser(bookmark_content.toString(), CatgeoryID, categoryname, startLoop);
                                }
                            }
                        }
                }
                catch (Exception e)
                {
                    Log.e("Basketapp", "Error in 917 : "+e.getMessage());
                }
            }
            else
            {
                try
                {
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File directory = contextWrapper.getDir(defineList.alldata + "/",Context.MODE_PRIVATE);
                    InternalFile = new File(directory, "Bookmarks.json");
                    if (InternalFile.exists())
                    {
                        FileInputStream fis = new FileInputStream(InternalFile);
                        byte[] data = new byte[(int) InternalFile.length()];
                        fis.read(data);
                        fis.close();
                        String str = new String(data, "UTF-8");
                        if (str.toString() != null)
                        {
                            cf.readUserDetails();
                            String bookmark_content = cf.base64decode(str);
                            if (bookmark_content != null)
                            {
                                start = limit;
                                limit = limit + 50;
                                // Same window step and parse as the external-storage branch,
                                // reading the app-private copy.
                                bookmark_model = BookmarkBasedCatParser.bm_cat_perser(bookmark_content.toString(), CatgeoryID, categoryname, startLoop);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("Basketapp", "Error in 887 :"+e.getMessage());
                }
            }
        }
        catch (Exception e) 
		{
			Log.e("Basketapp","Error in 765 : "+e.getMessage());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
        Log.v("Basketapp","Bm Model Size2 : "+bookmark_model.size());
        if(bookmark_model.size()>0) 
		{
            // Only a non-empty parse is appended. An empty one leaves the adapter as it was, and
            // the bar is hidden either way.
            bookmark_based_cat_adapter.addAll(bookmark_model);
        }
		pb.onStop();
	}
}
	/**
	 * Only switches the visibility of the action bar's SmoothProgressBar. The tasks call it
	 * directly, so mbasketProgress must already be bound by InitActionBar.
	 */
	public class ProgressBarListener implements SmoothProgressDrawable.Callbacks
	{
		@Override
		public void onStop() {
			mbasketProgress.setVisibility(View.GONE);

		}

		@Override
		public void onStart() {
			mbasketProgress.setVisibility(View.VISIBLE);

		}
	}
}
