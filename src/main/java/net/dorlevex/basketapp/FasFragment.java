/*
 * Builds a feedback and support screen whose five text views open a device-apps request, a support
 * link, a mail dialog and two tutorials. The mail dialog takes a purpose from two radio buttons
 * and a body, appends OS, device and app version, and posts it through HttpManager in a SendEmail
 * task that shows the shared progress dialog and turns the JSON "responce.result" into a toast.
 * Colours come from the "darktheme" preference at creation and later from "theme_change"
 * broadcasts, both recolouring the main layout recursively. The receiver is registered in
 * onCreateView and unregistered in onDestroy.
 */
package net.dorlevex.basketapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;

import org.json.JSONObject;

public class FasFragment extends Fragment implements View.OnClickListener {
	
	View rootview;
	InputMethodManager imm;
	/**
	 * Purpose label sent as "pur"; each time the dialog is shown it is reset to the default text,
	 * and it changes when a radio button is picked.
	 */
	String purp;
	TextView da, support, send_mail, hts, hte;
	CommonFunction cf;
	String userEmail, username;
	/**
	 * A single progress dialog used by every SendEmail task, dismissed in onDestroy if still
	 * showing.
	 */
	ProgressDialog pd;
	LinearLayout main;
	/**
	 * SendEmail tasks in flight; each adds itself in onPreExecute and removes itself in
	 * onPostExecute.
	 */
	List<SendEmail> sendemail;
	
	@Override public View onCreateView(LayoutInflater inflater,
									   ViewGroup container, Bundle savedInstanceState) {
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		rootview = inflater.inflate(R.layout.feedbacksupportfragment, container, false);
		da = (TextView) rootview.findViewById(R.id.dapps);
		support = (TextView) rootview.findViewById(R.id.support);
		send_mail = (TextView) rootview.findViewById(R.id.mail);
		hts = (TextView) rootview.findViewById(R.id.howtosave);
		hte = (TextView) rootview.findViewById(R.id.howtoedit);
		
		main = (LinearLayout) rootview.findViewById(R.id.main);
		
		da.setOnClickListener(this);
		hts.setOnClickListener(this);
		hte.setOnClickListener(this);
		send_mail.setOnClickListener(this);
		support.setOnClickListener(this);
		
		sendemail = new ArrayList<>();
		
		cf = new CommonFunction(getActivity());
		cf.readUserDetails();
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Please wait...");
		/**
		 * Changing Theme to Dark and Light
		 */
		SharedPreferences getprefssetting = getActivity().getSharedPreferences("darkthemekey", 0);
		int getdarkthemeconfig = getprefssetting.getInt("darktheme", 0);
		
		// 1 means dark and 0 means light; any other stored value leaves the colours from the
		// layout XML.
		if (getdarkthemeconfig == 1) {
			settextviewcolor(getActivity(), main);
		} else if (getdarkthemeconfig == 0) {
			settextviewcolorw(getActivity(), main);
		}
		
		try {
			// A registration failure is only logged, and the screen still shows.
			getActivity().registerReceiver(ChangeTheme, new IntentFilter("theme_change"));
		} catch (Exception e) {
			Log.e("Basketapp", "Error in 58" + e.toString());
		}
		
		return rootview;
	}
	
	@Override
	public void onDestroy() {
		if (pd != null && pd.isShowing()) pd.dismiss();
		super.onDestroy();
		try {
			// Unregistering a receiver that was never registered throws, which is caught here and
			// logged.
			getActivity().unregisterReceiver(ChangeTheme);
		} catch (Exception e) {
			Log.e("Basketapp", "Error in 58" + e.toString());
		}
	}
	
