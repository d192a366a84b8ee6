package com.syrevo.android.reddit.tasker.bundle;

import android.content.Context;
import android.os.Bundle;

import com.syrevo.android.reddit.tasker.PluginVersion;

public final class PluginBundle {
    // Bundle keys
    private static final String BUNDLE_EXTRA_INT_VERSION_CODE = "com.syrevo.android.reddit.extra.INT_VERSION_CODE";
    private static final String EXTRA_BUNDLE_BLOCK_NSFW = "com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW";

    /**
     * Method to verify the content of the bundle are correct.
     *
     * This method will not mutate {@code bundle}.
     *
     * @param bundle bundle to verify. May be null, which will always return false.
     * @return true if the Bundle is valid, false if the bundle is invalid.
     */
    public static boolean isPluginBundle(final Bundle bundle) {
        // Any extra key fails the size check. The getInt pair uses defaults 0 and 1, so a missing
        // or non-int version code makes the two calls differ.
        return bundle != null && bundle.containsKey(EXTRA_BUNDLE_BLOCK_NSFW)
                && bundle.containsKey(BUNDLE_EXTRA_INT_VERSION_CODE)
                && 2 == bundle.keySet().size()
                && bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 0) == bundle.getInt(BUNDLE_EXTRA_INT_VERSION_CODE, 1);
    }

    /**
     * The result holds exactly the two keys isPluginBundle requires, so it passes that check.
     */
    public static Bundle createBundle(final Context context, final boolean blockNsfw) {
        final Bundle result = new Bundle();
        result.putInt(BUNDLE_EXTRA_INT_VERSION_CODE, PluginVersion.getVersionCode(context));
        result.putBoolean(EXTRA_BUNDLE_BLOCK_NSFW, blockNsfw);
        return result;
    }
}
