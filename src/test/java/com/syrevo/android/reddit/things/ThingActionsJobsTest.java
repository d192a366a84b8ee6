/*
 * Exercises what a user does to threads on the front page of MainActivity: votes, save, hide with
 * undo, reports, NSFW marking and link flair, each driven by clicks on rows and dialogs and
 * checked both in the list's ThreadThing objects and in the stub server's store. The helpers find
 * a thread's row by the ThreadThing tagged on its vote button, open its actions, pick context menu
 * items, and reach dialogs through their fragments. Most steps call SignInFlow.idle or waitUntil
 * after a click, since the app answers clicks and server replies on later turns of the main
 * looper. launch must run before any helper that reads main or fragment.
 */
package com.syrevo.android.reddit.things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.nispok.snackbar.SnackbarManager;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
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

/**
 * Jobs on threads and comments for a signed-in user: vote, save, hide, report, NSFW, link flair,
 * driven through the front page's list in MainActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThingActionsJobsTest {

    private StubRedditServer server;
    /**
     * Set by launch; the teardown destroys the activity only if a test launched it and it is still
     * alive.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Skips destroying an activity that was never launched or is already destroyed.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // vote up, then down, on a thread: the row's score and the server's tally follow.
    @Test
    public void votingOnAThreadChangesScoreAndLikesInTheListAndAtTheServer() throws Exception {
        // Signing in before launch makes the first listing load for the signed-in user.
        signInAndLaunch("alice");
        View row = firstRow();
        ThreadThing thread = thread(row);
        StubStore.Post post = post(thread);
        // Baselines from the server's post and from the list's thread, taken before any vote.
        long ups = post.ups, downs = post.downs, score = thread.getScore();

        row.findViewById(R.id.vote_up_button).performClick();
        // The thread object changes at once on the click; the server's counts change later, so
        // only they are waited for.
        assertEquals(Boolean.TRUE, thread.getLikes());
        assertEquals(score + 1, thread.getScore());
        // The row is looked up again because the list may have rebound a new view for the thread
        // after the vote.
        assertEquals(String.valueOf(score + 1), ((TextView) firstRow().findViewById(R.id.votes)).getText().toString());
        assertTrue(SignInFlow.waitUntil(() -> post.ups == ups + 1));
        // The server stores an up vote as 1 under the thread's name.
        assertEquals(Integer.valueOf(1), user("alice").votes.get(thread.getName()));

        // Switching from up to down moves the score by two, from score + 1 to score - 1, and the
        // server's ups return to the baseline while downs gain one.
        firstRow().findViewById(R.id.vote_down_button).performClick();
        assertEquals(Boolean.FALSE, thread.getLikes());
        assertEquals(score - 1, thread.getScore());
        assertTrue(SignInFlow.waitUntil(() -> post.ups == ups && post.downs == downs + 1));
        assertEquals(Integer.valueOf(-1), user("alice").votes.get(thread.getName()));
    }

    // save, then unsave, a thread from its row's actions.
    @Test
    public void savingAndUnsavingAThreadChangesTheUsersSavedThings() throws Exception {
        signInAndLaunch("alice");
        ThreadThing thread = thread(firstRow());

        // The same save control saves on the first click and unsaves on the second.
        withActions(thread.getName()).findViewById(R.id.save).performClick();
        assertTrue(thread.isSaved());
        assertTrue(SignInFlow.waitUntil(() -> user("alice").saved.contains(thread.getName())));

        withActions(thread.getName()).findViewById(R.id.save).performClick();
        assertFalse(thread.isSaved());
        assertTrue(SignInFlow.waitUntil(() -> !user("alice").saved.contains(thread.getName())));
    }

    // hide a thread (it leaves the list), then undo (it is unhidden at the server).
    @Test
    public void hidingAThreadRemovesItAndUndoUnhidesIt() throws Exception {
        signInAndLaunch("alice");
        ThreadThing thread = thread(firstRow());
        // Number of list items before the hide, to check that exactly one leaves and later comes
        // back.
        int shown = fragment().getThingAdapter().getItemCount();

        withActions(thread.getName()).findViewById(R.id.hide).performClick();
        assertTrue(thread.isHidden());
        // The hidden thread leaves the list at once, before the server has answered.
        assertEquals(shown - 1, fragment().getThingAdapter().getItemCount());
        assertTrue(SignInFlow.waitUntil(() -> user("alice").hidden.contains(thread.getName())));

        // The snackbar that tells of the hide offers Undo.
        assertTrue("no undo bar", SignInFlow.waitUntil(
                () -> SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()));
        // The undo is the snackbar's action view; idle lets the unhide and the list update run.
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
        SignInFlow.idle();
        assertFalse(thread.isHidden());
        assertEquals(shown, fragment().getThingAdapter().getItemCount());
        assertTrue(SignInFlow.waitUntil(() -> !user("alice").hidden.contains(thread.getName())));
    }

    // hide a thread while the list refreshes: the refreshed list keeps a row for each of its threads.
    @Test
    public void hidingAThreadWhileTheListRefreshesKeepsARowForEachNewThread() throws Exception {
        signInAndLaunch("alice");
        // The row with its actions open is taken before the refresh starts, so the hide below is
        // clicked on a row of the old list while the new page loads.
        View row = withActions(thread(firstRow()).getName());
        fragment().onRefresh();
        row.findViewById(R.id.hide).performClick();
        assertTrue("the list did not refresh", SignInFlow.waitUntil(
                () -> ShadowToast.showedToast(main.getString(R.string.page_num, 1))));
        SignInFlow.idle();
        ThingsArrayAdapter adapter = fragment().getThingAdapter();
        // Every item of the refreshed list must be a header, a thread or a footer; a row left over
        // from the hidden thread would break this count.
        assertEquals(adapter.getHeaderCount() + adapter.getThingCount() + adapter.getFooterCount(), adapter.getItemCount());
    }

    // report a thread for one of the rules the report dialog fetched.
    @Test
    public void reportingAThreadSendsTheChosenReason() throws Exception {
        signInAndLaunch("alice");
        ThreadThing thread = thread(firstRow());

        withActions(thread.getName()).findViewById(R.id.more_actions).performClick();
        // The report entry opens the report dialog fragment read on the next line.
        chooseContextMenuItem(main.getString(R.string.report_post));
        AlertDialog dialog = (AlertDialog) dialogFragment().getDialog();
        // reason waits until the rules fetched for the dialog replace its own preset reasons.
        reason(dialog, "Spam").setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(SignInFlow.waitUntil(() -> server.store().reports.containsKey(thread.getName())));
        // The server keeps each thread's reports as a list; the chosen rule's text is its first
        // entry.
        assertEquals("Spam", server.store().reports.get(thread.getName()).get(0));
    }

    // A report whose text is no preset reason goes as reason "other" with the text.
    @Test
    public void reportingWithOwnWordsSendsThemAsTheOtherReason() throws Exception {
        signInAndLaunch("alice");
        ThreadThing thread = thread(firstRow());

        withActions(thread.getName()).findViewById(R.id.more_actions).performClick();
        chooseContextMenuItem(main.getString(R.string.report_post));
        AlertDialog dialog = (AlertDialog) dialogFragment().getDialog();
        reason(dialog, main.getString(R.string.report_reason_other)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.other_reason)).setText("  looks off ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(SignInFlow.waitUntil(() -> server.store().reports.containsKey(thread.getName())));
        assertEquals("looks off", server.store().reports.get(thread.getName()).get(0));
    }

    // the author marks a thread NSFW from its more-actions menu; MainActivity hands the
    // request on to SubmissionRequestService, which sends it.
    @Test
    public void markingOwnThreadNsfwReachesTheServer() throws Exception {
        // Launching before signing in lets the test read the first thread's author and then sign
        // in as that author.
        launch();
        ThreadThing thread = thread(firstRow());
        StubStore.Post post = post(thread);
        assertFalse(post.nsfw);
        signIn(thread.getAuthor());

        // A tap on the thread's info area opens its actions, which hold the more-actions control.
        firstRow().findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        View more = firstRow().findViewById(R.id.more_actions);
        assertTrue(more.isShown());
        more.performClick();
        chooseContextMenuItem(main.getString(R.string.mark_nsfw));
        // Confirms the NSFW dialog; its positive button starts the intent that runStartedAction
        // delivers.
        confirm(DialogInterface.BUTTON_POSITIVE);
        runStartedAction();
        assertTrue(SignInFlow.waitUntil(() -> post.nsfw));
    }

    // Someone else's thread's menu offers Report and no NSFW marking.
    @Test
    public void threadMenuOffersReportButNoNsfwOnOthersThreads() throws Exception {
        launch();
        ThreadThing thread = thread(firstRow());
        // Picks a user who is not the author, comparing without case: carol when the author is
        // bob, otherwise bob.
        String other = thread.getAuthor().equalsIgnoreCase("bob") ? "carol" : "bob";
        signIn(other);

        firstRow().findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        firstRow().findViewById(R.id.more_actions).performClick();
        SignInFlow.idle();
        java.util.List<String> titles = new java.util.ArrayList<>();
        // The context menu shows as an AlertDialog whose list items are the menu's MenuItems, so
        // their titles can be collected.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) titles.add(String.valueOf(((MenuItem) items.getItem(i)).getTitle()));
        assertTrue(titles.contains(main.getString(R.string.report_post)));
        assertFalse(titles.contains(main.getString(R.string.mark_nsfw)));
    }

    // the author picks one of the subreddit's link flairs from the thread's menu; the server
    // stores it and the row shows it. The dialog's Remove takes it off again.
    @Test
    public void choosingAndRemovingOwnThreadsLinkFlair() throws Exception {
        launch();
        String name = thread(firstRow()).getName();
        // The store keys posts by the thread's name without its first three characters.
        StubStore.Post post = server.store().posts.get(name.substring(3));
        signIn(post.author);
        // Element 1 of the subreddit's second link flair template; the loop below matches it
        // against each list item's shown text.
        String flair = server.store().subs.get(post.sub.toLowerCase()).linkFlairs.get(1)[1];

        AlertDialog dialog = openLinkFlairDialog(name);
        ListView list = dialog.findViewById(R.id.listView);
        // Stays -1 when no item shows the flair; if several match, the last one wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (flair.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) position = i;
        }
        assertTrue("no template " + flair, position >= 0);
        shadowOf(list).performItemClick(position);
        // Picking a template copies its text into the dialog's edit field before anything is sent.
        assertEquals(flair, ((TextView) dialog.findViewById(R.id.editText)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both the server's post and the row's thread carry the flair, since the list
        // updates only after the server answers.
        assertTrue(SignInFlow.waitUntil(() -> flair.equals(post.flair) && flair.equals(thread(rowOf(name)).getLinkFlairText())));
        assertTrue(((TextView) rowOf(name).findViewById(R.id.title)).getText().toString().startsWith(flair + " "));

        // The negative button is the dialog's Remove; it clears the post's flair at the server and
        // leaves an empty string on the thread.
        openLinkFlairDialog(name).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SignInFlow.waitUntil(() -> post.flair == null && "".equals(thread(rowOf(name)).getLinkFlairText())));
    }

    // In the link flair dialog, Save with no flair picked sends nothing.
    @Test
    public void savingLinkFlairWithNonePickedSendsNothing() throws Exception {
        launch();
        String name = thread(firstRow()).getName();
        StubStore.Post post = server.store().posts.get(name.substring(3));
        String before = post.flair;
        signIn(post.author);

        openLinkFlairDialog(name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives a change time to happen up to the timeout; the result is ignored because the
        // assertions below require that none happened.
        SignInFlow.waitUntil(() -> !java.util.Objects.equals(before, post.flair));
        assertEquals(before, post.flair);
        assertEquals(before, thread(rowOf(name)).getLinkFlairText());
    }

    // --- helpers ---

    /** The thread's more-actions menu, its "Link flair", and the dialog once the templates are listed. */
    private AlertDialog openLinkFlairDialog(String name) {
        withActions(name).findViewById(R.id.more_actions).performClick();
        chooseContextMenuItem(main.getString(R.string.link_flair));
        // Number of templates the subreddit holds in the store; the dialog counts as ready only
        // when its list shows all of them.
        int templates = server.store().subs.get(thread(rowOf(name)).getSubreddit().toLowerCase()).linkFlairs.size();
        assertTrue("no flair templates listed", SignInFlow.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("link_flair");
            // The dialog fragment may have been added to the activity or to the threads fragment's
            // child manager, so both are searched.
            if (f == null) f = fragment().getChildFragmentManager().findFragmentByTag("link_flair");
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            ListView list = d == null ? null : d.findViewById(R.id.listView);
            // The list must hold every template and the content view must be shown, so the dialog
            // has finished loading.
            return list != null && list.getAdapter().getCount() == templates && d.findViewById(R.id.content).isShown();
        }));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The thread's row with its actions shown: a tap on the row opens or closes them, so tapped again if it closed them. */
    private View withActions(String name) {
        // A tap on the info area toggles the actions, so the loop taps at most twice and stops as
        // soon as they show. The row is looked up again before each check because a tap can rebind
        // it.
        for (int i = 0; i < 2 && !rowOf(name).findViewById(R.id.thread_actions).isShown(); i++) {
            rowOf(name).findViewById(R.id.thread_info_layout).performClick();
        }
        View row = rowOf(name);
        // Fails the test if two taps did not leave the actions open.
        assertTrue("no actions on " + name, row.findViewById(R.id.thread_actions).isShown());
        return row;
    }

    private View rowOf(String name) {
        // Lets pending list updates run first so the rows searched are current.
        SignInFlow.idle();
        for (int i = 0; i < fragment().mRecyclerView.getChildCount(); i++) {
            View row = fragment().mRecyclerView.getChildAt(i);
            View up = row.findViewById(R.id.vote_up_button);
            // Only thread rows carry a ThreadThing on their vote button; other rows are skipped.
            if (up != null && up.getTag(R.id.TAG_VIEW_CLICK) instanceof ThreadThing
                    && name.equals(thread(row).getName())) return row;
        }
        // Also thrown when the thread's row is not laid out on screen.
        throw new AssertionError("no row of " + name);
    }

    /** The VIEW intent the confirmation started goes to the running MainActivity, which starts the service; it runs. */
    private void runStartedAction() {
        Intent started = shadowOf(main).getNextStartedActivity();
        // The started intent must carry the action the service is to perform.
        assertNotNull(started.getStringExtra(SubmissionRequestService.KEY_ACTION));
        // Delivers the intent to the running MainActivity through the controller, as the system
        // would for a new intent to an existing activity.
        controller.newIntent(started);
        Intent service = shadowOf(main).getNextStartedService();
        // Skips any other services MainActivity started before this one; service ends null if the
        // queue runs out.
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("no service started", service);
        // Creates the service from the started intent and runs its start command with flags 0 and
        // start id 1.
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
    }

    private void confirm(int button) {
        // Lets the dialog fragment show its dialog before its button is looked up; the idle after
        // lets the click's work run.
        SignInFlow.idle();
        ((AlertDialog) dialogFragment().getDialog()).getButton(button).performClick();
        SignInFlow.idle();
    }

    /** Picks an item of the context menu the fragment just opened on its view. */
    private void chooseContextMenuItem(String title) {
        SignInFlow.idle();
        // The context menu is the newest dialog; an older dialog would fail the MenuItem casts
        // below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListView list = dialog.getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                // Clicks by position with no view, which is enough for the list's item click
                // listener to pick the menu item.
                list.performItemClick(null, i, items.getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    private void launch() {
        // setup runs create, start and resume, so the activity is on screen when it returns.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        assertTrue("timed out waiting for the list", SignInFlow.waitUntil(
                () -> fragment() != null && fragment().mRecyclerView != null && fragment().mRecyclerView.getChildCount() > 0));
    }

    private void signIn(String user) throws Exception {
        // Adds the user's account to the stub server and gets the result bundle a finished sign-in
        // returns.
        Bundle added = SignInFlow.addAccount(server, user, true);
        // Feeds the bundle to OAuth2Manager as a successful result with request code 0; it must
        // accept it.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private void signInAndLaunch(String user) throws Exception {
        signIn(user);
        launch();
    }

    private ThreadItemFragment fragment() {
        // Null until the fragment has been added under its tag.
        return (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
    }

    /** The first row that shows a thread (its vote button carries the thread). */
    private View firstRow() {
        // Lets pending list updates run so the rows searched are current.
        SignInFlow.idle();
        for (int i = 0; i < fragment().mRecyclerView.getChildCount(); i++) {
            View row = fragment().mRecyclerView.getChildAt(i);
            View up = row.findViewById(R.id.vote_up_button);
            if (up != null && up.getTag(R.id.TAG_VIEW_CLICK) instanceof ThreadThing) return row;
        }
        throw new AssertionError("no thread row");
    }

    private static ThreadThing thread(View row) {
        // Callers pass only rows found by firstRow or rowOf, whose vote button carries the thread.
        return (ThreadThing) row.findViewById(R.id.vote_up_button).getTag(R.id.TAG_VIEW_CLICK);
    }

    private StubStore.Post post(ThreadThing thread) {
        // Uses the same three-character cut of the thread's name as the post lookup above.
        return server.store().posts.get(thread.getName().substring(3));
    }

    private StubStore.User user(String name) {
        return server.store().users.get(name);
    }

    /** The report dialog's reason with this text, once the fetched rules have replaced the form's own. */
    private static RadioButton reason(AlertDialog dialog, String text) {
        // The radio group exists when the dialog opens; only its buttons change when the fetched
        // rules arrive.
        android.widget.RadioGroup group = dialog.findViewById(R.id.report_reasons_radio_group);
        // A one-element array lets the lambda hand the found button back to the method.
        RadioButton[] found = new RadioButton[1];
        assertTrue("no reason " + text, SignInFlow.waitUntil(() -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof RadioButton && text.equals(((RadioButton) child).getText().toString())
                        && group.findViewById(R.id.report_reason_spam) == null) {
                    found[0] = (RadioButton) child;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    private DialogFragment dialogFragment() {
        DialogFragment found = null;
        // Keeps the last dialog fragment found; the child fragments are scanned second, so one
        // there wins over one on the activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) found = (DialogFragment) f;
        }
        for (Fragment f : fragment().getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) found = (DialogFragment) f;
        }
        // Fails the test when neither the activity nor the threads fragment shows a dialog
        // fragment.
        assertNotNull("no dialog shown", found);
        return found;
    }
}
