package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ImageView;

import java.io.File;

/**
 * Wraps an ImageView built by a Lua script. Images are named as for setBackground: a file in the
 * theme's drawable-* folders or a drawable .lua script.
 */
public class ImageViewLua extends ViewLua {

    private final ImageView imageView;

    public ImageViewLua(ImageView view, File baseDirectory) {
        super(view, baseDirectory);
        this.imageView = view;
    }

    public void setImage(String drawable) {
        imageView.setImageDrawable(getDrawable(drawable));
    }

    public void setImage(int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    public void unsetImage() {
        imageView.setImageDrawable(null);
    }

    /**
     * Takes the ImageView.ScaleType name in lower case, such as "center_crop" or "fit_center".
     */
    public void setScaleType(String scaleType) {
        imageView.setScaleType(ImageView.ScaleType.valueOf(scaleType.toUpperCase(java.util.Locale.ENGLISH)));
    }
}
