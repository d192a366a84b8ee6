package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.syrevo.android.reddit.R;

import java.lang.ref.WeakReference;

/**
 * Holds back each down event from the children so a long press reaches them only after
 * textSelectionMinDelay instead of the system long-press timeout; taps, scrolls and double taps
 * still get their original down.
 */
public class TextSelectionDelayFrameLayout extends FrameLayout {

    // how long to wait before allowing text selection to start
    // deliberately longer than android:longPressTimeout
    private static int textSelectionMinDelay = -1;

    /**
     * initialDownEvent copies the real down and is replayed if the gesture turns out to be a tap
     * or scroll; delayedDownEvent is the same down with shifted times, posted after the delay.
     * Both are obtained copies and are recycled when replaced.
     */
    private MotionEvent initialDownEvent, delayedDownEvent;

    /**
     * True once children have received a down for the current gesture, so one is never sent twice.
     */
    private boolean sentDownEvent;

    private boolean doubleTapDown;

    private DelayedDispatchRunnable pendingDispatchRunnable;

    private GestureDetector gestureDetector;

    private final DoubleTapTrackingListener gestureListener = new DoubleTapTrackingListener();

    public TextSelectionDelayFrameLayout(@NonNull Context context) {
        super(context);
        initGestureSetup();
    }

