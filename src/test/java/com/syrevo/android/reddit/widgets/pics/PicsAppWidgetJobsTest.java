/*
 * Drives the pictures app widget end to end under Robolectric: each test creates a widget through
 * the shadow AppWidgetManager, saves a subreddit in PicsAppWidgetConfigure, and then runs by hand
 * the JobIntentService work the widget enqueued. After that it checks the widget's views, its
 * SharedPreferences and the image cache. The QueuedWork shadow records every enqueued JobWorkItem
 * in one static list, and runQueued drains that list per service and widget id. The tests call
 * addAndConfigure, then runThreadsDownload, then runImageDownloads, because a shown URL exists
 * only after the listing download. HTTP goes to a StubRedditServer whose address is published in
 * the HttpClientProvider.STUB_URL_PROPERTY system property for the length of each test.
 */
package com.syrevo.android.reddit.widgets.pics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.cache.ImageCacheUtils;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The pictures widget as a home screen uses it: placed through AppWidgetManager, configured in its
 * configure screen, then driven through its receiver and its jobs (which the system runs here by
 * hand) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PicsAppWidgetJobsTest.QueuedWork.class)
public class PicsAppWidgetJobsTest {

    private StubRedditServer server;
    private Context app;
    private AppWidgetManager awm;
    private ShadowAppWidgetManager widgets;

    @Before
    public void startServer() throws Exception {
        // The server's address is read back through url() and stored in the system property before
        // any widget code runs, so the code under test can be pointed at this server.
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        widgets = shadowOf(awm);
        // The queue is static and outlives each test, so work left over from an earlier test would
        // otherwise be run by runQueued in this one.
        QueuedWork.work.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property stops later tests in the same JVM from seeing the address of a
        // server that has been stopped.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Add the widget, configure r/pics, and it shows the subreddit's first image from the
    // stand-in; the actions' next button pages to the following image.
    @Test
    public void widgetShowsTheSubredditsImagesAndPagesThroughThem() throws Exception {
        int id = addAndConfigure("pics");
        runThreadsDownload(id);
        String first = shownUrl(id);
        // The assertion message is the URL itself, so a failure shows which host the first listed
        // image came from.
        assertTrue(first, Uri.parse(first).getHost().endsWith("redd.it") || Uri.parse(first).getHost().endsWith("imgur.com"));
        runImageDownloads(id);
        // The cached file must match, byte for byte, what the server returns for the same URL,
        // fetched separately by standIn.
        assertArrayEquals(standIn(first), Files.readAllBytes(ImageCacheUtils.getCachedFile(first).toPath()));
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.thumbnail_crop).getVisibility());

