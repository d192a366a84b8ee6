/*
 * Shows one comment thread as a recycler list: the thread post sits at raw index 0 and indented
 * CommentThing rows follow, built on ThingItemFragment's loader-backed list. Loader id 0 loads the
 * whole listing from getListUri, id 1 fetches the children behind a clicked load-more node, and id
 * 2 re-fetches one thing after an edit; onLoadFinished routes each result by id. Collapsing a
 * top-level comment moves its descendants into collapsedChildren2 and leaves a placeholder
 * CommentThing in the adapter, which expandChildren later swaps back for the stored rows. App bar
 * height changes flow through applyHeaderOffset into the spacer header and the swipe-refresh
 * indicator. Event bus subscribers patch saved, visited, flair, reply and edit state on the loaded
 * things in place and rebind the affected rows.
 */
package com.syrevo.android.reddit.comments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.TabSpinnerHost;
import com.syrevo.android.reddit.comments.header.CommentActionPopupWindow;
import com.syrevo.android.reddit.comments.more.MoreCommentsLoader;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.events.thing.CommentReplyEvent;
import com.syrevo.android.reddit.events.things.ThingEditedEvent;
import com.syrevo.android.reddit.events.threads.LinkFlairChangedEvent;
import com.syrevo.android.reddit.events.threads.ThreadClickEvent;
import com.syrevo.android.reddit.events.threads.ThreadLoadedEvent;
import com.syrevo.android.reddit.events.threads.ThreadSaveEvent;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.gold.GildThingDialogFragment;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.history.sync.HistorySyncRequest;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.intentfilter.LinksDialogFragment;
import com.syrevo.android.reddit.links.ActionBarUtil;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.DimenUtil;
import com.syrevo.android.reddit.links.FadeUtil;
import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingScrollListener;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadActionListener;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.threads.ThreadListItemViewHolder;
import com.syrevo.android.reddit.threads.manage.DeleteThingTask;
import com.syrevo.android.reddit.threads.manage.EditOpDialogFragment;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the base list behaviour, it listens to the comment sort spinner and the
 * collapse-children checkbox, hosts the tab spinner, and receives the thread row's action
 * callbacks.
 */
