/*
 * Hosts the blocked-users list fragment from its layout and sets up the action bar with up
 * navigation, titled with the username when logged in. It passes row unblock clicks on to the
 * fragment.
 */
package com.syrevo.android.reddit.user.block;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity;

import com.syrevo.android.reddit.theme.ActionBarHideMode;

public class BlockedUsersManagementActivity extends BaseThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it is in place before any view is created.
		applyThemeManifest(ActionBarHideMode.ALWAYS_SHOW);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_user_management_single);

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowTitleEnabled(true);
			if (getSettings().isLoggedIn()) {
				bar.setTitle(getString(R.string.u_username, getSettings().getUsername()));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation just finishes this activity. The item still goes on to super,
				// whose return value is passed back.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
    
	/**
	 * Takes a View so it can act as a click handler. It finds the fragment by its layout id and
	 * casts it, so that fragment must be present and be a BlockedUsersListFragment.
	 */
	public void unblockUser(View view) {
		((BlockedUsersListFragment) getSupportFragmentManager().findFragmentById(R.id.blocked_users_fragment)).unblockUser(view);
	}
}
