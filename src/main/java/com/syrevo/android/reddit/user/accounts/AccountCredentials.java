/*
 * Stores and reads per-account credentials and captcha flags through the accounts content
 * provider. Passwords are encrypted with AES under a key taken from the SHA-1 digest of the
 * lowercased username, so encrypt and decrypt only agree when given usernames that match ignoring
 * case. getPassword takes the first row whose username matches case-insensitively and decrypts its
 * password2 blob with that row's stored username. needsCaptcha reads the row's flag and falls back
 * to app settings when no row matches. setNeedsCaptcha writes app settings first and then the row
 * of the username that settings report.
 */
package com.syrevo.android.reddit.user.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syrevo.android.reddit.settings.AppSettings;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountCredentials {
    public static String getPassword(Context context, String username) {
        String password = null;
        // Both sides are lowercased in SQL, so "Alice" finds a row stored as "alice"; only the
        // first matching row is read.
        Cursor cursor = context.getContentResolver().query(AccountsContract.getContentUri(),
                new String[] {"password2", "username"},
                "LOWER(username) = LOWER(?)", new String[] {username}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 0 is the encrypted password2 blob and column 1 the stored username,
                    // which becomes the key source; a decryption failure surfaces as a
                    // RuntimeException.
                    password = decrypt(cursor.getBlob(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        // Null when the cursor is null or no row matches.
        return password;
    }

    public static byte[] encrypt(String password, String username) {
        // Locale.ENGLISH keeps lowercasing the same on every device locale, so the derived key
        // never changes with language settings.
        String caseInsensitiveUser = username.toLowerCase(Locale.ENGLISH);
        try {
            byte[] cleartext = password.getBytes("UTF-8");
            byte[] longKey = MessageDigest.getInstance("SHA-1").digest(caseInsensitiveUser.getBytes("UTF-8"));
            // decrypt repeats this exact derivation; changing one without the other leaves stored
            // blobs unreadable.
            byte[] key = Arrays.copyOfRange(longKey, 0, 16); // use first 128 bits to create 128-bit AES key

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // A bare "AES" transformation takes the provider's default mode and padding, and
            // decrypt relies on getting the same default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(cleartext);
        } catch (Exception e) {
            // Checked exceptions such as a missing algorithm or encoding are rethrown unchecked,
            // so callers see only RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** @param username the exact username used to encrypt the password */
    public static String decrypt(final byte[] encrypted, String username) {
        String caseInsensitiveUser = username.toLowerCase(Locale.ENGLISH);
        try {
            byte[] longKey = MessageDigest.getInstance("SHA-1").digest(caseInsensitiveUser.getBytes("UTF-8"));
            byte[] key = Arrays.copyOfRange(longKey, 0, 16); // use first 128 bits to create 128-bit AES key

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] cleartext = cipher.doFinal(encrypted);
            // Android's default charset is UTF-8, matching the encoding encrypt used.
            return new String(cleartext);
        } catch (Exception e) {
            // A key from a different username or a damaged blob makes doFinal throw, which ends up
            // here.
            throw new RuntimeException(e);
        }
    }

    /**
     * Defaults to AppSettings.isNeedsCaptcha() only if there is no account data row for this user.
     */
    public static boolean needsCaptcha(Context context, String user) {
        // Stays false when the query returns a null cursor.
        boolean needsCaptcha = false;
        Cursor cursor = context.getContentResolver().query(AccountsContract.getContentUri(),
                new String[] {"needs_captcha"},
                "LOWER(username) = LOWER(?)", new String[] {user}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Any stored value other than 1 counts as false.
                    needsCaptcha = (cursor.getInt(0) == 1);
                } else {
                    needsCaptcha = AppSettings.getInstance().isNeedsCaptcha();
                }
            } finally {
                cursor.close();
            }
        }
        return needsCaptcha;
    }

    /**
     * Applies to whichever username AppSettings holds; if no row matches it, the update changes
     * nothing, but the saved setting still changes.
     */
    public static void setNeedsCaptcha(Context context, boolean needsCaptcha) {
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.setNeedsCaptcha(needsCaptcha);
        appSettings.saveNeedsCaptcha();

        ContentValues values = new ContentValues();
        values.put("needs_captcha", needsCaptcha ? 1 : 0);

        context.getContentResolver().update(AccountsContract.getContentUri(), values,
                "LOWER(username) = LOWER(?)", new String[] {appSettings.getUsername()});
    }
}
