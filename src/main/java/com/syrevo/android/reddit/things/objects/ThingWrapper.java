/*
 * Gives uniform get and set access to the one Thing a wrapper holds.
 */
package com.syrevo.android.reddit.things.objects;

public interface ThingWrapper<T extends Thing> {

	void setThing(T thingToSet);

	T getThing();

}
