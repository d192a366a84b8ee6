package com.syrevo.android.reddit.user.html;

import android.net.Uri;

import com.syrevo.android.reddit.things.objects.TrophyThing;

/**
 * A trophy read from a profile page's trophy table: name, description and icon.
 */
class TrophyHtml extends TrophyThing {

    void setIconUri(Uri iconUri) {
        setIcon70(iconUri != null ? iconUri.toString() : null);
    }
}
