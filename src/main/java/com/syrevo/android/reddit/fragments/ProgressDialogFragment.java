package com.syrevo.android.reddit.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * An indeterminate progress dialog with a message, shown while a task runs. It cannot be
 * cancelled by the user; the task dismisses it by its tag when done.
 */
public class ProgressDialogFragment extends SafeDialogFragment {
    private static final String ARG_MESSAGE_RES_ID = "message_res_id";

    public static ProgressDialogFragment newInstance(int messageResId) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES_ID, messageResId);
        f.setArguments(args);
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(requireArguments().getInt(ARG_MESSAGE_RES_ID)));
        return dialog;
    }
}
