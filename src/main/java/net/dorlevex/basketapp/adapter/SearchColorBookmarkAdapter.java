/*
 * Backs a list of bookmark search results in SearchList, drawing each BookmarkModel as a swipeable
 * row whose hidden buttons edit, delete, share or open the bookmark. getView binds each row to the
 * swipe manager, fills it from AllBookmarkList, colors it by its id and the theme preference, and
 * records the row's trimmed fields in the static _searchbookmarkData table keyed by bookmark id.
 * Row selection is tracked by position in mSelectedItemsIds and drives a check mark and a flag on
 * the shared BitmapManager. Deleting goes through a confirmation dialog, then offline storage, a
 * refresh broadcast, removal from the list and, when online, a start of the OfflineSync service.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevex.basketapp.BookmarkEdit;
import net.dorlevex.basketapp.BookmarkShare;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.SearchList;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

/**
 * Description: Bookmark List
 * 
 */
@SuppressLint("UseSparseArrays") public class SearchColorBookmarkAdapter extends ArrayAdapter<BookmarkModel> implements SwipeItemMangerInterface, SwipeAdapterInterface
{
	/**
	 * The SearchList activity, used for inflating rows, starting activities and services, sending
	 * broadcasts and posting work with runOnUiThread.
	 */
	public SearchList context;
	/**
	 * Static, so it is shared by every instance and outlives this adapter; each bind overwrites
	 * the entry for that bookmark id, so it holds only rows drawn so far, each as a map with keys
	 * such as "bTitle", "bUrl" and "bCategoryId".
	 */
	public static Hashtable<String, Hashtable<String,String>> _searchbookmarkData = new Hashtable<String, Hashtable<String,String>>();
	public static String fontpath;

