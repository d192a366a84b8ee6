package com.syrevo.android.reddit.theme;

import android.text.TextUtils;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import i4.AdsSettings;

import m5.ThemeUtils;

/**
 * A base activity that loads a theme manifest and applies it to the app bar, window and tabs that
 * the subclass exposes.
 */
public abstract class BaseThemedActivity extends BaseActivity {

    private ThemeManifest themeManifest;

    public final ThemeManifest getThemeManifest() {
        return themeManifest;
    }

    /**
     * Must run before applyTheme. themeManifest may be null afterwards, and the theming calls then
     * receive null.
     */
    protected void applyThemeManifest(x4.ActionbarOverlaySetting actionbarOverlaySetting) {
        themeManifest = ThemeUtils.loadThemeManifest(this);

        // Defaults to 800 when the preference is missing, so such installs never enter the cards
        // migration below.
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
            AdsSettings adsSettings = getSettings();
            adsSettings.setCardsMode(true);
            adsSettings.resetTheme();
            adsSettings.setCustomTheme(null);
            adsSettings.setLayoutMode(1);
            adsSettings.setThemeVariant("Reddit_Dark".equals(themeManifest.getBaseThemeName()) ? x4.ThemeVariant.DARK : x4.ThemeVariant.LIGHT);
            adsSettings.save();
            // Cleared so the replaced cards manifest is not applied below.
            themeManifest = null;
        }

        ThemeUtils.applyThemeManifest(themeManifest, this, actionbarOverlaySetting);
    }

    protected void applyThemeAfterCreate() {
        applyTheme();
    }

    public void applyTheme() {
        // Window theming happens only when the subclass provides an app bar.
        if (getAppBarLayout() != null) {
            ThemeUtils.applyAppBarStyle(this, ThemeUtils.themeAppBarLayout(themeManifest, getAppBarLayout(), getTabLayout(), getThemeSubreddit()));
            ThemeUtils.themeWindow(themeManifest, getWindow(), getThemeSubreddit());
        }
        if (getTabLayout() != null) {
            ThemeUtils.themeTabLayout(themeManifest, getTabLayout(), getThemeSubreddit());
        }
    }

    /**
     * Subclasses override this and the two getters below. The null defaults skip the matching
     * theming.
     */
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
