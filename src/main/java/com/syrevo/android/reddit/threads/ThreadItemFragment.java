/*
 * Shows a scrollable list of posts for the front page, a subreddit, a multireddit, the saved list
 * or a search. initFromArguments reads the arguments or saved state into the sort, search, card
 * and column fields. setUri then builds the listing URI, and setListUri restarts loader 0;
 * onLoadFinished uses its results for subreddit info, history sync and turning on cards
 * automatically. switchLayoutMode swaps list and grid adapters by copying their rows, while
 * setColumnCount keeps adapter and layout manager spans equal. Context menu group ids route each
 * menu choice to its handler.
 */
package com.syrevo.android.reddit.threads;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.ScaleGestureDetectorCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.BindView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.TabSpinnerHost;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.comments.CommentCardItemViewHolder;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.events.threads.LinkFlairChangedEvent;
import com.syrevo.android.reddit.events.threads.OpenCommentsEvent;
import com.syrevo.android.reddit.events.threads.SaveThreadEvent;
import com.syrevo.android.reddit.events.threads.ThreadVisitedEvent;
import com.syrevo.android.reddit.dialog.ReportDialogFragment;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.history.sync.HistorySyncRequest;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.layout.recyclerview.GridSpacingItemDecoration;
import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridDividerDecoration;
import com.syrevo.android.reddit.links.AppBarAnimator;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.NetworkUtil;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.ActionBarUtil;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.reddits.RedditInfoService;
import com.syrevo.android.reddit.reddits.multi.MultiredditSaver;
import com.syrevo.android.reddit.reddits.multi.PickMultiredditDialog;
import com.syrevo.android.reddit.search.SearchDialogFragment;
import com.syrevo.android.reddit.search.SearchSort;
import com.syrevo.android.reddit.search.TimeSpan;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.sidebar.SidebarDialogFragment;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingScrollListener;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The loader callbacks are raw types, so onLoadFinished casts the loaded data to a list of things
 * itself. The fragment is also the refresh, tab-host and row-action listener for its own list.
 */
