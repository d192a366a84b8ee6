/*
 * Shows a themed dialog with a title, a message and one positive button, and hands the click to a
 * listener that the caller sets. Labels come from resource ids through getText or from
 * CharSequences, so styled text keeps its spans. The listener is a plain field. It must therefore
 * be set before onCreateDialog runs, and it is lost if the fragment is recreated.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.syrevo.android.reddit.settings.AppSettings;

public class ConfirmDialog extends SafeDialogFragment {

    private DialogInterface.OnClickListener positiveListener;

    /**
     * The listener is read only when onCreateDialog builds the dialog. Setting it afterwards does
     * not affect a dialog that has already been created.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public static ConfirmDialog newInstanceWithText(
            CharSequence title, CharSequence message, CharSequence positiveButton) {
        ConfirmDialog f = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putCharSequence("titleCharSequence", title);
        args.putCharSequence("messageCharSequence", message);
        args.putCharSequence("positiveButtonCharSequence", positiveButton);
        f.setArguments(args);
        return f;
    }

    /**
     * An id of 0 counts as unset and falls back to the CharSequence key, which this factory never
     * writes, so that label becomes null.
     */
    public static ConfirmDialog newInstanceWithResIds(
            int title, int message, int positiveButton) {
        ConfirmDialog f = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positiveButton", positiveButton);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();

        final int titleRes = getArguments().getInt("title");
        final int messageRes = getArguments().getInt("message");
        final int positiveRes = getArguments().getInt("positiveButton");

        final CharSequence title = titleRes != 0
                ? getText(titleRes) : getArguments().getCharSequence("titleCharSequence");
        final CharSequence message = messageRes != 0
                ? getText(messageRes) : getArguments().getCharSequence("messageCharSequence");
        final CharSequence positiveButton = positiveRes != 0
                ? getText(positiveRes) : getArguments().getCharSequence("positiveButtonCharSequence");

        // No negative button is added. With a null listener, the positive button only closes the
        // dialog.
        return new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), settings.getThemeColor()))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .create();
    }
}
