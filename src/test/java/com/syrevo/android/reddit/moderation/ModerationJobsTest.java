package com.syrevo.android.reddit.moderation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BanUserDialog;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.SubmissionRequestService;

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

/**
 * Moderation (GUIDE §9 job 7) signed in as "stubmod", who moderates r/programming: the app's
 * moderation tasks, the VIEW intents the thread menu sends through MainActivity to
 * SubmissionRequestService, and the ban dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ModerationJobsTest {

    private StubRedditServer server;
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
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Approve a thread and one of its comments.
    @Test
    public void approvingAThreadAndACommentRecordsTheModerator() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Post post = post("p13");
        StubStore.Comment comment = post("p16").replies.get(0);

        TaskExecutors.executeOnFixedPool(new ApproveTask("t3_p13", "programming", main), TaskExecutors.emptyStrings);
        TaskExecutors.executeOnFixedPool(new ApproveTask("t1_" + comment.id, "programming", main), TaskExecutors.emptyStrings);

        assertTrue(SignInFlow.waitUntil(() -> "stubmod".equals(post.approvedBy) && "stubmod".equals(comment.approvedBy)));
    }

    // Remove, then spam, a thread as its menu asks: the intents go through MainActivity to the service.
    @Test
    public void removingAndSpammingAThreadFromItsMenuReachTheServer() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Post post = post("p13");

        sendMenuAction(RedditUrls.getRemoveApiUri(), SubmissionRequestService.ACTION_REMOVE, "t3_p13");
        assertTrue(SignInFlow.waitUntil(() -> post.removed));
        assertFalse(post.spam);

        sendMenuAction(RedditUrls.getSpamApiUri(), SubmissionRequestService.ACTION_SPAM, "t3_p13");
        assertTrue(SignInFlow.waitUntil(() -> post.spam));
    }

    // Remove and spam on a comment through the tasks: RemoveTask sends spam=False, MarkSpamTask no spam field.
    @Test
    public void removeAndSpamTasksOnACommentDifferInTheSpamFlag() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Comment comment = post("p16").replies.get(0);

        TaskExecutors.executeOnFixedPool(new RemoveTask("t1_" + comment.id, "programming", main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> comment.removed));
        assertFalse(comment.spam);

        TaskExecutors.executeOnFixedPool(new MarkSpamTask("t1_" + comment.id, "programming", main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> comment.spam));
    }

    // Distinguish a comment, then take it back.
    @Test
    public void distinguishingACommentAndUndoingIt() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Comment comment = post("p16").replies.get(0);

        TaskExecutors.executeOnFixedPool(new DistinguishYesTask("t1_" + comment.id, "programming", main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> "moderator".equals(comment.distinguished)));

        TaskExecutors.executeOnFixedPool(new DistinguishNoTask("t1_" + comment.id, "programming", main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> comment.distinguished == null));
    }

    // Lock, then unlock, a thread from its menu.
    @Test
    public void lockingAndUnlockingAThreadFromItsMenu() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Post post = post("p13");

        sendMenuAction(RedditUrls.getLockThingApiUri(), SubmissionRequestService.ACTION_LOCK, "t3_p13");
        assertTrue(SignInFlow.waitUntil(() -> post.locked));

        sendMenuAction(RedditUrls.getUnlockThingApiUri(), SubmissionRequestService.ACTION_UNLOCK, "t3_p13");
        assertTrue(SignInFlow.waitUntil(() -> !post.locked));
    }

    // Sticky, then unsticky, a thread.
    @Test
    public void stickyingAndUnstickyingAThread() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Post post = post("p13");
        assertFalse(post.sticky);

        TaskExecutors.executeOnFixedPool(new SetSubredditStickyTask("t3_p13", true, main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> post.sticky));

        TaskExecutors.executeOnFixedPool(new SetSubredditStickyTask("t3_p13", false, main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> !post.sticky));
    }

    // Contest mode on, then off, on a thread.
    @Test
    public void turningContestModeOnAndOff() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Post post = post("p13");

        TaskExecutors.executeOnFixedPool(new SetContestModeTask("t3_p13", true, main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> post.contestMode));

        sendMenuAction(RedditUrls.getToggleContestModeApiUri(), SubmissionRequestService.ACTION_DISABLE_CONTEST_MODE, "t3_p13");
        assertTrue(SignInFlow.waitUntil(() -> !post.contestMode));
    }

    // Ban a user from the ban dialog, then unban.
    @Test
    public void banningFromTheBanDialogAndUnbanning() throws Exception {
        signInAndLaunch("stubmod");
        StubStore.Sub sub = server.store().subs.get("programming");

        BanUserDialog.newInstance("mallory", "programming").show(main.getSupportFragmentManager(), "ban");
        SignInFlow.idle();
        BanUserDialog dialog = (BanUserDialog) main.getSupportFragmentManager().findFragmentByTag("ban");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((TextView) alert.findViewById(R.id.ban_duration)).setText("7");
        ((TextView) alert.findViewById(R.id.ban_message)).setText("be civil");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SignInFlow.waitUntil(() -> sub.banned.contains("mallory")));

        TaskExecutors.executeOnFixedPool(new UnbanUserTask("mallory", "programming", main), TaskExecutors.emptyStrings);
        assertTrue(SignInFlow.waitUntil(() -> !sub.banned.contains("mallory")));
    }

    // Rule: only moderators of the thing's subreddit act; bob moderates nothing, alice not r/programming.
    @Test
    public void nonModeratorsChangeNothing() throws Exception {
        signInAndLaunch("alice");
        StubStore.Post post = post("p13");

        TaskExecutors.executeOnFixedPool(new ApproveTask("t3_p13", "programming", main), TaskExecutors.emptyStrings);
        sendMenuAction(RedditUrls.getLockThingApiUri(), SubmissionRequestService.ACTION_LOCK, "t3_p13");
        TaskExecutors.executeOnFixedPool(new BanUserTask("mallory", "programming", null, -1, null, main), TaskExecutors.emptyStrings);
        SignInFlow.waitUntil(() -> false);

        assertNull(post.approvedBy);
        assertFalse(post.locked);
        assertTrue(server.store().subs.get("programming").banned.isEmpty());
    }

    // --- helpers ---

    /** The VIEW intent a thread-menu confirmation starts: MainActivity hands it on to the service, which runs. */
    private void sendMenuAction(Uri endpoint, String action, String name) {
        Intent i = new Intent(Intent.ACTION_VIEW, endpoint, main.getApplicationContext(), MainActivity.class);
        i.putExtra(SubmissionRequestService.KEY_ACTION, action);
        i.putExtra(SubmissionRequestService.KEY_NAME, name);
        controller.newIntent(i);
        Intent service = shadowOf(main).getNextStartedService();
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("no service started", service);
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
    }

    private void signInAndLaunch(String user) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        SignInFlow.idle();
    }

    private StubStore.Post post(String id) {
        return server.store().posts.get(id);
    }
}
