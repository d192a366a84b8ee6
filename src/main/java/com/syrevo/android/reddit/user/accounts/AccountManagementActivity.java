/*
 * Hosts the account list screen. It applies the loaded theme, orientation and window settings,
 * shows the accounts fragment from its layout, and forwards the layout's delete clicks to the
 * fragment found by R.id.accounts_fragment. The menu adds an account through AccountManager, and
 * up navigation just finishes the activity. The theme manifest loaded in onCreate is kept and
 * returned through ThemeManifestProvider.
 */
package com.syrevo.android.reddit.user.accounts;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.ThemeLoader;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.ScreenRotation;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;

public class AccountManagementActivity extends AppCompatActivity implements ThemeManifestProvider {
    private ThemeManifest _themeManifest;
    private final AppSettings settingsManager = AppSettings.getInstance();
    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is loaded and applied before super.onCreate so the window and action bar are
        // created with it. getThemeManifest returns null before this runs.
        _themeManifest = ThemeLoader.loadThemeManifest(this);
        ThemeLoader.applyTheme(_themeManifest, this, ActionBarHideMode.ALWAYS_SHOW);
        setRequestedOrientation(ScreenRotation.parseRotation(settingsManager.getRotation()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_management_single);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        accountManager = AccountManager.get(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        settingsManager.applyWindowBackground(this);
    }

    /**
     * Receives the clicked button from a row; the fragment works out which account that view
     * belongs to. This requires the layout set in onCreate to contain the fragment.
     */
    public void deleteAccount(View view) {
        @SuppressWarnings("ConstantConditions")
        final AccountsListFragment fragment = (AccountsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.accounts_fragment);
        fragment.deleteAccount(view);
    }

    public void deleteLegacyAccount(View view) {
        @SuppressWarnings("ConstantConditions")
        final AccountsListFragment fragment = (AccountsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.accounts_fragment);
        fragment.deleteLegacyAccount(view);
    }

    /**
     * Only informs the user. The OK button has no listener, so dismissing the dialog changes
     * nothing.
     */
    public void helpLegacyAccount(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.help_legacy_account_relogin_title)
                .setMessage(R.string.help_legacy_account_relogin)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.account_management, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled starts as true, so both branches above report the item as consumed. Any other
        // item falls through to the superclass.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            finish();

        } else if (item.getItemId() == R.id.menu_add_account) {
            addAccount();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Starts the system add-account flow for the account type the fragment lists, passing this
     * activity so the authenticator's screen launches from it. The result is not read here; the
     * fragment's accounts listener refreshes the list once the account exists.
     */
    private void addAccount() {
        accountManager.addAccount("com.reddit", "redditisfun_oauth2", null, null,
                this, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the current keep-screen-on setting takes effect when
        // returning to this screen.
        settingsManager.applyKeepScreenOn(this);
    }

    @Override
    public ThemeManifest getThemeManifest() {
        return _themeManifest;
    }
}
