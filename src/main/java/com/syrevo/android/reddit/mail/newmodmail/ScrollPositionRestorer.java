package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;

/**
 * Records the first visible row of a conversation while it scrolls, so the fragment can bring the
 * list back to it later.
 */
class ScrollPositionRestorer extends RecyclerView.OnScrollListener {

    private static final String KEY_FIRST_VISIBLE = "com.syrevo.android.reddit.ScrollPositionRestorer.firstVisible";

    private final ModmailSingleThreadFragment fragment;
    private int firstVisible = RecyclerView.NO_POSITION;

    ScrollPositionRestorer(ModmailSingleThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof RedditWrapperLayoutManager) {
            int first = ((RedditWrapperLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION) {
                firstVisible = first;
                fragment.setFirstVisibleItem(first);
            }
        }
    }

    void saveState(Bundle outState) {
        outState.putInt(KEY_FIRST_VISIBLE, firstVisible);
    }

    void restoreState(Bundle state) {
        firstVisible = state.getInt(KEY_FIRST_VISIBLE, RecyclerView.NO_POSITION);
        if (firstVisible != RecyclerView.NO_POSITION) {
            fragment.setFirstVisibleItem(firstVisible);
        }
    }

    /**
     * The recorded row stays the same across a configuration change; it is given to the fragment
     * again so the new layout starts there.
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (firstVisible != RecyclerView.NO_POSITION) {
            fragment.setFirstVisibleItem(firstVisible);
        }
    }
}
