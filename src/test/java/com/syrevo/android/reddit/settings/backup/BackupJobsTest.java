/*
 * Checks that RedditIsFunBackupAgent backs up the app's settings and the thread filter database
 * and restores them, under Robolectric with ShadowFileBackupHelperBase. The test adds a thread
 * filter through ThreadFilterJobsTest and allows backup in the dialog that opening settings shows.
 * It turns Confirm quit off, so the backup manager is told of new data, and then calls the agent's
 * onBackup directly into a shadow output. Then it clears the settings and deletes the filter
 * database as a fresh install would, feeds the captured entities to onRestore and reads both
 * stores for the old values.
 */
package com.syrevo.android.reddit.settings.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.threads.filter.ThreadFilterJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup the user allows when first opening the settings: the system's backup asks the app's
 * backup agent for the settings and databases, and a restore puts them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowFileBackupHelperBase.class)
public class BackupJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before the main screen launches so its listing comes from the stub server;
        // stopServer clears it.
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

    // With backup allowed, a changed setting and a thread filter are backed up, and restoring
    // the backup brings both back.
    @Test
    public void settingsAndDatabasesAreBackedUpAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = track(MainScreen.launch());
        // Filters out the subreddit of the first thread on the main screen and keeps its name to
        // match against the restored row.
        String subreddit = ThreadFilterJobsTest.filterSubredditOfFirstThread(main.get());
        ActivityController<RifSettingsActivity> settings = track(SettingsScreens.open(main.get()));
        // Opening settings shows the backup question as the latest dialog; ticking its checkbox
        // and pressing the neutral button allows backup.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.backup_service_checkbox)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        SignInFlow.idle();
        TwoStatePreference confirmQuit = SettingsScreens.tap(settings.get(), "GENERAL_SCREEN").findPreference("CONFIRM_QUIT");
        // One click turns Confirm quit off; the restored value must be false, against the default
        // of true used in the read below.
        confirmQuit.performClick();
        settings.pause();
        // After the settings screen pauses, the BackupManager shadow must report changed data,
        // which is what makes the system ask for a backup.
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());

        // The system's backup.
        BackupAgentController<RedditIsFunBackupAgent> agent = BackupAgentController.of(new RedditIsFunBackupAgent()).create();
        BackupDataOutput out = BackupDataOutputFactory.newInstance();
        // A null old state is passed, as for a first backup; state(app) gives a writable file for
        // the new state.
        agent.get().onBackup(null, out, state(app));
        List<BackupDataEntity> backedUp = ((ShadowBackupDataOutput) org.robolectric.shadow.api.Shadow.extract(out)).getEntities();
        List<String> keys = new ArrayList<>();
        for (BackupDataEntity e : backedUp) keys.add(e.key());
        // The keys checked are those for the settings prefs file and the thread filter database;
        // the key list is the failure message.
        assertTrue(keys.toString(), keys.contains("prefs:settings"));
        assertTrue(keys.toString(), keys.contains("threadfilters.db:../databases/threadfilters.db"));

        // A new install: no settings, no filters; the system restores the backup.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
        // The clear is done with commit, so it is written before the restore runs; with the
        // database deleted as well, only the restore can bring the values back.
        app.deleteDatabase("threadfilters.db");
        BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity e : backedUp) in.addEntity(e);
        // Every backed-up entity is fed back in its original order; 1 is the app version code
        // passed to onRestore.
        agent.get().onRestore(in.build(), 1, state(app));

        // MODE_MULTI_PROCESS makes SharedPreferences reload the file rather than return a cached
        // copy, so the value written by the restore is seen.
        @SuppressWarnings("deprecation")
        boolean restoredConfirmQuit = app.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).getBoolean("CONFIRM_QUIT", true);
        assertFalse(restoredConfirmQuit);
        File db = app.getDatabasePath("threadfilters.db");
        try (SQLiteDatabase restored = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = restored.query("thread_filters", new String[] {"subreddit", "filter_type"}, null, null, null, null, null)) {
            // The first row must be the filter added at the start, stored with type subreddit.
            assertTrue(c.moveToFirst());
            assertEquals(subreddit, c.getString(0));
            assertEquals("subreddit", c.getString(1));
        }
    }

    private static ParcelFileDescriptor state(Context context) throws Exception {
        // Each call creates a new empty temp file in the cache dir and opens it read-write as the
        // agent's state descriptor.
        File f = File.createTempFile("backup", ".state", context.getCacheDir());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
