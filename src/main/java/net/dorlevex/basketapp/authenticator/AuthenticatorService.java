/*
 * Hands the account system the binder of a single Authenticator, created on first bind and reused
 * afterwards; binds with any action other than the authenticator intent get null.
 */
package net.dorlevex.basketapp.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

	private Authenticator authenticator;
 
	@Override
	public IBinder onBind(Intent intent) {


		IBinder ret = null;
		if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
		ret = getAuthenticator().getIBinder();
		return ret;
	}
 
	private Authenticator getAuthenticator() {
		if (authenticator == null)
			authenticator = new Authenticator(this);
			return authenticator;
	}
}
