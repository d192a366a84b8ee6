/*
 * Wires VideoBrowserFragment's view fields, audio toggle clicks and play-button pulse settings
 * from the inflated layout, then undoes this on unbind. The constructor runs the base binding
 * first and looks up each required view; a missing or wrong-typed view throws. It attaches
 * debouncing click listeners that call muteAudio from the audio-on button and unmuteAudio from the
 * audio-off button, and reads three integer resources into fields. unbind clears every field and
 * listener it set before handing over to the base class, and a second call throws.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.VideoFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;

public class VideoBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private VideoBrowserFragment target;

  /**
   * The clicked views are kept here so unbind can still remove their listeners after the
   * fragment's button fields have been set to null.
   */
  private View audioOnView;
  private View audioOffView;

  @UiThread
  public VideoBrowserFragment_ViewBinding(final VideoBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", ViewGroup.class);
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'mTextureView'", TextureView.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mVideoFrame = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'mVideoFrame'", VideoFrameLayout.class);
    target.mPlaybackControlView = Utils.findRequiredViewAsType(source, R.id.playback_controls, "field 'mPlaybackControlView'", PlayerControlView.class);
    target.mPlayButton = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButton'");
    View view;
    // A single lookup serves both the field and the click listener, and the description string
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.audio_on, "field 'mAudioIsOnButton' and method 'muteAudio'");
    target.mAudioIsOnButton = Utils.castView(view, R.id.audio_on, "field 'mAudioIsOnButton'", ImageButton.class);
    audioOnView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not mute
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.muteAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_off, "field 'mAudioIsOffButton' and method 'unmuteAudio'");
    target.mAudioIsOffButton = Utils.castView(view, R.id.audio_off, "field 'mAudioIsOffButton'", ImageButton.class);
    audioOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unmuteAudio();
      }
    });
    target.mLoadingOverlay = Utils.findRequiredView(source, R.id.video_loading_overlay, "field 'mLoadingOverlay'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();

    // The values are read from the source view's context resources once, at bind time.
    target.mPlayButtonPulseDuration = res.getInteger(R.integer.exoplayer_play_button_pulse_duration_ms);
    target.mPlayButtonStartDelay = res.getInteger(R.integer.exoplayer_play_button_pulse_start_delay_ms);
    target.mPlayButtonScalePercent = res.getInteger(R.integer.exoplayer_play_button_pulse_scale_percent);
  }

  @Override
  public void unbind() {
    VideoBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null first, so calling unbind again throws.
    this.target = null;

    target.mRootView = null;
    target.mTextureView = null;
    target.mSurfaceView = null;
    target.mVideoFrame = null;
    target.mPlaybackControlView = null;
    target.mPlayButton = null;
    target.mAudioIsOnButton = null;
    target.mAudioIsOffButton = null;
    target.mLoadingOverlay = null;
    target.mProgressBar = null;

    // The listeners are cleared before the stored views are dropped, so the views no longer refer
    // back to the fragment.
    audioOnView.setOnClickListener(null);
    audioOnView = null;
    audioOffView.setOnClickListener(null);
    audioOffView = null;

    super.unbind();
  }
}
