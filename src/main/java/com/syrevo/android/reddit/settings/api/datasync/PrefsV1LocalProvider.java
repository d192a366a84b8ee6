/*
 * Exposes the "prefsv1" shared-preferences file through a content provider under its own
 * authority. The sync adapter writes the server's values into it with "prefsv1_"-prefixed keys.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.SharedPreferencesContentProvider;

public class PrefsV1LocalProvider extends SharedPreferencesContentProvider {

    public static String getLocalAuthority() {
        return RedditIsFunApplication.getAppContext().getString(R.string.prefs_v1_sync_authority);
    }

    @Override
    protected String getAuthority() {
        return getContext().getString(R.string.prefs_v1_sync_authority);
    }

    @Override
    protected String getPreferencesName() {
        return "prefsv1";
    }
}
