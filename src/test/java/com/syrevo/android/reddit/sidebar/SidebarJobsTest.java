/*
 * Drives the subreddit sidebar through MainActivity. Each test launches the activity on a
 * subreddit URL, or on none for the front page, and waits for the threads list to load. It then
 * clicks the sidebar menu item and waits for the right drawer to open with the sidebar fragment
 * before reading views or clicking. The stub server's store supplies the data; tests change it
 * directly or read it back to see server-side effects. The file has its own waitUntil, which draws
 * the window every frame, and it keeps a single controller that is destroyed after each test.
 */
package com.syrevo.android.reddit.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.user.ProfileActivity;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the subreddit sidebar, its moderators list and subscribing, driven through
 * MainActivity's app bar and right drawer as the app joins them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SidebarJobsTest {

    private StubRedditServer server;
    /**
     * Set by launch and used by stopServer; each test launches at most once.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // The controller is still null if a test failed before launch.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The app bar's sidebar item opens the right drawer with the subreddit's about info.
    @Test
    public void sidebarItemShowsTheSubredditsAboutInfoAndTogglesClosed() {
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        StubStore.Sub pics = server.store().subs.get("pics");
        // Set after launch but before the sidebar opens, so the count must come from a fetch made
        // after the click.
        pics.subscribers = 1234567;
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_subreddit_sidebar_ab).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        View sidebar = awaitSidebar();

        assertEquals("r/pics", text(sidebar, R.id.title));
        // 1234567 is shown with grouping commas as "1,234,567 subscribers".
        assertEquals("1,234,567 subscribers", text(sidebar, R.id.subscriber_count));
        // Compared after trimming, so the body may differ from the store's description only by
        // surrounding whitespace.
        assertEquals(pics.description, text(sidebar, R.id.sidebar_body).trim());
        // Once loading is done, both progress views must be gone.
        assertEquals(View.GONE, sidebar.findViewById(R.id.indeterminate_progress).getVisibility());
        assertEquals(View.GONE, sidebar.findViewById(R.id.progress).getVisibility());

        // The same item closes the drawer, which then removes the sidebar.
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        // Both must hold at once: the drawer is no longer visible, and the sidebar fragment has
        // been removed.
        assertTrue(waitUntil(() -> !drawerLayout().isDrawerVisible(GravityCompat.END)
                && activity.findSidebarDialogFragment() == null));
    }

    // The sidebar's moderators entry lists the moderators; a name opens that user's profile.
    @Test
    public void moderatorsFromTheSidebarListsThemAndOpensAProfile() {
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        View sidebar = awaitSidebar();
        sidebar.findViewById(R.id.moderators_container).performClick();
        // Waits until the dialog is showing and its rows match the store, since the list fills
        // after the dialog opens.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && moderatorNames().equals(server.store().subs.get("pics").moderators)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pins the exact order: "stubmod", "grace", "alice".
        assertEquals(List.of("stubmod", "grace", "alice"), moderatorNames());

        ListView list = dialog.findViewById(R.id.list);
        // Asks the adapter for a fresh row at position 1 ("grace") and clicks its name. This tests
        // the row's click listener without needing the row to be on screen.
        list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1).performClick();
        // The profile is started through the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Uri.parse("https://www.reddit.com/user/grace"), profile.getData());
    }

    // A subreddit the server does not know gives the sidebar's error text.
    @Test
    public void sidebarOfAnUnknownSubredditShowsTheErrorText() {
        launch(Uri.parse("https://www.reddit.com/r/nosuchsub"));
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        View sidebar = awaitSidebar();
        assertEquals("Could not load the sidebar", text(sidebar, R.id.sidebar_body));
        // With no about info, the subscriber count is hidden along with showing the error text.
        assertEquals(View.GONE, sidebar.findViewById(R.id.subscriber_count).getVisibility());
    }

    // The front page has no sidebar: the item is hidden there.
    @Test
    public void frontPageHidesTheSidebarItem() {
        // A null URI gives the front page.
        launch(null);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_subreddit_sidebar_ab).isVisible());
        // The item is hidden and no sidebar fragment exists either.
        assertNull(activity.findSidebarDialogFragment());
    }

    // Subscribing needs sign-in: signed out, the sidebar's toggle asks to log in and stays off.
    @Test
    public void subscribeInTheSidebarSignedOutAsksToLogIn() {
        launch(Uri.parse("https://www.reddit.com/r/books"));
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        View sidebar = awaitSidebar();
        sidebar.findViewById(R.id.frontpage_toggle_container).performClick();
        // Five frames let the login dialog appear before it is looked up.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Searches every TextView in the dialog's window for the message, wherever the layout puts
        // it.
        assertTrue(collectTexts(dialog.getWindow().getDecorView()).contains("Log in to subscribe"));
        assertFalse(((android.widget.Checkable) sidebar.findViewById(R.id.frontpage_toggle)).isChecked());
        assertEquals("Not subscribed", text(sidebar, R.id.frontpage_toggle_label));
    }

    // Signed in: the sidebar's toggle subscribes to the subreddit, and again unsubscribes,
    // at the server; the label follows.
    @Test
    public void subscribeAndUnsubscribeInTheSidebarSignedIn() throws Exception {
        Bundle added = SignInFlow.addAccount(server, "bob", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        StubStore.User bob = server.store().users.get("bob");
        StubStore.Sub books = server.store().subs.get("books");
        // Captured before any toggle, so both later counts are compared against the same base.
        long subscribers = books.subscribers;
        launch(Uri.parse("https://www.reddit.com/r/books"));
        shadowOf(activity).clickMenuItem(R.id.menu_subreddit_sidebar_ab);
        View sidebar = awaitSidebar();
        assertEquals("Not subscribed", text(sidebar, R.id.frontpage_toggle_label));

        sidebar.findViewById(R.id.frontpage_toggle_container).performClick();
        // The label changes as soon as the toggle is clicked, while the server side is waited for
        // below.
        assertEquals("Subscribed", text(sidebar, R.id.frontpage_toggle_label));
        assertTrue(waitUntil(() -> bob.subscriptions.contains("books")));
        // One subscribe adds exactly one to the count.
        assertEquals(subscribers + 1, books.subscribers);

        sidebar.findViewById(R.id.frontpage_toggle_container).performClick();
        assertEquals("Not subscribed", text(sidebar, R.id.frontpage_toggle_label));
        assertTrue(waitUntil(() -> !bob.subscriptions.contains("books")));
        // Unsubscribing brings the count back to the captured value.
        assertEquals(subscribers, books.subscribers);
    }

    // --- helpers ---

    private void launch(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Fails with this message if the list is not loaded within waitUntil's limit.
        assertTrue("timed out waiting for the list", waitUntil(this::loaded));
    }

    private boolean loaded() {
        ThreadItemFragment f = (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
        // Loaded means the "threads" fragment is resumed with a view, and it has no loader under
        // id 0 or id 1.
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null;
    }

    /** Waits until the right drawer is open and its sidebar has loaded; returns the sidebar's view. */
    private View awaitSidebar() {
        // The sidebar counts as loaded only when the drawer is fully open, the fragment has a
        // view, and that view's body is visible.
        assertTrue("sidebar did not open", waitUntil(() -> drawerLayout().isDrawerOpen(GravityCompat.END)
                && activity.findSidebarDialogFragment() != null && activity.findSidebarDialogFragment().getView() != null
                && activity.findSidebarDialogFragment().getView().findViewById(R.id.sidebar_body).getVisibility() == View.VISIBLE));
        return activity.findSidebarDialogFragment().getView();
    }

    private DrawerLayout drawerLayout() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private List<String> moderatorNames() {
        List<String> out = new ArrayList<>();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.list);
        // A missing list gives an empty result rather than throwing, so the wait in the moderators
        // test can keep polling.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter, so rows that have not been laid out are counted
            // too.
            out.add(text(list.getAdapter().getView(i, null, list), android.R.id.text1));
        }
        return out;
    }

    private static String text(View root, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> collectTexts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // Walks depth-first, adding each TextView's text before descending into its children.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Runs the main looper for 50 ms and draws the window, as the screen would each frame: the
     * drawers slide in their computeScroll, which only a draw calls.
     */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A 1x1 bitmap is enough, because the draw is needed only for the computeScroll calls it
        // makes.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    private void idle() {
        // Five frames, or 250 ms of main-looper time.
        for (int i = 0; i < 5; i++) frame();
    }

    /** Runs frames and gives the loader threads time, until the condition holds; false after 15 s. */
    private boolean waitUntil(BooleanSupplier condition) {
        // At most 300 rounds. Each advances the looper clock by 50 ms and sleeps 50 ms of real
        // time, so 300 × 50 ms = 15 s of sleep before it gives up.
        for (int i = 0; i < 300; i++) {
            frame();
            // The condition is checked after each frame and before the sleep, so a state reached
            // during the frame ends the wait at once.
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
