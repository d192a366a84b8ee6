/*
 * Shows a bottom-anchored search bar with a text field and prev and next buttons, and forwards
 * each query to the CommentItemFragment set as its target. Plain Enter and the next button call
 * findComment; Shift+Enter and the prev button call findCommentAgain, each with the field's
 * current text. The target is set only in newInstance and is cast at each call, so the dialog must
 * be created through newInstance with a CommentItemFragment.
 */
package com.syrevo.android.reddit.comments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.theme.ThemeHelper;

public class FindCommentDialog extends SafeDialogFragment {

    public static FindCommentDialog newInstance(CommentItemFragment frag) {
        FindCommentDialog frg = new FindCommentDialog();
        frg.setTargetFragment(frag, 0);
        return frg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog, which builds the dialog with that
        // theme.
        setStyle(STYLE_NO_TITLE, ThemeHelper.getDialogStyle());
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // With the dim flag cleared, the list behind the dialog stays undarkened while searching.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater myInflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = myInflater.inflate(R.layout.find_comment_dialog, container, false);

        final EditText input = (EditText) rootView.findViewById(R.id.find_input);
        final Button prev = (Button) rootView.findViewById(R.id.prev);
        final Button next = (Button) rootView.findViewById(R.id.next);

        input.setOnKeyListener(
                new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Only the key-down event searches, so one press runs one search.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (event.isShiftPressed()) {
                                    ((CommentItemFragment)getTargetFragment()).findCommentAgain(input.getText().toString());
                                } else {
                                    ((CommentItemFragment)getTargetFragment()).findComment(input.getText().toString());
                                }
                            }
                            // Enter is consumed for both down and up, so the EditText's own Enter
                            // handling never runs.
                            handled = true;
                        }
                        return handled;
                    }
                }
        );

        next.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ((CommentItemFragment)getTargetFragment()).findComment(input.getText().toString());
                    }
                }
        );

        prev.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ((CommentItemFragment)getTargetFragment()).findCommentAgain(input.getText().toString());
                    }
                }
        );

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to show when the dialog window gains focus, so typing can
        // start at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
