/*
 * Runs comment-screen actions for a signed-in user under Robolectric against a local
 * StubRedditServer. Each test signs a store user in through SignInFlow and OAuth2Manager, then
 * calls launch for a subreddit listing and openFromThreadsList for one thread's comments. Actions
 * go through the thread's context menu or a comment's action bar and the dialogs they open.
 * Results are checked both in the app's Thing objects and in the StubStore objects that the server
 * changes, with SignInFlow.waitUntil covering the delay of the network round trip.
 */
package com.syrevo.android.reddit.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.gold.GildThingDialogFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.SubmissionRequestService;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.threads.manage.EditOpDialogFragment;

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

/**
 * Jobs on the comments screen for a signed-in user: vote on a comment, turn inbox replies of
 * one's own thread off and on, gild a thread and edit one's own self post, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CommentActionsJobsTest {

    /**
     * Started fresh on port 0 for each test, so its address is always read through url().
     */
    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Clears sticky EventBus events, so events an earlier test posted are not delivered to
        // this test's new subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Skips teardown when the activity is already destroyed, so the lifecycle is not ended
        // twice.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Vote up a comment from its action bar: its points and the server's tally follow.
    @Test
    public void votingOnACommentChangesItsPointsAndTheServersTally() throws Exception {
        signIn("bob");
        launch("pics");
        openFromThreadsList("p01");
        // The post's first reply; its fields are changed by the server when the vote arrives.
        StubStore.Comment c = server.store().posts.get("p01").replies.get(0);
        // Builds the comment's full name from the "t1_" prefix and its id; the list and the vote
        // record are both keyed by it.
        String name = "t1_" + c.id;
        long ups = c.ups;
        CommentThing comment = (CommentThing) fragment().getThingAdapter().getThingAt(positionOf(name));
        // Net points before the vote; an up vote must raise it by exactly one.
        long points = comment.getUps() - comment.getDowns();

        // Tapping the body opens the comment's action bar; the vote button is only on screen after
        // that.
        row(name).findViewById(R.id.body).performClick();
        SignInFlow.idle();
        View up = row(name).findViewById(R.id.vote_up_button);
        assertTrue(up.isShown());
        up.performClick();

        // The local comment changes at once, before the request reaches the server.
        assertEquals(Boolean.TRUE, comment.getLikes());
        assertEquals(points + 1, comment.getUps() - comment.getDowns());
        assertTrue(((TextView) row(name).findViewById(R.id.num_points)).getText().toString().contains(String.valueOf(points + 1)));
        // The server's count changes only after the request arrives, so this check waits.
        assertTrue(SignInFlow.waitUntil(() -> c.ups == ups + 1));
        // The user's vote record stores 1 for an up vote under the comment's full name.
        assertEquals(Integer.valueOf(1), server.store().users.get("bob").votes.get(name));
    }

    // The author turns inbox replies of the thread off ("No") and on ("Yes") from the
    // thread's menu on the comments screen.
    @Test
    public void inboxRepliesOfOwnThreadTurnOffAndOn() throws Exception {
        signIn("alice");
        launch("pics");
        openFromThreadsList("p01");
        StubStore.User alice = server.store().users.get("alice");

        // The negative button ("No") turns replies off, which adds the thread's full name to the
        // user's noInboxReplies set.
        chooseInboxReplies(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SignInFlow.waitUntil(() -> alice.noInboxReplies.contains("t3_p01")));

        chooseInboxReplies(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SignInFlow.waitUntil(() -> !alice.noInboxReplies.contains("t3_p01")));
    }

    // Gild someone else's thread from its menu with one of the user's creddits; the server
    // takes the creddit and counts the gilding, and the thread's count goes up.
    @Test
    public void gildingAThreadSpendsACredditOnIt() throws Exception {
        signIn("bob");
        launch("pics");
        openFromThreadsList("p01");
        StubStore.Post post = server.store().posts.get("p01");
        StubStore.User bob = server.store().users.get("bob");
        // Both counts are read before the action, so the checks below compare against these
        // starting values.
        long gilded = post.gilded, creddits = bob.creddits;
        // Raw item 0 of the comments adapter is the thread itself.
        ThreadThing thread = (ThreadThing) fragment().getThingAdapter().getRawThing(0);

        // Tapping the thread's info area opens its context menu.
        row("t3_p01").findViewById(R.id.thread_info_layout).performClick();
        chooseContextMenuItem(activity.getString(R.string.gild_thing));
        // The yes button is shown only once the balance has loaded, so the balance text can be
        // read right after.
        assertTrue("no balance shown", SignInFlow.waitUntil(() -> gildDialog() != null && gildDialog().getView() != null
                && gildDialog().getView().findViewById(R.id.yes_button).isShown()));
        // The expected text is formatted with the creddit count read from the server before
        // gilding.
        assertEquals(activity.getString(R.string.creddits_balance_n, creddits),
                ((TextView) gildDialog().getView().findViewById(R.id.creddits_balance)).getText().toString());
        gildDialog().getView().findViewById(R.id.yes_button).performClick();

        // Waits until the gilding is counted on the server and the dialog has closed, so the
        // creddit is already spent when the next line checks it.
        assertTrue(SignInFlow.waitUntil(() -> post.gilded == gilded + 1 && gildDialog() == null));
        assertEquals(creddits - 1, bob.creddits);
        // The local thread object's count goes up by one as well.
        assertEquals(gilded + 1, thread.getGilded());
        assertEquals(activity.getString(R.string.gilded_thing), ShadowToast.getTextOfLatestToast());
    }

    // With no creddits left, gilding sends nothing; the dialog gives way to the offer to buy some.
    @Test
    public void gildingWithNoCredditsOffersToBuySomeAndSendsNothing() throws Exception {
        signIn("carol");
        launch("pics");
        openFromThreadsList("p01");
        StubStore.Post post = server.store().posts.get("p01");
        long gilded = post.gilded;

        row("t3_p01").findViewById(R.id.thread_info_layout).performClick();
        chooseContextMenuItem(activity.getString(R.string.gild_thing));
        // Success requires the buy offer under "gild_thing_iap" and no gild dialog left under
        // "gild_thing".
        assertTrue(SignInFlow.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("gild_thing_iap") != null
                && gildDialog() == null));
        AlertDialog offer = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gild_thing_iap")).getDialog();
        assertEquals(activity.getString(R.string.no_creddits_buy_gold), shadowOf(offer).getMessage().toString());
        // The post's gilding count is unchanged, so no gild request took effect.
        assertEquals(gilded, post.gilded);
    }

    // The author edits the text of their own self post from its menu; the server keeps it
    // and the thread is shown again with it.
    @Test
    public void editingOwnSelfPostChangesItsText() throws Exception {
        signIn("alice");
        launch("books");
        openFromThreadsList("p27");
        StubStore.Post post = server.store().posts.get("p27");

        // The text box opens filled with the post's stored text.
        EditText body = openEditPost("p27");
        assertEquals(post.selftext, body.getText().toString());
        body.setText("Start with the short ones by Chekhov.");
        editDialog().getView().findViewById(R.id.send).performClick();

        // Waits until the server holds the new text and the dialog has closed.
        assertTrue(SignInFlow.waitUntil(() -> "Start with the short ones by Chekhov.".equals(post.selftext)
                && editDialog() == null));
        // Compares trimmed text, because the shown self text may carry whitespace around it.
        assertTrue("the thread does not show the new text", SignInFlow.waitUntil(() ->
                ((TextView) row("t3_p27").findViewById(R.id.selftext)).getText().toString().trim()
                        .equals("Start with the short ones by Chekhov.")));
    }

    // The author opens the edit of a self post whose text has an ampersand and cancels without
    // changing anything: the dialog closes without asking to discard edits.
    @Test
    public void cancellingAnUnchangedEditOfOwnSelfPostClosesIt() throws Exception {
        signIn("alice");
        StubStore.Post post = server.store().posts.get("p27");
        // Set before launch, so the listing and the comments page both carry this text.
        post.selftext = "Chekhov & Tolstoy, the short ones first.";
        launch("books");
        openFromThreadsList("p27");

        EditText body = openEditPost("p27");
        // Compared with the stored text itself, so the ampersand must appear unchanged in the box.
        assertEquals(post.selftext, body.getText().toString());
        editDialog().getView().findViewById(R.id.cancel).performClick();

        assertTrue("the dialog asks to discard edits", SignInFlow.waitUntil(() -> editDialog() == null));
    }

    // --- helpers ---

    private GildThingDialogFragment gildDialog() {
        // Returns null once the dialog is dismissed; the tests rely on that to see it close.
        return (GildThingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gild_thing");
    }

    private EditOpDialogFragment editDialog() {
        // Other fragments can be under the "reply" tag; this returns null for them and when the
        // tag is empty.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("reply");
        return f instanceof EditOpDialogFragment ? (EditOpDialogFragment) f : null;
    }

    /** The thread's menu, its "Edit", and the edit dialog's text box. */
    private EditText openEditPost(String id) {
        row("t3_" + id).findViewById(R.id.thread_info_layout).performClick();
        chooseContextMenuItem(activity.getString(R.string.edit));
        assertTrue(SignInFlow.waitUntil(() -> editDialog() != null && editDialog().getView() != null));
        return editDialog().getView().findViewById(R.id.reply_body);
    }

    /**
     * Chooses "No" or "Yes" in the inbox-replies confirmation and then runs the request service by
     * hand.
     */
    private void chooseInboxReplies(int button) {
        row("t3_p01").findViewById(R.id.thread_info_layout).performClick();
        chooseContextMenuItem(activity.getString(R.string.toggle_inbox_replies));
        SignInFlow.idle();
        DialogFragment confirm = null;
        // Keeps the last DialogFragment the fragment manager lists, taken to be the newest
        // confirmation.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) confirm = (DialogFragment) f;
        }
        assertNotNull("no confirmation shown", confirm);
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
        SignInFlow.idle();
        // The VIEW intent goes to the running MainActivity, which starts the service; it runs.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started.getStringExtra(SubmissionRequestService.KEY_ACTION));
        // Delivers the started intent to the running activity as a new intent, without building a
        // second activity.
        controller.newIntent(started);
        Intent service = shadowOf(activity).getNextStartedService();
        // Skips any other services started before this one, up to the request service.
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity).getNextStartedService();
        }
        assertNotNull("no service started", service);
        // The service is built and run directly, so its request is sent within this test.
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
    }

    /**
     * Picks an item from the latest context menu dialog by its title.
     */
    private void chooseContextMenuItem(String title) {
        SignInFlow.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListView list = dialog.getListView();
        assertNotNull("no context menu shown", list);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                // Clicks the item by position and id; no row view is passed.
                list.performItemClick(null, i, items.getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        // Reached when no item has the title, e.g. when the user may not edit or gild this thread.
        throw new AssertionError("no context menu item " + title);
    }

    private void signIn(String user) throws Exception {
        // Sets up an account for the named store user and returns the extras an account activity
        // would give back.
        Bundle added = SignInFlow.addAccount(server, user, true);
        // Hands that result to OAuth2Manager as a RESULT_OK activity result; it must report that
        // it handled the result.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private void launch(String subreddit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Unlike NativeBrowserJobsTest, this counts things with getThingCount rather than adapter
        // items.
        assertTrue("threads list did not load", SignInFlow.waitUntil(() -> threadsFragment() != null && threadsFragment().isResumed()
                && LoaderManager.getInstance(threadsFragment()).getLoader(0) == null
                && threadsFragment().getThingAdapter() != null && threadsFragment().getThingAdapter().getThingCount() > 0));
    }

    private ThreadItemFragment threadsFragment() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private CommentItemFragment fragment() {
        return (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    /** Taps the thread's row, then the comments button its action bar shows. */
    private void openFromThreadsList(String id) {
        ThreadItemFragment threads = threadsFragment();
        RecyclerView list = threads.mRecyclerView;
        ThingsArrayAdapter threadAdapter = threads.getThingAdapter();
        // Stays -1 when the id is missing; the loop has no break, so the last matching row wins.
        int position = -1;
        for (int i = 0; i < threadAdapter.getItemCount(); i++) {
            Thing t = threadAdapter.getThingAt(i);
            if (t instanceof ThreadThing && id.equals(t.getId())) position = i;
        }
        assertTrue("thread " + id + " not listed", position >= 0);
        list.scrollToPosition(position);
        SignInFlow.idle();
        // The first tap opens the row's action bar, which holds the comments button tapped next.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comments).performClick();
        SignInFlow.idle();
        // Waits for both loaders, 0 and 1, to be removed, and for at least one thing in the
        // adapter.
        assertTrue("comments did not load", SignInFlow.waitUntil(() -> {
            CommentItemFragment f = fragment();
            return f != null && f.isResumed() && f.getView() != null
                    && LoaderManager.getInstance(f).getLoader(0) == null
                    && LoaderManager.getInstance(f).getLoader(1) == null
                    && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 0;
        }));
        SignInFlow.idle();
    }

    /**
     * Matches by full name (such as "t3_p01" or "t1_…"), not by bare id, and skips null items.
     */
    private int positionOf(String name) {
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            Thing t = a.getThingAt(i);
            if (t != null && name.equals(t.getName())) return i;
        }
        throw new AssertionError(name + " not in the list");
    }

    private View row(String name) {
        int position = positionOf(name);
        RecyclerView list = fragment().mRecyclerView;
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // Scrolls only when the row has no bound view holder, then idles so it gets bound.
        if (h == null) {
            list.scrollToPosition(position);
            SignInFlow.idle();
            h = list.findViewHolderForAdapterPosition(position);
        }
        // The assertion shows the position when the row still has no view holder after scrolling.
        assertNotNull("no row at " + position, h);
        return h.itemView;
    }
}
