/*
 * Shows a list of categories read from a base64-encoded JSON file in app storage (external files
 * when writable, otherwise a private internal directory), sorted by name and filtered as the user
 * types. The fragment talks to its host through broadcasts. It sends "GetCategory" with
 * "cate_name" and "isOk" (true on an explicit pick, false after typing pauses) and listens for
 * "Match_cat" to hide or show the create-category footer. onCreateView binds the views, starts the
 * background load only if the file exists, and attaches the search watcher. When the load
 * finishes, updateDisplay puts the adapter on the list, and onDestroy unregisters the receiver.
 */
package net.dorlevex.basketapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.dorlevex.basketapp.adapter.SetCatgeoryBasedOnBMAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.CategoryModel;
import net.dorlevex.basketapp.parser.CategoryPerser;

public class ShareCategory extends Fragment {
	View rootview;
	final Context context = getActivity();
	ListView lv;
	CommonFunction cf;

	ProgressDialog progressDialog;
	List<CategoryModel> categorydata;
	SetCatgeoryBasedOnBMAdapter category_adapter;
	TextView txt1;
	EditText srch;
	View footerView;
	/**
	 * Set to 1 once the category file has been found, and the search watcher filters only when it
	 * is 1; it is static, so every instance shares it, and nothing in this class sets it back to
	 * 0.
	 */
	static int FileExits;
	/**
	 * Lower-cased search text, written by onTextChanged and read later by the delayed timer task
	 * when it fires.
	 */
	String searchText;
	File ExternalFile, InternalFile;
	Intent send_category;

	/**
	 * Replaced on every non-empty edit, because a cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	private final long DELAY = 250;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.share_category, container, false);
		InitLoad();

		try {
			// Registered here and unregistered in onDestroy; a registration failure is only
			// logged.
			getActivity().registerReceiver(match, new IntentFilter("Match_cat"));
		} catch (Exception mn) {
			Log.e("Basketapp", "Error in 74:" + mn.toString());
		}
		return rootview;
	}

	private void InitLoad() {
		try {
			cf = new CommonFunction(context);
			lv = (ListView) rootview.findViewById(R.id.catlst);
			txt1 = (TextView) rootview.findViewById(R.id.footer_1);
			srch = (EditText) rootview.findViewById(R.id.srch_category);


			// One intent is reused by the UI-thread senders. Each send puts both extras first, so
			// earlier values are replaced.
			send_category = new Intent("GetCategory");

			// The load starts before the watcher is attached, but filtering still waits until the
			// background task has built category_adapter.
			CatgeoryFileChk();
			CategoryFilter();
			// Tapping the footer confirms the typed text as the category name, so isOk is true,
			// unlike the delayed typing broadcast.
			txt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send_category.putExtra("cate_name", srch.getText().toString().trim());
					send_category.putExtra("isOk", true);
					getActivity().sendBroadcast(send_category);
				}
			});


		} catch (Exception mn) {
			Log.e("Basketapp", "Error in 62 : " + mn.getMessage());
		}
	}

	private class LocalLoadCategory extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Uses the same storage test and path as CatgeoryFileChk, so it reads the file
				// whose existence was just checked.
				if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
					try {
						ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"),
								"CategoryList.json");
						if (ExternalFile.exists()) {

							FileInputStream fis = new FileInputStream(ExternalFile);
							BufferedInputStream bis = new BufferedInputStream(fis);
							StringBuffer b = new StringBuffer();
							// Each byte becomes one char; the file holds base64 text, which is
							// decoded on the next steps.
							while (bis.available() != 0) {
								char c = (char) bis.read();
								b.append(c);
							}
							bis.close();
							fis.close();
							if (b.toString() != null) {
								String category_c = cf.base64decode(b.toString());
								categorydata = CategoryPerser.ct_perser(category_c);
								category_adapter = new SetCatgeoryBasedOnBMAdapter(
										getActivity(), categorydata);
								// The comparison ignores case, so "apple" sorts before "Banana";
								// it runs on the background thread, before the adapter is attached
								// to any list.
								category_adapter.sort(new Comparator<CategoryModel>() {
									public int compare(CategoryModel ord1, CategoryModel ord2) {
										return ord1.getCategoryName().compareToIgnoreCase(ord2.getCategoryName());
									}
								});
							}
						}
					} catch (Exception p) {
						Log.e("Basketapp", "Error in 265 : " + p.getMessage());
					}
				} else {
					try {
						ContextWrapper cw = new ContextWrapper(getActivity());

						File directory = cw.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
						InternalFile = new File(directory, "CategoryList.json");

						if (InternalFile.exists()) {

							FileInputStream fis = new FileInputStream(InternalFile);
							BufferedInputStream bis = new BufferedInputStream(fis);
							StringBuffer b = new StringBuffer();
							while (bis.available() != 0) {
								char c = (char) bis.read();
								b.append(c);
							}
							bis.close();
							fis.close();
							if (b.toString() != null) {
								String category_c = cf.base64decode(b.toString());
								categorydata = CategoryPerser.ct_perser(category_c);
								category_adapter = new SetCatgeoryBasedOnBMAdapter(
										getActivity(), categorydata);
								category_adapter.sort(new Comparator<CategoryModel>() {
									public int compare(CategoryModel ord1, CategoryModel ord2) {
										return ord1.getCategoryName().compareToIgnoreCase(ord2.getCategoryName());
									}
								});
							}
						}
					} catch (Exception p) {
						// A read or parse failure leaves category_adapter null, so updateDisplay
						// later attaches a null adapter.
						Log.e("Basketapp", "Error in 242 : " + p.getMessage());
					}
				}

			} catch (Exception e) {
				Log.e("Basketapp", "Error in 211 : " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, which is why the ListView is touched here and
			// not in doInBackground.
			updateDisplay();

		}
	}

	/**
	 * If the file does not exist, no task starts and the list stays empty, while the footer can
	 * still send a new name.
	 */
	private void CatgeoryFileChk() {
		if (cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()) {
			try {
				ExternalFile = new File(getActivity().getExternalFilesDir(defineList.alldata + "/"),
						"CategoryList.json");
				if (ExternalFile.exists()) {
					FileExits = 1;
					LocalLoadCategory llc = new LocalLoadCategory();
					// From Honeycomb on, the task runs on the thread pool so it is not queued
					// behind other serial AsyncTasks.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						llc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					else
						llc.execute();
				}
			} catch (Exception p) {
				Log.e("Basketapp", "Error in 325 : " + p.getMessage());
			}
		} else {
			try {
				ContextWrapper cw = new ContextWrapper(getActivity());

				File directory = cw.getDir(defineList.alldata + "/", Context.MODE_PRIVATE);
				InternalFile = new File(directory, "CategoryList.json");

				if (InternalFile.exists()) {
					FileExits = 1;
					LocalLoadCategory llc = new LocalLoadCategory();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						llc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					else
						llc.execute();
				}
			} catch (Exception p) {
				Log.e("Basketapp", "Error in 310 :" + p.getMessage());

			}
		}
	}

