package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Java-side access to the Thing behind a Lua wrapper; scripts never see this class.
 */
public final class JavaScriptableThingLuaHelper {

    private JavaScriptableThingLuaHelper() {
    }

    public static Thing getThing(ThingLua thingLua) {
        return thingLua.thing;
    }
}
