/*
 * Bound service that creates one OAuth2Authenticator in onCreate and returns its binder to the
 * system's account framework.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OAuth2AuthenticatorService extends Service {

	private OAuth2Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new OAuth2Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// authenticator is set in onCreate, which the system runs before onBind.
		return authenticator.getIBinder();
	}
}
