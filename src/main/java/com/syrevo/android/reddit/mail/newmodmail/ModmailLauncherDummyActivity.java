/*
 * Shows no screen and turns a custom intent action into a launch: "launch_modmail_native" starts
 * ModmailActivity flagged as from a notification, so it opens the first section with unread mail,
 * and the website action opens the modmail site in a browser. It finishes itself in every case.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

public class ModmailLauncherDummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent() != null) {
			String action = getIntent().getAction();
			if ("launch_modmail_native".equals(action)) {
				Intent intent = new Intent(getApplicationContext(), ModmailActivity.class);
				intent.putExtra("com.syrevo.android.reddit.EXTRA_FROM_NOTIFICATION", true);
				startActivity(intent);
			} else if ("launch_modmail_website_external".equals(action)) {
				IntentFilterUtils.openInBrowser(Uri.parse("https://mod.reddit.com"), this);
			}
		}
		
		finish();
	}
	
}
