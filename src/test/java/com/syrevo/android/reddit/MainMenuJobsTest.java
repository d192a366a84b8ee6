/*
 * Checks the main menu under Robolectric in two states. Signed out, the inbox and profile entries
 * are hidden and settings opens on its root fragment. Signed in as "alice", the profile entry is
 * titled with the user name and both the inbox and the profile entries start their screens. Each
 * test gets a fresh stub server, reloaded settings and an EventBus without sticky events. Every
 * activity controller goes through track so that teardown can destroy the ones still alive before
 * the server stops.
 */
package com.syrevo.android.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.RootSettingsFragment;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.user.ProfileActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The main menu's ways into the inbox, the signed-in user's profile and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainMenuJobsTest {

    private StubRedditServer server;
    /**
     * Holds every controller a test built, in creation order, for teardown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server must be started and its url published before any activity is launched.
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Sticky events left by an earlier test would otherwise reach subscribers that register in
        // this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Walks backwards so that screens opened over the main screen are destroyed before the
        // main screen itself.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Cleared so that a later test cannot pick up the url of a stopped server.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void signedOutTheMenuOffersSettingsButNoInboxOrProfile() {
        // launch returns only once the front page shows rows.
        MainActivity main = track(MainScreen.launch()).get();
        Menu menu = MainScreen.menu(main);
        assertFalse(menu.findItem(R.id.menu_inbox).isVisible());
        assertFalse(menu.findItem(R.id.menu_user_profile).isVisible());
        RifSettingsActivity settings = track(MainScreen.open(main, R.id.menu_settings, RifSettingsActivity.class)).get();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame) instanceof RootSettingsFragment);
    }

    @Test
    public void signedInTheMenuOpensTheInboxAndNamesTheOwnProfile() throws Exception {
        // The account bundle is fed to handleAuthResult with RESULT_OK and request code 0, as if a
        // sign-in screen had returned it.
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        // Runs pending work so that the account is in place before the main screen starts.
        SignInFlow.idle();
        MainActivity main = track(MainScreen.launch()).get();
        Menu menu = MainScreen.menu(main);
        // The title is R.string.user_profile formatted with "alice".
        assertEquals(main.getString(R.string.user_profile, "alice"), menu.findItem(R.id.menu_user_profile).getTitle().toString());
        assertTrue(menu.findItem(R.id.menu_settings).isVisible());
        InboxActivity inbox = track(MainScreen.open(main, R.id.menu_inbox, InboxActivity.class)).get();
        // The inbox did not close itself right after setup.
        assertFalse(inbox.isFinishing());

        // The profile screen is only checked through the intent it would start; it is never built.
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.menu_user_profile)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns its argument so that launching and tracking fit in one expression.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
