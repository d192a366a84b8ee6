/*
 * Editor for the plug-in's block-NSFW checkbox. On creation it sanitizes the incoming intent and
 * nested bundle and, on a first start with a valid bundle, preloads the checkbox from it. Its
 * finish override, unless don't-save was chosen, returns to the host a fresh two-key bundle
 * holding the checkbox state, plus a short blurb.
 */
package com.syrevo.android.reddit.tasker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.tasker.bundle.BundleSanitizer;
import com.syrevo.android.reddit.tasker.bundle.PluginBundle;

/**
 * Activity for editing the NSFW blocking setting of the plug-in.
 */
public final class EditActivity extends AbstractPluginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BundleSanitizer.clearCorruptBundle(getIntent());
		final Bundle bundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		BundleSanitizer.clearCorruptBundle(bundle);

		// Must come before findViewById, which looks the checkbox up in this layout.
		setContentView(R.layout.tasker_edit_activity);

		// Load from the bundle only when not restoring saved state
		if ((null == savedInstanceState) && PluginBundle.isPluginBundle(bundle)) {
			final boolean blockNsfw = bundle.getBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW");
			((CheckBox) findViewById(android.R.id.checkbox)).setChecked(blockNsfw);
		}
	}

	@Override
	public void finish() {
		// With don't-save nothing is set here, so the host gets the activity's default cancelled
		// result.
		if (!isDontSave()) {
			final boolean blockNsfw = ((CheckBox) findViewById(android.R.id.checkbox)).isChecked();

			final Intent resultIntent = new Intent();

			final Bundle bundle = PluginBundle.createBundle(getApplicationContext(), blockNsfw);
			resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
			final String blurb = getBlurb(getApplicationContext(), blockNsfw);
			resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);

			setResult(RESULT_OK, resultIntent);
		}

		super.finish();
	}

	static String getBlurb(final Context context, final boolean blockNsfw) {
		final int maxBlurbLength = context.getResources().getInteger(
				R.integer.twofortyfouram_locale_maximum_blurb_length);
		
		final String blurb = context.getString(blockNsfw ? R.string.tasker_blurb_start_blocking_nsfw
				: R.string.tasker_blurb_stop_blocking_nsfw);

		// Cuts the text to the host's limit; for example, a 70-character blurb with a limit of 60
		// keeps its first 60 characters.
		if (blurb.length() > maxBlurbLength)
			return blurb.substring(0, maxBlurbLength);

		return blurb;
	}
}
