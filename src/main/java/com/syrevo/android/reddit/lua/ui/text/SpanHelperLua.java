package com.syrevo.android.reddit.lua.ui.text;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text for Lua scripts. Each method returns new text that keeps the spans of its
 * input; the result can be passed to setText on a text view wrapper.
 */
public class SpanHelperLua {

    public CharSequence bold(CharSequence text) {
        return span(text, new StyleSpan(Typeface.BOLD));
    }

    public CharSequence italic(CharSequence text) {
        return span(text, new StyleSpan(Typeface.ITALIC));
    }

    public CharSequence color(CharSequence text, int color) {
        return span(text, new ForegroundColorSpan(color));
    }

    /** Size in pixels, as the redditisfun TEXT_SIZE_* values give it. */
    public CharSequence size(CharSequence text, int sizePx) {
        return span(text, new AbsoluteSizeSpan(sizePx));
    }

    public CharSequence concat(CharSequence first, CharSequence second) {
        return new SpannableStringBuilder(first).append(second);
    }

    private CharSequence span(CharSequence text, Object span) {
        final SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
