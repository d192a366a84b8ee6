/*
 * Shows a sortable, filterable list of modmail conversations in a RecyclerView and runs its
 * paging, body rendering and archive actions. Loader 0 fetches the first page from a URI built
 * from the nav state, the sort and the activity's selected subreddits. Loader 1 fetches the next
 * page with the last stored "after" cursor. Both deliver to onLoadFinished, which fills the
 * adapter, queues the new conversations for a background body-render task and updates the footer,
 * header and progress views. The adapter, scroll position and footer mode survive recreation
 * through the retained instance, the saved Bundle and a static map of cache filenames.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.backstack.BackStackListener;
import com.syrevo.android.reddit.backstack.TransactionType;
import com.syrevo.android.reddit.mail.newmodmail.ModmailRenderTask.RenderAction;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.intentfilter.PermalinkDialogFragment;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.recyclerview.CardDividerItemDecoration;
import com.syrevo.android.reddit.layout.recyclerview.InsetItemDecoration;
import com.syrevo.android.reddit.layout.recyclerview.ListItemAnimator;
import com.syrevo.android.reddit.mail.ModmailExtraHeader;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailConversationEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailStateLoadedEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversationsResponse;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ArchiveAllTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ArchiveConversationTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.UnarchiveConversationTask;
import com.syrevo.android.reddit.scroll.InfiniteScrollCallbacks;
import com.syrevo.android.reddit.scroll.InfiniteScrollAdapter;
import com.syrevo.android.reddit.scroll.LoadingState;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.DecorationRefreshObserver;
import com.syrevo.android.reddit.things.NameListSource;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.utils.ThemeUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as its own loader callbacks, pull-to-refresh listener, nav callbacks and infinite-scroll
 * callbacks, so the loaders, the swipe layout and the footer all call back into this one instance.
 */
public class ModmailThreadItemFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, ModmailNavCallbacks, InfiniteScrollCallbacks {

    private static final String TAG = "ModmailThreadItemFragment";

    private ModmailScrollListener scrollListener;
    /**
     * True while scrollListener is registered on the list. scrollToTopRunnable checks it so the
     * listener is never added twice, and every path that removes the listener clears it.
     */
    private boolean scrollListenerAttached;
    /**
     * Refreshed in onActivityCreated, onResume and onConfigurationChanged, and read by hideSpinner
     * to choose how the spinner is hidden.
     */
    private boolean animationsEnabled;
    /**
     * Both observers are registered in attachAdapter and unregistered in onDestroyView before the
     * adapter is destroyed.
     */
    private ModmailAdapterObserver adapterObserver;
    private DecorationRefreshObserver moveObserver;
    /**
     * Adapter handed from onDestroyView to the next onCreateView while the instance is retained.
     * onCreateView uses it once and then clears it, so any later view build creates a new adapter.
     */
    private ModmailAdapter savedAdapter;
    /**
     * Background restore of adapter items from the file cache. It is cancelled in onDestroyView
     * and before a new restore starts, so at most one runs at a time.
     */
    private RestoreAdapterItemsTask restoreTask;
    private RecyclerView.ItemAnimator itemAnimator;
    private InsetItemDecoration insetDecoration;
    private CardDividerItemDecoration dividerDecoration;
    private ModmailSpinnerSortDecorator headerDecorator;
    private ModmailExtraHeader header;

    /**
     * Adapter position of the first visible row, reported through setScrolledFirstVisibleItem. The
     * value -1 means none has been recorded; onActivityCreated scrolls only for values above 0.
     */
    private int scrolledFirstVisibleItem = -1;
    /**
     * Copy of scrolledFirstVisibleItem read back from the Bundle. It is kept apart so that
     * onItemsRestored can scroll to it once the asynchronous restore finishes.
     */
    private int restoredFirstVisiblePosition;
    /**
     * Pixel top of the first child, captured when the fragment is hidden and restored from the
     * Bundle. It is passed with the position to scrollToPositionWithOffset so the row returns to
     * the same spot, not just to the top.
     */
    private int firstVisibleOffset;
    /**
     * Last value applied by setContentVisibility: true when the list container is visible and the
     * progress container is gone. setContentVisibility compares against it to skip switches that
     * would change nothing.
     */
    private boolean showingEmpty;
    /**
     * These defaults apply only when neither the saved state nor the arguments carry a value.
     */
    private ModmailNavState state = ModmailNavState.ALL_MODMAIL;
    private ModmailSort sort = ModmailSort.RECENT;
    /**
     * At most one render task is tracked here. renderConversations cancels it and chains a
     * replacement that takes over its unfinished actions.
     */
    private BodyRenderTask renderTask;
    /**
     * Created in onCreate on the main thread. It posts render runnables and loadMoreRunnable.
     */
    private Handler handler;

    /**
     * Footer mode recorded while the fragment is not added. onResume applies it and clears it;
     * onSaveInstanceState stores it so it also survives recreation.
     */
    private LoadingState deferredScrollMode;
    private InfiniteScrollAdapter infiniteScrollListener;
    /**
     * Set when a load-more returns no response, or through setLoadError from the infinite-scroll
     * side.
     */
    private boolean loadError;

    /**
     * The snackbar and the task that would reverse the last archive or unarchive. The task runs
     * only if Undo is tapped; dismissUndo cancels it otherwise.
     */
    private Snackbar undoSnackbar;
    private AsyncTask<String, ?, ?> pendingUndoTask;

    /* Saved instance state keys */
    private static final String KEY_STATE = "com.syrevo.android.reddit.KEY_MODMAIL_STATE";
    private static final String KEY_SORT = "com.syrevo.android.reddit.KEY_MODMAIL_SORT";
    private static final String KEY_SCROLLED_FIRST_VISIBLE_ITEM = "com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM";
    private static final String KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP = "com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP";
    private static final String KEY_DEFERRED_INFINITE_SCROLL_MODE = "com.syrevo.android.reddit.KEY_DEFERRED_INFINITE_SCROLL_MODE";

    /**
     * Static so that it outlives the fragment instance that saved into it. It maps a save key to
     * the cache filenames of every adapter item at save time. Entries are removed on restore or on
     * a later onResume, and they exist only in process memory.
     */
    private static final HashMap<String, ArrayList<String>> itemFilenameCache = new HashMap<>();
    /**
     * Key written by the most recent saveAdapterItems. onStop uses it to write items to the cache
     * and release them. onResume drops the map entry and clears it, because a resume means this
     * instance continues.
     */
    private String pendingCacheKey;

    private Unbinder unbinder;

