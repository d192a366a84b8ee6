/*
 * Shows a one-field dialog for typing a subreddit name and hands the trimmed name back to the
 * MultiEditDialog that opened it. The name travels as a "subreddit" Intent extra through the
 * target fragment's onActivityResult with request code 0, which is the code MultiEditDialog checks
 * before starting the add task. Both the OK button and the Enter key go through returnResult,
 * which drops empty input.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;

import org.apache.commons.lang3.StringUtils;

public class AddSubredditDialog extends SafeDismissDialog {
    public static AddSubredditDialog newInstance(MultiEditDialog targetFragment) {
        AddSubredditDialog dialog = new AddSubredditDialog();
        // Request code 0 is the value MultiEditDialog.onActivityResult expects.
        dialog.setTargetFragment(targetFragment, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FrameLayout textEntryView = (FrameLayout)
                LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_text_entry, null);
        final EditText text = (EditText) textEntryView.findViewById(R.id.input);
        // SubredditNameWatcher runs on each edit of the field.
        text.addTextChangedListener(new SubredditNameWatcher());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.add_subreddit_to_multi_dialog_title)
            .setView(textEntryView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    returnResult(StringUtils.trim(text.getText().toString()));
                }
            })
            .setNegativeButton(R.string.Cancel, null);

        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up so the field never receives it.
                // Only key-down submits, so one press sends the name once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        returnResult(StringUtils.trim(text.getText().toString()));
                        // The key path has no dialog button to close the dialog, so it dismisses
                        // itself, tolerating state loss.
                        dismissAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        });

        return builder.create();
    }

    private void returnResult(String subreddit) {
        // Blank or whitespace-only input trims to empty and is ignored. StringUtils.trim returns
        // null for null, and that counts as empty too.
        if (TextUtils.isEmpty(subreddit)) {
            return;
        }
        MultiEditDialog targetFragment = (MultiEditDialog) getTargetFragment();
        // If there is no target fragment, the name is dropped.
        if (targetFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("subreddit", subreddit);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
