/*
 * Builds the undo snackbar and stores it in the fragment's snackbar field so other fragment code
 * can reach it. The bar stays up until dismissed. Its undo action goes through
 * ThingItemFragment$21$2 to undoHideThreads, and its dismissal goes through ThingItemFragment$21$1
 * to dismissUndoBar.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.ThemeHelper;

//Triggers an undo bar with the specified text message.
class ThingItemFragment$21 implements Runnable {
	final ThingItemFragment fragment;
	final String text;
	ThingItemFragment$21(ThingItemFragment thingitemfragment, String text) {
        fragment = thingitemfragment;
        this.text = text;
    }

    public void run() {
        // The snackbar is built from the application context, but getActivity must still be
        // non-null here, both for that context and for show below.
        fragment.snackbar = com.nispok.snackbar.Snackbar.with(fragment.getActivity().getApplicationContext())
                .text(text)
                .colorResource(ThemeHelper.getSnackbarBackgroundColor())
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .actionLabel(R.string.undo)
                .actionListener(new ThingItemFragment$21$2(this))
                .actionColorResource(R.color.undo_snackbar_action)
                .eventListener(new ThingItemFragment$21$1(this));
        fragment.snackbar.show(fragment.getActivity());
    }
}
