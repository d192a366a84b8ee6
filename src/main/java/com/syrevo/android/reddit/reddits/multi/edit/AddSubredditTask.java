/*
 * Adds a subreddit to the multi shown in a MultiEditDialog and, once the request succeeds, appends
 * a row for it to that dialog's list.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import com.syrevo.android.reddit.things.objects.RedditThing;

class AddSubredditTask extends AddSubredditRequestTask {
    final MultiEditDialog fragment;
    private String subredditName;

    @Override
    protected void onPostExecute(Object result) {
        showResultToast((Boolean) result);
    }

    public AddSubredditTask(MultiEditDialog fragment, String subredditName) {
        super(subredditName, fragment.multi, fragment.getActivity());
        this.fragment = fragment;
        this.subredditName = subredditName;
    }

    @Override
    protected void showResultToast(Boolean success) {
        // The toast from the base class shows first. The list row is added only on success, as a
        // new RedditThing that carries just the name.
        super.showResultToast(success);
        if (Boolean.TRUE.equals(success)) {
            RedditThing thing = new RedditThing();
            thing.setName(subredditName);
            fragment.adapter.add(thing);
        }
    }
}
