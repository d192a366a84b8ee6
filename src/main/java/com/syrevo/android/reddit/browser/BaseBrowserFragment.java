package com.syrevo.android.reddit.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.TabSpinnerHost;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.reddit.layout.BackStackListener;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.browser.download.SaveImageHelper;
import com.syrevo.android.reddit.browser.download.UriCallback;
import com.syrevo.android.reddit.browser.gfycat.GfyItem;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.browser.imgur.ImgurAlbumBrowserFragment;
import com.syrevo.android.reddit.browser.youtube.YouTubeIframeBrowserFragment;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.ads.WhitelistStatus;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Base for the browser screens. It holds the shown URI, the flags derived from it, and the save
 * and download plumbing shared by the video and web subclasses.
 */
public abstract class BaseBrowserFragment extends BaseFragment implements UriCallback, TabSpinnerHost {

    private static final String TAG = BaseBrowserFragment.class.getSimpleName();

    protected boolean loading;

    protected Uri uri;
    protected boolean isImage;
    protected boolean isVideo;
    protected boolean isGfycat;
    protected GfyItem gfyItem;
    protected Uri modifiedUri;
    protected boolean isGifv;
    protected boolean isVideoPage;
    protected Uri threadUri;
    protected String title;
    protected String extraText;

    protected Menu optionsMenu;

    /** Bound only when the layout has a rotate button; null otherwise. */
    RotateScreenFloatingButton mRotateScreenButton;

    protected SaveImageHelper downloadHelper;

    /**
     * Whether the link is not safe for work, from the thread when the opener hands it over
     * (getThing), and the ads whitelist of its subreddit, which no listing gives, so it stays unset.
     */
    protected boolean nsfw;
    protected WhitelistStatus whitelistStatus;

    /** Posts work to the main thread; made in onCreate, its pending work dropped in onDestroy. */
    protected Handler handler;

    /**
     * Creates the fragment that shows the given URI.
     * @param uri the URI to open
     * @param threadUri the thread from which the URI comes, if any
     * @param title an optional title to be displayed in the UI
     */
    public static BaseBrowserFragment newInstance(Uri uri, Uri threadUri, String title) {
        return newInstance(uri, threadUri, title, null);
    }

