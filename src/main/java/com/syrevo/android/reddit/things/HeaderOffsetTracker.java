package com.syrevo.android.reddit.things;

/**
 * Holds the height, in pixels, that a list header must take up, such as the space under an app bar
 * that overlays the list. The owner sets it as the bar is measured; the adapter reads it when it
 * binds the header.
 */
public class HeaderOffsetTracker {

    private int height;
    private boolean released;

    public void setHeight(int height) {
        if (!released) {
            this.height = height;
        }
    }

    /**
     * 0 once released.
     */
    public int getHeight() {
        return released ? 0 : height;
    }

    /**
     * Called when the owning view goes away; later updates are ignored.
     */
    public void release() {
        released = true;
        height = 0;
    }
}
