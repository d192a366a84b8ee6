/*
 * Splits full names such as "t3_abc" into kind "t3" and id "abc", and turns base-36 ids into
 * numbers.
 */
package com.syrevo.android.reddit.links;

import androidx.annotation.NonNull;

public class RedditIdUtils {

    public static String stripKindPrefix(@NonNull final String fullName) {
        return fullName.substring(3);
    }

    public static String getKind(@NonNull final String fullName) {
        return fullName.substring(0, 2);
    }

    public static long base36ToLong(final String base36Id) {
        final int len = base36Id.length();
        long place = 1;
        long result = 0;
        // Characters are read right to left while place grows by 36 each step; for "1z", z adds
        // 35*1 and 1 adds 1*36, giving 71. Other characters add nothing but still advance place.
        for (int i = len - 1; i >= 0; i--) {
            int digit = (int) base36Id.charAt(i); // 97 is a, 48 is 0
            if (Character.isLetter(digit))
                result += (Character.toLowerCase(digit) - 97 + 10) * place;
            else if (Character.isDigit(digit))
                result += (digit - 48) * place;
            place *= 36;
        }
        return result;
    }
}
