package com.syrevo.android.reddit.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lets the user pick or add a reddit account in the account chooser. The result names the picked
 * account; making it the active one is left to the caller.
 */
public class LoginContract extends ActivityResultContract<Void, LoginResult> {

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
    public LoginResult parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new LoginResult(null);
        }
        return new LoginResult(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }
}
