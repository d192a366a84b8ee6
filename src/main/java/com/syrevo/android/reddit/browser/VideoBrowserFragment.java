/*
 * Plays one video, either an imgur gifv or a gfycat clip, in a browser fragment, and adds pinch
 * zoom, panning, mute buttons, looping and save menus. A VideoPlayer is built by startPlayer only
 * while the fragment is resumed, and releasePlayer tears it down on pause, view destruction and
 * refresh, keeping the position for the next player. Output goes to a Surface wrapping the
 * TextureView texture, or on KitKat to the SurfaceView holder's surface; the surface callbacks
 * attach a surface that arrives after the player. updateUriState derives modifiedUri from
 * videoFormat, and on a decoder initialization error nextFormat moves to the next format and the
 * player is rebuilt. Gfycat playback needs gfyItem metadata first, and position, format and
 * gfyItem go through the saved-state bundle.
 */
package com.syrevo.android.reddit.browser;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.video.PlaybackHost;
import com.syrevo.android.reddit.browser.video.PlayerStateListener;
import com.syrevo.android.reddit.browser.video.UriPlaybackHost;
import com.syrevo.android.reddit.browser.video.VideoPlayer;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.layout.VideoFrameLayout;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Util;

public class VideoBrowserFragment extends BaseBrowserFragment
        implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener,
                PlayerStateListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_PLAYER_POSITION = "com.syrevo.android.reddit.KEY_PLAYER_POSITION";
    private static final String KEY_VIDEO_FORMAT = "com.syrevo.android.reddit.KEY_VIDEO_FORMAT";
    private static final String KEY_GFYCAT_ITEM = "com.syrevo.android.reddit.KEY_GFYCAT_ITEM";

    @BindView(R.id.root)
    ViewGroup mRootView;

    @BindView(R.id.video_texture_view)
    TextureView mTextureView;

    @BindView(R.id.video_surface_view)
    SurfaceView mSurfaceView;

    @BindView(R.id.video_frame)
    VideoFrameLayout mVideoFrame;

    @BindView(R.id.playback_controls)
    PlayerControlView mPlaybackControlView;

    @BindView(R.id.exo_play)
    View mPlayButton;

    @BindView(R.id.audio_on)
    ImageButton mAudioIsOnButton;

    @BindView(R.id.audio_off)
    ImageButton mAudioIsOffButton;

    @BindView(R.id.video_loading_overlay)
    View mLoadingOverlay;

    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar;

    int mPlayButtonPulseDuration;
    int mPlayButtonStartDelay;
    int mPlayButtonScalePercent;

    private Unbinder unbinder;
    /** Set by the audio buttons; a player created later starts muted too. */
    private boolean audioMuted;

    /**
     * Null whenever no playback exists: set only in startPlayer and cleared in releasePlayer.
     */
    VideoPlayer player;
    /**
     * Captured by releasePlayer and passed to seekTo on the next player, so a pause or format
     * fallback resumes at the same point; refreshPage resets it to 0.
     */
    private long playbackPosition;
    /**
     * True when the current player still needs one prepare call before playing.
     */
    private boolean needsPrepare;

    /**
     * Texture from the TextureView callbacks; surface is the Surface this fragment wraps around it
     * and releases itself, while holderSurface belongs to the SurfaceView holder and is never
     * released here.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Surface holderSurface;
    MediaController mediaController;

    /**
     * Starts at the first constant; nextFormat only moves forward through values(), so the
     * constant order is the fallback order.
     */
    private VideoFormat videoFormat = VideoFormat.values()[0];

    /**
     * 1 means unzoomed; onScale never lets it drop below 1.
     */
    float zoomScale = 1f;

    /**
     * Runs after the base class has set modifiedUri. Gifv: the host becomes i.imgur.com and the
     * extension follows the format, so /abc.gifv with MP4 becomes i.imgur.com/abc.mp4. Gfycat: the
     * url is picked from gfyItem for the current format.
     */
    @Override
    protected void updateUriState() {
        super.updateUriState();

        if (isGifv) {
            String ext = null;
            switch (videoFormat) {
                case MP4: ext = ".mp4"; break;
                case WEBM: ext = ".webm"; break;
            }
            modifiedUri = modifiedUri.buildUpon()
                    .authority("i.imgur.com")
                    .path(modifiedUri.getPath().replace(".gifv", ext))
                    .build();
            modifiedUri = removeMobileParam(modifiedUri);
        } else if (isGfycat && gfyItem != null) {
            String url = null;
            switch (videoFormat) {
                case MP4: url = gfyItem.getAndroidMp4Url(); break;
                case WEBM: url = gfyItem.getWebmUrl(); break;
            }
            if (url != null) {
                modifiedUri = Uri.parse(url);
            } else if (nextFormat() == null) {
                Toast.makeText(getContext(), R.string.gfycat_error_retrieving_metadata, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_browser, container, false);
        // Views must be bound before any of them is used below; unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong(KEY_PLAYER_POSITION);
            // valueOf needs the name that onSaveInstanceState stored, so the restored format is
            // the one last tried.
            videoFormat = VideoFormat.valueOf(savedInstanceState.getString(KEY_VIDEO_FORMAT));
            gfyItem = savedInstanceState.getParcelable(KEY_GFYCAT_ITEM);
        }

        // Exactly one of the two views is shown and wired: the SurfaceView on KitKat, the
        // TextureView on every other version.
        if (isKitKat()) {
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.GONE);

        } else {
            mTextureView.setSurfaceTextureListener(this);
            mTextureView.setVisibility(View.VISIBLE);
            mSurfaceView.setVisibility(View.GONE);

            // A texture that already exists gets no availability callback, so it is taken here for
            // startPlayer to use.
            if (mTextureView.isAvailable())
                surfaceTexture = mTextureView.getSurfaceTexture();
        }

        registerForContextMenu(mRootView);
        setupGestures();

        // The controller gets the player's tracker in startPlayer; until then it has no media
        // player.
        mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(mRootView);

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the play/pause key is forwarded, and only while both a controller and a
                // player exist; every other key is left unhandled.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && mediaController != null && player != null)
                    return mediaController.dispatchKeyEvent(event);
                return false;
            }
        });

        // White background for the light theme, black otherwise.
        mRootView.setBackgroundColor(AppSettings.getInstance().isLightTheme() ? Color.WHITE : Color.BLACK);

        return v;
    }

    /**
     * True for API 19 alone, not for later versions.
     */
    static boolean isKitKat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupGestures() {
        final VideoGestureListener gestureHandler = new VideoGestureListener(this);
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureHandler);
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound across scale events: at zoom 1.5, a factor of 0.5 gives 0.75,
                // which is clamped to 1.
                zoomScale = Math.max(1f, zoomScale * detector.getScaleFactor());

                // KitKat resizes the frame's layout to the root size times the zoom, so a
                // 1080x1920 root at zoom 2 gives 2160x3840; other versions scale the view.
                // panVideo follows the same split when it measures the scaled size.
                if (isKitKat()) {
                    ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) ((float) mRootView.getWidth() * zoomScale);
                        layoutParams.height = (int) ((float) mRootView.getHeight() * zoomScale);
                        mVideoFrame.setLayoutParams(layoutParams);
                    }
                } else {
                    mVideoFrame.setScaleX(zoomScale);
                    mVideoFrame.setScaleY(zoomScale);
                }

                float videoCenterX = (float) mVideoFrame.getWidth() / 2f + mVideoFrame.getTranslationX();
                float videoCenterY = (float) mVideoFrame.getHeight() / 2f + mVideoFrame.getTranslationY();

                // Keeps the pinch focus point in place by pushing the center away from the focus
                // by (factor - 1) times their gap: center x 540, focus x 340 and factor 1.1 add 20
                // to the translation.
                float newTranslationX = (videoCenterX - detector.getFocusX()) * (detector.getScaleFactor() - 1f) + mVideoFrame.getTranslationX();
                float newTranslationY = (videoCenterY - detector.getFocusY()) * (detector.getScaleFactor() - 1f) + mVideoFrame.getTranslationY();

                // The raw translation can push the video off the display; panVideo clamps it.
                panVideo(newTranslationX, newTranslationY);

                return true;
            }
        });
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector only gets the event when neither the gesture detector
                // nor an ongoing long press has consumed it.
                return gestureDetector.onTouchEvent(event) || gestureHandler.longPressed || scaleDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Clamps the frame's translation to half the difference between the display and the scaled
     * video size: a 1080 wide root and a 2160 wide scaled video give maxPan 540, so X stays within
     * -540 to 540. A video smaller than the display can slide within the gap.
     */
    void panVideo(float newTranslationX, float newTranslationY) {
        // Gesture callbacks can run after unbind has nulled the views; they then do nothing.
        if (mVideoFrame == null || mRootView == null)
            return;

        float scaledVideoWidth, scaledVideoHeight;
        // On KitKat the layout size already includes the zoom, so it is not multiplied again.
        if (isKitKat()) {
            scaledVideoWidth = mVideoFrame.getWidth();
            scaledVideoHeight = mVideoFrame.getHeight();
        } else {
            scaledVideoWidth = (float) mVideoFrame.getWidth() * zoomScale;
            scaledVideoHeight = (float) mVideoFrame.getHeight() * zoomScale;
        }
        float displayWidth = (float) mRootView.getWidth();
        float displayHeight = (float) mRootView.getHeight();
        float maxWidth = Math.max(displayWidth, scaledVideoWidth);
        float minWidth = Math.min(displayWidth, scaledVideoWidth);
        float maxHeight = Math.max(displayHeight, scaledVideoHeight);
        float minHeight = Math.min(displayHeight, scaledVideoHeight);
        float maxPan = (maxWidth - minWidth) / 2f;
        float maxPanVertical = (maxHeight - minHeight) / 2f;

        // Vertical offset between the root view and the video frame
        int toolbarSpaceY = -(mRootView.getHeight() - mVideoFrame.getHeight()) / 2;

        newTranslationX = Math.max(-maxPan, Math.min(maxPan, newTranslationX));
        newTranslationY = Math.max(-maxPanVertical - toolbarSpaceY, Math.min(maxPanVertical - toolbarSpaceY, newTranslationY));

        mVideoFrame.setTranslationX(newTranslationX);
        mVideoFrame.setTranslationY(newTranslationY);
    }

    /**
     * Clears pan and zoom; startPlayer calls this on every start, so a new player always begins
     * unzoomed.
     */
    private void resetVideoFrame() {
        if (mVideoFrame == null)
            return;

        mVideoFrame.setTranslationX(0f);
        mVideoFrame.setTranslationY(0f);
        zoomScale = 1f;
        mVideoFrame.setScaleX(zoomScale);
        mVideoFrame.setScaleY(zoomScale);

        // Reverse any KitKat hacks to get video scaling working for zoom
        if (isKitKat()) {
            ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoFrame.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Does nothing unless the fragment is resumed, so calls from onError or refreshPage while
     * paused have no effect until onResume runs again. An existing player is reused and only
     * prepared when needsPrepare is set.
     */
    final void startPlayer() {
        if (isResumed()) {
            if (player == null) {
                // The source uses modifiedUri as it is now. The saved mute state and position are
                // applied before the first prepare.
                player = new VideoPlayer(createVideoSource());
                player.addListener(this);
                if (audioMuted) player.setVolume(0f);
                player.seekTo(playbackPosition);
                needsPrepare = true;
                mediaController.setMediaPlayer(player.getTracker());
                mediaController.setEnabled(true);
            }

            // needsPrepare is set when a player is created and by onError. It is cleared after one
            // prepare call.
            if (needsPrepare) {
                player.prepare();
                needsPrepare = false;
            }

            resetVideoFrame();

            // Prefers the TextureView texture, wrapping it in a new Surface and releasing the old
            // one first. If neither surface exists yet, playback does not start here; the surface
            // callbacks attach the surface and start it.
            if (surfaceTexture != null) {
                if (surface != null) surface.release();
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                player.setPlayWhenReady(true);
            } else if (holderSurface != null) {
                player.setSurface(holderSurface);
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Saves the position before reset so the next startPlayer resumes there, and nulls player so
     * that call builds a new one. The Surface is kept for reuse.
     */
    final void releasePlayer() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            player.reset();
            player = null;
        }
    }

    /**
     * Reads modifiedUri when called, so the format must be updated before startPlayer.
     */
    private PlaybackHost createVideoSource() {
        return new UriPlaybackHost(getContext(), getUserAgent(), modifiedUri);
    }

    private String getUserAgent() {
        // Gfycat requests use the browser user agent; all others use ExoPlayer's agent built from
        // the app name.
        return isGfycat ? HttpClientProvider.getBrowserUserAgent() : Util.getUserAgent(getActivity(),
                getString(R.string.app_name));
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Gfycat without metadata starts the metadata task instead of the player.
        if (isGfycat && gfyItem == null)
            loadGfyItem();
        else
            startPlayer();
    }

    @Override
    public void onPause() {
        // The player is released before the base pause; playbackPosition keeps the resume point
        // for onResume.
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Listeners, player and controller are torn down before unbind, because these steps still
        // use the bound views.
        unregisterForContextMenu(mRootView);
        mRootView.setOnTouchListener(null);
        releasePlayer();
        mediaController.hide();
        mediaController = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position last captured by releasePlayer or restored from the bundle, not the
        // live player position.
        outState.putLong(KEY_PLAYER_POSITION, playbackPosition);
        outState.putString(KEY_VIDEO_FORMAT, videoFormat.name());
        outState.putParcelable(KEY_GFYCAT_ITEM, gfyItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Fit-width, overflow refresh and desktop-mode items are hidden for video; only the
        // action-bar refresh is shown.
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_fit_width, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_unfit_width, false);

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, true);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving works for gifv at any time, for gfycat only once metadata is loaded, and not at
        // all for other sources.
        if (item.getItemId() == R.id.menu_save_file) {

            if (isGifv) {
                openSaveMenu();

            } else if (!isGfycat) {
                Toast.makeText(getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();

            } else if (gfyItem != null) {
                openSaveMenu();

            } else {
                Toast.makeText(getActivity(), R.string.gfycat_wait_for_metadata, Toast.LENGTH_LONG).show();
            }

        } else {
            // Every other item goes to the base class; the save item is always reported as
            // handled.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Save items depend on the source; other sources get an empty context menu.
        if (isGifv)
            addGifvSaveItems(menu, modifiedUri);
        else if (isGfycat)
            addGfycatSaveItems(menu, modifiedUri);
    }

    private void addGifvSaveItems(ContextMenu menu, final Uri uri) {
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_save_gifv_as_mp4) {
                    // Swaps whichever extension is present: /abc.gifv or /abc.webm becomes
                    // /abc.mp4. The gif option goes to onUriSelected instead of saveFileAs.
                    saveFileAs(uri.buildUpon().path(uri.getPath().replace(".gifv", ".mp4").replace(".webm", ".mp4")).build());
                } else if (item.getItemId() == R.id.menu_save_gifv_as_webm) {
                    saveFileAs(uri.buildUpon().path(uri.getPath().replace(".gifv", ".webm").replace(".mp4", ".webm")).build());
                } else if (item.getItemId() == R.id.menu_save_gifv_as_gif) {
                    onUriSelected(uri.buildUpon().path(uri.getPath().replace(".gifv", ".gif").replace(".mp4", ".gif").replace(".webm", ".gif")).build());
                } else {
                    return false;
                }
                return true;
            }
        };

        menu.add(Menu.NONE, R.id.menu_save_gifv_as_mp4, Menu.NONE, R.string.save_gifv_as_mp4).setOnMenuItemClickListener(listener);
        menu.add(Menu.NONE, R.id.menu_save_gifv_as_webm, Menu.NONE, R.string.save_gifv_as_webm).setOnMenuItemClickListener(listener);
        menu.add(Menu.NONE, R.id.menu_save_gifv_as_gif, Menu.NONE, R.string.save_gifv_as_gif).setOnMenuItemClickListener(listener);
    }

    private void addGfycatSaveItems(ContextMenu menu, final Uri uri) {
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The gfycat metadata urls get the scheme of the current uri, or http when it has
                // none.
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme))
                    scheme = "http";
                // The menu can be opened before the metadata arrives, so gfyItem is checked again
                // on each click.
                if (gfyItem == null) {
                    Toast.makeText(getActivity(), R.string.gfycat_wait_for_metadata, Toast.LENGTH_LONG).show();
                    return false;
                } else if (item.getItemId() == R.id.menu_save_gfycat_as_mp4) {
                    saveFileAs(Uri.parse(gfyItem.getAndroidMp4Url()).buildUpon().scheme(scheme).build());
                } else if (item.getItemId() == R.id.menu_save_gfycat_as_webm) {
                    saveFileAs(Uri.parse(gfyItem.getWebmUrl()).buildUpon().scheme(scheme).build());
                } else if (item.getItemId() == R.id.menu_save_gfycat_as_gif) {
                    onUriSelected(Uri.parse(gfyItem.getGifUrl()).buildUpon().scheme(scheme).build());
                } else {
                    return false;
                }
                return true;
            }
        };

        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_mp4, Menu.NONE, R.string.save_gfycat_as_mp4).setOnMenuItemClickListener(listener);
        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_webm, Menu.NONE, R.string.save_gfycat_as_webm).setOnMenuItemClickListener(listener);
        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_gif, Menu.NONE, R.string.save_gfycat_as_gif).setOnMenuItemClickListener(listener);
    }

    final void openSaveMenu() {
        // getActivity returns null when the fragment is detached; nothing opens then.
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.openContextMenu(mVideoFrame);
    }

    @Override
    public void refreshPage() {
        // Restarts from the beginning, with the same metadata branch as onResume.
        releasePlayer();
        playbackPosition = 0;
        if (isGfycat && gfyItem == null)
            loadGfyItem();
        else
            startPlayer();
    }

    /**
     * Advances to the next constant, recomputes the uri and returns the new format; at the last
     * constant it returns null and leaves videoFormat unchanged.
     */
    private VideoFormat nextFormat() {
        if (videoFormat.ordinal() < VideoFormat.values().length - 1) {
            videoFormat = VideoFormat.values()[videoFormat.ordinal() + 1];
            // May recurse through updateUriState when the new format also has no gfycat url.
            updateUriState();
            return videoFormat;
        } else {
            return null;
        }
    }

    private void loadGfyItem() {
        // The id is taken from the current uri; the context menu is unregistered while the task
        // runs, so the gfycat save items cannot be opened from the root view.
        String gfyId = RedditUrls.getGfycatId(modifiedUri);
        TaskExecutors.executeOnSharedPool(new GfycatMetadataTask(this, gfyId, getActivity()), TaskExecutors.emptyVoids);
        unregisterForContextMenu(mRootView);
    }

    @Override
    protected void showFullscreen() {
        // On KitKat and later a back-stack entry named after the immersive transition is added;
        // older versions use the base behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getFragmentManager().beginTransaction().addToBackStack(ScreenTransition.FROM_BROWSER_GO_IMMERSIVE.name())
                                .commitAllowingStateLoss();
        else
            super.showFullscreen();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Playback state ended: seek back to the start and keep playing
        if (playbackState == Player.STATE_ENDED && isResumed()) {
            if (player != null) {
                player.seekTo(0);
                if (!playWhenReady)
                    player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // Every error is logged, whether or not a fallback follows.
        CrashReporter.logException(e);

        // Only this error type and cause switch to the next format. needsPrepare is set either
        // way, including on a player just created by startPlayer, so the next startPlayer call
        // prepares that player once.
        if (e instanceof ExoPlaybackException && e.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
            // Fall back to the next video format, if there is one left
            if (nextFormat() != null) {
                // Releasing first saves the position, so the player for the new format resumes
                // where the old one stopped.
                releasePlayer();
                startPlayer();
            }
        }

        needsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoFrame != null)
            mVideoFrame.setAspectRatio(height == 0 ? 1f : (float) width * pixelWidthHeightRatio / (float) height);
    }

    /**
     * Click on the "audio on" button: silences the player and shows the "audio off" button.
     */
    void muteAudio() {
        audioMuted = true;
        // The flag is set before the player check, so a player built later also starts silent.
        if (player != null) player.setVolume(0f);
        mAudioIsOnButton.setVisibility(View.GONE);
        mAudioIsOffButton.setVisibility(View.VISIBLE);
    }

    /**
     * Click on the "audio off" button: restores the player's volume and shows the "audio on"
     * button.
     */
    void unmuteAudio() {
        audioMuted = false;
        // Full volume is 1; a player built later starts at its default volume because the flag is
        // cleared.
        if (player != null) player.setVolume(1f);
        mAudioIsOffButton.setVisibility(View.GONE);
        mAudioIsOnButton.setVisibility(View.VISIBLE);
    }

    // TextureView listeners

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture is kept even without a player, so startPlayer can wrap it later; with a
        // player it is attached and played at once.
        surfaceTexture = surface;
        if (player != null) {
            this.surface = new Surface(surface);
            player.setSurface(this.surface);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the Surface wrapping the texture held here is released; any player is detached from
        // its surface either way.
        if (surfaceTexture == surface) {
            surfaceTexture = null;
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
        }
        if (player != null)
            player.clearSurface();
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    // SurfaceHolder callbacks, used on KitKat

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The KitKat counterpart of onSurfaceTextureAvailable; the holder keeps ownership of the
        // surface.
        holderSurface = holder.getSurface();
        if (player != null) {
            player.setSurface(holderSurface);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forgets the surface only when it is the one stored here, then detaches any player from
        // its output.
        if (holderSurface == holder.getSurface())
            holderSurface = null;
        if (player != null)
            player.clearSurface();
    }


}
