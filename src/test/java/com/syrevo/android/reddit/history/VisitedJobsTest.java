/*
 * Launches MainActivity on a subreddit listing served by StubRedditServer and taps thread rows. It
 * checks the effect in three places: the history ContentProvider queried through HistoryContract,
 * the isClicked flag of ThreadThing items in the reloaded adapter, and the per-user visited set in
 * the server's store. Settings change through the "settings" SharedPreferences followed by an
 * AppSettings reload. Signing in goes through SignInFlow and OAuth2Manager. launch sets the
 * activity field that every other helper reads, so it must run before them.
 */
package com.syrevo.android.reddit.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Visited links: opening a thread's link from MainActivity's list records it in the history
 * provider, the reloaded list marks the thread visited, and with the setting on the visit is
 * sent to the stand-in's /api/store_visits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VisitedJobsTest {

    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Assigned by launch; the list helpers read their fragment through it.
     */
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // The server URL is published before any activity exists and is cleared again in
        // stopServer.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // EventBus keeps sticky events until they are removed, so without this an event posted in
        // an earlier test could be delivered to this test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // The activity is taken down only if launch ran, and before the server stops.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // An opened link is in the history and the reloaded list shows its thread as visited.
    @Test
    public void openedLinkIsRememberedAndTheListShowsItVisited() {
        launch("programming");
        // The flag is checked before the tap so that the later true value can only come from this
        // visit.
        assertFalse(thread("p12").isClicked());
        clickThumbnail("p12");
        // The history row can appear after the click has returned, so the count is polled. Exactly
        // one row is expected for the thread.
        assertTrue(SignInFlow.waitUntil(() -> historyRows("p12") == 1));
        // Back leaves the opened link and returns to the list.
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_threads);
        // During the refresh, thread("p12") is null while the thread is not listed, hence the null
        // check before reading the flag.
        assertTrue(SignInFlow.waitUntil(() -> listLoaded() && thread("p12") != null && thread("p12").isClicked()));
        // An untapped thread on the same list stays unvisited, so the flag is per thread and not
        // per listing.
        assertFalse(thread("p14").isClicked());
        // alice never signed in in this test, so her visited set in the server's store is still
        // empty. This requires the store to hold a user named alice.
        assertEquals(0, server.store().users.get("alice").visited.size());
    }

    // With reddit's visited links on, the signed-in user's visit reaches the server.
    @Test
    public void visitIsSentToRedditWhenTheSettingIsOn() throws Exception {
        // The setting is stored before signing in and launching, so it is already in force when
        // the list loads.
        setting("REDDIT_VISITED_ENABLED", true);
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        // The bundle from SignInFlow is handed to OAuth2Manager as a successful result with
        // request code 0.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        // Idling lets the sign-in work finish before the list is launched.
        SignInFlow.idle();
        launch("programming");
        clickThumbnail("p12");
        // The server records the visit under the thread's t3_ name, and the send may complete
        // after the click, so it is polled.
        assertTrue(SignInFlow.waitUntil(() -> server.store().users.get("alice").visited.contains("t3_p12")));
    }

    // With NSFW history off, an NSFW thread's visit is not kept.
    @Test
    public void nsfwVisitIsNotKeptWhenNsfwHistoryIsOff() {
        setting("SAVE_NSFW_HISTORY", false);
        launch("pics");
        // p10 is opened first and left with Back, then p01 is opened.
        clickThumbnail("p10");
        activity.onBackPressed();
        clickThumbnail("p01");
        // p01's row is awaited before p10 is checked, so the zero for p10 is read only after a
        // later visit has already been recorded.
        assertTrue(SignInFlow.waitUntil(() -> historyRows("p01") == 1));
        assertEquals(0, historyRows("p10"));
    }

    // --- helpers ---

    private static void setting(String key, boolean value) {
        // commit() writes synchronously, unlike apply(), so loadSettings on the next line reads
        // the new value. Mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean(key, value).commit();
        AppSettings.getInstance().loadSettings();
    }

    private static int historyRows(String threadId) {
        // The query selects on THREAD_ID with the id as an argument and returns only the URI
        // column. try-with-resources closes the cursor after the count is taken.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(HistoryContract.getContentUri(),
                new String[]{HistoryContract.URI}, HistoryContract.THREAD_ID + "=?", new String[]{threadId}, null)) {
            return c.getCount();
        }
    }

    private void launch(String subreddit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The message names the step that timed out when the list never finishes loading.
        assertTrue("timed out waiting for the list", SignInFlow.waitUntil(this::listLoaded));
    }

    private ThreadItemFragment threads() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private boolean listLoaded() {
        ThreadItemFragment f = threads();
        // Same loaded test as the list wait: resumed with a view, loaders 0 and 1 absent, and at
        // least one item in the adapter.
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getItemCount() > 0;
    }

    /**
     * Only ThreadThing items are matched, by id. -1 means the thread is not listed, which can
     * happen while a refresh is still in progress.
     */
    private int position(String id) {
        ThingsArrayAdapter adapter = threads().getThingAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t instanceof ThreadThing && id.equals(t.getId())) return i;
        }
        return -1;
    }

    private ThreadThing thread(String id) {
        int position = position(id);
        // Returns null rather than throwing, so polls can ask for a thread before the reloaded
        // list contains it.
        return position < 0 ? null : (ThreadThing) threads().getThingAdapter().getThingAt(position);
    }

    /** Taps the thumbnail of the thread's row (a card's picture in a card list). */
    private void clickThumbnail(String id) {
        int position = position(id);
        // An unlisted id fails here with the id in the message.
        assertTrue("thread " + id + " not listed", position >= 0);
        RecyclerView list = threads().mRecyclerView;
        list.scrollToPosition(position);
        // The idle lets the scrolled-to row be laid out and bound before its holder is requested.
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View thumbnail = row.findViewById(R.id.thumbnail_frame);
        (thumbnail != null ? thumbnail : row.findViewById(R.id.click_thread_frame)).performClick();
        // The second idle runs whatever the click posted, such as starting the link's screen.
        idle();
    }

    /**
     * Five looper runs, each followed by 20 ms of real sleep, so background results posted in
     * between are run as well.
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
}
