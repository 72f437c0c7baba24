/*
 * Turns each received broadcast into a status-bar notification that plays the default notification
 * sound and opens DashBoard when tapped; the receiver keeps no state and ignores the intent's
 * contents.
 */
package net.dorlevex.basketapp.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.R;

public class AlarmReceiver extends BroadcastReceiver 
{
     @Override
     public void onReceive(Context context, Intent intent) 
     {
    	 showNotification(context);
     }
     
     public void showNotification(Context mContext) 
     {
		 Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		 Intent intent = new Intent(mContext, DashBoard.class);
		 // Request code 0 and flags 0 make every alarm reuse the same pending intent, which just
		 // starts DashBoard.
		 PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		 
		 Notification mNotification = new Notification.Builder(mContext)
         .setContentTitle("Basket Alert")
         .setContentText("Alram Manager Test")
         .setSmallIcon(R.drawable.bshareicon)
         .setContentIntent(pIntent)
         .setSound(soundUri)
         .build();

 		 NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

 		 // Using id 0 every time makes a new alarm replace the previous notification instead of
 		 // adding another one.
 		 notificationManager.notify(0, mNotification);
    }
}
