/*
 * Checks that the reddit.com preferences screen follows the signed-in account's preferences on the
 * stub server through the app's sync adapter. The test signs in, opens the screen and runs syncs
 * by hand in the sync manager's place. runRequestedSync first requires that the app asked for a
 * sync and resets that request; runSync then binds PrefsV1SyncService and drives one startSync
 * through its binder until onFinished. Values move both ways: a server change shows on the screen
 * after a sync, and a switch changed on the screen lands in the stub store once the screen is left
 * and the requested sync runs.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;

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
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** The reddit.com preferences screen, kept in step with the account's preferences on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PrefsSyncJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before any screen launches so the app and its sync reach the stub server; stopServer
        // clears it.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The screen shows the account's preferences from the server, takes up a value changed
    // there, and a value changed on the screen reaches the server once the screen is left.
    @Test
    public void screenShowsServerPrefsAndSendsChangesBack() throws Exception {
        // Signs in as alice, handing the added account to OAuth2Manager as a successful activity
        // result.
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
        // The stub's record of alice, used to change her prefs on the server side and to read what
        // the sync sent.
        StubStore.User alice = server.store().users.get("alice");
        RifSettingsActivity settings = track(SettingsScreens.open(track(MainScreen.launch()).get())).get();
        PreferenceFragmentCompat screen = SettingsScreens.tap(settings, "REDDIT_COM_API_PREFERENCES_SCREEN");
        TwoStatePreference over18 = screen.findPreference("prefsv1_over_18");
        TwoStatePreference labelNsfw = screen.findPreference("prefsv1_label_nsfw");
        EditTextPreference numsites = screen.findPreference("prefsv1_numsites");

        // Opening the screen must itself have asked for a sync; running it fills the screen from
        // the server.
        runRequestedSync();
        // 25 and a checked label_nsfw are alice's server values before any change, so the wait
        // ends once the first sync has written them to the screen.
        assertTrue(waitUntil(() -> "25".equals(numsites.getText()) && labelNsfw.isChecked()));
        assertFalse(over18.isChecked());

        // Changed on the website: the next sync brings it to the screen.
        alice.prefs.put("over_18", true);
        // Run directly, without requiring a request, since the change was made only on the server.
        runSync();
        assertTrue(waitUntil(over18::isChecked));

        // Changed here: out-of-range numbers are refused, a switch is sent when the screen is left.
        assertFalse(numsites.callChangeListener("500"));
        // The switch's listener must accept the change before it is set, as a user's tap would.
        assertTrue(labelNsfw.callChangeListener(false));
        labelNsfw.setChecked(false);
        // Leaving the screen must ask for a sync, which runRequestedSync checks before running it.
        settings.onBackPressed();
        SignInFlow.idle();
        runRequestedSync();
        // On the server, label_nsfw is now false, the earlier over_18 change is kept, and the
        // default numsites is still 25.
        assertEquals(false, alice.prefs.get("label_nsfw"));
        assertEquals(true, alice.prefs.get("over_18"));
        assertEquals(25L, server.store().defaultPrefs.get("numsites"));
    }

    // --- the system's sync manager ---

    /** The app asked for a sync of its preferences for the signed-in account: it is run. */
    private void runRequestedSync() throws Exception {
        // Robolectric's ShadowContentResolver counts sync requests per account and authority; a
        // null status means none was made.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account(), authority());
        assertTrue("no sync was requested", status != null && status.syncRequests > 0);
        // Reset so a later call checks for a new request and not this one.
        status.syncRequests = 0;
        runSync();
    }

    /** Binds the app's sync service and runs one sync to its end, as the sync manager does. */
    private void runSync() throws Exception {
        // Creates the service and binds it with the SyncAdapter action, which is how the system
        // binds a sync service.
        IBinder binder = Robolectric.buildService(PrefsV1SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        // Set from the binder callback and polled below, so it must be visible across threads.
        java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean();
        ISyncContext context = new ISyncContext.Stub() {
            @Override public void sendHeartbeat() {}
            @Override public void onFinished(SyncResult result) { finished.set(true); }
        };
        // The sync manager calls in as the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            ISyncAdapter.Stub.asInterface(binder).startSync(context, authority(), account(), new Bundle());
        } finally {
            // Reset in finally so a failing startSync does not leave later binder calls seen as
            // coming from the system.
            ShadowBinder.reset();
        }
        // The caller goes on only after onFinished, so it sees the sync's results and not a sync
        // still running.
        assertTrue("the sync did not finish", waitUntil(finished::get));
        SignInFlow.idle();
    }

    private static Account account() {
        // Read on each call, so it is the account the test signed in.
        return AppSettings.getInstance().getAccount();
    }

    private static String authority() {
        // The authority comes from the app's string resource, the same one the app requests syncs
        // for.
        return RuntimeEnvironment.getApplication().getString(R.string.prefs_v1_sync_authority);
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