public class ThreadItemFragment extends ThingItemFragment
        implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, TabSpinnerHost, ThreadActionListener {

    private static final String TAG = ThreadItemFragment.class.getSimpleName();

    /** Last selected sort subtype for each sort. */
    private static String[] threadSortSubs = new String[SortType.values().length];
    static {
        // Seeds each slot, indexed by ordinal, with that sort's default time period, so changeSort
        // finds a subtype even for sorts the user never picked. The array is static, so choices
        // carry over to every instance in the process.
        for (int i = 0; i < threadSortSubs.length; i++) {
            threadSortSubs[i] = SortType.values()[i].getDefaultTimePeriod();
        }
    }

    /**
     * The selected sort for the threads list
     */
    private SortType threadSort;

    /**
     * The selected sort subtype for the threads list
     */
    private String threadSortSub;

    /**
     * Search sort order, used only while query is non-null; changeSearch also stores it in
     * settings.
     */
    private SearchSort searchSort;

    /**
     * Search time window, appended after the search sort when the list URI is built; it defaults
     * to ALL when no value was stored.
     */
    private TimeSpan searchTime;

    /**
     * The "q" parameter of the list URI. When it is non-null the fragment runs in search mode,
     * which switches URI building, tabs, spinner, titles and the time context menu to their search
     * forms.
     */
    private String query;

    /**
     * Subreddit name taken from the list URI, or null for lists without one. After a random
     * listing loads, it is replaced by the subreddit of the first post.
     */
    private String subreddit;

    /**
     * Holds "random" or "randnsfw" (matched ignoring case) when the URI names one of them, else
     * null. While it is set, sort changes build their URI from subreddit instead of from the
     * unsorted base.
     */
    private String randomSubreddit;

    private LabeledMulti multi;

    /**
     * The list URI before sort or search parameters are added. setUri and the change methods build
     * from it, and it is saved in state and read back in place of the argument URI on restore.
     */
    private Uri uriWithoutSort;

    /**
     * Header row added to the adapter. updateHeaderPadding sets its height so the first post
     * starts below the app bar, and onDestroyView clears it and drops it.
     */
    ThreadItemAdapter toolbarOffset;

    /**
     * Grid-only decorations. Each field is non-null exactly while its decoration is attached to
     * the RecyclerView, which lets updateItemDecorations add or remove them without duplicates.
     */
    private GridSpacingItemDecoration staggeredInsetDecoration;
    private StaggeredGridDividerDecoration cardsDividerDecoration;

    /** True if the list uses cards. */
    private boolean cards;

    /**
     * User offsets added to the resource default column count, one for each orientation and pane.
     * calculateColumnCount picks one, and all six are written to saved state.
     */
    int columnDeltaPortrait;
    int columnDeltaPortraitListPane;
    int columnDeltaPortraitDetailPane;
    int columnDeltaLandscape;
    int columnDeltaLandscapeListPane;
    int columnDeltaLandscapeDetailPane;

    /** True if cards were turned on automatically because the list is full of images. */
    private boolean autoEnabledCards;

    boolean needsReload;

    /**
     * In sort-tabs mode, true puts the tab strip in the app bar and false puts it in the floating
     * frame over the list.
     */
    private boolean tabSpinnerActive = true;

    /** Snackbar shown when cards were turned on automatically. */
    com.nispok.snackbar.Snackbar snackbar2;

    /** Used to determine how long the snackbar has been visible. */
    private long snackbarShownAt;

    /**
     * Shown and attached to the list only when the fast-scroll setting is on; otherwise it is
     * hidden.
     */
    @BindView(R.id.fastscroll)
    FastScroller mFastScroller;

    /**
     * Holds the tab strip when it floats over the list. applyFloatingTabTranslation moves it
     * vertically to follow the header or the app bar.
     */
    @BindView(R.id.floating_tab_layout_frame)
    FrameLayout mFloatingTabLayoutFrame;

    /**
     * Resource flag for showing sorts as tabs rather than a spinner. It is read again on each
     * configuration change, because resource values can differ by configuration.
     */
    private boolean sortTabs;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param threadSort the type of sort to use to select the list of posts
     */
    public static ThreadItemFragment newInstance(Uri redditUri, SortType threadSort, String threadSortSub) {
        // Logs the sorted URI, but the bundle keeps the unsorted URI plus the sort name and
        // subtype; initFromArguments rebuilds the sorted URI from them.
        Log.i(TAG, "new instance with uri " + threadSort.buildListingUri(redditUri, threadSortSub).toString());
        ThreadItemFragment fragment = new ThreadItemFragment();
        // Put data in bundle
        Bundle bundle = new Bundle();
        // These keys must match the ones read in initFromArguments and written in
        // onSaveInstanceState. Enums travel as their names and come back through valueOf.
        bundle.putParcelable("com.example.android.reddit.ThingItemFragment.KEY_URI", redditUri);
        bundle.putString("com.example.android.reddit.threadSortOption", threadSort.name());
        bundle.putString("com.example.android.reddit.threadSortOptionSub", threadSortSub);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ThreadItemFragment newSearchInstance(Uri redditUri, SearchSort searchSort, TimeSpan timeSpan) {
        // Search mode starts only when the URI carries a "q" parameter, since initFromArguments
        // reads the query from the URI and not from this bundle.
        Log.i(TAG, "new instance with uri " + timeSpan.addTimeToUri(searchSort.addSortToUri(redditUri)).toString());
        ThreadItemFragment fragment = new ThreadItemFragment();
        // Put data in bundle
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.example.android.reddit.ThingItemFragment.KEY_URI", redditUri);
        bundle.putString("com.example.android.reddit.searchSortOption", searchSort.name());
        bundle.putString("com.example.android.reddit.searchTimeOption", timeSpan.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ThreadItemFragment newMultiInstance(LabeledMulti multi, SortType threadSort, String threadSortSub) {
        // The multireddit path is put on the www URI here; initFromArguments then converts it with
        // toApiUri like any other argument URI.
        Uri redditUri = RedditUris.WWW_URI.buildUpon().path(RedditUrls.getMultiPathForUser(multi)).build();
        Log.i(TAG, "new instance with uri " + threadSort.buildListingUri(redditUri, threadSortSub).toString());
        ThreadItemFragment fragment = new ThreadItemFragment();
        // Put data in bundle
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.example.android.reddit.ThingItemFragment.KEY_URI", redditUri);
        bundle.putString("com.example.android.reddit.threadSortOption", threadSort.name());
        bundle.putString("com.example.android.reddit.threadSortOptionSub", threadSortSub);
        bundle.putParcelable("com.example.android.reddit.labeledMulti", multi);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ThreadItemFragment newSearchMultiInstance(Uri redditUri, LabeledMulti multi,
                                                            SearchSort searchSort, TimeSpan timeSpan) {
        // Same bundle as the search factory plus the multi. The multi makes initFromArguments add
        // restrict_sr=on to the query URI if that parameter is not already on.
        Log.i(TAG, "new instance with uri " + timeSpan.addTimeToUri(searchSort.addSortToUri(redditUri)).toString());
        ThreadItemFragment fragment = new ThreadItemFragment();
        // Put data in bundle
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.example.android.reddit.ThingItemFragment.KEY_URI", redditUri);
        bundle.putString("com.example.android.reddit.searchSortOption", searchSort.name());
        bundle.putString("com.example.android.reddit.searchTimeOption", timeSpan.name());
        bundle.putParcelable("com.example.android.reddit.labeledMulti", multi);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the options menu callbacks below would not be invoked. They hide the
        // sidebar items and handle search, submit and open-in-browser.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initFromArguments(Bundle arguments, Bundle savedInstanceState) {
        // A saved state replaces the arguments wholesale: a key missing from it falls back to the
        // settings default, not to the argument value.
        final Bundle args = (savedInstanceState != null ? savedInstanceState : arguments);

        // Each delta defaults to the stored settings value. All six must be read before
        // columnCount, whose default comes from calculateColumnCount.
        columnDeltaPortrait =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT",
                        getSettings().getThreadsCardsPortraitColumnDelta());
        columnDeltaPortraitListPane =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE",
                        getSettings().getThreadsCardsPortraitListPaneColumnDelta());
        columnDeltaPortraitDetailPane =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE",
                        getSettings().getThreadsCardsPortraitDetailPaneColumnDelta());
        columnDeltaLandscape =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE",
                        getSettings().getThreadsCardsLandscapeColumnDelta());
        columnDeltaLandscapeListPane =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE",
                        getSettings().getThreadsCardsLandscapeListPaneColumnDelta());
        columnDeltaLandscapeDetailPane =
                args.getInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE",
                        getSettings().getThreadsCardsLandscapeDetailPaneColumnDelta());
        // Example: outside nightMode, with a resource default of 2 and a portrait delta of 1, a
        // fresh fragment in portrait starts with 3 columns.
        columnCount = args.getInt("com.example.android.reddit.ThingItemFragment.column-count", calculateColumnCount());

        boolean isDonationInstalled = "com.example.android.redditdonation".equals(
                RedditIsFunApplication.getAppContext().getPackageName());
        // Cards are on by default only when the cards setting is on and either the package name
        // matches or ads are enabled. With ads disabled in any other package, the list starts in
        // list mode.
        boolean showAdsPref = isDonationInstalled || getSettings().isAdsEnabled();
        cards = args.getBoolean("com.example.android.reddit.ThingItemFragment.KEY_CARDS",
                getSettings().isThreadsCards() && showAdsPref);
        // Records whether the grid is in use for crash reports; switchLayoutMode updates the same
        // key.
        CrashReporter.setBooleanCrashKey("ThreadItemFragment.isGrid()", shouldUseGrid());
        autoEnabledCards = args.getBoolean("com.example.android.reddit.KEY_AUTO_ENABLED_THREADS_CARDS");

        Uri listUri;
        // args is the arguments bundle only when there is no saved state. A fresh argument URI is
        // converted with toApiUri, while a restored one was saved already converted and without
        // sort.
        if (args == arguments) {
            listUri = BundleUtil.getUriOrDefault(args, "com.example.android.reddit.ThingItemFragment.KEY_URI",
                    RedditUris.WWW_URI);
            listUri = RedditUrls.toApiUri(listUri);
        } else {
            listUri = BundleUtil.getUriOrDefault(args, "com.example.android.reddit.KEY_URI_WITHOUT_SORT",
                    RedditUris.WWW_URI);
        }

        multi = args.getParcelable("com.example.android.reddit.labeledMulti");
        query = listUri.getQueryParameter("q");
        subreddit = RedditUrls.getSubredditName(listUri);
        // equalsIgnoreCase with a null subreddit returns false, so lists without a subreddit leave
        // randomSubreddit null.
        randomSubreddit = "random".equalsIgnoreCase(subreddit) || "randnsfw".equalsIgnoreCase(subreddit)
                ? subreddit : null;

        // Example: a search URI with q=cat inside a subreddit and no restrict_sr gains
        // restrict_sr=on. One that already carries restrict_sr=on is left unchanged.
        if ((subreddit != null || multi != null) && query != null && !"on".equals(listUri.getQueryParameter("restrict_sr"))) {
            listUri = listUri.buildUpon().appendQueryParameter("restrict_sr", "on").build();
        }

        // valueOf throws if the stored name matches no SortType constant. When no name is stored,
        // the sort saved in settings is used.
        threadSort = SortType.valueOf(BundleUtil.getStringOrDefault(args, "com.example.android.reddit.threadSortOption",
                getSettings().getThreadSort().name()));
        threadSortSub = BundleUtil.getStringOrDefault(args, "com.example.android.reddit.threadSortOptionSub",
                threadSort.getDefaultTimePeriod());

        // A stored modqueue sort falls back to HOT, with HOT's default subtype, when the user does
        // not moderate this subreddit.
        if (threadSort == SortType.MODQUEUE && !ModeratorUtils.isModerator(getActivity(), subreddit)) {
            threadSort = SortType.HOT;
            threadSortSub = SortType.HOT.getDefaultTimePeriod();
        }
        // Records the subtype in the shared table, so later changeSort calls for this sort reuse
        // it.
        threadSortSubs[threadSort.ordinal()] = threadSortSub;

        searchSort = SearchSort.valueOf(BundleUtil.getStringOrDefault(args, "com.example.android.reddit.searchSortOption",
                getSettings().getSearchSort().name()));
        searchTime = TimeSpan.valueOf(BundleUtil.getStringOrDefault(args, "com.example.android.reddit.searchTimeOption",
                TimeSpan.ALL.name()));

        // Must run last: setUri reads query, threadSort, threadSortSub, searchSort and searchTime
        // to decide how to build the list URI.
        setUri(listUri);
    }

    @Override
    protected ThingScrollListener createScrollListener() {
        // Returns the scroll listener type that onConfigurationChanged later casts scrollListener
        // to.
        return new ThreadItemRecyclerViewOnScrollListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates and binds the views. Decorations, the fast scroller and the
        // scale gesture all need mRecyclerView, so they are set up after this call.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        updateItemDecorations();

        if (getSettings().isFastScrollThreads()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mFastScroller.setRecyclerView(mRecyclerView);
        } else {
            mFastScroller.setVisibility(View.GONE);
        }

        setEmptyTextRes(R.string.noThreads);

        setupScaleGesture();

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_threaditem_list;
    }

    @Override
    protected ThingsArrayAdapter createAdapter() {
        // Grid and list adapters both start empty; switchLayoutMode fills a new one from the old
        // one when cards are toggled.
        return shouldUseGrid()
                ? new GridLuaThingAdapter(this, new ArrayList<>(), getThemeManifest())
                : new ListLuaThingAdapter(this, new ArrayList<>(), getThemeManifest());
    }

    @Override
    protected void initViews() {
        // Adds the padding header to the adapter; updateHeaderPadding later sizes it, and
        // onDestroyView discards it.
        toolbarOffset = new ThreadItemAdapter();
        getThreadAdapter().addHeader(toolbarOffset);
    }

    /**
     * The result is the resource default for the current screen plus the matching user delta,
     * never below 1.
     */
    final int calculateColumnCount() {
        boolean isPortrait =
                getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        int columnPrefDefault;
        int columnDelta;
        // When nightMode is set, the resource and delta depend on whether
        // isCurrentScreen reports the detail pane.
        if (nightMode) {
            // isCurrentScreen chooses between the detail-pane and list-pane resource and deltas.
            boolean showingDetailPane = isCurrentScreen();
            if (showingDetailPane) {
                columnPrefDefault =
                        getResources().getInteger(
                                R.integer.threads_cards_default_column_count_detail_pane);
                columnDelta =
                        isPortrait ? columnDeltaPortraitDetailPane
                                : columnDeltaLandscapeDetailPane;
            } else {
                columnPrefDefault = getResources().getInteger(
                        R.integer.threads_cards_default_column_count_list_pane);
                columnDelta =
                        isPortrait ? columnDeltaPortraitListPane : columnDeltaLandscapeListPane;
            }
        } else {
            columnPrefDefault =
                    getResources().getInteger(R.integer.threads_cards_default_column_count);
            columnDelta =
                    isPortrait ? columnDeltaPortrait : columnDeltaLandscape;
        }
        // Example: a default of 2 with a delta of -3 gives max(1, -1) = 1; a default of 2 with a
        // delta of 1 gives 3.
        return Math.max(1, columnPrefDefault + columnDelta);
    }

    /** Pinching the list changes the number of card columns. */
    private void setupScaleGesture() {
        ScaleGestureDetector.SimpleOnScaleGestureListener zoomListener =
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Outside grid mode the gesture is ignored. Returning false lets the detector keep
                // accumulating the factor, so several small pinches add up until one crosses a
                // threshold.
                if (!shouldUseGrid()) {
                    return false;
                }

                float scaleFactor = detector.getScaleFactor();
                // Pinching in to 0.8 or less adds a column; spreading to 1.1 or more removes one,
                // down to 1. Example: factors of 0.9 and then 0.9 accumulate to 0.81, still
                // unhandled, and a third 0.9 gives about 0.73, which adds a column.
                if (scaleFactor <= 0.8f) {
                    setColumnCount(columnCount + 1);
                    return true;
                } else if (1.1f <= scaleFactor) {
                    setColumnCount(Math.max(1, columnCount - 1));
                    return true;
                }
                return false;
            }
        };
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(),
                zoomListener);
        // Quick scale is switched off, so a double tap followed by a drag acts as a normal touch
        // instead of changing the column count.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleGestureDetector, false);
        // The listener only feeds the detector and returns false, so the RecyclerView still
        // receives every touch for scrolling and clicks.
        mRecyclerView.setOnTouchListener(
                (v, event) -> {
                    scaleGestureDetector.onTouchEvent(event);
                    return false;
                });
    }

    @Override
    protected boolean shouldUseGrid() {
        // Cards need both the cards flag and no theme manifest; with a manifest the list layout is
        // used even when cards is true.
        return cards && getThemeManifest() == null;
    }

    /**
     * Rebuilds the adapter for the new layout while keeping the rows, paging state and scroll
     * position. A call with the current mode does nothing.
     */
    private void switchLayoutMode(boolean useCards) {
        if (cards == useCards) {
            return;
        }
        cards = useCards;
        CrashReporter.setBooleanCrashKey("ThreadItemFragment.isGrid()", shouldUseGrid());

        updateItemDecorations();

        RedditWrapperLayoutManager layoutManager = getRedditLayoutManager();
        // Captured before the adapter swap, so the same item can be scrolled back into view
        // afterwards.
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();

        // Move the items of the old adapter into a new one for the new layout.
        ThingsArrayAdapter oldThreadListAdapter = getThreadAdapter();
        ThingsArrayAdapter threadListAdapter = createAdapter();

        // The new adapter is configured before rows are copied. Header, item and footer order is
        // kept, so the padding header stays in its place.
        configureAdapter(threadListAdapter);
        int headerCount = oldThreadListAdapter.getHeaderCount();
        int thingCount = oldThreadListAdapter.getThingCount();
        int footerCount = oldThreadListAdapter.getFooterCount();
        for (int i = 0; i < headerCount; i++) {
            threadListAdapter.addHeader(oldThreadListAdapter.getHeader(i));
        }
        for (int i = 0; i < thingCount; i++) {
            threadListAdapter.addThing(oldThreadListAdapter.getRawThing(i));
        }
        for (int i = 0; i < footerCount; i++) {
            threadListAdapter.addFooter(oldThreadListAdapter.getFooter(i));
        }
        // Copies the paging markers, so the next page continues from the same point as before.
        threadListAdapter.getAfterNames().addAll(oldThreadListAdapter.getAfterNames());
        mRecyclerView.setAdapter(threadListAdapter);
        // The layout manager is detached and then reattached with the new grid flag and span
        // count, so it lays out the new adapter from scratch.
        mRecyclerView.setLayoutManager(null);

        layoutManager.setUseGrid(shouldUseGrid());
        layoutManager.setSpanCount(columnCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // In grid mode the header height includes extra card padding, so it is recomputed for the
        // new mode.
        updateHeaderPadding();

        // The old adapter is destroyed only after its rows were copied and the new one was
        // attached.
        oldThreadListAdapter.destroy();

        // The new adapter is given the RecyclerView for native ads only while the fragment is
        // resumed.
        if (isResumed()) {
            threadListAdapter.setRecyclerViewForNativeAds();
        }
        layoutManager.scrollToPositionWithOffset(firstVisibleIndex, 0);
    }

    /**
     * Keeps the adapter's span, the layout manager's span and columnCount equal. Setting the
     * current value does nothing.
     */
    final void setColumnCount(int columnCount) {
        if (this.columnCount == columnCount) {
            return;
        }
        this.columnCount = columnCount;

        getThingAdapter().setSpanCount(columnCount);
        getRedditLayoutManager().setUseGrid(shouldUseGrid());
        getRedditLayoutManager().setSpanCount(this.columnCount);

        if (shouldUseGrid()) {
            // Decorations are invalidated now, and once more when the runnable posted by
            // scheduleDecorationUpdate runs.
            mRecyclerView.invalidateItemDecorations();
            scheduleDecorationUpdate();
        }
    }

    /**
     * Can be called repeatedly, because each decoration is added only when its field is null and
     * removed only when it is set. Inset spacing applies in grid mode; the black divider applies
     * only in grid mode with a dark theme and the black background setting.
     */
    private void updateItemDecorations() {
        if (shouldUseGrid()) {
            if (staggeredInsetDecoration == null) {
                staggeredInsetDecoration = new GridSpacingItemDecoration(getResources()
                    .getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset));
                mRecyclerView.addItemDecoration(staggeredInsetDecoration);
            }
        } else if (staggeredInsetDecoration != null) {
            mRecyclerView.removeItemDecoration(staggeredInsetDecoration);
            staggeredInsetDecoration = null;
        }

        if (shouldUseGrid() && !getSettings().isLightTheme()
                && getSettings().isBlackBackgroundForDarkTheme()) {
            if (cardsDividerDecoration == null) {
                cardsDividerDecoration =
                    new StaggeredGridDividerDecoration(getContext(), R.drawable.cards_divider_black_bg);
                mRecyclerView.addItemDecoration(cardsDividerDecoration);
            }
        } else if (cardsDividerDecoration != null) {
            mRecyclerView.removeItemDecoration(cardsDividerDecoration);
            cardsDividerDecoration = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here and again in onConfigurationChanged, before the app bar height is applied,
        // because updateHeaderPadding adds the tab height when sort tabs are on.
        sortTabs = getResources().getBoolean(R.bool.threads_sort_tabs);

        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        // The listener tracks later height changes, and the direct call applies the current
        // height; onAppBarHeightChanged ignores both while the fragment is not resumed.
        appBarLayout.addOnLayoutChangeListener(appBarLayoutListener);
        onAppBarHeightChanged(appBarLayout.getHeight());

        view.addOnLayoutChangeListener(viewLayoutListener);
    }

    /**
     * Only width changes matter, and only in grid mode; a change in height alone leaves the
     * columns as they are.
     */
    private final View.OnLayoutChangeListener viewLayoutListener =
         (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
             if (right - left != oldRight - oldLeft && shouldUseGrid()) {
                 refreshColumnCount();
             }
         };

    /**
     * Guards against a null mRecyclerView when the posted runnable runs.
     */
    private final Runnable decorationsRunnable = () -> {
        if (mRecyclerView != null) {
            mRecyclerView.invalidateItemDecorations();
        }
    };

    /**
     * Removing before posting folds several requests made before the runnable runs into a single
     * invalidation.
     */
    private void scheduleDecorationUpdate() {
        handler.removeCallbacks(decorationsRunnable);
        handler.post(decorationsRunnable);
    }

    @Override
    public void onDestroyView() {
        // Removes both layout listeners, so neither the app bar nor the old view calls back into
        // this fragment.
        View view = getView();
        if (view != null) {
            view.removeOnLayoutChangeListener(viewLayoutListener);
        }
        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(appBarLayoutListener);

        // Decorations are removed and nulled, so updateItemDecorations adds fresh ones to the next
        // view.
        if (cardsDividerDecoration != null) {
            mRecyclerView.removeItemDecoration(cardsDividerDecoration);
            cardsDividerDecoration = null;
        }
        if (staggeredInsetDecoration != null) {
            mRecyclerView.removeItemDecoration(staggeredInsetDecoration);
            staggeredInsetDecoration = null;
        }

        // The header is cleared and dropped; initViews creates a new one for the next view.
        toolbarOffset.clearHolders();
        toolbarOffset = null;
        // Dropping the field means restoreCachedThings no longer dismisses a snackbar shown for
        // the old view.
        snackbar2 = null;

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again may come with a different pane width, so the column count is
        // recomputed in grid mode.
        if (!hidden && shouldUseGrid()) {
            refreshColumnCount();
        }
    }

    /**
     * Recalculates the column count; if it did not change, the visible items are rebound instead.
     */
    final void refreshColumnCount() {
        // There are three cases. Outside grid mode nothing else happens. In grid mode with a new
        // count, setColumnCount has already updated spans and decorations. In grid mode with the
        // same count, the visible rows are rebound; for example, 2 columns before and 2 after
        // rebinds every visible row.
        int oldColumnCount = this.columnCount;
        int newColumnCount = calculateColumnCount();
        setColumnCount(newColumnCount);
        boolean columnCountChanged = newColumnCount != oldColumnCount && shouldUseGrid();
        if (!shouldUseGrid() || columnCountChanged) {
            return;
        }
        refreshVisibleItems();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both branches make the tab strip active; with ads shown outside nightMode, the flag
        // keeps its value.
        if (nightMode) {
            setTabSpinnerActive(true);
        } else if (!showAds) {
            setTabSpinnerActive(true);
        }

        // Tells the activity that this list has resumed and selects the current subreddit in the
        // picker fragment, if one exists.
        getMainActivity().onThreadsFragmentResumed();
        syncRedditsFragment();

        // Settings may have changed while the fragment was away, so the card preference is applied
        // before columns and decorations are refreshed below.
        updateGridFromPrefs();

        // get history for thread items before letting user interact with list
        if (getThreadAdapter() != null) {
            int count = getThreadAdapter().getThingCount();
            if (count > 0) {
                Thing[] things = new Thing[count];
                for (int i = 0; i < count; i++) {
                    things[i] = getThreadAdapter().getRawThing(i);
                }
                if (getSettings().isSyncCitEnabled()) {
                    HistorySyncRequest request = new HistorySyncRequest(Arrays.asList(things),
                            getThingAdapter());
                    TaskExecutors.executeSerially(request, TaskExecutors.emptyStrings);
                }
            }
        }
        if (shouldUseGrid()) {
            refreshColumnCount();
        }
        updateItemDecorations();
    }

    /**
     * Applies the cards or list preference, unless cards were turned on automatically and that
     * is still allowed.
     */
    private void updateGridFromPrefs() {
        // Example: after maybeShowCardsSnackbar turned cards on automatically, cards stay on while
        // the auto setting is still on and showAdsPref holds. If the user has since turned the
        // auto setting off, the cards preference (off) is applied and the list returns to list
        // mode.
        boolean isDonationInstalled = "com.example.android.redditdonation".equals(
                RedditIsFunApplication.getAppContext().getPackageName());
        boolean showAdsPref = isDonationInstalled || getSettings().isAdsEnabled();

        if (!shouldUseGrid() || !autoEnabledCards || !getSettings().isAutoThreadsCardsForImages() ||
                !showAdsPref) {
            // With the cards preference on but showAdsPref false, this passes false and switches
            // to list mode.
            switchLayoutMode(getSettings().isThreadsCards() && showAdsPref);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each value that initFromArguments reads from a saved state is written here under the
        // same key, so a restored fragment rebuilds the same list, sort and columns.
        outState.putInt("com.example.android.reddit.ThingItemFragment.column-count", columnCount);
        outState.putBoolean("com.example.android.reddit.ThingItemFragment.KEY_CARDS", cards);
        outState.putParcelable("com.example.android.reddit.labeledMulti", multi);

        outState.putString("com.example.android.reddit.threadSortOption", threadSort.name());
        outState.putString("com.example.android.reddit.threadSortOptionSub", threadSortSub);
        outState.putString("com.example.android.reddit.searchSortOption", searchSort.name());
        outState.putString("com.example.android.reddit.searchTimeOption", searchTime.name());
        // On restore this unsorted URI is used instead of the argument URI, and it is not passed
        // through toApiUri again.
        outState.putParcelable("com.example.android.reddit.KEY_URI_WITHOUT_SORT", uriWithoutSort);
        outState.putBoolean("com.example.android.reddit.KEY_AUTO_ENABLED_THREADS_CARDS", autoEnabledCards);

        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT", columnDeltaPortrait);
        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE",
                columnDeltaPortraitListPane);
        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE",
                columnDeltaPortraitDetailPane);
        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE", columnDeltaLandscape);
        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE",
                columnDeltaLandscapeListPane);
        outState.putInt("com.example.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE",
                columnDeltaLandscapeDetailPane);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ((ThreadItemRecyclerViewOnScrollListener) scrollListener).onConfigurationChanged(newConfig);

        // With ads shown, the strip is made active only while the list is visible and its first
        // visible position is 0; when the list is not visible the flag stays unchanged. Without
        // ads it is set active.
        if (showAds) {
            if (isVisible()) {
                setTabSpinnerActive(getRedditLayoutManager().findFirstVisibleItemPosition() == 0);
            }
        } else {
            setTabSpinnerActive(true);
        }

        // Read before refreshColumnCount, because the resource may differ in the new
        // configuration.
        sortTabs = getResources().getBoolean(R.bool.threads_sort_tabs);

        if (shouldUseGrid()) {
            refreshColumnCount();
        }
    }

    @Override
    public void setListUri(Uri listUri) {
        super.setListUri(listUri);

        // Updates the title for the new list, then restarts the first-page loader.
        updateActionBar();
        restartLoading();
    }

    /**
     * Restarts the first-page loader (id 0) for the new list URI once the loaders are in use,
     * i.e. after the view is created; before that, onActivityCreated starts the first load.
     */
    private void restartLoading() {
        if (getView() != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    final void refreshVisibleItems() {
        // Rebinding is skipped while the fragment is not resumed, and a -1 from either visible
        // position means there is no row to rebind.
        if (!isResumed()) {
            return;
        }
        int firstVisible = getRedditLayoutManager().findFirstVisibleItemPosition();
        int lastVisible = getRedditLayoutManager().findLastVisibleItemPosition();
        if (firstVisible == -1 || lastVisible == -1) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            rebindPosition(i);
        }
    }

    /**
     * Stores the unsorted URI, then lets setListUri restart loading. Without a query, the thread
     * sort and subtype are applied; with one, the search sort and then the time span are applied.
     */
    public void setUri(Uri uri) {
        uriWithoutSort = uri;
        if (query == null)
            setListUri(threadSort.buildListingUri(uri, threadSortSub));
        else
            setListUri(searchTime.addTimeToUri(searchSort.addSortToUri(uri)));
    }

    public Uri getUriWithoutSort() {
        return uriWithoutSort;
    }

    public MainActivity getMainActivity() {
        // The cast assumes the host activity is MainActivity.
        return ((MainActivity)getActivity());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Builds the list loader for the URI found under the key, with getListUri() as the
        // default.
        Uri uri = BundleUtil.getUriOrDefault(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI",
                getListUri());

        return new ThreadsListAdsAdapter(
                getActivity(),
                uri);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only loader 0 with a non-empty result triggers the work below; a null or empty list
        // skips all of it, including the cards check.
        super.onLoadFinished(loader, data);

        int loaderId = loader.getId();
        List<Thing> things = (List<Thing>) data;
        boolean success = things != null && !things.isEmpty();
        if (loaderId == 0 && success) {
            // For a subreddit list the subreddit info is refreshed; for a multi list the multi is
            // saved through the content resolver and the input watcher is set up.
            if (subreddit != null) {
                RedditInfoService.updateRedditInfo(subreddit);
                // A random list takes its real subreddit from the first post: subreddit becomes
                // that name and the title updates. Later sort changes use
                // subredditApiUri(subreddit), so they stay in that subreddit. The saved list is
                // excluded.
                if (randomSubreddit != null && threadSort != SortType.SAVED) {
                    for (Thing thing : things) {
                        if (thing instanceof ThreadThing) {
                            subreddit = ((ThreadThing) thing).getSubreddit();
                            updateActionBar();
                            break;
                        }
                    }
                }
            } else if (multi != null) {
                MultiredditSaver.saveMultireddit(multi, getActivity().getContentResolver());
                PickMultiredditDialog.setupInputWatcher();
            }

            // Queues a history sync for just the posts that were loaded, using executeSerially.
            if (getSettings().isSyncCitEnabled()) {
                HistorySyncRequest request = new HistorySyncRequest(things, getThingAdapter());
                TaskExecutors.executeSerially(request, TaskExecutors.emptyStrings);
            }

            maybeShowCardsSnackbar();
        }
    }

    /**
     * Turns cards on and shows a snackbar when cards are off, turning them on automatically is
     * allowed, and the loaded list qualifies for it.
     */
    private void maybeShowCardsSnackbar() {
        // When the cards preference is already on, there is nothing to turn on automatically, and
        // autoEnabledCards keeps its value.
        if (getSettings().isThreadsCards()) {
            return;
        }

        boolean isDonationInstalled = "com.example.android.redditdonation".equals(
                RedditIsFunApplication.getAppContext().getPackageName());
        boolean showAdsPref = isDonationInstalled || AppSettings.getInstance().isAdsEnabled();
        boolean isAutoEnableCardsPref = getSettings().isAutoThreadsCardsForImages();
        boolean mostlyNativeAds = getThreadAdapter().isMostlyNativeAds();
        // Cards turn on automatically only if the auto setting is on, showAdsPref holds, the
        // adapter reports mostly native ads, and both images and media may be loaded.
        boolean shouldPrompt =
                isAutoEnableCardsPref && showAdsPref
                        && mostlyNativeAds
                        && canLoadImages();
        if (!shouldPrompt) {
            // Clearing the flag lets updateGridFromPrefs apply the plain preference on the next
            // resume.
            autoEnabledCards = false;
            return;
        }
        autoEnabledCards = true;
        // Compute the column count as it would be with cards turned on.
        getSettings().setThreadsCards(true);
        int columnCount = calculateColumnCount();
        getSettings().setThreadsCards(false);
        // switchLayoutMode must run first, since setColumnCount pushes spans to the new grid
        // adapter and layout manager.
        switchLayoutMode(true);
        setColumnCount(columnCount);

        // The snackbar lasts 6000 ms. Its action flips the auto-cards setting, and dismissing it
        // clears snackbar2, so restoreCachedThings then ignores it.
        snackbar2 =
                com.nispok.snackbar.Snackbar.with(getActivity().getApplicationContext())
                        .text(R.string.cards_auto_enabled_because_images)
                        .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                        .color(ThemeHelper.getSnackbarBackgroundColor())
                        .duration(6000L)
                        .actionLabel(R.string.settings)
                        .actionListener(
                                clickedSnackbar -> {
                                    AppSettings settings = AppSettings.getInstance();
                                    settings.setAutoThreadsCardsForImages(
                                            !AppSettings.getInstance().isAutoThreadsCardsForImages());
                                })
                        .actionColorResource(R.color.settings_snackbar_action)
                        .eventListener(new com.nispok.snackbar.listeners.EventListenerAdapter() {
                            @Override
                            public void onDismissed(com.nispok.snackbar.Snackbar dismissedSnackbar) {
                                snackbar2 = null;
                            }
                        });
        snackbar2.show(getActivity());

        // Uptime is stored so restoreCachedThings can measure how long the snackbar has been
        // shown.
        snackbarShownAt = SystemClock.uptimeMillis();
    }

    /**
     * Both image and media loading must be allowed.
     */
    private boolean canLoadImages() {
        return NetworkUtil.shouldLoadImages(getContext())
                && NetworkUtil.shouldLoadMedia(getContext());
    }

    /**
     * A snackbar shown 700 ms ago or less stays; after that, this call dismisses it. Example: a
     * call 500 ms after showing does nothing, while one at 900 ms dismisses it.
     */
    void restoreCachedThings() {
        if (snackbar2 == null) return;
        long elapsed = SystemClock.uptimeMillis() - snackbarShownAt;
        if (elapsed <= 700) {
            return;
        }
        snackbar2.dismiss();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (menu != null) {
            // The sidebar items show only for lists with a subreddit that is random or not special
            // according to RedditInfoService. Lists without a subreddit hide them.
            boolean sidebar = subreddit != null && (randomSubreddit != null || !RedditInfoService.isSpecialSubreddit(subreddit));
            MenuItemUtils.restrictItemVisibleById(menu, R.id.menu_subreddit_sidebar_ab, sidebar);
            MenuItemUtils.restrictItemVisibleById(menu, R.id.menu_subreddit_sidebar_overflow, sidebar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; all others go to the superclass.
        boolean actionConsumed = true;

        int id = item.getItemId();
        if (id == R.id.menu_search) {
            showSearchDialog();
        } else if (id == R.id.menu_submit_link) {
            startSubmit();
        } else if (id == R.id.menu_open_threads_browser) {
            // Opens the current list URI in the browser, after normalizing it to a web URI.
            IntentFilterUtils.openInBrowser(RedditUrls.normalizeWebUri(getListUri()), getActivity());
        } else {
            actionConsumed = super.onOptionsItemSelected(item);
        }

        return actionConsumed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The clicked thing is read from the view's tag. Each branch adds its items under its own
        // group id, which onContextItemSelected uses to route the choice.
        Object item = v.getTag(R.id.TAG_VIEW_CLICK);
        // On the fragment's own view, a non-search list whose sort has time periods gets one
        // checkable item per period, with the item id equal to the period's index. The string
        // array must have at least that many entries.
        if (v == getView() && query == null && threadSort.getTimePeriods() != null) {
            int maxIndex = threadSort.getTimePeriods().length;
            String[] timePeriodSubtypes = getResources().getStringArray(threadSort.getSubtypesArrayRes());
            for (int i = 0; i < maxIndex; i++) {
                MenuItem mi = menu.add(1, i, i, timePeriodSubtypes[i]);
                mi.setChecked(TextUtils.equals(threadSortSub, threadSort.getTimePeriods()[i]));
            }
            // Checkable
            menu.setGroupCheckable(1, true, true);

        } else if (v == getView() && query != null) {
            // In search mode the item id is the TimeSpan ordinal, and labels are taken by that
            // index, so the array's order must match TimeSpan's.
            int maxIndex = TimeSpan.values().length;
            String[] timePeriodSubtypes = getResources().getStringArray(R.array.search_time_filters);
            for (int i = 0; i < maxIndex; i++) {
                MenuItem mi = menu.add(15, i, i, timePeriodSubtypes[i]);
                mi.setChecked(searchTime == TimeSpan.values()[i]);
            }
            // Checkable
            menu.setGroupCheckable(15, true, true);

        } else if (v.getId() == R.id.share) {
            // Share items use group 2, post actions use 3, comment actions 14 and inbox actions
            // 18; unmatched views go to the superclass.
            createShareMenu(menu, v, 2);
        } else if (v.getId() == R.id.more_actions && item instanceof ThreadThing) {
            createThreadMoreMenu(menu, v, 3);
        } else if (v.getId() == R.id.more_actions && item instanceof CommentThing) {
            createCommentMoreMenu(menu, v, 14);
        } else if (v.getId() == R.id.body && item instanceof CommentThing) {
            createInboxMoreMenu(menu, v, 18);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void createThreadMoreMenu(ContextMenu menu, View v, int groupId) {
        // The adapter adds its items before the superclass. "View subreddit" is removed when the
        // post belongs to the subreddit already shown, compared ignoring case.
        getThreadAdapter().onCreateContextMenu(menu, v, groupId);
        super.createThreadMoreMenu(menu, v, groupId);

        if (subreddit != null && subreddit.equalsIgnoreCase(moreActionsThread.getSubreddit()))
            menu.removeItem(R.id.menu_view_subreddit);
    }

    @Override
    protected void createCommentMoreMenu(ContextMenu menu, View v, int groupId) {
        // Records whether the adapter added save or unsave before the superclass can add them,
        // then removes whichever the adapter had not added. This way the adapter decides which of
        // the two appear.
        getThreadAdapter().onCreateContextMenu(menu, v, groupId);

        boolean containsSave = menu.findItem(R.id.menu_save) != null;
        boolean containsUnsave = menu.findItem(R.id.menu_unsave) != null;

        // "View thread" is added under group 14, so onContextItemSelected hands it to
        // onCommentMoreMenuItem.
        menu.add(14, R.id.menu_view_thread, 0, R.string.view_thread);
        super.createCommentMoreMenu(menu, v, groupId);

        menu.removeItem(R.string.edit);

        if (!containsSave)
            menu.removeItem(R.id.menu_save);
        if (!containsUnsave)
            menu.removeItem(R.id.menu_unsave);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean actionConsumed = true;

        // For group 1, the item id is an index into the sort's time periods. The chosen subtype is
        // stored and the list reloaded; an id out of range falls through to the superclass.
        if (item.getGroupId() == 1) {
            if (threadSort.getTimePeriods() != null) {
                int maxIndex = threadSort.getTimePeriods().length;
                for (int i = 0; i < maxIndex; i++) {
                    if (item.getItemId() == i) {
                        threadSortSub = threadSort.getTimePeriods()[i];
                        threadSortSubs[threadSort.ordinal()] = threadSortSub;

                        changeSortAndSub(threadSort, threadSortSub);
                        return actionConsumed;
                    }
                }
            }
            actionConsumed = super.onContextItemSelected(item);

        } else if (item.getGroupId() == 15) {
            int maxIndex = TimeSpan.values().length;
            for (int i = 0; i < maxIndex; i++) {
                if (item.getItemId() == i) {
                    searchTime = TimeSpan.values()[i];
                    changeSearch(searchSort, searchTime);
                    return actionConsumed;
                }
            }
            return super.onContextItemSelected(item);

        } else if (item.getGroupId() == 2) {
            // Group 2 items that onShareMenuItem does not take go to the superclass.
            if (!onShareMenuItem(item))
                actionConsumed = super.onContextItemSelected(item);

        } else if (item.getGroupId() == 3) {
            // Opens the post's subreddit in a new list fragment in the threads frame, using the
            // base of the stored default sort. The transaction goes on the back stack under the
            // open-subreddit transition name.
            if (item.getItemId() == R.id.menu_view_subreddit) {
                ThreadItemFragment fragment = newInstance(
                        RedditUrls.subredditApiUri(moreActionsThread.getSubreddit()),
                        getSettings().getThreadSort().toBaseSort(),
                        getSettings().getThreadSortSub());

                getFragmentManager().beginTransaction()
                        .replace(R.id.threads_frame, fragment, "threads")
                        .addToBackStack(ScreenTransition.FROM_THREADS_OPEN_REDDIT.name())
                        .commit();

            } else if (!onThreadMoreMenuItem(item))
                actionConsumed = super.onContextItemSelected(item);

        } else if (item.getGroupId() == 14) {
            if (!onCommentMoreMenuItem(item))
                actionConsumed = super.onContextItemSelected(item);

        } else if (item.getGroupId() == 18) {
            // Group 18 results are returned as they are, with no superclass fallback.
            actionConsumed = onInboxMoreMenuItem(item);

        } else {
            actionConsumed = super.onContextItemSelected(item);
        }

        return actionConsumed;
    }

    /**
     * When hide-on-scroll is supported, the title changes only while the fragment tagged "reddits"
     * is visible; otherwise the action bar gets the tab title and subtitle.
     */
    private void updateActionBar() {
        AppCompatActivity activity = getAppActivity();
        if (activity != null) {
            if (ActionBarUtil.isHideOnScrollSupported()) {
                Fragment redditsFragment = getFragmentManager().findFragmentByTag("reddits");
                if (redditsFragment == null || !redditsFragment.isVisible()) {
                    return;
                }
            }
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getTabTitle());
                ab.setSubtitle(getTitleText());
            }
        }
    }

    @Override
    public String getTabTitle() {
        // Precedence: the search query first, then the saved list, the multi, the subreddit, and
        // last the front page.
        if (query != null) {
            return getString(R.string.title_search_result, query);
        } else if (threadSort == SortType.SAVED) {
            return getString(R.string.saved_by_user, getSettings().getUsername());
        } else if (multi != null) {
            return getString(R.string.m_multireddit, multi.getName());
        } else if (subreddit != null) {
            return getString(R.string.r_subreddit, subreddit);
        } else {
            return getString(R.string.title_frontpage);
        }
    }

    @Override
    public CharSequence getTitleText() {
        // Returns null when no case applies, for example for a plain subreddit or the saved list
        // outside search. A random list shows its random name.
        String subtitle = null;
        if (query != null && subreddit != null) {
            subtitle = getString(R.string.r_subreddit, subreddit);
        } else if (query != null && multi != null) {
            subtitle = multi.getPath();
        } else if (threadSort != SortType.SAVED) {
            if (multi != null) {
                subtitle = getString(R.string.curated_by_user, multi.getUsername());
            } else if (randomSubreddit != null) {
                subtitle = "/r/" + randomSubreddit;
            }
        }
        return subtitle;
    }

    /**
     * Ignored while the fragment is not resumed, so onViewCreated's direct call has no effect
     * before resume; later changes arrive through appBarLayoutListener.
     */
    final void onAppBarHeightChanged(int appBarHeight) {
        if (!isResumed()) {
            return;
        }
        updateHeaderPadding();
        setListOffset(appBarHeight);
    }

    /**
     * Removing the callback before posting folds repeated requests into one run of
     * tabRefreshRunnable.
     */
    void updateFloatingTabTranslation() {
        View v = getView();
        if (v != null) {
            v.removeCallbacks(tabRefreshRunnable);
            v.post(tabRefreshRunnable);
        }
    }

    private final Runnable tabRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            applyFloatingTabTranslation();
        }
    };

    /**
     * Example: a 56 px toolbar, 48 px tabs and 8 px of card padding give a 112 px header; in list
     * mode without counted tabs, it is 56 px.
     */
    private void updateHeaderPadding() {
        // Before the bar's first layout its height is still 0: then the height its layout asks for,
        // so the list's first row starts below the bar.
        int paddingSum = Math.max(getAppActivity().getSupportActionBar().getHeight(),
                getMainActivity().getToolbar().getLayoutParams().height);

        TabLayout tabLayout = getMainActivity().getTabLayout();
        // The tab height is added when nightMode is set and isCurrentScreen is false, or when sort
        // tabs are used.
        boolean tabsInAppBarLayout =
                (nightMode && !isCurrentScreen()) || sortTabs;
        if (tabsInAppBarLayout) {
            paddingSum += tabLayout.getHeight();
        }

        if (shouldUseGrid()) {
            int cardPadding =
                    getResources()
                            .getDimensionPixelSize(
                                    R.dimen.threads_staggered_grid_extra_header_padding);
            toolbarOffset.setPaddingBottom(cardPadding);
            paddingSum += cardPadding;
        } else {
            toolbarOffset.setPaddingBottom(0);
        }

        toolbarOffset.setItemHeight(paddingSum);
    }

    /**
     * Reacts only to height changes of the app bar, passing on the new height.
     */
    private final View.OnLayoutChangeListener appBarLayoutListener
            = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (bottom - top != oldBottom - oldTop) {
            onAppBarHeightChanged(bottom - top);
        }
    };

    /**
     * Example: a 200 px app bar with a 40 px circle diameter puts the refresh circle's start at
     * 160 px and its end at 160 px plus swipeRefreshDistance.
     */
    private void setListOffset(int appBarLayoutHeight) {
        int offsetStart = appBarLayoutHeight - swipeRefreshCircleDiameter;
        int offsetEnd = swipeRefreshDistance + offsetStart;

        mSwipeRefreshLayout.setProgressViewOffset(false, offsetStart, offsetEnd);
    }

    /**
     * Selects the current subreddit (null for lists without one) in the picker fragment tagged
     * "reddits", when that fragment exists.
     */
    private void syncRedditsFragment() {
        PickSubredditFragment f = (PickSubredditFragment) getFragmentManager().findFragmentByTag("reddits");
        if (f != null) {
            f.selectSubreddit(subreddit);
        }
    }

    /**
     * There are three cases. With nightMode set and isCurrentScreen false, the tabs float. With
     * sort tabs, they go to the app bar or the floating frame depending on isTabSpinnerActive.
     * Otherwise the spinner is shown, the tabs are hidden, and the header padding is redone for
     * the app bar height.
     */
    @Override
    public void setupTabSpinner(TabLayout tabs, Spinner spinner) {
        if (nightMode && !isCurrentScreen()) {
            setupTabs(tabs);
            spinner.setVisibility(View.GONE);
            moveTabLayoutToFloating(tabs);
            updateFloatingTabTranslation();
        } else if (sortTabs) {
            setupTabs(tabs);
            spinner.setVisibility(View.GONE);
            if (isTabSpinnerActive()) {
                moveTabLayoutToAppBar(tabs);
            } else {
                moveTabLayoutToFloating(tabs);
            }
            updateFloatingTabTranslation();
        } else {
            setupSpinner(spinner, getAppActivity().getSupportActionBar());
            tabs.setVisibility(View.GONE);
            onAppBarHeightChanged(getMainActivity().getAppBarLayout().getHeight());
        }
    }

    /**
     * Moves the strip only when it has a parent, the frame exists and the strip is not already
     * there; then a translation update is queued.
     */
    private void moveTabLayoutToFloating(TabLayout tabLayout) {
        ViewGroup parent = (ViewGroup) tabLayout.getParent();
        if (parent != null
                && mFloatingTabLayoutFrame != null
                && parent != mFloatingTabLayoutFrame) {
            parent.removeView(tabLayout);
            mFloatingTabLayoutFrame.addView(tabLayout);
            floatingTabRunnable.run();
        }
    }

    /**
     * The same checks as above, with the app bar as the target.
     */
    private void moveTabLayoutToAppBar(TabLayout tabLayout) {
        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        ViewGroup parent = (ViewGroup) tabLayout.getParent();
        if (parent != null
            && appBarLayout != null
            && parent != appBarLayout) {
            parent.removeView(tabLayout);
            appBarLayout.addView(tabLayout);
            floatingTabRunnable.run();
        }
    }

    /**
     * Calls updateFloatingTabTranslation, which posts tabRefreshRunnable, so the translation is
     * applied when the post runs rather than immediately.
     */
    private final Runnable floatingTabRunnable = new Runnable() {
        @Override
        public void run() {
            updateFloatingTabTranslation();
        }
    };

    /**
     * Position 0 is the padding header: while it is on screen, the frame sits at its top plus the
     * toolbar height, so a top of -30 and a 56 px toolbar give 26. Otherwise the frame follows the
     * app bar's translation, or sits a full app-bar height above when the bar is fully hidden.
     */
    void applyFloatingTabTranslation() {
        if (mRecyclerView == null || mRecyclerView.getChildCount() == 0) {
            // The RecyclerView may have been cleared of items.
            return;
        }
        View firstVisibleChild = mRecyclerView.getChildAt(0);
        int firstVisiblePosition = mRecyclerView.getChildAdapterPosition(firstVisibleChild);
        if (firstVisiblePosition == 0) {
            int toolbarHeight = getMainActivity().getToolbar().getHeight();
            mFloatingTabLayoutFrame.setTranslationY(firstVisibleChild.getTop() + toolbarHeight);
            return;
        }
        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        if (!AppBarAnimator.isFullyHidden(appBarLayout)) {
            mFloatingTabLayoutFrame.setTranslationY(appBarLayout.getTranslationY());
        } else {
            mFloatingTabLayoutFrame.setTranslationY(-appBarLayout.getHeight());
        }
    }

    private void setupTabs(TabLayout tabs) {
        // The strip is cleared and shown unless it is already visible and empty.
        boolean tabStripNeedsRebuild = tabs.getVisibility() != View.VISIBLE
                || tabs.getTabCount() > 0;
        if (tabStripNeedsRebuild) {
            tabs.removeAllTabs();
            tabs.setVisibility(View.VISIBLE);
        }
        // Disable while setting the initial tab.
        tabs.setOnTabSelectedListener(null);
        // The selection listener stays null while tabs are added, so adding the current sort's tab
        // as selected starts no reload; the listener is also stored in the strip's tag.
        if (query == null) {
            // Thread sort tab layout
            boolean enableHiddenSort = ModeratorUtils.isPremiumUser()
                    && ModeratorUtils.isModerator(RedditIsFunApplication.getAppContext(), subreddit);
            for (SortType sort : SortType.values()) {
                // The modqueue tab appears only for premium users who moderate this subreddit, and
                // each tab's tag is its enum constant.
                if (sort != SortType.MODQUEUE || enableHiddenSort) {
                    tabs.addTab(tabs.newTab().setText(sort.name().toLowerCase(Locale.ENGLISH)).setTag(sort), sort == threadSort);
                }
            }
            SortTabListener tabListener = new SortTabListener(this, threadSort);
            tabs.setOnTabSelectedListener(tabListener);
            tabs.setTag(R.id.TAG_TAB_SELECTED_LISTENER, tabListener);
        } else {
            for (SearchSort sort : SearchSort.values()) {
                tabs.addTab(tabs.newTab().setText(sort.name().toLowerCase(Locale.ENGLISH)).setTag(sort), sort == searchSort);
            }
            com.syrevo.android.reddit.search.SortTabListener tabListener = new com.syrevo.android.reddit.search.SortTabListener(this, searchSort);
            tabs.setOnTabSelectedListener(tabListener);
            tabs.setTag(R.id.TAG_TAB_SELECTED_LISTENER, tabListener);
        }
        floatingTabRunnable.run();
    }

    /**
     * The selection index counts only the sorts shown, so hiding modqueue shifts later positions.
     * All search sorts are shown, so their ordinal is their position.
     */
    private void setupSpinner(Spinner spinner, ActionBar ab) {
        int pos = -1;
        spinner.setVisibility(View.VISIBLE);
        if (query == null) {
            // Thread sort spinner
            List<String> sortList = new ArrayList<>();
            boolean needsHiddenSort = ModeratorUtils.isPremiumUser() && ModeratorUtils.isModerator(RedditIsFunApplication.getAppContext(), subreddit);
            int i = 0;
            int index = -1;
            for (SortType sort : SortType.values()) {
                if (sort != SortType.MODQUEUE || needsHiddenSort) {
                    sortList.add(sort.name());
                    if (sort == threadSort) index = i;
                    i++;
                }
            }
            spinner.setAdapter(new ArrayAdapter<>(ab.getThemedContext(), R.layout.app_bar_spinner_item, sortList));
            // When the current sort is hidden, for example modqueue for a non-moderator, index
            // stays -1 and no selection is set.
            if (index != -1) spinner.setSelection(index);
            spinner.setOnItemSelectedListener(new SortSpinnerListener(this, threadSort));
        } else {
            // Search sort spinner
            List<String> sortList = new ArrayList<>();
            for (SearchSort sort : SearchSort.values()) {
                sortList.add(sort.name());
                if (sort == searchSort) pos = sort.ordinal();
            }
            spinner.setAdapter(new ArrayAdapter<>(ab.getThemedContext(), R.layout.app_bar_spinner_item, sortList));
            if (pos != -1) spinner.setSelection(pos);
            spinner.setOnItemSelectedListener(new com.syrevo.android.reddit.search.SortSpinnerListener(this, searchSort));
        }
    }

    boolean isTabSpinnerActive() {
        return tabSpinnerActive;
    }

    void setTabSpinnerActive(boolean active) {
        tabSpinnerActive = active;
    }

    /**
     * Reuses the subtype last chosen for that sort, from the shared table.
     */
    public boolean changeSort(SortType sort) {
        return changeSortAndSub(sort, threadSortSubs[sort.ordinal()]);
    }

    public boolean changeSortAndSub(SortType sort, String sortSub) {
        // Personal lists need a logged-in user; otherwise a login request is shown and false is
        // returned with nothing changed.
        if (sort.isPersonalList() && !getSettings().isLoggedIn()) {
            requestOAuthAction(R.string.requires_login);
            return false;
        }

        // With a random subreddit, the URI is built from subreddit, which holds the real name once
        // a page has loaded; otherwise it is built from the base of the unsorted URI.
        Uri newListUri = sort.buildListingUri(randomSubreddit == null
                ? RedditUrls.getBaseUri(getUriWithoutSort())
                : RedditUrls.subredditApiUri(subreddit), sortSub);
        // Loading starts before the fields change. The sort and subtype are then stored in the
        // fields, in the shared table and in settings.
        loadListUri(newListUri);
        threadSort = sort;
        threadSortSub = sortSub;
        threadSortSubs[sort.ordinal()] = sortSub;
        getSettings().setThreadSort(sort);
        getSettings().setThreadSortSub(sortSub);
        getSettings().saveThreadSort();

        updateActionBar();

        return true;
    }

    /**
     * Changes only the search sort, keeping the current time span.
     */
    public void deferInfiniteScrollMode(SearchSort sort) {
        changeSearch(sort, searchTime);
    }

    /**
     * Rebuilds from the base of the unsorted URI: sort, time, then the same query, plus
     * restrict_sr=on when a subreddit or multi is set. Example: a new sort inside a subreddit
     * gives the base plus sort and time parameters, q, and restrict_sr=on.
     */
    public void changeSearch(SearchSort sort, TimeSpan timeSpan) {
        Uri.Builder builder = RedditUrls.getBaseUri(getUriWithoutSort()).buildUpon();

        sort.appendSortParam(builder);
        timeSpan.appendTimeParam(builder);

        builder.appendQueryParameter("q", query);
        if (subreddit != null || multi != null)
            builder.appendQueryParameter("restrict_sr", "on");

        loadListUri(builder.build());
        searchSort = sort;
        searchTime = timeSpan;

        getSettings().setSearchSort(sort);
        getSettings().saveSearchSort();
    }

    @Override
    public Uri getUri() {
        // Returns the sorted list URI that is being loaded.
        return getListUri();
    }

    public String getSubreddit() {
        return subreddit;
    }

    public LabeledMulti getMulti() {
        return multi;
    }

    @Override
    protected int getLoadingTextResId() {
        return R.string.loading_more_posts;
    }

    @Override
    public void onListItemClick(View view) {
        // Clicks on views that are not inside a direct child of the RecyclerView are ignored.
        View child = findRecyclerChild(view);
        if (child.getParent() == mRecyclerView) {
            int position = mRecyclerView.getChildAdapterPosition(child);
            onItemClicked(position);
        }
    }

    private void onItemClicked(int position) {
        // In list mode, clicking the checked row only dismisses new items.
        if (!shouldUseGrid() && getThingAdapter().getCheckedPosition() == position) {
            dismissNewItems();
            return;
        }
        Thing thing = getThingAdapter().getThingAt(position);
        if (thing instanceof CommentThing) {
            CommentThing comment = (CommentThing) thing;
            if (!shouldUseGrid()) {
                removeThing(thing);
            }
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            // Comments cycle through states. A truncated card body is first expanded by selecting
            // the comment; otherwise a visible comment collapses with animation, and a hidden one
            // is unselected. The row is rebound in every case.
            if (!comment.isSelected()
                    && holder instanceof CommentCardItemViewHolder
                    && ((CommentCardItemViewHolder) holder).isBodyTruncated()) {
                comment.setSelected(true);
            } else if (!comment.isHidden()) {
                animateCollapse(thing);
            } else {
                comment.setSelected(false);
            }
            getThingAdapter().notifyItemChanged(position);
        }
    }

    ThreadListAdapter getThreadAdapter() {
        // The cast assumes the thing adapter is a ThreadListAdapter.
        return (ThreadListAdapter) getThingAdapter();
    }

    public void showSearchDialog() {
        // The search dialog is scoped to the multi when one is set, else to subreddit, which may
        // be null.
        if (multi != null) {
            SearchDialogFragment.newInstance(multi, searchSort, query).show(getFragmentManager(), "dialog");
        } else {
            SearchDialogFragment.newInstance(subreddit, searchSort, query).show(getFragmentManager(), "dialog");
        }
    }

    public void toggleSidebar() {
        MainActivity activity = getMainActivity();
        // The navigation drawer is closed first. Opening the sidebar replaces the sidebar frame
        // with a new dialog fragment for the subreddit, committed even after state was saved.
        activity.closeNavigationDrawer();
        if (activity.isSidebarOpen()) {
            activity.closeSidebar();
        } else {
            getFragmentManager().beginTransaction()
                    .replace(R.id.sidebar_drawer_frame, SidebarDialogFragment.newInstance(subreddit), "sidebar")
                    .commitAllowingStateLoss();
            getMainActivity().openSidebar();
        }
    }

    private void startSubmit() {
        Intent i = new Intent(getActivity(), SubmitActivity.class);
        // Passes the current subreddit, possibly null, as the "subreddit" extra.
        i.putExtra("subreddit", subreddit);
        startActivity(i);
    }

    private void rememberScrollPosition(View itemView) {
        // In list mode, keeps the clicked row at its current offset from the top; grid mode leaves
        // scrolling alone.
        if (shouldUseGrid()) {
            return;
        }
        View child = findRecyclerChild(itemView);
        if (child.getParent() == mRecyclerView) {
            int index = mRecyclerView.getChildAdapterPosition(child);
            int top = child.getTop();
            getRedditLayoutManager().scrollToPositionWithOffset(index, top);
        }
    }

    @Override
    protected void shareLink(ThreadThing thing) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the post title and the text is the post's link URL.
        intent.putExtra(Intent.EXTRA_SUBJECT, thing.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, thing.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.share_link)));
    }

    @Override
    protected void shareComments(ThreadThing thing) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, thing.getTitle());
        // The text is the web form of the post's permalink.
        intent.putExtra(Intent.EXTRA_TEXT, RedditUrls.parseWebUri(thing.getPermalink()).toString());
        startActivity(Intent.createChooser(intent, getString(R.string.share_comments)));
    }

    @Override
    public void openProfile(String username) {
        Intent i = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
        i.putExtra("com.example.android.reddit.username", username);
        startActivity(i);
    }

    @Override
    public void reportThing(String thingFullname) {
        // A logged-in user gets a report dialog that includes the thing's subreddit; otherwise a
        // login request is shown.
        if (getSettings().isLoggedIn()) {
            ReportDialogFragment.newInstance(thingFullname, subredditOf(thingFullname)).show(getFragmentManager(), "report");
        } else {
            requestOAuthAction(R.string.report_requires_login);
        }
    }

    //region EventBus
    @Subscribe
    public void onVisit(ThreadVisitedEvent event) {
        // Each event handler looks the post up by id in the loaded list and does nothing when it
        // is absent.
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            thread.setClicked(true);
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    @Subscribe
    public void onOpenCommentsForThread(OpenCommentsEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            // Expansion is turned off before the post is handed to removeThing.
            getThreadAdapter().setExpanded(false);
            removeThing(thread);
        }
    }

    @Subscribe
    public void onSaveThread(SaveThreadEvent event) {
        ThreadThing thread = (ThreadThing) findThingByFullname(event.thread.getId());
        if (thread != null) {
            // Copies the saved flag from the event's post onto this list's copy and rebinds its
            // row.
            thread.setSaved(event.thread.isSaved());
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }

    @Subscribe
    public void onLinkFlairChanged(LinkFlairChangedEvent event) {
        // The event carries a prefixed name, so the prefix is stripped before the id lookup.
        ThreadThing thread = (ThreadThing) findThingByFullname(RedditIdUtils.stripKindPrefix(event.thingName));
        if (thread != null) {
            thread.setLinkFlairText(event.flairText);
            rebindPosition(getThingAdapter().positionOfThing(thread));
        }
    }
    //endregion EventBus

    //region ThreadActionListener
    @Override
    public void clickThread(View itemView) {
        // Compares the checked position before and after refreshThing: the same position toggles
        // expansion, while a new one forces it open.
        ThreadThing t = (ThreadThing) itemView.getTag(R.id.TAG_VIEW_CLICK);
        int beforePosition = getThreadAdapter().getCheckedPosition();
        refreshThing(t);
        int afterPosition = getThreadAdapter().getCheckedPosition();
        boolean expanded = getThreadAdapter().isExpanded();
        if (beforePosition == afterPosition) {
            getThreadAdapter().toggleExpanded();
        } else {
            getThreadAdapter().setExpanded(true);
        }
        rememberScrollPosition(itemView);
        // Example: with row 5 expanded and row 8 clicked, afterPosition 8 exceeds 5, so if row 5
        // is still on screen the item animator is disabled.
        final boolean hasExpandedItem = beforePosition != -1;
        boolean visibleItem =
                !hasExpandedItem
                        || !expanded
                        || afterPosition <= beforePosition
                        || beforePosition < getRedditLayoutManager().findFirstVisibleItemPosition();
        if (!visibleItem) {
            disableItemAnimator();
        }
    }

    @Override
    public void openComments(View view) {
        ThreadThing thread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        // Self posts are marked clicked and added to history here; link posts get the same in
        // openThreadLink.
        if (thread.isSelf()) {
            thread.setClicked(true);
            HistoryManager.addHistoryItem(thread.getUrl(), subreddit, thread.getId(), thread.isOver18());
        }
        getThreadAdapter().setExpanded(false);

        View child = findRecyclerChild(view);
        if (child.getParent() == mRecyclerView) {
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position != -1) {
                // The row's position is passed to schedulePositionUpdate when it is found in the
                // list.
                schedulePositionUpdate(position);
            }
        }

        if (getActivity() instanceof MainActivity) {
            // The empty loop pops entries left by earlier comment or browser screens until
            // popBackStackEntry returns false.
            while (getMainActivity().popBackStackEntry(ScreenTransition.FROM_THREADS_OPEN_COMMENTS,
                    ScreenTransition.FROM_THREADS_OPEN_BROWSER)) {
            }
        }

        // The comments fragment replaces the comments frame with the permalink as an API URL and
        // the trimmed title, and goes on the back stack under the comments transition name.
        getFragmentManager().beginTransaction()
                .replace(R.id.comments_frame,
                        CommentItemFragment.newInstance(RedditUrls.parseApiUrl(thread.getPermalink()),
                                org.apache.commons.lang3.StringUtils.trim(thread.getTitle())),
                        "comments")
                .addToBackStack(ScreenTransition.FROM_THREADS_OPEN_COMMENTS.name())
                .commitAllowingStateLoss();

        // With item animations off, the transaction runs at once instead of later.
        if (!getSettings().isRecyclerViewItemAnimations()) {
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void clickThumbnail(View clickedView) {
        ThreadThing t = (ThreadThing) clickedView.getTag(R.id.TAG_VIEW_CLICK);
        // Expansion is turned off first; self posts then open their comments and other posts open
        // their link.
        getThreadAdapter().setExpanded(false);
        removeThing(t);
        rememberScrollPosition(clickedView);

        if (t.isSelf()) {
            openComments(clickedView);
        } else {
            openThreadLink(t);
        }
    }

    private void openThreadLink(ThreadThing thread) {
        thread.setClicked(true);

        // Marks the post clicked and records it in history before opening its link.
        HistoryManager.addHistoryItem(thread.getUrl(), subreddit, thread.getId(), thread.isOver18());

        if (getMainActivity() != null) {
            while (getMainActivity().popBackStackEntry(ScreenTransition.FROM_THREADS_OPEN_COMMENTS,
                    ScreenTransition.FROM_THREADS_OPEN_BROWSER)) {
            }
        }

        // Passes the link with its read state, permalink, title and the post itself, plus the
        // browser transition name.
        IntentFilterUtils.openLink(thread.getUrl(), thread.isRead(),
                thread.getPermalink(),
                thread.getTitle(),
                getFragmentManager(),
                getActivity(),
                ScreenTransition.FROM_THREADS_OPEN_BROWSER, thread);

        if (!getSettings().isRecyclerViewItemAnimations()) {
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void saveThread(View v) {
        ThreadThing thread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // Toggles the saved state, then rebinds only the clicked row.
        toggleSaveThread(thread);
        rebindItemView(v);
    }

    @Override
    public void shareThread(View v) {
        ThreadThing t = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // Self posts share their comments directly; other posts open the context menu for the
        // view.
        if (t.isSelf()) {
            shareComments(t);
        } else {
            FragmentUtil.showContextMenuFor(this, v);
        }
    }

    @Override
    public void moreActionsThread(View v) {
        FragmentUtil.showContextMenuFor(this, v);
    }

    @Override
    public void context(View v) {
        // Opens the comment in MainActivity, with context=3 added to its API URI.
        CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                RedditUrls.getCommentApiUri(comment).buildUpon()
                        .appendQueryParameter("context", "3").build(),
                getActivity().getApplicationContext(),
                MainActivity.class);
        getActivity().startActivity(intent);
    }
    //endregion ThreadActionListener
}
