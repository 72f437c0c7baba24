/*
 * Runs the sign-up screen: it collects a full name, email and password, checks them on the device,
 * and posts them to the registration endpoint from a background UserRegistration task. The JSON
 * reply goes to user_record_CheckIn. A failure code shows a message. Success creates a device
 * account through AccountManager, asks GcmIntentService to register when Play services are
 * available, writes the user details to a private file and opens DashBoard. A connectivity
 * receiver, active only between onResume and onPause, enables or disables the register button. The
 * tasks list decides when the shared progress dialog appears and goes away.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import net.dorlevex.basketapp.model.RegistrationModel;
import net.dorlevex.basketapp.parser.RegistrationParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AccountAuthenticatorActivity it can send the new account's bundle back to whoever asked
 * AccountManager to add an account; it also handles clicks for the register and go-to-login
 * buttons.
 */
public class BasketRegistration extends AccountAuthenticatorActivity implements  View.OnClickListener{

    /**
     * Starts as the ARG_ACCOUNT_NAME extra and is replaced by the server's user_email once
     * registration succeeds.
     */
    String accountName;
    /**
     * Replaced by the server's secret_api value, which becomes the account password in
     * SetAuthencation.
     */
    String password;
    public final static String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public final static String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String PARAM_USER_PASS = "USER_PASS";
    /**
     * Also used as the account type when the Account and result bundle are built; falls back to
     * R.string.auth_type when the launching intent has no ARG_AUTH_TYPE extra.
     */
    private String mAuthTokenType;
    EditText txt_fullName,txt_password;
    AutoCompleteTextView txt_email;
    static Button btn_register,txt_gotologin,show_signup;
    /*txt_fullName = Full name Control
    * txt_email = Email Control
    * txt_password = Password Control
    * */

    public static List<String> AccountEmail = new ArrayList<String>();
    /**
     * The AccountEmail list is static, so it keeps its contents when the activity is created
     * again; this set gathers every name added so far, and GetAccountEmail uses it to rebuild the
     * list without duplicates.
     */
    Set<String> hs = new HashSet<String>();

    LinearLayout registraion_area,signup_control;
     /**
      * In-flight registration tasks. The first task added shows the progress dialog, and the
      * dialog is dismissed once the list is empty again.
      */
     List<UserRegistration> tasks;
     ProgressDialog progressDialog;
     private AccountManager mAccountManager;
     LinearLayout showpass;
    private ArrayAdapter<String> EmailAdapter;
    CommonFunction cf ;
    static RelativeLayout register_with_google;
    /**
     * Request code given to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    String authtoken;
    /**
     * Stays null until a successful response is parsed, so saveUserdata does nothing before that.
     */
    List<RegistrationModel>  userdata;
    private FileOutputStream fos;
    static SmoothProgressBar mbasketProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GetAccountEmail must fill AccountEmail before Initload, because LoadAutoComplete builds
        // the autocomplete adapter on that list.
        super.onCreate(savedInstanceState);
        // Passing 0, 0 suppresses the enter transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.user_registration);
        GetAccountEmail();
        Initload();
        SharedPreferences sp=getSharedPreferences("key",0);
        SharedPreferences.Editor syncval = sp.edit();
        syncval.putInt("syncrequestperform",1);
        // commit writes synchronously, so the syncrequestperform flag is stored before the
        // activity continues.
        syncval.commit();
        // setStatusBarColor exists only from API 21, so the status bar tint is applied only on
        // those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.statusbar_basket_col));
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Applies the close animation on every finish, including the ones called from
        // onBackPressed, saveUserdata and checkPlayServices.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public void Initload(){
        mAccountManager = AccountManager.get(getBaseContext());
        accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
        mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
        if (mAuthTokenType == null)
            mAuthTokenType = getString(R.string.auth_type);

