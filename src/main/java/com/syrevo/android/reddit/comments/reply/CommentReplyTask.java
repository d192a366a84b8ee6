/*
 * Sends a comment reply to the API's comment endpoint and turns the response into a local
 * CommentThing. A progress dialog tagged "replying" is shown before the work starts. postComment
 * then sends the parent id, text and subreddit through the base ApiTask on the background thread,
 * and parseResponse builds the comment from the JSON. Back on the UI thread, onCommentPosted
 * closes the progress dialog. On success it also deletes the draft that was used, closes the
 * "reply" dialog and posts a CommentReplyEvent. On a null result the text is auto-saved as a new
 * draft instead.
 */
package com.syrevo.android.reddit.comments.reply;

import android.app.Activity;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.thing.CommentReplyEvent;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.fragments.ProgressDialogFragment;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.http.JsonStreams;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.fasterxml.jackson.databind.JsonNode;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommentReplyTask extends ApiTask<Object> {

    /**
     * Endpoint is the API path with "comment" appended.
     */
    private static final Uri commentUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "comment");
    
    private String text;
    private String thingId;
    private String subreddit;
    private String userName;
    /**
     * A negative draftId means the reply did not come from a saved draft, so nothing is deleted on
     * success.
     */
    private long draftId;
    
    /** Comment Reply thing */
    public CommentReplyTask(String text, String thingId, String subreddit, long draftId,
                            Activity parent) {
        super(commentUri, parent);
        this.text = text;
        this.thingId = thingId;
        this.subreddit = subreddit;
        this.draftId = draftId;
        // The username is read once here, so the auto-saved draft and the built comment both use
        // the account that was active when the task was created.
        this.userName = AppSettings.getInstance().getUsername();
    }
    
    private FragmentActivity getFragmentActivity() {
        // Assumes the Activity passed to the constructor is a FragmentActivity; any other Activity
        // makes this cast throw as soon as onPreExecute runs.
        return (FragmentActivity) context;
    }

    @Override
    protected Object doInBackground(String... ignored) {
        // The varargs are not used; every request parameter comes from the constructor fields.
        return postComment(ignored);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is either null or the CommentThing built by parseComment.
        onCommentPosted((CommentThing) result);
    }

    protected CommentThing postComment(String... ignored) {
        CommentThing newComment =
                (CommentThing) super.doInBackground("thing_id", thingId, "text", text, "r", subreddit);
        // There are three outcomes: success with a draft deletes it, success with a negative
        // draftId does nothing, and a null result saves a fresh autosaved draft even when draftId
        // is set.
        if (newComment != null && draftId >= 0) {
            CommentDraft.delete(draftId);
        } else if (newComment == null) {
            // Auto-save draft
            CommentDraft draft = new CommentDraft();
            draft.setAuthor(userName);
            draft.setBody(text);
            draft.setParent(thingId);
            draft.setSubreddit(subreddit);
            draft.setAutosaved(true);
            draft.save();
        }
        return newComment;
    }

    @Override
    protected Object parseResponse(InputStream responseBody) throws ApiException, IOException {
        return parseComment(responseBody);
    }

    protected CommentThing parseComment(InputStream responseBody) throws ApiException, IOException {
        JsonNode json = JsonStreams.readData(responseBody);

        // Expects the shape {things: [{data: {...}}]} and reads only the first entry; with
        // Jackson, a missing level returns null and the next get throws a NullPointerException.
        JsonNode dataNode = json.get("things").get(0).get("data");
        
        // Each value may come under either of two keys; use whichever is present.
        String thingId = dataNode.get(dataNode.has("name") ? "name" : "id").asText();
        String id37 = RedditIdUtils.stripKindPrefix(thingId);
        String parentId = dataNode.get(dataNode.has("parent") ? "parent" : "parent_id").asText();
        String linkId = dataNode.get(dataNode.has("link") ? "link" : "link_id").asText();
        String body = dataNode.get(dataNode.has("body") ? "body" : "contentText").asText();
        String body_html = dataNode.get(dataNode.has("body_html") ? "body_html" : "contentHTML").asText();
        
        final CommentThing newComment = new CommentThing();
        newComment.setName(thingId);
        newComment.setId(id37);
        newComment.setBody(body);
        newComment.setBodyHtml(body_html);
        newComment.setParentId(parentId);
        newComment.setLinkId(linkId);
        newComment.setSubreddit(subreddit);
        // The vote fields are set locally rather than read from the response, so the author's new
        // comment shows one upvote and counts as liked.
        newComment.setUps(1);
        newComment.setDowns(0);
        newComment.setAuthor(userName);
        // The created time comes from the device clock in milliseconds, not from the server.
        newComment.setCreated(System.currentTimeMillis());
        newComment.setLikes(true);
        newComment.setSubject("comment reply");
        // The context link is the comment URI's path plus "?context=3".
        newComment.setContext(RedditUrls.getCommentUri(newComment).getPath() + "?context=3");
        
        return newComment;
    }
    
    @Override
    protected void onPreExecute() {
        // Show a progress dialog until we have our result
        ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstance(R.string.replying);
        // onCommentPosted uses the "replying" tag to find and dismiss this dialog.
        progressFragment.show(getFragmentActivity().getSupportFragmentManager(), "replying");
    }

    protected void onCommentPosted(CommentThing newComment) {
        // The base onPostExecute runs before any dialog handling.
        super.onPostExecute(newComment);
        
        ProgressDialogFragment progressFragment = (ProgressDialogFragment) getFragmentActivity().getSupportFragmentManager().findFragmentByTag("replying");
        if (progressFragment != null)
            progressFragment.dismissAllowingStateLoss();
        
        // Looks up the reply dialog by its "reply" tag; it may be null if that dialog is already
        // gone.
        ReplyDialogFragment replyDialog = (ReplyDialogFragment) getFragmentActivity().getSupportFragmentManager().findFragmentByTag("reply");
        if (newComment != null) {
            if (replyDialog != null)
                replyDialog.dismissAllowingStateLoss();
            Toast.makeText(getFragmentActivity(), R.string.replied, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CommentReplyEvent(newComment));
        } else {
            if (replyDialog != null) {
                // On failure the reply dialog stays open, and its draft button is refreshed so it
                // can show the draft just auto-saved.
                replyDialog.refreshDraftButton();
            }
            Toast.makeText(getFragmentActivity(), R.string.auto_saved_reply_draft, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * These model classes describe the response as {json: {errors, data: {things: [{data}]}}};
     * parseComment reads the same shape through JsonNode instead.
     */
    @JsonObject
    static class JsonResponse implements JsonResponseWrapper<ReplyResponse> {
        @JsonField ReplyResponseWrapper json;

        @Override
        public ReplyResponseWrapper getJson() {
            return json;
        }
    }

    @JsonObject
    static class ReplyResponseWrapper implements PostResponseWrapper<ReplyResponse> {
        @JsonField List<RedditPostResponseError> errors;
        @JsonField ReplyResponse data;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public ReplyResponse getData() {
            return data;
        }
    }

    @JsonObject
    static class ReplyResponse implements PostResponseData {
        @JsonField ReplyThingWrapper[] things;
    }

    @JsonObject
    static class ReplyThingWrapper {
        @JsonField(name = "data") ReplyThing thing;
    }

    /**
     * Has fields for both spellings of each key (name/id, parent/parent_id, body/contentText, and
     * so on), matching the fallbacks in parseComment.
     */
    @JsonObject
    static class ReplyThing {
        @JsonField String name;
        @JsonField String id;
        @JsonField String parent;
        @JsonField(name = "parent_id") String parentId;
        @JsonField String link;
        @JsonField(name = "link_id") String linkId;
        @JsonField String permalink;
        @JsonField String body;
        @JsonField String contentText;
        @JsonField(name = "body_html") String bodyHtml;
        @JsonField(name = "contentHTML") String contentHtml;
    }
}
