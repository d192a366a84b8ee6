package com.syrevo.android.reddit.http.glide;

import android.net.Uri;
import android.util.Log;

import b.af;
import b.ak;
import b.al;
import b.an;
import b.ap;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse;
import com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.j;
import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fetches image bytes for a URL. Album and gallery page links are first turned into a direct
 * i.imgur.com image URL.
 */
public class ImgurStreamFetcher implements c_2<InputStream> {

    private static final String tag = ImgurStreamFetcher.class.getSimpleName();

    private final af client;
    private final d dataSource;

    private InputStream stream;
    private ap response;

    public ImgurStreamFetcher(af httpClient, d dataSource) {
        // A client built from httpClient with three 20000 ms (20 s) limits.
        this.client = httpClient.x()
                .a(20000, TimeUnit.MILLISECONDS)
                .b(20000, TimeUnit.MILLISECONDS)
                .c(20000, TimeUnit.MILLISECONDS)
                .a();
        this.dataSource = dataSource;
    }

    @Override
    public InputStream b(j priority) throws IOException {
        String requestUrlString = dataSource.b();
        Uri requestUri = Uri.parse(requestUrlString);
        // Album links are resolved through the album API; a null cover fails the whole fetch.
        if (RedditUrls.isImgurAlbumUri(requestUri)) {
            requestUrlString = resolveAlbumCoverUrl(requestUri);
            if (requestUrlString == null) {
                throw new IOException("Could not get Imgur album cover image");
            }
        } else if (RedditUrls.isImgurGalleryUri(requestUri)) {
            // The hash is the second path segment: /gallery/abcde gives [gallery, abcde].
            if (requestUri.getPathSegments().size() < 2) {
                throw new IOException("Imgur gallery link without a hash");
            }
            String resourceHash = requestUri.getPathSegments().get(1);
            if (resourceHash.length() == 5) {
                requestUrlString = resolveGalleryAlbumCoverUrl(requestUri);
            } else if (resourceHash.length() == 7) {
                requestUrlString = AppSettings.getInstance().getScheme() + "://i.imgur.com/" + resourceHash + ".jpg";
            }
        }

        al request = new al().a(requestUrlString);
        for (Map.Entry<String, String> header : dataSource.c().entrySet()) {
            request.b(header.getKey(), header.getValue());
        }
        // Chosen from requestUri, the link before any rewriting: a browser User-Agent for Minus
        // links, the app's own otherwise.
        String userAgent = RedditUrls.isMinusUri(requestUri)
                ? HttpClientProvider.getBrowserUserAgent()
                : HttpClientProvider.getUserAgent();
        request.a("User-Agent", userAgent);
        ak okHttpRequest = request.c();

        an r = client.a(okHttpRequest).a();
        // Kept in a field before the status check, so a() can close it even when the request
        // failed.
        response = r.h();
        if (!r.d()) {
            throw new IOException("Request failed with code: " + r.c());
        }
        long contentLength = response.b();
        stream = com.bumptech.glide.i.b_2.a(
                response.d(), contentLength);
        return stream;
    }

    private String resolveAlbumCoverUrl(Uri uri) throws IOException {
        String albumUrl = "https://api.imgur.com/3/album/{id}";
        // Takes the album id from the second path segment.
        albumUrl = albumUrl.replace("{id}", uri.getPathSegments().get(1));
        ak request = new al().a(albumUrl)
                .a()
                .a("Authorization", "Client-ID IMGUR_CLIENT_ID")
                .a("User-Agent", HttpClientProvider.getUserAgent())
                .c();
        InputStream is = client.a(request).a().h().d();
        String albumCoverUrl = null;
        try {
            ImgurV3AlbumResponse albumResponse = LoganSquare.parse(is, ImgurV3AlbumResponse.class);
            ImgurV3AlbumResponseData albumData = albumResponse.getData();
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
     * Same as resolveAlbumCoverUrl, but against the gallery album endpoint.
     */
    private String resolveGalleryAlbumCoverUrl(Uri uri) throws IOException {
        String albumUrl = "https://api.imgur.com/3/gallery/album/{id}";
        albumUrl = albumUrl.replace("{id}", uri.getPathSegments().get(1));
        ak request = new al().a(albumUrl)
                .a()
                .a("Authorization", "Client-ID IMGUR_CLIENT_ID")
                .a("User-Agent", HttpClientProvider.getUserAgent())
                .c();
        InputStream is = client.a(request).a().h().d();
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
    public void a() {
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

    @Override
    public String b() {
        // Taken from dataSource, not from the rewritten URL.
        return dataSource.d();
    }

    @Override
    public void c() {
        // Do nothing currently.
    }

}
