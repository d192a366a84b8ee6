/*
 * An immutable pair of a URI and a share flag, built through the nested Builder: set the fields in
 * any order, then call build.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;

/**
 * What DownloadService.start should do with one URI: share it, or save it to the default
 * directory.
 */
public class DownloadOperation {

    private final Uri uri;
    private final boolean share;

    private DownloadOperation(Uri uri, boolean share) {
        this.uri = uri;
        this.share = share;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isShare() {
        return share;
    }

    public static class Builder {
        private Uri uri;
        private boolean share;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setShare(boolean share) {
            this.share = share;
            return this;
        }

        /**
         * Copies the Builder's current values, so an unset URI stays null and an unset share flag
         * stays false, which means save.
         */
        public DownloadOperation build() {
            return new DownloadOperation(uri, share);
        }
    }
}
