/*
 * Drives MainActivity under Robolectric against a StubRedditServer. It opens the r/books listing,
 * then the comments of thread p34, and waits until a comment body carries a TablePopoutSpan. It
 * clicks that span and reads the HTML handed to the popout WebDialogFragment's WebView. Setup
 * publishes the server URL through a system property before any activity is built, and teardown
 * clears it. The helpers share the activity field. loaded decides that a list fragment has
 * finished, row scrolls a matching item into view and returns its view, and idle and waitUntil run
 * the main looper while giving background threads real time to post their results.
 */
package com.syrevo.android.reddit.comments.spans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.WebDialogFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * A table in a comment shows as a "[View formatted table]" link whose popout shows the table,
 * reached from MainActivity's list and the thread's comments against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TablePopoutJobsTest {

    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The URL is set under HttpClientProvider's property before the activity exists, and
        // stopServer clears it so it does not carry over into the next test in the same JVM.
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Reloading gives this test the AppSettings singleton built from the current preferences
        // rather than whatever state a previous test left in it.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // controller is still null when a test fails before launching. The activity is paused,
        // stopped and destroyed before the server goes away.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The table link of a comment opens the table in a popout web view.
    @Test
    public void tableInACommentOpensInItsPopout() {
        // The data URI names the subreddit, so MainActivity starts on that listing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/books"));
        // setup() drives the activity through create, start and resume, so its fragments exist
        // when the wait below begins.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(waitUntil(() -> loaded("threads")));
        // The thread row is tapped on its info area first and idled. The row is then fetched again
        // rather than reusing the first view, because row() returns whatever holder is bound at
        // that position after the first click has been handled.
        row("threads", t -> t instanceof ThreadThing && "p34".equals(t.getId())).findViewById(R.id.thread_info_layout).performClick();
        idle();
        row("threads", t -> t instanceof ThreadThing && "p34".equals(t.getId())).findViewById(R.id.comments).performClick();
        assertTrue(waitUntil(() -> loaded("comments")));

        // Names with the t1_ prefix are comments, so the thread's own entry at the top of the
        // comments list is skipped.
        TextView body = (TextView) row("comments", t -> t != null && t.getName().startsWith("t1_")).findViewById(R.id.body);
        // The body shows as rendered from its HTML once the render task has run.
        assertTrue(waitUntil(() -> tables(body).length > 0));
        assertTrue(body.getText().toString().startsWith("My progress so far:"));
        TablePopoutSpan[] tables = tables(body);
        // Exactly one span must be present, and the text it covers must be the link label rather
        // than the table itself.
        assertEquals(1, tables.length);
        assertEquals("[View formatted table]", body.getText().subSequence(
                ((Spanned) body.getText()).getSpanStart(tables[0]), ((Spanned) body.getText()).getSpanEnd(tables[0])).toString());
        // The span's onClick is called directly with the TextView instead of going through a touch
        // on the text.
        tables[0].onClick(body);
        idle();

        // The popout is looked up by the tag it is added under.
        WebDialogFragment popout = (WebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("popout_webview");
        assertNotNull(popout);
        // The WebView may not exist yet when the fragment is found, so the wait covers both its
        // creation and the first loadDataWithBaseURL recorded by Robolectric's shadow.
        assertTrue(waitUntil(() -> popout.getWebView() != null
                && shadowOf(popout.getWebView()).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(popout.getWebView()).getLastLoadDataWithBaseURL().data;
        // The expected page is a style header followed by the table. The checks cover a header
        // cell and one full body row, whose cells are separated by newlines, and endsWith ensures
        // nothing follows the closing tag.
        assertTrue(html, html.startsWith("<head><style>"));
        assertTrue(html, html.contains("<table><thead>"));
        assertTrue(html, html.contains("<th>Month</th>"));
        assertTrue(html, html.contains("<td>February</td>\n<td>3</td>\n<td>980</td>"));
        assertTrue(html, html.endsWith("</table>"));
    }

    // --- helpers ---

    private static TablePopoutSpan[] tables(TextView body) {
        // Before the render task runs, the text may not be Spanned. An empty array is returned in
        // that case, so the poll sees length 0 instead of failing on a cast.
        return body.getText() instanceof Spanned
                ? ((Spanned) body.getText()).getSpans(0, body.length(), TablePopoutSpan.class) : new TablePopoutSpan[0];
    }

    /**
     * A list counts as loaded only when the fragment is resumed and has a view, loaders 0 and 1
     * are both absent from its LoaderManager, and the adapter holds at least one thing. An empty
     * listing never satisfies this.
     */
    private boolean loaded(String tag) {
        ThingItemFragment f = (ThingItemFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null
                && f.getThingAdapter() != null && f.getThingAdapter().getThingCount() > 0;
    }

    /** Scrolls the first row whose thing matches into view and returns it. */
    private View row(String tag, Predicate<Thing> which) {
        // The search is linear from position 0, so the first match wins. The idle after
        // scrollToPosition lets the RecyclerView lay out and bind the target row; without it,
        // findViewHolderForAdapterPosition can return null.
        ThingItemFragment f = (ThingItemFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ThingsArrayAdapter adapter = f.getThingAdapter();
        RecyclerView list = f.mRecyclerView;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (which.test(adapter.getThingAt(i))) {
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reaching the end without a match fails the test at once instead of returning null.
        throw new AssertionError("not listed");
    }

    /**
     * Five rounds of running queued main-looper tasks, with 20 ms of real sleep between them, give
     * background threads about 100 ms to post work that the next round then runs.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each of the up to 300 rounds advances the looper clock by 50 ms, checks the condition, then
     * sleeps 50 ms of real time. The wait therefore ends after 300 failed checks, about 15 s of
     * sleeping. It returns false instead of throwing so that callers can wrap it in assertTrue.
     */
    private static boolean waitUntil(BooleanSupplier condition) {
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
