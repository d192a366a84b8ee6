package com.syrevo.android.reddit.mail.newmodmail;

import android.widget.Spinner;

import java.util.List;

/**
 * Implemented by the fragments of the modmail screen. The activity asks the shown fragment for the
 * app bar title and subtitle and lets it hide the subreddit spinner. Lists restored from the cache
 * are handed back through the item source and the two item callbacks.
 */
public interface ModmailNavCallbacks {

    String getTitle();

    String getSubtitle();

    void hideSpinner(Spinner spinner);

    /**
     * Where restored items go; null when the fragment keeps no list.
     */
    default ModmailAdapterSource getItemSource() {
        return null;
    }

    /**
     * Called after restored items were put into the item source.
     */
    default void onItemsRestored(List<ModmailItem> items) {
    }

    /**
     * Called with items newly put into the item source, so they can be rendered.
     */
    default void onItemsLoaded(List<ModmailItem> items) {
    }

    default void setSubreddits(List<ModmailItem> subreddits) {
    }

    default void setFilters(List<ModmailItem> filters) {
    }

    default ModmailNavSelection getNavSelection() {
        return null;
    }
}
