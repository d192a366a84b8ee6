package com.syrevo.android.reddit.user.accounts;

import android.app.Activity;
import android.content.Intent;

/**
 * Confirmed switch to a legacy account. Only the username goes back, under "legacy_username", so
 * the caller can tell it from a device account.
 */
class AccountsListFragment$5 implements Runnable {
    final AccountsListFragment fragment;
    final String username;

    AccountsListFragment$5(AccountsListFragment fragment, String username) {
        this.fragment = fragment;
        this.username = username;
    }

    @Override
    public void run() {
        Intent result = new Intent();
        result.putExtra("legacy_username", username);
        fragment.getActivity().setResult(Activity.RESULT_OK, result);
        fragment.getActivity().finish();
    }
}
