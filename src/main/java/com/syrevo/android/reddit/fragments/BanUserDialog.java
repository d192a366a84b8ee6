/*
 * Shows a themed dialog that collects a private note, a ban duration and a ban message for banning
 * one user from one subreddit. When the positive button is pressed, it passes them to a
 * BanUserTask on the fixed pool. newInstance stores the username and subreddit in the arguments,
 * onCreate copies them into fields, and onCreateDialog inflates the form, fills the two labels and
 * wires the buttons. The EditText fields are read only inside the click handler, and onDestroyView
 * clears them.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.BanUserTask;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

public class BanUserDialog extends SafeDialogFragment {
    
    String subreddit;
    String bannedUsername;
    EditText privateNoteView;
    EditText banDurationView;
    EditText banMessageView;
    private TextView bannedUsernameView;
    private TextView subredditView;
    
    /**
     * The values go into the arguments bundle so that they are restored if the fragment is
     * recreated. onCreate reads them back under the same two keys.
     */
    public static BanUserDialog newInstance(String bannedUsername, String subreddit) {
        BanUserDialog f = new BanUserDialog();
        Bundle args = new Bundle();
        args.putString("bannedUsername", bannedUsername);
        args.putString("subreddit", subreddit);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        bannedUsername = getArguments().getString("bannedUsername");
        subreddit = getArguments().getString("subreddit");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View body = inflater.inflate(R.layout.ban_user_dialog, null, false);
        bannedUsernameView = body.findViewById(R.id.banned_username);
        subredditView = body.findViewById(R.id.subreddit);
        privateNoteView = body.findViewById(R.id.private_note);
        banDurationView = body.findViewById(R.id.ban_duration);
        banMessageView = body.findViewById(R.id.ban_message);
        bannedUsernameView.setText(bannedUsername);
        // The subreddit name is formatted through the r_subreddit string resource, which takes the
        // name as its one argument.
        subredditView.setText(getString(R.string.r_subreddit, subreddit));
        return new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), settings.getThemeColor()))
                .setTitle(R.string.ban_user)
                .setView(body)
                .setPositiveButton(R.string.yes_ban, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String privateNote = privateNoteView.getText().toString().trim();
                        String banDurationString = banDurationView.getText().toString().trim();
                        String banMessage = banMessageView.getText().toString().trim();
                        
                        // An empty or non-integer duration leaves -1 in place. For example, "7
                        // days" throws NumberFormatException, which is swallowed, and -1 is passed
                        // to the task in place of a number.
                        int banDuration = -1;
                        try {
                            banDuration = Integer.parseInt(banDurationString);
                        } catch (NumberFormatException ignored) {
                        }
                        
                        // The task gets the trimmed strings and the activity as it is at click
                        // time. It is started with an empty String array as its parameters.
                        TaskExecutors.executeOnFixedPool(
                                new BanUserTask(
                                        bannedUsername,
                                        subreddit,
                                        privateNote,
                                        banDuration,
                                        banMessage,
                                        getActivity()),
                                TaskExecutors.emptyStrings);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
    
    @Override
    public void onDestroyView() {
        // Nulling the view references lets the inflated layout be released once the view is torn
        // down. The click handler reads these fields, so it must not run after this point.
        bannedUsernameView = null;
        subredditView = null;
        privateNoteView = null;
        banDurationView = null;
        banMessageView = null;
        super.onDestroyView();
    }
}
