/*
 * Draws a filled bullet in a list item's leading margin, sized from a 1.5 dp radius that is
 * converted to pixels through the application's resources. The margin width reported to the layout
 * and the drawn circle both come from that radius, and the bullet is painted only on the line
 * where the span begins. On hardware-accelerated canvases a shared path is drawn after moving the
 * canvas to the bullet center; otherwise a circle is drawn at that center directly.
 */
package com.syrevo.android.reddit.comments.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.DimenUtil;

public class DensityAwareBulletSpan extends BulletSpan {

    /**
     * Built on the first hardware-accelerated draw and then shared by every instance, so its size
     * comes from whichever instance draws first.
     */
    private static Path bulletPath = null;
    private final int indent;
    private final boolean useCustomColor;
    private final int bulletColor;
    private final int bulletRadius;

    public DensityAwareBulletSpan() {
        indent = 2;
        useCustomColor = false;
        bulletColor = 0;
        bulletRadius = DimenUtil.dpToPx(1.5f, RedditIsFunApplication.getAppContext().getResources());
    }

    public DensityAwareBulletSpan(int indent) {
        this.indent = indent;
        useCustomColor = false;
        bulletColor = 0;
        bulletRadius = DimenUtil.dpToPx(1.5f, RedditIsFunApplication.getAppContext().getResources());
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is the bullet diameter plus the indent; if dpToPx turns 1.5 dp into 3 px, the
        // default constructor reports 2 * 3 + 2 = 8 px.
        return 2 * bulletRadius + indent;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout l) {
        // Wrapped lines of the same item are covered by the span but start later in the text, so
        // this check keeps the bullet on the first line only.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldColor = 0;

            if (useCustomColor) {
                oldColor = p.getColor();
                p.setColor(bulletColor);
            }

            p.setStyle(Paint.Style.FILL);

            // The path circle has 1.2 times the radius, so bullets drawn this way are slightly
            // larger than those drawn by drawCircle.
            if (c.isHardwareAccelerated()) {
                if (bulletPath == null) {
                    bulletPath = new Path();
                    bulletPath.addCircle(0.0f, 0.0f, 1.2f * bulletRadius, Path.Direction.CW);
                }

                c.save();
                // The center sits one radius into the margin in the text direction and halfway
                // between the line's top and bottom.
                c.translate(x + dir * bulletRadius, (top + bottom) / 2.0f);
                c.drawPath(bulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * bulletRadius, (top + bottom) / 2.0f, bulletRadius, p);
            }

            if (useCustomColor) {
                p.setColor(oldColor);
            }

            // The paint is shared with the text drawn afterwards, so its style, and its color when
            // it was changed, are put back.
            p.setStyle(style);
        }
    }
}
