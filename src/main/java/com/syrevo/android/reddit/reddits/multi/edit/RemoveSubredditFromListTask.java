/*
 * Removes one subreddit from the multi in a MultiEditDialog through the base removal request. When
 * the request succeeds, it drops the tapped row from the dialog's list.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import com.syrevo.android.reddit.things.objects.RedditThing;

/**
 * Removes a subreddit from the multi using getName as its name.
 */
class RemoveSubredditFromListTask extends SubredditRemovalTask {
    final MultiEditDialog fragment;
    private RedditThing thing;

    @Override
    protected void onPostExecute(Object result) {
        showRemovedToast((Boolean) result);
    }

    public RemoveSubredditFromListTask(MultiEditDialog fragment, RedditThing thing) {
        super(thing.getName(), fragment.multi, fragment.getActivity());
        this.fragment = fragment;
        this.thing = thing;
    }

    @Override
    protected void showRemovedToast(Boolean success) {
        // The base method runs first. The row object itself is passed to the adapter's remove,
        // which matches it against the stored items by equals.
        super.showRemovedToast(success);
        if (Boolean.TRUE.equals(success)) {
            fragment.adapter.remove(thing);
        }
    }
}
