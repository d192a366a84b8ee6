/*
 * Runs the app under Robolectric against a stub server and checks that clearing the history in the
 * settings removes the visited mark from threads. The test opens a link thread through its
 * thumbnail and checks that the history holds one entry and that a refreshed listing marks that
 * thread clicked. It then goes Settings, History, Clear history, confirms the dialog, and checks
 * the toast and the empty history. Every activity controller goes through track, so the teardown
 * can end the ones still alive, newest first, before the server stops.
 */
package com.syrevo.android.reddit.settings;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, History, Clear history: the visited links are forgotten. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ClearHistoryJobsTest {

    private StubRedditServer server;
    /**
     * Holds every controller the test started, in start order; stopServer walks it backwards so a
     * screen ends before the one that opened it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any screen launches so the app's HTTP client is pointed at the stub server's
        // url; stopServer clears it again.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Settings are reloaded and sticky EventBus events dropped so state left by an earlier
        // test in the same run does not carry into this one.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Screens the test already destroyed itself, such as the settings screen here, are
            // skipped so their lifecycle is not driven a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A visited thread shows as visited in the next listing until the history is cleared.
    @Test
    public void clearedHistoryLeavesNoThreadVisited() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        ThreadThing visited = visitFirstLinkThread(main.get());
        // Polled rather than read once, since the visit may be recorded after the click returns; a
        // count of 1 means only the tapped thread was stored.
        assertTrue(waitUntil(() -> HistoryManager.getHistoryCount() == 1));
        // A fresh listing must show the thread as clicked before the clearing, so the empty result
        // at the end comes from the clearing and not from marks never being shown.
        assertTrue(clickedIn(refreshed(main.get())).contains(visited.getId()));

        ActivityController<RifSettingsActivity> settings = track(SettingsScreens.open(main.get()));
        // The main screen is paused and stopped as it would be behind the settings screen; its
        // restart below makes the listing load again.
        main.pause().stop();
        SettingsScreens.tap(settings.get(), "HISTORY_SCREEN");
        SettingsScreens.tap(settings.get(), "CLEAR_HISTORY");
        // With one visited thread, the question is the plural text built with quantity 1 and
        // argument 1.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.get().getResources().getQuantityString(R.plurals.clear_n_history_items_question, 1, 1),
                ((android.widget.TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion started by the positive button run before the toast and the count are
        // read.
        SignInFlow.idle();
        assertEquals(settings.get().getResources().getQuantityString(R.plurals.deleted_n_history_items, 1, 1),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, HistoryManager.getHistoryCount());

        settings.pause().stop().destroy();
        // The user's way back: settings ends, and the main screen goes through restart, start and
        // resume before a new listing is read.
        main.restart().start().resume();
        assertTrue(clickedIn(refreshed(main.get())).isEmpty());
    }

    // --- helpers ---

    /** Taps the thumbnail of the first link thread on screen, which opens its link. */
    private static ThreadThing visitFirstLinkThread(MainActivity main) {
        // Only rows now laid out as children of the RecyclerView are searched, not the whole
        // adapter.
        RecyclerView list = threads(main).mRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View thumb = list.getChildAt(i).findViewById(R.id.thumbnail_frame);
            // The thumbnail carries its thread under the TAG_VIEW_CLICK key; rows without a
            // thumbnail frame give null and are skipped.
            Object tag = thumb == null ? null : thumb.getTag(R.id.TAG_VIEW_CLICK);
            // Self posts are passed over; the test needs a thread whose thumbnail opens its link.
            if (tag instanceof ThreadThing && !((ThreadThing) tag).isSelf()) {
                thumb.performClick();
                // Idles so the visit caused by the click is handled before the caller checks the
                // history.
                SignInFlow.idle();
                return (ThreadThing) tag;
            }
        }
        throw new AssertionError("no link thread on screen");
    }

    private static ThreadItemFragment threads(MainActivity main) {
        return (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
    }

    /** Refreshes the main screen's list and returns its threads once loaded anew. */
    private static List<ThreadThing> refreshed(MainActivity main) {
        // Pops back-stack entries of every transition kind until none is left, idling after each,
        // so the threads list is the one shown when refresh is clicked.
        while (main.popBackStackEntry(com.syrevo.android.reddit.layout.ScreenTransition.values())) {
            SignInFlow.idle();
        }
        ThreadItemFragment f = threads(main);
        // The thing shown first before the refresh, kept so the wait can tell a reloaded list from
        // the old one by object identity.
        Thing shown = f.getThingAdapter().getRawThing(0);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_refresh_threads));
        // Loaded anew means loader 0 is gone, the adapter holds at least one thing, and its first
        // thing is not the object seen before.
        assertTrue(waitUntil(() -> LoaderManager.getInstance(f).getLoader(0) == null
                && f.getThingAdapter().getThingCount() > 0 && f.getThingAdapter().getRawThing(0) != shown));
        List<ThreadThing> out = new ArrayList<>();
        ThingsArrayAdapter adapter = f.getThingAdapter();
        for (int i = 0; i < adapter.getThingCount(); i++) {
            // Only ThreadThing entries are kept; any other kind of thing in the adapter is left
            // out.
            if (adapter.getRawThing(i) instanceof ThreadThing) out.add((ThreadThing) adapter.getRawThing(i));
        }
        return out;
    }

    private static List<String> clickedIn(List<ThreadThing> threads) {
        List<String> out = new ArrayList<>();
        // Ids of the threads marked clicked, in list order; empty when no thread shows as visited.
        for (ThreadThing t : threads) if (t.isClicked()) out.add(t.getId());
        return out;
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        // Returns the same controller, so a launch can be wrapped inline and still be ended in
        // teardown.
        controllers.add(c);
        return c;
    }
}
