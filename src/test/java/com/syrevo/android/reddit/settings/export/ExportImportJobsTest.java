/*
 * Checks settings export and import through the Backup settings screen. In the first test, one
 * preference is toggled and exported to an archive in a temporary folder, toggled back, then
 * imported and read again. In the second, a plain text file is refused on import. Both go through
 * run: it taps the entry, answers the document-picker intent that SettingsExportImportActivity
 * starts with a file URI, and waits for the OK button. It then maps the status text back to one of
 * four string resource ids. Each test gets its own stub server, and the tracked controllers are
 * destroyed in reverse order afterwards.
 */
package com.syrevo.android.reddit.settings.export;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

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

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Settings exported to a file chosen in the system's document picker, and imported back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExportImportJobsTest {

    /**
     * JUnit deletes the folder after each test, so no archive carries over from one test to the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Reloads AppSettings so this test starts from the stored preferences rather than values
        // left in the singleton.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Controllers that run already destroyed are skipped here.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // An exported setting comes back with the import, and the app reads it again.
    @Test
    public void exportedSettingsComeBackOnImport() throws Exception {
        RifSettingsActivity settings = openSettings();
        TwoStatePreference confirmQuit = SettingsScreens.tap(settings, "GENERAL_SCREEN").findPreference("CONFIRM_QUIT");
        // CONFIRM_QUIT starts checked, so one click turns it off; this is the value the export
        // captures.
        confirmQuit.performClick();
        assertFalse(confirmQuit.isChecked());
        // Backing out of the general screen before the export lets run tap BACKUP_SCREEN from the
        // main settings screen.
        settings.onBackPressed();
        SignInFlow.idle();

        File archive = new File(folder.getRoot(), "settings.zip");
        assertEquals(R.string.export_settings_success, run(settings, "EXPORT_SETTINGS", Intent.ACTION_CREATE_DOCUMENT, archive));
        // A non-empty file proves the export wrote through the file URI it was handed.
        assertTrue(archive.length() > 0);

        confirmQuit = SettingsScreens.tap(settings, "GENERAL_SCREEN").findPreference("CONFIRM_QUIT");
        // The setting is turned back on, so the import has a change to undo.
        confirmQuit.performClick();
        assertTrue(confirmQuit.isChecked());
        settings.onBackPressed();
        SignInFlow.idle();

        assertEquals(R.string.import_settings_success, run(settings, "IMPORT_SETTINGS", Intent.ACTION_OPEN_DOCUMENT, archive));
        assertFalse(AppSettings.getInstance().isConfirmQuit());
        // Checks a freshly tapped preference as well as the singleton, so the screen must also
        // show the imported value.
        assertFalse(((TwoStatePreference) SettingsScreens.tap(settings, "GENERAL_SCREEN").findPreference("CONFIRM_QUIT")).isChecked());
    }

    // A file that is not an export is refused, and the settings stay as they were.
    @Test
    public void fileThatIsNotAnExportIsRefused() throws Exception {
        File notes = folder.newFile("notes.txt");
        // The file holds a key=value line naming the setting, but it is not an export archive.
        Files.write(notes.toPath(), "CONFIRM_QUIT=false".getBytes(StandardCharsets.UTF_8));
        RifSettingsActivity settings = openSettings();
        assertEquals(R.string.import_settings_failure, run(settings, "IMPORT_SETTINGS", Intent.ACTION_OPEN_DOCUMENT, notes));
        // CONFIRM_QUIT is still at its checked default, because this test never toggles it.
        assertTrue(AppSettings.getInstance().isConfirmQuit());
    }

    // --- helpers ---

    private RifSettingsActivity openSettings() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        return track(SettingsScreens.open(main.get())).get();
    }

    /**
     * Taps the Backup screen's entry, answers the document picker it opens (expected action) with
     * the file, and returns the message the screen ends with.
     */
    private int run(RifSettingsActivity settings, String key, String pickerAction, File file) {
        SettingsScreens.tap(settings, "BACKUP_SCREEN");
        SettingsScreens.tap(settings, key);
        // The activity started by the tap; it is tracked so teardown destroys it if the code below
        // fails.
        ActivityController<SettingsExportImportActivity> c = track(SettingsScreens.started(settings, SettingsExportImportActivity.class));
        SettingsExportImportActivity screen = c.get();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The action tells export, which creates a document, apart from import, which opens one.
        assertEquals(pickerAction, picker.getAction());
        // Pausing before the result and resuming after mirrors the screen being paused while the
        // picker is in front.
        c.pause();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        c.resume();
        TextView status = screen.findViewById(R.id.status_text);
        assertNotNull(status);
        // The OK button is awaited before the status is read, so the text read is the final
        // message.
        assertTrue(waitUntil(() -> screen.findViewById(R.id.ok_button).isShown()));
        String shown = status.getText().toString();
        screen.findViewById(R.id.ok_button).performClick();
        // Destroyed here so the following back press and later taps of the same keys find no
        // leftover screen.
        c.pause().stop().destroy();
        settings.onBackPressed();
        SignInFlow.idle();
        for (int id : new int[] { R.string.export_settings_success, R.string.export_settings_failure,
                R.string.import_settings_success, R.string.import_settings_failure }) {
            // Any text other than these four fails the test below, instead of returning a wrong
            // id.
            if (screen.getString(id).equals(shown)) return id;
        }
        throw new AssertionError("unexpected message " + shown);
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
