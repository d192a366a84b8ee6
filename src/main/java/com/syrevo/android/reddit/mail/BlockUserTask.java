/*
 * Asks the API's block endpoint, whose address is built once from the shared API path, to block
 * the one user named at construction.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Block user
 * 
 */
public class BlockUserTask extends ApiTask<Void> {

    private static final Uri blockUrl = Uri.withAppendedPath(RedditUris.API_PATH_URI, "block");
    private String userName;
    
    public BlockUserTask(String userName, Activity activity) {
        super(blockUrl, activity);
        this.userName = userName;
    }

    @Override
    protected Void doInBackground(String... unused) {
        // Any arguments given at execution are ignored; the parent always receives the fixed
        // sequence id, the user name, executed, blocked.
        return super.doInBackground("id", userName, "executed", "blocked");
    }

}
