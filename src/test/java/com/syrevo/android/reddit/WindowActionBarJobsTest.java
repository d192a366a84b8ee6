/*
 * Checks that the accounts screen, the settings screen and the browser URL rules screen show their
 * menu items in AppCompat's window action bar. Each activity is reached as a user would reach it:
 * MainActivity's menu or a settings preference records an intent. The test then builds the next
 * activity from that intent, because Robolectric records started activities instead of launching
 * them. Every controller goes through track, so the @After method can destroy them newest first
 * before it stops the server.
 */
package com.syrevo.android.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsManagementActivity;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.user.accounts.AccountManagementActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Screens without a toolbar of their own show their menus in the window's action bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WindowActionBarJobsTest {

    private StubRedditServer server;
    /**
     * Controllers in creation order; teardown walks this list backwards, so an activity is
     * destroyed before the one that opened it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Reloads the AppSettings singleton from preferences before any screen reads it. Sticky
        // events are cleared because the default EventBus is process-wide and would deliver an
        // earlier test's sticky events to newly registered screens.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Activities that are already destroyed are skipped, so each one goes through pause,
            // stop and destroy only once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Clearing the property keeps this server's URL from reaching later test classes in the
        // same JVM.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The accounts screen's "Add account", the settings' search and the browser rules' "Add" are
    // in the action bar that the manifest's theme gives these screens.
    @Test
    public void accountsSettingsAndBrowserRulesShowTheirMenusInTheActionBar() {
        MainActivity main = track(MainScreen.launch()).get();
        main.onOptionsItemSelected(MainScreen.menu(main).findItem(R.id.menu_accounts));
        // The accounts item starts its screen for a result, so the intent is taken from the
        // started-for-result record and built by hand on the next line.
        Intent accounts = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(barMenu(track(Robolectric.buildActivity(AccountManagementActivity.class, accounts).setup()).get())
                .findItem(R.id.menu_add_account));

        RifSettingsActivity settings = track(MainScreen.open(main, R.id.menu_settings, RifSettingsActivity.class)).get();
        assertNotNull(barMenu(settings).findItem(R.id.action_search));
        ExternalBrowserUrlsManagementActivity rules = openFromSettings(settings, "BROWSER_SCREEN", "EDIT_EXTERNAL_BROWSER_URL_RULES",
                ExternalBrowserUrlsManagementActivity.class);
        assertNotNull(barMenu(rules).findItem(R.id.menu_add));
    }

    /** Settings: a screen of the root, then a preference there that starts another activity. */
    private <T extends Activity> T openFromSettings(RifSettingsActivity settings, String screenKey, String key, Class<T> type) {
        fragment(settings).findPreference(screenKey).performClick();
        SignInFlow.idle();
        // The fragment is looked up again rather than reused, so this finds whichever preference
        // fragment settings_frame holds after the first click.
        fragment(settings).findPreference(key).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Fails with a clear message if the preference started a different activity, before that
        // intent is built into one.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = track(Robolectric.buildActivity(type, next).setup()).get();
        SignInFlow.idle();
        return screen;
    }

    private static PreferenceFragmentCompat fragment(RifSettingsActivity settings) {
        // Returns null when the frame is empty and throws ClassCastException when it holds a
        // fragment of another type.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
    }

    /** The menu the window's action bar shows. */
    private static Menu barMenu(AppCompatActivity screen) {
        // A null support action bar means the theme gave this screen no window action bar, which
        // is the case this test rejects.
        assertNotNull("no action bar", screen.getSupportActionBar());
        // Invalidating makes the activity rebuild its options menu, so the items read below match
        // the screen's current state.
        screen.invalidateOptionsMenu();
        SignInFlow.idle();
        // AppCompat's window decor holds the action bar as a Toolbar under this id; its menu is
        // what the bar displays.
        Toolbar bar = screen.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    /**
     * Returns its argument, so building, tracking and using a controller fit into one expression.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
