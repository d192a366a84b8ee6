/*
 * Normalises a user-path link with RedditUrls.normalizeUserPath and forwards a copy of the
 * incoming intent carrying the normalised URI. Multireddit and comment links go to MainActivity
 * and everything else goes to ProfileActivity. A null result starts nothing, and the activity
 * finishes in every case.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.user.ProfileActivity;

import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.intentfilter.RedditUrlType;

import com.syrevo.android.reddit.links.RedditUrls;

public class UserPathDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Uri normalizedUri = RedditUrls.normalizeUserPath(getIntent().getData());

            if (normalizedUri != null) {
                RedditUrlType linkType = RedditUrlMatcher.classify(normalizedUri);
                Intent intent = new Intent(getIntent());
                intent.setData(normalizedUri);

                // Any other type, including a null classification, goes to ProfileActivity.
                if (linkType == RedditUrlType.MULTIREDDIT || linkType == RedditUrlType.COMMENTS) {
                    intent.setComponent(new ComponentName(getApplicationContext(), MainActivity.class));
                } else {
                    intent.setComponent(new ComponentName(getApplicationContext(), ProfileActivity.class));
                }

                startActivity(intent);
            }
        }

        finish();
    }
}
