package com.syrevo.android.reddit.mail.newmodmail;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.markup.MarkupRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Renders modmail bodies off the UI thread: a message's own body, or a conversation's newest
 * message for its preview. Each rendered action is handed to renderBody on the UI thread. After a
 * cancel, getRemainingActions gives the actions that were not rendered yet.
 */
public abstract class ModmailRenderTask extends AsyncTask<ModmailRenderTask.RenderAction, ModmailRenderTask.RenderAction, Void> {

    /**
     * One thing to render and its list position when queued. Null slots in the action array are
     * skipped.
     */
    public static class RenderAction {
        public final Object thing;
        public int position;
        volatile boolean rendered;

        public RenderAction(Object thing, int position) {
            this.thing = thing;
            this.position = position;
        }
    }

    private final WeakReference<RecyclerView> recyclerViewRef;
    private RenderAction[] actions = new RenderAction[0];

    public ModmailRenderTask(RecyclerView recyclerView) {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    /**
     * Null once the list is gone.
     */
    protected RecyclerView getRecyclerView() {
        return recyclerViewRef.get();
    }

    /**
     * Starts rendering on the shared pool. The actions are kept from here, so a task cancelled
     * before its background work begins still gives them all back from getRemainingActions.
     */
    public void render(RenderAction... params) {
        actions = params;
        TaskExecutors.execute(this, params);
    }

    @Override
    protected Void doInBackground(RenderAction... params) {
        for (RenderAction action : params) {
            if (isCancelled()) {
                break;
            }
            if (action == null) {
                continue;
            }
            if (action.thing instanceof ModmailMessage) {
                MarkupRenderer.render((ModmailMessage) action.thing);
            } else if (action.thing instanceof ModmailConversation) {
                ModmailMessage lastMessage = ((ModmailConversation) action.thing).getLastMessage();
                if (lastMessage != null) {
                    MarkupRenderer.render(lastMessage);
                }
            }
            action.rendered = true;
            publishProgress(action);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(RenderAction... values) {
        for (RenderAction action : values) {
            if (isCancelled()) {
                return;
            }
            renderBody(action);
        }
    }

    /**
     * Runs on the UI thread after the action's body was rendered, to show it.
     */
    protected abstract void renderBody(RenderAction action);

    /**
     * The actions not rendered yet, in their order.
     */
    public RenderAction[] getRemainingActions() {
        ArrayList<RenderAction> remaining = new ArrayList<>();
        for (RenderAction action : actions) {
            if (action != null && !action.rendered) {
                remaining.add(action);
            }
        }
        return remaining.toArray(new RenderAction[0]);
    }
}
