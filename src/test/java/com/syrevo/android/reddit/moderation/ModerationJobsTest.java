/*
 * Runs moderation actions end to end under Robolectric, checking each one's effect on the
 * StubStore records of a local StubRedditServer. Each test first calls signInAndOpenComments,
 * which signs a user in, waits for the sync to record that user's moderated subreddits and opens
 * one r/programming thread's comments; the other helpers depend on the server, controller and main
 * fields it fills. An action is picked from a menu's titles, then confirmed. The confirmation's
 * started intent is handed back to MainActivity, and the SubmissionRequestService start that this
 * produces is run by hand. Setup and teardown reset the stub URL property and the moderator cache
 * so tests stay independent.
 */
package com.syrevo.android.reddit.moderation;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.reddits.RedditsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.SubmissionRequestService;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Moderation from the comments screen of r/programming, which "stubmod" moderates: each action is
 * chosen from the thread's or a comment's menu and confirmed, and its request goes through
 * MainActivity to SubmissionRequestService and the stand-in server. Approve, lock and ban from the
 * threads list are in ThreadModMenuJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ModerationJobsTest {

    private StubRedditServer server;
    /**
     * Stays null until signInAndOpenComments builds the activity, which is why teardown checks it
     * before destroying.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before the settings load and before any request, so the app's HTTP client can pick
        // up this test's server URL.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Sticky events are delivered to every new subscriber, so leftovers from an earlier test
        // would reach this test's fragments.
        EventBus.getDefault().removeAllStickyEvents();
        // Moderator status cached under another test's user could otherwise decide which menu
        // items appear here.
        ModeratorUtils.clearModeratorCache();
    }

    @After
    public void stopServer() {
        // Skips tests that never got as far as building the activity, and activities that are
        // already destroyed.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
        ModeratorUtils.clearModeratorCache();
    }

    // Remove, then spam, someone else's thread from its menu.
    @Test
    public void removingThenSpammingAThreadFromItsMenu() throws Exception {
        signInAndOpenComments("stubmod", 3, "p13");
        StubStore.Post post = server.store().posts.get("p13");

        chooseFromMenu(threadMenu("p13"), R.string.mod_remove);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The server updates the post only when the request arrives, so the test polls instead of
        // checking once.
        assertTrue(SignInFlow.waitUntil(() -> post.removed));
        // Removing must not also mark the post as spam, since spam is a separate, later action.
        assertFalse(post.spam);

        chooseFromMenu(threadMenu("p13"), R.string.mod_spam);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> post.spam));
    }

    // On the moderator's own stickied thread: distinguish it, unsticky it, turn contest mode on and off.
    @Test
    public void distinguishingUnstickyingAndContestModeOnOwnThread() throws Exception {
        signInAndOpenComments("stubmod", 3, "p16");
        StubStore.Post post = server.store().posts.get("p16");

        chooseFromMenu(threadMenu("p16"), R.string.mod_distinguish);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> "moderator".equals(post.distinguished)));

        chooseFromMenu(threadMenu("p16"), R.string.mod_unsticky_post);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> !post.sticky));

        chooseFromMenu(threadMenu("p16"), R.string.mod_contest_mode);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> post.contestMode));

        // The same item opens the same confirmation both times; the positive button turns contest
        // mode on and the negative button turns it off.
        chooseFromMenu(threadMenu("p16"), R.string.mod_contest_mode);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SignInFlow.waitUntil(() -> !post.contestMode));
    }

    // Remove, then spam, a comment from its menu.
    @Test
    public void removingThenSpammingACommentFromItsMenu() throws Exception {
        signInAndOpenComments("stubmod", 3, "p13");
        StubStore.Comment comment = server.store().posts.get("p13").replies.get(0);
        // A comment's fullname is "t1_" plus its id, the form Thing.getName returns and positionOf
        // matches.
        String name = "t1_" + comment.id;

        chooseFromMenu(commentMenu(name), R.string.mod_remove);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> comment.removed));
        assertFalse(comment.spam);

        chooseFromMenu(commentMenu(name), R.string.mod_spam);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> comment.spam));
    }

    // Moderator items show only to a moderator of the thing's subreddit; alice moderates only r/pics.
    @Test
    public void aModeratorOfAnotherSubredditIsOfferedNoModeration() throws Exception {
        signInAndOpenComments("alice", 1, "p13");
        String comment = "t1_" + server.store().posts.get("p13").replies.get(0).id;

        // A raw array is used because Java cannot create an array of a generic type.
        for (List<String> items : new List[] {threadMenu("p13"), commentMenu(comment)}) {
            // A non-empty menu shows the tap worked, so the absence of moderation items below
            // reflects filtering and not a missing menu.
            assertFalse(items.isEmpty());
            for (int id : new int[] {R.string.mod_remove, R.string.mod_spam, R.string.mod_approve_link,
                    R.string.mod_lock_post, R.string.mod_ban_user, R.string.mod_contest_mode}) {
                assertFalse(items.contains(main.getString(id)));
            }
            // Closes this menu before the next one is opened from the screen beneath it.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    // --- helpers ---

    /**
     * Signs in (the moderator setting is on by default); the app's own sync fills the moderated subreddits
     * from the stand-in. MainActivity opens r/programming and the thread's comments from its row.
     */
    private void signInAndOpenComments(String user, int moderated, String id) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        SignInFlow.runStartedSync();
        // stubmod expects 3 rows and alice 1; waiting for the exact count means the sync has
        // finished writing them.
        assertTrue("moderated subreddits not synced", SignInFlow.waitUntil(() -> moderatedCount() == moderated));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).setData(Uri.parse("https://www.reddit.com/r/programming"))).setup();
        main = controller.get();
        ThreadItemFragment threads = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // Waits until the fragment is resumed, loader 0 is gone and at least one thread is listed
        // before any rows are looked up.
        assertTrue("threads list did not load", SignInFlow.waitUntil(() -> threads.isResumed()
                && LoaderManager.getInstance(threads).getLoader(0) == null
                && threads.getThingAdapter() != null && threads.getThingAdapter().getThingCount() > 0));
        int position = positionOf(threads.getThingAdapter(), "t3_" + id);
        threads.mRecyclerView.scrollToPosition(position);
        SignInFlow.idle();
        // The view holder is fetched again after each idle() because processing can rebind the
        // row.
        threads.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        threads.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comments).performClick();
        // More than one thing means the thread header plus at least one comment, and both loaders
        // must be gone.
        assertTrue("comments did not load", SignInFlow.waitUntil(() -> {
            CommentItemFragment f = comments();
            return f != null && f.isResumed() && f.getView() != null
                    && LoaderManager.getInstance(f).getLoader(0) == null
                    && LoaderManager.getInstance(f).getLoader(1) == null
                    && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 1;
        }));
        SignInFlow.idle();
    }

    private static int moderatedCount() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RedditsContract.getContentUri(),
                new String[] {"name"}, "moderator=1", null, null)) {
            // A null cursor counts as zero, so waitUntil keeps polling rather than failing.
            return c == null ? 0 : c.getCount();
        }
    }

    private CommentItemFragment comments() {
        return (CommentItemFragment) main.getSupportFragmentManager().findFragmentByTag("comments");
    }

    /** Taps the thread's header on the comments screen and returns the menu's titles. */
    private List<String> threadMenu(String id) {
        // The thread header is a row in the comments adapter, found under its "t3_" name.
        row("t3_" + id).findViewById(R.id.thread_info_layout).performClick();
        return menuTitles();
    }

    /** Taps the comment, then its more-actions button, and returns the menu's titles. */
    private List<String> commentMenu(String name) {
        // The comment body is tapped first, and the row is looked up again after idling before its
        // more-actions button is pressed.
        row(name).findViewById(R.id.body).performClick();
        SignInFlow.idle();
        row(name).findViewById(R.id.more_actions).performClick();
        return menuTitles();
    }

    private List<String> menuTitles() {
        SignInFlow.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListAdapter items = dialog.getListView().getAdapter();
        List<String> out = new ArrayList<>();
        // Titles are added in adapter order, so an index in this list is also the item's position
        // in the dialog's ListView.
        for (int i = 0; i < items.getCount(); i++) out.add(String.valueOf(((MenuItem) items.getItem(i)).getTitle()));
        return out;
    }

    private void chooseFromMenu(List<String> titles, int title) {
        // Titles are compared as resolved strings from the activity's resources, which keeps the
        // test independent of the locale.
        int i = titles.indexOf(main.getString(title));
        assertTrue("no menu item " + main.getString(title), i >= 0);
        // Assumes the latest dialog is still the menu whose titles were passed in.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        SignInFlow.idle();
    }

    /** Presses the confirmation's button; its VIEW intent goes through MainActivity to the service, which runs. */
    private void confirm(int button) {
        DialogFragment confirm = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If several dialog fragments exist, the last one the manager returns is used.
            if (f instanceof DialogFragment) confirm = (DialogFragment) f;
        }
        assertNotNull("no confirmation shown", confirm);
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
        SignInFlow.idle();
        // The button's effect is an activity start; the assertion checks that it carries the
        // action extra for the service.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started.getStringExtra(SubmissionRequestService.KEY_ACTION));
        // Delivers the intent to the running MainActivity as a new intent, which in turn starts
        // the service.
        controller.newIntent(started);
        Intent service = shadowOf(main).getNextStartedService();
        // Other services may have been started in the meantime, so they are skipped until the
        // SubmissionRequestService start is found.
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("no service started", service);
        // Robolectric does not run started services by itself, so the service is created and given
        // the intent through onStartCommand, with flags 0 and start id 1.
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
    }

    private static int positionOf(ThingsArrayAdapter adapter, String name) {
        // Linear scan; null entries are skipped, and an absent name fails the test instead of
        // returning -1.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t != null && name.equals(t.getName())) return i;
        }
        throw new AssertionError(name + " not in the list");
    }

    private View row(String name) {
        int position = positionOf(comments().getThingAdapter(), name);
        RecyclerView list = comments().mRecyclerView;
        // Scrolling and then idling lets the RecyclerView lay out the row, so a view holder exists
        // for that position.
        list.scrollToPosition(position);
        SignInFlow.idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, h);
        return h.itemView;
    }
}
