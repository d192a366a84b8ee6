/*
 * Supplies the content authority and the accounts URI used for the stored legacy logins. The
 * authority is read from a string resource on first use, and both values are cached after that.
 */
package com.syrevo.android.reddit.user.accounts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class AccountsContract implements BaseColumns {
    private static String authority = null;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.user_accounts_authority);
        }
        return authority;
    }

    private static Uri baseUri = null;
    public static Uri getContentUri() {
        if (baseUri == null) {
            baseUri = Uri.parse("content://" + getAuthority() + "/accounts");
        }
        return baseUri;
    }
}
