package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one conversation with its messages, mod actions and user.
 */
public class ModmailLoader extends HttpListingRequest<ModmailSingleConversationResponse> {

    public ModmailLoader(Context context, Uri uri) {
        super(context, uri, null);
    }

    @Override
    protected ModmailSingleConversationResponse parseResponse(InputStream inputStream) throws IOException {
        return LoganSquare.parse(inputStream, ModmailSingleConversationResponse.class);
    }

    @Override
    protected void setProgress(int progress) {
    }
}
