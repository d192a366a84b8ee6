package com.syrevo.android.reddit.browser.youtube;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment.BrowserArgs;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.utils.VolumeUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a_2;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.b_2;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

/**
 * Plays a YouTube video in the embedded player view and tracks the last position so playback can
 * resume there.
 */
public class YouTubeIframeBrowserFragment extends BaseBrowserFragment
        implements com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.c_2,
        com.pierfrancescosoffritti.androidyoutubeplayer.core.player.a.d_2 {

    @BindView
    YouTubePlayerView mYouTubePlayerView;
    @BindView
    View mYouTubeButton;
    @BindView
    YouTubePlayerSeekBar mSeekBar;

    private Unbinder unbinder;
    private b_2 youTubePlayer;

    /**
     * Last state reported by the player; resumePlayback uses it to choose between seeking and
     * reloading.
     */
    private a_2.d_2 playerState = a_2.d_2.UNSTARTED;
    private String videoId;
    private final OpenInYouTubeListener youTubeButtonListener = new OpenInYouTubeListener();
    /**
     * Last position reported by the player, in milliseconds. 0 means none, so the saved position
     * for uri is used instead.
     */
    private int lastPositionMillis;
    private AudioManager audioManager;
    private boolean fullscreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_iframe_browser, container, false);

        inflater.inflate(R.layout.youtube_iframe_fullscreen_rotate_button, view.findViewById(R.id.controls_container));

        unbinder = ButterKnife.bind(this, view);

        // Set before the listeners are added, because the player-ready callback loads this id.
        videoId = RedditUrls.getYouTubeVideoId(uri);

        addPlayerListeners();

        bindYouTubeButton();

        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        if (savedInstanceState != null) {
            // Key must match the one written in onSaveInstanceState.
            lastPositionMillis = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_USER_LAST_POSITION_MILLIS");
        }
    }

    @Override
    protected void onBrowserLoaded(BrowserArgs args) {
        super.onBrowserLoaded(args);

        refreshPlaybackState();
    }

    @Override
    protected void onBrowserUnloaded(BrowserArgs args) {
        pausePlayer();
        fullscreen = false;
        setPlaybackEnabled(false);
        if (youTubePlayer != null) {
            youTubePlayer.b();
        }
        super.onBrowserUnloaded(args);
    }

    @Override
    public void M() {
        super.M();

        audioManager = (AudioManager) v().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void N() {
        audioManager = null;
        super.N();
    }

    @Override
    public void j() {
        if (youTubePlayer != null) {
            youTubePlayer.b(this);
            youTubePlayer = null;
        }

        // WebViews are blanked before the player view is released. Unbinding comes last because it
        // nulls the view fields used above.
        releasePlayerWebViews();
        mYouTubePlayerView.b(this);
        mYouTubePlayerView.release();
        unbinder.unbind();
        super.j();
    }

    // Removes the WebViews held by the player view and blanks them out.
    private void releasePlayerWebViews() {
        // Walks backwards because removeView shifts the indexes of later children.
        for (int i = mYouTubePlayerView.getChildCount() - 1; i >= 0; i--) {
            View child = mYouTubePlayerView.getChildAt(i);
            if (child instanceof WebView) {
                WebView webView = (WebView) child;
                mYouTubePlayerView.removeView(webView);
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
            }
        }
    }

    private void refreshPlaybackState() {
        if (C()) {
            YouTubeHelper.requestPlayback(u());
        }
    }

    @Override
    public void resumePlayback() {
        // Cleared so loadVideoAtPosition falls back to the saved position for uri.
        lastPositionMillis = 0;

        // keep playing if it was playing
        if (youTubePlayer != null) {
            if (playerState == a_2.d_2.PLAYING) {
                youTubePlayer.a(getSavedPositionMillis());
            } else {
                loadVideoAtPosition();
            }
        } else {
            // No player yet. Registering the listeners again makes the ready callback load the
            // video.
            addPlayerListeners();
        }
    }

    private void unmutePlayer() {
        if (youTubePlayer != null) youTubePlayer.setVolume(100);
    }

    private void loadVideoAtPosition() {
        // Prefers the in-memory position, then the saved one, and clamps negatives to 0. Example:
        // 90500 ms loads at 90.5 s.
        int lastPosition = lastPositionMillis > 0 ? lastPositionMillis : getSavedPositionMillis();
        lastPosition = lastPosition > 0 ? lastPosition : 0;
        float lastPositionSeconds = lastPosition / 1000f;

        if (youTubePlayer != null) youTubePlayer.b(videoId, lastPositionSeconds);

        // rebind the open-in-YouTube button
        bindYouTubeButton();
    }

    private void bindYouTubeButton() {
        if (mYouTubeButton != null) {
            mYouTubeButton.setOnClickListener(youTubeButtonListener);
        }
    }

    private int getSavedPositionMillis() {
        return PlaybackPositions.getPositionMillis(uri);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItemUtils.setVisible(menu, R.id.menu_desktop_mode_enabled, false);
        MenuItemUtils.setVisible(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an audio manager, volume keys fall through to default handling.
        if (audioManager == null) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeUtils.raiseVolume(audioManager);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeUtils.lowerVolume(audioManager);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addPlayerListeners() {
        mYouTubePlayerView.a(this);
        mYouTubePlayerView.a(this, true);
    }

    @Override
    public void a(b_2 youTubePlayer) {
        // As soon as a player is handed over, it is stored, set to full volume and given the
        // video.
        this.youTubePlayer = youTubePlayer;
        unmutePlayer();
        loadVideoAtPosition();
    }

    @Override
    public void a(b_2 youTubePlayer, String videoId) {
    }

    @Override
    public void a(b_2 youTubePlayer, float second) {
        // Truncates to whole milliseconds. Example: 12.3456 s is stored as 12345.
        lastPositionMillis = (int) (second * 1000);
    }

    @Override
    public void c(b_2 youTubePlayer, float value) {
    }

    @Override
    public void a(b_2 youTubePlayer, a_2.c_2 error) {
        if (!C()) return;
        // The message shows the error's ordinal, so its value depends on the enum's declaration
        // order.
        String errorMessage = getString(R.string.error_youtube_iframe_player, error.ordinal());
        Toast.makeText(s(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void b(b_2 youTubePlayer) {
    }

    @Override
    public void a(b_2 youTubePlayer, a_2.a_3 playbackQuality) {
    }

    @Override
    public void a(b_2 youTubePlayer, a_2.b_2 playbackRate) {
    }

    @Override
    protected void activate() {
        super.activate();

        setPlaybackEnabled(true);

        if (mYouTubePlayerView != null) {
            if (!mYouTubePlayerView.c())
                mYouTubePlayerView.a();
        }
    }

    @Override
    public void a(b_2 youTubePlayer, a_2.d_2 state) {
        playerState = state;

        // rebind the open-in-YouTube button
        bindYouTubeButton();

        // Playback that starts while YouTubeHelper disallows it is sent back through
        // refreshPlaybackState.
        if (state == a_2.d_2.PLAYING) {
            if (!YouTubeHelper.isPlaybackAllowed()) {
                if (this.youTubePlayer != null)
                    this.youTubePlayer.b();
                refreshPlaybackState();
            }
        }
    }

    @Override
    public void b(b_2 youTubePlayer, float value) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("com.syrevo.android.reddit.KEY_USER_LAST_POSITION_MILLIS", lastPositionMillis);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    protected boolean hasVideoSurface() {
        return true;
    }

    public void pausePlayer() {
        if (mYouTubePlayerView != null && mYouTubePlayerView.c()) {
            mYouTubePlayerView.b();
        } else {
            fullscreen = false;
        }
    }

    @Override
    public void aK() {
        if (!isActive()) {
            activate();
        }
        fullscreen = true;
    }

    @Override
    public void aL() {
        if (isActive()) {
            v().onStateNotSaved();
            y().c();
        }
        fullscreen = false;
        if (mYouTubePlayerView != null) {
            ViewGroup.LayoutParams layoutParams = mYouTubePlayerView.getLayoutParams();
            // On leaving fullscreen the player view's height is set back to MATCH_PARENT.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mYouTubePlayerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void b(boolean isVisibleToUser) {
        super.b(isVisibleToUser);

        if (!isVisibleToUser) {
            if (mYouTubePlayerView != null) {
                if (mYouTubePlayerView.c()) {
                    mYouTubePlayerView.b();
                }
            }
        }
    }

    private class OpenInYouTubeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (C()) {
                // The #t= value is the seek bar's progress as it stands. Nothing happens once C()
                // is false.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoId
                                + "#t=" + mSeekBar.getSeekBar().getProgress()));
                startActivity(launchIntent);
            }
        }
    }
}
