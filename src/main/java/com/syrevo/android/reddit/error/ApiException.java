/*
 * Checked exception that carries an ApiError. Every constructor ends in the one that takes an
 * error and a cause, which uses the error's message as the exception message. getReason reads the
 * reason from that error.
 */
package com.syrevo.android.reddit.error;

public class ApiException extends Exception {

	ApiError error;

	public ApiException(ApiError error) {
		this(error, null);
	}

	public ApiException(int code, String message) {
		this(new ApiError(code, message));
	}

	public ApiException(ApiError error, Exception cause) {
		super(error.getMessage(), cause);
		this.error = error;
	}

	public ApiException(int code, String message, Exception cause) {
		this(new ApiError(code, message), cause);
	}

	public ApiException(String reason, String message, Object field) {
		this(new ApiError(reason, message, field));
	}

	public ApiError getError() {
		return error;
	}

	public String getReason() {
		return error.getReason();
	}
	
}
