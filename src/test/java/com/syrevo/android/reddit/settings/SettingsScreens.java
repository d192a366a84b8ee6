package com.syrevo.android.reddit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings as a user opens them from the main menu, and the screens their entries start. */
public final class SettingsScreens {

    private SettingsScreens() {}

    /** Picks Settings in the main menu. */
    public static ActivityController<RifSettingsActivity> open(MainActivity main) {
        return MainScreen.open(main, R.id.menu_settings, RifSettingsActivity.class);
    }

    /** The settings screen shown now. */
    public static PreferenceFragmentCompat screen(RifSettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
    }

    /** Taps an entry of the shown screen, as a user does, and returns the screen shown then. */
    public static PreferenceFragmentCompat tap(RifSettingsActivity settings, String key) {
        Preference entry = screen(settings).findPreference(key);
        assertNotNull("no entry " + key, entry);
        entry.performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        SignInFlow.idle();
        return screen(settings);
    }

    /** Taps the root entry rootKey, then on that screen the entry key, and starts the screen it asks for. */
    public static <T extends Activity> ActivityController<T> start(RifSettingsActivity settings, String rootKey,
                                                                  String key, Class<T> screen) {
        tap(settings, rootKey);
        tap(settings, key);
        return started(settings, screen);
    }

    /** Starts the screen the activity asked for last, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        SignInFlow.idle();
        return c;
    }
}