	/**
	 * Dark theme implementation for this fragment
	 */
	private BroadcastReceiver ChangeTheme = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("Basketapp", "About Us Hit");
			// A local int read from the broadcast, separate from the String purp field; 1 selects
			// dark and 0 light.
			int purp = intent.getIntExtra("purp", 0);
			try {
				if (purp == 1) {
					settextviewcolor(getActivity(), main);
				} else if (purp == 0) {
					settextviewcolorw(getActivity(), main);
				}
			} catch (Exception e) {
				Log.e("Basketapp", "Error in 243 : " + e.toString());
			}
				
			
		}
	};
	
	/**
	 * Walks the view tree depth first: each call sets main's background to #333333, a ViewGroup
	 * recurses into its children, a TextView (buttons and edit fields included, as subclasses)
	 * gets #CCCCCC text, and any other leaf gets a #555555 background. Because the ViewGroup test
	 * comes first, a group's own background changes only when it is main. Each recursive call
	 * catches its own exceptions, so one failing child does not stop its siblings.
	 */
	public void settextviewcolor(Context context, View v) {
		try {
			main.setBackgroundColor(Color.parseColor("#333333"));
			if (v instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					final View child = vg.getChildAt(i);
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
	
	public void displaymail() {
		// The keyboard is forced open here; send, cancel and cancelling by an outside touch each
		// hide it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mail);
		dialog.setCanceledOnTouchOutside(true);
		final RadioGroup rgroup = (RadioGroup) dialog.findViewById(R.id.rgroup);
		rgroup.getCheckedRadioButtonId();
		final RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.radio0);
		final RadioButton rb2 = (RadioButton) dialog.findViewById(R.id.radio1);
		final EditText etMailBody = (EditText) dialog.findViewById(R.id.body);
		Button send = (Button) dialog.findViewById(R.id.send_mail);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				final RadioButton rb = (RadioButton) group.findViewById(checkedId);
				// checkedId is -1 when the selection is cleared, and then purp keeps its earlier
				// value.
				if (null != rb && checkedId > -1) {
					switch (checkedId) {
					case R.id.radio0:
						purp = rb1.getText().toString().trim();
						break;
					case R.id.radio1:
						purp = rb2.getText().toString().trim();
						break;
					}
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				String MsgBody = etMailBody.getText().toString().trim();
				// The body is trimmed first, so input made only of whitespace counts as blank and
				// shows the field error.
				if (MsgBody.length() > 0 && !MsgBody.isEmpty()) {
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					String BodyMsg = MsgBody + " \n OS Name  : " + getOSName() +
							" \n Device Name : " + getDeviceName() +
							" \n App Version : " + getVersionname();
					// When offline a toast is shown and the dialog stays open with the text kept.
					if (cf.isOnline()) {
						RequestPackage p = new RequestPackage();
						p.setMethod("POST");
						p.setUri(defineList.SendMail);
						p.setParam("email", defineList.userEmail);
						p.setParam("pur", String.valueOf(purp));
						p.setParam("msg", BodyMsg);
						dialog.dismiss();
						Log.v("Fas", "Param : " + p.getParams());
						SendEmail se = new SendEmail();
						// From Honeycomb on, AsyncTask.execute uses a serial executor, so the
						// thread pool is named to let the send run alongside other tasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							se.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
						} else {
							se.execute(p);
						}
						
					} else {
						Toast.makeText(getActivity(), R.string.noconnnection, Toast.LENGTH_LONG).show();
					}
					
				} else {
					etMailBody.setError("This field should not be blank");
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface arg0) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override public void onShow(DialogInterface dialog) {
				// Runs each time the dialog appears, so every new mail starts from this purpose
				// until a radio button is picked.
				purp = "Suggestion for new feature";
			}
		});
		dialog.show();
	}
	
	
	@Override public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dapps:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.da));
			builder.setMessage(getResources().getString(R.string.da_msg));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int id) {
					// The request is sent only when cf.isOnline() is true; offline, the OK tap
					// does nothing else.
					request_api(defineList.deviceAppsDownload);
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		
		case R.id.mail:
			displaymail();
			break;
		case R.id.support:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defineList.feedback_support));
			getActivity().startActivity(intent);
			break;
		case R.id.howtosave:
			Intent tut = new Intent(getActivity(), TutorialActivity.class);
			// With from=2 the tutorial's back action reopens SettingsActivity at pos 2, and the
			// host activity is finished here.
			tut.putExtra("from", 2);
			getActivity().startActivity(tut);
			getActivity().finish();
			break;
		
		case R.id.howtoedit:
			Intent tute = new Intent(getActivity(), EditTutorial.class);
			tute.putExtra("from", 2);
			getActivity().startActivity(tute);
			getActivity().finish();
			break;
		}
		
	}
	
	
	/**
	 * Appends the release and then, by reflection over Build.VERSION_CODES, each constant whose
	 * value equals SDK_INT; the fields are static, so getInt ignores the object passed. For
	 * example, on API 24 with release 7.0 the result is "android : 7.0 : N : sdk=24", and two
	 * constants with the same value would both be appended.
	 */
	public String getOSName() {
		StringBuilder builder = new StringBuilder();
		try {
			builder.append("android : ").append(Build.VERSION.RELEASE);
			Field[] fields = Build.VERSION_CODES.class.getFields();
			for (Field field : fields) {
				final String fieldName = field.getName();
				int fieldValue = -1;
				try {
					fieldValue = field.getInt(new Object());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				if (fieldValue == Build.VERSION.SDK_INT) {
					builder.append(" : ").append(fieldName).append(" : ");
					builder.append("sdk=").append(fieldValue);
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getCanonicalName(), "Error in 200 : " + e.toString());
		}
		return builder.toString();
	}
	
	/**
	 * Uppercases the first letter at the start and the first letter after each whitespace;
	 * non-letters do not clear the flag. For example "samsung galaxy" becomes "Samsung Galaxy" and
	 * "1x" becomes "1X". Null or empty input is returned unchanged.
	 */
	private static String capitalize(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		char[] arr = str.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}
	
	/**
	 * Light counterpart of settextviewcolor: main gets a white background, TextViews black text,
	 * and other leaf views a #CCCCCC background, with the same recursion and error handling.
	 */
	public void settextviewcolorw(Context context, View v) {
		try {
			main.setBackgroundColor(Color.parseColor("#FFFFFF"));
			if (v instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					final View child = vg.getChildAt(i);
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
	
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix test is case sensitive. For example manufacturer "Google" with model "Pixel
		// 3" gives "Google Pixel 3", while model "Google Pixel" is returned as the capitalized
		// model alone.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	
	public String getVersionname() {
		// Stays null if the package lookup throws, and is then appended to the mail body as
		// "null".
		String versionName = null;
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public void request_api(String uri) {
		
		if (cf.isOnline()) {
			RequestPackage p = new RequestPackage();
			p.setMethod("POST");
			p.setUri(uri);
			p.setParam("userID", defineList.UserId);
			p.setParam("access_key", String.valueOf(defineList.APIKEY));
			AppsDownload ad = new AppsDownload();
			ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
		}
		
		
	}
	
	public class AppsDownload extends AsyncTask<RequestPackage, Void, String> {
		@Override protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override protected String doInBackground(RequestPackage... params) {
			// Returns whatever HttpManager.Connection gives for the single package passed.
			return HttpManager.Connection(params[0]);
		}
		
		@Override protected void onPostExecute(String sResult) {
			// The response is only logged; nothing is shown to the user.
			Log.v("Basketapp", String.valueOf(sResult));
		}
	}
	
	public class SendEmail extends AsyncTask<RequestPackage, Void, String> {
		@Override protected void onPreExecute() {
			if (sendemail.size() == 0) {
			
			}
			sendemail.add(this);
			// Shown at the start of each task on the UI thread before doInBackground runs.
			pd.show();
		}
		
		@Override protected String doInBackground(RequestPackage... params) {
			String content = HttpManager.Connection(params[0]);
			return content;
		}
		
		@Override protected void onPostExecute(String result) {
			sendemail.remove(this);
			pd.dismiss();
			// A null result only dismisses the dialog, with no toast.
			if (result != null) {
				try {
					JSONObject jsonobject = new JSONObject(result.toString());
					// Expects {"responce":{"result":n}}: 1 shows the thank-you toast, 0 the retry
					// toast, and any other value shows nothing; malformed JSON is caught and
					// logged.
					JSONObject jsPache = jsonobject.getJSONObject("responce");
					int info = jsPache.getInt("result");
					if (info == 1) {
						Toast.makeText(getActivity(), "Your report was sent to us. Thank you", Toast.LENGTH_LONG).show();
					} else if (info == 0) {
						Toast.makeText(getActivity(), "Couldn't send your report. Please try again", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "Error in 149 : " + e.getMessage());
				}
				
			}
		}
		
	}
	
}
