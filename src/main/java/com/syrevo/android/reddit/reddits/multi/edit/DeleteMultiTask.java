/*
 * Deletes a multireddit from the edit dialog. On success it refreshes the stored multireddit list,
 * shows a confirmation and closes the dialog.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.reddits.multi.MyMultiredditsTask;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

class DeleteMultiTask extends DeleteMultiRequestTask {
    final MultiEditDialog fragment;

    @Override
    protected void onPostExecute(Object result) {
        onDeleted((Boolean) result);
    }

    DeleteMultiTask(MultiEditDialog multiEditDialog, LabeledMulti multi) {
        super(multi, multiEditDialog.getActivity());
        fragment = multiEditDialog;
    }

    protected void onDeleted(Boolean success) {
        // The base completion runs first. On success, a fresh MyMultiredditsTask resyncs the
        // stored list, and because the deleted multi is no longer fetched, its row falls to that
        // task's stale cleanup. On failure nothing further happens.
        super.onPostExecute(success);
        if (Boolean.TRUE.equals(success)) {
            TaskExecutors.executeOnFixedPool(new MyMultiredditsTask(MyMultiredditsTask.myMultisUri, context), TaskExecutors.emptyVoids);
            Toast.makeText(context, R.string.deleted_multireddit, Toast.LENGTH_LONG).show();
            fragment.dismissAllowingStateLoss();
        }
    }
}
