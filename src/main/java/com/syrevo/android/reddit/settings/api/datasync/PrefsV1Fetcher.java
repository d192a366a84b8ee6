/*
 * Downloads the account's preferences from the OAuth API's me/prefs endpoint and parses the JSON
 * body into a PrefsV1Model with LoganSquare. The sync adapter calls loadPrefs from its own thread
 * and uses the model it returns.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.settings.api.PrefsV1Model;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class PrefsV1Fetcher extends ApiRequest<PrefsV1Model> {
    /**
     * Built once from the OAuth v1 base URI plus the path segments me and prefs, the same endpoint
     * the uploader patches.
     */
    private static final Uri prefsUri = RedditUris.OAUTH_API_V1_URI.buildUpon().appendPath("me").appendPath("prefs").build();

    public PrefsV1Fetcher(Context context) {
        super(prefsUri, context);
    }

    @Override
    public PrefsV1Model doInBackground(Void... args) { return loadPrefs(args); }

    /**
     * Calls the base request directly, so a caller already off the main thread gets the parsed
     * model back as the return value.
     */
    public PrefsV1Model loadPrefs(Void... args) { return super.doInBackground(args); }

    @Override
    protected PrefsV1Model parseResponse(InputStream in) throws IOException { return parsePrefs(in); }

    protected PrefsV1Model parsePrefs(InputStream in) throws IOException {
        return LoganSquare.parse(in, PrefsV1Model.class);
    }
}
