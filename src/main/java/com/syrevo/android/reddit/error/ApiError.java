package com.syrevo.android.reddit.error;

/**
 * One error reported by an API: a numeric code or a reason such as "USER_REQUIRED", the message
 * meant for the user, and the field it concerns, if any.
 */
public class ApiError {

	private final int code;
	private final String reason;
	private final String message;
	private final Object field;

	public ApiError(int code, String message) {
		this(code, null, message, null);
	}

	public ApiError(String reason, String message, Object field) {
		this(0, reason, message, field);
	}

	private ApiError(int code, String reason, String message, Object field) {
		this.code = code;
		this.reason = reason;
		this.message = message;
		this.field = field;
	}

	public String getReason() {
		return reason;
	}

	public String getMessage() {
		return message;
	}

}
