/*
 * Background API call that submits a vote on one item to the site's vote endpoint. It maps the
 * like state to the dir value 1, -1 or 0 and passes the item id, direction and subreddit to
 * ApiTask as name and value strings.
 */
package com.syrevo.android.reddit.vote;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class VoteTask extends ApiTask<Void> {
	private static final String LOG_TAG = VoteTask.class.getSimpleName();
	
    /**
     * Built once from the shared base URI with the path replaced.
     */
    private static final Uri VOTE_URI = RedditUris.WWW_URI.buildUpon().path("/api/vote").build();

    private String thingId;
    /**
     * Tri-state like the VoteCalculator result: true, false, or null to clear the vote.
     */
    private Boolean likeState;
    private String subreddit;
    
    public VoteTask(String thingId, Boolean likeState, String subreddit, Activity activity) {
    	super(VOTE_URI, activity);
		this.thingId = thingId;
		this.likeState = likeState;
		this.subreddit = subreddit;
    }

    @Override
    protected Void doInBackground(String... args) {
    	// A null state sends 0, which removes any existing vote instead of failing.
    	String dir;
    	if (Boolean.TRUE.equals(likeState))
    		dir = "1";
    	else if (Boolean.FALSE.equals(likeState))
    		dir = "-1";
    	else
    		dir = "0";
    	Log.i(LOG_TAG, "Voting " + dir + " on " + thingId);
    	// Arguments given to execute are ignored, and the request fields always come from the
    	// constructor.
    	return super.doInBackground("id", thingId,
    								"dir", dir,
    								"r", subreddit);
    }

}
