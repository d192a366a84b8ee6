/*
 * An HTTP request that downloads a user's profile page from the www host and turns it into
 * ProfileHtmlInfo. parseResponse passes the body to the TagSoup parser through the SAX API with a
 * ProfileHtmlHandler. The handler's stop exception counts as normal completion, and other SAX
 * errors are wrapped in IOException.
 */
package com.syrevo.android.reddit.user.html;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.HttpListingRequest;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ProfileHtmlLoader extends HttpListingRequest<ProfileHtmlInfo> {
    private static final Uri userBaseUri = Uri.withAppendedPath(RedditUris.WWW_URI, "user");

    public ProfileHtmlLoader(Context context, String name) {
        // Requests WWW_URI/user/<name>.
        super(context, buildProfileUri(name), null, true);
    }

    private static Uri buildProfileUri(String username) {
        return Uri.withAppendedPath(userBaseUri, username);
    }

    @Override
    protected void setProgress(int statusCode) {
    }

    @Override
    protected ProfileHtmlInfo parseResponse(InputStream entityBytes) throws IOException {
        try {
            return parseProfile(entityBytes);
        } catch (SAXException e) {
            // Wrapped so the failure fits the IOException signature.
            throw new IOException(e);
        }
    }

    protected ProfileHtmlInfo parseProfile(InputStream entityBytes) throws IOException, SAXException {
        // TagSoup accepts malformed HTML that a strict XML parser would reject.
        XMLReader parser = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
        ProfileHtmlHandler profileHandler = new ProfileHtmlHandler();
        parser.setContentHandler(profileHandler);
        try {
            parser.parse(new InputSource(entityBytes));
        } catch (ProfileParseStopException e) {
            // parsing stopped early once the trophy table was read
        }
        // Returned after an early stop too, holding whatever the handler gathered before the stop.
        return profileHandler.profileInfo;
    }
}
