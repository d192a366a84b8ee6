/*
 * Loads a comment page and flattens it into one list for display. The URL gains a default depth,
 * and the response is parsed as two listings: the first gives the thread and the modhash, the
 * second the comment tree. The thread goes first, then a section header item, then the comments in
 * depth-first order so each parent precedes its replies. While walking the tree, depthParents
 * holds the latest comment name per depth and fills in parent ids that the response left empty.
 */
package com.syrevo.android.reddit.comments;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.things.ThingListingRequest;
import com.syrevo.android.reddit.things.objects.CommentSectionHeaderDummyThing;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentListingLoader extends ThingListingRequest {
    /**
     * Maps a depth to the name of the most recent comment seen at that depth; entries are only
     * meaningful within one parse, which is why parseListing clears it first.
     */
    private final SparseArray<String> depthParents = new SparseArray<>();

    /**
     * Routes the raw response into parseListing, so the list built there becomes the loaded
     * result.
     */
    @Override
    protected Object parseResponse(InputStream responseStream) throws IOException {
        return parseListing(responseStream);
    }

    /**
     * The depth parameter is added through a static helper because the URL has to be final before
     * the superclass constructor runs.
     */
    public CommentListingLoader(Activity activity, Uri url) {
        super(activity, addDepthParam(url));
    }

    private static Uri addDepthParam(Uri url) {
        // An existing depth value is kept as it is; only a URL with no depth parameter gains
        // depth=10.
        if (url.getQueryParameter("depth") == null) {
            // Default the comment tree depth to 10
            return url.buildUpon()
                    .appendQueryParameter("depth", String.valueOf(10))
                    .build();
        }
        return url;
    }

    @Override
    protected List<Thing> parseListing(InputStream responseStream) throws IOException {

        // The response is a JSON array of two listings, with index 0 holding the thread and index
        // 1 its comments; a shorter array throws at the second get.
        final List<ListingWrapper> results = LoganSquare.parseList(responseStream, ListingWrapper.class);

        final ListingWrapper threadListingWrapper = results.get(0);
        final ListingWrapper commentListingWrapper = results.get(1);

        final Listing threadListing = threadListingWrapper.getData();
        saveModhash(threadListing.getModhash());

        // OP field
        final ThreadThing op = (ThreadThing) threadListing.getChildren()[0].getThing();
        // The thread is prepared before its flags are set. It is marked visited when the history
        // has its URL and id, and a link post with a URL gets its read flag from the external
        // browser URL rules.
        op.prepare();
        if (HistoryManager.isInHistory(op.getUrl(), op.getId())) {
            op.setVisited(true);
        }
        if (!op.isSelf() && !TextUtils.isEmpty(op.getUrl())) {
            op.setRead(ExternalBrowserUrlsUtil.isAllowedByRules(Uri.parse(op.getUrl()), getContext()));
        }
        // Create the list and merge comments
        result = new ArrayList<>();
        ((List<Thing>) result).add(op);
        ((List<Thing>) result).add(new CommentSectionHeaderDummyThing(op));

        final ThingWrapper[] rootCommentWrappers = commentListingWrapper.getData().getChildren();

        // Clear parents before parsing any comments
        depthParents.clear();
        // Comments start at depth 0 and are appended after the thread and header, so
        // addCommentTree can read the thread back from index 0.
        addCommentTree(rootCommentWrappers, (List<Thing>) result, 0);

        return (List<Thing>) result;
    }

    private void addCommentTree(ThingWrapper[] wrappers, List<Thing> list, int depth) {
        // Depth-first parsing to make sure that parent CommentThings are before their children
        for (ThingWrapper wrapper : wrappers) {
            // Every child is prepared and appended, but only comment wrappers get an indent, a
            // parent id and submitter marking, and only they recurse into replies.
            final Thing thing = wrapper.getThing();
            thing.prepare();
            list.add(thing);
            if (wrapper instanceof CommentThingWrapper) {
                final CommentThing comment = ((CommentThingWrapper) wrapper).getCommentThing();
                // Mark comments written by the thread's submitter
                ThreadThing op = (ThreadThing) ((List<Thing>) result).get(0);
                String submitterName = op.getAuthor();
                // A case-insensitive match with the thread author sets the locked flag, which the
                // view binder reads as the submitter marker; it is skipped when the author is
                // empty or the thread is deleted or removed.
                if (!TextUtils.isEmpty(submitterName) && submitterName.equalsIgnoreCase(comment.getAuthor()) && !op.isDeletedOrRemoved()) {
                    comment.setLocked(true);
                }
                comment.setIndent(depth);
                // A missing parent id is filled from the tree position: for a depth-1 reply B
                // under root comment A, depthParents holds A at 0, so B gets A's name; a root
                // comment gets the thread's name.
                if (TextUtils.isEmpty(comment.getParentId())) {
                    if (depth > 0) {
                        comment.setParentId(depthParents.get(depth - 1));
                    } else {
                        comment.setParentId(((List<Thing>) result).get(0).getName());
                    }
                }
                // Recorded before recursing so this comment's replies find it at depth - 1; a
                // later sibling at the same depth overwrites it.
                depthParents.put(depth, comment.getName());
                if (comment.getReplies() != null) {
                    addCommentTree(comment.getReplies().getData().getChildren(), list, depth+1);
                }
            }
        }
    }
}
