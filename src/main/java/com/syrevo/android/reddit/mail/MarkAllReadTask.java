/*
 * Runs the inherited read-all-messages work behind an indeterminate progress dialog. If the
 * fragment is still resumed when it finishes, it switches the fragment to the matching
 * all-messages tab and reloads. Both finishing and cancelling clear the fragment's markAllReadTask
 * field.
 */
package com.syrevo.android.reddit.mail;

import android.app.ProgressDialog;
import android.widget.Spinner;

import com.syrevo.android.reddit.R;

class MarkAllReadTask extends ReadAllMessagesTask {

    final InboxFragment fragment;
    private ProgressDialog progressDialog;

    MarkAllReadTask(InboxFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.marking_all_read));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
        // The identity check leaves the field alone if it already points to a newer task started
        // after onPause cleared it.
        if (fragment.markAllReadTask == this) {
            fragment.markAllReadTask = null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishMarkAllRead(result);
    }

    protected void finishMarkAllRead(Void result) {
        super.onPostExecute(result);
        dismissProgress();
        // When the fragment is not resumed, the tab switch and reload are skipped, but the field
        // is still cleared below.
        if (fragment.isResumed()) {
            // Switch to the appropriate "All Messages" tab.
            if (fragment.inboxTab == InboxType.MODERATOR_UNREAD) {
                fragment.inboxTab = InboxType.MODERATOR_ALL;
            } else {
                fragment.inboxTab = InboxType.ALL;
            }
            final Spinner spinner = fragment.getInboxActivity().getTabSpinner();
            if (spinner != null) {
                // inboxTab is updated before this selection, so onItemSelected returns early and
                // the loadTab below performs the only reload.
                spinner.setSelection(fragment.inboxTab.ordinal(), true);
            }
            fragment.loadTab(fragment.inboxTab);
        }
        if (fragment.markAllReadTask == this) {
            fragment.markAllReadTask = null;
        }
    }

    private void dismissProgress() {
        // The null check lets both cancel and finish call this without dismissing the dialog
        // twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
