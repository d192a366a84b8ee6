/*
 * Turns a provider authority into a content URI and creates editors and readers bound to it, so
 * all of them address the same provider.
 */
package com.syrevo.android.reddit.settings.api.datasync.multiprocess;

import android.content.Context;
import android.net.Uri;

public class PrefsProviderClient {

    private Uri uri;

    /**
     * @param authority the content provider's authority
     */
    public PrefsProviderClient(String authority) {
        uri = Uri.parse("content://" + authority);
    }

    public PrefsEditor newEditor(Context context) {
        return new PrefsEditor(context, uri);
    }

    public PrefsReader newReader(Context context) {
        return new PrefsReader(context, uri);
    }

}
