// Stand-in for the crash-reporting service's start-up entry point (Fabric): it starts nothing and
// reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
