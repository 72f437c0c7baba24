/*
 * Runs a four-page welcome pager that ends on a page of sign-in choices, and carries a Google
 * sign-in through to a server login. onCreate builds the pager, the Google API client and the
 * views, deletes cached article and bookmark files, and can jump straight to the last page.
 * Tapping the Google button checks the accounts permission where needed and connects the client.
 * onConnected reads the profile, disconnects and passes name, email and id to
 * google_login_process, whose AsyncTask posts them. user_record_CheckIn then handles the reply: on
 * success it adds a device account, may start push registration, stores user details and opens the
 * dashboard; the progress dialog and googlelogin list are shared across these steps.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.adapter.HomeAdapter;
import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.gcm.GcmIntentService;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.DynamicViewPager;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.parser.LoginParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,ActivityCompat.OnRequestPermissionsResultCallback {

	Button show_next, skipl, login, blogin;
	RelativeLayout googlesignin;
	DynamicViewPager viewpager;
	LinearLayout prev,showarea;
	HomeAdapter homeadapter;
	ValueAnimator mAnimator;
	/**
	 * Index of the page the next button moves to. showmeCLick keeps it one ahead of the selected
	 * page, wrapping from 3 back to 0.
	 */
	int pos = 1;
	ProgressDialog dialog;
	int total_fragment = 4;
	CommonFunction cf;
	List<LoginModel> userdata;


	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed and matched again in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;

	// Google client to communicate with Google
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution activity is on screen, so onConnectionFailed does not launch
	 * a second one. onActivityResult clears it, as does a failed send.
	 */
	private boolean mIntentInProgress;
	final String responcetags = "HomeActivity";
	/**
	 * Holds the login tasks that registered in onPreExecute. A task adds itself only when the list
	 * is empty, and the dialog is dismissed once the list is empty again.
	 */
	List<UserGoogleLogin> googlelogin;
	/**
	 * Page index 3 is the last of these pages and is the one treated as the sign-in page.
	 */
	private static final int MAX_PAGES = 4;

	// Account Creation variabcles
	private AccountManager mAccountManager;
	/**
	 * accountName starts as the intent extra and is replaced by the server's user email in
	 * SetAuthencation, where password receives secret_api.
	 */
	String accountName, password;
	/**
	 * Taken from the intent or, if absent, from the auth_type string resource. It serves as both
	 * the account type and the token type.
	 */
	private String mAuthTokenType;
	public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
	public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final String PARAM_USER_PASS = "USER_PASS";
	/**
	 * Request code for the Play services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// Account Type Variabels
	String authtoken;
	/**
	 * Alias of the activity, used when opening shared preferences.
	 */
	final Context context = this;

	/**
	 * Request code for the GET_ACCOUNTS permission prompt, matched in onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		// With permitAll, StrictMode reports nothing for disk or network work done on the main
		// thread of this activity.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home);
		// Builds the pager first. initLoad must come after setContentView because it looks up
		// views.
		ViewPager();

		// connect to google
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(new Scope("profile"))
				.addApi(AppIndex.API).build();

		// initLoad creates cf, which clearFile uses, so it must come first. If cf were null,
		// clearFile's catch would log the error and leave every file in place.
		initLoad();
		clearFile();
		// This local shadows the field. Any non-zero "pos" extra, for example 2, still lands on
		// page 3, fading prev out before showarea fades in.
		int pos = getIntent().getIntExtra("pos", 0);
		if (pos != 0) {
			viewpager.setCurrentItem(3, true);
			prev.animate().translationY(0)
					.alpha(0f)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							prev.setVisibility(View.GONE);
							showarea.animate().translationY(1)
									.alpha(1f)
									.setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											showarea.setVisibility(View.VISIBLE);
										}
									});
						}
					});
		}

		// The status bar colour can only be set from Lollipop onward; the system-bar-background
		// flag is required for it to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor( getResources().getColor(R.color.statusbar_basket_col));
		}



	}



	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the GET_ACCOUNTS request is handled here; other codes go to the superclass.
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				// A grant resumes the sign-in that the permission check in onClick held back, by
				// connecting the client.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					mGoogleApiClient.connect();
					Log.v(responcetags, "Permission Granted");
				} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
					Log.v(responcetags, "Permission Denied");
					boolean CheckPermission = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						// After a denial, a false rationale result means the system will no longer
						// show its own prompt. A custom dialog is shown instead, offering the
						// app's details screen in Settings.
						CheckPermission = shouldShowRequestPermissionRationale(android.Manifest.permission.GET_ACCOUNTS);

						if (!CheckPermission) {
							final Dialog dialog = new Dialog(HomeActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.google_contact_pdetails);


							dialog.setCanceledOnTouchOutside(true);

							Button deny = (Button) dialog.findViewById(R.id.deny);
							Button allow = (Button) dialog.findViewById(R.id.allow);

							allow.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										Uri uri = Uri.fromParts("package", getPackageName(), null);
										intent.setData(uri);
										// The settings screen reports back through
										// onActivityResult. Its request code is not RC_SIGN_IN, so
										// it only reaches the branch that clears the in-progress
										// flag.
										startActivityForResult(intent, 23);
									}
									dialog.dismiss();
								}
							});

							deny.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
					Log.v(responcetags, "Exit Permission2 : " + CheckPermission);
				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RemoveListViewScroll();
	}

	/**
	 * Runs on every resume. Only when the exits_scroll flag is set does it remove the stored
	 * index, top, start and limit keys, together with the flag itself, so each setting of the flag
	 * is consumed once.
	 */
	private void RemoveListViewScroll() {
		try {
			SharedPreferences mPrefs = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
			boolean exits = mPrefs.getBoolean("exits_scroll", false);
			if (exits) {
				SharedPreferences.Editor preferencesEditor = mPrefs.edit();
				preferencesEditor.remove("index");
				preferencesEditor.remove("top");
				preferencesEditor.remove("start");
				preferencesEditor.remove("limit");
				preferencesEditor.remove("exits_scroll");

				preferencesEditor.commit();
			}
		} catch (Exception e) {
			Log.e(responcetags, "Error in 246 : " + e.toString());
		}
	}

	/**
	 * Deletes the cached JSON files and the image and article directories. It uses app-specific
	 * external storage when that is mounted and writable, and the app's internal directories
	 * otherwise. Directory contents are deleted first, because File.delete cannot remove a
	 * directory that still holds entries.
	 */
	private void clearFile() {
		try {

			if (cf.isExternalStorageAvailable() == true
					&& cf.isExternalStorageReadOnly() == false) {

				File ArticleInfo = new File(getExternalFilesDir(defineList.alldata
						+ "/"), "ArticleList.json");
				File BookmarkDetails = new File(getExternalFilesDir(defineList.alldata
						+ "/"), "Bookmarks.json");
				File BookmarkInfo = new File(getExternalFilesDir(defineList.alldata
						+ "/"), "bookmarkInfo.json");
				File CategoryDetails = new File(getExternalFilesDir(defineList.alldata
						+ "/"), "CategoryList.json");
				File OfflineFileInfo = new File(getExternalFilesDir(defineList.alldata
						+ "/"), "OfflineData.json");

				File ImageDirectory = getExternalFilesDir(defineList.filepath
						+ defineList.ImageLocation + "/");

				File ArticleDirectory = getExternalFilesDir(defineList.filepath
						+ defineList.ArticleLocation + "/");

				// If list() returns null, the loop throws. The outer catch logs it, and the
				// deletions after that point in this branch are skipped.
				String[] imgList = ImageDirectory.list();
				String[] articleList = ArticleDirectory.list();
				for (int i = 0; i < imgList.length; i++) {
					new File(ImageDirectory + "/" + imgList[i]).delete();
				}

				for (int i = 0; i < articleList.length; i++) {
					new File(ArticleDirectory + "/" + articleList[i]).delete();
				}

				ArticleInfo.delete();
				ImageDirectory.delete();
				ArticleDirectory.delete();
				CategoryDetails.delete();
				BookmarkDetails.delete();
				BookmarkInfo.delete();
				OfflineFileInfo.delete();

			} else {
				// getDir creates the directory if it does not exist, so list() here sees an
				// existing, possibly empty directory.
				ContextWrapper contextWrapper = new ContextWrapper(this);

				// get Directory,
				File Directory = contextWrapper.getDir(defineList.alldata + "/",
						Context.MODE_APPEND);
				File ArticleFile = new File(Directory, "ArticleList.json");

				File BookmarkFile = new File(Directory, "Bookmarks.json");
				File CategoryFile = new File(Directory, "CategoryList.json");
				File BookmarkFileInfo = new File(Directory, "bookmarkInfo.json");
				File OfflineFileInfo = new File(Directory, "OfflineData.json");
				File ImageDirectory = contextWrapper.getDir(defineList.filepath
						+ defineList.ImageLocation + "/", Context.MODE_PRIVATE);

				File ArticleDirectory = contextWrapper.getDir(defineList.filepath
						+ defineList.ArticleLocation + "/", Context.MODE_PRIVATE);

				String[] imglst = ImageDirectory.list();
				String[] ArticleList = ArticleDirectory.list();
				for (int i = 0; i < imglst.length; i++) {
					new File(ImageDirectory + "/" + imglst[i]).delete();
				}

				for (int i = 0; i < ArticleList.length; i++) {
					new File(ArticleDirectory + "/" + ArticleList[i]).delete();
				}

				ArticleFile.delete();
				BookmarkFile.delete();
				CategoryFile.delete();
				BookmarkFileInfo.delete();
				ImageDirectory.delete();
				ArticleDirectory.delete();
				OfflineFileInfo.delete();

			}
		} catch (Exception e) {
			Log.e("Basketapp","HomeActivity Error in 331 :" + e.toString());
		}
	}

	/**
	 * Called once the client connects. With no current person, it only disconnects. Otherwise it
	 * collects the profile fields, clears the default account, disconnects, and then starts the
	 * server login using values already copied into local strings.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.v(responcetags, "User is connected!");

		if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			String personName = currentPerson.getDisplayName();
			String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

			String personGooglePlusProfile = currentPerson.getUrl();
			String personPhotoUrl = currentPerson.getImage().getUrl();

			String OauthId = currentPerson.getId();

			boolean isVerified = currentPerson.isVerified();

			Log.v(responcetags, "Name: " + personName + ", plusProfile: "+ personGooglePlusProfile + ", email: " + email
					+ ", Image: " + personPhotoUrl + ", Id : " + OauthId
					+ ", Verifeid : " + isVerified);

			// logout
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

			// disconnect

			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}

			// Runs after disconnect. It needs only the three strings read above, not the client.
			google_login_process(personName, email, OauthId);

		}
		else
		{
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects after a suspension so the sign-in can still reach onConnected.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Checks Play services availability before looking at the failure. If available and no
		// resolution is running, the failure's resolution is launched with RC_SIGN_IN. If services
		// are disabled, missing or outdated, the platform error dialog is shown. Other
		// availability codes are ignored.
		int availableCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (availableCode == ConnectionResult.SUCCESS) {
			if (!mIntentInProgress) {

				if (result.hasResolution()) {
					try {

						mIntentInProgress = true;
						result.startResolutionForResult(this, RC_SIGN_IN);

					} catch (IntentSender.SendIntentException e) {
						// The intent was canceled before it was sent. Return to
						// the default
						// state and attempt to connect to get an updated
						// ConnectionResult.
						mIntentInProgress = false;
						mGoogleApiClient.connect();
					}
				}
			}
		} else if (availableCode == ConnectionResult.SERVICE_DISABLED
				|| availableCode == ConnectionResult.SERVICE_MISSING
				|| availableCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			Dialog d = GooglePlayServicesUtil.getErrorDialog(availableCode,
					this, 1);
			d.show();
			Log.e("HomeActivity", "error code 359 : "
					+ result.getResolution());
			Log.v(responcetags, "User is onConnectionFailed!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {

		Log.v(responcetags, "request Code1 : " + requestCode);
		Log.v(responcetags, "result Code1 : " + responseCode);

		// Activity.RESULT_OK is -1, so a successful sign-in resolution takes this branch and
		// reconnects, letting onConnected run. Any other outcome, for example RESULT_CANCELED (0),
		// clears the flag and disconnects instead.
		if (responseCode < 0) {
			if (requestCode == RC_SIGN_IN) {
				Log.v(responcetags, "result Code2 : " + responseCode);
				Log.v(responcetags, "request Code2 : " + requestCode);
				mIntentInProgress = false;

				if (!mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			}
		} else {
			mIntentInProgress = false;
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();

			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnecting here keeps the client from staying connected while the activity is not
		// visible.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();

		}

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is torn down, so its window does
		// not outlive the activity.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		super.onDestroy();


		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered button. show_next and skip_login move the pager; the two
		// login buttons replace this activity with another screen; google_signin starts the Google
		// flow.
		switch (v.getId()) {
			case R.id.show_next:
				// Example: on page 1, pos is 2, so next goes to page 2; on page 3, pos is 0 and
				// next wraps to the first page.
				viewpager.setCurrentItem(pos, true);
				break;

			case R.id.skip_login:
				viewpager.setCurrentItem(3, true);
				break;

			case R.id.google_signin:
				basketga.getInstance().trackEvent("Login","Google Login", "Google Login From Home Activity");

				// The GET_ACCOUNTS permission is checked at runtime only from Marshmallow onward.
				// Older versions connect directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					try {
						final int mPermissionResult = checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS);
						Log.v(responcetags, "PERMISSION ID " + String.valueOf(mPermissionResult));
						Log.v(responcetags, "PERMISSION 1 " + String.valueOf(PackageManager.PERMISSION_GRANTED));
						Log.v(responcetags, "PERMISSION 1 " + String.valueOf(PackageManager.PERMISSION_DENIED));
						// When the permission is granted, both branches below end in connect(),
						// which leads to onConnected or onConnectionFailed.
						if (mPermissionResult == PackageManager.PERMISSION_GRANTED) {

							if (mGoogleApiClient.isConnected()) {

								mGoogleApiClient.connect();
							} else if (!mGoogleApiClient.isConnected()) {
								mGoogleApiClient.isConnected();
								mGoogleApiClient.connect();
							}
						} else if (mPermissionResult == PackageManager.PERMISSION_DENIED) {
							Log.v(responcetags, "PERMISSION DENIED");
							// The rationale flag is only logged. The permission is requested on
							// every denial, and the answer arrives in onRequestPermissionsResult.
							boolean CheckPermission = shouldShowRequestPermissionRationale(android.Manifest.permission.GET_ACCOUNTS);
							Log.v(responcetags, "Exit Permission : " + CheckPermission);
							requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS},
									REQUEST_CODE_ASK_PERMISSIONS);
						}
					} catch (Exception e) {
						Log.e(responcetags, "Error in 382 : " + e.toString());
					}
				} else {

					mGoogleApiClient.connect();
				}
				break;
			case R.id.btnLogin:
				Intent login = new Intent(getApplicationContext(),
						BasketRegistration.class);
				startActivity(login);
				finish();
				break;

			case R.id.Login:
				Intent gologin = new Intent(getApplicationContext(),
						BasketLogin.class);
				startActivity(gologin);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Builds an OK/Cancel dialog. Cancel has no listener, so it only closes the dialog.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(HomeActivity.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();

	}

	/**
	 * Must run after setContentView, because it looks up and wires the views. It also prepares the
	 * account manager and token type that SetAuthencation later relies on.
	 */
	public void initLoad() {

		// Create An Account

		mAccountManager = AccountManager.get(getBaseContext());

		accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
		mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
		if (mAuthTokenType == null)
			mAuthTokenType = getString(R.string.auth_type);

		prev = (LinearLayout) findViewById(R.id.prev);
		showarea = (LinearLayout) findViewById(R.id.larea);
		show_next = (Button) findViewById(R.id.show_next);
		skipl = (Button) findViewById(R.id.skip_login);
		login = (Button) findViewById(R.id.btnLogin);
		googlesignin = (RelativeLayout) findViewById(R.id.google_signin);
		blogin = (Button) findViewById(R.id.Login);
		googlesignin.setOnClickListener(this);
		login.setOnClickListener(this);
		show_next.setOnClickListener(this);
		skipl.setOnClickListener(this);
		blogin.setOnClickListener(this);
		// UserGoogleLogin reads this list in onPreExecute, so it must exist before any sign-in
		// starts.
		googlelogin = new ArrayList<UserGoogleLogin>();
		cf = new CommonFunction(getApplicationContext());
		// prev has no measured height yet during onCreate, so this mainly fades prev to full
		// opacity and marks it visible when the animation ends.
		prev.animate().translationY(prev.getHeight()).alpha(1f)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						prev.setVisibility(View.VISIBLE);

					}

				});
	}

	/**
	 * Sets up the pager with HomeAdapter, a page limit and a background. Its listener does two
	 * things on each page selection: it updates pos, and it swaps prev and showarea. Each
	 * animation's end callback sets the final visibility, which the guards in later selections
	 * then test.
	 */
	private void ViewPager() {
		viewpager = (DynamicViewPager) findViewById(R.id.homepagger);
		viewpager.setSaveEnabled(true);

		// This holds all the currently displayable views, in order from left to
		// right.

		homeadapter = new HomeAdapter(getSupportFragmentManager());

		// enable the dynamic behavior of DynamicViewPager
		viewpager.setMaxPages(MAX_PAGES);
		viewpager.setBackgroundAsset(R.drawable.frontpageback);

		viewpager.setAdapter(homeadapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.v(responcetags, "Position : " + String.valueOf(position));
				showmeCLick(position);
				if (position == 3) {
					// The guard stops the fade-out from running again when prev is already gone on
					// page 3.
					if(prev.getVisibility()==View.VISIBLE) {
						prev.animate().translationY(0).alpha(0f)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										prev.setVisibility(View.GONE);
										showarea.animate().translationY(1).alpha(1f)
												.setListener(new AnimatorListenerAdapter() {
													@Override
													public void onAnimationEnd(Animator animation) {
														super.onAnimationEnd(animation);
														showarea.setVisibility(View.VISIBLE);
													}
												});
									}
								});
					}
				} else {
					// Leaving page 3 reverses the swap, but only while showarea is the one on
					// screen.
					if(prev.getVisibility()==View.GONE && showarea.getVisibility()==View.VISIBLE) {
						showarea.animate().translationY(0).alpha(0f)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										showarea.setVisibility(View.GONE);
										prev.animate().translationY(1).alpha(1f)
												.setListener(new AnimatorListenerAdapter() {
													@Override
													public void onAnimationEnd(Animator animation) {
														super.onAnimationEnd(animation);
														prev.setVisibility(View.VISIBLE);
													}
												});
									}
								});

					}

				}


			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Maps the selected page to the target of the next button: 0 to 1, 1 to 2, 2 to 3, and 3 back
	 * to 0. Any other index leaves pos unchanged.
	 */
	private void showmeCLick(int position) {
		switch (position) {
			case 0:
				pos = 1;
				break;

			case 1:
				pos = 2;
				break;

			case 2:
				pos = 3;
				break;

			case 3:
				pos = 0;
				break;

			default:
				break;
		}
	}

	/**
	 * With no network, this only shows a toast and creates no dialog. Otherwise it builds a POST
	 * request with the three profile values and creates the progress dialog that onPreExecute will
	 * show. From Honeycomb onward the task runs on the thread pool rather than the serial
	 * executor.
	 */
	public void google_login_process(String personName, String email, String OauthId) {

		if (cf.isOnline()) {

			RequestPackage p = new RequestPackage();
			p.setMethod("POST");
			p.setUri(defineList.google_login_api);
			p.setParam("personName", personName);
			p.setParam("email", email);
			p.setParam("OauthId", OauthId);

			p.getParams();

			UserGoogleLogin gl = new UserGoogleLogin();

			// The dialog must exist before the task starts, because onPreExecute shows it and both
			// onPostExecute and user_record_CheckIn dismiss it.
			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setIndeterminate(true);
			dialog.setMessage(getString(R.string.please_wait));

			// The dialog does not dim the screen behind it and sits centred.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().getAttributes().verticalMargin = 0.0F;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				gl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
			} else {
				gl.execute(p);
			}
		} else {
			Toast.makeText(HomeActivity.this, getString(R.string.notconnected),
					Toast.LENGTH_LONG).show();
		}

	}

	// async task
	public class UserGoogleLogin extends AsyncTask<RequestPackage, String, String> {

		/**
		 * Only when no other login task is registered does it write fixed starting values for the
		 * changeColor, fontsize, fontstyle and dvwifi preferences, hide the keyboard, show the
		 * dialog and register itself. A task that finds the list non-empty still runs, but is not
		 * added.
		 */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			if (googlelogin.size() == 0) {
				final SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(HomeActivity.this);
				final SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("changeColor", 1);
				editor.putInt("fontsize", 2);
				editor.putInt("fontstyle", 1);
				editor.putInt("dvwifi", 1);
				editor.commit();


				View view = HomeActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				dialog.show();
				googlelogin.add(this);
			}

		}

		@Override
		protected String doInBackground(RequestPackage... params) {

			// Runs off the main thread. A null return is treated in onPostExecute as a failed
			// connection.
			String content = HttpManager.Connection(params[0]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			// Removing this task first means the dialog closes only when no registered task
			// remains. For an unregistered task the removal has no effect.
			googlelogin.remove(this);
			if (googlelogin.size() == 0) {
				dialog.dismiss();
			}
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.notconnected), Toast.LENGTH_LONG)
						.show();
			} else {

				// the response carries the account's token and secret, so only its size is logged
				Log.v(responcetags, "USer google Content length : " + result.length());

				try {
					// Parsing and account setup happen here on the main thread, after the
					// background request has finished.
					user_record_CheckIn(result);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();


	}

	/**
	 * Reads the integer "result" inside the "responce" object. Codes 0 and 2 to 6 dismiss the
	 * dialog and show a matching message, 1 is success, and any other code does nothing further.
	 * On success it parses the user list, adds the device account, starts push registration when
	 * Play services are usable, and then calls saveUserdata. A missing key or malformed JSON lands
	 * in the JSONException handler, which shows the fatal-error message.
	 */
	protected void user_record_CheckIn(String jsoncontent) throws IOException {

		JSONObject j;
		try {
			j = new JSONObject(jsoncontent);

			JSONObject result = j.getJSONObject("responce");

			int res = result.getInt("result");
			if (res == 0) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.given_email_not_blank),
						Toast.LENGTH_LONG).show();
			} else if (res == 2) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.given_email_invalid),
						Toast.LENGTH_LONG).show();
			} else if (res == 3) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.password_not_blank),
						Toast.LENGTH_LONG).show();
			} else if (res == 4) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.pass_more_than_5char),
						Toast.LENGTH_LONG).show();
			} else if (res == 5) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.email_pass_does_not_Match),
						Toast.LENGTH_LONG).show();
			} else if (res == 6) {
				dialog.dismiss();
				Toast.makeText(HomeActivity.this,
						getString(R.string.fatal_error), Toast.LENGTH_LONG)
						.show();
			} else if (res == 1) {
				userdata = LoginParser.parselogin(jsoncontent);

				SetAuthencation(jsoncontent);


				// checkPlayServices may finish the activity on an unsupported device, but
				// saveUserdata below still runs either way.
				if (checkPlayServices()) {

					try {
						JSONObject userInfo = new JSONObject(jsoncontent).getJSONObject("User_Info");
						String uId = userInfo.getString("user_id");
						String email = userInfo.getString("user_email");

						registerGCM(uId, email);
					}
					catch(Exception e)
					{
						Log.e( "Basketapp", "Error in 544 : " + e.toString());
					}

				}



				saveUserdata();

			}
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(HomeActivity.this,
					getString(R.string.fatal_error), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Writes each parsed user as a one-element JSON array to the private file user_details.
	 * MODE_PRIVATE overwrites the file, so with several users only the last one remains.
	 * Afterwards it opens DashBoard and finishes this activity. If userdata is null, nothing is
	 * written and this screen stays open.
	 */
	public void saveUserdata() {

		if (userdata != null) {
			for (LoginModel lg : userdata) {
				JSONArray j = new JSONArray();
				JSONObject user = new JSONObject();
				try {
					user.put("userID", lg.getUserID());
					user.put("userName", lg.getUserName());
					user.put("userEmail", lg.getUserEmail());
					user.put("OauthID", lg.getOauthId());
					user.put("Verify", lg.getVerify());
					user.put("Reg_date", lg.getRegDate());
					user.put("exp_date", lg.getExpDate());
					user.put("useBM", lg.getUseBm());
					user.put("givenBM", lg.getGivenBm());
					user.put("uniqueID", lg.getUniqueId());
					user.put("SecretAPI", lg.getSecretApi());
					user.put("imageLocation", lg.getImageLocation());
					user.put("articleLocation", lg.getArticleLocation());
					user.put("typeID", lg.getTypeID());
					user.put("BetaType", lg.getBetaType());
					j.put(user);

					String usertxt = j.toString();

					FileOutputStream fos = openFileOutput("user_details",
							Context.MODE_PRIVATE);
					try {
						// Write the string to the file
						fos.write(usertxt.getBytes());
					} catch (IOException e) {
						Log.e("Exception", "File write failed: " + e.toString());
					}
					// Closing is tried separately, so the stream is still closed after a failed
					// write.
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("Exception", "File close failed: " + e.toString());
					}
				} catch (JSONException e) {
					Log.e("Exception", "File write failed: " + e.toString());
				} catch (FileNotFoundException e) {
					Log.e("Exception", "File Not found: " + e.toString());
				}

			}

			dialog.dismiss();
			Intent dashboard = new Intent(HomeActivity.this, DashBoard.class);
			startActivity(dashboard);
			finish();

		}
	}

	/**
	 * Proceeds only when User_Info has a non-empty user_name. It maps unique_id to the auth token,
	 * secret_api to the account password and user_email to the account name, with mAuthTokenType
	 * as the account type. Only when addAccountExplicitly succeeds are the token stored and
	 * RESULT_OK set, so an account that already exists gets neither. Any exception, including
	 * missing keys, is logged and ignored.
	 */
	private void SetAuthencation(String Content) {
		try {
			JSONObject userInfo = new JSONObject(Content).getJSONObject("User_Info");

			if (userInfo.getString("user_name").length() > 0) {
				authtoken = userInfo.getString("unique_id");
				password = userInfo.getString("secret_api");
				accountName = userInfo.getString("user_email");
				String id = userInfo.getString("user_id");

				Bundle data = new Bundle();
				data.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
				data.putString(AccountManager.KEY_ACCOUNT_TYPE, mAuthTokenType);
				data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
				data.putString(PARAM_USER_PASS, password);

				Bundle userData = new Bundle();

				userData.putString("UserID", id);

				data.putBundle(AccountManager.KEY_USERDATA, userData);

				// The result intent carries the same bundle an authenticator response uses, under
				// the AccountManager keys.
				final Intent res = new Intent();
				res.putExtras(data);

				Account account = new Account(accountName, mAuthTokenType);


				if (mAccountManager.addAccountExplicitly(account, password, userData))
				{
					Log.d("Basketapp", "Account added");
					mAccountManager.setAuthToken(account, mAuthTokenType, authtoken);
					setResult(Activity.RESULT_OK, res);
				}

			}

		} catch (Exception e) {
			Log.e("Basketapp", "Error in 603 : " + e.toString());
		}


	}

	/**
	 * Passes the server user id, the email and the device's ANDROID_ID to GcmIntentService, with
	 * key set to "register".
	 */
	private void registerGCM(String uId, String email) {

		String sid = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Intent intent = new Intent(this, GcmIntentService.class);
		intent.putExtra("key", "register");
		intent.putExtra("uid", uId);
		intent.putExtra("email", email);
		intent.putExtra("androidId", sid);
		startService(intent);
	}

	/**
	 * Returns true only when Play services report SUCCESS. On a user-resolvable error it shows the
	 * platform dialog. Otherwise it shows a toast and finishes the activity, and in both of these
	 * cases it returns false.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode,PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("Basketapp",
						"This device is not supported. Google Play Services not installed!");
				Toast.makeText(getApplicationContext(), getString(R.string.not_google_play_not_install),Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}


}
