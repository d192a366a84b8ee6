/*
 * Shows an Imgur album or gallery as a vertical list. ImgurAlbumLoader loads it using the album id
 * and gallery flag from the fragment arguments, and the result goes to ImgurAlbumAdapter. The
 * adapter's first row follows a header height taken from the main activity's app bar, kept in sync
 * by a layout listener and a posted runnable, and the pull-to-refresh circle is offset by the same
 * height. An ad wrapper may surround the adapter and is swapped back out when the loaded album is
 * NSFW or ads are not whitelisted. Scroll tracking is attached only while the fragment is visible,
 * and image-page events scroll the list while the fragment is started.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.ads.IImageAlbumAdHelper;
import com.syrevo.android.reddit.ads.WhitelistStatus;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.browser.BadCertificateFragment;
import com.syrevo.android.reddit.browser.imgur.ImgurAlbumLoader.ImgurAlbumLoadResult;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.recyclerview.EmptyViewObserver;
import com.syrevo.android.reddit.layout.recyclerview.SpacingItemDecoration;
import com.syrevo.android.reddit.BaseFragment.BrowserArgs;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.HeaderOffsetTracker;
import com.syrevo.android.reddit.links.NetworkUtil;
import com.syrevo.android.reddit.utils.ThemeUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImgurAlbumBrowserFragment extends BaseBrowserFragment
        implements LoaderManager.LoaderCallbacks<ImgurAlbumLoadResult>, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.progressContainer) View mProgressContainer;
    @BindView(R.id.listContainer) View mListContainer;
    @BindView(R.id.fastscroll) FastScroller mFastScroller;
    @BindView(R.id.empty_view_container) View mEmptyViewContainer;
    @BindView(R.id.empty_text) TextView mEmptyText;

    private Unbinder unbinder;

    private IImageAlbumAdHelper adHelper;
    private ImgurAlbumAdapter adapter;
    private EmptyViewObserver emptyViewObserver;

    private ImgurAlbumScrollHelper scrollHelper;
    private HeaderOffsetTracker albumHeader;

    /**
     * Pixel sizes read from resources in onCreateView and combined with the header height in
     * updateSwipeRefreshOffset.
     */
    private int swipeRefreshDistance;
    private int swipeRefreshCircleDiameter;

    /**
     * Records which of the progress and list containers is showing so setContentVisible can skip a
     * transition that is already done; it is seeded from the RecyclerView's visibility in
     * onCreateView.
     */
    private boolean isListShown;

    /**
     * Cached theme flag, refreshed when the activity is created, when the fragment becomes visible
     * and on configuration changes.
     */
    private boolean nightMode;

    private String albumId;
    private boolean isGallery;
    /**
     * These lists are filled from each successful load result and returned by the getAlbumImage
     * overrides; they are null until the first load finishes.
     */
    private ArrayList<Uri> albumImageUris;
    private ArrayList<String> albumImageUrls;
    private ArrayList<String> albumImageTitles;

    /**
     * True while scrollHelper is registered as a scroll listener, so the posted attach never adds
     * it twice; it is reset wherever the listener is removed.
     */
    private boolean scrollHelperAttached;

    /**
     * Recomputes the header only when the app bar's top or bottom moved; for example, a move from
     * top 0 and bottom 112 to top 0 and bottom 168 gives a height of 168.
     */
    private final View.OnLayoutChangeListener appBarLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skip when the fragment no longer has a view
            if (getView() == null) {
                return;
            }

            if (top != oldTop || bottom != oldBottom) {
                updateHeaderHeight(bottom - top);
            }
        }
    };

    /**
     * Posted rather than run directly, so it reads the app bar height after pending layout has
     * happened.
     */
    private final Runnable appBarHeightUpdater = new AppBarHeightUpdater();

    /**
     * Runs on a later turn of the main loop after scheduleScrollAttach, and bails out if the views
     * are gone, the helper is already attached, or the fragment was detached or hidden in the
     * meantime.
     */
    private final Runnable scrollAttachRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null || scrollHelper == null || scrollHelperAttached) {
                return;
            }
            if (!isAdded() || isHidden()) {
                return;
            }
            mRecyclerView.addOnScrollListener(scrollHelper);
            scrollHelperAttached = true;
            // A zero-delta scroll lets the helper evaluate the current position at once instead of
            // waiting for the first real scroll.
            scrollHelper.onScrolled(mRecyclerView, 0, 0);
        }
    };

    /**
     * Registered on the root view; only a width change rebinds the visible rows, and changes to
     * height alone are ignored.
     */
    private final View.OnLayoutChangeListener recyclerLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int widthNew = right - left;
            int widthOld = oldRight - oldLeft;
            if (widthNew != widthOld) {
                onLayoutResized();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before wrapAdapter below, which wraps the adapter only when an ad helper
        // exists.
        loadAdHelper();

        final View view = inflater.inflate(R.layout.fragment_imgur_album_browser, container, false);
        unbinder = ButterKnife.bind(this, view);

        final Resources resources = getResources();
        swipeRefreshDistance = resources.getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshCircleDiameter = resources.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);

        adapter = new ImgurAlbumAdapter(this);
        setupAdapterObserver(adapter);
        mRecyclerView.setAdapter(wrapAdapter(adapter));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The scroll helper is created here but only added as a scroll listener later, once the
        // fragment becomes visible.
        scrollHelper = new ImgurAlbumScrollHelper(this);
        if (savedInstanceState != null) {
            scrollHelper.restoreInstanceState(savedInstanceState);
        }
        // The header height is still unknown at this point; onActivityCreated supplies it from the
        // app bar.
        albumHeader = new HeaderOffsetTracker();
        adapter.setHeaderTracker(albumHeader);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));

        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());

        mSwipeRefreshLayout.setColorSchemeResources(ThemeHelper.getAccentColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeHelper.getSwipeRefreshProgressBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        isListShown = mRecyclerView.getVisibility() == View.VISIBLE;

        mEmptyText.setText(R.string.empty_imgur_album);
        // Tapping the empty view retries the load through refreshPage.
        mEmptyViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });

        view.addOnLayoutChangeListener(recyclerLayoutListener);

        return view;
    }

    /**
     * Loads the ad helper by class name; if the class is missing or cannot be created, adHelper
     * stays null and the list is shown without a wrapper.
     */
    private void loadAdHelper() {
        try {
            Class<?> clazz = Class.forName("com.syrevo.android.reddit.ads.ImageAlbumAdHelper");
            adHelper = (IImageAlbumAdHelper) clazz.newInstance();
        } catch (Exception e) {
            return;
        }
    }

    protected void setupAdapterObserver(ImgurAlbumAdapter adapter) {
        emptyViewObserver = new EmptyViewObserver(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
        adapter.registerAdapterDataObserver(emptyViewObserver);
        // Invoked once by hand so the empty view matches the still-empty adapter before any data
        // change is reported.
        emptyViewObserver.onChanged();
    }

    private RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        if (adHelper != null && shouldWrapAdapter()) {
            return adHelper.newRecyclerAdapter(getActivity(), adapter);
        } else {
            return adapter;
        }
    }

    /**
     * Ads are allowed only for content not marked NSFW, and not when the user hides ads on Wi-Fi
     * while Wi-Fi is connected; for example, SFW content with hide-on-Wi-Fi set and Wi-Fi up gives
     * false.
     */
    private boolean shouldWrapAdapter() {
        final boolean sfw = !nsfw;
        final boolean hideAdsOnWifi = getSettings().isHideAdsOnWifi();
        return sfw && !(hideAdsOnWifi && NetworkUtil.isWifiConnected(getContext()));
    }

    private void updateHeaderHeight(int totalHeight) {
        applyHeaderHeight(totalHeight);
        updateSwipeRefreshOffset(totalHeight);
    }

    /**
     * Clears any pending update first, so several calls in a row collapse into a single run.
     */
    private void postHeightUpdate() {
        View root = getView();
        if (root == null) {
            return;
        }
        root.removeCallbacks(appBarHeightUpdater);
        root.post(appBarHeightUpdater);
    }

    /**
     * Row 0 is rebound so it picks up the new height from the shared header tracker.
     */
    private void applyHeaderHeight(int totalHeight) {
        albumHeader.setHeight(totalHeight);
        adapter.notifyItemChanged(0);
    }

    /**
     * Puts the refresh circle with its bottom at the header's lower edge and lets it travel by the
     * refresh distance; for example, height 200, diameter 40 and distance 64 give start 160 and
     * end 224.
     */
    private void updateSwipeRefreshOffset(int totalHeight) {
        final int start = totalHeight - swipeRefreshCircleDiameter;
        final int end = start + swipeRefreshDistance;
        mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = getArguments();
        albumId = args.getString("com.example.android.reddit.ARG_ALBUM_ID");
        isGallery = args.getBoolean("com.example.android.reddit.ARG_IS_GALLERY");

        nightMode = ThemeUtils.isNightMode();

        // The listener reacts only to later layout changes, so the current height is applied right
        // away.
        final AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(appBarLayoutListener);
        updateHeaderHeight(appBarLayout.getHeight());

        // Shows the progress state, or the pull-to-refresh spinner if the list is already on
        // screen, before the load starts.
        updateRefreshState();

        // initLoader with id 0 reuses a loader that is still alive and otherwise starts a new load
        // with the arguments built from the fields just read.
        LoaderManager.getInstance(this).initLoader(0, buildLoaderArgs(), this);
    }

    @Override
    protected void onFragmentVisible(BrowserArgs refreshArgs) {
        super.onFragmentVisible(refreshArgs);
        this.nightMode = ThemeUtils.isNightMode();
        // The scroll helper is attached on a later loop turn rather than immediately.
        scheduleScrollAttach();
    }

    @Override
    protected void onFragmentHidden(BrowserArgs refreshArgs) {
        // Cancels any gesture in progress so the list is not left holding a half-finished touch
        // while hidden; then the scroll listener is removed and the flag reset, so the next
        // visibility attaches it again.
        cancelTouchEvents();
        if (mRecyclerView != null && scrollHelper != null) {
            mRecyclerView.removeOnScrollListener(scrollHelper);
            scrollHelperAttached = false;
        }
        super.onFragmentHidden(refreshArgs);
    }

    private void scheduleScrollAttach() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeCallbacks(scrollAttachRunnable);
        mRecyclerView.post(scrollAttachRunnable);
    }

    private void cancelTouchEvents() {
        if (mRecyclerView == null) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_CANCEL at (0, 0) with no meta state; it is recycled after dispatch
        // because obtain draws from a shared pool.
        final MotionEvent cancel = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        mRecyclerView.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscription lasts from onStart to onStop, so onImagePageSelected is delivered only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Order matters here: listeners and the adapter are detached while the bound views still
     * exist, because unbinder.unbind sets mRecyclerView and the other view fields to null. The
     * header tracker is released and dropped so it is not reused with the next view.
     */
    @Override
    public void onDestroyView() {
        View root = getView();
        if (root != null) {
            root.removeOnLayoutChangeListener(recyclerLayoutListener);
        }
        final AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        if (appBarLayout != null) {
            appBarLayout.removeOnLayoutChangeListener(appBarLayoutListener);
        }
        mRecyclerView.removeOnScrollListener(scrollHelper);
        scrollHelperAttached = false;
        mRecyclerView.setAdapter(null);
        adapter.unregisterAdapterDataObserver(emptyViewObserver);

        albumHeader.release();
        albumHeader = null;

        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        nightMode = ThemeUtils.isNightMode();
        if (scrollHelper != null) {
            scrollHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollHelper != null) {
            // Scroll state saved here is restored in onCreateView when a saved bundle is present.
            scrollHelper.saveInstanceState(outState);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        prepareMenuItems(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Only image views get entries; the URL comes from the view's TAG_IMAGE_URL tag.
        switch (view.getId()) {
            case R.id.image:
                String imageUrl = (String) view.getTag(R.id.TAG_IMAGE_URL);
                Uri imageUri = Uri.parse(imageUrl);
                // A valid web URI is passed in its parsed string form, and anything else is passed
                // as the raw tag text.
                if (RedditUrls.isValidWebUri(imageUri)) {
                    populateContextMenu(menu, imageUri.toString());
                } else {
                    populateContextMenu(menu, imageUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setupTabSpinner(TabLayout tabLayout, Spinner spinner) {
        super.setupTabSpinner(tabLayout, spinner);

        // After the base sets up the tabs and spinner, the header height is read again from the
        // app bar on a posted run.
        postHeightUpdate();
    }

    boolean isNightModeActive() {
        // Reports night mode only while the fragment is resumed, and false otherwise regardless of
        // theme.
        return isResumed() && nightMode;
    }

    @Override
    public void refreshPage() {
        updateRefreshState();
        LoaderManager.getInstance(this).restartLoader(0, buildLoaderArgs(), this);
    }

    /**
     * The keys must match those read in onCreateLoader and the ones onActivityCreated reads from
     * the fragment arguments.
     */
    private Bundle buildLoaderArgs() {
        Bundle args = new Bundle();
        args.putString("com.example.android.reddit.ARG_ALBUM_ID", albumId);
        args.putBoolean("com.example.android.reddit.ARG_IS_GALLERY", isGallery);
        return args;
    }

    @Override
    public Loader<ImgurAlbumLoadResult> onCreateLoader(int id, Bundle args) {
        return new ImgurAlbumLoader(getContext(),
                args.getString("com.example.android.reddit.ARG_ALBUM_ID"),
                args.getBoolean("com.example.android.reddit.ARG_IS_GALLERY"));
    }

    @Override
    public void onLoadFinished(Loader<ImgurAlbumLoadResult> loader, ImgurAlbumLoadResult data) {
        ImgurAlbumLoader l = (ImgurAlbumLoader) loader;
        if (data != null) {
            // When a post is attached, the fragment's NSFW flag overrides the album's own value.
            if (getThing() != null) {
                data.album.setNsfw(nsfw);
            }
            // An NSFW album or a NO_ADS whitelist status puts the plain adapter back in place of
            // the ad wrapper; the identity check avoids resetting an adapter that is already the
            // plain one.
            if (Boolean.TRUE.equals(data.album.getNsfw()) || whitelistStatus == WhitelistStatus.NO_ADS) {
                if (mRecyclerView.getAdapter() != adapter) {
                    mRecyclerView.setAdapter(adapter);
                }
            }
            adapter.setAlbum(data.album);
            // These lists back the getAlbumImage overrides further down.
            albumImageUris = data.imageUris;
            albumImageUrls = data.imageUrls;
            albumImageTitles = data.imageTitles;
        } else if (l.hasCertificateError()) {
            if (isResumed()) {
                final androidx.fragment.app.FragmentManager fm = getFragmentManager();
                if (fm == null) {
                    return;
                }
                Toast.makeText(getContext(), R.string.error_bad_https_cert_imgur_album, Toast.LENGTH_LONG).show();

                // The current screen is read before popping, so the replacement transaction is
                // added to the back stack under that screen's name.
                ScreenTransition curTab = getMainActivity().getBackStackListener().getCurrentScreen();
                getMainActivity().onStateNotSaved();
                fm.popBackStack();
                BadCertificateFragment f = new BadCertificateFragment();
                // The replacement gets a copy of this fragment's arguments, so it sees the same
                // album id and gallery flag.
                f.setArguments(getArguments() != null ? new Bundle(getArguments()) : null);
                fm.beginTransaction()
                        .replace(getId(), f, getTag())
                        .addToBackStack(curTab.name())
                        .commit();
            }
            return;
        }

        // A null result without a certificate error also reaches this point and just shows the
        // list. Pull-to-refresh is disabled while the adapter is empty, which leaves tapping the
        // empty view as the way to retry.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());
        if (isAdded()) {
            setListVisibleAnimated(true);
        } else {
            setListVisible(true);
        }

        // The loader is destroyed once its result is used, so the next initLoader or restartLoader
        // creates a fresh one.
        LoaderManager.getInstance(this).destroyLoader(l.getId());
    }

    private void updateRefreshState() {
        if (isAdded()) {
            if (mRecyclerView.isShown()) {
                setRefreshingState(true);
            } else {
                setListVisibleAnimated(false);
            }
        } else {
            setListVisible(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<ImgurAlbumLoadResult> loader) { }

    @Override
    public void onRefresh() {
        refreshPage();
    }

    @Override
    protected void onPageSelectedIndex(int index) { }

    @Override
    protected ArrayList<Uri> getAlbumImageUris() {
        return albumImageUris;
    }

    @Override
    protected ArrayList<String> getAlbumImageUrls() {
        return albumImageUrls;
    }

    @Override
    protected ArrayList<String> getAlbumImageTitles() {
        return albumImageTitles;
    }

    @Override
    protected int getShareUrlTitleRes() {
        return R.string.share_album_url;
    }

    @Override
    protected int getCopyUrlTitleRes() {
        return R.string.copy_album_url;
    }

    @Override
    protected int getOpenInBrowserRes() {
        return R.string.open_album_browser;
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return mRecyclerView != null
                ? (LinearLayoutManager) mRecyclerView.getLayoutManager()
                : null;
    }

    private void onLayoutResized() {
        rebindVisibleItems();
    }

    /**
     * Rebinds each visible holder in place, and does nothing when no position is visible.
     */
    private void rebindVisibleItems() {
        final LinearLayoutManager listManager = getLinearLayoutManager();
        if (!isAdded() || listManager == null) {
            return;
        }

        final int first = listManager.findFirstVisibleItemPosition();
        final int last = listManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = first; i <= last; i++) {
            rebindItem(i);
        }
    }

    /**
     * Goes through the RecyclerView's current adapter, which may be the ad wrapper, so positions
     * are the ones the list uses; positions without a holder are skipped.
     */
    private void rebindItem(int adapterPosition) {
        if (!isAdded()) {
            return;
        }

        final RecyclerView.ViewHolder holder =
                mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
        final RecyclerView.Adapter adapter =
                mRecyclerView.getAdapter();
        if (holder != null && adapter != null) {
            adapter.onBindViewHolder(holder, adapterPosition);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onImagePageSelected(ImagePageSelectedEvent event) {
        if (getLinearLayoutManager() == null || adapter == null) {
            return;
        }

        // Turns the page index into a list position past the header rows plus one more row, and
        // scrolls that item to sit just below the app bar; for example, page 3 with one header row
        // gives position 5.
        final int index = event.position + adapter.getHeaderCount() + 1;
        final int offset = getMainActivity().getAppBarLayout().getHeight();

        getLinearLayoutManager().scrollToPositionWithOffset(index, offset);
    }

    private void setRefreshingState(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Skips the update if the fragment was detached or the activity has no app bar by the time it
     * runs.
     */
    private final class AppBarHeightUpdater implements Runnable {
        @Override
        public void run() {
            if (!isAdded() || getMainActivity().getAppBarLayout() == null) {
                return;
            }

            final int height = getMainActivity().getAppBarLayout().getHeight();
            updateHeaderHeight(height);
        }
    }

    protected final void setListVisibleAnimated(boolean visible) {
        setContentVisible(visible, true);
    }

    protected final void setListVisible(boolean visible) {
        setContentVisible(visible, false);
    }

    /**
     * Throws when the progress container is absent. Making the list visible always stops the
     * refresh spinner, even when the containers are already in the requested state.
     */
    private void setContentVisible(boolean visible, boolean animate) {
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (visible) {
            setRefreshingState(false);
        }
        if (isListShown == visible) {
            return;
        }
        isListShown = visible;
        // Fade animations are started before the visibility flips; without animation, any running
        // animation is cleared so the views snap to the new state.
        if (visible) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        }
    }
}
