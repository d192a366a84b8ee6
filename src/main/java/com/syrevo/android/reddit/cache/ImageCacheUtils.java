package com.syrevo.android.reddit.cache;

import com.syrevo.android.reddit.links.CacheDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The pictures widget's image cache: one file per image url in "pics_appwidget_images" under the
 * external cache (the internal one when there is no external storage). A file is named after a
 * hash of the url and keeps the url's extension, so its type can be told from its name. The
 * cache cleaner ages the files out.
 */
public class ImageCacheUtils {

    public static File getCacheDir() {
        File root = CacheDirs.getExternalCacheDir();
        if (root == null) {
            root = CacheDirs.getInternalCacheDir();
        }
        return new File(root, "pics_appwidget_images");
    }

    private static File fileFor(String url) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            String name = String.format(Locale.ENGLISH, "%040x", new BigInteger(1, digest));
            final String path = url.replaceFirst("[?#].*$", "");
            final int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                name += path.substring(dot).toLowerCase(Locale.ENGLISH);
            }
            return new File(getCacheDir(), name);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cached file of the url, or null when none is cached (or the url is null).
     */
    public static File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        final File file = fileFor(url);
        return file.isFile() ? file : null;
    }

    /**
     * The complete cache entry of the url: its file when it was written out whole (a download cut
     * short leaves none), else null.
     */
    public static File getCacheEntry(String url) {
        final File file = getCachedFile(url);
        return file != null && file.length() > 0 ? file : null;
    }

    /**
     * Writes the stream into the url's cache file: first to a temporary file, renamed into place
     * once complete. False when nothing could be written.
     */
    public static boolean saveToCache(String url, InputStream in) throws IOException {
        final File file = fileFor(url);
        final File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        final File tmp = new File(dir, file.getName() + ".tmp");
        long written = 0;
        try (OutputStream out = new FileOutputStream(tmp)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
            }
        }
        if (written == 0 || !tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        return true;
    }

    /** Drops the url's cached file, if any. */
    public static void removeFromCache(String url) {
        final File file = getCachedFile(url);
        if (file != null) {
            file.delete();
        }
    }
}
