/*
 * Lifts a subreddit ban by posting the user with relation type BANNED to the subreddit's unfriend
 * endpoint, then confirms with a short snackbar. BanUserTask starts it as its undo action. The
 * subreddit passed to the constructor selects the /r/<subreddit>/api/unfriend URI.
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.content.Context;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.BaseUnfriendTask;
import com.syrevo.android.reddit.actions.RelationType;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.nispok.snackbar.Snackbar;

public class UnbanUserTask extends BaseUnfriendTask {

    private String username;
    private String subreddit;
    private Activity activity;

    public UnbanUserTask(String username, String subreddit, Activity activity) {
        super(subreddit, activity);
        this.activity = activity;
        this.username = username;
        this.subreddit = subreddit;
    }

    @Override
    protected RelationType getRelationType() {
        return RelationType.BANNED;
    }

    @Override
    protected String getUsername() {
        return username;
    }

    @Override
    protected void onPostExecute(Object result) {
        showUnbanResult((Boolean) result);
    }

    protected void showUnbanResult(Boolean result) {
        // ApiTask's post-execute runs before the check. A null or false result shows no snackbar,
        // and BaseUnfriendTask yields true once the response parses without an exception.
        super.onPostExecute(result);
        if (Boolean.TRUE.equals(result)) {
            Snackbar.with((Context) activity)
                    .text(context.getString(R.string.unbanned_user_from_subreddit, this.username, subreddit))
                    .colorResource(ThemeHelper.getSnackbarBackgroundColor())
                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .show(activity);
        }
    }
}
