/*
 * Sizes the view to the full width its parent offers and derives the height from the drawable's
 * aspect ratio; with no drawable it measures as a plain ImageView.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** Simple ImageView extension that resizes width to fill and adjust height to fit drawable aspect ratio. */
public class ScaleImageView extends ImageView {

    public ScaleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();

        if (drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 with a 400x300 drawable gives ceil(1080 * 300 / 400) =
            // 810; float math with ceil keeps a fractional height from being cut down.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
