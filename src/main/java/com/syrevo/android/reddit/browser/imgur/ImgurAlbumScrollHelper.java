package com.syrevo.android.reddit.browser.imgur;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the album list's place: the first visible row and its offset, saved with the fragment's
 * state and kept across a rotation, and scrolled back to when the list first reports a scroll
 * after being rebuilt.
 */
class ImgurAlbumScrollHelper extends RecyclerView.OnScrollListener {

    private static final String KEY_POSITION = "com.syrevo.android.reddit.KEY_ALBUM_SCROLL_POSITION";
    private static final String KEY_OFFSET = "com.syrevo.android.reddit.KEY_ALBUM_SCROLL_OFFSET";

    private final ImgurAlbumBrowserFragment fragment;
    private int position = RecyclerView.NO_POSITION;
    private int offset;
    /** A place restored from saved state, applied once the list has rows. */
    private boolean pendingRestore;

    ImgurAlbumScrollHelper(ImgurAlbumBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null || !fragment.isAdded()) {
            return;
        }
        if (pendingRestore && recyclerView.getAdapter() != null
                && position < recyclerView.getAdapter().getItemCount()) {
            pendingRestore = false;
            lm.scrollToPositionWithOffset(position, offset);
            return;
        }
        final int first = lm.findFirstVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION) {
            final View child = lm.findViewByPosition(first);
            position = first;
            offset = child != null ? child.getTop() : 0;
        }
    }

    void saveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, position);
        outState.putInt(KEY_OFFSET, offset);
    }

    void restoreInstanceState(Bundle savedInstanceState) {
        position = savedInstanceState.getInt(KEY_POSITION, RecyclerView.NO_POSITION);
        offset = savedInstanceState.getInt(KEY_OFFSET);
        pendingRestore = position != RecyclerView.NO_POSITION;
    }

    /** The rows change height with the width, so the remembered row is scrolled back to. */
    void onConfigurationChanged(Configuration newConfig) {
        pendingRestore = position != RecyclerView.NO_POSITION;
    }
}
