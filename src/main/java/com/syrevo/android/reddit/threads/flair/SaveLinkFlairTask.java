/*
 * Posts a flair choice for one thread to the "selectflair" API path in the background through
 * ApiTask. The request parameters come from the constructor fields and ignore the executor's
 * arguments. On success, handleResult shows a toast and posts a LinkFlairChangedEvent with the
 * fullname and text. Subclasses change only the message through getSuccessMessageId.
 */
package com.syrevo.android.reddit.threads.flair;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.threads.LinkFlairChangedEvent;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

public class SaveLinkFlairTask extends ApiTask {

    private static final Uri SELECT_FLAIR_URI =
            Uri.withAppendedPath(RedditUris.API_PATH_URI, "selectflair");

    private String linkFullname;
    private String templateId;
    private String text;

    public SaveLinkFlairTask(String text, String linkFullname, String templateId, Activity activity) {
        super(SELECT_FLAIR_URI, activity);
        this.text = text;
        this.linkFullname = linkFullname;
        this.templateId = templateId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The executor's parameters are not used; submitFlair builds the real ones.
        return submitFlair((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    protected Boolean submitFlair(String... param) {
        // Alternating key and value pairs. The thread fullname is sent as both "link" and "name",
        // and the request asks for a JSON response.
        return (Boolean) super.doInBackground(new String[]{"api_type", "json",
                "flair_template_id", templateId,
                "link", linkFullname,
                "name", linkFullname,
                "text", text});
    }

    @Override
    protected Boolean parseResponse(InputStream in) throws ApiException, IOException {
        // Any ApiException or IOException from the base parsing propagates; true is returned only
        // when it completes.
        super.parseResponse(in);
        return true;
    }

    protected void handleResult(Boolean result) {
        // The base onPostExecute runs first, whatever the result; the toast and event follow only
        // for TRUE.
        super.onPostExecute(result);
        if (Boolean.TRUE.equals(result)) {
            Toast.makeText(context, getSuccessMessageId(), Toast.LENGTH_SHORT).show();
            // Subscribers receive the new text, which is empty after a removal.
            EventBus.getDefault().post(new LinkFlairChangedEvent(linkFullname, text));
        }
    }

    /**
     * Overridden by RemoveLinkFlairTask to give its own message.
     */
    protected int getSuccessMessageId() {
        return R.string.saved_link_flair;
    }

}
