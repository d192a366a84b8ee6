package com.syrevo.android.reddit.reddits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.reddits.multi.PickMultiredditDialog;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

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
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Jobs of the subreddit picker drawer, signed out and signed in, driven through MainActivity's
 * left drawer as the app joins it, against the stand-in reddit server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DrawerJobsTest {

    /** reddits_sfw.txt by subscribers, as the drawer lists rows nobody subscribed to. */
    private static final List<String> SEEDED = Arrays.asList("askreddit", "pics", "news", "science",
            "worldnews", "movies", "music", "gaming", "programming", "books");

    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // A fresh start: no moderator state is left from an earlier test's sign-in.
        ModeratorUtils.setModeratorOverride(false);
        ModeratorUtils.clearModeratorCache();
    }

    @After
    public void stopServer() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The drawer lists the special rows, then the seeded subreddits; picking one opens it.
    @Test
    public void drawerListsSeededSubredditsAndPickingOneOpensIt() {
        launch(null);
        openDrawer();
        List<String> expected = new ArrayList<>(Arrays.asList("Front page", "all", "random"));
        expected.addAll(SEEDED);
        assertEquals(expected, rowNames());

        clickRow("programming");
        awaitThreadsOf("programming");
        assertTrue(waitUntil(() -> !drawerLayout().isDrawerVisible(GravityCompat.START)));
        assertEquals("r/programming", activity.getSupportActionBar().getTitle().toString());

        // The front page row goes back to the front page.
        openDrawer();
        clickRow("Front page");
        assertTrue(waitUntil(() -> loaded() && threads().stream().map(ThreadThing::getSubreddit).distinct().count() > 1));
        assertNull(threadsFragment().getSubreddit());
    }

    // Typing narrows the list (names starting with the text first) and Go opens the typed name.
    @Test
    public void typingFiltersTheListAndGoOpensTheTypedSubreddit() {
        launch(null);
        openDrawer();
        EditText input = drawerView().findViewById(R.id.subreddit_input);
        input.setText("s");
        assertTrue(waitUntil(() -> rowNames().equals(Arrays.asList("science",
                "askreddit", "pics", "news", "worldnews", "movies", "music", "books"))));
        assertEquals(View.VISIBLE, drawerView().findViewById(R.id.pick_subreddit_button).getVisibility());

        // "_" is matched literally, not as SQL's any-one-character.
        input.setText("_");
        assertTrue(waitUntil(() -> rowNames().isEmpty()));

        input.setText("pics");
        assertTrue(waitUntil(() -> rowNames().equals(Arrays.asList("pics"))));
        drawerView().findViewById(R.id.pick_subreddit_button).performClick();
        awaitThreadsOf("pics");

        // Clearing the text brings the special rows back and hides the buttons.
        drawerView().findViewById(R.id.subreddit_input_clear).performClick();
        assertTrue(waitUntil(() -> rowNames().size() == 3 + SEEDED.size()));
        assertEquals(View.GONE, drawerView().findViewById(R.id.pick_subreddit_button).getVisibility());
    }

    // Opening a subreddit fetches its about info into the list, which sorts by subscribers.
    @Test
    public void openingASubredditUpdatesItsSubscribersInTheList() {
        server.store().subs.get("books").subscribers = 50000;
        launch(Uri.parse("https://www.reddit.com/r/books"));
        runStartedInfoService();
        openDrawer();
        assertTrue(waitUntil(() -> rowNames().indexOf("books") == 3));
        assertEquals("askreddit", rowNames().get(4));
    }

    // Signed out, a multireddit the user opened (here by its link) joins the drawer's multireddit
    // list; picking it there lists the threads of the multi's subreddits under its name and curator.
    @Test
    public void openedMultiredditJoinsTheDrawersMultiListAndOpensFromThere() {
        launch(Uri.parse("https://www.reddit.com/user/alice/m/readinglist"));
        StubStore.Multi multi = server.store().multis.get("alice/readinglist");
        List<String> expected = new ArrayList<>();
        for (StubStore.Post p : server.store().sortThreads(server.store().threads("books+programming"), "hot", "day", false)) {
            expected.add(p.title);
        }

        // Back to the front page, then to the drawer's multireddits.
        openDrawer();
        clickRow("Front page");
        awaitLoaded();
        openDrawer();
        clickRowButton("Front page", R.id.multireddits_enable);
        assertTrue(waitUntil(() -> pickerFragment() instanceof PickMultiredditDialog
                && rowNames().equals(Arrays.asList("Back to subreddits", "readinglist"))));

        clickRow("readinglist");
        assertTrue(waitUntil(() -> loaded() && threadsFragment().getMulti() != null));
        assertEquals(expected, titles());
        assertEquals(multi.path(), threadsFragment().getMulti().getPath());
        assertEquals("/m/readinglist", activity.getSupportActionBar().getTitle().toString());
        assertEquals("curated by alice", activity.getSupportActionBar().getSubtitle().toString());

        // Signed out there is no "create" row; back to the subreddits list.
        openDrawer();
        clickRow("Back to subreddits");
        assertTrue(waitUntil(() -> !(pickerFragment() instanceof PickMultiredditDialog)
                && rowNames().size() == 3 + SEEDED.size()));
    }

    // A row's menu opens that subreddit's sidebar, here as a dialog over the drawer.
    @Test
    public void rowMenuOpensTheSidebarAsADialog() {
        launch(null);
        openDrawer();
        chooseRowMenuItem("programming", R.id.menu_subreddit_sidebar_popup);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.subscriber_count).getVisibility() == View.VISIBLE));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("r/programming", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals("18,855 subscribers", ((TextView) dialog.findViewById(R.id.subscriber_count)).getText().toString());
        assertEquals(server.store().subs.get("programming").description,
                ((TextView) dialog.findViewById(R.id.sidebar_body)).getText().toString().trim());
    }

    // A row's menu removes the subreddit from the list once confirmed.
    @Test
    public void rowMenuRemovesTheSubredditOnceConfirmed() {
        launch(null);
        openDrawer();
        chooseRowMenuItem("music", R.id.menu_subreddit_remove);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> left = new ArrayList<>(Arrays.asList("Front page", "all", "random"));
        left.addAll(SEEDED);
        left.remove("music");
        assertTrue(waitUntil(() -> rowNames().equals(left)));
    }

    // Subscribing needs sign-in: signed out, the row's toggle asks to log in and changes nothing.
    @Test
    public void subscribeToggleSignedOutAsksToLogIn() {
        launch(null);
        openDrawer();
        View toggle = rowView("books").findViewById(R.id.frontpage_toggle);
        toggle.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(collectTexts(dialog.getWindow().getDecorView()).contains("Log in to subscribe"));
        assertFalse(((android.widget.Checkable) toggle).isChecked());
    }

    // Signed in: the sync fills the rows' toggles from the user's subscriptions; a row's
    // toggle subscribes, a double tap on a subscribed row's toggle unsubscribes, at the server too.
    @Test
    public void signedInTheRowsFollowTheSubscriptionsAndTheirTogglesChangeThem() throws Exception {
        signIn("bob");
        launch(null);
        openDrawer();
        SignInFlow.runStartedSync();
        StubStore.User bob = server.store().users.get("bob");
        assertTrue("the sync did not mark bob's subscription", waitUntil(() -> subscribed("pics") && !subscribed("books")));

        rowView("books").findViewById(R.id.frontpage_toggle).performClick();
        assertTrue(waitUntil(() -> bob.subscriptions.contains("books") && subscribed("books")));

        doubleTap(rowView("pics").findViewById(R.id.frontpage_toggle));
        assertTrue(waitUntil(() -> !bob.subscriptions.contains("pics") && !subscribed("pics")));

        // The front page lists the subscribed subreddits only: refreshed, r/pics's threads are gone.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh_threads));
        awaitThreadsOf("books");

        // Back in the app later, the drawer syncs again and shows what the server holds.
        controller.pause().stop().destroy();
        launch(null);
        openDrawer();
        SignInFlow.runStartedSync();
        assertTrue(waitUntil(() -> subscribed("books") && !subscribed("pics")));
    }

    // Signed in as dave, who moderates r/programming: "random" lists one seeded subreddit's threads
    // under its name; "mod" lists r/programming's, and its MODQUEUE the thread alice reported there.
    @Test
    public void randomAndModRowsListTheirSubreddits() throws Exception {
        server.store().reports.put("t3_p13", new ArrayList<>(List.of("Be civil")));
        server.store().reporters.put("t3_p13", new ArrayList<>(List.of("alice")));
        signIn("dave");
        launch(null);
        openDrawer();
        SignInFlow.runStartedSync();
        assertTrue("no mod row", waitUntil(() -> rowNames().contains("mod")));

        clickRow("random");
        assertTrue(waitUntil(() -> loaded() && !threads().isEmpty()
                && threadsFragment().getSubreddit() != null && !"random".equals(threadsFragment().getSubreddit())));
        String picked = threadsFragment().getSubreddit();
        awaitThreadsOf(picked);
        assertEquals("r/" + picked, activity.getSupportActionBar().getTitle().toString());

        openDrawer();
        clickRow("mod");
        assertTrue(waitUntil(() -> "mod".equals(threadsFragment().getSubreddit())));
        awaitThreadsOf("programming");
        Spinner sorts = activity.getTabSpinner();
        for (int i = 0; i < sorts.getCount(); i++) if ("MODQUEUE".equals(sorts.getItemAtPosition(i).toString())) sorts.setSelection(i);
        assertTrue("queue not listed", waitUntil(() -> loaded()
                && threads().stream().map(ThreadThing::getName).collect(Collectors.toList()).equals(List.of("t3_p13"))));
    }

    // Signed in: the drawer's multireddits are the user's own, synced from the server;
    // picking one lists its threads.
    @Test
    public void signedInTheDrawerListsTheUsersMultiredditsAndOpensOne() throws Exception {
        signIn("alice");
        launch(null);
        openDrawer();
        SignInFlow.runStartedSync();
        clickRowButton("Front page", R.id.multireddits_enable);
        assertTrue(waitUntil(() -> pickerFragment() instanceof PickMultiredditDialog
                && rowNames().contains("readinglist")));
        assertFalse(rowNames().contains("eyecandy"));

        clickRow("readinglist");
        assertTrue(waitUntil(() -> loaded() && threadsFragment().getMulti() != null && !threads().isEmpty()));
        List<String> expected = new ArrayList<>();
        for (StubStore.Post p : server.store().sortThreads(server.store().threads("books+programming"), "hot", "day", false)) {
            expected.add(p.title);
        }
        assertEquals(expected, titles());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private boolean subscribed(String name) {
        for (String n : rowNames()) {
            if (n.equals(name)) return ((android.widget.Checkable) rowView(name).findViewById(R.id.frontpage_toggle)).isChecked();
        }
        return false;
    }

    /** Two quick taps, as a finger gives them. */
    private void doubleTap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 120}) {
            v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle();
    }

    private void launch(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        awaitLoaded();
    }

    /** Opens the left drawer with the app bar's drawer button and waits for its list. */
    private void openDrawer() {
        ImageButton nav = null;
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) nav = (ImageButton) toolbar.getChildAt(i);
        }
        assertNotNull("no drawer button", nav);
        assertTrue("an up arrow stands where the drawer button belongs", nav.getDrawable() instanceof DrawerArrowDrawable);
        nav.performClick();
        assertTrue("drawer did not open", waitUntil(() -> drawerLayout().isDrawerOpen(GravityCompat.START)
                && pickerFragment() != null && pickerFragment().getView() != null && !rowNames().isEmpty()));
    }

    private DrawerLayout drawerLayout() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private View drawerView() {
        return pickerFragment().getView();
    }

    private PickSubredditFragment pickerFragment() {
        return activity.findPickSubredditFragment();
    }

    private ListAdapter rows() {
        PickSubredditFragment f = pickerFragment();
        return f == null || f.listView == null ? null : f.listView.getAdapter();
    }

    private List<String> rowNames() {
        List<String> out = new ArrayList<>();
        ListAdapter rows = rows();
        if (rows == null) return out;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, pickerFragment().listView);
            out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private View rowView(String name) {
        ListAdapter rows = rows();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, pickerFragment().listView);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
        }
        fail("no row " + name);
        return null;
    }

    /** Taps a row's name: the name frame takes the tap where it listens, else the row does. */
    private void clickRow(String name) {
        View row = rowView(name);
        View frame = row.findViewById(R.id.name_frame);
        (frame.hasOnClickListeners() ? frame : row).performClick();
        idle();
    }

    private void clickRowButton(String name, int id) {
        rowView(name).findViewById(id).performClick();
        idle();
    }

    /** Opens a row's menu with its more-actions button and picks an item. */
    private void chooseRowMenuItem(String name, int itemId) {
        rowView(name).findViewById(R.id.more_actions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no row menu", popup);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** Runs the service MainActivity's loads asked for, as the system would. */
    private void runStartedInfoService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no update started", started);
        } while (!RedditInfoService.ACTION_UPDATE.equals(started.getAction()));
        Robolectric.buildService(RedditInfoService.class, started).create().startCommand(0, 1);
    }

    private ThreadItemFragment threadsFragment() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private List<ThreadThing> threads() {
        List<ThreadThing> out = new ArrayList<>();
        ThreadItemFragment f = threadsFragment();
        ThingsArrayAdapter adapter = f == null ? null : f.getThingAdapter();
        if (adapter == null) return out;
        for (int i = 0; i < adapter.getThingCount(); i++) {
            Thing t = adapter.getRawThing(i);
            if (t instanceof ThreadThing && !"native_ad_t3".equals(t.getKind())) out.add((ThreadThing) t);
        }
        return out;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (ThreadThing t : threads()) out.add(t.getTitle());
        return out;
    }

    private void awaitThreadsOf(String subreddit) {
        assertTrue("no threads of " + subreddit, waitUntil(() -> loaded() && !threads().isEmpty()
                && threads().stream().allMatch(t -> subreddit.equals(t.getSubreddit()))));
    }

    private void awaitLoaded() {
        assertTrue("timed out waiting for the list", waitUntil(this::loaded));
    }

    private boolean loaded() {
        ThreadItemFragment f = threadsFragment();
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null;
    }

    private static List<String> collectTexts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void idle() {
        for (int i = 0; i < 5; i++) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for 50 ms and draws the window, as the screen would each frame: the
     * drawers slide in their computeScroll, which only a draw calls.
     */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (activity != null) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /** Runs frames and gives the loader threads time, until the condition holds; false after 15 s. */
    private boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            frame();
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
