/*
 * Receives a link intent, unwraps it if RedditUrls reports a redirect, classifies the resulting
 * URI with RedditUrlMatcher and forwards a copy of the intent to the screen chosen by
 * targetActivityFor. URIs that match no type go to IntentFilterUtils.handleUnknownLink. The
 * activity finishes on every path, so it shows no UI of its own.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.newmodmail.ModmailActivity;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.wiki.WikiActivity;

import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.intentfilter.RedditUrlType;

import com.syrevo.android.reddit.links.RedditUrls;

public class RedditMailClickDummyActivity extends Activity {

    /**
     * Groups link types by screen, so MODMAIL_STATE and MODMAIL_CONVERSATION, for example, both
     * open ModmailActivity. Every type without a case falls through to MainActivity.
     */
    private Class<? extends Activity> targetActivityFor(RedditUrlType linkType) {
        switch (linkType) {
            case MESSAGE_COMPOSE:
            case MESSAGE_INBOX:
                return InboxActivity.class;
            case MODMAIL_CONVERSATION:
            case MODMAIL_MESSAGE:
            case MODMAIL_STATE:
                return ModmailActivity.class;
            case SUBMIT:
                return SubmitActivity.class;
            case USER:
                return ProfileActivity.class;
            case WIKI_PAGE:
                return WikiActivity.class;
            default:
                return MainActivity.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (RedditUrls.isRedirect(uri)) {
                uri = RedditUrls.unwrapRedirect(uri);
            }

            if (uri != null) {
                RedditUrlType linkType = RedditUrlMatcher.classify(uri);
                if (linkType != null) {
                    // Copying the incoming intent keeps its action, extras and flags. Only the
                    // data, which may have been unwrapped, and an explicit component are replaced,
                    // so the intent goes straight to the chosen activity.
                    Intent intent = new Intent(getIntent());
                    intent.setData(uri);
                    intent.setComponent(new ComponentName(getApplicationContext(), targetActivityFor(linkType)));
                    startActivity(intent);
                } else {
                    IntentFilterUtils.handleUnknownLink(uri, this);
                }
            }
        }

        // Runs even when there is no intent or the URI is null, so the activity closes at once in
        // every case.
        finish();
    }
}
