// Stand-in: replaces com.google.android.gms.plus.Plus (Plus.API, PeopleApi, AccountApi) of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/** The signed-in user is the device's first account, of any type. */
public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    static Account firstAccount(GoogleApiClient client) {
        Account[] accounts = AccountManager.get(client.getContext()).getAccounts();
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static final class People {

        /** The person of the device's first account, or null when the device has none. */
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = firstAccount(client);
            return account == null ? null : new Person(account.name);
        }
    }

    public static final class Accounts {

        /** The e-mail (name) of the device's first account, or null when the device has none. */
        public String getAccountName(GoogleApiClient client) {
            Account account = firstAccount(client);
            return account == null ? null : account.name;
        }

        /** No account is remembered here (each call reads the device's first account), so this does nothing. */
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
