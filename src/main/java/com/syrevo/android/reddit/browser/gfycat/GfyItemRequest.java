/*
 * Fetches one clip's metadata by name. The constructor builds the request URI, and the response
 * body is parsed as a wrapper object whose gfyItem member is returned.
 */
package com.syrevo.android.reddit.browser.gfycat;

import android.content.Context;
import android.net.Uri;

import okhttp3.Request;

import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class GfyItemRequest extends ApiRequest<GfyItem> {
    private static final Uri baseUri = Uri.parse("http://gfycat.com/cajax/get/");

    public GfyItemRequest(String gfyname, Context context) {
        super(buildUri(gfyname), context);
    }

    @Override
    protected GfyItem parseResponse(InputStream in) throws IOException {
        return parseGfyItem(in);
    }

    private static Uri buildUri(String gfyname) {
        // The name is appended to the base as an already-encoded path segment, so it is not
        // escaped here.
        return Uri.withAppendedPath(baseUri, gfyname);
    }

    @Override
    protected void addUserAgent(Request.Builder r) {
		// Sets the User-Agent header to the value supplied by HttpClientProvider.
		r.header("User-Agent", HttpClientProvider.getUserAgent());
    }
    
    // Parse an input stream into a GfyItem
    protected GfyItem parseGfyItem(InputStream in) throws IOException {
    	// Yields null when the response has no gfyItem key or its value is null.
    	return LoganSquare.parse(in, GfyItemWrapper.class).getGfyItem();
    }
}
