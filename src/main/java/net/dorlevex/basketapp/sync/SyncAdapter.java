/*
 * Checks for pending offline records on disk during each sync and starts two background services.
 * OfflineSync is started only when the "Offline" array in OfflineData.json has at least one entry
 * and that service is not already running. DataSync is started whenever it is not running, with a
 * sync time read from default preferences. ReadOfflineData reads from external storage when it is
 * writable and from an app-private directory otherwise. The context and CommonFunction helper set
 * in either constructor are shared by every method, and showNotification builds a notification
 * that opens DashBoard.
 */
package net.dorlevex.basketapp.sync;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.service.DataSync;
import net.dorlevex.basketapp.service.OfflineSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    // Define a variable to contain a content resolver instance
    ContentResolver mContentResolver;
    Context context;
    public final static String SYNC_STARTED = "SyncStarted";
    public final static String SYNC_FINISHED = "SyncFinished";
    CommonFunction cf;
    public static final String responceTags = "SyncAdapter";

    /**
     * cf is built from getContext(), which returns the same context just passed to super, so it
     * matches the stored field.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        mContentResolver = context.getContentResolver();
        Log.i("BasketappSyncAdapter", "SyncAdapter");
        cf = new CommonFunction(getContext());
    }

    /**
     * allowParallelSyncs lets the sync framework run syncs for different accounts at the same
     * time; setup is otherwise identical to the two-argument constructor.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        this.context = context;

        /*
         * If your app uses a content resolver, get an instance of it
		 * from the incoming Context
		 */
        mContentResolver = context.getContentResolver();
        cf = new CommonFunction(getContext());
    }


    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // The offline check and its OfflineSync start request come before the DataSync request on
        // the same sync thread.
        boolean isRead = ReadOfflineData();
        // Skips the start request when the service is already running, so an overlapping sync does
        // not queue another run.
        if (isRead && !cf.isMyServiceRunning(OfflineSync.class)) {
            Intent request_offline = new Intent(context, OfflineSync.class);
            context.startService(request_offline);
        }
        if (!cf.isMyServiceRunning(DataSync.class)) {
            SharedPreferences sp_time = PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to 0 when "sync_time" has never been stored.
            int syncTime = sp_time.getInt("sync_time", 0);
            DataSync(syncTime);
        }
        Log.i("BasketappSyncAdapter", "onPerformSync");

    }


    /**
     * access_from is always 1 for requests from this adapter, so DataSync gets the same value on
     * every call from here.
     */
    private void DataSync(int syncTime) {
        int access_from = 1;
        Intent i = new Intent(context, DataSync.class);
        i.putExtra("synctime", syncTime);
        i.putExtra("access_from", access_from);
        context.startService(i);

    }

    /**
     * Returns true only if the file exists, parses as JSON and its "Offline" array has one or more
     * elements. A missing file, empty array, malformed JSON, missing key or IO error all give
     * false, and errors are logged.
     */
    public boolean ReadOfflineData() {
        boolean isCompleted = false;
        try {
            // External storage is used only when it is mounted and writable; otherwise the
            // internal branch below reads the same file name.
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
                File ExternalFile = new File(context.getExternalFilesDir(defineList.alldata + "/"), "OfflineData.json");
                if (ExternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(ExternalFile);
                    // The buffer is sized from the file length cast to int, and the whole file is
                    // decoded as UTF-8.
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    JSONObject jsonObj = new JSONObject(Exitscontent);
                    // getJSONArray throws when the "Offline" key is absent, which lands in the
                    // catch and leaves the result false.
                    JSONArray temp = jsonObj.getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);
                    if (objs.size() > 0) {
                        isCompleted = true;
                    }
                }
            } else {
                // getDir with MODE_PRIVATE creates the app-private directory if it does not exist
                // yet.
                ContextWrapper contextWrapper = new ContextWrapper(context);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "OfflineData.json");
                if (InternalFile.exists()) {
                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    JSONObject jsonObj = new JSONObject(Exitscontent);
                    JSONArray temp = jsonObj.getJSONArray("Offline");
                    List<JSONObject> objs = cf.asList(temp);
                    if (objs.size() > 0) {
                        isCompleted = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BasketappSyncAdapter", "Error in 86 : " + e.toString());
        }
        return isCompleted;
    }

    public void showNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(context, DashBoard.class);
        // The content tap and both actions share this one PendingIntent, so each opens DashBoard.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification mNotification = new Notification.Builder(context)
                .setContentTitle("Sync!")
                .setContentText("Here's an awesome sync for you!")
                .setSmallIcon(R.drawable.bshareicon)
                .setContentIntent(pIntent)
                .setSound(soundUri)
                .addAction(R.drawable.bshareicon, "View", pIntent)
                .addAction(0, "Remind", pIntent).build();
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each later call replace the previous notification.
        notificationManager.notify(1, mNotification);

    }
}
