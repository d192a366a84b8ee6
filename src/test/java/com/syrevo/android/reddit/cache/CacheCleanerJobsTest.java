package com.syrevo.android.reddit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.syrevo.android.reddit.login.oauth2.SignInFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The cache cleaner is a service reached by its intent (the pictures widget's jobs schedule the
 * age-based pass): the age-based pass removes the app's cached files older than 12 hours, the
 * full pass empties both cache roots and says so with a broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerJobsTest {

    private static final long HOUR = 3600 * 1000L;

    // Old files of the app's cache folders go, recent ones stay.
    @Test
    public void oldCacheFilesAreRemovedAndRecentOnesKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File old = file(new File(app.getCacheDir(), "reddit_adapter_things"), "listing_1", 13 * HOUR);
        File oldExternal = file(new File(app.getExternalCacheDir(), "thread_appwidget_cache"), "widget_1", 48 * HOUR);
        File recent = file(new File(app.getCacheDir(), "reddit_adapter_things"), "listing_2", 1 * HOUR);
        File elsewhere = file(new File(app.getCacheDir(), "okhttp_cache"), "response_1", 13 * HOUR);

        start("com.example.android.reddit.ACTION_CLEANUP_OLD_FILES");
        assertTrue(SignInFlow.waitUntil(() -> !old.exists() && !oldExternal.exists()));
        assertTrue(recent.exists());
        assertTrue("only the cleaner's own folders are aged out", elsewhere.exists());
    }

    // "clear cache" empties both cache roots and tells the app when it is done.
    @Test
    public void entireCacheIsEmptiedAndAnnounced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        file(new File(app.getCacheDir(), "okhttp_cache"), "response_1", 0);
        file(new File(app.getExternalCacheDir(), "thread_appwidget_cache"), "widget_1", 0);

        start("com.example.android.reddit.ACTION_CLEANUP_ENTIRE_CACHE_DIR");
        assertTrue(SignInFlow.waitUntil(() -> app.getCacheDir().list().length == 0
                && app.getExternalCacheDir().list().length == 0));
        assertTrue(app.getCacheDir().isDirectory());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(SignInFlow.waitUntil(() -> !sent.isEmpty()));
        assertEquals("com.example.android.reddit.ACTION_NOTIFY_ENTIRE_CACHE_CLEANED", sent.get(sent.size() - 1).getAction());
    }

    /** The system starts the service for the intent the app sends. */
    private static void start(String action) {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(CacheCleanerService.class, new Intent(action, null, app, CacheCleanerService.class))
                .create().startCommand(0, 1);
    }

    private static File file(File dir, String name, long age) throws IOException {
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        assertTrue(f.setLastModified(System.currentTimeMillis() - age));
        return f;
    }
}
