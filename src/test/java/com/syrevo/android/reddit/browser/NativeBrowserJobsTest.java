/*
 * Drives MainActivity under Robolectric against a local StubRedditServer and checks which browser
 * fragment a tapped thread thumbnail opens, and what that fragment shows. Each test may first edit
 * the server's store, then calls launch for a subreddit listing and clickThumbnail for one
 * thread's row. It then reads the fragment that browser() finds under the "browser" tag and waits
 * on it. The server URL goes into a system property before any activity is built, and it is
 * cleared after each test. No posted work runs until idle or waitUntil pumps the main looper, so
 * every helper that acts on views ends by calling one of them.
 */
package com.syrevo.android.reddit.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.imgur.ImgurAlbumBrowserFragment;
import com.syrevo.android.reddit.browser.youtube.YouTubeIframeBrowserFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.bumptech.glide.Glide;
import com.github.piasy.biv.view.BigImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The browser's built-in image viewer, imgur album pager and YouTube player, which the browser
 * settings choose by default, reached from a thread's thumbnail in MainActivity's list against the
 * stand-in server (which also stands in for i.redd.it and imgur's API and image host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NativeBrowserJobsTest {

    /**
     * Built with port 0 in startServer, so its address is always read back through url() rather
     * than fixed.
     */
    private StubRedditServer server;
    /**
     * Kept so stopServer can end the activity's lifecycle; it stays null when a test fails before
     * launch.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any activity is built, so the app's HTTP client provider can read the server
        // address while the activity starts.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Resets Glide's singleton, so memory or disk caches left by an earlier test cannot serve
        // an image without a request to this test's server.
        Glide.tearDown();
        // Nothing cached ahead: the viewer fetches the image itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("PREFETCH_IMAGES", "NEVER").commit();
        // Reloads the settings singleton so it picks up the value committed above; commit writes
        // synchronously, so the value is already stored here.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // Runs the rest of the lifecycle in order; it is skipped when launch never ran.
        if (controller != null) controller.pause().stop().destroy();
        // Glide is torn down before the server stops, so no image load is still aimed at a closed
        // port in the next test.
        Glide.tearDown();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The list draws an image thread's thumbnail; its link opens in the zoomable viewer, which
    // shows the image fetched from the stand-in and offers to save and share it on a long press.
    @Test
    public void imageLinkOpensInTheZoomableViewer() throws Exception {
        launch("pics");
        // row scrolls the thread into view first, so its view holder is bound before the thumbnail
        // is looked up.
        ImageView thumbnail = row("p01").findViewById(R.id.thumbnail_image);
        // All three must hold in the same poll: the image has loaded, the view is on screen, and
        // the scale type the list sets for a drawn thumbnail is in place.
        assertTrue("the thumbnail was not drawn", waitUntil(() -> thumbnail.getDrawable() != null
                && thumbnail.isShown() && thumbnail.getScaleType() == ImageView.ScaleType.FIT_CENTER));
        clickThumbnail("p01");
        // The cast fails with ClassCastException if any other browser fragment took the tag, which
        // fails the test.
        ImageBrowserFragment viewer = (ImageBrowserFragment) browser();
        // A cached file alone is not enough; the subsampling view must also have read a source
        // width above zero.
        assertTrue("the image was not shown", waitUntil(() -> viewer.mImageView.getCurrentImageFile() != null
                && viewer.mImageView.getSSIV() != null && viewer.mImageView.getSSIV().getSWidth() > 0));
        // Fetches the same path from the server with the i.redd.it host, so the file on disk must
        // match it byte for byte.
        assertArrayEquals(standIn("i.redd.it", "/harbour_sunrise.jpg"),
                Files.readAllBytes(viewer.mImageView.getCurrentImageFile().toPath()));

        // The subsampling view turns ready only after a draw pass, so each poll draws the whole
        // window before it asks.
        assertTrue("the image is not ready", waitUntil(() -> {
            drawScreen();
            return viewer.mImageView.getSSIV().isReady();
        }));
        // The press goes to the touch handler view, not to the image view, because the handler is
        // the view that receives touches.
        longPress(viewer.mTouchHandlerView);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no image menu", menu);
        List<String> items = new ArrayList<>();
        // Collects every menu title; containsAll ignores their order and any extra items.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add(String.valueOf(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle()));
        }
        assertTrue(items.toString(), items.containsAll(Arrays.asList(activity.getString(R.string.save_file),
                activity.getString(R.string.share_image_url))));
    }

    // An image the host no longer has gives way to the link's web page.
    @Test
    public void missingImageFallsBackToTheWebPage() {
        // With no image URL stored, the server has nothing at the image path for this post.
        server.store().posts.get("p01").imageUrl = null;
        launch("pics");
        clickThumbnail("p01");
        // BadCertificateFragment is the fragment that shows the link as a web page.
        assertTrue("no web page took over", waitUntil(() -> browser() instanceof BadCertificateFragment));
        // modifiedUri still holds the post's own image link, so the page loads the same address
        // the viewer would have tried.
        assertEquals("https://i.redd.it/harbour_sunrise.jpg", browser().modifiedUri.toString());
    }

    // An imgur gallery post lists its images from imgur's API; tapping one opens the pager,
    // which pages to the next image in the viewer.
    @Test
    public void imgurAlbumPagesThroughItsImages() {
        // Marked before launch so the listing carries the flag that the album header then shows.
        server.store().posts.get("p09").nsfw = true;
        launch("pics");
        clickThumbnail("p09");
        ImgurAlbumBrowserFragment album = (ImgurAlbumBrowserFragment) browser();
        RecyclerView list = album.getView().findViewById(R.id.list);
        // Waits for five adapter items and for loader 0 to be removed once its result is
        // delivered; position 1 is the info row and position 3 an image tile.
        assertTrue("the album did not load", waitUntil(() -> list.getAdapter().getItemCount() == 5
                && LoaderManager.getInstance(album).getLoader(0) == null));
        idle();
        View info = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Street art in the old town", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("3 images", ((TextView) info.findViewById(R.id.image_count)).getText().toString());
        assertEquals("the thread's NSFW mark", View.VISIBLE, info.findViewById(R.id.nsfw).getVisibility());

        ImageView tile = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image);
        assertTrue("the tile's image was not drawn", waitUntil(() -> tile.getDrawable() != null));

        // Tapping the tile at adapter position 3 swaps the album for the pager, opened on the
        // second of the three images.
        tile.performClick();
        idle();
        MediaPagerBrowserFragment pager = (MediaPagerBrowserFragment) browser();
        assertTrue(waitUntil(() -> pager.mViewPager != null && pager.mViewPager.getAdapter() != null));
        // The page count matches the "3 images" shown in the info row.
        assertEquals(3, pager.mViewPager.getAdapter().getCount());
        ImageBrowserFragment second = (ImageBrowserFragment) page(pager);
        assertEquals("https://i.imgur.com/BikeMural.png", second.modifiedUri.toString());
        assertToolbar("Bicycle mural", "i.imgur.com/BikeMural.png");
        assertTrue("the second image was not shown", waitUntil(() -> second.mImageView != null
                && second.mImageView.getCurrentImageFile() != null));

        // Going back to page 0 updates both the current page's URI and the toolbar text.
        pager.mViewPager.setCurrentItem(0);
        idle();
        assertEquals("https://i.imgur.com/FishWall.jpg", page(pager).modifiedUri.toString());
        assertToolbar("The fish wall", "i.imgur.com/FishWall.jpg");
    }

    /**
     * Checks the title exactly but the subtitle only by its ending, so any text before the address
     * still passes.
     */
    private void assertToolbar(String title, String address) {
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(title, String.valueOf(bar.getTitle()));
        assertTrue(String.valueOf(bar.getSubtitle()), String.valueOf(bar.getSubtitle()).endsWith(address));
    }

    // An album imgur no longer has shows the empty album text.
    @Test
    public void goneAlbumShowsItsEmptyView() {
        // With no albums stored, the album request comes back empty.
        server.store().albums.clear();
        launch("pics");
        clickThumbnail("p09");
        Fragment album = browser();
        // Loader 0 is gone once its result has been handled; idle then lets the empty view be
        // shown.
        assertTrue(waitUntil(() -> LoaderManager.getInstance(album).getLoader(0) == null));
        idle();
        View empty = album.getView().findViewById(R.id.empty_view_container);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_imgur_album),
                ((TextView) album.getView().findViewById(R.id.empty_text)).getText().toString());
    }

    // With its external rule off, a YouTube link opens in the player view, which loads the
    // link's video once the player is ready.
    @Test
    public void youtubeLinkPlaysInThePlayerView() {
        // Must run before launch; otherwise the link would go to the external app rather than to
        // the in-app player.
        youtubeRulesOff();
        launch("programming");
        clickThumbnail("p33");
        YouTubeIframeBrowserFragment player = (YouTubeIframeBrowserFragment) browser();
        WebView web = readyPlayer(player);
        // With no start time in the link, the video is loaded from 0.0 seconds.
        assertEquals("javascript:loadVideo('pArs3rTalk1', 0.0)", shadowOf(web).getLastLoadedUrl());
        // onKeyDown returns true only when the key was handled, here by the player.
        assertTrue("the player did not take the volume key", activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    // A link that starts at 1m30s loads there, and refreshing while it plays seeks back to
    // 90 seconds.
    @Test
    public void refreshingAPlayingVideoSeeksToTheLinksStart() {
        youtubeRulesOff();
        // The start time 1m30s gives 1 × 60 + 30 = 90 seconds, hence 90.0 in the load call below.
        server.store().posts.get("p33").url = "https://www.youtube.com/watch?v=pArs3rTalk1&t=1m30s";
        launch("programming");
        clickThumbnail("p33");
        WebView web = readyPlayer((YouTubeIframeBrowserFragment) browser());
        assertEquals("javascript:loadVideo('pArs3rTalk1', 90.0)", shadowOf(web).getLastLoadedUrl());
        ((YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge")).sendStateChange("PLAYING");
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_browser_ab);
        idle();
        // Refresh seeks to the link's start time of 90.0 seconds, not to wherever playback had
        // reached.
        assertEquals("javascript:seekTo(90.0)", shadowOf(web).getLastLoadedUrl());
    }

    // A video the player cannot play is reported with the player's error.
    @Test
    public void youtubePlayerErrorIsReported() {
        youtubeRulesOff();
        launch("programming");
        clickThumbnail("p33");
        WebView web = readyPlayer((YouTubeIframeBrowserFragment) browser());
        ((YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge")).sendError("100");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The YouTube player could not play this video"));
    }

    // --- helpers ---

    /** As the browser settings' "disable YouTube rules" answer does. */
    private static void youtubeRulesOff() {
        // Writes enabled = 0 on the matching rules of the external browser URLs provider.
        ContentValues off = new ContentValues();
        off.put("enabled", 0);
        // The hosts are written into the selection itself, so no selection arguments are passed.
        RuntimeEnvironment.getApplication().getContentResolver().update(ExternalBrowserUrlsContract.getContentUri(),
                off, "host='youtube.com' OR host='youtu.be'", null);
    }

    /**
     * The player view starts its web player once the system reports a network; the web player's
     * script then tells the bridge that the iframe API and the player are ready.
     */
    private WebView readyPlayer(YouTubeIframeBrowserFragment player) {
        // The player view starts its web player only after this broadcast, so it must come before
        // the view tree is searched.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        WebView web = findWebView(player.getView());
        assertNotNull("no web player", web);
        // The bridge is the object the web player registered as its JavaScript interface; null
        // means the web player was never set up.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        assertNotNull("the web player was not started", bridge);
        // The API-ready call must come before the player-ready call, with the looper idled after
        // each, to match the order the script sends them.
        bridge.sendYouTubeIFrameAPIReady();
        idle();
        bridge.sendReady();
        idle();
        return web;
    }

    /**
     * Depth-first search that returns the first WebView it finds, or null when the tree has none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static BaseBrowserFragment page(MediaPagerBrowserFragment pager) {
        // Asks the pager's adapter for the current page's fragment rather than searching the
        // fragment manager.
        return (BaseBrowserFragment) pager.mViewPager.getAdapter()
                .instantiateItem(pager.mViewPager, pager.mViewPager.getCurrentItem());
    }

    /**
     * Opens MainActivity on a subreddit URL, as a link from outside the app would; setup runs it
     * through create, start and resume.
     */
    private void launch(String subreddit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        assertTrue("timed out waiting for the list", waitUntil(this::listLoaded));
    }

    private ThreadItemFragment threads() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    /**
     * The list counts as loaded once its fragment is resumed with a view, loader 0 is removed, and
     * the adapter holds at least one item.
     */
    private boolean listLoaded() {
        ThreadItemFragment f = threads();
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getItemCount() > 0;
    }

    /** Taps the thumbnail of the thread's row, as a user opens its link. */
    private void clickThumbnail(String id) {
        View row = row(id);
        View thumbnail = row.findViewById(R.id.thumbnail_frame);
        (thumbnail != null ? thumbnail : row.findViewById(R.id.click_thread_frame)).performClick();
        idle();
        // The wait's result is ignored; each test checks the browser fragment itself afterwards.
        waitUntil(() -> browser() != null && browser().isResumed());
    }

    /** Draws the screen once, as each frame on a device does; the zoomable viewer lays out its image then. */
    private void drawScreen() {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out;
        // createBitmap throws on a width or height of zero.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger held on the view past the long-press time. */
    private static void longPress(View v) {
        // Both events share one down time, as events of a single gesture do.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Moves the main looper's clock 700 ms ahead, past the long-press timeout, so the
        // long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                v.getWidth() / 2f, v.getHeight() / 2f, 0));
        idle();
    }

    /** The thread's row, scrolled into view. */
    private View row(String id) {
        RecyclerView list = threads().mRecyclerView;
        ThingsArrayAdapter adapter = threads().getThingAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t instanceof ThreadThing && id.equals(t.getId())) {
                list.scrollToPosition(i);
                idle();
                // The looper is idled after the scroll so the row is bound; without it the view
                // holder could be null.
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached only when no ThreadThing in the adapter has this id.
        throw new AssertionError("thread " + id + " not listed");
    }

    private BaseBrowserFragment browser() {
        return (BaseBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("browser");
    }

    /** The bytes the stand-in serves for a media host's path. */
    private byte[] standIn(String host, String path) throws IOException {
        // Connects straight to the server, skipping the app's HTTP client.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // The header tells the server which media host the request stands for, so it serves that
        // host's file.
        c.setRequestProperty("X-Original-Host", host);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    /**
     * Five rounds of draining the looper with a 20 ms sleep between them, about 100 ms of real
     * time, give background threads time to post their results.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs up to 300 rounds, each moving the looper clock 50 ms and then sleeping 50 ms, so it
     * gives up after about 15 s of both simulated and real time. It returns false instead of
     * throwing, and callers wrap it in assertTrue. The condition is first checked after one round
     * of idling.
     */
    private static boolean waitUntil(BooleanSupplier condition) {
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
