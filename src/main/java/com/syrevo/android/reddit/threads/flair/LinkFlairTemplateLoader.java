/*
 * Fetches the flair choices for a thread or subreddit from the "flairselector" API path and turns
 * the response into a list of LinkFlairTemplate. With an OAuth2 account present, the response is
 * parsed as JSON through LinkFlairTemplateArrayWrapper. Otherwise buildParams asks for HTML, which
 * is read with the TagSoup SAX parser and LinkFlairTemplateHandler. buildParams and parseFlairs
 * test the same account condition, so the request and the parser choice stay paired.
 */
package com.syrevo.android.reddit.threads.flair;

import android.content.Context;
import android.net.Uri;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class LinkFlairTemplateLoader extends HttpListingRequest {

    private static final Uri FLAIR_SELECTOR_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "flairselector");

    /**
     * Wraps SAX errors so callers see one IOException type.
     */
    @Override
    protected List<LinkFlairTemplate> parseResponse(InputStream in) throws IOException {
        try {
            return parseFlairs(in);
        } catch (SAXException e) {
            throw new IOException(e);
        }
    }

    public LinkFlairTemplateLoader(Context context, String threadFullname, String subreddit) {
        super(context, FLAIR_SELECTOR_URI, buildParams(threadFullname, subreddit));
    }

    /**
     * For example, fullname "t3_x" in subreddit "pics" with no account gives link=t3_x, r=pics and
     * renderstyle=html.
     */
    private static ArrayList<Pair<String, String>> buildParams(String threadFullname, String subreddit) {
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // A thread not posted yet has no fullname; the subreddit alone names its templates.
        if (threadFullname != null) {
            params.add(new Pair("link", threadFullname));
        }
        params.add(new Pair("r", subreddit));
        // Must match the account test in parseFlairs; asking for HTML while parsing JSON, or the
        // reverse, would fail.
        if (!OAuth2Manager.getInstance().isAccountPresent()) {
            params.add(new Pair("renderstyle", "html"));
        }
        return params;
    }

    /**
     * Progress reporting is turned off for this request.
     */
    @Override
    protected void setProgress(int progress) {
    }

    /**
     * Exceptions from the XML reader reach parseResponse, which rethrows them as IOException. The
     * JSON branch returns a fixed-size list backed by the parsed array.
     */
    protected List<LinkFlairTemplate> parseFlairs(InputStream in) throws IOException, SAXException {
        List<LinkFlairTemplate> flairs;
        if (OAuth2Manager.getInstance().isAccountPresent()) {
            flairs = Arrays.asList(LoganSquare.parse(in, LinkFlairTemplateArrayWrapper.class).getTemplates());
        } else {
            // TagSoup is chosen by class name, since it can read HTML that is not well formed.
            final XMLReader parser = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
            LinkFlairTemplateHandler handler = new LinkFlairTemplateHandler(this);
            parser.setContentHandler(handler);
            parser.parse(new InputSource(in));
            flairs = handler.templates;
        }
        return flairs;
    }

}
