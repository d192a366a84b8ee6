/*
 * Draws a quote stripe whose horizontal position depends on nesting depth, using a 1 dp stripe and
 * a 2 dp gap converted to pixels. Each span reserves only one stripe-plus-gap of margin, but it
 * draws its stripe at depth times that width from the canvas origin, so nested quotes show as
 * successive stripes. The paint's style and color are swapped for the stripe and restored
 * afterwards.
 */
package com.syrevo.android.reddit.comments.spans;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.DimenUtil;

public class DensityAwareQuoteSpan extends QuoteSpan {
    private final int color;
    private final int depth;

    private final int stripeWidth;
    private final int gapWidth;

    public DensityAwareQuoteSpan(int depth) {
        // Without a color argument, the stripe and getColor use blue.
        color = Color.BLUE;
        this.depth = depth;
        Resources r = RedditIsFunApplication.getAppContext().getResources();
        this.stripeWidth = DimenUtil.dpToPx(1, r);
        this.gapWidth = DimenUtil.dpToPx(2, r);
    }

    public DensityAwareQuoteSpan(int color, int depth) {
        super(color);
        this.color = color;
        this.depth = depth;
        Resources r = RedditIsFunApplication.getAppContext().getResources();
        this.stripeWidth = DimenUtil.dpToPx(1, r);
        this.gapWidth = DimenUtil.dpToPx(2, r);
    }
    
    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int oldcolor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        // With a 1 px stripe, a 2 px gap, depth 2 and dir 1, the rectangle runs from x = 6 to x =
        // 7; with dir -1 it mirrors to x = -6 through -7.
        c.drawRect(depth * dir * getLeadingMargin(first), top,
                depth * dir * getLeadingMargin(first) + dir * stripeWidth,
                bottom, p);

        p.setStyle(style);
        p.setColor(oldcolor);
    }
}
