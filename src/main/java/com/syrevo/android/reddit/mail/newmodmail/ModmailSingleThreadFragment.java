/*
 * Shows one modmail conversation in a RecyclerView, loading it with a loader from a conversations
 * API URI that carries markRead=true. Loader results and reply or update events all go into the
 * adapter first, then through applyResponseMessages, which renders message bodies and picks the
 * reply identity. Renders are chained: a new request cancels the running RenderTask, and the
 * cancelled task then runs the newer request, merging its unfinished actions. Adapter items
 * survive state saves through a static map of cache filenames, written on stop and read back when
 * the view is recreated. Item views tag their conversation or message under R.id.TAG_VIEW_CLICK
 * for the click handlers.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.backstack.BackStackListener;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.intentfilter.PermalinkDialogFragment;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.recyclerview.RecyclerViewHelper;
import com.syrevo.android.reddit.layout.recyclerview.SpacingItemDecoration;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationUpdatedEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailConversationEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailReplyEvent;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ArchiveConversationTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.HighlightConversationTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.MarkReadTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.MarkUnreadTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.UnarchiveConversationTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.UnhighlightConversationTask;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUser;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.DecorationRefreshObserver;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.links.RedditUrls;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModmailSingleThreadFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>,
        SwipeRefreshLayout.OnRefreshListener, ModmailNavCallbacks {
    private static final String LOG_TAG = "ModmailSingleThreadFragment";

    /**
     * Shared by every instance of this class; maps a key built from the class name plus the save
     * time in milliseconds to one cache filename per adapter data item. saveAdapterItems adds
     * entries, restoreItemsFromBundle removes the entry it consumes, and rerenderSavedItems reads
     * the entry on stop.
     */
    private static final HashMap<String, ArrayList<String>> savedAdapterItems = new HashMap<>();
    /**
     * Key of this instance's latest entry in savedAdapterItems; stays null until a non-empty
     * adapter has been saved, and onStop writes items out only when it is set.
     */
    private String savedItemsKey;
    /**
     * Copy of the saved first visible position taken in restoreScrollState; onItemsRestored
     * scrolls back to it with firstVisibleOffset once the adapter is found already filled.
     */
    private int restoredFirstVisibleItem;
    /**
     * Pixel top of the list's first child, captured when the fragment is hidden and written to the
     * saved state.
     */
    private int firstVisibleOffset;
    /**
     * Restore task in flight; restoreItemsFromBundle cancels one still running before starting
     * another.
     */
    private RestoreAdapterItemsTask restoreTask;

    /**
     * Kept so animations can be switched back on after removeItemAnimator drops them for a frame,
     * or when updateItemAnimator sees the setting enabled; cleared in onDestroyView.
     */
    private RecyclerView.ItemAnimator itemAnimator;

    @BindView(R.id.fastscroll)
    FastScroller mFastScroller;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.focus_dummy)
    View mFocusDummy;

    /**
     * Together with mSwipeRefreshDistance this places the refresh spinner relative to the app bar
     * in setSwipeRefreshOffset.
     */
    @BindDimen(R.dimen.swipe_refresh_circle_diameter)
    int mSwipeRefreshCircleDiameter;
    @BindDimen(R.dimen.swipe_refresh_distance)
    int mSwipeRefreshDistance;

    private Unbinder unbinder;

    private ModmailConversation conversation;
    private String messageId;

    /**
     * -1 until setFirstVisibleItem or restoreScrollState sets it; restoreScrollState scrolls only
     * for values above 0, so 0 and -1 both leave the list at its default position.
     */
    private int firstVisibleItem = -1;

    private Uri uri;
    private ModmailUser modUser;

    /**
     * Created in onCreate; renderMessages posts through it when no render task is running.
     */
    private Handler handler;
    /**
     * Render in progress. A new render request stores itself in this task's pendingRender and
     * cancels it, and the task clears this field itself on finish or cancel only if it is still
     * the current one.
     */
    private RenderTask renderTask;

    /**
     * Adapter carried from onDestroyView to the next onCreateView, which takes it and clears the
     * field so it is reused at most once.
     */
    private ModmailAdapter savedAdapter;

    /**
     * Same instance must be unregistered in onDestroyView, so it is replaced each time an adapter
     * is attached.
     */
    private DecorationRefreshObserver moveAnimationObserver;

    private AdapterStateObserver adapterObserver;
    private ToolbarHeightTracker toolbarHeightTracker;
    private ScrollPositionRestorer scrollRestorer;
    /**
     * Tracks whether scrollRestorer is registered as a scroll listener so
     * attachScrollRestorerRunnable never adds it twice; reset wherever it is removed.
     */
    private boolean scrollRestoreAttached;
    /**
     * Null check in attachItemDecoration keeps onCreateView and onResume from stacking a second
     * decoration; onDestroyView removes it and clears the field.
     */
    private SpacingItemDecoration spacingDecoration;

    /**
     * Who to send a reply as. Updated from the most recent mod message whenever messages are applied.
     */
    private AuthorType replyMode = AuthorType.MYSELF;

    /**
     * Passes no message ID, so nothing is targeted or scrolled to after loading.
     */
    public static ModmailSingleThreadFragment newInstance(ModmailConversation conversation) {
        return newInstance(conversation, null);
    }

    public static ModmailSingleThreadFragment newInstance(ModmailConversation conversation,
                                                          String messageId) {
        Uri uri = new Uri.Builder().scheme("https").authority("oauth.reddit.com")
                .path("/api/mod/conversations")
                .appendPath(conversation.getId())
                .appendQueryParameter("markRead", "true")
                .build();
        Timber.tag(LOG_TAG).i("new instance with uri " + uri);
        ModmailSingleThreadFragment f = new ModmailSingleThreadFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.KEY_URI", uri);
        args.putParcelable("com.syrevo.android.reddit.KEY_CONVERSATION", conversation);
        if (!TextUtils.isEmpty(messageId)) {
            args.putString("com.syrevo.android.reddit.KEY_MESSAGE_ID", messageId);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        setHasOptionsMenu(true);
        // Retained instance: fields such as savedAdapter, renderTask, handler and the conversation
        // stay with this object when the activity is recreated.
        setRetainInstance(true);

        // Arguments stand in for saved state on a fresh start; restoreState tells the two apart.
        restoreState(getArguments(), savedInstanceState);
    }

    /**
     * With no saved state the arguments are used, and the identity comparison then picks the
     * branch: a fresh start normalizes the URI, while a recreation takes the stored URI as saved.
     * A missing URI defaults to RedditUris.WWW_URI. The conversation is read before setUri because
     * setUri refreshes the action bar, whose title comes from the conversation.
     */
    protected void restoreState(Bundle args, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = args;
        }

        final Uri uri;
        if (savedInstanceState == args) {
            // freshly started
            uri = RedditUrls.normalizeUri(BundleUtil.getUriOrDefault(savedInstanceState,
                    "com.syrevo.android.reddit.KEY_URI", RedditUris.WWW_URI));

        } else {
            // recreated
            uri = BundleUtil.getUriOrDefault(savedInstanceState, "com.syrevo.android.reddit.KEY_URI",
                    RedditUris.WWW_URI);
        }

        conversation = savedInstanceState.getParcelable("com.syrevo.android.reddit.KEY_CONVERSATION");
        messageId = savedInstanceState.getString("com.syrevo.android.reddit.KEY_MESSAGE_ID");

        setUri(uri);
        openModmailDrawer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_modmail_single_thread, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The container's context is used, so this view must be inflated into a parent.
        mRecyclerView.setLayoutManager(new RedditWrapperLayoutManager(container.getContext(), true, 1, 1));

        // Reuses the adapter kept by onDestroyView, or else builds one around the current
        // conversation; either way the move observer is registered here and unregistered in
        // onDestroyView.
        ModmailAdapter adapter = savedAdapter;
        if (adapter != null) {
            savedAdapter = null;
        } else {
            adapter = createAdapter();
        }
        attachMoveAnimationObserver(adapter);
        mRecyclerView.setAdapter(adapter);

        itemAnimator = new ModmailItemAnimator();
        // The animator is always created but installed only when the setting is on; onResume later
        // brings the list back in line with the setting.
        mRecyclerView.setItemAnimator(getSettings().isRecyclerViewItemAnimations() ? itemAnimator : null);

        // Created here but registered as a scroll listener only when the fragment becomes visible,
        // through postScrollRestore.
        scrollRestorer = new ScrollPositionRestorer(this);
        attachItemDecoration();

        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());
        // The fast scroller and the list's own scrollbar are shown one at a time, chosen by the
        // setting.
        if (getSettings().isFastScrollThreads()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mFastScroller.setVisibility(View.GONE);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }

        return v;
    }

    protected ModmailAdapter createAdapter() {
        return new ModmailAdapter(this, conversation);
    }

    /**
     * Duration comes from resources; the observer refreshes decorations on the list as adapter
     * data changes.
     */
    protected void attachMoveAnimationObserver(ModmailAdapter adapter) {
        moveAnimationObserver = new DecorationRefreshObserver(mRecyclerView,
                getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        adapter.registerAdapterDataObserver(moveAnimationObserver);
    }

    /**
     * All callers need to check for null themselves.
     */
    @Nullable
    protected final ModmailAdapter getItemAdapter() {
        // Casts, so any adapter set on the list must be a ModmailAdapter. Returns null before the
        // view is bound or after ButterKnife unbinds it.
        return mRecyclerView != null ? (ModmailAdapter) mRecyclerView.getAdapter() : null;
    }

    @Override
    public ModmailAdapterSource getItemSource() {
        return getItemAdapter();
    }

    /**
     * All callers need to check for null themselves.
     */
    @Nullable
    protected final RedditWrapperLayoutManager getLayoutManager() {
        return mRecyclerView != null
                ? (RedditWrapperLayoutManager) mRecyclerView.getLayoutManager()
                : null;
    }

    /**
     * A fresh tracker per view; updateToolbarHeight pushes the action bar height into it, and
     * onDestroyView releases it.
     */
    private void attachToolbarHeightTracker() {
        toolbarHeightTracker = new ToolbarHeightTracker();
        ModmailAdapter adapter = getItemAdapter();
        if (adapter != null) {
            adapter.setToolbarHeightTracker(toolbarHeightTracker);
        }
    }

    /**
     * A fresh observer per view, handed to the adapter and released in onDestroyView.
     */
    private void attachAdapterObserver() {
        adapterObserver = new AdapterStateObserver();
        ModmailAdapter adapter = getItemAdapter();
        if (adapter != null) {
            adapter.setAdapterStateObserver(adapterObserver);
        }
    }

    /**
     * Changes the list only when the installed animator disagrees with the setting, so a setting
     * changed while away takes effect on resume.
     */
    private void updateItemAnimator() {
        // Respect current value of Reddit settings for item animator
        if (getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(itemAnimator);
        } else if (!getSettings().isRecyclerViewItemAnimations() && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
        }
    }

    private void attachItemDecoration() {
        if (spacingDecoration == null) {
            spacingDecoration = new SpacingItemDecoration(getContext(), 0, 1);
            mRecyclerView.addItemDecoration(spacingDecoration);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Code below and in later callbacks uses these views without null checks, so a failed
        // binding stops here.
        if (mRecyclerView == null) {
            throw new IllegalStateException("mRecyclerView must be bound");
        }

        if (mSwipeRefreshLayout == null) {
            throw new IllegalStateException("mSwipeRefreshLayout must be bound");
        }

        // Tracker and observer are handed to the adapter before the full rebind, so items bound
        // again see both.
        attachToolbarHeightTracker();
        attachAdapterObserver();
        if (getItemAdapter() != null) {
            getItemAdapter().notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setColorSchemeResources(ThemeHelper.getAccentColors());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeHelper.getSwipeRefreshProgressBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The listener reacts only to later height changes, so the current height is applied once
        // right away.
        AppBarLayout appBarLayout = getModmailActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
        onLayoutHeightChanged(appBarLayout.getHeight());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without saved state the first load starts here. With saved state, scroll and adapter
        // state are restored instead; restoreScrollState may itself restore cached items or start
        // the loader.
        if (savedInstanceState == null) {
            // Start loading content
            LoaderManager.getInstance(this).initLoader(0, null, this);

        } else {
            // Recreate existing activity
            restoreScrollState(savedInstanceState);
            ModmailAdapter adapter = getItemAdapter();
            if (adapter != null) {
                adapter.restoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removed so the activity's app bar stops calling into this fragment once its view is
        // gone.
        AppBarLayout appBarLayout = getModmailActivity().getAppBarLayout();
        appBarLayout.removeOnLayoutChangeListener(layoutChangeListener);

        if (spacingDecoration != null) {
            mRecyclerView.removeItemDecoration(spacingDecoration);
            spacingDecoration = null;
        }

        // Both were created in onViewCreated and are expected to be non-null here.
        toolbarHeightTracker.release();
        toolbarHeightTracker = null;
        adapterObserver.release();
        adapterObserver = null;

        // Focus moves to the dummy view before the list loses its adapter.
        requestDummyFocus();

        ModmailAdapter adapter = getItemAdapter();

        // Keep the adapter for reuse in onCreateView unless the activity is changing configurations.
        if (getActivity().isChangingConfigurations()) {
            savedAdapter = null;
        } else {
            savedAdapter = adapter;
        }

        // The list lets go of the adapter before its observer is unregistered and it is destroyed.
        mRecyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(moveAnimationObserver);
            adapter.destroy();
        }

        mRecyclerView.setItemAnimator(null);
        itemAnimator = null;

        // Removal is harmless when not attached; the flag is reset so the next view can attach its
        // own restorer.
        mRecyclerView.removeOnScrollListener(scrollRestorer);
        scrollRestoreAttached = false;
        scrollRestorer = null;

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so reply and update events posted while
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateItemAnimator();
        attachItemDecoration();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

        // After stop, if onSaveInstanceState recorded a key and the adapter still holds its items,
        // those items are written to cache and released from memory.
        ModmailAdapter adapter = getItemAdapter();
        if (savedItemsKey != null && adapter != null && !adapter.areItemsReleased()) {
            rerenderSavedItems();
        }
    }

    @Override
    protected void onFragmentVisible(BrowserArgs args) {
        super.onFragmentVisible(args);
        // Attaching the scroll restorer is posted to the list, so it runs after the pending
        // layout.
        postScrollRestore();
        requestDummyFocus();
    }

    @Override
    protected void onFragmentHidden(BrowserArgs args) {
        // Cancel rendering when the UI is hidden
        if (renderTask != null) {
            // Cleared before cancelling so onCancelled does not run the queued render while
            // hidden.
            renderTask.pendingRender = null;
            renderTask.cancel(true);
            renderTask = null;
        }

        // A synthetic cancel ends any touch or press still in progress on the list.
        cancelRecyclerTouch();

        if (mRecyclerView != null && scrollRestorer != null) {
            mRecyclerView.removeOnScrollListener(scrollRestorer);
            scrollRestoreAttached = false;
        }

        // Reads the list's first child only while the view is shown; the offset is what
        // onSaveInstanceState stores.
        if (isVisible()) {
            @SuppressWarnings("ConstantConditions")
            View top = mRecyclerView.getChildAt(0);
            if (top != null) {
                firstVisibleOffset = top.getTop();
            }
        }
    }

    /**
     * Every condition is checked again at run time because the fragment may be hidden, detached or
     * stripped of its view between post and run. The zero-distance onScrolled lets the restorer
     * act on the current position without waiting for a user scroll.
     */
    private final Runnable attachScrollRestorerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && scrollRestorer != null
                    && !scrollRestoreAttached && isAdded() && !isHidden()) {
                mRecyclerView.addOnScrollListener(scrollRestorer);
                scrollRestoreAttached = true;
                // Trigger an initial scroll callback.
                scrollRestorer.onScrolled(mRecyclerView, 0, 0);
            }
        }
    };

    @UiThread
    private void postScrollRestore() {
        if (mRecyclerView != null) {
            // Removing first folds repeated requests into one pending run.
            mRecyclerView.removeCallbacks(attachScrollRestorerRunnable);
            mRecyclerView.post(attachScrollRestorerRunnable);
        }
    }

    /**
     * Calls onScrolled directly whether or not the restorer is registered; onLoadFinished uses it
     * after each load.
     */
    private final Runnable scrollRestorerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && scrollRestorer != null && isAdded()) {
                scrollRestorer.onScrolled(mRecyclerView, 0, 0);
            }
        }
    };

    @UiThread
    private void postScrollRestorer() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(scrollRestorerRunnable);
            mRecyclerView.post(scrollRestorerRunnable);
        }
    }

    private void cancelRecyclerTouch() {
        if (mRecyclerView != null) {
            long now = SystemClock.uptimeMillis();
            // Cancel event at 0,0 with no meta state; it is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mRecyclerView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void requestDummyFocus() {
        if (mFocusDummy != null) {
            mFocusDummy.requestFocus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved keys are read back by restoreScrollState and restoreState.
        outState.putInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM", firstVisibleItem);
        outState.putInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP", firstVisibleOffset);

        outState.putParcelable("com.syrevo.android.reddit.KEY_URI", uri);

        outState.putParcelable("com.syrevo.android.reddit.KEY_CONVERSATION", conversation);
        outState.putString("com.syrevo.android.reddit.KEY_MESSAGE_ID", messageId);

        // Item cache filenames are recorded only when an adapter exists; the adapter then saves
        // its own state into the same bundle.
        if (getItemAdapter() != null) {
            saveAdapterItems(outState);
            getItemAdapter().saveInstanceState(outState);
        }

        if (scrollRestorer != null) {
            scrollRestorer.saveState(outState);
        }
    }

    /**
     * Records one cache filename per data item, derived from the item and the class name; the
     * files are written later by rerenderSavedItems on stop. Each save gets a new key, and the
     * same key goes into both the bundle and the static map so restoreItemsFromBundle can find the
     * list.
     */
    private void saveAdapterItems(@NonNull Bundle outState) {
        // Nothing to save if no data has been loaded.
        if (getItemAdapter() == null || getItemAdapter().isEmpty()) {
            return;
        }

        ArrayList<String> jsonFilenames = new ArrayList<>();
        int length = getItemAdapter().getDataItemCount();
        for (int i = 0; i < length; i++) {
            String jsonFilename =
                    SaveAdapterItemsTask.getCacheFilename(getItemAdapter().getDataItem(i), getClass().getName());
            jsonFilenames.add(jsonFilename);
        }

        String itemFilenamesKey = getClass().getName() + System.currentTimeMillis();
        outState.putString("itemFilenamesKey", itemFilenamesKey);
        this.savedItemsKey = itemFilenamesKey;
        savedAdapterItems.put(itemFilenamesKey, jsonFilenames);
    }

    /**
     * Returns early unless the adapter holds items and the static map still has this key. Copies
     * the current data items into an array, writes them with SaveAdapterItemsTask on the serial
     * executor, then releases them from the adapter.
     */
    private void rerenderSavedItems() {
        ArrayList<String> jsonFilenames = savedAdapterItems.get(savedItemsKey);

        if (getItemAdapter() == null || getItemAdapter().isEmpty() || jsonFilenames == null) {
            return;
        }

        int numThings = getItemAdapter().getDataItemCount();
        ModmailItem[] items = new ModmailItem[numThings];
        for (int i = 0; i < numThings; i++) {
            items[i] = getItemAdapter().getDataItem(i);
        }

        TaskExecutors.executeSerially(new SaveAdapterItemsTask(savedItemsKey, this), items);
        getItemAdapter().releaseItems();
    }

    /**
     * @see #restoreItemsFromBundle(Bundle)
     */
    @Override
    public void onItemsRestored(List<ModmailItem> items) {
        // Restore tasks finish asynchronously, so the fragment may be detached by then.
        if (!isAdded()) {
            return;
        }

        ModmailAdapter adapter = getItemAdapter();

        // If the adapter is already filled, only the scroll position is restored, posted so it
        // runs after layout; otherwise the loader starts and the refresh indicator stays on.
        if (adapter != null && !adapter.isEmpty()) {
            // mItems got populated somehow! we don't need the restored values
            Timber.d("restoreAdapterItems, getAdapter() has values");
            setRefreshing(false);
            getView().post(new Runnable() {
                @Override
                public void run() {
                    RedditWrapperLayoutManager layoutManager = getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(restoredFirstVisibleItem, firstVisibleOffset);
                    }
                }
            });

        } else {
            Timber.d("restoreAdapterItems, getAdapter() is empty");
            setRefreshing(true);
            // Start loading content
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * @see #saveAdapterItems(Bundle)
     */
    private void restoreItemsFromBundle(@NonNull Bundle savedInstanceState) {
        // Show the refresh indicator while restoring
        setRefreshing(true);

        String itemFilenamesKey = savedInstanceState.getString("itemFilenamesKey");
        if (itemFilenamesKey != null) {
            ArrayList<String> jsonFilenames = savedAdapterItems.remove(itemFilenamesKey);
            if (restoreTask != null && !restoreTask.isCancelled()) {
                // wait, that shouldn't be.
                Timber.tag(LOG_TAG).i("restoreAdapterItems, previous task unexpectedly still running. cancelling previous.");
                restoreTask.cancel(true);
            }
            restoreTask = new RestoreAdapterItemsTask(jsonFilenames, itemFilenamesKey, this);
            TaskExecutors.executeSerially(restoreTask, TaskExecutors.emptyVoids);

        } else {
            Timber.tag(LOG_TAG).d("restoreAdapterItems, itemFilenamesKey is null");
            // fall back to loading the content
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    /**
     * getInt yields 0 for a missing key. An empty adapter triggers a restore of cached items; a
     * filled one scrolls right away, but only past position 0. scrollRestorer must already exist,
     * which holds when called from onActivityCreated after onCreateView.
     */
    protected void restoreScrollState(Bundle state) {
        firstVisibleItem = state.getInt("com.syrevo.android.reddit.KEY_SCROLLED_FIRST_VISIBLE_ITEM");
        firstVisibleOffset = state.getInt("com.syrevo.android.reddit.KEY_FIRST_VISIBLE_POSITION_OFFSET_FROM_TOP");
        restoredFirstVisibleItem = firstVisibleItem;

        ModmailAdapter adapter = getItemAdapter();
        if (adapter != null) {
            if (adapter.isEmpty()) {
                restoreItemsFromBundle(state);

            } else if (firstVisibleItem > 0) {
                RedditWrapperLayoutManager layoutManager = getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(firstVisibleItem, firstVisibleOffset);
                }
            }
        }
        scrollRestorer.restoreState(state);
    }

    /**
     * @param uri The URI for this Fragment to load from.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        updateActionBar();
    }

    /**
     * @return the URI for this Fragment.
     */
    protected final Uri getUri() {
        return this.uri;
    }

    public ModmailActivity getModmailActivity() {
        return (ModmailActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scrollRestorer.onConfigurationChanged(newConfig);
    }

    /**
     * The loaders here are started with null args, so the URI normally comes from getUri; a URI in
     * args would take its place.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri loadUri = BundleUtil.getUriOrDefault(args, "com.syrevo.android.reddit.KEY_URI", getUri());
        return new ModmailLoader(getActivity(), loadUri);
    }

    /**
     * Loader results arrive only after the view exists; with no adapter the result is dropped and
     * the loader kept.
     */
    @Override
    public void onLoadFinished(Loader loader, Object result) {
        ModmailSingleConversationResponse response = (ModmailSingleConversationResponse) result;

        ModmailAdapter adapter = getItemAdapter();
        if (adapter == null) {
            return;
        }

        if (loader.getId() == 0) {
            if (response != null) {
                // Both flags are taken from the conversation held before this response replaces
                // it. For example, a conversation opened from a list with lastUnread set takes the
                // status branch, since the load URI marks it read.
                boolean updatingStatusOnly =
                        conversation != null
                                && conversation.getLastUnread() != null;
                boolean updatingTitleOnly =
                        conversation != null
                                && TextUtils.isEmpty(conversation.getSubject());

                this.modUser = response.getUser();
                this.conversation = response.getConversation();

                adapter.setUser(modUser);
                adapter.setResponse(response);
                applyResponseMessages(response);
                scrollToTargetMessage();

                if (updatingStatusOnly) {
                    TaskExecutors.execute(new ModmailRefreshTask(getContext(), false, true));
                    EventBus.getDefault().post(new ModmailConversationEvent(response.getConversation().getId(), true));
                }

                if (updatingTitleOnly) {
                    updateActionBar();
                }
            }
        }

        // Pull-to-refresh is disabled while the list is empty.
        mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());
        setRefreshing(false);

        postScrollRestorer();

        // Each result destroys its loader, so a later initLoader starts a new load rather than
        // redelivering this result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    /**
     * A ModmailMessage carrying only the target ID is the lookup key for indexOf. When found, the
     * item is rebound and scrolled to with an offset equal to the action bar height, or 0 without
     * an action bar.
     */
    @UiThread
    private void scrollToTargetMessage() {
        ModmailAdapter adapter = getItemAdapter();
        RedditWrapperLayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }

        if (!TextUtils.isEmpty(messageId)) {
            adapter.setTargetMessageId(messageId);
            ModmailMessage mockMessage = new ModmailMessage();
            mockMessage.setMessageId(messageId);
            int index = adapter.indexOf(mockMessage);
            if (index != -1) {
                // trigger a rebind
                adapter.notifyItemChanged(index);

                ActionBar actionBar = getAppActivity().getSupportActionBar();
                int scrollY = actionBar != null ? actionBar.getHeight() : 0;
                layoutManager.scrollToPositionWithOffset(index, scrollY);
            }
        }
    }

    /**
     * Discards any current load on loader 0 and starts again.
     */
    public void restartLoader() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @UiThread
    @Override
    public void onRefresh() {
        restartLoader();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // this method intentionally left blank.
    }

    /**
     * Messages are taken from the response map's values in the map's iteration order.
     */
    protected void applyResponseMessages(ModmailSingleConversationResponse response) {
        List<ModmailMessage> modmailMessages = new ArrayList<>(response.getMessages().size());
        modmailMessages.addAll(response.getMessages().values());
        renderMessages(modmailMessages);
        updateReplyMode(modmailMessages);
    }

    /**
     * Only ModmailMessage items are kept; other item types are skipped before rendering.
     */
    @Override
    public void onItemsLoaded(List<ModmailItem> items) {
        ArrayList<ModmailMessage> modmailMessages = new ArrayList<>(items.size());
        for (ModmailItem item : items) {
            if (item instanceof ModmailMessage) {
                modmailMessages.add((ModmailMessage) item);
            }
        }

        renderMessages(modmailMessages);

        updateReplyMode(modmailMessages);
    }

    /**
     * Picks the reply identity from the most recent mod message.
     */
    private void updateReplyMode(@Nullable List<ModmailMessage> modmailMessages) {
        if (modmailMessages == null || modmailMessages.isEmpty()) {
            return;
        }

        // Find the most recent mod message
        ModmailMessage latestModmessage = null;
        long mostRecentDate = 0;
        for (ModmailMessage message : modmailMessages) {
            if (!message.getAuthor().isMod()) {
                continue;
            }
            long candidateDate = message.getDate().getTime();
            if (candidateDate > mostRecentDate) {
                mostRecentDate = candidateDate;
                latestModmessage = message;
            }
        }

        if (latestModmessage != null) {
            replyMode = AuthorType.fromMessage(latestModmessage);
        }
    }

    /**
     * Keeps a fragment reference so it can clear fragment.renderTask, but only while that field
     * still points to this task, so a newer task is never unset.
     */
    private static class RenderTask extends ModmailRenderTask {

        private Runnable pendingRender;
        private ModmailSingleThreadFragment fragment;

        @Override
        protected void onPostExecute(Void o) {
            onRenderFinished(o);
        }

        RenderTask(RecyclerView rv, ModmailSingleThreadFragment fragment) {
            super(rv);
            this.fragment = fragment;
        }

        /**
         * This is how renderMessages chains renders: the queued runnable runs while
         * fragment.renderTask still points here, so it can collect this task's remaining actions.
         * It is cleared so it cannot run twice.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Run the pending render, if any
            if (pendingRender != null) {
                pendingRender.run();
                pendingRender = null;
            }
            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }

        protected void onRenderFinished(Void result) {
            super.onPostExecute(result);
            if (fragment.renderTask == this) {
                fragment.renderTask = null;
            }
        }

        /**
         * The position is recomputed with indexOf rather than taken from the action. A visible
         * holder is rebound in place, and a failure there falls back to a full data-set change; an
         * item without a holder gets notifyItemChanged.
         */
        @Override
        protected void renderBody(RenderAction action) {
            RecyclerView rv = getRecyclerView();
            if (rv != null) {
                ModmailAdapter adapter = (ModmailAdapter) rv.getAdapter();
                if (adapter != null) {
                    int rvPosition = adapter.indexOf((ModmailMessage) action.thing);
                    if (rvPosition != -1) {
                        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(rvPosition);
                        if (vh != null) {
                            try {
                                adapter.onBindViewHolder(vh, rvPosition);
                            } catch (RuntimeException e) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            adapter.notifyItemChanged(rvPosition);
                        }
                    }

                } else {
                    Timber.tag(LOG_TAG).i("null RecyclerView.getAdapter(); rendering but not notifying item at position " + action.position);
                }

            } else {
                Timber.tag(LOG_TAG).i("null RecyclerView reference; rendering but not notifying item at position " + action.position);
            }
        }
    }

    /**
     * Empty or null lists are ignored. With a render running, the new runnable is queued on it and
     * the task is cancelled, and onCancelled then runs the runnable; with none running, it is
     * posted to the handler.
     */
    @UiThread
    protected void renderMessages(final List<ModmailMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        final Runnable renderRunnable = new Runnable() {
            @Override
            public void run() {
                // If we have a later render pending, don't bother doing this one.
                if (renderTask != null && renderTask.pendingRender != this) {
                    return;
                }

                if (!isAdded()) {
                    return;
                }

                ModmailAdapter adapter = getItemAdapter();
                if (adapter == null) {
                    return;
                }

                ModmailRenderTask.RenderAction[] outstandingActions;
                if (renderTask != null) {
                    outstandingActions = renderTask.getRemainingActions();
                } else {
                    outstandingActions = new ModmailRenderTask.RenderAction[0];
                }

                Timber.tag(LOG_TAG).d("resuming " + outstandingActions.length + " outstanding body render actions");

                // Sized for all new messages plus outstanding actions. New actions come first,
                // skipping messages the adapter lacks, and outstanding ones follow with fresh
                // positions. Example: 3 messages with 2 found and 2 outstanding fill indices 0 to
                // 3 and leave index 4 null.
                ModmailRenderTask.RenderAction[] actions =
                        new ModmailRenderTask.RenderAction[messages.size() + outstandingActions.length];
                int position = 0;

                for (ModmailMessage message : messages) {
                    int rvPosition = adapter.indexOf(message);
                    if (rvPosition >= 0) {
                        actions[position++] = new ModmailRenderTask.RenderAction(message, rvPosition);
                    }
                }

                for (int i = 0; i < outstandingActions.length; i++) {

                    if (outstandingActions[i] != null) {
                        actions[position + i] = outstandingActions[i];
                        actions[position + i].position =
                                adapter.indexOf((ModmailMessage) outstandingActions[i].thing);
                    }
                }

                // The field is set before render starts, so a later request finds and cancels this
                // task.
                renderTask = new RenderTask(mRecyclerView, ModmailSingleThreadFragment.this);
                renderTask.render(actions);
            }
        };

        if (renderTask != null) {
            renderTask.pendingRender = renderRunnable;
            // Trigger a cancel; the pending render runs once cancelled.
            renderTask.cancel(true);
        } else {
            // Post immediately
            handler.post(renderRunnable);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onReply(ModmailReplyEvent event) {
        ModmailAdapter adapter = getItemAdapter();
        if (adapter == null) {
            return;
        }

        ModmailSingleConversationResponse response = event.response;
        adapter.updateResponse(response);
        applyResponseMessages(response);
    }

    @Subscribe
    public void onUpdatedConversation(ConversationUpdatedEvent event) {
        ModmailAdapter adapter = getItemAdapter();
        if (adapter == null) {
            return;
        }

        ModmailSingleConversationResponse response = event.response;
        adapter.updateResponse(response);
        applyResponseMessages(response);
    }

    /**
     * Walks up the parents until it reaches a direct child of the list; with no such ancestor it
     * returns the topmost view reached, which the caller checks again.
     */
    private View findRecyclerChild(@NonNull View view) {
        if (view.getParent() == mRecyclerView) {
            return view;
        } else if (view.getParent() instanceof ViewGroup) {
            return findRecyclerChild((ViewGroup) view.getParent());
        } else {
            return view;
        }
    }

    @MainThread
    public void onClickMessage(@NonNull View v) {
        // If link-clicking is in progress, don't do anything
        if (RedditBodyLinkSpan.isLinkClickInProgress()) {
            return;
        }

        View itemView = findRecyclerChild(v);
        int rvPosition;

        if (itemView.getParent() == mRecyclerView) {
            rvPosition = mRecyclerView.getChildAdapterPosition(itemView);
            selectMessage(rvPosition);
        }
    }

    /**
     * Tapping the selected message clears the selection; tapping another one selects it. Scrolling
     * stops first so a fling does not move the item.
     */
    @MainThread
    private void selectMessage(int rvPosition) {
        ModmailAdapter adapter = getItemAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerViewHelper.stopScroll(mRecyclerView);

        ModmailMessage thingModel = adapter.getMessage(rvPosition);

        if (adapter.getSelectedPosition() == rvPosition) {
            clearSelectedMessage();

        } else {
            int selectedPosition = adapter.getSelectedPosition();

            setSelectedMessage(thingModel);

            // Keep the newly selected item at its current place on screen
            rvPosition = adapter.getSelectedPosition();
            scrollToPosition(rvPosition);

            RedditWrapperLayoutManager layoutManager = getLayoutManager();
            // Example: previous selection 8, new selection 10, last visible item 8 gives 8 >= 8,
            // so the animator is dropped; with last visible 12 it is kept. A previous selection of
            // -1 never drops it.
            boolean removeAnimator =
                    selectedPosition != -1
                            && rvPosition > selectedPosition
                            && (layoutManager == null
                            || selectedPosition >= layoutManager.findLastVisibleItemPosition());

            if (removeAnimator) {
                // Let the layout move the item without animation.
                removeItemAnimator();
            }
        }
    }

    /**
     * Animations are off for the current layout pass only; the restore is posted so it runs
     * afterwards.
     */
    private void removeItemAnimator() {
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.setItemAnimator(null);
            postItemAnimatorRestore();
        }
    }

    private final Runnable itemAnimatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null) {
                mRecyclerView.setItemAnimator(itemAnimator);
            }
        }
    };

    @UiThread
    private void postItemAnimatorRestore() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(itemAnimatorRunnable);
            mRecyclerView.post(itemAnimatorRunnable);
        }
    }

    /**
     * Keeps the item at the same on-screen top; does nothing when the item has no laid-out holder.
     */
    private void scrollToPosition(int rvPosition) {
        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(rvPosition);
        if (vh != null) {
            int y = vh.itemView.getTop();
            RedditWrapperLayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(rvPosition, y);
            }
        }
    }

    /**
     * indexOf may return -1, which is stored as the selection. Both the old and the new positions
     * are rebound, and -1 is skipped on either side.
     */
    private void setSelectedMessage(ModmailMessage thingModel) {
        ModmailAdapter adapter = getItemAdapter();
        if (adapter != null) {
            int previousSelected = adapter.getSelectedPosition();
            int selectedPosition = adapter.indexOf(thingModel);

            adapter.setSelectedPosition(selectedPosition);

            if (previousSelected != -1) {
                adapter.notifyItemChanged(previousSelected);
            }

            if (selectedPosition != -1) {
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Rebinds the previously selected item so it drops its selected look.
     */
    private void clearSelectedMessage() {
        ModmailAdapter adapter = getItemAdapter();
        if (adapter != null && adapter.hasSelectedPosition()) {
            int previousPosition = adapter.getSelectedPosition();
            adapter.clearSelectedPosition();
            if (previousPosition != -1) {
                adapter.notifyItemChanged(previousPosition);
            }
        }
    }

    @MainThread
    public void reply(@NonNull View v) {
        // A conversation without an owner counts as not yet loaded. A message tagged on the
        // clicked view opens the reply quoting that message; otherwise the reply has no quote.
        // replyMode comes from updateReplyMode.
        if (conversation.getOwner() != null) {
            ModmailMessage message = (ModmailMessage) v.getTag(R.id.TAG_VIEW_CLICK);
            ModmailReplyDialogFragment replyDialogFragment;
            if (message != null) {
                replyDialogFragment =
                        ModmailReplyDialogFragment.newInstanceWithQuote(
                                conversation, replyMode, message);
            } else {
                replyDialogFragment =
                        ModmailReplyDialogFragment.newInstance(conversation, replyMode);
            }
            replyDialogFragment.show(getFragmentManager(), "reply");
        } else {
            Toast.makeText(getContext(),
                    R.string.modmail_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
        }
    }

    @MainThread
    public void permalinkMessage(@NonNull View v) {
        ModmailMessage message = (ModmailMessage) v.getTag(R.id.TAG_VIEW_CLICK);
        PermalinkDialogFragment.newInstance(conversation, message).show(getFragmentManager(), "permalink");
    }

    private void refreshAdapter() {
        final ModmailAdapter adapter = getItemAdapter();
        if (adapter != null) {
            adapter.refreshConversation();
        }
    }

    @MainThread
    public void highlightConversation(@NonNull View v) {
        // The local model is changed before the background task runs, so the adapter refresh shows
        // the new state at once; the same pattern follows in the handlers below.
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            modmailConversation.setHighlighted(true);
            TaskExecutors.execute(new HighlightConversationTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    @MainThread
    public void unhighlightConversation(@NonNull View v) {
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            modmailConversation.setHighlighted(false);
            TaskExecutors.execute(new UnhighlightConversationTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    @MainThread
    public void archiveConversation(@NonNull View v) {
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            modmailConversation.setState(2);
            TaskExecutors.execute(new ArchiveConversationTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    @MainThread
    public void unarchiveConversation(@NonNull View v) {
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            modmailConversation.setState(0);
            TaskExecutors.execute(new UnarchiveConversationTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    @MainThread
    public void markReadConversation(@NonNull View v) {
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            modmailConversation.setLastUnread(null);
            TaskExecutors.execute(new MarkReadTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    @MainThread
    public void markUnreadConversation(@NonNull View v) {
        ModmailConversation modmailConversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (modmailConversation != null) {
            // Marking unread sets lastUnread to the conversation's lastUpdated value; marking read
            // clears it.
            modmailConversation.setLastUnread(modmailConversation.getLastUpdated());
            TaskExecutors.execute(new MarkUnreadTask(modmailConversation.getId(), getContext()));
            refreshAdapter();
        }
    }

    /**
     * Only views carrying a click tag get a context menu.
     */
    public void showContextMenu(@NonNull View v) {
        Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
        if (tag != null) {
            FragmentUtil.showContextMenuFor(this, v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Same owner check as reply, but never quotes a message.
        if (itemId == R.id.menu_post_comment) {
            if (conversation.getOwner() != null) {
                ModmailReplyDialogFragment.newInstance(conversation, replyMode)
                        .show(getFragmentManager(), "reply");
            } else {
                Toast.makeText(getContext(),
                        R.string.modmail_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
            }
            return true;

        } else if (itemId == R.id.menu_open_comments_browser) {
            // Opens MODMAIL_BASE_URI with mail/perma/ and the conversation ID appended as path
            // segments.
            IntentFilterUtils.openInBrowser(RedditUris.MODMAIL_BASE_URI.buildUpon()
                    .appendPath("mail").appendPath("perma").appendPath(conversation.getId()).build(), getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items appear only for views tagged with a conversation, whose owner must be set for the
        // subreddit label; both items go in group 20.
        ModmailConversation conversation = (ModmailConversation) v.getTag(R.id.TAG_VIEW_CLICK);
        if (conversation != null) {
            menu.add(20, R.id.menu_permalink, 0, R.string.Permalink);
            menu.add(20, R.id.menu_view_subreddit, 0,
                    getString(R.string.view_r_subreddit, conversation.getOwner().getDisplayName()));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions use the fragment's conversation field, not the tagged view's.
        if (item.getItemId() == R.id.menu_permalink) {
            PermalinkDialogFragment.newInstance(conversation).show(getFragmentManager(), "permalink");
            return true;
        } else if (item.getItemId() == R.id.menu_view_subreddit) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    RedditUrls.subredditUri(conversation.getOwner().getDisplayName()),
                    RedditIsFunApplication.getAppContext(), MainActivity.class));
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Only the fragment in the activity's current back stack frame sets the title, so one that is
     * not current leaves it alone.
     */
    private void updateActionBar() {
        final AppCompatActivity activity = getAppActivity();
        if (activity == null) {
            return;
        }

        if (isModmailPageSelected()) {
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            actionBar.setTitle(getTitle());
            actionBar.setSubtitle(getSubtitle());
        }
    }

    /**
     * getActivity can still be null when this runs from onCreate.
     */
    private void openModmailDrawer() {
        ModmailActivity modmailActivity = getModmailActivity();
        if (modmailActivity != null) {
            modmailActivity.refreshDrawer();
        }
    }

    @Override
    public String getTitle() {
        // Requires a non-null conversation.
        return conversation.getSubject();
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return conversation.getOwner() != null
                ? getString(R.string.r_subreddit, conversation.getOwner().getDisplayName())
                : null;
    }

    /**
     * Compares the current transaction's frame ID with this fragment's ID; an activity of another
     * type or without a back stack listener counts as not selected.
     */
    public boolean isModmailPageSelected() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ModmailActivity)) {
            return false;
        }

        BackStackListener state = ((ModmailActivity) activity).getTransaction();
        if (state == null) {
            return false;
        }

        return state.getCurrentTransaction().getFrameId() == getId();
    }

    /**
     * Set the item that will display at the top of the listing.
     */
    void setFirstVisibleItem(int position) {
        firstVisibleItem = position;
    }

    /**
     * Updates the toolbar height and the swipe refresh offset for the given app bar height.
     */
    private void onLayoutHeightChanged(int height) {
        if (isAdded()) {
            updateToolbarHeight();
            setSwipeRefreshOffset(height);
        }
    }

    private final View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int l, int t, int r, int b,
                                           int oldL, int oldT, int oldR, int oldB) {
                    if (getView() == null) {
                        return;
                    }

                    // Height is bottom minus top; for example, top 0 and bottom 168 give 168.
                    // Layouts that keep top and bottom unchanged are skipped.
                    if (t != oldT || b != oldB) {
                        onLayoutHeightChanged(b - t);
                    }
                }
            };

    /**
     * Coalesces requests into one posted run after the next layout.
     */
    @UiThread
    private void refreshOffsetUpdate() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(refreshOffsetRunnable);
            view.post(refreshOffsetRunnable);
        }
    }

    private final Runnable refreshOffsetRunnable = new RefreshOffsetRunnable();

    private class RefreshOffsetRunnable implements Runnable {
        @Override
        public void run() {
            // Skipped once detached or when the activity has no app bar.
            if (!isAdded() || getModmailActivity().getAppBarLayout() == null) {
                return;
            }
            onLayoutHeightChanged(getModmailActivity().getAppBarLayout().getHeight());
        }
    }

    /**
     * Assumes the tracker exists, which holds between onViewCreated and onDestroyView.
     */
    private void updateToolbarHeight() {
        ActionBar actionBar = getAppActivity().getSupportActionBar();
        if (actionBar != null) {
            int toolbarHeight = actionBar.getHeight();
            toolbarHeightTracker.setToolbarHeight(toolbarHeight);
        }
    }

    /**
     * Example: app bar height 168, diameter 40 and distance 64 give a start of 128 and an end of
     * 192; the false argument leaves the spinner unscaled.
     */
    private void setSwipeRefreshOffset(int height) {
        int start = height - mSwipeRefreshCircleDiameter;
        int end = start + mSwipeRefreshDistance;

        mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    /**
     * Hiding the spinner changes the app bar height, so the offsets are measured again after the
     * next layout.
     */
    @Override
    public void hideSpinner(Spinner mSubredditSpinner) {
        mSubredditSpinner.setVisibility(View.GONE);

        refreshOffsetUpdate();
    }

    public void showUserInfo() {
        // modUser is set only by a loaded response.
        if (modUser == null) {
            Toast.makeText(getContext(),
                    R.string.modmail_conversation_not_loaded_yet, Toast.LENGTH_LONG).show();
            return;
        }

        // The drawer is prepared first; if its fragment is already loaded the drawer just opens,
        // otherwise a user info fragment for this user and conversation is added and the activity
        // is told.
        getModmailActivity().prepareUserInfoDrawer();

        if (getModmailActivity().isUserInfoDrawerLoaded()) {
            getModmailActivity().openUserInfoDrawer();

        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.user_info_drawer_frame,
                            ModmailUserInfoFragment.newInstance(this.modUser, this.conversation),
                            "user_info")
                    .commit();
            getModmailActivity().onUserInfoFragmentAdded();
        }
    }
}
