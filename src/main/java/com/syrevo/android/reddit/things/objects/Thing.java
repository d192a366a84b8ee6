/*
 * Sets the contract each item type implements: identity (id, name, kind), a view type, conversion
 * to ThingLua and a prepare hook, together with Parcel, Persistable, Keyed and Java serialization.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcelable;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.things.Keyed;
import com.syrevo.android.reddit.things.ThingViewType;

import java.io.Serializable;

public interface Thing extends Parcelable, Persistable, Keyed, Serializable {
    String getId();

    String getName();

    String getKind();

    ThingViewType getType(boolean disableHeader);

    ThingLua toLua(Bundle extras);

    void prepare();
}
