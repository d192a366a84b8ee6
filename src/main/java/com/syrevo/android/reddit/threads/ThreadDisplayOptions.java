package com.syrevo.android.reddit.threads;

/**
 * Display options a threads list may carry. NSFW images are shown only when set here; without
 * options they are not.
 */
public class ThreadDisplayOptions {

    private boolean showNsfwImages;

    public ThreadDisplayOptions(boolean showNsfwImages) {
        this.showNsfwImages = showNsfwImages;
    }

    public boolean isShowNsfwImages() {
        return showNsfwImages;
    }
}
