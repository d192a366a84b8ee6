/*
 * Fetches one album's JSON on a background thread with the shared HTTP client. It turns the "data"
 * object into an ImgurAlbum and wraps that in a result holding per-image lists. A successful
 * result is kept in the loader, so onStartLoading delivers it again without a new request. A
 * failed load keeps nothing, so the next start retries. The certificate flag is cleared at the
 * start of each load and set only by an SSLException, so it describes the latest load.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.syrevo.android.reddit.http.HttpClientProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an imgur album (api.imgur.com/3/album/ID) or gallery post (3/gallery/album/ID). The
 * result is null when the request or its JSON fails; hasCertificateError tells a bad HTTPS
 * certificate apart from the other failures.
 */
public class ImgurAlbumLoader extends AsyncTaskLoader<ImgurAlbumLoader.ImgurAlbumLoadResult> {

    private static final String TAG = ImgurAlbumLoader.class.getSimpleName();

    /**
     * The album with its media links, both as Uris and as the strings the rows are tagged with, and
     * the images' own titles.
     */
    public static class ImgurAlbumLoadResult {
        public final ImgurAlbum album;
        public final ArrayList<Uri> imageUris = new ArrayList<>();
        public final ArrayList<String> imageUrls = new ArrayList<>();
        public final ArrayList<String> imageTitles = new ArrayList<>();

        /**
         * The three lists are parallel: index i of each describes image i. imageUris holds the
         * media link (the MP4 for an animated image), while imageUrls holds the plain link.
         */
        ImgurAlbumLoadResult(ImgurAlbum album) {
            this.album = album;
            for (ImgurAlbum.Image image : album.getImages()) {
                imageUris.add(Uri.parse(image.getMediaLink()));
                imageUrls.add(image.getLink());
                imageTitles.add(image.getTitle());
            }
        }
    }

    private final String albumId;
    private final boolean isGallery;
    /**
     * Written by loadInBackground on the loader's worker thread and read through
     * hasCertificateError.
     */
    private boolean certificateError;
    private ImgurAlbumLoadResult result;

    public ImgurAlbumLoader(Context context, String albumId, boolean isGallery) {
        super(context);
        this.albumId = albumId;
        this.isGallery = isGallery;
    }

    public boolean hasCertificateError() {
        return certificateError;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public ImgurAlbumLoadResult loadInBackground() {
        // Cleared first, so a retry that fails for another reason does not report an earlier
        // certificate error.
        certificateError = false;
        final String url = "https://api.imgur.com/3/" + (isGallery ? "gallery/album/" : "album/")
                + Uri.encode(albumId);
        final Request request = new Request.Builder().url(url)
                .header("Authorization", "Client-ID IMGUR_CLIENT_ID")
                .header("User-Agent", HttpClientProvider.getUserAgent())
                .build();
        // Try-with-resources closes the response on every path, including the early return on an
        // HTTP error.
        try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w(TAG, "Album " + albumId + ": HTTP " + response.code());
                return null;
            }
            // A body without a "data" object throws JSONException here, which ends in a null
            // result.
            result = new ImgurAlbumLoadResult(parse(new JSONObject(response.body().string()).getJSONObject("data")));
            return result;
        } catch (SSLException e) {
            certificateError = true;
            Log.w(TAG, "Album " + albumId + ": bad certificate", e);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Album " + albumId + " could not be loaded", e);
        }
        return null;
    }

    private static ImgurAlbum parse(JSONObject data) throws JSONException {
        final ImgurAlbum album = new ImgurAlbum();
        album.id = data.optString("id", null);
        // isNull comes first because optString turns a JSON null into the text "null"; this way a
        // null field stays null.
        album.title = data.isNull("title") ? null : data.optString("title", null);
        album.description = data.isNull("description") ? null : data.optString("description", null);
        // A missing or null flag stays null, meaning unknown, which the adapter shows as not NSFW.
        album.nsfw = data.isNull("nsfw") ? null : data.optBoolean("nsfw");
        final JSONArray images = data.optJSONArray("images");
        // A missing "images" array yields an album with no images, which the adapter shows as
        // empty.
        for (int i = 0; images != null && i < images.length(); i++) {
            final JSONObject json = images.getJSONObject(i);
            final ImgurAlbum.Image image = new ImgurAlbum.Image();
            image.id = json.optString("id", null);
            image.title = json.isNull("title") ? null : json.optString("title", null);
            image.description = json.isNull("description") ? null : json.optString("description", null);
            // getString throws when an image has no link, so one such image fails the whole album
            // load.
            image.link = json.getString("link");
            // optBoolean gives false when the field is absent.
            image.animated = json.optBoolean("animated");
            image.mp4 = json.isNull("mp4") ? null : json.optString("mp4", null);
            album.images.add(image);
        }
        return album;
    }
}
