/*
 * Drives MainActivity under Robolectric against a StubRedditServer that is created for each test,
 * clicking from a subreddit's thread list into a thread's comments and then working the reply
 * dialog, the row menus and the confirm dialogs as a user would. The tests check two sides: the
 * StubStore objects the server keeps (posts, comments, authors, bodies, parents) and what the
 * comment list, toasts and the drafts table show. The helpers share the server, controller and
 * activity fields, and openThread must run before any helper that reads fragment() or row().
 * Asynchronous work is waited out with idle and waitUntil, both taken from SignInFlow.
 */
package com.syrevo.android.reddit.comments.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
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
 * Jobs of replying: reply to a thread and to a comment, edit and delete one's own
 * comment, and reply drafts, driven from the comments screen (MainActivity, CommentItemFragment,
 * ReplyDialogFragment and the tasks it starts) against the stand-in server, signed in as alice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReplyJobsTest {

    /**
     * Created and started before each test and stopped after it, so each test begins with the
     * server's own data.
     */
    private StubRedditServer server;
    /**
     * Null until openThread builds the activity, which is why stopServer checks it before tearing
     * anything down.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity behind controller; helpers use it to find fragments by tag, click menu items
     * and query the drafts table.
     */
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before settings load and before any activity is built, so anything that reads this
        // property during those steps sees this test's server address.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Settings are reloaded at the start of every test, before signIn checks getUsername.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // Pause, stop and destroy run in lifecycle order before the server stops.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        // Clearing the property keeps this test's server address out of later tests in the same
        // JVM.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Reply to the thread from the comments screen's "post comment"; the comment joins the
    // top of the tree and the thread at the server.
    @Test
    public void replyToTheThreadAddsATopLevelComment() throws Exception {
        signIn("alice");
        openThread("p02");
        // The options menu item opens the dialog with the thread itself as the parent, not a
        // comment row.
        shadowOf(activity).clickMenuItem(R.id.menu_post_comment);
        idle();
        ReplyDialogFragment dialog = replyDialog();
        // posting_as shows the signed-in user, and recipient shows the author of the thread being
        // answered.
        assertEquals("alice", text(dialog, R.id.posting_as));
        assertEquals("bob", text(dialog, R.id.recipient));

        // send returns only once both the "reply" and "replying" fragments are gone.
        send(dialog, "What a **lovely** garden");

        StubStore.Post post = server.store().posts.get("p02");
        // newest takes the last element, so this relies on the server appending the new comment to
        // the end of the post's replies.
        StubStore.Comment made = newest(post.replies);
        assertEquals("alice", made.author);
        assertEquals("What a **lovely** garden", made.body);
        // A null parent is how the store marks a reply made directly to the post.
        assertNull(made.parent);
        // List names are "t1_" plus the store id; positionOf compares this string with
        // Thing.getName.
        CommentThing shown = shownComment("t1_" + made.id);
        assertEquals(0, shown.getIndent());
        assertEquals("alice", shown.getAuthor());
        // It goes first among the top-level comments, right after the thread.
        assertEquals(shown, firstComment());
        // The stored body keeps its Markdown asterisks, while the rendered row text shows the
        // words without them.
        assertEquals("What a lovely garden", bodyText("t1_" + made.id));
        assertEquals("Replied", ShadowToast.getTextOfLatestToast());
        // A successful send leaves no fragment under the "reply" tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
    }

    // Reply to a comment with its reply button; the reply goes under it, one level deeper.
    @Test
    public void replyToACommentGoesUnderIt() throws Exception {
        signIn("alice");
        openThread("p02");
        StubStore.Comment carol = server.store().posts.get("p02").replies.get(0);
        String carolName = "t1_" + carol.id;
        // The body is clicked first, as openMoreActions also does, and row() is called again
        // afterwards because the click and idle can rebind the list's view holders.
        row(carolName).findViewById(R.id.body).performClick();
        idle();
        row(carolName).findViewById(R.id.reply).performClick();
        idle();
        ReplyDialogFragment dialog = replyDialog();
        // Here the recipient is the author of the parent comment, not the thread's author.
        assertEquals("carol", text(dialog, R.id.recipient));

        send(dialog, "Agreed with carol");

        StubStore.Comment made = newest(carol.replies);
        assertEquals("alice", made.author);
        // made.parent is the same store object as carol, so equals confirms the server filed the
        // reply under her comment.
        assertEquals(carol, made.parent);
        CommentThing shown = shownComment("t1_" + made.id);
        assertEquals(1, shown.getIndent());
        assertEquals(carolName, shown.getParentId());
        ThingsArrayAdapter a = fragment().getThingAdapter();
        // Example: if carol's comment sits at position 5, the new reply must be at position 6,
        // directly below its parent and ahead of any older replies she had.
        assertEquals(a.positionOfThing(shownComment(carolName)) + 1, a.positionOfThing(shown));
        assertEquals("Agreed with carol", bodyText("t1_" + made.id));
    }

    // Edit one's own comment from its more-actions menu; the new text shows and is stored.
    @Test
    public void editOwnCommentChangesItsText() throws Exception {
        signIn("alice");
        openThread("p04");
        StubStore.Comment own = server.store().posts.get("p04").replies.get(0);
        String name = "t1_" + own.id;
        // Opens the row's more-actions menu; chooseContextMenuItem then picks the Edit entry from
        // the latest dialog.
        openMoreActions(name);
        chooseContextMenuItem("Edit");
        ReplyDialogFragment dialog = replyDialog();
        EditText body = dialog.getDialog().findViewById(R.id.reply_body);
        // The edit dialog opens prefilled with the comment's current stored body.
        assertEquals(own.body, body.getText().toString());

        send(dialog, "Edited: a trail into the fog");

        // own is the object the server holds, so reading its body right after send shows what the
        // server stored.
        assertEquals("Edited: a trail into the fog", own.body);
        // The row may redraw after the dialog closes, so the new text is polled for rather than
        // read once.
        assertTrue(waitUntil(() -> "Edited: a trail into the fog".equals(bodyText(name))));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    // Delete one's own comment after confirming; the server marks it deleted and the thread
    // shows it so when reloaded.
    @Test
    public void deleteOwnCommentAfterConfirming() throws Exception {
        signIn("alice");
        openThread("p04");
        StubStore.Comment own = server.store().posts.get("p04").replies.get(0);
        String name = "t1_" + own.id;
        openMoreActions(name);
        chooseContextMenuItem("Delete");
        // The delete confirmation is a dialog fragment under the "confirm_delete" tag, and its
        // positive button confirms.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirm_delete");
        assertNotNull(confirm);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The request goes to MainActivity (singleTop, on top), which hands it to the service.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmissionRequestService.ACTION_DELETE, request.getStringExtra(SubmissionRequestService.KEY_ACTION));
        // Robolectric only records started activities, so the test delivers the request to the
        // running activity itself through newIntent.
        controller.newIntent(request);
        idle();
        // The comments fragment must still be resumed after the new intent, not replaced by a
        // fresh screen.
        assertTrue(fragment() != null && fragment().isResumed());
        Intent service;
        // Other services may have been started before; the loop skips them until the
        // SubmissionRequestService intent turns up and fails as soon as the queue runs out.
        do {
            service = shadowOf(activity).getNextStartedService();
            assertNotNull("the service was not started", service);
        } while (!SubmissionRequestService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services on its own, so the intent service is built
        // from the recorded intent and given one start command with start id 1.
        Robolectric.buildIntentService(SubmissionRequestService.class, service).create().startCommand(0, 1);
        // Deletion at the server replaces author and body with "[deleted]" and keeps the comment
        // in the post's replies, as the next two checks confirm.
        assertTrue(waitUntil(() -> "[deleted]".equals(own.author)));
        assertEquals("[deleted]", own.body);
        assertTrue(server.store().posts.get("p04").replies.contains(own));

        // The list is refreshed, and awaitComments waits for the reload before the row text is
        // read.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_comments);
        awaitComments();
        assertTrue(waitUntil(() -> "[deleted]".equals(bodyText(name))));
    }

    // A reply written and saved as a draft, then dismissed unsent, is offered again the next
    // time the reply dialog opens for the same parent; sending it removes the draft.
    @Test
    public void replyDraftIsOfferedAgainAndGoneOnceSent() throws Exception {
        signIn("alice");
        openThread("p02");
        shadowOf(activity).clickMenuItem(R.id.menu_post_comment);
        idle();
        ReplyDialogFragment dialog = replyDialog();
        Button load = dialog.getDialog().findViewById(R.id.load_draft);
        // With no saved drafts, the load button reads "0 drafts" and is disabled.
        assertEquals("0 drafts", load.getText().toString());
        assertFalse(load.isEnabled());
        EditText body = dialog.getDialog().findViewById(R.id.reply_body);
        body.setText("Half written thought");
        dialog.getDialog().findViewById(R.id.save_draft).performClick();
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());
        // The label updates after the save, so the test polls until it reads the singular "1
        // draft".
        assertTrue(waitUntil(() -> "1 draft".equals(load.getText().toString())));
        // Text equal to the saved draft closes without asking.
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));

        // Reopens the dialog for the same parent, the thread, so that parent's draft count is
        // shown again.
        shadowOf(activity).clickMenuItem(R.id.menu_post_comment);
        idle();
        dialog = replyDialog();
        Button loadAgain = dialog.getDialog().findViewById(R.id.load_draft);
        assertEquals("1 draft", loadAgain.getText().toString());
        assertTrue(loadAgain.isEnabled());
        loadAgain.performClick();
        // Loading the draft fills the body field, which the next check compares with the saved
        // text.
        idle();
        EditText bodyAgain = dialog.getDialog().findViewById(R.id.reply_body);
        assertEquals("Half written thought", bodyAgain.getText().toString());

        dialog.getDialog().findViewById(R.id.send).performClick();
        awaitSent();
        assertEquals("Half written thought", newest(server.store().posts.get("p02").replies).body);
        // Sending the loaded draft removed its row, so the drafts table is empty.
        assertEquals(0, drafts());
    }

    // --- empty, cancelled and refused replies and edits ---

    @Test
    public void emptyReplyIsNotSentAndAskedFor() throws Exception {
        signIn("alice");
        openThread("p02");
        // Counts comments across the whole store, so any comment created anywhere would change the
        // total.
        int before = server.store().comments.size();
        shadowOf(activity).clickMenuItem(R.id.menu_post_comment);
        idle();
        ReplyDialogFragment dialog = replyDialog();
        ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).setText("   ");
        dialog.getDialog().findViewById(R.id.send).performClick();
        idle();
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal so the user can keep writing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        assertEquals(before, server.store().comments.size());
    }

    @Test
    public void cancellingTypedTextAsksBeforeDiscarding() throws Exception {
        signIn("alice");
        openThread("p02");
        shadowOf(activity).clickMenuItem(R.id.menu_post_comment);
        idle();
        ReplyDialogFragment dialog = replyDialog();
        ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).setText("Something");
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard your changes?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the dialog and its text; the positive button, pressed on the
        // second try, discards them.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        // Discarding after the question writes no draft.
        assertEquals(0, drafts());
    }

    @Test
    public void replyRefusedByTheServerIsAutoSavedAsADraftAndTheDialogStays() throws Exception {
        signIn("alice");
        openThread("p02");
        StubStore.Comment carol = server.store().posts.get("p02").replies.get(0);
        String carolName = "t1_" + carol.id;
        row(carolName).findViewById(R.id.body).performClick();
        idle();
        row(carolName).findViewById(R.id.reply).performClick();
        idle();
        ReplyDialogFragment dialog = replyDialog();
        // Records the reply count before sending so the check after the send can show that nothing
        // was added.
        int replies = carol.replies.size();
        carol.author = "[deleted]";  // deleted meanwhile: reddit refuses replies to it

        ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).setText("Too late");
        dialog.getDialog().findViewById(R.id.send).performClick();
        // The refusal is reported by toast once the send task fails, so the test polls for it.
        assertTrue(waitUntil(() -> "Reply not sent. It was saved as a draft.".equals(ShadowToast.getTextOfLatestToast())));
        idle();
        assertEquals(replies, carol.replies.size());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        assertEquals("1 draft", ((Button) dialog.getDialog().findViewById(R.id.load_draft)).getText().toString());
        // The row reads body, parent name, edit name and author: a new reply has carol's name as
        // parent and null edit name, since it edits nothing.
        assertEquals(List.of("Too late | " + carolName + " | null | alice"), draftRows());
    }

    @Test
    public void replyWhenLoggedOutAsksToLogIn() {
        // No signIn here, so the reply button finds no account and asks the user to log in instead
        // of opening the dialog.
        openThread("p02");
        StubStore.Comment carol = server.store().posts.get("p02").replies.get(0);
        String carolName = "t1_" + carol.id;
        row(carolName).findViewById(R.id.body).performClick();
        idle();
        row(carolName).findViewById(R.id.reply).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Log in to reply", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlyOwnCommentsOfferEditAndDelete() throws Exception {
        signIn("alice");
        openThread("p02");
        // The first reply of p02 is carol's comment, so alice's menu for it must lack Edit and
        // Delete while still offering Report comment.
        openMoreActions("t1_" + server.store().posts.get("p02").replies.get(0).id);
        List<String> items = contextMenuItems();
        assertFalse(items.contains("Edit"));
        assertFalse(items.contains("Delete"));
        assertTrue(items.contains("Report comment"));
    }

    @Test
    public void editRefusedByTheServerIsKeptAsAnEditDraft() throws Exception {
        signIn("alice");
        openThread("p04");
        StubStore.Comment own = server.store().posts.get("p04").replies.get(0);
        String before = own.body;
        openMoreActions("t1_" + own.id);
        chooseContextMenuItem("Edit");
        ReplyDialogFragment dialog = replyDialog();
        own.author = "bob";  // no longer alice's at the server: the edit is refused
        ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).setText("Changed");
        dialog.getDialog().findViewById(R.id.send).performClick();
        assertTrue(waitUntil(() -> "The edit could not be saved. It was kept as a draft.".equals(ShadowToast.getTextOfLatestToast())));
        // The server kept the old body, so the refused edit changed nothing there.
        assertEquals(before, own.body);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
        // The 403 makes the task renew the token and send the edit again; the text is still kept
        // once, as an edit draft of the comment.
        assertEquals(List.of("Changed | null | t1_" + own.id + " | alice"), draftRows());
    }

    // An edit of a comment holding "&", closed unchanged, goes without asking.
    @Test
    public void cancellingAnUnchangedEditWithAnAmpersandClosesWithoutAsking() throws Exception {
        // The body is changed in the store before the thread opens, so the comment list loads with
        // the ampersand in it.
        StubStore.Comment own = server.store().posts.get("p04").replies.get(0);
        own.body = "Fog & mist";
        signIn("alice");
        openThread("p04");
        openMoreActions("t1_" + own.id);
        chooseContextMenuItem("Edit");
        ReplyDialogFragment dialog = replyDialog();
        // The prefilled text matches the stored body character for character; because of that,
        // cancel treats it as unchanged, and the dialog closes without the discard question.
        assertEquals("Fog & mist", ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).getText().toString());
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reply"));
    }

    // After an edit changes a comment's link, the comment's links list the new link's text.
    @Test
    public void editedCommentLinksShowTheNewLinkText() throws Exception {
        StubStore.Comment own = server.store().posts.get("p04").replies.get(0);
        // The body is set before loading so that the row first shows the old link and the edit
        // replaces it.
        own.body = "See [the old map](https://example.com/old)";
        signIn("alice");
        openThread("p04");
        String name = "t1_" + own.id;
        openMoreActions(name);
        chooseContextMenuItem("Edit");
        send(replyDialog(), "See [the new map](https://example.com/new)");
        // The rendered text keeps only the link label, with the brackets and URL gone.
        assertTrue(waitUntil(() -> "See the new map".equals(bodyText(name))));
        TextView body = row(name).findViewById(R.id.body);
        // After the edit the body holds exactly one link span, so the old link's span is not left
        // behind.
        RedditBodyLinkSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), RedditBodyLinkSpan.class);
        assertEquals(1, links.length);
        // Clicking the span opens the "links" dialog, whose first list item must carry the new
        // label.
        links[0].onClick(body);
        idle();
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("links");
        ListView list = ((androidx.appcompat.app.AlertDialog) shown.getDialog()).getListView();
        assertEquals("the new map", list.getAdapter().getItem(0).toString());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // addAccount returns the extras that handleAuthResult receives as an OK result for request
        // code 0; the call must report that it handled them.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        idle();
        // Sign-in has finished only once AppSettings reports the new username.
        assertEquals(user, AppSettings.getInstance().getUsername());
    }

    /** Launches the thread's subreddit and opens the thread's comments from the threads list. */
    private void openThread(String id) {
        StubStore.Post post = server.store().posts.get(id);
        // Opening the subreddit's reddit.com URL lands MainActivity on that subreddit's thread
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + post.sub));
        // setup() runs the activity through create, start and resume before the test looks for
        // fragments.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The thread list is ready once its fragment is resumed, loader 0 is gone and the adapter
        // holds at least one thing.
        assertTrue("threads list did not load", waitUntil(() -> threadsFragment() != null && threadsFragment().isResumed()
                && LoaderManager.getInstance(threadsFragment()).getLoader(0) == null
                && threadsFragment().getThingAdapter() != null && threadsFragment().getThingAdapter().getThingCount() > 0));
        ThreadItemFragment threads = threadsFragment();
        RecyclerView list = threads.mRecyclerView;
        ThingsArrayAdapter threadAdapter = threads.getThingAdapter();
        int position = -1;
        // Only ThreadThing entries are compared by id; the loop keeps the last match and leaves -1
        // when none is found.
        for (int i = 0; i < threadAdapter.getItemCount(); i++) {
            Thing t = threadAdapter.getThingAt(i);
            if (t instanceof ThreadThing && id.equals(t.getId())) position = i;
        }
        assertTrue("thread " + id + " not listed", position >= 0);
        // Scrolling first makes sure a view holder is bound at the position before it is read.
        list.scrollToPosition(position);
        idle();
        // The info area is clicked before the comments button, with idle in between, and the
        // holder is looked up again for the second click.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thread_info_layout).performClick();
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comments).performClick();
        idle();
        awaitComments();
    }

    /**
     * The thread list and the comments list are found by their fragment tags each time, since they
     * can be replaced.
     */
    private ThreadItemFragment threadsFragment() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private CommentItemFragment fragment() {
        return (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private void awaitComments() {
        assertTrue("comments did not load", waitUntil(() -> {
            CommentItemFragment f = fragment();
            // Both loaders 0 and 1 must be gone and the adapter must hold things before the
            // comments count as loaded.
            return f != null && f.isResumed() && f.getView() != null
                    && LoaderManager.getInstance(f).getLoader(0) == null
                    && LoaderManager.getInstance(f).getLoader(1) == null
                    && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 0;
        }));
        // A last idle lets the list lay out its rows after the load, so row() can find view
        // holders.
        idle();
    }

    private ReplyDialogFragment replyDialog() {
        ReplyDialogFragment dialog = (ReplyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        assertNotNull("reply dialog not shown", dialog);
        // The fragment must exist and its dialog must be showing, so a dismissed but not yet
        // removed dialog fails here.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** Types the text in the reply dialog, sends it and waits for the task to finish. */
    private void send(ReplyDialogFragment dialog, String body) {
        EditText edit = dialog.getDialog().findViewById(R.id.reply_body);
        edit.setText(body);
        dialog.getDialog().findViewById(R.id.send).performClick();
        awaitSent();
    }

    private void awaitSent() {
        // Both tags must be absent, so the wait covers the reply dialog and any fragment tagged
        // "replying".
        assertTrue("reply not sent", waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("reply") == null
                && activity.getSupportFragmentManager().findFragmentByTag("replying") == null));
        idle();
    }

    private static StubStore.Comment newest(List<StubStore.Comment> list) {
        // An empty list fails this assertion instead of throwing from get(-1).
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    /**
     * Returns the first CommentThing in adapter order, skipping the thread entry above it, or null
     * when there is none.
     */
    private CommentThing firstComment() {
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            if (a.getThingAt(i) instanceof CommentThing) return (CommentThing) a.getThingAt(i);
        }
        return null;
    }

    private CommentThing shownComment(String name) {
        // Waits for the name to appear, then looks its position up again, since the list may
        // change between checks.
        assertTrue(name + " not shown", waitUntil(() -> positionOf(name) >= 0));
        return (CommentThing) fragment().getThingAdapter().getThingAt(positionOf(name));
    }

    /**
     * A linear scan by getName that skips null entries and returns -1 when nothing matches.
     */
    private int positionOf(String name) {
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            Thing t = a.getThingAt(i);
            if (t != null && name.equals(t.getName())) return i;
        }
        return -1;
    }

    private View row(String name) {
        int position = positionOf(name);
        assertTrue(name + " not in the list", position >= 0);
        RecyclerView list = fragment().mRecyclerView;
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // An unbound row is scrolled into view and looked up once more; a second miss fails the
        // assertNotNull.
        if (h == null) {
            list.scrollToPosition(position);
            idle();
            h = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row at " + position, h);
        return h.itemView;
    }

    private String bodyText(String name) {
        // Trimmed so any whitespace around the rendered body does not affect the string
        // comparisons.
        return ((TextView) row(name).findViewById(R.id.body)).getText().toString().trim();
    }

    private void openMoreActions(String name) {
        row(name).findViewById(R.id.body).performClick();
        idle();
        row(name).findViewById(R.id.more_actions).performClick();
        idle();
    }

    private List<String> contextMenuItems() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        // The latest dialog's list adapter holds MenuItem objects, and their titles are what the
        // tests match against.
        ListAdapter items = ((AlertDialog) dialog).getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) out.add(String.valueOf(((android.view.MenuItem) items.getItem(i)).getTitle()));
        return out;
    }

    private void chooseContextMenuItem(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListView list = ((AlertDialog) dialog).getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getItem(i)).getTitle()))) {
                // The click is made through the ListView with a null view, using the item's own
                // position and id.
                list.performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no title matched; the message lists the titles that were offered.
        fail("no context menu item " + title + " in " + contextMenuItems());
    }

    private int drafts() {
        return draftRows().size();
    }

    /** The stored drafts as "body | parent | edit name | author". */
    private List<String> draftRows() {
        // Reads every row of the drafts content provider; column 0, _id, is fetched but not
        // printed.
        android.database.Cursor c = activity.getContentResolver().query(CommentRepliesContract.getContentUri(),
                new String[] {"_id", "body", "parent", "edit_name", "author"}, null, null, null);
        List<String> out = new ArrayList<>();
        try {
            while (c.moveToNext()) out.add(c.getString(1) + " | " + c.getString(2) + " | " + c.getString(3) + " | " + c.getString(4));
        } finally {
            // The cursor is closed in finally, so a failure while reading still releases it.
            c.close();
        }
        return out;
    }

    private static String text(ReplyDialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Both waiting helpers delegate to SignInFlow so that every test here waits the same way
        // as sign-in does.
        SignInFlow.idle();
    }

    private static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        return SignInFlow.waitUntil(condition);
    }
}
