package com.syrevo.android.reddit.things;

import java.util.List;

/**
 * A loader of one page of a listing that knows the "after" cursors to ask for the next page.
 */
public interface PagedLoader {

    /**
     * The cursors for following pages; empty when the listing has no more pages.
     */
    List<String> getAfters();
}
