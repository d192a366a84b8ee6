/*
 * Drives ThreadAppWidget through Robolectric's ShadowAppWidgetManager acting as the widget host. A
 * test creates the widget, runs its configure screen with the subreddit picker, then runs each
 * started WidgetDownloadThreadsService by hand, because Robolectric only records service starts. A
 * tap on a widget view fires that view's click action. The test checks that the last broadcast
 * went to ThreadAppWidget, then runs any downloads that broadcast started. Expected titles come
 * from the server's store sorted as hot, so they match what the widget should page through.
 */
package com.syrevo.android.reddit.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * The home-screen thread widget as the widget host drives it: the host adds the widget and starts
 * its configure screen, the download service fills it from the stand-in, and the widget's buttons
 * send their broadcasts to ThreadAppWidget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThreadWidgetJobsTest {

    private StubRedditServer server;
    private Application app;
    private AppWidgetManager manager;
    /**
     * Shadow of the manager that acts as the host: it creates widgets and builds a view from each
     * one's latest RemoteViews.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        host = shadowOf(manager);
        // Each update rebuilds the widget's view from the new RemoteViews, so getViewFor reflects
        // the latest layout, e.g. the error layout after the thread layout.
        host.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After
    public void stopServer() {
        server.stop();
        // No activities need tearing down here; addAndConfigure destroys its configure screen
        // itself.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Add the widget, pick a subreddit, page through its threads, open comments and link.
    @Test
    public void configuredWidgetShowsTheSubredditsThreadsAndOpensThem() {
        int id = addAndConfigure("books");
        // Books threads in the hot order the widget pages through.
        List<StubStore.Post> books = server.store().sortThreads(server.store().threads("books"), "hot", null, true);
        assertEquals(books.get(0).title, text(id, R.id.title));
        // The label keeps the widget's trailing space.
        assertEquals("to books ", text(id, R.id.subreddit));

        // Next and previous each move one thread, e.g. index 0, then 1, then 2, then back to 1.
        click(id, R.id.next_button);
        assertEquals(books.get(1).title, text(id, R.id.title));
        click(id, R.id.next_button);
        assertEquals(books.get(2).title, text(id, R.id.title));
        click(id, R.id.previous_button);
        assertEquals(books.get(1).title, text(id, R.id.title));

        // Tapping the thread shows its actions; comments open MainActivity at the thread.
        StubStore.Post shown = books.get(1);
        // Tapping the thread switches to its action buttons; the comments label is the plural
        // count of the thread's replies.
        click(id, R.id.background_image);
        assertEquals(app.getResources().getQuantityString(R.plurals.comment_count, shown.replies.size(), shown.replies.size()),
                text(id, R.id.comments_button));
        click(id, R.id.comments_button);
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), comments.getComponent().getClassName());
        // Comments open as the thread's reddit.com permalink built from the post id.
        assertEquals("https://www.reddit.com/r/books/comments/" + shown.id, comments.getData().toString());
        assertEquals(shown.title, comments.getStringExtra("title"));
        // Back on the thread view after the tap.
        assertEquals(shown.title, text(id, R.id.title));

        // A link post's link button opens the link in the in-app browser.
        int link = indexOfLinkPost(books);
        while (!books.get(link).title.equals(text(id, R.id.title))) click(id, R.id.next_button);
        click(id, R.id.background_image);
        click(id, R.id.link_button);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(books.get(link).url, opened.getData().toString());
    }

    // A subreddit the stand-in does not know leaves the widget's tap-to-retry error.
    @Test
    public void unknownSubredditShowsTheErrorToRetry() {
        int id = addAndConfigure("nosuchsubreddit");
        assertEquals(app.getString(R.string.thread_appwidget_error), text(id, R.id.error));
        // The tap retries the download, which fails the same way.
        click(id, R.id.background_image);
        assertEquals(app.getString(R.string.thread_appwidget_error), text(id, R.id.error));
    }

    // --- helpers ---

    /** The host adds the widget and starts its configure screen; the user picks a subreddit and saves. */
    private int addAndConfigure(String subreddit) {
        // The widget starts on the loading layout until a download fills it.
        int id = host.createWidget(ThreadAppWidget.class, R.layout.thread_appwidget_loading);
        // The configure intent the host would send, naming the new widget id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, ThreadAppWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<ThreadAppWidgetConfigure> c = Robolectric.buildActivity(ThreadAppWidgetConfigure.class, configure).setup();
        ThreadAppWidgetConfigure screen = c.get();
        screen.findViewById(R.id.thread_appwidget_configure_subreddit_button).performClick();
        SignInFlow.idle();
        PickSubredditFragment picker = (PickSubredditFragment) screen.getSupportFragmentManager().findFragmentByTag("reddits");
        View dialog = picker.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.subreddit_input)).setText(subreddit);
        // Submits the typed name; idle lets the picker hand it back to the configure screen.
        dialog.findViewById(R.id.pick_subreddit_button).performClick();
        SignInFlow.idle();
        assertEquals(subreddit, ((TextView) screen.findViewById(R.id.thread_appwidget_configure_subreddit)).getText().toString());
        // Saving must finish with RESULT_OK and the same widget id, which the host needs to keep
        // the widget.
        screen.findViewById(R.id.save_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The configure screen is done, so it is destroyed here; nothing else tracks it.
        c.pause().stop().destroy();
        // Saving started a download; running it fills the widget before the test reads it.
        runDownloads();
        return id;
    }

    /** The system runs each download the widget started. */
    private void runDownloads() {
        Intent started;
        // Each call removes one recorded service start, so the loop drains all of them. Starts for
        // other services are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (WidgetDownloadThreadsService.class.getName().equals(started.getComponent().getClassName())) {
                // Runs the download synchronously on the test thread, then destroys the service,
                // as if the system had run it.
                WidgetDownloadThreadsService service = Robolectric.buildService(WidgetDownloadThreadsService.class, started).create().get();
                service.onHandleIntent(started);
                service.onDestroy();
            }
        }
        // Lets widget updates posted to the main looper apply before views are read.
        SignInFlow.idle();
    }

    /** A tap on a widget view: the system hands its broadcast to ThreadAppWidget; downloads it starts run. */
    private void click(int id, int viewId) {
        View view = host.getViewFor(id).findViewById(viewId);
        // performClick returns true only if the RemoteViews set a click action on this view.
        assertTrue("no action on the tapped view", view.performClick());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must target ThreadAppWidget, so the tap went to the widget's own
        // receiver.
        assertEquals(ThreadAppWidget.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        SignInFlow.idle();
        runDownloads();
    }

    private String text(int id, int viewId) {
        // Reads the view from the widget's latest update.
        TextView view = host.getViewFor(id).findViewById(viewId);
        return view.getText().toString();
    }

    private static int indexOfLinkPost(List<StubStore.Post> posts) {
        for (int i = 0; i < posts.size(); i++) {
            // A link post is not a self post and has a URL that does not point at reddit.com.
            if (!posts.get(i).self && posts.get(i).url != null && !posts.get(i).url.contains("reddit.com")) return i;
        }
        // The helper fails the test outright if the store holds no link post.
        throw new AssertionError("no link post");
    }
}
