/*
 * Hides the soft keyboard for a fragment or a view, and reports multitouch support from the
 * application context's package manager, asking only once.
 */
package com.syrevo.android.reddit.links;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.syrevo.android.reddit.RedditIsFunApplication;

public class KeyboardUtils {
	
    public static void hideKeyboardIfResumed(final Fragment fragment) {
        // Only a resumed fragment is handled; in any other state its view and activity are left
        // untouched.
        if (fragment.isResumed()) {
            hideKeyboard(fragment.getView(), fragment.getActivity());
        }
    }

	public static void hideKeyboard(final View view, final Activity activity) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Besides hiding the keyboard now, the window's soft input mode is set so the keyboard
            // stays hidden when the window gains focus again.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
	}
	
	/**
	 *  Cached result of whether the device supports multitouch.
	 */
	private static Boolean multitouchCache = null;
	public static boolean hasMultitouch() {
		// null means not yet asked; the first call stores the answer and later calls reuse it.
		if (multitouchCache == null) {
			multitouchCache = RedditIsFunApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		}
		return multitouchCache;
	}
    
}
