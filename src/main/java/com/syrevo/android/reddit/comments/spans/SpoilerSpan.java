/*
 * Styles spoiler text as a link that shows the theme's secondary text color and ignores taps.
 */
package com.syrevo.android.reddit.comments.spans;

import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

public class SpoilerSpan extends URLSpan {
    private int textColor;

    public SpoilerSpan(final String url) {
        super(url);
        // The theme is read once here, so a span created before a theme change keeps the old
        // color.
        final int colorRes = AppSettings.getInstance().isLightTheme()
                ? android.R.color.secondary_text_light
                : android.R.color.secondary_text_dark;
        textColor = ContextCompat.getColor(RedditIsFunApplication.getAppContext(), colorRes);
    }

    /**
     * Skipping super stops URLSpan from opening the URL on tap.
     */
    @Override
    public void onClick(final View widget) {
        // Do nothing
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super so it replaces the link color while keeping the underline.
        ds.setColor(textColor);
    }
}
