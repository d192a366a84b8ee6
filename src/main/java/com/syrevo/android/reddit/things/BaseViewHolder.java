package com.syrevo.android.reddit.things;

/**
 * Plain base for holders whose views ButterKnife binds in the subclass constructor. It holds no
 * views itself and by default accepts no type of thing.
 */
public abstract class BaseViewHolder {

    /**
     * Whether this holder can show a thing of the given type; subclasses override it for theirs.
     */
    public boolean accepts(ThingType thingType) {
        return false;
    }
}
