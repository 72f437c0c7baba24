/*
 * Shows six label rows and turns a tap on one of them into a label-filtered search. onCreateView
 * inflates the layout, routes every row's clicks to onClick and then themes the whole view tree
 * from the saved dark-theme flag. onClick tells the rows apart by view id, logs an analytics
 * event, opens SearchList with the row's code and closes the host activity.
 */
package net.dorlevex.basketapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dorlevex.basketapp.analytics.basketga;

public class SortByLabel extends Fragment implements View.OnClickListener {
	
	
	
	
	View rootview;
	
	/**
	 * The six rows, bound by id in onCreateView; each sends its clicks to this fragment's onClick.
	 */
	RelativeLayout x1,x2,x3,x4,x5,x6;
	
    /**
     * Start node of the recursive theme walk; each call of either theming method also repaints its
     * background.
     */
    LinearLayout main;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.sortbylabel, container, false);
		
		x6 = (RelativeLayout) rootview.findViewById(R.id.x6sort);
		
		x5 = (RelativeLayout) rootview.findViewById(R.id.x5sort);
		x4 = (RelativeLayout) rootview.findViewById(R.id.x4sort);
		x3 = (RelativeLayout) rootview.findViewById(R.id.x3sort);
		x2 = (RelativeLayout) rootview.findViewById(R.id.x2sort);
		x1 = (RelativeLayout) rootview.findViewById(R.id.x1sort);
		
		x6.setOnClickListener(this);
		
		x5.setOnClickListener(this);
		x4.setOnClickListener(this);
		x3.setOnClickListener(this);
		x2.setOnClickListener(this);
		x1.setOnClickListener(this);
		main = (LinearLayout) rootview.findViewById(R.id.main);
		// A stored 1 picks the dark walk, and 0 (also the default when the key was never saved)
		// picks the light walk. Any other value leaves the layout as inflated.
		int getdarkthemeconfig = this.getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0);
		if(getdarkthemeconfig==1){
			settextviewcolor(getActivity(), main);	
		}else if(getdarkthemeconfig==0){
		
			settextviewcolorw(getActivity(), main);
		}
		return rootview;
	}
	
	/**
	 * Paints the dark theme recursively. Each RelativeLayout gets the dark row drawable and, being
	 * a ViewGroup, is then descended into. Leaves are checked in the order TextView, ImageView,
	 * then any other View: text is recoloured, images get a background with alpha 00 (fully
	 * transparent), and other leaves get a solid fill. The try covers one node only, so an
	 * exception in a child is caught in that child's call and the parent's loop goes on to the
	 * next child.
	 */
	public void settextviewcolor(Context context, View v) {
	    
	    try {
	    	main.setBackgroundColor(Color.parseColor("#333333"));
	    	 if (v instanceof RelativeLayout) {
	    		 ((RelativeLayout) v).setBackground(getResources().getDrawable(
							R.drawable.labelsortbackgrounddark));
			}
	        if (v instanceof ViewGroup) {
	            ViewGroup vg = (ViewGroup) v;
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View child = vg.getChildAt(i);
	                settextviewcolor(context, child);
	            }
	        }
	        else if (v instanceof TextView) {
	            ((TextView)v).setTextColor(Color.parseColor("#CCCCCC"));
	        }
	        else if(v instanceof ImageView )
	        {
	        	((ImageView)v).setBackgroundColor(Color.parseColor("#00F4F4F4"));	
	        }
	        else if(v instanceof View )
	        {
	        	v.setBackgroundColor(Color.parseColor("#444444"));	
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	/**
	 * Light counterpart of settextviewcolor, with the same walk order and per-node catching but
	 * the light row drawable and light colours.
	 */
	public void settextviewcolorw(Context context, View v) {
	    
	    try {
	    	main.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    	 if (v instanceof RelativeLayout) {
	    		 ((RelativeLayout) v).setBackground(getResources().getDrawable(
							R.drawable.labelsortbackground));
			}
	        if (v instanceof ViewGroup) {
	            ViewGroup vg = (ViewGroup) v;
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View child = vg.getChildAt(i);
	                settextviewcolorw(context, child);
	            }
	        }
	        else if (v instanceof TextView) {
	            ((TextView)v).setTextColor(Color.parseColor("#000000"));
	        }
	        else if(v instanceof ImageView )
	        {
	        	((ImageView)v).setBackgroundColor(Color.parseColor("#00F4F4F4"));	
	        }
	        else if(v instanceof View )
	        {
	        	v.setBackgroundColor(Color.parseColor("#F4F4F4"));	
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onClick(View v) {
		
		
		
		// Each case logs a Search event with its own label, then starts SearchList with "type" set
		// to the row's code (x1 to x6) and "from" set to 1. It then finishes the host activity, so
		// back does not return here. Ids matching no row reach default and do nothing.
		switch (v.getId()) {

		case R.id.x6sort:
			Intent x6sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "General");
			x6sorting = new Intent(getActivity(), SearchList.class);
			x6sorting.putExtra("type", "x6");
			x6sorting.putExtra("from", 1);
			startActivity(x6sorting);
			getActivity().finish();
			break;

		case R.id.x1sort:
			Intent x1sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Have to check");
			x1sorting = new Intent(getActivity(), SearchList.class);
			x1sorting.putExtra("type", "x1");
			x1sorting.putExtra("from", 1);
			startActivity(x1sorting);
			getActivity().finish();
			break;
		case R.id.x2sort:
			Intent x2sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Have to share");
			x2sorting = new Intent(getActivity(), SearchList.class);
			x2sorting.putExtra("type", "x2");
			x2sorting.putExtra("from", 1);
			startActivity(x2sorting);
			getActivity().finish();
			break;
		case R.id.x3sort:
			Intent x3sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Favorite");
			x3sorting = new Intent(getActivity(), SearchList.class);
			x3sorting.putExtra("type", "x3");
			x3sorting.putExtra("from", 1);
			startActivity(x3sorting);
			getActivity().finish();
			break;

		case R.id.x4sort:
			Intent x4sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Essential");
			x4sorting = new Intent(getActivity(), SearchList.class);
			x4sorting.putExtra("type", "x4");
			x4sorting.putExtra("from", 1);
			startActivity(x4sorting);
			getActivity().finish();
			break;

		case R.id.x5sort:
			Intent x5sorting = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Secret");
			x5sorting = new Intent(getActivity(), SearchList.class);
			x5sorting.putExtra("type", "x5");
			x5sorting.putExtra("from", 1);
			startActivity(x5sorting);
			getActivity().finish();
			break;

		default:
			break;
		}
		
		
	}

}
