/*
 * Runs up to three server checks on each start and relays their answers as broadcasts. They are a
 * message update check that sends msgId and the given time, an app-version check, and a
 * verification check made only while defineList.verification is "pending". Each request is skipped
 * when cf.isOnline() is false. Each task POSTs a RequestPackage through HttpManager.Connection on
 * the thread pool. On a non-null response its onPostExecute, on the main thread, fills one of
 * three reusable Intents and broadcasts it.
 */
package net.dorlevex.basketapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONObject;

public class GlobalService extends Service {
    static String responceTags = "Basketapp GlobalService";
    CommonFunction cf;
    /**
     * Each list holds at most one task: onPreExecute adds itself only when the list is empty, and
     * onPostExecute removes itself, which does nothing for a task that was never added.
     */
    List<CheckServerUpdate> checkServerUpdates;
    List<CheckVerification> checkVerifications;
    List<CheckUpdateApp> checkupdateapp;
    Intent ServiceMsg,GlobalMsg,AppUpdater; //Intents for the result broadcasts
    int MsgId;
    long time;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {

        cf = new CommonFunction(getApplicationContext());
        checkServerUpdates= new ArrayList<CheckServerUpdate>();
        checkVerifications = new ArrayList<CheckVerification>();
        checkupdateapp = new ArrayList<CheckUpdateApp>();
        // Each Intent is created once and reused, so extras put by one response stay on it for
        // later broadcasts until overwritten.
        ServiceMsg= new Intent("net.dorlevex.basketapp.DashBoard.service.responce");
        GlobalMsg= new Intent("net.dorlevex.basketapp.DashBoard.global.responce");
        AppUpdater=new Intent("net.dorlevex.basketapp.DashBoard.UPDATE.APP");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Missing extras default to 0 for both the message id and the time.
        MsgId = intent.getIntExtra("msgId",0);
        time = intent.getLongExtra("msgaddedtime",0);
        RequestCheckServerUpdate(MsgId,time);
        RequestUpdateApp();

        // The value is compared ignoring case; anything other than "pending" skips the
        // verification check.
        if(defineList.verification.equalsIgnoreCase("pending")){
            RequestCheckVerification();
        }

        return Service.START_NOT_STICKY;
    }

    public void RequestCheckServerUpdate(int msgId,long time)
    {
        try {
            // When offline, nothing is sent and no broadcast follows.
            if (cf.isOnline()) {
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.UpdateMessagePrompt);
                p.setParam("userID", defineList.UserId);
                p.setParam("msgid", String.valueOf(msgId));
                // currentdate carries the msgaddedtime extra as decimal text.
                p.setParam("currentdate",String.valueOf(time));
                p.setParam("access_key", String.valueOf(defineList.APIKEY));
                Log.v(responceTags, "Params : " + p.getParams());
                CheckServerUpdate csu = new CheckServerUpdate();
                csu.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);


            }
        } catch (Exception e) {
            Log.e("Basketapp", "Global Service : " + e.toString());
        }
    }

    public void RequestCheckVerification()
    {
        if(cf.isOnline())
        {
            CheckVerification cv = new CheckVerification();
            RequestPackage p = new RequestPackage(); //Using API URL
            p.setMethod("POST");
            p.setUri(defineList.user_Verify_check);
            p.setParam("userID", defineList.UserId);
            p.setParam("verify", defineList.verification);
            Log.v(responceTags, "Check Verification Param : " + p.getParams());
            cv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
        }
    }

    public void RequestUpdateApp()
    {
        if(cf.isOnline()) //intenet available checking
        {
            RequestPackage p = new RequestPackage(); //Using API URL
            p.setMethod("POST");
            p.setUri(defineList.UpdateAppCheck);
            // This check sends the user id under the key "id", unlike the "userID" key used by the
            // other two.
            p.setParam("id",defineList.UserId);
            CheckUpdateApp cha = new CheckUpdateApp();
            cha.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);

        }
    }

    private class CheckUpdateApp extends AsyncTask<RequestPackage,Void ,String> {

        //Used to check for latest version of the app

        @Override
        protected void onPreExecute() {
            if(checkupdateapp.size()==0)
            {
                checkupdateapp.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {
            return HttpManager.Connection(arg0[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            checkupdateapp.remove(this);
            if(result!=null)
            {
                // The raw response is forwarded under JsonContent without parsing.
                AppUpdater.putExtra("JsonContent",result);
                sendBroadcast(AppUpdater);
            }
        }

    }

    private class CheckVerification extends AsyncTask<RequestPackage,Void,String> {
        //Check Verification process carried out here with the help of server
        @Override
        protected void onPreExecute() {

            if(checkVerifications.size()==0)
            {
                checkVerifications.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            checkVerifications.remove(this);
            Log.v(responceTags, "Check Content : " + s);
            if(s!=null)
            {
                try {
                    // Reads result from the nested "responce" object: 0 broadcasts purp 1, 1
                    // broadcasts purp 2, and 2 stores the whole response through cf.saveUserInfo
                    // without a broadcast. Other values do nothing, and JSON errors are only
                    // logged.
                    JSONObject obj = new JSONObject(s).getJSONObject("responce");
                    if(obj.getInt("result")==0){
                        ServiceMsg.putExtra("purp",1);
                        sendBroadcast(ServiceMsg);
                    }
                    else if(obj.getInt("result")==1){
                        ServiceMsg.putExtra("purp",2);
                        sendBroadcast(ServiceMsg);
                    }
                    else if(obj.getInt("result")==2) // Verified user
                    {
                        cf.saveUserInfo(s);
                    }

                }catch(Exception e)
                {
                    Log.e(responceTags,"Error in 996 : "+e.getMessage());
                }

            }
        }
    }

    private class CheckServerUpdate extends AsyncTask<RequestPackage,Void,String> {

        @Override
        protected void onPreExecute() {

            if(checkServerUpdates.size()==0)
            {
                checkServerUpdates.add(this);
            }

        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(final String s) {
            checkServerUpdates.remove(this);
            Log.v(responceTags, "checkServerUpdates : " + s);
            if (s != null) {

                // cf.result_checking maps the response to a code. Codes 1, 2 and 3 are each
                // forwarded as purp along with the raw JSON, and any other code is dropped.
                int value = cf.result_checking(s);


                if (value == 1) {
                    GlobalMsg.putExtra("purp",value);
                    GlobalMsg.putExtra("JsonContent",s);
                    sendBroadcast(GlobalMsg);
                }
                else if (value == 2) {
                    GlobalMsg.putExtra("purp",value);
                    GlobalMsg.putExtra("JsonContent",s);
                    sendBroadcast(GlobalMsg);

                }
                else if (value == 3) {
                    GlobalMsg.putExtra("purp",value);
                    GlobalMsg.putExtra("JsonContent",s);
                    sendBroadcast(GlobalMsg);
                }
            }

        }

    }



}
