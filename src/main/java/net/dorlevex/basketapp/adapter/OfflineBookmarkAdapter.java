/*
 * Backs a swipeable list of saved bookmarks: each row shows a title, a short host label, a type,
 * an image, a note marker and a coloured label, and swiping it reveals edit, delete, share and
 * visit actions. getView fills a recycled BookmarkHolder and hands its SwipeLayout to the
 * SwipeItemMangerImpl, so the open or closed state is tracked by position. It also copies each
 * bound bookmark's fields into the static _searchbookmarkData table, keyed by id. Row actions come
 * from listener factories that capture the position at bind time, then start BookmarkEdit,
 * BookmarkShare, a chooser of other apps or a browser, or delete through OfflineSave and
 * CommonFunction. Multi-selection is a position-keyed SparseBooleanArray that getView reads to
 * show the selection mark.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevex.basketapp.BookmarkEdit;
import net.dorlevex.basketapp.BookmarkShare;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

public class OfflineBookmarkAdapter extends ArrayAdapter<BookmarkModel> implements SwipeItemMangerInterface,
SwipeAdapterInterface{

	/**
	 * Filled by getView with one inner map per bookmark id that has been bound, using the keys
	 * bTitle through bCategoryName. Being static, it is shared by every adapter instance and
	 * outlives any of them, and a repeated id replaces the earlier entry.
	 */
	public static Hashtable<String, Hashtable<String, String>> _searchbookmarkData = new  Hashtable<String, Hashtable<String, String>>();
	public Activity context;
	/**
	 * Kept by reference: every count, lookup, add and removal below goes through this list, so the
	 * caller's list changes along with the adapter.
	 */
	public List<BookmarkModel> AllBookmarkList;
	/**
	 * Maps row position to selected. Only true entries are stored, so its size equals the number
	 * of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	CommonFunction cf;
	public static String fontpath="fonts/OpenSans-Semibold.ttf";
	Typeface ty;
	private String tags = this.getClass().getSimpleName();

	/**
	 * Tracks which rows have their SwipeLayout open; the one-line methods below forward to it.
	 */
	protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);

	public OfflineBookmarkAdapter(Activity context,List<BookmarkModel> objects) {
		super(context, R.layout.itemdashboard, objects);
		this.context = context;
		this.mSelectedItemsIds = new SparseBooleanArray();
		this.cf = new CommonFunction(context);
		this.ty= Typeface.createFromAsset(context.getAssets(),fontpath);
		this.AllBookmarkList = objects;
		// The shared BitmapManager gets this activity and a default placeholder bitmap before any
		// row calls loadBitmap.
		BitmapManager.INSTANCE.setContext(context);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultimg));
	}


	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every position returns the same id, which the swipe manager uses to find the SwipeLayout
		// inside each row.
		return R.id.swipe_layout;
	}

	public void notifyDatasetChanged(){
		notifyDataSetChanged();
	}

	public void openItem(int position){
		bcItemManger.openItem(position);
	}

	public void closeItem(int position){
		bcItemManger.closeItem(position);
	}

	public void closeAllExcept(SwipeLayout layout){
		bcItemManger.closeAllExcept(layout);
	}

	public void closeAllItems(){
		bcItemManger.closeAllItems();
	}

	public List<Integer> getOpenItems(){
		return bcItemManger.getOpenItems();
	}

	public List<SwipeLayout> getOpenLayouts(){
		return bcItemManger.getOpenLayouts();
	}

	public void removeShownLayouts(SwipeLayout layout) {
		bcItemManger.removeShownLayouts(layout);
	}

	@SuppressWarnings("unused")
	public boolean isOpen(int position){
		return bcItemManger.isOpen(position);
	}

	@SuppressWarnings("unused")
	public Attributes.Mode getMode(){
		return bcItemManger.getMode();
	}

	@SuppressWarnings("unused")
	public void setMode(Attributes.Mode mode){
		bcItemManger.setMode(mode);
	}


	@Override
	public int getCount()
	{
		int count = 0;
		try{
			// If the list is null, the exception is swallowed and the count stays 0, so the list
			// shows as empty instead of crashing.
			count =  AllBookmarkList.size();
		}catch(Exception e) {

		}
		return count;
	}

	@Override
	public void addAll(Collection<? extends BookmarkModel> bits)
	{
		// Appends to the shared backing list, then refreshes the views.
		AllBookmarkList.addAll(bits);
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a bookmark's id shifts whenever a row above it is
		// removed.
		return position;
	}

	@Override
	public BookmarkModel getItem(int position)
	{

		return AllBookmarkList.get(position);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BookmarkHolder holder;
		// Create inflator and define view
		@SuppressWarnings("static-access")
		final 
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(context.LAYOUT_INFLATER_SERVICE);  

		// A holder is built only for newly inflated rows. A recycled row reuses the holder from
		// its tag and still shows the previous bookmark, which is why every view is reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itemdashboard,parent, false);
			holder = new BookmarkHolder(convertView);
			ty= Typeface.createFromAsset(context.getAssets(),fontpath);
			convertView.setTag(holder);
		} else {
			holder = (BookmarkHolder) convertView.getTag();
		}

		// Rebinds the recycled SwipeLayout to this position, so its open state follows the
		// position rather than the old row.
		bcItemManger.bind(holder.swipeLayout, position);
		BookmarkModel bm = AllBookmarkList.get(position);

		holder.title.setTypeface(ty);
		// An empty title falls back to the URL. Html.fromHtml turns markup and entities in either
		// string into styled text.
		if(bm.getTitle().isEmpty())
		{
			Spanned html_url = Html.fromHtml(bm.getUrl().trim());
			holder.title.setText(html_url);
		}
		else{
			Spanned html_title = Html.fromHtml(bm.getTitle().trim());
			holder.title.setText(html_title);	
		}

		// urlParse reduces the URL to one host label and can return null for URLs without a
		// scheme.
		holder.url.setText(urlParse(bm.getUrl().trim()));
		holder.bmid.setText(String.valueOf((bm.getBookmarkId())));
		holder.image.setTag(bm.getImageName().trim());
		holder.bmType.setText(bm.getUrl_type());
		// Play icon and selection mark are hidden first and re-shown below only when they apply,
		// clearing what a recycled row left behind.
		holder.play.setVisibility(View.GONE);
		holder.ly.setVisibility(View.INVISIBLE);
		BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);
		
		if(bm.getUrl_type().equalsIgnoreCase("video"))
		{
			holder.play.setVisibility(View.VISIBLE);
		}

		holder.noteshow.setVisibility(View.GONE);

		// Ids containing a letter get the nonExtract background. Any other id gets the theme
		// background, where stored darktheme 1 means dark and the default 0 means light.
		if(extractCheck(String.valueOf(bm.getBookmarkId()))){

			holder.items.setBackgroundColor(context.getResources().getColor(R.color.nonExtract));
		}
		else{
			SharedPreferences getdarktheme = getContext().getSharedPreferences("darkthemekey",Context.MODE_PRIVATE);
			int darkthemeval = getdarktheme.getInt("darktheme", 0);
			if(darkthemeval==1){
				holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));}
			else{
				holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
			}
		}
		if(bm.getNote().length() > 0)
		{
			holder.noteshow.setVisibility(View.VISIBLE);
		}


		// For a selected row, this shows the right_mark view and sets the BitmapManager
		// contextMenu flag.
		if (mSelectedItemsIds.get(position)) 
		{
			BitmapManager.INSTANCE.contextMenu = true;
			holder.ly.setVisibility(View.VISIBLE);
		}




		// Values x1 to x4 show the label with its own colour and text, and x5 and x6 hide it. Any
		// other value sets nothing, so the label keeps whatever the recycled row had.
		switch(bm.getColor())
		{
		case "x1":
			if(holder.bmMode.getVisibility() == View.GONE)
				holder.bmMode.setVisibility(View.VISIBLE);
			holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x1));
			holder.lblTxt.setText(context.getString(R.string.havetocheck));
			break;
		case "x2":
			if(holder.bmMode.getVisibility() == View.GONE)
				holder.bmMode.setVisibility(View.VISIBLE);
			holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x2));
			holder.lblTxt.setText(context.getString(R.string.havetoshare));
			break;
		case "x3":
			if(holder.bmMode.getVisibility() == View.GONE)
				holder.bmMode.setVisibility(View.VISIBLE);
			holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x3));
			holder.lblTxt.setText(context.getString(R.string.favlink));
			break;
		case "x4":
			if(holder.bmMode.getVisibility() == View.GONE)
				holder.bmMode.setVisibility(View.VISIBLE);
			holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x4));
			holder.lblTxt.setText(context.getString(R.string.esslink));
			break;
		case "x5":
			// Color.TRANSPARENT leaves no leftover colour showing when the label is
			// hidden.
			holder.bmMode.setBackgroundColor(Color.TRANSPARENT);
			holder.lblTxt.setText("");
			holder.bmMode.setVisibility(View.GONE);
			break;

		case "x6":
			holder.bmMode.setBackgroundColor(Color.TRANSPARENT);
			holder.lblTxt.setText("");
			holder.bmMode.setVisibility(View.GONE);
			break;
		}
		// Listeners are rebuilt on each bind so they capture this row's current position and
		// holder.
		holder.btnEdit.setOnClickListener(onEditListener(position, holder));
		holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
		holder.btnShare.setOnClickListener(onShareListener(position));
		holder.btnVisit.setOnClickListener(onVisitListener(position,holder));

		// Reads back the id text set above, which is String.valueOf(bm.getBookmarkId()).
		String bookmarkId = holder.bmid.getText().toString();
		Hashtable<String,String> _bmdata = new Hashtable<String, String>();
		_bmdata.put("bTitle",AllBookmarkList.get(position).getTitle().trim());
		_bmdata.put("bUrl",AllBookmarkList.get(position).getUrl().trim());
		_bmdata.put("bTags",AllBookmarkList.get(position).getTags().trim());
		_bmdata.put("bDescription",AllBookmarkList.get(position).getDescription().trim());
		_bmdata.put("bNote",AllBookmarkList.get(position).getNote().trim());
		_bmdata.put("bImageName",AllBookmarkList.get(position).getImageName().trim());
		_bmdata.put("bArticleName",AllBookmarkList.get(position).getArticleName().trim());
		_bmdata.put("bColor",AllBookmarkList.get(position).getColor().trim());
		_bmdata.put("bUrlType",AllBookmarkList.get(position).getUrl_type().trim());
		_bmdata.put("bCategoryId",String.valueOf(AllBookmarkList.get(position).getCategoryId()));
		_bmdata.put("bCategoryName",AllBookmarkList.get(position).getCatgoryName().trim());

		// Rebinding the same bookmark overwrites its entry with the current field values.
		_searchbookmarkData.put(bookmarkId,_bmdata);

		return convertView;
	}


	//To check whether text is extract / non-extract.
	private boolean extractCheck(String str){
		// Returns whether the string contains at least one ASCII letter: for example "12a" gives
		// true and "123" gives false.
		boolean extract = true;
		Pattern sPattern = Pattern.compile("[A-Za-z]");
		Matcher m = sPattern.matcher(str);
		extract = m.find();
		return extract;

	}

	private OnClickListener onShareListener(final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Small untitled dialog offering social share or email share; touching outside
				// closes it.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.sharevia);
				dialog.setCanceledOnTouchOutside(true);
				Button shared_social = (Button) dialog.findViewById(R.id.sh1);
				Button shared_email = (Button) dialog.findViewById(R.id.sh2);
				shared_social.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						final List<Intent> targetedShareIntents = new ArrayList<Intent>();
						Intent share_intt = new Intent(Intent.ACTION_SEND);
						share_intt.setType("text/plain");
						// Lists every activity that accepts a plain-text ACTION_SEND built from
						// this bookmark.
						List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
								createShareIntent(AllBookmarkList.get(position).getUrl().toString().trim(),
										AllBookmarkList.get(position).getTitle().toString().trim()), 0);
						if (!resInfo.isEmpty()){
							for (ResolveInfo info : resInfo) {
								Intent targetedShare = createShareIntent(AllBookmarkList.get(position).getUrl().toString()
										.trim(), AllBookmarkList.get(position).getTitle().toString().trim());
								// This app's own package is skipped so it is not offered as a
								// share target.
								if (info.activityInfo.packageName
										.equalsIgnoreCase("net.dorlevex.basketapp")){
									continue;
								}
								targetedShare.setPackage(info.activityInfo.packageName);
								targetedShareIntents.add(targetedShare);
							}
							if (!targetedShareIntents.isEmpty()){
							// The first targeted intent becomes the chooser's main intent and the
							// rest go in as initial intents. If no other app matched, nothing
							// starts, but the dialog is still dismissed.
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
							context.startActivity(chooserIntent);
							}
						}
						dialog.dismiss();}
				});
				shared_email.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Email sharing only passes the bookmark id; BookmarkShare receives it as
						// the "bookmarkId" extra.
						ShowShareBookmark(AllBookmarkList.get(position).getBookmarkId().toString().trim());
						dialog.dismiss();
					}
				});
				dialog.show();	
			}
		};
	}


	public void ShowShareBookmark(String BookmarkId){
		Intent bookmark_email_share = new Intent(context,BookmarkShare.class);
		bookmark_email_share.putExtra("bookmarkId",BookmarkId);
		context.startActivity(bookmark_email_share);
	}

	private static Intent createShareIntent(String Url,String Title){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// NEW_TASK and CLEAR_TASK are set on every share intent, including each targeted copy
		// given to the chooser.
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		// The shared text is the URL followed by a fixed "Via" suffix, while the title goes in as
		// the subject.
		String shareBody = Url + " - Via bookmarkapp.example";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		return sharingIntent;
	}



	private OnClickListener onEditListener(final int position,
			final BookmarkHolder holder) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditBookmark(position,holder);
			}
		};
	}

	private OnClickListener onVisitListener(final int position,final BookmarkHolder holder) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitBookmark(position,holder);
			}
		};
	}

	private void VisitBookmark(int position,BookmarkHolder mHolder) {
		String Url = AllBookmarkList.get(position).getUrl().trim();
		if (Uri.parse(Url).getScheme() == null)
			Url = "http://" + Url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app able to open the URL, the failure is only logged and the user sees
			// nothing.
			Log.e(tags, "No activity to open url : " + e.getMessage());
		}

	}

	private OnClickListener onDeleteListener(final int position,
			final BookmarkHolder holder) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation dialog: the OK button, the Cancel button and dismissal by outside
				// touch all close the row's swipe layout, but only OK deletes.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.multideleteconfirmation);
				dialog.setCanceledOnTouchOutside(true);

				Button ok   = (Button) dialog.findViewById(R.id.ok);
				Button cancel  = (Button) dialog.findViewById(R.id.cancel);



				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						holder.swipeLayout.close();
						DeleteBookmark(position);
						dialog.dismiss();
					}
				});

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						holder.swipeLayout.close();
						dialog.dismiss();
					}
				});

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						holder.swipeLayout.close();
					}
				});

				dialog.show();				
			}
		};
	}

	/**
	 * Caches a row's views. Its constructor reads the dark-theme setting once and styles the row
	 * for it; getView only re-applies the items background on each bind.
	 */
	private class BookmarkHolder {
		private SwipeLayout swipeLayout;
		private View btnDelete, btnEdit, btnShare;
		private RelativeLayout btnVisit;
		private ImageView image;
		private TextView title, url, bmType,bmid, noteshow, lblTxt;
		private RelativeLayout items,linearLayout1;
		private LinearLayout ly, play, bmMode,dividerline,item_layer;

		public BookmarkHolder(View v) {
			swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe_layout);
			btnDelete       = v.findViewById(R.id.delete);
			btnEdit         = v.findViewById(R.id.edit_query);
			btnShare        = v.findViewById(R.id.share);
			btnVisit     	= (RelativeLayout) v.findViewById(R.id.visit);
			items         	= (RelativeLayout) v.findViewById(R.id.itm);
			title           = (TextView) v.findViewById(R.id.bmtitle);
			bmid            = (TextView) v.findViewById(R.id.bmid);
			url     		= (TextView) v.findViewById(R.id.bmurl);
			lblTxt 			= (TextView) v.findViewById(R.id.label_text);
			bmType			= (TextView) v.findViewById(R.id.bmtype);
			noteshow = (TextView) v.findViewById(R.id.bmhasnote);
			image           = (ImageView) v.findViewById(R.id.bmimg);
			ly              = (LinearLayout) v.findViewById(R.id.right_mark);
			play            = (LinearLayout) v.findViewById(R.id.play); 
			bmMode			= (LinearLayout) v.findViewById(R.id.bmlabel);
			// The label starts hidden; getView shows it only for colours x1 to x4.
			bmMode.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			dividerline     = (LinearLayout) v.findViewById(R.id.dividerline);
			item_layer      = (LinearLayout) v.findViewById(R.id.item_layer);
			linearLayout1   = (RelativeLayout) v.findViewById(R.id.linearLayout1);
			SharedPreferences getdarktheme = getContext().getSharedPreferences("darkthemekey",Context.MODE_PRIVATE);
			int darkthemeval = getdarktheme.getInt("darktheme", 0);
			if(darkthemeval==1){
				// From Lollipop on, the tap feedback is a ripple drawable; older versions use the
				// listtap drawables.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
				}else{
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap_dark));
				}
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
				title.setTextColor(Color.parseColor("#CCCCCC"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol));
				swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
			}else{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_bright));
				}else{
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap));
				}
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
				title.setTextColor(Color.parseColor("#000000"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol_light));
				swipeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));			
			}

			swipeLayout
			.setShowMode(SwipeLayout.ShowMode.LayDown);
			swipeLayout.setClickToClose(true);
			// New rows always start with the swipe actions closed.
			swipeLayout.close(true);
		}
	}

	private void EditBookmark(final int position, final BookmarkHolder holder) {
		// The id is logged and sent as a string, along with "from" set to 3. Any failure starting
		// BookmarkEdit is caught and logged.
		String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
		Log.v("BookmarkAdapter", "Bookmark Id : "+bookmarkId);
		try{
			holder.swipeLayout.close();
			Intent BookmarkEditIntent = new Intent(context, BookmarkEdit.class);
			BookmarkEditIntent.putExtra("from", 3);
			BookmarkEditIntent.putExtra("bookmarkId",String.valueOf(bookmarkId));
			context.startActivity(BookmarkEditIntent);
		}
		catch(Exception e){
			Log.e("BookmarkAdapter", "Error in 153 : "+ e.getLocalizedMessage());
		}
	}

	private void DeleteBookmark(final int position) {
		final String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
		ArrayList<String> listbmID = new ArrayList<String>();
		listbmID.add(String.valueOf(bookmarkId));
		// The single id is wrapped in a list for OfflineSave. Only a true result leads to the
		// toast, the local delete and the list update; false does nothing visible.
		boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID,context);
		if(success){
			Toast.makeText(context,getContext().getResources().getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
			cf.delete_bookmark(bookmarkId);
			// List removal, the "BookmarkRefresh" broadcast and the refresh run on the UI thread.
			// The removed item is looked up by the position captured when the row was bound.
			context.runOnUiThread(new Runnable() {
				public void run() {
					remove(AllBookmarkList.get(position));
					Intent BM_refresh = new Intent("BookmarkRefresh");
					context.sendBroadcast(BM_refresh);
					notifyDatasetChanged();
					// The OfflineSync service is started only when CommonFunction reports the
					// device online.
					if(cf.isOnline()){
					Intent request_offline = new Intent(context,OfflineSync.class);
					context.startService(request_offline);
					}
					}
			});
		}

	}


	public String urlParse(String Url){
		String s = null;
		try{
			String[] a = Url.split("/");
			String b[] = a[2].split("\\.");
			if(b[0].equalsIgnoreCase("www") || b[0].equalsIgnoreCase("blog") || b[0].equalsIgnoreCase("docs"))
			{
				s = b[1];
			}
			else
			{

				s = b[0];
			}
		}catch(Exception e){
			Log.e(tags, "error in 265 : "+e.getMessage());
		}
		return s;
	}

	@Override
	public void remove(BookmarkModel object) {
		this.AllBookmarkList.remove(object);
	}

	public BookmarkModel getObject(int position){
		return this.AllBookmarkList.get(position);
	}


	public void toggleSelection(int position) {
		// Flips the stored state; a position with no entry counts as unselected, so the first
		// toggle selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array replaces the old one, so a reference obtained earlier from getSelectedIds
		// keeps the old selections.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		// Deselecting deletes the key instead of storing false, which keeps getSelectedCount equal
		// to the number of selected rows.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Returns the live array, which changes as later selections are made.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
}