public class CommentItemFragment extends ThingItemFragment
        implements
           AdapterView.OnItemSelectedListener,
           CompoundButton.OnCheckedChangeListener,
           TabSpinnerHost,
           ThreadActionListener {

    private static final String LOG_TAG = CommentItemFragment.class.getSimpleName();

    /**
     * Used both in the fragment's argument bundle and in the loader-2 argument bundle built by
     * reloadThread; those are separate Bundles, so the shared key does not clash.
     */
    private static final String KEY_URI = "com.syrevo.android.reddit.ThingItemFragment.KEY_URI";
    private static final String KEY_URI_WITHOUT_SORT = "com.syrevo.android.reddit.CommentItemFragment.uriWithoutSort";
    private static final String KEY_COMMENT_SORT = "com.syrevo.android.reddit.CommentItemFragment.commentSortOption";
    private static final String KEY_TITLE = "com.syrevo.android.reddit.CommentItemFragment.title";
    /**
     * The keys from here to KEY_SELFTEXT are written by onSaveInstanceState and read back by
     * restoreState.
     */
    private static final String KEY_DIRECT_COMMENT_URI = "com.syrevo.android.reddit.CommentItemFragment.directCommentUri";
    private static final String KEY_SUBREDDIT = "com.syrevo.android.reddit.CommentItemFragment.subreddit";
    private static final String KEY_SELFTEXT = "com.syrevo.android.reddit.CommentItemFragment.selftext";

    /**
     * These three keys only travel inside loader argument bundles: KEY_MORE_THING for loader 1,
     * KEY_THING_ID and KEY_KIND for loader 2.
     */
    private static final String KEY_MORE_THING = "com.syrevo.android.reddit.CommentItemFragment.more_thing";
    private static final String KEY_THING_ID = "com.syrevo.android.reddit.CommentItemFragment.thing_id";
    private static final String KEY_KIND = "com.syrevo.android.reddit.CommentItemFragment.kind";

    /** The comments URI without a sort parameter. */
    private Uri uri;
    /**
     * True when the current list URI is a comments URI according to RedditUrls.isCommentsUri; it
     * stops collapseAllChildren, lets a self-post thumbnail click through, and enables
     * scheduleDirectCommentScroll.
     */
    private boolean directCommentUri;
    private String subreddit;
    /**
     * Starts as BEST and is replaced from the arguments, from saved state, or by a spinner
     * selection; buildSortUri turns it into the query on the list URI.
     */
    private CommentSort commentSort = CommentSort.BEST;
    private String title;
    /**
     * Saved copies of the thread's selftext and its HTML, restored from state and written back
     * onto the loaded thread by onListChanged; empty values leave the loaded text alone.
     */
    private String selftext;
    private String selftextHtml;
    /**
     * Popup set from outside through setHeaderPopup; closeHeaderPopup dismisses it after a sort
     * change and when the view is destroyed.
     */
    private CommentActionPopupWindow headerPopup;
    @BindView(R.id.recycler_view_touch_blocker) View mRecyclerViewTouchBlocker;

    /**
     * Spacer header whose height follows the app bar height; created in initViews, cleared and set
     * to null in onDestroyView.
     */
    private CommentSpacerAdapter swipeOffsetHelper;

    /**
     * False until the sort spinner has delivered its first, setup-driven selection; onItemSelected
     * ignores that one and resetSpinnerReady arms it again.
     */
    private boolean spinnerReady;

    /**
     * Measured height of a checked comment's nav bar in pixels, 0 until a measurement succeeds;
     * scrollToItem uses 48dp while it is still 0.
     */
    private int navHeight;
    /**
     * Height of the nav placeholder from resources, read in onAttach; it is subtracted from
     * navHeight when scrolling so the row keeps its place as the nav appears or goes.
     */
    private int navPlaceholderHeight;

    /**
     * Maps getCollapsedKey(parent name) to the rows removed from under that parent, in list order.
     * It is kept apart from the inherited collapsedChildren map, which showNewThingsAtTop and
     * onMoreCommentsLoaded use.
     */
    private final HashMap<String, ArrayList<Thing>> collapsedChildren2 = new HashMap<>();

    /**
     * Fires on every app bar layout pass but acts only when the height differs; for example, a
     * change from 168 px to 312 px tall calls applyHeaderOffset(312), while a pure move with the
     * same height does nothing.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                applyHeaderOffset(bottom - top);
            }
        }
    };

    /**
     * Created in onCreate and emptied in onDestroy; navigateToComment posts follow-up scrolls
     * through it with postScroll.
     */
    private LayoutScrollHandler handler2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static CommentItemFragment newInstance(Uri uri, String title) {
        // Takes the sort from AppSettings, so a new screen opens with the user's saved comment
        // sort.
        return newInstance(uri, title, AppSettings.getInstance().getCommentSort());
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommentItemFragment.
     */
    public static CommentItemFragment newInstance(Uri uri, String title,
                                                  CommentSort commentSort) {
        // The sort travels as its enum name; initFromArguments parses it back with valueOf and
        // falls back to BEST when the key is absent.
        Log.d(LOG_TAG, "creating a new instance of " + CommentItemFragment.class.getSimpleName());
        CommentItemFragment fragment = new CommentItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_COMMENT_SORT, commentSort.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before any view exists, so every later scroll calculation can rely on it.
        navPlaceholderHeight = getResources().getDimensionPixelOffset(R.dimen.comments_nav_placeholder_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler gets the fragment itself so that posted scroll messages can act on it;
        // onDestroy removes the handler again.
        handler2 = new LayoutScrollHandler(this);
    }

    @Override
    protected void initFromArguments(Bundle args, Bundle savedInstanceState) {
        // The URI is converted to its API form first, and the sort is added only after uri holds
        // the bare form that getUriWithoutSort returns.
        Uri argUri = args.getParcelable(KEY_URI);
        setUri(RedditUrls.toApiUri(argUri));
        title = args.getString(KEY_TITLE);
        Log.i(LOG_TAG, "title = " + title);
        commentSort = CommentSort.valueOf(BundleUtil.getStringOrDefault(args, KEY_COMMENT_SORT, CommentSort.BEST.name()));
        // setUri has already called setListUri with the bare URI; this second call replaces it
        // with the sorted one, and subreddit and directCommentUri are recomputed from that final
        // URI.
        setListUri(commentSort.buildSortUri(getUriWithoutSort()));
    }

    @Override
    protected ThingScrollListener createScrollListener() {
        // The returned listener is cast back to CommentItemRecyclerViewOnScrollListener in
        // onConfigurationChanged, so the two have to stay in step.
        return new CommentItemRecyclerViewOnScrollListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setEmptyTextRes(R.string.noComments);
        // Comments are always laid out as a single column, never as a grid.
        getRedditLayoutManager().setUseGrid(false);
        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_commentitem_list;
    }

    @Override
    protected RecyclerView.ItemAnimator createItemAnimator(RecyclerView recyclerView) {
        // onCreateView sets this type as the animator; startAnimateMove and startAnimateChange
        // cast to it to switch its skip flags.
        return new CommentItemAnimator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // update header offset
        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
        applyHeaderOffset(appBarLayout.getHeight());
    }

    /**
     * Keeps two things in step with the app bar height: the spacer header above the list and the
     * start and end of the pull-to-refresh indicator.
     */
    final void applyHeaderOffset(int top) {
        setListOffset(top);
        updateSwipeRefreshOffset(top);
    }

    /**
     * Reads the app bar height at run time rather than when it is posted, so it picks up the
     * layout that follows a visibility change.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            applyHeaderOffset(getMainActivity().getAppBarLayout().getHeight());
        }
    };

    /**
     * Does nothing without a view; removing the pending runnable before posting means several
     * calls in one frame lead to a single run.
     */
    private void scheduleUpdate() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.removeCallbacks(scrollRunnable);
        view.post(scrollRunnable);
    }

    private void setListOffset(int offset) {
        // This throws once onDestroyView has set swipeOffsetHelper to null, so callers must stay
        // inside the view's lifetime.
        swipeOffsetHelper.setItemHeight(offset);
    }

    /**
     * The indicator starts one circle diameter above the header edge and travels
     * swipeRefreshDistance further; for example, top 168, diameter 40 and distance 64 give start
     * 128 and end 192. The false argument turns off scaling.
     */
    private void updateSwipeRefreshOffset(int top) {
        int start = top - swipeRefreshCircleDiameter;
        int end = swipeRefreshDistance + start;
        mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab spinner is hidden for as long as comments are shown; onDestroyView makes it
        // visible again.
        getMainActivity().getTabSpinner().setVisibility(View.GONE);
        setHasOptionsMenu(true);
        updateActionBar();
    }

    @Override
    public void setListUri(Uri uri) {
        super.setListUri(uri);
        // Both derived fields are recomputed on every list URI change, including the sort changes
        // made in initFromArguments and onItemSelected.
        subreddit = RedditUrls.getSubredditName(uri);
        directCommentUri = RedditUrls.isCommentsUri(getListUri());
        updateActionBar();
    }

    /**
     * Keeps the bare URI for later sort changes and also points the list at it; callers that want
     * a sort call setListUri again afterwards.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        setListUri(uri);
    }

    public Uri getUriWithoutSort() {
        return uri;
    }

    @Override
    public void refreshList() {
        // Pull-to-refresh reloads the whole thread through the base reload.
        reload();
    }

    @Override
    protected void showPageNumberToast() {
        // Shows the current sort's title where the base class would show a page number.
        Toast.makeText(getActivity(), commentSort.getTitleRes(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing before the fragment has an activity.
     */
    private void updateActionBar() {
        AppCompatActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }
        // With hide-on-scroll support and a fragment tagged "browser" present, the title is left
        // as it is.
        if (ActionBarUtil.isHideOnScrollSupported()
                && getFragmentManager().findFragmentByTag("browser") != null) {
            // Leave the ActionBar to the browser.
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The tab title is the thread title, which may be null until the first load sets it in
            // showNewThingsAtTop.
            actionBar.setTitle(getTabTitle());
            actionBar.setSubtitle(getTitleText());
        }
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public CharSequence getTitleText() {
        // Returns null for a null or empty subreddit, so the action bar subtitle is cleared
        // instead of showing an empty formatted string.
        return !TextUtils.isEmpty(subreddit) ? getString(R.string.r_subreddit, subreddit) : null;
    }

    public String getSubreddit() {
        return subreddit;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // The spacer is added as an adapter header, so it sits above the thread row and
        // setListOffset can size it.
        swipeOffsetHelper = new CommentSpacerAdapter();
        getThingAdapter().addHeader(swipeOffsetHelper);
    }

    @Override
    protected ThingsArrayAdapter createAdapter() {
        // directCommentUri is read at creation time, so the adapter keeps the value it had when
        // the list was first set up.
        return new LuaCommentsAdapter(this, new ArrayList<Thing>(), getThemeManifest(), directCommentUri);
    }

    @Override
    protected void setupInfiniteScroll() {
    }

    @Override
    protected int getLoadingTextResId() {
        return 0;
    }

    private CommentsAdapter getCommentsAdapter() {
        // Valid because createAdapter returns a LuaCommentsAdapter and this cast needs it to be a
        // CommentsAdapter.
        return (CommentsAdapter) getThingAdapter();
    }

    @Override
    public void onListItemClick(View v) {
        // Maps the clicked view up to its list row and ignores clicks whose row is not a direct
        // child of this fragment's RecyclerView.
        View recycler = findRecyclerChild(v);
        if (recycler.getParent() != mRecyclerView) {
            return;
        }

        final int adapterItemPosition = mRecyclerView.getChildAdapterPosition(recycler);
        handleCommentClick(v, adapterItemPosition);
    }

    /**
     * Rows that are not comments are ignored. The checks run in a fixed order: an expanded
     * comment, then a collapsed placeholder, then a deep link, then a load-more node; any other
     * comment toggles its selection.
     */
    private void handleCommentClick(View v, int position) {
        Thing t = getThingAdapter().getThingAt(position);

        if (!(t instanceof CommentThing)) {
            return;
        }

        CommentThing ct = (CommentThing) t;

        if (ct.isExpanded()) {
            // The two-argument overload takes the clicked view along with the comment.
            expandChildren(v, ct);
        } else if (ct.isCollapsedChildren()) {
            // A placeholder from collapseChildren: its stored rows go back into the list in place
            // of the placeholder.
            expandChildren(ct);
        } else if (ct.isDeepLink()) {
            // Deep-link nodes open a new comments screen instead of expanding in place.
            openCommentThread(ct);
        } else if (ct.isLoadMore()) {
            loadMoreChildren(ct);
        } else {
            // The checked position is read before and after the call; only when it moves are the
            // old and new rows rebound, scrolled into place and animated.
            final int oldPos = getThingAdapter().getCheckedPosition();
            removeThingSilently(t);
            final int newPos = getThingAdapter().getCheckedPosition();
            if (oldPos != newPos) {
                // -1 means no row was checked before, so there is no old row to rebind.
                if (oldPos != -1) {
                    getThingAdapter().notifyItemChanged(oldPos);
                }
                getThingAdapter().notifyItemChanged(position);
                scrollToItem(position);
                // Suppresses change animations for the current frame only; the flag is cleared by
                // animateChangeRunnable on the next loop.
                startAnimateChange();

                // When item animations are on, the checked row's action and nav bars fade in over
                // the same duration as the recycler's move animation.
                if (getSettings().isRecyclerViewItemAnimations()) {
                    // Fade in the comment actions and nav
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (holder instanceof CommentListItemViewHolder) {
                        int duration = getResources().getInteger(R.integer.recycler_view_animate_move_duration);
                        CommentListItemViewHolder commentHolder = (CommentListItemViewHolder) holder;
                        FadeUtil.fadeIn(commentHolder.commentActions, duration);
                        FadeUtil.fadeIn(commentHolder.commentNav, duration);
                    }
                }
                // The nav height is measured once, after the layout pass that shows the nav bar;
                // posting it waits for that pass.
                if (navHeight == 0) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateNavHeight(position);
                        }
                    });
                }
            }
            // Runs whether or not the checked position moved.
            animateCollapse(t);
        }
    }

    /**
     * Clears the skip-add flag on the next loop; the null check covers a view destroyed before the
     * post runs.
     */
    private final Runnable animateMoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null) {
                return;
            }
            ((CommentItemAnimator) mRecyclerView.getItemAnimator()).setSkipAddAnimations(false);
        }
    };

    /**
     * Only runs when an animator is set; removing any pending runnable first keeps a single
     * re-enable in flight.
     */
    private void startAnimateMove() {
        if (mRecyclerView.getItemAnimator() != null) {
            ((CommentItemAnimator) mRecyclerView.getItemAnimator()).setSkipAddAnimations(true);
            mRecyclerView.removeCallbacks(animateMoveRunnable);
            mRecyclerView.post(animateMoveRunnable);
        }
    }

    /**
     * Same pattern as animateMoveRunnable, but for change animations.
     */
    private final Runnable animateChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null) {
                return;
            }
            ((CommentItemAnimator) mRecyclerView.getItemAnimator()).setSkipChangeAnimations(false);
        }
    };

    /**
     * Used by selection changes, navigation and closeComment so that rebinding a row does not play
     * the change animation during the scroll.
     */
    private void startAnimateChange() {
        if (mRecyclerView.getItemAnimator() != null) {
            ((CommentItemAnimator) mRecyclerView.getItemAnimator()).setSkipChangeAnimations(true);
            mRecyclerView.removeCallbacks(animateChangeRunnable);
            mRecyclerView.post(animateChangeRunnable);
        }
    }

    /**
     * Builds the new URI from the thread's permalink and the deep-link node's parent id without
     * its kind prefix. The title is passed as null and filled in by the new fragment's load; the
     * current sort carries over.
     */
    private void openCommentThread(CommentThing ct) {
        ThreadThing op = (ThreadThing) getThingAdapter().getRawThing(0);
        Uri uri = RedditUrls.buildRedditPathUri(op.getPermalink(), RedditIdUtils.stripKindPrefix(ct.getParentId()));
        CommentItemFragment frag = CommentItemFragment.newInstance(uri, null, commentSort);
        getFragmentManager().beginTransaction()
                .replace(getId(), frag, "comments")
                .addToBackStack(ScreenTransition.FROM_COMMENTS_OPEN_COMMENTS.name())
                .commitAllowingStateLoss();
    }

    /**
     * Highlights the node first so the user sees which node is loading; restartLoader drops any
     * earlier load-more still running on id 1 and passes the node through KEY_MORE_THING.
     */
    private void loadMoreChildren(CommentThing ct) {
        ct.setHighlighted(true);
        getThingAdapter().notifyItemChanged(getThingAdapter().positionOfThing(ct));
        Bundle b = new Bundle();
        b.putParcelable(KEY_MORE_THING, ct);
        getLoaderManager().restartLoader(1, b, CommentItemFragment.this);
    }

    /**
     * Keeps a newly checked row where it was while allowing for its nav bar. For example, a row
     * top of 300 px, navHeight 0 with 48dp equal to 144 px, and a placeholder of 60 px give an
     * offset of 300 - 144 + 60 = 216. A row that is not laid out is only logged.
     */
    private void scrollToItem(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null) {
            int firstVisibleTop = holder.itemView.getTop();

            // Fall back to 48dp until the nav bar height has been measured.
            int navHeight = this.navHeight > 0 ? this.navHeight : DimenUtil.dpToPx(48.0F, getResources());
            int offset = firstVisibleTop - navHeight + navPlaceholderHeight;
            getRedditLayoutManager().scrollToPositionWithOffset(position, offset);
        } else {
            Log.i(LOG_TAG, "ViewHolder was null for RecyclerView layout position " + position);
        }
    }

    /**
     * Scrolls so the row's top moves by offset from where it is now; it does nothing when the row
     * is not laid out.
     */
    private void scrollToOffset(int position, int offset) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null) {
            int firstVisibleTop = holder.itemView.getTop();
            getRedditLayoutManager().scrollToPositionWithOffset(position, firstVisibleTop + offset);
        }
    }

    /**
     * Only a positive measured height is kept, so a nav bar that has not been laid out yet leaves
     * the fallback in use.
     */
    final void updateNavHeight(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder instanceof CommentListItemViewHolder) {
            int measuredHeight = ((CommentListItemViewHolder) holder).commentNav.getHeight();
            if (measuredHeight > 0) {
                navHeight = measuredHeight;
            }
        }
    }

    @Override
    public void hideComment(View v) {
        super.hideComment(v);
        // Hiding removes rows, so add animations are skipped for that frame.
        startAnimateMove();
    }

    @Override
    protected void onChildrenCollapsed(int position) {
        // After children collapse, the row is shifted by the difference between the nav bar and
        // its placeholder; for example, 144 - 60 moves it 84 px down from its current top.
        int offset = this.navHeight - navPlaceholderHeight;
        scrollToOffset(position, offset);
    }

    /**
     * Adapter position of the thread row, as reported by the comments adapter.
     */
    private int getThreadPosition() {
        return getCommentsAdapter().getHeaderPosition();
    }

    /**
     * Position of the first comment row; prevComment, parentComment and rootComment never scan
     * above it, and onReply inserts top-level replies there.
     */
    final int getRootPosition() {
        return getCommentsAdapter().getLoadMorePosition();
    }

    /**
     * Acts only when the thread row is laid out and has a selftext holder. A visible expand button
     * is simply pressed; otherwise an unselected thread gets the collapse animation and a rebind
     * 700 ms later, after the animation.
     */
    public void onClickThreadOpSelftext() {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(getThreadPosition());
        if (!(holder instanceof ThreadListItemViewHolder)) {
            return;
        }

        ThreadListItemViewHolder viewHolder = (ThreadListItemViewHolder) holder;

        if (viewHolder.selftextHolder == null) {
            return;
        }

        if (viewHolder.selftextHolder.expandSelftextButtonContainer.getVisibility() == View.VISIBLE) {
            viewHolder.selftextHolder.expandSelftextButtonContainer.callOnClick();
            return;
        }

        // The thread object is read from the selftext view's click tag and is not looked up in the
        // adapter.
        ThreadThing op = (ThreadThing) viewHolder.selftextHolder.selftext.getTag(R.id.TAG_VIEW_CLICK);
        if (!op.isSelected()) {
            animateCollapse(op);
            final View itemView = viewHolder.itemView;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rebindItemView(itemView);
                }
            }, 700L);
        }
    }

    /**
     * Sets starred and clears pinned on the thread at the header position, then rebinds that row;
     * expandSelftext only clears starred. Both do nothing without a RecyclerView.
     */
    public void collapseSelftext() {
        if (mRecyclerView != null) {
            final int position = getThreadPosition();
            ThreadThing op = (ThreadThing) getThingAdapter().getThingAt(position);
            op.setStarred(true);
            op.setPinned(false);
            getThingAdapter().notifyItemChanged(position);
        }
    }

    public void expandSelftext() {
        if (mRecyclerView != null) {
            final int position = getThreadPosition();
            ThreadThing op = (ThreadThing) getThingAdapter().getThingAt(position);
            op.setStarred(false);
            getThingAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, every loaded thing is copied into a new list and passed to scheduleDisplay so
        // all rows are prepared again; an empty adapter is skipped.
        if (getThingAdapter() != null && !getThingAdapter().isThingsEmpty()) {
            final List<Thing> things = new ArrayList<>();
            for (int i = 0, count = getThingAdapter().getThingCount(); i < count; i++) {
                things.add(getThingAdapter().getRawThing(i));
            }
            scheduleDisplay(things);
        }
        scheduleDirectCommentScroll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new configuration to the comment scroll listener, then rebinds the thread row
        // while resumed so it is redrawn for the new configuration.
        super.onConfigurationChanged(newConfig);
        CommentItemRecyclerViewOnScrollListener scrollListener = (CommentItemRecyclerViewOnScrollListener) this.scrollListener;
        scrollListener.onConfigurationChanged(newConfig);
        if (isResumed()) {
            refreshCurrentItem();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes what onViewCreated and onActivityCreated set up: the app bar listener goes and
        // the tab spinner becomes visible again.
        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
        getMainActivity().getTabSpinner().setVisibility(View.VISIBLE);

        // The spacer lets go of its view holders before the views are destroyed; from here on
        // setListOffset cannot be used.
        swipeOffsetHelper.clearHolders();
        swipeOffsetHelper = null;

        closeHeaderPopup();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and callback, so no scroll posted by
        // navigateToComment runs after the fragment is destroyed.
        handler2.removeCallbacksAndMessages(null);
        handler2 = null;

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_URI_WITHOUT_SORT, uri);
        outState.putBoolean(KEY_DIRECT_COMMENT_URI, directCommentUri);
        outState.putString(KEY_SUBREDDIT, subreddit);
        outState.putString(KEY_TITLE, title);
        // The sort is saved by ordinal, while the arguments hold it by name; restoreState reads it
        // back with values()[ordinal].
        outState.putInt(KEY_COMMENT_SORT, commentSort.ordinal());

        // Selftext is saved only when a thread object is at raw index 0; the HTML uses the same
        // key with an "_html" suffix.
        if (getThingAdapter() == null
                || getThingAdapter().isThingsEmpty()
                || !(getThingAdapter().getRawThing(0) instanceof ThreadThing)) {
            return;
        }

        ThreadThing op = (ThreadThing) getThingAdapter().getRawThing(0);
        outState.putString(KEY_SELFTEXT, op.getSelftext());
        outState.putString(KEY_SELFTEXT + "_html", op.getSelftextHtml());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Reads back what onSaveInstanceState wrote; none of these setters is called, so the list
        // URI itself comes from the base restore.
        uri = savedInstanceState.getParcelable(KEY_URI_WITHOUT_SORT);
        directCommentUri = savedInstanceState.getBoolean(KEY_DIRECT_COMMENT_URI);
        subreddit = savedInstanceState.getString(KEY_SUBREDDIT);
        title = savedInstanceState.getString(KEY_TITLE);

        // For example, a saved value of 2 selects the third constant in the enum's declaration
        // order, so the order of CommentSort constants must match between save and restore.
        commentSort = CommentSort.values()[savedInstanceState.getInt(KEY_COMMENT_SORT)];

        // Kept in fields until the next list arrives, when onListChanged writes them onto the
        // thread object.
        selftext = savedInstanceState.getString(KEY_SELFTEXT);
        selftextHtml = savedInstanceState.getString(KEY_SELFTEXT + "_html");
    }

    /**
     * Puts the saved selftext back onto the thread.
     */
    @Override
    protected void onListChanged(List<Thing> things) {
        super.onListChanged(things);
        if (things == null || things.isEmpty() || !(things.get(0) instanceof ThreadThing)) {
            return;
        }
        ThreadThing op = (ThreadThing) things.get(0);
        // Each saved value replaces the loaded one only when it is not empty, so a null from a
        // fresh start keeps the loaded text.
        if (!TextUtils.isEmpty(selftext)) {
            op.setSelftext(selftext);
        }
        if (!TextUtils.isEmpty(selftextHtml)) {
            op.setSelftextHtml(selftextHtml);
        }
    }

    public MainActivity getMainActivity() {
        // Every caller assumes the host activity is a MainActivity.
        return (MainActivity) getActivity();
    }

    @Override
    public void clickThread(View v) {
        // Opens the context menu for the thread row; its entries come from the thread_info_layout
        // branch of onCreateContextMenu.
        FragmentUtil.showContextMenuFor(this, v);
    }

    @Override
    public void clickThumbnail(View v) {
        ThreadThing ltv = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // A self post's thumbnail is ignored unless the screen was opened through a direct
        // comments URI.
        if (ltv.isSelf() && !directCommentUri) {
            // For self posts, the small thumbnail is just a picture of a page with lines,
            // so do nothing
            return;
        }

        ((ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK)).setClicked(true);
        // The row is rebound after setClicked(true) so it is drawn as visited.
        rebindItemView(v);

        // Clicking a comments thumbnail is still a way of visiting it
        HistoryManager.addHistoryItem(ltv.getUrl(), subreddit, ltv.getId(), ltv.isOver18());

        // Pop back stack entries until none from FROM_COMMENTS_OPEN_BROWSER is left
        if (getActivity() instanceof MainActivity) {
            // The loop has no body: it keeps calling popBackStackEntry until that returns false,
            // leaving no browser entries from this screen before a new one is opened.
            while (((MainActivity) getActivity())
                    .popBackStackEntry(ScreenTransition.FROM_COMMENTS_OPEN_BROWSER))
                ;
        }

        // The link opens with the thread's read state, permalink and title, and
        // FROM_COMMENTS_OPEN_BROWSER names its back stack entry, which the loop above pops next
        // time.
        IntentFilterUtils.openLink(ltv.getUrl(), ltv.isRead(),
                ltv.getPermalink(), ltv.getTitle(),
                getFragmentManager(), getActivity(),
                ScreenTransition.FROM_COMMENTS_OPEN_BROWSER, ltv);
    }

    /**
     * Left empty here; on this screen the thread row's save, share, hide, more-actions and
     * open-comments actions are reached through the context menu instead.
     */
    @Override
    public void saveThread(View v) {
    }

    @Override
    public void shareThread(View v) {
    }

    @Override
    public void hideThread(View v) {
    }

    @Override
    public void moreActionsThread(View v) {
    }

    @Override
    public void openComments(View v) {
    }

    @Override
    protected void toggleSaveThread(ThreadThing thing) {
        // After the base toggle a ThreadSaveEvent is posted, so subscribers such as onSaveThread
        // see the new saved state.
        super.toggleSaveThread(thing);
        EventBus.getDefault().post(new ThreadSaveEvent(thing));
    }

    private void refreshCurrentItem() {
        // Only the thread row is rebound; the event handlers below call this after changing the
        // thread.
        final int position = getThreadPosition();
        rebindPosition(position);
    }

    @Subscribe
    public void onVisit(ThreadClickEvent event) {
        // The thread is found by the event's id; nothing happens when it is not loaded here.
        String fullname = event.thread.getId();
        ThreadThing thread = (ThreadThing) findThingByFullname(fullname);
        if (thread != null) {
            thread.setClicked(true);
            refreshCurrentItem();
        }
    }

    @Subscribe
    public void onSaveThread(ThreadSaveEvent event) {
        String fullname = event.thread.getId();
        ThreadThing thread = (ThreadThing) findThingByFullname(fullname);
        if (thread == null) {
            return;
        }
        // Only the saved flag is copied from the event's thread; the rest of the local thread
        // stays as it is.
        thread.setSaved(event.thread.isSaved());
        refreshCurrentItem();
    }

    @Subscribe
    public void onLinkFlairChanged(LinkFlairChangedEvent event) {
        String id = event.fullname;
        // Unlike the other handlers, the event's fullname has its kind prefix stripped before the
        // lookup.
        ThreadThing thread = (ThreadThing) findThingByFullname(RedditIdUtils.stripKindPrefix(id));
        if (thread != null) {
            thread.setLinkFlairText(event.flairText);
            refreshCurrentItem();
        }
    }

    @Override
    public Loader<List<Thing>> onCreateLoader(int id, Bundle args) {
        // The id picks the loader: 1 for load-more, 2 for a single-thing refresh, anything else
        // for the full listing.
        HttpListingRequest loader;

        if (id == 1) {
            // More children
            Thing first = getThingAdapter().getRawThing(0);
            CommentThing parent = args.getParcelable(KEY_MORE_THING);
            loader = new MoreCommentsLoader(getActivity(), parent,
                    first instanceof ThreadThing ? (ThreadThing) first : null, commentSort);
        } else if (id == 2) {
            // Refresh thread
            Uri commentUri = args.getParcelable(KEY_URI);
            String thingId = args.getString(KEY_THING_ID);
            String kind = args.getString(KEY_KIND);
            loader = new CommentsListingLoader(getActivity(), commentUri, thingId, kind);
        } else {
            // Normal
            loader = new CommentListingLoader(getActivity(), getListUri());
        }
        return loader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object result) {
        final List<Thing> data = (List<Thing>) result;
        final int id = loader.getId();

        // For id 0 the base class handles the list; the title and collapse work below runs only
        // when the result is not empty.
        if (id == 0) {
            super.onLoadFinished(loader, data);

            if (data == null || data.isEmpty()) {
                return;
            }
            showNewThingsAtTop(data);
        } else if (id == 1) {
            // More comments
            if (data != null) {
                onMoreCommentsLoaded((MoreCommentsLoader) loader, data);
            }
            // Loader 1 is destroyed after each delivery, and loader 2 likewise below, so a one-off
            // result is not kept and handed back again.
            getLoaderManager().destroyLoader(id);
        } else if (id == 2) {
            // Thread refresh
            if (data != null && !data.isEmpty()) {
                onThreadRefreshed((CommentsListingLoader) loader, data);
            }
            getLoaderManager().destroyLoader(id);
        }
    }

    private void showNewThingsAtTop(List<Thing> data) {
        // The first element is taken as the thread; subList(0, 1) is a view holding just that
        // thread, used for the history sync.
        ThreadThing threadThing = (ThreadThing) data.get(0);
        List<Thing> threadThingData = data.subList(0, 1);
        title = threadThing.getTitle();
        subreddit = threadThing.getSubreddit();
        updateActionBar();

        // Restore the previously collapsed things, then apply the collapse child comments setting
        for (int i = data.size() - 1; i >= 0; i--) {
            Thing t = data.get(i);
            String name = t.getName();
            if (collapsedChildren.containsKey(name) && t instanceof IndentableThing) {
                collapsedChildren.remove(name);
                collapseChildren((IndentableThing) t);
            }
        }
        // With the collapse setting on and nothing stored in collapsedChildren2, every top-level
        // comment is collapsed; otherwise only parents whose key is stored are collapsed again,
        // each key being removed before its collapse.
        if (AppSettings.getInstance().isCollapseChildComments()) {
            if (collapsedChildren2.isEmpty()) {
                collapseAllChildren();
            } else {
                for (Thing t : data) {
                    String name = getCollapsedKey(t.getName());
                    if (collapsedChildren2.containsKey(name)) {
                        collapsedChildren2.remove(name);
                        collapseChildren((CommentThing) t);
                    }
                }
            }
        }

        // Tells subscribers which thread finished loading.
        EventBus.getDefault().post(new ThreadLoadedEvent(threadThing));

        if (getSettings().isSyncCitEnabled()) {
            // Only the thread itself is synced, on the serial executor, when the sync setting is
            // on.
            TaskExecutors.executeSerially(new HistorySyncRequest(threadThingData, getThingAdapter()), TaskExecutors.emptyStrings);
        }

        scheduleDirectCommentScroll();
    }

    /**
     * When a "load more" node is clicked, the data is put into the adapter at the location where
     * the more node was, and the more node is removed. If the more node belongs to collapsed
     * children, the data is instead stitched into the stored collapsed list in place of the
     * more node.
     *
     * @param loader The loader responsible
     * @param data The data to be used
     */
    private void onMoreCommentsLoaded(MoreCommentsLoader loader, List<Thing> data) {
        // The position and the parent entry are read before the node is removed, since the removal
        // changes positions and the node is the lookup key.
        CommentThing more = loader.getParentComment();
        int firstChangedPosition = getThingAdapter().positionOfThing(more);
        Thing parent = childToParent.get(more);

        // Displace the old item
        getThingAdapter().removeThing(more);

        if (!data.isEmpty()) {
            // Something was returned
            if (parent != null) {
                // The more node is inside collapsed children, so connect data to that node.
                int foundIndex = -1;
                int i = 0;
                for (Thing child : data) {
                    childToParent.put(child, parent);
                    // The list is looked up on every pass and created when missing; a new list
                    // never contains the node, so every child is then appended.
                    ArrayList<Thing> list = collapsedChildren.get(parent.getName());
                    if (list == null) {
                        list = new ArrayList<>();
                        collapsedChildren.put(parent.getName(), list);
                    }
                    if (foundIndex < 0) {
                        // Haven't found where to put the result yet, find the more node
                        for (int j = 0, size = list.size(); j < size; j++) {
                            if (list.get(j).getName().equals(more.getName())) {
                                list.remove(j);
                                foundIndex = j;
                                break;
                            }
                        }
                    }
                    if (foundIndex >= 0) {
                        // Found, so combine lists
                        list.add(foundIndex + i, child);
                    } else {
                        // Could not be found, put at the end
                        list.add(child);
                    }
                    i++;
                }
            } else if (firstChangedPosition != -1) {
                // Insert the data where the more node was.
                int i = 0;
                for (Thing child : data) {
                    // Each child is inserted without notification and one range notification
                    // follows; for example, position 12 with three children inserts at 12, 13 and
                    // 14 and notifies (12, 3).
                    getThingAdapter().insertThingSilently(child, firstChangedPosition + i);
                    i++;
                }
                getThingAdapter().notifyItemRangeInserted(firstChangedPosition, i);
                showAddedThings(data);
            }
        } else {
            // Nothing was returned
            if (isResumed()) {
                Toast.makeText(getActivity(), R.string.no_more_comments, Toast.LENGTH_SHORT).show();
            }
        }
        // New-item marks are cleared on every path, including an empty result.
        clearNewItems();
    }

    /**
     * Just grab the new thread data and replace the current.
     */
    private void onThreadRefreshed(CommentsListingLoader loader, List<Thing> data) {
        // The old thing is looked up with the value loader.getRequestUrl() returns. Only the text
        // fields are copied, and the cached styled title or spanned body is cleared so display
        // builds it again from the new text.
        Thing newThing = data.get(0);
        Thing oldThing = findThingByFullname(loader.getRequestUrl());

        if (oldThing instanceof ThreadThing && newThing instanceof ThreadThing) {
            ThreadThing oldThreadThing = (ThreadThing) oldThing;
            ThreadThing newThreadThing = (ThreadThing) newThing;

            oldThreadThing.setSelftext(newThreadThing.getSelftext());
            oldThreadThing.setSelftextHtml(newThreadThing.getSelftextHtml());
            oldThreadThing.setStyledTitle(null);

            scheduleDisplay(Collections.singletonList(oldThing));
        } else if (oldThing instanceof CommentThing && newThing instanceof CommentThing) {
            CommentThing oldCommentThing = (CommentThing) oldThing;
            CommentThing newCommentThing = (CommentThing) newThing;

            oldCommentThing.setBody(newCommentThing.getBody());
            oldCommentThing.setBodyHtml(newCommentThing.getBodyHtml());
            oldCommentThing.setSpannedBody(null);

            scheduleDisplay(Collections.singletonList(oldThing));
        }
    }

    private void scheduleDirectCommentScroll() {
        // Only scroll while the list is still at its start
        int firstVisibleItem = getScrolledFirstVisibleItem();
        // -1 means no item is visible yet, for example before the first layout; both -1 and 0
        // count as the start.
        boolean atStart = firstVisibleItem == -1 || firstVisibleItem == 0;
        // The scroll is posted so it runs after the pending layout, and only for direct comment
        // URIs while resumed and not yet scrolled away.
        if (isResumed() && atStart && directCommentUri) {
            mRecyclerView.post(new Runnable() {
                public void run() {
                    getRedditLayoutManager().scrollToPositionWithOffset(0, 0);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_post_comment:
                // Posting a comment is checked in order: comments loaded, logged in, thread not
                // archived, and thread not locked unless the user moderates this subreddit.
                if (!getThingAdapter().isThingsEmpty()) {
                    if (getSettings().isLoggedIn()) {
                        ThreadThing op = (ThreadThing) getThingAdapter().getRawThing(0);
                        if (op.isArchived()) {
                            Toast.makeText(getActivity(), R.string.error_commenting_archived_toast, Toast.LENGTH_LONG).show();
                        } else if (op.isLocked()
                                && !ModeratorUtils.isModerator(getContext(), subreddit)) {
                            Toast.makeText(getActivity(), R.string.error_commenting_locked_toast, Toast.LENGTH_LONG).show();
                        } else {
                            ReplyDialogFragment.newReplyToThread(op)
                                    .show(getFragmentManager(), "reply");
                        }
                    } else {
                        requestOAuthAction(R.string.comment_requires_login);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.comments_not_loaded_yet, Toast.LENGTH_SHORT).show();
                }
                result = true;
                break;
            case R.id.menu_find_comment:
                showFindCommentDialog();
                result = true;
                break;
            case R.id.menu_open_comments_browser:
                // Opens the web form of the current list URI, so the browser sees the same sort.
                IntentFilterUtils.openUriInBrowser(RedditUrls.normalizeWebUri(getListUri()), getActivity());
                result = true;
                break;
            case R.id.menu_op_subreddit:
                // Opens the subreddit's thread list in the threads frame with the saved thread
                // sorts, and adds a back stack entry named FROM_COMMENTS_OPEN_REDDIT.
                ThreadItemFragment threadItemFragment = ThreadItemFragment.newInstance(
                        RedditUrls.subredditApiUri(subreddit),
                        getSettings().getThreadSort(),
                        getSettings().getThreadSortSub()
                );
                getFragmentManager().beginTransaction()
                        .replace(R.id.threads_frame, threadItemFragment, "threads")
                        .addToBackStack(ScreenTransition.FROM_COMMENTS_OPEN_REDDIT.name())
                        .commitAllowingStateLoss();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void delete(ThreadThing thread) {
        // Runs on the fixed pool with the thread's name and subreddit; it is reached only through
        // the confirm dialog in onContextItemSelected.
        TaskExecutors.executeOnFixedPool(new DeleteThingTask(thread.getName(), thread.getSubreddit(), getActivity()), TaskExecutors.emptyStrings);
    }

    public void showFindCommentDialog() {
        // The dialog receives this fragment and reports back through findComment and
        // findCommentAgain.
        FindCommentDialog dialog = FindCommentDialog.newInstance(this);
        dialog.show(getFragmentManager(), "find_comment");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The group ids set here steer onContextItemSelected: 4 for the thread row, 5 for a
        // comment's more actions, 16 for a comment body, 17 for selftext copy.
        if (v.getId() == R.id.thread_info_layout) {
            ThreadThing ltv = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

            boolean isSelf = ltv.isSelf();
            // Ownership compares the author with the stored username, ignoring case.
            boolean isUsersOwnSubmission = ltv.getAuthor().equalsIgnoreCase(getSettings().getUsername());
            boolean isLoggedIn = getSettings().isLoggedIn();
            boolean isPremiumUserAndModerator = ModeratorUtils.isPremiumUser() && ModeratorUtils.isModerator(getActivity(), ltv.getSubreddit());
            boolean isAuthorKnown = ltv.hasValidAuthor();

            if (isLoggedIn)
                menu.add(4, R.id.menu_reply, 0, R.string.Reply);
            if (isUsersOwnSubmission && isSelf)
                menu.add(4, R.id.menu_edit, 0, R.string.edit);

            if (!isSelf)
                menu.add(4, R.id.menu_share_link, 0, R.string.share_link);
            menu.add(4, R.id.menu_share_comments, 0, R.string.share_comments);

            // Unsave is offered whenever the thread is saved, while Save needs a login.
            if (ltv.isSaved()) {
                // Unsave
                menu.add(4, R.id.menu_unsave, 0, R.string.Unsave);
            } else if (isLoggedIn) {
                // Save
                menu.add(4, R.id.menu_save, 0, R.string.Save);
            }
            if (isAuthorKnown)
                menu.add(4, R.id.menu_user_profile, 0, getString(R.string.user_profile, ltv.getAuthor()));

            if (!isSelf) {
                // A link already read is offered in the app; an unread one in the browser.
                if (ltv.isRead())
                    menu.add(4, R.id.menu_open_link_in_app, 0, R.string.open_link_in_app);
                else
                    menu.add(4, R.id.menu_open_link_browser, 0, R.string.open_link_browser);
            }
            if (!isUsersOwnSubmission && isAuthorKnown && OAuth2Manager.getInstance().isAccountPresent())
                menu.add(4, R.id.menu_gild_thing, 0, R.string.gild_thing);
            // The submitter gets delete, NSFW, flair and inbox-reply items; other logged-in users
            // get report, unless the thread is archived.
            if (isUsersOwnSubmission) {
                // Delete
                menu.add(4, R.id.menu_delete, 0, R.string.delete);
                // Mark/Unmark NSFW
                if (ltv.isOver18())
                    menu.add(4, R.id.menu_unmark_nsfw, 0, R.string.unmark_nsfw);
                else
                    menu.add(4, R.id.menu_mark_nsfw, 0, R.string.mark_nsfw);

                // Link Flair
                if (!isPremiumUserAndModerator) { // Not needed if moderator uses the mod version
                    menu.add(4, R.id.menu_link_flair, 0, R.string.link_flair);
                }
                // Toggle Inbox Replies
                menu.add(4, R.id.menu_toggle_inbox_replies, 0, R.string.toggle_inbox_replies);
            } else if (isLoggedIn && !ltv.isArchived()) {
                menu.add(4, R.id.menu_report_post, 0, R.string.report_post);
            }

            // The owner and moderator blocks are gated so each NSFW and flair id is added at most
            // once: the owner's flair item is skipped for moderators, and the moderator NSFW items
            // are skipped for owners.
            if (isPremiumUserAndModerator) {
                // Distinguish
                if (isUsersOwnSubmission)
                    menu.add(4, R.id.menu_distinguish, 0, R.string.mod_distinguish);

                // View Report Reasons
                if (!ltv.getUserReports().isEmpty()
                        || !ltv.getModReports().isEmpty()) {
                    menu.add(4, R.id.menu_view_report_reasons, 0, R.string.mod_view_report_reasons);
                }
                // Spamming
                menu.add(4, R.id.menu_spam, 0, R.string.mod_spam);
                // Removal
                menu.add(4, R.id.menu_remove, 0, R.string.mod_remove);

                // Approve appears while no approver is recorded; otherwise reapprove appears only
                // when the report count is above zero.
                if (TextUtils.isEmpty(ltv.getApprovedBy())) {
                    menu.add(4, R.id.menu_approve_link, 0, R.string.mod_approve_link);
                } else if (ltv.getNumReports() != null && ltv.getNumReports() > 0) {
                    menu.add(4, R.id.menu_reapprove_link, 0, R.string.mod_reapprove_link);
                }
                // (Un)Lock
                if (!ltv.isArchived()) {
                    if (ltv.isLocked())
                        menu.add(4, R.id.menu_unlock_post, 0, R.string.mod_unlock_post);
                    else
                        menu.add(4, R.id.menu_lock_post, 0, R.string.mod_lock_post);
                }
                // Mark/Unmark NSFW
                if (!isUsersOwnSubmission) {
                    if (ltv.isOver18())
                        menu.add(4, R.id.menu_unmark_nsfw, 0, R.string.mod_unmark_nsfw);
                    else
                        menu.add(4, R.id.menu_mark_nsfw, 0, R.string.mod_mark_nsfw);
                }
                // Link Flair
                menu.add(4, R.id.menu_link_flair, 0, R.string.mod_link_flair);
                // Ban
                if (!isUsersOwnSubmission && isAuthorKnown)
                    menu.add(4, R.id.menu_ban_user, 0, R.string.mod_ban_user);
                // Contest Mode
                menu.add(4, R.id.menu_contest_mode, 0, R.string.mod_contest_mode);
                // (Un)Sticky
                if (ltv.isStickied())
                    menu.add(4, R.id.menu_unsticky_post, 0, R.string.mod_unsticky_post);
                else
                    menu.add(4, R.id.menu_sticky_post, 0, R.string.mod_sticky_post);
            }
        } else if (v.getId() == R.id.more_actions) {
            // Comment more-actions and body menus are built by inherited helpers under groups 5
            // and 16.
            createCommentMoreMenu(menu, v, 5);
        } else if (v.getId() == R.id.body) {
            createInboxMoreMenu(menu, v, 16);
        } else if (v.getId() == R.id.selftext) {
            // The thread is remembered here because the group-17 copy handlers read
            // moreActionsThread and not the menu item.
            moreActionsThread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
            menu.add(17, R.id.menu_copy_body_text, 0, R.string.copy_body_text);
            menu.add(17, R.id.menu_copy_body_markdown, 0, R.string.copy_body_markdown);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        if (item.getGroupId() == 4) {
            // Group-4 items always act on the thread at raw index 0 rather than on the view that
            // opened the menu.
            ThreadThing ltt = (ThreadThing) getThingAdapter().getRawThing(0);
            switch (item.getItemId()) {
                case R.id.menu_reply:
                    // The same archived and locked checks as the post-comment menu item apply to
                    // replying to the thread.
                    if (ltt.isArchived()) {
                        Toast.makeText(getActivity(), R.string.error_commenting_archived_toast, Toast.LENGTH_LONG).show();
                    } else if (ltt.isLocked()
                            && !ModeratorUtils.isModerator(getContext(), subreddit)) {
                        Toast.makeText(getActivity(), R.string.error_commenting_locked_toast, Toast.LENGTH_LONG).show();
                    } else {
                        ReplyDialogFragment.newReplyToThread(ltt).show(getFragmentManager(), "reply");
                    }
                    result = true;
                    break;
                case R.id.menu_edit:
                    EditOpDialogFragment.newInstance(ltt, "comments").show(getFragmentManager(), "reply");
                    result = true;
                    break;
                case R.id.menu_share_link:
                    shareLink(ltt);
                    result = true;
                    break;
                case R.id.menu_share_comments:
                    shareComments(ltt);
                    result = true;
                    break;
                case R.id.menu_save:
                case R.id.menu_unsave:
                    toggleSaveThread(ltt);
                    result = true;
                    break;
                case R.id.menu_user_profile:
                    openProfile(ltt.getAuthor());
                    result = true;
                    break;
                case R.id.menu_open_link_browser:
                    IntentFilterUtils.openInBrowser(ltt.getUrl(), getActivity());
                    result = true;
                    break;
                case R.id.menu_open_link_in_app:
                    IntentFilterUtils.openLinkInApp(ltt.getUrl(),
                            ltt.getPermalink(), ltt.getTitle(),
                            getFragmentManager(), getContext(),
                            ScreenTransition.FROM_COMMENTS_OPEN_BROWSER, ltt);
                    result = true;
                    break;
                case R.id.menu_gild_thing:
                    moreActionsThread = ltt;
                    int position = getThingAdapter().positionOfThing(moreActionsThread);
                    GildThingDialogFragment.newInstance(moreActionsThread, position, getTag())
                            .show(getFragmentManager(), "gild_thing");
                    result = true;
                    break;
                case R.id.menu_delete:
                    // Deleting asks for confirmation first; delete runs only from the dialog's
                    // positive action.
                    ButtonDialog.newInstanceWithResIds(
                            R.string.delete,
                            R.string.delete_post_question,
                            R.string.yes, 0, R.string.no
                    ).setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            delete(ltt);
                        }
                    }).show(getFragmentManager(), "confirm_delete");
                    result = true;
                    break;
                case R.id.menu_report_post:
                    reportThing(ltt.getName());
                    result = true;
                    break;
                case R.id.menu_sticky_post:
                    confirmSticky(ltt, true);
                    result = true;
                    break;
                case R.id.menu_unsticky_post:
                    confirmSticky(ltt, false);
                    result = true;
                    break;
                // Moderator and owner actions share one handler; moreActionsThread is set to the
                // thread before delegating.
                case R.id.menu_distinguish:
                case R.id.menu_view_report_reasons:
                case R.id.menu_spam:
                case R.id.menu_remove:
                case R.id.menu_approve_link:
                case R.id.menu_reapprove_link:
                case R.id.menu_lock_post:
                case R.id.menu_unlock_post:
                case R.id.menu_link_flair:
                case R.id.menu_mark_nsfw:
                case R.id.menu_unmark_nsfw:
                case R.id.menu_toggle_inbox_replies:
                case R.id.menu_ban_user:
                case R.id.menu_contest_mode:
                    moreActionsThread = ltt;
                    result = onThreadMoreMenuItem(item);
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else if (item.getGroupId() == 17) {
            if (item.getItemId() == R.id.menu_copy_body_text) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the selftext HTML rendered to plain text without spoilers.
                cm.setPrimaryClip(ClipData.newPlainText(null, HtmlFormatter.fromHtmlWithoutSpoilers(moreActionsThread.getSelftextHtml())));
                Toast.makeText(getActivity(), R.string.copied_body_text, Toast.LENGTH_SHORT).show();
                result = true;
            } else if (item.getItemId() == R.id.menu_copy_body_markdown) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw selftext with HTML entities unescaped, for example "&amp;"
                // becomes "&".
                cm.setPrimaryClip(ClipData.newPlainText(null, org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(moreActionsThread.getSelftext())));
                Toast.makeText(getActivity(), R.string.copied_body_markdown, Toast.LENGTH_SHORT).show();
                result = true;
            } else {
                result = super.onContextItemSelected(item);
            }
        } else if (item.getGroupId() == 5) {
            // Group 5 falls back to the base handler when the comment handler declines; group 16
            // does not.
            result = (this.onCommentMoreMenuItem(item)) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == 16) {
            result = (this.onInboxMoreMenuItem(item));
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void setupTabSpinner(TabLayout tab, Spinner sort) {
        // The tab row is hidden only when it sits directly in the app bar, and the sort spinner is
        // always hidden; scheduleUpdate then reapplies the header offset on the next frame, after
        // the app bar has resized.
        if (tab.getParent() == getMainActivity().getAppBarLayout()) {
            tab.setVisibility(View.GONE);
        }
        sort.setVisibility(View.GONE);
        scheduleUpdate();
    }

    @Override
    public Uri getUri() {
        // Reports the web form of the list URI, sort included.
        return RedditUrls.normalizeWebUri(getListUri());
    }

    public void nextComment(View v) {
        View recycler = findRecyclerChild(v);
        if (recycler.getParent() != mRecyclerView) {
            return;
        }

        final int fromPosition = mRecyclerView.getChildAdapterPosition(recycler);

        boolean noMoreComments = true;
        // Scans forward to the end of the adapter for the next top-level comment that is neither a
        // load-more nor a deep-link node; a false return from navigateToComment just moves the
        // scan on.
        for (int position = fromPosition + 1, count = getThingAdapter().getItemCount(); position < count; position++) {
            if (navigateToComment(fromPosition, position, 0)) {
                noMoreComments = false;
                Drawable background = v.getBackground();
                if (background != null) {
                    background.setVisible(false, false);
                }
                break;
            }
        }

        // The toast appears when no candidate succeeded, including when the source row was not
        // laid out.
        if (noMoreComments) {
            Toast.makeText(getActivity(), R.string.no_more_comments, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans backwards, not above getRootPosition, for the nearest earlier top-level comment; no
     * toast is shown when none is found.
     */
    public void prevComment(View v) {
        View recycler = findRecyclerChild(v);
        if (recycler.getParent() != mRecyclerView) {
            return;
        }

        final int fromPosition = mRecyclerView.getChildAdapterPosition(recycler);
        final int rootPosition = getRootPosition();
        for (int position = fromPosition - 1; position >= rootPosition; position--) {
            if (navigateToComment(fromPosition, position, 0)) {
                Drawable background = v.getBackground();
                if (background != null) {
                    background.setVisible(false, false);
                }
                break;
            }
        }
    }

    public void parentComment(View v) {
        CommentThing clt = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);

        // A top-level comment has no parent row here, so the parent path of its own comment URI is
        // opened as a new comments screen.
        if (clt.getIndent() == 0) {
            // Comment is a root comment, so open its parent path.
            CommentItemFragment frag = CommentItemFragment.newInstance(RedditUrls.getParentPathUri(RedditUrls.getCommentUri(clt).toString()), title, commentSort);
            getFragmentManager().beginTransaction()
                    .replace(R.id.comments_frame, frag, "comments")
                    .addToBackStack(ScreenTransition.FROM_COMMENTS_OPEN_COMMENTS.name())
                    .commitAllowingStateLoss();
        } else {
            View recycler = findRecyclerChild(v);
            if (recycler.getParent() != mRecyclerView) {
                return;
            }

            final int fromPosition = mRecyclerView.getChildAdapterPosition(recycler);
            final int rootPosition = getRootPosition();
            // Looks backwards for the nearest row one indent level up; for example, a comment at
            // indent 3 stops at the first earlier comment with indent 2.
            final int pIndent = clt.getIndent() - 1;
            for (int position = fromPosition - 1; position >= rootPosition; position--) {
                if (navigateToComment(fromPosition, position, pIndent)) {
                    Drawable background = v.getBackground();
                    if (background != null) {
                        background.setVisible(false, false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same backward scan for an indent-0 comment as prevComment.
     */
    public void rootComment(View v) {
        View recycler = findRecyclerChild(v);
        if (recycler.getParent() != mRecyclerView) {
            return;
        }

        final int fromPosition = mRecyclerView.getChildAdapterPosition(recycler);
        final int rootPosition = getRootPosition();
        for (int position = fromPosition - 1; position >= rootPosition; position--) {
            if (navigateToComment(fromPosition, position, 0)) {
                Drawable background = v.getBackground();
                if (background != null) {
                    background.setVisible(false, false);
                }
                break;
            }
        }
    }

    /**
     * A thread tag opens its permalink; any other tag is taken as a comment and opens the comments
     * of its link in its subreddit.
     */
    public void fullComments(View v) {
        Uri newUri;
        Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof ThreadThing) {
            ThreadThing ltt = (ThreadThing) tag;
            newUri = RedditUrls.buildApiUri(ltt.getPermalink());
        } else {
            CommentThing clt = (CommentThing) tag;
            newUri = RedditUrls.getCommentsUri(clt.getSubreddit(), clt.getLinkId());
        }

        CommentItemFragment frag = CommentItemFragment.newInstance(newUri, title, commentSort);
        getFragmentManager().beginTransaction()
                .replace(R.id.comments_frame, frag, "comments")
                .addToBackStack(ScreenTransition.FROM_COMMENTS_OPEN_COMMENTS.name())
                .commitAllowingStateLoss();
    }

    /**
     * Scrolls to the comment at the given position if it has the given indent,
     * keeping the top of the item at fromPosition.
     *
     * @return Whether the comment was scrolled to.
     */
    private boolean navigateToComment(int fromPosition, int position, int indent) {
        // Targets that are null, at another indent, load-more nodes or deep links are rejected so
        // callers keep scanning.
        CommentThing ct = (CommentThing) getThingAdapter().getThingAt(position);
        if (ct == null || ct.getIndent() != indent || ct.isLoadMore() || ct.isDeepLink()) {
            return false;
        }

        // The target is rebound and scrolled so it lands at the top the source row has now;
        // handler2.postScroll sends the same scroll again later. If the source row is not laid
        // out, new-item marks are dismissed and false is returned.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(fromPosition);
        if (holder != null) {
            int origTop = holder.itemView.getTop();

            refreshThing(ct);
            startAnimateChange();

            getRedditLayoutManager().scrollToPositionWithOffset(position, origTop);
            handler2.postScroll(position, origTop);
            return true;
        } else {
            dismissNewItemsAndNotify();
            return false;
        }
    }

    public void closeComment(View v) {
        // Only acts when some row is checked.
        if (!getThingAdapter().hasCheckedPosition()) {
            return;
        }

        View recycler = findRecyclerChild(v);
        if (recycler.getParent() != mRecyclerView) {
            return;
        }

        // Uses the layout position, which is what findViewHolderForLayoutPosition and
        // scrollToOffset expect.
        final int adapterItemPosition = mRecyclerView.getChildLayoutPosition(recycler);

        // If the nav height is still unknown it is measured from this row, which is expected to
        // show its nav bar.
        if (navHeight == 0) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(adapterItemPosition);
            if (holder instanceof CommentListItemViewHolder) {
                navHeight = ((CommentListItemViewHolder) holder).commentNav.getHeight();
            }
        }

        Drawable background = v.getBackground();
        if (background != null) {
            background.setVisible(false, false);
        }
        startAnimateChange();
        clearNewItems();
        getThingAdapter().notifyItemChanged(adapterItemPosition);
        // After the rebind the row moves by navHeight - navPlaceholderHeight, matching
        // onChildrenCollapsed.
        scrollToOffset(adapterItemPosition, navHeight - navPlaceholderHeight);
    }

    public void findComment(String text) {
        // findNext and findPrevious move the adapter's highlight; showFindResult scrolls to it or
        // reports no match.
        getCommentsAdapter().findNext(text);
        showFindResult();
    }

    public void findCommentAgain(String text) {
        getCommentsAdapter().findPrevious(text);
        showFindResult();
    }

    /**
     * A match is scrolled to one action bar height below the top; without an action bar no scroll
     * happens.
     */
    private void showFindResult() {
        if (getCommentsAdapter().hasFindResult()) {
            ActionBar actionBar = getAppActivity().getSupportActionBar();
            if (actionBar != null) {
                getRedditLayoutManager().scrollToPositionWithOffset(
                        getCommentsAdapter().getHighlightedPosition(),
                        actionBar.getHeight()
                );
            }
        } else {
            // Comment not found
            Toast.makeText(getActivity(), R.string.find_comment_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void permalinkComment(CommentThing thing) {
        // The links dialog gets both the thread at raw index 0 and the chosen comment.
        LinksDialogFragment.newInstance((ThreadThing) getThingAdapter().getRawThing(0), thing)
                .show(getFragmentManager(), "permalink");
    }

    /**
     * A logged-out user is asked to log in; otherwise an archived comment or a locked thread
     * without moderator rights gives a toast instead of the reply dialog.
     */
    public void reply(View v) {
        if (getSettings().isLoggedIn()) {
            CommentThing replyToThing = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
            if (replyToThing.isArchived()) {
                Toast.makeText(getActivity(), R.string.error_commenting_archived_toast, Toast.LENGTH_LONG).show();
            } else {
                ThreadThing op = (ThreadThing) getThingAdapter().getRawThing(0);
                if (op.isLocked() && !ModeratorUtils.isModerator(getContext(), subreddit)) {
                    Toast.makeText(getActivity(), R.string.error_commenting_locked_toast, Toast.LENGTH_LONG).show();
                } else {
                    ReplyDialogFragment.newReplyToComment(replyToThing)
                            .show(getFragmentManager(), "reply");
                }
            }
        } else {
            requestOAuthAction(R.string.reply_requires_login);
        }
    }

    @Subscribe
    public void onReply(CommentReplyEvent event) {
        // Replies are ignored while nothing is loaded.
        final int adapterCount = getThingAdapter().getThingCount();
        if (adapterCount <= 0) {
            return;
        }

        CommentThing reply = event.comment;
        int replyIndent;
        int replyIndex;
        Thing op = getThingAdapter().getThingAt(getThreadPosition());

        // A reply whose parent is the thread itself goes in at the root position with indent 0.
        if (op.getName().equals(reply.getParentId())) {
            // Comment is a top level comment to the OP
            reply.setIndent(replyIndent = 0);
            replyIndex = getRootPosition();
            getThingAdapter().insertThingAt(reply, replyIndex);
        } else {
            // Comment is a reply to an existing comment; without a parent it goes to the top level
            replyIndex = getRootPosition();
            replyIndent = 0;
            // Otherwise the parent is searched by name: for example, a parent at raw index 7 with
            // indent 2 puts the reply at 8 with indent 3. A parent at raw index 0 gives indent 0,
            // and an unknown parent falls back to the root position with indent 0.
            for (int i = 0; i < adapterCount; i++) {
                Thing parent = getThingAdapter().getRawThing(i);
                if (parent.getName().equals(reply.getParentId())) {
                    replyIndex = i + 1;
                    replyIndent = i == 0 ? 0 : ((IndentableThing) parent).getIndent() + 1;
                    break;
                }
            }
            reply.setIndent(replyIndent);
            getThingAdapter().insertThingAfterHeaders(reply, replyIndex);
        }

        // Only the new reply is prepared for display.
        scheduleDisplay(Collections.singletonList(reply));
    }

    @Subscribe
    public void onEdit(ThingEditedEvent event) {
        // A thread edit reloads the thread through loader 2; a comment edit copies the new body
        // and HTML and clears the cached spanned body so it is rebuilt.
        if (event.thing instanceof ThreadThing) {
            reloadThread();
        } else if (event.thing instanceof CommentThing) {
            String fullname = event.thing.getId();
            CommentThing comment = (CommentThing) findThingByFullname(fullname);
            if (comment == null) {
                return;
            }
            comment.setSpannedBody(null);
            comment.setBody(((CommentThing) event.thing).getBody());
            comment.setBodyHtml(((CommentThing) event.thing).getBodyHtml());
            scheduleDisplay(Collections.singletonList(comment));
        }
    }

    private void reloadThread() {
        // The thread at raw index 0 is refreshed; onThreadRefreshed copies only its selftext back.
        ThreadThing thread = (ThreadThing) getThingAdapter().getRawThing(0);

        Bundle b = new Bundle();
        b.putParcelable(KEY_URI, RedditUrls.buildApiUri(thread.getPermalink()));
        b.putString(KEY_THING_ID, thread.getId());
        b.putString(KEY_KIND, "t3");
        getLoaderManager().restartLoader(2, b, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes are ignored unless the fragment is resumed.
        if (!isResumed()) {
            return;
        }

        if (buttonView.getId() == R.id.collapse_child_comments) {
            if (isChecked) {
                // Stop loading more comments.
                getLoaderManager().destroyLoader(1);
                collapseAllChildren();
            } else {
                expandAllChildren();
            }

            AppSettings settings = AppSettings.getInstance();
            settings.setCollapseChildComments(isChecked);
            settings.saveCollapseChildComments();
        }
    }

    /**
     * Collapses the children of all top level comments, storing them as appropriate.
     */
    private void collapseAllChildren() {
        // Nothing is collapsed on a direct comment URI.
        if (directCommentUri) {
            return;
        }
        // Walks from the last thing down to index 1, skipping the thread at 0, so the placeholder
        // inserts and removals made for a comment land after it and do not shift comments not yet
        // visited.
        for (int i = getThingAdapter().getThingCount() - 1; i >= 1; i--) {
            Thing t = getThingAdapter().getRawThing(i);
            if (t instanceof CommentThing) {
                CommentThing comment = (CommentThing) t;
                if (comment.getIndent() == 0 && !comment.isExpanded()) {
                    collapseChildren(comment);
                }
            }
        }
    }

    private void collapseChildren(CommentThing parent) {
        // Key under which the children are stored
        String name = getCollapsedKey(parent.getName());
        ArrayList<Thing> children = collapsedChildren2.get(name);
        if (children == null) {
            // An existing stored list is reused, and newly found children are appended to it.
            children = new ArrayList<>();
        }
        ArrayList<IndentableThing> childrenToRemove = new ArrayList<>();

        int parentIndex = getThingAdapter().indexOfThing(parent);
        if (parentIndex >= 0) {
            int parentIndent = parent.getIndent();

            // Determine children
            for (int i = parentIndex + 1, count = getThingAdapter().getThingCount(); i < count; i++) {
                Thing t = getThingAdapter().getRawThing(i);
                if (t instanceof IndentableThing) {
                    IndentableThing xt = (IndentableThing) t;
                    if (xt.getIndent() <= parentIndent) {
                        break;
                    }
                    children.add(xt);
                    childrenToRemove.add(xt);
                }
            }

            // With no children, nothing is stored or inserted and nothing is removed.
            if (!children.isEmpty()) {
                // Store the collection
                collapsedChildren2.put(name, children);
                // Collect the names of the children
                int size = children.size();
                String[] newChildren = new String[size];
                for (int i = 0; i < size; i++) {
                    newChildren[i] = children.get(i).getName();
                }

                // Create the collapsed node, so the user can see there's more
                CommentThing collapsed = new CommentThing();
                collapsed.setId(name);
                collapsed.setName(name);
                collapsed.setCollapsedChildren(true);
                // The placeholder is indented one level under the parent and lists its children's
                // names.
                collapsed.setIndent(parent.getIndent() + 1);
                collapsed.setChildren(newChildren);
                // Put the collapsed node in the adapter
                getThingAdapter().insertThingAfterHeaders(collapsed, parentIndex + 1);
            }
        }

        // Remove the children
        for (IndentableThing child : childrenToRemove) {
            getThingAdapter().removeThing(child);
        }
    }

    private void expandAllChildren() {
        // Every placeholder is expanded, walking from the end down to index 1.
        for (int i = getThingAdapter().getThingCount() - 1; i >= 1; i--) {
            Thing t = getThingAdapter().getRawThing(i);
            if (t instanceof CommentThing && ((CommentThing) t).isCollapsedChildren()) {
                expandChildren((CommentThing) t);
            }
        }
    }

    private void expandChildren(CommentThing cachedParent) {
        // Does nothing unless resumed, so the placeholder stays in the list.
        if (!isResumed()) {
            return;
        }

        int parentIndex = getThingAdapter().positionOfThing(cachedParent);
        ArrayList<Thing> children = collapsedChildren2.remove(cachedParent.getName());
        if (children != null) {
            // Reinsert the children into the adapter
            Collections.reverse(children);
            for (Thing child : children) {
                getThingAdapter().insertThingSilently(child, parentIndex + 1);
            }
            getThingAdapter().notifyItemRangeInserted(parentIndex + 1, children.size());
            showAddedThings(children);
        }

        // Remove the collapsed node from the adapter
        getThingAdapter().removeThing(cachedParent);
    }

    private String getCollapsedKey(String parentId) {
        // Prefixes the name so keys in collapsedChildren2 stay apart from plain thing names.
        return "collapsedChildren_" + parentId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.comment_sort_spinner) {
            // Ignore the first selection, which comes from setting up the spinner.
            if (!spinnerReady) {
                // The first call after setup, or after resetSpinnerReady, only arms the spinner.
                spinnerReady = true;
            } else {
                String[] commentSortValues = getResources().getStringArray(R.array.comment_sort_spinner_values);
                // The position indexes the resource array of enum names; the sort is saved, the
                // list is reloaded with the new sort URI, and the header popup is closed.
                commentSort = CommentSort.valueOf(commentSortValues[position]);

                AppSettings settings = getSettings();
                settings.setCommentSort(commentSort);
                settings.saveCommentSort();

                loadListUri(commentSort.buildSortUri(getUriWithoutSort()));
                closeHeaderPopup();
            }
        }
    }

    private void closeHeaderPopup() {
        // Dismisses only a popup that is showing, and always drops the reference.
        if (headerPopup != null && headerPopup.isShowing()) {
            headerPopup.dismiss();
        }
        headerPopup = null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Call before the sort spinner is set up again so that its initial selection is not taken as a
     * user choice.
     */
    public void resetSpinnerReady() {
        spinnerReady = false;
    }

    /**
     * Stores the popup so that a sort change or destroying the view can close it.
     */
    public void setHeaderPopup(CommentActionPopupWindow headerPopup) {
        this.headerPopup = headerPopup;
    }
}
