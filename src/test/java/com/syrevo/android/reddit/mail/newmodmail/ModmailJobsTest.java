/*
 * Exercises new modmail end to end as moderator "stubmod", or as a user who moderates nothing,
 * against the StubRedditServer and its StubModmailStore. Screens are reached the way a user
 * reaches them: through the main screen and inbox in openFromMainScreen, or through a
 * mod.reddit.com link routed by MainActivity in openLink, and both paths end in start. Each test
 * then drives views directly and checks two sides: the server store, through conversation, and
 * what is on screen, through subjects, authors, listRow, threadRow and navRow. waitUntil polls
 * conditions, because loads finish asynchronously. The same setup and teardown as the mail tests
 * reset the shared singletons and destroy every tracked activity.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.RedditMailClickDummyActivity;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Activity;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubModmailStore;
import com.syrevo.android.reddit.stub.StubModmailStore.Conversation;
import com.syrevo.android.reddit.stub.StubModmailStore.Entry;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore.User;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** New modmail, reached from the main screen's inbox or from a modmail link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ModmailJobsTest {

    /**
     * Created and started per test in startServer, and stopped in stopServer.
     */
    private StubRedditServer server;
    /**
     * Activities built through track, kept so that stopServer can destroy them from last to first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // The server's url is set as the HttpClientProvider property before any sign-in or screen
        // in the tests.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Resets process-wide state left over by earlier tests: settings, sticky events, and the
        // moderator override and cache.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
        ModeratorUtils.setModeratorOverride(false);
        ModeratorUtils.clearModeratorCache();
    }

    @After
    public void stopServer() {
        // Walks backwards so later screens are destroyed before the screens that opened them;
        // activities already destroyed, such as the one saved and destroyed in the restore test,
        // are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The lists by state and by subreddit, 25 a page.
    @Test
    public void modmailListsConversationsByStateAndSubredditWithPaging() throws Exception {
        signIn("stubmod");
        ModmailActivity modmail = openFromMainScreen();
        // The first page holds 25 conversations.
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        assertEquals(List.of("Why can nobody comment on my thread?", "Why was my photo removed?", "Idea for the monthly thread"),
                subjects(modmail).subList(0, 3));
        RecyclerView list = modmail.getThreadsFragment().mRecyclerView;
        // Scrolling to the last adapter position reaches the end of the list and starts the next
        // page, which adds 3 conversations for 28 in all.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 28));
        assertEquals("Book club pick 22", subjects(modmail).get(27));

        // Each section is picked in the drawer and must show exactly the listed subjects.
        showSection(modmail, R.string.modmail_state_in_progress, List.of("Why can nobody comment on my thread?", "Beach photo marked NSFW"));
        showSection(modmail, R.string.modmail_state_archived, List.of("Partnership offer", "May I post my own blog?"));
        showSection(modmail, R.string.modmail_state_highlighted, List.of("Beach photo marked NSFW"));
        showSection(modmail, R.string.modmail_state_mod_discussions, List.of("Should we allow screenshots?"));
        showSection(modmail, R.string.modmail_state_notifications, List.of("Three posts wait for review"));
        // The New section's list is longer, so null only waits for it to be non-empty; it then
        // holds 24 conversations.
        showSection(modmail, R.string.modmail_state_new, null);
        assertEquals(24, subjects(modmail).size());

        // Only r/pics: the other two subreddits are unticked.
        navRow(modmail, "r/programming").performClick();
        navRow(modmail, "r/books").performClick();
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).equals(List.of("Why was my photo removed?"))));
    }

    // The section shown comes back when the screen is built again from its saved state.
    @Test
    public void theShownSectionComesBackWhenTheScreenIsRestored() throws Exception {
        signIn("stubmod");
        ModmailActivity modmail = openFromMainScreen();
        // The last tracked controller is the ModmailActivity built by start, since
        // openFromMainScreen tracks it after the main screen, inbox and launcher.
        ActivityController<?> shown = controllers.get(controllers.size() - 1);
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        List<String> archived = List.of("Partnership offer", "May I post my own blog?");
        showSection(modmail, R.string.modmail_state_archived, archived);
        Bundle saved = new Bundle();
        // The controller is saved and destroyed by hand, and setup(saved) then builds a new
        // activity from the same intent and bundle, as happens when the system recreates it.
        shown.pause().stop().saveInstanceState(saved).destroy();
        ModmailActivity restored = track(Robolectric.buildActivity(ModmailActivity.class, modmail.getIntent()).setup(saved)).get();
        assertTrue(SignInFlow.waitUntil(() -> restored.getThreadsFragment() != null && !subjects(restored).isEmpty()));
        // The restored fragment's sort state is the ModmailNavState whose title resource is
        // archived, found by its ordinal through sectionOf.
        assertEquals(ModmailNavState.values()[sectionOf(R.string.modmail_state_archived)], restored.getThreadsFragment().getSortState());
        assertTrue(SignInFlow.waitUntil(() -> subjects(restored).equals(archived)));
    }

    // A conversation's messages, and its user's recent posts, comments and conversations.
    @Test
    public void openingAConversationShowsItsMessagesAndTheUsersInfo() throws Exception {
        signIn("stubmod");
        ModmailActivity modmail = openFromMainScreen();
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        Conversation c = conversation("Why can nobody comment on my thread?");
        // The conversation starts unread for stubmod; the assertion at the end shows that opening
        // it marks it read on the server.
        assertTrue(c.isUnreadFor(server.store().users.get("stubmod")));
        // A click on the list row opens the conversation in a fragment tagged "comments", which
        // awaitThread waits for until it shows 4 messages.
        listRow(modmail, "Why can nobody comment on my thread?").performClick();
        ModmailSingleThreadFragment thread = awaitThread(modmail, 4);
        assertEquals(List.of("mallory", "dave", "stubmod", "mallory"), authors(thread));
        // The position counts the header at 0; the row there carries a visible private-note
        // marker.
        assertEquals(View.VISIBLE, threadRow(thread, 3).findViewById(R.id.private_note).getVisibility());
        assertFalse("opening it reads it", c.isUnreadFor(server.store().users.get("stubmod")));

        // The user_info button on the header row opens a fragment tagged "user_info" about the
        // conversation's participant, mallory.
        threadRow(thread, 0).findViewById(R.id.user_info).performClick();
        SignInFlow.idle();
        Fragment info = modmail.getSupportFragmentManager().findFragmentByTag("user_info");
        assertNotNull(info);
        assertEquals("mallory", text(info, R.id.username));
        assertEquals("Tabs versus spaces, settled once and for all", text(info, R.id.recent_post_1));
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.recent_comment_3).getVisibility());
        assertEquals("May I post my own blog?", text(info, R.id.recent_message_1));
        // mallory has a single other conversation, so the second recent-message slot is GONE.
        assertEquals(View.GONE, info.getView().findViewById(R.id.recent_message_2).getVisibility());
    }

    // A reply as the moderator, as the subreddit and as a private moderator note.
    @Test
    public void replyingAsMyselfAsTheSubredditAndAsAPrivateNote() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Why can nobody comment on my thread?");
        // Opens the conversation by its link, with its id after the state segment of the path.
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/all/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 4);
        String[] bodies = {"Unlocked, thanks.", "The mod team thanks you.", "Watch this one."};
        // Each pass sends one reply with spinner position as: 0 replies as the moderator, 1 as the
        // subreddit and 2 as a private note.
        for (int as = 0; as < 3; as++) {
            ModmailReplyDialogFragment reply = openReply(modmail, thread);
            ((Spinner) reply.getDialog().findViewById(R.id.reply_as_spinner)).setSelection(as);
            SignInFlow.idle();
            setReply(reply, bodies[as]);
            reply.getDialog().findViewById(R.id.send).performClick();
            // The conversation starts with 4 messages, so it must reach 5, 6 and then 7 after
            // passes 0, 1 and 2.
            int messages = 5 + as;
            // The wait covers both the store's message count and the messages shown in the open
            // conversation.
            assertTrue(SignInFlow.waitUntil(() -> c.numMessages() == messages && authors(thread).size() == messages));
            // The reply dialog closes by itself after a send succeeds; the next pass opens a fresh
            // one.
            assertTrue(SignInFlow.waitUntil(() -> modmail.getSupportFragmentManager().findFragmentByTag("reply") == null));
        }
        // The last three entries are the replies just sent, in order.
        List<Entry> sent = c.entries.subList(c.entries.size() - 3, c.entries.size());
        for (Entry e : sent) assertEquals("stubmod", e.author);
        assertEquals(List.of(bodies[0], bodies[1], bodies[2]), List.of(sent.get(0).body, sent.get(1).body, sent.get(2).body));
        assertFalse(sent.get(0).hidden || sent.get(0).internal);
        // Sent as the subreddit the entry is hidden but not internal; as a note it is internal.
        assertTrue(sent.get(1).hidden && !sent.get(1).internal);
        assertTrue(sent.get(2).internal);
    }

    // A reply the server refuses is kept as one draft, which the next reply picks again.
    @Test
    public void aFailedReplyIsKeptAsADraftAndPickedAgain() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Idea for the monthly thread");
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/new/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 1);
        // Meanwhile another moderator takes stubmod off r/books.
        server.store().subs.get("books").moderators.remove("stubmod");
        ModmailReplyDialogFragment reply = openReply(modmail, thread);
        setReply(reply, "Good idea, we will add it.");
        reply.getDialog().findViewById(R.id.send).performClick();
        // The app reports that it auto-saved the reply as a draft, and the store still holds only
        // the conversation's 1 message.
        assertTrue(SignInFlow.waitUntil(() -> modmail.getString(R.string.auto_saved_reply_draft).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, c.numMessages());
        reply.getDialog().findViewById(R.id.cancel).performClick();
        SignInFlow.idle();

        ModmailReplyDialogFragment again = openReply(modmail, thread);
        // The body is cleared, so the text checked at the end can only come from the loaded draft.
        setReply(again, "");
        Button load = again.getDialog().findViewById(R.id.load_draft);
        // load_draft is enabled because a saved draft exists.
        assertTrue(load.isEnabled());
        load.performClick();
        SignInFlow.idle();
        DialogFragment select = (DialogFragment) modmail.getSupportFragmentManager().findFragmentByTag("select_draft");
        ListView drafts = select.getDialog().findViewById(R.id.listView);
        // Exactly one draft is kept from the failed send.
        assertTrue(SignInFlow.waitUntil(() -> drafts.getAdapter().getCount() == 1));
        // A ListView has no child views until it is measured and laid out, and without layout
        // getChildAt(0) would return null.
        layout(drafts);
        // Picking the first draft writes its text into the open reply's body.
        drafts.performItemClick(drafts.getChildAt(0), 0, drafts.getAdapter().getItemId(0));
        SignInFlow.idle();
        assertEquals("Good idea, we will add it.", ((EditText) again.getDialog().findViewById(R.id.reply_body)).getText().toString());
    }

    // Archive, then move back to the inbox.
    @Test
    public void archivingAndUnarchivingAConversation() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Beach photo marked NSFW");
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/inprogress/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 2);
        // Archive is a button on the header row, position 0.
        threadRow(thread, 0).findViewById(R.id.archive).performClick();
        // The wait ends once the store records the new state, and then the header swaps archive
        // for unarchive.
        assertTrue(SignInFlow.waitUntil(() -> c.state == StubModmailStore.ARCHIVED));
        assertEquals(View.VISIBLE, threadRow(thread, 0).findViewById(R.id.unarchive).getVisibility());
        threadRow(thread, 0).findViewById(R.id.unarchive).performClick();
        // Unarchiving puts the conversation back in progress, the state it was opened from.
        assertTrue(SignInFlow.waitUntil(() -> c.state == StubModmailStore.IN_PROGRESS));
        // Each shows in the conversation as a moderator's action.
        assertTrue(SignInFlow.waitUntil(() -> thread.getItemAdapter().getDataItemCount() == 5));
    }

    // Highlight, then remove the highlight.
    @Test
    public void highlightingAndUnhighlightingAConversation() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Why was my photo removed?");
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/new/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 1);
        // Highlighting flips the store's highlighted flag, and the header shows unhighlight in
        // place of highlight.
        threadRow(thread, 0).findViewById(R.id.highlight).performClick();
        assertTrue(SignInFlow.waitUntil(() -> c.highlighted));
        assertEquals(View.VISIBLE, threadRow(thread, 0).findViewById(R.id.unhighlight).getVisibility());
        threadRow(thread, 0).findViewById(R.id.unhighlight).performClick();
        assertTrue(SignInFlow.waitUntil(() -> !c.highlighted));
        assertEquals(View.VISIBLE, threadRow(thread, 0).findViewById(R.id.highlight).getVisibility());
    }

    // Opening reads a conversation and the navigation counts what is left; unread and read again.
    @Test
    public void readAndUnreadWithTheUnreadCountsInTheNavigation() throws Exception {
        signIn("stubmod");
        User stubmod = server.store().users.get("stubmod");
        Conversation c = conversation("Why was my photo removed?");
        // The New section link lists 24 conversations, the same count as the New section in the
        // first test.
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/new");
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 24));
        listRow(modmail, "Why was my photo removed?").performClick();
        ModmailSingleThreadFragment thread = awaitThread(modmail, 1);
        // Opening the conversation marks it read both in the store and in the listed conversation
        // the list holds.
        assertTrue(SignInFlow.waitUntil(() -> !c.isUnreadFor(stubmod) && !listConversation(modmail, c.id).isUnread()));
        // After the read, the drawer counts 1 unread in New and 2 in All.
        assertTrue(SignInFlow.waitUntil(() -> "1".equals(count(navRow(modmail, modmail.getString(R.string.modmail_state_new))))));
        assertEquals("2", count(navRow(modmail, modmail.getString(R.string.modmail_state_all))));
        // The drawer is closed so that the thread rows below can be clicked.
        modmail.closeSubredditDrawer();
        SignInFlow.idle();

        // mark_unread and mark_read sit on the header row, and each must change both the store and
        // the listed conversation.
        threadRow(thread, 0).findViewById(R.id.mark_unread).performClick();
        assertTrue(SignInFlow.waitUntil(() -> c.isUnreadFor(stubmod) && listConversation(modmail, c.id).isUnread()));
        threadRow(thread, 0).findViewById(R.id.mark_read).performClick();
        assertTrue(SignInFlow.waitUntil(() -> !c.isUnreadFor(stubmod) && !listConversation(modmail, c.id).isUnread()));
    }

    // Mute the conversation's user in the subreddit, then unmute.
    @Test
    public void mutingAndUnmutingTheUser() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Why can nobody comment on my thread?");
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/all/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 4);
        // The mute controls are in the user info fragment for the participant, opened from the
        // header row.
        threadRow(thread, 0).findViewById(R.id.user_info).performClick();
        SignInFlow.idle();
        Fragment info = modmail.getSupportFragmentManager().findFragmentByTag("user_info");
        info.getView().findViewById(R.id.modmail_mute_user).performClick();
        StubModmailStore modmailStore = server.store().modmail;
        // The mute is recorded for mallory in programming, the conversation's subreddit.
        assertTrue(SignInFlow.waitUntil(() -> modmailStore.muteOf("programming", "mallory") != null));
        assertTrue(SignInFlow.waitUntil(() -> info.getView().findViewById(R.id.modmail_unmute_user).getVisibility() == View.VISIBLE));
        // While muted, the fragment shows mute_info and an unmute button.
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.mute_info).getVisibility());
        info.getView().findViewById(R.id.modmail_unmute_user).performClick();
        assertTrue(SignInFlow.waitUntil(() -> modmailStore.muteOf("programming", "mallory") == null));
        assertTrue(SignInFlow.waitUntil(() -> info.getView().findViewById(R.id.modmail_mute_user).getVisibility() == View.VISIBLE));
    }

    // A new conversation from a moderated subreddit to a user.
    @Test
    public void startingANewConversation() throws Exception {
        signIn("stubmod");
        ModmailActivity modmail = openFromMainScreen();
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        // Compose opens from the action bar's compose item as a dialog fragment tagged "compose".
        AlertDialog compose = openCompose(modmail);
        fill(compose, "books", "heidi", "Your reading nook", "May we feature your reading nook photo?");
        ((CheckBox) compose.findViewById(R.id.as_subreddit)).setChecked(true);
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server creates the conversation, which the helper finds by its subject.
        assertTrue(SignInFlow.waitUntil(() -> conversation("Your reading nook") != null));
        Conversation c = conversation("Your reading nook");
        assertEquals("books", c.sub);
        assertEquals("heidi", c.participant);
        assertTrue(c.entries.get(0).hidden);
        assertEquals("May we feature your reading nook photo?", c.entries.get(0).body);
        // The new conversation is placed at the top of the list.
        assertTrue(SignInFlow.waitUntil(() -> !subjects(modmail).isEmpty() && subjects(modmail).get(0).equals("Your reading nook")));
    }

    // --- empty replies, non-moderators, paging by footer, old sign-ins ---

    @Test
    public void anEmptyReplyIsRefusedBeforeSending() throws Exception {
        signIn("stubmod");
        Conversation c = conversation("Idea for the monthly thread");
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/new/" + c.id);
        ModmailSingleThreadFragment thread = awaitThread(modmail, 1);
        ModmailReplyDialogFragment reply = openReply(modmail, thread);
        // A body of only spaces counts as empty and is refused by the app.
        setReply(reply, "   ");
        reply.getDialog().findViewById(R.id.send).performClick();
        SignInFlow.idle();
        // The app shows the validation toast, keeps the reply dialog open and sends nothing, so
        // the conversation still has 1 message.
        assertEquals(modmail.getString(R.string.form_validation_reply_body_toast), ShadowToast.getTextOfLatestToast());
        assertNotNull(modmail.getSupportFragmentManager().findFragmentByTag("reply"));
        assertEquals(1, c.numMessages());
    }

    // A user who moderates nothing is offered no modmail, and a modmail link shows them none.
    @Test
    public void aNonModeratorFindsNoModmail() throws Exception {
        signIn("bob");
        MainActivity main = track(MainScreen.launch()).get();
        InboxActivity inbox = track(MainScreen.open(main, R.id.menu_inbox, InboxActivity.class)).get();
        // invalidateOptionsMenu followed by idle rebuilds the toolbar menu, so its items reflect
        // the signed-in user.
        inbox.invalidateOptionsMenu();
        SignInFlow.idle();
        assertFalse(((Toolbar) inbox.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_modmail).isVisible());

        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/all");
        ModmailThreadItemFragment threads = modmail.getThreadsFragment();
        // A user who moderates nothing gets an empty list, and the empty view shows noMessages.
        assertTrue(SignInFlow.waitUntil(() -> threads.mEmptyViewContainer.isShown()));
        assertTrue(subjects(modmail).isEmpty());
        assertEquals(modmail.getString(R.string.noMessages), threads.mEmptyText.getText().toString());
    }

    // With endless scrolling off the list ends in a footer whose tap loads the next page; the last
    // page's footer says there is no more.
    @Test
    public void withEndlessScrollingOffTheFootersTapLoadsTheNextPage() throws Exception {
        // ENDLESS_REDDIT is written to the "settings" preferences with commit and then reloaded,
        // all before sign-in, so the modmail list is built with endless scrolling off.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("ENDLESS_REDDIT", false).commit();
        AppSettings.getInstance().loadSettings();
        signIn("stubmod");
        // The previews' render tasks wait in a busy pool, so the next page comes before the first page's task starts.
        List<Runnable> busyPool = new ArrayList<>();
        // overrideExecutor hands each AsyncTask's runnable to busyPool instead of running it,
        // which holds the preview rendering back.
        ShadowPausedAsyncTask.overrideExecutor(busyPool::add);
        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/all");
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        RecyclerView list = modmail.getThreadsFragment().mRecyclerView;
        // The footer is the adapter's last position, after the 25 conversations.
        int footer = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(footer);
        layout(list);
        View tap = list.findViewHolderForAdapterPosition(footer).itemView;
        assertEquals(View.VISIBLE, tap.findViewById(R.id.tap_to_load_more).getVisibility());
        // Scrolling to the footer alone loads nothing; only the tap does, which brings the count
        // to 28.
        assertEquals(25, subjects(modmail).size());
        tap.performClick();
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 28));
        // reset restores the default executor; the held tasks then run after the second page has
        // arrived.
        ShadowPausedAsyncTask.reset();
        busyPool.forEach(Runnable::run);
        SignInFlow.idle();
        List<String> unrendered = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            ModmailConversation shown = (ModmailConversation) modmail.getThreadsFragment().getModmailAdapter().getDataItem(i);
            // Collects the subject of each of the 28 conversations whose last message is still
            // unrendered, so a failure names them.
            if (shown.getLastMessage() != null && !shown.getLastMessage().isRendered()) unrendered.add(shown.getSubject());
        }
        assertEquals(List.of(), unrendered);
        // The last page: at the end the footer says there is no more.
        int end = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(end);
        layout(list);
        assertTrue(SignInFlow.waitUntil(() -> list.findViewHolderForAdapterPosition(end) != null
                && list.findViewHolderForAdapterPosition(end).itemView.findViewById(R.id.need_refresh).getVisibility() == View.VISIBLE));
    }

    // An account signed in before the app asked for modmail's scope is asked to sign in again.
    @Test
    public void anAccountWithoutModmailsScopeIsAskedToSignInAgain() throws Exception {
        SignInFlow.Response response = new SignInFlow.Response();
        ActivityController<OAuth2Activity> login = SignInFlow.startAddAccount(response);
        WebView page = SignInFlow.webView(login.get());
        // Strips "modmail%2C", the modmail scope and its URL-encoded comma, from the authorization
        // url, so the account is granted every scope except modmail.
        page.loadUrl(shadowOf(page).getLastLoadedUrl().replace("modmail%2C", ""));
        assertTrue(SignInFlow.deliverRedirect(login.get(), SignInFlow.authorizeAt(server, login.get(), "stubmod")));
        assertTrue(SignInFlow.waitUntil(login.get()::isFinishing));
        // The result is handed to OAuth2Manager exactly as a normal sign-in would be.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(response.result)));
        login.pause().stop().destroy();
        SignInFlow.idle();

        ModmailActivity modmail = openLink("https://mod.reddit.com/mail/all");
        // Opening modmail with such an account shows a dialog whose positive button leads to
        // manage_accounts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(modmail.getString(R.string.manage_accounts), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // Adds the user as a signed-in account on this server and lets any work that follows
        // finish.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    /**
     * Records the controller for teardown in stopServer and returns it unchanged.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }

    /**
     * Finds a conversation in the server's store by its exact subject, or returns null, which the
     * poll in startingANewConversation uses while the conversation is still being created.
     */
    private Conversation conversation(String subject) {
        for (Conversation c : server.store().modmail.conversations.values()) if (c.subject.equals(subject)) return c;
        return null;
    }

    /** Main screen, its menu's inbox, the inbox's modmail entry, as a moderator takes them. */
    private ModmailActivity openFromMainScreen() {
        MainActivity main = track(MainScreen.launch()).get();
        InboxActivity inbox = track(MainScreen.open(main, R.id.menu_inbox, InboxActivity.class)).get();
        inbox.invalidateOptionsMenu();
        SignInFlow.idle();
        MenuItem item = ((Toolbar) inbox.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_modmail);
        assertTrue("the inbox offers modmail to a moderator", item.isVisible());
        // Selecting modmail makes the inbox start an intent with action "launch_modmail_native"
        // for ModmailLauncherDummyActivity, which in turn starts ModmailActivity.
        assertTrue(inbox.onOptionsItemSelected(item));
        Intent launch = shadowOf(inbox).getNextStartedActivity();
        assertEquals("launch_modmail_native", launch.getAction());
        Activity launcher = track(Robolectric.buildActivity(ModmailLauncherDummyActivity.class, launch).setup()).get();
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    /** A modmail link from another app: MainActivity takes it and hands it to the app's link router. */
    private ModmailActivity openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = track(Robolectric.buildActivity(MainActivity.class, link).setup()).get();
        // MainActivity passes the VIEW link on to RedditMailClickDummyActivity, which starts
        // ModmailActivity.
        Intent routed = shadowOf(main).getNextStartedActivity();
        assertEquals(RedditMailClickDummyActivity.class.getName(), routed.getComponent().getClassName());
        Activity router = track(Robolectric.buildActivity(RedditMailClickDummyActivity.class, routed).setup()).get();
        return start(shadowOf(router).getNextStartedActivity());
    }

    private ModmailActivity start(Intent intent) {
        // Checks the target before building it, so a wrong route fails here rather than with a
        // cast error.
        assertEquals(ModmailActivity.class.getName(), intent.getComponent().getClassName());
        ModmailActivity modmail = track(Robolectric.buildActivity(ModmailActivity.class, intent).setup()).get();
        // idle lets the first load requests start before the caller begins to wait.
        SignInFlow.idle();
        return modmail;
    }

    private static List<String> subjects(ModmailActivity modmail) {
        List<String> out = new ArrayList<>();
        ModmailThreadItemFragment f = modmail.getThreadsFragment();
        // Returns an empty list while the fragment or its adapter is not there yet, so waitUntil
        // can poll from the start.
        ModmailAdapter a = f != null ? f.getModmailAdapter() : null;
        if (a == null) return out;
        for (int i = 0; i < a.getDataItemCount(); i++) out.add(((ModmailConversation) a.getDataItem(i)).getSubject());
        return out;
    }

    private static ModmailConversation listConversation(ModmailActivity modmail, String id) {
        ModmailAdapter a = modmail.getThreadsFragment().getModmailAdapter();
        // Matches on the conversation id and throws when it is not listed, rather than returning
        // null.
        for (int i = 0; i < a.getDataItemCount(); i++) if (a.getDataItem(i).getId().equals(id)) return (ModmailConversation) a.getDataItem(i);
        throw new AssertionError("not listed: " + id);
    }

    private static void layout(View v) {
        // 1080 by 1920 pixels is the configured w360dp-h640dp screen at xxhdpi, a factor of 3: 360
        // × 3 = 1080 and 640 × 3 = 1920.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The conversation list's row (its card) showing this subject. */
    private static View listRow(ModmailActivity modmail, String subject) {
        RecyclerView list = modmail.getThreadsFragment().mRecyclerView;
        layout(list);
        // Only rows laid out on screen are searched, so the subject has to be within the first
        // screenful.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView s = list.getChildAt(i).findViewById(R.id.subject);
            if (s != null && subject.equals(s.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + subject);
    }

    /** The open conversation, once it shows this many messages. */
    private static ModmailSingleThreadFragment awaitThread(ModmailActivity modmail, int messages) {
        // Polls until the "comments" fragment is a ModmailSingleThreadFragment showing the given
        // number of messages; the fragment is then looked up again under the same tag.
        assertTrue(SignInFlow.waitUntil(() -> {
            Fragment f = modmail.getSupportFragmentManager().findFragmentByTag("comments");
            return f instanceof ModmailSingleThreadFragment && authors((ModmailSingleThreadFragment) f).size() == messages;
        }));
        return (ModmailSingleThreadFragment) modmail.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private static List<String> authors(ModmailSingleThreadFragment thread) {
        List<String> out = new ArrayList<>();
        ModmailAdapter a = thread.getItemAdapter();
        if (a == null) return out;
        for (int i = 0; i < a.getDataItemCount(); i++) {
            // Only ModmailMessage items are counted; any other data item, such as a moderator's
            // action, is skipped.
            if (a.getDataItem(i) instanceof ModmailMessage) out.add(((ModmailMessage) a.getDataItem(i)).getAuthor().getName());
        }
        return out;
    }

    /** Row position of the open conversation: 0 is its header, then its messages and actions. */
    private static View threadRow(ModmailSingleThreadFragment thread, int position) {
        RecyclerView list = thread.mRecyclerView;
        // Layout creates view holders for the rows that fit, and a row outside the screen has
        // none, which the assertion reports.
        layout(list);
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", vh);
        return vh.itemView;
    }

    /** Selects the conversation's last message and taps its reply button. */
    private static ModmailReplyDialogFragment openReply(ModmailActivity modmail, ModmailSingleThreadFragment thread) {
        // The last adapter position is the conversation's last row; the first click selects it so
        // that its reply button appears.
        int last = thread.getItemAdapter().getItemCount() - 1;
        threadRow(thread, last).performClick();
        SignInFlow.idle();
        threadRow(thread, last).findViewById(R.id.reply).performClick();
        SignInFlow.idle();
        // The reply opens as a dialog fragment tagged "reply"; the tests later poll this tag to
        // see the dialog close.
        ModmailReplyDialogFragment reply = (ModmailReplyDialogFragment) modmail.getSupportFragmentManager().findFragmentByTag("reply");
        assertNotNull(reply);
        return reply;
    }

    private static void setReply(ModmailReplyDialogFragment reply, String body) {
        ((EditText) reply.getDialog().findViewById(R.id.reply_body)).setText(body);
    }

    private static String text(Fragment f, int id) {
        // Reads a TextView's text from the fragment's view; the cast fails when the id names a
        // different view type.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Opens the navigation drawer, where the sections and subreddits are. */
    private static ModmailNavFragment openNav(ModmailActivity modmail) {
        DrawerLayout drawer = modmail.findViewById(R.id.drawer_layout);
        layout(drawer);
        // Opening the drawer with animation off leaves no animation to wait for before the nav
        // fragment is read.
        drawer.openDrawer(GravityCompat.START, false);
        SignInFlow.idle();
        ModmailNavFragment nav = (ModmailNavFragment) modmail.getSupportFragmentManager().findFragmentByTag("modmail_nav");
        assertNotNull(nav);
        return nav;
    }

    /** The navigation row with this title. */
    private static View navRow(ModmailActivity modmail, String title) {
        // The drawer is opened on each call, so a row can be looked up even after the drawer was
        // closed.
        ListView list = openNav(modmail).mListView;
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no navigation row " + title);
    }

    private static String count(View navRow) {
        TextView count = navRow.findViewById(R.id.count);
        // Returns "" when the count is hidden, so a section with no unread items compares as
        // empty.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Picks a section in the navigation and waits for its list (any list when expected is null). */
    private static void showSection(ModmailActivity modmail, int title, List<String> expected) {
        navRow(modmail, modmail.getString(title)).performClick();
        assertTrue(SignInFlow.waitUntil(() -> {
            ModmailThreadItemFragment f = modmail.getThreadsFragment();
            // Waits until the list's sort state is the chosen section, found by its title
            // resource, and its adapter holds at least one conversation.
            return f != null && f.getSortState() == ModmailNavState.values()[sectionOf(title)] && f.getModmailAdapter() != null
                    && !f.getModmailAdapter().isEmpty() && (expected == null || subjects(modmail).equals(expected));
        }));
    }

    private static int sectionOf(int title) {
        // Gives the ordinal of the ModmailNavState whose title resource equals title, so
        // ModmailNavState.values() at that index is the section itself.
        for (ModmailNavState s : ModmailNavState.values()) if (s.getTitleResId() == title) return s.ordinal();
        throw new AssertionError();
    }

    private static AlertDialog openCompose(ModmailActivity modmail) {
        // Clicks the action bar's compose item through Robolectric's shadow, as a tap on the menu
        // would.
        shadowOf(modmail).clickMenuItem(R.id.menu_compose_message_ab);
        SignInFlow.idle();
        DialogFragment compose = (DialogFragment) modmail.getSupportFragmentManager().findFragmentByTag("compose");
        assertNotNull(compose);
        return (AlertDialog) compose.getDialog();
    }

    /**
     * Fills the compose dialog's four fields; the caller still has to press the positive button to
     * send.
     */
    private static void fill(AlertDialog compose, String subreddit, String to, String subject, String body) {
        ((EditText) compose.findViewById(R.id.subreddit)).setText(subreddit);
        ((EditText) compose.findViewById(R.id.to)).setText(to);
        ((EditText) compose.findViewById(R.id.subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.body)).setText(body);
    }
}
