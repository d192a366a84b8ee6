package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.widget.Toast;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.HttpAsyncTask;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailUnreadCountEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUnreadCount;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ModmailActionTask;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/**
 * Fetches the unread counts per modmail section. The counts are posted as a sticky
 * ModmailUnreadCountEvent, so screens opened later still find the latest counts.
 */
public class ModmailRefreshTask extends HttpAsyncTask<Void, ModmailUnreadCount> {

    private final boolean showErrors;
    private final boolean postCounts;

    /**
     * @param showErrors true to show a toast when the counts could not be loaded
     * @param postCounts true to post the counts that were loaded
     */
    public ModmailRefreshTask(Context context, boolean showErrors, boolean postCounts) {
        super(ModmailActionTask.CONVERSATIONS_URI.buildUpon().appendPath("unread").appendPath("count").build(),
                context, true);
        this.showErrors = showErrors;
        this.postCounts = postCounts;
    }

    @Override
    protected int getMaxAttempts() {
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, Void... params) {
        return request.get();
    }

    @Override
    protected ModmailUnreadCount parseResponse(InputStream in) throws ApiException, IOException {
        return LoganSquare.parse(in, ModmailUnreadCount.class);
    }

    @Override
    protected void onPostExecute(ModmailUnreadCount count) {
        super.onPostExecute(count);
        if (count != null) {
            if (postCounts) {
                EventBus.getDefault().postSticky(new ModmailUnreadCountEvent(count));
            }
        } else if (showErrors && context != null) {
            Toast.makeText(context, R.string.error_loading_toast, Toast.LENGTH_LONG).show();
        }
    }
}
