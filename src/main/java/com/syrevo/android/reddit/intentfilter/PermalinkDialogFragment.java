package com.syrevo.android.reddit.intentfilter;

import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;

import java.util.ArrayList;

/**
 * Builds the links dialog for the permalink of a modmail conversation, or of one message in it,
 * on the modmail website.
 */
public final class PermalinkDialogFragment {

    private PermalinkDialogFragment() {
    }

    public static LinksDialogFragment newInstance(ModmailConversation conversation) {
        return newInstance(conversation, null);
    }

    /**
     * With a message, its own permalink comes first and the conversation's second.
     */
    public static LinksDialogFragment newInstance(ModmailConversation conversation, ModmailMessage message) {
        Uri conversationUri = RedditUris.MODMAIL_BASE_URI.buildUpon()
                .appendPath("mail").appendPath("perma").appendPath(conversation.getId()).build();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        if (message != null) {
            names.add("Message permalink");
            urls.add(conversationUri.buildUpon().appendPath(message.getId()).build().toString());
        }
        names.add("Permalink");
        urls.add(conversationUri.toString());
        return LinksDialogFragment.newInstance(names, urls, 0);
    }
}
