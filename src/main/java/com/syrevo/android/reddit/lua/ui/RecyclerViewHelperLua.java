/*
 * Handed to the Lua bind function as its list helper. Each view gets one instance from
 * LuaRecyclerViewUiScript.newView, and bindView re-points it through onPreBindView before every
 * bind. Its methods then act on that stored position: toggling the adapter's checked item, reading
 * or scrolling to the item's top, sending change notifications, or suppressing animations through
 * LuaItemAnimator or by removing the animator until posted work runs. The RecyclerView is held
 * weakly and each use checks for null, so those calls do nothing, or return 0, once it is gone.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;

import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.threads.ThreadListAdapter;

import java.lang.ref.WeakReference;

/**
 * Gives Lua scripts access to the bound item's adapter position and its RecyclerView.
 */
@SuppressWarnings("unused")
public class RecyclerViewHelperLua {

    /**
     * Set only in onPreBindView, so it is the position from the most recent bind and is not
     * updated when items move before the next bind.
     */
    private int mAdapterPosition;
    private final ThingsArrayAdapter mAdapter;
    private WeakReference<RecyclerView> mRecyclerViewRef;

    public RecyclerViewHelperLua(@NonNull ThingsArrayAdapter adapter) {
        mAdapter = adapter;
    }

    public void onPreBindView(int adapterPosition, @Nullable RecyclerView recyclerView) {
        mAdapterPosition = adapterPosition;
        mRecyclerViewRef = new WeakReference<>(recyclerView);
    }

    public void toggleChecked() {
        // Example: checked 3, this item 5 sets the check to 5, then refreshes items 3 and 5. If
        // this item is 3, the check is cleared and item 3 is refreshed by the first notify; the
        // second notify runs only if the adapter still reports a checked position.
        int oldCheckedPosition = mAdapter.getCheckedPosition();
        if (mAdapterPosition == oldCheckedPosition) {
            mAdapter.clearCheckedPosition();
        } else {
            mAdapter.setCheckedPosition(mAdapterPosition);
        }

        if (oldCheckedPosition != RecyclerView.NO_POSITION) {
            mAdapter.notifyItemChanged(oldCheckedPosition);
        }

        if (mAdapter.hasCheckedPosition()) {
            mAdapter.notifyItemChanged(mAdapter.getCheckedPosition());
        }
    }

    public boolean isChecked() {
        return mAdapterPosition == mAdapter.getCheckedPosition();
    }

    public int getTop() {
        // Returns 0 when the view is gone or the item has no laid-out holder, as when it is
        // scrolled off screen.
        if (mRecyclerViewRef != null) {
            RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(mAdapterPosition);
                if (holder != null) {
                    return holder.itemView.getTop();
                }
            }
        }
        return 0;
    }

    public void setTop(int top) {
        if (mRecyclerViewRef != null) {
            RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // Only this layout manager is scrolled; with any other the call does nothing.
                if (lm instanceof RedditWrapperLayoutManager) {
                    ((RedditWrapperLayoutManager) lm).scrollToPositionWithOffset(mAdapterPosition, top);
                }
            }
        }
    }

    public int getPosition() {
        return mAdapterPosition;
    }

    public boolean isBrowsingOver18Subreddit() {
        // True only for a ThreadListAdapter whose isLoadComplete() is true; any other adapter
        // gives false.
        return mAdapter instanceof ThreadListAdapter
                && ((ThreadListAdapter) mAdapter).isLoadComplete();
    }

    public void notifyItemChanged() {
        mAdapter.notifyItemChanged(mAdapterPosition);
    }

    public void animateItemChanged() {
        notifyItemChanged();
        if (mRecyclerViewRef != null) {
            RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null && recyclerView.getItemAnimator() != null) {
                // Also starts whatever animations the animator already has queued, instead of
                // leaving them to RecyclerView's next layout pass.
                recyclerView.getItemAnimator().runPendingAnimations();
            }
        }
    }

    public void skipCurrentItemAnimationOnce() {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                // Copied into a final local so the posted removal clears exactly the position that
                // was added, even if a rebind changes mAdapterPosition before it runs.
                final int position = mAdapterPosition;
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                if (animator instanceof LuaItemAnimator) {
                    ((LuaItemAnimator) animator).addPositionToSkipAnimationOnce(position);

                    // Remove the position again once the queued work has run, so later changes are animated.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the animator may have been replaced before
                            // this runs; any other kind of animator is left alone.
                            if (recyclerView.getItemAnimator() instanceof LuaItemAnimator) {
                                ((LuaItemAnimator) recyclerView.getItemAnimator()).removePositionToSkipAnimationOnce(position);
                            }
                        }
                    });
                }
            }
        }
    }

    public void skipAllItemsAnimationOnce() {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                // temporarily change animator to null
                final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                // With no animator there is nothing to suspend or restore.
                if (animator != null) {
                    recyclerView.setItemAnimator(null);

                    // restore animator after the queued work has run, unless another animator was set meanwhile
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getItemAnimator() == null) {
                                recyclerView.setItemAnimator(animator);
                            }
                        }
                    });
                }
            }
        }
    }
}
