package net.dorlevex.basketapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.global.BitmapManager;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.ShowDialog;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONObject;

/**
 * Settings screen covering the download policy, clearing offline content, reloading bookmarks,
 * categories and articles, importing, the update check and the dark theme. Each background task
 * adds itself to its list in onPreExecute and removes itself in onPostExecute.
 */
public class SettingsList extends Fragment implements View.OnClickListener {
    View rootview;
    TextView dnvwifi, txt_refresh;
    TextView cofdata, txt_updateApp;
    List<BookmarkDownLoad> bookmarkdownload;
    List<CatgeoryDownLoad> categorydownload;
    List<CheckUpdateApp> checkupdateapp;
    List<ArticleDownload> articleDownloads;
    final String ResponceTags = "SettingsList";
    CommonFunction cf;
    ProgressDialog progress_dialog;
    CheckBox dark_theme;
    TextView txt_import;
    final Context context = getActivity();
    LinearLayout main;
    RelativeLayout lbl_sync;
    String version;
    File ExternalFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Views and task lists are set up before cf is created. That is sufficient because clicks, the
     * only users of cf and the lists here, arrive only after this view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.settingslist, container, false);
        initLoad();
        initListLoad();
        cf = new CommonFunction(getActivity());
        cf.readUserDetails();
        InitCheck();
        return rootview;
    }

    public void initLoad() {
        dnvwifi = (TextView) rootview.findViewById(R.id.dwvWifilayout);
        cofdata = (TextView) rootview.findViewById(R.id.codata);
        txt_refresh = (TextView) rootview.findViewById(R.id.rf);
        dark_theme = (CheckBox) rootview.findViewById(R.id.dark_theme);
        txt_updateApp = (TextView) rootview.findViewById(R.id.updateapp);
        txt_import = (TextView) rootview.findViewById(R.id.import_to_basket);
        main = (LinearLayout) rootview.findViewById(R.id.main);


        txt_import.setOnClickListener(this);
        txt_updateApp.setOnClickListener(this);
        dnvwifi.setOnClickListener(this);
        cofdata.setOnClickListener(this);
        dark_theme.setOnClickListener(this);
        txt_refresh.setOnClickListener(this);

        // "darktheme" lives in its own preferences file, "darkthemekey", separate from the default
        // preferences used for the download and update settings. Only 1 and 0 are handled; any
        // other value leaves the layout colors as inflated.
        int getdarkthemeconfig = getActivity().getSharedPreferences("darkthemekey", 0).getInt("darktheme", 0);
        if (getdarkthemeconfig == 1) {
            dark_theme.setChecked(true);
            settextviewcolor(getActivity(), main);
        } else if (getdarkthemeconfig == 0) {
            dark_theme.setChecked(false);
            settextviewcolorw(getActivity(), main);
        }
        Log.v("Basketapp", "dark theme " + getdarkthemeconfig);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapManager.INSTANCE.clear();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dwvWifilayout:
                final AppCompatDialog DownloadContent = new AppCompatDialog(getActivity());
                DownloadContent.setContentView(R.layout.downloadcontent);
                DownloadContent.setCanceledOnTouchOutside(true);
                final RadioGroup rg = (RadioGroup) DownloadContent.findViewById(R.id.rg);
                final RadioButton rb1 = (RadioButton) DownloadContent.findViewById(R.id.alwaysr);
                final RadioButton rb2 = (RadioButton) DownloadContent.findViewById(R.id.wifir);
                final RadioButton rb3 = (RadioButton) DownloadContent.findViewById(R.id.never);

                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        RadioButton rb = (RadioButton) group.findViewById(checkedId);
                        // RadioGroup reports -1 when its selection is cleared, and nothing is
                        // written in that case.
                        if (null != rb && checkedId > -1) {
                            switch (rb.getId()) {
                                case R.id.alwaysr:
                                    basketga.getInstance()
                                            .trackEvent("DownloadOption", "Article Download", "Always download");

                                    SharedPreferences sharedpreference1 = PreferenceManager
                                            .getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor1 = sharedpreference1.edit();
                                    // "dvwifi" codes: 0 means always download, 1 means only over
                                    // wifi and 2 means never. The show listener below must use the
                                    // same three values.
                                    editor1.putInt("dvwifi", 0);
                                    // commit writes synchronously on the calling thread and
                                    // returns once the value is stored.
                                    editor1.commit();

                                    break;

                                case R.id.wifir:
                                    basketga.getInstance()
                                            .trackEvent("DownloadOption", "Article Download", "download via wifi");
                                    SharedPreferences sharedpreference2 = PreferenceManager
                                            .getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor2 = sharedpreference2.edit();
                                    editor2.putInt("dvwifi", 1);
                                    editor2.commit();

                                    break;

                                case R.id.never:
                                    basketga.getInstance()
                                            .trackEvent("DownloadOption", "Article Download", "download never");
                                    SharedPreferences sharedpreference3 = PreferenceManager
                                            .getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor3 = sharedpreference3.edit();
                                    editor3.putInt("dvwifi", 2);
                                    editor3.commit();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });

                DownloadContent.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Setting a button here fires the group listener attached above, so each
                        // time the dialog opens it tracks an analytics event and commits the
                        // stored value again. An unset "dvwifi" reads as 0 and checks "Always"; a
                        // value outside 0 to 2 leaves no button checked.
                        int checked_dnvwifi = PreferenceManager.getDefaultSharedPreferences(
                                getActivity().getApplicationContext()).getInt("dvwifi", 0);
                        if (checked_dnvwifi  == 0) {
                            rb1.setChecked(true);
                        } else if (checked_dnvwifi == 1) {
                            rb2.setChecked(true);
                        } else if (checked_dnvwifi == 2) {
                            rb3.setChecked(true);
                        }
                    }
                });
                DownloadContent.show();
                break;

            case R.id.codata:
                AlertDialog.Builder AlertCoC = new AlertDialog.Builder(getActivity());
                AlertCoC.setTitle(getString(R.string.delete_offline_items));
                AlertCoC.setMessage(getString(R.string.msg3));
                AlertCoC.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Without writable external storage, only the internal app directory
                            // is touched. Otherwise the image and article folders under the
                            // external files dir are emptied.
                            if (!cf.isExternalStorageAvailable() || cf.isExternalStorageReadOnly()) {

                                try {
                                    ContextWrapper contextWrapper = new ContextWrapper(getActivity());
                                    File directory = contextWrapper.getDir(defineList.filepath + defineList.ImageLocation
                                            + "/", Context.MODE_PRIVATE);

                                    // deleteOnExit only registers the directory for removal when
                                    // the VM exits. Nothing is removed now, and this branch shows
                                    // no toast.
                                    directory.deleteOnExit();
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "Error in 268 : " + e.getMessage());
                                }

                            } else {
                                try {
                                    ExternalFile = getActivity()
                                            .getExternalFilesDir(defineList.filepath + defineList.ImageLocation + "/");
                                    File articlefile = getActivity().getExternalFilesDir(
                                            defineList.filepath + defineList.ArticleLocation + "/");
                                    // getExternalFilesDir can return null. The resulting exception
                                    // lands in the catch below, and the success toast is then
                                    // skipped.
                                    if (ExternalFile.isDirectory()) {
                                        String[] imglst = ExternalFile.list();
                                        // Only direct children are deleted. A child that is itself
                                        // a non-empty directory stays, and then the parent delete
                                        // below fails too, because File.delete removes only empty
                                        // directories.
                                        for (int i = 0; i < imglst.length; i++) {

                                            File file = new File(ExternalFile + "/" + imglst[i]);
                                            file.delete();
                                        }
                                        // This runs after the loop because a directory must be
                                        // empty before File.delete can remove it.
                                        ExternalFile.delete();
                                    }

                                    if (articlefile.isDirectory()) {
                                        String[] articlelst = articlefile.list();

                                        for (int i = 0; i < articlelst.length; i++) {

                                            File file = new File(articlefile + "/" + articlelst[i]);
                                            file.delete();
                                        }

                                        articlefile.delete();
                                    }

                                    Toast.makeText(getActivity(), getString(R.string.content_cleared_success),
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "error in 281 : " + e.getMessage());
                                }

                            }

                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "Error in 152 : " + e.getMessage());
                        }
                    }
                });
                AlertCoC.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertCoC.show();
                break;
            case R.id.rf:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(getString(R.string.reload_your_item));
                alertDialog.setMessage(getString(R.string.msg2));
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The three requests run in parallel on the thread pool, with no ordering
                        // between them. Only the bookmark task shows a progress dialog and a
                        // success toast. The category task reports nothing on failure.
                        if (cf.isOnline()) {
                            RequestBookmark();
                            RequestCatgeory();
                            RequestArticle();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.notconnected), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
                break;

            case R.id.import_to_basket:
                basketga.getInstance().trackEvent("Import", "Import Tab Click", "Import Process Start");

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                        getActivity());
                builder.setTitle(getResources().getString(R.string.importtile));
                builder.setMessage(getResources().getString(R.string.importmsg));
                builder.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        basketga.getInstance().trackEvent("Import", "Import Submit Click", "Import Process Access");
                        // The importer address opens in whatever app handles ACTION_VIEW for it.
                        Intent import_url = new Intent(Intent.ACTION_VIEW, Uri.parse(defineList.importer));
                        startActivity(import_url);

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        basketga.getInstance().trackEvent("Import", "Import Cancel Click", "Import Process Cancel");

                    }
                });
                builder.show();

                break;

            case R.id.updateapp:
                // When offline, the tap does nothing and shows no message.
                if (cf.isOnline()) {
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.UpdateAppCheck);
                    p.setParam("id", defineList.UserId);
                    CheckUpdateApp cha = new CheckUpdateApp();
                    cha.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
                }


                break;

            case R.id.dark_theme:
                // CompoundButton toggles before calling the click listener, so isChecked already
                // gives the new choice. The broadcast extra "purp" mirrors the stored value: 1 for
                // dark, 0 for light.
                if (dark_theme.isChecked()) {
                    settextviewcolor(getActivity(), main);
                    Intent send_theme = new Intent("theme_change");
                    send_theme.putExtra("purp", 1);
                    getActivity().sendBroadcast(send_theme);

                    SharedPreferences sharedpreference = getActivity().getSharedPreferences("darkthemekey", 0);
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("darktheme", 1);
                    editor.commit();
                } else {
                    settextviewcolorw(getActivity(), main);
                    Intent send_theme = new Intent("theme_change");
                    send_theme.putExtra("purp", 0);
                    getActivity().sendBroadcast(send_theme);

                    SharedPreferences sharedpreference = getActivity().getSharedPreferences("darkthemekey", 0);
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("darktheme", 0);
                    editor.commit();

                }
        }
    }

    /**
     * Applies dark colors to v and everything below it. An exception is printed and swallowed
     * inside the call where it happens, so only that subtree stays unpainted and the parent loop
     * continues.
     */
    public void settextviewcolor(Context context, View v) {
        try {
            // This is set on every recursive call, so main ends up dark whatever view the walk
            // starts from.
            main.setBackgroundColor(Color.parseColor("#333333"));

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // ViewGroup is tested first, so layouts are walked rather than painted. Button and
                // CheckBox extend TextView and get the text color; only other leaf views get the
                // background.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    settextviewcolor(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(Color.parseColor("#CCCCCC"));
            } else if (v instanceof View) {
                v.setBackgroundColor(Color.parseColor("#555555"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Light counterpart of settextviewcolor, with the same traversal and exception rules.
     */
    public void settextviewcolorw(Context context, View v) {
        try {
            main.setBackgroundColor(Color.parseColor("#FFFFFF"));

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    settextviewcolorw(context, child); // runs recursively
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(Color.parseColor("#000000"));
            } else if (v instanceof View) {
                v.setBackgroundColor(Color.parseColor("#CCCCCC"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InitCheck() {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getInt("dvwifi", 0) == 1) {
        }
    }

    /**
     * onPreExecute of every task reads these lists, so they must exist before any task starts.
     */
    public void initListLoad() {
        this.bookmarkdownload = new ArrayList<>();
        this.categorydownload = new ArrayList<>();
        this.checkupdateapp = new ArrayList<>();
        this.articleDownloads = new ArrayList<>();
    }

    public void RequestBookmark() {
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri(defineList.bookmark_url);
        p.setParam("id", defineList.UserId);
        p.setParam("access_key", String.valueOf(defineList.APIKEY));
        BookmarkDownLoad bd = new BookmarkDownLoad();
        bd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
    }

    /**
     * Starts the CatgeoryDownLoad task.
     */
    public void RequestCatgeory() {
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri(defineList.categroy_list_url);
        p.setParam("id", defineList.UserId);
        p.setParam("access_key", String.valueOf(defineList.APIKEY));
        CatgeoryDownLoad cd = new CatgeoryDownLoad();
        cd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
    }

    /**
     * Starts the ArticleDownload task.
     */
    public void RequestArticle() {
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri(defineList.ArticleList);
        p.setParam("purp", "download");
        // This endpoint takes the user as "userID" plus "purp" set to download, while the bookmark
        // and category requests send the user as "id".
        p.setParam("userID", defineList.UserId);
        p.setParam("access_key", String.valueOf(defineList.APIKEY));

        ArticleDownload ad = new ArticleDownload();
        ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
    }

    /**
     * Shows the update dialog with the given status text.
     */
    protected void updateApp(String UpdateStatus, int status) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.udpateapp);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout no_up = (LinearLayout) dialog.findViewById(R.id.noupdata);
        LinearLayout updateText = (LinearLayout) dialog.findViewById(R.id.updateText);
        RelativeLayout up_ava = (RelativeLayout) dialog.findViewById(R.id.update_av);
        TextView update_title = (TextView) dialog.findViewById(R.id.updatechk);
        final CheckBox chkbx = (CheckBox) dialog.findViewById(R.id.nsmea);
        Button update = (Button) dialog.findViewById(R.id.Update);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button Ok = (Button) dialog.findViewById(R.id.Ok);
        update_title.setText(UpdateStatus);
        // Status 1 hides the "no update" section. Status 0 hides the checkbox, the update section
        // and its text. Any other value leaves all of them visible.
        if (status == 1) {
            no_up.setVisibility(View.GONE);
        } else if (status == 0) {
            chkbx.setVisibility(View.GONE);
            up_ava.setVisibility(View.GONE);
            updateText.setVisibility(View.GONE);
        }
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowDialog.openStorePage(getActivity());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        chkbx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chkbx.isChecked()) {
                    SharedPreferences sharedpreference = PreferenceManager
                            .getDefaultSharedPreferences(getActivity().getApplicationContext());
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    // "updatechk" follows the checkbox: 1 when checked, 0 when not.
                    editor.putInt("updatechk", 1);
                    editor.commit();

                } else if (!chkbx.isChecked()) {
                    SharedPreferences sharedpreference = PreferenceManager
                            .getDefaultSharedPreferences(getActivity().getApplicationContext());
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("updatechk", 0);
                    editor.commit();
                }
            }
        });
        dialog.show();
    }

    /*
     * Asynctask for checking update versions
     */

    public class CheckUpdateApp extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (checkupdateapp.size() == 0) {

            }
            // Unlike the download tasks, every update check is added, so overlapping checks each
            // appear in the list.
            checkupdateapp.add(this);

            progress_dialog = new ProgressDialog(getActivity());
            progress_dialog.setIndeterminate(true);
            progress_dialog.setMessage(getString(R.string.please_wait));
            progress_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progress_dialog.getWindow().setGravity(Gravity.CENTER);
            progress_dialog.getWindow().getAttributes().verticalMargin = 00;
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(RequestPackage... arg0) {
            return HttpManager.Connection(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            checkupdateapp.remove(this);
            if (result == null) {
                progress_dialog.dismiss();
                if (isAdded())
                    Toast.makeText(getActivity(), R.string.notconnected, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The progress dialog is dismissed before parsing, so a malformed response
                    // cannot leave it on screen.
                    progress_dialog.dismiss();
                    JSONObject jr = new JSONObject(result);

                    JSONObject responce = jr.getJSONObject("responce");
                    String get_ver = responce.getString("updateVersion");
                    String curr_ver = cf.getcurrentversion();
                    Log.v(ResponceTags, "Current Version : " + curr_ver);
                    Log.v(ResponceTags, "get Version : " + get_ver);
                    // The versions are compared part by part, so "1.10" is newer than "1.9.1". A
                    // non-numeric part throws, which is caught and only logged.
                    if (cf.isNewerVersion(get_ver, curr_ver)) {
                        SharedPreferences sharedpreference = PreferenceManager
                                .getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = sharedpreference.edit();
                        // "upav" records the outcome of the last check: 1 if an update is
                        // available, 0 if up to date.
                        editor.putInt("upav", 1);
                        editor.commit();
                        ShowDialog.AppUpdate(getActivity(), getString(R.string.update_available_title), 1);
                    } else {
                        ShowDialog.AppUpdate(getActivity(), getString(R.string.basket_uptodate), 0);
                        SharedPreferences sharedpreference = PreferenceManager
                                .getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = sharedpreference.edit();
                        editor.putInt("upav", 0);
                        editor.commit();
                    }
                } catch (Exception e) {
                    Log.e(getClass().getCanonicalName(), "Error in 361 : " + e.getMessage());
                }
            }
        }
    }

    /*
     * Asynctask for Article Download
     */
    public class ArticleDownload extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            // The task registers itself only when no other article task is listed. A second
            // overlapping task is not added, so its remove in onPostExecute finds nothing.
            if (articleDownloads.size() == 0) {
                articleDownloads.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            articleDownloads.remove(this);
            if (s == null) {
                if (isAdded())
                    Toast.makeText(getActivity(), R.string.noconnnection, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Only a result_checking value of 1 lets the list be saved; any other value
                    // drops the response without a message.
                    int value = cf.result_checking(s);
                    if (value == 1) {
                        cf.SaveArticleList(s);
                    }

                } catch (Exception e) {
                    Log.e("SettingsList", "Error in 1433 : " + e.getMessage());
                }
            }
        }
    }

    public class CatgeoryDownLoad extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (categorydownload.size() == 0) {
                categorydownload.add(this);
            }
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            categorydownload.remove(this);
            // A null result means no response arrived; it is ignored without any message.
            if (result == null) {
            } else {
                int checking = cf.result_checking(result);
                if (checking == 1) {
                    cf.save_category(result);
                }
            }
        }
    }

    /*
     *
     * AsynTask BookmarkDownLoad
     */
    public class BookmarkDownLoad extends AsyncTask<RequestPackage, Void, String> {

        @Override
        protected void onPreExecute() {
            if (bookmarkdownload.size() == 0) {
                bookmarkdownload.add(this);
            }

            // progress_dialog is one field shared with CheckUpdateApp. Each onPreExecute replaces
            // the reference, and onPostExecute dismisses whichever dialog it holds at that moment.
            progress_dialog = new ProgressDialog(getActivity());
            progress_dialog.setIndeterminate(true);
            progress_dialog.setMessage(getString(R.string.please_wait));
            progress_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progress_dialog.getWindow().setGravity(Gravity.CENTER);
            progress_dialog.getWindow().getAttributes().verticalMargin = 00;
            progress_dialog.show();

        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            String media_content = HttpManager.Connection(params[0]);

            return media_content;
        }

        @Override
        protected void onPostExecute(String result) {
            bookmarkdownload.remove(this);
            // The bookmarks are saved even when the user has left the screen; only the toasts need it.
            if (result == null) {
                progress_dialog.dismiss();
                if (isAdded())
                    Toast.makeText(getActivity(), R.string.notconnected, Toast.LENGTH_LONG).show();
            } else {
                progress_dialog.dismiss();
                int checking = cf.result_checking(result);
                if (checking == 1) {
                    cf.save_bookmark(result);
                    if (isAdded())
                        Toast.makeText(getActivity(), getString(R.string.opration_success),
                                Toast.LENGTH_LONG).show();
                }

            }

        }

    }
}
