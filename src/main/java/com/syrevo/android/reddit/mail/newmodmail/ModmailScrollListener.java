package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;

import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Follows the conversation list's scrolling: records the first visible row and, when the end comes
 * near, asks for the next page while infinite scroll is on and no load failed, else has the footer
 * wait for a tap, or tell that no page is left.
 */
class ModmailScrollListener extends RecyclerView.OnScrollListener {

    private static final String KEY_LOAD_THRESHOLD = "com.syrevo.android.reddit.ModmailScrollListener.loadThreshold";
    /**
     * A next page is asked for once fewer than this many rows are left below the screen.
     */
    private static final int DEFAULT_LOAD_THRESHOLD = 5;

    private final ModmailThreadItemFragment fragment;
    private int loadThreshold = DEFAULT_LOAD_THRESHOLD;

    ModmailScrollListener(ModmailThreadItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof RedditWrapperLayoutManager)
                || recyclerView.getAdapter() == null) {
            return;
        }
        RedditWrapperLayoutManager layoutManager = (RedditWrapperLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION) {
            fragment.setScrolledFirstVisibleItem(first);
        }
        int last = layoutManager.findLastVisibleItemPosition();
        int count = recyclerView.getAdapter().getItemCount();
        if (last != RecyclerView.NO_POSITION && last >= count - loadThreshold && !fragment.isLoaderRunning()) {
            // Near the end the next page loads by itself in endless mode unless the last load
            // failed; otherwise the footer waits for a tap. With no page left the footer says so.
            if (fragment.hasConversations()) {
                if (AppSettings.getInstance().isEndlessReddit() && !fragment.isLoadError()) {
                    fragment.loadMore();
                } else {
                    fragment.showTapToLoad();
                }
            } else if (fragment.getModmailAdapter() != null && !fragment.getModmailAdapter().isEmpty()) {
                fragment.showNoMoreItems();
            }
        }
    }

    void saveInstanceState(Bundle outState) {
        outState.putInt(KEY_LOAD_THRESHOLD, loadThreshold);
    }

    void restoreInstanceState(Bundle savedInstanceState) {
        loadThreshold = savedInstanceState.getInt(KEY_LOAD_THRESHOLD, DEFAULT_LOAD_THRESHOLD);
    }

    /**
     * A wider screen shows more rows at once, so the next page is asked for earlier.
     */
    void onConfigurationChanged(Configuration newConfig) {
        loadThreshold = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DEFAULT_LOAD_THRESHOLD * 2 : DEFAULT_LOAD_THRESHOLD;
    }
}
