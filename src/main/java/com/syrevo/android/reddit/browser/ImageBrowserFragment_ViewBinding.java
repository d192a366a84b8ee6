/*
 * Binds the image browser's image view, touch overlay and progress bar on top of the base browser
 * binding. The base constructor runs first, so the rotate button is bound before these lookups.
 * unbind clears these three fields before the base unbind clears its own field and drops its
 * target.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.github.piasy.biv.view.BigImageView;

public class ImageBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private ImageBrowserFragment target;

  public ImageBrowserFragment_ViewBinding(ImageBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", BigImageView.class);
    target.mTouchHandlerView = Utils.findRequiredView(source, R.id.touch_handler, "field 'mTouchHandlerView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTouchHandlerView = null;
    target.mProgressBar = null;

    super.unbind();
  }
}
