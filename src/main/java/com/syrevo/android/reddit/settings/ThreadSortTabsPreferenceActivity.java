/*
 * Shows the preference screen from thread_sort_tabs_preferences, backed by the shared preferences
 * file named settings. The app's rotation, theme and keep-screen-on settings are applied, and
 * AppSettings reloads its values when the activity pauses.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.syrevo.android.reddit.R;

public class ThreadSortTabsPreferenceActivity extends PreferenceActivity {

    private AppSettings settings = AppSettings.getInstance();

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation must be in place before super.onCreate builds the window.
        setRequestedOrientation(ScreenRotation.parseRotation(settings.getRotation()));
        setTheme(settings.getThemeColor());
        super.onCreate(savedInstanceState);

        // Preferences are read and written in the file named settings rather than the default
        // file.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.thread_sort_tabs_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();

        settings.applyKeepScreenOn(this);
    }

    @Override
    protected void onPause() {
        // Reload comes before super.onPause, each time the user leaves this screen.
        settings.loadSettings();
        super.onPause();
    }
}
