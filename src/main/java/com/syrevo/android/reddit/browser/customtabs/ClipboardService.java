/*
 * Copies an intent's data string to the clipboard on the IntentService worker thread and shows a
 * long toast with the copied text, or an error toast when the intent carries no data. The Handler
 * is created in onCreate, which runs on the main thread, so the toasts posted through it are shown
 * from the main thread rather than from the worker.
 */
package com.syrevo.android.reddit.browser.customtabs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.util.ClipboardUtils;

public class ClipboardService extends IntentService {
	
	private Handler handler;
	
	public ClipboardService() {
		super("ClipboardService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or any other action is ignored, with no toast.
		if (intent != null && "com.syrevo.android.reddit.ACTION_COPY_PLAIN_TEXT".equals(intent.getAction())) {
			final String url = intent.getDataString();
			if (url != null) {
				ClipboardUtils.copyText(ClipboardService.this, null, url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ClipboardService.this, url, Toast.LENGTH_LONG).show();
					}
				});
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ClipboardService.this, R.string.couldnt_copy_url, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
}
