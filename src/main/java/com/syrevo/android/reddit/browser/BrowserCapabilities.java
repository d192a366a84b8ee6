package com.syrevo.android.reddit.browser;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.links.KeyboardUtils;

/**
 * What the in-app browser can offer on this device.
 */
public final class BrowserCapabilities {

    private BrowserCapabilities() {
    }

    /**
     * The zoom controls setting only matters on multitouch screens: without multitouch the
     * browser always shows its zoom controls (see WebDialogFragment and WebBrowserFragment).
     */
    public static boolean isZoomControlsSupported() {
        return KeyboardUtils.hasMultitouch();
    }

    /**
     * Dismisses the subreddit picker that the fragment showed under the tag "add_subscription",
     * if it is still there.
     */
    public static void closePicker(Fragment fragment) {
        Fragment picker = fragment.getParentFragmentManager().findFragmentByTag("add_subscription");
        if (picker instanceof DialogFragment) {
            ((DialogFragment) picker).dismissAllowingStateLoss();
        }
    }
}
