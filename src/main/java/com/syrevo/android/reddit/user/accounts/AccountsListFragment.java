/*
 * Shows two kinds of saved logins in one ListView: device accounts of type com.reddit from
 * AccountManager, and legacy entries queried from the accounts content provider, joined by a
 * CombinedAdapter. Clicking a row asks for confirmation, then finishes the activity with the
 * chosen account name or legacy username as its result. Deleting asks for confirmation, then
 * removes the account through AccountManager on a background HandlerThread, or through a content
 * provider delete. onAccountsUpdated rebuilds the device list when device accounts change, and the
 * legacy list is requeried after each legacy delete.
 */
package com.syrevo.android.reddit.user.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;

import java.io.IOException;

public class AccountsListFragment extends ListFragment implements OnAccountsUpdateListener {

    private static final String TAG = AccountsListFragment.class.getSimpleName();

    private ArrayAdapter<Account> accountsAdapter;
    SimpleCursorAdapter legacyAdapter;
    Cursor legacyCursor;
    /**
     * Positions count across both child adapters. getAdapterForPosition maps a position back to
     * its source, so a click knows how to read the item.
     */
    com.adapter.merge.widget.CombinedAdapter mergedAdapter;
    AccountManager accountManager;
    /**
     * Lives only between onResume and onPause. It is recreated on each resume and quit on pause,
     * and removal callbacks run on its looper.
     */
    HandlerThread removerThread;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        accountManager = AccountManager.get(context);
        // Registered here and removed in onDetach. A null handler delivers callbacks on the main
        // thread. false means there is no immediate call, so loadAccounts fills the list at first.
        accountManager.addOnAccountsUpdatedListener(this, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cursor must exist before setupAdapters, because createLegacyAdapter wraps it.
        refreshLegacyCursor();
        setupAdapters();
        setEmptyText(getString(R.string.noAccounts));
    }

    final void refreshLegacyCursor() {
        // The old cursor is closed before the new query replaces it. Holders of the old cursor,
        // such as legacyAdapter, must then be switched with changeCursor.
        if (legacyCursor != null && !legacyCursor.isClosed()) {
            Log.d(TAG, "closing mCursor");
            legacyCursor.close();
        }
        legacyCursor = getActivity().getContentResolver().query(AccountsContract.getContentUri(),
                new String[] {"_id", "username"},
                null, null, "username ASC");
    }

    private void setupAdapters() {
        loadAccounts();
        createLegacyAdapter();
        mergedAdapter = new com.adapter.merge.widget.CombinedAdapter();
        // The order of addAdapter sets the row order, so device accounts appear above legacy
        // entries.
        mergedAdapter.addAdapter(accountsAdapter);
        mergedAdapter.addAdapter(legacyAdapter);
        setListAdapter(mergedAdapter);
    }

