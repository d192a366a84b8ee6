/*
 * Loads a theme manifest from a developer folder or a downloaded theme, applies it to an activity
 * as one of three custom styles or the saved colour style, and colours the app bar, status bar,
 * tabs and task entry from the applied theme's attributes. Manifests are only loaded and applied
 * for the donation package or when isAdsEnabled holds; otherwise the saved theme is used and crash
 * keys are cleared. applyTheme must run on the activity before the colouring methods, since they
 * resolve colorPrimary, colorPrimaryDark and colorAccent from the current theme of the views'
 * context.
 */
package com.syrevo.android.reddit.links;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.theme.ThemeStyle;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;

public class ThemeLoader {

    private static final String TAG = ThemeLoader.class.getSimpleName();

    public static void applyTheme(final ThemeManifest themeManifest, final Activity activity, final ActionBarHideMode actionBarHideMode) {
        final AppSettings appSettings = AppSettings.getInstance();
        final boolean isDonationPackage = "com.syrevo.android.redditdonation".equals(activity.getPackageName());

        // A manifest passed in is ignored unless the same donation-or-ads check as
        // loadThemeManifest passes.
        if ((isDonationPackage || appSettings.isAdsEnabled()) && themeManifest != null) {
            applyManifestTheme(themeManifest, activity, appSettings, actionBarHideMode);
            // Crash keys record which manifest id and API level were active, so reports can be
            // tied to a theme.
            CrashReporter.setStringCrashKey("ThemeManifest.id", themeManifest.getId());
            CrashReporter.setIntCrashKey("ThemeManifest.version", themeManifest.getApiLevel());

        } else {
            // Here hidingActionBar just mirrors whether a hide mode was given; the style comes
            // from the saved theme and text size.
            final boolean hidingActionBar = actionBarHideMode != null;
            activity.setTheme(ThemeHelper.getActionBarStyle(appSettings.getTheme(),
                    appSettings.getTextSize(),
                    actionBarHideMode,
                    hidingActionBar,
                    false));

            // null and -1 mark that no manifest is in use.
            CrashReporter.setStringCrashKey("ThemeManifest.id", null);
            CrashReporter.setIntCrashKey("ThemeManifest.version", -1);
        }
    }

    /**
     * Returns the style it applied. The three known androidTheme names map to custom styles and
     * are also stored through setTheme and saveTheme. An empty or unknown name falls back to
     * getThemeColor.
     */
    @StyleRes
    private static int applyManifestTheme(final ThemeManifest themeManifest,
                                          final Activity activity,
                                          final AppSettings appSettings,
                                          final ActionBarHideMode actionBarHideMode) {

        boolean hidingActionBar = (actionBarHideMode != null);
        @StyleRes int theme;

        // A null or empty androidTheme skips straight to the fallback below.
        if (!TextUtils.isEmpty(themeManifest.getAndroidTheme())) {
            String androidTheme = themeManifest.getAndroidTheme();
            if ("Reddit_Light".equals(androidTheme)) {
                theme = ThemeHelper.getActionBarStyle(ThemeStyle.CUSTOM_LIGHT, appSettings.getTextSize(),
                        actionBarHideMode, hidingActionBar, false);

                activity.setTheme(theme);
                // Each known name also updates the theme setting and saves it; the fallback below
                // applies getThemeColor but changes no setting.
                appSettings.setTheme(ThemeStyle.CUSTOM_LIGHT);
                appSettings.saveTheme();
                return theme;

            } else if ("Reddit_Dark".equals(androidTheme)) {
                theme = ThemeHelper.getActionBarStyle(ThemeStyle.CUSTOM_DARK, appSettings.getTextSize(),
                        actionBarHideMode, hidingActionBar, false);

                activity.setTheme(theme);
                appSettings.setTheme(ThemeStyle.CUSTOM_DARK);
                appSettings.saveTheme();
                return theme;

            } else if ("Reddit_Light_DarkActionBar".equals(androidTheme)) {
                theme = ThemeHelper.getActionBarStyle(ThemeStyle.CUSTOM_LIGHT_DARKACTIONBAR, appSettings.getTextSize(),
                        actionBarHideMode, hidingActionBar, false);

                activity.setTheme(theme);
                appSettings.setTheme(ThemeStyle.CUSTOM_LIGHT_DARKACTIONBAR);
                appSettings.saveTheme();
                return theme;
            }
        }

        theme = appSettings.getThemeColor();
        activity.setTheme(theme);
        return theme;
    }

