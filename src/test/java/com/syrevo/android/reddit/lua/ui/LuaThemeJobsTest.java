/*
 * Drives the main screen and the inbox under a scripted theme folder. It checks that rows built by
 * the Lua scripts show their thing's fields, and that the click, long-click and swipe handlers
 * change the votes, saves and read flags in StubRedditServer's store. Most tests sign in through
 * SignInFlow and OAuth2Manager, then call useTheme, which relaunches the main screen with the
 * folder applied. Helpers locate a ViewHolderLua by one of its named views and reach its on-screen
 * row through the R.id.TAG_HOLDER_LUA tag. The server, the URL system property and the kept
 * controllers belong to one test and are released in stopServer.
 */
package com.syrevo.android.reddit.lua.ui;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.InboxFragment;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.theme.shop.ThemeScreens;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A scripted theme (the developer folder the user points at under Settings, Appearance, Themes)
 * lays out the threads, comments and inbox rows through its Lua scripts, whose click, long-click
 * and swipe handlers act on the row's thing at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LuaThemeJobsTest {

    private StubRedditServer server;
    /**
     * Controllers opened during a test, in opening order. stopServer walks this list from the end,
     * so a screen opened on top of another is torn down before the one beneath it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by useTheme. threads() and comments() look up fragments in its current activity, which
     * must be the relaunched instance, not the one captured before the theme change.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, and its URL is published under
        // HttpClientProvider.STUB_URL_PROPERTY before any screen starts, so the first request
        // already sees it.
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Settings are reloaded and sticky EventBus events are cleared, so no state left by an
        // earlier test in the same JVM leaks into this one.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Reverse order, so the most recently opened screen goes first. Activities already
        // destroyed, for instance one a test finished, are skipped rather than driven through the
        // lifecycle again.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        server.stop();
        // Cleared after the server stops, so a later test class cannot pick up a dead URL.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The script's thread rows: "+" votes up, a long press saves, a swipe to the left votes down.
    @Test
    public void scriptedThreadRowsVoteSaveAndSwipe() throws Exception {
        signIn("alice");
        useTheme(ThemeScreens.folder("midnight", "midnight"));
        RecyclerView list = threads().mRecyclerView;
        // luaRow returns a holder whose script created a view with that name. The up arrow's click
        // tag holds the ThreadThing the row is bound to, which links the on-screen row to the
        // server post.
        ViewHolderLua row = ThemeScreens.luaRow(list, "lua_thread_title");
        View up = view(list, row, "lua_thread_up");
        ThreadThing thread = (ThreadThing) up.getTag(R.id.TAG_VIEW_CLICK);
        assertEquals(thread.getTitle(), ((TextViewLua) row.getView("lua_thread_title")).getText());
        StubStore.Post post = server.store().posts.get(thread.getId());
        // Baselines are captured before any action. For example, with ups 5 and downs 2, the up
        // click must reach ups 6, and the later left swipe must bring ups back to 5 and downs to
        // 3.
        long ups = post.ups, downs = post.downs;

        up.performClick();
        assertTrue(waitUntil(() -> post.ups == ups + 1));
        // The script rebinds the score view after the vote, so its text must match the thing's
        // updated score.
        assertEquals(String.valueOf(thread.getScore()), ((TextViewLua) row.getView("lua_thread_score")).getText());

        // performLongClick returns true only if a long-click listener consumed the event, so this
        // also proves the script installed one.
        assertTrue(view(list, row, "lua_thread_row").performLongClick());
        // Saved items are keyed by fullname, and "t3_" is the prefix used for posts.
        assertTrue(waitUntil(() -> user("alice").saved.contains("t3_" + thread.getId())));

        swipe(list, view(list, row, "lua_thread_row"), false);
        // A down vote on a post already voted up replaces that vote rather than adding to it, so
        // ups returns to the baseline while downs grows by one.
        assertTrue(waitUntil(() -> post.ups == ups && post.downs == downs + 1));
        assertEquals(Integer.valueOf(-1), user("alice").votes.get("t3_" + thread.getId()));
    }

    // "Comments" on a scripted thread row opens the comments, laid out by the comment script; a swipe to the right votes one up.
    @Test
    public void scriptedCommentRowsShowTheCommentsAndSwipeVotes() throws Exception {
        signIn("alice");
        useTheme(ThemeScreens.folder("midnight", "midnight"));
        RecyclerView threadList = threads().mRecyclerView;
        // The comments view of the first scripted row that has one is tapped. The wait below
        // covers both the comments fragment being added and the comment script binding at least
        // one row.
        view(threadList, ThemeScreens.luaRow(threadList, "lua_thread_comments"), "lua_thread_comments").performClick();
        assertTrue(waitUntil(() -> comments() != null && ThemeScreens.luaRow(comments().mRecyclerView, "lua_comment_body") != null));

        RecyclerView list = comments().mRecyclerView;
        ViewHolderLua row = ThemeScreens.luaRow(list, "lua_comment_body");
        // As with threads, the up arrow's click tag carries the CommentThing that ties this row to
        // the stored comment.
        CommentThing comment = (CommentThing) view(list, row, "lua_comment_up").getTag(R.id.TAG_VIEW_CLICK);
        assertEquals(comment.getAuthor(), ((TextViewLua) row.getView("lua_comment_author")).getText());
        assertEquals(comment.getBody(), ((TextViewLua) row.getView("lua_comment_body")).getText());
        StubStore.Comment stored = server.store().comments.get(comment.getId());
        long ups = stored.ups;

        // A swipe to the right is an up vote. The stored vote is keyed with the comment prefix
        // "t1_".
        swipe(list, view(list, row, "lua_comment_row"), true);
        assertTrue(waitUntil(() -> stored.ups == ups + 1));
        assertEquals(Integer.valueOf(1), user("alice").votes.get("t1_" + comment.getId()));
    }

    // The inbox's message rows come from the script; a tap reads an unread message, a swipe marks it unread.
    @Test
    public void scriptedInboxRowsReadAndMarkUnread() throws Exception {
        signIn("alice");
        useTheme(ThemeScreens.folder("midnight", "midnight"));
        // Opened from the main menu, and kept in controllers so stopServer tears it down before
        // the main screen.
        ActivityController<InboxActivity> inbox = MainScreen.open(main.get(), R.id.menu_inbox, InboxActivity.class);
        controllers.add(inbox);
        StubStore.Message lunch = message("Lunch on Friday?");
        // While the message is unread, the scripted subject carries a "* " prefix, and the prefix
        // is gone once it is read. The test uses this to tell the two states apart on screen.
        assertTrue(waitUntil(() -> messageRow(inbox.get(), "* Lunch on Friday?") != null));
        ViewHolderLua row = messageRow(inbox.get(), "* Lunch on Friday?");
        assertEquals("from bob", ((TextViewLua) row.getView("lua_message_from")).getText());

        RecyclerView list = inboxList(inbox.get());
        view(list, row, "lua_message_row").performClick();
        // Both the server flag and the re-rendered row must change before the swipe, so the swipe
        // acts on the bound, read state.
        assertTrue(waitUntil(() -> !lunch.unread && messageRow(inbox.get(), "Lunch on Friday?") != null));
        // The row is looked up again by its new subject, because after rebinding the visible
        // holder for this message may be a different object.
        swipe(list, view(list, messageRow(inbox.get(), "Lunch on Friday?"), "lua_message_row"), false);
        assertTrue(waitUntil(() -> lunch.unread));
    }

    // A script with an error leaves its rows to the built-in layout.
    @Test
    public void scriptWithAnErrorFallsBackToTheBuiltInRows() throws Exception {
        // A copy of the theme in its own folder. Its thread script is overwritten with one whose
        // bindView the test expects to fail.
        File folder = ThemeScreens.folder("midnight", "broken");
        Files.write(new File(folder, "posts_thread.lua").toPath(), String.join("\n",
                "function newView(builder)",
                "    builder:beginLinearLayout(\"lua_thread_row\")",
                "    builder:addTextView(\"lua_thread_title\")",
                "end",
                "function bindView(holder, thread, list)",
                "    holder:getView(\"lua_thread_title\"):setText(thread:getHeadline())",
                "end").getBytes(StandardCharsets.UTF_8));
        useTheme(folder);
        RecyclerView list = threads().mRecyclerView;
        // Success means no row built by the script is left and at least one built-in row with a
        // non-empty title is shown.
        assertTrue(waitUntil(() -> ThemeScreens.luaRow(list, "lua_thread_title") == null && titleRow(list) != null));
        // Only the broken script falls back to the built-in layout. The theme's manifest stays
        // loaded.
        assertNotNull(main.get().getThemeManifest());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // addAccount gives the result Bundle of a finished OAuth sign-in. Feeding it to
        // handleAuthResult as an OK activity result stores the account without a browser step.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        // Lets the work queued by the sign-in finish before any screen starts.
        SignInFlow.idle();
    }

    /** Starts the main screen and points theme developer mode at the folder; the main screen comes back with it. */
    private void useTheme(File folder) {
        main = MainScreen.launch();
        controllers.add(main);
        MainActivity before = main.get();
        List<ActivityController<?>> opened = new ArrayList<>();
        // ThemeScreens.open records every settings screen it starts in opened, and useFolder
        // chooses the folder inside them.
        ThemeScreens.useFolder(ThemeScreens.open(before, opened), folder);
        // The main screen is stopped as it would be when covered by the settings screens.
        main.pause().stop();
        // Settings screens close newest first, matching how they were stacked.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // The main screen comes back to the front. The theme change is expected to recreate its
        // activity, which is why the wait demands an instance other than before.
        main.restart().start().resume();
        // The wait also requires thread rows to be attached, so later luaRow lookups find
        // something.
        assertTrue(waitUntil(() -> main.get() != before && threads() != null && threads().mRecyclerView.getChildCount() > 0));
        SignInFlow.idle();
    }

    private ThreadItemFragment threads() {
        return (ThreadItemFragment) main.get().getSupportFragmentManager().findFragmentByTag("threads");
    }

    private CommentItemFragment comments() {
        return (CommentItemFragment) main.get().getSupportFragmentManager().findFragmentByTag("comments");
    }

    private static RecyclerView inboxList(InboxActivity inbox) {
        return ((InboxFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox")).mRecyclerView;
    }

    /**
     * Returns null when no attached row carries a ViewHolderLua whose subject view text equals
     * subject exactly. That lets waits poll for a row that is not yet bound.
     */
    private static ViewHolderLua messageRow(InboxActivity inbox, String subject) {
        RecyclerView list = inboxList(inbox);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Scripted rows keep their holder as a tag on the row view. Rows of the built-in
            // layout have no such holder and are passed over.
            Object holder = list.getChildAt(i).getTag(R.id.TAG_HOLDER_LUA);
            if (holder instanceof ViewHolderLua && ((ViewHolderLua) holder).getView("lua_message_subject") != null
                    && subject.equals(((TextViewLua) ((ViewHolderLua) holder).getView("lua_message_subject")).getText())) {
                return (ViewHolderLua) holder;
            }
        }
        return null;
    }

    /** A row of the built-in layout (with its title view), or null. */
    private static View titleRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The title must also be non-empty, so a built-in row that is attached but not yet
            // bound does not count.
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) return list.getChildAt(i);
        }
        return null;
    }

    /** The view the script named in the list's row of that holder. */
    private static View view(RecyclerView list, ViewHolderLua row, String name) {
        // Holders are compared by identity, so this finds the row currently bound to that exact
        // holder. lookupViewId turns the script's view name into the id it was given.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag(R.id.TAG_HOLDER_LUA) == row) {
                View found = list.getChildAt(i).findViewById(row.lookupViewId(name));
                assertNotNull("no view " + name, found);
                return found;
            }
        }
        // Reached when the holder is not attached to any child, for example after it was recycled.
        throw new AssertionError("row not shown");
    }

    /** A finger swipes the row across the list, to the right or left, as ItemTouchHelper reads it. */
    private static void swipe(RecyclerView list, View row, boolean right) {
        while (row.getParent() != list) row = (View) row.getParent();
        // The swipe runs at the row's vertical centre, from 10% to 95% of the list width to the
        // right, or from 90% to 5% to the left. On a list filling the 360dp xxhdpi screen (1080
        // px), a right swipe runs from 108 to 1026.
        int w = list.getWidth();
        float y = row.getTop() + row.getHeight() / 2f, from = right ? w * 0.1f : w * 0.9f, to = right ? w * 0.95f : w * 0.05f;
        // Events share one down time, and the event times advance, so the gesture reads as a
        // single continuous drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Eight moves 10 ms apart, each covering an eighth of the distance. For the right swipe
        // that is about 114.75 px per step, and the up event comes at 90 ms.
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
    }

    private StubStore.User user(String name) {
        return server.store().users.get(name);
    }

    private StubStore.Message message(String subject) {
        // Returns the first message with this exact subject, or null, so a wait can poll until a
        // message appears.
        for (StubStore.Message m : server.store().messages.values()) if (m.subject.equals(subject)) return m;
        return null;
    }
}
