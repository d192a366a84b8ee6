/*
 * Sends pending preference edits to the OAuth API's me/prefs endpoint as a JSON PATCH and, when
 * the server accepts them, empties the dirty preference store. upload and doInBackground run the
 * same path, and the sync thread calls upload directly.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import android.content.Context;
import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.JsonPostTask;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.PrefsProviderClient;

import java.io.IOException;
import java.io.InputStream;

class PrefsV1Uploader extends JsonPostTask<Boolean> {
    private static final Uri prefsUri = RedditUris.OAUTH_API_V1_URI.buildUpon().appendPath("me").appendPath("prefs").build();

    PrefsV1Uploader(Context context) {
        super(prefsUri, context);
    }

    @Override
    public Boolean doInBackground(String... args) {
        return upload(args);
    }

    public Boolean upload(String... args) {
        Boolean result = super.doInBackground(args);
        // Only an explicit TRUE clears the store. A null or false result keeps the dirty entries,
        // so the next sync uploads them again.
        if (Boolean.TRUE.equals(result)) {
            // Successfully uploaded. Clear the dirty provider.
            new PrefsProviderClient(PrefsV1DirtyProvider.getDirtyAuthority())
                    .newReader(RedditIsFunApplication.getAppContext())
                    .newEditor()
                    .clear();
        }

        return result;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... args) {
        // Makes the request a PATCH whose body is args[0] as application/json; args[0] must
        // already be the complete JSON object, and any further arguments are ignored.
        return request.patch(RequestBody.create(MediaType.parse("application/json"), args[0]));
    }

    @Override
    protected Boolean parseResponse(InputStream in) throws ApiException, IOException {
        return parseUploadResponse(in);
    }

    protected Boolean parseUploadResponse(InputStream in) throws ApiException, IOException {
        // The base parser reads the body and may throw ApiException. If it returns normally, the
        // upload counts as successful.
        super.parseResponse(in);
        return true;
    }
}
