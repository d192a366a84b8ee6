/*
 * Account-manager authenticator for the com.reddit account type. addAccount, and getAuthToken when
 * no token can be obtained, both answer with an intent that launches OAuth2Activity. getAuthToken
 * first tries the cached auth token. If that is empty, it decodes and decrypts the stored account
 * password into a refresh token and asks OAuth2Manager for a new access token. Every other
 * operation returns null.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.codec.PasswordCodec;
import com.syrevo.android.reddit.user.accounts.AccountCredentials;

public class OAuth2Authenticator extends AbstractAccountAuthenticator {
    private static final String TAG = OAuth2Authenticator.class.getSimpleName();
    private Context context;

    public OAuth2Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The ARG_IS_ADDING_NEW_ACCOUNT flag set here tells UserInfoTask to create the account
        // with addAccountExplicitly instead of updating an existing one.
        Intent intent = new Intent(context, OAuth2Activity.class);
        intent.putExtra("com.syrevo.android.reddit.login.oauth2.ARG_ACCOUNT_TYPE", accountType);
        intent.putExtra("com.syrevo.android.reddit.login.oauth2.ARG_AUTH_TYPE", authTokenType);
        intent.putExtra("com.syrevo.android.reddit.login.oauth2.ARG_IS_ADDING_NEW_ACCOUNT", true);
        // Passing the response lets AccountAuthenticatorAppCompatActivity report the result or a
        // cancel back to the AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        final AccountManager am = AccountManager.get(context);
        // peekAuthToken reads only the cached token and never calls back into this authenticator.
        String authToken = am.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            // The password slot holds the refresh token, Base64-encoded and encrypted with the
            // account name by UserInfoTask; this reverses those two steps.
            final String password = am.getPassword(account);
            if (password != null) {
                try {
                    final String refreshToken = AccountCredentials.decrypt(PasswordCodec.decode(password), account.name);
                    OAuth2AccessTokenResponse tokenResponse = OAuth2Manager.getInstance().refreshAccessToken(refreshToken);
                    if (tokenResponse != null) {
                        authToken = tokenResponse.getAccessToken();
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Error trying to decode refresh token");
                }
            }
        }

        // If we get an authToken - we return it
        Bundle result;
        // Example: with no cached token and a refresh that returns an access token, the bundle
        // carries that token. With no password, or a null token response, authToken stays empty
        // and the login activity is requested instead.
        if (!TextUtils.isEmpty(authToken)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            // If we get here, then we couldn't obtain a token - so we
            // need to re-prompt them for their credentials. We do that by creating
            // an intent to display our Authenticator.
            Intent intent = new Intent(context, OAuth2Activity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            // This intent leaves out ARG_IS_ADDING_NEW_ACCOUNT, so UserInfoTask updates the
            // existing account's password and user data.
            intent.putExtra("com.syrevo.android.reddit.login.oauth2.ARG_ACCOUNT_TYPE", account.type);
            intent.putExtra("com.syrevo.android.reddit.login.oauth2.ARG_AUTH_TYPE", authTokenType);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The same label is returned for every token type.
        return context.getString(R.string.auth_token_label);
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // This call is used to query whether the Authenticator supports specific features. We don't
        // expect to get called, so we return null.
        return null;
    }
}
