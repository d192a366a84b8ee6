/*
 * Requests an OAuth2 token from the access-token endpoint, sending HTTP Basic client credentials,
 * and parses the JSON reply into an OAuth2AccessTokenResponse. fetchToken passes its key/value
 * parameters to ApiTask's doInBackground, which runs the request. The overrides here supply the
 * Authorization header and turn the body into the token object through LoganSquare.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.net.Uri;
import android.util.Base64;

import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

public class AccessTokenTask extends ApiTask {

	static final Uri ACCESS_TOKEN_URI = Uri.parse("https://ssl.reddit.com/api/v1/access_token");

	@Override
	protected Object parseResponse(InputStream is) throws IOException {
		return parseToken(is);
	}

	@Override
	public Object doInBackground(Object[] params) {
		// params alternate names and values. TokenFetchTask, for example, passes grant_type,
		// authorization_code, code, the code, redirect_uri, and the redirect URI.
		return fetchToken((String[]) params);
	}

	public AccessTokenTask() {
		super(ACCESS_TOKEN_URI, null, true);
	}

	public OAuth2AccessTokenResponse fetchToken(String ... params) {
		return (OAuth2AccessTokenResponse) super.doInBackground(params);
	}

	@Override
	protected void applyCredentials(AppSettings settings, Request.Builder request, String method, Uri uri) {
		// Builds a Basic credential in user:password form. Each half is made by passing a literal
		// and an index array through OAuth2Manager.permuteChars and then shiftChars. The two
		// halves are joined by a colon and Base64-encoded with NO_WRAP, so the header value holds
		// no line break.
		final String usernameAndPassword = OAuth2Manager.shiftChars(OAuth2Manager.permuteChars("yyOCBp.RHJhDKd",
				new int[]{4, 11, 13, 2, 5, 10, 0, 6, 8, 12, 9, 7, 1, 3})) + ":"
				+ OAuth2Manager.shiftChars(OAuth2Manager.permuteChars("fJOxVwBUyo*=f:<OoejWs:AqmIJ",
				new int[]{6, 25, 14, 9, 20, 15, 17, 4, 3, 18, 26, 10, 16, 2, 8, 5, 7, 19, 13, 24, 21, 12, 0, 22, 11, 1,
				23}));
		request.header("Authorization", "Basic " + new String(Base64.encode(usernameAndPassword.getBytes(), Base64.NO_WRAP)));
	}
	
	protected OAuth2AccessTokenResponse parseToken(InputStream inputStream) throws IOException {
		return LoganSquare.parse(inputStream, OAuth2AccessTokenResponse.class);
	}
}
