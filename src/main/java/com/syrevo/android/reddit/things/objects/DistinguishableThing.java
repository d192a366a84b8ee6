package com.syrevo.android.reddit.things.objects;

/**
 * Marker type with no methods of its own; code can tell such things apart by their type alone.
 */
public interface DistinguishableThing extends Thing {

}
