/*
 * Binds the plain-list form of the thread listing and keeps the bookkeeping that native ads depend
 * on. registerThing counts each non-stickied thread and how many of those point at Imgur or plain
 * image links, which gives the mostlyNativeAds flag; clearThings resets those counts and reloads
 * ads. onScrolled compares the first visible position and top offset with the last call to tell
 * the scroll direction, then asks the ad helper to place ads over the visible rows widened by one
 * screen in that direction. Only the checked row is highlighted, and only it shows its action bar
 * when expanded.
 */
package com.syrevo.android.reddit.threads;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.CommentListItemViewHolder;
import com.syrevo.android.reddit.comments.CommentViewBinder;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.List;

public class ThreadListAdapter extends ThingsArrayAdapter {

    /**
     * Sentinel starting values: -1 differs from any real adapter position, and Integer.MAX_VALUE
     * is also what top falls back to when the list has no children.
     */
    private int lastFirstVisible = -1;
    private int lastTop = Integer.MAX_VALUE;
    private int lastVisibleCount;
    private boolean expanded;
    /**
     * Both counts cover only the non-stickied threads registered since the last clearThings.
     */
    private int filteredCount;
    private int totalCount;
    private boolean mostlyNativeAds;
    private boolean loadComplete;

    private final ThreadItemBinder threadItemBinder = new ThreadItemBinder();
    private final CommentViewBinder commentItemBinder = new CommentViewBinder();

    public ThreadListAdapter(ThingItemFragment fragment, List<Thing> things) {
        super(fragment, things);
    }

