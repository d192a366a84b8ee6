package com.syrevo.android.reddit.fragments;

import android.os.Build;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The show methods of DialogFragment can throw IllegalStateException. However, instances of this
 * abstract class catches the exception and commits the fragement transaction
 * with {@link FragmentTransaction#commitAllowingStateLoss} instead.
 */
public abstract class SafeDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only 4.2.0 and 4.2.1 take this path. The show is posted 300 ms later on a Handler bound
        // to the calling thread's Looper, outside the try/catch below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1
                && (Build.VERSION.RELEASE.startsWith("4.2.0") || Build.VERSION.RELEASE.startsWith("4.2.1"))) {
            // On Android 4.2.0 and 4.2.1, show the dialog after a short delay
            new Handler().postDelayed(() -> SafeDialogFragment.super.show(manager, tag), 300);
        } else {
            // commitAllowingStateLoss avoids throwing an IllegalStateException
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                // Fallback path. The fragment is added by hand and committed allowing state loss,
                // so the dialog may be missing if the activity state is later restored.
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        }
    }
}
