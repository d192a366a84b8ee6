package com.syrevo.android.reddit.submit;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.syrevo.android.reddit.http.HttpClientProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a web page and returns the text of its title element, or null.
 */
abstract class SuggestTitleTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = SuggestTitleTask.class.getSimpleName();

    /** Only the start of the page is read; the title sits in its head. */
    private static final int MAX_BYTES = 64 * 1024;
    private static final Pattern TITLE_PATTERN =
            Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    protected final Uri uri;

    SuggestTitleTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected String doInBackground(Void... params) {
        Request request = new Request.Builder()
                .url(uri.toString())
                .header("User-Agent", HttpClientProvider.getBrowserUserAgent())
                .build();
        try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            byte[] buffer = new byte[MAX_BYTES];
            int length = 0;
            InputStream in = body.byteStream();
            int read;
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) != -1) {
                length += read;
            }
            Matcher matcher = TITLE_PATTERN.matcher(new String(buffer, 0, length, StandardCharsets.UTF_8));
            if (matcher.find()) {
                String title = Html.fromHtml(matcher.group(1)).toString().trim();
                return title.isEmpty() ? null : title;
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "could not fetch title of " + uri, e);
        }
        return null;
    }
}
