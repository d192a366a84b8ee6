package com.syrevo.android.reddit.login.oauth2;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.R;

/**
 * Sign-in through the account chooser with the Activity Result API. The chosen account is applied
 * the same way OAuth2Manager.handleAuthResult applies it.
 */
public class OAuthSession {
    private static OAuthSession instance;

    public static synchronized OAuthSession getInstance() {
        if (instance == null) {
            instance = new OAuthSession();
        }
        return instance;
    }

    /**
     * Makes the named account the signed-in one, the same way a login result does. Nothing
     * happens for an empty name or the account already signed in.
     */
    public void setActiveAccount(String username) {
        if (android.text.TextUtils.isEmpty(username)
                || username.equalsIgnoreCase(com.syrevo.android.reddit.settings.AppSettings.getInstance().getUsername())) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        OAuth2Manager.getInstance().handleAuthResult(0, android.app.Activity.RESULT_OK, intent);
    }

    /** Launches the chooser of "com.reddit" accounts; the result is returned as is. */
    private static class ChooseAccountContract extends ActivityResultContract<Void, ActivityResult> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Void input) {
            return AccountManager.newChooseAccountIntent(
                    null, null,
                    new String[] { "com.reddit" },
                    true,
                    null, "redditisfun_oauth2", null, null);
        }

        @Override
        public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }

    /**
     * Registers the login flow for a fragment; call it before the fragment is created, e.g. from a
     * field initializer. After the chooser returns, onLoggedIn runs if an account was signed in,
     * else onNotLoggedIn; either may be null.
     */
    public ActivityResultLauncher<Void> registerLoginLauncher(Fragment fragment,
                                                             @Nullable final Runnable onLoggedIn,
                                                             @Nullable final Runnable onNotLoggedIn) {
        return fragment.registerForActivityResult(new ChooseAccountContract(), result -> {
            boolean loggedIn = OAuth2Manager.getInstance()
                    .handleAuthResult(0, result.getResultCode(), result.getData());
            Runnable next = loggedIn ? onLoggedIn : onNotLoggedIn;
            if (next != null) {
                next.run();
            }
        });
    }

    /**
     * Shows a dialog saying a login is required: Login starts the launcher, Cancel or back runs
     * onCancel (if given).
     */
    public AlertDialog showLoginRequiredDialog(int messageResId,
                                               final ActivityResultLauncher<Void> loginLauncher,
                                               @Nullable final Runnable onCancel,
                                               Fragment fragment) {
        return new AlertDialog.Builder(fragment.requireContext())
                .setMessage(messageResId)
                .setPositiveButton(R.string.login, (dialog, which) -> loginLauncher.launch(null))
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
