/*
 * Styles text with an underline and the platform's secondary text color for the current light or
 * dark theme, reading that color once when the span is created.
 */
package com.syrevo.android.reddit.comments.spans;

import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

public class UnderlinedColorSpan extends CharacterStyle {

    private final String label;
    private int color;

    public UnderlinedColorSpan(String label) {
        this.label = label;

        int themeColorId = AppSettings.getInstance().isLightTheme()
                ? android.R.color.secondary_text_light
                : android.R.color.secondary_text_dark;
        // The color is fixed at construction, so a theme change affects only spans created
        // afterwards.
        this.color = ContextCompat.getColor(RedditIsFunApplication.getAppContext(), themeColorId);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Called for each run of text that is drawn, and replaces the paint's color while turning
        // on its underline.
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(true);
    }
}
