package com.syrevo.android.reddit.user.accounts;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * Result callback for removeAccount. It runs on the fragment's remover thread, not the UI thread.
 */
class AccountsListFragment$1$1 implements AccountManagerCallback<Boolean> {
    final AccountsListFragment$1 outerTask;

    AccountsListFragment$1$1(AccountsListFragment$1 outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    public void run(AccountManagerFuture<Boolean> future)  {
        try {
            // A false result and each caught exception both lead to the same error toast. It is
            // posted to the UI thread from here.
            if (!future.getResult()) {
                outerTask.fragment.getActivity().runOnUiThread(outerTask.fragment.showRemoveErrorRunnable);
            }
            // don't have to do anything on success;
            // the accounts-updated-listener handles updating UI
        } catch (OperationCanceledException|IOException|AuthenticatorException e) {
            outerTask.fragment.getActivity().runOnUiThread(outerTask.fragment.showRemoveErrorRunnable);
        }
    }
}
