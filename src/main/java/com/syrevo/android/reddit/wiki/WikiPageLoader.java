package com.syrevo.android.reddit.wiki;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.ThingObjectMapper;
import com.syrevo.android.reddit.wiki.model.WikiPage;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one wiki page from the API. The reply is {"kind": "wikipage", "data": {...}}, whose
 * content_html is HTML-escaped; a reply without it gives null.
 */
class WikiPageLoader extends HttpListingRequest<WikiPage> {

    WikiPageLoader(Context context, Uri wikiPageUri) {
        super(context, RedditUrls.toApiUri(wikiPageUri), null);
    }

    @Override
    protected void setProgress(int progress) {
        // The page's own progress bar follows the web view instead.
    }

    @Override
    protected WikiPage parseResponse(InputStream in) throws IOException {
        final JsonNode html = ThingObjectMapper.getMapper().readTree(in).path("data").path("content_html");
        if (!html.isTextual()) {
            return null;
        }
        return new WikiPage(StringEscapeUtils.unescapeHtml4(html.asText()));
    }
}
