/*
 * Glide factory that gives its single OkHttpClient to every ImgurStreamLoader it builds. teardown
 * has nothing to release, since the factory holds only that reference.
 */
package com.syrevo.android.reddit.http.glide;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ImgurLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

    private OkHttpClient client;

    public ImgurLoaderFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ImgurStreamLoader(client);
    }

    @Override
    public void teardown() {
        // nothing
    }

}
