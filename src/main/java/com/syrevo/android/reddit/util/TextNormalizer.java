package com.syrevo.android.reddit.util;

import java.text.Normalizer;

/**
 * Brings text received from the server into one form before it is compared or rendered: line
 * ends become "\n" and characters are composed (Unicode NFC).
 */
public class TextNormalizer {

    /**
     * For example "a\r\nb" gives "a\nb". Null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String lines = text.replace("\r\n", "\n").replace('\r', '\n');
        return Normalizer.normalize(lines, Normalizer.Form.NFC);
    }
}
