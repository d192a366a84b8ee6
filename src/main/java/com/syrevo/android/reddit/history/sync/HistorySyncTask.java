package com.syrevo.android.reddit.history.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the synccit service that the threads whose ids are passed to execute were visited. Does
 * nothing until synccit credentials are set up.
 */
public class HistorySyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = HistorySyncTask.class.getSimpleName();

    private static final String API_URL = "https://api.synccit.com/api.php";

    @Override
    protected Void doInBackground(String... threadIds) {
        post("update", Arrays.asList(threadIds));
        return null;
    }

    /**
     * Sends one request in the given mode ("read" or "update") for the thread ids, signed with the
     * saved synccit username and auth key. Returns the visit records in the reply, or an empty
     * list when there are no credentials, no ids, or the request fails.
     */
    static List<SynccitLinkInfo> post(String mode, List<String> threadIds) {
        final SharedPreferences prefs = RedditIsFunApplication.getAppContext()
                .getSharedPreferences("synccit_settings", Context.MODE_PRIVATE);
        final String username = prefs.getString("SYNCCIT_USERNAME", null);
        final String auth = prefs.getString("SYNCCIT_AUTH", null);
        if (username == null || auth == null || threadIds.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            final StringWriter data = new StringWriter();
            final JsonGenerator g = new JsonFactory().createGenerator(data);
            g.writeStartObject();
            g.writeStringField("username", username);
            g.writeStringField("auth", auth);
            g.writeStringField("dev", RedditIsFunApplication.getAppContext().getPackageName());
            g.writeStringField("mode", mode);
            g.writeArrayFieldStart("links");
            for (String id : threadIds) {
                g.writeStartObject();
                g.writeStringField("id", id);
                g.writeEndObject();
            }
            g.writeEndArray();
            g.writeEndObject();
            g.close();

            final Request request = new Request.Builder()
                    .url(API_URL)
                    .header("User-Agent", HttpClientProvider.getUserAgent())
                    .post(new FormBody.Builder()
                            .add("type", "json")
                            .add("data", data.toString())
                            .build())
                    .build();
            try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || !"read".equals(mode)) {
                    return Collections.emptyList();
                }
                try (InputStream in = response.body().byteStream()) {
                    return LoganSquare.parseList(in, SynccitLinkInfo.class);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "synccit " + mode + " failed", e);
            return Collections.emptyList();
        }
    }
}
