/*
 * Sends a new category name to the server and reports the result. onHandleIntent runs on the
 * IntentService worker thread and builds a POST from the "cat_name" extra and the credentials in
 * defineList. A CategoryAdd task then makes the HTTP call off the main thread and handles the
 * reply on the main thread. Reply codes from cf.result_checking become toasts, or a stored
 * category with an optional dashboard broadcast.
 */
package net.dorlevex.basketapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

public class AddNewCategory extends IntentService {

    String Tags = "AddNewCategory";
    /**
     * Tasks in flight; shared by all CategoryAdd instances, so each read or change of it is inside
     * synchronized.
     */
    List<CategoryAdd> addcategorytasks;
    CommonFunction cf;
    int accessFrom;
    Intent send_to_dashboard;

    public AddNewCategory() {
        super("AddNewCategory");
        // If the process dies before onHandleIntent returns, the intent is redelivered; that
        // method returns once the task is started, so only request building is covered.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        addcategorytasks = new ArrayList<>();
        cf = new CommonFunction(getBaseContext());
        // One intent reused for every dashboard broadcast; extras put on it stay set for later
        // broadcasts.
        send_to_dashboard = new Intent();
        send_to_dashboard.setAction("net.dorlevex.basketapp.DashBoard.update.category");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            accessFrom = intent.getIntExtra("from", 0);
            String category_name = intent.getStringExtra("cat_name");
            Log.v(Tags, "Category Name : " + category_name);
            try {
                RequestAddCategory(category_name);
            } catch (Exception e) {
                Log.e(Tags, "Error in 73 : " + e.toString());
            }
        }
    }

    /**
     * Needs cf.isOnline(); offline, only a toast is shown and nothing is sent. Any exception here
     * is logged and dropped.
     */
    public void RequestAddCategory(String CatName) {
        try {
            if (cf.isOnline()) {
                RequestPackage p = new RequestPackage();
                p.setMethod("POST");
                p.setUri(defineList.newCategoryAdd);
                p.setParam("id_user", String.valueOf(defineList.UserId));
                p.setParam("user_email", defineList.userEmail);
                p.setParam("uuid", String.valueOf(defineList.userUniqueId));
                p.setParam("access_key", String.valueOf(defineList.APIKEY));
                p.setParam("cat_name", CatName);
                Log.v(Tags, "Param : cat_name=" + CatName);
                CategoryAdd cat_add = new CategoryAdd();
                // From Honeycomb on, plain execute runs tasks one at a time, so the pool executor
                // is named to let requests run together.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    cat_add.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                } else {
                    cat_add.execute(p);
                }
            } else {
                Log.v(Tags,"no Connection1");
                Toast.makeText(getApplicationContext(), R.string.noconnnection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(Tags, "Error in 92 : " + e.toString());
        }
    }

    public class CategoryAdd extends AsyncTask<RequestPackage, Void, String> {
        /**
         * Copied from accessFrom when the task is built, so a later intent changing accessFrom
         * does not change where this reply goes; accessFrom is 0 when "from" is absent.
         */
        final int from = accessFrom;

        @Override
        protected void onPreExecute() {
            // Lists this task only when no task is listed, so the list holds at most one entry.
            synchronized (addcategorytasks) {
                addcategorytasks.remove(this);
                if (addcategorytasks.size() == 0) {
                    addcategorytasks.add(this);
                }
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            synchronized (addcategorytasks) {
                addcategorytasks.remove(this);
            }
            // A null reply from HttpManager.Connection is treated as no connection: broadcast
            // success 9 and show the no-connection toast.
            if (result == null) {
                send_to_dashboard.putExtra("success", 9);
                sendBroadcast(send_to_dashboard);
                Toast.makeText(getApplicationContext(), R.string.noconnnection, Toast.LENGTH_LONG).show();
            } else {
                int value = cf.result_checking(result);
                if (value == 1) {
                    Toast.makeText(getApplicationContext(), "Given name of the Category should not be blank", Toast.LENGTH_LONG).show();
                } else if (value == 2) {
                    Toast.makeText(getApplicationContext(), "Account was not found. Please Re-login", Toast.LENGTH_LONG).show();
                } else if (value == 3) {
                    Toast.makeText(getApplicationContext(), "Error found in your account. Please Re-login", Toast.LENGTH_LONG).show();
                } else if (value == 4) {
                    Toast.makeText(getApplicationContext(), "Your account is inactive. Please Re-login", Toast.LENGTH_LONG).show();
                } else if (value == 5) {
                    Toast.makeText(getApplicationContext(), "This name is reserved. Please give another name", Toast.LENGTH_LONG).show();
                } else if (value == 6) {
                    Toast.makeText(getApplicationContext(), "A category found with similar name. Please try different one", Toast.LENGTH_LONG).show();
                } else if (value == 7) {
                    Toast.makeText(getApplicationContext(), "Fatal Error! Please try again", Toast.LENGTH_LONG).show();
                } else if (value == 8) {
                    // Example: code 8 with from 1 stores the category and broadcasts success 1
                    // with the raw reply as "content"; with from 0 it is only stored. Codes
                    // outside 1 to 8 do nothing.
                    cf.add_category(result);
                    if (from == 1) {
                        send_to_dashboard.putExtra("success", 1);
                        send_to_dashboard.putExtra("content", result);
                        sendBroadcast(send_to_dashboard);
                    }

                }
            }
        }
    }
}