    private void loadAccounts() {
        accountsAdapter = new AccountsArrayAdapter(getActivity());
        final Account[] accounts = accountManager.getAccountsByType("com.reddit");
        if (accounts != null) {
            for (Account a : accounts) {
                accountsAdapter.add(a);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void createLegacyAdapter() {
        // Binds only the username column into the row's username view. The _id column in the query
        // is required by CursorAdapter.
        legacyAdapter = new SimpleCursorAdapter(getActivity(),
                R.layout.accounts_legacy_list_item, legacyCursor,
                new String[] { "username" },
                new int[] { R.id.username });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is started on each resume because a HandlerThread that has quit cannot be
        // started again.
        removerThread = new HandlerThread("removeAccount", 11);
        removerThread.start();
    }

    @Override
    public void onPause() {
        removerThread.quit();
        super.onPause();
    }

    @Override
    public void onDetach() {
        accountManager.removeOnAccountsUpdatedListener(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (legacyAdapter != null) {
            // changeCursor(null) closes the cursor the adapter currently holds.
            legacyAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    public void deleteAccount(View view) {
        // The clicked view lies inside a row. getPositionForView maps it to that row's position in
        // the merged list, where the item is the Account.
        final Account account = (Account) getListView()
                .getItemAtPosition(getListView().getPositionForView(view));
        ButtonDialog buttonDialog = ButtonDialog.newInstanceWithResIds(
                R.string.remove_account, R.string.remove_account_question, R.string.yes, 0, R.string.no);
        buttonDialog.setPositiveAction(new RemoveDeviceAccountAction(this, account));
        buttonDialog.show(getFragmentManager(), "confirm_remove_account");
    }

    public void deleteLegacyAccount(View view) {
        final Cursor cursor = (Cursor) getListView()
                .getItemAtPosition(getListView().getPositionForView(view));
        // For legacy rows the item is the cursor moved to that row, so the username is read now,
        // before the dialog is confirmed.
        final String username = cursor.getString(cursor.getColumnIndex("username"));
        ButtonDialog buttonDialog = ButtonDialog.newInstanceWithResIds(
                R.string.remove_account, R.string.remove_account_question, R.string.yes, 0, R.string.no);
        buttonDialog.setPositiveAction(new RemoveLegacyAccountAction(this, username));
        buttonDialog.show(getFragmentManager(), "confirm_remove_account");
    }

    /**
     * for account switching
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Comparing against the two child adapters by identity decides how the item is read: as an
        // Account object or as a positioned Cursor.
        final ListAdapter secondaryAdapter = mergedAdapter.getAdapterForPosition(position);
        if (secondaryAdapter == accountsAdapter) {
            final Account account = (Account) l.getItemAtPosition(position);
            ButtonDialog buttonDialog = ButtonDialog.newInstanceWithResIds(
                    R.string.switch_account, R.string.login_now_question, R.string.yes, 0, R.string.no);
            buttonDialog.setPositiveAction(new SwitchToDeviceAccountAction(this, account));
            buttonDialog.show(getFragmentManager(), "confirm_switch_account");
        } else if (secondaryAdapter == legacyAdapter) {
            final Cursor cursor = (Cursor) l.getItemAtPosition(position);
            final String username = cursor.getString(cursor.getColumnIndex("username"));
            ButtonDialog buttonDialog = ButtonDialog.newInstanceWithResIds(
                    R.string.switch_account, R.string.login_now_question, R.string.yes, 0, R.string.no);
            buttonDialog.setPositiveAction(new SwitchToLegacyAccountAction(this, username));
            buttonDialog.show(getFragmentManager(), "confirm_switch_account");
        }
    }

    /**
     * Called when the accounts of the device have changed.
     *
     * @param accounts The new set of username/password pairs managed for this user.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // The callback reports every account on the device, so the list is rebuilt from scratch
        // keeping only com.reddit accounts. Notifying the merged adapter then redraws both
        // sections.
        accountsAdapter.clear();
        if (accounts != null) {
            for (Account a : accounts) {
                if ("com.reddit".equals(a.type)) {
                    accountsAdapter.add(a);
                }
            }
        }
        mergedAdapter.notifyDataSetChanged();
    }

    /**
     * One shared runnable, posted to the UI thread whenever a device account removal fails.
     */
    final Runnable showRemoveErrorRunnable = new ShowRemoveErrorToast(this);

    static class RemoveDeviceAccountAction implements Runnable {
        final AccountsListFragment fragment;
        final Account account;

        RemoveDeviceAccountAction(AccountsListFragment fragment, Account account) {
            this.fragment = fragment;
            this.account = account;
        }

        @Override
        public void run() {
            // Requires removerThread to be running, which holds only while the fragment is
            // resumed. The removal result is delivered on that thread.
            final Handler handler = new Handler(fragment.removerThread.getLooper());
            fragment.accountManager.removeAccount(account, new RemovalResultCallback(this),
                    handler);
        }

        static class RemovalResultCallback implements AccountManagerCallback<Boolean> {
            final RemoveDeviceAccountAction outerTask;

            RemovalResultCallback(RemoveDeviceAccountAction outerTask) {
                this.outerTask = outerTask;
            }

            @Override
            public void run(AccountManagerFuture<Boolean> future)  {
                try {
                    // A false result and each of the three exceptions show the same error toast.
                    // It is posted to the UI thread because this callback runs on removerThread.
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
    }

    static class ShowRemoveErrorToast implements Runnable {
        final AccountsListFragment fragment;

        ShowRemoveErrorToast(AccountsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The toast is skipped if the fragment is no longer resumed when the post runs.
            if (fragment.isResumed()) {
                Toast.makeText(fragment.getActivity(),
                        R.string.error_removing_account, Toast.LENGTH_LONG).show();
            }
        }
    }

    static class RemoveLegacyAccountAction implements Runnable {
        final AccountsListFragment fragment;
        final String username;

        RemoveLegacyAccountAction(AccountsListFragment fragment, String username) {
            this.fragment = fragment;
            this.username = username;
        }

        @Override
        public void run() {
            // Usernames match ignoring case, the same rule the provider's upsert uses. The cursor
            // is then requeried and handed to the adapter so the removed row disappears.
            fragment.getActivity().getContentResolver().delete(AccountsContract
                            .getContentUri(),
                    "LOWER(username) = LOWER(?)",
                    new String[] { username });
            fragment.refreshLegacyCursor();
            fragment.legacyAdapter.changeCursor(fragment.legacyCursor);
            fragment.mergedAdapter.notifyDataSetChanged();
        }
    }

    static class SwitchToDeviceAccountAction implements Runnable {
        final AccountsListFragment fragment;
        final Account account;

        SwitchToDeviceAccountAction(AccountsListFragment fragment, Account account) {
            this.fragment = fragment;
            this.account = account;
        }

        @Override
        public void run() {
            // The account name goes under AccountManager.KEY_ACCOUNT_NAME. The legacy action uses
            // legacy_username instead, so the caller can tell which kind was picked.
            Intent result = new Intent();
            result.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
            fragment.getActivity().setResult(Activity.RESULT_OK, result);
            fragment.getActivity().finish();
        }
    }

    static class SwitchToLegacyAccountAction implements Runnable {
        final AccountsListFragment fragment;
        final String username;

        SwitchToLegacyAccountAction(AccountsListFragment fragment, String username) {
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
}
