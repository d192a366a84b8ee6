/*
 * Lets Lua request an image save by parsing a string into a Uri and handing it to the given
 * UriCallback.
 */
package com.syrevo.android.reddit.lua.ui;

import android.net.Uri;

import com.syrevo.android.reddit.browser.download.UriCallback;

public class SaveImageHelperLua {
    private UriCallback saveImageFragment;

    public SaveImageHelperLua(UriCallback fragment) {
        saveImageFragment = fragment;
    }

    public void saveImage(String uri) {
        saveImageFragment.onUriSelected(Uri.parse(uri));
    }
}
