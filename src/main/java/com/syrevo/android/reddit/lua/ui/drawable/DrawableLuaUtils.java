/*
 * Loads drawables by file name from a base directory, either by running a Lua script (names ending
 * in .lua) or by decoding a bitmap from density folders. Each result is cached in a static map
 * keyed by the name alone. Script results are stored once, and each caller gets a fresh copy
 * through the drawable's constant state, while plain images are returned as the cached instance
 * itself, so callers share it. getDrawableFromLua hands the work to a DrawableScript that is
 * created and closed for each load.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DrawableLuaUtils {
    /**
     * Keyed only by file name, not by directory or context, and entries are never removed.
     */
    private static final HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    public static Drawable getDrawable(String filename, Context context, File baseDirectory) {
        boolean isDrawableLuaFile = filename.endsWith(".lua");
        Drawable drawable = null;
        if (isDrawableLuaFile) {
            if (drawableCache.containsKey(filename)) {
                // newDrawable gives each caller its own instance, so state changes on one view do
                // not reach the cached original or other views.
                drawable = drawableCache.get(filename).getConstantState().newDrawable(context.getResources());
            } else {
                Drawable cached = DrawableLuaUtils.getDrawableFromLua(filename, context, baseDirectory);
                drawableCache.put(filename, cached);
                drawable = cached.getConstantState().newDrawable(context.getResources());
            }
        } else {
            /* default image support */
            if (drawableCache.containsKey(filename)) {
                // The cached object itself is returned, so an image that was not found is cached
                // as null and stays null on later calls.
                drawable = drawableCache.get(filename);
            } else {
                drawable = DrawableLuaUtils.getDrawableImage(filename, context, baseDirectory);
                drawableCache.put(filename, drawable);
            }
        }
        return drawable;
    }


    private static Drawable getDrawableImage(String filename, Context context, File baseDirectory) {
        Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // density folders to search, best match first
        File[] folders = new File[3];
        // Example: a 480 dpi screen searches drawable-xhdpi, then drawable-hdpi, then
        // drawable-mdpi, while a density not listed here, such as 280, searches only
        // drawable-mdpi.
        switch(metrics.densityDpi) {
	        case DisplayMetrics.DENSITY_LOW/*120*/:
		        folders[0] = new File(baseDirectory, "drawable-ldpi");
		        folders[1] = new File(baseDirectory, "drawable-mdpi");
	            break;
	        case DisplayMetrics.DENSITY_MEDIUM/*160*/:
		        folders[0] = new File(baseDirectory, "drawable-mdpi");
	            break;
	        case DisplayMetrics.DENSITY_TV/*213*/:
	        case DisplayMetrics.DENSITY_HIGH/*240*/:
		        folders[0] = new File(baseDirectory, "drawable-hdpi");
		        folders[1] = new File(baseDirectory, "drawable-mdpi");
	            break;
	        case DisplayMetrics.DENSITY_XHIGH/*320*/:
	        case DisplayMetrics.DENSITY_400/*400*/:
	        case DisplayMetrics.DENSITY_XXHIGH/*480*/:
	        case DisplayMetrics.DENSITY_XXXHIGH/*640*/:
		        folders[0] = new File(baseDirectory, "drawable-xhdpi");
		        folders[1] = new File(baseDirectory, "drawable-hdpi");
		        folders[2] = new File(baseDirectory, "drawable-mdpi");
	            break;
	        default:
		        folders[0] = new File(baseDirectory, "drawable-mdpi");
	            break;
        }
        
        for (File folder : folders) {
        	// Unused slots stay null and always come after the filled ones, so the first null ends
        	// the search.
        	if (folder == null) break;
            
            File spriteFile = new File(folder, filename);
            
            if (spriteFile.exists()) {
            	Bitmap bitmap = BitmapFactory.decodeFile(spriteFile.getPath());
            	// Names ending in .9.png become nine-patches built from the chunk stored in the
            	// decoded bitmap. The empty Rect gives zero padding.
            	if (spriteFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".9.png")) {
            		byte[] chunk = bitmap.getNinePatchChunk();
            		return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
            	}
            	return new BitmapDrawable(res, bitmap);
            }
        }
        
        return null;
    }

    private static Drawable getDrawableFromLua(String filename, Context context, File baseDirectory) {
        // The script path is resolved under drawable/ inside the base directory, and the Lua
        // function createDrawable is its entry point.
        DrawableScript drawableScript = new DrawableScript("drawable/" + filename, "createDrawable", context, baseDirectory);
        Drawable drawable = drawableScript.createDrawable();
        // The Lua state is closed right after the single call, so each script load starts from a
        // fresh interpreter.
        drawableScript.onDestroy();
        return drawable;
    }
}
