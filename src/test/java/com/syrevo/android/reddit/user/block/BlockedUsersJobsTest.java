/*
 * Drives the blocked-users screen end to end under Robolectric against a local StubRedditServer
 * that each test starts fresh and hands to the HTTP client through a system property. A test signs
 * in through SignInFlow and OAuth2Manager, then walks from the main screen's menu to Settings,
 * Content filters and Blocked users. It then acts through the screen's menu and dialogs. Results
 * are checked both on the list, which is polled with waitUntil, and in the server's own store.
 * Every activity launched goes through track, so teardown can destroy them all, newest first.
 */
package com.syrevo.android.reddit.user.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.ContentFilterSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked users: the screen the content filter settings open lists the signed-in
 * user's blocked users from the stand-in server, blocks one by name and unblocks from a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BlockedUsersJobsTest {

    private StubRedditServer server;
    /**
     * Controllers in launch order, filled only by track; stopServer walks it backwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any activity exists, so every request the app makes in this test goes to this
        // server's URL.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Sticky events are redelivered to each new subscriber, so clearing them keeps events
        // posted in an earlier test from reaching this test's activities.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Reverse order destroys the blocked-users screen before the settings and main activities
        // beneath it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Skips activities already destroyed during the test; the rest go through pause, stop
            // and destroy in lifecycle order.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Cleared after the server stops, so the next @Before sets a new URL from a clean state.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Blocked users: list, block, unblock against the server.
    @Test
    public void blockedUsersScreenBlocksListsAndUnblocks() throws Exception {
        signIn("alice");
        BlockedUsersManagementActivity screen = openFromContentFilterSettings();
        // Alice starts with nothing blocked, so the list container must show with no rows.
        assertTrue(waitForList(screen, List.of()));
        // The empty view's text names the signed-in account.
        assertEquals("u/alice has no blocked users", emptyText(screen));

        block(screen, "mallory");
        assertTrue(waitForList(screen, List.of("mallory")));
        // Checks the server's store as well as the screen, so the block reached the server and is
        // not only a local row.
        assertTrue(alice().blocked.containsKey("mallory"));

        block(screen, "frank");
        // Rows keep blocking order, so frank is appended after mallory.
        assertTrue(waitForList(screen, List.of("mallory", "frank")));

        // Unblock from mallory's row, confirmed.
        unblockButton(listView(screen).getChildAt(0)).performClick();
        // Lets the click's work run so the confirmation dialog exists before it is fetched.
        SignInFlow.idle();
        // The confirmation is the latest dialog shown; it is an appcompat AlertDialog, unlike the
        // framework one the block dialog uses.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForList(screen, List.of("frank")));
        // Only frank's key remains in the server's map, so the unblock was sent for mallory's row.
        assertEquals(List.of("frank"), new ArrayList<>(alice().blocked.keySet()));
    }

    // --- a block the server refuses; signed out ---

    @Test
    public void blockingAnUnknownUserShowsTheFailureAndKeepsTheList() throws Exception {
        signIn("alice");
        BlockedUsersManagementActivity screen = openFromContentFilterSettings();
        assertTrue(waitForList(screen, List.of()));
        block(screen, "nosuchuser");
        // The toast appears only after the failed request returns, so its text is polled rather
        // than read once.
        assertTrue(SignInFlow.waitUntil(() -> "Could not block the user".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(alice().blocked.isEmpty());
        assertEquals(List.of(), names(screen));
    }

    @Test
    public void blockedUsersPreferenceIsDisabledWhileLoggedOut() {
        // Opened without signIn, which is the case this test needs.
        RifSettingsActivity settings = openContentFilterSettings();
        Preference p = contentFilters(settings).findPreference("MANAGE_BLOCKED_USERS_FOR_ACCOUNT");
        // The same preference is enabled after signIn, as openFromContentFilterSettings asserts.
        assertFalse(p.isEnabled());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // SignInFlow builds the account bundle for the user; its extras become the auth result
        // below.
        Bundle added = SignInFlow.addAccount(server, user, true);
        // Feeds the bundle back as a successful auth result; the call must report true, so sign-in
        // is confirmed before any screen opens.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private StubStore.User alice() {
        // Reads the server's store directly, not through the app.
        return server.store().users.get("alice");
    }

    /**
     * Returns the same controller so calls can chain, e.g. track(...).get().
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    /** The main screen's menu, "Settings", then "Content filters". */
    private RifSettingsActivity openContentFilterSettings() {
        MainActivity main = track(MainScreen.launch()).get();
        RifSettingsActivity settings = track(MainScreen.open(main, R.id.menu_settings, RifSettingsActivity.class)).get();
        // The click swaps the fragment in settings_frame; idle lets that transaction commit before
        // the check.
        contentFilters(settings).findPreference("CONTENT_FILTER_SCREEN").performClick();
        SignInFlow.idle();
        assertTrue(contentFilters(settings) instanceof ContentFilterSettingsFragment);
        return settings;
    }

    private static PreferenceFragmentCompat contentFilters(RifSettingsActivity settings) {
        // Whatever preference fragment currently fills settings_frame: the top-level one, or
        // content filters after the click.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
    }

    /** Settings, content filters, "Blocked users": the screen its intent names. */
    private BlockedUsersManagementActivity openFromContentFilterSettings() {
        RifSettingsActivity settings = openContentFilterSettings();
        Preference p = contentFilters(settings).findPreference("MANAGE_BLOCKED_USERS_FOR_ACCOUNT");
        // Enabled only while signed in.
        assertTrue(p.isEnabled());
        p.performClick();
        // Robolectric records the start instead of launching it; the screen is built below from
        // this same intent, so it gets the extras the preference set.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BlockedUsersManagementActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; idle then lets the first list request finish.
        BlockedUsersManagementActivity screen = track(Robolectric.buildActivity(BlockedUsersManagementActivity.class, intent).setup()).get();
        SignInFlow.idle();
        return screen;
    }

    /** Menu "Block user", types the name, confirms. */
    private static void block(BlockedUsersManagementActivity screen, String name) {
        // Opens the block dialog; idle lets its DialogFragment attach under the tag
        // add_blocked_user.
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        SignInFlow.idle();
        DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("add_blocked_user");
        assertNotNull(f);
        android.app.AlertDialog dialog = (android.app.AlertDialog) f.getDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        // Submits the name; idle runs the resulting request and list refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
    }

    private static BlockedUsersListFragment fragment(BlockedUsersManagementActivity screen) {
        return (BlockedUsersListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.blocked_users_fragment);
    }

    /** Waits until the list is shown (its container: the list or, empty, the empty text) with these names. */
    private static boolean waitForList(BlockedUsersManagementActivity screen, List<String> expected) {
        // Passes once the list's parent container is visible and the row names equal expected in
        // order. With an empty expected list, only the container's visibility matters.
        return SignInFlow.waitUntil(() -> ((View) fragment(screen).getListView().getParent()).getVisibility() == View.VISIBLE
                && names(screen).equals(expected));
    }

    private static ListView listView(BlockedUsersManagementActivity screen) {
        ListView list = fragment(screen).getListView();
        // 1080 by 1920 px is the 360 by 640 dp screen at xxhdpi's 3x density; without a measure
        // and layout the ListView has no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> names(BlockedUsersManagementActivity screen) {
        ListView list = listView(screen);
        List<String> names = new ArrayList<>();
        // Only rows laid out on screen are counted, which covers these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static Button unblockButton(View row) {
        // Depth-first search that returns the first Button in the row, or null if there is none.
        if (row instanceof Button) return (Button) row;
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = unblockButton(group.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    private static String emptyText(BlockedUsersManagementActivity screen) {
        // The empty view set on the list, whose text names the account.
        return ((TextView) fragment(screen).getListView().getEmptyView()).getText().toString();
    }
}
