package com.syrevo.android.reddit.things.objects;

/**
 * Adds a gilded count, read and written as a long, to a Thing.
 */
public interface GildableThing extends Thing {

    public long getGilded();

    public void setGilded(long gilded);

}
