package com.syrevo.android.reddit.widgets.pics;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import com.syrevo.android.reddit.cache.ImageCacheUtils;

/**
 * Allows a ContentProvider interface for a non-universal external content
 */
public class PicsAppWidgetShareContentProvider extends ContentProvider {
    /**
     * Column layout of every cursor returned by query; the caller's requested projection is
     * ignored.
     */
    private static final String[] projection = new String[] {"_data", "mime_type"};

    public static Uri buildShareUri(String path) {
        final Uri uri = Uri.parse(path);
        // If the path is absolute (aka URL), we're safe to return it directly
        if (uri.isAbsolute()) {
            return uri;
        }
        // If we were passed a relative path, we were given a filesystem path and need to massage the URI to be path-safe
        return baseUri().buildUpon().encodedPath(path).build();
    }

    private static Uri baseUri() {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(RedditIsFunApplication.getAppContext().getPackageName() + ".widgets.pics.share")
                .build();
    }

    /**
     * Lower-cases the path with a fixed locale before matching. .jpg and .jpeg map to JPEG and
     * .gif maps to GIF; any other extension, or none, is reported as PNG.
     */
    private static String mimeTypeForPath(String path) {
        path = path.toLowerCase(Locale.ENGLISH);
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".gif")) {
            return "image/gif";
        }
        // Fall back to PNG
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        if (path != null) return mimeTypeForPath(path);
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File cacheDir = ImageCacheUtils.getCacheDir();
        if (cacheDir == null) {
            throw new FileNotFoundException();
        }
        // Only the last segment is used, so any directories in the URI path are dropped and the
        // file is looked up directly in the cache directory.
        String filename = uri.getLastPathSegment();
        if (filename == null) {
            throw new IllegalArgumentException();
        }
        File file = new File(cacheDir, filename);
        // This is needed to stop directory traversal attacks (`..`)
        try {
            // Canonical paths resolve "." and ".." segments, so a name that resolves outside the
            // cache directory is rejected.
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath())) {
                throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns a single row whose _data column holds the URI itself; selection arguments and
        // sort order are ignored.
        MatrixCursor c = new MatrixCursor(PicsAppWidgetShareContentProvider.projection);
        String path = uri.getPath();
        if (path == null) {
            c.addRow(new Object[] {
                    uri,
                    "image/png"
            });
        } else {
            c.addRow(new Object[] {
                    uri,
                    mimeTypeForPath(path)
            });
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }
}
