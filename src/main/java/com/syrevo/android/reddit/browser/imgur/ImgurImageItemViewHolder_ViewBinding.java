/*
 * Connects an image row's views to its holder and forwards image taps to the holder's handlers.
 * The constructor finds six views by id; on the image view it installs a click listener and a
 * long-click listener. unbind nulls the fields, removes both listeners from that same view and may
 * run only once.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ImgurImageItemViewHolder_ViewBinding implements Unbinder {
  private ImgurImageItemViewHolder target;

  /**
   * Kept so unbind can remove the listeners from the exact view they were set on, after the
   * holder's own field has been nulled.
   */
  private View imageClickView;

  public ImgurImageItemViewHolder_ViewBinding(final ImgurImageItemViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves the field and both handlers, so the message names all three and a missing
    // id reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.image, "field 'image', method 'onClickImage', and method 'onLongClickImage'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageClickView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a burst of
    // taps calls onClickImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickImage(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        // The holder's result decides whether the long press is consumed: true when the context
        // menu was shown, false otherwise.
        return target.onLongClickImage();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.playAnimation = Utils.findRequiredView(source, R.id.play_animation, "field 'playAnimation'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
    target.errorLoadingImage = Utils.findRequiredView(source, R.id.error_loading_image, "field 'errorLoadingImage'");
  }

  @Override
  public void unbind() {
    ImgurImageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.description = null;
    target.playAnimation = null;
    target.progressBar = null;
    target.errorLoadingImage = null;

    // Listeners are cleared as well as fields because the view may outlive this binding and would
    // otherwise keep calling into the holder.
    imageClickView.setOnClickListener(null);
    imageClickView.setOnLongClickListener(null);
    imageClickView = null;
  }
}
