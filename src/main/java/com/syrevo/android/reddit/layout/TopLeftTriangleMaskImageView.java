/*
 * Draws the image as usual and then erases a triangle over it, so that only the top-left half of
 * the view stays visible. The triangle path is rebuilt from the measured size on every measure
 * pass, and onDraw erases it after the image has been drawn, so a measure must run before the
 * first draw.
 */
package com.syrevo.android.reddit.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class TopLeftTriangleMaskImageView extends ImageView {

    private Path trianglePath;
    private Paint maskPaint;

    public TopLeftTriangleMaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMask();
    }

    public TopLeftTriangleMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMask();
    }

    private void initMask() {
        setWillNotDraw(false);
        // Gives the view its own software-rendered buffer, so the erase in onDraw clears this
        // view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the paint's opaque alpha matters here; under DST_OUT the red colour itself never
        // appears.
        maskPaint.setColor(Color.RED);
        trianglePath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // DST_OUT removes the already drawn image wherever the path is painted, which leaves those
        // pixels transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(trianglePath, maskPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // drop the triangle from any earlier measure pass
        trianglePath.reset();
        // The corners bottom-right, bottom-left and top-right make the triangle below the
        // diagonal, which is the part that gets erased.
        trianglePath.moveTo(width, height);
        trianglePath.lineTo(0, height);
        trianglePath.lineTo(width, 0);
        trianglePath.close();
    }
}
