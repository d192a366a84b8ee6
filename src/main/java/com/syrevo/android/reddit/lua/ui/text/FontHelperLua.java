package com.syrevo.android.reddit.lua.ui.text;

import android.graphics.Typeface;

import com.syrevo.android.reddit.links.FontUtil;

import java.io.File;

/**
 * Lets a theme script register font files from its own directory under a name, which setTypeface
 * on a view wrapper then applies.
 */
public class FontHelperLua {

    private final File mScriptDirectory;

    public FontHelperLua(File scriptDirectory) {
        mScriptDirectory = scriptDirectory;
    }

    /** Registers the file, relative to the script directory, as the normal style of the font. */
    public void registerFont(String fontName, String filename) {
        registerFont(fontName, "normal", filename);
    }

    /**
     * Registers the file for one style: "normal", "bold", "italic" or "bold_italic". Any other
     * style string throws IllegalArgumentException.
     */
    public void registerFont(String fontName, String style, String filename) {
        final int typefaceStyle;
        if ("normal".equals(style)) {
            typefaceStyle = Typeface.NORMAL;
        } else if ("bold".equals(style)) {
            typefaceStyle = Typeface.BOLD;
        } else if ("italic".equals(style)) {
            typefaceStyle = Typeface.ITALIC;
        } else if ("bold_italic".equals(style)) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else {
            throw new IllegalArgumentException("unrecognized font style: " + style);
        }
        FontUtil.registerFontName(fontName, typefaceStyle, new File(mScriptDirectory, filename).getPath());
    }
}
