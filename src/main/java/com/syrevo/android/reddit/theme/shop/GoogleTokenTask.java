/*
 * Fetches a Google ID token for one account on a background thread. A recoverable failure or
 * another auth failure is sent to the listener; every failure path returns null as the task
 * result.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;

public class GoogleTokenTask extends AsyncTask<Void, Void, String> {
    private static final String LOG_TAG = GoogleTokenTask.class.getSimpleName();

    private String accountName;
    private Activity activity;
    private GoogleAuthErrorListener listener;

    public GoogleTokenTask(String accountName, Activity activity, GoogleAuthErrorListener listener) {
        this.accountName = accountName;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchToken(params);
    }

    /**
     * The listener is called from here, on the background thread, so any UI work it does must be
     * moved to the main thread.
     */
    protected String fetchToken(Void... voids) {
        try {
            // It uses the same audience scope string as DownloadThemeService's token request.
            return GoogleAuthUtil.getToken(activity, accountName, "audience:server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com");
        } catch (com.google.android.gms.auth.UserRecoverableAuthException e) {
            listener.onRecoverableError(e);
        } catch (com.google.android.gms.auth.GoogleAuthException e) {
            listener.onAuthError(e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "error getting Google OAuth token", e);
        }
        return null;
    }
}
