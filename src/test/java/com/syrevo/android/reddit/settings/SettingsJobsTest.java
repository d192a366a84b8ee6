/*
 * Tests the settings screens reached from the main menu against a stub server. They check that
 * each root entry opens the screen it names and that the drafts and reddit.com preference entries
 * need a signed-in account. They also check that changed settings reach the code that reads them:
 * the cards-for-images choice, keep screen on, the homepage, the settings search and the YouTube
 * rules for outside playback. Each test launches the main screen, opens settings through
 * SettingsScreens and taps entries by key. Every controller goes through track, and closeAll ends
 * them newest first, both in teardown and mid-test to begin again from a fresh launch.
 */
package com.syrevo.android.reddit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsContract;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.search.SettingsSearchActivity;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings screens reached from the main menu, and what a changed setting does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any screen launches so the app's HTTP client is pointed at the stub server;
        // stopServer clears it.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Settings are reloaded and sticky EventBus events dropped so one test's state does not
        // carry into the next.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Ends the screens before the server stops, so none is still running against it.
        closeAll();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Every root entry opens its screen; drafts and reddit.com preferences need a sign-in.
    @Test
    public void eachRootScreenOpensAndLoginScreensFollowTheSignIn() throws Exception {
        RifSettingsActivity settings = openSettings(track(MainScreen.launch()).get());
        PreferenceScreen root = SettingsScreens.screen(settings).getPreferenceScreen();
        // Signed out, both entries that need an account are disabled.
        assertFalse(root.findPreference("DRAFTS_SCREEN").isEnabled());
        assertFalse(root.findPreference("REDDIT_COM_API_PREFERENCES_SCREEN").isEnabled());
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference entry = root.getPreference(i);
            // Disabled entries are not tapped here; the same two are checked again after the
            // sign-in below.
            if (!entry.isEnabled()) continue;
            // An entry's fragment attribute names the class of the screen it opens, so after the
            // tap the settings frame must hold a fragment of exactly that class.
            assertEquals(entry.getFragment(), SettingsScreens.tap(settings, entry.getKey()).getClass().getName());
            // Back returns to the root screen, so the next tap finds its key on the screen shown.
            settings.onBackPressed();
            SignInFlow.idle();
        }

        // Everything is ended before signing in, so the settings opened next are built with the
        // account present.
        closeAll();
        signIn("alice");
        settings = openSettings(track(MainScreen.launch()).get());
        root = SettingsScreens.screen(settings).getPreferenceScreen();
        for (String key : new String[] { "DRAFTS_SCREEN", "REDDIT_COM_API_PREFERENCES_SCREEN" }) {
            assertTrue(root.findPreference(key).isEnabled());
            assertEquals(root.findPreference(key).getFragment(), SettingsScreens.tap(settings, key).getClass().getName());
            settings.onBackPressed();
            SignInFlow.idle();
        }
    }

    // The appearance screen's "cards for image posts" choice is the one the threads list reads.
    @Test
    public void cardsForImagesChoiceIsWhatTheListsRead() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        // The default is checked first, so the false read at the end shows the change took effect.
        assertTrue(AppSettings.getInstance().isAutoThreadsCardsForImages());
        ActivityController<RifSettingsActivity> settings = track(SettingsScreens.open(main.get()));
        ListPreference cards = SettingsScreens.tap(settings.get(), "APPEARANCE_SCREEN").findPreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        // callChangeListener runs the preference's listener as a user's pick would, and it must
        // accept DISABLED; setValue on its own does not call the listener.
        assertTrue(cards.callChangeListener("DISABLED"));
        cards.setValue("DISABLED");
        settings.pause();
        // Read after the settings screen pauses, as a user leaving it would.
        assertFalse(AppSettings.getInstance().isAutoThreadsCardsForImages());
    }

    // Keep screen on, switched on in General settings, keeps the main screen's window on when it comes back.
    @Test
    public void keepScreenOnReachesTheMainScreen() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        ActivityController<RifSettingsActivity> settings = track(SettingsScreens.open(main.get()));
        // The main screen is paused while settings is in front and resumed afterwards, so the flag
        // is checked on the resume that follows the change.
        main.pause();
        SettingsScreens.tap(settings.get(), "GENERAL_SCREEN").findPreference("KEEP_SCREEN_ON").performClick();
        settings.pause();
        main.resume();
        // Tested as one bit, since other flags can be set in the same attributes.
        assertTrue((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    // The homepage picked in General settings is what the main screen opens with.
    @Test
    public void pickedHomepageOpensOnTheNextStart() {
        MainActivity main = track(MainScreen.launch()).get();
        RifSettingsActivity settings = openSettings(main);
        // Taps General, then Homepage, and takes the HomepageDialogActivity that the tap started.
        ActivityController<HomepageDialogActivity> dialog = track(SettingsScreens.start(settings,
                "GENERAL_SCREEN", "HOMEPAGE_URI", HomepageDialogActivity.class));
        SignInFlow.idle();
        // The homepage dialog offers its choices in a context menu; picking the subreddit choice
        // shows a picker fragment tagged pick_subreddit.
        chooseContextMenuItem(dialog.get().getString(R.string.pref_homepage_pick_subreddit));
        com.syrevo.android.reddit.reddits.PickSubredditFragment picker = (com.syrevo.android.reddit.reddits.PickSubredditFragment)
                dialog.get().getSupportFragmentManager().findFragmentByTag("pick_subreddit");
        ((TextView) picker.getView().findViewById(R.id.subreddit_input)).setText("books");
        picker.getView().findViewById(R.id.pick_subreddit_button).performClick();
        SignInFlow.idle();
        // The dialog finishing after the pick shows that books was accepted.
        assertTrue(dialog.get().isFinishing());

        // All screens end and the main screen launches anew, so the subreddit can only come from
        // the saved homepage.
        closeAll();
        MainActivity next = track(MainScreen.launch()).get();
        ThreadItemFragment threads = (ThreadItemFragment) next.getSupportFragmentManager().findFragmentByTag("threads");
        assertEquals("books", threads.getSubreddit());
    }

    // A search finds settings on every screen of the root, and a result opens its screen there.
    @Test
    public void searchReachesEveryRootScreenAndOpensTheFoundSetting() throws Exception {
        // Signed in first, so the drafts and reddit.com preference entries are enabled and every
        // root screen can be opened and searched.
        signIn("alice");
        RifSettingsActivity settings = openSettings(track(MainScreen.launch()).get());
        PreferenceScreen root = SettingsScreens.screen(settings).getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            String fragment = root.getPreference(i).getFragment();
            PreferenceFragmentCompat shown = SettingsScreens.tap(settings, root.getPreference(i).getKey());
            // The first preference on that screen with a key and a title is the target; its title
            // becomes the query.
            Preference target = firstKeyed(shown.getPreferenceScreen());
            settings.onBackPressed();
            SignInFlow.idle();

            // Started with an ACTION_SEARCH intent carrying the query, the way the system delivers
            // a search.
            SettingsSearchActivity search = track(Robolectric.buildActivity(SettingsSearchActivity.class,
                    new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, target.getTitle().toString())).setup()).get();
            SignInFlow.idle();
            ListView results = search.findViewById(android.R.id.list);
            int found = -1;
            for (int r = 0; r < results.getCount(); r++) {
                @SuppressWarnings("unchecked")
                java.util.Map<String, String> row = (java.util.Map<String, String>) results.getItemAtPosition(r);
                // A row counts only if both its key and its screen's fragment match; found keeps
                // the last such row, and -1 means none.
                if (target.getKey().equals(row.get("key")) && fragment.equals(row.get("fragment"))) found = r;
            }
            assertTrue("no result for " + target.getKey() + " on " + fragment, found >= 0);
            // Clicking the row makes the search start a settings activity. That intent is run in a
            // new RifSettingsActivity, which must show the screen holding the setting.
            results.performItemClick(results.getChildAt(found), found, found);
            Intent open = shadowOf(search).getNextStartedActivity();
            RifSettingsActivity jumped = track(Robolectric.buildActivity(RifSettingsActivity.class, open).setup()).get();
            SignInFlow.idle();
            assertEquals(fragment, SettingsScreens.screen(jumped).getClass().getName());
        }
    }

    // Playing videos outside the app again turns the YouTube rules back on, one rule a host, also
    // when the user had deleted one of them.
    @Test
    public void turningYoutubeRulesBackOnKeepsOneRuleAHost() {
        MainActivity main = track(MainScreen.launch()).get();
        ContentResolver cr = main.getContentResolver();
        // The user has deleted one rule: exactly one youtu.be row must be removed.
        assertEquals(1, cr.delete(ExternalBrowserUrlsContract.getContentUri(), "host='youtu.be'", null));
        RifSettingsActivity settings = openSettings(main);
        // The video option asks for confirmation in a dialog; its positive button turns the
        // outside rules back on.
        SettingsScreens.tap(settings, "BROWSER_SCREEN").findPreference("INTERNAL_BROWSER_FOR_VIDEO").performClick();
        SignInFlow.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        for (String host : new String[] { "youtube.com", "youtu.be" }) {
            // Each host must have exactly one enabled row, so the deleted youtu.be rule is back
            // and youtube.com is not doubled; the host is the assertion message.
            try (Cursor c = cr.query(ExternalBrowserUrlsContract.getContentUri(), null, "host=? AND enabled=1", new String[] { host }, null)) {
                assertEquals(host, 1, c.getCount());
            }
        }
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // Adds the account on the stub server and hands the result to OAuth2Manager as a
        // successful activity result with request code 0.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    /** Picks an item of the context menu the screen opened. */
    private static void chooseContextMenuItem(String title) {
        // The context menu is read as the latest dialog shown, a platform AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", menu);
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by title text; a null title becomes the string "null" and matches
            // nothing real.
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                // Clicked through the list view with a null view; the position and id are what
                // select the item.
                menu.getListView().performItemClick(null, i, items.getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    private RifSettingsActivity openSettings(MainActivity main) {
        return track(SettingsScreens.open(main)).get();
    }

    /**
     * Searches depth-first for the first preference with both a key and a title. Groups are
     * searched inside but never returned themselves, and null means nothing qualified.
     */
    private static Preference firstKeyed(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) {
                Preference inner = firstKeyed((PreferenceGroup) p);
                if (inner != null) return inner;
            } else if (p.getKey() != null && p.getTitle() != null) {
                return p;
            }
        }
        return null;
    }

    /** Leaves every screen opened so far, newest first. */
    private void closeAll() {
        // Newest first, so an activity ends before the one that started it; already destroyed ones
        // are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Cleared so a test can call this mid-way and go on tracking new screens without touching
        // the ended ones again.
        controllers.clear();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
