/*
 * Checked exception with an optional detail message and no other state.
 */
package com.syrevo.android.reddit.error;

public class MessageException extends Exception {

	public MessageException() {
		super();
	}

	public MessageException(String detailMessage) {
		super(detailMessage);
	}

}
