/*
 * Fetches one multireddit's definition from the API URI built from the given multi and returns it
 * as a LabeledMulti. readResponse delegates to parseResponse, which parses the stream as a
 * LabeledMultiWrapper with LoganSquare and returns its data object.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.content.Context;

import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class LabeledMultiLoader extends HttpListingRequest {
    public LabeledMultiLoader(Context context, LabeledMulti multi) {
        super(context, RedditUrls.getMultiApiUri(multi), null);
    }

    /**
     * Progress updates are ignored, since the body is empty.
     */
    @Override
    protected void setProgress(int status) {
    }

    protected Object readResponse(InputStream in) throws IOException {
        return parseResponse(in);
    }

    protected LabeledMulti parseResponse(InputStream in) throws IOException {
        // Only the wrapped data object is returned; the wrapper itself is dropped.
        return LoganSquare.parse(in, LabeledMultiWrapper.class).getData();
    }
}
