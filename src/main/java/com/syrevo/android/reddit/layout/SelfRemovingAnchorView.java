/*
 * Removes itself from its parent after a delay, through a main-looper Handler that receives
 * message 1. setRemoveSelfAfterMillis schedules the removal at once while attached; otherwise it
 * stores the delay for onAttachedToWindow to schedule. Each scheduling first removes any pending
 * message, so only the newest delay counts.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

public class SelfRemovingAnchorView extends View {

    /**
     * Written only while detached. A delay set while attached is not stored here, so a later
     * re-attach uses the delay stored before.
     */
    private long removeDelayMillis;

    private final RemovalHandler handler = new RemovalHandler(Looper.getMainLooper(), this);

    public SelfRemovingAnchorView(Context context) {
        super(context);
    }

    public SelfRemovingAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfRemovingAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A stored delay of zero or less schedules nothing, so a view given 0 before attaching is
        // never removed.
        if (removeDelayMillis > 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, removeDelayMillis);
        }
    }

    public void setRemoveSelfAfterMillis(long delayMillis) {
        if (isAttachedToWindow()) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayMillis);
        } else {
            removeDelayMillis = delayMillis;
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the view
     * reachable. If the view was collected the message is ignored, and a parent that is not a
     * ViewGroup leaves the view in place.
     */
    private static class RemovalHandler extends Handler {

        private final WeakReference<SelfRemovingAnchorView> viewRef;

        public RemovalHandler(Looper looper, SelfRemovingAnchorView view) {
            super(looper);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SelfRemovingAnchorView view = viewRef.get();
                if (view == null) {
                    return;
                }

                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        }
    }
}
