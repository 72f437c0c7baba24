/*
 * Decides at launch where the user goes. Without a saved user_details file it opens HomeActivity.
 * Otherwise it reads the user id from that JSON and runs LoadData, which reloads the user details,
 * checks Play Services, may register for push messages in the background and then opens DashBoard
 * after a short delay. Before this, onCreate performs setup kept in SharedPreferences: a one-time
 * launcher shortcut request, an article download flag, and clearing any saved dashboard scroll
 * position.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import net.dorlevex.basketapp.gcm.GcmIntentService;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;

public class SplashScreen extends AppCompatActivity {
	
	SharedPreferences appPreferences;
    /**
     * Read from default preferences by CreateShortCut; records whether the launcher shortcut was
     * already requested.
     */
    boolean isAppInstalled = false;
    final Context context = this;
    String file_location;
    public String UserId;
    CommonFunction cf;
    String Tags = " SplashScreen ";
    String authtoken;
    String password;
  
    private AccountManager mAccountManager;
    private String mAuthTokenType;
    public static final String PARAM_USER_PASS = "USER_PASS";
	public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
	public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
	String accountName;
boolean isSyncAccountExits = false;
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		setContentView(R.layout.splash_screen);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		
		cf = new CommonFunction(context);
		mAccountManager = AccountManager.get(getBaseContext());
		accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
		mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
		if (mAuthTokenType == null)
			mAuthTokenType = getString(R.string.auth_type);

		
		

		// Run in this order on every launch. load() may call finish(), but finish only schedules
		// teardown, so RemoveListViewScroll still runs afterwards.
		CreateShortCut();
		
		checkArticleDownload();
		
		load();
		
		RemoveListViewScroll();
		
		
	}

	/**
	 * Acts only when defineList holds a non-empty user name. It adds an account named by the
	 * user's email, with the API key as password and the user id in its user data. If
	 * AccountManager reports the account added, it stores the unique id as the auth token and sets
	 * RESULT_OK with the same values as extras. addAccountExplicitly returns false for an existing
	 * account, and then nothing more is set.
	 */
	private void SetAuthencation()
	{
		try
		{
			if(defineList.userName.length()> 0)
			{
				 authtoken = defineList.userUniqueId;
				 password = defineList.APIKEY;

				accountName = defineList.userEmail;
				String id = defineList.UserId;
				
	        Bundle data = new Bundle();
	        data.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
	        data.putString(AccountManager.KEY_ACCOUNT_TYPE, mAuthTokenType);
	        data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
	        data.putString(PARAM_USER_PASS, password);
	        Bundle userdata = new Bundle();
	        userdata.putString("UserID", id);
	        data.putBundle(AccountManager.KEY_USERDATA, userdata);
	        
	        final Intent res = new Intent();
	        res.putExtras(data);
	        final Account account = new Account(accountName, mAuthTokenType);

	        if (mAccountManager.addAccountExplicitly(account, password, userdata)) {
	            Log.d("Basketapp", "Account added");
	            mAccountManager.setAuthToken(account, mAuthTokenType, authtoken);
	            setResult(RESULT_OK, res);
	        }
			}
		}
		catch(Exception e)
		{
			Log.e("Basketapp", "Error in 603 : "+e.toString());
		}
	}
	/**
	 * Hands registration to GcmIntentService with key "register", the user id, the email and the
	 * device's ANDROID_ID. LoadData calls it from its background thread.
	 */
	private void  registerGCM(String uid,String emailId)
	{
		String androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		Intent intent = new Intent(this, GcmIntentService.class);
		intent.putExtra("key", "register");
		intent.putExtra("uid", uid);
		intent.putExtra("email", emailId);
		intent.putExtra("androidId", androidId);
		startService(intent);
	}

	/**
	 * Returns true only for SUCCESS, and every other result returns false. A user-resolvable
	 * problem shows the Play Services dialog and leaves the activity open. Any other problem shows
	 * a toast and finishes the activity.
	 */
	private boolean checkPlayServices() {
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		    if (resultCode != ConnectionResult.SUCCESS) {
		        if (apiAvailability.isUserResolvableError(resultCode)) {
		            apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
		        } else {
		            Log.i("Basketapp", "This device is not supported. Google Play Services not installed!");
		            Toast.makeText(getApplicationContext(), this.getString(R.string.not_google_play_not_install), Toast.LENGTH_LONG).show();
		            finish();
		        }
		        return false;
		    }
		    return true;
		}

	public class LoadData extends AsyncTask<Void, Integer, Void> {
		boolean playServicesOk;
		@Override
		protected void onPreExecute() {
			cf.readUserDetails();
			// onPreExecute runs on the UI thread, so the dialog can be shown here. If
			// "sentTokenToServer" is already true, the || short-circuits and Play Services is
			// never checked.
			playServicesOk = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).getBoolean("sentTokenToServer", false) || checkPlayServices();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			AccountManager mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
			int i = 0;
			Account[] mAccounts = mAccountManager.getAccounts();

			// Looks for an account whose name and type both match, ignoring case; matches are only
			// logged.
			for (i = 0; i < mAccounts.length; i++) {

				if (mAccounts[i].name.equalsIgnoreCase(defineList.userEmail) && mAccounts[i].type.equalsIgnoreCase("net.dorlevex.basketapp")) {
					Log.v("Basketapp", Tags + "Account Name1 : "+mAccounts[i].toString());
					isSyncAccountExits = true;
					}
				}
				
				isSyncAccountExits = false;
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
				boolean isSend = sharedPreferences.getBoolean("sentTokenToServer", false);
				Log.e("Basketapp", Tags + "Check GCM SEND TO SERVER : " + isSend);
				// Registration is attempted only when no token has been sent yet and Play Services
				// was found usable in onPreExecute.
				if(!isSend && playServicesOk)
				{
					try
					{
						registerGCM(defineList.UserId,defineList.userEmail);
					}
					catch(Exception e) 
					{
						Log.e("Basketapp", Tags + "Error in 544 : " + e.toString());
					}
				}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				// onPostExecute runs on the main thread, so this Handler posts to the main looper.
				// The dashboard opens about 500 ms after the background work ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					
						Intent n = new Intent(context,DashBoard.class);
						startActivity(n);
						finish();
				
						}
				}, 500);
			}
			catch (Exception e) {
				Log.e("Basketapp","Error in 147 : " + e.toString());
			}
		}
	
	}

	public void load() {
		// Whether this file exists in the app's private files directory decides the route: present
		// goes to readUserDetails, absent goes straight to HomeActivity.
		file_location = context.getFilesDir().getPath()+ "/user_details";
	
		File f = new File(file_location);
		if (f.exists()) {
			try{
				readUserDetails();
			}
			catch (Exception e) {
				Log.e(Tags,"error in 191 : " + e.toString());
			}
		} else {
			Intent n = new Intent(context,HomeActivity.class);
			startActivity(n);
			finish();
		}

	}

	public void readUserDetails() {
		try {
			FileInputStream fis = openFileInput("user_details");
			BufferedInputStream bis = new BufferedInputStream(fis);
			StringBuffer b = new StringBuffer();

			// Reads one byte at a time while available() reports more, casting each byte to a
			// char, so the content is treated as single-byte text.
			while (bis.available() != 0) {
				char c = (char) bis.read();
				b.append(c);
			}

			bis.close();
			fis.close();

			// Expects a JSON array whose first object has "userID". An empty array, a missing key
			// or malformed JSON is logged, and the user is sent to HomeActivity.
			JSONArray array = new JSONArray(b.toString());

			UserId = array.getJSONObject(0).getString("userID");

			if (UserId != null) {
				// Runs LoadData on the shared thread pool rather than on AsyncTask's default
				// serial executor.
				new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Intent n = new Intent(context,HomeActivity.class);
				startActivity(n);
				finish();
		
			}
		} catch (Exception e) {
			Log.e(Tags,"error in 164 : " + e.getLocalizedMessage());
			Intent n = new Intent(context,HomeActivity.class);
			startActivity(n);
			finish();
		}
	}
	  
	  protected void CreateShortCut()
	  {
		  appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		    isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);
		 
		    // Runs once per install: the flag is saved as true right after the broadcast, so later
		    // launches skip this block.
		    if(isAppInstalled==false)
		    {
		        Intent shortcutIntent = new Intent(getApplicationContext(),SplashScreen.class);
		 
		        shortcutIntent.setAction(Intent.ACTION_MAIN);
		        Intent intent = new Intent();
		        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Basket");
		        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.launch_icon));
		        // Launcher broadcast asking for a "Basket" home-screen icon that reopens this
		        // activity with ACTION_MAIN.
		        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		        getApplicationContext().sendBroadcast(intent);
		 
		        SharedPreferences.Editor editor = appPreferences.edit();
		        editor.putBoolean("isAppInstalled", true);
		        editor.commit();
		    }
	  }
	  
	  private void checkArticleDownload()
	    {
	    	try
	    	{
	    		SharedPreferences settings = getApplicationContext().getSharedPreferences("START_DOWNLOAD", 0);
	    		int starta = settings.getInt("startDownloadArticle", 0);
	    		// Moves startDownloadArticle from 0 (also its value when unset) to 1. Once it is
	    		// 1, this method leaves it unchanged.
	    		if(starta==0)
	    		{
	    			SharedPreferences.Editor edit = settings.edit();
		            edit.putInt("startDownloadArticle",1);
		            edit.commit(); 
	    		}
	    	}catch(Exception e)
	    	{
	    	Log.e("dashBoard", "Error in 221 "+e.toString());
	    	}
	    }
	  
	  private void RemoveListViewScroll()
	    {
	    	try
	    	{
	    		SharedPreferences sharedpreferences = context.getSharedPreferences("DASHBOARD_SCROLL", Context.MODE_PRIVATE);
	    		boolean exits = sharedpreferences.getBoolean("exits_scroll", false);
				// Removes the saved dashboard position and paging keys together with the
				// exits_scroll flag itself, so the next launch reads false and removes nothing.
				if(exits)
				{
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.remove("index");
					editor.remove("top");
					editor.remove("start");
					editor.remove("limit");
					editor.remove("exits_scroll");
					editor.commit();
				}
	    	}
	    	catch(Exception e)
	    	{
	    		Log.e(Tags, "Error in 246 : " +e.toString());
	    	}
	    }
}
