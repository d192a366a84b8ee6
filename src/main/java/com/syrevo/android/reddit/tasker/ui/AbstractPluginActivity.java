/*
 * Base screen for plug-in editors. On creation it titles the window with the calling app's label
 * on API 11 and later, or with a Breadcrumbs string on older releases. Building the options menu
 * adds help, save and don't-save items and, where the API allows, a breadcrumb subtitle and the
 * caller's icon. Each handled menu choice finishes the activity; don't-save first raises a flag
 * that subclasses read through isDontSave when they finish.
 */
package com.syrevo.android.reddit.tasker.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.syrevo.android.reddit.R;
import com.plugin.host.Breadcrumbs;

/**
 * Abstract Activity for plug-ins. Sets the title, subtitle and icon from the calling app and handles
 * the save / don't save menu.
 */
public abstract class AbstractPluginActivity extends Activity {
	/**
	 * Stays false for every exit except the don't-save item, so home, save and the back button all
	 * count as saving.
	 */
	private boolean dontSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 11) {
			applyCallingAppTitle();
		} else {
			setTitle(Breadcrumbs.generate(getApplicationContext(), getIntent(), getString(R.string.tasker_plugin_name)));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyCallingAppTitle() {
		CharSequence callingAppName;
		try {
			callingAppName = getPackageManager().getApplicationLabel(
					getPackageManager().getApplicationInfo(getCallingPackage(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			// If the caller cannot be found, the title is left unchanged.
			callingAppName = null;
		}
		if (callingAppName != null)
			setTitle(callingAppName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.twofortyfouram_locale_help_save_dontsave, menu);

		if (Build.VERSION.SDK_INT >= 11) {
			applyCallingAppSubtitle();
		}
		if (Build.VERSION.SDK_INT >= 14) {
			applyCallingAppIcon();
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyCallingAppSubtitle() {
		getActionBar().setSubtitle(Breadcrumbs.generate(getApplicationContext(), getIntent(), getString(R.string.tasker_plugin_name)));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void applyCallingAppIcon() {
		// Makes the icon tappable; the tap arrives as android.R.id.home and finishes the screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			getActionBar().setIcon(getPackageManager().getApplicationIcon(getCallingPackage()));
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore if calling package is not found
		}
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		final int itemId = item.getItemId();
		if (android.R.id.home == itemId) {
			finish();
			return true;
		}
		if (R.id.twofortyfouram_locale_menu_dontsave == itemId) {
			// Set before finish so that a subclass's finish override already sees it.
			this.dontSave = true;
			finish();
			return true;
		}
		if (R.id.twofortyfouram_locale_menu_save == itemId) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	protected boolean isDontSave() {
		return dontSave;
	}

}
