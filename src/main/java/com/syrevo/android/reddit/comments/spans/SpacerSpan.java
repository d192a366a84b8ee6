/*
 * Replaces its text with blank horizontal space whose width is the target pixel width minus the
 * width already filled, so callers can pad a line out to a fixed position.
 */
package com.syrevo.android.reddit.comments.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpacerSpan extends ReplacementSpan {

    private final int width;

    public SpacerSpan(int pixWidth, int fulfilledWidth) {
        // A 100 px target with 64 px already used gives 36 px; if more than the target is used,
        // the width is negative.
        width = pixWidth - fulfilledWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Don't need to draw anything
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        return width;
    }
}
