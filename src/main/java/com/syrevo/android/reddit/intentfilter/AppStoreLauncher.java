package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens store listings using the "market://details?id=" deep link, falling back on the website
 */
public class AppStoreLauncher implements AppLauncher {
    /**
     * Opens store listings for fixed packages, or for any package name given.
     */
    @Override
    public void openDonationApp(Context context) {
        openStoreListing(context, "com.example.android.redditdonation");
    }

    @Override
    public void openSelfInStore(Context context) {
        // The application context's package name is used, so the result is the same for any
        // context passed.
        openStoreListing(context, context.getApplicationContext().getPackageName());
    }

    @Override
    public void openImgurApp(Context context) {
        openStoreListing(context, "com.imgur.mobile");
    }

    @Override
    public void openTwitterApp(Context context) {
        openStoreListing(context, "com.twitter.android");
    }

    /**
     * Opens the store app's detail page for the specified package name.
     */
    @Override
    public void openStoreListing(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+packageName));
        // MATCH_DEFAULT_ONLY limits the check to activities with CATEGORY_DEFAULT, which implicit
        // startActivity calls need.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            // no store app so fall back on website
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK also clears any existing task it lands in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Throws ActivityNotFoundException if nothing handles the web URL either.
        context.startActivity(intent);
    }
}
