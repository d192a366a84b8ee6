package com.syrevo.android.reddit.threads.filter;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class ThreadFilterContract implements BaseColumns {


    private static String authority = null;
    public static String getAuthority() {
        // The lookup needs the application context, so the first call must come after that context
        // is available.
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.thread_filters_authority);
        }
        return authority;
    }

    private static Uri contentUri = null;
    public static Uri getContentUri() {
        if (contentUri == null) {
            // Reuses getAuthority, so building the URI also fills the authority cache.
            contentUri = Uri.parse("content://"+getAuthority()+"/threadfilters");
        }
        return contentUri;
    }

}
