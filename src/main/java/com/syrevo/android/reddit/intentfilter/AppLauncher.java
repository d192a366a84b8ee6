/*
 * Launch actions for the donation app, this app's store listing, Imgur, Twitter or any package's
 * listing, each given a Context.
 */
package com.syrevo.android.reddit.intentfilter;

import android.content.Context;

public interface AppLauncher {
    public void openDonationApp(Context context);

    public void openSelfInStore(Context context);

    public void openImgurApp(Context context);

    public void openTwitterApp(Context context);

    public void openStoreListing(Context context, String packageName);
}
