/*
 * Loads the entries of the Offline array from OfflineData.json and hands each one to a fixed pool
 * of ten threads. The file comes from external app storage when it is writable and from a private
 * internal directory otherwise. Each pooled job wraps its entry in a Message and sends it to a
 * Handler, whose handleMessage logs it. onHandleIntent runs on the IntentService worker thread,
 * one intent at a time.
 */
package net.dorlevex.basketapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineQueue extends IntentService {

    final static String responceTags = "OfflineQueue ";
    CommonFunction cf;
    /**
     * Assigned only when ReadOfflineData reads and parses the file; onHandleIntent walks it only
     * when that call returns true.
     */
    List<JSONObject> objs; // Offline Objects Contents


    ExecutorService pool; // Thread pool
    Queue<JSONObject> Jobs = new LinkedList<JSONObject>();

    public OfflineQueue() {
        super("OfflineQueue");
        // An intent is redelivered if the process dies before onHandleIntent returns, so the same
        // request may be handled again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Created per service instance and shut down in onDestroy; shutdown lets submitted jobs
        // finish but accepts no new ones.
        pool= Executors.newFixedThreadPool(10);


    }

    @Override
    public void onDestroy()
    {
        pool.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // CommonFunction is built before ReadOfflineData, which needs it for the storage checks.
        cf = new CommonFunction(this);
        boolean isExits = ReadOfflineData(); //Reading Offline files;
        cf.readUserDetails();
        if (isExits) {
            // Entries are submitted in array order, but the pool may run them in any order.
            for (int i = 0; i < objs.size(); i++) {
                JSONObject bms = objs.get(i);

                queueJob(bms);

            }
        }
    }


    public void queueJob(JSONObject jobj) {

        // Created on the worker thread, so it binds to that thread's Looper and handleMessage runs
        // there rather than on the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Process the messages from the pool
                Log.v("Basketapp", "OfflineQueue Message Content 1 : " + msg.obj.toString());

            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {

                // Message.obtain reuses a pooled Message when one is free.
                Message message = Message.obtain();
                message.obj = jobj;
                Log.v("Basketapp", "OfflineQueue Message Content 2 : " + message.obj.toString());

                handler.sendMessage(message);
            }
        });

    }

    /**
     * Returns true only when the file exists and its Offline array parses. A missing file returns
     * false, and any read or parse error is logged and also returns false.
     */
    public boolean ReadOfflineData()
    {
        boolean isExits=false;
        try{
            if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) //External storage available or not
            {

                File ExternalFile =new File(this.getExternalFilesDir(defineList.alldata + "/"),"OfflineData.json");
                if(ExternalFile.exists()) //if file exist
                {

                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String JsonContent = new String(data, "UTF-8");
                    // getJSONArray throws when Offline is missing or not an array, which lands in
                    // the catch and returns false.
                    JSONObject obj = new JSONObject(JsonContent);
                    JSONArray temp = obj.getJSONArray("Offline");
                    objs = cf.asList(temp);
                    isExits=true;




                }
            } else
            {
                ContextWrapper contextWrapper = new ContextWrapper(this);
                File directory = contextWrapper.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory,"OfflineData.json");

                if(InternalFile.exists()) //if file exist
                {

                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);
                    fis.close();
                    String JsonContent = new String(data, "UTF-8");
                    JSONObject obj = new JSONObject(JsonContent);
                    JSONArray temp = obj.getJSONArray("Offline");
                    objs = cf.asList(temp);
                    isExits=true;

                }
            }
        }catch(Exception e)
        {
            Log.e("Basketapp","OfflineQueue  Error in 86 : "+e.toString());
        }
        return isExits;
    }




}