        // Created before any listener can start a task, because onPreExecute reads its size.
        tasks = new ArrayList<UserRegistration>();
        cf = new CommonFunction(getApplicationContext());
        mbasketProgress =(SmoothProgressBar)findViewById(R.id.basket_progress);
        txt_fullName = (EditText)findViewById(R.id.reg_fullname);
        txt_email = (AutoCompleteTextView)findViewById(R.id.reg_email);
        txt_password = (EditText)findViewById(R.id.reg_password);
        btn_register =(Button)findViewById(R.id.btnRegister);
        txt_gotologin = (Button)findViewById(R.id.gotologin);
        registraion_area = (LinearLayout)findViewById(R.id.signup_area);
        showpass = (LinearLayout)findViewById(R.id.showPass);

        btn_register.setOnClickListener(this);
        txt_gotologin.setOnClickListener(this);


        LoadAutoComplete();
        // Sets the button's starting state; the connectivity receiver updates it after that.
        chknetInfo();

        // Runs for each touch event the view receives, and each call switches between masked and
        // plain text. Returning false lets the view keep handling the event.
        showpass.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A null transformation means the text is shown plainly. The else branch compares
                // by identity, which works because getInstance returns one shared instance; any
                // other transformation matches neither branch.
                if (txt_password.getTransformationMethod() == null){
                    txt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showpass.setBackgroundResource(R.drawable.eye);
                }
                else if (txt_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                    txt_password.setTransformationMethod(null);
                    showpass.setBackgroundResource(R.drawable.eye_blue);
                }
                return false;
            }
        });

        txt_fullName.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Returning false below leaves the default IME action in place, so focus still
                    // moves to the next field.
                    txt_email.setFocusable(true);
                }
                return false;
            }
        });



        txt_email.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    txt_password.setFocusable(true);
                }
                return false;
            }
        });

        txt_password.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same checks and request as the register button.
                // The first field that fails gets the error and nothing is sent.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String Fullname = txt_fullName.getText().toString().trim();
                    String Email = txt_email.getText().toString().trim();
                    String password = txt_password.getText().toString().trim();

                    // Minimum lengths in practice: "Al" fails the name check because it needs more
                    // than 2 characters, and "abc12" fails the password check because it needs
                    // more than 5.
                    if(!isvalidname(Fullname)) {
                        txt_fullName.setError(getString(R.string.plentfname));
                    }else if(!isValidEmail(Email)){
                        txt_email.setError(getString(R.string.given_email_invalid));
                    }else if(!isValidPassword(password)) {
                        txt_password.setError(getString(R.string.pass_more_than_5char));
                    }else {
                        basketga.getInstance().trackEvent("Registration","Registration with Email","Registration With email From Registration Activity");
                        RequestPackage p = new RequestPackage();
                        p.setMethod("POST");
                        p.setUri(defineList.registration_api);
                        p.setParam("u_name",Fullname);
                        p.setParam("u_email",Email);
                        p.setParam("u_pass",password);
                        // A new task is created each time, because an AsyncTask instance can be
                        // executed only once.
                        UserRegistration task = new UserRegistration();
                        task.execute(p);
                    }
                }
                return false;
            }
        });

    }


    /**
     * Called once during setup, using CommonFunction.isOnline to decide whether registration can
     * start now.
     */
    public void chknetInfo(){
        if(cf.isOnline()){
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.signupsigninbtn);
            btn_register.setTextSize(15);

        }else{
            // The grey #CCCCCC background and the smaller text show that the button is disabled
            // while offline.
            btn_register.setEnabled(false);
            btn_register.setText(getString(R.string.checkurinternetconn));
            btn_register.setBackgroundColor(Color.parseColor("#CCCCCC"));
            btn_register.setTextSize(13);
        }
    }


    /**
     * Called by the connectivity receiver when a broadcast reports no connectivity.
     */
    public void onConnectionLost() {
        btn_register.setEnabled(false);
        btn_register.setText(getString(R.string.checkurinternetconn));
        btn_register.setBackgroundColor(Color.parseColor("#CCCCCC"));
        btn_register.setTextSize(13);
    }
    /**
     * Restores the button text as well, since onConnectionLost replaced it with the offline
     * message.
     */
    public void onConnectionFound() {
        btn_register.setEnabled(true);
        btn_register.setText(getString(R.string.creacc));
        btn_register.setBackgroundResource(R.drawable.signupsigninbtn);
        btn_register.setTextSize(15);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering here delivers the current
        // state right away.
        registerReceiver(mrecevier, filter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the receiver runs only while the activity
        // is in the foreground.
        unregisterReceiver(mrecevier);
    }
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity when it is destroyed
        // while a request is still running.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
    BroadcastReceiver mrecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of false means a broadcast without this extra counts as connected.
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
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, opens HomeActivity with "pos" set to 2.
        Intent Home = new Intent(getApplicationContext(),HomeActivity.class);
        Home.putExtra("pos", 2);
        startActivity(Home);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Finishing after starting BasketLogin takes the sign-up screen off the back stack.
            case R.id.gotologin : {

                //intial Load BasketLogin
                Intent login = new Intent(getApplicationContext(),BasketLogin.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(login);
                finish();
                break;
            }

            case R.id.btnRegister : {
                String Fullname = txt_fullName.getText().toString().trim();
                String Email = txt_email.getText().toString().trim();
                String password = txt_password.getText().toString().trim();

                if(!isvalidname(Fullname)) {
                    txt_fullName.setError(getString(R.string.plentfname));
                }else if(!isValidEmail(Email)){
                    txt_email.setError(getString(R.string.given_email_invalid));
                }else if(!isValidPassword(password)) {
                    txt_password.setError(getString(R.string.pass_more_than_5char));
                }else {
                    basketga.getInstance().trackEvent("Registration","Registration with Email","Registration With email From Registration Activity");
                    RequestPackage p = new RequestPackage();
                    p.setMethod("POST");
                    p.setUri(defineList.registration_api);
                    p.setParam("u_name",Fullname);
                    p.setParam("u_email",Email);
                    p.setParam("u_pass",password);
                    UserRegistration task = new UserRegistration();
                    task.execute(p);
                } break;
            }
        }
    }


    private void GetAccountEmail() {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // Only account names that match Patterns.EMAIL_ADDRESS become autocomplete suggestions.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        String possibleEmail;

        for (Account account : accounts) {
            if(emailPattern.matcher(account.name).matches()){
                //Match Found
                possibleEmail = account.name;
                AccountEmail.add(possibleEmail);
            }
        }
        hs.addAll(AccountEmail);
        AccountEmail.clear();
        AccountEmail.addAll(hs);

    }



    public void LoadAutoComplete(){
        // Suggestions appear after the first typed character.
        txt_email.setThreshold(1); //will start working from first character
        EmailAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,AccountEmail);
        txt_email.setAdapter(EmailAdapter);
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private boolean isValidPassword(String pass) {
        // Checks the trimmed input, so spaces around the password do not count toward its length;
        // null is rejected.
        if(pass != null && pass.length() > 5) {
            return true;
        }
        return false;
    }

    private boolean isvalidname(String name) {
        if(name != null && name.length() > 2) {
            return true;
        }
        return false;
    }


    /**
     * The result string is the raw response body from HttpManager.Connection; onPostExecute treats
     * null as no connection.
     */
    public class UserRegistration extends AsyncTask<RequestPackage,String,String>{

        @Override
        protected void onPreExecute() {
            // Only the first task that runs while none is in flight shows the dialog, stores the
            // default preferences and hides the keyboard; later tasks are only added to the list.
            if(tasks.size()==0){
                progressDialog = new ProgressDialog(BasketRegistration.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.getWindow().getAttributes().verticalMargin=0.0F;
                progressDialog.show();


                //Set Default Theme value in registration
                SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(BasketRegistration.this);
                // Runs before the request is sent, so these default preference values are written
                // on every attempt, even one that fails.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("changeColor", 1);
                editor.putInt("fontsize", 2);
                editor.putInt("fontstyle", 1);
                editor.putInt("dvwifi", 1);
                editor.commit();

                // getCurrentFocus can return null, and then there is no window token to hide the
                // keyboard with.
                View view = BasketRegistration.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
            // Added after the size check, so a size of 0 above means no other registration was
            // already running.
            tasks.add(this);
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
         // Runs off the main thread.
         String content = HttpManager.Connection(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only when the last in-flight task finishes.
            tasks.remove(this);
            if(tasks.size()==0) {
                progressDialog.dismiss();
            }

            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(BasketRegistration.this, getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
            }
            else{
                try {
                    progressDialog.dismiss();
                    // Passes the body to user_record_CheckIn, which handles both failure codes and
                    // success.
                    user_record_CheckIn(result);
                } catch (IOException e) {
                   Log.d("IO Execption Error",e.toString());
                }
            }
        }

    }


    /**
     * Expects a JSON object holding a "responce" object with an int "result". Codes 0 and 2 to 7
     * each show their own message. Only 1 goes on to parse the user, create the account, register
     * for push and save. Any other value does nothing. Malformed JSON or missing keys end in the
     * fatal_error message.
     */
    protected void user_record_CheckIn(String jsoncontent) throws IOException {
        try {
            JSONObject object = new JSONObject(jsoncontent);
            JSONObject object1 = object.getJSONObject("responce");
            int result = object1.getInt("result");
            if (result==0){
                Toast.makeText(BasketRegistration.this,getString(R.string.name_not_blank),Toast.LENGTH_LONG).show();
            }else if (result==2){
                Toast.makeText(BasketRegistration.this,getString(R.string.name_greater_than_twochrac),Toast.LENGTH_LONG).show();
            }else if(result==3){
                Toast.makeText(BasketRegistration.this,getString(R.string.given_email_not_blank),Toast.LENGTH_LONG).show();
            }else if(result==4){
                Toast.makeText(BasketRegistration.this,getString(R.string.given_email_invalid),Toast.LENGTH_LONG).show();
            }else if(result==5){
                Toast.makeText(BasketRegistration.this,getString(R.string.password_not_blank),Toast.LENGTH_LONG).show();
            }else if(result==6){
                Toast.makeText(BasketRegistration.this,getString(R.string.pass_more_than_5char),Toast.LENGTH_LONG).show();
            }else if(result==7){
                Toast.makeText(BasketRegistration.this,getString(R.string.email_alreadytaken),Toast.LENGTH_LONG).show();
            }else if(result==1){
                Toast.makeText(BasketRegistration.this, getString(R.string.successfully_registered), Toast.LENGTH_LONG).show();
                // Must come before saveUserdata, which reads userdata.
                userdata = RegistrationParser.parser_registration(jsoncontent);

                // Runs before saveUserdata finishes the activity, so the account result is set
                // before it reaches the caller.
                SetAuthencation(jsoncontent);

                // checkPlayServices can show a dialog or finish the activity. Push registration
                // needs it to return true, but saveUserdata runs either way.
                if(checkPlayServices()){
                    try{
                        // Errors here are caught locally, so a push-registration failure does not
                        // stop the user data from being saved.
                        JSONObject user = new JSONObject(jsoncontent);
                        JSONObject userInfo = user.getJSONObject("User_Info");
                        registerGCM(userInfo.getString("user_id"), userInfo.getString("user_email"));
                    }catch (Exception ec){
                        Log.e("Basketapp","Error in 544 : " + ec.toString());
                    }
                }

                saveUserdata();
            }
        } catch (JSONException e) {
            Log.e("Execption", "Json Error in user_record_CheckIn" + e.toString());
            Toast.makeText(this, getString(R.string.fatal_error), Toast.LENGTH_LONG).show();
        }
    }

    private void SetAuthencation(String Content) {
        try{
            JSONObject user = new JSONObject(Content);
            JSONObject userInfo = user.getJSONObject("User_Info");
            // Only a non-empty user_name from the server creates an account: unique_id becomes the
            // auth token, secret_api the password and user_email the account name.
            if(userInfo.getString("user_name").length() > 0){
                authtoken = userInfo.getString("unique_id");
                password = userInfo.getString("secret_api");
                accountName = userInfo.getString("user_email");
                String id = userInfo.getString("user_id");
                final Bundle data = new Bundle();
                data.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
                data.putString(AccountManager.KEY_ACCOUNT_TYPE, mAuthTokenType);
                data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
                data.putString(PARAM_USER_PASS, password);

                Bundle userData = new Bundle();
                userData.putString("UserID",id);
                // The same userData bundle is stored with the account and nested in the result, so
                // the server's user_id travels with both.
                data.putBundle("userdata",userData);

                final Intent res = new Intent();
                res.putExtras(data);

                final Account account = new Account(accountName, mAuthTokenType);

                // addAccountExplicitly returns false when the account exists or cannot be added,
                // and then no token or result is set.
                if (mAccountManager.addAccountExplicitly(account, password, userData)) {
                    Log.d("Basketapp", "Account added");
                    mAccountManager.setAuthToken(account, mAuthTokenType, authtoken);
                    // Delivers the bundle to the account request that launched this activity once
                    // it finishes; setResult gives the same extras to an activity caller.
                    setAccountAuthenticatorResult(data);
                    setResult(RESULT_OK, res);
                }
            }
        }catch (Exception ec){
            Log.e("Basketapp","Error in 603 : " + ec.toString());
        }
    }

    public void saveUserdata() {
        if(userdata!=null) {
            //Get user details to array type
            for (RegistrationModel R : userdata) {
                // Each model is written as a one-element JSON array.
                JSONArray data = new JSONArray();
                JSONObject user = new JSONObject();
                try {
                    user.put("userID", R.getUserId());
                    user.put("userName", R.getUserName());
                    user.put("userEmail", R.getUserEmail());
                    user.put("OauthID", R.getOauthId());
                    user.put("Reg_date", R.getRegDate());
                    user.put("Verify", R.getVerify());
                    user.put("exp_date", R.getRegExp());
                    user.put("useBM", R.getUseBM());
                    user.put("givenBM", R.getGivenBM());
                    user.put("uniqueID", R.getUniqueId());
                    user.put("SecretAPI", R.getSecretApi());
                    user.put("imageLocation", R.getImageLocation());
                    user.put("articleLocation", R.getArticleLocation());
                    user.put("typeID", R.getTypeId());
                    user.put("BetaType", R.getBetaType());
                    //Add Internal Storage for user data

                    data.put(user);
                    String usertxt = data.toString();
                    // MODE_PRIVATE replaces the existing file, so with several models the file
                    // ends up holding only the last one.
                    fos = openFileOutput("user_details", MODE_PRIVATE);
                    // A failed write is logged only; the stream is still closed and the dashboard
                    // still opens.
                    try {
                        fos.write(usertxt.getBytes());
                    } catch (IOException e) {
                        Log.e("Exception", "File write failed: " + e.toString());
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e("Exception", "File close failed: " + e.toString());
                    }
                    //Intial Dashboard
                    Intent intent = new Intent(this, DashBoard.class);
                    // Runs once per model after its write. The file-not-found branch below skips
                    // this, so the user stays on this screen.
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                } catch (FileNotFoundException e) {
                    Log.e("Exception", "File Not found: " + e.toString());
                }
            }


        }
    }
    private void registerGCM(String uid, String formail ) {
        // ANDROID_ID is sent along with the user id and email, so the service can tie the push
        // registration to this device.
        final String sid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent(this, GcmIntentService.class);
        intent.putExtra("key", "register");
        intent.putExtra("uid",uid);
        intent.putExtra("email",formail);
        intent.putExtra("androidId",sid);
        // GcmIntentService does the registration work, using "register" under the key "key" to
        // choose that action.
        startService(intent);
    }

    private boolean checkPlayServices() {
        boolean result = true;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Only SUCCESS counts as available. Any other code makes this method return false.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // A user-resolvable problem gets Google's own dialog, tagged with
                // PLAY_SERVICES_RESOLUTION_REQUEST.
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Basketapp", "This device is not supported. Google Play Services not installed!");
                Toast.makeText(getApplicationContext(), getString(R.string.not_google_play_not_install), Toast.LENGTH_LONG).show();
                // Finishes the screen when Play services cannot be fixed by the user;
                // user_record_CheckIn still goes on to saveUserdata after this returns.
                finish();
            }
            result = false;
        }
        return result;
    }

}
