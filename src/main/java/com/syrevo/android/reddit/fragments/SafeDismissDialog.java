/*
 * Retries a dismiss that threw IllegalStateException: the exception is logged and a flag is set,
 * and onResume calls dismiss again once the fragment is resumed.
 */
package com.syrevo.android.reddit.fragments;

import android.util.Log;

public abstract class SafeDismissDialog extends SafeDialogFragment {

    private static final String TAG = SafeDismissDialog.class.getSimpleName();

    private boolean pendingDismiss;

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            Log.w(TAG, "dismiss", e);
            pendingDismiss = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingDismiss) {
            dismiss();
        }
    }

}
