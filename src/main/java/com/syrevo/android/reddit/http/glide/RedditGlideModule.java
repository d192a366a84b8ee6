package com.syrevo.android.reddit.http.glide;

import android.content.Context;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide's module, named in the manifest's meta-data: every URL Glide loads (thumbnails, image
 * pages, album covers, prefetch) is fetched by ImgurStreamLoader over the app's shared client.
 */
public class RedditGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide's defaults
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ImgurLoaderFactory(HttpClientProvider.getClient()));
    }
}
