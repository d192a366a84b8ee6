package com.syrevo.android.reddit.browser.imgur;

import java.util.ArrayList;
import java.util.List;

/**
 * An imgur album or gallery post as its API describes it: title, description, NSFW flag and the
 * images in order.
 */
public class ImgurAlbum {

    /** One image of an album; an animated one also has an MP4 link. */
    public static class Image {
        String id;
        String title;
        String description;
        String link;
        String mp4;
        boolean animated;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }

        public boolean isAnimated() {
            return animated;
        }

        /** The link the pager opens: the MP4 of an animated image, the image itself otherwise. */
        public String getMediaLink() {
            return animated && mp4 != null ? mp4 : link;
        }
    }

    String id;
    String title;
    String description;
    Boolean nsfw;
    final List<Image> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getNsfw() {
        return nsfw;
    }

    public void setNsfw(Boolean nsfw) {
        this.nsfw = nsfw;
    }

    public List<Image> getImages() {
        return images;
    }
}
