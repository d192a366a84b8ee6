package com.syrevo.android.reddit.error;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;

import java.util.List;

/**
 * Thrown when a POST response lists errors. The first error gives the reason and message; all of
 * them are kept.
 */
public class RedditApiException extends ApiException {

	private final List<RedditPostResponseError> errors;

	/**
	 * errors must not be empty.
	 */
	public RedditApiException(List<RedditPostResponseError> errors) {
		super(errors.get(0).getCode(), errors.get(0).getMessage(), null);
		this.errors = errors;
	}

	public List<RedditPostResponseError> getErrors() {
		return errors;
	}

	/**
	 * Whether any of the errors has the given code, e.g. "BAD_CAPTCHA".
	 */
	public boolean hasError(String code) {
		for (RedditPostResponseError error : errors) {
			if (code.equals(error.getCode())) {
				return true;
			}
		}
		return false;
	}

}
