/*
 * Exposes the "dirtyprefsv1" shared-preferences file through a content provider under its own
 * authority. The sync adapter uploads the entries in it, and the uploader empties it once the
 * server accepts them.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.SharedPreferencesContentProvider;

public class PrefsV1DirtyProvider extends SharedPreferencesContentProvider {
    public static String getDirtyAuthority() {
        return RedditIsFunApplication.getAppContext().getString(R.string.prefs_v1_dirty_sync_authority);
    }

    @Override
    protected String getAuthority() {
        return getContext().getString(R.string.prefs_v1_dirty_sync_authority);
    }

    @Override
    protected String getPreferencesName() {
        return "dirtyprefsv1";
    }
}
