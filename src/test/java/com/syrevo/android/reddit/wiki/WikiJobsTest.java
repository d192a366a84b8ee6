/*
 * Checks that wiki links open WikiActivity: MainActivity is launched on a subreddit URL against a
 * StubRedditServer, and the test taps a thread or picks a link from a comment. The test then
 * builds the activity from the intent Robolectric recorded, going through
 * RedditMailClickDummyActivity first when the intent names that router. A page counts as shown
 * once the shadow WebView has recorded a loadDataWithBaseURL call. Every controller built is kept
 * in controllers so stopServer can pause, stop and destroy it. Results arrive asynchronously, so
 * the helpers alternate draining the main looper with real sleeps.
 */
package com.syrevo.android.reddit.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.RedditMailClickDummyActivity;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Subreddit wiki pages: reached from a thread's link and from a link in a comment, each shown by
 * WikiActivity from the stand-in's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WikiJobsTest {

    private StubRedditServer server;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time and holds
     * only that test's controllers.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // Activities are taken down in lifecycle order, pause, stop and destroy, before the server
        // they talk to is stopped.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A thread that links a wiki page opens it in the wiki screen.
    @Test
    public void threadLinkOpensTheWikiPage() {
        launch("books");
        View row = threadRow("p34").itemView;
        // A list row's thumbnail, or a card's picture.
        View thumbnail = row.findViewById(R.id.thumbnail_frame);
        (thumbnail != null ? thumbnail : row.findViewById(R.id.click_thread_frame)).performClick();
        idle();
        WikiActivity wiki = follow(shadowOf(activity).getNextStartedActivity());
        String html = awaitPage(wiki);
        assertTrue(html.contains("Read one book a month, each from a different shelf of the library."));
        // The theme's style block is put ahead of the page body, so the page data must begin with
        // "<style>".
        assertTrue("the theme's wiki style comes first", html.startsWith("<style>"));
        assertEquals("r/books wiki", wiki.getSupportActionBar().getSubtitle().toString());
    }

    // A wiki link in a comment, picked from the comment's links, opens the wiki screen.
    @Test
    public void commentLinkOpensTheWikiPage() {
        launch("books");
        // Tapping the thread info opens the thread, and its comments button then loads the
        // comments fragment, which commentsLoaded polls for.
        threadRow("p34").itemView.findViewById(R.id.thread_info_layout).performClick();
        idle();
        threadRow("p34").itemView.findViewById(R.id.comments).performClick();
        assertTrue(waitUntil(this::commentsLoaded));
        TextView body = commentBody("New here?");
        RedditBodyLinkSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), RedditBodyLinkSpan.class);
        // Exactly one link span is expected in this comment body, so links[0] is the wiki link.
        assertEquals(1, links.length);
        links[0].onClick(body);
        idle();
        // Clicking the span opens a dialog fragment tagged "links" that lists the comment's links
        // by their text.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("links");
        AlertDialog list = (AlertDialog) dialog.getDialog();
        assertEquals("the FAQ", list.getListView().getAdapter().getItem(0).toString());
        list.getListView().performItemClick(null, 0, 0);
        idle();
        WikiActivity wiki = follow(shadowOf(activity).getNextStartedActivity());
        assertTrue(awaitPage(wiki).contains("<strong>Can I post reviews?</strong> Yes, with a spoiler warning in the title."));
    }

    // A page the subreddit's wiki does not hold leaves the screen empty.
    @Test
    public void missingPageLeavesTheScreenEmpty() {
        // The page is reached through a redditmail click link wrapping the target URL, which also
        // exercises the router path in follow.
        WikiActivity wiki = follow(mailLink("https://www.reddit.com/r/books/wiki/no_such_page"));
        // A shorter wait of 160 rounds (about 8 seconds of sleeps) is used; the test passes only
        // if no page data was ever loaded during that time.
        assertFalse(waitUntil(() -> lastPage(wiki) != null, 160));
        assertFalse(wiki.isFinishing());
        assertEquals("r/books wiki", wiki.getSupportActionBar().getSubtitle().toString());
    }

    // --- helpers ---

    private void launch(String subreddit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(c);
        activity = c.get();
        assertTrue("timed out waiting for the list", waitUntil(() -> loaded(activity.getSupportFragmentManager().findFragmentByTag("threads"))));
    }

    private static Intent mailLink(String target) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://click.redditmail.com/CL0/" + Uri.encode(target) + "/1/abc"),
                RuntimeEnvironment.getApplication(), RedditMailClickDummyActivity.class);
    }

    /** The system starts the activity an intent names, through the link router when asked. */
    private WikiActivity follow(Intent intent) {
        assertNotNull("nothing was started", intent);
        if (intent.getComponent().getClassName().equals(RedditMailClickDummyActivity.class.getName())) {
            // The router is only created; it must finish itself, and the intent it started
            // replaces the one passed in before the WikiActivity check.
            Activity router = Robolectric.buildActivity(RedditMailClickDummyActivity.class, intent).create().get();
            assertTrue(router.isFinishing());
            intent = shadowOf(router).getNextStartedActivity();
        }
        assertEquals(WikiActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WikiActivity> c = Robolectric.buildActivity(WikiActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static ShadowWebView.LoadDataWithBaseURL lastPage(WikiActivity wiki) {
        WebView webView = wiki.findViewById(R.id.webview);
        // Returns null until the WebView has received a loadDataWithBaseURL call.
        return shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    private String awaitPage(WikiActivity wiki) {
        assertTrue("the wiki page did not load", waitUntil(() -> lastPage(wiki) != null));
        return lastPage(wiki).data;
    }

    private static boolean loaded(Object fragment) {
        // A fragment that is missing gives null here, which is not an instance, so waiting on this
        // also covers the fragment not existing yet.
        if (!(fragment instanceof ThingItemFragment)) return false;
        ThingItemFragment f = (ThingItemFragment) fragment;
        // Loaded means resumed with a view, no loader left under ids 0 and 1, and at least one
        // thing in the adapter.
        return f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 0;
    }

    private boolean commentsLoaded() {
        return loaded(activity.getSupportFragmentManager().findFragmentByTag("comments"));
    }

    private RecyclerView.ViewHolder threadRow(String id) {
        return row((ThingItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads"),
                t -> t instanceof ThreadThing && id.equals(t.getId()));
    }

    private TextView commentBody(String start) {
        CommentItemFragment comments = (CommentItemFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
        for (int i = 0; i < comments.getThingAdapter().getItemCount(); i++) {
            Thing t = comments.getThingAdapter().getThingAt(i);
            // Only things whose names start with "t1_" are checked, so the thread and other rows
            // are skipped.
            if (t == null || !t.getName().startsWith("t1_")) continue;
            View body = row(comments, x -> x == t).itemView.findViewById(R.id.body);
            // Each candidate comment gets up to 40 rounds to show the expected opening text; on a
            // miss the loop moves to the next comment.
            if (!waitUntil(() -> ((TextView) body).getText().toString().startsWith(start), 40)) continue;
            // The body shows as rendered from its HTML (with its links) once the render task has run.
            assertTrue(waitUntil(() -> ((TextView) body).getText() instanceof Spanned && ((Spanned) ((TextView) body).getText())
                    .getSpans(0, ((TextView) body).length(), RedditBodyLinkSpan.class).length > 0));
            return (TextView) body;
        }
        throw new AssertionError("no comment starting " + start);
    }

    private RecyclerView.ViewHolder row(ThingItemFragment f, java.util.function.Predicate<Thing> which) {
        ThingsArrayAdapter adapter = f.getThingAdapter();
        RecyclerView list = f.mRecyclerView;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (which.test(adapter.getThingAt(i))) {
                // Scrolling to the position and idling lets the RecyclerView lay out and bind that
                // row before its holder is looked up.
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("not listed");
    }

    private static void idle() {
        // Five rounds of draining the main looper with 20 ms real sleeps between them, so work
        // posted from other threads in the meantime also runs.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean waitUntil(BooleanSupplier condition) {
        // The default of 300 rounds gives up after about 15 seconds of real sleeping.
        return waitUntil(condition, 300);
    }

    private static boolean waitUntil(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Each round advances the looper's clock by 50 ms and then sleeps 50 ms of real time,
            // so both scheduled and background work can progress.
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
