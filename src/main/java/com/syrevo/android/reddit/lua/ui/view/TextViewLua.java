package com.syrevo.android.reddit.lua.ui.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.syrevo.android.reddit.links.FontUtil;

import java.io.File;

/**
 * Wraps a TextView built by a Lua script. Text may be a plain Lua string or a span built with the
 * redditisfun.Spans helper; sizes and colors may be the redditisfun TEXT_SIZE_* and TEXT_COLOR_*
 * values.
 */
public class TextViewLua extends ViewLua {

    private final TextView textView;

    public TextViewLua(TextView view, File baseDirectory) {
        super(view, baseDirectory);
        this.textView = view;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    /** Size in pixels, as the redditisfun TEXT_SIZE_* values give it. */
    public void setTextSize(int sizePx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /** Size as a dimension string such as "14sp". */
    public void setTextSize(String dimen) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseUnits(dimen));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Color as a string such as "#ff0000"; an unparseable string throws IllegalArgumentException. */
    public void setTextColor(String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    public void setGravity(String gravity) {
        textView.setGravity(parseGravity(gravity));
    }

    public void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
    }

    public void setSingleLine(boolean singleLine) {
        textView.setSingleLine(singleLine);
    }

    /** A font name registered through redditisfun.Fonts. */
    public void setTypeface(String typeface) {
        FontUtil.applyFontRecursively(textView.getContext(), textView, typeface);
    }
}
