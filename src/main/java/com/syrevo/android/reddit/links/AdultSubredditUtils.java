/*
 * Answers whether the current session is treated as adult from a saved AppSettings flag and an
 * in-memory set of lower-cased usernames, and updates both together; with no user logged in the
 * answer is false and setting does nothing.
 */
package com.syrevo.android.reddit.links;

import com.syrevo.android.reddit.settings.AppSettings;

import java.util.HashSet;
import java.util.Locale;

public class AdultSubredditUtils {

    private static HashSet<String> adultSubredditNames = new HashSet<>();


    public static boolean isCurrentSubredditAdult() {
        final AppSettings appSettings = AppSettings.getInstance();
        if (! appSettings.isLoggedIn()) return false;

        boolean isAdult;
        // The saved flag wins; the set, which lives only as long as the process, is checked only
        // when the flag is false.
        if (appSettings.isUserRocks()) isAdult = true;
        else {
            final String username = appSettings.getUsername().toLowerCase(Locale.ENGLISH);
            isAdult = adultSubredditNames.contains(username);
        }

        return isAdult;
    }

    public static void setCurrentSubredditAdult(final boolean isAdult) {
        final AppSettings appSettings = AppSettings.getInstance();
        if (! appSettings.isLoggedIn()) return;

        final String username = appSettings.getUsername().toLowerCase(Locale.ENGLISH);
        if (isAdult)
            adultSubredditNames.add(username);
        else
            adultSubredditNames.remove(username);

        appSettings.setUserRocks(isAdult);
        appSettings.saveUserRocks();
    }
}
