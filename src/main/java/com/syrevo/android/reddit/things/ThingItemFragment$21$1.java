/*
 * Snackbar event listener that tells the fragment to dismiss its undo bar once the snackbar is
 * dismissed, reaching the fragment through the owning runnable.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$21$1 extends com.nispok.snackbar.listeners.EventListenerAdapter {
	final ThingItemFragment$21 owner;
	ThingItemFragment$21$1(ThingItemFragment$21 owner) {
        this.owner = owner;
    }

	@Override
    public void onDismissed(com.nispok.snackbar.Snackbar snackbar) {
        owner.fragment.dismissUndoBar();
    }
}
