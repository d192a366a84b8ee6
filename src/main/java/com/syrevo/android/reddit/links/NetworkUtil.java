/*
 * Answers network questions from the active network that ConnectivityManager reports. Two checks
 * first consult a user policy: always and never decide at once, and any other value defers to
 * whether connected Wi-Fi is active. The other checks inspect the active network alone. When the
 * system reports no active network, each test on it answers false.
 */
package com.syrevo.android.reddit.links;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.AutoShowPolicy;
import com.syrevo.android.reddit.settings.ImageAutoloadPolicy;

public class NetworkUtil {
    public static boolean shouldLoadImages(Context context) {
        AutoShowPolicy showThumbnails = AppSettings.getInstance().getShowThumbnails();
        if (showThumbnails == AutoShowPolicy.ALWAYS_SHOW) {
            return true;
        }
        if (showThumbnails == AutoShowPolicy.NEVER_SHOW) {
            return false;
        }
        // Reached for any policy other than always or never; e.g. on connected Ethernet this
        // returns false, because only TYPE_WIFI counts.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        // isConnected already includes the null check, so a missing network yields false rather
        // than an exception.
        boolean isWiFi = isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        return isWiFi;
    }

    public static boolean shouldLoadMedia(Context context) {
        ImageAutoloadPolicy prefetchImages = AppSettings.getInstance().getPrefetchImages();
        if (prefetchImages == ImageAutoloadPolicy.ALWAYS) {
            return true;
        }
        if (prefetchImages == ImageAutoloadPolicy.NEVER) {
            return false;
        }
        // Same Wi-Fi test as shouldLoadImages, driven by the prefetch policy instead of the
        // thumbnail policy.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        boolean isWiFi = isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        return isWiFi;
    }

    /** Whether the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the active network is a connected Wi-Fi or Ethernet network. */
    public static boolean isWifiOrEthernetConnected(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Counts both TYPE_WIFI and TYPE_ETHERNET, unlike isWifiConnected.
        return activeNetwork != null && activeNetwork.isConnected()
                && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /** Whether some network is connected or about to be. */
    public static boolean isNetworkConnectedOrConnecting(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Also true while a connection is still being set up, so the network may not be usable
        // yet.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /** Whether the active network is connected and not metered (data on it costs nothing extra). */
    public static boolean isUnmeteredNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Metering is checked only after the connected test passes, so a disconnected network is
        // never reported as unmetered.
        return activeNetwork != null && activeNetwork.isConnected() && !connectivityManager.isActiveNetworkMetered();
    }
}
