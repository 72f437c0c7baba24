/*
 * Logs the connectivity type on each broadcast by comparing NetworkUtil's status code with the
 * three constants below; a code that matches none of them logs nothing.
 */
package net.dorlevex.basketapp.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver 
{
	public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{
		 int status = NetworkUtil.getConnectivityStatusString(context);
		 if (status == TYPE_WIFI) 
		 {
			 Log.v("NetworkChangeReceiver", "Status Wifi");
		 }
		 else if (status == TYPE_MOBILE) 
		 {
			 Log.v("NetworkChangeReceiver", "Status Mobile");
		 }
		 else if (status == TYPE_NOT_CONNECTED) 
		 {
			 Log.v("NetworkChangeReceiver", "Status Not Connected");
		 }
	}	
}
