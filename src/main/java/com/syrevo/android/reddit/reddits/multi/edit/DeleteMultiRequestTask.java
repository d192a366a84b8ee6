/*
 * Sends a request to a multireddit's API URI and treats any response that reaches parsing as
 * success, returning true without reading the body.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.http.ActivityRequestTask;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.InputStream;

public class DeleteMultiRequestTask extends ActivityRequestTask {
    @Override
    protected Object parseResponse(InputStream in) {
        return checkResponse(in);
    }

    public DeleteMultiRequestTask(LabeledMulti multi, Context context) {
        super(buildUri(multi), context);
    }

    private static Uri buildUri(LabeledMulti multi) {
        return RedditUrls.getMultiApiUri(multi);
    }

    protected Boolean checkResponse(InputStream in) {
        // Don't bother to parse response.
        return true;
    }
}
