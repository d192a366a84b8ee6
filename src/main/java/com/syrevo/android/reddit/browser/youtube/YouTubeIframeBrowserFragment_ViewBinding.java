/*
 * Binds the fragment's player view, YouTube button and seek bar on top of the views the base
 * binding handles. The constructor runs the base binding first. unbind nulls these three fields
 * before letting the base class clear its own, and a second call throws.
 */
package com.syrevo.android.reddit.browser.youtube;

import android.view.View;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment_ViewBinding;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public class YouTubeIframeBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private YouTubeIframeBrowserFragment target;

  public YouTubeIframeBrowserFragment_ViewBinding(YouTubeIframeBrowserFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws with the field name if its id is missing or the view has another type, so
    // the layout must contain all three.
    target.mYouTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'mYouTubePlayerView'", YouTubePlayerView.class);
    target.mYouTubeButton = Utils.findRequiredView(source, R.id.youtube_button, "field 'mYouTubeButton'");
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.youtube_player_seekbar, "field 'mSeekBar'", YouTubePlayerSeekBar.class);
  }

  @Override
  public void unbind() {
    YouTubeIframeBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYouTubePlayerView = null;
    target.mYouTubeButton = null;
    target.mSeekBar = null;

    // Runs after this class's fields are cleared, so the base binding releases its views last.
    super.unbind();
  }
}
