/*
 * Bans a user from a subreddit through the friend endpoint with relation type BANNED, then offers
 * an undo. The constructor's subreddit selects the /r/<subreddit>/api/friend URI. The getters feed
 * the note, duration and ban message into the form that BaseFriendTask builds. When the request
 * reports success, onPostExecute shows a ten-second snackbar whose undo action starts an
 * UnbanUserTask for the same user and subreddit.
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.content.Context;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.BaseFriendTask;
import com.syrevo.android.reddit.actions.RelationType;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

public class BanUserTask extends BaseFriendTask {

    String username;
    String subreddit;
    Activity activity;
    private String note;
    /**
     * Forwarded as given; BaseFriendTask sends it only from 1 to 999, so 0 or a negative value
     * sends no duration field.
     */
    private int duration;
    private String banMessage;

    public BanUserTask(String username, String subreddit, String note, int duration, String banMessage, Activity activity) {
        super(subreddit, activity);
        this.activity = activity;
        this.username = username;
        this.subreddit = subreddit;
        this.note = note;
        this.duration = duration;
        this.banMessage = banMessage;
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
    protected String getBanMessage() {
        return banMessage;
    }

    @Override
    protected int getDuration() {
        return duration;
    }

    @Override
    protected String getNote() {
        return note;
    }

    @Override
    protected void onPostExecute(Object result) {
        showUndoSnackbar((Boolean) result);
    }

    protected void showUndoSnackbar(Boolean result) {
        // ApiTask's own post-execute handling runs first, whatever the result.
        super.onPostExecute(result);
        // A null or false result shows nothing; BaseFriendTask reports true once the response
        // parses.
        if (Boolean.TRUE.equals(result)) {
            Snackbar.with((Context) activity)
                    .text(context.getString(R.string.banned_user_from_subreddit, this.username, subreddit))
                    .colorResource(ThemeHelper.getSnackbarBackgroundColor())
                    .duration(10000L)
                    .actionLabel(R.string.undo)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            // The undo task reuses the captured username, subreddit and activity,
                            // and runs on the fixed pool with TaskExecutors.emptyStrings, which
                            // the unban task's sendRequest ignores.
                            TaskExecutors.executeOnFixedPool(new UnbanUserTask(username, subreddit, activity), TaskExecutors.emptyStrings);
                        }
                    })
                    .actionColorResource(R.color.undo_snackbar_action)
                    .show(activity);
        }
    }
}
