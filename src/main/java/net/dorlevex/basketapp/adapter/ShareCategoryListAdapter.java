/*
 * Shows a list of categories, one row per entry with its id and name, and narrows that list with a
 * text filter. The constructor points both categoryList, the rows on screen, and origiList, the
 * full set, at the same list. The filter searches origiList and publishes its matches into
 * categoryList, so each new filter starts again from the full set. getCount, getItem and getView
 * all read categoryList, and setColor picks the one position that getView paints black.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

@SuppressLint("UseSparseArrays")
public class ShareCategoryListAdapter  extends ArrayAdapter<CategoryModel> implements Filterable{

	public Context context;

    public List<CategoryModel> categoryList;
    public List<CategoryModel> origiList;

    /**
     * -1 matches no position, so no row is highlighted until setColor is called.
     */
    private int pos=-1;
	//Highlights the row at the given position
	public	void setColor(int position){
		pos=position;
		notifyDataSetChanged();
	}
	public ShareCategoryListAdapter(Context context, List<CategoryModel> CategoryList) {
		 super(context, R.layout.itemsharecatlist, CategoryList);
			this.context = context;
		 this.categoryList = CategoryList;
		 this.origiList = CategoryList;
	}

	/**
	 * Returns 0 instead of throwing when categoryList is null, which is what a filter run with a
	 * null constraint publishes.
	 */
	public int getCount() {
		int count=0;
		try{
		count=this.categoryList.size();
		}catch(Exception ex){}
		return count;
	}

	 public long getItemId(int position) {
		return position;
	}

	@Override
	public CategoryModel getItem(int position) {
		return this.categoryList.get(position);
	}

	@SuppressLint("DefaultLocale")
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults oReturn = new FilterResults();
				final List<CategoryModel> results = new ArrayList<CategoryModel>();
				if (origiList == null) {
					origiList = categoryList;
				}

				if (constraint != null) {
					if (origiList != null && origiList.size() > 0) {
						for (final CategoryModel g : origiList) {
							// A name matches when its lower-case or upper-case form contains the
							// constraint as given: for the name Apple, "ap" and "AP" match but
							// "Ap" matches neither, and an empty constraint matches every name.
							if (g.getCategoryName().toLowerCase().contains(constraint.toString()) || g.getCategoryName()
									.toUpperCase().contains(constraint.toString()))
								results.add(g);
						}
					}
					oReturn.values = results;
				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				categoryList = (ArrayList<CategoryModel>) results.values;
				notifyDataSetChanged();
			}
		};
	}
@SuppressLint("ViewHolder")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater )context
       		.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so a row that is not at pos keeps the layout's own
        // background.
        View  view = layoutInflater.inflate( R.layout.itemsharecatlist, parent, false);
        CategoryModel catm = this.categoryList.get(position);
		TextView catId=(TextView)view.findViewById(R.id.catid);
		TextView catName=(TextView)view.findViewById(R.id.catname);
		catId.setText(String.valueOf(catm.getCategoryId()));
		catName.setText(String.valueOf(catm.getCategoryName()));
        if(pos==position){
          view.setBackgroundColor(Color.BLACK);
		  }
        return view;
    } 
		
	//Holder for the views of a category row
	public class CateListHolder {
		TextView catID;
		TextView catName;
		TextView status;
		RelativeLayout rowContent;
	}
}
