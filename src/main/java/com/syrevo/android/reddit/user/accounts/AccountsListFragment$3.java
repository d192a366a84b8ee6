package com.syrevo.android.reddit.user.accounts;

/**
 * Confirmed removal of a legacy account.
 */
class AccountsListFragment$3 implements Runnable {
    final AccountsListFragment fragment;
    final String username;

    AccountsListFragment$3(AccountsListFragment fragment, String username) {
        this.fragment = fragment;
        this.username = username;
    }

    @Override
    public void run() {
        // The match ignores case, so every row whose username differs only in letter case is
        // deleted.
        fragment.getActivity().getContentResolver().delete(AccountsContract
                        .getContentUri(),
                "LOWER(username) = LOWER(?)",
                new String[] { username });
        // The old cursor is closed inside refreshLegacyCursor before the adapter receives the new
        // one.
        fragment.refreshLegacyCursor();
        fragment.legacyAdapter.changeCursor(fragment.legacyCursor);
        fragment.mergedAdapter.notifyDataSetChanged();
    }
}
