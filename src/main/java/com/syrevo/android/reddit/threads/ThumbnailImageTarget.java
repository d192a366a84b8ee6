/*
 * Glide target for thread thumbnails that swaps the image view with an optional progress bar. The
 * view is hidden and the bar shown while a load runs. On success or failure the view returns and
 * the bar is hidden. A failed load shows the centered gray arrow, the same drawable the binder
 * uses when no image is loaded. progressBar is set before each load and may be null.
 */
package com.syrevo.android.reddit.threads;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrevo.android.reddit.R;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class ThumbnailImageTarget extends DrawableImageViewTarget {

    ProgressBar progressBar;

    public ThumbnailImageTarget(ImageView view) { super(view); }

    @Override public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        view.setVisibility(View.INVISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        view.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
    }

    @Override
    public void onResourceReady(Drawable image, Transition<? super Drawable> anim) {
        super.onResourceReady(image, anim);
        view.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
