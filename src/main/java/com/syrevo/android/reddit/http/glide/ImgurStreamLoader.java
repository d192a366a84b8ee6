/*
 * Glide model loader that wraps each GlideUrl in an ImgurStreamFetcher, with the URL as its own
 * cache key. handles returns true, so it accepts every GlideUrl whatever its host.
 */
package com.syrevo.android.reddit.http.glide;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class ImgurStreamLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public ImgurStreamLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return new LoadData<>(model, new ImgurStreamFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }
}