    @Override
    protected boolean isGrid() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTypeInt) {
        if (viewTypeInt == ThingViewType.NATIVE_AD_THREAD_LIST_ITEM.ordinal()) {
            return adViewHelper.onCreateNativeAdViewHolder(viewGroup, viewTypeInt);
        } else {
            return super.onCreateViewHolder(viewGroup, viewTypeInt);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        ThingViewType viewType = ThingViewType.values()[viewHolder.getItemViewType()];

        if (viewType == ThingViewType.NATIVE_AD_THREAD_LIST_ITEM) {
            adViewHelper.onBindNativeAdViewHolder(viewHolder, position);

        } else if (viewType == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing thing = (ThreadThing) getThingAt(position);
            thing.setKey("threads");
            ThreadListItemViewHolder holder = (ThreadListItemViewHolder) viewHolder;
            threadItemBinder.bindThread(holder, thing, fragment, false);

            // Every branch sets the background and visibility again because RecyclerView reuses
            // holders, which would otherwise keep the state of the row they last showed.
            if (position == checkedPosition) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
                threadItemBinder.showSubmitterRow(holder);
                // expanded affects only the checked row; every other row hides its actions.
                if (expanded) {
                    threadItemBinder.bindThreadActions(holder, thing);
                } else {
                    threadItemBinder.hideThreadActions(holder);
                }
            } else {
                holder.itemView.setBackgroundResource(ThemeHelper.getSelectableItemBackground(activity.getTheme()));
                threadItemBinder.hideSubmitterRow(holder);
                threadItemBinder.hideThreadActions(holder);
            }

        } else if (viewType == ThingViewType.COMMENT_LIST_ITEM) {
            CommentThing thing = (CommentThing) getThingAt(position);
            thing.setKey("threads");
            CommentListItemViewHolder holder = (CommentListItemViewHolder) viewHolder;
            holder.setThingKey("threads");
            // Depth bars are drawn from the comment's indent level before the comment body is
            // bound.
            commentItemBinder.applyDepthBars(holder, thing.getIndent(), settings, activity);
            commentItemBinder.bindComment(holder, thing, activity);
            holder.touchHelper.setFragment(fragment);
            fragment.registerForContextMenu(holder.body);

            if (position == checkedPosition) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
                commentItemBinder.bindCommentContext(holder, thing);
            } else {
                holder.itemView.setBackgroundResource(ThemeHelper.getSelectableItemBackground(activity.getTheme()));
                commentItemBinder.hideCommentControls(holder);
            }
        }
    }

    @Override
    public void setRecyclerViewForNativeAds() {
        super.setRecyclerViewForNativeAds();
        // Ads are requested once the ad helper has its RecyclerView.
        loadNativeAdsIfEnabled();
    }

    @Override
    protected void registerThing(Thing thing) {
        super.registerThing(thing);

        if (thing instanceof ThreadThing) {
            ThreadThing threadThing = (ThreadThing) thing;
            // Any non-over-18 thread marks the listing as not load-complete; clearThings sets it
            // back to true.
            if (!threadThing.isOver18()) {
                loadComplete = false;
            }

            if (!threadThing.isStickied()) {
                ++totalCount;
                // A thread counts as filtered when its URI is an Imgur URI or a plain image URI.
                boolean lowRelevance = (RedditUrls.isImgurUri(threadThing.getUri())
                        || RedditUrls.isPlainImageUri(threadThing.getUri()));
                if (lowRelevance) {
                    ++filteredCount;
                }
                // Recomputed for every counted thread. Example: 4 filtered of 5 gives 4 >= 5 × 0.8
                // = 4.0, so true, while 3 of 5 gives false.
                mostlyNativeAds = (filteredCount >= totalCount * 0.8f);
            }
        }
    }

    @Override
    public void clearThings() {
        // Emptiness is read before super clears the list, so ads are reset and reloaded only when
        // something was actually removed.
        boolean empty = isThingsEmpty();
        super.clearThings();
        loadComplete = true;
        // With no threads counted the flag starts true, which matches 0 >= 0 × 0.8.
        mostlyNativeAds = true;
        filteredCount = 0;
        totalCount = 0;
        if (!empty) {
            if (adViewHelper != null) {
                adViewHelper.onClearAdapter();
            }
            loadNativeAdsIfEnabled();
        }
    }

    /**
     * Flips the flag only; the checked row reflects it the next time it is bound.
     */
    public void toggleExpanded() {
        expanded = !expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public boolean isMostlyNativeAds() {
        return mostlyNativeAds;
    }

    protected void loadNativeAdsIfEnabled() {
        if (adViewHelper != null) {
            AppSettings settings = AppSettings.getInstance();
            // The cast is unchecked, so the hosting activity must be a MainActivity.
            MainActivity activity = (MainActivity) fragment.getActivity();
            boolean appAdsEnabled = settings.isAdsEnabled();
            boolean isCurrentSubredditAdult = settings.isGoldBlockAds() && AdultSubredditUtils.isCurrentSubredditAdult();
            boolean isSidebarVisible = activity.findSidebarDialogFragment() != null && activity.findSidebarDialogFragment().isVisible();

            // Ads load only when they are enabled in settings, the current subreddit isn't blocked
            // as adult under the gold setting, and the sidebar dialog isn't showing.
            if (appAdsEnabled && !isCurrentSubredditAdult && !isSidebarVisible) {
                adViewHelper.loadNativeAds();
            }
        }
    }

    /**
     * Empty, so list rows add nothing to the context menu; ThreadGridAdapter overrides it.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, int viewType) {
    }

    public void onScrolled(RecyclerView recyclerView) {
        final View topView = recyclerView.getChildAt(0);
        // With no child, top falls back to Integer.MAX_VALUE, the same value lastTop starts at.
        final int top = topView != null ? topView.getTop() : Integer.MAX_VALUE;
        RedditWrapperLayoutManager lm = ((RedditWrapperLayoutManager) recyclerView.getLayoutManager());

        int firstVisible = lm.findFirstVisibleItemPosition();
        int lastVisible = lm.findLastVisibleItemPosition();
        // visibleCount is 0 when the layout has no children, rather than last − first + 1.
        int visibleCount = lm.getChildCount() > 0 ? (lastVisible - firstVisible + 1) : 0;

        // Ads are placed only when the first visible position or the visible count changed, so
        // pixel scrolling within the same rows skips placement.
        if (adViewHelper != null && (lastFirstVisible != firstVisible || lastVisibleCount != visibleCount)) {
            int itemCount = getItemCount();
            int end = Math.min(itemCount, firstVisible + visibleCount);
            int start = firstVisible;
            // The scroll counts as up when the first position decreased, or when it stayed the
            // same and the top edge moved down; it counts as down when the first position
            // increased or the top moved up. Example: after first 8, a view showing rows 10 to 14
            // gives count 5, a downward move, start 10 and end min(itemCount, 19). After first 10,
            // a view showing rows 8 to 12 gives start max(0, 3) = 3 and end min(itemCount, 13).
            if (firstVisible < lastFirstVisible || (firstVisible == lastFirstVisible && top > lastTop)) {
                // Moving up
                start = Math.max(0, firstVisible - visibleCount);
            } else if (firstVisible > lastFirstVisible || top < lastTop) {
                // Moving down
                end = Math.min(itemCount, lastVisible + visibleCount);
            }
            adViewHelper.placeNativeAds(start, end);
        }

        // Stored without any widening, so lastFirstVisible holds the real first visible position,
        // not the widened start.
        lastFirstVisible = firstVisible;
        lastTop = top;
        lastVisibleCount = visibleCount;
    }

}