    public TextSelectionDelayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureSetup();
    }

    public TextSelectionDelayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureSetup();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isEnabled()) {

            // Gather data to determine if the current event needs to:
            // 1. be sent to the super immediately without any changes
            // 2. be swallowed because it's a deep press but no text is selected
            // 3. be swallowed because it is a long press into the text view, switching on text selection.
            // This data needs to be queried before super.dispatchTouchEvent is called because
            // any pending events are dispatched, this may cause the view to begin selection.

            TouchDispatchControl dispatchControl = computeDispatchControl(event);

            if (dispatchControl == TouchDispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD) {
                return true;
            }
            else if (dispatchControl == TouchDispatchControl.DISPATCH_NORMALLY) {
                super.dispatchTouchEvent(event);
                return true;
            }
            else { // SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT
                // Cancelling first stops the runnable from sending the delayed copy after the real
                // down has already gone.
                cancelPendingDispatch();

                super.dispatchTouchEvent(initialDownEvent);
                sentDownEvent = true;

                super.dispatchTouchEvent(event);

                return true;
            }
        }

        // When disabled, events pass straight through and no state is kept.
        return super.dispatchTouchEvent(event);
    }

    private void initGestureSetup() {
        if (textSelectionMinDelay < 0) {
            textSelectionMinDelay = getResources().getInteger(R.integer.text_selection_min_delay);
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    private TouchDispatchControl computeDispatchControl(MotionEvent event) {
        // If the system long press already waits at least this long, holding the down back gains
        // nothing.
        if (ViewConfiguration.getLongPressTimeout() >= textSelectionMinDelay) {
            return TouchDispatchControl.DISPATCH_NORMALLY;
        }

        // Pass any event to the gesture detector so that it can track double tap.
        gestureDetector.onTouchEvent(event);

        // The detector must see the event before the down case reads doubleTapDown, or the flag
        // would lag one gesture behind.
        int actionMasked = event.getActionMasked();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                if (doubleTapDown) {
                    // The user is double tapping or has tapped near the location of the previous
                    // double tap, treat as a normal touch event for double tap and magnification.
                    cancelPendingDispatch();

                    return getDispatchControlNormalOrDown();
                }

                if (initialDownEvent != null) {
                    initialDownEvent.recycle();
                }

                initialDownEvent = MotionEvent.obtain(event);

                // Keeps the parent from taking the gesture while the down is held back; released
                // on up, cancel or a scroll.
                requestParentDisallowIntercept(true);

                resetPendingDispatch();

                sentDownEvent = false;

                // Example: with a 500 ms system long-press timeout and a 1000 ms minimum delay,
                // the down is posted after 500 ms and its times are moved 500 ms later, so the
                // child's own long-press timer ends about 1000 ms after the finger went down. The
                // check above keeps this difference above zero.
                int delayDifference = textSelectionMinDelay - ViewConfiguration.getLongPressTimeout();

                delayedDownEvent = MotionEvent.obtain(event.getDownTime() + delayDifference,
                        event.getEventTime() + delayDifference,
                        event.getAction(), event.getX(), event.getY(), event.getMetaState());

                pendingDispatchRunnable = new DelayedDispatchRunnable(this);

                postDelayed(pendingDispatchRunnable, delayDifference);

                // The real down is swallowed; children later get either the delayed copy or the
                // original.
                return TouchDispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;

            case MotionEvent.ACTION_UP:
                releaseTouchInterception();

                return getDispatchControlNormalOrDown();

            case MotionEvent.ACTION_MOVE:
                boolean isDeepPress = isDeepPress(event);
                boolean movedPastTouchSlop = isMovedPastTouchSlop(event, getContext());
                boolean hasSelectedText = hasSelectedText();

                if (movedPastTouchSlop && !hasSelectedText) {
                    // User is trying to scroll the list, do not mess with that.
                    releaseTouchInterception();

                    return getDispatchControlNormalOrDown();
                }

                if (isDeepPress && !hasSelectedText) {
                    // Deep-press on Android 10 doesn't do anything unless there is already a text
                    // selection, in which case it will perform whatever the current selection
                    // action is, e.g. clipboard copy or web search.
                    return TouchDispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;
                }

                if (sentDownEvent) {
                    // The down event has been sent. Send moves through.
                    return TouchDispatchControl.DISPATCH_NORMALLY;
                }

                // Every move event must be blocked when the down event has not yet been sent.
                return TouchDispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;

            case MotionEvent.ACTION_CANCEL:
                // Something has interrupted us. Release our grab on this event stream and allow
                // the current event to go to the super.
                releaseTouchInterception();

                return TouchDispatchControl.DISPATCH_NORMALLY;

            default:
                return TouchDispatchControl.DISPATCH_NORMALLY;
        }
    }

    private void releaseTouchInterception() {
        // While text is selected the parent stays blocked, so drags adjust the selection instead
        // of scrolling.
        if (!hasSelectedText()) {
            requestParentDisallowIntercept(false);
        }

        resetPendingDispatch();
    }

    private void resetPendingDispatch() {
        cancelPendingDispatch();
    }

    /** True if any child TextView has a non-empty selection. **/
    private boolean hasSelectedText() {
        for (int index = 0; index < getChildCount(); ++index) {
            View child = getChildAt(index);

            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                int selectionStart = tv.getSelectionStart();
                int selectionEnd = tv.getSelectionEnd();

                // -1 means no selection; equal start and end is only a cursor.
                if (selectionStart != -1
                        && selectionEnd != -1
                        && selectionStart != selectionEnd) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isDeepPress(MotionEvent event) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && event.getClassification() == MotionEvent.CLASSIFICATION_DEEP_PRESS;
    }

    private boolean isMovedPastTouchSlop(MotionEvent event, Context context) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int classification = event.getClassification();

            // Ambiguous and deep-press gestures scale the slop by the platform multiplier, so
            // pressure wobble is not taken for a scroll.
            if (classification == MotionEvent.CLASSIFICATION_AMBIGUOUS_GESTURE
                    || classification == MotionEvent.CLASSIFICATION_DEEP_PRESS) {

                float multiplier;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    multiplier = ViewConfiguration
                            .get(context)
                            .getScaledAmbiguousGestureMultiplier();
                } else {
                    multiplier = ViewConfiguration.getAmbiguousGestureMultiplier();
                }

                touchSlop *= multiplier;
            }
        }

        // Only vertical travel since the stored down is measured, so a down must have been stored
        // first.
        return Math.abs(event.getRawY() - initialDownEvent.getRawY()) > touchSlop;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();

        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Children must see a down before any other event of the gesture, so if the delayed copy has
     * not gone out yet the original is sent first.
     */
    private TouchDispatchControl getDispatchControlNormalOrDown() {
        if (sentDownEvent) {
            return TouchDispatchControl.DISPATCH_NORMALLY;
        }

        return TouchDispatchControl.SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT;
    }

    private void cancelPendingRunnable() {
        if (pendingDispatchRunnable != null) {
            removeCallbacks(pendingDispatchRunnable);
            pendingDispatchRunnable = null;
        }
    }

    private void cancelPendingDispatch() {
        cancelPendingRunnable();
        recycleDelayedDownEvent();
    }

    private void recycleDelayedDownEvent() {
        if (delayedDownEvent != null) {
            delayedDownEvent.recycle();
            delayedDownEvent = null;
        }
    }

    private boolean dispatchToSuper(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private enum TouchDispatchControl {
        /**
         * Send the current event to the super {@link View#dispatchTouchEvent(MotionEvent)}.
         */
        DISPATCH_NORMALLY,

        /**
         * Do not dispatch the current event to the children; it is consumed here.
         */
        BLOCK_CURRENT_EVENT_FROM_CHILD,

        /** Send the down event that occurred previously, then send the current event to the super. **/
        SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT
    }

    private class DelayedDispatchRunnable implements Runnable {
        private final WeakReference<TextSelectionDelayFrameLayout> layoutRef;

        public DelayedDispatchRunnable(TextSelectionDelayFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            TextSelectionDelayFrameLayout layout = layoutRef.get();

            // A detached layout gets nothing, but the copy is still recycled and the runnable
            // cleared as if cancelled.
            if (layout != null && ViewCompat.isAttachedToWindow(layout)) {
                if (delayedDownEvent != null) {
                    layout.dispatchToSuper(delayedDownEvent);
                    sentDownEvent = true;
                }
            }

            recycleDelayedDownEvent();

            pendingDispatchRunnable = null;
        }
    }

    private class DoubleTapTrackingListener extends GestureDetector.SimpleOnGestureListener {
        private long lastDownTime;

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            doubleTapDown = true;
            lastDownTime = event.getDownTime();

            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // The second tap's down reaches onDoubleTapEvent before onDown with the same down
            // time, so the flag survives it; only a later gesture clears it.
            if (event.getDownTime() > lastDownTime) {
                doubleTapDown = false;
                lastDownTime = 0;
            }

            return true;
        }
    }
}
