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

    /**
     * The bar uses LENGTH_INDEFINITE, so it stays until the undo action is taken or the bar is
     * dismissed.
     */
    public void run() {
        // The snackbar is kept in fragment.snackbar so the fragment can reach it later. It is
        // built with the application context and shown on the activity.
        fragment.snackbar = com.nispok.snackbar.n.a(fragment.getActivity().getApplicationContext())
                .a(text)
                .c(ThemeHelper.getSnackbarBackgroundColor())
                .a(com.nispok.snackbar.o.LENGTH_INDEFINITE)
                .d(R.string.undo)
                .a(new ThingItemFragment$21$2(this))
                .f(R.color.undo_snackbar_action)
                .a(new ThingItemFragment$21$1(this));
        fragment.snackbar.a(fragment.getActivity());
    }
}
