package com.syrevo.android.reddit.widgets.pics;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * The table of PicsWidgetProvider: which widget (appwidget_id) uses which cached image (url), so
 * an image stays cached while any widget still shows it.
 */
public class PicsWidgetUris {
    private static Uri contentUri;

    public static String getAuthority() {
        return RedditIsFunApplication.getAppContext().getString(R.string.pics_widget_urls_authority);
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/urls");
        }
        return contentUri;
    }
}
