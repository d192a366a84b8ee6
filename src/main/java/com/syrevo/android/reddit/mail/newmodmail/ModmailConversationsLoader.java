package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversationsResponse;
import com.syrevo.android.reddit.things.NameListSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of the modmail conversation listing. A full page ends with a cursor, the id of
 * its last conversation, for the next page.
 */
public class ModmailConversationsLoader extends HttpListingRequest<ModmailConversationsResponse> implements NameListSource {

    /**
     * The listing's page size when no limit is asked for.
     */
    private static final int PAGE_SIZE = 25;

    private final ArrayList<String> afters = new ArrayList<>();

    public ModmailConversationsLoader(Context context, Uri uri) {
        super(context, uri, null);
    }

    @Override
    protected ModmailConversationsResponse parseResponse(InputStream inputStream) throws IOException {
        ModmailConversationsResponse response = LoganSquare.parse(inputStream, ModmailConversationsResponse.class);
        afters.clear();
        if (response != null) {
            List<String> ids = response.getConversationIds();
            if (ids.size() >= PAGE_SIZE) {
                afters.add(ids.get(ids.size() - 1));
            }
        }
        return response;
    }

    @Override
    protected void setProgress(int progress) {
    }

    @Override
    public List<String> getNames() {
        return afters;
    }
}
