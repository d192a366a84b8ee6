/*
 * Prefetches images named by queued intents into a shared on-disk LRU cache so they can be shown
 * later without downloading them again. Each request reaches onHandleIntent on the base class's
 * handler thread. There it is filtered by URI type and the Wi-Fi autoload setting, mapped to a
 * direct image URI, and passed to downloadImage only when the cache holds no file for that URL.
 * getDiskCache creates the static cache lazily and may leave it null if creation fails, so both
 * calls here check for null.
 */
package com.syrevo.android.reddit.browser.image;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.http.RequestThrottle;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.ImageAutoloadPolicy;
import com.syrevo.android.reddit.settings.AppSettings;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import okhttp3.OkUrlFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ImagePrefetchService extends CancellableIntentService {

    private static final String TAG = ImagePrefetchService.class.getSimpleName();
    private ConnectivityManager connectivityManager;
    private OkUrlFactory httpClient;
    private static DiskCache diskCache;

    public ImagePrefetchService() {
        super("ImagePrefetchService");
        httpClient = new OkUrlFactory(HttpClientProvider.getClient());
    }

    public static DiskCache getDiskCache() {
        if (diskCache == null) {
            try {
                // Caps the cache at 100 * 1024 * 1024 = 104,857,600 bytes and names entries by the
                // MD5 of the key, which is the image URL string.
                diskCache = new LruDiskCache(getPrefetchDir(), new Md5FileNameGenerator(), 100 * 1024 * 1024);
            } catch (IOException e) {
                Log.w(TAG, "Could not create LruDiscCache", e);
            }
        }
        return diskCache;
    }

    private void downloadImage(Uri imageUri) {
        RequestThrottle.throttleRequest(imageUri);
        String imageUrl = imageUri.toString();

        URL url = null;

        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            Log.e(TAG, "bad URL: " + imageUrl, e);
            return;
        }

        InputStream response = null;
        try {
            HttpURLConnection connection = httpClient.open(url);
            // Minus and gfycat name page URIs are skipped without reading a response, so nothing
            // is cached for them.
            if (RedditUrls.isMinusUri(imageUri) || RedditUrls.isGfycatNamePage(imageUri)) {
                return;
            }
            response = connection.getInputStream();
            try {
                // Saving happens only while external storage is mounted, because the cache lives
                // under the external cache directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // CacheCleanerService deletes old files and empty subdirectories under the
                    // same external cache directory, so calling this again restores the prefetch
                    // directory and its .nomedia file before saving.
                    getPrefetchDir();
                    DiskCache cache = getDiskCache();
                    if (cache != null) {
                        // The key is the same URL string that onHandleIntent looks up, since
                        // downloadImage receives the prefetch URI; no copy listener is passed.
                        cache.save(imageUrl, response, null);
                    }
                }
            } finally {
                connection.disconnect();
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed so it does not escape to the handler thread that
            // runs later requests.
            Log.e(TAG, "Exception while downloading to file", e);
        } finally {
            try {
                if (response != null) response.close();
            } catch (Exception ignore) {}
        }

    }

    private static File getPrefetchDir() {
        // Find the dir to save cached images
        File cacheDir = new File(CacheDirs.getExternalCacheDir(), "prefetch");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.w(TAG, "Unable to create external cache directory (prefetch)");
        }

        // Create an empty ".nomedia" file so media scanners skip the directory
        try {
            (new File(cacheDir, ".nomedia")).createNewFile();
        } catch (IOException e) {
            Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory (prefetch)");
        }

        return cacheDir;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri imageUri = intent.getData();
        if (imageUri != null && RedditUrls.isPlainImageUri(imageUri)) {
            // Under the Wi-Fi policy the request is dropped unless the active network is a
            // connected Wi-Fi network; any other policy value falls through to the prefetch.
            if (AppSettings.getInstance().getPrefetchImages() == ImageAutoloadPolicy.WIFI) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean isWifi = activeNetwork != null
                        && activeNetwork.isConnected()
                        && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                if (!isWifi) {
                    return;
                }
            }

            Uri prefetchUri = RedditUrls.toDirectImageUri(imageUri);
            if (RedditUrls.isImgurUri(prefetchUri)
                    && prefetchUri.getLastPathSegment().toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                return;
            }

            DiskCache cache = getDiskCache();
            if (cache != null) {
                File cachedFile = cache.get(prefetchUri.toString());
                // A missing entry and a cached file no longer on disk both lead to a download.
                if (cachedFile == null || !cachedFile.exists()) {
                    downloadImage(prefetchUri);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onHandleIntent reads this, and the service lifecycle runs onCreate before onStart can
        // queue any request.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
