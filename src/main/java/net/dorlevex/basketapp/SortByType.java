/*
 * Shows four content-type rows and starts a search filtered by the tapped type. It also closes the
 * screen when the user swipes left. onCreateView inflates the layout, binds the rows to onClick,
 * attaches a SwipeListener to the ly1 container and themes the view tree from the saved dark-theme
 * flag. onClick picks the target activity by view id, passes the type code and closes the host
 * activity.
 */
package net.dorlevex.basketapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.SwipeListener;

public class SortByType extends Fragment implements View.OnClickListener {
	
	
	
	
	View rootview;
	/**
	 * The article, video, embed and document rows, each routed to onClick.
	 */
	RelativeLayout txt1,txt2,txt3,txt4;
	/**
	 * Container that receives the swipe gestures set up in onCreateView.
	 */
	LinearLayout ly1;
	
	LinearLayout main;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.sortbytype, container, false);
		
		ly1 = (LinearLayout) rootview.findViewById(R.id.ly1);
		txt1 = (RelativeLayout) rootview.findViewById(R.id.article);
		txt2 = (RelativeLayout) rootview.findViewById(R.id.video);
		txt3 = (RelativeLayout) rootview.findViewById(R.id.embed);
		txt4 = (RelativeLayout) rootview.findViewById(R.id.document);
		
		main = (LinearLayout) rootview.findViewById(R.id.main);
		
		txt1.setOnClickListener(this);
		txt2.setOnClickListener(this);
		txt3.setOnClickListener(this);
		txt4.setOnClickListener(this);
		
		
		// Touches on ly1 go straight to the inherited gestureDetector, and its result is returned
		// as whether the event was consumed. Only a left swipe is acted on; the other directions
		// keep SwipeListener's own behaviour.
		ly1.setOnTouchListener(new SwipeListener(getActivity()) {
			public boolean onTouch(View v, MotionEvent event) {
			    return gestureDetector.onTouchEvent(event);
			}
			 
			public void onSwipeRight() {
			    super.onSwipeRight();
			}
			 
			public void onSwipeLeft() {
				// Goes back and then finishes the activity, so the host closes even if
				// onBackPressed did not finish it.
				SortByType.this.getActivity().onBackPressed();
			    SortByType.this.getActivity().finish();
			    
			}
			 
			public void onSwipeTop() {
			    super.onSwipeTop();
			}
			 
			public void onSwipeBottom() {
			    super.onSwipeBottom();
			}
		});
		// A stored 1 selects the dark walk, and 0 (also the default when unset) selects the light
		// walk. Other values leave the inflated look untouched.
		int getdarkthemeconfig = this.getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0);
		if(getdarkthemeconfig==1){
			settextviewcolor(getActivity(), main);	
		}else if(getdarkthemeconfig==0){
		
			settextviewcolorw(getActivity(), main);
		}
		return rootview;
	}

	/**
	 * The same recursive dark walk as in SortByLabel. RelativeLayouts get the dark row drawable
	 * and are descended into, and leaves are recoloured in the order TextView, ImageView, other
	 * View. An exception is caught per node, so siblings are still processed.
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
		
		
		
		// The article row opens ArticleSearchList, while video, document and embed open
		// SearchList. All of them pass "from" 0, against 1 in SortByLabel, and the document row
		// sends the type code "doc". Each case logs its event first and finishes the host activity
		// after starting the next screen.
		switch (v.getId()) {

		case R.id.article:
			Intent article = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Article");
			article = new Intent(getActivity(), ArticleSearchList.class);
			article.putExtra("type", "article");
			article.putExtra("from", 0);
			startActivity(article);
			getActivity().finish();
			break;

		case R.id.video:
			Intent video = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Video");
			video = new Intent(getActivity(), SearchList.class);
			video.putExtra("type", "video");
			video.putExtra("from", 0);
			startActivity(video);
			getActivity().finish();
			break;
		case R.id.document:
			Intent doc = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Document");
			doc = new Intent(getActivity(), SearchList.class);
			doc.putExtra("type", "doc");
			doc.putExtra("from", 0);
			startActivity(doc);
			getActivity().finish();
			break;
		case R.id.embed:
			Intent embed = null;
			basketga.getInstance().trackEvent("Search", "Event Fire", "Embed");
			embed = new Intent(getActivity(), SearchList.class);
			embed.putExtra("type", "embed");
			embed.putExtra("from", 0);
			startActivity(embed);
			getActivity().finish();
			break;

		default:
			break;
		}
		
		
	}

}
