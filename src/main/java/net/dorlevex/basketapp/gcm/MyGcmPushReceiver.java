/*
 * Turns incoming push messages into notifications or a data sync, chosen by the bundle's title. A
 * share message parses the sharer's name and email from its data JSON and posts a notification
 * that opens ShowShare. An admin message parses an image link, text, title and url and hands them
 * to generatePictureStyleNotification, which downloads the image off the main thread and then
 * posts a notification that opens the url. Any other title starts the DataSync service with the
 * stored sync time. Share notifications use id 0 and admin ones id 1, so a new share replaces the
 * previous share but not an admin notice.
 */
package net.dorlevex.basketapp.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.ShowShare;
import net.dorlevex.basketapp.service.DataSync;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmPushReceiver extends GcmListenerService {
	/**
	 * Keep the sharer's name and email from the most recent share message.
	 */
	String name, email;
	private NotificationManager mNotificationManager;
	private int SIMPLE_NOTFICATION_ID;

	@Override
	public void onMessageReceived(String from, Bundle bundle) {
		Log.v("Basketapp","Push Bundle: " + bundle.toString());

		if(!bundle.toString().isEmpty()) {
			String title = bundle.getString("title");

			// The title is compared without regard to case. A bundle without a title starts a data sync.
			if("share".equalsIgnoreCase(title)) {
				String share_data = bundle.getString("data");
				Log.v("Basketapp","title: " + title.toString());
				Log.v("Basketapp","Share Data: " + share_data.toString());
				try {
					JSONObject jObs = new JSONObject(share_data);
					// A missing SharedName or whoShared key throws JSONException, which is logged,
					// and no notification is shown.
					name = jObs.getString("SharedName");
					email = jObs.getString("whoShared");

					ShareNotification(name, email);
				} catch (JSONException e) {
					Log.e("Basketapp","Error 80 :" + e.toString());
				}
			}
			else if ("admin".equalsIgnoreCase(title)) {
				try {
					String share_data = bundle.getString("data");
					try {
						JSONObject jObs = new JSONObject(share_data);
						String ImageLink = jObs.getString("img_lnk");
						String msg = jObs.getString("msg");
						String ntitle=jObs.getString("title");
						String url=jObs.getString("url");

						// The notification is posted later, from onPostExecute, once the image
						// download has finished or failed.
						new generatePictureStyleNotification(this, ntitle, msg, ImageLink,url).execute();
					} catch (JSONException e) {
						Log.e("Basketapp","Error 80 :" + e.toString());
					}
				}catch (Exception e){
					// Logs failures from this branch other than JSON errors instead of letting
					// them escape.
					Log.e("Basketapp","Error 88 :" + e.toString());
				}
			}
				else {
				// Falls back to 0 when no sync_time has been stored.
				int syncTime= PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.getInt("sync_time",0);
					DataSync(syncTime);
			}
		}
	}

	/**
	 * Starts DataSync with the sync time and an access_from value of 1 as extras.
	 */
	private void DataSync(int syncTime){
		int access_from=1;
		Intent i=new Intent(getApplicationContext(),DataSync.class);
		i.putExtra("synctime",syncTime);
		i.putExtra("access_from",access_from);
		startService(i);
	}

	/**
	 * Posts a notification opening DashBoard whose content and both actions share one
	 * PendingIntent, under id 0 like share notifications.
	 */
	public void showNotification() {
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent = new Intent(getApplicationContext(), DashBoard.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// build notification
		// the addAction re-use the same intent to keep the example short
		Notification mNotification = new Notification.Builder(this)
				.setContentTitle(getString(R.string.nt2_title))
				.setContentText(getString(R.string.nt2_content_text))
				.setSmallIcon(R.drawable.bshareicon)
				.setContentIntent(pIntent)
				.setSound(soundUri)
				.addAction(R.drawable.bshareicon, "View", pIntent)
				 .addAction(0, "Remind", pIntent)
				.build();


		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(0, mNotification);
	}

	public void ShareNotification(String name, String email) {

		// Any exception while building or posting is swallowed, so a failed share notification is
		// silently skipped.
		try {
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Intent intent = new Intent(getApplicationContext(), ShowShare.class);
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

			// build notification
			Notification mNotification = new Notification.Builder(this)
					.setContentTitle(name + "(" + email + ") " + getString(R.string.nt3_content_text))
					.setContentText(getResources().getString(R.string.taptosee))
					.setSmallIcon(R.drawable.onlylogo)
					.setContentIntent(pIntent)
					.setSound(soundUri)
					.build();

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(0, mNotification);
		}
		catch(Exception ex) {}
	}

	/**
	 * Downloads the image for an admin message and then posts the notification with it; the url to
	 * open on tap is kept apart from the image URL.
	 */
	public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

		private Context mContext;
		private String title, message, imageUrl,url;

		public generatePictureStyleNotification(Context context, String title, String message, String imageUrl,String Url) {
			super();
			this.mContext = context;
			this.title = title;
			this.message = message;
			this.imageUrl = imageUrl;
			this.url=Url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			InputStream in = null;
			HttpURLConnection connection = null;
			// Stays null if the connection or decoding fails, and the notification is then posted
			// without a large icon.
			Bitmap myBitmap = null;
			try {

				URL url = new URL(this.imageUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				in = connection.getInputStream();
				myBitmap = BitmapFactory.decodeStream(in);

			} catch (Exception e) {
				Log.e("Basketapp","Error 213 : " + e.toString());
			} finally {
				// Runs on success and failure alike, closing the stream before the connection is
				// dropped.
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Log.e("Basketapp","Error 213 : " + e.toString());
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return myBitmap;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 100 keeps it
			// distinct from the code-0 intents used elsewhere.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT);
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

			Notification notif = new Notification.Builder(mContext).setContentIntent(pendingIntent)
					.setContentTitle(title)
					.setContentText(message)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(result)
					.setSound(soundUri)
					.build();
			// Auto-cancel removes the notification when tapped; lights, vibration and the default
			// sound are added on top of the sound set above.
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_SOUND;
			notificationManager.notify(1, notif);

		}

	}
}
