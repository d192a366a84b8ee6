package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.typeconverters.DateTypeConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes new modmail dates, ISO 8601 strings in UTC such as "2017-01-17T21:40:53".
 * Parsing stops after the seconds, so fractional seconds and an offset that follow are ignored.
 * Text that does not parse gives a null date.
 */
public class ModmailDateTypeConverter extends DateTypeConverter {
    @Override
    public DateFormat getDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
