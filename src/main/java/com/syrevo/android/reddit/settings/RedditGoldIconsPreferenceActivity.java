/*
 * Shows the preference screen from reddit_gold_icons_preferences, stored in the shared preferences
 * file named settings. The app's rotation, theme and keep-screen-on choices are applied to it, and
 * AppSettings.loadSettings is called each time the screen pauses.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.syrevo.android.reddit.R;

public class RedditGoldIconsPreferenceActivity extends PreferenceActivity {
    
    private AppSettings settings = AppSettings.getInstance();

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and theme are set before super.onCreate so that the first layout already
        // uses them.
        setRequestedOrientation(ScreenRotation.parseRotation(settings.getRotation()));
        setTheme(settings.getThemeColor());
        super.onCreate(savedInstanceState);
        
        // Points the screen at the shared preferences file named settings instead of the package's
        // default preferences file.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.reddit_gold_icons_preferences);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        settings.applyKeepScreenOn(this);
    }
    
    @Override
    protected void onPause() {
        // Runs on every pause, after the user may have changed values on this screen.
        settings.loadSettings();
        super.onPause();
    }
}
