/*
 * Hosts the rule list screen. onCreate applies the loaded theme manifest and the rotation setting,
 * then shows the layout holding the list fragment, with an up button. deleteRule takes a clicked
 * view and forwards it to the fragment found by id external_browser_urls_fragment. The manifest
 * loaded in onCreate is returned to callers through ThemeManifestProvider.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.ThemeLoader;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.ScreenRotation;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;

public class ExternalBrowserUrlsManagementActivity extends AppCompatActivity implements
            ThemeManifestProvider {
    private ThemeManifest themeManifest;
    private final AppSettings settings = AppSettings.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and orientation are set before super.onCreate, so they are in place before any
        // views are created afterwards.
        themeManifest = ThemeLoader.loadThemeManifest(this);
        ThemeLoader.applyTheme(themeManifest, this, ActionBarHideMode.ALWAYS_SHOW);

        setRequestedOrientation(ScreenRotation.parseRotation(settings.getRotation()));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.external_browser_urls_management_single);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        settings.applyWindowBackground(this);
    }

    /**
     * Takes a View, the signature of a click handler. The cast assumes the fragment with this id
     * is an ExternalBrowserUrlsListFragment.
     */
    @SuppressWarnings("unused")
    public void deleteRule(View view) {
        ((ExternalBrowserUrlsListFragment)getSupportFragmentManager()
                .findFragmentById(R.id.external_browser_urls_fragment)).deleteRule(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen; the call still falls through to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so a changed keep-screen-on setting takes effect when the user
        // returns.
        settings.applyKeepScreenOn(this);
    }

    @Override
    public ThemeManifest getThemeManifest() {
        return themeManifest;
    }
}
