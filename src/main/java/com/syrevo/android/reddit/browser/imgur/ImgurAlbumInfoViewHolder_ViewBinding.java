/*
 * Connects an album-info row's four text views to its view holder and disconnects them again. The
 * constructor looks up each view by id and expected type. Each lookup throws with the quoted field
 * name if the id is missing or the view has another type. unbind nulls the fields and works only
 * once: a second call finds the target already cleared and throws.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ImgurAlbumInfoViewHolder_ViewBinding implements Unbinder {
  private ImgurAlbumInfoViewHolder target;

  public ImgurAlbumInfoViewHolder_ViewBinding(ImgurAlbumInfoViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.imageCount = Utils.findRequiredViewAsType(source, R.id.image_count, "field 'imageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ImgurAlbumInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.nsfw = null;
    target.subtitle = null;
    target.imageCount = null;
  }
}
