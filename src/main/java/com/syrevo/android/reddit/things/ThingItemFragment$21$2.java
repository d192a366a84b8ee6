/*
 * Snackbar action listener for the undo button: a click makes the fragment undo hiding threads,
 * reaching it through the owning runnable.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$21$2 implements com.nispok.snackbar.listeners.ActionClickListener {
	final ThingItemFragment$21 owner;
	ThingItemFragment$21$2(ThingItemFragment$21 owner) {
        this.owner = owner;
    }

	@Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		owner.fragment.undoHideThreads();
    }
}