	private void CategoryFilter() {
		try {

			srch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Cancelling on each keystroke drops the pending broadcast; typing "mi" then
					// "mil" within 250 ms sends only "mil".
					if (timer != null) {
						timer.cancel();
					}
					searchText = srch.getText().toString().toLowerCase(Locale.getDefault());
					if (searchText != null || !searchText.isEmpty()) {
						if (FileExits == 1 && category_adapter != null) {

							category_adapter.getFilter().filter(searchText);
							// The footer text follows the current filter text, offering to create
							// a category with that name.
							txt1.setText("Create a category named '" + searchText + "'");
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Broadcast the typed name only once typing pauses for DELAY ms
					if (s.length() >= 1) {
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// This runs on the Timer thread after the fragment may have
								// detached, so a null activity skips the send; it builds a fresh
								// Intent rather than reusing the UI-thread send_category.
								Context act = getActivity();
								if (act != null) {
									Intent send = new Intent("GetCategory");
									send.putExtra("cate_name", searchText.trim());
									send.putExtra("isOk", false);
									act.sendBroadcast(send);
								}
							}

						}, DELAY);
					}
				}
			});

		} catch (Exception r) {

			Log.e("Basketapp", "error in " + r.toString());

		}
	}

	/**
	 * Called only from onPostExecute, so the adapter, filter mode and click handler are set once
	 * per load.
	 */
	protected void updateDisplay() {
		try {

			lv.setAdapter(category_adapter);
			lv.setTextFilterEnabled(true);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					TextView catename = (TextView) v.findViewById(R.id.catname);
					v.setSelected(true);
					// Passes the clicked position to the adapter before the name is broadcast with
					// isOk true.
					category_adapter.setColor(position);
					send_category.putExtra("cate_name", catename.getText().toString().trim());
					send_category.putExtra("isOk", true);
					getActivity().sendBroadcast(send_category);


				}
			});		} catch (Exception j) {

			Log.e("Basketapp", "Error No . 3 : " + j.toString());

		}
	}

	/**
	 * An "m" extra of true hides the footer; false, or a missing extra, makes it visible again.
	 */
	private BroadcastReceiver match = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean isMatch = intent.getBooleanExtra("m", false);
			Log.v("Basketapp", "Adapter isMatch " + isMatch);
			if (isMatch) {

				txt1.setVisibility(View.GONE);

			} else if (!isMatch) {
				if (txt1.getVisibility() == View.GONE) {
					txt1.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any pending delayed broadcast before the receiver is removed.
		timer.cancel();
		try {
			getActivity().unregisterReceiver(match);
		} catch (Exception mn) {
			Log.e("Basketapp", "Error in 332:" + mn.toString());
		}
	}
}
