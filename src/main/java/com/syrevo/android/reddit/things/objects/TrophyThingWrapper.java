/*
 * Holds the trophy found under a JSON "data" key and exposes it through the ThingWrapper
 * interface.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class TrophyThingWrapper implements ThingWrapper {

	@JsonField(name="data")
	private TrophyThing trophy;

	@Override
	public void setThing(Thing trophy) {
        setTrophy((TrophyThing) trophy);
    }

	@Override
	public Thing getThing() {
		return getTrophy();
	}

	public TrophyThing getTrophy() {
		return trophy;
	}

	public void setTrophy(TrophyThing trophy) {
		this.trophy = trophy;
	}
}
