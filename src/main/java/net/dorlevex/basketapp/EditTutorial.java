/*
 * Shows an editing tutorial in which a left swipe on an image slides it 200 pixels left over two
 * seconds and starts a frame animation on the backdrop view. The "from" extra read at creation
 * decides where leaving goes: 1 reopens the dashboard, 2 reopens settings with pos 2, and any
 * other value simply goes back. The finish button goes through the same back handling.
 */
package net.dorlevex.basketapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import net.dorlevex.basketapp.global.SwipeListener;

public class EditTutorial extends AppCompatActivity {
	ImageView animbtnimedit;
	int from;
	Animation animation1;
	AnimationDrawable animation2;
	ImageView tutedit_back;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tutorial);
		// Defaults to 0 when the extra is absent, so neither branch in onBackPressed starts a new
		// screen.
		from = getIntent().getIntExtra("from", 0);
		initLoad();
	}
	
	public void initLoad() {
		ImageView animbtnimedit = (ImageView) findViewById(R.id.animbtnimedit);
		Button finishbtn = (Button) findViewById(R.id.finishbtn);
		
		finishbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});
		
		animbtnimedit.setOnTouchListener(new SwipeListener(getApplicationContext()) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event is handed to the listener's gestureDetector field, and its
				// return value reports whether the touch was consumed.
				return gestureDetector.onTouchEvent(event);
			}
			
			@Override
			public void onSwipeLeft() {
				// The X offset goes from 0 to -200 pixels with Y unchanged; fill-after is not set,
				// so the view returns to its place once the 2000 ms run ends.
				final Animation animation1 = new TranslateAnimation(0, -200, 0, 0);
				animation1.setDuration(2000);
				ImageView bt = (ImageView) findViewById(R.id.animbtnimedit);
				bt.startAnimation(animation1);
				final ImageView tutedit_back = (ImageView) findViewById(R.id.tutedit_back);
				tutedit_back.setBackgroundResource(R.drawable.animbtn_edits);
				// The cast needs the animbtn_edits drawable to inflate as an AnimationDrawable,
				// otherwise it throws ClassCastException.
				animation2 = (AnimationDrawable) tutedit_back.getBackground();
				animation2.start();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then for 1 or 2 the target screen is started
		// and this activity is finished.
		super.onBackPressed();
		if (from == 1) {
			Intent dashBoard = new Intent(this, DashBoard.class);
			startActivity(dashBoard);
			finish();
		} else if (from == 2) {
			Intent settings = new Intent(this, SettingsActivity.class);
			settings.putExtra("pos", 2);
			startActivity(settings);
			finish();
		}
	}
}
