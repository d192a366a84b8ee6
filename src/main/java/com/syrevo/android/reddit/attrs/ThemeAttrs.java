package com.syrevo.android.reddit.attrs;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Colors that depend on whether a light or a dark theme is in use.
 */
public enum ThemeAttrs {
    ICON_COLOR(R.color.icon_color_light_theme, R.color.icon_color_dark_theme);

    @ColorRes
    private final int lightColorRes;
    @ColorRes
    private final int darkColorRes;

    ThemeAttrs(@ColorRes int lightColorRes, @ColorRes int darkColorRes) {
        this.lightColorRes = lightColorRes;
        this.darkColorRes = darkColorRes;
    }

    public int getColor(Context context) {
        return ContextCompat.getColor(context,
                AppSettings.getInstance().isLightTheme() ? lightColorRes : darkColorRes);
    }
}
