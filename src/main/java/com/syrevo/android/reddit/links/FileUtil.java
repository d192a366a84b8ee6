/*
 * Deletes file trees depth first and rewrites paths so they hold none of a fixed set of
 * characters.
 */
package com.syrevo.android.reddit.links;

import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

public class FileUtil {
    private static final String tag = FileUtil.class.getSimpleName();

    private FileUtil() { }

    public static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // Children go first because a directory can be deleted only once it is empty; their
            // results are ignored, so only the top-level outcome is returned.
            if (children != null) for (File child : children) {
                deleteRecursively(child);
            }
        }
        String fileName = f.getPath();
        // E.g. cache/img is renamed to cache/img12345 and that file is deleted; if the rename
        // fails, the original path is deleted instead.
        File renamedFile = new File(fileName + System.currentTimeMillis());
        boolean renamed = f.renameTo(renamedFile);
        boolean deleted = renamed ? renamedFile.delete() : f.delete();
        Log.i(tag, "Deleted " + fileName + " renamed to " + renamedFile.getName() + " (renamed=" + renamed + ", success=" + deleted + ")");
        return deleted;
    }

    private static final Pattern illegalFileNameChars = Pattern.compile("[\\\\?%*:|\"<>]");
    public static File sanitizeFileName(File file) {
        // Each matched character becomes an underscore anywhere in the path while forward slashes
        // stay, e.g. a/b:c?.txt becomes a/b_c_.txt.
        return new File(illegalFileNameChars.matcher(file.getPath()).replaceAll("_"));
    }
}
