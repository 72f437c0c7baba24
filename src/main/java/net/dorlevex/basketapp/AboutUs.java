/*
 * A fragment showing an about screen whose text rows open social pages, legal pages, a rating
 * dialog or an in-app web view. onCreateView inflates the layout, looks up the views and applies
 * the saved theme (initLoad), attaches click handling (InitClick) and fills in the version. It
 * then registers a receiver for "theme_change" broadcasts, which recolours the view tree while it
 * is visible; onDestroy unregisters it. One recursive pair of methods does all theming, shared by
 * the start-up path and the receiver.
 */
package net.dorlevex.basketapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import net.dorlevex.basketapp.global.defineList;

/**
 * Acts as the single click listener for every tappable row and tells them apart by view id in
 * onClick.
 */
public class AboutUs extends Fragment implements OnClickListener {
    View rootview;
    TextView txt_fblike, txt_followTwitter, txt_rateUs, txt_TermsCondition, txt_Privacy, txt_ver, txt_aboutBasket;
    LinearLayout main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.aboutus, container, false);
        initLoad();
        InitClick();
        showVersion();

        try {
            // Registered against the host activity, so it must be unregistered in onDestroy or the
            // activity keeps a reference to this fragment.
            getActivity().registerReceiver(ChangeTheme, new IntentFilter("theme_change"));
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 58" + e.toString());
        }

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The catch also absorbs the IllegalArgumentException thrown when registration failed
            // earlier and there is nothing to unregister.
            getActivity().unregisterReceiver(ChangeTheme);
        } catch (Exception e) {
            Log.e("Basketapp", "Error in 58" + e.toString());
        }
    }

    /**
     * Recolours the live layout when another screen broadcasts a theme change; the broadcast is
     * not persisted here, so the next onCreateView reads the preference instead.
     */
    private BroadcastReceiver ChangeTheme = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Basketapp", "About Us Hit");
            // A broadcast without the "purp" extra falls back to 0 and so selects the light
            // colours.
            int purp = intent.getIntExtra("purp", 0);

            try {
                if (purp == 1) {
                    settextviewcolor(getActivity(), main);

                } else if (purp == 0) {
                    settextviewcolorw(getActivity(), main);
                }

            } catch (Exception e1) {
                Log.e("Basketapp", "Error in 243 : " + e1.toString());
            }
        }
    };

    /**
     * Applies dark colours by walking the tree depth first: containers recurse into children,
     * TextViews (Buttons included, as they extend TextView) get light grey text, and any other
     * leaf gets a mid-grey background. Each recursive call sets main's background again, which
     * gives the same result as setting it once.
     */
    public void settextviewcolor(Context context, View v) {
        try {
            // Container backgrounds other than main are left untouched because the ViewGroup
            // branch only recurses.
            main.setBackgroundColor(Color.parseColor("#333333"));

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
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
     * Light counterpart of settextviewcolor with the same traversal: main turns white, text turns
     * black and plain leaf views get a light grey background.
     */
    public void settextviewcolorw(Context context, View v) {
        try {
            main.setBackgroundColor(Color.parseColor("#FFFFFF"));

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = vg.getChildAt(i);

                    settextviewcolorw(context, child);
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

    /**
     * Must run first, since InitClick and showVersion use the fields assigned here and would hit
     * null otherwise.
     */
    public void initLoad() {
        main = (LinearLayout) rootview.findViewById(R.id.main);
        txt_fblike = (TextView) rootview.findViewById(R.id.luofb);
        txt_followTwitter = (TextView) rootview.findViewById(R.id.fuot);
        txt_rateUs = (TextView) rootview.findViewById(R.id.ru);
        txt_TermsCondition = (TextView) rootview.findViewById(R.id.tc);
        txt_Privacy = (TextView) rootview.findViewById(R.id.pri);
        txt_ver = (TextView) rootview.findViewById(R.id.ver);
        txt_aboutBasket = (TextView) rootview.findViewById(R.id.about_basket);

        SharedPreferences sharedPref = (getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE));

        // A missing key reads as 0, so a fresh install starts light; any value other than 0 or 1
        // applies neither theme and keeps the layout's own colours.
        int getdarkthemeconfig = sharedPref.getInt("darktheme", 0);

        if (getdarkthemeconfig == 1) {
            settextviewcolor(getActivity(), main);
        } else if (getdarkthemeconfig == 0) {
            settextviewcolorw(getActivity(), main);
        }
    }// End initLoad()

    /**
     * Registers this fragment for every row, including the version and about rows, which open the
     * web view activity.
     */
    public void InitClick() {
        txt_fblike.setOnClickListener(this);
        txt_followTwitter.setOnClickListener(this);
        txt_Privacy.setOnClickListener(this);
        txt_rateUs.setOnClickListener(this);
        txt_TermsCondition.setOnClickListener(this);
        txt_ver.setOnClickListener(this);
        txt_aboutBasket.setOnClickListener(this);
    }// End InitClick()

    /**
     * Reads versionName from the package manager for this app's own package; any lookup failure is
     * only logged and the version text keeps its layout value.
     */
    private void showVersion() {
        PackageManager manager;

        try {

            manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            txt_ver.setText(info.versionName);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error in : " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        Intent terms, privacy, version, facebook_connect, twitter_connect, about_basket;
        switch (v.getId()) {
            case R.id.luofb:
                facebook_connect= new Intent(Intent.ACTION_VIEW, Uri.parse(defineList.facebook_connect));
                startActivity(facebook_connect);
                break;
            case R.id.fuot:
                twitter_connect=new Intent(Intent.ACTION_VIEW, Uri.parse(defineList.twitter_connect));
                startActivity(twitter_connect);
                break;
            case R.id.ru:
                // Builds a fresh dialog on each tap; the final locals let the anonymous listeners
                // below reach the dialog and its rating bar.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ratingbar);
                dialog.setCanceledOnTouchOutside(true);
                final RatingBar rbar = (RatingBar) dialog.findViewById(R.id.rate_bar);
                Button submit = (Button) dialog.findViewById(R.id.submit);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);

                // No rating or a high one goes to the store page, a low one to feedback
                submit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        float rating = rbar.getRating();
                        // Worked cases: 0 and 3.5 both open the store listing, while 1.0 up to and
                        // including 3.0 opens SendFeedbackAndSupport.
                        if (rating == 0.0) {
                            dialog.dismiss();
                            // The market: scheme is handled by an installed store app.
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=net.dorlevex.basketapp")));
                        } else if (rating > 3.0) {
                            dialog.dismiss();
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=net.dorlevex.basketapp")));
                        } else {
                            dialog.dismiss();
                            // Explicit intent, so it stays inside this app whatever rating was
                            // chosen.
                            Intent intent = new Intent(getActivity(), SendFeedbackAndSupport.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                // Cancel only dismisses; tapping outside the dialog does the same because of
                // setCanceledOnTouchOutside.
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.tc:
                terms = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.storefront.example/tc/"));
                getActivity().startActivity(terms);
                break;
            case R.id.pri:
                privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.storefront.example/privacy/"));
                getActivity().startActivity(privacy);
                break;
            case R.id.ver:
                // The "code" extra selects what WebviewActivity shows: 1 here, 2 for the about
                // row.
                version = new Intent(getActivity(), WebviewActivity.class);
                version.putExtra("code", 1);
                getActivity().startActivity(version);
                // Finishing the host activity after launch means Back from the web view does not
                // return to this screen.
                getActivity().finish();
                break;
            case R.id.about_basket:
                about_basket = new Intent(getActivity(), WebviewActivity.class);
                about_basket.putExtra("code", 2);
                getActivity().startActivity(about_basket);
                getActivity().finish();
            default:
                break;
        }
    }
}
