/*
 * Hosts the app's settings screens in a single frame and swaps preference fragments in and out of
 * it. onCreate fills the frame with the screen chosen by createInitialFragment from intent extras.
 * Nested screens are pushed by onPreferenceStartFragment onto the back stack, and the up button
 * pops them through onBackPressed. Preferences read from the private "settings" file decide
 * whether the one-time backup dialog is shown and whether onPause notifies BackupManager; onPause
 * also saves the app settings.
 */
package com.syrevo.android.reddit.settings;

import android.app.SearchManager;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.search.SettingsSearchActivity;

import com.syrevo.android.reddit.settings.InputTypeEditTextPreferenceDialogFragment;
import com.syrevo.android.reddit.settings.SettingsChangedEvent;
import com.syrevo.android.reddit.theme.ThemeHelper;

import java.util.Objects;

import com.syrevo.android.reddit.links.CrashReporter;

public class RifSettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
	
	private SharedPreferences preferences;

	/**
	 * Picks the settings screen requested by the intent, falling back to the root screen.
	 */
	private RifBaseSettingsFragment createInitialFragment() {
		// A screen key extra takes priority over a fragment class name. Either extra that yields
		// no fragment leaves initialFragment null, so the root screen is returned.
		if (getIntent() != null) {
			RifBaseSettingsFragment initialFragment = null;
			if (getIntent().hasExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN")) {
				String preferenceScreenKey = getIntent().getStringExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN");
				if ("APPEARANCE_SCREEN".equals(preferenceScreenKey)) {
					initialFragment = new AppearanceSettingsFragment();
				} else if ("REDDIT_COM_API_PREFERENCES_SCREEN".equals(preferenceScreenKey)) {
					initialFragment = new RedditWebSettingsFragment();
				}
			} else if (getIntent().hasExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT")) {
				String preferenceScreenFragmentClassName = getIntent().getStringExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT");
				// A null class name throws here, outside the try below, so it is neither caught
				// nor logged.
				Objects.requireNonNull(preferenceScreenFragmentClassName);
				try {
					// Any failure to load, instantiate or cast the named class is logged and
					// leaves initialFragment null, so the method falls back to the root screen.
					Class<?> preferenceScreenFragmentClass = Class.forName(preferenceScreenFragmentClassName);
					initialFragment = (RifBaseSettingsFragment) preferenceScreenFragmentClass.newInstance();
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
			if (initialFragment != null) {

				// The fragment is still returned for a logged-out user, but the dialog then closes
				// the activity: both the OK button and any dismissal call finish().
				if (initialFragment.requiresLogin()
						&& ! getSettings().isLoggedIn()) {
					new AlertDialog.Builder(this)
							.setMessage(R.string.settings_screen_requires_login)
							.setPositiveButton(R.string.ok, this::onLoginRequiredConfirmed)
							.setOnDismissListener(this::onLoginRequiredDismissed)
							.show();
				}

				// The value is copied into a fresh arguments Bundle under the com.syrevo extra
				// name; without this extra the fragment's arguments are left untouched.
				if (getIntent().hasExtra("com.example.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN")) {
					Bundle args = new Bundle();
					args.putString("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN", getIntent().getStringExtra("com.example.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN"));
					initialFragment.setArguments(args);
				}
				return initialFragment;
			}
		}
		return new RootSettingsFragment();
	}

	private void setupSearchView(final SearchView searchView) {
		// Submitted queries go to SettingsSearchActivity; if the search service is unavailable,
		// the view gets no searchable info.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			final ComponentName searchableActivityName = new ComponentName(this, SettingsSearchActivity.class);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(searchableActivityName));
		}
	}

	@Override
	protected boolean onSettingsChanged(SettingsChangedEvent config) {
		return false;
	}

	@Override
	public boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference preference) {
		// Only InputTypeEditTextPreference gets the custom dialog. The target fragment lets the
		// dialog reach the preference, and the tag matches the one the preference library uses.
		// Returning false lets the caller show its default dialog.
		if (preference instanceof InputTypeEditTextPreference) {
			InputTypeEditTextPreferenceDialogFragment f = InputTypeEditTextPreferenceDialogFragment.newInstance(preference.getKey());
			f.setTargetFragment(caller, 0);
			f.show(getSupportFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, so the views are created with it.
		setTheme(getSettings().getThemeColor());
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("settings", MODE_PRIVATE);
		setContentView(R.layout.settings_single);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// On recreation the fragment manager restores the current fragment, so replacing it again
		// would reset the screen the user was on.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.settings_frame, createInitialFragment())
					.commit();
		}

		showBackupServiceDialogIfNeeded();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.rif_settings, menu);
		// This assumes the rif_settings menu contains action_search with a SearchView action view.
		final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		setupSearchView(searchView);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// The back stack entries added by onPreferenceStartFragment are popped here first; the
			// activity finishes only from the first screen.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		// The flag is the one written by onBackupServiceConfirmed, and it defaults to off until
		// the dialog has been answered.
		if (preferences.getBoolean("BACKUP_SERVICE", false)) {
			new BackupManager(getApplicationContext()).dataChanged();
		}
		getSettings().save();
		super.onPause();
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {

		// The fragment is built from the class name declared on the preference and receives the
		// preference's extras as its arguments.
		final Fragment f = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), Objects.requireNonNull(preference.getFragment()));
		f.setArguments(preference.getExtras());

		// Each nested screen goes on the back stack under the preference key, so up and back
		// return to the screen that opened it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.settings_frame, f)
				.addToBackStack(preference.getKey())
				.commit();

		return true;
	}

	private void onLoginRequiredConfirmed(DialogInterface dialog, int which) {
		finish();
	}

	private void onLoginRequiredDismissed(DialogInterface dialog) {
		finish();
	}

	private void onBackupServiceConfirmed(View backupServiceDialogView, DialogInterface dialog, int which) {
		CheckBox backupServiceCheckBox = backupServiceDialogView.findViewById(
				R.id.backup_service_checkbox);
		// The choice is stored in two places: in the app settings and in the "settings" file that
		// onPause reads.
		getSettings().setBackupService(backupServiceCheckBox.isChecked());
		preferences.edit().putBoolean("BACKUP_SERVICE", backupServiceCheckBox.isChecked()).apply();
	}

	private void showBackupServiceDialogIfNeeded() {
		if (! preferences.getBoolean("asked_backup_service", false)) {
			// The flag is written before the dialog is shown, so the dialog appears at most once
			// even if it is never closed.
			preferences.edit().putBoolean("asked_backup_service", true).apply();

			final View backupServiceDialogView = getLayoutInflater().inflate(R.layout.backup_service_dialog,
					null, false);

			// The dialog cannot be cancelled, so only the close button ends it, and that button
			// always records the checkbox state.
			new AlertDialog.Builder(new ContextThemeWrapper(this,
					ThemeHelper.getDialogStyle()))
					.setTitle(R.string.backup_service_title)
					.setMessage(R.string.backup_service_message)
					.setView(backupServiceDialogView)
					.setCancelable(false)
					.setNeutralButton(R.string.close,
							(dialog, which) -> onBackupServiceConfirmed(backupServiceDialogView, dialog, which))
					.show();
		}
	}
}
