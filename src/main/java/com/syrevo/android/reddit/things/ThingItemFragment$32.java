/*
 * Adds a filter for the stored subreddit, or re-enables an existing one, through
 * ThreadFilterManager. It then shows a long toast whose message names that subreddit.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.threads.filter.ThreadFilterManager;

class ThingItemFragment$32 implements Runnable {
	final ThingItemFragment fragment;
	final String subreddit;
    ThingItemFragment$32(ThingItemFragment thingitemfragment, String s) {
        fragment = thingitemfragment;
        subreddit = s;
    }

    public void run() {
        ThreadFilterManager.addOrEnableSubredditFilter(fragment.getActivity(), subreddit);
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.filtered_subreddit, subreddit), Toast.LENGTH_LONG).show();
    }
}
