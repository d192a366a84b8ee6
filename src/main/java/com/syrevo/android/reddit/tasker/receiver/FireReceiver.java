/*
 * Applies the plug-in setting when a Locale-style host fires it: any other broadcast action is
 * ignored, the intent extras and the nested plug-in bundle are sanitized, the bundle's shape is
 * checked with PluginBundle, and the block-NSFW flag is written into the shared AppSettings and
 * then saved.
 */
package com.syrevo.android.reddit.tasker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.tasker.bundle.BundleSanitizer;
import com.syrevo.android.reddit.tasker.bundle.PluginBundle;

/**
 * This is the "fire" BroadcastReceiver for a Locale Plug-in.
 */
public final class FireReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            return;
        }

        // Validate the input: the bundle may be corrupt or tampered with.

        BundleSanitizer.clearCorruptBundle(intent);
        final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        BundleSanitizer.clearCorruptBundle(bundle);
        
        // A missing bundle, or one emptied as corrupt, lacks the two required keys and so ends
        // here.
        if (!PluginBundle.isPluginBundle(bundle))
            return;

        final boolean blockNsfw = bundle.getBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW");
        final AppSettings settings = AppSettings.getInstance();
        settings.setUseAccountOver18(blockNsfw);
        settings.saveUseAccountOver18();

    }
}
