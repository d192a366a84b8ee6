/*
 * Shows a text-entry dialog, prefilled with the source multireddit's name, for copying that
 * multireddit under a new name. The source arrives through the fragment arguments set by
 * newInstance and read back in onCreate. Either the positive button or the Enter key trims the
 * entered text and starts CloneMultiredditTask on the fixed pool. The target path is built from
 * the current username and the new name.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import org.apache.commons.lang3.StringUtils;

public class CloneMultiredditDialogFragment extends SafeDismissDialog {

    /**
     * Source multireddit, read back from the arguments on every creation so it survives fragment
     * recreation.
     */
    private LabeledMulti multi;

    public static CloneMultiredditDialogFragment newInstance(LabeledMulti multireddit) {
        CloneMultiredditDialogFragment dialog = new CloneMultiredditDialogFragment();
        Bundle args = new Bundle();
        // The "multireddit" key must match the one read in onCreate.
        args.putParcelable("multireddit", multireddit);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        multi = args.getParcelable("multireddit");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog attaches the view itself.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_text_entry, null);
        final EditText text = (EditText) view.findViewById(R.id.input);
        text.setHint(R.string.clone_multireddit_hint);
        text.setText(multi.getName());
        text.addTextChangedListener(new SubredditNameWatcher());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clone_multireddit)
                .setView(view)
                .setPositiveButton(R.string.clone_multireddit_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cloneMultireddit(StringUtils.trim(text.getText().toString()));
                    }
                });

        // Enter also submits. Only ACTION_DOWN clones, so one key press clones once, yet true is
        // returned for both down and up so the key goes no further. Dismissal is done here by hand
        // because this path is not a dialog button click.
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        cloneMultireddit(StringUtils.trim(text.getText().toString()));
                        dismissAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        });

        return builder.create();
    }

    /**
     * Example: username u and the entered name "pics" give the path /user/u/m/pics, with the same
     * trimmed name used as the multi's name.
     */
    private void cloneMultireddit(String targetMultiName) {
        LabeledMulti targetMulti = new LabeledMulti();
        targetMulti.setName(targetMultiName);
        targetMulti.setPath("/user/" + AppSettings.getInstance().getUsername() + "/m/" + targetMultiName);

        TaskExecutors.executeOnFixedPool(new CloneMultiredditTask(multi, targetMulti, getActivity()),
                TaskExecutors.emptyStrings);
    }

}
