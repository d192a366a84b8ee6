/*
 * Maps a touch to a character offset through the TextView's Layout and looks for a ClickableSpan
 * at that offset. A DOWN over a span records its time in lastDownTime, and the later UP over a
 * span is checked against that time.
 */
package com.syrevo.android.reddit.comments;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Opens the touched clickable span of a TextView on a short tap,
 * leaving long presses to the view.
 */
public class LinkTouchListener implements View.OnTouchListener {

    /**
     * Set only by a single-pointer DOWN over a span, so an UP that follows a DOWN elsewhere
     * compares against an older time.
     */
    private long lastDownTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView)v;
        Object text = widget.getText();
        if( text instanceof Spanned ) {
            Spanned buffer = (Spanned)text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int)event.getX();
                int y = (int)event.getY();
                // Converts view coordinates to layout coordinates; for example, a touch at x 50
                // with 10 px total left padding and scrollX 0 gives 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int paragraph = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(paragraph, x);
                ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
                if( spans.length != 0 ) {
                    if (action == MotionEvent.ACTION_UP) {
                        // For example, DOWN at 1000 ms and UP at 1200 ms give 200, which counts as
                        // a tap whenever the long-press timeout exceeds 200.
                        boolean tap = Math.abs(event.getEventTime() - lastDownTime) < ViewConfiguration.getLongPressTimeout();
                        if (tap) {
                            spans[0].onClick( widget );
                        }
                        // Every UP over a span is consumed, tap or not, so the view's own touch
                        // handling does not receive that UP.
                        return true;
                    } else if( action == MotionEvent.ACTION_DOWN ) {
                        if (event.getPointerCount() == 1) {
                            lastDownTime = event.getEventTime();
                        }
                    }
                    // DOWN is not consumed, so the view still receives it and can start its own
                    // long-press detection.
                    return false;
                }
            }
        }
        return false;
    }
}
