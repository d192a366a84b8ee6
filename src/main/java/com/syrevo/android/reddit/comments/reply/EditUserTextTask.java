/*
 * Sends edited text for an existing comment or post to the editusertext endpoint and turns the
 * response into a local Thing. It runs like the reply task: a "replying" progress dialog is shown
 * first, and postEdit sends thing_id, text and r on the background thread. parseEdit then builds a
 * ThreadThing when the kind is "t3" and a CommentThing otherwise. On success the used draft is
 * deleted, the "reply" dialog is closed and a ThingEditedEvent is posted. On a null result the
 * text is auto-saved as a draft marked with the edited thing's name, and the reply dialog is left
 * open.
 */
package com.syrevo.android.reddit.comments.reply;

import android.app.Activity;
import android.net.Uri;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.things.ThingEditedEvent;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.fragments.ProgressDialogFragment;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.http.JsonStreams;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.fasterxml.jackson.databind.JsonNode;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

public class EditUserTextTask extends ApiTask<Object> {

    /**
     * Endpoint is the API path with "editusertext" appended.
     */
    private static final Uri editUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "editusertext");
    
    private String text;
    private String thingId;
    private String subreddit;
    private String userName;
    /**
     * A negative draftId means there is no stored draft to delete after a successful edit.
     */
    private long draftId;
    
    /** Comment Edit task. Works on posts too. */
    public EditUserTextTask(String text, String thingId, String subreddit, long draftId, Activity parent) {
        super(editUri, parent);
        this.text = text;
        this.thingId = thingId;
        this.subreddit = subreddit;
        this.draftId = draftId;
        this.userName = AppSettings.getInstance().getUsername();
    }
    
    private FragmentActivity getFragmentActivity() {
        return (FragmentActivity) context;
    }

    @Override
    protected Object doInBackground(String... ignored) {
        // The varargs are not used; the parameters come from the constructor fields.
        return postEdit(ignored);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is null, a ThreadThing or a CommentThing, all handled as Thing.
        onEditPosted((Thing) result);
    }

    protected Thing postEdit(String... ignored) {
        Thing editResponse =
                (Thing) super.doInBackground("thing_id", thingId, "text", text, "r", subreddit);
        // A success with a draft deletes it; a null result stores a new autosaved draft whatever
        // draftId is.
        if (editResponse != null && draftId >= 0) {
            CommentDraft.delete(draftId);
        } else if (editResponse == null) {
            // Auto-save draft
            CommentDraft draft = new CommentDraft();
            draft.setAuthor(userName);
            draft.setBody(text);
            // setEditName, rather than setParent as in a reply, records the draft as an edit of
            // thingId.
            draft.setEditName(thingId);
            draft.setSubreddit(subreddit);
            draft.setAutosaved(true);
            draft.save();
        }
        return editResponse;
    }

    @Override
    protected Object parseResponse(InputStream responseBody) throws ApiException, IOException {
        return parseEdit(responseBody);
    }

    protected Thing parseEdit(InputStream responseBody) throws ApiException, IOException {
        JsonNode json = JsonStreams.readData(responseBody);

        // Only the first element of "things" is read; its "kind" sits beside "data", not inside
        // it.
        JsonNode thingNode = json.get("things").get(0);
        String thingKind = thingNode.get("kind").asText();
        
        final Thing newThing;
        final String id37;

        JsonNode dataNode = thingNode.get("data");

        // Each value may come under either of two keys; use whichever is present.
        id37 = dataNode.get(dataNode.has("name") ? "name" : "id").asText();
        String id36 = RedditIdUtils.stripKindPrefix(id37);

        // "t3" is a post; anything else is read as a comment
        if ("t3".equals(thingKind)) {
            final String subredditId;
            // A post takes its subreddit id from subreddit_id, or from sr when that key is
            // missing.
            subredditId = dataNode.get(dataNode.has("subreddit_id") ? "subreddit_id" : "sr").asText();

            // Only the name, id and subreddit id are set on a post; no text fields come from the
            // response.
            ThreadThing threadThing = new ThreadThing();
            newThing = threadThing;
            threadThing.setName(id37);
            threadThing.setId(id36);
            threadThing.setSubredditId(subredditId);
        } else {
            final String parentId;
            final String linkId;
            final String body;
            final String body_html;

            parentId = dataNode.get(dataNode.has("parent") ? "parent" : "parent_id").asText();
            linkId = dataNode.get(dataNode.has("link") ? "link" : "link_id").asText();
            body = dataNode.get(dataNode.has("body") ? "body" : "contentText").asText();
            body_html = dataNode.get(dataNode.has("body_html") ? "body_html" : "contentHTML").asText();

            CommentThing commentThing = new CommentThing();
            newThing = commentThing;
            commentThing.setName(id37);
            commentThing.setId(id36);
            commentThing.setBody(body);
            commentThing.setBodyHtml(body_html);
            commentThing.setParentId(parentId);
            commentThing.setLinkId(linkId);
        }
        return newThing;
    }

    @Override
    protected void onPreExecute() {
        // Show a progress dialog until we have our result
        ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstance(R.string.saving);
        // Uses the same "replying" tag that onEditPosted searches for.
        progressFragment.show(getFragmentActivity().getSupportFragmentManager(), "replying");
    }

    protected void onEditPosted(Thing editedThing) {
        super.onPostExecute(editedThing);

        ProgressDialogFragment progressFragment = (ProgressDialogFragment) getFragmentActivity().getSupportFragmentManager()
                .findFragmentByTag("replying");
        if (progressFragment != null)
            progressFragment.dismissAllowingStateLoss();

        // On a null result only the progress dialog is closed; the reply dialog stays open for
        // another try.
        if (editedThing != null) {

            DialogFragment replyDialog = (DialogFragment) getFragmentActivity().getSupportFragmentManager()
                    .findFragmentByTag("reply");
            if (replyDialog != null)
                replyDialog.dismissAllowingStateLoss();

            Toast.makeText(getFragmentActivity(), R.string.saved, Toast.LENGTH_SHORT).show();

            // Subscribers receive the rebuilt thing, which holds only the fields parseEdit filled
            // in.
            EventBus.getDefault().post(new ThingEditedEvent(editedThing));
        } else {
            Toast.makeText(getFragmentActivity(), R.string.auto_saved_edit_draft, Toast.LENGTH_LONG).show();
        }
    }

}
