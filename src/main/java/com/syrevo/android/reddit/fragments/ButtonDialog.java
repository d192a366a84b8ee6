/*
 * Builds a themed dialog with a title, a message and up to three buttons, and runs a
 * caller-supplied Runnable for the button that is pressed. Labels come either from string resource
 * ids or from plain strings: one factory fills the arguments, and onCreateDialog resolves each
 * label. The fluent setters store the actions in fields that the click listeners read at click
 * time. Because the actions live only in fields and not in the arguments, they are lost if the
 * fragment is recreated.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.syrevo.android.reddit.settings.AppSettings;

public class ButtonDialog extends BaseDialogFragment {

    Runnable positiveAction;
    Runnable negativeAction;
    Runnable neutralAction;

    /**
     * A resource id of 0 counts as unset. For that label, onCreateDialog falls back to the string
     * key, which this factory never writes, so the label becomes null.
     */
    public static ButtonDialog newInstanceWithResIds(
            int title, int message,
            int positiveButton, int neutralButton, int negativeButton) {
        ButtonDialog f = new ButtonDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positiveButton", positiveButton);
        args.putInt("negativeButton", negativeButton);
        args.putInt("neutralButton", neutralButton);
        f.setArguments(args);
        return f;
    }

    /**
     * The int keys are left absent, so getInt returns 0 and onCreateDialog takes these strings.
     * Passing a null neutralButton leaves out the neutral button.
     */
    public static ButtonDialog newInstanceWithText(
            String title, String message,
            String positiveButton, String neutralButton, String negativeButton) {
        ButtonDialog f = new ButtonDialog();
        Bundle args = new Bundle();
        args.putString("titleString", title);
        args.putString("messageString", message);
        args.putString("positiveButtonString", positiveButton);
        args.putString("negativeButtonString", negativeButton);
        args.putString("neutralButtonString", neutralButton);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();

        final int titleRes = getArguments().getInt("title");
        final int messageRes = getArguments().getInt("message");
        final int positiveRes = getArguments().getInt("positiveButton");
        final int negativeRes = getArguments().getInt("negativeButton");
        final int neutralRes = getArguments().getInt("neutralButton");

        // Each label prefers a non-zero resource id over the string. For example, titleRes 0 with
        // titleString "Delete?" gives the title "Delete?".
        final String title = titleRes != 0
                ? getString(titleRes) : getArguments().getString("titleString");
        final String message = messageRes != 0
                ? getString(messageRes) : getArguments().getString("messageString");
        final String positiveButton = positiveRes != 0
                ? getString(positiveRes) : getArguments().getString("positiveButtonString");
        final String negativeButton = negativeRes != 0
                ? getString(negativeRes) : getArguments().getString("negativeButtonString");
        final String neutralButton = neutralRes != 0
                ? getString(neutralRes) : getArguments().getString("neutralButtonString");

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), settings.getThemeColor()))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The action is looked up at click time, so a setter called after the
                        // dialog was built still takes effect. With no action set, the click only
                        // closes the dialog.
                        if (positiveAction != null) {
                            positiveAction.run();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (negativeAction != null) {
                            negativeAction.run();
                        }
                    }
                });

        // The neutral button is the only one left out when its label is null.
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (neutralAction != null) {
                        neutralAction.run();
                    }
                }
            });
        }

        return builder.create();
    }

    /**
     * Returns this so the setters can be chained onto a factory call.
     */
    public ButtonDialog setPositiveAction(Runnable positiveAction) {
        this.positiveAction = positiveAction;
        return this;
    }

    public ButtonDialog setNegativeAction(Runnable negativeAction) {
        this.negativeAction = negativeAction;
        return this;
    }

    public ButtonDialog setNeutralAction(Runnable neutralAction) {
        this.neutralAction = neutralAction;
        return this;
    }
}