    @Nullable
    public static ThemeManifest loadThemeManifest(final Context context) {
        final AppSettings appSettings = AppSettings.getInstance();
        final String donationPackage = "com.syrevo.android.redditdonation";
        final boolean isDonationPackage = donationPackage.equals(context.getPackageName());

        if ((isDonationPackage || appSettings.isAdsEnabled())) {

            // If user is using the developer mode
            if (appSettings.isThemeDeveloper() && appSettings.getDeveloperThemeUri() != null) {
                FileInputStream fileInputStream = null;
                try {
                    // The manifest is read from manifest.json inside the path of the developer
                    // URI.
                    final File themeDirectory = new File(appSettings.getDeveloperThemeUri().getPath(), "manifest.json");
                    fileInputStream = new FileInputStream(themeDirectory);
                    // LoganSquare parses the JSON straight from the stream; any exception, such as
                    // a missing file or bad JSON, is logged and yields null.
                    final ThemeManifest themeManifest = LoganSquare.parse(fileInputStream, ThemeManifest.class);

                    return themeManifest;
                } catch (Exception e) {
                    Log.w(TAG, "could not parse developer's manifest.json", e);
                } finally {
                    // The stream is closed on every path, and close errors are ignored so they do
                    // not replace the result.
                    try {
                        if (fileInputStream != null) fileInputStream.close();
                    }
                    catch (Exception ignored) {}
                }
                return null;
            }

            // Otherwise, load the downloaded theme's manifest
            if (appSettings.getThemeId() != null) {
                FileInputStream fileInputStream = null;
                try {
                    // Downloaded themes are looked up by the saved theme id under the folder
                    // DownloadThemeService gives for it.
                    final File themeDirectory = new File(DownloadThemeService.getThemeFile(context, appSettings.getThemeId()), "manifest.json");
                    fileInputStream = new FileInputStream(themeDirectory);

                    final ThemeManifest themeManifest = LoganSquare.parse(fileInputStream, ThemeManifest.class);

                    return themeManifest;
                } catch (Exception e) {
                    Log.w(TAG, "could not parse manifest.json for theme " + appSettings.getThemeId(), e);
                } finally {
                    try {
                        if (fileInputStream != null) fileInputStream.close();
                    }
                    catch (Exception ignored) {}
                }
                return null;
            }
        }
        // null also covers a failed donation-or-ads check and a user with neither a developer
        // folder nor a theme id.
        return null;
    }

    /**
     * Gives the app bar the primary colour of the theme that applyTheme set from the manifest's
     * androidTheme, and returns that colour. Without a manifest it returns 0 and the app bar
     * keeps its style. The manifest holds no colours per subreddit, so the subreddit changes
     * nothing; the tabs are coloured in themeTabLayout.
     */
    public static int themeAppBarLayout(@Nullable final ThemeManifest themeManifest,
                                        final AppBarLayout appBarLayout,
                                        @Nullable final TabLayout tabLayout,
                                        @Nullable final String subreddit) {
        if (themeManifest == null) {
            return 0;
        }
        // The colour is resolved from the app bar's own context theme, so it reflects whatever
        // style applyTheme set on that activity.
        final int appBarColor = getThemeColor(appBarLayout.getContext(), R.attr.colorPrimary);
        appBarLayout.setBackgroundColor(appBarColor);
        return appBarColor;
    }

    /**
     * Shows the app bar colour from themeAppBarLayout in the recent apps list. 0 changes nothing.
     */
    public static void applyAppBarStyle(final Activity activity, final int appBarColor) {
        // 0 is also what getThemeColor yields when colorPrimary cannot be resolved, so an
        // unresolved colour changes nothing too. Otherwise the alpha is forced to FF below:
        // 0x803366CC becomes 0xFF3366CC.
        if (appBarColor == 0) {
            return;
        }
        // The task colour must be opaque.
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, appBarColor | 0xFF000000));
    }

    /**
     * Colours the status bar with the manifest theme's dark primary colour. Without a manifest the
     * window keeps its style.
     */
    public static void themeWindow(@Nullable final ThemeManifest themeManifest,
                                   final Window window,
                                   @Nullable final String subreddit) {
        if (themeManifest == null) {
            return;
        }
        // colorPrimaryDark is resolved the same way as the app bar colour, from the window's
        // context theme.
        window.setStatusBarColor(getThemeColor(window.getContext(), R.attr.colorPrimaryDark));
    }

    /**
     * Gives the tabs the manifest theme's primary colour, and its accent colour for the selected
     * tab's indicator. Without a manifest the tabs keep their style.
     */
    public static void themeTabLayout(@Nullable final ThemeManifest themeManifest,
                                      final TabLayout tabLayout,
                                      @Nullable final String subreddit) {
        if (themeManifest == null) {
            return;
        }
        tabLayout.setBackgroundColor(getThemeColor(tabLayout.getContext(), R.attr.colorPrimary));
        // The indicator uses colorAccent so it stands out against the colorPrimary background set
        // just before.
        tabLayout.setSelectedTabIndicatorColor(getThemeColor(tabLayout.getContext(), R.attr.colorAccent));
    }

    private static int getThemeColor(final Context context, final int attr) {
        final TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute pointing at a colour resource yields
        // the colour itself in data; if the attribute is missing, data keeps its initial 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
