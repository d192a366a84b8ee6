/*
 * Drives MainActivity's thread list against a local StubRedditServer and checks what opening a
 * thread's link does. It covers the WebView browser fragment and its menu, blocked store and
 * intent links, image pages, Glide prefetching, saving through DownloadService, the native player
 * for imgur and gfycat, and YouTube's external-browser rule. Each test stores its settings first,
 * then calls launch, which builds the activity and waits for the list. clickThumbnail opens a row,
 * and browser() finds the fragment tagged "browser". Loads run on other threads, so idle and
 * waitUntil alternate draining the main looper with short real sleeps.
 */
package com.syrevo.android.reddit.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.download.DownloadService;
import com.syrevo.android.reddit.browser.prefetch.ImagePrefetchHandler;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-app browser and media player, reached from a thread's thumbnail in MainActivity's list,
 * against the stand-in server (which also stands in for the image, imgur and gfycat hosts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BrowserJobsTest {

    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    /**
     * The activity of controller, used by every helper that reads fragments, menus or started
     * intents.
     */
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Tearing Glide down drops its singleton, so an engine or cache from an earlier test is
        // not reused.
        Glide.tearDown();
        // Images and YouTube links as web pages, as the browser settings offer (the built-in
        // viewer and player are NativeBrowserJobsTest's).
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("BROWSER_IMAGE_VIEWER", "WEBVIEW").putString("BROWSER_YOUTUBE_PLAYER", "WEBVIEW").commit();
        // commit writes synchronously, so the values are already stored when AppSettings reloads
        // them here.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // controller is null when a test failed before launch.
        if (controller != null) controller.pause().stop().destroy();
        Glide.tearDown();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A web link opens in the in-app browser; its menu shares, copies, opens outside,
    // refreshes, stops, switches to desktop mode and shows the thread's comments.
    @Test
    public void webLinkOpensInTheBrowserWithItsMenu() {
        launch("programming");
        clickThumbnail("p12");
        String url = "https://example.com/articles/b-trees";
        WebBrowserFragment browser = (WebBrowserFragment) browser();
        WebView webView = browser.webView;
        // Robolectric's WebView loads nothing; the shadow only records the URL the fragment asked
        // it to load.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        menu(R.id.menu_share_browser);
        // getNextStartedActivity removes the oldest recorded intent, so each check takes the one
        // the latest menu click started: first the share chooser, later the outside view.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("A gentle introduction to B-trees", share.getStringExtra(Intent.EXTRA_SUBJECT));

        menu(R.id.menu_copy_browser_url);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(R.id.menu_open_browser);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(url), outside.getData());

        // The page starts loading: stop ends it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertTrue(browser.loading);
        menu(R.id.menu_stop_browser);
        assertFalse(browser.loading);

        // The view went blank; refresh loads the page again.
        webView.loadUrl("about:blank");
        menu(R.id.menu_refresh_browser_ab);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The desktop mode menu id names the current state: tapping the "disabled" item turns
        // desktop mode on and switches the user agent. The "enabled" item turns it off and
        // restores the value kept in extraText.
        menu(R.id.menu_desktop_mode_disabled);
        assertTrue(AppSettings.getInstance().isBrowserDesktopMode());
        assertEquals(HttpClientProvider.getBrowserUserAgent(), webView.getSettings().getUserAgentString());
        menu(R.id.menu_desktop_mode_enabled);
        assertFalse(AppSettings.getInstance().isBrowserDesktopMode());
        assertEquals(browser.extraText, webView.getSettings().getUserAgentString());

        menu(R.id.menu_view_comments);
        // The comments fragment loads from the server asynchronously, so the test polls until it
        // exists and is resumed.
        assertTrue(waitUntil(() -> comments() != null && comments().isResumed()));
        assertEquals("/r/programming/comments/p12/a_gentle_introduction_to_b_trees/", comments().getUriWithoutSort().getPath());
    }

    // A page that navigates to a store or intent link is kept where it is.
    @Test
    public void storeAndIntentLinksInAPageAreBlocked() {
        launch("programming");
        clickThumbnail("p12");
        WebView webView = ((WebBrowserFragment) browser()).webView;
        // A true result means the WebView does not navigate. With no started activity, this shows
        // the link was dropped rather than handed to another app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x.y"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=z;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An ordinary https link returns false, so the WebView loads it as usual.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
    }

    // An image link shows its page with the image the app fetched from the stand-in; the
    // width menu switches between fitting the screen and the image's own width.
    @Test
    public void imageLinkShowsTheFetchedImage() throws Exception {
        // Stored before launch, because prefetch reloads AppSettings and the list reads the policy
        // while it loads.
        prefetch("ALWAYS");
        launch("pics");
        String url = "https://i.redd.it/harbour_sunrise.jpg";
        // The image must be in Glide's cache and ImagePrefetchHandler.isPrefetched must report
        // false for it before the thread is opened.
        assertTrue(waitUntil(() -> cached(url) != null && !ImagePrefetchHandler.isPrefetched(Uri.parse(url))));
        clickThumbnail("p01");
        WebBrowserFragment page = (WebBrowserFragment) browser();
        assertTrue(page.isImage);
        assertTrue(waitUntil(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
        Matcher src = Pattern.compile("src=\"(file:[^\"]+)\"").matcher(html);
        assertTrue(html, src.find());
        File shown = new File(Uri.parse(src.group(1)).getPath());
        // The file the page shows must hold exactly the bytes the server serves for that host and
        // path.
        assertArrayEquals(standIn("i.redd.it", "/harbour_sunrise.jpg"), Files.readAllBytes(shown.toPath()));

        menu(R.id.menu_unfit_width);
        assertFalse(AppSettings.getInstance().isFitImageToWidth());
        // The width switch runs script through loadUrl, so the last loaded URL carries the script
        // text with the new width value.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("s.width = 'auto'"));
        menu(R.id.menu_fit_width);
        assertTrue(AppSettings.getInstance().isFitImageToWidth());
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("s.width = '100%'"));
    }

    // The list's image links are prefetched into Glide's cache from the stand-in when the
    // setting allows; an NSFW thread's image is not (its own setting is off).
    @Test
    public void listImagesArePrefetchedButNotNsfwOnes() throws Exception {
        prefetch("ALWAYS");
        launch("pics");
        RecyclerView list = threads().mRecyclerView;
        // Scrolling to the last position makes rows further down the list get bound as well, not
        // just the first screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        for (String file : new String[]{"harbour_sunrise.jpg", "garden_bloom.jpg", "flea_market_camera.jpg",
                "foggy_trail.jpg", "cat_in_box.jpg", "staged_or_not.jpg", "mountain_lake.jpg"}) {
            String url = "https://i.redd.it/" + file;
            // Each of the seven files must reach the cache within the default wait, and its cached
            // bytes must match the server's.
            assertTrue(file, waitUntil(() -> cached(url) != null && !ImagePrefetchHandler.isPrefetched(Uri.parse(url))));
            assertArrayEquals(standIn("i.redd.it", "/" + file), Files.readAllBytes(cached(url).toPath()));
        }
        assertNull(cached("https://i.redd.it/beach_day.jpg"));
    }

    // With prefetching set to "never", nothing is prefetched.
    @Test
    public void nothingIsPrefetchedWhenTheSettingSaysNever() throws Exception {
        prefetch("NEVER");
        launch("pics");
        idle();
        // Only 20 rounds here (about 1 s of sleep plus 1 s of looper time) because a negative
        // check always runs its full count, and the default of 300 would take far longer.
        assertFalse(waitUntil(() -> cached("https://i.redd.it/harbour_sunrise.jpg") != null, 20));
    }

    // "save file" in the image page's menu saves the stand-in's bytes in the private
    // pictures folder.
    @Test
    public void imageIsSavedFromTheBrowserMenu() throws Exception {
        allowStorage();
        launch("pics");
        clickThumbnail("p01");
        menu(R.id.menu_save_file);
        // The negative button of this dialog picks the app's private pictures folder, which is
        // where the next line expects the file.
        clickDialogButton("savePublicOrPrivate", AlertDialog.BUTTON_NEGATIVE);
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "harbour_sunrise.jpg");
        runDownloadService();
        byte[] expected = standIn("i.redd.it", "/harbour_sunrise.jpg");
        // DownloadService writes on another thread, so the test waits until the file reaches the
        // expected length before comparing bytes.
        assertTrue(waitUntil(() -> saved.length() == expected.length));
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    // A long press on a playing gifv offers "Save as MP4", which saves the stand-in's clip.
    @Test
    public void gifvIsSavedAsMp4FromTheLongPressMenu() throws Exception {
        allowStorage();
        launch("pics");
        clickThumbnail("p31");
        VideoBrowserFragment video = (VideoBrowserFragment) browser();
        awaitReady(video);
        // A long press on the fragment's root view opens the context menu as a dialog, which
        // chooseContextMenuItem reads.
        video.mRootView.performLongClick();
        chooseContextMenuItem(activity.getString(R.string.save_gifv_as_mp4));
        clickDialogButton("saveVideoPathDialog", AlertDialog.BUTTON_NEGATIVE);
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "CatJump.mp4");
        runDownloadService();
        // The expected clip is read from the project's stubs folder, relative to the working
        // directory.
        byte[] expected = Files.readAllBytes(Paths.get("stubs", "media", "clip.mp4"));
        assertTrue(waitUntil(() -> saved.length() == expected.length));
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    // Saving a gifv the host no longer has leaves no file behind (not the host's error page).
    @Test
    public void gifvTheHostLostIsNotSaved() throws Exception {
        allowStorage();
        launch("pics");
        clickThumbnail("p31");
        VideoBrowserFragment video = (VideoBrowserFragment) browser();
        awaitReady(video);
        // The post's url is cleared in the server's data only after the player is ready, so
        // playback works and only the later download finds nothing.
        server.store().posts.get("p31").url = null;
        video.mRootView.performLongClick();
        chooseContextMenuItem(activity.getString(R.string.save_gifv_as_mp4));
        clickDialogButton("saveVideoPathDialog", AlertDialog.BUTTON_NEGATIVE);
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "CatJump.mp4");
        ServiceController<DownloadService> service = runDownloadService();
        // Waits for the service to stop itself, which marks the end of its attempt; only then is
        // the file's absence meaningful.
        assertTrue(waitUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
        assertFalse(saved.exists());
    }

    // An imgur gifv plays in the native player from the stand-in's MP4.
    @Test
    public void imgurGifvPlaysInTheNativePlayer() {
        launch("pics");
        clickThumbnail("p31");
        VideoBrowserFragment video = (VideoBrowserFragment) browser();
        // replaceFirst removes one trailing question mark, so ".../CatJump.mp4?" and
        // ".../CatJump.mp4" both match.
        assertEquals("https://i.imgur.com/CatJump.mp4", video.modifiedUri.toString().replaceFirst("\\?$", ""));
        awaitReady(video);
        // The tracker's duration comes from the clip the player loaded from the server.
        assertEquals(1000, video.player.getTracker().getDuration());
    }

    // A gfycat link asks gfycat for the clip's files, then plays its MP4.
    @Test
    public void gfycatPlaysFromItsMetadata() {
        launch("pics");
        clickThumbnail("p32");
        VideoBrowserFragment video = (VideoBrowserFragment) browser();
        // gfyItem is set only after the metadata request returns, so the test polls for it before
        // reading the name and URI.
        assertTrue(waitUntil(() -> video.gfyItem != null));
        assertEquals("CalmCleverOtter", video.gfyItem.getGfyName());
        assertEquals("https://giant.gfycat.com/CalmCleverOtter-android.mp4", video.modifiedUri.toString());
        awaitReady(video);
    }

    // A gfycat that is gone shows an error, and saving asks to wait for the details.
    @Test
    public void missingGfycatShowsTheMetadataError() {
        // With no gfycat entries on the server, the metadata request fails, and the fragment never
        // builds a player.
        server.store().gfycats.clear();
        launch("pics");
        clickThumbnail("p32");
        VideoBrowserFragment video = (VideoBrowserFragment) browser();
        assertTrue(waitUntil(() -> activity.getString(R.string.gfycat_error_retrieving_metadata)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertNull(video.gfyItem);
        assertNull(video.player);
        menu(R.id.menu_save_file);
        // Saving without metadata shows a toast instead of starting a download.
        assertEquals(activity.getString(R.string.gfycat_wait_for_metadata), ShadowToast.getTextOfLatestToast());
    }

    // A YouTube link goes outside the app, as the default external-browser rule says.
    @Test
    public void youtubeLinkOpensOutsideByDefault() {
        launch("programming");
        clickThumbnail("p33");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=pArs3rTalk1"), outside.getData());
        // The BROWSABLE category marks the intent as one for an outside browser or app, and no
        // browser fragment was opened.
        assertTrue(outside.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(browser());
    }

    // With the YouTube rules turned off, the link opens in the app's browser.
    @Test
    public void youtubeLinkOpensInTheAppWhenItsRuleIsOff() {
        // As the browser settings' "disable YouTube rules" answer does.
        ContentValues off = new ContentValues();
        off.put("enabled", 0);
        // The update runs through the app's content provider before launch, so the rule lookup
        // made on the click sees both YouTube hosts disabled.
        RuntimeEnvironment.getApplication().getContentResolver().update(ExternalBrowserUrlsContract.getContentUri(),
                off, "host='youtube.com' OR host='youtu.be'", null);
        launch("programming");
        clickThumbnail("p33");
        // No activity was started, so the link stayed in the app and loaded in the WebView.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://www.youtube.com/watch?v=pArs3rTalk1",
                shadowOf(((WebBrowserFragment) browser()).webView).getLastLoadedUrl());
    }

    // --- helpers ---

    private void launch(String subreddit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        // setup runs create, start and resume, so the list's fragments start loading right away.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Fails the test after the default wait if the list never loads.
        assertTrue("timed out waiting for the list", waitUntil(this::listLoaded));
    }

    private ThreadItemFragment threads() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private boolean listLoaded() {
        ThreadItemFragment f = threads();
        // Ready means the fragment is resumed with a view, has no loader registered under ids 0
        // and 1, and has an adapter holding at least one item.
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getItemCount() > 0;
    }

    /** Taps the thumbnail of the thread's row, as a user opens its link. */
    private void clickThumbnail(String id) {
        RecyclerView list = threads().mRecyclerView;
        ThingsArrayAdapter adapter = threads().getThingAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            // The whole list is scanned and the last matching row is kept; a missing id leaves
            // position at -1, which the next assertion rejects.
            if (t instanceof ThreadThing && id.equals(t.getId())) position = i;
        }
        assertTrue("thread " + id + " not listed", position >= 0);
        list.scrollToPosition(position);
        // Idling lets the scroll lay the row out; without it the view holder lookup can return
        // null.
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A list row's thumbnail, or a card's picture (image subreddits may show cards).
        View thumbnail = row.findViewById(R.id.thumbnail_frame);
        (thumbnail != null ? thumbnail : row.findViewById(R.id.click_thread_frame)).performClick();
        idle();
        // The result is ignored: when the link opens outside the app, browser() stays null and the
        // condition is met at once.
        waitUntil(() -> browser() == null || browser().isResumed());
    }

    private BaseBrowserFragment browser() {
        return (BaseBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("browser");
    }

    private CommentItemFragment comments() {
        return (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private void menu(int id) {
        // Goes through the activity's options-item handling, as a tap on that menu item would,
        // then lets any follow-up work run.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Stores the image prefetch setting as the data usage settings screen does, with the list
     * kept as rows (cards show their pictures themselves and prefetch nothing).
     */
    private static void prefetch(String policy) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("PREFETCH_IMAGES", policy).putBoolean("AUTO_THREADS_CARDS_FOR_IMAGES", false).commit();
        AppSettings.getInstance().loadSettings();
    }

    /** The storage the device offers, and the user's yes to the app writing there. */
    private static void allowStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without both a mounted external storage state and the granted permission, the save tests
        // would have nowhere to write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Glide's cached copy of the URL's data (never fetched here), or null. */
    private static File cached(String url) {
        Context app = RuntimeEnvironment.getApplication();
        // Glide's blocking get must not run on the main thread, so the lookup runs on a new
        // thread. onlyRetrieveFromCache makes a miss fail, which arrives as an ExecutionException
        // and maps to null.
        FutureTask<File> lookup = new FutureTask<>(() -> {
            try {
                return Glide.with(app).downloadOnly().load(url)
                        .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get(10, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                return null;
            }
        });
        new Thread(lookup).start();
        try {
            // The outer 15 s wait is longer than Glide's 10 s, so a Glide timeout surfaces first.
            // It escapes the callable and becomes an AssertionError here.
            return lookup.get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void clickDialogButton(String tag, int button) {
        idle();
        // The save dialogs are looked up by tag in the browser fragment's own fragment manager.
        DialogFragment dialog = (DialogFragment) browser().getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    /** The system starts the download the app asked for. */
    private ServiceController<DownloadService> runDownloadService() {
        Intent started;
        do {
            // Started services are taken oldest first, and any that are not DownloadService are
            // skipped. Running out of recorded starts fails the assertion.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no download started", started);
        } while (!DownloadService.class.getName().equals(started.getComponent().getClassName()));
        // The service is built with the recorded intent, and startCommand(0, 1) delivers it with
        // flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private void chooseContextMenuItem(String title) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        // The context menu is shown as an AlertDialog list whose adapter items are MenuItems.
        ListView items = ((AlertDialog) dialog).getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns the CharSequence title into a String, so equals compares text.
            if (title.equals(String.valueOf(((MenuItem) adapter.getItem(i)).getTitle()))) {
                // The view argument can be null because only the position and id are used to
                // dispatch the click.
                items.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no context menu item " + title);
    }

    private void awaitReady(VideoBrowserFragment video) {
        assertTrue("the player did not get ready", waitUntil(() -> video.player != null
                && video.player.getPlaybackState() == Player.STATE_READY));
    }

    /** The bytes the stand-in serves for a media host's path. */
    private byte[] standIn(String host, String path) throws IOException {
        // Requests the path from the local server with the media host named in the X-Original-Host
        // header. It returns the whole body, and the finally block disconnects even when reading
        // fails.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("X-Original-Host", host);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    private static void idle() {
        // Five rounds of draining the main looper, each followed by a 20 ms sleep, at least 100 ms
        // in all. Work that a background thread posts during one sleep runs in the next round.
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
        // 300 rounds means at least 15 s of real sleep and 15 s of looper time before the wait
        // gives up.
        return waitUntil(condition, 300);
    }

    private static boolean waitUntil(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Advances the main looper's clock by 50 ms and runs whatever falls due. The condition
            // is checked right after, so a condition already true returns after one round.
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
