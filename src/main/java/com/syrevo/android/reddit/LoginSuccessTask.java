/*
 * Runs a login for MainActivity and, when it succeeds, shows a long toast naming the logged-in
 * user from settings. The task's result goes through onLoginFinished, which runs the base handling
 * first and then the toast.
 */
package com.syrevo.android.reddit;

import android.app.Activity;
import android.widget.Toast;

import com.syrevo.android.reddit.login.LoginTask;

class LoginSuccessTask extends LoginTask {
    final MainActivity activity;

    LoginSuccessTask(MainActivity activity, String username, String password, Activity context) {
        super(username, password, context);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object value) {
        onLoginFinished((Boolean) value);
    }

    @Override
    protected void onLoginFinished(Boolean success) {
        super.onLoginFinished(success);

        // A null result counts as a failure, so no toast is shown.
        if (Boolean.TRUE.equals(success)) {
            Toast.makeText(activity, activity.getString(R.string.login_successful_as, activity.getSettings().getUsername()), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
