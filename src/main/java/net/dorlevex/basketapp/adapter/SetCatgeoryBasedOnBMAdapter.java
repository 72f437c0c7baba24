/*
 * Lists categories to choose one for a bookmark, with a Filter that narrows the list by a
 * case-insensitive substring of the category name and one highlighted row set through setColor.
 * The first filtering run keeps the unfiltered list in origiList, and each published result
 * replaces categoryList. Publishing also sends a "Match_cat" broadcast for each result, telling
 * whether that name equals the typed text. getCount, getItem and getView all read categoryList, so
 * they follow the latest filter.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.model.CategoryModel;

/**
 * Description: Category Set For Bookmark List
 * 
 */
@SuppressLint("UseSparseArrays") public class SetCatgeoryBasedOnBMAdapter extends ArrayAdapter<CategoryModel> implements Filterable
{
	public Context context;
	public List<CategoryModel> origiList;
	public List<CategoryModel> categoryList = null;
	/**
	 * -1 means no row is highlighted; the value is a position in the current categoryList, so
	 * after filtering it points into the filtered list.
	 */
	private int pos = -1;
	public int filterCount = 0;
	public boolean isMatch = false;
	
	public SetCatgeoryBasedOnBMAdapter(Context context, List<CategoryModel> objects)
	{
		super(context, R.layout.itemcategorysetonbm, objects);
		this.context = context;
		this.categoryList = objects;
	}
	
	public void setColor(int position)
	{
		pos = position;
		notifyDataSetChanged();
    }
	
	@SuppressLint("DefaultLocale")
	 @Override
	    public Filter getFilter() {
	        return new Filter() {

	            @SuppressWarnings("unchecked")
	            @Override
	            protected void publishResults(CharSequence constraint,
	                    FilterResults results) {
	            	
	            	
	              // One broadcast per result: typing "work" with results "Work" and "Homework"
	              // sends true and then false.
	              categoryList= (ArrayList<CategoryModel>) results.values;
	              for (CategoryModel g : categoryList) {
	            	    if (g.getCategoryName().equalsIgnoreCase(constraint.toString())) {
	            	    	  Intent si = new Intent("Match_cat");
	                          si.putExtra("m", true);
	                          context.sendBroadcast(si);	            	        
	            	    }else{
	            	    	  Intent si = new Intent("Match_cat");
	                          si.putExtra("m", false);
	                          context.sendBroadcast(si);
	            	    }
	            	   }
	             
	              // Holds the size of the last published result.
	              filterCount = results.count; 
	              notifyDataSetChanged();
	            }

	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {

	                FilterResults oReturn = new FilterResults();
	                List<CategoryModel> results = new ArrayList<CategoryModel>();
	               
	                // The unfiltered list is saved on the first run, so later filters search the
	                // full list instead of the narrowed one.
	                if (origiList == null)
	                    origiList = categoryList;
	                if (constraint != null) 
	                {
	                    if (origiList != null && origiList.size() > 0) {
	                        for (final CategoryModel g : origiList) {
	                            // Any substring matches, for example "wor" matches "Homework" as
	                            // well as "Work".
	                            if (g.getCategoryName().toLowerCase()
	                                    .contains(constraint.toString().toLowerCase())
	                                    ||  g.getCategoryName().toUpperCase()
	                                    .contains(constraint.toString().toUpperCase()))
	                                results.add(g);
	                        }
	                    }
	                    // When the constraint is null, values and count are left at their
	                    // defaults.
	                    oReturn.values = results;
	                    oReturn.count =  results.size(); 
	                }
	                return oReturn;
	            }
	        };
	    }
	public boolean isMatch()
	{
		return isMatch;
	}
	
	@Override public int getCount() 
	{
		return categoryList.size();
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	@Override public CategoryModel getItem(int position)
	{
		return categoryList.get(position);
	}

	@SuppressLint("ViewHolder") @Override public View getView(final int position, View convertView, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call instead of reusing convertView, so the highlight
		// never carries over to another row.
		View view = inflater.inflate(R.layout.itemcategorysetonbm, parent, false);

		CategoryModel catm = categoryList.get(position);

		/* Setting category values */
		TextView catId = (TextView) view.findViewById(R.id.catid);
		TextView catName = (TextView) view.findViewById(R.id.catname);
		catId.setText(String.valueOf(catm.getCategoryId()));
		catName.setText(String.valueOf(catm.getCategoryName()));
		// Only the highlighted row gets white text on a blue background; other rows keep the
		// layout's default colors.
		if (pos == position)
		{
			catName.setTextColor(Color.parseColor("#FFFFFF"));
			view.setBackgroundColor(Color.parseColor("#0066FF"));
		}
		return view;
	}
}
