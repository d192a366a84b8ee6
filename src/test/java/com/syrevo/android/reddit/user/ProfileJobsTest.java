/*
 * Robolectric tests that open a user profile and check its karma header, trophies and listing tabs
 * against a StubRedditServer whose store also supplies the expected counts. A profile is reached
 * in three ways: from a thread row's menu on the main screen, from the main menu once signed in,
 * or from a view link through UserPathDummyActivity. Signing in adds an account on the server and
 * passes the resulting bundle to OAuth2Manager before the main screen launches. Helpers force a
 * layout of the profile's RecyclerView to find the header and the rows, and count posts and nested
 * comments by author straight from the server's store. Launched activities are tracked and
 * destroyed in reverse order after each test.
 */
package com.syrevo.android.reddit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.view.MenuItem;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.things.SubmissionRequestService;
import com.syrevo.android.reddit.intentfilter.UserPathDummyActivity;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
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
 * The user profile and its trophies, against the stand-in server: signed out
 * through the HTML profile page, signed in through about.json and the trophies endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProfileJobsTest {

    private StubRedditServer server;
    /**
     * Each launched controller, destroyed from last to first after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before the settings load and before any activity starts, so requests go to the stub
        // server.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Drops sticky events from earlier tests so new subscribers do not receive them.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Screens opened later are closed first; activities already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Cleared so the URL does not carry into other tests running in the same JVM.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void rowAuthorsProfileOverTheMainScreenShowsPostsCommentsKarmaAndTrophiesSignedOut() {
        ProfileActivity profile = openFromRow("alice");
        // The expected count is every post plus every nested comment by alice in the server's
        // store.
        int expected = postsBy("alice") + commentsBy("alice");
        // Count and karma are waited on together because the listing and the header may finish
        // loading in either order. Karma is shown with grouping commas.
        assertTrue(SignInFlow.waitUntil(() -> things(profile).size() == expected
                && "5,120".equals(headerText(profile, R.id.link_karma))));
        assertEquals("8,800", headerText(profile, R.id.comment_karma));
        assertEquals(2, trophyNames(profile).size());
        assertTrue(trophyNames(profile).contains("Three-Year Club"));
    }

    @Test
    public void tabsLoadSubmittedAndComments() {
        ProfileActivity profile = openFromRow("alice");
        assertTrue(SignInFlow.waitUntil(() -> !things(profile).isEmpty()));
        // Spinner positions follow the UserListingType ordinals.
        profile.getToolbarSpinner().setSelection(UserListingType.SUBMITTED.ordinal());
        // The submitted tab must hold exactly alice's posts, and only ThreadThing objects.
        assertTrue(SignInFlow.waitUntil(() -> things(profile).size() == postsBy("alice")
                && things(profile).stream().allMatch(t -> t instanceof ThreadThing)));
        profile.getToolbarSpinner().setSelection(UserListingType.COMMENTS.ordinal());
        assertTrue(SignInFlow.waitUntil(() -> things(profile).size() == commentsBy("alice")
                && things(profile).stream().allMatch(t -> t instanceof CommentThing)));
        // Only public listings are sorted: the sort goes off for gilded and back on for comments.
        profile.getToolbarSpinner().setSelection(UserListingType.GILDED.ordinal());
        assertTrue(SignInFlow.waitUntil(() -> fragment(profile).getListUri().getPath().contains("/gilded")));
        // The gilded listing's URI carries no sort parameter.
        assertNull(fragment(profile).getListUri().getQueryParameter("sort"));
        profile.getToolbarSpinner().setSelection(UserListingType.COMMENTS.ordinal());
        assertTrue(SignInFlow.waitUntil(() -> fragment(profile).getListUri().getPath().contains("/comments")));
        // Switching back to comments restores sort=new.
        assertEquals("new", fragment(profile).getListUri().getQueryParameter("sort"));
    }

    @Test
    public void ownProfileFromTheMainMenuUsesAboutAndTrophiesEndpoints() throws Exception {
        // The account is created on the server. Its bundle is handed to OAuth2Manager as a
        // successful result with request code 0, which signs bob in before the main screen starts.
        Bundle added = SignInFlow.addAccount(server, "bob", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        MainActivity main = track(MainScreen.launch()).get();
        // Opened from the main menu; bob's own profile uses the signed-in endpoints.
        ProfileActivity profile = track(MainScreen.open(main, R.id.menu_user_profile, ProfileActivity.class)).get();
        assertTrue(SignInFlow.waitUntil(() -> "2,210".equals(headerText(profile, R.id.link_karma))
                && trophyNames(profile).size() == 1
                && things(profile).size() == postsBy("bob") + commentsBy("bob")));
        assertEquals("Verified Email", trophyNames(profile).get(0));
    }

    // alice votes one thread up and one down, saves a third and hides a fourth from the front page's
    // rows. Refreshed, the rows keep her votes and save and the hidden thread is gone; the SAVED sort
    // and her own profile's saved, hidden, liked and disliked tabs list each one.
    @Test
    public void ownVotesSavesAndHidesOutlastRefreshAndFillTheSavedSortAndPrivateTabs() throws Exception {
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        MainActivity main = track(MainScreen.launch()).get();
        ThreadItemFragment threads = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        List<String> names = new ArrayList<>();
        // Takes the first four laid-out thread rows not written by alice. names.get(3) below fails
        // if fewer than four exist.
        for (int i = 0; i < threads.mRecyclerView.getChildCount() && names.size() < 4; i++) {
            View up = threads.mRecyclerView.getChildAt(i).findViewById(R.id.vote_up_button);
            Object tag = up != null ? up.getTag(R.id.TAG_VIEW_CLICK) : null;
            if (tag instanceof ThreadThing && !"alice".equals(((ThreadThing) tag).getAuthor())) names.add(((ThreadThing) tag).getName());
        }
        rowNamed(threads, names.get(0)).findViewById(R.id.vote_up_button).performClick();
        rowNamed(threads, names.get(1)).findViewById(R.id.vote_down_button).performClick();
        // Each pair is a thread name and an action. The row's info area is clicked first, then the
        // row is looked up again and the save or hide control is clicked.
        for (String[] action : new String[][] {{names.get(2), "save"}, {names.get(3), "hide"}}) {
            rowNamed(threads, action[0]).findViewById(R.id.thread_info_layout).performClick();
            SignInFlow.idle();
            rowNamed(threads, action[0]).findViewById(action[1].equals("save") ? R.id.save : R.id.hide).performClick();
        }
        // The server's record of alice shows what actually reached it.
        StubStore.User alice = server.store().users.get("alice");
        // Waits for two votes, one save and one hide to arrive before refreshing.
        assertTrue(SignInFlow.waitUntil(() -> alice.votes.size() == 2 && alice.saved.size() == 1 && alice.hidden.size() == 1));

        // The object is kept so the refresh can be detected by a new object under the same name.
        ThreadThing before = shownThread(threads, names.get(0));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_refresh_threads));
        assertTrue("not refreshed", SignInFlow.waitUntil(() -> shownThread(threads, names.get(0)) != before));
        // getLikes is TRUE for the up vote and FALSE for the down vote; both must survive the
        // reload.
        assertEquals(Boolean.TRUE, shownThread(threads, names.get(0)).getLikes());
        assertEquals(Boolean.FALSE, shownThread(threads, names.get(1)).getLikes());
        // The saved thread's save control now reads as unsave.
        assertEquals(main.getString(R.string.unsave), ((TextView) rowNamed(threads, names.get(2)).findViewById(R.id.save_text)).getText().toString());
        // No thing in the refreshed adapter may carry the hidden thread's name.
        for (int i = 0; i < threads.getThingAdapter().getThingCount(); i++) {
            assertNotEquals(names.get(3), threads.getThingAdapter().getRawThing(i).getName());
        }

        Spinner sorts = main.getTabSpinner();
        // Selects the sort whose label is SAVED; there is no break, so the last match wins.
        for (int i = 0; i < sorts.getCount(); i++) if ("SAVED".equals(sorts.getItemAtPosition(i).toString())) sorts.setSelection(i);
        // The list holds the saved thread beside the list's ad.
        assertTrue(SignInFlow.waitUntil(() -> {
            List<String> listed = new ArrayList<>();
            ThingsArrayAdapter a = threads.getThingAdapter();
            // Only things of kind t3 are collected, so the ad is left out. The result must equal a
            // one-element list holding the saved thread's name.
            for (int i = 0; i < a.getThingCount(); i++) if ("t3".equals(a.getRawThing(i).getKind())) listed.add(a.getRawThing(i).getName());
            return listed.equals(names.subList(2, 3));
        }));

        ProfileActivity profile = track(MainScreen.open(main, R.id.menu_user_profile, ProfileActivity.class)).get();
        // The order follows names: 0 liked, 1 disliked, 2 saved, 3 hidden, so tab i must list
        // exactly names.get(i).
        UserListingType[] tabs = {UserListingType.LIKED, UserListingType.DISLIKED, UserListingType.SAVED, UserListingType.HIDDEN};
        for (int i = 0; i < tabs.length; i++) {
            String listed = names.get(i);
            profile.getToolbarSpinner().setSelection(tabs[i].ordinal());
            assertTrue(tabs[i] + " tab", SignInFlow.waitUntil(() -> things(profile).size() == 1 && listed.equals(things(profile).get(0).getName())));
        }
    }

    @Test
    public void inboxRepliesOfOwnCommentTurnOffFromAProfileOpenedByLink() throws Exception {
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        // The short /u/ form of the link, going straight to the comments tab.
        ProfileActivity profile = openLink("https://www.reddit.com/u/alice/comments");
        assertTrue(SignInFlow.waitUntil(() -> things(profile).size() == commentsBy("alice")));
        CommentThing comment = (CommentThing) things(profile).get(0);
        // rowOf finds the row whose body is tagged with this exact comment object.
        View body = rowOf(profile, comment).findViewById(R.id.body);
        body.performClick();
        SignInFlow.idle();
        // The row is looked up again after the body click rather than reused.
        rowOf(profile, comment).findViewById(R.id.more_actions).performClick();
        SignInFlow.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // There is no break, so every item with a matching title is clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (profile.getString(R.string.toggle_inbox_replies).equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                menu.getListView().performItemClick(null, i, items.getItemId(i));
            }
        }
        SignInFlow.idle();
        // "No": replies no longer go to the inbox.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignInFlow.idle();
        // The profile hands the action to MainActivity through an intent instead of acting itself.
        Intent action = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), action.getComponent().getClassName());
        // No main screen runs under the profile: the system starts one for the action.
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class, action).setup()).get();
        // Main finishes itself once it has passed the action on.
        assertTrue(main.isFinishing());
        Intent service = shadowOf(main).getNextStartedService();
        // Skips other started services until SubmissionRequestService turns up; the result is null
        // if it was never started.
        while (service != null && !SubmissionRequestService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("the action did not reach the service", service);
        // The service is created and given the intent by hand, with start id 1.
        Robolectric.buildService(SubmissionRequestService.class, service).create().startCommand(0, 1);
        // Passes once the server has recorded the comment's name among alice's comments with inbox
        // replies turned off.
        assertTrue(SignInFlow.waitUntil(() -> server.store().users.get("alice").noInboxReplies.contains(comment.getName())));
    }

    @Test
    public void switchProfileDialogOpensTheEnteredUser() {
        ProfileActivity profile = openFromRow("alice");
        // Waits for alice's header first, so the later karma of 4,400 can only come from the new
        // user.
        assertTrue(SignInFlow.waitUntil(() -> "5,120".equals(headerText(profile, R.id.link_karma))));
        assertTrue(shadowOf(profile).clickMenuItem(R.id.menu_switch_profile));
        SignInFlow.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(" dave ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        assertTrue(SignInFlow.waitUntil(() -> "4,400".equals(headerText(profile, R.id.link_karma))
                && things(profile).size() == postsBy("dave") + commentsBy("dave")));
    }

    @Test
    public void unknownUserShowsTheKarmaErrorAndAnEmptyList() {
        // The long /user/ form of the link, for a name the server does not know.
        ProfileActivity profile = openLink("https://www.reddit.com/user/nobody");
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_retrieving_karma_toast);
        // The failed page is tried again a few times before the loader gives up.
        assertTrue(SignInFlow.waitUntil(() -> ShadowToast.showedToast(error))
                || SignInFlow.waitUntil(() -> ShadowToast.showedToast(error)));
        // The failed load leaves the list empty.
        assertEquals(0, things(profile).size());
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }

    /** A user link sent from another app: the intent filter's screen starts the profile. */
    private ProfileActivity openLink(String url) {
        // A view intent, as another app would send for a link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        UserPathDummyActivity dummy = track(Robolectric.buildActivity(UserPathDummyActivity.class, link).setup()).get();
        Intent next = shadowOf(dummy).getNextStartedActivity();
        // The intent filter's activity only forwards; the profile is built from the intent it
        // started.
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = track(Robolectric.buildActivity(ProfileActivity.class, next).setup()).get();
        SignInFlow.idle();
        return profile;
    }

    /** On the main screen, the author's thread row: its more actions, "u/NAME". */
    private ProfileActivity openFromRow(String author) {
        MainActivity main = track(MainScreen.launch()).get();
        ThreadItemFragment threads = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // The info area is clicked, then the row is looked up again to reach more_actions.
        rowBy(threads, author).findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        rowBy(threads, author).findViewById(R.id.more_actions).performClick();
        SignInFlow.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Menu items are matched by the user_profile title formatted with the author.
            if (main.getString(R.string.user_profile, author).equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                menu.getListView().performItemClick(null, i, items.getItemId(i));
            }
        }
        SignInFlow.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // Built by hand from the captured intent, since starting an activity does not create it
        // here.
        ProfileActivity profile = track(Robolectric.buildActivity(ProfileActivity.class, next).setup()).get();
        SignInFlow.idle();
        return profile;
    }

    private static View rowOf(ProfileActivity profile, Thing thing) {
        RecyclerView list = fragment(profile).mRecyclerView;
        // Measures and lays out the list at a fixed 1080x1920 so RecyclerView binds its children;
        // without a layout there may be no child views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View body = list.getChildAt(i).findViewById(R.id.body);
            // Matches by identity with the body's tag, not by name.
            if (body != null && body.getTag(R.id.TAG_VIEW_CLICK) == thing) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + thing.getName());
    }

    private static ThreadThing shownThread(ThreadItemFragment threads, String name) {
        return (ThreadThing) rowNamed(threads, name).findViewById(R.id.vote_up_button).getTag(R.id.TAG_VIEW_CLICK);
    }

    private static View rowNamed(ThreadItemFragment threads, String name) {
        // Idles first so the rows reflect any pending click or reload. It fails if no laid-out row
        // has that thread's name.
        SignInFlow.idle();
        for (int i = 0; i < threads.mRecyclerView.getChildCount(); i++) {
            View up = threads.mRecyclerView.getChildAt(i).findViewById(R.id.vote_up_button);
            Object tag = up != null ? up.getTag(R.id.TAG_VIEW_CLICK) : null;
            if (tag instanceof ThreadThing && name.equals(((ThreadThing) tag).getName())) return threads.mRecyclerView.getChildAt(i);
        }
        throw new AssertionError("no row of " + name);
    }

    /**
     * There is no idle here; returns the first laid-out thread row by the author and fails if
     * there is none.
     */
    private static View rowBy(ThreadItemFragment threads, String author) {
        for (int i = 0; i < threads.mRecyclerView.getChildCount(); i++) {
            View up = threads.mRecyclerView.getChildAt(i).findViewById(R.id.vote_up_button);
            Object tag = up != null ? up.getTag(R.id.TAG_VIEW_CLICK) : null;
            if (tag instanceof ThreadThing && author.equals(((ThreadThing) tag).getAuthor())) return threads.mRecyclerView.getChildAt(i);
        }
        throw new AssertionError("no row by " + author);
    }

    private int postsBy(String name) {
        int n = 0;
        // Author names are compared ignoring case.
        for (StubStore.Post p : server.store().posts.values()) if (name.equalsIgnoreCase(p.author)) n++;
        return n;
    }

    private int commentsBy(String name) {
        int n = 0;
        List<StubStore.Comment> todo = new ArrayList<>();
        // Starts a work list with every post's top-level replies.
        for (StubStore.Post p : server.store().posts.values()) todo.addAll(p.replies);
        while (!todo.isEmpty()) {
            // Takes comments from the front and appends their replies, so every nested comment is
            // visited once in breadth-first order.
            StubStore.Comment c = todo.remove(0);
            todo.addAll(c.replies);
            if (name.equalsIgnoreCase(c.author)) n++;
        }
        return n;
    }

    private static ProfileItemFragment fragment(ProfileActivity profile) {
        return (ProfileItemFragment) profile.getSupportFragmentManager().findFragmentByTag("profile");
    }

    private static List<Thing> things(ProfileActivity profile) {
        ThingsArrayAdapter a = fragment(profile).getThingAdapter();
        List<Thing> out = new ArrayList<>();
        // Copies every raw thing in the adapter, ads included, in adapter order.
        for (int i = 0; i < a.getThingCount(); i++) out.add(a.getRawThing(i));
        return out;
    }

    private static View header(ProfileActivity profile) {
        RecyclerView list = fragment(profile).mRecyclerView;
        // Forces a layout so the header row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.link_karma) != null) return list.getChildAt(i);
        }
        // null when no laid-out child has a link_karma view, so headerText returns null and the
        // waitUntil conditions stay false.
        return null;
    }

    private static String headerText(ProfileActivity profile, int id) {
        View h = header(profile);
        return h == null ? null : ((TextView) h.findViewById(id)).getText().toString();
    }

    private static List<String> trophyNames(ProfileActivity profile) {
        List<String> out = new ArrayList<>();
        View h = header(profile);
        // No header yet gives an empty list rather than a failure.
        if (h == null) return out;
        LinearLayout layout = h.findViewById(R.id.trophy_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each trophy is a child of trophy_layout; its name view supplies the text.
            out.add(((TextView) layout.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }
}
