/*
 * Lets the user e-mail one bookmark to chosen addresses. Recipients come from two places: the
 * device accounts whose names contain "@", shown in a ContactAdapter list that the filter box
 * narrows, and a comma-separated text field. onClick merges both into one ordered set and checks
 * connectivity. It then posts the set with the user id, API key and bookmark id through
 * HttpManager on a background ShareBookmark task. A non-cancelable ProgressDialog covers the
 * request; on success (result_checking returns 1) the screen closes, otherwise a toast shows and
 * the user can send again.
 */
package net.dorlevex.basketapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dorlevex.basketapp.adapter.ContactAdapter;
import net.dorlevex.basketapp.global.CommonFunction;
import net.dorlevex.basketapp.global.HttpManager;
import net.dorlevex.basketapp.global.RequestPackage;
import net.dorlevex.basketapp.global.defineList;
import net.dorlevex.basketapp.model.Person;

/**
 * Shares one bookmark (String extra "bookmarkId") by e-mail: the device's e-mail accounts can be
 * ticked and more addresses typed, comma separated; Send posts them to bookmark_email_share.
 */
public class BookmarkShare extends AppCompatActivity implements View.OnClickListener {

    CommonFunction cf;
    /**
     * onClick walks this whole list and reads each Person's selected state directly, not the
     * adapter's current rows.
     */
    List<Person> people = new ArrayList<>();
    ContactAdapter adapter;
    EditText filter, emails;
    ProgressDialog pd;
    String bookmarkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cf = new CommonFunction(this);
        cf.readUserDetails();
        // May be null if the caller gave no extra; it is passed as the "bid" parameter unchanged.
        bookmarkId = getIntent().getStringExtra("bookmarkId");

        // LinkedHashSet keeps one entry per account name even when the same name is registered
        // under several account types, and keeps the order the accounts were returned in.
        Set<String> names = new LinkedHashSet<>();
        for (Account account : AccountManager.get(this).getAccounts()) {
            // Only names containing "@" count as addresses; other account names are skipped.
            if (account.name.contains("@")) names.add(account.name);
        }
        // Each address fills both Person constructor arguments.
        for (String name : names) people.add(new Person(name, name));
        adapter = new ContactAdapter(this, people);
        ((ListView) findViewById(R.id.bookmark_share_list)).setAdapter(adapter);

        filter = (EditText) findViewById(R.id.bookmark_share_filter);
        emails = (EditText) findViewById(R.id.bookmark_share_emails);
        filter.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased before it reaches the adapter's filter.
                adapter.getFilter().filter(s.toString().toLowerCase());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        ((Button) findViewById(R.id.bookmark_share_send)).setOnClickListener(this);
        // Built once and reused for every send; not cancelable, so it cannot be dismissed while a
        // request runs.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        pd.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // A set, so an address both ticked and typed is sent once; ticked addresses come first.
        // Example: "A" ticked and " A, B,," typed gives {A, B}, joined as "A,B".
        Set<String> to = new LinkedHashSet<>();
        for (Person p : people) {
            if (p.isSelected()) to.add(p.getEmail());
        }
        // Each piece is trimmed before the empty check and before it is added, so blank pieces
        // from ",," or a trailing comma are dropped and " A" matches a ticked "A".
        for (String e : emails.getText().toString().split(",")) {
            if (!e.trim().isEmpty()) to.add(e.trim());
        }
        // The empty check runs before the connectivity check, so with no address the offline toast
        // never shows.
        if (to.isEmpty()) {
            Toast.makeText(this, R.string.bookmark_share_no_address, Toast.LENGTH_LONG).show();
        } else if (!cf.isOnline()) {
            Toast.makeText(this, R.string.noconnnection, Toast.LENGTH_LONG).show();
        } else {
            RequestPackage p = new RequestPackage();
            p.setMethod("POST");
            p.setUri(defineList.bookmark_email_share);
            p.setParam("id", defineList.UserId);
            p.setParam("access_key", defineList.APIKEY);
            p.setParam("bid", bookmarkId);
            p.setParam("email", TextUtils.join(",", to));
            // The thread-pool executor keeps this request from queuing behind other AsyncTasks on
            // the default serial executor.
            new ShareBookmark().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window
        // if the screen closes mid-request.
        if (pd != null && pd.isShowing()) pd.dismiss();
        super.onDestroy();
    }

    /**
     * Inner, non-static, so it uses this activity's pd and cf.
     */
    public class ShareBookmark extends AsyncTask<RequestPackage, String, String> {
        @Override protected void onPreExecute() {
            pd.show();
        }

        @Override protected String doInBackground(RequestPackage... params) {
            return HttpManager.Connection(params[0]);
        }

        @Override protected void onPostExecute(String result) {
            pd.dismiss();
            // A null response or any result_checking value other than 1 counts as failure; the
            // screen stays open so Send can be pressed again.
            if (result != null && cf.result_checking(result) == 1) {
                Toast.makeText(BookmarkShare.this, R.string.bookmark_share_sent, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(BookmarkShare.this, R.string.bookmark_share_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
