/*
 * getView binds each row from AllBookmarkList, wires its edit, delete, share and visit buttons,
 * and records the bookmark's fields in the static _bookmarkData map. Swipe open and close state is
 * handed to a SwipeItemMangerImpl through the interface methods. Multi-selection is a
 * position-keyed SparseBooleanArray shown as a mark on the row. Deleting queues the change with
 * OfflineSave before touching the local copy or the list. The dark theme flag is read from shared
 * preferences both when a row is inflated and each time it is bound.
 */
package net.dorlevex.basketapp.adapter;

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
import java.util.regex.Pattern;

import net.dorlevex.basketapp.BookmarkEdit;
import net.dorlevex.basketapp.BookmarkShare;
import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.OfflineSave;
import net.dorlevex.basketapp.model.BookmarkModel;
import net.dorlevex.basketapp.service.OfflineSync;

/**
 * DashBoard's bookmark list, the same row and swipe buttons as OfflineBookmarkAdapter. The list is
 * kept by reference and is the one ArrayAdapter works on, so the inherited add, addAll, remove,
 * getCount and getItem act on it. The constructor runs off the UI thread and touches no view.
 */
public class BookmarkAdapter extends ArrayAdapter<BookmarkModel> implements SwipeItemMangerInterface,
        SwipeAdapterInterface {

    /**
     * Shared by every instance, keyed by bookmark id and filled as rows are bound. DashBoard and
     * ReadArticle read it.
     */
    public static Hashtable<String, Hashtable<String, String>> _bookmarkData = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Loaded once per adapter in the constructor and applied to every title.
     */
    public static String fontpath = "fonts/OpenSans-Semibold.ttf";
    public DashBoard context;
    public List<BookmarkModel> AllBookmarkList;
    /**
     * Keys are list positions, not bookmark ids; only selected positions are present.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private CommonFunction cf;
    private Typeface ty;
    /**
     * Built around this adapter; every SwipeItemMangerInterface method below forwards to it.
     */
    protected SwipeItemMangerImpl bcItemManger = new SwipeItemMangerImpl(this);

    public BookmarkAdapter(DashBoard context, int resource, List<BookmarkModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.AllBookmarkList = objects;
        this.cf = new CommonFunction(context);
        this.ty = Typeface.createFromAsset(context.getAssets(), fontpath);
        // BitmapManager is a single shared instance, so the context and placeholder set by the
        // most recently built adapter apply to all its later loads.
        BitmapManager.INSTANCE.setContext(context);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultimg));
    }

    /**
     * The view id the swipe manager looks up inside each row.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Bridges the swipe library's callback name to ArrayAdapter's notifyDataSetChanged.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookmarkHolder holder;
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list attaches
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.itemdashboard, parent, false);
            holder = new BookmarkHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkHolder) convertView.getTag();
        }
        // Swipe state follows the position, so a recycled row does not stay open for another bookmark.
        bcItemManger.bind(holder.swipeLayout, position);
        // Reads the backing list directly; it is the same list getItem uses.
        BookmarkModel bm = AllBookmarkList.get(position);

        holder.title.setTypeface(ty);
        // An empty title falls back to the URL; either is rendered as HTML.
        holder.title.setText(Html.fromHtml(bm.getTitle().isEmpty() ? bm.getUrl().trim() : bm.getTitle().trim()));
        holder.url.setText(cf.urlParse(bm.getUrl().trim()));
        holder.bmid.setText(bm.getBookmarkId());
        holder.bmType.setText(bm.getUrl_type());
        // The image view's tag is set to the same trimmed name passed to loadBitmap for this bind.
        holder.image.setTag(bm.getImageName().trim());
        BitmapManager.INSTANCE.loadBitmap(bm.getImageName().trim(), holder.image);
        holder.play.setVisibility(bm.getUrl_type().equalsIgnoreCase("video") ? View.VISIBLE : View.GONE);
        // The note marker shows for any non-empty note, including one of only spaces, since the
        // length is taken before trimming.
        holder.noteshow.setVisibility(bm.getNote().length() > 0 ? View.VISIBLE : View.GONE);

        // Ids with a letter (not yet synced) get the nonExtract colour, others the theme background.
        if (Pattern.compile("[A-Za-z]").matcher(bm.getBookmarkId()).find()) {
            holder.items.setBackgroundColor(context.getResources().getColor(R.color.nonExtract));
        } else if (isDarkTheme()) {
            holder.items.setBackgroundColor(context.getResources().getColor(R.color.bmbackground));
        } else {
            holder.items.setBackgroundColor(context.getResources().getColor(R.color.bmbackground_light));
        }

        // Reset first because a recycled row may carry the mark of another position.
        holder.ly.setVisibility(View.INVISIBLE);
        if (mSelectedItemsIds.get(position)) {
            // Sets a flag on the shared BitmapManager whenever a selected row is bound; nothing in
            // this adapter clears it.
            BitmapManager.INSTANCE.contextMenu = true;
            holder.ly.setVisibility(View.VISIBLE);
        }

        // "x1" to "x4" show the label strip, "x5" and "x6" hide it.
        switch (bm.getColor()) {
            case "x1":
                showLabel(holder, R.color.x1, R.string.havetocheck);
                break;
            case "x2":
                showLabel(holder, R.color.x2, R.string.havetoshare);
                break;
            case "x3":
                showLabel(holder, R.color.x3, R.string.favlink);
                break;
            case "x4":
                showLabel(holder, R.color.x4, R.string.esslink);
                break;
            case "x5":
            case "x6":
                holder.bmMode.setBackgroundColor(Color.TRANSPARENT);
                holder.lblTxt.setText("");
                holder.bmMode.setVisibility(View.GONE);
                break;
        }

        // New listeners are made on each bind so they capture this position, not the one the
        // recycled row last showed.
        holder.btnEdit.setOnClickListener(onEditListener(position, holder));
        holder.btnDelete.setOnClickListener(onDeleteListener(position, holder));
        holder.btnShare.setOnClickListener(onShareListener(position));
        holder.btnVisit.setOnClickListener(onVisitListener(position));

        // A fresh map per bind replaces any earlier entry for the same id, so the map holds the
        // values from each bookmark's latest bind.
        Hashtable<String, String> _bmdata = new Hashtable<String, String>();
        _bmdata.put("bTitle", bm.getTitle().trim());
        _bmdata.put("bUrl", bm.getUrl().trim());
        _bmdata.put("bTags", bm.getTags().trim());
        _bmdata.put("bDescription", bm.getDescription().trim());
        _bmdata.put("bNote", bm.getNote().trim());
        _bmdata.put("bImageName", bm.getImageName().trim());
        _bmdata.put("bArticleName", bm.getArticleName().trim());
        _bmdata.put("bColor", bm.getColor().trim());
        _bmdata.put("bUrlType", bm.getUrl_type().trim());
        // getCategoryId is stored as text, like every other value in the map.
        _bmdata.put("bCategoryId", String.valueOf(bm.getCategoryId()));
        _bmdata.put("bCategoryName", bm.getCatgoryName().trim());
        _bookmarkData.put(bm.getBookmarkId(), _bmdata);

        return convertView;
    }

    private void showLabel(BookmarkHolder holder, int colorRes, int textRes) {
        holder.bmMode.setVisibility(View.VISIBLE);
        holder.bmMode.setBackgroundColor(context.getResources().getColor(colorRes));
        holder.lblTxt.setText(context.getString(textRes));
    }

    /**
     * The preference value 1 means dark; a missing value defaults to 0 and gives the light
     * colours.
     */
    private boolean isDarkTheme() {
        return context.getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0) == 1;
    }

    /**
     * "Share via" dialog: sh1 opens a chooser of the other apps that take text, sh2 opens
     * BookmarkShare to send the bookmark to other users by e-mail.
     */
    private OnClickListener onShareListener(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sharevia);
                dialog.setCanceledOnTouchOutside(true);
                Button shared_social = (Button) dialog.findViewById(R.id.sh1);
                Button shared_email = (Button) dialog.findViewById(R.id.sh2);
                shared_social.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // URL and title are read when the button is tapped, from whatever bookmark
                        // sits at this position then.
                        String url = AllBookmarkList.get(position).getUrl().trim();
                        String title = AllBookmarkList.get(position).getTitle().trim();
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        // Lists every installed activity that accepts a text/plain ACTION_SEND.
                        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
                                createShareIntent(url, title), 0);
                        for (ResolveInfo info : resInfo) {
                            // This app itself is left out of the chooser.
                            if (info.activityInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                                continue;
                            }
                            // Each target gets its own explicit intent, limited to its package.
                            Intent targetedShare = createShareIntent(url, title);
                            targetedShare.setPackage(info.activityInfo.packageName);
                            targetedShareIntents.add(targetedShare);
                        }
                        if (!targetedShareIntents.isEmpty()) {
                            // The first target becomes the chooser's main intent and the rest go
                            // in EXTRA_INITIAL_INTENTS. Example: three other apps A, B, C give a
                            // chooser built on A with B and C added; if only this app answers, no
                            // chooser opens and the dialog just closes.
                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                            context.startActivity(chooserIntent);
                        }
                        dialog.dismiss();
                    }
                });
                shared_email.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent bookmark_email_share = new Intent(context, BookmarkShare.class);
                        bookmark_email_share.putExtra("bookmarkId", AllBookmarkList.get(position).getBookmarkId().trim());
                        context.startActivity(bookmark_email_share);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
    }

    private static Intent createShareIntent(String Url, String Title) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // NEW_TASK with CLEAR_TASK starts the target in a fresh task of its own.
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Title);
        // The title goes in the subject; the body is the URL followed by a fixed suffix.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Url + " - Via bookmarkapp.example");
        return sharingIntent;
    }

    /**
     * Opens BookmarkEdit with "from" 1, as DashBoard's own double tap does.
     */
    private OnClickListener onEditListener(final int position, final BookmarkHolder holder) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
                // Any exception while closing the row or starting BookmarkEdit is only logged.
                try {
                    holder.swipeLayout.close();
                    Intent BookmarkEditIntent = new Intent(context, BookmarkEdit.class);
                    BookmarkEditIntent.putExtra("from", 1);
                    BookmarkEditIntent.putExtra("bookmarkId", bookmarkId);
                    context.startActivity(BookmarkEditIntent);
                } catch (Exception e) {
                    Log.e("BookmarkAdapter", "Error in edit : " + e.getLocalizedMessage());
                }
            }
        };
    }

    private OnClickListener onVisitListener(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AllBookmarkList.get(position).getUrl().trim();
                if (Uri.parse(url).getScheme() == null)
                    url = "http://" + url;
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("BookmarkAdapter", "Error in visit : " + e.getLocalizedMessage());
                }
            }
        };
    }

    /**
     * Asks for confirmation; the swipe row is closed on every way out of the dialog.
     */
    private OnClickListener onDeleteListener(final int position, final BookmarkHolder holder) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.multideleteconfirmation);
                dialog.setCanceledOnTouchOutside(true);
                Button ok = (Button) dialog.findViewById(R.id.ok);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The row is closed before the delete so the swipe state is settled before
                        // the list changes.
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
                // Covers back and touch outside; dismiss() from the buttons does not fire
                // onCancel, which is why each button closes the row itself.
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
     * The delete is queued offline first; only if that succeeds is the local copy deleted, the row
     * removed, DashBoard asked to reload ("BookmarkRefresh") and, when online, OfflineSync started.
     */
    private void DeleteBookmark(final int position) {
        // The id is taken before the row is removed, since the position no longer points at this
        // bookmark afterwards.
        final String bookmarkId = AllBookmarkList.get(position).getBookmarkId();
        ArrayList<String> listbmID = new ArrayList<String>();
        // A one-element list, since the offline queue takes a list of ids.
        listbmID.add(bookmarkId);
        if (OfflineSave.BookmarkDeleteAddOffline(listbmID, context)) {
            Toast.makeText(context, context.getResources().getString(R.string.item_del_succ), Toast.LENGTH_LONG).show();
            cf.delete_bookmark(bookmarkId);
            // ArrayAdapter.remove acts on AllBookmarkList and notifies the list, so the row
            // disappears without a separate notify.
            remove(AllBookmarkList.get(position));
            context.sendBroadcast(new Intent("BookmarkRefresh"));
            if (cf.isOnline()) {
                context.startService(new Intent(context, OfflineSync.class));
            }
        }
    }

    /**
     * Same object getItem would return for this position.
     */
    public BookmarkModel getObject(int position) {
        return AllBookmarkList.get(position);
    }

    /**
     * Unselecting deletes the key instead of storing false, so size() on the array equals the
     * number of selected rows; the notify rebinds rows to update their marks.
     */
    public void toggleSelection(int position) {
        if (mSelectedItemsIds.get(position)) {
            mSelectedItemsIds.delete(position);
        } else {
            mSelectedItemsIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the array, so a reference taken earlier from getSelectedIds keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * The live array, keyed by list position; only selected positions are stored.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Row views; the theme colours are applied once, when the row is inflated.
     */
    private class BookmarkHolder {
        private SwipeLayout swipeLayout;
        private View btnDelete, btnEdit, btnShare;
        private RelativeLayout btnVisit, items;
        private ImageView image;
        private TextView title, url, bmType, bmid, noteshow, lblTxt;
        private LinearLayout ly, play, bmMode, dividerline, item_layer;

        /**
         * Theme colours are picked here, at inflate time; getView sets the items background again
         * on each bind, overriding it for ids with a letter.
         */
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
            // The label strip starts hidden; showLabel makes it visible for "x1" to "x4".
            bmMode.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            if (isDarkTheme()) {
                item_layer.setBackground(context.getResources().getDrawable(R.drawable.ripple));
                items.setBackgroundColor(context.getResources().getColor(R.color.bmbackground));
                title.setTextColor(Color.parseColor("#CCCCCC"));
                dividerline.setBackgroundColor(context.getResources().getColor(R.color.bmdividercol));
                swipeLayout.setBackgroundColor(Color.parseColor("#333333"));
            } else {
                item_layer.setBackground(context.getResources().getDrawable(R.drawable.ripple_bright));
                items.setBackgroundColor(context.getResources().getColor(R.color.bmbackground_light));
                title.setTextColor(Color.parseColor("#000000"));
                dividerline.setBackgroundColor(context.getResources().getColor(R.color.bmdividercol_light));
                swipeLayout.setBackgroundColor(context.getResources().getColor(R.color.bmbackground_light));
            }
            // The buttons lie under the row, a tap closes an open row, and every new row starts
            // closed.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            swipeLayout.close(true);
        }
    }
}
