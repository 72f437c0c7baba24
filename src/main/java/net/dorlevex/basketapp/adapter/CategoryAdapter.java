/*
 * Backs a list of categories that the user can filter by name, showing each category's id and name
 * in a row. The first filter run keeps the full list in origiList, and each result then replaces
 * categoryList, which getCount, getItem and getView read. Filtering scans a copy of origiList
 * taken under lock, and add and clear change both lists under the same lock. Text colour in each
 * row follows a dark-theme flag kept in shared preferences.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.model.CategoryModel;

public class CategoryAdapter extends ArrayAdapter<CategoryModel> implements Filterable {


    /**
     * categoryList is what the rows show; origiList stays null until the first filter run and then
     * keeps the unfiltered list.
     */
    public List<CategoryModel> categoryList, origiList;
    public Context context;
    /**
     * Guards categoryList and origiList between the filter's worker thread and add or clear.
     */
    private final Object lock = new Object();


    public CategoryAdapter(Context context, List<CategoryModel> objects) {

        super(context, R.layout.itemcategory, objects);
        this.context = context;
        this.categoryList = objects;


    }

    @Override
    @SuppressLint("DefaultLocale")
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final List<CategoryModel> results = new ArrayList<>();

                final List<CategoryModel> source;
                // Copying under the lock lets add or clear run while the loop scans, without
                // changing the list under it.
                synchronized (lock) {
                    if (origiList == null)
                        origiList = categoryList;
                    source = origiList == null ? null : new ArrayList<>(origiList);
                }
                if (constraint != null) {
                    if (source != null && source.size() > 0) {

                        for (final CategoryModel g : source) {


                            // The name matches if its lower- or upper-case form contains the
                            // constraint as typed: "mil" finds "Milk" through "milk", and "MIL"
                            // finds it through "MILK".
                            if (g.getCategoryName().toLowerCase().contains(constraint.toString()) || g.getCategoryName().toUpperCase().contains(constraint.toString())) {
                                results.add(g);

                            }

                        }

                    }

                    // With a null constraint values stays null, so publishResults sets
                    // categoryList to null.
                    oReturn.values = results;

                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swaps in a new list and leaves origiList untouched, so the next filter still
                // scans every category.
                categoryList = (ArrayList<CategoryModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int i = 0;
        try {
            // A null categoryList throws here and the count stays 0, so the list shows no rows.
            i = categoryList.size();
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public CategoryModel getItem(int pos) {
        return categoryList.get(pos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryHolder mCategoryHolder;
        final View result;


        // Inflates and caches the row's views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.itemcategory, parent, false);

            mCategoryHolder = new CategoryHolder();
            mCategoryHolder.catId = (TextView) convertView.findViewById(R.id.catid);
            mCategoryHolder.catName = (TextView) convertView.findViewById(R.id.catname);

            mCategoryHolder.mainlayout = (RelativeLayout) convertView.findViewById(R.id.main_content);

            result = convertView;

            convertView.setTag(mCategoryHolder);


        } else {
            mCategoryHolder = (CategoryHolder) convertView.getTag();
            result = convertView;
        }


        mCategoryHolder.catId.setText(String.valueOf(categoryList.get(position).getCategoryId()));
        mCategoryHolder.catName.setText(String.valueOf(categoryList.get(position).getCategoryName()));


        // The flag is read on every bind, so a theme change shows on rows drawn after it.
        SharedPreferences preferences = getContext().getSharedPreferences(
                "darkthemekey", Context.MODE_PRIVATE);

        // A value of 1 selects light grey text; 0, the default when the key is missing, or any
        // other value selects black.
        if (preferences.getInt("darktheme", 0) == 1) {
            mCategoryHolder.catName.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            mCategoryHolder.catName.setTextColor(Color.parseColor("#000000"));
        }

        return result;
    }

    @Override
    public void add(CategoryModel object) {
        // New items go to the front of the shown list and of the full list, not to the end.
        synchronized (lock) {
            categoryList.add(0, object);
            // Before any filter run origiList is null or the same list as categoryList, so the
            // item is added only once; after filtering they differ and both get it.
            if (origiList != null && origiList != categoryList)
                origiList.add(0, object);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (lock) {
            // Removing the list's own elements from itself empties it, as clear would.
            categoryList.removeAll(categoryList);
            if (origiList != null && origiList != categoryList)
                origiList.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views so getView does not search the layout again on each bind.
     */
    public class CategoryHolder {
        RelativeLayout mainlayout;
        TextView catId, catName;


    }


}
