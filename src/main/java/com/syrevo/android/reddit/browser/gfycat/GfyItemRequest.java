package com.syrevo.android.reddit.browser.gfycat;

import android.content.Context;
import android.net.Uri;

import b.al;

import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class GfyItemRequest extends ApiRequest {
    private static final Uri baseUri = Uri.parse("http://gfycat.com/cajax/get/");

    public GfyItemRequest(String gfyname, Context context) {
        super(buildUri(gfyname), context);
    }

    @Override
    protected Object parseResponse(InputStream in) throws IOException {
        return parseGfyItem(in);
    }

    private static Uri buildUri(String gfyname) {
        return Uri.withAppendedPath(baseUri, gfyname);
    }

    @Override
    protected void addHeaders(al r) {
		r.a("User-Agent", HttpClientProvider.getUserAgent());
    }
    
    // Parse an input stream into a GfyItem
    protected GfyItem parseGfyItem(InputStream in) throws IOException {
    	// Returns null when the response object has no gfyItem member.
    	return LoganSquare.parse(in, GfyItemWrapper.class).getGfyItem();
    }
}
