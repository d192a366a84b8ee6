/*
 * Drives the moderator items of a thread's more-actions menu end to end under Robolectric. Each
 * test starts a fresh StubRedditServer and signs in the stubmod account. It waits for the app's
 * own sync to record three moderated subreddits, launches MainActivity, acts on rows of the
 * threads fragment, and then checks the server's StubStore for the result. Rows are found through
 * the ThreadThing tagged on their vote-up button, and menu items are picked from the latest
 * AlertDialog by title. Actions that need confirmation are finished by replaying the started VIEW
 * intent into MainActivity and running SubmissionRequestService by hand.
 */
package com.syrevo.android.reddit.things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.reddits.RedditsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A moderator's thread menu on the front page: with the moderator setting on (its default) and stubmod's
 * moderated subreddits synced from the server, the more-actions menu offers the mod items. Also a
 * moderated subreddit's MODQUEUE sort.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThreadModMenuJobsTest {

    private StubRedditServer server;
    /**
     * Stays null until a test launches MainActivity, which teardown relies on to know whether
     * there is an activity to shut down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // HttpClientProvider reads this property to reach the stub server, so it must be set
        // before any sign-in or listing request.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // The settings singleton outlives each test's application, so it is reloaded from this
        // test's preferences.
        AppSettings.getInstance().loadSettings();
        // Sticky events left by an earlier test would otherwise be delivered to this test's new
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        // Moderator status must come from this test's sync, not from a cache filled by an earlier
        // test.
        ModeratorUtils.clearModeratorCache();
    }

    @After
    public void stopServer() {
        // Skipped when no activity was launched or it is already destroyed.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
        ModeratorUtils.clearModeratorCache();
        // Resets the override so a later test starts with it off.
        ModeratorUtils.setModeratorOverride(false);
    }

    // Approve from the menu (no confirmation), then lock after confirming: both reach the server.
    @Test
    public void approvingAndLockingFromTheThreadMenu() throws Exception {
        signInAsModeratorAndLaunch();
        View row = othersRow();
        StubStore.Post post = post(thread(row));

        openMenu(row);
        chooseContextMenuItem(main.getString(R.string.mod_approve_link));
        // Approve opens no confirmation dialog, so only polling the store for the approver shows
        // that the request arrived.
        assertTrue(SignInFlow.waitUntil(() -> "stubmod".equals(post.approvedBy)));

        // The row is looked up again because the list may have rebound its views after the
        // approve.
        openMenu(othersRow());
        chooseContextMenuItem(main.getString(R.string.mod_lock_post));
        confirmAndRunService();
        assertTrue(SignInFlow.waitUntil(() -> post.locked));
    }

    // The list shows what the server stored: refreshed, the approved and locked thread comes back
    // so, and its menu offers unlock and no approve.
    @Test
    public void refreshedListShowsTheStoredModeration() throws Exception {
        signInAsModeratorAndLaunch();
        String name = thread(othersRow()).getName();
        // Store posts are keyed by id without the fullname's three-character prefix, so "t3_p13"
        // becomes "p13".
        StubStore.Post post = server.store().posts.get(name.substring(3));
        openMenu(rowOf(name));
        chooseContextMenuItem(main.getString(R.string.mod_approve_link));
        openMenu(rowOf(name));
        chooseContextMenuItem(main.getString(R.string.mod_lock_post));
        confirmAndRunService();
        // Both actions must be stored before the refresh, or the refreshed thread could not show
        // them.
        assertTrue(SignInFlow.waitUntil(() -> post.locked && "stubmod".equals(post.approvedBy)));

        // The old instance is kept so the refresh can be detected by reference: a reloaded list
        // binds a different ThreadThing to the row.
        ThreadThing before = thread(rowOf(name));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_refresh_threads));
        assertTrue("list not refreshed", SignInFlow.waitUntil(() -> fragment() != null && fragment().mRecyclerView != null
                && findRow(name) != null && thread(findRow(name)) != before));
        ThreadThing after = thread(rowOf(name));
        assertTrue(after.isLocked());
        assertEquals("stubmod", after.getApprovedBy());
        openMenu(rowOf(name));
        // The menu is built from the refreshed thread's state, so a locked and approved thread
        // should offer unlock and neither lock nor approve.
        List<String> items = contextMenuTitles();
        assertTrue(items.contains(main.getString(R.string.mod_unlock_post)));
        assertFalse(items.contains(main.getString(R.string.mod_lock_post)));
        assertFalse(items.contains(main.getString(R.string.mod_approve_link)));
    }

    // Ban the thread's author from the menu's ban dialog.
    @Test
    public void banningTheAuthorFromTheThreadMenu() throws Exception {
        signInAsModeratorAndLaunch();
        View row = othersRow();
        ThreadThing thread = thread(row);
        // The store keys subreddits by lowercase name, so the thread's subreddit is lowercased
        // before the lookup.
        StubStore.Sub sub = server.store().subs.get(thread.getSubreddit().toLowerCase());

        openMenu(row);
        chooseContextMenuItem(main.getString(R.string.mod_ban_user));
        // The ban dialog is shown by a DialogFragment, which appears only after the main looper
        // has run.
        SignInFlow.idle();
        AlertDialog dialog = (AlertDialog) dialogFragment().getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The author is lowercased to match how the check compares names in the subreddit's banned
        // set.
        assertTrue(SignInFlow.waitUntil(() -> sub.banned.contains(thread.getAuthor().toLowerCase())));
    }

    // The stand-in holds alice's report of mallory's thread in r/programming, as /api/report keeps
    // it (the report itself is sent in ThingActionsJobsTest). stubmod picks MODQUEUE in the sort spinner:
    // the queue lists that thread, and its menu's "View report reasons" shows alice's reason. Once
    // stubmod no longer moderates r/programming at the server, Refresh gets the app's error.
    @Test
    public void modqueueListsTheReportedThreadWithItsReasonAndRefusesAFormerModerator() throws Exception {
        // Reasons and reporters are kept in two lists keyed by the thread's fullname, one entry
        // for each report.
        server.store().reports.put("t3_p13", new ArrayList<>(List.of("Be civil")));
        server.store().reporters.put("t3_p13", new ArrayList<>(List.of("alice")));
        signInAsModeratorAndLaunch(Uri.parse("https://www.reddit.com/r/programming"));
        Spinner sorts = main.getTabSpinner();
        // Selects the entry labelled MODQUEUE. If there is none, nothing is selected and the wait
        // below fails.
        for (int i = 0; i < sorts.getCount(); i++) if ("MODQUEUE".equals(sorts.getItemAtPosition(i).toString())) sorts.setSelection(i);
        // The expected list holds only the reported thread, so any other listed thread fails the
        // check; listedThreads leaves out the ad.
        assertTrue("queue not listed", SignInFlow.waitUntil(() -> listedThreads().equals(List.of("t3_p13"))));

        openMenu(rowOf("t3_p13"));
        chooseContextMenuItem(main.getString(R.string.mod_view_report_reasons));
        AlertDialog reasons = (AlertDialog) dialogFragment().getDialog();
        // The expected text is the header, a blank line, then each reason numbered from 1 on its
        // own line.
        assertEquals(main.getString(R.string.user_reports_header) + "\n\n1: Be civil\n",
                ((TextView) reasons.findViewById(android.R.id.message)).getText().toString());
        reasons.dismiss();

        String error = main.getString(R.string.error_loading_toast);
        // Checked first so that the toast awaited later can only come from the refresh.
        assertFalse(ShadowToast.showedToast(error));
        server.store().subs.get("programming").moderators.remove("stubmod");
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_refresh_threads));
        assertTrue(SignInFlow.waitUntil(() -> ShadowToast.showedToast(error)));
    }

    // --- helpers ---

    /**
     * Signs in as stubmod (the moderator setting is on by default); the app's own sync (run as the system
     * runs the service it starts) fills the moderated subreddits from the stand-in.
     */
    private void signInAsModeratorAndLaunch() throws Exception {
        signInAsModeratorAndLaunch(null);
    }

    /** As above, opening the list at data (the front page for null), as a link would. */
    private void signInAsModeratorAndLaunch(Uri data) throws Exception {
        // Builds the account bundle for the sign-in result that is handed to OAuth2Manager next.
        Bundle added = SignInFlow.addAccount(server, "stubmod", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        // Runs the sync service the sign-in started, which fills the reddits provider with
        // moderated subreddits.
        SignInFlow.runStartedSync();
        // Three is the number of subreddits the stub store lists stubmod as moderating.
        assertTrue("moderated subreddits not synced", SignInFlow.waitUntil(() -> moderatedCount() == 3));
        SignInFlow.idle();
        // setup() takes the activity through create, start and resume. Null data opens the front
        // page.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(data)).setup();
        main = controller.get();
        awaitList();
    }

    private void awaitList() {
        assertTrue("timed out waiting for the list", SignInFlow.waitUntil(
                () -> fragment() != null && fragment().mRecyclerView != null && fragment().mRecyclerView.getChildCount() > 0));
    }

    /**
     * Counts rows of the reddits provider flagged moderator=1, treating a null cursor as zero.
     */
    private static int moderatedCount() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RedditsContract.getContentUri(),
                new String[] {"name"}, "moderator=1", null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private void openMenu(View row) {
        String name = thread(row).getName();
        // The info layout is clicked before the more-actions button, and idling lets that click
        // take effect first.
        row.findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        // The row is found again by name because the click may have rebound the views of the row
        // passed in.
        rowOf(name).findViewById(R.id.more_actions).performClick();
        SignInFlow.idle();
    }

    private void chooseContextMenuItem(String title) {
        SignInFlow.idle();
        // The context menu shows as an AlertDialog whose list adapter holds MenuItem objects.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListView list = dialog.getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                // Clicks the item by its position in the list, as a tap would.
                list.performItemClick(null, i, items.getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        // Reached only when no item's title matched.
        throw new AssertionError("no context menu item " + title);
    }

    /** Confirms the dialog the menu item opened; its VIEW intent goes through MainActivity to the service, which runs. */
    private void confirmAndRunService() {
        SignInFlow.idle();
        ((AlertDialog) dialogFragment().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        // Confirming starts an activity whose intent carries the KEY_ACTION extra. Robolectric
        // records the intent instead of launching it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started.getStringExtra(SubmissionRequestService.KEY_ACTION));
        // Delivering the intent to the running MainActivity is what makes it start
        // SubmissionRequestService.
        controller.newIntent(started);
        Intent service = shadowOf(main).getNextStartedService();
        // Services of other classes started earlier, such as sync, are skipped until the
        // submission service's intent turns up.
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("no service started", service);
        // The service does not run on its own here, so it is created and given one start command
        // for the recorded intent.
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
    }

    private List<String> contextMenuTitles() {
        SignInFlow.idle();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) out.add(String.valueOf(((MenuItem) items.getItem(i)).getTitle()));
        return out;
    }

    /** The threads the list holds, by fullname (the list's ad left out). */
    private List<String> listedThreads() {
        List<String> out = new ArrayList<>();
        ThingsArrayAdapter a = fragment().getThingAdapter();
        // Only things of kind "t3" are kept, which leaves the list's ad out.
        for (int i = 0; i < a.getThingCount(); i++) if ("t3".equals(a.getRawThing(i).getKind())) out.add(a.getRawThing(i).getName());
        return out;
    }

    private View findRow(String name) {
        for (int i = 0; i < fragment().mRecyclerView.getChildCount(); i++) {
            View row = fragment().mRecyclerView.getChildAt(i);
            View up = row.findViewById(R.id.vote_up_button);
            // Only rows whose vote-up button carries a ThreadThing are thread rows. Only children
            // currently laid out are searched, so an off-screen thread gives null.
            if (up != null && up.getTag(R.id.TAG_VIEW_CLICK) instanceof ThreadThing && name.equals(thread(row).getName())) return row;
        }
        return null;
    }

    private View rowOf(String name) {
        SignInFlow.idle();
        View row = findRow(name);
        assertNotNull("no row of " + name, row);
        return row;
    }

    private ThreadItemFragment fragment() {
        // The threads list lives in the fragment MainActivity adds under the tag "threads".
        return (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
    }

    /** The first row showing a thread stubmod did not post. */
    private View othersRow() {
        SignInFlow.idle();
        for (int i = 0; i < fragment().mRecyclerView.getChildCount(); i++) {
            View row = fragment().mRecyclerView.getChildAt(i);
            View up = row.findViewById(R.id.vote_up_button);
            // Threads posted by stubmod are skipped, so actions such as banning the author target
            // another user.
            if (up != null && up.getTag(R.id.TAG_VIEW_CLICK) instanceof ThreadThing
                    && !"stubmod".equalsIgnoreCase(thread(row).getAuthor())) return row;
        }
        throw new AssertionError("no thread row");
    }

    private static ThreadThing thread(View row) {
        // Callers must pass a thread row, because a row without the vote-up button would make this
        // throw.
        return (ThreadThing) row.findViewById(R.id.vote_up_button).getTag(R.id.TAG_VIEW_CLICK);
    }

    private StubStore.Post post(ThreadThing thread) {
        return server.store().posts.get(thread.getName().substring(3));
    }

    private DialogFragment dialogFragment() {
        DialogFragment found = null;
        // The last DialogFragment found wins, and the threads fragment's child manager is searched
        // second, so its dialogs take precedence over the activity's.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) found = (DialogFragment) f;
        }
        for (Fragment f : fragment().getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) found = (DialogFragment) f;
        }
        assertNotNull("no dialog shown", found);
        return found;
    }
}
