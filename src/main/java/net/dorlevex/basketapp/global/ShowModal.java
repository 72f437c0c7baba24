/*
 * Shows a full-screen modal once per milestone when the count of recorded article reads hits one
 * of a few exact values. modal_launched first creates the shared CommonFunction and then calls
 * read_article. read_article counts the entries of the "Info" array in TotalReadArticleCount.json,
 * read from external storage when it is usable and from the app's private directory otherwise. At
 * a count of 25, 40, 75 or 90, a short delayed task logs an analytics event, shows the modal1
 * layout and sets that milestone's flag in the "article_modal" preferences so it is not shown
 * again. read_article depends on the static commonFunction that modal_launched sets, so calling it
 * first fails into its catch and returns 0.
 */
package net.dorlevex.basketapp.global;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.analytics.basketga;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowModal {
    /**
     * Each milestone hit replaces this with a new Handler bound to the calling thread's Looper, so
     * modal_launched must run on a thread that has a Looper, such as the main thread.
     */
    static Handler aHandler;
    /**
     * Set only in modal_launched; read_article relies on it being set before it runs.
     */
    static CommonFunction commonFunction;
    public static void modal_launched(Context mContext){

        commonFunction= new CommonFunction(mContext);
        int read_total= read_article(mContext);

        SharedPreferences prefs = mContext.getSharedPreferences("article_modal",  0);
        SharedPreferences.Editor editor = prefs.edit();

        // Only exact matches act. A count of 26 or 39 falls through every branch and shows
        // nothing, so a milestone is passed over if the count skips it between calls.
        if (read_total==25){

            aHandler = new Handler();
            // The flag is checked inside the delayed task rather than before posting. If two calls
            // with the same count queue two tasks, they run in turn on one thread, and the second
            // sees the flag the first committed and shows nothing.
            aHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prefs.getBoolean("show_modal25",false)){
                        basketga.getInstance().trackEvent("Article Modal", "Modal", "User read Total 25 article");

                        final Dialog Modal1 = new Dialog(mContext);
                        Modal1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Modal1.setContentView(R.layout.modal1);
                        Modal1.setCanceledOnTouchOutside(true);
                        Modal1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Modal1.show();
                        // The flag is set only after show(), through the editor created before the
                        // delay; commit stores it before the next check can read it.
                        editor.putBoolean("show_modal25",true);
                        editor.commit();
                    }
                }
            }, 30);


        }else if (read_total==40){
            aHandler = new Handler();
            aHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prefs.getBoolean("show_modal40",false)){

                        basketga.getInstance().trackEvent("Article Modal", "Modal", "User read Total 40 article");

                        final Dialog Modal1 = new Dialog(mContext);
                        Modal1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Modal1.setContentView(R.layout.modal1);
                        Modal1.setCanceledOnTouchOutside(true);
                        Modal1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Modal1.show();
                        editor.putBoolean("show_modal40",true);
                        editor.commit();
                    }
                }
            }, 30);

        }else if (read_total==75){
            aHandler = new Handler();
            aHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prefs.getBoolean("show_modal75",false)){

                        basketga.getInstance().trackEvent("Article Modal", "Modal", "User read Total 75 article");

                        final Dialog Modal1 = new Dialog(mContext);
                        Modal1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Modal1.setContentView(R.layout.modal1);

                        Modal1.setCanceledOnTouchOutside(true);


                        Modal1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        Modal1.show();
                        editor.putBoolean("show_modal75",true);
                        editor.commit();

                    }
                }
            }, 30);

        }else if (read_total==90){
            aHandler = new Handler();
            aHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prefs.getBoolean("show_modal90",false)){

                        basketga.getInstance().trackEvent("Article Modal", "Modal", "User read Total 90 article");

                        final Dialog Modal1 = new Dialog(mContext);
                        Modal1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Modal1.setContentView(R.layout.modal1);

                        Modal1.setCanceledOnTouchOutside(true);


                        Modal1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        Modal1.show();
                        editor.putBoolean("show_modal90",true);
                        editor.commit();

                    }
                }
            }, 30);
        }


    }
    /**
     * Reads the whole file into a buffer sized to its length, decodes it as UTF-8 and parses it as
     * a JSON object. Its "Info" array goes through CommonFunction.asList, and the size of that
     * list is the count. A missing file gives 0. Any exception, including bad JSON, a missing
     * "Info" key or an unset commonFunction, is logged and also gives 0.
     */
    public static int read_article(Context nContext){
        int count =0;
        try {
            // External storage is used only when it is available and writable. A read-only mount
            // falls back to the internal directory, so the two locations can hold different files
            // and give different counts.
            if(commonFunction.isExternalStorageAvailable() && !commonFunction.isExternalStorageReadOnly()){

                File ExternalFile= new File(nContext.getExternalFilesDir(defineList.alldata+"/"),"TotalReadArticleCount.json");
                if(ExternalFile.exists()){

                    FileInputStream fis = new FileInputStream(ExternalFile);
                    byte[] data = new byte[(int) ExternalFile.length()];
                    fis.read(data);

                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");

                    JSONArray temp;
                    JSONObject tobject = new JSONObject(Exitscontent);
                     temp = tobject.getJSONArray("Info");
                    List<JSONObject> objs = commonFunction.asList(temp);
                    count=objs.size();

                }else{
                    count = 0;
                }

            }else{
                ContextWrapper contextWrapper = new ContextWrapper(nContext);
                // getDir creates the private directory if it is missing, so this branch always has
                // a directory, and the existence check below decides between 0 and a real count.
                File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
                File InternalFile = new File(directory, "TotalReadArticleCount.json");

                if(InternalFile.exists()){

                    FileInputStream fis = new FileInputStream(InternalFile);
                    byte[] data = new byte[(int) InternalFile.length()];
                    fis.read(data);

                    fis.close();
                    String Exitscontent = new String(data, "UTF-8");
                    JSONArray  temp;
                    JSONObject tobject = new JSONObject(Exitscontent);
                    temp = tobject.getJSONArray("Info");
                    List<JSONObject> objs = commonFunction.asList(temp);
                    count=objs.size();
                }else{
                 count = 0;
                }

            }
        } catch (Exception e) {
            Log.e("Basketapp","Error in 67 : "+e.toString());
        }


        return count;
    }
}
