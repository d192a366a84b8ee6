/*
 * Plays the YouTube video named by the fragment's uri in an embedded player and tracks the
 * playback position. onCreateView builds the custom player UI, reads the video id and starts
 * player initialisation. onReady then stores the player, attaches the seek bar and loads the video
 * at a start position taken from the live position or PlaybackPositions. onCurrentSecond keeps
 * lastPositionMillis current, and it is saved with instance state and restored in
 * onActivityCreated. Entering fullscreen activates the fragment and leaving it pops the back
 * stack. A PLAYING report is paused when YouTubeHelper disallows playback.
 */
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
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public class YouTubeIframeBrowserFragment extends BaseBrowserFragment
        implements YouTubePlayerListener,
        YouTubePlayerFullScreenListener {

    @BindView(R.id.youtube_player_view)
    YouTubePlayerView mYouTubePlayerView;
    @BindView(R.id.youtube_button)
    View mYouTubeButton;
    @BindView(R.id.youtube_player_seekbar)
    YouTubePlayerSeekBar mSeekBar;

    private Unbinder unbinder;
    private YouTubePlayer youTubePlayer;

    /**
     * Last state reported by onStateChange; refreshPage uses it to choose between seeking in place
     * and reloading.
     */
    private PlayerConstants.PlayerState playerState = PlayerConstants.PlayerState.UNSTARTED;
    private String videoId;
    private final OpenInYouTubeListener youTubeButtonListener = new OpenInYouTubeListener();
    /**
     * Live position in milliseconds. Zero or less means unknown, and loadVideoAtPosition then
     * falls back to the stored position.
     */
    private int lastPositionMillis;
    /**
     * Set only between onResume and onPause; onKeyDown defers to the base class while it is null.
     */
    private AudioManager audioManager;
    /**
     * Set on entering fullscreen; cleared on exit, when hidden, and by pausePlayer outside
     * fullscreen.
     */
    private boolean fullscreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_iframe_browser, container, false);
        // The player view takes its controls (play, seek bar, YouTube button) as a custom UI.
        ((YouTubePlayerView) view.findViewById(R.id.youtube_player_view))
                .inflateCustomPlayerUi(R.layout.ayp_default_player_ui);

        inflater.inflate(R.layout.youtube_iframe_fullscreen_rotate_button, view.findViewById(R.id.controls_container));

        // Binding must come before addPlayerListeners and bindYouTubeButton, which use the bound
        // player view and button.
        unbinder = ButterKnife.bind(this, view);

        // Read before initialisation starts because onReady loads this id.
        videoId = RedditUrls.getYouTubeVideoId(uri);

        addPlayerListeners();

        bindYouTubeButton();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment has a saved position; otherwise lastPositionMillis stays 0 and
        // the stored position is used.
        if (savedInstanceState != null) {
            lastPositionMillis = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_USER_LAST_POSITION_MILLIS");
        }
    }

    @Override
    protected void onFragmentVisible(BrowserArgs args) {
        super.onFragmentVisible(args);

        refreshPlaybackState();
    }

    @Override
    protected void onFragmentHidden(BrowserArgs args) {
        // Leaves fullscreen, disables playback, then pauses the player if onReady has already
        // supplied one.
        pausePlayer();
        fullscreen = false;
        setPlaybackEnabled(false);
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        super.onFragmentHidden(args);
    }

    @Override
    public void onResume() {
        super.onResume();

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onPause() {
        audioManager = null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener first keeps player callbacks from reaching a fragment whose views
        // are being torn down.
        if (youTubePlayer != null) {
            youTubePlayer.removeListener(this);
            youTubePlayer = null;
        }

        // WebViews are detached before the player view is released. unbind comes last because the
        // steps before it use mYouTubePlayerView.
        releasePlayerWebViews();
        mYouTubePlayerView.removeFullScreenListener(this);
        mYouTubePlayerView.release();
        unbinder.unbind();
        super.onDestroyView();
    }

    // Removes the WebViews held by the player view and blanks them out.
    private void releasePlayerWebViews() {
        // Counts down so removing a child does not shift the indices still to be visited.
        for (int i = mYouTubePlayerView.getChildCount() - 1; i >= 0; i--) {
            View child = mYouTubePlayerView.getChildAt(i);
            if (child instanceof WebView) {
                WebView webView = (WebView) child;
                mYouTubePlayerView.removeView(webView);
                // Loading a blank page stops the video page before the WebView is paused and
                // emptied.
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
            }
        }
    }

    private void refreshPlaybackState() {
        // requestPlayback needs a Context, which exists only while the fragment is attached.
        if (isAdded()) {
            YouTubeHelper.requestPlayback(getContext());
        }
    }

    @Override
    public void refreshPage() {
        // Zeroing the live position makes the stored position win. A playing video seeks there
        // (90500 ms becomes 90.5 s), any other state reloads from it, and with no player yet
        // initialisation restarts and onReady loads it.
        lastPositionMillis = 0;

        // keep playing if it was playing
        if (youTubePlayer != null) {
            if (playerState == PlayerConstants.PlayerState.PLAYING) {
                youTubePlayer.seekTo(getSavedPositionMillis() / 1000f);
            } else {
                loadVideoAtPosition();
            }
        } else {
            addPlayerListeners();
        }
    }

    private void unmutePlayer() {
        if (youTubePlayer != null) youTubePlayer.setVolume(100);
    }

    private void loadVideoAtPosition() {
        // Prefers the live position, then the stored one, and clamps negatives to 0. For example,
        // live 0 and stored 12345 gives 12.345 s, while -1 from both gives 0 s.
        int lastPosition = lastPositionMillis > 0 ? lastPositionMillis : getSavedPositionMillis();
        lastPosition = lastPosition > 0 ? lastPosition : 0;
        float lastPositionSeconds = lastPosition / 1000f;

        if (youTubePlayer != null) youTubePlayer.loadVideo(videoId, lastPositionSeconds);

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

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an AudioManager, that is while paused, volume keys fall through to the base
        // class.
        if (audioManager == null) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            // Volume keys are consumed here and handled through VolumeUtils instead of reaching
            // the default handling.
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
        mYouTubePlayerView.addFullScreenListener(this);
        // Registers this fragment as the player listener; onReady follows once the player can take
        // commands.
        mYouTubePlayerView.initialize(this, true);
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        // From here on the null checks on youTubePlayer pass, so seeks, volume and pauses take
        // effect.
        this.youTubePlayer = youTubePlayer;
        // The seek bar of the custom UI follows the player's position.
        youTubePlayer.addListener(mSeekBar);
        // Volume is set to full before the video loads.
        unmutePlayer();
        loadVideoAtPosition();
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        // Truncates to whole milliseconds: 12.3456 s becomes 12345 ms.
        lastPositionMillis = (int) (second * 1000);
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float value) {
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
        if (!isAdded()) return;
        // The toast shows the error's ordinal, not its name, and is skipped when the fragment is
        // detached.
        String errorMessage = getString(R.string.error_youtube_iframe_player, error.ordinal());
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    protected void activate() {
        super.activate();

        setPlaybackEnabled(true);

        if (mYouTubePlayerView != null) {
            // Skipped when already fullscreen. Entering fullscreen calls
            // onYouTubePlayerEnterFullScreen, which sets the flag.
            if (!mYouTubePlayerView.isFullScreen())
                mYouTubePlayerView.enterFullScreen();
        }
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        // Stored before the check below so refreshPage always sees the latest reported state.
        playerState = state;

        // rebind the open-in-YouTube button
        bindYouTubeButton();

        if (state == PlayerConstants.PlayerState.PLAYING) {
            // A PLAYING report while playback is disallowed is paused immediately, and playback is
            // requested again through refreshPlaybackState.
            if (!YouTubeHelper.isPlaybackAllowed()) {
                if (this.youTubePlayer != null)
                    this.youTubePlayer.pause();
                refreshPlaybackState();
            }
        }
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float value) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same key that onActivityCreated reads, so the two must stay identical.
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
        // Leaves fullscreen when the player is in it, and the exit callback then clears the flag;
        // otherwise the flag is cleared here.
        if (mYouTubePlayerView != null && mYouTubePlayerView.isFullScreen()) {
            mYouTubePlayerView.exitFullScreen();
        } else {
            fullscreen = false;
        }
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        // Entering fullscreen from the player's own controls activates an inactive fragment first.
        if (!isActive()) {
            activate();
        }
        fullscreen = true;
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        // While active, leaving fullscreen closes this browser by popping the back stack.
        // onStateNotSaved first marks the activity state as not saved, so the pop is not refused
        // after a state save.
        if (isActive()) {
            getActivity().onStateNotSaved();
            getFragmentManager().popBackStack();
        }
        fullscreen = false;
        if (mYouTubePlayerView != null) {
            ViewGroup.LayoutParams layoutParams = mYouTubePlayerView.getLayoutParams();
            // Restores full height on the player view once it is back out of fullscreen.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mYouTubePlayerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page leaves the user's view, fullscreen is exited so the exit callback runs.
        if (!isVisibleToUser) {
            if (mYouTubePlayerView != null) {
                if (mYouTubePlayerView.isFullScreen()) {
                    mYouTubePlayerView.exitFullScreen();
                }
            }
        }
    }

    private class OpenInYouTubeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                // The #t= value is the seek bar's progress as it stands. Nothing happens once the
                // fragment is detached.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoId
                                + "#t=" + mSeekBar.getSeekBar().getProgress()));
                startActivity(launchIntent);
            }
        }
    }
}
