/*
 * Shows a paged, scrollable list of reddit things (threads, comments and inbox messages) in a
 * RecyclerView with swipe-to-refresh and an infinite-scroll footer. Data arrives through two
 * one-shot loaders. The main loader replaces the list, and the get-more loader appends a page
 * built from the last stored "after" name. onLoadFinished merges the results, drops repeats,
 * spaces out ads and sets the footer state, deferring that state to onResume while the fragment is
 * not resumed. Menu, vote, save, hide and moderation actions change listed things in place, start
 * background tasks or MainActivity intents, and rebind rows through a batched handler pass.
 * EventBus events, received between onStart and onStop, mirror changes made elsewhere, and across
 * instance-state saves the listed things are stored under per-thing keys and restored when the
 * adapter comes back empty.
 */
package com.syrevo.android.reddit.things;

import android.animation.TimeInterpolator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.layout.BackStackListener;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.browser.download.SaveImageHelper;
import com.syrevo.android.reddit.browser.download.UriCallback;
import com.syrevo.android.reddit.comments.CommentRenderTask;
import com.syrevo.android.reddit.comments.ThingItem;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.comments.save.SaveCommentTask;
import com.syrevo.android.reddit.comments.save.UnsaveCommentTask;
import com.syrevo.android.reddit.events.ThingApprovedEvent;
import com.syrevo.android.reddit.events.ThingDistinguishedEvent;
import com.syrevo.android.reddit.events.ThingRemovedEvent;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.events.threads.PostLockEvent;
import com.syrevo.android.reddit.events.thread.ThreadNsfwEvent;
import com.syrevo.android.reddit.events.thread.ThreadStickyEvent;
import com.syrevo.android.reddit.events.thread.ThreadVoteEvent;
import com.syrevo.android.reddit.fragments.BanUserDialog;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.ConfirmDialog;
import com.syrevo.android.reddit.dialog.ReportDialogFragment;
import com.syrevo.android.reddit.gold.GildThingDialogFragment;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.intentfilter.LinksDialogFragment;
import com.syrevo.android.reddit.layout.recyclerview.ThreadsItemAnimator;
import com.syrevo.android.reddit.links.ActionBarUtil;
import com.syrevo.android.reddit.links.AppBarAnimator;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.moderation.ApproveTask;
import com.syrevo.android.reddit.scroll.InfiniteScrollAdapter;
import com.syrevo.android.reddit.scroll.LoadingState;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.threads.ThreadDisplayOptions;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.filter.ThreadFilterManager;
import com.syrevo.android.reddit.threads.flair.LinkFlairSelectDialogFragment;
import com.syrevo.android.reddit.threads.hide.HideThreadTask;
import com.syrevo.android.reddit.threads.hide.UnhideThreadTask;
import com.syrevo.android.reddit.threads.save.SaveThreadTask;
import com.syrevo.android.reddit.threads.save.UnsaveThreadTask;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.vote.VoteButtonListener;
import com.syrevo.android.reddit.vote.VoteCalculator;
import com.syrevo.android.reddit.vote.VoteDirection;
import com.syrevo.android.reddit.vote.VoteTask;
import com.bumptech.glide.Glide;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the layout, the adapter, the footer's loading text and the view setup through
 * the abstract hooks at the end. The fragment itself acts as loader callbacks, refresh listener,
 * URI callback for image saving, and vote button listener for its rows.
 */
public abstract class ThingItemFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener, UriCallback, VoteButtonListener {
    static final String logTag = ThingItemFragment.class.getSimpleName();

    /**
     * Keys for the instance-state bundle. restoreState and restoreColumnCount read them back, so
     * renaming a key loses that value at the next restore.
     */
    private static final String KEY_URI = "com.syrevo.android.reddit.ThingItemFragment.KEY_URI";
    private static final String KEY_FIRST_VISIBLE_POSITION = "com.syrevo.android.reddit.ThingItemFragment.scrolledFirstVisibleItem";
    private static final String KEY_FIRST_VISIBLE_OFFSET = "com.syrevo.android.reddit.ThingItemFragment.firstVisiblePositionOffsetFromTop";
    private static final String KEY_SHARE_THING = "com.syrevo.android.reddit.ThingItemFragment.shareThreadThing";
    private static final String KEY_MORE_THREAD = "com.syrevo.android.reddit.ThingItemFragment.moreActionsThreadThing";
    private static final String KEY_MORE_COMMENT = "com.syrevo.android.reddit.ThingItemFragment.moreActionsCommentThing";
    private static final String KEY_DEFERRED_INFINITE_SCROLL_MODE = "com.syrevo.android.reddit.ThingItemFragment.deferredInfiniteScrollMode";
    private static final String KEY_COLUMN_COUNT = "com.syrevo.android.reddit.ThingItemFragment.column-count";
    /**
     * Bundle entries for the saved things: the first holds the key into the static map, and the
     * second holds the per-thing key list itself.
     */
    private static final String KEY_THING_FILENAMES_KEY = "thingFilenamesKey";
    private static final String KEY_THING_FILENAMES = "thingFilenames";

    /**
     * The main loader replaces the whole list, and the get-more loader appends one page. Both are
     * destroyed at the end of onLoadFinished.
     */
    private static final int ITEM_LOADER_ID = 0;
    private static final int ITEM_LOADER_GET_MORE_ID = 1;

    /**
     * Interpolators shared by all instances. The accelerating one drives the slide-out of the old
     * list in slideInThings.
     */
    static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator(2);
    private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator(2);

    /**
     * Loader ids destroyed in onPause when the activity finishes. They cover the two ids used here
     * plus four more.
     */
    private static final int[] loaderIds = new int[] {0, 1, 2, 3, 4, 5};

    /**
     * Process-wide map from a saved-state key to the per-thing keys listed at that save.
     * restoreAdapterItems takes its entry back out, and onResume drops it once the live list is in
     * use again.
     */
    private static final HashMap<String, ArrayList<String>> savedThingFilenames = new HashMap<>();

    /**
     * Undo snackbar for hidden threads. dismissUndoBar and undoHideThreads dismiss it and set it
     * to null.
     */
    Snackbar snackbar;

    /**
     * Adapter position of the first visible row, or -1 until one is recorded. It is saved in
     * instance state and used to scroll back after the view is rebuilt.
     */
    private int scrolledFirstVisibleItem = -1;

    /**
     * Grid span count. Above 1 it turns on the grid unless the activity supplies a theme manifest.
     * It is restored before the layout manager is built.
     */
    public int columnCount = 1;

    /**
     * Both flags are re-read from ActionBarUtil in onActivityCreated, onResume and
     * onConfigurationChanged, so any value set elsewhere lasts only until the next of those calls.
     */
    public boolean nightMode;
    protected boolean showAds;

    /**
     * ButterKnife binds these in onCreateView and unbinds them in onDestroyView. Because the
     * instance is retained, they refer to the current view hierarchy only between those two calls.
     */
    @BindView(R.id.listContainer) View mListContainer;
    @BindView(R.id.progressContainer) View mProgressContainer;
    @BindView(R.id.empty_view_container) View mEmptyViewContainer;
    @BindView(R.id.empty_text) TextView mEmptyText;
    @BindView(R.id.focus_dummy) View mFocusDummy;
    @BindView(R.id.list) public RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder unbinder;

    /**
     * The two adapter observers are kept so onDestroyView can unregister exactly what
     * configureAdapter registered.
     */
    private EmptyViewObserver emptyStateObserver;
    private DecorationRefreshObserver moveAnimObserver;

    /**
     * restoredFirstVisibleItem holds the position read in restoreState. firstVisibleOffset is the
     * top of the first child in pixels, taken in onPause while visible, so a restored scroll lands
     * at the same spot within that row.
     */
    int restoredFirstVisibleItem;
    int firstVisibleOffset;

    /**
     * Created for each view in onCreateView. It is attached to the list only while the fragment is
     * resumed and not hidden, and it saves its own state into the bundle.
     */
    protected ThingScrollListener scrollListener;
    RecyclerView.ItemAnimator itemAnimator;
    /**
     * Created in onCreate on the lifecycle thread. It carries the batched rebinds, the next-page
     * runs and the display runnables.
     */
    protected Handler handler;

    protected int swipeRefreshDistance;
    protected int swipeRefreshCircleDiameter;

    /**
     * The adapter's footer row. It switches between loading, tap-to-load and no-more-items, and is
     * removed when the list is empty with nothing more to fetch.
     */
    private InfiniteScrollAdapter infiniteScrollListener;
    /**
     * Footer state chosen while the fragment is not resumed. onResume applies it and clears it, so
     * only the last choice made before resuming takes effect.
     */
    private LoadingState deferredScrollMode;

    /**
     * Saves images chosen through onUriSelected. It also takes the activity and permission results
     * it asked for and keeps its state across saves. It is set to null in onDestroy.
     */
    private SaveImageHelper downloadHelper;

    /**
     * Listing URI the main loader fetches when the loader arguments carry no URI.
     */
    private Uri listUri;

    /**
     * Things whose context menu was built last; the item callbacks act on them. The share, thread
     * and comment targets are saved and restored so a menu or dialog survives recreation. The
     * inbox target is not saved.
     */
    private ThreadThing shareThing;
    protected ThreadThing moreActionsThread;
    protected CommentThing moreActionsComment;
    protected InboxThing moreActionsInbox;

    /**
     * Keyed by the collapsed parent's name. The value holds the hidden descendants in list order
     * until expandChildren removes the entry.
     */
    protected final HashMap<String, ArrayList<Thing>> collapsedChildren = new HashMap<>();
    /**
     * Maps each hidden descendant to the parent whose collapse hid it. expandChildren removes
     * these entries.
     */
    protected final HashMap<Thing, Thing> childToParent = new HashMap<>();
    /**
     * Positions waiting for a rebind. Because this is a set, a position scheduled several times
     * before the flush is rebound once.
     */
    final HashSet<Integer> pendingUpdatePositions = new HashSet<>();

    /**
     * longAnimTime is the platform's long animation time and also the wait before new things
     * replace the list in showNewThingsAtTop. animDuration drives the slide-out and starts equal
     * to it.
     */
    private int longAnimTime;
    int animDuration;
    /**
     * Whether the list, rather than the progress view, is on screen. setListShownInternal skips
     * its work when the requested state equals this.
     */
    private boolean listShown;

    /**
     * Key of the per-thing key list stored at the last save. saveThingFilenames sets it and
     * onResume clears it; while it is set, onStop hands the things to a background save.
     */
    private String savedFilenamesKey;

    /**
     * A task whose cancellation is tied to display. scheduleDisplay gives it the display runnable
     * as its cancel callback, and onPause clears that callback before cancelling.
     */
    ThingsLoadTask pendingTask;

    /**
     * Set when a next-page load comes back null.
     */
    boolean loadFailed;

