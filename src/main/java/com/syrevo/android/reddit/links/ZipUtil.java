package com.syrevo.android.reddit.links;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a ZIP archive into its own directory and keeps every entry inside that directory.
 */
public class ZipUtil {
    private static final String tag = ZipUtil.class.getSimpleName();

    /**
     * Uncompresses a ZIP archive found in the destination directory
     * into that same directory.
     * @param destDirectory The path of the destination directory.
     * @param zipFile The name of the ZIP file inside the destination directory.
     * @return A boolean indicating if the unzip was a success or not.
     */
    public static boolean unzip(String destDirectory, String zipFile) {
        boolean success = false;
        String filePath;

        // Make sure the directory ends in a slash.
        if(destDirectory.endsWith("/")) {
            filePath = destDirectory;
        } else {
            filePath =  destDirectory + "/";
        }

        // Unpack the zip file.
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            FileInputStream fileInputStream = new FileInputStream(filePath + zipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(
                    fileInputStream));
            int readByte;
            ZipEntry ze = null;
            while ((ze = zipInputStream.getNextEntry()) != null) {
                // Resolved before anything is written, so an entry whose name leads out of the
                // destination (such as "../x") throws, and the whole unzip returns false.
                File entryFile = resolveEntry(filePath, ze.getName());
                if (!ze.isDirectory()) {
                    // FileOutputStream does not create parent directories, so the entry's folder
                    // is created here in case no earlier directory entry created it.
                    entryFile.getParentFile().mkdirs();
                    fileOutputStream = new FileOutputStream(entryFile);
                    while ((readByte = zipInputStream.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, readByte);

                    fileOutputStream.close();
                } else {
                    makeDirectory(filePath, ze.getName());

                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Reached only when every entry was extracted. Any IOException, including a rejected
            // entry, leaves this false, and files already written stay on disk.
            success = true;
        } catch(IOException e) {
            Log.w(tag, "IOException unpackZip", e);
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }

        return success;
    }

    /**
     * Compares canonical paths so that "..", symlinks and doubled separators are resolved before
     * the prefix check. The prefix ends in a separator, so a base of "/data/app" does not accept
     * "/data/apps/x".
     */
    private static File resolveEntry(String dest, String name) throws IOException {
        String basePath = new File(dest).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(dest, name);
        String targetPath = target.getCanonicalPath();
        // The destination directory itself is allowed, e.g. an entry named "./".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside destination directory: " + name);
        }
        return target;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void makeDirectory(String dest, String name) {
        File d = new File(dest, name);
        if (!d.isDirectory())
            d.mkdirs();
    }
}
