package com.syrevo.android.reddit.http.glide;

import android.content.Context;

import b.af;

import com.bumptech.glide.load.c.c_2;
import com.bumptech.glide.load.c.d;
import com.bumptech.glide.load.c.p;
import com.bumptech.glide.load.c.q;

import java.io.InputStream;

/**
 * Hands out loaders over one shared client. context and multiFactory are unused, and the teardown
 * method has nothing to release.
 */
public class ImgurLoaderFactory implements q<d, InputStream> {

    private af client;

    public ImgurLoaderFactory(af client) {
        this.client = client;
    }

    @Override
    public p<d, InputStream> a(Context context, c_2 multiFactory) {
        return new ImgurStreamLoader(client);
    }

    @Override
    public void a() {
        // nothing
    }

}
