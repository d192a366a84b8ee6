package com.syrevo.android.reddit.user.accounts;

import android.accounts.Account;
import android.os.Handler;

/**
 * Confirmed removal of a device account. The handler binds the callback to removerThread, which
 * onResume must have started.
 */
class AccountsListFragment$1 implements Runnable {
    final AccountsListFragment fragment;
    final Account account;

    AccountsListFragment$1(AccountsListFragment fragment, Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void run() {
        final Handler handler = new Handler(fragment.removerThread.getLooper());
        fragment.accountManager.removeAccount(account, new AccountsListFragment$1$1(this),
                handler);
    }
}
