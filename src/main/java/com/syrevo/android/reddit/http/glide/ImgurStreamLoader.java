package com.syrevo.android.reddit.http.glide;

import b.af;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d;
import com.bumptech.glide.load.c.p;

import java.io.InputStream;

/**
 * Creates a new ImgurStreamFetcher per request, all sharing the client given here; width and
 * height are ignored.
 */
public class ImgurStreamLoader implements p<d, InputStream> {
    private final af client;

    public ImgurStreamLoader(af client) {
        this.client = client;
    }

    @Override
    public c_2<InputStream> a(d model, int width, int height) {
        return new ImgurStreamFetcher(client, model);
    }
}
