package com.syrevo.android.reddit.links;

import androidx.fragment.app.Fragment;
import android.view.View;

public class FragmentUtil {

    /**
     * Does nothing when the fragment is not visible, so hidden or unattached fragments never show
     * a menu.
     */
    public static void showContextMenuFor(final Fragment fragment, View view) {
        if (fragment.isVisible()) {
            // Register the view only for as long as it takes to show the menu
            fragment.registerForContextMenu(view);
            view.showContextMenu();
            fragment.unregisterForContextMenu(view);
        }
    }

}
