/*
 * Collects a name and a public/private choice in a dialog, then starts a background request that
 * creates a multireddit with that name under the logged-in user's path. The confirm button and the
 * Enter key both trim the typed text and call createMultireddit. That method builds the
 * LabeledMulti and hands it to CreateMultiredditTask on the fixed thread pool.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

public class CreateMultiredditDialog extends SafeDismissDialog {

    public static CreateMultiredditDialog newInstance() {
        return new CreateMultiredditDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.multireddit_create_dialog, null);
        final EditText text = (EditText) dialogView.findViewById(R.id.input);
        final CheckBox box = (CheckBox) dialogView.findViewById(R.id.multi_public_checkbox);
        
        text.setHint(R.string.create_multireddit_hint);
        text.addTextChangedListener(new SubredditNameWatcher());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_multireddit)
                .setView(dialogView)
	            .setPositiveButton(R.string.create_multireddit_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Surrounding whitespace is stripped, so "  cats " becomes "cats". An
                        // empty field still goes through as an empty name.
                        String name = org.apache.commons.lang3.StringUtils.trim(text.getText().toString());
                        createMultireddit(name, box.isChecked());
                    }
                });

        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both its down and up events, so the field gets neither.
                // Only the down event creates, so one key press creates once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        String name = org.apache.commons.lang3.StringUtils.trim(text.getText().toString());
                        createMultireddit(name, box.isChecked());
                        // Unlike the dialog's own button, a key press does not close an
                        // AlertDialog, so it is closed here. Allowing state loss lets this work
                        // even after instance state was saved.
                        dismissAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        });

        return builder.create();
	}

    final void createMultireddit(String name, boolean isPublic) {
        LabeledMulti multi = new LabeledMulti();
        multi.setName(name);
        // Example: username "someuser" and name "cats" give the path "/user/someuser/m/cats".
        multi.setPath("/user/"+ AppSettings.getInstance().getUsername() +"/m/"+name);
        // The task gets the activity rather than this dialog, so its toasts and follow-up refresh
        // do not depend on the dialog still being open.
        TaskExecutors.executeOnFixedPool(new CreateMultiredditTask(multi, isPublic, getActivity()), TaskExecutors.emptyStrings);
    }

}