	/**
	 * Log tag taken from the runtime class name.
	 */
	private String tags = getClass().getSimpleName();
	/**
	 * Tracks which swipe rows are open; every swipe interface method in this adapter forwards to
	 * it.
	 */
	protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);
	/**
	 * Keyed by list position, not bookmark id, so after an item is removed the flags stay on their
	 * old indexes.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	CommonFunction cf;
	Typeface ty;
	/**
	 * The same list object handed to the ArrayAdapter constructor; getCount, getItem, getView and
	 * remove all read or change it directly.
	 */
	public List<BookmarkModel> AllBookmarkList;
	
	static
	{
		// Path relative to the app's assets, loaded in the constructor and again for each newly
		// inflated row.
		fontpath = "fonts/OpenSans-Semibold.ttf";
	}
	
	public SearchColorBookmarkAdapter(SearchList context, List<BookmarkModel> objects)
	{
		super(context, R.layout.itemdashboard, objects);
		this.context = context;
		mSelectedItemsIds = new SparseBooleanArray();
		cf = new CommonFunction(context);
		ty = Typeface.createFromAsset(context.getAssets(), fontpath);
		AllBookmarkList = objects;
		// BitmapManager is a shared singleton, so building this adapter replaces whatever context
		// and placeholder image it held before.
		BitmapManager.INSTANCE.setContext(context);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultimg));
	}

	@Override public int getSwipeLayoutResourceId(int position)
	{
		return R.id.swipe_layout;
	}

	/**
	 * Spelled to match the swipe interface, which differs in case from ArrayAdapter's
	 * notifyDataSetChanged; it only forwards to it.
	 */
	@Override public void notifyDatasetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override public void openItem(int position)
	{
		bcItemManger.openItem(position);
	}

	@Override public void closeItem(int position)
	{
		bcItemManger.closeItem(position);
	}

	@Override public void closeAllExcept(SwipeLayout layout)
	{
		bcItemManger.closeAllExcept(layout);
	}

	@Override public void closeAllItems()
	{
		bcItemManger.closeAllItems();
	}

	@Override public List<Integer> getOpenItems()
	{
		return bcItemManger.getOpenItems();
	}

	@Override public List<SwipeLayout> getOpenLayouts()
	{
		return bcItemManger.getOpenLayouts();
	}

	@Override public void removeShownLayouts(SwipeLayout layout)
	{
		bcItemManger.removeShownLayouts(layout);
	}

	@Override public boolean isOpen(int position)
	{
		return bcItemManger.isOpen(position);
	}

	@Override public Attributes.Mode getMode()
	{
		return bcItemManger.getMode();
	}

	@Override public void setMode(Attributes.Mode mode)
	{
		bcItemManger.setMode(mode);
	}

	@Override public int getCount()
	{
		// Falls back to 0 instead of throwing when AllBookmarkList is null or its size call fails.
		int count = 0;
		try
		{count = AllBookmarkList.size();}
		catch (Exception e) {}
		return count;
	}

	@Override public long getItemId(int position)
	{
		// Ids are plain positions, so they shift when an item is removed.
		return position;
	}

	@Override public BookmarkModel getItem(int position)
	{
		return AllBookmarkList.get(position);
	}

	@Override @SuppressLint("DefaultLocale") public View getView(final int position, View convertView, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BookmarkHolder holder = null;

		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in the view's tag is reused.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.itemdashboard, parent, false);
			holder = new BookmarkHolder(convertView);
			ty = Typeface.createFromAsset(context.getAssets(), fontpath);
			convertView.setTag(holder);
		}
		else holder = (BookmarkHolder) convertView.getTag();

		// Must run on every bind, recycled views included, so the swipe manager ties this layout
		// to its current position.
		bcItemManger.bind(holder.swipeLayout, position);
		BookmarkModel bm = AllBookmarkList.get(position);

		/* Setting values and adding textview in viewholder object */
		holder.title.setTypeface(ty);

		// An empty title falls back to the URL; both pass through Html.fromHtml, so markup and
		// entities such as &amp; render as text.
		if (bm.getTitle().isEmpty())
		{
			Spanned html_url = Html.fromHtml(bm.getUrl().trim());
			holder.title.setText(html_url);
		}
		else
		{
			Spanned html_title = Html.fromHtml(bm.getTitle().trim());
			holder.title.setText(html_title);
		}

		// Shows only the short site name from urlParse, which is null when the URL cannot be
		// split, leaving the text empty.
		holder.url.setText(urlParse(bm.getUrl().trim()));
		holder.bmid.setText(String.valueOf(bm.getBookmarkId()));
		holder.image.setTag(bm.getImageName().trim());
		holder.bmType.setText(bm.getUrl_type());
		// Play icon and check mark are reset on every bind because a recycled row would otherwise
		// keep the previous item's state.
		holder.play.setVisibility(View.GONE);
		holder.ly.setVisibility(View.INVISIBLE);
		BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);
		
		if( bm.getUrl_type().equalsIgnoreCase("video"))
		{
			holder.play.setVisibility(View.VISIBLE);
		}

		holder.noteshow.setVisibility(View.GONE);
		// The note marker appears only when the note has at least one character.
		if (bm.getNote().length() > 0) holder.noteshow.setVisibility(View.VISIBLE);
		// Color precedence: an id containing letters wins, then a "darktheme" value of 1 in the
		// "darkthemekey" preferences gives the dark background, else the light one.
		if (extractCheck(String.valueOf(bm.getBookmarkId()))) holder.items.setBackgroundColor(context.getResources().getColor(R.color.nonExtract));
		else if (getContext().getSharedPreferences("darkthemekey", 0).getInt("darktheme", 0) == 1) holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
		else holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));

		// A selected position shows the check mark and raises the shared contextMenu flag on
		// BitmapManager.
		if (mSelectedItemsIds.get(position))
		{
			holder.ly.setVisibility(View.VISIBLE);
			BitmapManager.INSTANCE.contextMenu = true;
		}

		// Listeners are rebuilt on each bind to capture the current position and holder, so a
		// recycled row acts on its new item.
		holder.btnEdit.setOnClickListener(onEditListener(position, holder));
		holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
		holder.btnShare.setOnClickListener(onShareListener(position));
		holder.btnVisit.setOnClickListener(onVisitListener(position, holder));
		
		String bookmarkId = String.valueOf(AllBookmarkList.get(position).getBookmarkId());
		
		// Fresh map per bind holding every field trimmed, with the category id turned into a
		// string.
		Hashtable<String,String> _bmdata = new Hashtable<String, String>();
		_bmdata.put("bTitle", AllBookmarkList.get(position).getTitle().trim());
		_bmdata.put("bUrl", AllBookmarkList.get(position).getUrl().trim());
		_bmdata.put("bTags", AllBookmarkList.get(position).getTags().trim());
		_bmdata.put("bDescription", AllBookmarkList.get(position).getDescription().trim());
		_bmdata.put("bNote", AllBookmarkList.get(position).getNote().trim());
		_bmdata.put("bImageName", AllBookmarkList.get(position).getImageName().trim());
		_bmdata.put("bArticleName", AllBookmarkList.get(position).getArticleName().trim());
		_bmdata.put("bColor", AllBookmarkList.get(position).getColor().trim());
		_bmdata.put("bUrlType", AllBookmarkList.get(position).getUrl_type().trim());
		_bmdata.put("bCategoryId", String.valueOf(AllBookmarkList.get(position).getCategoryId()));
		_bmdata.put("bCategoryName", AllBookmarkList.get(position).getCatgoryName().trim());
		
		_searchbookmarkData.put(bookmarkId, _bmdata);
		
		return convertView;
	}
	
	/* Bookmark ids containing letters mark bookmarks not yet extracted */
	private boolean extractCheck(String id)
	{
		Pattern sPattern;
		// True when the id holds any ASCII letter, for example "a1b2" gives true and "1234" gives
		// false; the pattern is compiled on each call.
		sPattern = Pattern.compile("[A-Za-z]");
		Matcher m = sPattern.matcher(id);
		return m.find();
	}
	
	private OnClickListener onShareListener(final int position)
	{
		return new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The bookmark id is trimmed and passed on as the only data for the share screen.
				ShowShareBookmark(AllBookmarkList.get(position).getBookmarkId().toString().trim());
			}
		};
	}

	/**
	 * Description : Method for share bookmark
	 * 
	 * @param BookmarkId
	 *            bookmark id
	 */
	public void ShowShareBookmark(String BookmarkId)
	{
		Intent bookmark_email_share = new Intent(context, BookmarkShare.class);
		// BookmarkShare receives just the id under the "bookmarkId" extra.
		bookmark_email_share.putExtra("bookmarkId", BookmarkId);
		context.startActivity(bookmark_email_share);
	}
	
	private OnClickListener onEditListener(final int position, final BookmarkHolder holder)
	{
		return new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				EditBookmark(position, holder);
			}
		};
	}

	private OnClickListener onVisitListener(final int position, final BookmarkHolder holder)
	{
		return new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				VisitBookmark(position, holder);
			}
		};
	}

	private void VisitBookmark(int position, BookmarkHolder mHolder)
	{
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

	private OnClickListener onDeleteListener(final int position, final BookmarkHolder holder)
	{
		return new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// A new confirmation dialog is built on every tap of the delete button.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.multideleteconfirmation);
				dialog.setCanceledOnTouchOutside(true);

				Button ok = (Button) dialog.findViewById(R.id.ok);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Closing the swipe row before deleting keeps the layout from staying open
						// on the position that is about to change.
						holder.swipeLayout.close();
						DeleteBookmark(position);
						dialog.dismiss();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						holder.swipeLayout.close();
						dialog.dismiss();
					}
				});

				// Covers back presses and taps outside the dialog, which skip both buttons but
				// should still close the row.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						holder.swipeLayout.close();
					}
				});

				dialog.show();
			}
		};
	}

	/* Method to redirect to edit bookmark screen with bookmark values */
	private void EditBookmark(int position, BookmarkHolder holder)
	{
		String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
		Log.v("BookmarkAdapter", "Bookmark Id : " + bookmarkId);
		try
		{
			// The row is closed before leaving so it is not left swiped open on return.
			holder.swipeLayout.close();
			Intent BookmarkEditIntent = new Intent(context, BookmarkEdit.class);
			// Sends the fixed value 4 under "from" and the bookmark id as a string; any failure
			// here is only logged.
			BookmarkEditIntent.putExtra("from",4);
			BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
			context.startActivity(BookmarkEditIntent);
		}
		catch (Exception e)
		{Log.e("BookmarkAdapter", "Error in 153 : " + e.getLocalizedMessage());}
	}

	private void DeleteBookmark(int position)
	{
		String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
		ArrayList<String> listbmID = new ArrayList<String>();
		listbmID.add(String.valueOf(bookmarkId));
		// Only a single id is sent; when the call reports failure no toast, broadcast or removal
		// happens.
		boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID, context);
		if (success)
		{
			Toast.makeText(context, getContext().getResources().getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
			Intent bookmark_refresh = new Intent("BookmarkRefresh");
			// Other screens listening for the "BookmarkRefresh" action are told to reload before
			// the local copy is deleted.
			context.sendBroadcast(bookmark_refresh);
			cf.delete_bookmark(bookmarkId);
			// Removal and refresh run on the UI thread; the position captured at click time
			// selects which item is removed.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					remove(AllBookmarkList.get(position));
					notifyDatasetChanged();
					// The sync service is started only when CommonFunction reports a connection.
					if (cf.isOnline()) {
						Intent request_offline = new Intent(context, OfflineSync.class);
						context.startService(request_offline);
					}
			}
		});
		}
	}

	public String urlParse(String Url)
	{
		String s = null;
		try
		{
			String[] b = Url.split("/")[2].split("\\.");
			s = (b[0].equalsIgnoreCase("www") || b[0].equalsIgnoreCase("blog") || b[0].equalsIgnoreCase("docs")) ? b[1] : b[0];
		}
		catch (Exception e)
		{Log.e(tags, "error in 265 : " + e.getMessage());}
		return s;
	}

	@Override public void remove(BookmarkModel object)
	{
		// List.remove(Object) drops the first element equal to the given model, then the view
		// refreshes.
		AllBookmarkList.remove(object);
		notifyDataSetChanged();
	}

	public BookmarkModel getObject(int position)
	{
		return AllBookmarkList.get(position);
	}

	public void toggleSelection(int position)
	{
		// Flips the stored flag for the position and redraws through selectView.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	
	/**
	 * Description : Method to remove selection
	 */
	public void removeSelection()
	{
		// Replaces the array rather than clearing it, so an array already returned by
		// getSelectedIds keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	
	/**
	 * Description : Method to change selected item layout
	 */
	public void selectView(int position, boolean value)
	{
		// Only true values are stored and false ones are deleted, so the array's size equals the
		// number of selected rows.
		if (value) mSelectedItemsIds.put(position, value);
		else mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}


	/**
	 * Description : Method to return selected items count
	 * @return int values
	 */
	public int getSelectedCount()
	{
		return mSelectedItemsIds.size();
	}


	/**
	 * Description : Method to return selected items ids
	 * @return SparseBooleanArray values
	 */
	public SparseBooleanArray getSelectedIds()
	{
		// Returns the live array, not a copy, so callers see later changes until removeSelection
		// swaps it out.
		return mSelectedItemsIds;
	}

	/**
	 * Description: ViewHolder Class
	 */
	private class BookmarkHolder
	{
		/**
		 * Views are looked up once per inflated row and reused on every later bind of that row.
		 */
		private SwipeLayout swipeLayout;
		private View btnDelete, btnEdit,  btnShare;
		private RelativeLayout btnVisit, items;
		private LinearLayout ly, play,bmMode,dividerline,item_layer;
		private TextView title, url, lblTxt, bmid, bmType, noteshow;
		private ImageView image;
		private RelativeLayout linearLayout1;

		public BookmarkHolder(View v)
		{
			swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe_layout);
			btnDelete = v.findViewById(R.id.delete);
			btnEdit = v.findViewById(R.id.edit_query);
			btnShare = v.findViewById(R.id.share);
			btnVisit = (RelativeLayout) v.findViewById(R.id.visit);
			title = (TextView) v.findViewById(R.id.bmtitle);
			bmid = (TextView) v.findViewById(R.id.bmid);
			url = (TextView) v.findViewById(R.id.bmurl);
			lblTxt = (TextView) v.findViewById(R.id.label_text);
			bmType = (TextView) v.findViewById(R.id.bmtype);
			noteshow = (TextView) v.findViewById(R.id.bmhasnote);
			items = (RelativeLayout) v.findViewById(R.id.itm);
			image = (ImageView) v.findViewById(R.id.bmimg);
			ly = (LinearLayout) v.findViewById(R.id.right_mark);
			play = (LinearLayout) v.findViewById(R.id.play);
			bmMode = (LinearLayout) v.findViewById(R.id.bmlabel);
			dividerline = (LinearLayout) v.findViewById(R.id.dividerline);
			item_layer = (LinearLayout) v.findViewById(R.id.item_layer);
			linearLayout1 = (RelativeLayout) v.findViewById(R.id.linearLayout1);

			// The theme is read once when the row is created; later binds reapply only the item
			// background color.
			SharedPreferences darkmodepref = getContext().getSharedPreferences("darkthemekey", 0);
		    int darkthemeval = darkmodepref.getInt("darktheme",0);
			if (darkthemeval == 1)
			{
				// Ripple drawables are used from Lollipop on, with plain tap drawables for older
				// versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
				else item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap_dark));
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
				title.setTextColor(Color.parseColor("#CCCCCC"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol));
				swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
			}
			else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_bright));
				else item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap));
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
				title.setTextColor(Color.parseColor("#000000"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol_light));
				swipeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
			}

			bmMode.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// Rows swipe in LayDown mode, close when tapped, and start closed.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			swipeLayout.setClickToClose(true);
			swipeLayout.close(true);
		}
	}
}
