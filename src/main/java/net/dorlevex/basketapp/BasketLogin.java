/*
 * Shows a login form, checks the email and password locally, and posts them to the login API on a
 * background task. It then acts on the numeric result code in the JSON reply. On success it
 * creates a device account through AccountManager, asks GcmIntentService to register the device,
 * writes the user details to a private file and opens DashBoard. While the screen is resumed, a
 * connectivity receiver enables or disables the login button. The tasks list and the pd1 progress
 * dialog are shared between UserLogin and the reply handling. pd1 is created only in
 * UserLogin.onPreExecute, so every path that dismisses it relies on a task having shown it first.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevex.basketapp.analytics.basketga;
import net.dorlevex.basketapp.gcm.GcmIntentService;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.LoginModel;
import net.dorlevex.basketapp.parser.LoginParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which displays a login screen to the user, offering registration as
 * well.
 */
public class BasketLogin extends AccountAuthenticatorActivity implements
		View.OnClickListener {
	CommonFunction cf;
	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Intent and bundle keys: InitLoad reads ARG_ACCOUNT_NAME and ARG_AUTH_TYPE from the launching
	 * intent, and SetAuthencation stores the secret under PARAM_USER_PASS in the result bundle.
	 */
	public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
	public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final String PARAM_USER_PASS = "USER_PASS";
	/**
	 * Login tasks that showed the progress dialog. A task adds itself only when the list is empty,
	 * so a second task started during a running one neither shows the dialog nor is tracked.
	 */
	List<UserLogin> tasks;

	private AccountManager mAccountManager;
	/**
	 * accountName starts as the intent extra and is replaced by the reply's user_email on success.
	 * authtoken and password then hold the reply's unique_id and secret_api.
	 */
	String accountName, authtoken, password;
	private String mAuthTokenType;
	Button btn_login, lnk_regis,showloginwithemail;
	AutoCompleteTextView txt_email;
	List<LoginModel> userdata;
	private FileOutputStream fos;
	EditText txt_password;
	AlertDialog dialog;
	ProgressDialog pd1;
	LinearLayout signin_area,show_pass,login_option;
	public int ShowPassStatus;
	TextView forgetpass;
	static SmoothProgressBar mbasketProgress;
	/**
	 * Static, so the suggestions outlive this activity instance; every onCreate adds the device's
	 * email-like account names again and then removes duplicates.
	 */
	public static List<String> AccountEmail = new ArrayList<String>();
	private ArrayAdapter<String> EmailAdapter;
	/**
	 * Never cleared, so it keeps every name it has collected and is reused to remove duplicates
	 * from AccountEmail.
	 */
	Set<String> hs = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero resources mean no entering animation for this screen.
		overridePendingTransition(0, 0);
		// Lifts StrictMode's thread checks for the main thread, so disk or network calls made
		// there are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.user_login);
		// InitLoad binds the views and builds the suggestion adapter over AccountEmail, so it must
		// run before anything touches a view. GetAccountEmail then fills that same list.
		InitLoad();
		GetAccountEmail();
		// Sets syncrequestperform to 1 in the "key" preferences each time the screen is created.
		// commit writes synchronously before onCreate continues.
		SharedPreferences sp = getSharedPreferences("key", 0);
		SharedPreferences.Editor syncval = sp.edit();
		syncval.putInt("syncrequestperform", 1);
		syncval.commit();
		ShowPassStatus = 0;
		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.statusbar_basket_col));

		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applied on every finish call here: after login, registration, forgotten password, back
		// press or a Play Services failure.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}
	

	// Binds the views and sets up listeners and account state.
	public void InitLoad() {
		mAccountManager = AccountManager.get(getBaseContext());
		accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
		mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
		// Falls back to the auth_type resource. The same value later becomes the account type of
		// the created Account.
		if (mAuthTokenType == null)
			mAuthTokenType = getString(R.string.auth_type);
		tasks = new ArrayList<UserLogin>();
		mbasketProgress = (SmoothProgressBar) findViewById(R.id.basket_progress);
		lnk_regis = (Button) findViewById(R.id.link_to_register);
		btn_login = (Button) findViewById(R.id.btnLogin);
		signin_area = (LinearLayout) findViewById(R.id.signin_area);
		txt_email = (AutoCompleteTextView) findViewById(R.id.lgEmail);
		txt_password = (EditText) findViewById(R.id.lgPass);
		show_pass = (LinearLayout) findViewById(R.id.showpass);
		forgetpass = (TextView) findViewById(R.id.forgetPass);
		cf = new CommonFunction(getApplicationContext());
		txt_email.setOnClickListener(this);
		lnk_regis.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		forgetpass.setOnClickListener(this);
		LoadAutoCompleteEmail();
		// Sets the button from the current connectivity right away, instead of waiting for the
		// receiver registered in onResume.
		chknetInfo();

		/*
		 * On password show and hide using eye icon
		 */
		show_pass.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares with the PasswordTransformationMethod singleton. No method means the
				// text is visible, so it gets masked with the plain eye icon. The masked state is
				// unmasked with the blue eye. Any other transformation is left as it is.
				if (txt_password.getTransformationMethod() == null) {
					txt_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					show_pass.setBackgroundResource(R.drawable.eye);
				} else if (txt_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
					txt_password.setTransformationMethod(null);
					show_pass.setBackgroundResource(R.drawable.eye_blue);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		txt_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.v("Basketapp", "event :" + String.valueOf(actionId));
				// Action id 5 only makes the password field focusable and does not move focus.
				// Returning false lets the default editor action run.
				if (actionId == 5) {
					txt_password.setFocusable(true);
				}
				return false;
			}
		});
		txt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Action id 6 runs the same validation and request as the login button in onClick.
				if (actionId == 6) {
					Log.v("Basketapp", "event :" + String.valueOf(actionId));
					String Email = txt_email.getText().toString().trim();
					String password = txt_password.getText().toString().trim();
					if (!(isValidEmail(Email))) {
						txt_email.setError(getString(R.string.given_email_invalid));
					} else if (!(isValidPassword(password))) {
						txt_password.setError(getString(R.string.pass_more_than_5char));
					} else {

						basketga.getInstance().trackEvent("Login",
								"Login with Email",
								"Login With email From Login Activity");
						// POST to login_api with u_email and u_pass as the request parameters.
						RequestPackage p = new RequestPackage();
						p.setMethod("POST");
						p.setUri(defineList.login_api);
						p.setParam("u_email", Email);
						p.setParam("u_pass", password);
						// A new task each time, because an AsyncTask instance can be executed only
						// once.
						UserLogin task = new UserLogin();
						task.execute(p);
					}
				}
				return false;
			}
		});
	}
    private void LoadAutoCompleteEmail()
    {
		// Suggestions appear after the first typed character.
		txt_email.setThreshold(1);
		// The adapter wraps the static AccountEmail list itself, which GetAccountEmail fills after
		// this runs.
		EmailAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AccountEmail);
		txt_email.setAdapter(EmailAdapter);
    }
	
	private void GetAccountEmail()
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
		for (Account account : accounts) {
			// Keeps only account names that match the platform email pattern, whatever the account
			// type.
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				AccountEmail.add(possibleEmail);
			}
		}
		// Passing the list through the HashSet removes duplicates but gives up the original order.
		hs.addAll(AccountEmail);
		AccountEmail.clear();
		AccountEmail.addAll(hs);
	}

	/*
	 * Added network connectivity Listner
	 */
	public void onConnectionLost() {
		// Hard-coded text and a grey background. The offline branch of chknetInfo uses a string
		// resource instead.
		btn_login.setEnabled(false);
		btn_login.setText("Check your internet connection");
		btn_login.setBackgroundColor(Color.parseColor("#CCCCCC"));
		btn_login.setTextSize(13);
	}

	public void onConnectionFound() {
		btn_login.setEnabled(true);
		// Restores the "Login" text, which the online branch of chknetInfo leaves unchanged.
		btn_login.setText("Login");
		btn_login.setBackgroundResource(R.drawable.signupsigninbtn);
		btn_login.setTextSize(15);
	}

	/**
	 * Sets the login button state from the current connectivity.
	 */
	public void chknetInfo() {
		// When isOnline returns true the button is enabled with its normal style. Otherwise it is
		// disabled, greyed and given the connection message.
		if (cf.isOnline()) {
			btn_login.setEnabled(true);
			btn_login.setBackgroundResource(R.drawable.signupsigninbtn);
			btn_login.setTextSize(15);
		} else {
			btn_login.setEnabled(false);
			btn_login.setText(R.string.checkurinternetconn);
			btn_login.setBackgroundColor(Color.parseColor("#CCCCCC"));
			btn_login.setTextSize(13);
		}
	}

	/**
	 * Starts the GCM service to register this device for the user
	 * 
	 * @param id
	 *            holds user Id
	 * @param email
	 *            holds user email
	 */
	private void registerGCM(String id, String email) {
		// Passes the device's ANDROID_ID together with the user id and email, with key "register",
		// to GcmIntentService.
		String sid = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(this, GcmIntentService.class);
		intent.putExtra("key", "register");
		intent.putExtra("uid", id);
		intent.putExtra("email", email);
		intent.putExtra("androidId", sid);
		startService(intent);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// Returns true only for SUCCESS. A resolvable error shows the Play Services dialog. Any
		// other error shows a toast and finishes the screen. Both failure cases return false, so
		// GCM registration is skipped, but user_record_CheckIn still goes on to saveUserdata.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode,
								PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("Basketapp", "This device is not supported. Google Play Services not installed!");
				Toast.makeText(getApplicationContext(), getString(R.string.not_google_play_not_install),Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The base call already finishes the activity. HomeActivity is then opened with pos 1.
		super.onBackPressed();
		Intent Home = new Intent(getApplicationContext(), HomeActivity.class);
		Home.putExtra("pos", 1);
		startActivity(Home);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Listen for network status changes.
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onPause, so the button reacts only while the screen
		// is in front. The two calls must stay paired, or unregisterReceiver throws for a receiver
		// that is not registered.
		registerReceiver(networkStateReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkStateReceiver);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before destruction keeps its window from leaking.
		if (pd1 != null && pd1.isShowing()) pd1.dismiss();
		super.onDestroy();
	}

	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to false, which counts as connected.
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (!noConnectivity) {
				onConnectionFound();
			} else {
				onConnectionLost();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String Email = txt_email.getText().toString().trim();
			final String password = txt_password.getText().toString().trim();
			// Email is checked first, so only one field shows an error at a time.
			if (!(isValidEmail(Email))) {
				txt_email.setError(getString(R.string.given_email_invalid));
			} else if (!(isValidPassword(password))) {
				txt_password.setError(getString(R.string.pass_more_than_5char));
			} 
			else {
				basketga.getInstance().trackEvent("Login",
						"Login with Email",
						"Login With email From Login Activity");
				RequestPackage p = new RequestPackage();
				p.setMethod("POST");
				p.setUri(defineList.login_api);
				p.setParam("u_email", Email);
				p.setParam("u_pass", password);
				UserLogin task = new UserLogin();
				task.execute(p);
			}
			break;

		case R.id.link_to_register:
			Intent gotoregistration = new Intent(getApplicationContext(),
					BasketRegistration.class);
			startActivity(gotoregistration);
			// The login screen closes once registration opens.
			finish();
			break;

		
		case R.id.lgEmail:
			View view = this.getCurrentFocus();
			// The keyboard is shown only when some view already has focus.
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_email,
						InputMethodManager.SHOW_IMPLICIT);
			}
			break;
			
		case R.id.forgetPass:
		 // Opens the forgotten-password address with a VIEW intent and closes this screen.
		 Intent forgetPass=new Intent("android.intent.action.VIEW",Uri.parse(defineList.forgetPassword));
		  startActivity(forgetPass);
		  finish();
		 break;
				
		default:
			break;
		}
	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private boolean isValidPassword(String pass) {
		// More than five means at least six characters after the caller's trim, so "abcde" fails
		// and "secret" passes. Null returns false.
		if (pass != null && pass.length() > 5) {
			return true;
		}
		return false;
	}

	private void clear() {
		txt_email.setText("");
		txt_password.setText("");
	}

	/**
	 * 
	 * @param jsoncontent
	 *            holds JSON string from API
	 * @throws IOException
	 */
	protected void user_record_CheckIn(String jsoncontent) throws IOException {
		try {
			// Expects a root object whose "responce" object holds an integer result. 0, 2, 3 and 4
			// show validation toasts. 5 shows the mismatch dialog. 6 shows a fatal error. 1 is
			// success. Any other value does nothing.
			JSONObject rootObject = new JSONObject(jsoncontent);
			JSONObject responseObject = rootObject.getJSONObject("responce");
			int result = responseObject.getInt("result");
			if (result == 0) {
				pd1.dismiss();
				Toast.makeText(this, getString(R.string.given_email_not_blank),
						Toast.LENGTH_LONG).show();
			} else if (result == 2) {
				pd1.dismiss();
				Toast.makeText(this, getString(R.string.given_email_invalid),
						Toast.LENGTH_LONG).show();
			} else if (result == 3) {
				pd1.dismiss();
				Toast.makeText(this, getString(R.string.password_not_blank),
						Toast.LENGTH_LONG).show();
			} else if (result == 4) {
				pd1.dismiss();
				Toast.makeText(this, getString(R.string.pass_more_than_5char),
						Toast.LENGTH_LONG).show();
			}else if (result == 5) {
				pd1.dismiss();
				showDialog();
			}else if (result == 6) {
				pd1.dismiss();
				Toast.makeText(this,getString(R.string.fatal_error),Toast.LENGTH_LONG).show();
			}
			else if (result == 1) {
				// Success order: clear the fields, parse the models, create the account, register
				// GCM, then save the details and open the dashboard.
				clear();
				userdata = LoginParser.parselogin(jsoncontent);
                // set the result for auto login
				SetAuthencation(jsoncontent);
				
				if (checkPlayServices()) {
					try {
						// Reads user_id and user_email from User_Info. A failure here is only
						// logged, and saving still goes ahead.
						JSONObject userObj = new JSONObject(jsoncontent);
						JSONObject userInfoObj = userObj.getJSONObject("User_Info");
						registerGCM(userInfoObj.getString("user_id"),userInfoObj.getString("user_email"));

					} catch (Exception ex) {
						Log.e("Basketapp", "Error in 544 : " + ex.toString());
					}

				}
				// store the user details and open the dashboard
				saveUserdata();
				
			}
		} catch (JSONException ex) {
			// A reply that is not the expected JSON is logged and the user sees an error message.
			Log.e("Basketapp", "Error in 544 : " + ex.toString());
			// A malformed reply or a missing key ends here with a toast; no account or file is
			// written.
			Toast.makeText(this, getString(R.string.fatal_error), Toast.LENGTH_LONG).show();
		}
	}

	public void saveUserdata() {
		// When parsing gave null, nothing is written, no dashboard opens and the screen stays.
		if (userdata != null && userdata != null) {
			// Each model is written as a one-element JSON array, and each write replaces the file.
			// With two models, user_details ends up holding only the second.
			for (LoginModel lg : userdata) {
				JSONArray data = new JSONArray();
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
					data.put(user);
					String usertxt = data.toString();
					// MODE_PRIVATE makes the file readable only by this app and replaces any
					// earlier contents.
					fos = openFileOutput("user_details", Context.MODE_PRIVATE);
					try {
						// getBytes uses the platform default charset.
						fos.write(usertxt.getBytes());
					} catch (IOException e) {
						Log.e("Exception", "File write failed: " + e.toString());
					}

					try {
						// Closing is tried even when the write failed, so the stream is not left
						// open.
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
			// Runs after the loop, even if some writes failed.
			pd1.dismiss();
			Intent dashboard = new Intent(this, DashBoard.class);
			startActivity(dashboard);
			finish();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker thread.
	 */
	public class UserLogin extends AsyncTask<RequestPackage, String, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only the first task writes the display defaults (changeColor, fontsize, fontstyle,
			// dvwifi) to the default preferences, hides the keyboard and shows the dialog.
			if (tasks.size() == 0) {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(BasketLogin.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("changeColor", 1);
				editor.putInt("fontsize", 2);
				editor.putInt("fontstyle", 1);
				editor.putInt("dvwifi", 1);
				editor.commit();
				View view = BasketLogin.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				pd1 = new ProgressDialog(BasketLogin.this);
				pd1.setIndeterminate(true);
				pd1.setMessage(getString(R.string.please_wait));
				// Transparent background, no dimming behind, centered on the screen.
				pd1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				pd1.getWindow().setGravity(Gravity.CENTER);
				pd1.getWindow().getAttributes().verticalMargin=0;
				pd1.show();
				tasks.add(this);

			}
		}

		@Override
		protected String doInBackground(RequestPackage... params) {
			// Only the first request is used. A null result is read in onPostExecute as no
			// connection.
			String content = HttpManager.Connection(params[0]);
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// Removing this task and finding the list empty is what hides the dialog in the normal
			// case.
			tasks.remove(this);
			// the response carries account secrets, so only its size is logged
			Log.v("Basketapp", "Result : " + (result == null ? "null" : result.length() + " chars"));
			if (tasks.size() == 0) {
				pd1.dismiss();
			}
			// A null body means HttpManager returned nothing, reported as no connection.
			if (result == null) {
				pd1.dismiss();
				Toast.makeText(BasketLogin.this,
						getString(R.string.noconnnection), Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					// Response parsing and all follow-up actions run here on the UI thread.
					user_record_CheckIn(result);
				} catch (IOException ex) {
					Log.e("Basketapp", "Error in 397 : " + ex.getMessage());
				}
			}
		}

	}

	/**
	 * 
	 * @param Content
	 *            holds content to parse and set as authentication
	 */
	private void SetAuthencation(String Content) {
		try {
			JSONObject rootObject = new JSONObject(Content);
			JSONObject ProfileObj = rootObject.getJSONObject("User_Info");
			// Acts only when user_name is not empty; otherwise no account or result is set.
			if (ProfileObj.getString("user_name").length() > 0) {
				authtoken = ProfileObj.getString("unique_id");
				password = ProfileObj.getString("secret_api");
				accountName = ProfileObj.getString("user_email");
				String uid = ProfileObj.getString("user_id");
				final Bundle data = new Bundle();
				data.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
				data.putString(AccountManager.KEY_ACCOUNT_TYPE, mAuthTokenType);
				data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
				data.putString(PARAM_USER_PASS, password);
				final Bundle userData = new Bundle();
				userData.putString("UserID", uid);
				data.putBundle(AccountManager.KEY_USERDATA, userData);
				final Intent res = new Intent();
				res.putExtras(data);
				// The account type is the auth token type from InitLoad, not a separate value.
				final Account account = new Account(accountName,
						mAuthTokenType);
				// addAccountExplicitly returns false when the account already exists or cannot be
				// added. In that case neither the token nor the activity result is set.
				if (mAccountManager.addAccountExplicitly(account, password,
						userData)) {
					Log.d("Basketapp", "Account added");
					mAccountManager.setAuthToken(account, mAuthTokenType,
							authtoken);
					// The bundle goes to the authenticator response when the activity finishes,
					// and setResult gives the same extras to a caller that used
					// startActivityForResult.
					setAccountAuthenticatorResult(data);
					setResult(RESULT_OK, res);
				}

			}
		} catch (Exception ex) {
			// Any exception, such as a missing key, is only logged, and the login still goes on to
			// GCM and saving.
			Log.e("Basketapp", "Error in 603 : " + ex.toString());
		}
	}

	private void showDialog() {
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.email_pass_does_not_Match));
			alertDialog.setIcon(R.drawable.tick);
			// The OK listener is empty, so pressing OK just closes the dialog.
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.show();
		} catch (Exception ex) {
			Log.e("Basketapp", "Basket Login Error in 661 : " + ex.toString());
		}
	}
}
