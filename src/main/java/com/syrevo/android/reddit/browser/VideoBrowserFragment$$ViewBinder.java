/*
 * Looks up four required views by id in the given source, casts each to the type of its field and
 * stores it on the target fragment. Each lookup and cast also gets a text naming the target field.
 * unbind sets the same four fields back to null.
 */
package com.syrevo.android.reddit.browser;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.google.android.exoplayer.AspectRatioFrameLayout;

public class VideoBrowserFragment$$ViewBinder<T extends VideoBrowserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id fails here rather than leaving a field
   * null; the target must not read these fields before bind has run.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.mRootView = (ViewGroup) finder.castView(view, R.id.root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.video, "field 'mTextureView'");
    target.mTextureView = (TextureView) finder.castView(view, R.id.video, "field 'mTextureView'");
    view = finder.findRequiredView(source, R.id.video_kitkat, "field 'mKitKatSurfaceView'");
    target.mKitKatSurfaceView = (SurfaceView) finder.castView(view, R.id.video_kitkat, "field 'mKitKatSurfaceView'");
    view = finder.findRequiredView(source, R.id.video_frame, "field 'mVideoFrame'");
    target.mVideoFrame = (AspectRatioFrameLayout) finder.castView(view, R.id.video_frame, "field 'mVideoFrame'");
  }

  /**
   * Drops the four view references so the target holds no views once unbound; a later bind call
   * fills them again.
   */
  @Override public void unbind(T target) {
    target.mRootView = null;
    target.mTextureView = null;
    target.mKitKatSurfaceView = null;
    target.mVideoFrame = null;
  }
}
