/*
 * Glide target that switches the ImageView and an optional progress bar between loading, failed
 * and loaded states. On success it records the drawable's intrinsic size on the current thread
 * item. ThreadCardBinder keeps one instance per ImageView and reassigns thread and progressBar
 * before each load.
 */
package com.syrevo.android.reddit.threads;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrevo.android.reddit.things.objects.ThreadThing;

class ThreadImageTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {

	ThreadThing thread;
	ProgressBar progressBar;
	
	public ThreadImageTarget(ImageView view) {
		super(view);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
		// The image stays invisible while loading, so it does not shift the layout.
		view.setVisibility(View.INVISIBLE);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		super.onLoadFailed(errorDrawable);
		view.setVisibility(View.GONE);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onResourceReady(Drawable drawable,
			com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
		super.onResourceReady(drawable, glideAnimation);
		view.setVisibility(View.VISIBLE);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
        // The stored size lets the next bind compute an aspect-ratio height instead of wrapping
        // the content.
        if (thread != null)
            thread.setDimensions(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
}
