package com.syrevo.android.reddit.browser.imgur;

/**
 * Posted when the media pager shows another page; position is the index of the newly shown page.
 */
public class ImagePageSelectedEvent {
    public final int position;

    public ImagePageSelectedEvent(int position) {
        this.position = position;
    }
}
