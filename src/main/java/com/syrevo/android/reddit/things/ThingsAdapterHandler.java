/*
 * Delivers item-changed requests to a ThingsArrayAdapter on the looper of the thread that built
 * this handler, while holding the adapter only weakly.
 */
package com.syrevo.android.reddit.things;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ThingsAdapterHandler extends Handler {

	/**
	 * Weak so pending messages do not keep the adapter alive; once it is collected, messages are
	 * dropped.
	 */
	private WeakReference<ThingsArrayAdapter> adapter;

	public ThingsAdapterHandler(ThingsArrayAdapter adapter){
		this.adapter = new WeakReference<>(adapter);
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored; arg1 carries the adapter position to refresh.
		if (msg.what == MSG_NOTIFY_ITEM_CHANGED) {
			final int trueIndex = msg.arg1;
			final ThingsArrayAdapter adapterInstance = adapter.get();
			if (adapterInstance != null) {
				adapterInstance.notifyItemChanged(trueIndex);
			}
		}
	}

	/**
	 * Asks the adapter to refresh the item at the position given in arg1
	 */
	public static final int MSG_NOTIFY_ITEM_CHANGED = 1;
}
