/*
 * Decides on each app launch whether to show a rate-the-app dialog, keeping its state in the
 * "basket_rater" preferences. app_launched either counts launches toward a threshold or, once a
 * button has stored a time, waits for that time. showRateDialog then writes a new time depending
 * on the button pressed, so both methods share one Editor. A high rating or "no thanks" postpones
 * the prompt longest, a low rating sends the user to the feedback screen, and "remind me later"
 * postpones it least.
 */
package net.dorlevex.basketapp.global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import java.util.GregorianCalendar;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.SendFeedbackAndSupport;

public class AppRater 
{
    private final static String APP_TITLE = "BasketApp";
    private final static String APP_PNAME = "net.dorlevex.basketapp";
    
    private final static int DAYS_UNTIL_PROMPT = 5;
    private final static int LAUNCHES_UNTIL_PROMPT = 50;

    public static void app_launched(Context mContext) 
    {
        SharedPreferences prefs = mContext.getSharedPreferences("basket_rater",0);
        SharedPreferences.Editor editor = prefs.edit();

        // While this flag is set, launch counting stops and only the stored time decides whether
        // the dialog appears.
        if (prefs.getBoolean("remindmelater", false)) 
        {        	
        		Long get_time = prefs.getLong("time", 0);
        		Long current_time = new GregorianCalendar().getTimeInMillis();
        		Log.v("AppRater", "get Time : "+get_time);
        		Log.v("AppRater", "current Time : "+current_time);
        		// The dialog reappears on every launch after that time until a button writes a
        		// newer one; nothing stored is changed on this path.
        		if(current_time > get_time)
        		{
        			showRateDialog(mContext, editor);
        		}
        }
        else
        {
        	 // Counting starts at 1 on the first launch. From the 50th launch on, once five days
        	 // have passed since the first launch, every launch shows the dialog.
        	 long launch_count = prefs.getLong("launch_count", 0) + 1;
        	 editor.putLong("launch_count", launch_count);
        	 Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        	 if (date_firstLaunch == 0) 
             {
                 date_firstLaunch = System.currentTimeMillis();
                 editor.putLong("date_firstlaunch", date_firstLaunch);
             }
        	 
        	 
             if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
             {
                 if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) 
                 {
                     showRateDialog(mContext, editor);
                 }
             }
        }
        // Commits the launch count and first-launch date. This runs right after the dialog is
        // shown and before the user answers, and the button handlers later commit their own
        // changes through the same editor.
        editor.commit();
    }   
    
    /**
     * Shows the dialog without waiting for an answer. Dismissing it by touching outside stores
     * nothing, so the same conditions bring it back on the next launch. If editor is null, no
     * choice is saved.
     */
    public static void showRateDialog(Context mContext, final Editor editor) 
    {    
    	
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rateus);
        dialog.setCanceledOnTouchOutside(true);
        final RatingBar rbar=(RatingBar)dialog.findViewById(R.id.rate_bar);
        Button submit = (Button)dialog.findViewById(R.id.submit);
        Button cancel = (Button)dialog.findViewById(R.id.cancel);
        Button rml = (Button)dialog.findViewById(R.id.remindmlater);
        
        cancel.setText(mContext.getString(R.string.no_thanx));
              
        submit.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View arg0) 
            {
                float CountRateus = rbar.getRating();
                Log.v("Basketapp", "AppRater Count :" +CountRateus);
                // A rating of 0 opens the store listing but saves no remind time, so the prompt
                // conditions stay as they were.
                if(CountRateus == 0) 
                {
                	dialog.dismiss();
                	 mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
                             Uri.parse("market://details?id=" + APP_PNAME)));
                }
                else if (CountRateus > 3) 
                {	
                	// Ratings above 3 postpone the prompt by 10368000000 ms (120 days) before
                	// opening the store listing.
                	Long et = 10368000000L;
                  	Long time = new GregorianCalendar().getTimeInMillis()+et;
                    Log.v("AppRater", "Time : "+time);
               	 	if (editor != null) 
               	 	{
               	 		editor.putBoolean("remindmelater", true);
               	 		editor.putLong("time", time);
                        editor.commit();
                    }
               	 	dialog.dismiss();
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
                            Uri.parse("market://details?id=" + APP_PNAME)));
               }
                else 
                {
                	Log.v("AppRater", "CTime : "+String.valueOf(new GregorianCalendar().getTimeInMillis()));
                	// Ratings above 0 up to 3, such as 2.5, postpone the prompt by 2592000000 ms
                	// (30 days) and open the in-app feedback screen instead of the store.
                	Long et = 2592000000L;
              	  	Long time = new GregorianCalendar().getTimeInMillis()+et;
                	Log.v("AppRater", "Time : "+time);
               	 if (editor != null) 
               	 {
               		editor.putBoolean("remindmelater", true);
                    editor.putLong("time", time);
                    editor.commit();
               	 }
               	 dialog.dismiss();
               	 
               	Intent intent=new Intent(mContext, SendFeedbackAndSupport.class);
    			mContext.startActivity(intent);               	 
               }
            }
        });
        
        cancel.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Declining postpones the prompt by the same 120 days as a high rating.
            	if (editor != null) 
          	 	{
            		Long et = 10368000000L;
                  	Long time = new GregorianCalendar().getTimeInMillis()+et;
                    Log.v("AppRater", "Time : "+time);
               	 	if (editor != null) 
               	 	{
               	 		editor.putBoolean("remindmelater", true);
               	 		editor.putLong("time", time);
                        editor.commit();
                    }
          	 	}
            	dialog.dismiss();
            }
        });
        
        rml.setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// 432000000 ms is 5 days, the shortest postponement; after it, app_launched shows
				// the dialog again.
				Long et = 432000000L;
			  	Long time = new GregorianCalendar().getTimeInMillis()+et;
			  	
                Log.v("AppRater", "Time : "+time);
				
				 if (editor != null) 
          	 {
                    editor.putBoolean("remindmelater", true);
                    editor.putLong("time", time);
                    editor.commit();
                }
          	 
                dialog.dismiss();				
			}
		});
        
        dialog.show();
    }
}