    @BindView(R.id.listContainer)
    View mListContainer;
    @BindView(R.id.progressContainer)
    View mProgressContainer;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_view_container)
    ViewGroup mEmptyViewContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.fastscroll)
    FastScroller mFastScroller;

    /**
     * Both dimensions feed applyRefreshOffset, which places the pull-to-refresh circle below the
     * app bar.
     */
    @BindDimen(R.dimen.swipe_refresh_distance)
    int mSwipeRefreshDistance;
    @BindDimen(R.dimen.swipe_refresh_circle_diameter)
    int mSwipeRefreshCircleDiameter;

    public ModmailThreadItemFragment() {
        super();
    }

    /**
     * Stores the enums by name(). restoreState turns them back with valueOf, so renaming an enum
     * constant breaks arguments that were already saved.
     */
    public static ModmailThreadItemFragment newInstance(ModmailNavState state, ModmailSort sort) {
        ModmailThreadItemFragment fragment = new ModmailThreadItemFragment();

        Bundle args = new Bundle();
        args.putString(KEY_STATE, state.name());
        args.putString(KEY_SORT, sort.name());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setHasOptionsMenu(true);
        // The instance is kept across activity recreation, so fields such as savedAdapter,
        // renderTask and handler outlive the view.
        setRetainInstance(true);
        restoreState(getArguments(), savedInstanceState);
    }

    protected void restoreState(@NonNull Bundle args, @Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. A sort picked from the context menu,
        // which onSaveInstanceState writes, therefore wins over the sort given to newInstance.
        Bundle state = savedInstanceState != null ? savedInstanceState : args;

        // The default is used only when the key is missing. A stored name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        this.state = ModmailNavState.valueOf(BundleUtil.getStringOrDefault(state, KEY_STATE, ModmailNavState.ALL_MODMAIL.name()));
        this.sort = ModmailSort.valueOf(BundleUtil.getStringOrDefault(state, KEY_SORT, ModmailSort.RECENT.name()));

        updateActionBarTitles();
        updateActivityTitle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_modmail_threads_list, container, false);

        unbinder = ButterKnife.bind(this, root);

        // The layout manager is set before the adapter, so the list can lay out as soon as the
        // adapter is attached.
        mRecyclerView.setLayoutManager(new RedditWrapperLayoutManager(container.getContext(), true, 1, 1));

        ModmailAdapter adapter;
        // A retained adapter still holds its items. Reusing it here lets onActivityCreated skip
        // the network load and just restore the scroll position.
        if (savedAdapter != null) {
            adapter = savedAdapter;
            savedAdapter = null;
        } else {
            adapter = createAdapter();
        }
        // Observers go on before setAdapter so that the empty view and swipe layout reflect the
        // adapter's current contents from the first layout.
        attachAdapter(adapter);
        mRecyclerView.setAdapter(adapter);

        itemAnimator = new ListItemAnimator();
        // The animator is kept in a field even when animations are off, so updateItemAnimator can
        // attach it later without making a new one.
        mRecyclerView.setItemAnimator(getSettings().isRecyclerViewItemAnimations() ? itemAnimator : null);

        // The listener is only created here. It is attached in scrollToTopRunnable once the
        // fragment becomes visible, and it is detached whenever the fragment is hidden.
        scrollListener = new ModmailScrollListener(this);

        // Tapping the empty view is the way to retry when the list is empty, since onLoadFinished
        // disables pull-to-refresh for an empty adapter.
        mEmptyViewContainer.setOnClickListener(v -> reloadConversations());

        // Safe to repeat because updateDecorations adds each decoration only while its field is
        // null; onResume calls it again.
        updateDecorations();
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());
        // The fast scroller replaces the list's own vertical scrollbar, so only one of the two is
        // ever enabled.
        if (getSettings().isFastScrollThreads()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mFastScroller.setVisibility(View.GONE);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }
        // Starts from the list's real visibility, so the first setContentVisibility call performs
        // a real switch rather than returning early.
        showingEmpty = mRecyclerView.getVisibility() == View.VISIBLE;

        return root;
    }

    @NonNull
    protected ModmailAdapter createAdapter() {
        return new ModmailAdapter(this, null);
    }

    protected void attachAdapter(ModmailAdapter adapter) {
        // The adapter observer is handed the swipe layout and the empty container. The move
        // observer is handed the list and the move-animation duration.
        adapterObserver = new ModmailAdapterObserver(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
        moveObserver = new DecorationRefreshObserver(mRecyclerView, getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        adapter.registerAdapterDataObserver(adapterObserver);
        adapter.registerAdapterDataObserver(moveObserver);
        // Called once directly so the observer reacts to items already in the adapter, such as a
        // reused savedAdapter, without waiting for a change notification.
        adapterObserver.onChanged();
    }

    @Nullable
    protected final ModmailAdapter getModmailAdapter() {
        // Returns null before onCreateView and after unbinding. Callers throughout the file
        // null-check it, and a non-null result is always the adapter set in onCreateView.
        return mRecyclerView != null ? (ModmailAdapter) mRecyclerView.getAdapter() : null;
    }

    @Override
    public ModmailAdapterSource getItemSource() {
        return getModmailAdapter();
    }

    @Nullable
    protected final RedditWrapperLayoutManager getLayoutManager() {
        return mRecyclerView != null ? (RedditWrapperLayoutManager) mRecyclerView.getLayoutManager() : null;
    }

    protected void initHeader() {
        // The sort spinner decorator is added as the first header, at position 0. The extra header
        // is only created here and is inserted at position 1 later by addHeader, so header counts
        // of 1 and 2 tell the two states apart.
        headerDecorator = new ModmailSpinnerSortDecorator();
        header = new ModmailExtraHeader();
        header.setExtraPadding(getResources().getDimensionPixelSize(R.dimen.modmail_extra_header_padding));

        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            adapter.addHeader(headerDecorator);
        }
    }

    private void updateItemAnimator() {
        // Brings the list in line with the current animation setting on each resume, attaching or
        // detaching the stored animator only when it differs.
        if (getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(itemAnimator);
        } else if (!getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
        }
    }

    private void updateDecorations() {
        // The inset decoration is always present. The divider is added only for a dark theme with
        // page dividers enabled. The null checks keep repeated calls from stacking duplicate
        // decorations.
        if (insetDecoration == null) {
            insetDecoration = new InsetItemDecoration(getResources().getDimensionPixelOffset(R.dimen.modmail_item_inset));
            mRecyclerView.addItemDecoration(insetDecoration);
        }
        if (!getSettings().isLightTheme()
                && getSettings().isPageDividers()
                && dividerDecoration == null) {
            dividerDecoration = new CardDividerItemDecoration(getContext(), R.drawable.cards_divider_black_bg);
            mRecyclerView.addItemDecoration(dividerDecoration);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fails fast if ButterKnife binding did not fill the views that the rest of setup
        // dereferences.
        if (mRecyclerView == null) {
            throw new IllegalStateException("mRecyclerView must be bound");
        }
        if (mSwipeRefreshLayout == null) {
            throw new IllegalStateException("mSwipeRefreshLayout must be bound");
        }

        // initHeader adds the spinner header before setupInfiniteScroll adds the footer, so both
        // are in place before any load result arrives.
        initHeader();
        setupInfiniteScroll();

        mSwipeRefreshLayout.setColorSchemeResources(ThemeHelper.getAccentColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeHelper.getSwipeRefreshProgressBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        AppBarLayout appBar = getModmailActivity().getAppBarLayout();
        // Any later change in the app bar's height moves the header padding and the refresh
        // circle. The direct call below applies the height it has now.
        appBar.addOnLayoutChangeListener(layoutChangeListener);
        updateHeaderOffset(appBar.getHeight());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        animationsEnabled = ThemeUtils.isAnimationsEnabled();
        ModmailAdapter adapter = getModmailAdapter();

        if (adapter != null) {
            // A reused adapter may already need the extra header, so its state is synced before
            // any load completes.
            updateHeaderState();
        }

        if (savedInstanceState == null) {
            // There is no state to restore
            if (adapter == null || adapter.isEmpty()) {
                Timber.tag(TAG).d("savedInstanceState == null, Adapter is empty");
                showProgress(false);
                LoaderManager.getInstance(this).initLoader(0, null, this);

            } else {
                Timber.tag(TAG).d("savedInstanceState == null, Adapter is not empty");
                // A non-empty adapter with no saved state comes from a retained instance whose
                // adapter was reused in onCreateView. The list is shown at once and only the
                // scroll position is restored.
                showProgress(true);
                final int position = scrolledFirstVisibleItem;
                if (position > 0) {
                    // Posted so the scroll runs after the list has laid out the reused items. The
                    // isAdded check covers a fragment that is detached before the post runs.
                    mRecyclerView.post(() -> {
                        if (isAdded()) {
                            mRecyclerView.scrollToPosition(position);
                        }
                    });
                }
            }

        } else {
            // Restore state (including adapter items if any)
            Timber.tag(TAG).d("savedInstanceState != null");
            // May start an asynchronous restore from the file cache when the adapter is empty, and
            // only then does adapter state restore into a list with items.
            restoreScrollState(savedInstanceState);
            if (adapter != null) {
                adapter.restoreInstanceState(savedInstanceState);
            }
        }

        mEmptyText.setText(R.string.noMessages);
    }

    /**
     * Cancels any touch gesture the list is still tracking.
     */
    private void cancelTouch() {
        if (mRecyclerView != null) {
            // A synthetic ACTION_CANCEL at 0,0 ends any press or drag the list is still tracking,
            // so a gesture begun before hiding is not completed later. The obtained event is
            // recycled back to the pool after dispatch.
            long eventTime = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            mRecyclerView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Posts to main thread
     */
    private void scheduleScrollToTop() {
        if (mRecyclerView != null) {
            // Removing the callback first collapses repeated calls into a single queued run.
            mRecyclerView.removeCallbacks(scrollToTopRunnable);
            mRecyclerView.post(scrollToTopRunnable);
        }
    }

    private final Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the run when the view is gone, the listener was already attached, or the
            // fragment is detached or hidden, since the listener should only run while visible.
            if (mRecyclerView == null
                    || scrollListener == null
                    || scrollListenerAttached
                    || !isAdded()
                    || isHidden()) {
                return;
            }
            mRecyclerView.addOnScrollListener(scrollListener);
            scrollListenerAttached = true;
            // Zero deltas make the listener look at the current scroll position right away,
            // without any real scroll taking place.
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    };

    /**
     * Posts to main thread
     */
    private void scheduleScroll() {
        if (mRecyclerView != null) {
            // Used after a page loads so the listener re-checks the position, possibly starting
            // the next load, without the user scrolling.
            mRecyclerView.removeCallbacks(scrollRunnable);
            mRecyclerView.post(scrollRunnable);
        }
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null
                    || scrollListener == null
                    || !isAdded()) {
                return;
            }
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        animationsEnabled = ThemeUtils.isAnimationsEnabled();

        // A resume after onSaveInstanceState means no new instance will read this key back, so its
        // entry is dropped from the static map.
        if (pendingCacheKey != null) {
            itemFilenameCache.remove(pendingCacheKey);
            pendingCacheKey = null;
        }

        updateItemAnimator();

        ModmailAdapter adapter = getModmailAdapter();

        // Applies the footer mode that onLoadFinished could only record while the fragment was not
        // added. For NO_MORE_ITEMS, an empty adapter loses its footer entirely instead of showing
        // the refresh prompt.
        if (deferredScrollMode != null && adapter != null) {
            switch (deferredScrollMode) {
                case NO_MORE_ITEMS:
                    if (adapter.isEmpty()) {
                        adapter.removeFooter(infiniteScrollListener);
                    } else {
                        showNoMoreItems();
                    }
                    break;
                case NORMAL_LOADING:
                    showLoadedState();
                    break;
                case TAP_TO_LOAD:
                    showTapToLoad();
                    break;
            }
            deferredScrollMode = null;
        }

        updateDecorations();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions receive events only between onStart and onStop, matching the unregister in
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();

        ModmailAdapter adapter = getModmailAdapter();
        // Runs only after a save left a key. The items are written to the cache and released from
        // memory. areItemsReleased keeps a second onStop from repeating the write.
        if (pendingCacheKey != null && adapter != null && !adapter.areItemsReleased()) {
            restoreAdapterItemsFromCache();
        }
    }

    @Override
    protected void onFragmentVisible(@NonNull BaseFragment.BrowserArgs nextFrag) {
        super.onFragmentVisible(nextFrag);

        // Becoming visible attaches the scroll listener, which then reports the current position.
        scheduleScrollToTop();
    }

    @Override
    protected void onFragmentHidden(@NonNull BaseFragment.BrowserArgs curFrag) {
        if (renderTask != null) {
            // The callback is cleared before cancelling so onCancelled does not start a
            // replacement render for a hidden fragment.
            renderTask.onCompleteCallback = null;
            renderTask.cancel(true);
            renderTask = null;
        }
        // The touch cancel and the listener removal stop a hidden list from reacting to input or
        // scrolling.
        cancelTouch();

        if (mRecyclerView != null && scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
            scrollListenerAttached = false;
        }

        // Hiding commits any removal still waiting on the undo snackbar, so the undo chance ends
        // when the user leaves.
        dismissUndo();

        // Records the pixel top of the first row so the row can be put back at the same offset.
        if (isVisible()) {
            View firstView = mRecyclerView.getChildAt(0);
            if (firstView != null) {
                firstVisibleOffset = firstView.getTop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled first so that a restore finishing after this point does not touch a torn-down
        // view.
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask = null;
        }

        getModmailActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);

        // The decorations are removed and nulled so updateDecorations adds fresh ones to the next
        // view instead of skipping them.
        if (dividerDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        if (insetDecoration != null) {
            mRecyclerView.removeItemDecoration(insetDecoration);
            insetDecoration = null;
        }
        // Both headers are released and nulled; the next onViewCreated builds new ones through
        // initHeader.
        headerDecorator.release();
        headerDecorator = null;
        header.release();
        header = null;

        ModmailAdapter adapter = getModmailAdapter();
        // The adapter is kept for the next view only when the activity is not being recreated for
        // a configuration change.
        if (!getActivity().isChangingConfigurations()) {
            savedAdapter = adapter;
        } else {
            savedAdapter = null;
        }
        // The list lets go of the adapter before its observers are removed and it is destroyed.
        mRecyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(moveObserver);
            adapter.unregisterAdapterDataObserver(adapterObserver);
            adapter.destroy();
        }

        mRecyclerView.setItemAnimator(null);
        itemAnimator = null;

        // The listener is detached and dropped; onCreateView creates a new one for the next view.
        mRecyclerView.removeOnScrollListener(scrollListener);
        scrollListenerAttached = false;
        scrollListener = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scroll position, offset, state and sort are always saved. The footer mode is saved only
        // when one is pending, and restoreScrollState checks containsKey for that reason.
        outState.putInt(KEY_SCROLLED_FIRST_VISIBLE_ITEM, scrolledFirstVisibleItem);
        outState.putInt(KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP, firstVisibleOffset);
        outState.putString(KEY_STATE, state.name());
        outState.putString(KEY_SORT, sort.name());
        if (deferredScrollMode != null) {
            // The mode is stored by ordinal, so reordering LoadingState changes what a saved
            // value restores to.
            outState.putInt(KEY_DEFERRED_INFINITE_SCROLL_MODE, deferredScrollMode.ordinal());
        }
        if (getModmailAdapter() != null) {
            // saveAdapterItems only records filenames and a key. The items themselves are written
            // in onStop through restoreAdapterItemsFromCache.
            saveAdapterItems(outState);

            getModmailAdapter().saveInstanceState(outState);
        }
        if (scrollListener != null) {
            scrollListener.saveInstanceState(outState);
        }
    }

    protected void restoreScrollState(@NonNull Bundle savedInstanceState) {
        // getInt falls back to 0 when the key is absent, which restoreScrollState treats as no
        // scroll.
        scrolledFirstVisibleItem = savedInstanceState.getInt(KEY_SCROLLED_FIRST_VISIBLE_ITEM);
        restoredFirstVisiblePosition = scrolledFirstVisibleItem;
        firstVisibleOffset = savedInstanceState.getInt(KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP);
        if (savedInstanceState.containsKey(KEY_DEFERRED_INFINITE_SCROLL_MODE)) {
            deferredScrollMode = LoadingState.values()[savedInstanceState.getInt(KEY_DEFERRED_INFINITE_SCROLL_MODE)];
        }

        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            // An empty adapter after recreation is refilled asynchronously from the file cache. A
            // non-empty one already holds its items, so it is only scrolled, and only for
            // positions above 0.
            if (adapter.isEmpty()) {
                restoreAdapterItems(savedInstanceState);
            } else if (restoredFirstVisiblePosition > 0) {
                RedditWrapperLayoutManager layoutManager = getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(restoredFirstVisiblePosition, firstVisibleOffset);
                }
            }
        }
        // onCreateView always runs before onActivityCreated, so scrollListener exists when this is
        // called from there.
        scrollListener.restoreInstanceState(savedInstanceState);
    }

    /**
     * Records the cache filenames of all adapter items and puts their key in the bundle.
     */
    private void saveAdapterItems(Bundle outState) {
        // Nothing is recorded for an empty adapter, so the Bundle has no itemFilenamesKey and
        // restoreAdapterItems falls back to a network load.
        if (getModmailAdapter() == null || getModmailAdapter().isEmpty()) {
            return;
        }

        ArrayList<String> cacheIds = new ArrayList<>();
        int size = getModmailAdapter().getDataItemCount();
        for (int i = 0; i < size; i++) {
            // Each filename is derived from the item and this class's name through
            // SaveAdapterItemsTask, so a restore can find the same files again.
            cacheIds.add(SaveAdapterItemsTask.getCacheFilename(getModmailAdapter().getDataItem(i), getClass().getName()));
        }

        // The class name followed by the current milliseconds keeps keys distinct between saves.
        // The same key goes into the Bundle, pendingCacheKey and the static map.
        String id = getClass().getName() + System.currentTimeMillis();
        outState.putString("itemFilenamesKey", id);
        pendingCacheKey = id;
        itemFilenameCache.put(id, cacheIds);
    }

    private void restoreAdapterItemsFromCache() {
        // The entry is null if onResume or a restore already removed it, and the method then does
        // nothing.
        ArrayList<String> cacheIds = itemFilenameCache.get(pendingCacheKey);

        if (getModmailAdapter() == null || getModmailAdapter().isEmpty() || cacheIds == null) {
            return;
        }

        int size = getModmailAdapter().getDataItemCount();
        // The items are copied into an array first because releaseItems below drops them from the
        // adapter while the save task is still running.
        ModmailItem[] cards = new ModmailItem[size];
        for (int i = 0; i < size; i++) {
            cards[i] = getModmailAdapter().getDataItem(i);
        }
        // Writes the items on the fixed pool under the pending key, then releases them from
        // memory.
        TaskExecutors.executeOnFixedPool(new SaveAdapterItemsTask(pendingCacheKey, this), cards);

        getModmailAdapter().releaseItems();
    }

    private void restoreAdapterItems(Bundle savedInstanceState) {
        showProgress(false);
        // The key is absent when nothing was saved, for example because the adapter was empty. The
        // first page is then loaded from the network.
        String id = savedInstanceState.getString("itemFilenamesKey");

        if (id != null) {
            // remove, not get, so each saved list is restored at most once. The result is null
            // when the map no longer holds the key, for example after the process restarted, since
            // the map lives only in memory.
            ArrayList<String> cacheIds = itemFilenameCache.remove(id);

            if (restoreTask != null && !restoreTask.isCancelled()) {
                Timber.tag(TAG).i("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
                restoreTask.cancel(true);
            }
            restoreTask = new RestoreAdapterItemsTask(cacheIds, id, this);
            TaskExecutors.execute(restoreTask);

        } else {
            Timber.tag(TAG).d("restoreAdapterItems, itemFilenamesKey is null");
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    public ModmailActivity getModmailActivity() {
        // Returns null when detached. The cast assumes the host is always a ModmailActivity.
        return (ModmailActivity) getActivity();
    }

    /**
     * Returns the navigation state, not the sort.
     */
    @NonNull ModmailNavState getSortState() {
        return state;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        animationsEnabled = ThemeUtils.isAnimationsEnabled();
        scrollListener.onConfigurationChanged(newConfig);
    }

    private Uri buildConversationsUri() {
        // For example, with selected subreddits pics and news, entity becomes "pics,news", which
        // appendQueryParameter encodes as pics%2Cnews. An empty selection gives an empty entity
        // value.
        return new Uri.Builder()
                .scheme("https")
                .authority("oauth.reddit.com")
                .path("/api/mod/conversations")
                .appendQueryParameter("state", state.getApiValue())
                .appendQueryParameter("sort", sort.getApiValue())
                .appendQueryParameter("entity", TextUtils.join(",", getModmailActivity().getSelectedSubreddits()))
                .build();
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        // loadMore passes the next-page URI in the arguments. The first-page loader gets null
        // arguments and so uses the default built from the current state, sort and filters.
        Uri uri = BundleUtil.getUriOrDefault(args, "com.syrevo.android.reddit.KEY_URI", buildConversationsUri());
        return new ModmailConversationsLoader(getActivity(), uri);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, @Nullable Object data) {
        ModmailConversationsResponse response = (ModmailConversationsResponse) data;
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter == null) {
            return;
        }

        // A first-page result replaces the list: old cursors are cleared, the adapter takes the
        // new response, and every conversation is queued for rendering. A null response for id 0
        // replaces nothing and goes straight to the shared footer and visibility handling below.
        if (loader.getId() == 0
                && response != null) {
            adapter.getAfters().clear();
            adapter.setResponse(response);
            renderResponse(response);
            EventBus.getDefault().post(new ModmailStateLoadedEvent(state));

        } else if (loader.getId() == 1) {
            if (response != null) {
                if (!response.getConversationIds().isEmpty()) {
                    // Ids already shown are collected so that an overlapping page does not add
                    // duplicates. For example, with a, b and c shown and a page of c and d, only d
                    // is added and rendered.
                    int size = adapter.getDataItemCount();
                    HashSet<String> existingItemsSet = new HashSet<>(size);
                    for (int i = 0; i < size; i++) {
                        String id = adapter.getDataItem(i).getId();
                        existingItemsSet.add(id);
                    }

                    ArrayList<ModmailConversation> filteredItems = new ArrayList<>();
                    boolean anyAdded = false;
                    for (String id : response.getConversationIds()) {
                        if (!existingItemsSet.contains(id)) {
                            // Conversations are looked up by id in the response's map, in the
                            // order the response lists the ids.
                            filteredItems.add(response.getConversations().get(id));
                            anyAdded = true;
                        }
                    }

                    if (anyAdded) {
                        adapter.addAll(filteredItems);
                        renderConversations(filteredItems);
                    }
                }

            } else {
                // A failed next page leaves the list as it is, flags the error and switches the
                // footer to tap-to-load, or records that mode for onResume when the fragment is
                // not added.
                Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG)
                        .show();
                loadError = true;
                if (isAdded()) {
                    showTapToLoad();
                } else {
                    deferScrollMode(LoadingState.TAP_TO_LOAD);
                }
            }
        }

        // Only loaders that expose a name list supply cursors. They are appended so
        // buildLoadMoreUri can take the last one.
        if (response != null && loader instanceof NameListSource) {
            List<String> conversations = ((NameListSource) loader).getNames();
            if (!conversations.isEmpty()) {
                adapter.addAfters(conversations);
            }
        }

        // Pull-to-refresh is off for an empty list; the empty view's tap is the retry path then.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());

        // No rows but a cursor means this page added nothing visible. The next page is fetched at
        // once, and the progress view stays up meanwhile instead of showing an empty list.
        boolean afterSet = adapter.isEmpty() && !adapter.getAfters().isEmpty();

        // When isAdded() is false the footer mode is only recorded, and it is applied later in onResume.
        if (isAdded()) {
            // With no rows and no cursor there is nothing more to load, so the footer is removed;
            // otherwise it shows the loading row.
            if (adapter.isEmpty() && adapter.getAfters().isEmpty()) {
                adapter.removeFooter(infiniteScrollListener);
            } else {
                showLoadedState();
            }
            // showLoadingState fades the list in, while showProgress in the detached branch
            // switches without animation.
            showLoadingState(!afterSet);
        } else {
            if (adapter.isEmpty() && adapter.getAfters().isEmpty()) {
                deferScrollMode(LoadingState.NO_MORE_ITEMS);
            } else {
                deferScrollMode(LoadingState.NORMAL_LOADING);
            }
            showProgress(!afterSet);
        }

        updateHeaderState();

        // Posting after removing any queued run keeps one automatic load-more pending at most.
        if (afterSet) {
            handler.removeCallbacks(loadMoreRunnable);
            handler.post(loadMoreRunnable);
        } else {
            scheduleScroll();
        }

        // The loader is destroyed so the next initLoader with this id builds a new loader with new
        // arguments instead of delivering this result again. It also makes isLoaderRunning false
        // again for id 1.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    public void reloadConversations() {
        if (isAdded()) {
            // A visible list shows the pull-to-refresh circle; otherwise the progress view fades
            // in. restartLoader discards any existing first-page loader so that a fresh request is
            // always made.
            if (mRecyclerView.isShown()) {
                setRefreshing(true);
            } else {
                showLoadingState(false);
            }
        } else {
            showProgress(false);
        }
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onRefresh() {
        reloadConversations();
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // No-op
    }

    /**
     * Override this to do additional work on the loaded response
     */
    protected void renderResponse(ModmailConversationsResponse response) {
        // The map's values are used in whatever order the map yields, which is harmless because
        // each render action looks up its position in the adapter.
        ArrayList<ModmailConversation> conversations = new ArrayList<>(response.getConversationIds().size());
        conversations.addAll(response.getConversations().values());
        renderConversations(conversations);
    }

    @Override
    public void onItemsLoaded(@NonNull List<ModmailItem> conversations) {
        // Items arrive as ModmailItem and are cast so that they can share renderConversations with
        // freshly loaded pages.
        ArrayList<ModmailConversation> conversationList = new ArrayList<>(conversations.size());
        for (ModmailItem conversation : conversations) {
            conversationList.add((ModmailConversation) conversation);
        }
        renderConversations(conversationList);
    }

    @Override
    public void onItemsRestored(@NonNull List<ModmailItem> conversations) {
        // The restore may finish after the fragment is detached, and then its result is ignored.
        if (!isAdded()) {
            return;
        }
        ModmailAdapter adapter = getModmailAdapter();
        // An empty restore, for example from a missing cache entry, falls back to loading the
        // first page from the network.
        if (adapter == null || adapter.isEmpty()) {
            Timber.d("restoreAdapterItems, getAdapter() is empty");
            showProgress(false);
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            Timber.d("restoreAdapterItems, getAdapter() has values");
            showLoadingState(true);
            updateHeaderState();

            // Posted so the scroll runs after the restored items are laid out, using the position
            // and offset read in restoreScrollState.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    RedditWrapperLayoutManager layoutManager = getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(restoredFirstVisiblePosition, firstVisibleOffset);
                    }
                }
            });
        }
    }

    private void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    private void showLoadingState(boolean shown) {
        // The two wrappers differ only in animation: showLoadingState fades, showProgress switches
        // at once. true shows the list and false shows the progress view.
        setContentVisibility(shown, true);
    }

    private void showProgress(boolean shown) {
        setContentVisibility(shown, false);
    }

    private void setContentVisibility(boolean shown, boolean animate) {
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // Hiding the refresh circle whenever content is shown ends a pull-to-refresh on any reload
        // path that ends by showing the list.
        if (shown) {
            // Make sure SwipeRefreshLayout's circle is hidden
            setRefreshing(false);
        }

        if (showingEmpty == shown) {
            return;
        }
        showingEmpty = shown;

        if (shown) {
            if (animate) {
                // Each call fades one container out and the other in. The non-animated branch
                // clears any running animation so a half-finished fade cannot leave a container
                // partly visible.
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.menu_sort_by);
        // The sort item's title shows the current sort, for example the title resource of RECENT
        // by default.
        menuItem.setTitle(sort.getTitleResId());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_compose_message_ab || itemId == R.id.menu_compose_message_overflow) {
            ComposeModmailDialogFragment fragment = ComposeModmailDialogFragment.newInstance();
            fragment.show(getFragmentManager(), "compose");
            return true;
        } else if (itemId == R.id.menu_sort_by) {
            // Sort choices are shown as a context menu on the fragment's root view, which
            // onCreateContextMenu recognises by comparing the view.
            FragmentUtil.showContextMenuFor(this, getView());
            return true;
        } else if (itemId == R.id.menu_open_threads_browser) {
            // Opens the same mail state in the browser, using the state's API value as the path
            // segment.
            Uri uri = RedditUris.MODMAIL_BASE_URI.buildUpon()
                    .appendPath("mail")
                    .appendPath(state.getApiValue())
                    .build();
            IntentFilterUtils.openInBrowser(uri, getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == getView()) {
            // Group 21 marks these items, and each item id is the sort's index in values(), which
            // onContextItemSelected maps back. The check mark follows the sort saved in settings,
            // not the field.
            for (int i = 0, size = ModmailSort.values().length; i < size; i++) {
                ModmailSort sort = ModmailSort.values()[i];
                MenuItem menuItem = menu.add(21, i, i, sort.getTitleResId());
                menuItem.setChecked(sort == getSettings().getModmailSort());
            }
            menu.setGroupCheckable(21, true, true);

        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getGroupId() == 21) {
            ModmailSort oldSort = sort;
            // Reloading and saving happen only when the choice differs, so reselecting the current
            // sort does nothing.
            sort = ModmailSort.values()[item.getItemId()];
            if (sort != oldSort) {
                getSettings().setModmailSort(sort);
                getSettings().saveModmailSort();
                updateActionBarTitles();
                reloadConversations();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void updateActionBarTitles() {
        AppCompatActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }

        // Only the fragment the activity currently shows may set the action bar titles.
        if (isModmailActivityActive()) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitle());
                actionBar.setSubtitle(getSubtitle());
            }
        }
    }

    private void updateActivityTitle() {
        ModmailActivity activity = getModmailActivity();
        if (activity != null) {
            activity.updateTitle();
        }
    }

    @Override
    public String getTitle() {
        return getString(state.getTitleResId());
    }

    @Override
    public String getSubtitle() {
        return getString(sort.getSubtitleResId());
    }

    public boolean isModmailActivityActive() {
        // Active only when the host is a ModmailActivity with a drawer state whose current entry's
        // fragment id matches getId().
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ModmailActivity)) {
            return false;
        }
        BackStackListener drawerState = ((ModmailActivity) activity).getTransaction();
        if (drawerState == null) {
            return false;
        }
        return drawerState.getCurrentTransaction().getFrameId() == getId();
    }

    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Height has changed
        if (getView() != null && (top != oldTop || bottom != oldBottom)) {
            updateHeaderOffset(bottom - top);
        }
    };

    private void setupInfiniteScroll() {
        // The footer row drives paging through this fragment's loadMore and shows the "loading
        // more" text.
        InfiniteScrollAdapter infiniteScrollListener = new InfiniteScrollAdapter(this);
        infiniteScrollListener.setLoadingText(R.string.loading_more_conversations);
        this.infiniteScrollListener = infiniteScrollListener;

        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            adapter.addFooter(infiniteScrollListener);
        }

        // Without endless scrolling the footer starts in tap-to-load, so pages load only on
        // request.
        if (!getSettings().isEndlessReddit()) {
            showTapToLoad();
        }
    }

    public void showLoadedState() {
        final ModmailAdapter adapter = getModmailAdapter();
        // The footer may have been removed for an empty list; it is added back only when no footer
        // is present, so repeated calls never stack footers.
        if (adapter != null && adapter.getFooterCount() == 0) {
            adapter.addFooter(infiniteScrollListener);
        }
        infiniteScrollListener.showLoading();
    }

    public void showNoMoreItems() {
        infiniteScrollListener.showNeedRefresh();
    }

    public void showTapToLoad() {
        final ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null && adapter.getFooterCount() == 0) {
            adapter.addFooter(infiniteScrollListener);
        }
        infiniteScrollListener.showTapToLoadMore();
    }

    @Override
    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public boolean isLoadError() {
        return loadError;
    }

    private void deferScrollMode(LoadingState mode) {
        Timber.tag(TAG).d("deferring change infinite scroll " + mode);
        deferredScrollMode = mode;
    }

    public boolean hasConversations() {
        // True only when rows are shown and a cursor for another page remains.
        return getModmailAdapter() != null
                && ! getModmailAdapter().isEmpty()
                && ! getModmailAdapter().getAfters().isEmpty();
    }

    @Override
    public void loadMore() {
        // A running next-page loader blocks a second request, so scroll events cannot stack loads
        // with the same cursor.
        if (!isAdded() || isLoaderRunning()) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.KEY_URI", buildLoadMoreUri());
        // initLoader builds a new loader here because onLoadFinished destroys loader 1 after every
        // result.
        LoaderManager.getInstance(this).initLoader(1, args, this);
    }

    private Uri buildLoadMoreUri() {
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter == null) {
            throw new IllegalStateException();
        }

        // The last cursor is removed as it is used, so each cursor is requested once. At least one
        // cursor must be stored, since an empty list makes remove(-1) throw.
        String last = adapter.getAfters().remove(adapter.getAfters().size() - 1);
        return buildConversationsUri().buildUpon()
                .appendQueryParameter("after", last)
                .build();
    }

    public boolean isLoaderRunning() {
        Loader loader = LoaderManager.getInstance(this).getLoader(1);
        return loader != null && loader.isStarted();
    }

    public void setScrolledFirstVisibleItem(int position) {
        scrolledFirstVisibleItem = position;
    }

    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };

    private void updateHeaderOffset(int heightOffset) {
        // The app bar can report layout changes while detached, when resources and the adapter are
        // not safe to use.
        if (!isAdded()) {
            return;
        }

        updateHeaderPadding();
        applyRefreshOffset(heightOffset);
    }

    private void postEmptyViewUpdate() {
        // Posting after removing any queued run keeps one update pending at most, and it waits for
        // the layout change that follows hiding the spinner.
        View rv = getView();
        if (rv != null) {
            rv.removeCallbacks(headerHeightRunnable);
            rv.post(headerHeightRunnable);
        }
    }

    private class HeaderHeightUpdater implements Runnable {
        @Override
        public void run() {
            // Re-reads the app bar's height after layout has settled and reapplies the header
            // padding and refresh offset.
            if (isAdded() && getModmailActivity().getAppBarLayout() != null) {
                updateHeaderOffset(getModmailActivity().getAppBarLayout().getHeight());
            }
        }
    }

    private final Runnable headerHeightRunnable = new HeaderHeightUpdater();

    private void updateHeaderPadding() {
        if (headerDecorator == null) {
            return;
        }

        ModmailAdapter adapter = getModmailAdapter();
        // For example, with a 56 px toolbar and 8 px extra padding, the top padding is 64 px while
        // the extra header is hidden and 56 px while it is shown, since the shown header then
        // takes that place.
        int toolbarPadding = getAppActivity().getSupportActionBar().getHeight();
        int extraHeaderPadding;
        if (adapter != null && adapter.shouldShowExtraHeader()) {
            extraHeaderPadding = 0;
        } else {
            extraHeaderPadding = getResources().getDimensionPixelSize(R.dimen.modmail_extra_header_padding);
        }
        headerDecorator.setExtraPadding(extraHeaderPadding);
        headerDecorator.setTopPadding(toolbarPadding + extraHeaderPadding);
    }

    private void updateHeaderState() {
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            // Whether the extra header appears depends entirely on the adapter, so this is called
            // after every change to loaded data or read state.
            if (adapter.shouldShowExtraHeader()) {
                addHeader();
            } else {
                removeHeader();
            }
        }
    }

    private void addHeader() {
        ModmailAdapter adapter = getModmailAdapter();
        // A header count below 2 means only the spinner header is present. The extra header is
        // inserted at position 1.
        if (header != null && adapter != null && adapter.getHeaderCount() < 2) {
            adapter.addHeader(header);
            adapter.notifyItemInserted(1);
            adapter.notifyItemChanged(0); // Spinner sort decorator
        }

        updateHeaderPadding();
    }

    private void removeHeader() {
        ModmailAdapter adapter = getModmailAdapter();
        // Exactly 2 headers means the extra header is present at position 1.
        if (adapter != null && adapter.getHeaderCount() == 2) {
            adapter.removeHeader(header);
            adapter.notifyItemRemoved(1);
            adapter.notifyItemChanged(0); // Spinner sort decorator
        }

        updateHeaderPadding();
    }

    private void applyRefreshOffset(int heightOffset) {
        // The circle starts just above the app bar's bottom edge and travels one refresh distance.
        // For example, with a 200 px height, 40 px diameter and 64 px distance, it moves from 160
        // to 224.
        int progressViewEndTarget = heightOffset - mSwipeRefreshCircleDiameter + mSwipeRefreshDistance;
        mSwipeRefreshLayout.setProgressViewOffset(false, heightOffset - mSwipeRefreshCircleDiameter, progressViewEndTarget);
    }

    @Override
    public void hideSpinner(Spinner spinner) {
        // Both branches hide the spinner and queue a header-height update, since the layout
        // changes once it is gone. The first branch also needs an attached activity.
        if (!animationsEnabled || isModmailActivityActive()) {
            if (getAppActivity() != null) {
                hideSpinnerView(spinner);
                postEmptyViewUpdate();
            }
        } else {
            spinner.setVisibility(View.GONE);
            postEmptyViewUpdate();
        }
    }

    private void hideSpinnerView(final Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    private static class BodyRenderTask extends ModmailRenderTask {
        /**
         * Set by renderConversations and run from onCancelled, so the replacement render starts
         * only once this task has stopped.
         */
        private Runnable onCompleteCallback;
        private ModmailThreadItemFragment owner;

        public BodyRenderTask(RecyclerView recyclerView, ModmailThreadItemFragment owner) {
            super(recyclerView);
            this.owner = owner;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Resume pending renders and render new ones
            if (onCompleteCallback != null) {
                // Runs the follow-up render, which reads this task's remaining actions before the
                // field is cleared below.
                onCompleteCallback.run();
                onCompleteCallback = null;
            }

            // By this point the callback has usually replaced owner.renderTask with a new task,
            // which this check leaves in place.
            if (owner.renderTask == this) {
                owner.renderTask = null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onRenderComplete(aVoid);
        }

        protected void onRenderComplete(Void aVoid) {
            super.onPostExecute(aVoid);

            // Clears the owner's reference only if no newer task has taken its place.
            if (owner.renderTask == this) {
                owner.renderTask = null;
            }
        }

        @Override
        protected void renderBody(RenderAction action) {
            RecyclerView list = getRecyclerView();
            // The list or its adapter may be gone by the time a body is rendered, and then the
            // finished body is not pushed to any view.
            if (list == null) {
                Timber.tag(TAG).i("null RecyclerView reference; rendering but not notifying item at position %d", action.position);
                return;
            }
            ModmailAdapter adapter = (ModmailAdapter) list.getAdapter();
            if (adapter == null) {
                Timber.tag(TAG).i("null RecyclerView.getAdapter(); rendering but not notifying item at position %d", action.position);
                return;
            }
            // The position is looked up again because rows may have moved or been removed while
            // rendering; -1 means the conversation is no longer shown.
            int position = adapter.indexOf((ModmailConversation) action.thing);
            if (position != -1) {
                // A visible row is rebound at once. An off-screen row is only marked changed and
                // is bound when it scrolls into view.
                RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    try {
                        adapter.onBindViewHolder(vh, position);
                    } catch (RuntimeException e) {
                        // If binding directly throws, a full refresh rebinds every visible row
                        // instead.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    protected void renderConversations(@Nullable final List<ModmailConversation> conversations) {
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // A run is stale when a different task exists whose callback is not this runnable,
                // meaning a later call has taken over and will include these conversations.
                if (renderTask != null && renderTask.onCompleteCallback != this) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                ModmailAdapter adapter = getModmailAdapter();
                if (adapter == null) {
                    return;
                }

                // A cancelled task's unfinished actions are carried over so that no body is left
                // unrendered. For example, 3 left over plus 2 new conversations give an array of
                // 5, with the new ones first.
                RenderAction[] oldRemainingActions = renderTask != null ? renderTask.getRemainingActions() : new RenderAction[0];
                Timber.tag(TAG).d("resuming " + oldRemainingActions.length + " outstanding body render actions");

                RenderAction[] actions = new RenderAction[conversations.size() + oldRemainingActions.length];
                int i = 0;
                // First, adjust and render the newly added items
                for (ModmailConversation conversation : conversations) {
                    int position = adapter.indexOf(conversation);
                    // Conversations not found in the adapter get no action, which leaves their
                    // slots null at the end of the array.
                    if (position >= 0) {
                        actions[i] = new RenderAction(conversation, position);
                        i++;
                    }
                }
                // Second, adjust and render any outstanding pending items
                for (int j = 0; j < oldRemainingActions.length; j++) {
                    if (oldRemainingActions[j] != null) {
                        actions[i + j] = oldRemainingActions[j];
                        // Carried-over positions are recomputed because insertions since that task
                        // started may have shifted rows.
                        actions[i + j].position = adapter.indexOf((ModmailConversation) oldRemainingActions[j].thing);
                    }
                }

                renderTask = new BodyRenderTask(mRecyclerView, ModmailThreadItemFragment.this);
                renderTask.render(actions);
            }
        };

        // A running task is cancelled with this runnable as its completion callback, so the new
        // render starts from onCancelled after the old one stops. Otherwise it is simply posted to
        // the main thread.
        if (renderTask != null) {
            renderTask.onCompleteCallback = r;
            renderTask.cancel(true);
        } else {
            handler.post(r);
        }
    }

    private void archiveConversation(ModmailConversation conversation) {
        // The server request runs serially while the row is removed locally at once, and stays
        // removable by undo until the snackbar goes away.
        TaskExecutors.executeSerially(new ArchiveConversationTask(conversation.getId(), getContext()), TaskExecutors.emptyStrings);

        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            adapter.removePending(conversation);
        }
        // Mark it as read
        conversation.setLastUnread(null);
        // Archiving may change whether the adapter wants the extra header, which is why it is
        // re-evaluated here.
        updateHeaderState();

        showUndoSnackbar(
                R.string.archived_conversation_snackbar,
                new UnarchiveConversationTask(conversation.getId(), getContext()));
    }

    private void unarchiveConversation(ModmailConversation conversation) {
        TaskExecutors.executeSerially(new UnarchiveConversationTask(conversation.getId(), getContext()), TaskExecutors.emptyStrings);

        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            // Unarchiving also removes the row pending undo, with archiving as the reverse action.
            adapter.removePending(conversation);
        }

        showUndoSnackbar(
                R.string.unarchived_conversation_snackbar,
                new ArchiveConversationTask(conversation.getId(), getContext()));
    }

    private void showUndoSnackbar(int messageRes, AsyncTask<String, ?, ?> undoTask) {
        final View root = getView();
        if (root == null) return;

        Runnable snackbarDelayed = new Runnable() {
            @Override
            public void run() {
                // The view is read again because the fragment may have lost it during the delay.
                View root = getView();
                if (root == null) return;

                pendingUndoTask = undoTask;
                // The snackbar stays until dismissed. Any dismissal ends in dismissUndo, which
                // commits the removal.
                undoSnackbar = Snackbar.make(root, messageRes, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                undoPendingAction();
                            }
                        })
                        .setActionTextColor(ContextCompat.getColor(getContext(), R.color.undo_snackbar_action))
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                dismissUndo();
                            }
                        });
                undoSnackbar.show();
            }
        };

        // With animations on, the snackbar waits for the row's remove animation to finish before
        // it appears.
        if (getSettings().isRecyclerViewItemAnimations()) {
            root.postDelayed(snackbarDelayed,
                    getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
        } else {
            root.post(snackbarDelayed);
        }
    }

    void dismissUndo() {
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            // Commits the pending removals. The reverse task was never executed, so cancelling it
            // only marks it cancelled and ensures it never runs.
            adapter.commitPendingRemovals();
        }
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
            undoSnackbar = null;
        }
        if (pendingUndoTask != null) {
            pendingUndoTask.cancel(true);
            pendingUndoTask = null;
        }
    }

    private void undoPendingAction() {
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            // Puts the removed rows back, then sends the reverse request, serially after the
            // original one.
            adapter.undoPendingRemovals();
        }
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
            undoSnackbar = null;
        }
        if (pendingUndoTask != null) {
            TaskExecutors.executeSerially(pendingUndoTask, TaskExecutors.emptyStrings);
            pendingUndoTask = null;
        }
    }

    @Subscribe
    public void onConversationReadOrUnread(ModmailConversationEvent event) {
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter == null) {
            return;
        }
        // Events for conversations not in this list change nothing but the header state.
        int pos = adapter.indexOf(event.conversationId);
        if (pos != RecyclerView.NO_POSITION) {
            ModmailConversation conversation = adapter.getConversation(pos);
            if (event.read) {
                // Mark it as read
                conversation.setLastUnread(null);
            } else {
                // Mark it as unread
                conversation.setLastUnread(conversation.getLastUpdated());
            }
            adapter.notifyItemChanged(pos);
        }
        updateHeaderState();
    }

    @Subscribe
    public void onToggledSubredditFilter(SubredditFiltersUpdatedEvent toggledEvent) {
        // Changing the subreddit filter changes the entity parameter, so the whole first page is
        // fetched again.
        reloadConversations();
    }

    private static class ModmailConversationMenuListener implements android.widget.PopupMenu.OnMenuItemClickListener {
        /**
         * A weak reference keeps an open popup from holding the fragment. A click after the
         * fragment is collected returns false and does nothing.
         */
        private WeakReference<ModmailThreadItemFragment> fragmentRef;
        private ModmailConversation conversation;

        ModmailConversationMenuListener(ModmailThreadItemFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onMenuItemClick(android.view.MenuItem item) {
            ModmailThreadItemFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }
            int itemId = item.getItemId();
            if (itemId == R.id.menu_modmail_conversation_archive) {
                fragment.archiveConversation(conversation);
                return true;

            } else if (itemId == R.id.menu_modmail_conversation_unarchive) {
                fragment.unarchiveConversation(conversation);
                return true;

            } else if (itemId == R.id.menu_modmail_conversation_permalink) {
                PermalinkDialogFragment.newInstance(conversation).show(fragment.getFragmentManager(), "permalink");
                return true;

            } else if (itemId == R.id.menu_modmail_conversation_view_subreddit) {
                // Opens the conversation's subreddit in MainActivity through an explicit intent
                // carrying the subreddit URI.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, RedditUrls.subredditUri(conversation.getOwner().getDisplayName()), RedditIsFunApplication.getAppContext(), MainActivity.class));
                return true;
            }
            return false;
        }

        public void setConversation(ModmailConversation conversation) {
            this.conversation = conversation;
        }
    }

    public void moreActionsConversationPreview(View view) {
        // The row's view carries its conversation as a tag under TAG_VIEW_CLICK.
        ModmailConversation conversation = (ModmailConversation) view.getTag(R.id.TAG_VIEW_CLICK);
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.inflate(R.menu.modmail_conversation_popup);

        MenuItem archiveItem = menu.getMenu().findItem(R.id.menu_modmail_conversation_archive);
        MenuItem unarchiveItem = menu.getMenu().findItem(R.id.menu_modmail_conversation_unarchive);

        // Internal conversations show neither item. Other conversations show archive or unarchive
        // according to their archived flag.
        archiveItem.setVisible(!conversation.isInternal() && !conversation.isArchived());
        unarchiveItem.setVisible(!conversation.isInternal() && conversation.isArchived());

        ModmailConversationMenuListener listener = new ModmailConversationMenuListener(this);
        listener.setConversation(conversation);
        menu.setOnMenuItemClickListener(listener);
        menu.show();
    }

    public void onArchiveAll() {
        // The server request covers all selected subreddits in the current state, while the
        // adapter is updated locally and the extra header is removed without waiting for it.
        TaskExecutors.executeSerially(new ArchiveAllTask(getModmailActivity().getSelectedSubreddits(), state, getContext()), TaskExecutors.emptyStrings);
        ModmailAdapter adapter = getModmailAdapter();
        if (adapter != null) {
            adapter.onArchivedAll();
        }
        removeHeader();
    }

    public void clickConversationPreview(final View view) {
        // A tap that is already opening a link inside the preview does not also open the
        // conversation.
        if (RedditBodyLinkSpan.isLinkClickInProgress()) {
            return;
        }

        // Pop every single-thread entry off the back stack
        while (getModmailActivity()
                .popBackStackTo(TransactionType.FROM_THREADS_OPEN_SINGLE_THREAD)) {
        }

        ModmailConversation conversation = (ModmailConversation) view.getTag(R.id.TAG_VIEW_CLICK);

        // The single-thread view replaces whatever is in its frame and is pushed under the same
        // back-stack name that the loop above pops.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.modmail_single_thread_frame, ModmailSingleThreadFragment.newInstance(conversation), "comments")
                .addToBackStack(TransactionType.FROM_THREADS_OPEN_SINGLE_THREAD.name())
                .commit();
    }
}
