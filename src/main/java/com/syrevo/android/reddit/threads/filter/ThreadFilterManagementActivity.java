/*
 * Hosts the thread filter list fragment on a themed screen whose up button closes it. onCreate
 * loads and applies the theme manifest and the saved rotation before super.onCreate, so the window
 * and layout are built with them. The window background is applied once the activity is attached,
 * and keep-screen-on is applied on each resume. deleteFilter forwards row delete clicks to the
 * list fragment, and getThemeManifest returns the manifest loaded in onCreate.
 */
package com.syrevo.android.reddit.threads.filter;

import android.os.Bundle;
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

public class ThreadFilterManagementActivity extends AppCompatActivity implements ThemeManifestProvider {

	private final AppSettings settings = AppSettings.getInstance();
	private ThemeManifest themeManifest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeManifest = ThemeLoader.loadThemeManifest(this);
		ThemeLoader.applyTheme(themeManifest, this, ActionBarHideMode.ALWAYS_SHOW);

		setRequestedOrientation(ScreenRotation.parseRotation(settings.getRotation()));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.thread_filter_management_single);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		settings.applyWindowBackground(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this activity instead of navigating to a parent, and the base class still
		// sees the item.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		settings.applyKeepScreenOn(this);
	}

	/**
	 * Takes the clicked view from a row and hands it to ThreadFiltersListFragment, which finds the
	 * row position from it. The layout must hold that fragment under this id.
	 */
	public void deleteFilter(View view) {
		ThreadFiltersListFragment f = (ThreadFiltersListFragment) getSupportFragmentManager().findFragmentById(R.id.thread_filters_fragment);
		f.deleteFilter(view);
	}

	@Override
	public ThemeManifest getThemeManifest() {
		return themeManifest;
	}

}
