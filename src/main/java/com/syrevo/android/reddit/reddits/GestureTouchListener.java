/*
 * Passes every touch event on a view to a GestureDetector and returns the detector's result as
 * whether the event was consumed, so the view reacts to taps and double taps through a gesture
 * listener.
 */
package com.syrevo.android.reddit.reddits;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    GestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
