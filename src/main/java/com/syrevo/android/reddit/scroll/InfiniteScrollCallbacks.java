package com.syrevo.android.reddit.scroll;

/**
 * The host of an InfiniteScrollAdapter that is not a ThingItemFragment: a tap on the footer clears
 * the load error and asks the host for the next page.
 */
public interface InfiniteScrollCallbacks {

    void setLoadError(boolean loadError);

    void loadMore();
}
