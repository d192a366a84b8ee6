package com.syrevo.android.reddit.user.accounts;

import android.widget.Toast;

import com.syrevo.android.reddit.R;

class AccountsListFragment$2 implements Runnable {
    final AccountsListFragment fragment;

    AccountsListFragment$2(AccountsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The toast shows only while the fragment is resumed. A later result is dropped silently.
        if (fragment.isResumed()) {
            Toast.makeText(fragment.getActivity(),
                    R.string.error_removing_account, Toast.LENGTH_LONG).show();
        }
    }
}
