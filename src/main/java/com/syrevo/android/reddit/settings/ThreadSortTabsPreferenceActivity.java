package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.syrevo.android.reddit.R;

public class ThreadSortTabsPreferenceActivity extends PreferenceActivity {

    private RedditSettings settings = RedditSettings.getInstance();

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and theme come before super.onCreate, so the activity is created with them
        // already applied.
        setRequestedOrientation(OrientationUtils.getOrientation(settings.getOrientationSetting()));
        setTheme(settings.getThemeRes());
        super.onCreate(savedInstanceState);

        // The file name must be set before addPreferencesFromResource, so the tabs read and write
        // the shared "settings" file.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.thread_sort_tabs_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();

        settings.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // This mirrors onResume in reverse: settings is notified first here and last there.
        settings.onActivityPause();
        super.onPause();
    }
}
