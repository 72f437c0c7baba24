/*
 * Backs the instant-search bookmark list: each row is inflated from itemdashboard, filled from a
 * BookmarkModel, and wired to swipe-revealed edit, delete, share and visit buttons. A Filter
 * narrows the shown list (Bookmark_List) against the unfiltered list (origiList) by
 * case-insensitive substring match, and getCount, getItem and getView all read whichever list the
 * last publish left in place. Swipe open/close state is delegated to a SwipeItemMangerImpl that
 * getView binds to each row's position. Multi-selection is tracked by position in a
 * SparseBooleanArray that getView turns into a visible check mark. Every bound row also copies its
 * bookmark's fields into the static _bookmarkData table, keyed by bookmark id.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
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
import net.dorlevex.basketapp.InstantSearch;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.Imageloader;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

public class InstantSearchAdapter extends ArrayAdapter<BookmarkModel> implements Filterable, SwipeItemMangerInterface, SwipeAdapterInterface{


    /**
     * Static table shared by all adapter instances, mapping a bookmark id string to that
     * bookmark's trimmed fields (bTitle, bUrl, bTags and so on). getView refills it each time a
     * row binds, so an id's entry reflects the most recent bind.
     */
    public static Hashtable<String, Hashtable<String, String>> _bookmarkData = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Activity hosting this adapter.
     */
    public InstantSearch mInstantSearch;
    /**
     * List of all models items .
     */
    public List<BookmarkModel> Bookmark_List;
    /**
     * Unfiltered source list that performFiltering searches. The constructor points it at the same
     * list object as Bookmark_List, so until a filter publishes a new list, removing from one also
     * removes from the other.
     */
    public List<BookmarkModel> origiList;
    /**
     * Asset path of the font used for bookmark titles
     */
    public static String fontpath = "fonts/OpenSans-Semibold.ttf";
    Imageloader imageloader;

    /**
     * Holds the open/closed state of every row's swipe layout; all the swipe interface methods
     * below simply forward to it.
     */
    protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);
    /**
     * Selected rows keyed by list position; only true values are stored, so size() equals the
     * number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    CommonFunction cf;
    private SparseBooleanArray bmSelectedItemsIds;
    ProgressDialog pd;
    Typeface ty;
    /**
     * Count from the most recent published filter result; 0 before any filter runs.
     */
    public int filterCount = 0;
    /**
     * Static flag that the constructor resets to false; while it is true, every row bind sets
     * BitmapManager's contextMenu flag.
     */
    public static boolean isAdapterSearch = false;
    /**
     * Constructor to initialize the Instance objects
     */

    public InstantSearchAdapter(InstantSearch context, int resource,
                                List<BookmarkModel> objects) {
        // The layout argument is always itemdashboard, whatever value is passed in resource.
        super(context, R.layout.itemdashboard, objects);
        this.mInstantSearch = context;
        Bookmark_List = objects;
        origiList = objects;
        // The typeface is loaded once here so that row binding can reuse it.
        ty = Typeface.createFromAsset(context.getAssets(), fontpath);
        cf = new CommonFunction(context.getApplicationContext());
        bmSelectedItemsIds = new SparseBooleanArray();
        mSelectedItemsIds = new SparseBooleanArray();
        isAdapterSearch = false;
        // Sets the default image that BitmapManager uses for rows whose image has not been loaded.
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(mInstantSearch.getResources(), R.drawable.defaultimg));
    }


    @Override
    @SuppressLint("DefaultLocale")
    public Filter getFilter() {

        // Each call returns a fresh Filter; its filtering runs off the UI thread and its
        // publishing runs on it, as the Android Filter contract requires.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<BookmarkModel> results = new ArrayList<BookmarkModel>();
                // Falls back to the current shown list if the source list was never set.
                if (origiList == null)
                    origiList = Bookmark_List;

                // With a null constraint, values stays unset and count stays 0, so publishResults
                // leaves Bookmark_List null and getCount then reports 0 rows.
                if (constraint != null) {
                    if (origiList != null && origiList.size() > 0) {
                        for (final BookmarkModel g : origiList) {

                            // A bookmark is kept if the lowercased constraint occurs in its url,
                            // title or note. For example, "News" matches a title of "Daily news"
                            // but not a url of "example.com". An empty constraint matches every
                            // bookmark.
                            if ((!g.getUrl().toLowerCase().contains(constraint.toString().toLowerCase())) && (!g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) && !g.getNote().toLowerCase().contains(constraint.toString().toLowerCase()))
                                continue;
                            results.add(g);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The shown list is replaced, not mutated, so origiList keeps every bookmark for
                // later searches.
                Bookmark_List = (ArrayList<BookmarkModel>) results.values;
                filterCount = results.count;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Tells the swipe manager which child view of each row is the SwipeLayout to track.
        return R.id.swipe_layout;
    }

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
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

    /**
     * Reads the filtered list, not ArrayAdapter's internal list. Any exception, such as a null
     * list after a null-constraint filter, leaves the count at 0.
     */
    @Override
    public int getCount() {
        int i = 0;
        try {
            i = Bookmark_List.size();
        } catch (Exception e) {

        }
        return i;
    }

    @Override
    public long getItemId(int position) {

        // Ids are list positions, so the same bookmark can get a different id after filtering or
        // deletion.
        return position;
    }

    @Override
    public BookmarkModel getItem(int position) {

        return Bookmark_List.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mInstantSearch.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BookmarkHolder holder = null;
        // A recycled row reuses the holder stored in its tag; a new row is inflated and gets its
        // holder built once.
        if (convertView == null) {
            // inflate the GridView item layout
            convertView = inflater.inflate(R.layout.itemdashboard, parent, false);
            // initialize the view holder
            holder = new BookmarkHolder(convertView);
            ty = Typeface.createFromAsset(mInstantSearch.getAssets(), fontpath);
            convertView.setTag(holder);
        } else {
            // recycle the already inflated view
            holder = (BookmarkHolder) convertView.getTag();
        }
        // Binding the swipe layout to this position lets the manager restore that position's open
        // or closed state on a recycled view.
        bcItemManger.bind(holder.swipeLayout, position);
        BookmarkModel bm = Bookmark_List.get(position);
        holder.title.setTypeface(ty);
        // Shows the url in place of an empty title; both are passed through Html.fromHtml, so any
        // markup in them is rendered rather than shown literally.
        if (bm.getTitle().isEmpty()) {
            Spanned html_url = Html.fromHtml(bm.getUrl().trim());
            holder.title.setText(html_url);
        } else {
            Spanned html_title = Html.fromHtml(bm.getTitle().trim());
            holder.title.setText(html_title);
        }
        holder.url.setText(urlParse(bm.getUrl().trim()));
        holder.bmid.setText(String.valueOf(bm.getBookmarkId()));
        holder.image.setTag(bm.getImageName().trim());
        holder.bmType.setText(bm.getUrl_type());
        // Play icon and check mark are reset first because the view may be recycled from another
        // row; the checks below turn them back on only where needed.
        holder.play.setVisibility(View.GONE);
        holder.ly.setVisibility(View.INVISIBLE);
        // BitmapManager loads the bitmap for this image name into the ImageView, whose tag was set
        // to the same name just above.
        BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);

        if (bm.getUrl_type().equalsIgnoreCase("video")) {
            holder.play.setVisibility(View.VISIBLE);
        }
        holder.noteshow.setVisibility(View.GONE);
        if (bm.getNote().length() > 0) {
            holder.noteshow.setVisibility(View.VISIBLE);
        }
        // Bookmarks whose id contains a letter get the nonExtract background; all others get the
        // theme background. The theme is read from the "darkthemekey" preferences, where 1 means
        // dark and the default 0 means light.
        if (extractCheck(String.valueOf(bm.getBookmarkId()))) {
            holder.items.setBackgroundColor(mInstantSearch.getResources().getColor(R.color.nonExtract));
        } else {
            int darkval = getContext().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE)
                    .getInt("darktheme", 0);
            if (darkval == 1) {
                holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
            } else {
                holder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
            }

        }

        if (isAdapterSearch) {
            BitmapManager.INSTANCE.contextMenu = true;
        }
        // Selection is keyed by position, so a selected row shows its right_mark view and switches
        // on BitmapManager's contextMenu flag.
        if (mSelectedItemsIds.get(position)) {
            BitmapManager.INSTANCE.contextMenu = true;
            holder.ly.setVisibility(View.VISIBLE);//rightMark
        }

        // Color codes x1 to x4 show the label strip with a matching color resource and label
        // string; x5 and x6 hide the strip and clear its text.
        switch (bm.getColor()) {
            case "x1":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(mInstantSearch.getResources().getColor(R.color.x1));
                holder.lblTxt.setText(mInstantSearch.getString(R.string.havetocheck));
                break;
            case "x2":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(mInstantSearch.getResources().getColor(R.color.x2));
                holder.lblTxt.setText(mInstantSearch.getString(R.string.havetoshare));
                break;
            case "x3":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(mInstantSearch.getResources().getColor(R.color.x3));
                holder.lblTxt.setText(mInstantSearch.getString(R.string.favlink));
                break;
            case "x4":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(mInstantSearch.getResources().getColor(R.color.x4));
                holder.lblTxt.setText(mInstantSearch.getString(R.string.esslink));
                break;
            case "x5":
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
        // Listeners are created on every bind so that they capture this row's current position and
        // holder, not those of the row the view came from.
        holder.btnEdit.setOnClickListener(onEditListener(position, holder));
        holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
        holder.btnShare.setOnClickListener(onShareListener(position));
        holder.btnVisit.setOnClickListener(onVisitListener(position, holder));
        // Copies this row's fields into the shared _bookmarkData table, trimmed, with the category
        // id as a string.
        String bookmarkId = String.valueOf(Bookmark_List.get(position).getBookmarkId());
        Hashtable<String, String> _bmdata = new Hashtable<>();
        _bmdata.put("bTitle", Bookmark_List.get(position).getTitle().trim());
        _bmdata.put("bUrl", Bookmark_List.get(position).getUrl().trim());
        _bmdata.put("bTags", Bookmark_List.get(position).getTags().trim());
        _bmdata.put("bDescription", Bookmark_List.get(position).getDescription().trim());
        _bmdata.put("bNote", Bookmark_List.get(position).getNote().trim());
        _bmdata.put("bImageName", Bookmark_List.get(position).getImageName().trim());
        _bmdata.put("bArticleName", Bookmark_List.get(position).getArticleName().trim());
        _bmdata.put("bColor", Bookmark_List.get(position).getColor().trim());
        _bmdata.put("bUrlType", Bookmark_List.get(position).getUrl_type().trim());
        _bmdata.put("bCategoryId", String.valueOf(Bookmark_List.get(position).getCategoryId()));
        _bmdata.put("bCategoryName", Bookmark_List.get(position).getCatgoryName().trim());
        _bookmarkData.put(bookmarkId, _bmdata);
        return convertView;
    }

    /*** Check bookmarkid to hightlight ***/
    private boolean extractCheck(String id) {
        // True when the id contains at least one ASCII letter. For example, "12ab" gives true and
        // "125" gives false.
        Pattern sPattern = Pattern.compile("[A-Za-z]");
        Matcher m = sPattern.matcher(id);
        return m.find();
    }

    /*** For Share Click in bookmark list using hover icon ***/
    private View.OnClickListener onShareListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares by bookmark id rather than by position, so the share screen receives the
                // id string.
                ShowShareBookmark(Bookmark_List.get(position)
                        .getBookmarkId().toString().trim());
            }
        };
    }

    /**
     * Opens the BookmarkShare screen with the id in the "bookmarkId" extra.
     */
    public void ShowShareBookmark(String BookmarkId) {

        Intent bookmark_email_share = new Intent(
                mInstantSearch,
                BookmarkShare.class);
        bookmark_email_share.putExtra("bookmarkId", BookmarkId);
        mInstantSearch.startActivity(bookmark_email_share);

    }



    /*** For Edit Click in bookmark list using swipe layout ***/
    private View.OnClickListener onEditListener(final int position, final BookmarkHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBookmark(position, holder);
            }
        };
    }

    /*** For visit url Click in bookmark list using swipe layout ***/
    private View.OnClickListener onVisitListener(final int position, final BookmarkHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitBookmark(position, holder);
            }
        };
    }

    /**
     * browse android device to visit
     **/
    private void VisitBookmark(int position, BookmarkHolder mHolder) {
        String Url = Bookmark_List.get(position).getUrl().trim();
        if (Uri.parse(Url).getScheme() == null)
            Url = "http://" + Url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        // If no app can handle the url, the failure is only logged and nothing is shown to the
        // user.
        try {
            mInstantSearch.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Basketapp", "No activity to open url : " + e.getMessage());
        }
    }

    /*** For Delete Click in bookmark list using swipe layout ***/
    private View.OnClickListener onDeleteListener(final int position, final BookmarkHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation dialog without a title is built on each click. Ok, cancel and a
                // touch outside (which cancels) all close the row's swipe layout, but only ok
                // deletes.
                final Dialog dialog = new Dialog(mInstantSearch);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.multideleteconfirmation);
                dialog.setCanceledOnTouchOutside(true);
                Button ok = (Button) dialog.findViewById(R.id.ok);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        holder.swipeLayout.close();
                        // Deletes using the position captured when the row was bound.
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
     * Edit Bookmark for perticular selected item
     **/
    private void EditBookmark(int i, BookmarkHolder mHolder) {
        // The swipe layout is closed before the edit screen opens. The screen receives the
        // bookmark id plus the from extra, and any failure is logged.
        String bookmarkId = Bookmark_List.get(i).getBookmarkId();
        Log.v("BookmarkAdapter", "Bookmark Id : " + bookmarkId);
        try {
            mHolder.swipeLayout.close();
            Intent BookmarkEditIntent = new Intent(
                    mInstantSearch,
                    BookmarkEdit.class);
            BookmarkEditIntent.putExtra("from", 3);
            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
            mInstantSearch.startActivity(BookmarkEditIntent);

        } catch (Exception e) {
            Log.e("BookmarkAdapter", "Error in 153 : " + e.getLocalizedMessage());
        }
    }

    /**
     * Delete Bookmark for perticular selected item
     **/
    private void DeleteBookmark(final int i) {
        String bookmarkId = Bookmark_List.get(i).getBookmarkId();
        ArrayList<String> listbmID = new ArrayList<String>();
        listbmID.add(String.valueOf(bookmarkId));
        // Records the delete in offline storage first; nothing else happens unless that call
        // reports success.
        boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID, mInstantSearch);
        if (success) {
            Toast.makeText(mInstantSearch, getContext().getResources().getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
            // After local removal, a "BookmarkRefresh" broadcast lets other screens reload their
            // data.
            cf.delete_bookmark(bookmarkId);
            Intent bookmark_refresh = new Intent("BookmarkRefresh");
            mInstantSearch.sendBroadcast(bookmark_refresh);
            // The list change and refresh are posted to the UI thread. A sync service is started
            // only when CommonFunction reports the device is online; otherwise the delete stays in
            // offline storage.
            mInstantSearch.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    remove(Bookmark_List.get(i));
                    notifyDatasetChanged();
                    if (cf.isOnline()) {
                        Intent request_offline = new Intent(mInstantSearch, OfflineSync.class);
                        mInstantSearch.startService(request_offline);
                    }

                }
            });
        }
    }

    /** Short site name of a url: first host label, skipping www/blog/docs **/
    public String urlParse(String Url) {
        // Returns null when the url has fewer than three slash-separated parts (for example
        // "example.com" with no scheme) or when any other parse step throws.
        String s = null;
        try {
            String[] segments = Url.split("/");
            String host = segments[2];
            String[] labels = host.split("\\.");
            if (labels[0].equalsIgnoreCase("www") || labels[0].equalsIgnoreCase("blog") || labels[0].equalsIgnoreCase("docs"))
                s = labels[1];
            else
                s = labels[0];
        } catch (Exception e) {
            Log.e("Basketapp","error in 265 : " + e.getMessage());
        }
        return s;
    }

    @Override
    public void remove(BookmarkModel object) {
        // Removes from the shown list that getCount and getItem read, then redraws the rows.
        Bookmark_List.remove(object);
        notifyDataSetChanged();
    }

    public BookmarkModel getObject(int position) {
        return Bookmark_List.get(position);
    }

    public void toggleSelection(int i) {
        // Flips the stored selection of position i; unselected positions have no entry and read as
        // false.
        selectView(i, !mSelectedItemsIds.get(i));
    }

    public void removeSelection() {
        // Replaces the selection with an empty set, clearing every check mark on the next redraw.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int i, boolean value) {
        // Deleting unselected entries keeps getSelectedCount equal to the number of selected rows.
        if (value)
            mSelectedItemsIds.put(i, value);
        else
            mSelectedItemsIds.delete(i);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live selection array, so later toggles are visible through the returned
        // reference.
        return mSelectedItemsIds;
    }

    /**
     * Class for hold references for each available bookmark items
     **/
    private class BookmarkHolder {
        /**
         * Caches the row's child views so a recycled row skips repeated findViewById lookups.
         */
        private SwipeLayout swipeLayout;
        private View btnDelete;
        private View btnEdit;
        private View btnShare;
        private RelativeLayout btnVisit;
        private RelativeLayout items;
        private ImageView image;  // Image
        private TextView bmType, title, url, bmid;
        private LinearLayout play, ly, item_layer;
        private LinearLayout bmMode;
        private TextView lblTxt;
        private TextView noteshow;
        private LinearLayout dividerline;
        private RelativeLayout linearLayout1;


        public BookmarkHolder(View v) {

            swipeLayout = v.findViewById(R.id.swipe_layout);
            btnDelete = v.findViewById(R.id.delete);
            btnEdit = v.findViewById(R.id.edit_query);
            btnShare = v.findViewById(R.id.share);
            btnVisit = v.findViewById(R.id.visit);
            items = v.findViewById(R.id.itm);
            title = v.findViewById(R.id.bmtitle);
            bmid = v.findViewById(R.id.bmid);
            url = v.findViewById(R.id.bmurl);
            lblTxt = v.findViewById(R.id.label_text);
            bmType = v.findViewById(R.id.bmtype);
            noteshow = v.findViewById(R.id.bmhasnote);
            image = v.findViewById(R.id.bmimg);
            ly = v.findViewById(R.id.right_mark);
            play = v.findViewById(R.id.play);
            bmMode = v.findViewById(R.id.bmlabel);
            dividerline = v.findViewById(R.id.dividerline);
            item_layer = v.findViewById(R.id.item_layer);
            linearLayout1 = v.findViewById(R.id.linearLayout1);

            // Theme-dependent colors and tap backgrounds are applied once, when the row is first
            // inflated. On Lollipop and later the tap background is a ripple drawable; earlier
            // versions use the listtap drawables.
            int darkthemeval = getContext().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE)
                    .getInt("darktheme", 0);
            if (darkthemeval == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
                } else {
                    item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap_dark));
                }
                items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
                title.setTextColor(Color.parseColor("#CCCCCC"));
                dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol));
                swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
            } else { // light theme
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_bright));
                } else {
                    item_layer.setBackground(getContext().getResources().getDrawable(R.drawable.listtap));
                }
                items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
                title.setTextColor(Color.parseColor("#000000"));
                dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol_light));
                swipeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
            }
            // The label strip starts hidden; getView shows it only for color codes x1 to x4.
            bmMode.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // Swipe rows lay their buttons underneath, close when tapped, and start closed.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            swipeLayout.close(true);

        }

    }

}
