/*
 * Lets the user report a comment, message or post. The title is chosen from the kind of the
 * thing's full name, and a radio group offers fixed reasons plus a free-text other reason. The
 * positive button starts a ReportTask on the fixed pool and shows a toast. newInstance stores the
 * name in the arguments, and onCreate copies it into a field before onCreateDialog reads it. The
 * view fields are set in onCreateDialog, read by the listeners, and cleared in onDestroyView.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.ReportTask;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

public class ReportDialog extends SafeDialogFragment {
    
    String thingName;
    EditText otherReasonField;
    RadioButton spamRadio;
    RadioButton voteManipulationRadio;
    RadioButton personalInfoRadio;
    RadioButton sexualizingMinorsRadio;
    RadioButton breakingRedditRadio;
    private RadioButton otherRadio;
    
    public static ReportDialog newInstance(String thingName) {
        ReportDialog f = new ReportDialog();
        Bundle args = new Bundle();
        args.putString("thingName", thingName);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        thingName = getArguments().getString("thingName");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();
        
        // A kind of "t1" picks report_comment and "t4" picks report_message. Any other value picks
        // report_post, including null, since "t1".equals(null) is false.
        String kind = RedditIdUtils.getKind(thingName);
        int title;
        if ("t1".equals(kind)) {
            title = R.string.report_comment;
        } else if ("t4".equals(kind)) {
            title = R.string.report_message;
        } else {
            // link
            title = R.string.report_post;
        }
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View body = inflater.inflate(R.layout.report_dialog, null, false);
        otherReasonField = (EditText) body.findViewById(R.id.other_reason);
        spamRadio = (RadioButton) body.findViewById(R.id.report_reason_spam);
        voteManipulationRadio = (RadioButton) body.findViewById(R.id.report_reason_vote_manipulation);
        personalInfoRadio = (RadioButton) body.findViewById(R.id.report_reason_personal_information);
        sexualizingMinorsRadio = (RadioButton) body.findViewById(R.id.report_reason_sexualizing_minors);
        breakingRedditRadio = (RadioButton) body.findViewById(R.id.report_reason_breaking_reddit);
        otherRadio = (RadioButton) body.findViewById(R.id.report_reason_other);
        // The free-text field is shown and focused only while other is checked, and it is hidden
        // again when another reason is picked.
        otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                otherReasonField.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked)
                    otherReasonField.requestFocus();
            }
        });
        return new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), settings.getThemeColor()))
                .setTitle(title)
                .setView(body)
                .setPositiveButton(R.string.yes_report, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String reason;
                        // The radios are tested in a fixed order, and the first checked one wins.
                        // If none of the five fixed reasons is checked, including when no radio is
                        // selected at all, the free text is sent as is, untrimmed and possibly
                        // empty.
                        if (spamRadio.isChecked()) {
                            reason = getString(R.string.report_reason_spam);
                        } else if (voteManipulationRadio.isChecked()) {
                            reason = getString(R.string.report_reason_vote_manipulation);
                        } else if (personalInfoRadio.isChecked()) {
                            reason = getString(R.string.report_reason_personal_information);
                        } else if (sexualizingMinorsRadio.isChecked()) {
                            reason = getString(R.string.report_reason_sexualizing_minors);
                        }else if (breakingRedditRadio.isChecked()) {
                            reason = getString(R.string.report_reason_breaking_reddit);
                        } else {
                            reason = otherReasonField.getText().toString();
                        }
                        TaskExecutors.executeOnFixedPool(
                                new ReportTask(
                                        thingName,
                                        reason,
                                        getActivity()),
                                TaskExecutors.emptyStrings);
                        // The toast appears as soon as the task is queued, before its outcome is
                        // known.
                        Toast.makeText(getActivity(), R.string.reported, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
    
    @Override
    public void onDestroyView() {
        // These fields are nulled so the dialog's views can be released after the view is torn
        // down. The listeners read these fields, so they must not fire after this point.
        otherReasonField = null;
        spamRadio = null;
        voteManipulationRadio = null;
        personalInfoRadio = null;
        sexualizingMinorsRadio = null;
        breakingRedditRadio = null;
        otherRadio = null;
        super.onDestroyView();
    }
}
