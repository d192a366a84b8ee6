package com.syrevo.android.reddit.login.oauth2;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base for authenticator screens. It answers the AccountManager caller once, when the
 * activity finishes, with either the result bundle or a cancellation.
 */
public class AccountAuthenticatorAppCompatActivity extends AppCompatActivity {
	private AccountAuthenticatorResponse response = null;
	private Bundle result = null;

	/**
	 * Set the result that is to be sent as the result of the request that caused this Activity to be launched. If
	 * result is null or this method is never called then the request will be canceled.
	 * 
	 * @param result this is returned as the result of the AbstractAccountAuthenticator request
	 */
	public final void setResultData(Bundle result) {
		this.result = result;
	}

	/**
	 * Retrieves the AccountAuthenticatorResponse from the intent that started this activity and, if present,
	 * notifies it that the request is continuing.
	 * 
	 * @param savedInstanceState the Activity's stored state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (response != null) {
			response.onRequestContinued();
		}
	}

	/**
	 * Sends the result or a CANCELED error if a result isn't present.
	 */
	@Override
	public void finish() {
		if (response != null) {
			// send the result bundle back if set, otherwise send an error.
			if (result != null) {
				response.onResult(result);
			} else {
				response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			// Cleared so that a second finish() call cannot answer the same response twice.
			response = null;
		}
		super.finish();
	}
}
