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
import com.syrevo.android.reddit.pager.BrowserArgs;
import com.syrevo.android.reddit.tabs.BrowserTab;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.HeaderOffsetTracker;
import com.syrevo.android.reddit.utils.ConnectionUtils;
import com.syrevo.android.reddit.utils.ThemeUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.m;

/**
 * Shows an imgur album in a RecyclerView. A header row is sized to the app bar height, and the
 * album loads and reloads through loader id 0 with swipe-to-refresh.
 */
public class ImgurAlbumBrowserFragment extends BaseBrowserFragment
        implements androidx.g.a.a_2.a_3<ImgurAlbumLoadResult>, SwipeRefreshLayout.b_2 {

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

    private int swipeRefreshDistance;
    private int swipeRefreshCircleDiameter;

    private boolean isListShown;

    private boolean nightMode;

    private String albumId;
    private boolean isGallery;
    private ArrayList<Uri> albumImageUris;
    private ArrayList<String> albumImageUrls;

    /**
     * Tracks whether scrollHelper is currently added to mRecyclerView so scrollAttachRunnable
     * never adds it twice. It is reset wherever the helper is removed.
     */
    private boolean scrollHelperAttached;

    private final View.OnLayoutChangeListener appBarLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skip when the fragment no longer has a view
            if (L() == null) {
                return;
            }

            // Only vertical changes matter, because the header height follows the app bar height.
            // For example, top 0 and bottom 168 give a height of 168.
            if (top != oldTop || bottom != oldBottom) {
                updateHeaderHeight(bottom - top);
            }
        }
    };

    private final Runnable appBarHeightUpdater = new AppBarHeightUpdater();

    private final Runnable scrollAttachRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted work can run after teardown or after an earlier attach. These guards keep the
            // helper added at most once.
            if (mRecyclerView == null || scrollHelper == null || scrollHelperAttached) {
                return;
            }
            if (!C() || H()) {
                return;
            }
            mRecyclerView.a(scrollHelper);
            scrollHelperAttached = true;
            scrollHelper.a(mRecyclerView, 0, 0);
        }
    };

    private final View.OnLayoutChangeListener recyclerLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only width changes rebind the visible rows; height-only changes are ignored.
            int widthNew = right - left;
            int widthOld = oldRight - oldLeft;
            if (widthNew != widthOld) {
                onLayoutResized();
            }
        }
    };

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before wrapAdapter below, which reads adHelper.
        loadAdHelper();

        final View view = inflater.inflate(R.layout.fragment_imgur_album_browser, container, false);
        // Every @BindView field used below stays null until binding runs.
        unbinder = ButterKnife.a(this, view);

        final Resources resources = w();
        swipeRefreshDistance = resources.getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshCircleDiameter = resources.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);

        adapter = new ImgurAlbumAdapter(this);
        // The observer needs mSwipeRefreshLayout and mEmptyViewContainer, so it is set up after
        // binding. Its immediate onChanged syncs the empty view with the still-empty adapter.
        setupAdapterObserver(adapter);
        // The list may hold a wrapper around adapter. The load callback swaps back to the plain
        // adapter when ads must not show.
        mRecyclerView.setAdapter(wrapAdapter(adapter));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(s(), RecyclerView.VERTICAL, false));
        scrollHelper = new ImgurAlbumScrollHelper(this);
        // scrollHelper is new each time the view is created, and it restores state only when a
        // saved state exists.
        if (savedInstanceState != null) {
            scrollHelper.restoreInstanceState(savedInstanceState);
        }
        albumHeader = new HeaderOffsetTracker();
        adapter.setHeaderTracker(albumHeader);
        mRecyclerView.a(new SpacingItemDecoration(s()));

        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());

        mSwipeRefreshLayout.setColorSchemeResources(ThemeHelper.getSwipeRefreshColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeHelper.getSwipeRefreshBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Seeds isListShown from the inflated layout, so the early return in setContentVisible
        // compares against the real visibility.
        isListShown = mRecyclerView.getVisibility() == View.VISIBLE;

        mEmptyText.setText(R.string.empty_imgur_album);
        mEmptyViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAlbum();
            }
        });

        // Registered on the root view and removed from it during teardown.
        view.addOnLayoutChangeListener(recyclerLayoutListener);

        return view;
    }

    /**
     * Ad support is loaded reflectively. If the class is absent or cannot be instantiated,
     * adHelper stays null and the adapter is never wrapped.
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
        emptyViewObserver.onChanged();
    }

    private RecyclerView.a_2 wrapAdapter(RecyclerView.a_2 adapter) {
        if (adHelper != null && shouldWrapAdapter()) {
            return adHelper.newRecyclerAdapter(u(), adapter);
        } else {
            return adapter;
        }
    }

    /**
     * Ads are shown only for non-NSFW content, and not on Wi-Fi when the user hides ads on Wi-Fi.
     */
    private boolean shouldWrapAdapter() {
        final boolean sfw = !nsfw;
        final boolean hideAdsOnWifi = getSettings().isHideAdsOnWifi();
        return sfw && !(hideAdsOnWifi && ConnectionUtils.isWifiConnected());
    }

    private void updateHeaderHeight(int totalHeight) {
        applyHeaderHeight(totalHeight);
        updateSwipeRefreshOffset(totalHeight);
    }

    /**
     * Removing before posting merges repeated requests into one pending update.
     */
    private void postHeightUpdate() {
        View root = L();
        if (root == null) {
            return;
        }
        root.removeCallbacks(appBarHeightUpdater);
        root.post(appBarHeightUpdater);
    }

    private void applyHeaderHeight(int totalHeight) {
        albumHeader.setHeight(totalHeight);
        // Position 0 is rebound so it picks up the new header height.
        adapter.notifyItemChanged(0);
    }

    /**
     * With totalHeight 200, diameter 40 and distance 64, the spinner starts at 160 and ends at
     * 224, so its circle begins just above the app bar's bottom edge.
     */
    private void updateSwipeRefreshOffset(int totalHeight) {
        final int start = totalHeight - swipeRefreshCircleDiameter;
        final int end = start + swipeRefreshDistance;
        mSwipeRefreshLayout.a(false, start, end);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        final Bundle args = o();
        // These keys must match those in buildLoaderArgs and in the loader factory.
        albumId = args.getString("com.example.android.reddit.ARG_ALBUM_ID");
        isGallery = args.getBoolean("com.example.android.reddit.ARG_IS_GALLERY");

        nightMode = ThemeUtils.isNightMode();

        final AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        // The listener follows later app bar layout changes. The current height is applied now,
        // because no layout change may follow.
        appBarLayout.addOnLayoutChangeListener(appBarLayoutListener);
        updateHeaderHeight(appBarLayout.getHeight());

        updateRefreshState();

        // Loader id 0 is the only one this fragment uses, both here and on reload.
        androidx.g.a.a_2.a(this).a(0, buildLoaderArgs(), this);
    }

    @Override
    protected void onShown(BrowserArgs refreshArgs) {
        super.onShown(refreshArgs);
        this.nightMode = ThemeUtils.isNightMode();
        scheduleScrollAttach();
    }

    @Override
    protected void onHidden(BrowserArgs refreshArgs) {
        // Cancels any touch in progress before hiding, so the list is not left mid-gesture. The
        // synthetic event comes from the MotionEvent pool and is recycled after dispatch.
        cancelTouchEvents();
        if (mRecyclerView != null && scrollHelper != null) {
            // Removed while hidden; scheduleScrollAttach adds it again when the fragment is shown.
            mRecyclerView.b(scrollHelper);
            scrollHelperAttached = false;
        }
        super.onHidden(refreshArgs);
    }

    /**
     * Posting defers the attach to a later message. Removing first keeps at most one attach
     * pending.
     */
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
        final MotionEvent cancel = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        mRecyclerView.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void g() {
        super.g();

        // Event bus registration here is paired with the unregister below; onImagePageSelected
        // receives events only in between.
        org.greenrobot.eventbus.c_2.a().a(this);
    }

    @Override
    public void i() {
        org.greenrobot.eventbus.c_2.a().b(this);

        super.i();
    }

    @Override
    public void j() {
        View root = L();
        if (root != null) {
            root.removeOnLayoutChangeListener(recyclerLayoutListener);
        }
        // There are no null checks here, so teardown assumes view creation finished. The helper
        // and adapter are detached before the unbinder nulls mRecyclerView.
        mRecyclerView.b(scrollHelper);
        scrollHelperAttached = false;
        mRecyclerView.setAdapter(null);
        adapter.unregisterAdapterDataObserver(emptyViewObserver);

        albumHeader.release();
        albumHeader = null;

        // All @BindView fields are null after this call.
        unbinder.unbind();

        super.j();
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
    public void e(Bundle outState) {
        super.e(outState);
        if (scrollHelper != null) {
            scrollHelper.saveInstanceState(outState);
        }
    }

    @Override
    public void a(Menu menu) {
        super.a(menu);

        prepareMenuItems(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        switch (view.getId()) {
            case R.id.image:
                // The image tag holds a URL string. A valid web URI is passed on as a Uri;
                // anything else is passed as the raw string.
                String imageUrl = (String) view.getTag(R.id.TAG_IMAGE_URL);
                Uri imageUri = Uri.parse(imageUrl);
                if (RedditUrls.isValidWebUri(imageUri)) {
                    addImageContextMenuItems(menu, imageUri);
                } else {
                    addImageContextMenuItems(menu, imageUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onToolbarSetup(TabLayout tabLayout, Spinner spinner) {
        super.onToolbarSetup(tabLayout, spinner);

        postHeightUpdate();
    }

    /**
     * nightMode is cached and refreshed at creation, when shown and on configuration change.
     */
    boolean isNightModeActive() {
        return G() && nightMode;
    }

    @Override
    public void reloadAlbum() {
        updateRefreshState();
        // Uses the same loader id and arguments as the first load, built from the current albumId
        // and isGallery.
        androidx.g.a.a_2.a(this).b(0, buildLoaderArgs(), this);
    }

    private Bundle buildLoaderArgs() {
        Bundle args = new Bundle();
        args.putString("com.example.android.reddit.ARG_ALBUM_ID", albumId);
        args.putBoolean("com.example.android.reddit.ARG_IS_GALLERY", isGallery);
        return args;
    }

    @Override
    public androidx.g.b.c_2<ImgurAlbumLoadResult> a(int id, Bundle args) {
        return new ImgurAlbumLoader(s(),
                args.getString("com.example.android.reddit.ARG_ALBUM_ID"),
                args.getBoolean("com.example.android.reddit.ARG_IS_GALLERY"));
    }

    @Override
    public void a(androidx.g.b.c_2<ImgurAlbumLoadResult> loader, ImgurAlbumLoadResult data) {
        // The cast holds because the loader factory only ever creates ImgurAlbumLoader.
        ImgurAlbumLoader l = (ImgurAlbumLoader) loader;
        if (data != null) {
            if (getThing() != null) {
                // When a thing is present, the fragment's nsfw flag overrides the album's own
                // flag.
                data.album.setNsfw(nsfw);
            }
            // NSFW albums or NO_ADS status fall back to the plain adapter, replacing any ad
            // wrapper.
            if (Boolean.TRUE.equals(data.album.getNsfw()) || whitelistStatus == WhitelistStatus.NO_ADS) {
                if (mRecyclerView.getAdapter() != adapter) {
                    mRecyclerView.setAdapter(adapter);
                }
            }
            adapter.setAlbum(data.album);
            albumImageUris = data.imageUris;
            albumImageUrls = data.imageUrls;
        } else if (l.hasCertificateError()) {
            if (G()) {
                final androidx.fragment.app.f fm = x();
                if (fm == null) {
                    return;
                }
                Toast.makeText(s(), R.string.error_bad_https_cert_imgur_album, Toast.LENGTH_LONG).show();

                BrowserTab curTab = getMainActivity().getTabController().getCurrentTab();
                getMainActivity().onStateNotSaved();
                fm.c();
                BadCertificateFragment f = new BadCertificateFragment();
                f.g(o() != null ? new Bundle(o()) : null);
                fm.a()
                        .b(m(), f, n())
                        .a(curTab.name())
                        .d();
            }
            // Returning here skips both the list update and the loader cleanup below.
            return;
        }

        // Swipe refresh is enabled only when the album has items. An empty album reloads through a
        // tap on the empty view.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());
        if (C()) {
            setListVisibleAnimated(true);
        } else {
            setListVisible(true);
        }

        androidx.g.a.a_2.a(this).a(l.n());
    }

    /**
     * When the list is already on screen, only the spinner turns on. Otherwise the list is swapped
     * for the progress container.
     */
    private void updateRefreshState() {
        if (C()) {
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
    public void a(androidx.g.b.c_2<ImgurAlbumLoadResult> loader) { }

    @Override
    public void a() {
        reloadAlbum();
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
        // Null once the views are unbound.
        return mRecyclerView != null
                ? (LinearLayoutManager) mRecyclerView.getLayoutManager()
                : null;
    }

    private void onLayoutResized() {
        rebindVisibleItems();
    }

    private void rebindVisibleItems() {
        final LinearLayoutManager listManager = getLinearLayoutManager();
        if (!C() || listManager == null) {
            return;
        }

        final int first = listManager.n();
        final int last = listManager.o();
        // NO_POSITION means no rows are laid out, so there is nothing to rebind.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = first; i <= last; i++) {
            rebindItem(i);
        }
    }

    private void rebindItem(int adapterPosition) {
        if (!C()) {
            return;
        }

        final RecyclerView.v holder =
                mRecyclerView.f(adapterPosition);
        final RecyclerView.a_2 adapter =
                mRecyclerView.getAdapter();
        // Holders not currently attached are skipped. Attached ones are rebound in place through
        // whichever adapter the list holds.
        if (holder != null && adapter != null) {
            adapter.onBindViewHolder(holder, adapterPosition);
        }
    }

    @m
    @SuppressWarnings("unused")
    public void onImagePageSelected(ImagePageSelectedEvent event) {
        if (getLinearLayoutManager() == null || adapter == null) {
            return;
        }

        // Position 2 with a header count of 1 gives list index 4. The app bar height as offset
        // places the item just below the app bar.
        final int index = event.position + adapter.getHeaderCount() + 1;
        final int offset = getMainActivity().getAppBarLayout().getHeight();

        getLinearLayoutManager().b(index, offset);
    }

    private void setRefreshingState(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private final class AppBarHeightUpdater implements Runnable {
        @Override
        public void run() {
            // Posted from postHeightUpdate, so it may run after the app bar is gone.
            if (!C() || getMainActivity().getAppBarLayout() == null) {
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
     * Showing the list always stops the refresh spinner, even when the list is already visible.
     * The early return then skips animations that would replay on an unchanged state.
     */
    private void setContentVisible(boolean visible, boolean animate) {
        if (mProgressContainer == null) {
            // Requires the standard layout that contains progressContainer.
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (visible) {
            setRefreshingState(false);
        }
        if (isListShown == visible) {
            return;
        }
        isListShown = visible;
        if (visible) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(u(),
                        android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(u(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(u(),
                        android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(u(),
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
