/*
 * Plays the part of another app opening reddit URLs. deliver builds an ACTION_VIEW intent with the
 * BROWSABLE category, asks the package manager which activities match it, requires the expected
 * one among them, and builds that activity. open then follows each finishing activity's next
 * started intent until it reaches an unfinished instance of the wanted class, destroying earlier
 * screens between hops. Every controller built goes into controllers, which closeAll empties
 * before each open and at teardown. The tests then inspect the resulting screen's fragments,
 * EditText contents and URIs, signing in first where the inbox is involved.
 */
package com.syrevo.android.reddit.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.InboxFragment;
import com.syrevo.android.reddit.mail.InboxType;
import com.syrevo.android.reddit.mail.newmodmail.ModmailActivity;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.wiki.WikiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Reddit links another app opens: each VIEW intent goes to the activity the manifest declares for
 * it, and on through the app's link routers to the screen that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LinkJobsTest {

    private StubRedditServer server;
    /**
     * Holds every controller start has built since the last closeAll, in build order. closeAll
     * destroys them all and empties the list.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        // Screens are destroyed before the server stops, so no activity outlives it.
        closeAll();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A comment permalink opens the thread's comments at that comment, over its subreddit's threads.
    @Test
    public void commentPermalinkOpensTheComments() {
        // The comment id comes from the second reply of post p22 in the server's store and is
        // given the t1_ prefix for the later comparison.
        String comment = "t1_" + post("books", "p22").replies.get(1).id;
        // substring(3) strips the three-character t1_ prefix, because the permalink path carries
        // the bare id.
        MainActivity main = open("https://www.reddit.com/r/books/comments/p22/what_book/" + comment.substring(3),
                MainActivity.class, MainActivity.class);
        CommentItemFragment comments = (CommentItemFragment) main.getSupportFragmentManager().findFragmentByTag("comments");
        assertNotNull("no comments screen", comments);
        // A count above 1 means at least one entry besides the thread itself has loaded.
        assertTrue("comments did not load", SignInFlow.waitUntil(() -> comments.getThingAdapter() != null
                && comments.getThingAdapter().getThingCount() > 1));
        // Position 0 of the comments list holds the thread, named with its t3_ prefix.
        assertEquals("t3_p22", comments.getThingAdapter().getRawThing(0).getName());
        String firstComment = null;
        // The loop runs from the last entry down to index 1 and overwrites firstComment at each
        // t1_ name, so it ends with the lowest-index comment. For example, with [t3_p22, t1_a,
        // t1_b], i=2 sets t1_b and i=1 sets t1_a.
        for (int i = comments.getThingAdapter().getThingCount() - 1; i > 0; i--) {
            String name = comments.getThingAdapter().getRawThing(i).getName();
            if (name != null && name.startsWith("t1_")) firstComment = name;
        }
        // The permalinked comment must be the first comment shown, not merely present somewhere in
        // the list.
        assertEquals(comment, firstComment);
        // The comments screen sits over the threads list of the link's subreddit.
        assertEquals("books", threads(main).getSubreddit());
    }

    // Subreddit and multireddit links open their listings.
    @Test
    public void subredditAndMultiredditLinksOpenTheirListings() {
        // The old. host is matched by MainActivity's own filter and handled there without a hop.
        MainActivity main = open("https://old.reddit.com/r/programming", MainActivity.class, MainActivity.class);
        assertEquals("programming", threads(main).getSubreddit());

        // The multireddit path is declared for UserPathDummyActivity, which must hand the link on
        // to MainActivity.
        main = open("https://www.reddit.com/user/alice/m/readinglist", UserPathDummyActivity.class, MainActivity.class);
        assertTrue(threads(main).getUriWithoutSort().getPath().contains("/m/readinglist"));
    }

    // A user link opens the profile.
    @Test
    public void userLinkOpensTheProfile() {
        // The short /u/ form reaches the profile with its path written out as /user/bob.
        ProfileActivity profile = open("https://www.reddit.com/u/bob", UserPathDummyActivity.class, ProfileActivity.class);
        assertEquals("/user/bob", profile.getUri().getPath());
        // Hosts without the user-path filter reach the profile through the main screen.
        profile = open("https://m.reddit.com/user/carol/comments", MainActivity.class, ProfileActivity.class);
        // The trailing /comments segment is kept in the profile's path.
        assertEquals("/user/carol/comments", profile.getUri().getPath());
    }

    // A compose link opens the compose form filled from the link; an inbox link its folder.
    @Test
    public void composeAndInboxLinksOpenTheInbox() throws Exception {
        // The compose and inbox links are opened while signed in as alice.
        signIn("alice");
        // The query carries to, subject and message, and %20 in the message must arrive as a
        // space.
        InboxActivity inbox = open("https://www.reddit.com/message/compose/?to=bob&subject=Lunch&message=Friday%20works",
                MainActivity.class, InboxActivity.class);
        assertEquals("bob", text(inbox, R.id.to));
        assertEquals("Lunch", text(inbox, R.id.subject));
        assertEquals("Friday works", text(inbox, R.id.body));
        // Back leaves the form for the inbox under it.
        inbox.onBackPressed();
        // The idle runs the back navigation before the inbox fragment is read.
        SignInFlow.idle();
        assertTrue(inboxFragment(inbox).getListUri().getPath().startsWith("/message/inbox"));

        // An inbox folder link goes straight to the list, without the compose form.
        inbox = open("https://www.reddit.com/message/unread", MainActivity.class, InboxActivity.class);
        assertTrue(inboxFragment(inbox).getListUri().getPath().startsWith("/message/unread"));
        // The tab spinner's selected position is compared with UNREAD's ordinal, so the test
        // depends on the spinner entries following InboxType's declaration order.
        assertEquals(InboxType.UNREAD.ordinal(), inbox.getTabSpinner().getSelectedItemPosition());
    }

    // Modmail, submit and wiki links open their screens.
    @Test
    public void modmailSubmitAndWikiLinksOpenTheirScreens() {
        ModmailActivity modmail = open("https://mod.reddit.com/mail/inprogress", MainActivity.class, ModmailActivity.class);
        // The modmail screen receives the link unchanged as its intent data.
        assertEquals("https://mod.reddit.com/mail/inprogress", modmail.getIntent().getData().toString());

        SubmitActivity submit = open("https://www.reddit.com/r/books/submit?title=Reading%20log&text=Week%20one",
                MainActivity.class, SubmitActivity.class);
        // The subreddit comes from the path; the title and text come from the query, decoded.
        assertEquals("books", text(submit, R.id.subreddit_input));
        assertEquals("Reading log", text(submit, R.id.submit_title));
        assertEquals("Week one", text(submit, R.id.submit_text));

        WikiActivity wiki = open("https://www.reddit.com/r/books/wiki/faq", MainActivity.class, WikiActivity.class);
        // The wiki screen names the subreddit in its action bar subtitle.
        assertEquals("r/books wiki", wiki.getSupportActionBar().getSubtitle().toString());
    }

    // Mail click-tracking and app tracking links open the reddit page they wrap.
    @Test
    public void wrappedAndTrackingLinksOpenThePageTheyCarry() {
        // The target URL is encoded into a single path segment after CL0, followed by two more
        // segments, and the router must unwrap it.
        MainActivity main = open("https://click.redditmail.com/CL0/" + Uri.encode("https://www.reddit.com/r/pics") + "/1/abc",
                RedditMailClickDummyActivity.class, MainActivity.class);
        assertEquals("pics", threads(main).getSubreddit());

        // %24deeplink_path decodes to the query key $deeplink_path, whose value is the path
        // /r/books.
        main = open("https://reddit.app.link/xyz?%24deeplink_path=%2Fr%2Fbooks", RedditTrackingLinkDummyActivity.class, MainActivity.class);
        assertEquals("books", threads(main).getSubreddit());
    }

    // A wrapped link to another site opens in the in-app browser.
    @Test
    public void wrappedOtherSiteOpensTheInAppBrowser() {
        String target = "https://example.com/articles/b-trees";
        // A wrapped link whose target is outside reddit still ends in MainActivity.
        MainActivity main = open("https://click.redditmail.com/CL0/" + Uri.encode(target) + "/1/abc",
                RedditMailClickDummyActivity.class, MainActivity.class);
        BaseBrowserFragment browser = (BaseBrowserFragment) main.getSupportFragmentManager().findFragmentByTag("browser");
        assertNotNull("no in-app browser", browser);
        // The browser fragment must be loaded with the unwrapped target exactly, not the tracking
        // URL.
        assertEquals(target, browser.getUri().toString());
    }

    // A click-tracking link that wraps no target opens nothing.
    @Test
    public void wrappedLinkWithoutTargetOpensNothing() {
        // Only deliver is used here, because open would fail when the router starts nothing to
        // follow.
        Activity router = deliver("https://click.redditmail.com/CL0/", RedditMailClickDummyActivity.class);
        // The router must finish without starting any screen, and without leaving one behind for
        // the user.
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());
    }

    // --- helpers ---

    /**
     * Another app's VIEW intent for url: the manifest must route it to declared; it is delivered
     * there and followed through the started activities to the screen of class shown.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String url, Class<? extends Activity> declared, Class<T> shown) {
        // Screens left over from an earlier open in the same test are destroyed first, so current
        // is the only live activity.
        closeAll();
        Activity current = deliver(url, declared);
        // The loop goes on while current is the wrong class or is finishing. A router that happens
        // to be an instance of shown but finishes is therefore passed over rather than returned.
        while (!shown.isInstance(current) || current.isFinishing()) {
            // Every hop that is not the target must finish; a screen that stays open on the wrong
            // class fails here.
            assertTrue(current.getClass().getSimpleName() + " neither shows the link nor hands it on", current.isFinishing());
            // getNextStartedActivity removes and returns the oldest intent the shadow recorded, so
            // each hop follows the first activity that screen started.
            Intent next = shadowOf(current).getNextStartedActivity();
            assertNotNull(current.getClass().getSimpleName() + " started nothing", next);
            // The system destroys the finished screen.
            closeAll();
            current = start(next);
        }
        // The final idle runs the target screen's pending loads and fragment transactions before
        // the caller inspects it.
        SignInFlow.idle();
        // The loop exits only when current is an instance of shown, so the unchecked cast holds.
        return (T) current;
    }

    /** The screens opened before are closed. */
    private void closeAll() {
        // Each activity is taken through pause, stop and destroy, and the list is then cleared so
        // no controller is destroyed twice.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        controllers.clear();
    }

    private Activity deliver(String url, Class<? extends Activity> declared) {
        // The BROWSABLE category makes the intent match only filters that accept links opened from
        // a browser or another app.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<String> routed = new ArrayList<>();
        // Every activity whose filter matches is collected by class name, both for the check and
        // for the failure message.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)) {
            routed.add(info.activityInfo.name);
        }
        assertTrue(url + " is routed to " + routed, routed.contains(declared.getName()));
        // A copy of the view intent is aimed explicitly at declared, so declared gets it even when
        // several filters match.
        return start(new Intent(view).setClassName(RuntimeEnvironment.getApplication(), declared.getName()));
    }

    private Activity start(Intent intent) {
        try {
            // The activity class is loaded by the component's class name; a name that is not on
            // the classpath fails the test as an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            // The controller is recorded before idling so that closeAll can take it down even if a
            // later assertion fails.
            controllers.add(c);
            SignInFlow.idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ThreadItemFragment threads(FragmentActivity main) {
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // A missing threads list fails here, before any caller reads it.
        assertNotNull("no threads list", f);
        return f;
    }

    private static InboxFragment inboxFragment(InboxActivity inbox) {
        // The inbox fragment is found by its tag and may be null if the screen shows none.
        return (InboxFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox");
    }

    private static String text(Activity a, int id) {
        // The view with the given id is assumed to be an EditText; any other type fails on the
        // cast.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private StubStore.Post post(String subreddit, String id) {
        // Searches the threads the server's store holds for the subreddit; an unknown id fails the
        // test.
        for (StubStore.Post p : server.store().threads(subreddit)) if (id.equals(p.id)) return p;
        throw new AssertionError("no post " + id);
    }

    private void signIn(String user) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        // Same sign-in as elsewhere: SignInFlow's account bundle is handed to OAuth2Manager as an
        // OK result, then the looper is idled.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }
}
