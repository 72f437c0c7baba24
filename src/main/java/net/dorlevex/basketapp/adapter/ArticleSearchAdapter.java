/*
 * Shows bookmark search results as swipeable list rows, each with edit, delete, share and visit
 * actions behind the swipe. getView fills a recycled BookmarkHolder from the BookmarkModel at a
 * position, styles it by the dark-theme preference and the bookmark's color code, and copies the
 * bookmark's fields into the static _searchbookmarkData table under its id. Swipe open and close
 * state is handed to a SwipeItemMangerImpl, while multi-selection is kept by position in a
 * SparseBooleanArray, and each change to it redraws the list. Confirming a delete queues it
 * offline, removes the bookmark locally and from the list, broadcasts a refresh, and starts the
 * sync service when online.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Acts as both the list adapter and the swipe manager interface, so the list and its rows can ask
 * the adapter to open or close rows.
 */
public class ArticleSearchAdapter extends ArrayAdapter<BookmarkModel> implements SwipeItemMangerInterface, SwipeAdapterInterface {

	public Activity context;
	public List<BookmarkModel> AllBookmarkList;
	/**
	 * Shared by every instance; getView overwrites the entry for a bookmark id each time that row
	 * is drawn, and nothing in this class removes entries.
	 */
	public static Hashtable<String, Hashtable<String, String>> _searchbookmarkData = new Hashtable<>();
	public static String fontpath = "fonts/OpenSans-Semibold.ttf";
	private String tags = this.getClass().getSimpleName();
	CommonFunction cf;
	Typeface ty;
	/**
	 * Receives this adapter; each swipe interface method below forwards to it, and getView binds
	 * every row's SwipeLayout to its position through it.
	 */
	protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);

	/**
	 * Keys are list positions, not bookmark ids, so a mark refers to whatever item currently sits
	 * at that position.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	/**
	 * The same list object is passed to super and kept as AllBookmarkList, so the overridden
	 * addAll and remove act directly on the data the list shows.
	 */
	public ArticleSearchAdapter(Activity context, List<BookmarkModel> AllBookmarks) {
		super(context, R.layout.itemdashboard, AllBookmarks);
		this.context = context;
		mSelectedItemsIds = new SparseBooleanArray();
		cf = new CommonFunction(this.context);
		ty = Typeface.createFromAsset(this.context.getAssets(), fontpath);
		this.AllBookmarkList = AllBookmarks;
		// BitmapManager is a single shared instance, so the context and the defaultimg placeholder
		// set here apply to every image it loads afterwards.
		BitmapManager.INSTANCE.setContext(this.context);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.defaultimg));

	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, which the swipe manager uses to find the layout
		// inside each row view.
		return R.id.swipe_layout;
	}

	@Override
	public void notifyDatasetChanged() {
		notifyDataSetChanged();
	}

	@Override
	public void openItem(int position) {
		bcItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		bcItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		bcItemManger.closeAllExcept(layout);
	}

	@Override
	public void closeAllItems() {
		bcItemManger.closeAllItems();
	}

	@Override
	public List<Integer> getOpenItems() {
		return bcItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return bcItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		bcItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return bcItemManger.isOpen(position);
	}

	@Override
	public Attributes.Mode getMode() {
		return bcItemManger.getMode();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		bcItemManger.setMode(mode);
	}

	@Override
	public int getCount() {
		// Any exception while reading the size, such as a null list, makes the adapter report 0
		// rows.
		int count = 0;
		try {
			count = AllBookmarkList.size();
		} catch (Exception e) {

		}
		return count;
	}

	@Override
	public void addAll(Collection<? extends BookmarkModel> collection) {
		// Adds straight to the backing list and then redraws, so new results appear without a
		// separate refresh call.
		AllBookmarkList.addAll(collection);
		notifyDatasetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public BookmarkModel getItem(int position) {
		return AllBookmarkList.get(position);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Inflates itemdashboard only when there is no view to recycle; a recycled view brings its
		// holder back through its tag.
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		BookmarkHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.itemdashboard, parent, false);
			holder = new BookmarkHolder(convertView);
			ty = Typeface.createFromAsset(this.context.getAssets(), fontpath);
			convertView.setTag(holder);
		} else {
			holder = (BookmarkHolder) convertView.getTag();
		}

		// Binding comes before the content so a recycled row takes on the open or closed state of
		// its new position and not the old one.
		bcItemManger.bind(holder.swipeLayout, position);
		final BookmarkModel bm = AllBookmarkList.get(position);
		holder.title.setTypeface(ty);
		// An empty title falls back to the URL, and either text is trimmed and parsed as HTML so
		// entities and tags render as formatted text.
		if (bm.getTitle().isEmpty()) {
			Spanned html_url = Html.fromHtml(bm.getUrl().trim());
			holder.title.setText(html_url);
		} else {
			Spanned html_title = Html.fromHtml(bm.getTitle().trim());
			holder.title.setText(html_title);
		}
		// Shows only the short domain name from urlParse instead of the full address.
		holder.url.setText(urlParse(bm.getUrl().trim()));
		holder.bmid.setText(String.valueOf(bm.getBookmarkId()));
		holder.image.setTag(bm.getImageName().trim());
		holder.bmType.setText(bm.getUrl_type());
		// Play and the selection mark are reset on every bind because views are recycled; each is
		// made visible below only when its condition holds.
		holder.play.setVisibility(View.GONE);
		holder.ly.setVisibility(View.INVISIBLE);
		BitmapManager.INSTANCE.setContext(context);
		BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);
		if (bm.getUrl_type().equalsIgnoreCase("video"))
			holder.play.setVisibility(View.VISIBLE);
		holder.noteshow.setVisibility(View.GONE);
		if (bm.getNote().length() > 0) {
			holder.noteshow.setVisibility(View.VISIBLE);
		}
		// Ids holding any letter get the nonExtract color; for example "a12" does, while "123"
		// takes the themed background, dark when the preference is 1.
		if (extractCheck(String.valueOf(bm.getBookmarkId()))) {
			holder.items.setBackgroundColor(context.getResources().getColor(R.color.nonExtract));
		} else {
			int color = getContext().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0);
			if (color == 1)
				holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
			else
				holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
		}

		// A selected position shows the right_mark layout and sets the shared BitmapManager
		// contextMenu flag, which this method never sets back to false.
		if (mSelectedItemsIds.get(position)) {
			BitmapManager.INSTANCE.contextMenu = true;
			holder.ly.setVisibility(View.VISIBLE);
		}
		// Codes x1 to x4 show the label strip with their own color and text, x5 and x6 hide it,
		// and any other code changes nothing, so the strip keeps what this recycled view last
		// showed.
		switch (bm.getColor()) {
			case "x1":
				if (holder.bmMode.getVisibility() == View.GONE)
					holder.bmMode.setVisibility(View.VISIBLE);
				holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x1));
				holder.lblTxt.setText(context.getString(R.string.havetocheck));
				break;
			case "x2":
				if (holder.bmMode.getVisibility() == View.GONE)
					holder.bmMode.setVisibility(View.VISIBLE);
				holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x2));
				holder.lblTxt.setText(context.getString(R.string.havetoshare));
				break;
			case "x3":
				if (holder.bmMode.getVisibility() == View.GONE)
					holder.bmMode.setVisibility(View.VISIBLE);
				holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x3));
				holder.lblTxt.setText(context.getString(R.string.favlink));
				break;
			case "x4":
				if (holder.bmMode.getVisibility() == View.GONE)
					holder.bmMode.setVisibility(View.VISIBLE);
				holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x4));
				holder.lblTxt.setText(context.getString(R.string.esslink));
				break;
			case "x5": // no label shown
				holder.bmMode.setBackgroundColor(Color.TRANSPARENT);
				holder.lblTxt.setText("");
				holder.bmMode.setVisibility(View.GONE);
				break;
			case "x6": // no label shown
				holder.bmMode.setBackgroundColor(Color.TRANSPARENT);
				holder.lblTxt.setText("");
				holder.bmMode.setVisibility(View.GONE);
				break;
		}

		// Swipe Layout Button Actions
		holder.btnEdit.setOnClickListener(onEditListener(position, holder));
		// Listeners are rebuilt on every bind so they capture the position and holder this view
		// now shows.
		holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
		holder.btnShare.setOnClickListener(onShareListener(position));
		holder.btnVisit.setOnClickListener(onVisitListener(position, holder));


		// Takes a trimmed copy of every bookmark field into the shared static table under the
		// bookmark id, with the category id stored as text.
		String bookmarkId = String.valueOf(AllBookmarkList.get(position).getBookmarkId());
		Hashtable<String, String> _bmdata = new Hashtable<>();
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

	/**
	 * Returns true when the id holds at least one ASCII letter, found by a single regex search.
	 */
	private boolean extractCheck(String id) {
		boolean isExtract = false;
		Pattern sPattern = Pattern.compile("[A-Za-z]");
		Matcher m = sPattern.matcher(id);
		if (m.find()) isExtract = true;
		return isExtract;
	}

	private View.OnClickListener onShareListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowShareBookmark(AllBookmarkList.get(position).getBookmarkId().toString().trim());
			}
		};
	}

	/**
	 * Opens the BookmarkShare screen with the bookmark id passed as the "bookmarkId" extra.
	 */
	public void ShowShareBookmark(String BookmarkId) {
		Intent bookmark_email_share = new Intent(context, BookmarkShare.class);
		bookmark_email_share.putExtra("bookmarkId", BookmarkId);
		context.startActivity(bookmark_email_share);
	}

	private View.OnClickListener onEditListener(final int position, final BookmarkHolder holder) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditBookmark(position, holder);
			}
		};
	}

	private View.OnClickListener onVisitListener(final int position, final BookmarkHolder holder) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitBookmark(position, holder);
			}
		};
	}

	/**
	 * Opens the stored URL, untrimmed, with the platform VIEW action, leaving the choice of app to
	 * the system.
	 */
	private void VisitBookmark(final int position, BookmarkHolder mHolder) {
		String Url = AllBookmarkList.get(position).getUrl();
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(Url));
		context.startActivity(intent);
	}

	private View.OnClickListener onDeleteListener(final int position, final BookmarkHolder holder) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each way out of the dialog, whether ok, cancel or a touch outside, closes the
				// row's swipe layout; a touch outside counts as a cancel because
				// setCanceledOnTouchOutside is true.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.multideleteconfirmation);
				dialog.setCanceledOnTouchOutside(true);
				Button ok = (Button) dialog.findViewById(R.id.ok);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						holder.swipeLayout.close();
						// Deletes the item at the position captured when the row was bound.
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
	 * Closes the swipe and opens BookmarkEdit with "from" set to 3 and the bookmark id; any
	 * exception on the way is only logged.
	 */
	private void EditBookmark(final int position, BookmarkHolder holder) {
		//get bookmark id of the item
		String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
		Log.v("BookmarkAdapter", "Bookmark Id : " + bookmarkId);

		try {
			holder.swipeLayout.close();
			Intent BookmarkEditIntent = new Intent(context, BookmarkEdit.class);
			BookmarkEditIntent.putExtra("from", 3);
			BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
			context.startActivity(BookmarkEditIntent);
		} catch (Exception e) {
			Log.e("BookmarkAdapter", "Error in 153 : " + e.getLocalizedMessage());
		}
	}

	/**
	 * Local deletion and list removal happen only after the offline queue accepts the id; if that
	 * save fails, nothing else changes and no message is shown.
	 */
	private void DeleteBookmark(final int position) {
		// get bookmark id of the item
		String bookmarkId = AllBookmarkList.get(position).getBookmarkId();

		// store the deletion offline; it is synced when online
		ArrayList<String> listbmID = new ArrayList<>();
		listbmID.add(String.valueOf(bookmarkId));
		boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID, context);

		if (success) {
			Toast.makeText(context, "Items deleted successfully", Toast.LENGTH_LONG).show();
			cf.delete_bookmark(bookmarkId);
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//to remove position item
					remove(AllBookmarkList.get(position));
					notifyDatasetChanged();
					// The "BookmarkRefresh" broadcast lets other screens reload after the
					// deletion.
					Intent BM_refresh = new Intent("BookmarkRefresh");
					context.sendBroadcast(BM_refresh);
					// The sync service starts only when online; otherwise the queued deletion
					// waits in offline storage.
					if (cf.isOnline()) {
						Intent request_offline = new Intent(context, OfflineSync.class);
						context.startService(request_offline);
					}
				}
			});
		}
	}

	public String urlParse(String Url) {
		String domain_name = null;

		try {
			String Complete_Url[] = Url.split("/");
			String domain_split[] = Complete_Url[2].split("\\.");
			if (domain_split[0].equalsIgnoreCase("www") || domain_split[0].equalsIgnoreCase("blog") || domain_split[0].equalsIgnoreCase("docs"))
				domain_name = domain_split[1];
			else
				domain_name = domain_split[0];
		} catch (Exception e) {
			Log.e(tags, "error in 265 : " + e.getMessage());
		}
		return domain_name;
	}

	@Override
	public void remove(BookmarkModel object) {
		// Removes from the backing list without redrawing; callers such as DeleteBookmark call
		// notifyDatasetChanged themselves.
		AllBookmarkList.remove(object);
	}

	public BookmarkModel getObject(int position) {
		return AllBookmarkList.get(position);
	}


	/**
	 * Flips the selection mark at a position, so tapping twice leaves it unselected.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replaces the array instead of clearing it, so a reference from an earlier getSelectedIds
		// call keeps the old marks.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		// Only true values are stored and false deletes the key, so size() counts just the
		// selected positions.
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
	 * Returns the live array itself, not a copy, until removeSelection replaces it.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	/**
	 * Looks up the row's views once per inflated view and applies the theme then; later binds only
	 * change content and state.
	 */
	private class BookmarkHolder {
		private SwipeLayout swipeLayout;
		private TextView title, url, bmType, noteshow, bmid;
		private LinearLayout play, ly, bmMode, item_layer;
		private LinearLayout dividerline;
		private TextView lblTxt;
		private RelativeLayout items, btnVisit,linearLayout1;
		private ImageView image;
		private View btnEdit;
		private View btnDelete;
		private View btnShare;


		public BookmarkHolder(View v) {
			swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe_layout);
			btnDelete = v.findViewById(R.id.delete);
			btnEdit = v.findViewById(R.id.edit_query);
			btnShare = v.findViewById(R.id.share);
			btnVisit = (RelativeLayout) v.findViewById(R.id.visit);
			items = (RelativeLayout) v.findViewById(R.id.itm);
			title = (TextView) v.findViewById(R.id.bmtitle);
			bmid = (TextView) v.findViewById(R.id.bmid);
			url = (TextView) v.findViewById(R.id.bmurl);
			lblTxt = (TextView) v.findViewById(R.id.label_text);
			bmType = (TextView) v.findViewById(R.id.bmtype);
			noteshow = (TextView) v.findViewById(R.id.bmhasnote);
			image = (ImageView) v.findViewById(R.id.bmimg);
			ly = (LinearLayout) v.findViewById(R.id.right_mark);
			play = (LinearLayout) v.findViewById(R.id.play);
			bmMode = (LinearLayout) v.findViewById(R.id.bmlabel);
			dividerline = (LinearLayout) v.findViewById(R.id.dividerline);
			item_layer = (LinearLayout) v.findViewById(R.id.item_layer);
			linearLayout1 = (RelativeLayout)v.findViewById(R.id.linearLayout1);

			// Dark styling is used only when the saved "darktheme" value is 1; any other value,
			// including the default 0, gives the light styling.
			int darkthemeval = getContext().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0);
			if (darkthemeval == 1) {
				// Ripple drawables are used from Lollipop onward, and plain tap drawables on older
				// versions.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
				} else {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap_dark));
				}
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
				title.setTextColor(Color.parseColor("#CCCCCC"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol));
				swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_bright));
				} else {
					item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap));
				}
				items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
				title.setTextColor(Color.parseColor("#000000"));
				dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol_light));
				swipeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
			}
			// A new row starts with its label hidden and its image shown; getView then decides the
			// label for each bookmark.
			bmMode.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// LayDown keeps the action buttons fixed under the row as it slides, a tap on an open
			// row closes it, and each new row starts closed.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			swipeLayout.setClickToClose(true);
			swipeLayout.close(true);
		}

	}
}
