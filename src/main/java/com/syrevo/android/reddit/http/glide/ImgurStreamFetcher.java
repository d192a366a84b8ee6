/*
 * Glide data fetcher that downloads an image over OkHttp, first rewriting imgur album and gallery
 * links to a direct i.imgur.com image. Album links, and gallery links with a 5-character hash, are
 * resolved through the imgur API to the album's cover. Gallery links with a 7-character hash
 * become that hash's .jpg, and all other URLs are fetched as given. The request copies the
 * GlideUrl headers, sets a User-Agent and runs synchronously. The response body and stream stay in
 * fields until Glide calls cleanup.
 */
package com.syrevo.android.reddit.http.glide;

import android.net.Uri;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse;
import com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImgurStreamFetcher implements DataFetcher<InputStream> {

    private static final String tag = ImgurStreamFetcher.class.getSimpleName();

    private final OkHttpClient client;
    private final GlideUrl dataSource;

    private InputStream stream;
    private ResponseBody response;

    public ImgurStreamFetcher(OkHttpClient httpClient, GlideUrl dataSource) {
        // The copy adds 20-second timeouts for this fetcher only and leaves the shared client
        // unchanged.
        this.client = httpClient.newBuilder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        this.dataSource = dataSource;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            // Only IOException is turned into onLoadFailed; other exceptions leave this method.
            callback.onDataReady(loadData(priority));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    private InputStream loadData(Priority priority) throws IOException {
        String requestUrlString = dataSource.toStringUrl();
        Uri requestUri = Uri.parse(requestUrlString);
        if (RedditUrls.isImgurAlbumUri(requestUri)) {
            requestUrlString = resolveAlbumCoverUrl(requestUri);
            if (requestUrlString == null) {
                throw new IOException("Could not get Imgur album cover image");
            }
        } else if (RedditUrls.isImgurGalleryUri(requestUri)) {
            // Path segment 1 holds the hash, as in "/gallery/x1y2z". A path with fewer than two
            // segments fails here instead of indexing out of range.
            if (requestUri.getPathSegments().size() < 2) {
                throw new IOException("Imgur gallery link without a hash");
            }
            String resourceHash = requestUri.getPathSegments().get(1);
            // A hash of any length other than 5 or 7 keeps the original URL.
            if (resourceHash.length() == 5) {
                requestUrlString = resolveGalleryAlbumCoverUrl(requestUri);
                if (requestUrlString == null) {
                    throw new IOException("Could not get Imgur gallery album cover image");
                }
            } else if (resourceHash.length() == 7) {
                requestUrlString = AppSettings.getInstance().getScheme() + "://i.imgur.com/" + resourceHash + ".jpg";
            }
        }

        Request.Builder request = new Request.Builder().url(requestUrlString);
        for (Map.Entry<String, String> header : dataSource.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        // The choice is made on the original URI, not the rewritten one. header() replaces any
        // User-Agent that was copied from the GlideUrl headers by addHeader.
        String userAgent = RedditUrls.isMinusUri(requestUri)
                ? HttpClientProvider.getBrowserUserAgent()
                : HttpClientProvider.getUserAgent();
        request.header("User-Agent", userAgent);
        Request okHttpRequest = request.build();

        Response r = client.newCall(okHttpRequest).execute();
        // Kept in a field before the status check, so cleanup() can close it even when the request
        // failed.
        response = r.body();
        // A non-2xx status becomes an IOException, so Glide gets onLoadFailed instead of an error
        // page as image data.
        if (!r.isSuccessful()) {
            throw new IOException("Request failed with code: " + r.code());
        }
        // The stream is wrapped with the reported length so Glide can check the bytes against it;
        // OkHttp reports -1 when the length is unknown.
        long contentLength = response.contentLength();
        stream = ContentLengthInputStream.obtain(
                response.byteStream(), contentLength);
        return stream;
    }

    private String resolveAlbumCoverUrl(Uri uri) throws IOException {
        String albumUrl = "https://api.imgur.com/3/album/{id}";
        // The album id is path segment 1, as in the gallery branch.
        albumUrl = albumUrl.replace("{id}", uri.getPathSegments().get(1));
        Request request = new Request.Builder().url(albumUrl)
                .get()
                .header("Authorization", "Client-ID IMGUR_CLIENT_ID")
                .header("User-Agent", HttpClientProvider.getUserAgent())
                .build();
        // The status is not checked here, so an error body goes to the parser. A
        // JsonProcessingException yields null, which loadData turns into an IOException; other
        // IOExceptions propagate.
        InputStream is = client.newCall(request).execute().body().byteStream();
        String albumCoverUrl = null;
        try {
            ImgurV3AlbumResponse albumResponse = LoganSquare.parse(is, ImgurV3AlbumResponse.class);
            ImgurV3AlbumResponseData albumData = albumResponse.getData();
            // For a cover id c, the result is "<scheme>://i.imgur.com/c.jpg".
            albumCoverUrl = AppSettings.getInstance().getScheme() + "://i.imgur.com/" + albumData.getCover() + ".jpg";
        } catch (JsonProcessingException e) {
            Log.i(tag, "Could not parse Imgur album JSON", e);
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {}
        }
        return albumCoverUrl;
    }

    /**
     * This follows the same steps as resolveAlbumCoverUrl, but against the gallery album endpoint
     * and its response types.
     */
    private String resolveGalleryAlbumCoverUrl(Uri uri) throws IOException {
        String albumUrl = "https://api.imgur.com/3/gallery/album/{id}";
        albumUrl = albumUrl.replace("{id}", uri.getPathSegments().get(1));
        Request request = new Request.Builder().url(albumUrl)
                .get()
                .header("Authorization", "Client-ID IMGUR_CLIENT_ID")
                .header("User-Agent", HttpClientProvider.getUserAgent())
                .build();
        InputStream is = client.newCall(request).execute().body().byteStream();
        String albumCoverUrl = null;
        try {
            ImgurV3GalleryAlbumResponse albumResponse = LoganSquare.parse(is, ImgurV3GalleryAlbumResponse.class);
            ImgurV3GalleryAlbumResponseData albumData = albumResponse.getData();
            albumCoverUrl = AppSettings.getInstance().getScheme() + "://i.imgur.com/" + albumData.getCover() + ".jpg";
        } catch (JsonProcessingException e) {
            Log.i(tag, "Could not parse Imgur album JSON", e);
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {}
        }
        return albumCoverUrl;
    }

    @Override
    public void cleanup() {
        // Both fields stay null if loadData failed before the call returned; after a failed status
        // only response is set.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        if (response != null) {
            response.close();
        }
    }

    /**
     * Returns the GlideUrl's cache key. It is not part of the DataFetcher interface.
     */
    public String getId() {
        return dataSource.getCacheKey();
    }

    /**
     * An in-flight call is not cancelled and runs until it completes or times out.
     */
    @Override
    public void cancel() {
        // Do nothing currently.
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network rather than a cache.
        return DataSource.REMOTE;
    }

}
