/*
 * Answers AccountManager requests for the app's account type, either with a stored token or with
 * an Intent that AccountManager starts to open BasketLogin. addAccount always returns the Intent;
 * getAuthToken returns the token when AccountManager already holds a non-empty one for that
 * account and type, otherwise the same kind of Intent with the account name added. Each Intent
 * carries the AccountAuthenticatorResponse so the login screen can pass its result back to the
 * waiting caller. Editing properties, confirming or updating credentials and feature checks are
 * not handled here.
 */
package net.dorlevex.basketapp.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.dorlevex.basketapp.BasketLogin;

/**
 * The app's account authenticator. Adding an account, or asking for a token that is not stored
 * yet, sends the user to BasketLogin, which creates the account and stores the token.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    /**
     * The context is kept for building Intents and for reaching AccountManager in getAuthToken.
     */
    public Authenticator(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Nothing is created here; the returned Bundle holds only KEY_INTENT, which tells
        // AccountManager to start BasketLogin with the requested account type and token type.
        final Intent intent = new Intent(mContext, BasketLogin.class);
        intent.putExtra(BasketLogin.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(BasketLogin.ARG_AUTH_TYPE, authTokenType);
        // Without the response the login screen could not report the new account back to whoever
        // called addAccount.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // peekAuthToken reads only the token cached in AccountManager and makes no network call,
        // so the result is null when nothing has been stored for this account and type.
        final String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        final Bundle result = new Bundle();
        // TextUtils.isEmpty treats both null and "" as missing, so an empty cached token also
        // sends the user to log in.
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // No stored token: the user has to log in again.
        final Intent intent = new Intent(mContext, BasketLogin.class);
        intent.putExtra(BasketLogin.ARG_ACCOUNT_TYPE, account.type);
        intent.putExtra(BasketLogin.ARG_AUTH_TYPE, authTokenType);
        // Unlike addAccount, the account name is passed as well, so BasketLogin receives which
        // existing account needs a new token.
        intent.putExtra(BasketLogin.ARG_ACCOUNT_NAME, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the two token types known in AccountGeneral get a readable label; any other string,
        // null included, is returned unchanged.
        if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else if (AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        final Bundle result = new Bundle();
        // Reports false for every feature list, so any caller filtering accounts by features finds
        // none of this type.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
