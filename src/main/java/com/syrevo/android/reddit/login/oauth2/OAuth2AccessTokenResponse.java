/*
 * Holds the fields of a token response as the JSON mapper sets them. It also holds expiresAt, a
 * wall-clock deadline in milliseconds that is derived whenever expiresIn is set and is neither
 * read from nor written to JSON.
 */
package com.syrevo.android.reddit.login.oauth2;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OAuth2AccessTokenResponse {
	@JsonField
	private String accessToken;
	@JsonField
	private String tokenType;
	@JsonField
	private long expiresIn;
	@JsonField
	private String scope;
	@JsonField
	private String refreshToken;

	/** The System time when the access token expires, possibly in the past */
	private long expiresAt;

	public long getExpiresAt() {
		return expiresAt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
		// Example: expiresIn 3600 set at time T gives expiresAt T + 3,600,000. The product is a
		// long, so it does not overflow for realistic values.
		this.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
