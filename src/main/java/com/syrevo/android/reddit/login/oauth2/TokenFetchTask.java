package com.syrevo.android.reddit.login.oauth2;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;

/**
 * Exchanges the authorization code for tokens on behalf of OAuth2Activity while showing a
 * non-cancelable progress dialog. On success it copies the refresh token, access token, expiry and
 * scope into the activity's fields, then starts UserInfoTask, which needs that access token, only
 * if the task was not cancelled and the activity is not finishing. A null result only shows an
 * error toast and leaves the activity open.
 */
class TokenFetchTask extends AccessTokenTask {
    final OAuth2Activity activity;
    private ProgressDialog progressDialog;

    TokenFetchTask(OAuth2Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.login_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Registering the dialog lets the activity's onStop dismiss it if the task is still
        // running.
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

    @Override
    protected void onPostExecute(Object o) {
        // parseToken's result, or null when the request failed, arrives here on the UI thread.
        onTokenReceived((OAuth2AccessTokenResponse) o);
    }

    protected void onTokenReceived(OAuth2AccessTokenResponse result) {
        super.onPostExecute(result);
        // progressDialog is always set by onPreExecute, which runs before onPostExecute.
        progressDialog.dismiss();
        activity.dialogs.remove(progressDialog);
        if (result != null) {
            activity.refreshToken = result.getRefreshToken();
            activity.accessToken = result.getAccessToken();
            activity.expiresAt = result.getExpiresAt();
            activity.scope = result.getScope();
            // UserInfoTask reads activity.accessToken for its bearer header, so it must start
            // after these fields are copied.
            if (!isCancelled() && !activity.isFinishing()) {
                TaskExecutors.executeOnSharedPool(new UserInfoTask(activity), TaskExecutors.emptyVoids);
            }
        } else {
            Toast.makeText(activity, R.string.login_generic_error, Toast.LENGTH_LONG).show();
        }
    }
}
