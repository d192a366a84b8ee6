/*
 * Queues scroll-to-position requests as messages and applies them later on the handler's thread
 * through the fragment's layout manager. Each request carries a pooled ScrollPosition, which is
 * released after handling whether or not the scroll ran. The fragment is held weakly, so a queued
 * message neither keeps it alive nor acts once it is gone.
 */
package com.syrevo.android.reddit.comments;

import android.os.Handler;
import android.os.Message;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;

import java.lang.ref.WeakReference;

class LayoutScrollHandler extends Handler {

    private final WeakReference<CommentItemFragment> owner;

    /**
     * Keeps up to five idle ScrollPosition objects; any beyond that are dropped for the garbage
     * collector.
     */
    private final Pools.SimplePool<ScrollPosition> pool = new Pools.SimplePool<>(5);

    public LayoutScrollHandler(CommentItemFragment fragment) {
        this.owner = new WeakReference<CommentItemFragment>(fragment);
    }

    public void postScroll(int position, int offset) {
        ScrollPosition scrollPosition = obtainPending();
        scrollPosition.position = position;
        scrollPosition.offset = offset;

        Message msg = obtainMessage();
        msg.obj = scrollPosition;
        // handleMessage acts only on this code.
        msg.what = 1;
        msg.sendToTarget();
    }

    private ScrollPosition obtainPending() {
        ScrollPosition pending = pool.acquire();
        if (pending == null) {
            pending = new ScrollPosition();
        }
        return pending;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ScrollPosition scrollPosition = (ScrollPosition) message.obj;

                CommentItemFragment fragment = owner.get();
                // A collected fragment or a null layout manager drops the scroll without error.
                if (fragment != null) {

                    RedditWrapperLayoutManager lm = fragment.getRedditLayoutManager();
                    if (lm != null) {
                        lm.scrollToPositionWithOffset(scrollPosition.position, scrollPosition.offset);
                    }
                }
                pool.release(scrollPosition);
                break;
        }
    }
}
