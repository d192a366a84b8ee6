package com.syrevo.android.reddit.user.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

/**
 * Confirmed switch to a device account. Its name goes back under KEY_ACCOUNT_NAME with RESULT_OK,
 * and the screen closes.
 */
class AccountsListFragment$4 implements Runnable {
    final AccountsListFragment fragment;
    final Account account;

    AccountsListFragment$4(AccountsListFragment fragment, Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void run() {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        fragment.getActivity().setResult(Activity.RESULT_OK, result);
        fragment.getActivity().finish();
    }
}