    /**
     * Flushes pendingUpdatePositions in one pass. The set is copied to an array and cleared before
     * any rebind, so a position scheduled during a rebind starts a new batch instead of changing
     * the set while it is being read.
     */
    private final Runnable flushPositionsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pendingUpdatePositions.isEmpty()) {
                int[] positions = new int[pendingUpdatePositions.size()];
                Iterator<Integer> intIterator = pendingUpdatePositions.iterator();
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = intIterator.next();
                }
                pendingUpdatePositions.clear();
                for (int p : positions) { rebindPosition(p); }
            }
        }
    };

    /**
     * The slide-out listener receives the new things through its pendingThings field. The other
     * two listeners are package-visible for the collaborating classes in this package.
     */
    private final PendingThingsAnimListener slideOutListener = new PendingThingsAnimListener(this);
    final ShowThingsRunnable pageListener = new ShowThingsRunnable(this);
    final ResetTranslationListener scrollStateListener = new ResetTranslationListener(this);

    /**
     * Posted rather than called after a load. The loader is destroyed at the end of
     * onLoadFinished, so when this runs, initLoader creates a fresh get-more request instead of
     * finding the finished one. Callers remove any queued copy first, so at most one waits.
     */
    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };

    /**
     * Posted by schedulePostLayout after the item animator is removed. Freezing the layout stops
     * any scroll in progress, and unfreezing it at once returns the list to normal layout.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            mRecyclerView.setLayoutFrozen(true);
            mRecyclerView.setLayoutFrozen(false);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Fragment lifecycle start
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        // Sizes and animation time are read here, before any view exists, because onCreateView,
        // the empty-view click and the load path all use them.
        super.onAttach(context);
        swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshCircleDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
        longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);
        animDuration = longAnimTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so fields such as collapsedChildren and
        // pendingTask outlive the view, while the view fields are rebound in each onCreateView.
        setRetainInstance(true);

        // Created on the thread running onCreate, so all work posted to it runs on that same
        // thread.
        handler = new Handler();

        // The helper lives from here until onDestroy. The activity-result, permission and
        // saved-state paths all use it.
        downloadHelper = createDownloadHelper();
        initFromArguments(getArguments(), savedInstanceState);
    }

    /**
     * Hook for subclasses. onCreateView calls it once per view creation.
     */
    protected ThingScrollListener createScrollListener() {
        return new ThingScrollListener(this);
    }

    /**
     * Takes the listing URI from the arguments and normalizes it through RedditUrls. Subclasses
     * can read more from the same two bundles.
     */
    protected void initFromArguments(Bundle arguments, Bundle savedInstanceState) {
        setListUri(RedditUrls.normalizeUri(BundleUtil.getUri(arguments, KEY_URI)));
    }

    public Uri getListUri() {
        return listUri;
    }

    public void setListUri(Uri listUri) {
        this.listUri = listUri;
    }

    /**
     * Shows a loading state suited to the screen, then restarts the main loader on the new URI.
     * The get-more loader is destroyed first, so a page of the previous listing cannot be appended
     * to the new one. Unlike initLoader, restartLoader drops any main request still running.
     */
    public void loadListUri(Uri uri) {
        Log.d(logTag, "Loading things list uri "+uri.toString());
        // Settles a pending hide before the list is replaced.
        dismissUndoBar();
        setListUri(uri);
        // When resumed, a visible list keeps its rows and shows the swipe spinner, and an
        // invisible one fades to the progress view. When not resumed, the switch to the progress
        // view happens without animation.
        if (isResumed()) {
            if (mRecyclerView.isShown()) {
                setRefreshing(true);
            } else {
                setListShown(false);
            }
        } else {
            setListShownImmediately(false);
        }
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(ITEM_LOADER_GET_MORE_ID);
        loaderManager.restartLoader(ITEM_LOADER_ID, null, this);
    }

    /**
     * Reloads the current URI unchanged, after parameter included. onLogin and onLogout use it.
     */
    public void reload() {
        loadListUri(listUri);
    }

    /**
     * Stripping the after parameter makes the reload begin at the first page.
     */
    public void refreshList() {
        loadListUri(RedditUrls.stripAfterParam(getListUri()));
    }

    @Override public void onRefresh() {
        refreshList();
    }

    /**
     * The page number is always 1, because callers show this toast right after the list restarts
     * at its first page.
     */
    protected void showPageNumberToast() {
        Toast.makeText(getActivity(), getString(R.string.page_num, 1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hook for a main-loader result. The base only schedules the display pass.
     */
    protected void displayThings(List<Thing> things) {
        scheduleDisplay(things);
    }

    /**
     * Checks for null because onDestroyView sets mSwipeRefreshLayout to null while the retained
     * instance lives on.
     */
    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress
     *              indicator.
     */
    protected final void setListShown(boolean shown) {
        setListShownInternal(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    protected final void setListShownImmediately(boolean shown) {
        setListShownInternal(shown, false);
    }

    /**
     * Swaps the progress view and the list. With animate it fades both; without it, any running
     * animation is cleared so an older fade cannot override the new visibility.
     */
    private void setListShownInternal(boolean shown, boolean animate) {
        // A missing progress container means the layout lacks the views this switch relies on.
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // Showing the list always stops the swipe spinner, even when the list was already shown.
        // That is why this step comes before the early return.
        if (shown) {
            setRefreshing(false);
        }
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The column count must be restored before the layout manager is built below, because
        // shouldUseGrid and the span count both read it.
        if (savedInstanceState != null) {
            restoreColumnCount(savedInstanceState);
        }

        // ButterKnife binds the annotated view fields. The returned unbinder is kept for
        // onDestroyView.
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);

        // Last argument is the vertical orientation
        mRecyclerView.setLayoutManager(new RedditWrapperLayoutManager(
            getContext(), shouldUseGrid(), columnCount, 1));
        // Each view gets a new adapter. configureAdapter sets its span count and registers the
        // empty-view and move-animation observers before it is attached.
        ThingsArrayAdapter adapter = createAdapter();
        configureAdapter(adapter);
        mRecyclerView.setAdapter(adapter);

        // The animator is created and kept even when the setting turns animations off, so
        // updateItemAnimator can attach it later if the setting changes.
        itemAnimator = createItemAnimator(mRecyclerView);
        mRecyclerView.setItemAnimator(getSettings().isRecyclerViewItemAnimations() ? itemAnimator : null);

        scrollListener = createScrollListener();

        // Tapping the empty view reloads the listing from its first page.
        mEmptyViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll the list to ensure the SwipeRefreshLayout circle is showing while reloading.
                mRecyclerView.scrollBy(0, -swipeRefreshDistance);
                mSwipeRefreshLayout.setRefreshing(true);
                refreshList();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(ThemeHelper.getAccentColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeHelper.getSwipeRefreshProgressBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Seeds listShown from the list's actual visibility, so the first setListShown call
        // compares against the real state.
        listShown = mRecyclerView.getVisibility() == View.VISIBLE;

        return view;
    }

    /**
     * Registers two observers that onDestroyView must unregister. That is why both are kept in
     * fields.
     */
    protected void configureAdapter(ThingsArrayAdapter adapter) {
        adapter.setSpanCount(columnCount);

        emptyStateObserver = new EmptyViewObserver(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
        moveAnimObserver = new DecorationRefreshObserver(mRecyclerView,
                getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        adapter.registerAdapterDataObserver(emptyStateObserver);
        adapter.registerAdapterDataObserver(moveAnimObserver);
    }

    /**
     * Hook. The base returns a ThreadsItemAnimator whatever list is passed.
     */
    protected RecyclerView.ItemAnimator createItemAnimator(RecyclerView rv) {
        return new ThreadsItemAnimator();
    }

    /**
     * Null before onCreateView has run. The cast holds because onCreateView installs a
     * RedditWrapperLayoutManager.
     */
    public final RedditWrapperLayoutManager getRedditLayoutManager() {
        return mRecyclerView != null
                ? (RedditWrapperLayoutManager) mRecyclerView.getLayoutManager()
                : null;
    }

    /**
     * The grid needs more than one column and no theme manifest from the activity. With a
     * manifest, the layout manager is built with the grid turned off even if columnCount is
     * larger.
     */
    protected boolean shouldUseGrid() {
        return columnCount > 1 && getThemeManifest() == null;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Attach to list view once the view hierarchy has been created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Checks both required bindings, then runs the subclass view setup before the footer is
        // added and the refresh listener is set.
        super.onViewCreated(view, savedInstanceState);
        if (mRecyclerView == null) {
            throw new IllegalStateException("mRecyclerView must be bound");
        }
        if (mSwipeRefreshLayout == null) {
            throw new IllegalStateException("mSwipeRefreshLayout must be bound");
        }
        initViews();
        setupInfiniteScroll();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * This is called when the fragment is first created *or* when the activity
     * is re-initialized.
     *
     * @param savedInstanceState Most recent previously saved state, or null if this is a new
     *                           instance.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here because the activity is attached by now; onResume and onConfigurationChanged
        // read them again.
        nightMode = ActionBarUtil.isHideOnScrollSupported();
        showAds = ActionBarUtil.shouldHideActionBarOnScroll();

        // Without saved state there are two cases. An empty adapter starts the main loader behind
        // the progress view. An adapter that already holds things shows them at once and scrolls
        // back to the remembered row.
        if (savedInstanceState == null) {
            if (getThingAdapter().isThingsEmpty()) {
                Log.d(logTag, "savedInstanceState == null, Adapter is empty");
                // Do the initial request
                setListShownImmediately(false);
                getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);
            } else {
                Log.d(logTag, "savedInstanceState == null, Adapter is not empty");
                setListShownImmediately(true);
                // Position 0 needs no scroll, and -1 means nothing was recorded. The scroll is
                // posted so it runs after the list has laid out its rows.
                if (scrolledFirstVisibleItem > 0) {
                    final int position = scrolledFirstVisibleItem;
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(position);
                        }
                    });
                }
            }
        } else {
            // With saved state, the fragment's own fields are restored first, which may start a
            // restore of the saved things or scroll the list, and then the adapter restores its
            // part.
            Log.d(logTag, "savedInstanceState != null");
            restoreState(savedInstanceState);
            getThingAdapter().restoreState(savedInstanceState);
        }
    }

    /**
     * True only inside MainActivity, when the back stack's visible screen uses this fragment's
     * container id as its secondary frame. It is false in any other activity.
     */
    public boolean isCurrentScreen() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            final BackStackListener stackListener = mainActivity.getBackStackListener();
            return stackListener != null && stackListener.findVisibleScreen().getSecondaryFrame() == getId();
        }
        return false;
    }

    /**
     * Adds the footer once per view. showLoadingFooter and showTapToLoadFooter add it back
     * whenever the footer count drops to 0. Without the endless setting, the footer starts as
     * tap-to-load.
     */
    protected void setupInfiniteScroll() {
        InfiniteScrollAdapter infiniteScrollListener = new InfiniteScrollAdapter(this);
        infiniteScrollListener.setLoadingText(getLoadingTextResId());
        this.infiniteScrollListener = infiniteScrollListener;
        getThingAdapter().addFooter(infiniteScrollListener);
        if (!getSettings().isEndlessReddit()) {
            showTapToLoadFooter();
        }
    }

    /**
     * Change the list text. If this field is visibile it will displayed.
     */
    protected final void setEmptyText(CharSequence text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
    }

    /**
     * Change the list text. If this field is visibile it will displayed.
     */
    protected final void setEmptyTextRes(int resId) {
        if (mEmptyText != null) {
            mEmptyText.setText(resId);
        }
    }

    /**
     * Null when no view exists. The cast holds because onCreateView sets the adapter returned by
     * createAdapter.
     */
    public final ThingsArrayAdapter getThingAdapter() {
        return mRecyclerView != null
                ? (ThingsArrayAdapter) mRecyclerView.getAdapter()
                : null;
    }

    /**
     * Returns null when there is no adapter or no listed thing matches the given id.
     */
    public Thing findThingByFullname(String name) {
        return getThingAdapter() != null ? getThingAdapter().findThingById(name) : null;
    }

    /**
     * Marks the thing as checked and rebinds the previously and newly checked positions.
     */
    protected void removeThing(Thing thing) {
        if (getThingAdapter() != null) {
            dismissUndoBar();
            // Both the previously checked row and the new one are rebound through the batched
            // handler pass instead of notifyItemChanged, so no change animation runs. Several
            // calls within one message rebind each row once. A position of -1 means no row and is
            // skipped.
            final int oldCheckedPosition = getThingAdapter().getCheckedPosition();
            final int pos = getThingAdapter().positionOfThing(thing);
            getThingAdapter().setCheckedPosition(pos);
            if (oldCheckedPosition != -1) {
                schedulePositionUpdate(oldCheckedPosition);
            }
            if (pos != -1) {
                schedulePositionUpdate(pos);
            }
        }
    }

    /**
     * Marks the thing as checked and notifies the previously and newly checked positions.
     */
    protected void refreshThing(Thing thing) {
        if (getThingAdapter() != null) {
            dismissUndoBar();
            // Same switch of the checked position as removeThing, but through notifyItemChanged,
            // so the item animator animates the change and the rebind waits for the next layout.
            final int oldCheckedPosition = getThingAdapter().getCheckedPosition();
            final int pos = getThingAdapter().positionOfThing(thing);
            getThingAdapter().setCheckedPosition(pos);
            if (oldCheckedPosition != -1) {
                getThingAdapter().notifyItemChanged(oldCheckedPosition);
            }
            if (pos != -1) {
                getThingAdapter().notifyItemChanged(pos);
            }
        }
    }

    /**
     * Marks the thing as checked without updating any views.
     */
    protected void removeThingSilently(Thing thing) {
        if (getThingAdapter() != null) {
            dismissUndoBar();
            // Records the checked position only. No row is rebound, so rows keep showing the old
            // state until they are bound again.
            final int pos = getThingAdapter().positionOfThing(thing);
            getThingAdapter().setCheckedPosition(pos);
        }
    }

    /**
     * Clears the checked position and rebinds the row that had it through the batched pass.
     * dismissNewItemsAndNotify does the same through notifyItemChanged, and clearNewItems updates
     * no row at all.
     */
    public void dismissNewItems() {
        if (getThingAdapter() != null && getThingAdapter().hasCheckedPosition()) {
            final int oldCheckedPosition = getThingAdapter().getCheckedPosition();
            getThingAdapter().clearCheckedPosition();
            if (oldCheckedPosition != -1) {
                schedulePositionUpdate(oldCheckedPosition);
            }
        }
    }

    public void dismissNewItemsAndNotify() {
        if (getThingAdapter() != null && getThingAdapter().hasCheckedPosition()) {
            final int oldCheckedPosition = getThingAdapter().getCheckedPosition();
            getThingAdapter().clearCheckedPosition();
            if (oldCheckedPosition != -1) {
                getThingAdapter().notifyItemChanged(oldCheckedPosition);
            }
        }
    }

    public void clearNewItems() {
        if (getThingAdapter() != null) {
            getThingAdapter().clearCheckedPosition();
        }
    }

    /**
     * Rebinds the list item containing the view.
     */
    public void rebindItemView(View view) {
        // Rebinds in place without notifying the adapter, so no change animation runs. It is
        // skipped when not resumed, and the row gets its data when it is next bound normally.
        if (!isResumed()) { return; }
        // The clicked view may sit deep inside a row. This walks up to the row attached to the
        // list and returns early if the view is no longer in it.
        view = findRecyclerChild(view);
        if (view.getParent() != mRecyclerView) {
            return;
        }

        // Image prefetch is turned off around the direct bind and turned back on afterwards, so a
        // rebind starts no prefetch work.
        getThingAdapter().setImagePrefetchEnabled(false);

        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
        if (viewHolder != null) {
            int position = viewHolder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the adapter has pending changes, and
            // binding it would use a position that no longer matches.
            if (position != RecyclerView.NO_POSITION) {
                getThingAdapter().onBindViewHolder(viewHolder, position);
            }
        }

        getThingAdapter().setImagePrefetchEnabled(true);
    }

    /**
     * Binds only when the row for that position is on screen. Off-screen positions pick up the new
     * data when they are next bound.
     */
    public void rebindPosition(int position) {
        if (!isResumed()) { return; }
        getThingAdapter().setImagePrefetchEnabled(false);

        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            getThingAdapter().onBindViewHolder(viewHolder, position);
        }

        getThingAdapter().setImagePrefetchEnabled(true);
    }

    /**
     * Removing the callback and posting again keeps exactly one flush queued, and that single
     * flush handles every position added before it runs.
     */
    protected void schedulePositionUpdate(int position) {
        pendingUpdatePositions.add(position);
        handler.removeCallbacks(flushPositionsRunnable);
        handler.post(flushPositionsRunnable);
    }

    /**
     * Recurses up the parents until a view's parent is the list, or until a parent is not a
     * ViewGroup. In the second case the view reached is returned with a parent other than the
     * list, which callers check.
     */
    public final View findRecyclerChild(View child) {
        if (child.getParent() != mRecyclerView
                && child.getParent() instanceof ViewGroup) {
            return findRecyclerChild((ViewGroup) child.getParent());
        }
        return child;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * True only while the fragment is visible and the flag is set.
     */
    public boolean isAdsVisible() {
        return isVisible() && showAds;
    }

    public int getScrolledFirstVisibleItem() {
        return scrolledFirstVisibleItem;
    }

    void setScrolledFirstVisibleItem(int scrolledFirstVisibleItem) {
        this.scrolledFirstVisibleItem = scrolledFirstVisibleItem;
    }

    /**
     * More pages exist only when loading is enabled, the list holds things and at least one after
     * name is stored. An empty list that still has names is handled inside onLoadFinished instead.
     */
    boolean hasMorePages() {
        return isLoadingEnabled()
                && getThingAdapter() != null
                && !getThingAdapter().isThingsEmpty()
                && getThingAdapter().getAfterNames().size() != 0;
    }

    /**
     * Takes the last stored name, which the loaders place last as the listing cursor, and builds
     * the URI from the list URI with its after parameter replaced. Example: names [a, b, c] give
     * after=c and leave [a, b]. Callers need a non-empty list, as hasMorePages checks.
     */
    protected Uri buildNextPageUri() {
        String afterName = (String) getThingAdapter().getAfterNames().remove(getThingAdapter().getAfterNames().size()-1);
        return RedditUrls.stripAfterParam(getListUri()).buildUpon().appendQueryParameter("after", afterName).build();
    }

    /**
     * Null when the activity is not a ThemeManifestProvider or supplies no manifest.
     */
    protected ThemeManifest getThemeManifest() {
        return getActivity() instanceof ThemeManifestProvider
                ? ((ThemeManifestProvider) getActivity()).getThemeManifest() : null;
    }

    /**
     * Display options of the list: NSFW images show when the settings let them load ("Prefetch
     * NSFW images").
     */
    public Object getDisplayOptions() {
        return new ThreadDisplayOptions(getSettings().isPrefetchNsfw());
    }

    /**
     * The next-page loader gets its URI through the arguments. The main loader passes null
     * arguments and falls back to listUri.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        final Uri uri = BundleUtil.getUriOrDefault(args, KEY_URI, getListUri());
        return new ThingListingRequest(getActivity(), uri);
    }

    /**
     * Handles both loaders. The main one replaces the list and the get-more one appends a page's
     * new things. Afterwards it stores the loader's cursor names, sets swipe-refresh, the footer
     * and list visibility, chains another page when the list is still empty, may start a mail
     * check, and destroys the loader so each result is handled once.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final List<Thing> things = (List<Thing>) data;
        // Set when a next page holds only items already listed.
        boolean repeatedOnly = false;
        // Set when this load already put the footer into its tap-to-load or no-more-items state.
        boolean keepFooter = false;

        int id = loader.getId();
        if (id == ITEM_LOADER_ID) {
            if (things != null) {
                // A new first page starts a new chain of cursor names; this load's names are
                // appended further down.
                getThingAdapter().getAfterNames().clear();
                // When resumed with rows already listed, the change is animated. Within the first
                // five rows the list is brought to the top; farther down, the old list slides out.
                // Otherwise, as on a first load, the adapter takes the things at once.
                if (isResumed() && !getThingAdapter().isThingsEmpty()) {
                    if (getRedditLayoutManager().findFirstVisibleItemPosition() < 5) {
                        showNewThingsAtTop(things);
                    } else {
                        slideInThings(things);
                    }
                } else {
                    getThingAdapter().setThings(things);
                    displayThings(things);
                }
            } else {
                // A failed first page leaves the old rows and the stored names as they were.
                Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
            }
        } else if (id == ITEM_LOADER_GET_MORE_ID) {
            if (things != null) {
                if (!things.isEmpty()) {
                    // Page numbers start at 2, because the first page has no divider, and rise by
                    // one for each divider already listed. Example: two listed dividers give the
                    // new divider number 4.
                    int numPages = 2;
                    final int originalSize = getThingAdapter().getThingCount();
                    // Names of every listed thing, so a page that overlaps what is already shown
                    // does not list a thing twice. The same pass finds the index of the last
                    // listed ad.
                    final HashSet<String> existingNames = new HashSet<>(originalSize);
                    int adNameIndex = -1;
                    for (int i = 0; i < originalSize; i++) {
                        existingNames.add(getThingAdapter().getRawThing(i).getName());
                        final int viewType = getThingAdapter().getThingViewType(i);
                        if (viewType == ThingViewType.PAGE.ordinal()) {
                            numPages++;
                        } else if (viewType == ThingViewType.NATIVE_AD_THREAD_LIST_ITEM.ordinal()
                                || viewType == ThingViewType.NATIVE_AD_THREAD_GRID_CARD.ordinal()) {
                            adNameIndex = i;
                        }
                    }

                    // Add the new set of things.
                    final ArrayList<Thing> currentPageThings = new ArrayList<>();
                    // A divider is added only when the list already holds things.
                    if (getSettings().isPageDividers() && !getThingAdapter().isThingsEmpty()) {
                        PageThing p = new PageThing();
                        p.setPageNumber(numPages);
                        p.setUrl(getTag());
                        currentPageThings.add(p);
                    }

                    boolean addAnyNewItems = false;
                    for (Thing thing : things) {
                        // Ads never count as new items. A page of repeats plus ads therefore still
                        // counts as repeated, and its ads are dropped with it.
                        boolean adItem = "native_ad_t3".equals(thing.getKind());
                        boolean newItem = !existingNames.contains(thing.getName()) && !adItem;
                        if (adItem) {
                            // Keep an ad at least 8 items away from the previous one.
                            final int itemsSinceLastAd = currentPageThings.size() + originalSize - adNameIndex;
                            // Example: 25 listed things, the last ad at index 20, and 3 things
                            // already taken from this page give 3 + 25 - 20 = 8, so the ad is kept
                            // and its index becomes 25 + 4 - 1 = 28. With no earlier ad (-1), the
                            // first ad is always kept.
                            if (adNameIndex == -1 || itemsSinceLastAd >= 8) {
                                currentPageThings.add(thing);
                                adNameIndex = originalSize + currentPageThings.size() - 1;
                            }
                        } else if (newItem) {
                            currentPageThings.add(thing);
                            addAnyNewItems = true;
                        }
                    }

                    // The page is added only when it brought at least one new non-ad thing; a
                    // divider and ads alone are never shown.
                    if (addAnyNewItems) {
                        getThingAdapter().addThings(currentPageThings);
                        scheduleDisplay(currentPageThings);
                    } else {
                        // The listing has nothing beyond what is listed: the stored names, and
                        // this page's, would only lead back to the same items.
                        repeatedOnly = true;
                        getThingAdapter().getAfterNames().clear();
                        showNoMoreItems();
                    }
                } else if (!getThingAdapter().getAfterNames().isEmpty()) {
                    handler.removeCallbacks(loadMoreRunnable);
                    handler.post(loadMoreRunnable);
                } else {
                    // Empty page and no names marks the end of the listing. keepFooter stops the
                    // code below from turning the footer back to loading.
                    showNoMoreItems();
                    keepFooter = true;
                }
            } else {
                Toast.makeText(getActivity(), R.string.error_loading_toast, Toast.LENGTH_LONG).show();
                // A failed next page switches the footer to tap-to-load so the user can retry.
                // When not resumed, that state waits for onResume.
                loadFailed = true;
                keepFooter = true;
                if (isResumed()) {
                    showTapToLoadFooter();
                } else {
                    deferInfiniteScrollMode(LoadingState.TAP_TO_LOAD);
                }
            }
        }

        // Cursor names for further pages come only from loaders that implement NameListSource:
        // the names of the page's things, the listing's cursor last. They are appended after any
        // successful load that brought new items. A failed load (null) leaves them untouched.
        if (things != null && !repeatedOnly && loader instanceof NameListSource) {
            final List<String> names = ((NameListSource) loader).getNames();
            if (!names.isEmpty()) {
                getThingAdapter().getAfterNames().addAll(names);
            }
        }

        // Pull-to-refresh is allowed only once the list holds things; an empty list is refreshed
        // by tapping the empty view instead.
        mSwipeRefreshLayout.setEnabled(!getThingAdapter().isThingsEmpty());
        // Example: a load that leaves the list empty but stores a cursor name gives wouldBeEmpty
        // true. The progress view then stays up, and the next page is requested below.
        final boolean wouldBeEmpty = getThingAdapter().isThingsEmpty()
                && !getThingAdapter().getAfterNames().isEmpty();
        if (isResumed()) {
            // With no items and no further pages the footer is removed entirely. Otherwise it goes
            // back to its loading state, unless this load already set its state.
            if (getThingAdapter().isThingsEmpty() && getThingAdapter().getAfterNames().isEmpty()) {
                getThingAdapter().removeFooter(infiniteScrollListener);
            } else if (!repeatedOnly && !keepFooter) {
                showLoadingFooter();
            }
            // 10000 is the top of the Activity.setProgress range, marking the progress as
            // complete.
            getActivity().setProgress(10000);

            setListShown(!wouldBeEmpty);
        } else {
            if (getThingAdapter().isThingsEmpty() && getThingAdapter().getAfterNames().isEmpty()) {
                deferInfiniteScrollMode(LoadingState.NO_MORE_ITEMS);
            } else if (!repeatedOnly && !keepFooter) {
                deferInfiniteScrollMode(LoadingState.NORMAL_LOADING);
            }
            setListShownImmediately(!wouldBeEmpty);
        }
        // Nothing to show yet but more pages exist: load the next one right away.
        if (wouldBeEmpty) {
            handler.removeCallbacks(loadMoreRunnable);
            handler.post(loadMoreRunnable);
        }

        // A mail check starts after every finished load, failed or not, whenever mail
        // notifications or inbox checks on load are enabled.
        if (hasMailNotifications() || hasInboxNotifications()) {
            CheckMailService.startMailCheck();
        }
        // Destroying the loader makes each result one-shot. The next initLoader with this id
        // starts a new request, and isNextPageLoading reports false from here on.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Replaces the list only once the user is at the top, so no reading position is lost. At the
     * exact top it swaps at once; otherwise it scrolls up and swaps after longAnimTime. When not
     * resumed it returns without using the things.
     */
    private void showNewThingsAtTop(final List<Thing> pendingThings) {
        if (!isResumed()) { return; }
        // If the list is at scroll position 0, the new items can be shown
        // immediately since there is no reading position to lose
        if (getRedditLayoutManager().findFirstVisibleItemPosition() == 0) {
            View firstItem = mRecyclerView.getChildAt(0);
            // Position 0 with its top at 0 means the list is fully scrolled up. A partly scrolled
            // first row still takes the delayed path.
            if (firstItem != null && firstItem.getTop() == 0) {
                getThingAdapter().setThings(pendingThings);
                displayThings(pendingThings);
                showPageNumberToast();
                getRedditLayoutManager().scrollToPositionWithOffset(0, 0);
                return;
            }
        }
        // Otherwise scroll to the top first and show the new things afterwards
        mRecyclerView.smoothScrollToPosition(0);
        ViewCompat.postOnAnimationDelayed(mRecyclerView, new Runnable() {
            @Override
            public void run() {
                getThingAdapter().setThings(pendingThings);
                displayThings(pendingThings);
                showPageNumberToast();
            }
        }, longAnimTime);
    }

    /**
     * Slides the list down before the new things replace the old ones.
     */
    private void slideInThings(List<Thing> pendingThings) {
        // The new things are stored on the listener that the animation calls back. The translation
        // is reset to 0 first so each slide starts from the list's normal place; onResume resets
        // it as well.
        if (!isResumed()) { return; }
        // Store the new data so it is retrieved on Animation Complete
        slideOutListener.pendingThings = pendingThings;
        mRecyclerView.setTranslationY(0);
        // Moves the list down by its full height with an accelerating curve over animDuration.
        mRecyclerView.animate()
                .translationY(mRecyclerView.getHeight())
                .setDuration(animDuration)
                .setInterpolator(accelerateInterpolator)
                .setListener(slideOutListener);
    }

    /**
     * Counts as on when either mail check is enabled and the notification style is not the off
     * value.
     */
    protected boolean hasMailNotifications() {
        return (getSettings().isCheckRegularMail() || getSettings().isCheckModMail())
                && !"MAIL_NOTIFICATION_STYLE_OFF".equals(getSettings().getMailNotificationStyle());
    }

    protected boolean hasInboxNotifications() {
        return getSettings().isInboxCheckEnabled()
                && getSettings().isInboxCheckOnLoad();
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    /**
     * Hook. Returning false turns off the footer states and makes hasMorePages false.
     */
    protected boolean isLoadingEnabled() {
        return true;
    }

    /**
     * Does nothing when not resumed or while a get-more request is running, so repeated scroll
     * callbacks start only one request. initLoader does not restart an existing loader, which is
     * why onLoadFinished destroys it after each page.
     */
    public void loadNextPage() {
        if (!isResumed()) { return; }
        if (!isNextPageLoading()) {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putParcelable(KEY_URI, buildNextPageUri());
            getLoaderManager().initLoader(ITEM_LOADER_GET_MORE_ID, loaderArgs, this);
        }
    }

    boolean isNextPageLoading() {
        Loader loader = getLoaderManager()
                .getLoader(ITEM_LOADER_GET_MORE_ID);
        return loader != null && loader.isStarted();
    }

    /**
     * onLoadFinished or onResume may have removed the footer for an empty list, so it is added
     * back before the loading state is shown.
     */
    void showLoadingFooter() {
        if (isLoadingEnabled()) {
            if (getThingAdapter().getFooterCount() == 0) {
                getThingAdapter().addFooter(infiniteScrollListener);
            }
            infiniteScrollListener.showLoading();
        }
    }

    /**
     * Unlike the other two footer methods, this one does not add the footer back; with no footer
     * attached, only the footer object's state changes.
     */
    void showNoMoreItems() {
        if (isLoadingEnabled()) {
            infiniteScrollListener.showNeedRefresh();
        }
    }

    void showTapToLoadFooter() {
        if (isLoadingEnabled()) {
            if (getThingAdapter().getFooterCount() == 0) {
                getThingAdapter().addFooter(infiniteScrollListener);
            }
            infiniteScrollListener.showTapToLoadMore();
        }
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /**
     * Records the state only. onSaveInstanceState stores it by ordinal, and onResume applies it.
     */
    private void deferInfiniteScrollMode(LoadingState mode) {
        Log.d(logTag, "deferring change infinite scroll " + mode);
        this.deferredScrollMode = mode;
    }

    ///////////////////////////////////////////////////////////////////////////
    // End Loader callbacks
    ///////////////////////////////////////////////////////////////////////////

    public void requestOAuthAction(int requestCode) {
        // Callers pass the resource id of a message about the required login. The result comes
        // back through onActivityResult, which offers it to OAuth2Manager.
        OAuth2Manager.getInstance().showLoginDialog(requestCode, 1, this);
    }

    /**
     * Keeps the thread tagged on the view so onShareMenuItem can act on it after the menu closes.
     */
    public void createShareMenu(ContextMenu menu, View v, int menuIndex) {
        shareThing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        menu.add(menuIndex, R.id.menu_share_link, 0, R.string.share_link);
        menu.add(menuIndex, R.id.menu_share_comments, 0, R.string.share_comments);
    }

    protected void createThreadMoreMenu(ContextMenu menu, View v, int menuIndex) {
        // The thread comes from the view tag and stays in moreActionsThread for
        // onThreadMoreMenuItem. Which items appear depends on authorship, login, archive state and
        // moderator rights.
        moreActionsThread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

        menu.add(menuIndex, R.id.menu_view_subreddit, 0, getString(R.string.view_r_subreddit, moreActionsThread.getSubreddit()));
        final boolean hasAuthor = moreActionsThread.hasValidAuthor();
        if (hasAuthor)
            menu.add(menuIndex, R.id.menu_user_profile, 0, getString(R.string.user_profile, moreActionsThread.getAuthor()));
        // A link thread gets one open item: in the app once read, in the browser otherwise. Self
        // posts get neither.
        if (!moreActionsThread.isSelf()) {
            if (moreActionsThread.isRead())
                menu.add(menuIndex, R.id.menu_open_link_in_app, 0, R.string.open_link_in_app);
            else
                menu.add(menuIndex, R.id.menu_open_link_browser, 0, R.string.open_link_browser);
        }
        menu.add(menuIndex, R.id.menu_open_comments_browser, 0, R.string.open_comments_browser);

        // Ownership is a case-insensitive match of the author against the logged-in name; a null
        // name never matches.
        final boolean isOwnThread = moreActionsThread.getAuthor().equalsIgnoreCase(getSettings().getUsername());
        // Moderator items need both the premium check and moderator status in the thread's
        // subreddit.
        boolean isModerator = ModeratorUtils.isPremiumUser()
                && ModeratorUtils.isModerator(getActivity(), moreActionsThread.getSubreddit());
        // Owners can delete the thread and toggle NSFW. Other logged-in users can report it unless
        // it is archived.
        if (isOwnThread) {
            menu.add(menuIndex, R.id.menu_delete, 0, R.string.delete);
            if (moreActionsThread.isOver18())
                menu.add(menuIndex, R.id.menu_unmark_nsfw, 0, R.string.unmark_nsfw);
            else
                menu.add(menuIndex, R.id.menu_mark_nsfw, 0, R.string.mark_nsfw);
        } else if (getSettings().isLoggedIn() && !moreActionsThread.isArchived()) {
            menu.add(menuIndex, R.id.menu_report_post, 0, R.string.report_post);
        }

        menu.add(menuIndex, R.id.menu_filter_subreddit_threads_options, 0, getString(R.string.filter_subreddit_threads_options, moreActionsThread.getSubreddit()));

        if (isModerator) {
            if (!moreActionsThread.getUserReports().isEmpty() || !moreActionsThread.getModReports().isEmpty())
                menu.add(menuIndex, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
            menu.add(menuIndex, R.id.menu_spam, 0, R.string.mod_spam);
            menu.add(menuIndex, R.id.menu_remove, 0, R.string.mod_remove);
            // Approve is offered while nobody has approved the thread. Once approved, reapprove
            // appears only when reports are present.
            if (TextUtils.isEmpty(moreActionsThread.getApprovedBy()))
                menu.add(menuIndex, R.id.menu_approve_link, 0, R.string.mod_approve_link);
            else if (moreActionsThread.getNumReports() != null && moreActionsThread.getNumReports() > 0)
                menu.add(menuIndex, R.id.menu_reapprove_link, 0, R.string.mod_reapprove_link);
            // no lock options for archived posts
            if (!moreActionsThread.isArchived()) {
                if (moreActionsThread.isLocked()) {
                    menu.add(menuIndex, R.id.menu_unlock_post, 0, R.string.mod_unlock_post);
                } else {
                    menu.add(menuIndex, R.id.menu_lock_post, 0, R.string.mod_lock_post);
                }
            }
            if (!isOwnThread) {
                // own posts already got the NSFW options above
                if (moreActionsThread.isOver18())
                    menu.add(menuIndex, R.id.menu_unmark_nsfw, 0, R.string.mod_unmark_nsfw);
                else
                    menu.add(menuIndex, R.id.menu_mark_nsfw, 0, R.string.mod_mark_nsfw);
            }
        }

        // Owners and moderators can set flair; moderators see the moderator label.
        if (isModerator || isOwnThread) {
            menu.add(menuIndex, R.id.menu_link_flair, 0, isModerator ? R.string.mod_link_flair : R.string.link_flair);
        }

        // Moderators can ban the author of someone else's thread when the author is valid.
        if (isModerator && !isOwnThread && hasAuthor)
            menu.add(menuIndex, R.id.menu_ban_user, 0, R.string.mod_ban_user);
    }

    protected void createCommentMoreMenu(ContextMenu menu, View v, int menuIndex) {
        // Same pattern as for threads, except that isModerator also requires a login here.
        moreActionsComment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        boolean isOwnComment = moreActionsComment.getAuthor().equalsIgnoreCase(getSettings().getUsername());
        boolean haveIdentity = getSettings().isLoggedIn();
        boolean isModerator = haveIdentity && ModeratorUtils.isPremiumUser()
                && ModeratorUtils.isModerator(getActivity(), moreActionsComment.getSubreddit());
        final boolean deleted = moreActionsComment.isDeletedOrRemoved();
        final boolean hasAuthor = moreActionsComment.hasAuthor();
        if (hasAuthor) {
            menu.add(menuIndex, R.id.menu_user_profile, 0, getString(R.string.user_profile, moreActionsComment.getAuthor()));
        }
        if (haveIdentity && !deleted) {
            if (moreActionsComment.isSaved()) {
                // Save or unsave is added only when the menu lacks that item id, so an item added
                // earlier is not doubled.
                if (menu.findItem(R.id.menu_unsave) == null)
                    menu.add(menuIndex, R.id.menu_unsave, 0, R.string.Unsave);
            } else {
                if (menu.findItem(R.id.menu_save) == null)
                    menu.add(menuIndex, R.id.menu_save, 0, R.string.Save);
            }
        }
        // Deleted or removed comments get no gild, edit, reply-toggle, delete or report items.
        if (!deleted) {
            if (haveIdentity && !isOwnComment && hasAuthor
                    && OAuth2Manager.getInstance().isAccountPresent()) {
                menu.add(menuIndex, R.id.menu_gild_thing, 0, R.string.gild_thing);
            }
            if (isOwnComment) {
                menu.add(menuIndex, R.id.menu_edit, 0, R.string.edit);
                menu.add(menuIndex, R.id.menu_toggle_inbox_replies, 0, R.string.toggle_inbox_replies);
                menu.add(menuIndex, R.id.menu_delete, 0, R.string.delete);
            } else if (haveIdentity && !moreActionsComment.isArchived()) {
                menu.add(menuIndex, R.id.menu_report_comment, 0, R.string.report_comment);
            }
        }
        if (isModerator) {
            if (isOwnComment) {
                menu.add(menuIndex, R.id.menu_distinguish, 0, R.string.mod_distinguish);
            }
            if (!moreActionsComment.getUserReports().isEmpty() || !moreActionsComment.getModReports().isEmpty())
                menu.add(menuIndex, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
            if (!deleted) {
                menu.add(menuIndex, R.id.menu_spam, 0, R.string.mod_spam);
                menu.add(menuIndex, R.id.menu_remove, 0, R.string.mod_remove);
                // Approve is offered when the comment has reports or names someone who removed it.
                if ((moreActionsComment.getNumReports() != null && moreActionsComment.getNumReports() > 0)
                        || !TextUtils.isEmpty(moreActionsComment.getBannedBy()))
                    menu.add(menuIndex, R.id.menu_approve_comment, 0, R.string.mod_approve_comment);
            }
            if (!isOwnComment && hasAuthor)
                menu.add(menuIndex, R.id.menu_ban_user, 0, R.string.mod_ban_user);
        }
        // A menu with nothing visible gets a placeholder item so it never opens empty.
        if (!menu.hasVisibleItems()) {
            menu.add(menuIndex, R.id.menu_no_actions, 0, R.string.no_actions);
        }
    }

    /**
     * Keeps the message for onInboxMoreMenuItem. Unlike the thread and comment targets, it is not
     * kept in the saved state.
     */
    protected void createInboxMoreMenu(ContextMenu menu, View v, int menuIndex) {
        moreActionsInbox = (InboxThing) v.getTag(R.id.TAG_VIEW_CLICK);
        menu.add(menuIndex, R.id.menu_copy_body_text, 0, R.string.copy_body_text);
        menu.add(menuIndex, R.id.menu_copy_body_markdown, 0, R.string.copy_body_markdown);
    }

    /**
     * Returns true only for the two share items.
     */
    protected boolean onShareMenuItem(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_share_link) {
            shareLink(shareThing);
        } else if (itemId == R.id.menu_share_comments) {
            shareComments(shareThing);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles items from the thread menu and returns false for any other item, so the caller can
     * pass it on. Server changes go as ACTION_VIEW intents to MainActivity carrying an action and
     * the thread's name, most of them after a confirmation dialog.
     */
    protected boolean onThreadMoreMenuItem(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_share_link
                || itemId == R.id.menu_share_comments) {
            return onShareMenuItem(item);

        } else if (itemId == R.id.menu_save
                || itemId == R.id.menu_unsave) {
            toggleSaveThread(moreActionsThread);

        } else if (itemId == R.id.menu_hide
                || itemId == R.id.menu_unhide) {
            hideThreadItem(moreActionsThread);

        } else if (itemId == R.id.menu_open_link_browser) {
            IntentFilterUtils.openInBrowser(moreActionsThread.getUrl(), getActivity());

        } else if (itemId == R.id.menu_open_link_in_app) {
            final String redditUrl = moreActionsThread.getUrl();
            final String redditPermalink = moreActionsThread.getPermalink();
            final String redditTitle = moreActionsThread.getTitle();
            // Inside MainActivity the link opens through the fragment manager with a screen
            // transition; elsewhere it opens with neither.
            if (getActivity() instanceof MainActivity) {
                IntentFilterUtils.openLinkInApp(redditUrl, redditPermalink, redditTitle,
                    getFragmentManager(), getContext(), ScreenTransition.FROM_THREADS_OPEN_BROWSER, moreActionsThread);
            } else {
                IntentFilterUtils.openLinkInApp(redditUrl, redditPermalink, redditTitle,
                    null, getContext(), null, moreActionsThread);
            }

        } else if (itemId == R.id.menu_open_comments_browser) {
            IntentFilterUtils.openUriInBrowser(RedditUrls.parseWebUri(moreActionsThread.getPermalink()), getActivity());

        } else if (itemId == R.id.menu_user_profile) {
            openProfile(moreActionsThread.getAuthor());

        } else if (itemId == R.id.menu_delete) {
            // Nothing is sent until the positive button is pressed.
            ButtonDialog.newInstanceWithResIds(R.string.delete, R.string.delete_post_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getDeleteThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DELETE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_delete");

        } else if (itemId == R.id.menu_mark_nsfw) {
            ButtonDialog.newInstanceWithResIds(R.string.mark_nsfw, R.string.mark_nsfw_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getMarkThingNsfwApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_MARK_NSFW);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_mark_nsfw");

        } else if (itemId == R.id.menu_unmark_nsfw) {
            ButtonDialog.newInstanceWithResIds(R.string.unmark_nsfw, R.string.unmark_nsfw_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getUnmarkThingNsfwApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_UNMARK_NSFW);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_unmark_nsfw");

        } else if (itemId == R.id.menu_report_post) {
            ReportDialogFragment.newInstance(moreActionsThread.getName(), moreActionsThread.getSubreddit())
                    .show(getFragmentManager(), "report");

        } else if (itemId == R.id.menu_filter_subreddit_threads_options) {
            final String subreddit = moreActionsThread.getSubreddit();
            ButtonDialog.newInstanceWithText(getString(R.string.filter_subreddit_title),
                    getString(R.string.filter_subreddit_message, subreddit),
                    getString(R.string.yes_block), null, getString(R.string.Cancel))
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            ThreadFilterManager.addOrEnableSubredditFilter(getActivity(), subreddit);
                        }
                    })
                    .show(getFragmentManager(), "confirm_filter_subreddit");

        } else if (itemId == R.id.menu_distinguish) {
            // Here the positive button distinguishes and the negative button undistinguishes, so
            // No is an action, not a cancel.
            ButtonDialog.newInstanceWithResIds(R.string.distinguish, R.string.distinguish_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getDistinguishThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DISTINGUISH);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .setNegativeAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getUndistinguishThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_UNDISTINGUISH);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_distinguish");

        } else if (itemId == R.id.menu_view_report_reasons) {
            ConfirmDialog.newInstanceWithText(moreActionsThread.getTitle(), moreActionsThread.getReportsText(getResources()), getString(R.string.Done))
                    .show(getFragmentManager(), "view_report_reasons");

        } else if (itemId == R.id.menu_spam) {
            ButtonDialog.newInstanceWithResIds(R.string.spam, R.string.spam_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getSpamApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_SPAM);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_spam");

        } else if (itemId == R.id.menu_remove) {
            ButtonDialog.newInstanceWithResIds(R.string.remove, R.string.remove_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getRemoveApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_REMOVE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_remove");

        } else if (itemId == R.id.menu_approve_link
                || itemId == R.id.menu_reapprove_link) {
            // The approve task runs on the fixed pool without being awaited. The toast and the
            // event go out at once, and the event updates this list and any other subscriber
            // through onModApproveThing.
            TaskExecutors.executeOnFixedPool(
                    new ApproveTask(moreActionsThread.getName(),
                            moreActionsThread.getSubreddit(), getActivity()),
                    TaskExecutors.emptyStrings);
            Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(
                    new ThingApprovedEvent(moreActionsThread, getSettings().getUsername()));

        } else if (itemId == R.id.menu_lock_post) {
            ButtonDialog.newInstanceWithResIds(R.string.lock_post_title, R.string.lock_post_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getLockThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_LOCK);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_lock_post");

        } else if (itemId == R.id.menu_unlock_post) {
            ButtonDialog.newInstanceWithResIds(R.string.unlock_post_title, R.string.unlock_post_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getUnlockThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_UNLOCK);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_unlock_post");

        } else if (itemId == R.id.menu_ban_user) {
            confirmBanUser(moreActionsThread.getAuthor(), moreActionsThread.getSubreddit());

        } else if (itemId == R.id.menu_link_flair) {
            LinkFlairSelectDialogFragment.newInstance(
                    moreActionsThread.getName(), moreActionsThread.getSubreddit())
                    .show(getFragmentManager(), "link_flair");

        } else if (itemId == R.id.menu_toggle_inbox_replies) {
            // Yes turns inbox replies on and No turns them off; both send a request.
            ButtonDialog.newInstanceWithResIds(R.string.toggle_inbox_replies, R.string.toggle_inbox_replies_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleInboxRepliesApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_ENABLE_INBOX_REPLIES);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .setNegativeAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleInboxRepliesApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DISABLE_INBOX_REPLIES);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_distinguish");
        } else if (itemId == R.id.menu_contest_mode) {
            // On and Off both send a request and differ only in the action extra.
            ButtonDialog.newInstanceWithResIds(R.string.contest_mode, R.string.contest_mode_question,
                    R.string.on, 0, R.string.off)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleContestModeApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_ENABLE_CONTEST_MODE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .setNegativeAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleContestModeApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DISABLE_CONTEST_MODE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsThread.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_contest_mode");

        } else {
            return false;
        }
        return true;
    }

    /**
     * Comment counterpart of onThreadMoreMenuItem, acting on moreActionsComment and returning
     * false for items it does not handle.
     */
    protected boolean onCommentMoreMenuItem(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_permalink) {
            permalinkComment(moreActionsComment);

        } else if (itemId == R.id.menu_view_thread) {
            openCommentThread(moreActionsComment);

        } else if (itemId == R.id.menu_user_profile) {
            openProfile(moreActionsComment.getAuthor());

        } else if (itemId == R.id.menu_save
                || itemId == R.id.menu_unsave) {
            toggleSaveComment(moreActionsComment);

        } else if (itemId == R.id.menu_gild_thing) {
            // The comment's adapter position goes to the gild dialog together with this fragment's
            // tag.
            final int position = getThingAdapter().positionOfThing(moreActionsComment);
            GildThingDialogFragment.newInstance(moreActionsComment, position, getTag())
                    .show(getFragmentManager(), "gild_thing");

        } else if (itemId == R.id.menu_edit) {
            // Finds the parent among the listed things by stripping its kind prefix. A thread
            // parent opens the thread edit dialog, and anything else takes the comment path; an
            // unlisted parent arrives there as null, since casting null succeeds.
            Thing thing = findThingByFullname(RedditIdUtils.stripKindPrefix(moreActionsComment.getParentId()));
            (thing instanceof ThreadThing
                    ? ReplyDialogFragment.newThreadOrEditInstance((ThreadThing) thing, moreActionsComment)
                    : ReplyDialogFragment.newCommentOrEditInstance((CommentThing) thing, moreActionsComment))
                    .show(getFragmentManager(), "reply");

        } else if (itemId == R.id.menu_toggle_inbox_replies) {
            ButtonDialog.newInstanceWithResIds(R.string.toggle_inbox_replies, R.string.toggle_inbox_replies_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleInboxRepliesApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_ENABLE_INBOX_REPLIES);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .setNegativeAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getToggleInboxRepliesApiUri(),
                                    getActivity(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DISABLE_INBOX_REPLIES);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            getActivity().startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_distinguish");

        } else if (itemId == R.id.menu_delete) {
            ButtonDialog.newInstanceWithResIds(R.string.delete, R.string.delete_comment_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getDeleteThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DELETE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_delete");

        } else if (itemId == R.id.menu_report_comment) {
            // reportThing checks the login and looks up the subreddit for the report dialog.
            reportThing(moreActionsComment.getName());

        } else if (itemId == R.id.menu_distinguish) {
            ButtonDialog.newInstanceWithResIds(R.string.distinguish, R.string.distinguish_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getDistinguishThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_DISTINGUISH);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            startActivity(i);
                        }
                    })
                    .setNegativeAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getUndistinguishThingApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_UNDISTINGUISH);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_distinguish");

        } else if (itemId == R.id.menu_view_report_reasons) {
            ConfirmDialog.newInstanceWithText(getString(R.string.comment_by_user, moreActionsComment.getAuthor()),
                    moreActionsComment.getReportsText(getResources()), getString(R.string.Done))
                    .show(getFragmentManager(), "view_report_reasons");

        } else if (itemId == R.id.menu_spam) {
            ButtonDialog.newInstanceWithResIds(R.string.spam, R.string.spam_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getSpamApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_SPAM);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_spam");

        } else if (itemId == R.id.menu_remove) {
            ButtonDialog.newInstanceWithResIds(R.string.remove, R.string.remove_question,
                    R.string.yes, 0, R.string.no)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    RedditUrls.getRemoveApiUri(),
                                    getActivity().getApplicationContext(), MainActivity.class);
                            i.putExtra(SubmissionRequestService.KEY_ACTION, SubmissionRequestService.ACTION_REMOVE);
                            i.putExtra(SubmissionRequestService.KEY_NAME, moreActionsComment.getName());
                            startActivity(i);
                        }
                    })
                    .show(getFragmentManager(), "confirm_remove");

        } else if (itemId == R.id.menu_approve_comment) {
            TaskExecutors.executeOnFixedPool(
                    new ApproveTask(moreActionsComment.getName(),
                            moreActionsComment.getSubreddit(), getActivity()),
                    TaskExecutors.emptyStrings);
            Toast.makeText(getActivity(), R.string.approved, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(
                    new ThingApprovedEvent(moreActionsComment, getSettings().getUsername()));

        } else if (itemId == R.id.menu_ban_user) {
            confirmBanUser(moreActionsComment.getAuthor(), moreActionsComment.getSubreddit());

        } else {
            return false;
        }
        return true;
    }

    /**
     * Copies the message body either as plain text, rendered from its HTML with spoilers left out,
     * or as markdown with HTML entities unescaped.
     */
    protected boolean onInboxMoreMenuItem(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_copy_body_text) {
            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null,
                    HtmlFormatter.fromHtmlWithoutSpoilers(moreActionsInbox.getBodyHtml())));
            Toast.makeText(getActivity(), R.string.copied_body_text, Toast.LENGTH_SHORT).show();
            return true;

        } else if (itemId == R.id.menu_copy_body_markdown) {
            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null,
                    org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(moreActionsInbox.getBody())));
            Toast.makeText(getActivity(), R.string.copied_body_markdown, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Flips the saved flag locally before the request is sent in the background, so the row can
     * show the new state at once. Logged-out users get the login request instead.
     */
    protected void toggleSaveThread(ThreadThing tt) {
        if (getSettings().isLoggedIn()) {
            if (tt.isSaved()) {
                tt.setSaved(false);
                TaskExecutors.executeOnFixedPool(
                        new UnsaveThreadTask(tt.getName(), getActivity()),
                        TaskExecutors.emptyStrings);
                Toast.makeText(getActivity(), R.string.unsaved, Toast.LENGTH_SHORT).show();
            } else {
                tt.setSaved(true);
                TaskExecutors.executeOnFixedPool(
                        new SaveThreadTask(tt.getName(), getActivity()),
                        TaskExecutors.emptyStrings);
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
            }
        } else {
            requestOAuthAction(R.string.save_thread_requires_login);
        }
    }

    /**
     * Opens the comment's thread through MainActivity, with a URI built from the comment's context
     * and link id.
     */
    private void openCommentThread(CommentThing item) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                RedditUrls.getCommentsApiUri(item.getContext(), item.getLinkId()),
                getActivity().getApplicationContext(), MainActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Same local flip before the background request as toggleSaveThread, but without a toast.
     * saveComment rebinds the row afterwards.
     */
    private void toggleSaveComment(CommentThing item) {
        if (getSettings().isLoggedIn()) {
            if (item.isSaved()) {
                item.setSaved(false);
                TaskExecutors.executeOnFixedPool(
                        new UnsaveCommentTask(
                                item.getName(),
                                item.getContext(),
                                getActivity()
                        ),
                        TaskExecutors.emptyStrings);
            } else {
                item.setSaved(true);
                TaskExecutors.executeOnFixedPool(
                        new SaveCommentTask(
                                item.getName(),
                                item.getContext(),
                                getActivity()
                        ),
                        TaskExecutors.emptyStrings);
            }
        } else {
            requestOAuthAction(R.string.save_comment_requires_login);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // UriCallback
    ///////////////////////////////////////////////////////////////////////////

    public SaveImageHelper createDownloadHelper() {
        return new SaveImageHelper(this);
    }

    @Override
    public void onUriSelected(Uri uri) {
        // Hands the selected image URI to the download helper.
        downloadHelper.saveImage(uri);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment Activity Result
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The download helper is asked first, OAuth2Manager only if the helper did not handle the
        // result, and the default handling runs only when neither did.
        if (downloadHelper.onActivityResult(requestCode, resultCode, data)
                || OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            // It has been handled
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (downloadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            // It has been handled
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment lifecycle methods
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(sticky = true)
    public void onLogin(LoginEvent event) {
        // Sticky subscription: a login posted before this fragment registered in onStart is
        // delivered at registration, so the list reloads for the new account.
        reload();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Logout is not sticky, so only a logout that happens while the fragment is registered
        // reloads the list.
        reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(logTag, "onHiddenChanged " + hidden);
        // A hidden fragment stops reacting to scrolls. When shown again, the listener is re-added
        // and given a zero scroll so it recomputes its state from the current position.
        if (hidden && isResumed()) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            mRecyclerView.addOnScrollListener(scrollListener);
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume");
        super.onResume();

        KeyboardUtils.hideKeyboardIfResumed(this);

        // The live list is in use again, so the keys stored at the last save are dropped and
        // onStop will not save them.
        if (savedFilenamesKey != null) {
            savedThingFilenames.remove(savedFilenamesKey);
            savedFilenamesKey = null;
        }
        updateItemAnimator();

        // Applies the footer state chosen while not resumed. For no-more-items, an empty list
        // loses the footer entirely.
        if (deferredScrollMode != null) {
            switch (deferredScrollMode) {
                case NORMAL_LOADING:
                    showLoadingFooter();
                    break;
                case NO_MORE_ITEMS:
                    if (getThingAdapter().isThingsEmpty()) {
                        getThingAdapter().removeFooter(infiniteScrollListener);
                    } else {
                        showNoMoreItems();
                    }
                    break;
                case TAP_TO_LOAD:
                    showTapToLoadFooter();
                    break;
                default:
                    break;
            }
            deferredScrollMode = null;
        }

        // Both flags are refreshed, and when either condition holds inside MainActivity the app
        // bar is shown again.
        nightMode = ActionBarUtil.isHideOnScrollSupported();
        showAds = ActionBarUtil.shouldHideActionBarOnScroll();
        if (nightMode || !showAds) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                AppBarAnimator.show(mainActivity.getAppBar());
            }
        }
        getThingAdapter().setRecyclerViewForNativeAds();

        // Clears any translation left by an interrupted slide-out so the list sits in place.
        mRecyclerView.setTranslationY(0);
        mRecyclerView.addOnScrollListener(scrollListener);

        downloadHelper.resumePendingSave();

        // Resumes the image requests that onPause paused.
        Glide.with(this).resumeRequests();
    }

    /**
     * Attaches or detaches the kept animator to match the current setting, so a changed setting
     * takes effect on the next resume.
     */
    private void updateItemAnimator() {
        if (getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(itemAnimator);
        } else if (!getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
        }
    }

    /**
     * Removes the animator and posts the layout toggle so the list settles without it.
     */
    protected void disableItemAnimator() {
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
            schedulePostLayout();
        }
    }

    private void schedulePostLayout() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(layoutRunnable);
            mRecyclerView.post(layoutRunnable);
        }
    }

    @Override
    public void onPause() {
        Log.d(logTag, "onPause");

        Glide.with(this).pauseRequests();

        // The cancel callback is cleared first, so cancelling does not run a display runnable that
        // scheduleDisplay may have attached.
        if (pendingTask != null) {
            pendingTask.onCancelCallback = null;
            pendingTask.cancel(true);
            pendingTask = null;
        }
        mRecyclerView.removeOnScrollListener(scrollListener);
        // clear dismiss data between pauses.
        dismissUndoBar();

        // The top of the first child is recorded only while visible; restoreState uses it as the
        // offset within the restored row.
        if (isVisible()) {
            View firstItem = mRecyclerView.getChildAt(0);
            if (firstItem != null) {
                firstVisibleOffset = firstItem.getTop();
            }
        }

        // Loaders are destroyed only when the activity is finishing, so a configuration change
        // keeps requests running.
        if (getActivity() != null && getActivity().isFinishing()) {
            for (int id : loaderIds) {
                getLoaderManager().destroyLoader(id);
            }
        }

        // Asks the adapter to remove native ads that are off screen, on every pause.
        getThingAdapter().removeOffscreenNativeAds();

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        nightMode = ActionBarUtil.isHideOnScrollSupported();
        showAds = ActionBarUtil.shouldHideActionBarOnScroll();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before unregistering its observers and releasing it, then drops the
        // view-scoped objects, since the retained instance outlives this view.
        ThingsArrayAdapter adapter = getThingAdapter();
        mRecyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(moveAnimObserver);
            adapter.unregisterAdapterDataObserver(emptyStateObserver);
            adapter.release();
        }
        mRecyclerView.setItemAnimator(null);
        itemAnimator = null;
        mRecyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
        // Set to null so the null check in setRefreshing holds until the next onCreateView.
        mSwipeRefreshLayout = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Gives the adapter its final release call when the instance itself ends.
        if (getThingAdapter() != null) {
            getThingAdapter().onRelease();
        }

        downloadHelper = null;

        super.onDestroy();

        if (getActivity() != null) {
            // Hands the destroyed fragment to the application's RefWatcher to watch.
            RedditIsFunApplication.getRefWatcher(getActivity()).watch(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while stopped are missed,
        // apart from sticky logins.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

        // Runs only after a save has set the key, and the adapter's saved mark keeps the same data
        // from being handed over twice.
        if (savedFilenamesKey != null && getThingAdapter() != null && !getThingAdapter().isLatestDataSaved()) {
            saveCachedThings();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Save state
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The deferred footer state is stored by ordinal, so reordering LoadingState would break
        // restoring bundles saved before.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FIRST_VISIBLE_POSITION, scrolledFirstVisibleItem);
        outState.putParcelable(KEY_URI, listUri);
        outState.putParcelable(KEY_SHARE_THING, shareThing);
        outState.putParcelable(KEY_MORE_THREAD, moreActionsThread);
        outState.putParcelable(KEY_MORE_COMMENT, moreActionsComment);
        outState.putInt(KEY_FIRST_VISIBLE_OFFSET, firstVisibleOffset);
        if (deferredScrollMode != null) {
            outState.putInt(KEY_DEFERRED_INFINITE_SCROLL_MODE, deferredScrollMode.ordinal());
        }
        outState.putInt(KEY_COLUMN_COUNT, columnCount);
        if (getThingAdapter() != null) {
            // The per-thing keys are saved before the adapter state. restoreState reads them back
            // when the adapter comes back empty.
            saveThingFilenames(outState);
            getThingAdapter().saveState(outState);
        }
        if (scrollListener != null) {
            scrollListener.onSaveState(outState);
        }
        downloadHelper.saveState(outState);
    }

    protected void restoreColumnCount(Bundle savedInstanceState) {
        // Falls back to one column when the bundle has no count.
        columnCount = savedInstanceState.getInt(KEY_COLUMN_COUNT, 1);
    }

    /**
     * Runs from onActivityCreated when there is saved state. An empty adapter starts the restore
     * of the saved things; otherwise the list scrolls back to the saved row at its saved offset
     * when that row is past the first.
     */
    protected void restoreState(Bundle savedInstanceState) {
        // A missing key reads as 0, which means no scroll is made.
        restoredFirstVisibleItem = scrolledFirstVisibleItem =
                savedInstanceState.getInt(KEY_FIRST_VISIBLE_POSITION);
        firstVisibleOffset = savedInstanceState.getInt(KEY_FIRST_VISIBLE_OFFSET);
        listUri = savedInstanceState.getParcelable(KEY_URI);
        shareThing = savedInstanceState.getParcelable(KEY_SHARE_THING);
        moreActionsThread = savedInstanceState.getParcelable(KEY_MORE_THREAD);
        moreActionsComment = savedInstanceState.getParcelable(KEY_MORE_COMMENT);

        if (savedInstanceState.containsKey(KEY_DEFERRED_INFINITE_SCROLL_MODE)) {
            // The stored ordinal indexes values(), so this relies on the enum order being the same
            // as at save time.
            deferredScrollMode = LoadingState.values()[
                    savedInstanceState.getInt(KEY_DEFERRED_INFINITE_SCROLL_MODE)];
        }

        if (getThingAdapter().isThingsEmpty()) {
            restoreAdapterItems(savedInstanceState);

        } else if (restoredFirstVisibleItem > 0) {
            getRedditLayoutManager().scrollToPositionWithOffset(restoredFirstVisibleItem, firstVisibleOffset);
        }

        scrollListener.onRestoreState(savedInstanceState);
        downloadHelper.restoreState(savedInstanceState);
    }

    /**
     * Builds one key per listed thing and stores the list under a new key, both in the bundle and
     * in the static map. An empty list saves nothing and leaves savedFilenamesKey as it was.
     */
    private void saveThingFilenames(Bundle bundle) {
        if (getThingAdapter() != null && !getThingAdapter().isThingsEmpty()) {
            ArrayList<String> filenames = new ArrayList<>();
            final int count = getThingAdapter().getThingCount();
            for (int i = 0; i < count; i++) {
                filenames.add(getThingKey(getThingAdapter().getRawThing(i)));
            }
            // Example: class com.a.B saving at millisecond 5000 uses the key com.a.B5000, so saves
            // from different moments get separate map entries.
            String filenamesKey = getClass().getName() + System.currentTimeMillis();
            bundle.putString(KEY_THING_FILENAMES_KEY, filenamesKey);
            bundle.putStringArrayList(KEY_THING_FILENAMES, filenames);
            savedFilenamesKey = filenamesKey;
            savedThingFilenames.put(filenamesKey, filenames);
        }
    }

    /**
     * Copies the things into an array on the calling thread and hands them to SaveThingsTask on
     * the shared pool with the stored keys, then marks the data saved.
     */
    private void saveCachedThings() {
        ArrayList<String> filenames = savedThingFilenames.get(savedFilenamesKey);
        if (getThingAdapter() != null && !getThingAdapter().isThingsEmpty() && filenames != null) {
            final int count = getThingAdapter().getThingCount();
            Thing[] things = new Thing[count];
            for (int i = 0; i < count; i++) {
                things[i] = getThingAdapter().getRawThing(i);
            }
            TaskExecutors.executeOnSharedPool(
                    new SaveThingsTask(filenames),
                    things);
            getThingAdapter().markLatestDataSaved();
        }
    }

    /**
     * Keeps the progress view up while a background task restores the things. The static map entry
     * exists only if this process made the save and onResume has not dropped it, so the bundle
     * copy of the keys goes along as well. With no key, the main loader fetches the list again.
     */
    private void restoreAdapterItems(Bundle savedInstanceState) {
        setListShownImmediately(false);
        String filenamesKey = savedInstanceState.getString(KEY_THING_FILENAMES_KEY);
        if (filenamesKey != null) {
            ArrayList<String> filenames = savedThingFilenames.remove(filenamesKey);
            ArrayList<String> filenamesBundle
                    = savedInstanceState.getStringArrayList(KEY_THING_FILENAMES);
            TaskExecutors.executeOnSharedPool(
                    new RestoreAdapterTask(filenames, filenamesBundle, this),
                    TaskExecutors.emptyVoids);
        } else {
            Log.d(logTag, "restoreAdapterItems, thingFilenamesKey is null");
            getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);
        }
    }

    protected void onListChanged(List<Thing> things) {
        // Runs the display helper at once on the calling thread, with this fragment and the
        // changed things.
        new ThingItemFragment$24(this, things).run();
    }

    static String getThingKey(Thing thing) {
        // Example: a ThreadThing named abc gets the key ThreadThing-abc, so equal names of
        // different kinds stay distinct.
        return thing.getClass().getSimpleName() + "-" + thing.getName();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Thing Clicks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void voteUp(View v) {
        castVote(v, true);
    }

    @Override
    public void voteDown(View v) {
        castVote(v, false);
    }

    /**
     * Votes optimistically: the thing's vote and score change locally, the row rebinds, and then
     * VoteTask sends the vote with the subreddit. Archived things get only a toast, and logged-out
     * users get the login request.
     */
    private void castVote(final View v, final boolean increment) {
        Boolean vote = null;
        String context = null;
        if (getSettings().isLoggedIn()) {
            Thing thing = (Thing) v.getTag(R.id.TAG_VIEW_CLICK);
            if (thing instanceof ThreadThing) {
                ThreadThing t = (ThreadThing) thing;
                if (!t.isArchived()) {
                    context = t.getSubreddit();
                    // VoteCalculator derives the next vote state from the pressed direction and
                    // the current vote, and adjustScore derives the new score from the current
                    // one.
                    vote = VoteCalculator.nextVoteState(increment
                            ? VoteDirection.UP : VoteDirection.DOWN, t.getLikes());
                    final long voteDeltaScore = VoteCalculator.adjustScore(increment
                            ? VoteDirection.UP
                            : VoteDirection.DOWN, t.getScore(), t.getLikes());
                    t.setLikes(vote);
                    t.setScore(voteDeltaScore);
                } else {
                    Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
                    context = null;
                    return;
                }
            } else if (thing instanceof CommentThing) {
                CommentThing c = (CommentThing) thing;
                if (!c.isArchived()) {
                    context = c.getSubreddit();
                    vote = VoteCalculator.nextVoteState(increment
                            ? VoteDirection.UP : VoteDirection.DOWN, c.getLikes());
                    // Comments hold ups and downs rather than a score, so the score is taken as
                    // ups minus downs and the adjusted value is written back into the side that
                    // moved. Example: ups 10 and downs 2; an upvote scored 9 sets ups to 9 + 2 =
                    // 11, and a downvote scored 7 sets downs to 10 - 7 = 3.
                    final long voteDeltaScore = VoteCalculator.adjustScore(increment
                            ? VoteDirection.UP
                            : VoteDirection.DOWN, c.getUps() - c.getDowns(), c.getLikes());
                    c.setLikes(vote);
                    if (increment) {
                        c.setUps(voteDeltaScore + c.getDowns());
                    } else {
                        c.setDowns(c.getUps() - voteDeltaScore);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_voting_archived_toast, Toast.LENGTH_LONG).show();
                    vote = null;
                    return;
                }
            } else {
                vote = null;
            }

            rebindItemView(v);
            TaskExecutors.executeOnFixedPool(
                    new VoteTask(
                            thing.getName(),
                            vote,
                            context,
                            getActivity()
                    ),
                    TaskExecutors.emptyStrings);
        } else {
            requestOAuthAction(R.string.vote_requires_login);
        }
    }

    /**
     * Mirrors a vote made elsewhere onto this list's copy of the thread, only when its vote
     * differs, then rebinds the row.
     */
    @Subscribe
    public void onVote(ThreadVoteEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null && thread.getLikes() != event.thread.getLikes()) {
            thread.setLikes(event.thread.getLikes());
            thread.setScore(event.thread.getScore());
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    /**
     * Sticky, NSFW and lock events are mirrored the same way: find the thing by id, set the field,
     * rebind its row.
     */
    @Subscribe
    public void onStickyThread(ThreadStickyEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            thread.setStickied(event.stickied);
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    @Subscribe
    public void onChangeNsfw(ThreadNsfwEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            thread.setOver18(event.over18);
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    @Subscribe
    public void onLockOrUnlockThread(PostLockEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            thread.setLocked(event.locked);
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    /**
     * Distinguish, remove and approve events apply to threads and comments alike; any other
     * matching thing is only rebound.
     */
    @Subscribe
    public void onDistinguishThing(ThingDistinguishedEvent event) {
        Thing thing = findThingByFullname(event.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setDistinguished(event.distinguished);
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setDistinguished(event.distinguished);
            }
            rebindPosition(getThingAdapter().positionOfThing(thing));
        }
    }

    @Subscribe
    public void onModRemoveThing(ThingRemovedEvent event) {
        Thing thing = findThingByFullname(event.thing.getId());
        if (thing != null) {
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setBannedBy(event.removedBy);
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setBannedBy(event.removedBy);
            }
            rebindPosition(getThingAdapter().positionOfThing(thing));
        }
    }

    @Subscribe
    public void onModApproveThing(ThingApprovedEvent event) {
        Thing thing = findThingByFullname(event.thing.getId());
        if (thing != null) {
            // Approval clears the remover and resets reports to 0, so menus built afterwards no
            // longer offer approve or reapprove.
            if (thing instanceof ThreadThing) {
                ((ThreadThing) thing).setApprovedBy(event.approvedBy);
                ((ThreadThing) thing).setBannedBy(null);
                ((ThreadThing) thing).setNumReports(Long.valueOf(0L));
            } else if (thing instanceof CommentThing) {
                ((CommentThing) thing).setApprovedBy(event.approvedBy);
                ((CommentThing) thing).setBannedBy(null);
                ((CommentThing) thing).setNumReports(Long.valueOf(0L));
            }
            rebindPosition(getThingAdapter().positionOfThing(thing));
        }
    }

    public void permalinkComment(View v) {
        final CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        permalinkComment(comment);
    }

    protected void permalinkComment(final CommentThing comment) {
        LinksDialogFragment.newInstance(comment)
                .show(getFragmentManager(), "permalink");
    }

    public void saveComment(View v) {
        // Rebinds the row right after the flip so the saved mark changes at once.
        toggleSaveComment(((CommentThing) v.getTag(R.id.TAG_VIEW_CLICK)));
        rebindItemView(v);
    }

    public void context(View v) {
        CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // The context parameter asks the comment page for three levels of parent comments above
        // it.
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                RedditUrls.getCommentApiUri(comment).buildUpon().appendQueryParameter("context", "3").build(),
                getActivity().getApplicationContext(),
                MainActivity.class
        );
        getActivity().startActivity(intent);
    }

    public void hideThread(View v) {
        hideThreadItem((ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK));
    }

    private void hideThreadItem(final ThreadThing thing) {
        // Settles any earlier hide first, flips the hidden state and sends it, lets the adapter
        // hide the thread, clears the checked row, then offers an undo snackbar.
        if (getSettings().isLoggedIn()) {
            dismissUndoBar();
            setThreadHidden(thing);
            final int numThreadsAffected = getThingAdapter().hideThings(new Thing[]{thing});
            clearNewItems();

            // The message follows the new state, so the same call reads as either hidden or
            // unhidden.
            final String message = thing.isHidden()
                    ? getString(R.string.n_hidden, numThreadsAffected)
                    : getString(R.string.n_unhidden, numThreadsAffected);

            View rootView = getView();
            if (rootView != null) {
                Runnable showSnackBar = new Runnable() {
                    @Override
                    public void run() {
                        snackbar = Snackbar
                                .with(getActivity())
                                .text(message)
                                .actionLabel(R.string.undo)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        undoHideThreads();
                                    }
                                });
                        SnackbarManager.show(snackbar);
                    }
                };
                // With item animations, the snackbar waits for the remove animation so it appears
                // after the row is gone.
                if (getSettings().isRecyclerViewItemAnimations()) {
                    rootView.postOnAnimationDelayed(showSnackBar,
                            getResources().getInteger(R.integer.recycler_view_animate_remove_duration));
                } else {
                    rootView.post(showSnackBar);
                }
            }
        } else {
            requestOAuthAction(R.string.hide_thread_requires_login);
        }
    }

    /**
     * Flips the flag and sends the matching request. undoHideThreads relies on calling this again
     * to flip it back.
     */
    private void setThreadHidden(ThreadThing thread) {
        if (thread.isHidden()) {
            thread.setHidden(false);
            TaskExecutors.executeOnFixedPool(
                    new UnhideThreadTask(thread.getName(), getActivity()),
                    TaskExecutors.emptyStrings);
        } else {
            thread.setHidden(true);
            TaskExecutors.executeOnFixedPool(
                    new HideThreadTask(thread.getName(), getActivity()),
                    TaskExecutors.emptyStrings);
        }
    }

    /**
     * Also removes the hidden things from the adapter's data for good. The snackbar field is
     * nulled so a later call does not dismiss it twice.
     */
    void dismissUndoBar() {
        getThingAdapter().restoreHiddenThings();
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    void undoHideThreads() {
        // Toggle the hidden state of the recently hidden threads back.
        for (Thing t : getThingAdapter().drainHiddenThings()) {
            if (t instanceof ThreadThing) {
                setThreadHidden((ThreadThing) t);
            }
        }
        // Only the snackbar is dismissed here; the hidden things were already taken by
        // drainHiddenThings above.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sharing and user actions
    ///////////////////////////////////////////////////////////////////////////

    protected void shareLink(ThreadThing tt) {
        // Shares the thread's link URL, with the title as the subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, tt.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, tt.getUrl());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_link)));
    }

    protected void shareComments(ThreadThing tt) {
        // Shares the full reddit URL of the thread's comments page, with the title as the subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, tt.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                RedditUrls.buildRedditUri(tt.getPermalink()).toString());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_comments)));
    }

    public void openProfile(String user) {
        Intent i = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
        // The profile screen reads the user name under this extra key.
        i.putExtra("com.example.android.reddit.username", user);
        startActivity(i);
    }

    public void reportThing(String thingId) {
        // Offers the report dialog, with the thing's subreddit, only when logged in.
        if (getSettings().isLoggedIn()) {
            ReportDialogFragment.newInstance(thingId, subredditOf(thingId)).show(getFragmentManager(), "report");
        } else {
            requestOAuthAction(R.string.report_requires_login);
        }
    }

    /**
     * The subreddit of a listed thread or comment, by its fullname, whose rules the report
     * dialog offers; null for anything not listed here.
     */
    protected String subredditOf(String thingName) {
        final Thing thing = getThingAdapter() != null
                ? getThingAdapter().findThingById(RedditIdUtils.stripKindPrefix(thingName)) : null;
        if (thing instanceof ThreadThing) return ((ThreadThing) thing).getSubreddit();
        if (thing instanceof CommentThing) return ((CommentThing) thing).getSubreddit();
        return null;
    }

    /**
     * Asks before sending a sticky or unsticky request for the thread. The title resource 0 is
     * passed as it stands.
     */
    protected final void confirmSticky(final ThreadThing tt, final boolean sticky) {
        ButtonDialog.newInstanceWithResIds(0, sticky ? R.string.sticky_post_question : R.string.unsticky_post_question,
                R.string.yes, 0, R.string.no)
                .setPositiveAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                RedditUrls.getStickyPostApiUri(),
                                getActivity().getApplicationContext(), MainActivity.class);
                        i.putExtra(SubmissionRequestService.KEY_ACTION,
                                sticky ? SubmissionRequestService.ACTION_STICKY : SubmissionRequestService.ACTION_UNSTICKY);
                        i.putExtra(SubmissionRequestService.KEY_NAME, tt.getName());
                        startActivity(i);
                    }
                })
                .show(getFragmentManager(), "confirm_sticky");
    }

    protected final void confirmBanUser(final String username, final String subreddit) {
        BanUserDialog.newInstance(username, subreddit)
                .show(getFragmentManager(), "ban_user");
    }

    public void hideComment(View v) {
        // Collapses the replies under the tapped row and clears the checked row.
        IndentableThing childrenParent = (IndentableThing) v.getTag(R.id.TAG_VIEW_CLICK);
        collapseChildren(childrenParent);
        clearNewItems();
    }

    /**
     * Moves every following row indented deeper than the parent into collapsedChildren, stopping
     * at the first indentable row at the parent's level or above. Example: a parent at position 4
     * with indent 1, then rows 5 (indent 2), 6 (indent 3) and 7 (indent 1), hides 5 and 6 and
     * stops at 7. Rows that are not indentable are passed over without stopping.
     */
    protected void collapseChildren(IndentableThing childrenParent) {
        childrenParent.setExpanded(true);
        // Children collapsed earlier under the same name are kept, and the new ones are appended
        // after them.
        ArrayList<Thing> children = collapsedChildren.get(childrenParent.getName());
        if (children == null) {
            children = new ArrayList<>();
            collapsedChildren.put(childrenParent.getName(), children);
        }
        final ArrayList<IndentableThing> childrenToRemove = new ArrayList<>();
        // An unlisted parent only gets its flag set.
        int childrenParentPosition = getThingAdapter().positionOfThing(childrenParent);
        if (childrenParentPosition >= 0) {
            getThingAdapter().notifyItemChanged(childrenParentPosition);
            onChildrenCollapsed(childrenParentPosition);
            int indentOfChildrenParent = childrenParent.getIndent();
            final int adapterSize = getThingAdapter().getItemCount();
            int i = childrenParentPosition + 1;
            for (; i < adapterSize; i++) {
                Thing item = getThingAdapter().getThingAt(i);
                if (item instanceof IndentableThing) {
                    IndentableThing child = (IndentableThing) item;
                    if (child.getIndent() <= indentOfChildrenParent) {
                        break;
                    } else {
                        children.add(child);
                        childToParent.put(child, childrenParent);
                        childrenToRemove.add(child);
                    }
                }
            }
        }
        // Rows are removed only after the scan, because removing during it would shift the
        // positions being read.
        for (IndentableThing t : childrenToRemove) {
            getThingAdapter().removeThing(t);
        }
    }

    /**
     * Hook called after a collapse with the parent's position; empty in the base.
     */
    protected void onChildrenCollapsed(int insertPos) {}

    protected void expandChildren(View view, IndentableThing item) {
        // Acts only while resumed and only on a row still attached to the list.
        if (!isResumed() || findRecyclerChild(view).getParent() != mRecyclerView) {
            return;
        }
        int position = mRecyclerView.getChildAdapterPosition(findRecyclerChild(view));
        // The flag is set back with setExpanded(false), and the parent row is rebound.
        item.setExpanded(false);
        getThingAdapter().notifyItemChanged(position);

        // Expand the children
        final ArrayList<Thing> children = collapsedChildren.remove(item.getName());
        if (children != null) {
            // Iterate in reverse so we can insert before the proper index
            Collections.reverse(children);
            // Example: children [A, B, C] are reversed to [C, B, A], and inserting each one right
            // after the parent leaves A, B, C. The silent inserts are followed by a single range
            // notification covering all of them.
            for (Thing child : children) {
                getThingAdapter().insertThingSilently(child, position + 1);
                childToParent.remove(child);
            }
            getThingAdapter().notifyItemRangeInserted(position + 1, children.size());
            showChangedThings(children);
        }
    }

    public void moreActionsComment(View v) {
        // Opens the context menu of the tapped view.
        FragmentUtil.showContextMenuFor(this, v);
    }

    /**
     * When a task is pending, display waits behind it: cancelling the task runs the display as its
     * cancel callback. Otherwise the display is posted to the handler. Null or empty batches do
     * nothing.
     */
    protected void scheduleDisplay(final List<Thing> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final Runnable displayItemsRunnable = new Runnable() {
            @Override
            public void run() {
                onListChanged(items);
            }
        };
        if (pendingTask != null) {
            pendingTask.onCancelCallback = displayItemsRunnable;
            pendingTask.cancel(true);
        } else {
            handler.post(displayItemsRunnable);
        }
    }

    protected void showAddedThings(final List<Thing> items) {
        if (items == null || items.isEmpty() || !isResumed()) {
            return;
        }
        if (getSettings().isRecyclerViewItemAnimations()) {
            // The redraw waits for the add and remove animations to finish. Without animations,
            // the things are shown through scheduleDisplay.
            int duration = getResources().getInteger(R.integer.recycler_view_animate_add_duration)
                    + getResources().getInteger(R.integer.recycler_view_animate_remove_duration);
            animateThingsDelayed(items, duration);
        } else {
            scheduleDisplay(items);
        }
    }

    protected void showChangedThings(final List<Thing> items) {
        if (items == null || items.isEmpty() || !isResumed()) {
            return;
        }
        if (getSettings().isRecyclerViewItemAnimations()) {
            // Same as showAddedThings, but the wait is the add plus the change animation.
            int duration = getResources().getInteger(R.integer.recycler_view_animate_add_duration)
                    + getResources().getInteger(R.integer.recycler_view_animate_change_duration);
            animateThingsDelayed(items, duration);
        } else {
            scheduleDisplay(items);
        }
    }

    private void animateThingsDelayed(final List<Thing> items, int delay) {
        if (items == null || items.isEmpty() || !isResumed()) {
            return;
        }
        // Positions are looked up when the runnable runs, because the list may have shifted during
        // the delay; things no longer listed are skipped.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (Thing t : items) {
                    int position = getThingAdapter().positionOfThing(t);
                    if (position >= 0) {
                        getThingAdapter().notifyItemChanged(position);
                    }
                }
            }
        };
        mRecyclerView.postOnAnimationDelayed(runnable, delay);
    }

    /**
     * Starts a render task for a listed comment, message or thread that is not selected. Selected
     * or unlisted things are left alone.
     */
    protected void animateCollapse(Thing thing) {
        int position = getThingAdapter().positionOfThing(thing);
        if (position >= 0) {
            if (thing instanceof CommentThing && !((CommentThing) thing).isSelected()) {
                TaskExecutors.executeOnSharedPool(new CommentRenderTask(mRecyclerView),
                        new ThingItem[]{new ThingItem((CommentThing) thing, position, true)});
            } else if (thing instanceof MessageThing && !((MessageThing) thing).isSelected()) {
                TaskExecutors.executeOnSharedPool(new CommentRenderTask(mRecyclerView),
                        new ThingItem[]{new ThingItem((MessageThing) thing, position, true)});
            } else if (thing instanceof ThreadThing && !((ThreadThing) thing).isSelected()) {
                TaskExecutors.executeOnSharedPool(new CommentRenderTask(mRecyclerView),
                        new ThingItem[]{new ThingItem((ThreadThing) thing, position, true)});
            }
        }
    }

    /**
     * Empty in the base.
     */
    public void onListItemClick(View v) {
    }

    /**
     * Scrolls from a page divider to the next divider or the footer, whichever comes first, or to
     * the last row when there is neither. Example: with dividers at 0 and 26, a tap on the divider
     * at 0 scrolls to 26.
     */
    public void nextPage(View v) {
        PageThing page = (PageThing) v.getTag(R.id.TAG_VIEW_CLICK);
        final int start = getThingAdapter().positionOfThing(page);
        final int end = getThingAdapter().getItemCount();
        for (int pos = start + 1; pos < end; pos++) {
            if (getThingAdapter().isFooterPosition(pos)) {
                mRecyclerView.smoothScrollToPosition(pos);
                return;
            }
            if (getThingAdapter().getThingAt(pos) instanceof PageThing) {
                mRecyclerView.smoothScrollToPosition(pos);
                return;
            }
        }
        if (end > 0) {
            mRecyclerView.smoothScrollToPosition(end - 1);
        }
    }

    /**
     * Scrolls back to a header if one comes first, or to the row just before the previous divider,
     * or to the top when there is neither. Example: with dividers at 26 and 52, a tap on the
     * divider at 52 scrolls to 25.
     */
    public void prevPage(View v) {
        PageThing page = (PageThing) v.getTag(R.id.TAG_VIEW_CLICK);
        final int start = getThingAdapter().positionOfThing(page);
        for (int pos = start - 1; pos >= 0; pos--) {
            if (getThingAdapter().isHeaderPosition(pos)) {
                mRecyclerView.smoothScrollToPosition(pos);
                return;
            }
            if (getThingAdapter().getThingAt(pos) instanceof PageThing) {
                mRecyclerView.smoothScrollToPosition(pos > 0 ? pos-1 : pos);
                return;
            }
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Subclass hooks
    ///////////////////////////////////////////////////////////////////////////

    abstract protected int getLayoutResId();

    /**
     * Called from onViewCreated after the bindings are checked and before the footer is added.
     */
    abstract protected void initViews();

    /**
     * Called in each onCreateView. The adapter gets its span count and observers before it is set
     * on the list.
     */
    abstract protected ThingsArrayAdapter createAdapter();

    /**
     * Text resource the footer shows while a page loads.
     */
    abstract protected int getLoadingTextResId();

}
