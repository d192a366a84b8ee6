/*
 * Shows a dialog with one text field. On confirm, a non-blank trimmed username is handed to a
 * background BlockUserRequest, whose result posts UserBlockedEvent on success or shows a toast on
 * failure. The fragment keeps no state of its own; the username travels only inside the task.
 */
package com.syrevo.android.reddit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.BaseFriendTask;
import com.syrevo.android.reddit.actions.RelationType;
import com.syrevo.android.reddit.events.blocking.UserBlockedEvent;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Asks for a username and blocks that user; a UserBlockedEvent follows on success.
 */
public class AddBlockedUserDialogFragment extends BaseDialogFragment {

    public static AddBlockedUserDialogFragment newInstance() {
        return new AddBlockedUserDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, since the AlertDialog places the view through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_text_entry, null);
        final EditText input = view.findViewById(R.id.input);
        input.setHint(R.string.input_username);
        input.addTextChangedListener(new SubredditNameWatcher());
        // Clicking either button dismisses the dialog; the cancel button has no listener of its
        // own.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.block_user)
                .setView(view)
                .setPositiveButton(R.string.block_user, (dialog, which) -> {
                    // Surrounding whitespace is dropped, so input of only spaces becomes empty and
                    // nothing is sent.
                    String username = StringUtils.trim(input.getText().toString());
                    if (!TextUtils.isEmpty(username)) {
                        // The task gets the application context, which stays valid if the activity
                        // finishes before the request completes.
                        TaskExecutors.execute(new BlockUserRequest(username, getActivity().getApplicationContext()), TaskExecutors.emptyStrings);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    /**
     * Adds the "enemy" relation, which blocks the user.
     */
    static class BlockUserRequest extends BaseFriendTask {
        private final String username;

        BlockUserRequest(String username, Context context) {
            super(null, context);
            this.username = username;
        }

        @Override
        protected RelationType getRelationType() {
            return RelationType.ENEMY;
        }

        @Override
        protected String getUsername() {
            return username;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null or non-Boolean result counts as failure, since only Boolean.TRUE passes this
            // check.
            if (Boolean.TRUE.equals(result)) {
                // Subscribers receive the trimmed name as it was typed, not a name returned by the
                // server.
                EventBus.getDefault().post(new UserBlockedEvent(username));
            } else {
                Toast.makeText(context, R.string.block_user_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
