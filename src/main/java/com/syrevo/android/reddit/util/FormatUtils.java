package com.syrevo.android.reddit.util;

import java.text.DateFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * A date given in epoch seconds, as the API sends it, in the device's medium date format; an
     * empty string for 0 (no date).
     */
    public static String format(long epochSeconds) {
        if (epochSeconds <= 0) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(epochSeconds * 1000L));
    }
}
