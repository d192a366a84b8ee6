/*
 * Binds the grid (card) form of the thread listing, adding native-ad, thread-card and comment-card
 * rows on top of the list adapter it extends. At bind time it works out a per-column pixel width
 * from the span count, turns that width into a number of card action buttons to hide, and hides
 * them. onCreateContextMenu runs the same width arithmetic, so the actions taken off a card are
 * offered in that card's long-press menu instead. Card and menu stay in step only while both paths
 * use the same width.
 */
package com.syrevo.android.reddit.threads;

import android.graphics.Point;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentCardBinder;
import com.syrevo.android.reddit.comments.CommentCardItemViewHolder;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.ArrayList;
import java.util.List;

public class ThreadGridAdapter extends ThreadListAdapter {

    /**
     * Scratch Point shared by every instance; getSize overwrites it on each width calculation, so
     * it carries no state from one call to the next.
     */
    private static final Point displaySize = new Point();
    /**
     * Shared zero-length result returned whenever no action needs hiding.
     */
    private static final int[] EMPTY_INTS = new int[0];

    private final ThreadCardBinder threadCardBinder = new ThreadCardBinder();
    private final CommentCardBinder commentCardBinder = new CommentCardBinder();

    public ThreadGridAdapter(ThingItemFragment fragment, List<Thing> things) {
        super(fragment, things);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTypeInt) {
        // Grid ad rows get their holders from the ad helper; every other view type is left to the
        // list adapter.
        if (viewTypeInt == ThingViewType.NATIVE_AD_THREAD_GRID_CARD.ordinal()) {
            return adViewHelper.onCreateNativeAdViewHolder(viewGroup, viewTypeInt);
        } else {
            return super.onCreateViewHolder(viewGroup, viewTypeInt);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The parent bind runs first, and the grid-specific binding below then sets up the card
        // views for the same holder.
        super.onBindViewHolder(viewHolder, position);

        ThingViewType viewType = ThingViewType.values()[viewHolder.getItemViewType()];

        if (viewType == ThingViewType.NATIVE_AD_THREAD_GRID_CARD) {
            adViewHelper.onBindNativeAdViewHolder(viewHolder, position);

        } else if (viewType == ThingViewType.THREAD_GRID_CARD) {
            ThreadThing thing = (ThreadThing) getThingAt(position);
            thing.setKey("threads");
            ThreadCardItemViewHolder holder = (ThreadCardItemViewHolder) viewHolder;
            threadCardBinder.bind(holder, thing, fragment, false);
            threadCardBinder.bindThreadActions(holder, thing);

            // The ids returned are the card buttons that don't fit the column; they are set GONE
            // here and reappear as entries in onCreateContextMenu.
            int[] actionIds = getThreadCardActionIds(getColumnCount());
            for (int actionId : actionIds) {
                holder.findHideableButton(actionId).setVisibility(View.GONE);
            }

        } else if (viewType == ThingViewType.COMMENT_GRID_CARD) {
            CommentThing thing = (CommentThing) getThingAt(position);
            thing.setKey("threads");
            CommentCardItemViewHolder holder = (CommentCardItemViewHolder) viewHolder;
            holder.setThingKey("threads");
            commentCardBinder.bindCard(holder, thing, activity);
            holder.touchHelper.setFragment(fragment);
            // Registering the body lets a long press on the comment text open the menu built in
            // onCreateContextMenu.
            fragment.registerForContextMenu(holder.body);
            commentCardBinder.bindActions(holder, thing);

            int[] actionIds = getCommentCardActionIds(getColumnCount());
            for (int actionId : actionIds) {
                holder.getActionButton(actionId).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the pixel width of one column computed from the span count, and the action-id
     * helpers receive that width as their columnCount argument.
     */
    private int getColumnCount() {
        return calculateColumnWidth(fragment, getSpanCount());
    }

    /**
     * When isNightMode is set, the available width is the display width minus the dual-pane list
     * width if the fragment is the current screen, otherwise the dual-pane list width alone;
     * without it, the available width is the full display width. One inset is removed for each gap
     * including both outer edges, and the rest is split evenly. Example: 1080 px available, 2
     * columns and a 16 px inset give padding 3 × 16 = 48 and (1080 − 48) / 2 = 516. columnCount
     * must not be zero because it is the divisor.
     */
    static int calculateColumnWidth(ThingItemFragment fragment, int columnCount) {
        int availableWidth;
        if (fragment.isNightMode()) {
            int dualPaneListWidth = fragment.getResources().getDimensionPixelSize(R.dimen.dual_pane_list_width);
            if (fragment.isCurrentScreen()) {
                fragment.getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
                availableWidth = displaySize.x - dualPaneListWidth;
            } else {
                availableWidth = dualPaneListWidth;
            }
        } else {
            fragment.getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
            availableWidth = displaySize.x;
        }

        int padding = (columnCount + 1) * fragment.getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset);
        return (availableWidth - padding) / columnCount;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, int viewType) {
        // recyclerView is a reference whose target can be gone; in either missing case there is no
        // card list to build a menu for.
        if (recyclerView == null) {
            return;
        }

        RecyclerView cardRecycler = recyclerView.get();
        if (cardRecycler == null) {
            return;
        }
        // Ignores long presses whose row isn't a direct child of this adapter's RecyclerView, so
        // views from another list registered on the same fragment add nothing.
        if (fragment.findRecyclerChild(v).getParent() != cardRecycler) {
            return;
        }

        // Uses the same width as at bind time, so the menu lists exactly the actions whose buttons
        // were hidden on the card.
        int columnCount = getColumnCount();

        // 3: thread rows, 14: comment rows
        if (viewType == 3) {
            ThreadThing thing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
            // Each hidden slot contributes a pair of opposite ids, and only the one matching the
            // thread's current hidden or saved state is added; share is handed to the fragment to
            // build.
            for (int actionId : getThreadMenuActionIds(columnCount)) {
                if (actionId == R.id.menu_hide) {
                    if (!thing.isHidden()) {
                        menu.add(viewType, R.id.menu_hide, 0, R.string.Hide);
                    }
                } else if (actionId == R.id.menu_unhide) {
                    if (thing.isHidden()) {
                        menu.add(viewType, R.id.menu_unhide, 0, R.string.Unhide);
                    }
                } else if (actionId == R.id.menu_save) {
                    if (!thing.isSaved()) {
                        menu.add(viewType, R.id.menu_save, 0, R.string.Save);
                    }
                } else if (actionId == R.id.menu_unsave) {
                    if (thing.isSaved()) {
                        menu.add(viewType, R.id.menu_unsave, 0, R.string.Unsave);
                    }
                } else if (actionId == R.id.menu_share) {
                    fragment.createShareMenu(menu, v, viewType);
                }
            }

        } else if (viewType == 14) {
            CommentThing thing = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
            // Same pattern for comments: save or unsave according to the saved state, and
            // permalink unconditionally once its slot is hidden.
            for (int actionId : getCommentMenuActionIds(columnCount)) {
                if (actionId == R.id.menu_save) {
                    if (!thing.isSaved()) {
                        menu.add(viewType, R.id.menu_save, 0, R.string.Save);
                    }
                } else if (actionId == R.id.menu_unsave) {
                    if (thing.isSaved()) {
                        menu.add(viewType, R.id.menu_unsave, 0, R.string.Unsave);
                    }
                } else if (actionId == R.id.menu_permalink) {
                    menu.add(viewType, R.id.menu_permalink, 0, R.string.Permalink);
                }
            }
        }
    }

    /**
     * Hides at most three buttons, in a fixed order: hide, then save, then share. Example: a 300
     * px column with a 100 px minimum action width gives 3 fitting actions and 6 − 3 = 3 to hide,
     * so all three go; a 500 px column gives 6 − 5 = 1, hiding only hide.
     */
    private int[] getThreadCardActionIds(int columnCount) {
        // A zero width hides nothing, even though the arithmetic below would otherwise give the
        // largest count.
        if (columnCount == 0) {
            return EMPTY_INTS;
        }
        int actionSlotCount = getVisibleActionCount(columnCount);
        if (actionSlotCount <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIdList = new ArrayList<>();
        if (actionSlotCount >= 1) {
            actionIdList.add(R.id.hide);
        }
        if (actionSlotCount >= 2) {
            actionIdList.add(R.id.save);
        }
        if (actionSlotCount >= 3) {
            actionIdList.add(R.id.share);
        }

        // Unboxes the list into the int[] the bind loop expects.
        int[] result = new int[actionIdList.size()];
        int index = 0;
        for (Integer action : actionIdList) {
            result[index] = action;
            ++index;
        }
        return result;
    }

    /**
     * Comment cards have two hideable buttons: save comes first and permalink second, so a count
     * of 1 hides only save.
     */
    private int[] getCommentCardActionIds(int columnCount) {
        if (columnCount == 0) {
            return EMPTY_INTS;
        }
        int actionSlotCount = getVisibleActionCount(columnCount);
        if (actionSlotCount <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIdList = new ArrayList<>();
        if (actionSlotCount >= 1) {
            actionIdList.add(R.id.save);
        }
        if (actionSlotCount >= 2) {
            actionIdList.add(R.id.permalink);
        }

        int[] result = new int[actionIdList.size()];
        int index = 0;
        for (Integer action : actionIdList) {
            result[index] = action;
            ++index;
        }
        return result;
    }

    /**
     * Mirrors getThreadCardActionIds slot for slot, but each toggle slot yields both of its menu
     * ids so the caller can pick one by state; at three or more slots the result is hide, unhide,
     * save, unsave, share.
     */
    private int[] getThreadMenuActionIds(int columnCount) {
        if (columnCount == 0) {
            return EMPTY_INTS;
        }
        int actionSlotCount = getVisibleActionCount(columnCount);
        if (actionSlotCount <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIdList = new ArrayList<>();
        if (actionSlotCount >= 1) {
            actionIdList.add(R.id.menu_hide);
            actionIdList.add(R.id.menu_unhide);
        }
        if (actionSlotCount >= 2) {
            actionIdList.add(R.id.menu_save);
            actionIdList.add(R.id.menu_unsave);
        }
        if (actionSlotCount >= 3) {
            actionIdList.add(R.id.menu_share);
        }

        int[] result = new int[actionIdList.size()];
        int index = 0;
        for (Integer action : actionIdList) {
            result[index] = action;
            ++index;
        }
        return result;
    }

    /**
     * Menu counterpart of getCommentCardActionIds: one slot gives save and unsave, and two slots
     * add permalink.
     */
    private int[] getCommentMenuActionIds(int columnCount) {
        if (columnCount == 0) {
            return EMPTY_INTS;
        }
        int actionSlotCount = getVisibleActionCount(columnCount);
        if (actionSlotCount <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIdList = new ArrayList<>();
        if (actionSlotCount >= 1) {
            actionIdList.add(R.id.menu_save);
            actionIdList.add(R.id.menu_unsave);
        }
        if (actionSlotCount >= 2) {
            actionIdList.add(R.id.menu_permalink);
        }

        int[] result = new int[actionIdList.size()];
        int index = 0;
        for (Integer action : actionIdList) {
            result[index] = action;
            ++index;
        }
        return result;
    }

    /**
     * Counts how many actions go off the card, as 6 minus the actions that fit, so a narrower
     * column gives a larger result.
     */
    private int getVisibleActionCount(int columnCount) {
        return 6 - getActionSlotCount(columnCount);
    }

    private int getActionSlotCount(int columnCount) {
        // Integer division drops an action that only partly fits; the cap at 6 keeps
        // getVisibleActionCount from going below zero for wide columns.
        int count = columnCount / fragment.getResources().getDimensionPixelSize(R.dimen.thread_card_action_min_width);
        return Math.min(6, count);
    }

}