    /** As above, for a link opened from its thread, which the browser keeps (getThing). */
    public static BaseBrowserFragment newInstance(Uri uri, Uri threadUri, String title, ThreadThing thing) {
        // The fragment type is chosen from the normalized URI. onCreate later rebuilds modifiedUri
        // from KEY_URI through setUri.
        final Uri modifiedUri = normalizeUri(uri);

        final boolean isVideo = RedditUrls.isAnimatedImageUri(modifiedUri);
        final boolean isGfycat = RedditUrls.isGfycatNamePage(modifiedUri);
        final BaseBrowserFragment frag;
        // A native viewer (player, image viewer, imgur album, YouTube player) is used only when its
        // setting is NATIVE and the link is of its kind. Every other link gets a WebBrowserFragment.
        if ((isVideo || isGfycat)
                && AppSettings.getInstance().getBrowserType() == BrowserMode.NATIVE) {
            frag = new VideoBrowserFragment();
        } else if (RedditUrls.isPlainImageUri(modifiedUri) && !RedditUrls.isGifUri(modifiedUri)
                && AppSettings.getInstance().getImageViewerType() == BrowserMode.NATIVE) {
            // Still images go to the zoomable viewer; GIFs keep the web page, which animates them.
            frag = new ImageBrowserFragment();
        } else if (RedditUrls.isImgurUri(modifiedUri)
                && (RedditUrls.isImgurAlbumUri(modifiedUri) || RedditUrls.isImgurGalleryUri(modifiedUri))
                && modifiedUri.getPathSegments().size() > 1
                && AppSettings.getInstance().getImageViewerType() == BrowserMode.NATIVE) {
            frag = new ImgurAlbumBrowserFragment();
        } else if (RedditUrls.getYouTubeVideoId(modifiedUri) != null
                && AppSettings.getInstance().getYouTubePlayerType() == BrowserMode.NATIVE) {
            frag = new YouTubeIframeBrowserFragment();
        } else {
            frag = new WebBrowserFragment();
        }

        Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.KEY_URI", uri);
        args.putParcelable("com.syrevo.android.reddit.KEY_MODIFIED_URI", modifiedUri);
        args.putParcelable("com.syrevo.android.reddit.KEY_THREAD_URI", threadUri);
        args.putString("com.syrevo.android.reddit.KEY_TITLE", title);
        args.putParcelable("com.syrevo.android.reddit.KEY_THREAD_THING", thing);
        if (frag instanceof ImgurAlbumBrowserFragment) {
            // imgur.com/a/ID is an album, imgur.com/gallery/ID a gallery post; the album loader
            // reads both keys.
            args.putString("com.example.android.reddit.ARG_ALBUM_ID", modifiedUri.getPathSegments().get(1));
            args.putBoolean("com.example.android.reddit.ARG_IS_GALLERY", RedditUrls.isImgurGalleryUri(modifiedUri));
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * Rewrites image, imgur and PDF links into the form the browser shows.
     *
     * @param uri the link to show
     * @return the rewritten link
     */
    private static Uri normalizeUri(Uri uri) {
        // The branches exclude each other. A link that counts as a plain image is handled here, so
        // it never gets the imgur mobile parameter below.
        if (RedditUrls.isPlainImageUri(uri)) {
            uri = RedditUrls.toDirectImageUri(uri);
            if (RedditUrls.isImgurGif(uri)) {
                // Append "v" to the path of an imgur GIF.
                uri = uri.buildUpon().path(uri.getPath() + "v").build();
            }
        } else if (RedditUrls.isImgurUri(uri)) {
            if (RedditUrls.isImgurVideo(uri)) {
                // Every ".webm" or ".mp4" in the path, in any letter case, becomes ".gifv".
                // Example: "/abc.MP4" becomes "/abc.gifv".
                uri = uri.buildUpon().path(uri.getPath()
                        .replaceAll("\\.[wW][eE][bB][mM]", ".gifv")
                        .replaceAll("\\.[mM][pP]4", ".gifv")).build();
            }
            // Desktop mode strips mobile=1. Otherwise mobile=1 is added only when no mobile
            // parameter exists, so an existing value is kept and never duplicated.
            if (AppSettings.getInstance().isBrowserDesktopMode())
                uri = removeMobileParam(uri);
            else if (uri.getQueryParameter("mobile") == null)
                uri = uri.buildUpon().appendQueryParameter("mobile", "1").build();
        } else if (RedditUrls.isPdfUri(uri)) {
            // PDFs open in the Drive viewer. The original link is passed as the "url" query
            // parameter, which appendQueryParameter encodes.
            uri = Uri.parse("https://drive.google.com/viewerng/viewer").buildUpon()
                    .appendQueryParameter("embedded", "true")
                    .appendQueryParameter("url", uri.toString())
                    .build();
        }
        return uri;
    }

    protected static Uri cleanMobileUri(Uri uri) {
        if (RedditUrls.isImgurUri(uri) && uri.getQueryParameter("mobile") != null) {
            uri = removeMobileParam(uri);
            if (TextUtils.isEmpty(uri.getQuery())) {
                uri = uri.buildUpon().query(null).build();
            }
        }
        return uri;
    }

    protected static Uri removeMobileParam(Uri uri) {
        // Works on the whole string and removes only a value of 1, plus one following "&".
        // Example: "?mobile=1&x=2" becomes "?x=2". "mobile=0" is left as it is.
        return Uri.parse(uri.toString().replaceAll("\\bmobile=1\\b[^&#]*&?", ""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before its state is restored, and before onResume or the result
        // callbacks use it. State is restored only when the fragment is recreated.
        handler = new Handler(Looper.getMainLooper());
        downloadHelper = createDownloadHelper();
        if (savedInstanceState != null) {
            downloadHelper.restoreState(savedInstanceState);
        }
        readArguments(getArguments());
    }

    /**
     * The title and the thread URI may be null. A null thread URI hides the comments menu item.
     */
    private void readArguments(Bundle args) {
        title = BundleUtil.getStringOrDefault(args, "com.syrevo.android.reddit.KEY_TITLE", (String) null);
        threadUri = BundleUtil.getUri(args, "com.syrevo.android.reddit.KEY_THREAD_URI");
        setUri(BundleUtil.getUri(args, "com.syrevo.android.reddit.KEY_URI"));
        nsfw = getThing() != null && getThing().isOver18();
    }

    public Uri getThreadUri() {
        return threadUri;
    }

    /**
     * Sets uri and the image and video flags, then derives the rest in updateUriState. Imgur links
     * get the scheme chosen in settings before any check runs.
     */
    protected void setUri(Uri uri) {
            // Imgur links use the scheme chosen in the settings.
        if (RedditUrls.isImgurUri(uri)) {
            this.uri = uri.buildUpon().scheme(AppSettings.getInstance().getScheme()).build();
        } else {
            this.uri = uri;
        }
        isImage = RedditUrls.isPlainImageUri(this.uri);
        isVideo = RedditUrls.isAnimatedImageUri(this.uri);

        updateUriState();
    }


    /**
     * Recomputes modifiedUri and the gifv, video page and gfycat flags from uri. isImage and
     * isVideo are set only in setUri.
     */
    protected void updateUriState() {
        modifiedUri = normalizeUri(uri);
        isGifv = RedditUrls.isImgurGifv(modifiedUri);
        isVideoPage = RedditUrls.isMinusUri(modifiedUri);
        isGfycat = RedditUrls.isGfycatNamePage(modifiedUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This listener is removed in onDestroyView. The first call uses the current height,
        // because no layout change may follow.
        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(layoutListener);
        updateTopMargin(appBarLayout.getHeight());
    }

    // Add or remove top margin to fit fragment underneath app bar layout
    private void updateTopMargin(int height) {
        ActionBar actionBar = getAppActivity().getSupportActionBar();
        int topMargin;
        if (actionBar != null && actionBar.isShowing()) {
            topMargin = height;
        } else {
            topMargin = 0;
        }
        // Returns early when the view is not attached yet. The margin is written only when it
        // changes, so the layout pass it triggers does not keep repeating.
        View view = getView();
        if (view == null) {
            return;
        }
        // Only a browser in one of MainActivity's frames moves under the app bar; a page inside
        // another browser (a pager) is laid out by that browser.
        if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams.topMargin != topMargin) {
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Zero-height layouts are skipped. The bottom edge is used as the margin, and it
            // equals the height when the bar sits at top 0.
            if (top != bottom) {
                updateTopMargin(bottom);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment adds items to the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadHelper.resumePendingSave();
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        Glide.with(this).pauseRequests();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the add in onViewCreated. Without it, the app bar keeps calling into this
        // fragment after its view is gone.
        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutListener);
        super.onDestroyView();
    }

    /**
     * Override to set custom fullscreen mode allowed
     */
    public boolean isFullscreenAllowed() {
        return false;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onImmersiveChanged() {}

    /**
     * Override to set custom immersive mode allowed
     */
    public boolean isImmersive() {
        return false;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public CharSequence getTitleText() {
        final CharSequence titleText;
        if (uri == null) {
            titleText = null;
        } else {
            String scheme = uri.getScheme();
            if ("https".equals(scheme)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("LOCK ").append(uri.toString().replace("https://", ""));
                Drawable lock = ContextCompat.getDrawable(
                        getContext(), R.drawable.ic_lock_grey600_18dp);
                int size = getResources().getDimensionPixelSize(R.dimen.browser_https_lock);
                // ImageSpan draws the drawable at its bounds, so without this the icon has no
                // size.
                lock.setBounds(0, 0, size, size);
                ImageSpan lockSpan = new ImageSpan(lock, ImageSpan.ALIGN_BASELINE);
                // The span covers indices 0 to 4, which is the word "LOCK". The space after it
                // stays as text.
                builder.setSpan(lockSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText = builder;
            } else {
                titleText = uri.toString().replace("http://", "");
            }
        }
        return titleText;
    }

    @Override
    public void setupTabSpinner(TabLayout tabLayout, Spinner tabSpinner) {
        // Hide the tabs when they sit in the app bar
        if (tabLayout.getParent() == getMainActivity().getAppBarLayout()) {
            tabLayout.setVisibility(View.GONE);
        }
        tabSpinner.setVisibility(View.GONE);
    }

    /**
     * Subclasses may override this. onCreate calls it once.
     */
    public SaveImageHelper createDownloadHelper() {
        return new SaveImageHelper(this);
    }

    @Override
    public void onUriSelected(Uri uri) {
        // Files chosen here are saved through saveImage. saveFileAs uses saveVideo instead. The
        // menu listeners choose between the two by format.
        downloadHelper.saveImage(uri);
    }

    protected void saveFileAs(Uri uri) {
        downloadHelper.saveVideo(uri);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final AppSettings settings = AppSettings.getInstance();

        // The items come in pairs. Refresh shows in the action bar for pages that are not loading,
        // and stop replaces it while loading. Images get refresh only in the overflow. Exactly one
        // of fit and unfit width shows for images. Exactly one of the desktop mode items shows.
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_view_comments, threadUri != null);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_save_file, isImage || isVideo || isGfycat);

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_fit_width, isImage && !settings.isFitImageToWidth());
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_unfit_width, isImage && settings.isFitImageToWidth());

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, !isImage && !loading);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, isImage);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_stop_browser, !isImage && loading);

        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, settings.isBrowserDesktopMode());
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, !settings.isBrowserDesktopMode());

