/*
 * Turns a list of BookmarkModel objects into swipe-to-reveal list rows, each showing a title or
 * URL, a shortened URL, an optional coloured label, a note marker, a play marker for videos and an
 * image loaded through BitmapManager. getView recycles rows through a view holder and binds each
 * row's SwipeLayout to one SwipeItemMangerImpl, which every swipe interface method forwards to. It
 * also attaches per-position edit, delete, share and visit listeners and stores a copy of the
 * bookmark's fields in the static _bookmarkData table. Selection lives in a SparseBooleanArray
 * keyed by position, and every change to it redraws the list. Deletion is recorded through
 * OfflineSave first, and only on success is the row removed and OfflineSync possibly started.
 */
package net.dorlevex.basketapp.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import net.dorlevex.basketapp.BookmarkBasedCatgeory;
import net.dorlevex.basketapp.BookmarkEdit;
import net.dorlevex.basketapp.BookmarkShare;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

public class BookmarkBasedCatAdapter extends ArrayAdapter<BookmarkModel> implements
        SwipeItemMangerInterface, SwipeAdapterInterface {
    /**
     * Static table shared by every adapter instance, keyed by bookmark id as a string. Each
     * getView call replaces the entry for the bound bookmark with a new map of its trimmed fields,
     * so it holds every row that has been displayed, not only the rows on screen.
     */
    public static Hashtable<String, Hashtable<String, String>> _bookmarkData = new Hashtable<String, Hashtable<String, String>>();
    /**
     * The list given to the constructor, kept by reference; addAll and remove change it directly,
     * and getCount, getItem, getObject and getView read positions from it.
     */
    public List<BookmarkModel> Bookmark_List;
    public BookmarkBasedCatgeory bookmarkBasedCatgeory;
    /**
     * Asset path of the typeface for row titles; it is loaded in the constructor and again each
     * time a new row view is inflated.
     */
    public static String fontpath = "fonts/OpenSans-Semibold.ttf";
    /**
     * Tracks which swipe rows are open. getView binds each row's SwipeLayout to it by position so
     * that open or closed state follows the position, not the recycled view.
     */
    protected SwipeItemMangerImpl mcItemManger = new SwipeItemMangerImpl(this);
    Typeface ty;
    CommonFunction cf;
    /**
     * Positions currently selected. Only true values are stored because selectView deletes the key
     * instead of storing false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray bmSelectedItemsIds;
    final String responceTags = "BookmarkBasedCatAdapter ";

    /**
     * Keeps the activity for inflation, resources and starting activities, and sets the shared
     * BitmapManager placeholder bitmap from the defaultimg drawable.
     */
    public BookmarkBasedCatAdapter(BookmarkBasedCatgeory context, int resource,
                                   List<BookmarkModel> objects) {
        super(context, resource, objects);
        this.bookmarkBasedCatgeory = context;
        this.Bookmark_List = objects;
        this.ty = Typeface.createFromAsset(context.getAssets(), fontpath);
        this.cf = new CommonFunction(context.getApplicationContext());
        bmSelectedItemsIds = new SparseBooleanArray();
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory
                .decodeResource(bookmarkBasedCatgeory.getResources(),
                        R.drawable.defaultimg));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) bookmarkBasedCatgeory.getSystemService(bookmarkBasedCatgeory.LAYOUT_INFLATER_SERVICE);
        BookmarkBasedCategoryHolder BBCHolder;
        // A view is inflated only when there is none to recycle; the holder looks up the child
        // views once and is kept as the view's tag, so a recycled view gets it back through
        // getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemdashboard, parent, false);
            BBCHolder = new BookmarkBasedCategoryHolder(convertView);
            ty = Typeface.createFromAsset(bookmarkBasedCatgeory.getAssets(), fontpath);
            convertView.setTag(BBCHolder);
        } else {
            BBCHolder = (BookmarkBasedCategoryHolder) convertView.getTag();
        }
        mcItemManger.bind(BBCHolder.swipeLayout, position);
        BookmarkModel bm = Bookmark_List.get(position);

        BBCHolder.title.setTypeface(ty);
        // An empty title falls back to the URL. Both pass through Html.fromHtml, so entities or
        // markup in the stored text are rendered rather than shown raw.
        if (bm.getTitle().isEmpty()) {
            Spanned html_url = Html.fromHtml(bm.getUrl().trim());

            BBCHolder.title.setText(html_url);
        } else {
            Spanned html_title = Html.fromHtml(bm.getTitle().trim());
            BBCHolder.title.setText(html_title);
        }
        BBCHolder.url.setText(cf.urlParse(bm.getUrl().trim()));
        BBCHolder.bmid.setText(String.valueOf(bm.getBookmarkId()));
        BBCHolder.bmType.setText(bm.getUrl_type());
        // Each recycled view may still show the previous row's markers, so ly and play are reset
        // before binding; ly is set to INVISIBLE again below and made visible only for a selected
        // position.
        BBCHolder.ly.setVisibility(View.GONE);
        BBCHolder.play.setVisibility(View.GONE);

        Log.v("DashBoad", "Bookmark Note : " + bm.getNote().length() + " Bookmark Title : " + bm.getTitle());

        // The note marker starts hidden and is shown for any non-empty note: a note "a" has length
        // 1 and shows it, while "" keeps it hidden.
        BBCHolder.notetxt.setVisibility(View.GONE);
        if (bm.getNote().length() > 0) {
            BBCHolder.notetxt.setVisibility(View.VISIBLE);
        }


        // An id containing any ASCII letter, such as "12b", gets the nonExtract background. A
        // purely numeric id such as "123" gets the theme background: darktheme 1 selects the dark
        // colour, and any other value, including the default 0, selects the light one.
        if (extractCheck(String.valueOf(bm.getBookmarkId()))) {
            BBCHolder.items.setBackgroundColor(bookmarkBasedCatgeory.getResources().getColor(R.color.nonExtract));
        } else {
            SharedPreferences sharedpreferences = getContext().getSharedPreferences("darkthemekey", 0);
            int stgdarktheme = sharedpreferences.getInt("darktheme", 0);
            if (stgdarktheme == 1) {
                BBCHolder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground));
            } else {
                BBCHolder.items.setBackgroundColor(getContext().getResources().getColor(R.color.bmbackground_light));
            }
        }

        BBCHolder.ly.setVisibility(View.INVISIBLE);
        // SparseBooleanArray.get returns false for a missing key, so unselected positions keep the
        // mark invisible. A selected row also sets BitmapManager's shared contextMenu flag to
        // true, and this adapter never sets it back.
        if (bmSelectedItemsIds.get(position))
        {
            BitmapManager.INSTANCE.contextMenu = true;
            BBCHolder.ly.setVisibility(View.VISIBLE);
        }

        // x1 to x4 each show the label strip with their own colour resource and label string, and
        // x5 and x6 clear and hide it. Any other value leaves the strip as the recycled view last
        // had it; a new holder starts it GONE.
        switch (bm.getColor()) {
            case "x1":
                if (BBCHolder.bmMode.getVisibility() == View.GONE) {
                    BBCHolder.bmMode.setVisibility(View.VISIBLE);
                }
                BBCHolder.bmMode.setBackgroundColor(bookmarkBasedCatgeory.getResources().getColor(R.color.x1));
                BBCHolder.lblTxt.setText(bookmarkBasedCatgeory.getString(R.string.havetocheck));
                break;
            case "x2":
                if (BBCHolder.bmMode.getVisibility() == View.GONE) {
                    BBCHolder.bmMode.setVisibility(View.VISIBLE);
                }
                BBCHolder.bmMode.setBackgroundColor(bookmarkBasedCatgeory.getResources().getColor(R.color.x2));
                BBCHolder.lblTxt.setText(bookmarkBasedCatgeory.getString(R.string.havetoshare));
                break;
            case "x3":
                if (BBCHolder.bmMode.getVisibility() == View.GONE) {
                    BBCHolder.bmMode.setVisibility(View.VISIBLE);
                }
                BBCHolder.bmMode.setBackgroundColor(bookmarkBasedCatgeory.getResources().getColor(R.color.x3));
                BBCHolder.lblTxt.setText(bookmarkBasedCatgeory.getString(R.string.favlink));
                break;
            case "x4":
                if (BBCHolder.bmMode.getVisibility() == View.GONE) {
                    BBCHolder.bmMode.setVisibility(View.VISIBLE);
                }
                BBCHolder.bmMode.setBackgroundColor(bookmarkBasedCatgeory.getResources().getColor(R.color.x4));
                BBCHolder.lblTxt.setText(bookmarkBasedCatgeory.getString(R.string.esslink));
               break;
            case "x5":
                BBCHolder.bmMode.setBackgroundColor(Color.TRANSPARENT);
                BBCHolder.lblTxt.setText("");
                BBCHolder.bmMode.setVisibility(View.GONE);
                break;
            case "x6":
                BBCHolder.bmMode.setBackgroundColor(Color.TRANSPARENT);
                BBCHolder.lblTxt.setText("");
                BBCHolder.bmMode.setVisibility(View.GONE);
                break;
        }
        // The play marker is shown when the URL type equals "video" in any letter case, for
        // example "VIDEO".
        if (bm.getUrl_type().equalsIgnoreCase("video"))
        {
            BBCHolder.play.setVisibility(View.VISIBLE);
        }

        // Clearing the image first stops a recycled row from showing the previous bookmark's
        // picture while loadBitmap handles the new image name.
        BBCHolder.image.setImageBitmap(null);
        BitmapManager.INSTANCE.setContext(bookmarkBasedCatgeory);
        BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), BBCHolder.image);

        // Listeners are replaced on every bind so they capture the current position; otherwise a
        // recycled view would act on the row it showed before.
        BBCHolder.btnEdit.setOnClickListener(onEditListener(position, BBCHolder));
        BBCHolder.btnDelete.setOnClickListener(onDeleteListener(position, BBCHolder));
        BBCHolder.btnShare.setOnClickListener(onShareListener(position));

        BBCHolder.btnVisit.setOnClickListener(onVisitListener(position, BBCHolder));
        // Snapshot of the row's fields, with the category id converted by String.valueOf and all
        // other values trimmed. A later bind of the same id overwrites the earlier map.
        String bookmarkId = String.valueOf(Bookmark_List.get(position).getBookmarkId());
        Hashtable<String, String> _data = new Hashtable<String, String>();
        _data.put("bTitle", Bookmark_List.get(position).getTitle().trim());
        _data.put("bUrl", Bookmark_List.get(position).getUrl().trim());
        _data.put("bTags", Bookmark_List.get(position).getTags().trim());
        _data.put("bDescription", Bookmark_List.get(position).getDescription().trim());
        _data.put("bNote", Bookmark_List.get(position).getNote().trim());
        _data.put("bImageName", Bookmark_List.get(position).getImageName().trim());
        _data.put("bArticleName", Bookmark_List.get(position).getArticleName().trim());
        _data.put("bColor", Bookmark_List.get(position).getColor().trim());
        _data.put("bUrlType", Bookmark_List.get(position).getUrl_type().trim());
        _data.put("bCategoryId", String.valueOf(Bookmark_List.get(position).getCategoryId()));
        _data.put("bCategoryName", Bookmark_List.get(position).getCatgoryName().trim());
        _bookmarkData.put(bookmarkId, _data);

        return convertView;
    }

    /**
     * Returns true as soon as one character in A–Z or a–z is found anywhere in the id, for example
     * "123" gives false and "12b" gives true. The pattern is compiled again on each call.
     */
    private boolean extractCheck(String id)
    {
        Pattern sPattern = Pattern.compile("[A-Za-z]");
        Matcher m = sPattern.matcher(id);
        return m.find();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * The swipe interface's spelling of the refresh method, forwarded to ArrayAdapter's
     * notifyDataSetChanged.
     */
    @Override
    public void notifyDatasetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public void openItem(int position) {
        mcItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mcItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mcItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mcItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mcItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mcItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mcItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mcItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mcItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mcItemManger.setMode(mode);
    }

    /**
     * Appends to the backing list and refreshes the view in one step.
     */
    @Override
    public void addAll(Collection<? extends BookmarkModel> collection) {
        Bookmark_List.addAll(collection);
        this.notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to the argument; when none matches the
     * list is unchanged, but the refresh still runs.
     */
    @Override
    public void remove(BookmarkModel object) {
        Bookmark_List.remove(object);
        this.notifyDataSetChanged();
    }

    @Override
    public int getPosition(BookmarkModel item) {
        return super.getPosition(item);
    }

    /**
     * Unlike getItem, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public BookmarkModel getObject(int position) {
        return Bookmark_List.get(position);
    }

    /**
     * Flips one position: a missing key is stored as true, and a selected key is deleted.
     */
    public void toggleSelection(int position) {
        selectView(position, !bmSelectedItemsIds.get(position));
    }

    /**
     * The array is replaced rather than cleared, so an array earlier returned by getSelectedIds
     * keeps its old contents.
     */
    public void removeSelection() {
        bmSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            bmSelectedItemsIds.put(position, value);
        else
            bmSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return bmSelectedItemsIds.size();
    }

    /**
     * Returns the live array, so a caller sees later selectView changes until removeSelection
     * swaps in a new one.
     */
    public SparseBooleanArray getSelectedIds() {
        return bmSelectedItemsIds;
    }

    public int getCount() {
        return Bookmark_List.size();
    }

    /**
     * The item id is the position itself, not the bookmark id, so the ids of later rows shift when
     * a row above them is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null instead of throwing when the position is out of range, and logs the exception.
     */
    public BookmarkModel getItem(int position) {
        BookmarkModel model = null;
        try {
            model = Bookmark_List.get(position);
        } catch (Exception e)
        {
            Log.e("Basketapp", "BookmarkBasedCatAdapter Error in 404 :" + e.toString());
        }
        return model;
    }

    private View.OnClickListener onShareListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, but the bookmark id is read from
                // the list at click time and passed on trimmed.
                ShowShareBookmark(Bookmark_List.get(position).getBookmarkId().toString().trim());
            }
        };
    }

    /**
     * Starts BookmarkShare with the bookmark id as the "bookmarkId" string extra.
     */
    public void ShowShareBookmark(String BookmarkId) {
        Intent bookmark_email_share = new Intent(bookmarkBasedCatgeory,
                BookmarkShare.class);
        bookmark_email_share.putExtra("bookmarkId", BookmarkId);
        bookmarkBasedCatgeory.startActivity(bookmark_email_share);
    }

    private View.OnClickListener onEditListener(final int position, final BookmarkBasedCategoryHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBookmark(position, holder);
            }
        };
    }

    private View.OnClickListener onVisitListener(final int position,
                                                 final BookmarkBasedCategoryHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitBookmark(position, holder);
            }
        };
    }

    private void VisitBookmark(int position,
                               BookmarkBasedCategoryHolder mHolder) {
        String Url = Bookmark_List.get(position).getUrl().trim();
        // The stored URL is trimmed, given "http://" when it has no scheme, and opened with
        // ACTION_VIEW. This is unlike the displayed URL, which is passed through urlParse.
        if (Uri.parse(Url).getScheme() == null) {
            Url = "http://" + Url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        try {
            bookmarkBasedCatgeory.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Basketapp", responceTags + "No activity to open url: " + e.toString());
        }
    }

    private View.OnClickListener onDeleteListener(final int position, final BookmarkBasedCategoryHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on each click. OK, Cancel and a tap outside
                // (which cancels the dialog and runs onCancel) all close the row's swipe layout,
                // but only OK deletes.
                final Dialog dialog = new Dialog(bookmarkBasedCatgeory);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.multideleteconfirmation);
                dialog.setCanceledOnTouchOutside(true);
                Button ok = (Button) dialog.findViewById(R.id.ok);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.swipeLayout.close();

                        /**
                         * delete bookmark
                         */
                        DeleteBookmark(position);
                        dialog.dismiss();

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        holder.swipeLayout.close();
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        holder.swipeLayout.close();
                    }
                });
                dialog.show();
            }
        };
    }

    /**
     * Opens BookmarkEdit with "from" set to 2 and the bookmark id as a string extra; any exception
     * thrown while starting it is caught and ignored.
     */
    private void EditBookmark(final int position, BookmarkBasedCategoryHolder holder) {
        String bookmarkId = Bookmark_List.get(position).getBookmarkId();
        try {
            final Intent BookmarkEditIntent = new Intent(bookmarkBasedCatgeory,
                    BookmarkEdit.class);
            BookmarkEditIntent.putExtra("from", 2);
            BookmarkEditIntent.putExtra("bookmarkId", String.valueOf(bookmarkId));
            bookmarkBasedCatgeory.startActivity(BookmarkEditIntent);
        } catch (Exception e)
        {
        }
    }

    /**
     * One id is wrapped in a list for OfflineSave; if that call returns false nothing else
     * happens. On success a toast is shown and the local record is deleted through CommonFunction.
     */
    private void DeleteBookmark(final int position) {
        final String bookmarkId = Bookmark_List.get(position).getBookmarkId();
        ArrayList<String> listbmID = new ArrayList<String>();
        listbmID.add(String.valueOf(bookmarkId));
        boolean success = OfflineSave.BookmarkDeleteAddOffline(listbmID, bookmarkBasedCatgeory);
        if (success) {
            Toast.makeText(bookmarkBasedCatgeory, getContext().getResources().getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
            cf.delete_bookmark(bookmarkId);
            // On the UI thread the row at this position is removed from the list, which refreshes
            // the view, and OfflineSync is started as a service only when CommonFunction reports
            // the device online.
            bookmarkBasedCatgeory.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remove(Bookmark_List.get(position));
                    notifyDatasetChanged();
                    if (cf.isOnline()) {
                        Intent request_offline = new Intent(bookmarkBasedCatgeory, OfflineSync.class);
                        bookmarkBasedCatgeory.startService(request_offline);
                    }
                }
            });
        }
    }

    /**
     * Holds the child views of one inflated row so getView need not look them up again, and
     * applies the theme styling that does not depend on the bookmark.
     */
    private class BookmarkBasedCategoryHolder {
        private SwipeLayout swipeLayout;
        private View btnDelete, btnEdit, btnShare;
        private ImageView image;
        private LinearLayout ly, play, bmMode;
        private LinearLayout dividerline, item_layer;
        private RelativeLayout btnVisit, items;
        private RelativeLayout linearLayout1;
        private TextView lblTxt;
        private TextView title;
        private TextView url;
        private TextView bmid;
        private TextView bmType;
        private TextView notetxt;

        public BookmarkBasedCategoryHolder(View v) {
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe_layout);
            btnDelete = (View) v.findViewById(R.id.delete);
            btnEdit = (View) v.findViewById(R.id.edit_query);
            btnShare = (View) v.findViewById(R.id.share);
            btnVisit = (RelativeLayout) v.findViewById(R.id.visit);
            bmType = (TextView) v.findViewById(R.id.bmtype);
            title = (TextView) v.findViewById(R.id.bmtitle);
            bmid = (TextView) v.findViewById(R.id.bmid);
            url = (TextView) v.findViewById(R.id.bmurl);
            lblTxt = (TextView) v.findViewById(R.id.label_text);
            notetxt = (TextView) v.findViewById(R.id.bmhasnote);
            items = (RelativeLayout) v.findViewById(R.id.itm);
            image = (ImageView) v.findViewById(R.id.bmimg);
            ly = (LinearLayout) v.findViewById(R.id.right_mark);
            play = (LinearLayout) v.findViewById(R.id.play);
            bmMode = (LinearLayout) v.findViewById(R.id.bmlabel);
            dividerline = (LinearLayout) v.findViewById(R.id.dividerline);
            item_layer = (LinearLayout) v.findViewById(R.id.item_layer);
            linearLayout1 = (RelativeLayout) v.findViewById(R.id.linearLayout1);
            // The theme is read from the "darkthemekey" preferences when the holder is built, so
            // its styling is applied once per inflated view. API 21 and later get the ripple
            // drawables, and older versions get the listtap drawables.
            SharedPreferences sharedpreferences = getContext().getSharedPreferences("darkthemekey", 0);
            int stgdarktheme = sharedpreferences.getInt("darktheme", 0);
            if (stgdarktheme == 1) {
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
            // Every new row starts with the label strip hidden and the image visible. Its swipe
            // layout uses LayDown mode, closes when clicked and starts closed.
            bmMode.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            swipeLayout.close(true);
        }
    }
}
