/*
 * Drives the drafts screens under Settings against a fresh stub server for each test. The test
 * signs a user in and seeds drafts through the draft classes' own save methods. It then opens
 * Settings from the main screen and taps preference keys, each of which starts a
 * DraftsManagementActivity for one kind of draft. The helpers read either the rows the list shows
 * or the provider's row count, so each step checks both what is displayed and what is stored.
 * Every activity controller passes through track, so stopServer can destroy them in reverse order
 * before stopping the server.
 */
package com.syrevo.android.reddit.settings.drafts;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drafts screens under Settings, Drafts: the signed-in user's drafts listed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DraftsJobsTest {

    private StubRedditServer server;
    /**
     * Holds the controllers in the order they were started. stopServer walks this list backwards,
     * so screens opened over earlier ones are torn down first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any activity is launched. stopServer clears it so no later test sees this
        // server's URL.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Sticky events outlive a test on the default bus, so they are dropped here to keep them
        // from reaching this test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // A screen that is already destroyed is skipped, so each controller goes through
            // pause, stop and destroy at most once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Reply and edit drafts, message drafts and post drafts are each listed on their screen
    // (the user's own only) and deleted one by one or all at once.
    @Test
    public void eachKindOfDraftIsListedAndDeleted() throws Exception {
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        // The account must be signed in before the drafts are seeded, because each screen lists
        // only the signed-in author's drafts.
        SignInFlow.idle();
        // Five comment drafts are seeded. Bob's draft appears on no screen. The t3_ reply and the
        // t1_ edit go to the comments screen, the t4_ reply to the messages screen, and the t3_
        // edit to the posts screen. The later row counts step down from 5 to 4, 3 and 2.
        commentDraft("alice", "A reply in progress", "t3_p01", null);
        commentDraft("alice", "An edit in progress", null, "t1_c01");
        commentDraft("bob", "Someone else's reply", "t3_p01", null);
        commentDraft("alice", "A message reply", "t4_m01", null);
        commentDraft("alice", "A self post edit", null, "t3_p05");
        SubmissionDraft post = new SubmissionDraft();
        post.setAuthor("alice");
        post.setTitle("A post for later");
        post.setKind("self");
        post.setSubreddit("books");
        post.save(null);
        RifSettingsActivity settings = track(SettingsScreens.open(track(MainScreen.launch()).get())).get();
        SettingsScreens.tap(settings, "DRAFTS_SCREEN");

        DraftsManagementActivity comments = openDrafts(settings, "COMMENT_DRAFTS");
        // The edit is listed before the reply, so the list is not in insertion order.
        assertEquals(Arrays.asList("An edit in progress", "A reply in progress"), firstLines(comments));
        deleteRow(comments, 1);
        assertTrue(waitUntil(() -> firstLines(comments).equals(Arrays.asList("An edit in progress"))));
        // Deleting row 1 removed the reply. Four rows remain: Bob's draft, the edit, the message
        // reply and the self-post edit.
        assertEquals(4, count(CommentRepliesContract.getContentUri()));

        DraftsManagementActivity messages = openDrafts(settings, "MESSAGE_DRAFTS");
        assertEquals(Arrays.asList("A message reply"), firstLines(messages));
        assertTrue(shadowOf(messages).clickMenuItem(R.id.menu_delete_all));
        confirm(messages, "confirm_delete_all");
        assertTrue(waitUntil(() -> list(messages).getCount() == 0));
        // Delete-all on the messages screen removed only the message reply; Bob's draft and the
        // other two remain.
        assertEquals(3, count(CommentRepliesContract.getContentUri()));

        // Post drafts, then the edits of self posts, which the drafts screen counts with them.
        assertEquals(settings.getResources().getQuantityString(R.plurals.draft_count, 2, 2),
                SettingsScreens.screen(settings).findPreference("SUBMISSION_DRAFTS").getSummary().toString());
        // This screen mixes two stores: the submission draft lives in DraftsContract, and the
        // self-post edit lives in the comment-replies table.
        DraftsManagementActivity posts = openDrafts(settings, "SUBMISSION_DRAFTS");
        assertEquals(Arrays.asList("A post for later", "A self post edit"), firstLines(posts));
        deleteRow(posts, 1);
        assertTrue(waitUntil(() -> firstLines(posts).equals(Arrays.asList("A post for later"))));
        // Removing the self-post edit shrinks the comment-replies table to two rows, Bob's draft
        // and the edit, while the drafts table still holds the post.
        assertEquals(2, count(CommentRepliesContract.getContentUri()));
        deleteRow(posts, 0);
        assertTrue(waitUntil(() -> list(posts).getCount() == 0));
        // Row 0 was the submission draft, so the drafts table is now empty.
        assertEquals(0, count(DraftsContract.getContentUri()));
    }

    // --- helpers ---

    private static void commentDraft(String author, String body, String parent, String editName) {
        CommentDraft d = new CommentDraft();
        d.setAuthor(author);
        d.setBody(body);
        d.setSubreddit("pics");
        d.setParent(parent);
        d.setEditName(editName);
        // The draft's save must return non-null, which makes a failed insert stop the test here.
        assertNotNull(d.save());
    }

    private DraftsManagementActivity openDrafts(RifSettingsActivity settings, String key) {
        SettingsScreens.tap(settings, key);
        DraftsManagementActivity drafts = track(SettingsScreens.started(settings, DraftsManagementActivity.class)).get();
        // Waits until at least one row is laid out, so this helper cannot open a screen that has
        // no drafts.
        assertTrue(waitUntil(() -> list(drafts).getChildCount() > 0));
        return drafts;
    }

    private static ListView list(DraftsManagementActivity drafts) {
        // Throws if no fragment is tagged "drafts", or if that fragment is not a
        // BaseDraftsListFragment.
        return ((BaseDraftsListFragment) drafts.getSupportFragmentManager().findFragmentByTag("drafts")).getListView();
    }

    private static List<String> firstLines(DraftsManagementActivity drafts) {
        List<String> out = new ArrayList<>();
        ListView list = list(drafts);
        // Reads only the child rows currently laid out, not the adapter's full count. On this
        // 360x640dp screen the result covers only rows that fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return out;
    }

    private static void deleteRow(DraftsManagementActivity drafts, int position) {
        list(drafts).getChildAt(position).findViewById(R.id.delete_button).performClick();
        confirm(drafts, "confirm_delete");
    }

    private static void confirm(DraftsManagementActivity drafts, String tag) {
        // Idling first lets the dialog fragment be added before it is looked up by its tag.
        SignInFlow.idle();
        Dialog d = ((DialogFragment) drafts.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idling after the click lets the confirmed deletion run before the caller checks
        // anything.
        SignInFlow.idle();
    }

    private static int count(Uri uri) {
        // Counts every row under the URI regardless of author; try-with-resources closes the
        // cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Returns the same controller so calls can be chained, as in the nested launch of MainScreen
     * and SettingsScreens.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
