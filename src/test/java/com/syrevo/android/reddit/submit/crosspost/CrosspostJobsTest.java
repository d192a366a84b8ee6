/*
 * Robolectric tests drive CrosspostActivity against a StubRedditServer that each test starts on a
 * free port, and they check the outcome in the server's StubStore, the drafts content provider and
 * the started intents. Each test signs in through SignInFlow and OAuth2Manager, opens the screen
 * with a ThreadThing copied from a seeded post, edits its fields, submits from the menu and then
 * polls with SignInFlow.waitUntil rather than asserting right after a click. Every activity built
 * here is recorded in controllers so that stopServer can tear down whichever ones are still alive
 * before it stops the server and clears the URL property.
 */
package com.syrevo.android.reddit.submit.crosspost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.reddits.RedditsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraftSelectDialogFragment;
import com.syrevo.android.reddit.things.objects.ThreadThing;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Crossposting (with the target picked among the user's subreddits and its link flair) and
 * picking a submission draft again, signed in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CrosspostJobsTest {

    /**
     * A new server for each test, so posts created by one test never show up in another.
     */
    private StubRedditServer server;
    /**
     * Tests that destroy an activity themselves remove its controller from this list first, so
     * that stopServer only sees activities it may still have to destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real address is read back through url()
        // on the next line.
        server = new StubRedditServer(0).start();
        // Points HttpClientProvider at this test's server; stopServer clears the property so it
        // does not carry over to later test classes.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // EventBus.getDefault() is shared by the whole process, so a sticky event left by an
        // earlier test would otherwise reach this test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Newest first; an activity that is already destroyed is skipped rather than driven
        // through pause and stop again.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Stopped only after the activities are gone.
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void aCrosspostIsSubmittedAndOpened() throws Exception {
        signIn("alice");
        CrosspostActivity crosspost = openCrosspost("p02");
        // The title field starts with the source thread's title.
        assertEquals("My grandmother's garden in full bloom", text(crosspost, R.id.submit_title));
        fill(crosspost, R.id.subreddit_input, "books");
        shadowOf(crosspost).clickMenuItem(R.id.menu_submit);
        // waitUntil returns false on timeout instead of throwing, so each wait is wrapped in
        // assertTrue.
        assertTrue("the crosspost screen did not finish", SignInFlow.waitUntil(crosspost::isFinishing));

        StubStore.Post p = newest("books");
        assertEquals("My grandmother's garden in full bloom", p.title);
        assertEquals("alice", p.author);
        // The crosspost carries over the URL of the original post p02.
        assertEquals(server.store().posts.get("p02").url, p.url);
        Intent opened = shadowOf(crosspost).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // After a successful submit the screen opens MainActivity on the new post's comments path,
        // built from the id the server assigned.
        assertTrue(opened.getData().getPath().startsWith("/r/books/comments/" + p.id + "/"));
    }

    @Test
    public void aFailedCrosspostIsKeptAsADraftThatCanBePickedAgain() throws Exception {
        signIn("alice");
        // Recorded so the test can show that the failed submit created no post.
        int before = server.store().posts.size();
        CrosspostActivity first = openCrosspost("p02");
        fill(first, R.id.submit_title, "Garden, crossposted");
        // No such subreddit exists on the server, so the submit fails and the form is auto-saved
        // as a draft.
        fill(first, R.id.subreddit_input, "nosuchsubreddit");
        shadowOf(first).clickMenuItem(R.id.menu_submit);
        String autoSaved = first.getString(R.string.auto_saved_submission_draft);
        assertTrue(SignInFlow.waitUntil(() -> ShadowToast.showedToast(autoSaved)));
        assertEquals(before, server.store().posts.size());
        assertEquals(1, draftCount());

        // The user leaves; in a new crosspost form the draft picker returns the chosen draft.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        CrosspostActivity second = openCrosspost("p02");
        // The form fragment is the target that the draft picker hands the chosen draft back to.
        CrosspostFragment form = (CrosspostFragment) second.getSupportFragmentManager().findFragmentById(R.id.crosspost_frame);
        SubmissionDraftSelectDialogFragment picker = SubmissionDraftSelectDialogFragment.newInstance(form, 2, "Alice");
        picker.show(second.getSupportFragmentManager(), "drafts");
        SignInFlow.idle();
        ListView list = picker.getDialog().findViewById(R.id.listView);
        // The list fills asynchronously; exactly one row means only the auto-saved draft exists.
        assertTrue(SignInFlow.waitUntil(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        SignInFlow.idle();
        assertEquals("Garden, crossposted", text(second, R.id.submit_title));
        assertEquals("nosuchsubreddit", text(second, R.id.subreddit_input));
        // Failing again unchanged, it is not saved a second time.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(second).clickMenuItem(R.id.menu_submit);
        assertTrue(SignInFlow.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals(1, draftCount());

        // Sent from the draft, the crosspost removes it.
        fill(second, R.id.subreddit_input, "books");
        shadowOf(second).clickMenuItem(R.id.menu_submit);
        assertTrue(SignInFlow.waitUntil(second::isFinishing));
        assertEquals("Garden, crossposted", newest("books").title);
        // The draft that was sent is deleted, leaving the provider empty.
        assertEquals(0, draftCount());
    }

    // The subreddit picker offers only the subreddits the user subscribes to or moderates (synced
    // from the server); the target's link flair is picked in the flair dialog and sent along.
    @Test
    public void aCrosspostGoesToAPickedSubredditWithAPickedLinkFlair() throws Exception {
        signIn("alice");
        // Runs the sync started at sign-in. The wait on the next line expects two frontpage rows,
        // which are the subscriptions the server holds for this user.
        SignInFlow.runStartedSync();
        assertTrue("subscriptions not synced", SignInFlow.waitUntil(() -> subscribedCount() == 2));
        CrosspostActivity crosspost = openCrosspost("p02");

        crosspost.findViewById(R.id.pick_subreddit_button).performClick();
        // The picker lists exactly these subreddits, in this order; pickerRows returns an empty
        // list until the dialog and its adapter exist.
        assertTrue(SignInFlow.waitUntil(() -> pickerRows(crosspost).equals(java.util.Arrays.asList("books", "pics"))));
        ListView rows = ((DialogFragment) crosspost.getSupportFragmentManager().findFragmentByTag("reddits")).getView()
                .findViewById(R.id.reddits_list);
        // Row 0 is built through the adapter and its name_frame is clicked directly, which is the
        // view that handles a pick in this list.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.name_frame).performClick();
        SignInFlow.idle();
        assertEquals("books", text(crosspost, R.id.subreddit_input));

        crosspost.findViewById(R.id.link_flair_button).performClick();
        // flairDialogRows returns -1 while the dialog is absent, so this wait covers both the
        // dialog appearing and its single flair loading.
        assertTrue(SignInFlow.waitUntil(() -> flairDialogRows(crosspost) == 1));
        AlertDialog flairs = (AlertDialog) ((DialogFragment) crosspost.getSupportFragmentManager().findFragmentByTag("link_flair")).getDialog();
        shadowOf((ListView) flairs.findViewById(R.id.listView)).performItemClick(0);
        // Selecting a row alone does not apply the flair; the positive button does.
        flairs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        // The flair button's label changes to the chosen flair's text.
        assertEquals("Review", ((TextView) crosspost.findViewById(R.id.link_flair_button)).getText().toString());

        shadowOf(crosspost).clickMenuItem(R.id.menu_submit);
        assertTrue(SignInFlow.waitUntil(crosspost::isFinishing));
        StubStore.Post p = newest("books");
        assertEquals("My grandmother's garden in full bloom", p.title);
        assertEquals("Review", p.flair);
    }

    // Link flair needs the target subreddit first: without one the field asks for it.
    @Test
    public void linkFlairWithoutASubredditAsksForTheSubreddit() throws Exception {
        signIn("alice");
        CrosspostActivity crosspost = openCrosspost("p02");
        crosspost.findViewById(R.id.link_flair_button).performClick();
        SignInFlow.idle();
        // Without a subreddit the flair button sets an error on the subreddit field and opens no
        // dialog.
        assertEquals(crosspost.getString(R.string.form_validation_submit_subreddit),
                ((EditText) crosspost.findViewById(R.id.subreddit_input)).getError());
        assertNull(crosspost.getSupportFragmentManager().findFragmentByTag("link_flair"));
    }

    // A draft picked in a screen that is then rebuilt from its saved state (the process was
    // gone meanwhile) keeps its id, so sending it removes it.
    @Test
    public void aPickedDraftRestoredFromSavedStateIsRemovedOnceSent() throws Exception {
        signIn("alice");
        CrosspostActivity first = openCrosspost("p02");
        fill(first, R.id.subreddit_input, "nosuchsubreddit");
        shadowOf(first).clickMenuItem(R.id.menu_submit);
        assertTrue(SignInFlow.waitUntil(() -> draftCount() == 1));
        controllers.remove(controllers.size() - 1).pause().stop().destroy();

        CrosspostActivity second = openCrosspost("p02");
        CrosspostFragment form = (CrosspostFragment) second.getSupportFragmentManager().findFragmentById(R.id.crosspost_frame);
        SubmissionDraftSelectDialogFragment picker = SubmissionDraftSelectDialogFragment.newInstance(form, 2, "alice");
        picker.show(second.getSupportFragmentManager(), "drafts");
        SignInFlow.idle();
        ListView list = picker.getDialog().findViewById(R.id.listView);
        assertTrue(SignInFlow.waitUntil(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        SignInFlow.idle();

        // Its controller leaves the list because this activity is destroyed here and replaced by
        // the rebuilt one.
        ActivityController<?> c = controllers.remove(controllers.size() - 1);
        Bundle state = new Bundle();
        c.pause().saveInstanceState(state).stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the state to a Parcel and reading it back keeps only what survives parceling, as
        // after a real process restart; the test's class loader lets app classes in the bundle be
        // read back.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The same intent and restored bundle go through the lifecycle steps a recreated activity
        // gets.
        ActivityController<CrosspostActivity> rebuilt = Robolectric.buildActivity(CrosspostActivity.class, second.getIntent())
                .create(restored).start().restoreInstanceState(restored).postCreate(restored).resume().visible();
        controllers.add(rebuilt);
        SignInFlow.idle();
        CrosspostActivity third = rebuilt.get();
        // The picked draft's fields come back from the saved state.
        assertEquals("nosuchsubreddit", text(third, R.id.subreddit_input));

        fill(third, R.id.subreddit_input, "books");
        shadowOf(third).clickMenuItem(R.id.menu_submit);
        assertTrue(SignInFlow.waitUntil(third::isFinishing));
        // The count drops to 0 only if the draft's id survived the restore, so the successful send
        // could delete it.
        assertEquals(0, draftCount());
    }

    /**
     * Safe to poll before the picker exists, because a missing fragment, view, list or adapter
     * yields an empty list.
     */
    private static List<String> pickerRows(Activity a) {
        List<String> out = new ArrayList<>();
        DialogFragment picker = (DialogFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("reddits");
        ListView rows = picker == null || picker.getView() == null ? null : picker.getView().findViewById(R.id.reddits_list);
        for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            out.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    /**
     * A count of 0 means the dialog is open but empty, while -1 means it is not shown yet.
     */
    private static int flairDialogRows(CrosspostActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("link_flair");
        ListView list = f == null || f.getDialog() == null ? null : f.getDialog().findViewById(R.id.listView);
        return list == null ? -1 : list.getAdapter().getCount();
    }

    private static int subscribedCount() {
        // Counts only rows with frontpage=1, which these tests treat as the synced subscriptions.
        // A null cursor counts as 0.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RedditsContract.getContentUri(),
                new String[] {"name"}, "frontpage=1", null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private void signIn(String user) throws Exception {
        // The bundle returned by addAccount is sent as a RESULT_OK result, as an account sign-in
        // would return it; the assert checks that OAuth2Manager accepted it.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    /** The crosspost screen for a seeded thread, as a thread's "Crosspost" action hands it over. */
    private CrosspostActivity openCrosspost(String id) {
        StubStore.Post p = server.store().posts.get(id);
        ThreadThing thread = new ThreadThing();
        thread.setId(p.id);
        // t3_ is the prefix the reddit API uses in a link's fullname.
        thread.setName("t3_" + p.id);
        thread.setTitle(p.title);
        thread.setSubreddit(p.sub);
        thread.setAuthor(p.author);
        thread.setUrl(p.url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosspostActivity.class)
                .putExtra("com.syrevo.android.reddit.EXTRA_THREAD_THING", (android.os.Parcelable) thread);
        // setup() takes the activity through create, start, resume and visible before the form is
        // used.
        ActivityController<CrosspostActivity> c = Robolectric.buildActivity(CrosspostActivity.class, intent).setup();
        controllers.add(c);
        SignInFlow.idle();
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private StubStore.Post newest(String sub) {
        StubStore.Post last = null;
        for (StubStore.Post p : server.store().posts.values()) {
            // Comparing with >= makes the later post in iteration order win a tie on created. The
            // subreddit name is matched without regard to case.
            if (p.sub.equalsIgnoreCase(sub) && (last == null || p.created >= last.created)) last = p;
        }
        // Fails the test when the subreddit has no posts, instead of returning null.
        assertNotNull(last);
        return last;
    }

    private static int draftCount() {
        // Counts every draft in the provider, with no filter by account or kind.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DraftsContract.getContentUri(), null, null, null, null)) {
            return c.getCount();
        }
    }
}
