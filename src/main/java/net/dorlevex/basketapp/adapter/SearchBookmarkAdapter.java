/*
 * Renders bookmark search results as swipeable rows whose hidden actions edit, delete, share or
 * open a bookmark. getView binds each row through a cached holder, hands swipe open and close
 * state to a SwipeItemMangerImpl, and loads thumbnails through the shared BitmapManager. It also
 * records each rendered bookmark's fields in a static table. Deletion asks for confirmation and
 * passes the id to OfflineSave. Only when that returns true does it delete locally, broadcast a
 * refresh, drop the row and, when online, start OfflineSync. Multi-selection is kept by adapter
 * position and drives a per-row mark.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import net.dorlevex.basketapp.BookmarkEdit;
import net.dorlevex.basketapp.BookmarkShare;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.SearchList;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

@SuppressLint("UseSparseArrays")
public class SearchBookmarkAdapter extends ArrayAdapter<BookmarkModel> implements SwipeItemMangerInterface,
        SwipeAdapterInterface {

    /**
     * Static table keyed by bookmark id text. Each value maps keys such as "bTitle" or
     * "bCategoryId" to trimmed field values. getView fills it, so only rows that have been
     * rendered appear. Entries are overwritten on each rebind and are never removed in this class.
     * Being static, it is shared by every instance of the adapter.
     */
    public static Hashtable<String, Hashtable<String, String>> _searchbookmarkData = new Hashtable<>();
    /**
     * Asset path of the row title typeface. The constructor loads it, and it is loaded again on
     * each fresh row inflation.
     */
    public static String fontpath = "fonts/OpenSans-Semibold.ttf";
    private String tags = getClass().getSimpleName();
    public SearchList context;
    /**
     * This is the same list object given to the ArrayAdapter constructor, so the overridden
     * getCount, getItem and remove all work on the list the superclass holds.
     */
    public List<BookmarkModel> AllBookmarkList;
    /**
     * Every SwipeItemMangerInterface method below forwards to this manager. It only tracks rows
     * that getView has passed to bind.
     */
    protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);
    CommonFunction cf;
    Typeface ty;
    /**
     * Keyed by adapter position, not bookmark id. Only true values are stored because selectView
     * deletes on false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public SearchBookmarkAdapter(SearchList context, List<BookmarkModel> objects) {
        super(context, R.layout.itemdashboard, objects);
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        cf = new CommonFunction(context);
        ty = Typeface.createFromAsset(context.getAssets(), fontpath);
        AllBookmarkList = objects;
        // Configures the shared BitmapManager singleton with this context and the defaultimg
        // placeholder before any row calls loadBitmap.
        BitmapManager.INSTANCE.setContext(context);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultimg));
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row's swipe container has the same id, which the swipe manager uses to find it
        // inside a row.
        return R.id.swipe_layout;
    }

    @Override
    public void notifyDatasetChanged() {

        // This is the swipe interface's lower-case callback, routed to ArrayAdapter's
        // notifyDataSetChanged so swipe changes redraw the list.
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

    @Override
    public int getCount() {
        // If the list is null, size() throws and the count stays 0, so the list view shows nothing
        // instead of failing.
        int k = 0;
        try {
            k = AllBookmarkList.size();
        } catch (Exception ignored) {
        }
        return k;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a row's id shifts after an earlier row is removed.
        return position;
    }

    @Override
    public BookmarkModel getItem(int position) {
        return AllBookmarkList.get(position);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BookmarkHolder holder;
        // Views are inflated only when none is recycled, and the holder stored in the tag spares
        // later binds the findViewById calls. Each inflation reloads the typeface into the shared
        // field.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemdashboard, parent, false);
            holder = new BookmarkHolder(convertView);
            ty = Typeface.createFromAsset(context.getAssets(), fontpath);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkHolder) convertView.getTag();
        }

        // Bind must run on every call because a recycled swipe layout now stands for a different
        // position, and its open state has to follow that position.
        bcItemManger.bind(holder.swipeLayout, position);

        BookmarkModel bm = AllBookmarkList.get(position);
        holder.title.setTypeface(ty);
        // An empty title falls back to the URL. Both go through Html.fromHtml, so entities and
        // markup in stored text render instead of showing raw.
        if (bm.getTitle().isEmpty()) {
            Spanned html_url = Html.fromHtml(bm.getUrl().trim());
            holder.title.setText(html_url);
        } else {
            Spanned html_title = Html.fromHtml(bm.getTitle().trim());
            holder.title.setText(html_title);
        }
        // Shows a short host label from urlParse, which may be null for URLs it cannot split.
        holder.url.setText(urlParse(bm.getUrl().trim()));
        holder.bmid.setText(String.valueOf(bm.getBookmarkId()));
        holder.image.setTag(bm.getImageName().trim());
        holder.bmType.setText(bm.getUrl_type());
        // Play and mark are reset before being shown again because a recycled view still carries
        // the previous row's visibility.
        holder.play.setVisibility(View.GONE);
        holder.ly.setVisibility(View.GONE);
        BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);
        // The play overlay appears only when the URL type equals "video", ignoring case.
        if (bm.getUrl_type().equalsIgnoreCase("video")) {
            holder.play.setVisibility(View.VISIBLE);
        }
        holder.noteshow.setVisibility(View.GONE);
        if (bm.getNote().length() > 0) {
            holder.noteshow.setVisibility(View.VISIBLE);
        }
        // The mark ends INVISIBLE rather than GONE, so it keeps its space. It becomes VISIBLE only
        // for a selected position, which also sets BitmapManager.contextMenu to true.
        holder.ly.setVisibility(View.INVISIBLE);

        if (mSelectedItemsIds.get(position)) {
            BitmapManager.INSTANCE.contextMenu = true;
            holder.ly.setVisibility(View.VISIBLE);
        }
        // The colour code picks the label. x1 to x4 show the label with their own colour and text,
        // and x5 and x6 hide it. Any other value leaves the label as the holder last had it, which
        // is GONE on a freshly built holder.
        switch (bm.getColor()) {
            case "x1":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x1));
                holder.lblTxt.setText(context.getString(R.string.havetocheck));
                break;
            case "x2":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x2));
                holder.lblTxt.setText(context.getString(R.string.havetoshare));
                break;
            case "x3":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x3));
                holder.lblTxt.setText(context.getString(R.string.favlink));
                break;
            case "x4":
                if (holder.bmMode.getVisibility() == View.GONE) {
                    holder.bmMode.setVisibility(View.VISIBLE);
                }
                holder.bmMode.setBackgroundColor(context.getResources().getColor(R.color.x4));
                holder.lblTxt.setText(context.getString(R.string.esslink));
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

        // Listeners are rebuilt on every bind so they capture this call's position and holder
        // rather than those of the view's earlier use.
        holder.btnEdit.setOnClickListener(onEditListener(position, holder));
        holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
        holder.btnShare.setOnClickListener(onShareListener(position));
        holder.btnVisit.setOnClickListener(onVisitListener(position, holder));

        // For example, bookmark id 42 is stored under key "42" with eleven trimmed fields. The
        // category id is turned to text, so a category 7 is stored as "7" under "bCategoryId".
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

    private View.OnClickListener onShareListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares by the trimmed bookmark id of the row's position as captured when the row
                // was bound.
                ShowShareBookmark(AllBookmarkList.get(position).getBookmarkId().toString().trim());
            }
        };
    }

    /**
     * Opens BookmarkShare, passing the id under the "bookmarkId" extra.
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

    private void VisitBookmark(int position, BookmarkHolder mHolder) {
        String Url = AllBookmarkList.get(position).getUrl().trim();
        // Opens the trimmed stored URL, given "http://" when it has no scheme.
        if (Uri.parse(Url).getScheme() == null)
            Url = "http://" + Url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(tags, "No activity to open url : " + e.getMessage());
        }
    }

    private View.OnClickListener onDeleteListener(final int position, final BookmarkHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each way out of the confirmation closes the row's swipe. OK closes it, deletes
                // and dismisses. Cancel closes and dismisses. Back or a touch outside cancels the
                // dialog, and onCancel closes the swipe.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.multideleteconfirmation);
                dialog.setCanceledOnTouchOutside(true);

                Button ok = (Button) dialog.findViewById(R.id.ok);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        holder.swipeLayout.close();
                        // The swipe closes before deletion because the row the holder shows may
                        // change once the item is removed.
                        DeleteBookmark(position);
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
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
     * Closes the swipe first, then opens BookmarkEdit with "from" set to 3 and the id as text. Any
     * exception is caught and only logged.
     */
    private void EditBookmark(int position, BookmarkHolder holder) {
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
     * Deletion proceeds only after OfflineSave accepts the single id. If it returns false, nothing
     * else happens and no message is shown.
     */
    private void DeleteBookmark(final int position) {

        String bookmarkId = AllBookmarkList.get(position).getBookmarkId();

        ArrayList<String> listbmID = new ArrayList<>();
        listbmID.add(String.valueOf(bookmarkId));
        boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID, context);
        if (success) {
            // On success the order is toast, local delete by id, then a "BookmarkRefresh"
            // broadcast for any registered receivers, then the list change.
            Toast.makeText(context, getContext().getResources().getString(R.string.item_del_succ),
                    Toast.LENGTH_LONG).show();
            cf.delete_bookmark(bookmarkId);
            Intent bookmark_refresh = new Intent("BookmarkRefresh");
            context.sendBroadcast(bookmark_refresh);

            // The list removal and refresh are posted to the activity's UI thread, because the
            // adapter's list may only change there.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes through the overridden remove, which drops the first equal model and
                    // notifies. The extra notifyDatasetChanged repeats the refresh.
                    remove(AllBookmarkList.get(position));
                    notifyDatasetChanged();
                    // OfflineSync is started only when CommonFunction reports the device is
                    // online.
                    if (cf.isOnline()) {
                        Intent request_offline = new Intent(context, OfflineSync.class);
                        context.startService(request_offline);
                    }
                }
            });

        }
    }

    public String urlParse(String Url) {
        String s = null;
        try {
            String a[] = Url.split("/");
            String b[] = a[2].split("\\.");
            if (b[0].equalsIgnoreCase("www") || b[0].equalsIgnoreCase("blog") || b[0].equalsIgnoreCase("docs"))
                s = b[1];
            else
                s = b[0];
        } catch (Exception e) {
            Log.e(tags, "error in 265 : " + e.getMessage());
        }
        return s;
    }

    /**
     * Removes by equals from the shared list rather than through ArrayAdapter's own removal, then
     * refreshes.
     */
    @Override
    public void remove(BookmarkModel object) {
        AllBookmarkList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Same lookup as getItem. An out-of-range position throws.
     */
    public BookmarkModel getObject(int position) {
        return AllBookmarkList.get(position);
    }

    /**
     * For example, if position 3 is unselected, get returns false and selectView(3, true) stores
     * it. A second call deletes it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so an array earlier returned by getSelectedIds keeps
        // its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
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
     * Returns the live array, not a copy, so later selection changes show through until
     * removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Caches the row's views and applies the theme once when the row is first inflated. Recycled
     * rows keep the theme they were built with.
     */
    private class BookmarkHolder {

        private View btnDelete;
        private View btnEdit;
        private View btnShare;
        private RelativeLayout btnVisit;
        private RelativeLayout items;
        private TextView title;
        private TextView bmid;
        private TextView url;
        private TextView noteshow;
        private TextView bmType;
        private TextView lblTxt;
        private RelativeLayout linearLayout1;
        private LinearLayout dividerline;
        private LinearLayout play;
        private LinearLayout bmMode;
        private LinearLayout ly;
        private LinearLayout item_layer;
        private ImageView image;
        private SwipeLayout swipeLayout;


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
            linearLayout1 = (RelativeLayout) v.findViewById(R.id.linearLayout1);

            // The theme comes from preferences file "darkthemekey", key "darktheme". Only the
            // value 1 selects dark, and any other value, including the default 0, selects light.
            int darkthemeval = getContext().getSharedPreferences("darkthemekey", 0)
                    .getInt("darktheme", 0);
            if (darkthemeval == 1) {
                // Ripple drawables need Lollipop or later. Older devices get the listtap state
                // drawables instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    item_layer.setBackground(getContext().getResources()
                            .getDrawable(R.drawable.ripple));
                else
                    item_layer.setBackground(getContext().getResources()
                            .getDrawable(R.drawable.listtap_dark));

                items.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.bmbackground));

                title.setTextColor(Color.parseColor("#CCCCCC"));
                dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol));
                swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    item_layer.setBackground(getContext().getResources()
                            .getDrawable(R.drawable.ripple_bright));
                else
                    item_layer.setBackground(getContext().getResources()
                            .getDrawable(R.drawable.listtap));

                items.setBackgroundColor(getContext().getResources()
                        .getColor(R.color.bmbackground_light));

                title.setTextColor(Color.parseColor("#000000"));
                dividerline.setBackgroundColor(getContext().getResources().getColor(R.color.bmdividercol_light));
                swipeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
            }
            // The colour label starts hidden, and getView shows it only for codes x1 to x4.
            bmMode.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);

            // The actions lie beneath the row, a tap closes an open row, and each new row starts
            // closed.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            swipeLayout.close(true);

        }


    }
}
