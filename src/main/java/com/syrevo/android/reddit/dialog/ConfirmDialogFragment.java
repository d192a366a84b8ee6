package com.syrevo.android.reddit.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A yes/no question. Title, message and button labels are string resources; a label of 0 leaves
 * that button out. Only the positive button runs an action, set with setPositiveAction. The
 * action is held by this instance, so it is lost if the dialog is recreated.
 */
public class ConfirmDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_NEGATIVE = "negative";

    private Runnable positiveAction;

    public static ConfirmDialogFragment newInstance(int titleRes, int messageRes, int positiveRes,
                                                    int neutralRes, int negativeRes) {
        final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        args.putInt(ARG_POSITIVE, positiveRes);
        args.putInt(ARG_NEUTRAL, neutralRes);
        args.putInt(ARG_NEGATIVE, negativeRes);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfirmDialogFragment setPositiveAction(Runnable action) {
        positiveAction = action;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (args.getInt(ARG_TITLE) != 0) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        if (args.getInt(ARG_MESSAGE) != 0) {
            builder.setMessage(args.getInt(ARG_MESSAGE));
        }
        if (args.getInt(ARG_POSITIVE) != 0) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE), (dialog, which) -> {
                if (positiveAction != null) {
                    positiveAction.run();
                }
            });
        }
        if (args.getInt(ARG_NEUTRAL) != 0) {
            builder.setNeutralButton(args.getInt(ARG_NEUTRAL), null);
        }
        if (args.getInt(ARG_NEGATIVE) != 0) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), null);
        }
        return builder.create();
    }
}
