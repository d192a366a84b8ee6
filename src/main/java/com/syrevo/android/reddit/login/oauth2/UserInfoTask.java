package com.syrevo.android.reddit.login.oauth2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.CurrentUserRequest;
import com.syrevo.android.reddit.user.accounts.AccountCredentials;
import com.syrevo.android.reddit.user.accounts.AccountsContract;

import okhttp3.Request;

/**
 * Fetches the signed-in user with the access token that TokenFetchTask stored on OAuth2Activity,
 * and reduces the parsed user to its name. Given a name, it removes any same-named row from the
 * accounts content provider and clears the saved modhash when that name is the settings user. It
 * then stores the refresh token, encrypted with the username and Base64-encoded, as the password
 * of a com.reddit account. The account is created or updated depending on the launching intent's
 * ARG_IS_ADDING_NEW_ACCOUNT flag. Finally it hands the result to the activity and finishes it.
 */
class UserInfoTask extends CurrentUserRequest {

    final OAuth2Activity activity;
    private ProgressDialog progressDialog;

    @Override
    protected Object onUserParsed(UserThing user) {
        // The username returned here becomes the task result that onPostExecute passes to
        // onUsernameReceived.
        return extractUsername(user);
    }

    @Override
    protected void onPostExecute(Object o) {
        onUsernameReceived((String) o);
    }

    UserInfoTask(OAuth2Activity activity) {
        // Neither an activity nor a context is passed up; every UI work goes through the activity
        // field instead.
        super(ME_OAUTH_URL, null);
        this.activity = activity;
    }

    @Override
    protected void applyCredentials(AppSettings settings, Request.Builder request, String method, Uri uri) {
        // This replaces the default credentials with the bearer access token, so it depends on
        // TokenFetchTask having set activity.accessToken.
        request.header("Authorization", "bearer " + activity.accessToken);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.user_info_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        activity.dialogs.add(progressDialog);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
            activity.dialogs.remove(progressDialog);
        }
    }

    protected void onUsernameReceived(String username) {
        super.onPostExecute(username);
        progressDialog.dismiss();
        activity.dialogs.remove(progressDialog);
        if (username != null) {
            // Delete account with this username
            activity.getContentResolver().delete(
                    AccountsContract.getContentUri(),
                    "LOWER(username) = LOWER(?)",
                    new String[] { username });

            // If this is the account saved in settings, clear its modhash
            final AppSettings settings = AppSettings.getInstance();
            // The comparison ignores case, and the saved name is rewritten with the casing the
            // server returned.
            if (username.equalsIgnoreCase(settings.getUsername())) {
                settings.setUsername(username);
                settings.setModhash(null);
                settings.saveCredentialsUsernameAndModhash();
            }

            final Bundle dataBundle = new Bundle();
            // Stored as the string true or false, both in the result bundle and as account user
            // data.
            final String rememberMeString = String.valueOf(activity.rememberMe.isChecked());
            dataBundle.putString("com.syrevo.android.reddit.login.oauth2.USERDATA_REMEMBER_ME", rememberMeString);
            dataBundle.putString(OAuth2Manager.USERDATA_SCOPE, activity.scope);

            final Account account = new Account(username, "com.reddit");
            // The username is both the account name and the encryption input; OAuth2Authenticator
            // decrypts with account.name, so the two must match.
            final String refreshTokenEncrypted = Base64.encodeToString(AccountCredentials.encrypt(activity.refreshToken, username), Base64.NO_WRAP);
            // Creating the account on the device and setting the auth tokens.
            if (activity.getIntent().getBooleanExtra("com.syrevo.android.reddit.login.oauth2.ARG_IS_ADDING_NEW_ACCOUNT", false)) {
                activity.accountManager.addAccountExplicitly(account, refreshTokenEncrypted, dataBundle);
                activity.accountManager.setAuthToken(account, "redditisfun_oauth2", activity.accessToken);
            } else {
                activity.accountManager.setPassword(account, refreshTokenEncrypted);
                activity.accountManager.setUserData(account, "com.syrevo.android.reddit.login.oauth2.USERDATA_REMEMBER_ME", rememberMeString);
                activity.accountManager.setUserData(account, OAuth2Manager.USERDATA_SCOPE, activity.scope);
            }
            final Intent intent = new Intent();
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.reddit");
            intent.putExtra(AccountManager.KEY_USERDATA, dataBundle);
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, activity.accessToken);
            // setResultData makes the base activity's finish deliver these extras to the
            // AccountAuthenticatorResponse. setResult also returns them to a caller that used
            // startActivityForResult.
            activity.setResultData(intent.getExtras());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // With no username, only a toast is shown and the activity stays open.
            Toast.makeText(activity, R.string.user_info_failed, Toast.LENGTH_LONG).show();
        }
    }

    protected String extractUsername(UserThing user) {
        return user.getName();
    }
}
