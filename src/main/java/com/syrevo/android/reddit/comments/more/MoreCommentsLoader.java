/*
 * Requests a batch of hidden replies for one comment from the morechildren.json endpoint and turns
 * the reply into a flat list of comments with display indents. The constructor builds the request
 * parameters and resets a static cache when the thread changes. parseResponse hands the stream to
 * parseMoreChildren, and onResultReceived passes the resulting list on through onThingsLoaded.
 * parseMoreChildren derives each comment's indent from its parent in the cache, which is shared
 * across loader instances, and falls back to neighbouring results. API errors are shown as a toast
 * on the UI thread instead of being thrown.
 */
package com.syrevo.android.reddit.comments.more;

import android.app.Activity;
import android.net.Uri;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.comments.CommentSort;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class MoreCommentsLoader extends HttpListingRequest {

    /**
     * Every request from this class goes to this endpoint, appended to the API base path.
     */
    private static final Uri MORE_CHILDREN_URI =
            Uri.withAppendedPath(RedditUris.API_PATH_URI, "morechildren.json");

    private static final String TAG = MoreCommentsLoader.class.getSimpleName();

    /**
     * Maps comment names to comments that have already been placed, so a later result can find its
     * parent's indent. Because the map is static, it survives between loaders until the
     * constructor sees a different thread.
     */
    private static final HashMap<String, CommentThing> commentCache = new HashMap<>();
    /**
     * Name of the thread the cache currently belongs to; null until the first loader with a thread
     * is built.
     */
    private static String lastThreadId;

    Activity activity;
    private CommentThing parentComment;
    private ThreadThing thread;

    @Override
    protected Object parseResponse(InputStream stream) throws IOException {
        return parseMoreChildren(stream);
    }

    @Override
    public void onResultReceived(Object result) {
        // result comes from parseMoreChildren, which produces a list of Thing.
        List<Thing> list = (List<Thing>) result;
        onThingsLoaded(list);
    }

    public MoreCommentsLoader(Activity activity, CommentThing parentComment,
                              ThreadThing thread, CommentSort sort) {
        // buildParams runs before the fields are set and dereferences thread and sort, so both
        // must be non-null for construction to succeed.
        super(activity, MORE_CHILDREN_URI, buildParams(thread,
                parentComment.getName(), parentComment.getChildren(), sort));
        this.parentComment = parentComment;
        this.activity = activity;
        this.thread = thread;
        // The cache is cleared only when the thread changes. For example, two loads under thread A
        // keep A's entries; a later loader for thread B discards them and records B.
        if (thread != null && !TextUtils.equals(thread.getName(), lastThreadId)) {
            commentCache.clear();
            lastThreadId = thread.getName();
        }
    }

    /**
     * Builds the form parameters in a fixed order. children lists the ids to expand, joined with
     * commas: {"a","b","c"} becomes "a,b,c".
     */
    private static ArrayList<Pair<String, String>> buildParams(ThreadThing thread, String name, String[] children, CommentSort sort) {
        ArrayList<Pair<String, String>> temp = new ArrayList<Pair<String, String>>();
        temp.add(new Pair<String, String>("link_id", thread.getName()));
        temp.add(new Pair<String, String>("id", name));
        temp.add(new Pair<String, String>("api_type", "json"));
        temp.add(new Pair<String, String>("r", thread.getSubreddit()));
        temp.add(new Pair<String, String>("children", TextUtils.join(",", children)));
        temp.add(new Pair<String, String>("sort", sort.getParam()));
        return temp;
    }

    protected List<Thing> parseMoreChildren(InputStream in) throws IOException {
        try {
            // The top-level object carries a single json field. If it is missing, the next line
            // throws, and the generic catch below logs the exception and rethrows it.
            MoreCommentsResponseJson response = LoganSquare
                    .parse(in, MoreCommentsResponse.class)
                    .getJson();

            // Only the first error is reported. It is read as a list of at least three entries:
            // type, message and detail, in that order.
            if (response.getErrors() != null && response.getErrors().length > 0) {
                Object error = ((List<?>) response.getErrors()[0]).toArray();
                String errorType = (String) ((Object[]) error)[0];
                String errorMessage = (String) ((Object[]) error)[1];
                Object errorDetail = ((Object[]) error)[2];
                throw new ApiException(errorType, errorMessage, errorDetail);
            }

            // If data or things is absent, the loop below throws and control falls to the generic
            // catch.
            final CommentThingWrapper[] wrappers = response.getData().getThings();

            // Placeholder one level above the parent comment, so its siblings get the parent's indent
            CommentThing parentFake = new CommentThing();
            parentFake.setIndent(parentComment.getIndent() - 1);
            // The placeholder is keyed by the parent comment's own parent id. A result whose
            // parent is that id gets (indent - 1) + 1, so a parentComment at indent 3 gives its
            // siblings indent 3.
            commentCache.put(parentComment.getParentId(), parentFake);

            if (thread != null) {
                // Top-level comments of the thread get indent 0
                CommentThing threadRootFake = new CommentThing();
                threadRootFake.setIndent(-1);
                commentCache.put(thread.getName(), threadRootFake);
            }

            // result is an inherited field. Because the error check above runs before this
            // assignment, the ApiException branch returns whatever result held before this call.
            result = new ArrayList<Thing>();
            CommentThing prevComment = null;
            for (int i = 0; i < wrappers.length; i++) {

                CommentThingWrapper wrapper = wrappers[i];

                CommentThing comment = wrapper.getCommentThing();

                CommentThing parent = null;
                // Comments with no parent id, or whose parent is not in the cache, fall through to
                // the neighbour-based rules below.
                if (!TextUtils.isEmpty(comment.getParentId())) {
                    parent = commentCache.get(comment.getParentId());
                }
                if (parent != null) {
                    // A parent at indent 2 gives 3. The cache fills as the loop goes, so a parent
                    // is found only if it appears earlier in wrappers than its child.
                    comment.setIndent(parent.getIndent() + 1);

                } else if (comment.isLoadMore()) {
                    // A "more" item with no known parent sits one level below parentComment unless
                    // it is the last result, where it takes parentComment's own indent. With
                    // parentComment at indent 2 and five results, startingIndent is 3 at i = 2 and
                    // 2 at i = 4.
                    int startingIndent = parentComment.getIndent()
                            + ((i < wrappers.length - 1) ? 1 : 0);
                    if (prevComment != null) {
                        // Place the "more" item relative to the previous result
                        if (prevComment.isLoadMore()) {
                            // For two "more" items in a row: if the previous one is deeper, this
                            // one goes one level shallower. Otherwise this one takes
                            // startingIndent and the previous one is pushed one level below it.
                            // For example, with startingIndent 3 and the previous item at 3, this
                            // item gets 3 and the previous becomes 4.
                            if (prevComment.getIndent() > startingIndent) {
                                comment.setIndent(prevComment.getIndent() - 1);
                            } else {
                                comment.setIndent(startingIndent);
                                prevComment.setIndent(startingIndent + 1);
                            }
                        } else if (prevComment.getIndent() > startingIndent) {
                            comment.setIndent(prevComment.getIndent());
                        } else {
                            comment.setIndent(startingIndent);
                        }
                    } else {
                        // A "more" item that comes first has no neighbour to align with, so it
                        // takes startingIndent.
                        Log.w(TAG, "unexpected \"more\" as first result of more children");
                        comment.setIndent(startingIndent);
                    }
                } else if (prevComment != null) {
                    // A regular comment with no cached parent lines up with the result before it.
                    comment.setIndent(prevComment.getIndent());
                } else {
                    // The first result, when it is a regular comment without a cached parent,
                    // aligns with parentComment.
                    comment.setIndent(parentComment.getIndent());
                }
                // locked is true only when the comment's author matches the thread author,
                // ignoring case, and the thread is not deleted or removed. Without a thread it is
                // false.
                boolean locked = (thread == null) ? false : thread.getAuthor().equalsIgnoreCase(comment.getAuthor())
                        && !thread.isDeletedOrRemoved();
                comment.setLocked(locked);

                // Caching every result lets its children, later in this batch or in a later batch
                // of the same thread, find their indent.
                commentCache.put(comment.getName(), comment);

                ((List<Thing>) result).add(comment);
                prevComment = comment;
            }
            return (List<Thing>) result;

        } catch (ApiException e) {
            // API errors do not propagate; the method returns normally. The toast goes through
            // runOnUiThread because Toast must be shown from the UI thread.
            Log.i(TAG, "RedditException", e);
            final String msg = e.getMessage();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return (List<Thing>) result;
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            // Logs whatever the parser had not yet consumed from the stream, not necessarily the
            // full body.
            logStream(in);
            // Clears the inherited result so it holds no earlier list while the exception
            // propagates.
            result = null;
            throw e;
        }
    }

    private void logStream(InputStream stream) {
        // The scanner is not closed, so the stream is not closed here either; the annotation
        // suppresses the warning about that.
        @SuppressWarnings("resource")
        Scanner s = new Scanner(stream);
        while (s.hasNextLine()) {
            Log.d(TAG, s.nextLine());
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Activity.setProgress is posted to the UI thread; with no activity the update is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.setProgress(progress);
                }
            });
        }
    }

    public void onThingsLoaded(List<Thing> things) {
        // The list goes to the base class first; then the highlight is cleared on the comment
        // whose replies were loaded.
        super.onResultReceived(things);
        if (parentComment != null) parentComment.setHighlighted(false);
    }

    public CommentThing getParentComment() {
        return parentComment;
    }
}
