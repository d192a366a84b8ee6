/*
 * Hosts a list of drafts of one kind, chosen from the intent action. A logged-out user only gets a
 * dialog that closes the activity when it is confirmed or dismissed, and no list is added. A
 * logged-in user gets up navigation and, on first creation only, the list fragment tagged
 * "drafts".
 */
package com.syrevo.android.reddit.settings.drafts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity;

import com.syrevo.android.reddit.settings.drafts.BaseDraftsListFragment;
import com.syrevo.android.reddit.settings.drafts.CommentDraftQueries;
import com.syrevo.android.reddit.settings.drafts.MessageDraftQueries;
import com.syrevo.android.reddit.settings.drafts.ModmailDraftQueries;
import com.syrevo.android.reddit.settings.drafts.SubmissionDraftQueries;

import com.syrevo.android.reddit.theme.ActionBarHideMode;

public class DraftsManagementActivity extends BaseThemedActivity {

	private BaseDraftsListFragment createManagementFragment() {
		final String action = getIntent().getAction();

		// Any other action, including a null action, falls through to submission drafts.
		if ("com.example.android.reddit.ACTION_MANAGE_COMMENT_DRAFTS".equals(action))
			return CommentDraftQueries.newInstance();
		else if ("com.example.android.reddit.ACTION_MANAGE_MESSAGE_DRAFTS".equals(action))
			return MessageDraftQueries.newInstance();
		else if ("com.example.android.reddit.ACTION_MANAGE_MODMAIL_DRAFTS".equals(action))
			return ModmailDraftQueries.newInstance();
		return SubmissionDraftQueries.newInstance();
	}

	private void onLoginRequiredConfirmed(DialogInterface dialog, int which) {
		finish();
	}

	private void onLoginRequiredDismissed(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate so it takes effect on the views created
		// afterwards.
		applyThemeManifest(ActionBarHideMode.ALWAYS_SHOW);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drafts_management_single);

		if (! getSettings().isLoggedIn()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.manage_drafts_requires_login)
					.setPositiveButton(R.string.ok, this::onLoginRequiredConfirmed)
					.setOnDismissListener(this::onLoginRequiredDismissed)
					.show();
		} else {

			ActionBar bar = getSupportActionBar();
			if (bar != null) {
				bar.setHomeButtonEnabled(true);
				bar.setDisplayHomeAsUpEnabled(true);
			}

			// On recreation the fragment manager restores the existing fragment, so adding another
			// would stack a duplicate in the frame.
			if (savedInstanceState == null) {
				final BaseDraftsListFragment f = createManagementFragment();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.drafts_frame, f, "drafts")
						.commit();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// There is no return after finish(), so the home item still reaches the
				// superclass, and its result is what gets returned.
				finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
