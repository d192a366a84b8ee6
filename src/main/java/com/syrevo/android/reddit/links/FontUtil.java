/*
 * Swaps typefaces on text views by font name while keeping each view's bold or italic style.
 * Callers first register a font file path per name and style. A lookup then takes that path, falls
 * back to the normal-style path, or else returns the system default in the requested style. Each
 * file is loaded once through a cache keyed by path.
 */
package com.syrevo.android.reddit.links;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {
    /**
     * Keyed by file path, so a name registered for several styles with the same file loads that
     * file once.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    @SuppressWarnings("unchecked")
    private static HashMap<String, String>[] fontNamesByStyle = new HashMap[]{
            new HashMap<String, String>(),
            new HashMap<String, String>(),
            new HashMap<String, String>(),
            new HashMap<String, String>()
    };

    public static void applyFontRecursively(Context context, View v, String newFontName) {
        if (v instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                View childView = ((ViewGroup)v).getChildAt(i);
                applyFontRecursively(context, childView, newFontName);
            }
        } else if (v instanceof TextView) {
            Typeface oldTypeface = ((TextView)v).getTypeface();
            ((TextView)v).setTypeface(FontUtil.typefaceWithStyleOf(context, newFontName, oldTypeface));
            v.setTag(R.id.TAG_FONT, newFontName);
        }
    }

    private static Typeface typefaceWithStyleOf(Context context, String newFontName, Typeface oldTypeface) {
        int style = oldTypeface != null ? oldTypeface.getStyle() : 0;
        return getTypeface(context, newFontName, style);
    }

    public static Typeface getTypeface(Context context, String newFontName, int style) {
        String pathName;
        // E.g. a font registered only for NORMAL and requested as ITALIC resolves to the NORMAL
        // file, and that face is returned unchanged.
        if (fontNamesByStyle[style].containsKey(newFontName)) {
            pathName = fontNamesByStyle[style].get(newFontName);
        } else if (fontNamesByStyle[Typeface.NORMAL].containsKey(newFontName)) {
            pathName = fontNamesByStyle[Typeface.NORMAL].get(newFontName);
        } else {
            return Typeface.create((Typeface)null, style);
        }
        if (! typefaceCache.containsKey(pathName)) {
            typefaceCache.put(pathName, Typeface.createFromFile(pathName));
        }
        return typefaceCache.get(pathName);
    }

    public static void registerFontName(String fontName, int style, String pathName) {
        fontNamesByStyle[style].put(fontName, pathName);
    }
}
