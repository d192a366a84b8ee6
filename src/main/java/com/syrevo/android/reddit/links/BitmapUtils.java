package com.syrevo.android.reddit.links;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Decodes the image behind a content or file Uri, scaled down by a power of two so that it is
     * no smaller than the given size where the image allows. Returns null when it cannot be read.
     */
    public static Bitmap loadScaledBitmap(Uri uri, int width, int height) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = RedditIsFunApplication.getAppContext().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "could not read " + uri, e);
            return null;
        }

        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "could not read " + uri, e);
            return null;
        }
    }
}
