/*
 * Registers the device for push messages in the background. onHandleIntent reads the uid, email
 * and androidId extras, registerGCM fetches an instance ID token, and sendRegistrationToServer
 * posts all four values to the server. The outcome is stored in the default shared preferences
 * under sentTokenToServer: some server replies set it to true, and any exception along the way
 * sets it to false. A local registrationComplete broadcast follows every attempt. cf must be
 * created before registerGCM runs, because the reply check uses it.
 */
package net.dorlevex.basketapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

public class GcmIntentService extends IntentService {
    private static final String RTAG = GcmIntentService.class.getSimpleName();
    /**
     * Holds the registration task only between its onPreExecute and onPostExecute; it is recreated
     * for each intent.
     */
    List<DeviceRegistration> mDeviceRegistration;

    SharedPreferences sharedPreferences;
    CommonFunction cf;

    public GcmIntentService() {
        super(RTAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mDeviceRegistration=new ArrayList<>();
        String id = intent.getStringExtra("uid");
        String email = intent.getStringExtra("email");
        String androidId= intent.getStringExtra("androidId");
		cf=new CommonFunction(getApplicationContext());
		registerGCM(id,email,androidId);
	}

    private void registerGCM(String id,String email,String android_id) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // 1/ Get the instance ID
            InstanceID instanceID = InstanceID.getInstance(this);
            // 2/ Obtain Iid String
            String RID = instanceID.getId();
            // 3/ Obtain GCM Token
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.e("Basketapp", RTAG + " GCM Registration Token obtained");
            Log.e("Basketapp", RTAG + " GCM Registration ID: " + RID);
            // Any exception thrown during the upload, including one from the reply check, also
            // lands in the catch below and stores false.
            sendRegistrationToServer(token,id,email,android_id);
        } catch (Exception e) {
            Log.e("Basketapp", RTAG + " Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // This broadcast goes out after both success and failure, once the upload attempt is
        // over.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token,String UserId,String userEmail, String android_id) {
        // Without an email nothing is sent and the stored flag is left as it was, though the
        // completion broadcast still goes out.
        if(userEmail!=null) {

            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.deviceRegistration);
            p.setParam("id", UserId);
            p.setParam("email", userEmail);
            p.setParam("androidId",android_id);
            p.setParam("token", token);
            Log.v("Basketapp", RTAG+" sending device registration");
            DeviceRegistration dr = new DeviceRegistration();
            // Runs on this worker thread, so the upload finishes before the service stops.
            dr.onPreExecute();
            dr.onPostExecute(dr.doInBackground(p));
        }
    }

    /**
     * Its steps are called directly in onPreExecute, doInBackground, onPostExecute order, so the
     * task object is never started with execute.
     */
    private class DeviceRegistration extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (mDeviceRegistration.size() == 0) {
            }
            mDeviceRegistration.add(this);
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            // Returns the server's reply text for the request package passed in; only the first
            // argument is used.
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            mDeviceRegistration.remove(this);

            Log.v("Basketapp",RTAG+" Registration Content : " + s);
                // Only result codes 0 and 2 store true; any other code leaves sentTokenToServer
                // unchanged.
                int value = cf.result_checking(s);
                if (value == 0) {
                    sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                } else if (value == 2) {
                    sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                }
        }
    }
}