        // An album names its own share, copy and open items.
        if (menu.findItem(R.id.menu_share_browser) != null) {
            MenuItemUtils.setItemTitleRes(menu.findItem(R.id.menu_share_browser), getShareUrlTitleRes());
        }
        if (menu.findItem(R.id.menu_copy_browser_url) != null) {
            MenuItemUtils.setItemTitleRes(menu.findItem(R.id.menu_copy_browser_url), getCopyUrlTitleRes());
        }
        if (menu.findItem(R.id.menu_open_browser) != null) {
            MenuItemUtils.setItemTitleRes(menu.findItem(R.id.menu_open_browser), getOpenInBrowserRes());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null uri or threadUri falls through to super. Subclasses must consume the ids that
        // throw below before delegating here.
        boolean handled = true;
        final int id = item.getItemId();

        if (id == R.id.menu_open_browser) {
            if (uri != null) {
                IntentFilterUtils.openInBrowser(uri, getActivity());
            } else {
                Log.w(TAG, "mUri is null when selecting menu_open_browser");
                handled = super.onOptionsItemSelected(item);
            }
        } else if (id == R.id.menu_view_comments) {
            if (threadUri != null) {
                // Inside MainActivity the comments replace comments_frame, with a back stack entry
                // named after the transition. Anywhere else, MainActivity is started with the
                // thread URI.
                if (getActivity() instanceof MainActivity) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.comments_frame,
                                    CommentItemFragment.newInstance(threadUri, title),
                                    "comments")
                            .addToBackStack(ScreenTransition.FROM_BROWSER_OPEN_COMMENTS.name())
                            .commit();
                } else {
                    Intent comments = new Intent(Intent.ACTION_VIEW, threadUri,
                            getActivity().getApplicationContext(), MainActivity.class);
                    startActivity(comments);
                }
            } else {
                Log.w(TAG, "mThreadUri is null when selecting menu_view_comments");
                handled = super.onOptionsItemSelected(item);
            }
        } else if (id == R.id.menu_share_browser) {
            if (uri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_link)));
            } else {
                Log.w(TAG, "mUri is null when selecting menu_share_browser");
                handled = super.onOptionsItemSelected(item);
            }
        } else if (id == R.id.menu_copy_browser_url) {
            // copyToClipboard shows its own toast when uri is null.
            copyToClipboard(uri);
        } else if (id == R.id.menu_full_screen) {
            showFullscreen();
        } else if (id == R.id.menu_save_file) {
            throw new UnsupportedOperationException("Override in subclass");
        } else if (item.getItemId() == R.id.menu_fit_width
                || item.getItemId() == R.id.menu_unfit_width) {
            throw new UnsupportedOperationException("Override in subclass");
        } else if (id == R.id.menu_stop_browser) {
            throw new UnsupportedOperationException("Override in subclass");
        } else if (item.getItemId() == R.id.menu_desktop_mode_enabled
                || item.getItemId() == R.id.menu_desktop_mode_disabled) {
            throw new UnsupportedOperationException("Override in subclass");
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The download helper gets each result first. Super sees it only when the helper returns
        // false.
        if (!downloadHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!downloadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    protected void copyToClipboard(Uri uri) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (uri != null) {
            // The clip has no label. The toast echoes the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, uri.toString()));
            Toast.makeText(getActivity(), uri.toString(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.couldnt_copy_url, Toast.LENGTH_LONG).show();
        }
    }

    protected void showFullscreen() {
        // This empty transaction only pushes a back stack entry named FROM_BROWSER_GO_FULLSCREEN,
        // which isFullscreenOrImmersive reads back. commitAllowingStateLoss avoids the exception
        // that commit throws after the state is saved.
        getFragmentManager().beginTransaction()
                .addToBackStack(ScreenTransition.FROM_BROWSER_GO_FULLSCREEN.name())
                .commitAllowingStateLoss();
    }

    protected final boolean isFullscreenOrImmersive() {
        final boolean fullscreenOrImmersive;
        final BackStackListener bsl = getMainActivity().getBackStackListener();
        // Without a back stack listener, this counts as neither fullscreen nor immersive.
        if (bsl != null) {
            final ScreenTransition currentTransition = bsl.getCurrentScreen();
            fullscreenOrImmersive = currentTransition == ScreenTransition.FROM_BROWSER_GO_FULLSCREEN
                    || currentTransition == ScreenTransition.FROM_BROWSER_GO_IMMERSIVE;
        } else {
            fullscreenOrImmersive = false;
        }
        return fullscreenOrImmersive;
    }

    abstract public void refreshPage();

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisible(BrowserArgs nextFrag) {
        super.onFragmentVisible(nextFrag);
        onVisibilityChanged(true);
    }

    @Override
    protected void onFragmentHidden(BrowserArgs curFrag) {
        onVisibilityChanged(false);
        super.onFragmentHidden(curFrag);
    }

    /**
     * Called when this browser comes to the front (true) or leaves it (false).
     */
    protected void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * The browser that shows this one as a page, or this one when it stands alone.
     */
    public BaseBrowserFragment getParentBrowser() {
        final Fragment parent = getParentFragment();
        return parent instanceof BaseBrowserFragment ? (BaseBrowserFragment) parent : this;
    }

    /**
     * The browser this one shows as its current page, or null when it shows no page of its own.
     */
    public BaseBrowserFragment getDetailFragment() {
        if (!isAdded()) {
            return null;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseBrowserFragment && child.isResumed() && child.getUserVisibleHint()) {
                return (BaseBrowserFragment) child;
            }
        }
        return null;
    }

    /**
     * Whether this browser offers the floating rotate button.
     */
    protected boolean supportsRotateButton() {
        return false;
    }

    /**
     * True when this browser offers a rotate button and its layout has one.
     */
    public boolean canShowRotateButton() {
        return supportsRotateButton() && mRotateScreenButton != null;
    }

    /**
     * Only players with a surface of their own (video, YouTube) say true.
     */
    protected boolean hasVideoSurface() {
        return false;
    }

    /**
     * The thread this browser shows the link of, when its opener handed the thread over; else null.
     */
    protected ThreadThing getThing() {
        return getArguments() != null ? (ThreadThing) getArguments().getParcelable("com.syrevo.android.reddit.KEY_THREAD_THING") : null;
    }

    /**
     * A player takes over the screen: the browser goes fullscreen, as the fullscreen menu item
     * does. Exiting pops that back stack entry again.
     */
    protected void activate() {
        showFullscreen();
    }

    /** Whether this browser has the screen to itself (fullscreen or immersive). */
    protected boolean isActive() {
        return isAdded() && isFullscreenOrImmersive();
    }

    /**
     * While playback is enabled the screen stays on.
     */
    protected void setPlaybackEnabled(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        if (enabled) {
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Volume and other keys reach the browser in front; false leaves the key to the activity.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    /** The album's image links as Uris, for the pager; null for a browser without an album. */
    protected ArrayList<Uri> getAlbumImageUris() {
        return null;
    }

    /** The album's image links as given, in the order of getAlbumImageUris. */
    protected ArrayList<String> getAlbumImageUrls() {
        return null;
    }

    /** The album's images' own titles, in the order of getAlbumImageUris. */
    protected ArrayList<String> getAlbumImageTitles() {
        return null;
    }

    /** Called when the pager over this browser's album shows the image at index. */
    protected void onPageSelectedIndex(int index) {
    }

    protected int getShareUrlTitleRes() {
        return R.string.share_link;
    }

    protected int getCopyUrlTitleRes() {
        return R.string.copy_url;
    }

    protected int getOpenInBrowserRes() {
        return R.string.open_browser;
    }

    /**
     * A tap on one of the album's images opens the pager over the album at that image, in this
     * browser's frame; back returns to the album.
     */
    public void onImageClick(View view) {
        final ArrayList<Uri> uris = getAlbumImageUris();
        final ArrayList<String> urls = getAlbumImageUrls();
        if (uris == null || urls == null || !isAdded() || getFragmentManager() == null) {
            return;
        }
        final int index = urls.indexOf((String) view.getTag(R.id.TAG_IMAGE_URL));
        if (index < 0) {
            return;
        }
        final ArrayList<String> titles = getAlbumImageTitles();
        final BackStackListener bsl = getMainActivity().getBackStackListener();
        final ScreenTransition current = bsl != null ? bsl.getCurrentScreen()
                : ScreenTransition.FROM_BROWSER_REPLACE_SELF;
        onPageSelectedIndex(index);
        getFragmentManager().beginTransaction()
                .replace(getId(), MediaPagerBrowserFragment.newInstance(uris, titles, index), getTag())
                .addToBackStack(current.name())
                .commit();
    }

    /**
     * The menu of a browser that shows images itself (an album): no desktop mode, refresh as an
     * action, nothing to stop.
     */
    protected void prepareMenuItems(Menu menu) {
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, true);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_stop_browser, false);
    }

    /**
     * The long-press menu of an image: share, copy, save and open its link.
     */
    protected void populateContextMenu(ContextMenu menu, final String url) {
        BrowserWebView.addImageMenu(menu, url, this);
    }
}
