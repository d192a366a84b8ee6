/*
 * CommentRenderTask that clears the fragment's pendingTask when it finishes or is cancelled, but
 * only if pendingTask still refers to this task. A newer task stored there is left alone. On
 * cancellation it also runs onCancelCallback once.
 */
package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.comments.CommentRenderTask;

class ThingsLoadTask extends CommentRenderTask {
    private ThingItemFragment fragment;
    /**
     * Runs at most once, on cancellation, and is then cleared.
     */
    Runnable onCancelCallback;

    @Override
    protected void onPostExecute(Void voidResult) {
        handleResult((Void) voidResult);
    }

    public ThingsLoadTask(RecyclerView recyclerView, ThingItemFragment fragment) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (onCancelCallback != null) {
            onCancelCallback.run();
            onCancelCallback = null;
        }
        if (fragment.pendingTask == this) {
            fragment.pendingTask = null;
        }
    }

    protected void handleResult(Void result) {
        // The base onPostExecute runs before pendingTask is released.
        super.onPostExecute(result);
        if (fragment.pendingTask == this) {
            fragment.pendingTask = null;
        }
    }
}
