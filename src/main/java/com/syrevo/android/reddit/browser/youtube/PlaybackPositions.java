package com.syrevo.android.reddit.browser.youtube;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start position a YouTube link asks for, from its "t" or "start" parameter, in the query or
 * after the "#": plain seconds ("90"), or hours, minutes and seconds ("1h2m3s", "1m30s").
 */
public class PlaybackPositions {

    private static final Pattern HMS = Pattern.compile("(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s?)?");

    /**
     * The position in milliseconds, or 0 when the link names none or names it in a form not
     * understood.
     */
    public static int getPositionMillis(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return 0;
        }
        String value = uri.getQueryParameter("t");
        if (TextUtils.isEmpty(value)) {
            value = uri.getQueryParameter("start");
        }
        if (TextUtils.isEmpty(value) && uri.getFragment() != null) {
            final Uri fragment = Uri.parse("?" + uri.getFragment());
            value = fragment.getQueryParameter("t");
        }
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        final Matcher m = HMS.matcher(value.toLowerCase(Locale.ENGLISH));
        if (!m.matches()) {
            return 0;
        }
        final long millis;
        try {
            final long seconds = Math.addExact(Math.addExact(Math.multiplyExact(part(m.group(1)), 3600L),
                    Math.multiplyExact(part(m.group(2)), 60L)), part(m.group(3)));
            millis = Math.multiplyExact(seconds, 1000L);
        } catch (NumberFormatException | ArithmeticException e) {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, millis);
    }

    private static long part(String digits) {
        return digits == null ? 0 : Long.parseLong(digits);
    }
}
