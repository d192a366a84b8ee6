/*
 * Gives themed activities a theme manifest and applies it to the window, app bar and tabs.
 * applyThemeManifest loads the manifest and applies the base theme, and it must run before
 * applyTheme; until then the field is null and applyTheme passes a null manifest. Subclasses opt
 * in to view styling by overriding the three null-returning getters.
 */
package com.syrevo.android.reddit.theme;

import android.text.TextUtils;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import com.syrevo.android.reddit.links.ThemeLoader;
import com.syrevo.android.reddit.settings.AppSettings;

public abstract class BaseThemedActivity extends BaseActivity {

    private ThemeManifest themeManifest;

    // Bound by BaseThemedActivity_ViewBinding when the layout has them; null otherwise.
    protected AppBarLayout mAppBarLayout;
    protected TabLayout mTabLayout;

    public final ThemeManifest getThemeManifest() {
        return themeManifest;
    }

    protected void applyThemeManifest(ActionBarHideMode actionbarOverlaySetting) {
        themeManifest = ThemeLoader.loadThemeManifest(this);

        // A missing highestVersion counts as 800, which does not pass the check below. Only a
        // stored value under 800 together with a manifest id containing cards, such as 500 and
        // my_cards, triggers the replacement.
        int highestSelectedVersion = getSharedPreferences(
                "version",
                MODE_PRIVATE
        ).getInt("highestVersion", 800);
        if (highestSelectedVersion < 800
                && themeManifest != null
                && !TextUtils.isEmpty(themeManifest.getId())
                && themeManifest.getId().contains("cards")
        ) {
            // Replace an old cards theme with the built-in light or dark theme
            AppSettings adsSettings = getSettings();
            adsSettings.setThreadsCards(true);
            adsSettings.setThemeDeveloper(false);
            adsSettings.setThemeId(null);
            adsSettings.saveThreadsCards();
            // The dark style is chosen only when the manifest's android theme equals the dark name
            // checked here. Anything else, including null, gives light.
            adsSettings.setTheme("Reddit_Dark".equals(themeManifest.getAndroidTheme()) ? ThemeStyle.DARK : ThemeStyle.LIGHT);
            adsSettings.saveThemeFields();
            // Clearing the manifest means the call below, and any later applyTheme call, works
            // without the replaced theme.
            themeManifest = null;
        }

        ThemeLoader.applyTheme(themeManifest, this, actionbarOverlaySetting);
    }

    protected void applyThemeAfterCreate() {
        applyTheme();
    }

    /**
     * The window is themed only when an app bar exists, while tabs are themed independently. A
     * subclass that returns only a tab layout therefore gets tab styling alone.
     */
    public void applyTheme() {
        if (getAppBarLayout() != null) {
            ThemeLoader.applyAppBarStyle(this, ThemeLoader.themeAppBarLayout(themeManifest, getAppBarLayout(), getTabLayout(), getThemeSubreddit()));
            ThemeLoader.themeWindow(themeManifest, getWindow(), getThemeSubreddit());
        }
        if (getTabLayout() != null) {
            ThemeLoader.themeTabLayout(themeManifest, getTabLayout(), getThemeSubreddit());
        }
    }

    protected String getThemeSubreddit() {
        return null;
    }

    protected AppBarLayout getAppBarLayout() {
        return null;
    }

    protected TabLayout getTabLayout() {
        return null;
    }
}
