/*
 * Robolectric tests that launch MainActivity on a subreddit URL, open a thread's comments by
 * tapping through the threads list, and compare what CommentItemFragment's adapter shows with a
 * tree built from the StubRedditServer's StubStore. Both sides are reduced to lists of "indent
 * name" strings (shownTree against tree or foldedTree), so one assertEquals checks order, nesting
 * and hidden rows together. Each test shares the server, controller and activity fields, which
 * startServer and launch fill and stopServer tears down. Loaders run off the main thread, so every
 * step is followed by idle or waitUntil, which advance the main looper and sleep for real time
 * until the loads are done.
 */
package com.syrevo.android.reddit.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.header.CommentSectionHeaderItemViewHolder;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the comments screen, driven through MainActivity, the threads list and
 * CommentItemFragment as the app joins them, against the stand-in reddit server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CommentsJobsTest {

    /**
     * Built fresh for each test; several tests remove posts or comments from its store before a
     * tap so that the app's next request finds nothing.
     */
    private StubRedditServer server;
    /**
     * Stays null until launch runs, so stopServer can tell whether there is an activity to shut
     * down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The URL is read only after start() has returned.
        server = new StubRedditServer(0).start();
        // System properties are JVM-wide, so the property is set before any launch and cleared
        // again in stopServer.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // The settings singleton outlives the test's application: load it from this test's prefs.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // Runs the activity down through pause, stop and destroy in that order, and only when a
        // test got as far as launch.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Open a thread's comments from the threads list; the tree shows indented.
    @Test
    public void commentsOpenedFromTheThreadsListShowTheTreeIndented() {
        launch("pics");
        openFromThreadsList("p02");

        assertSame(fragment(), activity.getSupportFragmentManager().findFragmentById(R.id.comments_frame));
        // Raw thing 0 is the thread itself, named with the t3_ prefix, ahead of every comment.
        assertEquals("t3_p02", fragment().getThingAdapter().getRawThing(0).getName());
        assertEquals(tree("p02", "confidence"), shownTree());
        assertEquals("My grandmother's garden in full bloom", activity.getSupportActionBar().getTitle().toString());
        // The thread header, with its vote arrows, starts below the app bar.
        assertTrue(row(1).getTop() >= activity.getAppBarLayout().getBottom());
        Toolbar header = header().commentActionsToolbar;
        assertEquals("10 comments", header.getTitle().toString());
        assertEquals("sorted by best", header.getSubtitle().toString());

        // Each comment row shows its author and text behind one guide bar per level.
        for (StubStore.Comment c : flatten(server.store().posts.get("p02").replies, "confidence")) {
            // flatten walks the same order as tree, so each comment can be looked up by name no
            // matter where its row sits.
            View row = row("t1_" + c.id);
            assertEquals(c.author, text(row, R.id.submitter));
            // The body shows as rendered from its HTML once the render task has run.
            String body = c.body.replace("**", "");
            // The row is fetched again on each poll, because the holder read before the render may
            // have been rebound since.
            assertTrue(waitUntil(() -> body.equals(text(row("t1_" + c.id), R.id.body))));
            // A top-level comment has depth 0 and shows no bar; a reply to it shows one.
            assertEquals(c.depth(), visibleBars(row));
        }
    }

    // Collapse a comment and its replies with the hide button, then tap it to expand.
    @Test
    public void hideCollapsesACommentWithItsRepliesAndTappingItExpandsThem() {
        launch("pics");
        openFromThreadsList("p02");
        List<String> all = shownTree();
        // Store order is unsorted, but the list below treats this comment as the first shown one
        // with four replies under it.
        StubStore.Comment carol = server.store().posts.get("p02").replies.get(0);
        String name = "t1_" + carol.id;

        // The hide button is asserted shown only after the body has been tapped once.
        row(name).findViewById(R.id.body).performClick();
        idle();
        View hide = row(name).findViewById(R.id.hide_comment);
        assertTrue(hide.isShown());
        hide.performClick();
        idle();

        // The comment shrinks to a one-line head; its four replies leave the list.
        List<String> collapsed = new ArrayList<>(all);
        // Drops list indexes 1 to 4, the four replies right after the comment at index 0; e.g. [c,
        // r1, r2, r3, r4, x] becomes [c, x].
        collapsed.subList(1, 5).clear();
        assertEquals(collapsed, shownTree());
        assertTrue(holder(name) instanceof HiddenCommentHeadItemViewHolder);
        assertEquals("carol", text(row(name), R.id.submitter));

        // Tapping the one-line head expands it, and the holder type switches back with it.
        row(name).performClick();
        idle();
        assertEquals(all, shownTree());
        assertTrue(holder(name) instanceof CommentListItemViewHolder);
    }

    // The "load more comments" row fetches /api/morechildren and inserts the rest in place.
    @Test
    public void loadMoreCommentsRowInsertsTheRestOfTheThread() {
        launch("programming");
        openFromThreadsList("p11");
        List<String> all = tree("p11", "confidence");
        // Forty comments in all, twice the twenty the first page holds.
        assertEquals(40, all.size());

        // The page holds the first 20 comments (the site's limit), then the "more" row.
        List<String> shown = shownTree();
        assertEquals(all.subList(0, 20), shown.subList(0, 20));
        // shownTree leaves out the "more" row, so exactly twenty entries remain.
        assertEquals(20, shown.size());
        CommentThing more = (CommentThing) lastThing();
        assertTrue(more.isLoadMore());
        // Its twenty child ids cover the rest: 20 shown plus 20 listed makes the 40 of the whole
        // tree.
        assertEquals(20, more.getChildren().length);
        View moreRow = row(more.getName());
        assertEquals("Load more comments", text(moreRow, R.id.more_comments_text));

        moreRow.performClick();
        // awaitComments returns only once neither loader 0 nor loader 1 is left on the fragment.
        awaitComments();
        assertEquals(all, shownTree());
        // Once the rest has been inserted, no load-more row may remain anywhere in the list.
        for (Thing t : things()) {
            if (t instanceof CommentThing) assertFalse(((CommentThing) t).isLoadMore());
        }
    }

    // "continue this thread" opens the deep part of a long chain; back returns to the thread.
    @Test
    public void continueThisThreadOpensTheRestOfTheChain() {
        launch("programming");
        openFromThreadsList("p17");
        CommentItemFragment thread = fragment();
        // The app asks for ten levels: the chain's eleventh level is a "continue this thread" row.
        CommentThing deep = (CommentThing) lastThing();
        assertTrue(deep.isDeepLink());
        assertEquals(10, deep.getIndent());
        // Index 9 is the tenth comment of the chain, the parent of the deep-link row.
        StubStore.Comment tenth = chain("p17").get(9);
        assertEquals("t1_" + tenth.id, deep.getParentId());
        // Ten is also the most visibleBars can count, since the row has ten bar views.
        assertEquals(10, visibleBars(row(deep.getName())));

        row(deep.getName()).performClick();
        // The old fragment is kept in thread, so waiting for a different instance shows the new
        // screen has replaced it.
        assertTrue(waitUntil(() -> fragment() != thread && commentsLoaded()));
        assertEquals("/r/programming/comments/p17/why_is_my_recursive_function_so_slow/" + tenth.id,
                fragment().getUriWithoutSort().getPath());
        List<String> rest = new ArrayList<>();
        List<StubStore.Comment> chain = chain("p17");
        // Chain entries from index 9 on are indented again from 0: with 12 entries, chain[9]
        // becomes "0", chain[10] "1" and chain[11] "2".
        for (int i = 9; i < chain.size(); i++) rest.add(i - 9 + " t1_" + chain.get(i).id);
        assertEquals(rest, shownTree());
        assertEquals(12, chain.size());
        assertEquals("Single comment thread", header().commentActionsToolbar.getTitle().toString());
        assertEquals(View.VISIBLE, header().viewFullComments.getVisibility());

        // Back restores the thread, compared by URI because the fragment found after it need not
        // be the same object.
        activity.onBackPressed();
        assertTrue(waitUntil(() -> fragment() != null && fragment().getUriWithoutSort().equals(thread.getUriWithoutSort())
                && commentsLoaded()));
        assertTrue(((CommentThing) lastThing()).isDeepLink());
    }

    // Change the comment sort in the comment options; the next thread opens in that sort too.
    @Test
    public void sortChosenInCommentOptionsReloadsTheTreeAndStays() {
        launch("pics");
        openFromThreadsList("p02");
        // findView returns the first Spinner met in a depth-first walk of the popup's content.
        Spinner sort = findView(openCommentOptions(), Spinner.class);
        assertEquals("Best", sort.getSelectedItem().toString());

        // Entry 2 is the one the following asserts expect to mean the "new" sort.
        sort.setSelection(2);
        idle();
        // idle delivers the spinner's selection callback before the wait for the reload starts.
        awaitComments();
        assertEquals("new", fragment().getListUri().getQueryParameter("sort"));
        assertEquals(tree("p02", "new"), shownTree());
        assertEquals("sorted by new", header().commentActionsToolbar.getSubtitle().toString());
        // The choice is kept in the AppSettings singleton, which is how the next thread also opens
        // sorted by new.
        assertEquals(CommentSort.NEW, AppSettings.getInstance().getCommentSort());

        activity.onBackPressed();
        idle();
        // Back first returns to the threads list, which openFromThreadsList needs.
        openFromThreadsList("p05");
        assertEquals("new", fragment().getListUri().getQueryParameter("sort"));
        assertEquals(tree("p05", "new"), shownTree());
    }

    // Find in comments highlights the next comment whose text holds the words, and moves the
    // list to it.
    @Test
    public void findInCommentsHighlightsAndMovesToEachMatch() {
        launch("programming");
        openFromThreadsList("p11");
        List<Integer> emacs = positionsByText("emacs");
        // Three or more matches leave next, next and prev with distinct targets to land on.
        assertTrue(emacs.size() > 2);

        EditText input = openFindDialog();
        // The input differs in case from the words positionsByText looked for, so the test expects
        // the search to ignore case.
        input.setText("Emacs");
        findDialog().getDialog().findViewById(R.id.next).performClick();
        idle();
        assertHighlighted(emacs.get(0));

        findDialog().getDialog().findViewById(R.id.next).performClick();
        idle();
        assertHighlighted(emacs.get(1));

        findDialog().getDialog().findViewById(R.id.prev).performClick();
        idle();
        assertHighlighted(emacs.get(0));
        // Landing on a match must show no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // --- find, collapsed replies, refresh, failed loads ---

    @Test
    public void findPastTheLastMatchOrWithoutAnyShowsNotFoundAndDropsTheHighlight() {
        launch("programming");
        openFromThreadsList("p11");
        List<Integer> team = positionsByText("the team");
        EditText input = openFindDialog();
        input.setText("the team");
        View next = findDialog().getDialog().findViewById(R.id.next);
        // One click per match followed by a single idle should land on the last one; with three
        // matches, the third click reaches team.get(2).
        for (int i = 0; i < team.size(); i++) next.performClick();
        idle();
        int last = team.get(team.size() - 1);
        assertHighlighted(last);

        // The search does not wrap around.
        next.performClick();
        idle();
        assertEquals("No matching comment", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter().hasFindResult());
        // The last match's row must lose the yellow background once the find result is dropped.
        assertFalse(row(last).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row(last).getBackground()).getColor() == yellow());

        // A comment's author is not its text.
        ShadowToast.reset();
        input.setText("frank");
        next.performClick();
        idle();
        assertEquals("No matching comment", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        input.setText("nobody");
        // prev with no match behaves like next: a toast and no highlight left.
        findDialog().getDialog().findViewById(R.id.prev).performClick();
        idle();
        assertEquals("No matching comment", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter().hasFindResult());
    }

    @Test
    public void collapseChildCommentsSwitchFoldsRepliesAndAppliesToTheNextThread() {
        launch("pics");
        openFromThreadsList("p02");
        List<String> all = shownTree();
        // The first SwitchCompat in the options popup is taken as the collapse-child-comments
        // switch.
        SwitchCompat collapse = findView(openCommentOptions(), SwitchCompat.class);
        assertFalse(collapse.isChecked());

        collapse.performClick();
        idle();
        assertTrue(AppSettings.getInstance().isCollapseChildComments());
        // Each top-level comment with replies is followed by one "hidden replies" row.
        List<String> folded = foldedTree("p02");
        assertEquals(folded, shownTree());
        // The row right after the first comment is its "hidden replies" row.
        CommentThing carolReplies = (CommentThing) fragment().getThingAdapter().getThingAt(positionOf(
                "t1_" + server.store().posts.get("p02").replies.get(0).id) + 1);
        assertTrue(carolReplies.isCollapsedChildren());
        // Four is the same count of replies the hide test removes for this comment.
        assertEquals("4 hidden replies", text(row(carolReplies.getName()), R.id.collapsed_child_count));

        // Tapping a "hidden replies" row puts those replies back.
        row(carolReplies.getName()).performClick();
        idle();
        // Worked example: all[0..4] is the first comment with its four replies; folded minus its
        // first two entries, the comment and its "1 +4" row, follows unchanged.
        List<String> partly = new ArrayList<>(all.subList(0, 5));
        partly.addAll(folded.subList(2, folded.size()));
        assertEquals(partly, shownTree());

        // Turning the switch off restores the full tree and the stored setting.
        collapse.performClick();
        idle();
        assertFalse(AppSettings.getInstance().isCollapseChildComments());
        assertEquals(all, shownTree());

        // Switched on again so the setting is on when the next thread is opened.
        collapse.performClick();
        idle();
        activity.onBackPressed();
        idle();
        openFromThreadsList("p05");
        assertEquals(foldedTree("p05"), shownTree());
    }

    @Test
    public void refreshKeepsAHiddenCommentCollapsed() {
        launch("pics");
        openFromThreadsList("p02");
        String name = "t1_" + server.store().posts.get("p02").replies.get(0).id;
        row(name).findViewById(R.id.body).performClick();
        idle();
        row(name).findViewById(R.id.hide_comment).performClick();
        idle();
        List<String> collapsed = shownTree();
        // Kept so that after the refresh the test can check a new object now stands at that
        // position.
        CommentThing before = (CommentThing) fragment().getThingAdapter().getThingAt(positionOf(name));

        shadowOf(activity).clickMenuItem(R.id.menu_refresh_comments);
        idle();
        awaitComments();
        CommentThing after = (CommentThing) fragment().getThingAdapter().getThingAt(positionOf(name));
        // A new instance shows the list was rebuilt from a fresh load, so the hidden state has to
        // carry across objects.
        assertNotSame(before, after);
        assertEquals(collapsed, shownTree());
        assertTrue(holder(name) instanceof HiddenCommentHeadItemViewHolder);
    }

    @Test
    public void loadMoreWhenTheCommentsAreGoneSaysSoAndDropsTheRow() {
        launch("programming");
        openFromThreadsList("p11");
        CommentThing more = (CommentThing) lastThing();
        List<String> shown = shownTree();
        StubStore store = server.store();
        // Each id is removed from the store's map and from its parent's or post's replies list, so
        // the next request can return none of them; ids missing from the map are skipped.
        for (String id : more.getChildren()) {
            StubStore.Comment c = store.comments.remove(id);
            if (c != null) (c.parent == null ? c.post.replies : c.parent.replies).remove(c);
        }

        row(more.getName()).performClick();
        awaitComments();
        assertEquals("No more comments", ShadowToast.getTextOfLatestToast());
        // The comments already shown stay as they were; only the "more" row goes.
        assertEquals(shown, shownTree());
        assertFalse(((CommentThing) lastThing()).isLoadMore());
    }

    @Test
    public void loadMoreErrorFromTheApiShowsItsMessageAndKeepsTheRow() {
        launch("programming");
        openFromThreadsList("p11");
        CommentThing more = (CommentThing) lastThing();
        List<String> shown = shownTree();
        // With the post gone, the request fails and the toast shows the message the API returned.
        server.store().posts.remove("p11");

        row(more.getName()).performClick();
        awaitComments();
        assertEquals("that link doesn't exist", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, shownTree());
        // The very same row object stays last, so a failed load does not rebuild the list.
        assertSame(more, lastThing());
    }

    @Test
    public void threadGoneFromTheServerShowsTheErrorToast() {
        launch("programming");
        // The post is removed before opening, and await is false because commentsLoaded needs at
        // least one thing, which this load never gives.
        server.store().posts.remove("p12");
        openFromThreadsList("p12", false);
        assertTrue(waitUntil(() -> "Error loading. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
        // The list is checked only after loader 0 has gone from the resumed fragment.
        assertTrue(waitUntil(() -> fragment().isResumed() && LoaderManager.getInstance(fragment()).getLoader(0) == null));
        assertTrue(fragment().getThingAdapter().isThingsEmpty());
    }

    // --- helpers ---

    private void launch(String subreddit) {
        // The intent's data is the subreddit URL that MainActivity opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        // setup() drives the activity through create, start and resume so its fragments exist.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The list counts as loaded when the fragment is resumed, loader 0 has gone and the
        // adapter holds at least one thing.
        assertTrue("threads list did not load", waitUntil(() -> threadsFragment() != null && threadsFragment().isResumed()
                && LoaderManager.getInstance(threadsFragment()).getLoader(0) == null
                && threadsFragment().getThingAdapter() != null && threadsFragment().getThingAdapter().getThingCount() > 0));
    }

    private ThreadItemFragment threadsFragment() {
        // Returns null until a fragment with this tag is added, which is why the wait conditions
        // check for null.
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private CommentItemFragment fragment() {
        // Looked up again on every call, because opening a deep link or going back replaces the
        // fragment.
        return (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private CommentsAdapter adapter() {
        return (CommentsAdapter) fragment().getThingAdapter();
    }

    private void openFromThreadsList(String id) {
        openFromThreadsList(id, true);
    }

    /** Taps the thread's row, then the comments button its action bar shows, as a user does. */
    private void openFromThreadsList(String id, boolean await) {
        ThreadItemFragment threads = threadsFragment();
        RecyclerView list = threads.mRecyclerView;
        ThingsArrayAdapter threadAdapter = threads.getThingAdapter();
        int position = -1;
        // The loop does not break, so if an id were listed twice the last position would win.
        for (int i = 0; i < threadAdapter.getItemCount(); i++) {
            Thing t = threadAdapter.getThingAt(i);
            if (t instanceof ThreadThing && id.equals(t.getId())) position = i;
        }
        assertTrue("thread " + id + " not listed", position >= 0);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and laid out first.
        list.scrollToPosition(position);
        idle();
        // Tapping the info area reveals the row's actions; the holder is looked up again after
        // idle in case the tap rebound it.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thread_info_layout).performClick();
        idle();
        View comments = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comments);
        assertTrue(comments.isShown());
        comments.performClick();
        idle();
        // Skipped when the load is expected to fail, since commentsLoaded would then never become
        // true.
        if (await) awaitComments();
    }

    private void awaitComments() {
        assertTrue("comments did not load", waitUntil(this::commentsLoaded));
        idle();
    }

    private boolean commentsLoaded() {
        CommentItemFragment f = fragment();
        // Reads a finished load as: the fragment is resumed with a view, no loader is left under
        // id 0 or 1, and the adapter holds at least one thing.
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 0;
    }

    private CommentSectionHeaderItemViewHolder header() {
        RecyclerView list = fragment().mRecyclerView;
        // Only laid-out rows have holders, so the header has to be on screen when this runs.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof CommentSectionHeaderItemViewHolder) return (CommentSectionHeaderItemViewHolder) h;
        }
        throw new AssertionError("no comment section header");
    }

    /** Opens the comment options popup from the header toolbar and returns its content. */
    private View openCommentOptions() {
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(header().commentActionsToolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0));
        idle();
        // The options open as a PopupWindow, found through the application shadow rather than the
        // view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private EditText openFindDialog() {
        shadowOf(activity).clickMenuItem(R.id.menu_find_comment);
        idle();
        return findDialog().getDialog().findViewById(R.id.find_input);
    }

    private DialogFragment findDialog() {
        // The tag must be the one the app shows the find dialog under; the assert makes a missing
        // dialog fail with a message.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("find_comment");
        assertNotNull("find dialog not shown", dialog);
        return dialog;
    }

    private void assertHighlighted(int position) {
        assertTrue(adapter().hasFindResult());
        assertEquals(position, adapter().getHighlightedPosition());
        // The list moved to the match, marked yellow.
        RecyclerView list = fragment().mRecyclerView;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        // A top inside the list's height means the list has scrolled the match into view, not just
        // bound it.
        assertTrue(holder.itemView.getTop() >= 0 && holder.itemView.getTop() < list.getHeight());
        Drawable background = holder.itemView.getBackground();
        assertTrue(background instanceof ColorDrawable);
        assertEquals(yellow(), ((ColorDrawable) background).getColor());
    }

    private int yellow() {
        // Resolved from the resource each time, so it matches the color the app sets.
        return ContextCompat.getColor(activity, R.color.translucent_yellow);
    }

    private List<Integer> positionsByText(String words) {
        List<Integer> out = new ArrayList<>();
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            Thing t = a.getThingAt(i);
            // String.valueOf turns a missing body into the text "null" instead of throwing; the
            // match is case-sensitive.
            if (t instanceof CommentThing && String.valueOf(((CommentThing) t).getBody()).contains(words)) out.add(i);
        }
        return out;
    }

    private List<Thing> things() {
        List<Thing> out = new ArrayList<>();
        ThingsArrayAdapter a = fragment().getThingAdapter();
        // Walks the adapter's raw things up to getThingCount, while the position helpers use
        // getThingAt up to getItemCount.
        for (int i = 0; i < a.getThingCount(); i++) out.add(a.getRawThing(i));
        return out;
    }

    private Thing lastThing() {
        List<Thing> all = things();
        // Throws IndexOutOfBoundsException when the adapter holds no things.
        return all.get(all.size() - 1);
    }

    /** The comments on screen in list order as "indent name"; "more" rows and the like excluded. */
    private List<String> shownTree() {
        List<String> out = new ArrayList<>();
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            Thing t = a.getThingAt(i);
            if (t instanceof CommentThing) {
                CommentThing c = (CommentThing) t;
                // A collapsed-children row is written as its indent and reply count, e.g. "1 +4".
                if (c.isCollapsedChildren()) out.add(c.getIndent() + " +" + c.getChildren().length);
                else if (!c.isLoadMore() && !c.isDeepLink()) out.add(c.getIndent() + " " + c.getName());
            }
        }
        return out;
    }

    /** The server's whole comment tree of a thread, depth first in the given sort. */
    private List<String> tree(String postId, String sort) {
        List<String> out = new ArrayList<>();
        for (StubStore.Comment c : flatten(server.store().posts.get(postId).replies, sort)) {
            // Names use the same t1_ prefix as the app's comment things, so the two lists can be
            // compared directly.
            out.add(c.depth() + " t1_" + c.id);
        }
        return out;
    }

    /** The tree as the collapse-child-comments setting shows it: top-level comments, each followed by its reply count. */
    private List<String> foldedTree(String postId) {
        List<String> out = new ArrayList<>();
        StubStore store = server.store();
        // Only top-level comments are listed, sorted the way the app currently sorts them.
        for (StubStore.Comment c : store.sortComments(store.posts.get(postId).replies, AppSettings.getInstance().getCommentSort().getParam())) {
            out.add("0 t1_" + c.id);
            int replies = StubStore.countTree(c.replies);
            // A comment with no replies gets no count row.
            if (replies > 0) out.add("1 +" + replies);
        }
        return out;
    }

    private List<StubStore.Comment> flatten(List<StubStore.Comment> level, String sort) {
        List<StubStore.Comment> out = new ArrayList<>();
        // Pre-order: each comment comes before its own sorted replies, the way the comments page
        // shows them.
        for (StubStore.Comment c : server.store().sortComments(level, sort)) {
            out.add(c);
            out.addAll(flatten(c.replies, sort));
        }
        return out;
    }

    /** The longest reply chain of a thread, from its top-level comment down. */
    private List<StubStore.Comment> chain(String postId) {
        List<StubStore.Comment> best = new ArrayList<>();
        for (StubStore.Comment c : server.store().posts.get(postId).replies) {
            List<StubStore.Comment> path = new ArrayList<>();
            // Follows the first reply at each level only; on equal lengths the earlier top-level
            // comment is kept.
            for (StubStore.Comment x = c; x != null; x = x.replies.isEmpty() ? null : x.replies.get(0)) path.add(x);
            if (path.size() > best.size()) best = path;
        }
        return best;
    }

    private int positionOf(String name) {
        ThingsArrayAdapter a = fragment().getThingAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            Thing t = a.getThingAt(i);
            // The null check skips positions whose getThingAt gives no thing.
            if (t != null && name.equals(t.getName())) return i;
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Scrolls the row of the thing into view and returns its holder. */
    private RecyclerView.ViewHolder holder(String name) {
        return holder(positionOf(name));
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView list = fragment().mRecyclerView;
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // Scrolls only when the row is not laid out, leaving the list where it is otherwise.
        if (h == null) {
            list.scrollToPosition(position);
            idle();
            h = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row at " + position, h);
        return h;
    }

    private View row(String name) {
        return holder(name).itemView;
    }

    private View row(int position) {
        return holder(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibleBars(View row) {
        // Ten bar ids, so any depth beyond ten still counts as ten.
        int[] ids = {R.id.left_indent1, R.id.left_indent2, R.id.left_indent3, R.id.left_indent4, R.id.left_indent5,
                R.id.left_indent6, R.id.left_indent7, R.id.left_indent8, R.id.left_indent9, R.id.left_indent10};
        int n = 0;
        // Counts only VISIBLE bars; GONE and INVISIBLE ones are left out.
        for (int id : ids) if (row.findViewById(id).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    private static <T extends View> T findView(View v, Class<T> type) {
        T found = search(v, type);
        assertNotNull("no " + type.getSimpleName() + " in " + v, found);
        return found;
    }

    private static <T extends View> T search(View v, Class<T> type) {
        // Depth-first: the view itself is checked first, then each child in order, and the first
        // match is returned.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = search(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Five rounds of 100 ms looper time, each with a 20 ms real sleep, let loader threads post
        // their results to the main thread between rounds.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and gives the loader threads time, until the condition holds; false after 15 s. */
    private static boolean waitUntil(BooleanSupplier condition) {
        // 300 polls with a 50 ms sleep each give about 15 s of real time; the condition is checked
        // after every looper step.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