        // Tapping the background shows the basic actions layout, which is checked before next is
        // pressed.
        click(id, R.id.background_image);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.basic_actions_layout).getVisibility());
        click(id, R.id.next_button);
        String second = shownUrl(id);
        assertTrue(!second.equals(first));
        runImageDownloads(id);
        assertArrayEquals(standIn(second), Files.readAllBytes(ImageCacheUtils.getCachedFile(second).toPath()));
        // The cache index starts at 0 for the first image, so one press of next leaves it at 1.
        assertEquals(1, PicsAppWidgetConfigure.getCacheIndex(app, id));
    }

    // From the actions, share hands the cached image to the share sheet and save copies it
    // into the pictures folder.
    @Test
    public void widgetSharesAndSavesTheShownImage() throws Exception {
        int id = addAndConfigure("pics");
        runThreadsDownload(id);
        String url = shownUrl(id);
        runImageDownloads(id);
        click(id, R.id.background_image);
        click(id, R.id.expand_actions);

        click(id, R.id.share);
        // Robolectric only records started intents, so the share proxy activity is built from the
        // recorded intent and given window focus; only then does it start the chooser, whose
        // EXTRA_INTENT carries the ACTION_SEND.
        Intent proxy = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(PicsAppWidgetShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ActivityController<PicsAppWidgetShareProxyActivity> share = Robolectric.buildActivity(PicsAppWidgetShareProxyActivity.class, proxy).setup();
        share.windowFocusChanged(true);
        Intent chooser = shadowOf((android.app.Application) app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the EXTRA_STREAM Uri back through the content resolver proves the shared Uri
        // serves the cached image's bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(standIn(url), in.readAllBytes());
        }

        // Saving needs mounted external storage and the write permission, so both are set before
        // the save button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(id, R.id.save);
        Intent saveIntent = shadowOf((android.app.Application) app).getNextStartedActivity();
        ActivityController<PicsAppWidgetSaveDialogActivity> save = Robolectric.buildActivity(PicsAppWidgetSaveDialogActivity.class, saveIntent).setup();
        save.windowFocusChanged(true);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Uri.parse(url).getLastPathSegment());
        byte[] expected = standIn(url);
        // The copy finishes asynchronously, so the test polls until the file reaches the expected
        // length (up to 300 rounds) and only then compares the content.
        assertTrue("not saved", waitUntil(() -> saved.length() == expected.length));
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    // The shown thread is deleted, and its image with it, before the widget fetches the image:
    // the host's not-found page is not kept as the image.
    @Test
    public void anImageGoneFromItsHostIsNotCached() {
        int id = addAndConfigure("pics");
        runThreadsDownload(id);
        String first = shownUrl(id);
        // Removing every post whose url equals the shown one from the server's store makes the
        // later image request for that URL fail on the server.
        server.store().posts.values().removeIf(p -> first.equals(p.url));
        runImageDownloads(id);
        // Null means no cache file was written for the URL.
        assertNull(ImageCacheUtils.getCachedFile(first));
    }

    // A misspelt subreddit loads nothing, and the widget says so.
    @Test
    public void misspeltSubredditShowsTheConnectionError() {
        int id = addAndConfigure("picz");
        runThreadsDownload(id);
        // The error view exists only in the layout the widget shows after a failed load, so it is
        // asserted non-null before its text is read.
        TextView error = widgets.getViewFor(id).findViewById(R.id.error);
        assertNotNull(error);
        assertEquals(app.getString(R.string.pics_appwidget_error_connection), error.getText().toString());
    }

    // --- helpers ---

    /** The home screen places the widget and opens its configure screen, where r/NAME is saved. */
    private int addAndConfigure(String subreddit) {
        // The widget starts with the loading layout; the configure screen and the jobs replace it
        // later.
        int id = widgets.createWidget(PicsAppWidget.class, R.layout.pics_appwidget_loading);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, PicsAppWidgetConfigure.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<PicsAppWidgetConfigure> controller = Robolectric.buildActivity(PicsAppWidgetConfigure.class, configure).setup();
        PicsAppWidgetConfigure activity = controller.get();
        ((TextView) activity.findViewById(R.id.subreddit_text)).setText(subreddit);
        activity.findViewById(R.id.save_button).performClick();
        // Draining the main looper lets the save click's work finish before the result code and
        // finishing state are read.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // RESULT_OK together with finishing shows that the configure screen accepted the subreddit
        // and closed.
        assertTrue(activity.isFinishing());
        return id;
    }

    /** The system runs the listing download the widget queued. */
    private void runThreadsDownload(int id) {
        runQueued(PicsAppWidgetDownloadThreadsService.class, id);
    }

    /** The system runs the image downloads the widget queued. */
    private void runImageDownloads(int id) {
        runQueued(PicsAppWidgetImageDownloaderService.class, id);
    }

    /** Runs, oldest first, the work queued for the service and this widget, as the job scheduler would. */
    private void runQueued(Class<? extends JobIntentService> service, int id) {
        List<JobWorkItem> queue = QueuedWork.work;
        boolean ran = false;
        // The index advances only when an item is skipped. After a removal the same index holds
        // the next item, so work is run oldest first. Because size() is read on each pass, work
        // that a run enqueues for the same service and id is also run in this loop.
        for (int i = 0; i < queue.size(); ) {
            Intent work = queue.get(i).getIntent();
            if (!service.getName().equals(work.getComponent().getClassName())
                    || work.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) != id) {
                i++;
                continue;
            }
            queue.remove(i);
            // The service is created through Robolectric and onHandleWork is called synchronously
            // on the test thread, instead of through JobIntentService's own background dispatch.
            // Then onDestroy runs, and idle() runs whatever the work posted to the main thread,
            // such as widget updates.
            JobIntentService s = Robolectric.buildService(service, work).create().get();
            if (s instanceof PicsAppWidgetDownloadThreadsService) ((PicsAppWidgetDownloadThreadsService) s).onHandleWork(work);
            else ((PicsAppWidgetImageDownloaderService) s).onHandleWork(work);
            s.onDestroy();
            idle();
            ran = true;
        }
        // The assertion fails the test when the widget queued nothing for this service and id,
        // rather than passing silently.
        assertTrue("nothing queued for " + service.getSimpleName(), ran);
    }

    /**
     * The job scheduler, keeping the work queued to it, which the stock one drops. The queue is
     * shared: JobIntentService keeps the scheduler it first got for all later tests.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Wrapped in a synchronized list so adds and the test thread's reads and removals go
         * through the list's lock.
         */
        static final List<JobWorkItem> work = Collections.synchronizedList(new ArrayList<>());

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            // Calling the parent shadow keeps its own bookkeeping and return value; this override
            // only records the item.
            return super.enqueue(job, item);
        }
    }

    private String shownUrl(int id) {
        // Reads the preferences file the widget uses, under getUrlKey(id); the value is null until
        // a listing download has stored a URL.
        return app.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
                .getString(PicsAppWidgetConfigure.getUrlKey(id), null);
    }

    /** A tap on a view of the widget, which sends its pending intent. */
    private void click(int id, int viewId) {
        View view = widgets.getViewFor(id).findViewById(viewId);
        assertNotNull("no view " + viewId, view);
        view.performClick();
        idle();
    }

    /** The bytes the stand-in serves for a media URL. */
    private byte[] standIn(String url) throws IOException {
        Uri uri = Uri.parse(url);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + uri.getPath()).openConnection();
        c.setRequestProperty("X-Original-Host", uri.getHost());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    private static void idle() {
        // Five rounds of draining the main looper, with 20 ms real sleeps between them (about 100
        // ms in all), so work posted from other threads during a sleep is also run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean waitUntil(BooleanSupplier condition) {
        // Each round advances the main looper by 50 ms and sleeps 50 ms of real time, so 300
        // rounds give up after about 15 seconds. It returns false instead of throwing, so each
        // caller asserts with its own message.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
