/*
 * Robolectric tests that walk from the main screen through settings to the new-post subscriptions
 * screen, add subreddits with its add-menu picker, and check the rows, toasts and the stub
 * server's push subscriptions. Each test starts a stub server and points the HTTP client at its
 * url through a system property. Every activity controller opened is kept in a shared list so that
 * teardown can destroy it. Results arrive asynchronously, so the helpers look the ListView up
 * again on each call and poll with waitUntil.
 */
package com.syrevo.android.reddit.notifynew;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.push.PushBackendChecker;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/** New-post notifications: subreddits followed through the push server, from the notification settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewPostSubscriptionsJobsTest {

    private StubRedditServer server;
    /**
     * Controllers are kept in the order they were opened: main, then settings, then the
     * subscriptions screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // The property is set here, before openSubscriptions launches anything, and is cleared in
        // teardown so later tests do not see this server's url.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // EventBus.getDefault is one bus shared across tests, so sticky events posted by an
        // earlier test are dropped here.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopServer() {
        // The list is walked backwards, so the subscriptions screen is destroyed before settings,
        // and settings before main.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Only activities not yet destroyed are driven through pause, stop and destroy.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Followed subreddits reach the push server for this device's token, are listed, and a
    // deleted one leaves the server's list too.
    @Test
    public void subscriptionsAreSentListedAndDeleted() {
        SubredditNewPostSubscriptionsManagementActivity screen = openSubscriptions(true);
        // The token is the key under which the stub server files this device's subscriptions.
        String token = new PushBackendChecker(screen).getToken();

        subscribe(screen, "books");
        // This check runs right after the first subscribe because subscribe waits for a toast, and
        // the next subscribe's toast would replace this one.
        assertEquals(screen.getString(R.string.new_post_notification_subscribed, "books"), ShadowToast.getTextOfLatestToast());
        subscribe(screen, "pics");
        assertTrue(waitUntil(() -> list(screen).getChildCount() == 2));
        assertEquals(Arrays.asList("r/books", "r/pics"), titles(screen));
        // Set.equals ignores order, so this holds for any order the server stores.
        assertEquals(new LinkedHashSet<>(Arrays.asList("books", "pics")), server.push().subscriptions.get(token));

        ArrayList<View> unsubscribe = new ArrayList<>();
        // Row 0 is r/books here, and its unsubscribe control is found by its content description.
        row(screen, 0).findViewsWithText(unsubscribe, screen.getString(R.string.unsubscribe_subreddit_new_post_notification_title),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        unsubscribe.get(0).performClick();
        // The confirmation dialog is given time to show before the latest dialog is read.
        SignInFlow.idle();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs both the list to shrink and the server's set to become exactly {pics}.
        assertTrue(waitUntil(() -> list(screen).getChildCount() == 1
                && server.push().subscriptions.get(token).equals(Collections.singleton("pics"))));
        assertEquals(Arrays.asList("r/pics"), titles(screen));
    }

    // The server refuses a subreddit with too many posts: the row says why.
    @Test
    public void refusedSubredditShowsTheReason() {
        // With false, the check on the notification switch is skipped.
        SubredditNewPostSubscriptionsManagementActivity screen = openSubscriptions(false);
        subscribe(screen, "all");
        // A visible subtitle is the sign that the refusal has reached the row.
        assertTrue(waitUntil(() -> list(screen).getChildCount() == 1
                && row(screen, 0).findViewById(R.id.subtitle).getVisibility() == View.VISIBLE));
        TextView title = row(screen, 0).findViewById(R.id.title);
        // An italic title marks the refused row, and the subtitle gives the reason.
        assertEquals(Typeface.ITALIC, title.getTypeface().getStyle());
        assertEquals(screen.getString(R.string.new_post_notification_blacklist_reason_high_traffic),
                ((TextView) row(screen, 0).findViewById(R.id.subtitle)).getText().toString());
    }

    // --- helpers ---

    /** Main menu, Settings, Notifications (whose new-post switch is usable), Subreddits to follow. */
    private SubredditNewPostSubscriptionsManagementActivity openSubscriptions(boolean checkSwitch) {
        // Every controller goes through track so that teardown can destroy it.
        ActivityController<MainActivity> main = track(MainScreen.launch());
        RifSettingsActivity settings = track(SettingsScreens.open(main.get())).get();
        PreferenceFragmentCompat notifications = SettingsScreens.tap(settings, "NOTIFICATIONS_SCREEN");
        if (checkSwitch) assertTrue(notifications.findPreference("ENABLE_NEW_POST_NOTIFICATIONS").isEnabled());
        SettingsScreens.tap(settings, "NEW_POST_SUBSCRIPTIONS");
        SubredditNewPostSubscriptionsManagementActivity screen = track(SettingsScreens.started(settings,
                SubredditNewPostSubscriptionsManagementActivity.class)).get();
        // A non-null adapter shows the list is ready for the count that subscribe reads.
        assertTrue(waitUntil(() -> list(screen).getAdapter() != null));
        return screen;
    }

    /** Menu Add, then the picker: types the name and picks it. */
    private void subscribe(SubredditNewPostSubscriptionsManagementActivity screen, String subreddit) {
        // The count taken before the add lets the wait below detect the new row. An add that
        // leaves the count unchanged fails the assert.
        int before = list(screen).getCount();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_add));
        // The picker is looked up by its tag only after idling, once it has been attached.
        SignInFlow.idle();
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("add_subscription");
        assertNotNull(picker);
        ((TextView) picker.getView().findViewById(R.id.subreddit_input)).setText(subreddit);
        picker.getView().findViewById(R.id.pick_subreddit_button).performClick();
        assertTrue(waitUntil(() -> list(screen).getCount() > before));
        // This wait is not asserted: it only gives the result's toast time to appear for the
        // caller to read.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The fragment is fetched again on each call rather than cached.
     */
    private static ListView list(SubredditNewPostSubscriptionsManagementActivity screen) {
        return ((SubredditNewPostSubscriptionsListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.subreddit_new_post_subscriptions_fragment)).getListView();
    }

    private static View row(SubredditNewPostSubscriptionsManagementActivity screen, int position) {
        ListView list = list(screen);
        // The wait fails the test if the row at this position is never laid out. For example,
        // row(screen, 1) needs at least 2 children.
        assertTrue(waitUntil(() -> list.getChildCount() > position));
        return list.getChildAt(position);
    }

    /**
     * getChildCount counts only the rows laid out, so titles lists the visible rows, not every
     * adapter item.
     */
    private static List<String> titles(SubredditNewPostSubscriptionsManagementActivity screen) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            out.add(((TextView) row(screen, i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    private static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * The same controller is returned so the call can wrap a launch inline.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
