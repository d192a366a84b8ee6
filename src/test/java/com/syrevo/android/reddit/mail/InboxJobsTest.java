/*
 * Exercises the inbox screen end to end. Most tests sign in, open InboxActivity from the main
 * screen's menu and then tap rows, switch tabs, use context menus and dialogs. They check both the
 * things in the list's adapter and the records in StubRedditServer's store. Helpers reach the list
 * through the fragment tagged "inbox", lay its RecyclerView out at 1080 by 1920 before reading
 * rows, and read raw things from its ThingsArrayAdapter. Store records are shared objects, so
 * waits read their flags directly while the app updates them over HTTP. Every controller a test
 * opens goes into controllers and is destroyed newest first after the test.
 */
package com.syrevo.android.reddit.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.RedditMailClickDummyActivity;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;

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
 * The inbox, signed in, opened from the main screen's menu: tabs, read state, replying, composing and blocking,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InboxJobsTest {

    private StubRedditServer server;
    /**
     * Opened controllers in order. stopServer destroys them from the end, so the inbox closes
     * before the main screen under it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A fresh server per test. Its URL is set under HttpClientProvider's property before any
        // activity is built.
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Reloaded settings and cleared sticky events keep one test's state out of the next.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Reverse order, skipping any activity that already finished itself, such as the inbox
        // closed by the cancelled login dialog.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Cleared so no later test inherits a dead server URL.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void inboxShowsTheSignedInUsersMessagesNewestFirst() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        // The adapter must hold exactly these subjects in this order. waitForSubjects compares
        // whole lists, so an extra or reordered message fails it.
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        View row = row(inbox, "Lunch on Friday?");
        // Trimmed so whitespace around the rendered body does not affect the match.
        assertEquals("Are you free for lunch on Friday?", ((TextView) row.findViewById(R.id.body)).getText().toString().trim());
        // A containment check, because the row formats the author into R.string.from_user rather
        // than showing the bare name.
        assertTrue(((TextView) row.findViewById(R.id.from_user)).getText().toString().contains("bob"));
    }

    @Test
    public void tabsLoadUnreadSentAndCommentReplies() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // The unread tab drops "Book club", which is already read.
        selectTab(inbox, InboxType.UNREAD);
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers")));
        selectTab(inbox, InboxType.SENT);
        assertTrue(waitForSubjects(inbox, List.of("Trail map")));
        selectTab(inbox, InboxType.COMMENT_REPLIES);
        // Replies to alice's comments: on reddit's "comments" tab, comments only, no messages.
        assertTrue(SignInFlow.waitUntil(() -> !things(inbox).isEmpty() && subjects(inbox).isEmpty()));
        for (Thing t : things(inbox)) assertTrue(t instanceof CommentThing);
    }

    @Test
    public void openingAMessageMarksItReadAndMarkUnreadUndoesIt() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // The record held by the server store is checked before and after the tap.
        StubStore.Message lunch = message("Lunch on Friday?");
        assertTrue(lunch.unread);
        // A tap on an unread row marks it read.
        row(inbox, "Lunch on Friday?").performClick();
        assertTrue(SignInFlow.waitUntil(() -> !lunch.unread));
        // The adapter's thing must reflect the new state too, not only the server.
        assertFalse(((InboxThing) thing(inbox, "Lunch on Friday?")).isUnread());

        // A long press on the button names it; a tap marks the message unread.
        View markUnread = select(inbox, "Lunch on Friday?").findViewById(R.id.mark_unread);
        assertTrue(markUnread.performLongClick());
        // The long press shows the button's name as a toast instead of acting.
        assertEquals(inbox.getString(R.string.mark_unread), ShadowToast.getTextOfLatestToast());
        markUnread.performClick();
        assertTrue(SignInFlow.waitUntil(() -> lunch.unread));
        assertTrue(((InboxThing) thing(inbox, "Lunch on Friday?")).isUnread());
    }

    @Test
    public void markAllReadOnTheUnreadTabReadsEverythingAndShowsTheInbox() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        selectTab(inbox, InboxType.UNREAD);
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers")));
        // findInList returns only a shown view, so a null here means the unread tab has no visible
        // mark-all-read header.
        View button = findInList(inbox, R.id.mark_all_read_button);
        assertNotNull("the unread tab shows the mark-all-read header", button);
        button.performClick();
        // Both messages that were unread on this tab must be read on the server.
        assertTrue(SignInFlow.waitUntil(() -> !message("Lunch on Friday?").unread && !message("Buy cheap followers").unread));
        // After marking all read, the screen switches to the ALL tab, so all three messages
        // reappear.
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        assertEquals(InboxType.ALL, fragment(inbox).inboxTab);
        for (Thing t : things(inbox)) assertFalse(((InboxThing) t).isUnread());
        assertTrue(message("Biscuit").unread); // bob's message is not alice's to read
    }

    @Test
    public void replyingToAMessageSendsItAndShowsItUnderTheMessage() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // select taps until the row's action buttons are visible, because the first tap on an
        // unread row only reads it.
        select(inbox, "Lunch on Friday?").findViewById(R.id.reply).performClick();
        SignInFlow.idle();
        // The reply form is a dialog fragment under the tag "reply". It is looked up after idle,
        // so its dialog has been created.
        ReplyDialogFragment dialog = (ReplyDialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("reply");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.reply_body)).setText("Friday works, see you at noon.");
        dialog.getDialog().findViewById(R.id.send).performClick();
        // The reply's subject takes "re: " before the parent's subject.
        assertTrue(SignInFlow.waitUntil(() -> message("re: Lunch on Friday?") != null));
        StubStore.Message sent = message("re: Lunch on Friday?");
        assertEquals("alice", sent.author);
        assertEquals("bob", sent.dest);
        assertEquals("Friday works, see you at noon.", sent.body);
        // parentId is the parent message's fullname, using the message prefix "t4_".
        assertEquals("t4_" + message("Lunch on Friday?").id, sent.parentId);
        // The reply goes in right after its parent, indented.
        assertTrue(SignInFlow.waitUntil(() -> subjects(inbox).equals(
                List.of("Lunch on Friday?", "re: Lunch on Friday?", "Buy cheap followers", "Book club"))));
        // Indent 1 marks the reply as one level below the message it answers.
        assertEquals(1, ((MessageThing) thing(inbox, "re: Lunch on Friday?")).getIndent());
        assertEquals(inbox.getString(R.string.replied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void composingANewMessageSendsItToTheRecipient() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // Opens the compose form from the options menu, fills its three fields, then sends through
        // the menu.
        ComposeMessageDialogFragment compose = openCompose(inbox);
        fillCompose(compose, "erin", "Cat photos", "Please post more photos of Biscuit.");
        sendCompose(inbox);
        assertTrue(SignInFlow.waitUntil(() -> message("Cat photos") != null));
        StubStore.Message m = message("Cat photos");
        assertEquals("alice", m.author);
        assertEquals("erin", m.dest);
        assertEquals("Please post more photos of Biscuit.", m.body);
        // The compose fragment is removed once the send succeeds.
        assertTrue(SignInFlow.waitUntil(() -> inbox.getSupportFragmentManager().findFragmentByTag("compose") == null));
        assertEquals(inbox.getString(R.string.sent), ShadowToast.getTextOfLatestToast());
        selectTab(inbox, InboxType.SENT);
        // The sent tab lists the new message ahead of the older "Trail map".
        assertTrue(waitForSubjects(inbox, List.of("Cat photos", "Trail map")));
    }

    @Test
    public void blockingAMessagesAuthorRemovesTheirMessages() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // The overflow button of a selected row opens a context menu, shown as a list dialog.
        select(inbox, "Buy cheap followers").findViewById(R.id.more_actions).performClick();
        chooseContextMenuItem(R.id.menu_block_user);
        // Blocking asks for confirmation first, in a dialog fragment tagged "confirm_block".
        DialogFragment confirm = (DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("confirm_block");
        assertNotNull(confirm);
        ((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The blocked author's message leaves the list at once, before any reload.
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Book club")));
        // The store keeps alice's blocks keyed by user name, here "mallory", the author of the
        // removed message.
        assertTrue(SignInFlow.waitUntil(() -> server.store().users.get("alice").blocked.containsKey("mallory")));
        // The server leaves the blocked author out from then on.
        shadowOf(inbox).clickMenuItem(R.id.menu_refresh_inbox);
        SignInFlow.idle();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Book club")));
    }

    @Test
    public void copyingAMessagesMarkdownCopiesItsBody() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // A long press on the body shows its menu.
        row(inbox, "Lunch on Friday?").findViewById(R.id.body).performLongClick();
        // Copy markdown puts the raw body on the system clipboard. Item 0 of the primary clip
        // holds that text.
        chooseContextMenuItem(R.id.menu_copy_body_markdown);
        ClipboardManager clipboard = (ClipboardManager) inbox.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Are you free for lunch on Friday?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentReplyRowsShowTheRepliersNameTheSubjectAndTheSubreddit() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        // No waitForSubjects first. The test goes straight to the comment replies tab and waits
        // for comment things with no message subjects.
        selectTab(inbox, InboxType.COMMENT_REPLIES);
        assertTrue(SignInFlow.waitUntil(() -> !things(inbox).isEmpty() && subjects(inbox).isEmpty()));
        RecyclerView list = fragment(inbox).mRecyclerView;
        // Measure and layout at a fixed 1080 by 1920 make the RecyclerView attach rows, so child
        // views exist to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Takes the first row whose body view is tagged with a CommentThing, that is, a comment
        // reply rather than a message or header.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View body = list.getChildAt(i).findViewById(R.id.body);
            if (body != null && body.getTag(R.id.TAG_VIEW_CLICK) instanceof CommentThing) row = list.getChildAt(i);
        }
        assertNotNull("no comment reply row", row);
        CommentThing reply = (CommentThing) row.findViewById(R.id.body).getTag(R.id.TAG_VIEW_CLICK);
        StubStore.Comment stored = null;
        // A breadth-first walk over each post's comment tree finds the stored comment whose
        // fullname ("t1_" plus id) matches the shown reply.
        for (StubStore.Post p : server.store().posts.values()) {
            List<StubStore.Comment> todo = new ArrayList<>(p.replies);
            while (!todo.isEmpty()) {
                StubStore.Comment c = todo.remove(0);
                todo.addAll(c.replies);
                if (("t1_" + c.id).equals(reply.getName())) stored = c;
            }
        }
        assertNotNull(stored);
        // The row shows the replier through R.string.from_user, a fixed subject "comment reply"
        // and the subreddit as "r/" plus the post's sub.
        assertEquals(inbox.getString(R.string.from_user, stored.author), text(row, R.id.from_user));
        assertEquals("comment reply", text(row, R.id.subject));
        assertEquals("r/" + stored.post.sub, text(row, R.id.via_subreddit));
    }

    // --- signed out, own messages, messages refused or not sent ---

    @Test
    public void signedOutAnInboxLinkAsksToLogInAndCancelLeaves() {
        // A mail click-tracking link with the inbox URL encoded as one path segment. The dummy
        // activity is expected to unwrap it and start the inbox.
        Uri link = Uri.parse("https://click.redditmail.com/CL0/" + Uri.encode("https://www.reddit.com/message/inbox") + "/1/abc");
        ActivityController<RedditMailClickDummyActivity> click =
                Robolectric.buildActivity(RedditMailClickDummyActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        controllers.add(click);
        // The next started activity must be InboxActivity. It is then built from that intent,
        // without any signed-in account.
        Intent next = shadowOf(click.get()).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<InboxActivity> c = Robolectric.buildActivity(InboxActivity.class, next).setup();
        controllers.add(c);
        SignInFlow.idle();
        // The login prompt is the latest dialog, and its message must be
        // R.string.inbox_requires_login.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no login dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(c.get().getString(R.string.inbox_requires_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines to log in, and the inbox then finishes itself.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignInFlow.idle();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void ownMessagesOfferNoReportOrBlock() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        selectTab(inbox, InboxType.SENT);
        assertTrue(waitForSubjects(inbox, List.of("Trail map")));
        // "Trail map" is alice's own sent message, so the menu leaves out actions aimed at the
        // other party's conduct.
        select(inbox, "Trail map").findViewById(R.id.more_actions).performClick();
        assertNull(contextMenuItem(R.id.menu_block_user));
        assertNull(contextMenuItem(R.id.menu_report_message));
        // The profile entry names the other party, the recipient.
        assertEquals(inbox.getString(R.string.user_profile, "dave"), contextMenuItem(R.id.menu_user_profile).getTitle().toString());
    }

    @Test
    public void composingToAnUnknownUserKeepsTheFormAndSendsNothing() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        // Message count before sending, so the test can show nothing was stored.
        int before = server.store().messages.size();
        ComposeMessageDialogFragment compose = openCompose(inbox);
        fillCompose(compose, "nosuchuser", "Hello", "Is anyone there?");
        sendCompose(inbox);
        // Its result is not asserted. The wait only lets the sending fragment finish whether the
        // server accepted the message or not.
        SignInFlow.waitUntil(() -> inbox.getSupportFragmentManager().findFragmentByTag("sending") == null);
        SignInFlow.idle();
        // No new message, the compose form still open, and the typed recipient kept, so the user
        // can correct it.
        assertEquals(before, server.store().messages.size());
        assertNotNull(inbox.getSupportFragmentManager().findFragmentByTag("compose"));
        assertEquals("nosuchuser", ((EditText) compose.getView().findViewById(R.id.to)).getText().toString());
    }

    @Test
    public void composingWithAnEmptySubjectIsRefusedBeforeSending() throws Exception {
        signIn("alice");
        InboxActivity inbox = openInbox();
        assertTrue(waitForSubjects(inbox, List.of("Lunch on Friday?", "Buy cheap followers", "Book club")));
        int before = server.store().messages.size();
        ComposeMessageDialogFragment compose = openCompose(inbox);
        // An empty subject should be caught on the form itself.
        fillCompose(compose, "erin", "", "No subject here.");
        sendCompose(inbox);
        SignInFlow.idle();
        // The refusal is shown as an error on the subject field. No sending fragment appears and
        // the store is unchanged.
        assertNotNull(((EditText) compose.getView().findViewById(R.id.subject)).getError());
        assertNull(inbox.getSupportFragmentManager().findFragmentByTag("sending"));
        assertEquals(before, server.store().messages.size());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // The account Bundle is fed to handleAuthResult as an OK activity result, followed by idle
        // so the sign-in work settles.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    /** The main screen's menu, "Inbox". */
    private InboxActivity openInbox() {
        // Both controllers are kept, so stopServer closes the inbox first and then the main
        // screen.
        ActivityController<MainActivity> main = MainScreen.launch();
        controllers.add(main);
        ActivityController<InboxActivity> c = MainScreen.open(main.get(), R.id.menu_inbox, InboxActivity.class);
        controllers.add(c);
        return c.get();
    }

    private StubStore.Message message(String subject) {
        // First message with this exact subject, or null while it does not exist yet.
        for (StubStore.Message m : server.store().messages.values()) if (m.subject.equals(subject)) return m;
        return null;
    }

    private static void selectTab(InboxActivity inbox, InboxType tab) {
        // The spinner position is taken from the enum ordinal. This relies on the spinner listing
        // tabs in InboxType declaration order.
        inbox.getTabSpinner().setSelection(tab.ordinal());
        SignInFlow.idle();
    }

    private static Thing thing(InboxActivity inbox, String subject) {
        // Matches only MessageThing items by subject. Comment replies never match, and null is
        // returned when nothing does.
        for (Thing t : things(inbox)) {
            if (t instanceof MessageThing && subject.equals(((MessageThing) t).getSubject())) return t;
        }
        return null;
    }

    /** The list row showing the message with this subject. */
    private static View row(InboxActivity inbox, String subject) {
        RecyclerView list = fragment(inbox).mRecyclerView;
        // Lays the list out at 1080 by 1920 before searching, so the bound rows are attached
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView s = list.getChildAt(i).findViewById(R.id.subject);
            // Subject views that are not VISIBLE are skipped, so a row whose subject view is
            // hidden cannot match.
            if (s != null && s.getVisibility() == View.VISIBLE && subject.equals(s.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + subject);
    }

    /** Taps the row until it is the checked one showing its action buttons (a tap on an unread row only reads it). */
    private static View select(InboxActivity inbox, String subject) {
        // Up to three taps. The first may only mark an unread row read, and a later one checks it
        // and reveals message_actions.
        for (int i = 0; i < 3; i++) {
            View row = row(inbox, subject);
            if (row.findViewById(R.id.message_actions).getVisibility() == View.VISIBLE) return row;
            row.performClick();
            SignInFlow.idle();
        }
        throw new AssertionError("row not selected: " + subject);
    }

    private static View findInList(InboxActivity inbox, int id) {
        RecyclerView list = fragment(inbox).mRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // isShown also requires every ancestor to be visible, so a view in a hidden header
            // does not count.
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the context menu the fragment just showed. */
    private static ListView contextMenu() {
        SignInFlow.idle();
        // The context menu appears as an AlertDialog whose list adapter holds MenuItem entries.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no context menu shown", dialog != null && dialog.isShowing());
        return dialog.getListView();
    }

    /** The item with this id in the context menu just shown, null if it has none. */
    private static MenuItem contextMenuItem(int itemId) {
        ListAdapter items = contextMenu().getAdapter();
        // Scans the adapter items and compares menu ids, since item positions depend on which
        // entries the message allows.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) return (MenuItem) items.getItem(i);
        }
        return null;
    }

    /** Picks the item with this id in the context menu just shown. */
    private static void chooseContextMenuItem(int itemId) {
        ListView list = contextMenu();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick with the item's position and id triggers the dialog's item
                // handler the same way a tap would.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + itemId);
    }

    private static ComposeMessageDialogFragment openCompose(InboxActivity inbox) {
        // Opens the compose dialog from the options menu, then finds it by its "compose" tag after
        // idle.
        shadowOf(inbox).clickMenuItem(R.id.menu_compose_message);
        SignInFlow.idle();
        ComposeMessageDialogFragment compose = (ComposeMessageDialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("compose");
        assertNotNull(compose);
        return compose;
    }

    private static void fillCompose(ComposeMessageDialogFragment compose, String to, String subject, String body) {
        ((EditText) compose.getView().findViewById(R.id.to)).setText(to);
        ((EditText) compose.getView().findViewById(R.id.subject)).setText(subject);
        ((EditText) compose.getView().findViewById(R.id.body)).setText(body);
    }

    private static void sendCompose(InboxActivity inbox) {
        // The options menu is rebuilt while the compose form is up, so the send item can be
        // clicked through the shadow.
        inbox.invalidateOptionsMenu();
        SignInFlow.idle();
        shadowOf(inbox).clickMenuItem(R.id.menu_send);
        SignInFlow.idle();
    }

    private static InboxFragment fragment(InboxActivity inbox) {
        return (InboxFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox");
    }

    private static List<Thing> things(InboxActivity inbox) {
        // Reads the raw things by index up to getThingCount, giving the adapter's content
        // independent of what is laid out on screen.
        ThingsArrayAdapter a = fragment(inbox).getThingAdapter();
        List<Thing> out = new ArrayList<>();
        for (int i = 0; i < a.getThingCount(); i++) out.add(a.getRawThing(i));
        return out;
    }

    private static List<String> subjects(InboxActivity inbox) {
        List<String> out = new ArrayList<>();
        // Only MessageThing subjects are collected, so comment replies leave this list empty.
        for (Thing t : things(inbox)) if (t instanceof MessageThing) out.add(((MessageThing) t).getSubject());
        return out;
    }

    private static boolean waitForSubjects(InboxActivity inbox, List<String> expected) {
        // When the wait fails, the actual subjects are printed so the failing order or contents
        // can be seen in the test log.
        boolean ok = SignInFlow.waitUntil(() -> subjects(inbox).equals(expected));
        if (!ok) System.out.println("subjects: " + subjects(inbox));
        return ok;
    }
}
