/*
 * Builds and shows the app's dialogs: prompts whose button presses are recorded as flags in the
 * "basket_prompt" preferences, an update screen whose sections are toggled by an update type, and
 * a full-screen panel whose share button opens a chooser. AppMessage and AppUpdate each create,
 * wire and show their dialog in one call, while ShowModal sets up its panel and share flow. Store
 * buttons all go through openStorePage, and the share flow builds one fresh intent per target from
 * createShareIntent. All methods are static and keep no state between calls; the lasting effects
 * are preference writes committed synchronously inside click handlers.
 */
package net.dorlevex.basketapp.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;

public class ShowDialog {

    /**
     * Purpose selects the dialog: 1 is an update prompt that closes the calling activity on either
     * answer, 2 is an update prompt that leaves it open, 3 is a one-button notice, and any other
     * value shows nothing. Because setCancelable(false) blocks the back button, a button press is
     * the only way out in cases 1 to 3, and each of those presses records a flag.
     */
    public static void AppMessage(final Context mContext, int Purpose, String Title, String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(false);
        switch (Purpose) {
            case 1:
                alertDialogBuilder.setTitle(Title);
                alertDialogBuilder.setMessage(Message);

                alertDialogBuilder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Mode 0 has the same value as Context.MODE_PRIVATE used in the other
                        // cases, so all three cases write to one preferences file.
                        SharedPreferences prefs = mContext.getSharedPreferences("basket_prompt", 0);
                        SharedPreferences.Editor editor = prefs.edit();

                        // If the package lookup throws, the error is only logged and
                        // "currentversion" is left as it was, but "forceupdate" is still set and
                        // committed below.
                        try {
                            PackageManager manager = mContext.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                            String version = info.versionName;
                            editor.putString("currentversion", version);
                        } catch (Exception e) {
                            Log.e(getClass().getCanonicalName(), "Error in 1008 :  " + e.toString());
                        }

                        editor.putBoolean("forceupdate", true);
                        // commit() writes synchronously, so both values are stored before the
                        // store page is requested and the activity is finished.
                        editor.commit();

                        // The cast that follows requires mContext to be an Activity; any other
                        // Context throws ClassCastException after the store page has already been
                        // requested.
                        openStorePage(mContext);
                        ((Activity) mContext).finish();
                        dialogInterface.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton(mContext.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences prefs = mContext.getSharedPreferences("basket_prompt", 0);
                            SharedPreferences.Editor editor = prefs.edit();
                            // Declining also finishes the activity, so for Purpose 1 the caller's
                            // screen closes whichever button is pressed; only the stored flag
                            // differs.
                            editor.putBoolean("forceupdate", false);
                            editor.commit();
                            ((Activity) mContext).finish();
                            dialog.cancel();
                        }
                    });

                AlertDialog forceupdate = alertDialogBuilder.create();
                forceupdate.show();
                break;
            case 2:
                //Show Normal update
                alertDialogBuilder.setTitle(Title);
                alertDialogBuilder.setMessage(Message);
                alertDialogBuilder.setPositiveButton(mContext.getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        SharedPreferences prefs = mContext.getSharedPreferences("basket_prompt", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Unlike Purpose 1, no version is stored and the activity stays open after
                        // the store page is requested.
                        editor.putBoolean("normalupdate", true);editor.commit();
                        openStorePage(mContext);
                        dialogInterface.dismiss();

                    }
                });
                alertDialogBuilder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences prefs = mContext.getSharedPreferences("basket_prompt", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("normalupdate", false);editor.commit();
                        dialog.cancel();
                    }
                });
                AlertDialog normalUpdate = alertDialogBuilder.create();
                normalUpdate.show();
                break;
            case 3:
                //Show info message
                alertDialogBuilder.setTitle(Title);
                alertDialogBuilder.setMessage(Message);
                // The single OK button is placed as the negative button; pressing it is the only
                // path here that sets "infoshow" to true.
                alertDialogBuilder.setNegativeButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences prefs = mContext.getSharedPreferences("basket_prompt", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("infoshow", true);editor.commit();
                        dialog.cancel();
                    }
                });
                AlertDialog Info = alertDialogBuilder.create();
                Info.show();
                break;
            default:
                break;

        }

    }

    /**
     * UpdateStatus becomes the heading text, and UpdateType chooses which parts of the udpateapp
     * layout stay visible. A value of 1 hides the no-update section, 0 hides the checkbox, the
     * update-available block and the update text, and any other value leaves every part visible.
     * Touching outside dismisses the dialog.
     */
    public static void AppUpdate(final Context mContext, String UpdateStatus, int UpdateType) {
       final Dialog dialog = new Dialog(mContext);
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


        if (UpdateType == 1) {
            no_up.setVisibility(View.GONE);

        } else if (UpdateType == 0) {
            chkbx.setVisibility(View.GONE);
            up_ava.setVisibility(View.GONE);
            updateText.setVisibility(View.GONE);
        }

        // The update button requests the store page but does not dismiss the dialog, so it is
        // still showing when the user returns.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(mContext);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This runs after the click has toggled the box, so isChecked() reports the new state:
        // checked stores "updatechk" as 1 and unchecked stores 0. The value goes to the default
        // preferences, not to "basket_prompt".
        chkbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbx.isChecked()) {

                    SharedPreferences sharedpreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("updatechk", 1);
                    editor.commit();
                } else if (!chkbx.isChecked()) {

                    SharedPreferences sharedpreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                    SharedPreferences.Editor editor = sharedpreference.edit();
                    editor.putInt("updatechk", 0);
                    editor.commit();
                }
            }
        });

        dialog.show();

    }


