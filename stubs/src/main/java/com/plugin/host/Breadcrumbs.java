/*
 * Stand-in: the plug-in host library's breadcrumb helper is not served by any registry. This is a
 * small working replacement holding only the member this app calls.
 */
package com.plugin.host;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class Breadcrumbs {

    /** The extra in which the host passes the path of screens leading to the plug-in. */
    public static final String EXTRA_BREADCRUMB = "com.twofortyfouram.locale.intent.extra.BREADCRUMB";

    private static final String SEPARATOR = " > ";

    private Breadcrumbs() {
    }

    /**
     * The host's breadcrumb followed by the current screen name, or the current screen name alone
     * when the host passed none.
     */
    public static CharSequence generate(Context context, Intent intent, String currentCrumb) {
        final String breadcrumb = intent != null ? intent.getStringExtra(EXTRA_BREADCRUMB) : null;
        if (TextUtils.isEmpty(breadcrumb)) {
            return currentCrumb;
        }
        return breadcrumb + SEPARATOR + currentCrumb;
    }
}
