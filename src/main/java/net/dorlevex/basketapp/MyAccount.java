/*
 * Builds the My account screen as a support-library fragment. It shows the signed-in user's name
 * and e-mail from the shared defineList fields, along with counts of bookmarks and offline
 * articles, and lets the user change the name, e-mail or password or sign out. Each change opens a
 * dialog that checks the input, packs a POST RequestPackage and runs one of the inner AsyncTask
 * classes; the background step calls HttpManager.Connection and the UI step reads a numeric
 * "result" from the "responce" object. A successful name or e-mail change rewrites the private
 * user_details file and the matching defineList field, then refreshes the label. Sign-out removes
 * this app's system accounts, cached files and some preferences, clears the defineList user fields
 * and restarts HomeActivity, while a stored flag and a theme broadcast decide whether the view
 * tree is recoloured dark or light.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccount extends Fragment implements View.OnClickListener{
	/**
	 * Root of the inflated myaccount layout; every findViewById in this fragment goes through it,
	 * so nothing below may run before onCreateView has inflated it.
	 */
	View rootview;
	/**
	 * The change and sign-out entries are labels used as buttons; current_name and current_email
	 * are rewritten after a successful update, and the two total labels show counts read from
	 * local data.
	 */
	TextView signOut,change_name,change_email,change_pass,current_name,current_email,totalarticle,totalBookmarks;
	CommonFunction cf;
	/**
	 * Each of these three lists holds the tasks of its kind that are in flight: a task adds itself
	 * in onPreExecute and removes itself in onPostExecute, so a list's size is the number of
	 * running requests of that kind.
	 */
	List<ChangeUserName> changename;
	/**
	 * UserName keeps the last text read from the change-name field when save is pressed.
	 */
	String UserName,SerachText,type;
	List<ChangeEmail> changeemail;
	List<ChangePassword> changepassword;
	/**
	 * Shared keyboard service; every dialog toggles the soft keyboard through it when it opens and
	 * again on save, cancel or dismiss.
	 */
	InputMethodManager imm;
	Intent SingoutIntent;
	LinearLayout main,offline_article;
	ProgressDialog pd;
	/**
	 * Holds the progress dialog of the most recently started task; each task assigns it in
	 * onPreExecute and dismisses it in onPostExecute, and onDestroy closes it if it is still
	 * showing.
	 */
	ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		rootview = inflater.inflate(R.layout.myaccount, container, false);
		cf=new CommonFunction(getActivity());
		current_name=(TextView)rootview.findViewById(R.id.current_name);
		current_email=(TextView)rootview.findViewById(R.id.current_email);
		totalBookmarks=(TextView)rootview.findViewById(R.id.totalBm);
		totalarticle=(TextView)rootview.findViewById(R.id.totalarticle);
		main=(LinearLayout)rootview.findViewById(R.id.main);
		offline_article=(LinearLayout)rootview.findViewById(R.id.offlinearticle);
		// The labels are filled straight from the shared defineList fields, so they show whatever
		// login or the last update left there; a null field leaves the label empty.
		current_email.setText(defineList.userEmail);
		current_name.setText(defineList.userName);
		// The task lists are created before InitLoad wires the clicks, and tasks only start from
		// those clicks, so no task can add itself to a null list.
		changename=new ArrayList<ChangeUserName>();
		changeemail=new ArrayList<ChangeEmail>();
		changepassword=new ArrayList<ChangePassword>();
		// InitLoad needs rootview and the views found above; it wires the clicks, applies the
		// stored theme, registers the theme receiver and fills the two counts.
		InitLoad();
		return rootview;
	}
	public void InitLoad(){
		change_name=(TextView)rootview.findViewById(R.id.change_name);
		change_email=(TextView)rootview.findViewById(R.id.change_email);
		change_pass=(TextView)rootview.findViewById(R.id.change_pass);
		signOut=(TextView)rootview.findViewById(R.id.signout);
		signOut.setOnClickListener(this);
		change_name.setOnClickListener(this);
		change_email.setOnClickListener(this);
		change_pass.setOnClickListener(this);
		totalarticle.setOnClickListener(this);
		offline_article.setOnClickListener(this);
		// The stored flag picks the palette: 1 gives the dark colours, 0 the light ones, and any
		// other value leaves the layout's own colours.
		int getdarkthemeconfig = getActivity().getSharedPreferences("darkthemekey", Context.MODE_PRIVATE).getInt("darktheme", 0);
		if(getdarkthemeconfig==1){
			settextviewcolor(getActivity(), main);
		}
		else if(getdarkthemeconfig==0){
			settextviewcolorw(getActivity(), main);
		}
		try{
			// The receiver is registered on the host activity and paired with the unregister in
			// onDestroy; a failure here is only logged, and the screen then works without live
			// theme changes.
			getActivity().registerReceiver(ChangeTheme, new IntentFilter("theme_change"));
		}catch(Exception e){
			Log.e("Basketapp","Error in 58"+e.toString());
		}
		// Both counts come from local data only, with no network call.
		TotalBmCounts();
		TottalOfflineArticles();
	}
	/*Change Theme*/
	private BroadcastReceiver ChangeTheme=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("Basketapp","MyAccount Hit");
			// Only purp equal to 1 recolours to the dark palette; a broadcast without purp
			// defaults to 0 and changes nothing, so a return to light colours happens only when
			// InitLoad runs again.
			int data=intent.getIntExtra("purp", 0);	
			if(data==1){
				try {
					settextviewcolor(getActivity(), main);	
				} catch (Exception e) {
					Log.e("Basketapp","Error in 243 : "+e.toString());
				}
			}		
		}
	}; 
	/**
	 * Walks the view tree depth first from v. Containers are recursed into, text views (which
	 * include buttons and edit fields) get light text, and any other leaf view gets a grey
	 * background. main's background is reset on every call, once per visited view. Each call has
	 * its own try, so an error is printed and skips only that view's branch while the parent loop
	 * goes on.
	 */
	public void settextviewcolor(Context context, View v){
		try{
			main.setBackgroundColor(Color.parseColor("#333333"));
			// ViewGroup is tested first because a container is also a View; the order of these
			// tests decides which colour a view receives.
			if (v instanceof ViewGroup) {
			    ViewGroup vg = (ViewGroup)v;
			    for (int i = 0; i < vg.getChildCount(); i++) {
			        View child = vg.getChildAt(i);
			        settextviewcolor(context, child);
			    }
			} 
			else if (v instanceof TextView) {
			    ((TextView)v).setTextColor(Color.parseColor("#CCCCCC"));
			} 
			else if (v instanceof View) {
			    v.setBackgroundColor(Color.parseColor("#555555"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Light counterpart of settextviewcolor with the same walk: containers are recursed, text
	 * views get dark text, other leaves get a light grey background, and main is reset to white on
	 * every call.
	 */
	public void settextviewcolorw(Context context, View v){
		try{
			main.setBackgroundColor(Color.parseColor("#FFFFFF"));
			if (v instanceof ViewGroup) {
			    ViewGroup vg = (ViewGroup)v;
			    for (int i = 0; i < vg.getChildCount(); i++) {
			        View child = vg.getChildAt(i);
			        settextviewcolorw(context, child);
			    }
			} 
			else if (v instanceof TextView) {
			    ((TextView)v).setTextColor(Color.parseColor("#000000"));
			} 
			else if (v instanceof View) {
			    v.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onDestroy() {
		// A task's progress dialog that is still showing is closed first, so it does not stay on
		// screen after the fragment is gone.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		super.onDestroy();
		// Unregistering is wrapped because the platform throws when the receiver is not
		// registered, for example after registration in InitLoad failed; that case is only logged.
		try{
			getActivity().unregisterReceiver(ChangeTheme);
		}catch(Exception e){
			Log.e("Basketapp","Error in 58"+e.toString());
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The three change entries open their dialogs, and
		// sign-out asks for confirmation before anything is deleted.
		switch (v.getId()) {
		case R.id.change_name:
			changeUserNamePopup();
			break;
		case R.id.change_email:
			changeUserEmail();
			break;
		case R.id.change_pass:
			changepassword();
			break;
		case R.id.signout:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setTitle(getString(R.string.logout));
			alertDialog.setMessage(getString(R.string.msg1));
			alertDialog.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					delete_userdata dud = new delete_userdata();
					// From Honeycomb on, plain execute runs tasks one at a time on a single
					// background thread, so the thread pool executor is requested explicitly;
					// earlier releases only offer execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						dud.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else{
						dud.execute();
					}
					
				}
			});
			alertDialog.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
			
			break;
		}
	}
	
	/**
	 * Opens the change-name dialog with the keyboard forced up. Save, the cancel button, an
	 * outside touch and back each toggle the keyboard again. Save toggles it even when the input
	 * is rejected and the dialog stays open.
	 */
	private void changeUserNamePopup(){ 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.changeusername);
		dialog.setCanceledOnTouchOutside(true);
		final EditText etUsername=(EditText)dialog.findViewById(R.id.et_Username);
		final Button save = (Button) dialog.findViewById(R.id.save);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
				// The connection check comes before the field is read, so when offline the dialog
				// stays open with its text and only a toast is shown.
				if(cf.isOnline()){
					UserName = etUsername.getText().toString();
					// The name is not trimmed, so only a fully empty field is rejected; a name
					// made only of spaces is sent as typed.
					if (UserName.length()>0 && !UserName.isEmpty()) {
						// The request names the user by defineList.UserId and tags the purpose as
						// Changeusername for the shared UserInfoChange endpoint; ChangeUserName
						// reads the reply.
						RequestPackage p = new RequestPackage();
						p.setMethod("POST");
						p.setUri(defineList.UserInfoChange);
						p.setParam("userId", defineList.UserId);
						p.setParam("username", etUsername.getText().toString());
						p.setParam("access_key", String.valueOf(defineList.APIKEY));
						p.setParam("pur", "Changeusername");
						p.setParam("access_key", String.valueOf(defineList.APIKEY));
						ChangeUserName cun = new ChangeUserName();
						// The dialog closes before the task starts, so the task's progress dialog
						// is the only one on screen; a later failure is reported only by toast,
						// and the typed name is gone.
						dialog.dismiss();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							cun.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
						}
						else{
							cun.execute(p);
						}
						
					}else
					{
						etUsername.setError(getString(R.string.should_not_blank));
					}
				}
				else{
					Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}
		});
		dialog.show();
	}
	/**
	 * Signs out in three phases: account removal on the UI thread; files, preferences and shared
	 * fields in the background; then a restart of HomeActivity.
	 */
	private class delete_userdata extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate, undimmed and centred; each task in this fragment
			// repeats the same setup and stores the dialog in the shared field.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.getWindow().getAttributes().verticalMargin = 0.0F;
			progressDialog.show();
			// Account removal runs here on the UI thread. removeAccount gets no callback or
			// handler, so it is started without waiting for its result before the background step
			// begins.
			AccountManager mAccountManager = (AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
			Account[] mAccounts = mAccountManager.getAccounts();

			for (int i = 0; i < mAccounts.length; i++) {
				// remove this app's account: the app holds one signed-in user, whose account may
				// still carry the e-mail it had before a change in My account
				if (mAccounts[i].type
								.equalsIgnoreCase("net.dorlevex.basketapp")) {
					Log.v("Basketapp",
							"Account Name1 : " + mAccounts[i].toString());
					mAccountManager.removeAccount(mAccounts[i],
							null,
							null);
				} 

			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Only the extract status and sync time keys are removed; other default
				// preferences survive, and so does the dark theme flag, which lives in its own
				// darkthemekey file. commit writes synchronously, which is acceptable on this
				// background thread.
				SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = pref.edit(); 

				editor.remove("ExtractStatus");
				editor.remove("sync_time");
				editor.commit();		
				// user_details is the private file that the name and e-mail updates write from
				// User_Info; deleting it removes that saved user record.
				String user_File_location = getActivity().getFilesDir().getPath()+"/user_details";/*getting user_details file Path */
				new File(user_File_location).delete();/*deleting user_details file */
				// This is the same storage test TottalOfflineArticles uses, so the deletion
				// targets the place the offline article count was read from, as long as the
				// storage state has not changed since.
				if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
				{
					/*deleting files from ExternalStorage*/
					File ArticleInfo = new File(getActivity().getExternalFilesDir(defineList.alldata+"/"),"ArticleList.json");
					File BookmarkDetails= new File(getActivity().getExternalFilesDir(defineList.alldata+"/"),"Bookmarks.json");
					File BookmarkInfo= new File(getActivity().getExternalFilesDir(defineList.alldata+"/"),"bookmarkInfo.json");
					File CategoryDetails=new File(getActivity().getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
					File OfflineFileInfo= new File(getActivity().getExternalFilesDir(defineList.alldata+"/"),"OfflineData.json");
					File ImageDirectory = getActivity().getExternalFilesDir(defineList.filepath+defineList.ImageLocation+"/");/*Image Directory on External Storage*/
					File ArticleDirectory =getActivity().getExternalFilesDir(defineList.filepath+defineList.ArticleLocation+"/");/*Article Directory on External Storage*/
					// Each directory is emptied one level deep before its own delete, because
					// File.delete removes a directory only when it is empty; a nested non-empty
					// subdirectory survives, and then so does its parent.
					String[] imgList=ImageDirectory.list();
					// If either directory is null or cannot be listed, the loop below throws, and
					// the catch skips every later delete and the reset of the shared user fields.
					String[] articleList=ArticleDirectory.list();
					for (int i = 0; i < imgList.length; i++) {
						File image=new File(ImageDirectory+"/"+imgList[i]);
						
						image.delete();
					}
					for (int i = 0; i < articleList.length; i++) {
						File article =new File(ArticleDirectory+"/"+articleList[i]);
						article.delete();
					}
					ArticleInfo.delete();
					ImageDirectory.delete();
					ArticleDirectory.delete();
					CategoryDetails.delete();
					BookmarkDetails.delete();
					BookmarkInfo.delete();
					OfflineFileInfo.delete();
				}
				else {
					/*deleting files from InternalStorage*/
					ContextWrapper contextWrapper = new ContextWrapper(getActivity());
					File Directory = contextWrapper.getDir(defineList.alldata+"/", 0);
					File ArticleFile = new File(Directory, "ArticleList.json");
					File BookmarkFile = new File(Directory, "Bookmarks.json");
					File CategoryFile =new File(Directory,"CategoryList.json");
					File BookmarkFileInfo= new File(Directory,"bookmarkInfo.json");
					File OfflineFileInfo=new File(Directory,"OfflineData.json");
					File ImageDirectory = contextWrapper.getDir(defineList.filepath+defineList.ImageLocation+"/", 0);
					File ArticleDirectory = contextWrapper.getDir(defineList.filepath+defineList.ArticleLocation+"/", 0);
					String imglst[],ArticleList[]; 
					imglst=ImageDirectory.list();
					ArticleList=ArticleDirectory.list();

					for (int i = 0; i < imglst.length; i++) {
						File image=new File(ImageDirectory+"/"+imglst[i]);
						image.delete();
					}
					for (int i = 0; i < ArticleList.length; i++) {
						File article=new File(ArticleDirectory+"/"+ArticleList[i]);
						article.delete();
					}

					ArticleFile.delete();
					BookmarkFile.delete();
					CategoryFile.delete();
					BookmarkFileInfo.delete();
					ImageDirectory.delete();
					ArticleDirectory.delete();
					OfflineFileInfo.delete();
				}

				// The shared user fields are cleared last and only when all the file work above
				// finished without an exception; anything that reads defineList afterwards sees
				// null, including the storage locations used to build cache paths.
				defineList.UserId=null;
				defineList.userEmail=null;
				defineList.userName=null;
				defineList.userUniqueId=null;
				defineList.ImageLocation=null;
				defineList.ArticleLocation=null;
			}catch(Exception e){
				Log.e(getClass().getSimpleName(), "Error in 266 : " + e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Closes the dialog from onPreExecute, restarts HomeActivity with pos 3 and then
			// finishes the current activity, so it is not left below the new one.
			progressDialog.dismiss();
			Intent home=new Intent(getActivity(),HomeActivity.class);
			home.putExtra("pos", 3);
			startActivity(home);
			getActivity().finish();
		}
	}
	/**
	 * Counts bookmarks from the string CommonFunction.ExtractBookmarkJson returns, which must be
	 * an object with a Bookmarks array; for example {"Bookmarks":[{},{}]} shows 2. Any exception,
	 * from bad JSON or a missing key, is logged and the label keeps its layout text.
	 */
	public void TotalBmCounts(){
		try{
			String bookmarkJson=cf.ExtractBookmarkJson();
			JSONObject r= new JSONObject(bookmarkJson);
			JSONArray bookmarks= r.getJSONArray("Bookmarks");
			totalBookmarks.setText(String.valueOf(bookmarks.length()));
		}catch(Exception e){
			Log.e("MyAccount","Error in 715 : "+e.toString());
		}
	}
	/**
	 * Counts every entry in the article directory, files and subdirectories alike, at
	 * defineList.filepath plus ArticleLocation; it picks external or internal storage with the
	 * same test the sign-out task uses. An unlistable directory throws, the error is logged and
	 * the label stays unchanged.
	 */
	public void TottalOfflineArticles(){
		try{

			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly())
			{
				String[] articleList;
				File ArticleDirectory = getActivity().getExternalFilesDir(defineList.filepath+defineList.ArticleLocation+"/");
				articleList=ArticleDirectory.list();
				totalarticle.setText(String.valueOf(articleList.length));
			}else{
				ContextWrapper contextWrapper = new ContextWrapper(getActivity());
				File ArticleDirectory = contextWrapper.getDir(defineList.filepath+defineList.ArticleLocation+"/", 0);
				String[] articleList; 
				articleList=ArticleDirectory.list();
				totalarticle.setText(String.valueOf(articleList.length));
			}
		}catch(Exception e){
			Log.e("MyAccount","error in 733 : "+e.toString());
		}
	}
	/*change email address in myaccount start*/
	private void changeUserEmail(){
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.changeuseremail);
		dialog.setCanceledOnTouchOutside(true);
		final EditText etUserEmail=(EditText)dialog.findViewById(R.id.et_UserEmail);
		final EditText etcurrentPass=(EditText)dialog.findViewById(R.id.et_currepass);
		final Button save = (Button) dialog.findViewById(R.id.save);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Newemail = etUserEmail.getText().toString().trim();
				String pass=etcurrentPass.getText().toString().trim(); 
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
				if (defineList.userEmail.equalsIgnoreCase(Newemail)) {
					Toast.makeText(getActivity(),R.string.penea, Toast.LENGTH_LONG).show();
				}
				else {
					//notify the user if there is no internet
					if (cf.isOnline()) {
						if (Newemail.isEmpty()) {
							etUserEmail.setError(getString(R.string.should_not_blank));
						}else if (!isValidEmail(Newemail)) {
							etUserEmail.setError(getString(R.string.given_email_invalid));
						}else if ((pass.length()<5 && pass.isEmpty())) {
							etcurrentPass.setError(getString(R.string.should_not_blank));
						}
						else {
							imm.hideSoftInputFromWindow(etUserEmail.getWindowToken(), 0);
							// Sends the user id, the current and new addresses and the password,
							// tagged Change Email; SaveUserInfo interprets the server's reply
							// code.
							RequestPackage p = new RequestPackage();
							p.setMethod("POST");
							p.setUri(defineList.UserInfoChange);
							p.setParam("userId", defineList.UserId);
							p.setParam("useremail",defineList.userEmail);
							p.setParam("new_email",Newemail);
							p.setParam("pass",pass);
							p.setParam("pur", "Change Email");
							p.setParam("access_key", String.valueOf(defineList.APIKEY));
							ChangeEmail ce = new ChangeEmail();
							dialog.dismiss();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								ce.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
							}
							else{
								ce.execute(p);
							}
						}
					} else {
						// When offline the dialog stays open with its fields, so the user can
						// retry without retyping.
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});
		dialog.show();
	}
	/**
	 * Posts the e-mail change and passes any reply to SaveUserInfo; a null reply from
	 * HttpManager.Connection is reported as no connection.
	 */
	public class ChangeEmail extends AsyncTask<RequestPackage, Void, String> {
		@Override
		protected void onPreExecute() {
			if (changeemail.size() == 0) {
			}
			//add object to the list
			changeemail.add(this);
			// Show progress dialog
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.getWindow().getAttributes().verticalMargin = 0.0F;
			progressDialog.show();
		}
		@Override
		protected String doInBackground(RequestPackage... params) {
			// Runs on a background thread; only the first package passed is used.
			String content = HttpManager.Connection(params[0]);
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			//remove object from the list
			changeemail.remove(this);
			//Dismiss progress dialog
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();	
			} else {
				try 
				{
					// The dialog is closed before parsing, and SaveUserInfo catches its own
					// errors, so this catch can only see a failure of the dismiss itself.
					progressDialog.dismiss();
					SaveUserInfo(result);
				} catch (Exception e) {
					Log.e(getClass().getCanonicalName(), " Error in 419 : "+e.getMessage());
				}		
			}
		}					
	}
	/*change email address in myaccount end*/

	/*change password in myaccount start*/
	private void changepassword() {
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.changepassword);
		dialog.setCanceledOnTouchOutside(true);
		final EditText etcurrentPass = (EditText) dialog.findViewById(R.id.et_curpass);
		final EditText etnewpass = (EditText) dialog.findViewById(R.id.et_Newpass);
		final EditText etconfpass = (EditText) dialog.findViewById(R.id.et_Conpass);
		CheckBox cbShowPassword = (CheckBox) dialog.findViewById(R.id.cb_ShowPassword);
		cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A null transformation shows the typed characters; unchecking the box restores
				// the shared dot-masking instance on all three fields together.
				if(isChecked) {
					etcurrentPass.setTransformationMethod(null);
					etnewpass.setTransformationMethod(null);
					etconfpass.setTransformationMethod(null);
				} else {
					etcurrentPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etnewpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etconfpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		final Button save = (Button) dialog.findViewById(R.id.save);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPass = etnewpass.getText().toString().trim();				
				String confPass = etconfpass.getText().toString().trim();
				String currentPass = etcurrentPass.getText().toString().trim();
				// Check all textfield is not empty 
				if (currentPass.length()<5 && currentPass.isEmpty()) {
					etcurrentPass.setError(getString(R.string.should_not_blank));
					etcurrentPass.setFocusable(true);
				} else if (newPass.length()<5 && newPass.isEmpty()) {
					etnewpass.setError(getString(R.string.should_not_blank));
					etnewpass.setFocusable(true);
				} else if(confPass.length()<5 && confPass.isEmpty()) {
					etconfpass.setError(getString(R.string.should_not_blank));
					etconfpass.setFocusable(true);
				}
				else {
					// Compares untrimmed text, so padding counts: a new password "abc " and a
					// confirmation "abc" both pass the blank checks above but differ here and give
					// the mismatch toast.
					if (etnewpass.getText().toString().equals(etconfpass.getText().toString())) {
						//check Internet connection
						if (cf.isOnline()) {
							dialog.dismiss();
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							// The user is identified by e-mail with no user id; the confirm
							// field's raw text is sent as the new password, and it equals the new
							// field because the match above held.
							RequestPackage p = new RequestPackage();
							p.setMethod("POST");
							p.setUri(defineList.UserInfoChange);
							p.setParam("useremail",defineList.userEmail);
							p.setParam("currentpass",etcurrentPass.getText().toString());
							p.setParam("newpass",etconfpass.getText().toString());
							p.setParam("pur", "Change Password");
							p.setParam("access_key", String.valueOf(defineList.APIKEY));
							ChangePassword cp = new ChangePassword();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								cp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,p);
							}
							else{
								cp.execute(p);
							}
						}else { 
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					}
					else {
						Toast.makeText(getActivity(), getString(R.string.pass_does_not_match), Toast.LENGTH_LONG).show();
					}
				}				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});
		dialog.show();
	}
	/**
	 * Posts the password change. The reply's responce.result gives 1 for success, 0 for a wrong
	 * current password and 2 for try later; any other value, or a parse failure, shows nothing
	 * beyond a log line.
	 */
	public class ChangePassword extends AsyncTask<RequestPackage, Void, String> {
		@Override
		protected void onPreExecute() {
			if (changepassword.size() == 0) {
			}
			//add object to the list
			changepassword.add(this);
			// Show progress dialog
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.getWindow().getAttributes().verticalMargin = 0.0F;
			progressDialog.show();
		}
		@Override
		protected String doInBackground(RequestPackage... params) {
			String content = HttpManager.Connection(params[0]);
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			//remove object from the list
			changepassword.remove(this);
			//Dismiss progress dialog
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();	
			} else {
				progressDialog.dismiss();
				int value = 0;
				try {
					JSONObject r = new JSONObject(result);
					JSONObject responce = r.getJSONObject("responce");
					value = responce.getInt("result");
					if (value == 1) {
						Toast.makeText(getActivity(), getString(R.string.password_update_succ),Toast.LENGTH_LONG).show();
					}
					else if (value == 0) {
						Toast.makeText(getActivity(),getString(R.string.current_pass_does_not_match),Toast.LENGTH_LONG).show();
					}
					else if(value == 2) {
						Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
					}
				} 
				catch (Exception e) {
					Log.e(getClass().getSimpleName(), "Error in 681 : " + e.getMessage());
				}
			}
		}
	}
	/*change password in myaccount end*/
	public class ChangeUserName extends AsyncTask<RequestPackage, Void, String> {
		@Override
		protected void onPreExecute() {
			if (changename.size() == 0) {
			}
			//add object to the list
			changename.add(this);
			// Showing progress dialog before starting background task
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.getWindow().getAttributes().verticalMargin = 0.0F;
			progressDialog.show();
		}
		@Override
		protected String doInBackground(RequestPackage... params) {
			String content = HttpManager.Connection(params[0]);
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			//remove object from the list
			changename.remove(this);
			//Dismiss progress dialog
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), getString(R.string.noconnnection), Toast.LENGTH_LONG).show();	
			}
			else {
				progressDialog.dismiss();
				int value = 0;
				try {
					JSONObject r = new JSONObject(result);
					JSONObject responce = r.getJSONObject("responce");
					value = responce.getInt("result");
					if (value == 1) {
						// The success branch maps each User_Info key to a local key name, for
						// example user_name to userName and artical_location to articleLocation,
						// into a one-element array. A missing key throws before the file is
						// touched, so nothing is saved and no success toast appears.
						JSONObject Jsonobj=new JSONObject(result);
						JSONArray data=new JSONArray();
						JSONObject user=new JSONObject();

						JSONObject userobj=Jsonobj.getJSONObject("User_Info");
						user.put("userID", userobj.getInt("user_id"));
						user.put("userName", userobj.getString("user_name"));
						user.put("userEmail", userobj.getString("user_email"));
						user.put("OauthID", userobj.getString("Oauth_id"));
						user.put("Reg_date", userobj.getString("reg_date"));
						user.put("Verify", userobj.getString("Verify"));
						user.put("exp_date", userobj.getString("exp_date"));
						user.put("useBM", userobj.getString("use_bm"));
						user.put("givenBM", userobj.getString("given_bm"));
						user.put("uniqueID", userobj.getString("unique_id"));
						user.put("SecretAPI", userobj.getString("secret_api"));
						user.put("imageLocation", userobj.getString("image_location"));
						user.put("articleLocation", userobj.getString("artical_location"));
						user.put("typeID", userobj.getInt("type_id"));
						user.put("BetaType",userobj.getString("beta_YN"));

						data.put(user);
						String usertxt=data.toString();
						// MODE_PRIVATE overwrites user_details whole, so after this write it holds
						// just this one record; the shared name and the label change only after
						// the write has succeeded.
						FileOutputStream fos=getActivity().openFileOutput("user_details",Context.MODE_PRIVATE);
						fos.write(usertxt.getBytes());
						fos.close();		
						defineList.userName=userobj.getString("user_name");
						current_name.setText(userobj.getString("user_name"));
						Toast.makeText(getActivity(), getString(R.string.update_successfully), Toast.LENGTH_LONG).show();	
					}
					else if (value == 0) {
						Toast.makeText(getActivity(), getString(R.string.sorry_uable_to_update), Toast.LENGTH_LONG).show();	
					}
				} 
				catch (Exception e) {
					Log.e(getClass().getSimpleName(), "Error in 598 : " + e.getMessage());
				}

			}
		}
	}
	/**
	 * Interprets the e-mail change reply by responce.result: 0 means wrong password, 1 and 3 both
	 * save the returned User_Info and show the new address, 2 means unable to update, 4 means the
	 * address is taken, and other codes do nothing. For example, result 3 with a full User_Info
	 * rewrites user_details, sets defineList.userEmail and the label, and shows the success toast.
	 */
	public void SaveUserInfo(String JsonData){
		try{
			JSONObject Jsonobj=new JSONObject(JsonData);
			JSONObject responce=Jsonobj.getJSONObject("responce");
			int result=responce.getInt("result");
			if (result==0) {
				Toast.makeText(getActivity(), getString(R.string.pass_does_not_match), Toast.LENGTH_LONG).show();
			}
			else if (result==1) {
				/*updating email and saving into user_details file*/
				try{
					JSONArray data=new JSONArray();
					JSONObject user=new JSONObject();

					// Builds the same one-record layout as ChangeUserName and the result 3 branch
					// below, so a key change has to be made in all three copies.
					JSONObject userobj=Jsonobj.getJSONObject("User_Info");
					user.put("userID", userobj.getInt("user_id"));
					user.put("userName", userobj.getString("user_name"));
					user.put("userEmail", userobj.getString("user_email"));
					user.put("OauthID", userobj.getString("Oauth_id"));
					user.put("Reg_date", userobj.getString("reg_date"));
					user.put("Verify", userobj.getString("Verify"));
					user.put("exp_date", userobj.getString("exp_date"));
					user.put("useBM", userobj.getString("use_bm"));
					user.put("givenBM", userobj.getString("given_bm"));
					user.put("uniqueID", userobj.getString("unique_id"));
					user.put("SecretAPI", userobj.getString("secret_api"));
					user.put("imageLocation", userobj.getString("image_location"));
					user.put("articleLocation", userobj.getString("artical_location"));
					user.put("typeID", userobj.getInt("type_id"));
					user.put("BetaType",userobj.getString("beta_YN"));
					data.put(user);
					String usertxt=data.toString();
					// The file is written before the shared e-mail changes, so a failed write
					// leaves defineList.userEmail and the label on the old address.
					FileOutputStream fos=getActivity().openFileOutput("user_details",Context.MODE_PRIVATE);
					fos.write(usertxt.getBytes());
					fos.close();
					defineList.userEmail=userobj.getString("user_email");
					current_email.setText(userobj.getString("user_email"));
					Toast.makeText(getActivity(), getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
				}catch(Exception e){
					Log.e(getClass().getSimpleName(), "Error in 582 : "+e.getMessage());
				}
			}
			else if (result==2) {
				Toast.makeText(getActivity(), getString(R.string.sorry_uable_to_update), Toast.LENGTH_LONG).show();
			}
			else if (result==3) {
				/*updating email and saving into user_details file*/
				try{
					JSONArray data=new JSONArray();
					JSONObject user=new JSONObject();

					// Same steps as the result 1 branch, so result 3 leaves the same saved record
					// and screen state.
					JSONObject userobj=Jsonobj.getJSONObject("User_Info");
					user.put("userID", userobj.getInt("user_id"));
					user.put("userName", userobj.getString("user_name"));
					user.put("userEmail", userobj.getString("user_email"));
					user.put("OauthID", userobj.getString("Oauth_id"));
					user.put("Reg_date", userobj.getString("reg_date"));
					user.put("Verify", userobj.getString("Verify"));
					user.put("exp_date", userobj.getString("exp_date"));
					user.put("useBM", userobj.getString("use_bm"));
					user.put("givenBM", userobj.getString("given_bm"));
					user.put("uniqueID", userobj.getString("unique_id"));
					user.put("SecretAPI", userobj.getString("secret_api"));
					user.put("imageLocation", userobj.getString("image_location"));
					user.put("articleLocation", userobj.getString("artical_location"));
					user.put("typeID", userobj.getInt("type_id"));
					user.put("BetaType",userobj.getString("beta_YN"));
					data.put(user);
					String usertxt=data.toString();
					FileOutputStream fos=getActivity().openFileOutput("user_details",Context.MODE_PRIVATE);
					fos.write(usertxt.getBytes());
					fos.close();
					defineList.userEmail=userobj.getString("user_email");
					current_email.setText(userobj.getString("user_email"));
					Toast.makeText(getActivity(), getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
				}catch(Exception e){
					Log.e(getClass().getSimpleName(), "Error in 582 : "+e.getMessage());
				}
			}
			else if (result==4) {
				Toast.makeText(getActivity(), getString(R.string.email_alreadytaken), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(getClass().getCanonicalName(), "Error in 644 : " + e.getMessage());
		}
	}
	private  boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		// The pattern is compiled again on every call, which happens once per press of save in the
		// e-mail dialog.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