/**
 * Uses the modal1 layout as a title-less dialog. The window size is set after setContentView so
 * the panel fills the screen. Touching outside cancels it, which reaches the cancel listener and
 * its log line.
 */
public static void ShowModal(final Context mContext, int ModalID){
    final Dialog Modal1 = new Dialog(mContext);
    Modal1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Modal1.setContentView(R.layout.modal1);

    Modal1.setCanceledOnTouchOutside(true);

    Modal1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    Button btn=(Button)Modal1.findViewById(R.id.mshare);

    Modal1.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {

        }
    });
    Modal1.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.v("ShowDialog","onCancel");

        }
    });

    btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // The share flow asks the package manager for every activity that accepts the share
            // intent. Each one except this app gets its own copy pinned to its package. The first
            // copy becomes the chooser's base intent and the rest go in EXTRA_INITIAL_INTENTS. For
            // example, three matches that include this app leave two intents: one base and one
            // extra.
            final List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(createShareIntent(mContext), 0);
            // With no matching activity nothing happens. If every match is this app, the list is
            // empty when remove(0) runs, and that call throws IndexOutOfBoundsException.
            if (!resInfo.isEmpty()) {
                // Offer every share target except this app itself
                for (ResolveInfo info : resInfo) {
                    // A fresh intent is needed for each target because setPackage changes the
                    // intent it is called on; reusing one intent would pin every entry to the last
                    // package.
                    Intent targetedShare = createShareIntent(mContext);
                    String packageName = info.activityInfo.packageName;
                    // The comparison ignores case, so a package is left out whenever its name
                    // equals APP_PNAME apart from letter case.
                    if (!packageName.equalsIgnoreCase(defineList.APP_PNAME)) {
                        targetedShare.setPackage(packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                mContext.startActivity(chooserIntent);
            }
        }
    });


}
    /**
     * Opens the app's store page. The market: scheme needs an app that handles it; without one,
     * startActivity throws ActivityNotFoundException, which is logged.
     */
    public static void openStorePage(Context mContext) {
        try {
            // The URI carries APP_PNAME as its id, so the store page requested is the one for that
            // package name.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + defineList.APP_PNAME)));
        } catch (ActivityNotFoundException e) {
            Log.e(ShowDialog.class.getCanonicalName(), "No app to open market link: " + e.toString());
        }
    }

    /**
     * Builds the plain-text send intent used both to query share targets and as each per-target
     * copy. The subject comes from the info_msg string resource and the text is a fixed web page
     * address. The two flags ask for the target to start in a new task that is cleared first.
     */
    private static Intent createShareIntent(Context mContext) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String sharesub = mContext.getString(R.string.info_msg);
        String sharetext = "https://www.app-host.example/android/";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharesub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
        return sharingIntent;
    }

}
