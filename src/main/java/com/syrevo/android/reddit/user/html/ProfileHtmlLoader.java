package com.syrevo.android.reddit.user.html;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.HttpListingRequest;

import java.io.InputStream;

import lombok.SneakyThrows;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ProfileHtmlLoader extends HttpListingRequest<ProfileHtmlInfo> {
    private static final Uri userBaseUri = Uri.withAppendedPath(RedditUris.WWW_URI, "user");

    public ProfileHtmlLoader(Context context, String name) {
        super(context, buildProfileUri(name), null, true);
    }

    private static Uri buildProfileUri(String username) {
        return Uri.withAppendedPath(userBaseUri, username);
    }

    @Override
    protected void onResponseCode(int statusCode) {
    }

    @Override
    protected ProfileHtmlInfo parseResponse(InputStream entityBytes) {
        return parseProfile(entityBytes);
    }

    @SneakyThrows
    protected ProfileHtmlInfo parseProfile(InputStream entityBytes) {
        XMLReader parser = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
        ProfileHtmlHandler profileHandler = new ProfileHtmlHandler();
        parser.setContentHandler(profileHandler);
        try {
            parser.parse(new InputSource(entityBytes));
        } catch (ProfileParseStopException e) {
            // parsing stopped early once the trophy table was read
        }
        return profileHandler.profileInfo;
    }
}
