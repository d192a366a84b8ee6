/*
 * Sends a save request for one comment by giving ApiTask the API's save URI and running ApiTask's
 * doInBackground with request strings. The confirmation Toast appears in onPreExecute, so it shows
 * before the background request runs rather than after a reply. The strings carry the comment
 * fullname, an executed value of "saved" and the subreddit.
 */
package com.syrevo.android.reddit.comments.save;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class SaveCommentTask extends ApiTask {

    private String commentFullname;
    private String subreddit;
    private static final Uri saveUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "save");

    public SaveCommentTask(String commentFullname, String subreddit, Activity earlierVersion) {
        super(saveUri, earlierVersion);
        this.commentFullname = commentFullname;
        this.subreddit = subreddit;
    }

    /**
     * The request strings come only from the constructor fields, laid out as alternating names and
     * values, e.g. "id" followed by the fullname.
     */
    protected Void postSave(String... dummy) {
        return (Void) super.doInBackground(new String[]{
                "id", commentFullname,
                "executed", "saved",
                "r", subreddit
        });
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(context, R.string.saved, Toast.LENGTH_SHORT).show();        
    }

	@Override
	protected Object doInBackground(Object[] dummy) {
		return postSave((String[]) dummy);
	}
	
}
