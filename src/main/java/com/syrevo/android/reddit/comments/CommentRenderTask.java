/*
 * Renders the HTML bodies of comment, message and thread items into styled text on a background
 * thread, and favours rows that are currently on screen. renderActions queues items by depth and
 * keeps taking the ones inside the visible range. Each rendered item is published to the UI
 * thread, where publishRendered rebinds or invalidates its row. It then writes the new visible
 * range into the volatile fields that the background loop reads. On cancellation the actions field
 * is narrowed to items whose text is still null, so getActions hands back what was not rendered.
 */
package com.syrevo.android.reddit.comments;

import android.net.Uri;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseArray;

import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.comments.spans.TablePopoutSpan;
import com.syrevo.android.reddit.comments.spans.UnderlinedColorSpan;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentRenderTask extends AsyncTask<ThingItem, ThingItem, Void> {

    private static final String TAG = CommentRenderTask.class.getSimpleName();

    private WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Written on the UI thread by publishRendered and read by the worker in fillVisibleActions,
     * hence volatile. They start at 0 and 10 so the first pass favours the top rows before any
     * layout position is known.
     */
    private volatile int firstVisible = 0;
    private volatile int lastVisible = 10;
    /**
     * Last range used to fill visibleActions; -1 makes sure the first fillVisibleActions call sees
     * a change.
     */
    private int previousFirst = -1;
    private int previousLast = -1;
    /**
     * Items given to the current run, replaced by only the unrendered ones on cancel; it is empty
     * rather than null before a run starts.
     */
    private ThingItem[] actions = new ThingItem[0];

    public CommentRenderTask(RecyclerView recyclerView) {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    @Override
    protected Void doInBackground(ThingItem... params) {
        return renderActions(params);
    }

    @Override
    protected void onProgressUpdate(ThingItem... values) {
        publishRendered(values);
    }

    /**
     * Items are keyed by depth, so when two share a depth the later one replaces the earlier and
     * only it is rendered. Each pass renders every queued item inside the visible range, or, when
     * none qualify, the single item with the lowest key. Example: queued depths 3, 12 and 20 with
     * range 0..10 render 3 first; with the range unchanged, 12 and then 20 follow, one per pass.
     */
    protected Void renderActions(ThingItem... actions) {
        this.actions = actions;
        SparseArray<ThingItem> remainingActions = new SparseArray<>();
        SparseArray<ThingItem> visibleActions = new SparseArray<>();
        for (ThingItem action : actions) {
            if (action != null) {
                remainingActions.put(action.depth, action);
            }
        }

        ThingItem action;
        while (remainingActions.size() > 0 && !isCancelled()) {
            fillVisibleActions(visibleActions, remainingActions);
            int visibleCount = visibleActions.size();
            if (visibleCount > 0) {
                for (int index = 0; index < visibleCount; index++) {
                    action = visibleActions.valueAt(index);
                    // The key is removed before rendering so the item is never picked again, even
                    // if the range later moves to cover it.
                    remainingActions.remove(visibleActions.keyAt(index));
                    renderAction(action);
                    publishProgress(action);
                }
                visibleActions.clear();
            } else {
                // SparseArray keeps its keys sorted, so index 0 is the remaining item with the
                // smallest depth.
                action = remainingActions.valueAt(0);
                remainingActions.removeAt(0);
                renderAction(action);
                publishProgress(action);
            }
        }
        return null;
    }

    /**
     * Rebuilds the visible set only when the range has moved since the last call; otherwise
     * visibleActions stays as the caller cleared it, and the caller falls back to one item in key
     * order. An item counts as visible when its depth key lies within firstVisible..lastVisible
     * inclusive.
     */
    private void fillVisibleActions(SparseArray<ThingItem> visibleActions, SparseArray<ThingItem> remainingActions) {
        if (firstVisible != previousFirst || lastVisible != previousLast) {
            previousFirst = firstVisible;
            previousLast = lastVisible;
            visibleActions.clear();
            for (int index = firstVisible; index <= lastVisible; index++) {
                ThingItem action = remainingActions.get(index);
                if (action != null) {
                    visibleActions.append(index, action);
                }
            }
        }
    }

    /**
     * Used on cancel: keeps the items still lacking text, including those whose body was empty and
     * so never received any.
     */
    private void collectPending(ThingItem[] actions) {
        List<ThingItem> pendingActions = new ArrayList<>();
        for (ThingItem action : actions) {
            if (action != null && action.text == null) {
                pendingActions.add(action);
            }
        }
        Log.d(TAG, "extracted " + pendingActions.size() + " outstanding actions from " + actions.length);
        this.actions = pendingActions.toArray(new ThingItem[pendingActions.size()]);
    }

    /**
     * The HTML source is chosen comment first, then message, then thread. An item holding none is
     * only logged, and an empty body returns early with text left null. Collapsed items are parsed
     * without spoilers, and the finished text is stored on both the item and its thing.
     */
    private void renderAction(final ThingItem action) {

        String htmlBody;
        if (action.commentThing != null) {
            htmlBody = action.commentThing.getBodyHtml();
        } else if (action.messageThing != null) {
            htmlBody = action.messageThing.getBodyHtml();
        } else if (action.threadThing != null) {
            htmlBody = action.threadThing.getSelftextHtml();
        } else {
            Log.e(TAG, "renderAction contains nothing to render");
            return;
        }

        if (TextUtils.isEmpty(htmlBody)) {
            return;
        }

        Spanned stringBody = action.collapsed
                ? HtmlFormatter.fromHtmlWithoutSpoilers(htmlBody)
                : HtmlFormatter.fromHtmlWithSpoilers(htmlBody);
        SpannableStringBuilder body = new SpannableStringBuilder(stringBody);
        ArrayList<String> commentLinkUrls;
        ArrayList<String> commentLinkText;
        // extractLinks clears and refills these two lists, so whatever the thing held in them is
        // replaced by this body's links.
        if (action.commentThing != null) {
            commentLinkUrls = action.commentThing.getExtraTags();
            commentLinkText = action.commentThing.getExtraLabels();
        } else if (action.messageThing != null) {
            commentLinkUrls = action.messageThing.getChildIds();
            commentLinkText = action.messageThing.getAncestorIds();
        } else {
            commentLinkUrls = action.threadThing.getTags();
            commentLinkText = action.threadThing.getFlairTags();
        }
        extractLinks(commentLinkUrls, commentLinkText, body);
        trimTrailingWhitespace(body);
        action.text = body;

        if (action.commentThing != null) {
            action.commentThing.setSpannedBody(body);
            if (action.collapsed) {
                action.commentThing.setHidden(true);
            }
        } else if (action.messageThing != null) {
            action.messageThing.setFormattedBody(body);
            if (action.collapsed) {
                action.messageThing.setSeen(true);
            }
        } else if (action.threadThing != null) {
            action.threadThing.setStyledTitle(body);
            if (action.collapsed) {
                action.threadThing.setSelected(true);
            }
        }

    }

    /**
     * Example: "abc \n" (length 5) stops at i = 2 and deletes 3..5, leaving "abc"; an
     * all-whitespace body ends at i = -1 and is emptied.
     */
    private static void trimTrailingWhitespace(SpannableStringBuilder source) {
        int i = source.length();

        // loop back to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        source.delete(i + 1, source.length());
    }

    /**
     * Replace URLSpans with RedditBodyLinkSpans and extract the link URLs into a List that can be kept with the comment.
     */
    public static void extractLinks(ArrayList<String> commentLinkUrls, ArrayList<String> commentLinkText, Spannable s) {
        // Only links that become RedditBodyLinkSpan are added to the lists, and spanIndex counts
        // only those, so each span's index equals its position in both lists. Example: a spoiler
        // span, then links A and B, give A index 0 and B index 1, and lists of size 2.
        commentLinkUrls.clear();
        commentLinkText.clear();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        int spanIndex = 0;
        int spanStart;
        int spanEnd;
        String spanUrlString;
        Uri spanUrl;
        String spanTextString;
        for (URLSpan span : spans) {
            spanStart = s.getSpanStart(span);
            spanEnd = s.getSpanEnd(span);
            // A span whose start or end is -1 is no longer attached to this text and is skipped.
            if (spanStart != -1 && spanEnd != -1) {
                s.removeSpan(span);
                spanUrlString = span.getURL();
                // An empty URL yields a null Uri, which isSpoilerLink rejects before it reaches
                // parsePopoutId.
                if (!TextUtils.isEmpty(spanUrlString)) {
                    spanUrl = Uri.parse(spanUrlString);
                } else {
                    spanUrl = null;
                }
                if (isSpoilerLink(spanUrl)) {
                    s.setSpan(new UnderlinedColorSpan(spanUrlString), spanStart, spanEnd, 0);
                } else if (TablePopoutSpan.parsePopoutId(spanUrl) >= 0) {
                    s.setSpan(new TablePopoutSpan(spanUrlString, spanUrl), spanStart, spanEnd, 0);
                } else {
                    spanTextString = s.subSequence(spanStart, spanEnd).toString();
                    URLSpan newSpan = new RedditBodyLinkSpan(spanUrlString, spanIndex++);
                    s.setSpan(newSpan, spanStart, spanEnd, 0);
                    commentLinkUrls.add(newSpan.getURL());
                    commentLinkText.add(spanTextString);
                }
            }
        }
    }

    /**
     * Matches the path "/spoiler" on a relative URL with no host, or on a host that
     * RedditUrlMatcher accepts; a null Uri is never a spoiler.
     */
    private static boolean isSpoilerLink(Uri uri) {
        return (uri != null
                && "/spoiler".equals(uri.getPath())
                && (uri.getHost() == null
                    || RedditUrlMatcher.isRedditHost(uri.getHost())));
    }

    /**
     * Runs on the UI thread through onProgressUpdate. If cancelled it stops at once and also skips
     * the range update. Otherwise it refreshes the range read by the background loop, assuming the
     * layout manager is a RedditWrapperLayoutManager.
     */
    protected void publishRendered(ThingItem... values) {
        for (ThingItem action : values) {
            if (isCancelled()) {
                return;
            } else {
                notifyAdapterItem(action);
            }
        }
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            RedditWrapperLayoutManager layoutManager = ((RedditWrapperLayoutManager) recyclerView.getLayoutManager());

            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = layoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * A cleared RecyclerView or a missing adapter only causes a log entry; the item's text is
     * already set, so a later bind can still show it.
     */
    private void notifyAdapterItem(ThingItem action) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            Log.i(TAG, "null RecyclerView reference; rendering but not notifying item at position " + action.depth);
        } else {
            ThingsArrayAdapter adapter = (ThingsArrayAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                Log.i(TAG, "null RecyclerView.getAdapter(); rendering but not notifying item at position " + action.depth);
            } else {
                // The row is looked up by its thing rather than action.depth, because positions
                // may have shifted while rendering ran. A thing no longer in the adapter is
                // skipped.
                Thing thing = action.threadThing != null ?
                        action.threadThing
                        : action.commentThing != null ? action.commentThing
                        : action.messageThing != null ? action.messageThing
                        : null;
                int position = adapter.positionOfThing(thing);
                if (position != -1) {
                    // A holder on screen is rebound in place; a row without a holder is marked
                    // changed so it binds when next laid out.
                    RecyclerView.ViewHolder viewholder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewholder != null) {
                        adapter.onBindViewHolder(viewholder, position);
                    } else {
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    public ThingItem[] getActions() {
        return actions;
    }

    /**
     * Narrows actions to the unrendered items so getActions reports what remains after
     * cancellation.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        collectPending(actions);
    }
}
