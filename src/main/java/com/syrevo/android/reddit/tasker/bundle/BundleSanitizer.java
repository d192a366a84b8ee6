package com.syrevo.android.reddit.tasker.bundle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Both overloads return true only when reading the bundle threw and it was cleared. A null intent,
 * null extras or null bundle returns false.
 */
public final class BundleSanitizer
{
    /**
     * Attempts to access the extras of an {@link android.content.Intent} and clears them if that fails.
     *
     * @param intent {@link android.content.Intent} from which to get the {@link android.os.Bundle}.
     * @return true if the Bundle was cleared, false otherwise.
     */
    static public boolean clearCorruptBundle(final Intent intent)
    {
        return (null != intent) ? clearCorruptBundle(intent.getExtras()) : false;
    }

    /**
     * Attempts to access the given bundle and clears it if that fails.
     *
     * @param bundle {@link android.os.Bundle}
     * @return true if the Bundle was cleared, false otherwise.
     */
    static public boolean clearCorruptBundle(final Bundle bundle)
    {
        if (null != bundle)
        {
            try
            {
            	// Noop call that throws if the bundle cannot be read
                bundle.containsKey(null);
            }
            catch (final Exception e)
            {
                // The bundle is left empty, so isPluginBundle rejects it later because it needs
                // exactly two keys.
                bundle.clear();
                return true;
            }
        }

        return false;
    }
}
