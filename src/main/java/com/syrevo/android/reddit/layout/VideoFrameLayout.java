/*
 * Resizes a frame to a target width/height ratio following a resize mode, and reports horizontal
 * scroll values that come from its scale and translation relative to its parent. setAspectRatio
 * and setResizeMode request a new layout only when the value changes. onMeasure first measures
 * normally and then measures again with exact sizes derived from the ratio. canScrollHorizontally
 * uses the scroll offset, range and extent overrides to tell whether a scaled-up frame can still
 * pan left or right.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.reddit.links.DimenUtil;

import com.syrevo.android.reddit.R;

/**
 * A layout that configures the view's size according to a target aspect ratio, and the configured
 * resize mode.
 */
public final class VideoFrameLayout extends FrameLayout {
    /**
     * Mode 1 keeps the width, 2 keeps the height, 3 keeps the measured size, and any other value
     * fits the ratio inside the measured bounds.
     */
    private int resizeMode = 0;
    private float aspectRatio;
    private final int scrollSlopPx;

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray videoFrameAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoFrameLayout, 0, 0);
            try {
                resizeMode = videoFrameAttributes.getInt(0, 0);
            } finally {
                videoFrameAttributes.recycle();
            }
        }
        // half a dip of slop for horizontal scroll checks, at least one pixel
        scrollSlopPx = Math.max(DimenUtil.dpToPx(.5f, context.getResources()), 1);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A frame no wider than its parent has range 1 - 1 = 0, so it reports no scrolling in
        // either direction.
        if (range == 0) return false;
        if (direction < 0) {
            return offset >= scrollSlopPx;
        } else {
            return offset <= range - 1 - scrollSlopPx;
        }
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        int realWidth = (int) (getWidth() * getScaleX());
        int parentWidth = ((View) getParent()).getWidth();
        if (realWidth > parentWidth) {
            return parentWidth;
        }
        // Returning 1 here and from the range method makes range minus extent equal 0 when the
        // scaled width does not exceed the parent.
        return 1;
    }
    @Override
    protected int computeHorizontalScrollOffset() {
        int realWidth = (int) (getWidth() * getScaleX());
        int parentWidth = ((View) getParent()).getWidth();
        if (realWidth > parentWidth) {
            int offset = Math.abs((parentWidth - realWidth) / 2);
            int transX = (int) (getTranslationX() * getScaleX());
            offset = offset + transX;

            // Example: parent 1000, width 1000, scale 2 gives 2000 wide and a centre offset of
            // 500; with translationX 250 the offset becomes 1000, so the result is 0, which is the
            // left edge.
            return Math.abs(realWidth - parentWidth) - offset;
        }
        return 0;
    }
    @Override
    protected int computeHorizontalScrollRange() {
        int realWidth = (int) (getWidth() * getScaleX());
        int parentWidth = ((View) getParent()).getWidth();
        if (realWidth > parentWidth) {
            return realWidth;
        }
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Shortcut if there's nothing to do (mode 3 keeps the measured size).
        if (resizeMode == 3 || aspectRatio <= 0.0f) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Calculate the ratio that must be applied to the view's dimensions to fit the video
        // content.
        float viewAspectRatio = (float) width / height;
        // Example: a ratio of 16/9 ≈ 1.78 in a 1000×1000 view gives fitScale 1.78, so the default
        // mode keeps width 1000 and sets height to 562.
        float fitScale = aspectRatio / viewAspectRatio;

        // A mismatch within 1% keeps the first measurement and skips the second pass.
        if (Math.abs(fitScale - 1) <= .01f) {
            return;
        }

        int newWidth;
        int newHeight;
        switch (resizeMode) {
            case 1: // keep width, derive height
                newHeight = (int) (width / aspectRatio);
                newWidth = width;
                break;
            case 2: // keep height, derive width
                newWidth = (int) (height * aspectRatio);
                newHeight = height;
                break;
            default:
                if (fitScale > 1) { // video wider than view
                    newWidth = width;
                    newHeight = (int) (width / aspectRatio);
                } else { // video taller than view
                    newWidth = (int) (height * aspectRatio);
                    newHeight = height;
                }
        }

        // Apply the resize mode.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }
}
