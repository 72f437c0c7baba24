/*
 * Runs a three-step tap-through tutorial. Each step starts a frame animation on the next hint
 * image, swaps the backdrop of the tutorial panel, hides the tapped hint and changes the
 * instruction text. The last tap hides the panel and shows the social buttons and the finish
 * button. The "from" extra read in onCreate decides where back or finish goes next. onStart and
 * onStop bracket the screen's visibility with App Indexing start and end calls on a
 * GoogleApiClient built in onCreate.
 */
package net.dorlevex.basketapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import net.dorlevex.basketapp.adapter.HomeAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.DynamicViewPager;

public class TutorialActivity extends AppCompatActivity {

    final String responcetags = "HomeActivity";

    HomeAdapter homeadapter;
    DynamicViewPager viewpager;
    Button next;
    CommonFunction cf;
    /**
     * Taken from the "from" extra, defaulting to 0. A value of 1 returns to DashBoard and 2 to
     * SettingsActivity; any other value leaves only the default back behaviour.
     */
    int from;

    private static final int MAX_PAGES = 4;
    int pos = 1;
    RelativeLayout tutaddback;
    LinearLayout socialbtn;
    AlertDialog dialog;
    Button finishbtn;
    TextView tuttext;

    /**
     * Running hint animations. The first is started in onCreate, and the other two are assigned
     * and started only when the previous hint is tapped.
     */
    AnimationDrawable animbtnanim, animbtnanimit, animbtnanimith;
    ImageView animbtni, animbtnimit, animbtnimith;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate, so the open and close animations apply to the
        // transition into this screen.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // permitAll switches off every StrictMode check for the main thread, so disk or network
        // work there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Orientation is fixed before the layout is inflated, so only the portrait layout is used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tutorial);

        from = getIntent().getIntExtra("from", 0);

        // Must run after setContentView, because initLoad looks up views in the inflated layout
        // and would get null otherwise.
        initLoad();

        // Only the first hint animates at creation; the second and third get their animation from
        // the click handlers.
        ImageView animbtni = (ImageView) findViewById(R.id.animbtnim);
        animbtni.setBackgroundResource(R.drawable.animbtn);
        // The cast holds only while the animbtn drawable is an animation list; any other drawable
        // type throws ClassCastException here.
        animbtnanim = (AnimationDrawable) animbtni.getBackground();
        animbtnanim.start();

        // Built here but connected only in onStart, which the lifecycle always runs after
        // onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first, and the branches below then open the
        // screen it was launched from. For example, from = 2 starts SettingsActivity with pos 2.
        super.onBackPressed();
        if(from == 1){ // From DashBoard
            Intent dashBoard = new Intent(TutorialActivity.this, DashBoard.class);
            startActivity(dashBoard);
            finish();
        }else if(from == 2){ // From Settings Tutorial
            Intent settings = new Intent(TutorialActivity.this, SettingsActivity.class);
            settings.putExtra("pos",2);
            startActivity(settings);
            finish();
        }
    }

    /**
     * Looks up the hint views and the instruction text, then wires one click handler per step. The
     * handlers capture these final locals, so each step works on the same views.
     */
    public void initLoad() {

        cf = new CommonFunction(getApplicationContext());


        final ImageView animbtni = (ImageView) findViewById(R.id.animbtnim);
        final ImageView animbtnimit = (ImageView) findViewById(R.id.animbtnimtwo);
        final ImageView animbtnimith = (ImageView) findViewById(R.id.animbtnimthree);
        final TextView tuttext=(TextView)findViewById(R.id.tuttext);
        finishbtn = (Button) findViewById(R.id.finishbtn);

        // Reuses the back-press path, so finishing goes to the same place as the back key.
        finishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Step one to two: the panel gets the second backdrop, the second hint starts pulsing and
        // the first is removed with GONE.
        animbtni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout tutaddback = (RelativeLayout) findViewById(R.id.tutadd_one);
                tutaddback.setBackground(getResources().getDrawable(R.drawable.add_two));

                animbtnimit.setBackgroundResource(R.drawable.animbtn);
                animbtnanimit = (AnimationDrawable) animbtnimit.getBackground();
                animbtnanimit.start();
                animbtni.setVisibility(View.GONE);
                tuttext.setText(getString(R.string.now_click_on_share));
            }
        });
        // Step two to three: the same pattern with the third backdrop and third hint.
        animbtnimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout tutaddback = (RelativeLayout) findViewById(R.id.tutadd_one);
                tutaddback.setBackground(getResources().getDrawable(R.drawable.add_three));

                animbtnimith.setBackgroundResource(R.drawable.animbtn);
                animbtnanimith = (AnimationDrawable) animbtnimith.getBackground();
                animbtnanimith.start();
                animbtnimit.setVisibility(View.GONE);
                tuttext.setText(getString(R.string.now_click_on_basket));
            }
        });

        animbtnimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout tutaddback = (RelativeLayout) findViewById(R.id.tutadd_one);
                tutaddback.setBackground(getResources().getDrawable(R.drawable.add_three));

                animbtnimith.setBackgroundResource(R.drawable.animbtn);
                animbtnanimith = (AnimationDrawable) animbtnimith.getBackground();
                animbtnanimith.start();
                animbtnimit.setVisibility(View.GONE);
                tuttext.setText(getString(R.string.now_click_on_basket));
            }
        });

        // Final step: hides the whole tutorial panel and the last hint, then reveals the social
        // buttons and the finish button.
        animbtnimith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout tutaddback = (RelativeLayout) findViewById(R.id.tutadd_one);
                tutaddback.setVisibility(View.GONE);


                animbtnimith.setVisibility(View.GONE);
                LinearLayout socialbtn = (LinearLayout) findViewById(R.id.social_btns);
                socialbtn.setVisibility(View.VISIBLE);

                finishbtn.setVisibility(View.VISIBLE);
                tuttext.setText(getString(R.string.add_from_others));
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Report this screen to the App Indexing API
        client.connect();
        // Built with the same title and URIs in onStart and onStop, so the end call matches the
        // view started here.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Tutorial Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://net.dorlevex.basketapp/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Tutorial Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://net.dorlevex.basketapp/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        // Disconnect comes after end so the end call still has a connected client.
        client.disconnect();
    }
}
