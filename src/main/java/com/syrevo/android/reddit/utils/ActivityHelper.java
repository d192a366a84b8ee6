package com.syrevo.android.reddit.utils;

import androidx.appcompat.app.ActionBar;

public class ActivityHelper {

    /**
     * Readies the action bar for a browser coming to the front: shown, with its title and
     * subtitle, which the browser then fills in. A null bar (none in this activity) is ignored.
     */
    public static void prepareActionBar(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.show();
    }
}
