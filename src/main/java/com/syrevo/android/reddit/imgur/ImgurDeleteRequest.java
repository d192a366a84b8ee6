/*
 * Builds an authenticated request to Imgur's v3 image endpoint for one delete hash and turns the
 * JSON reply into a Boolean success flag. The ActivityRequestTask base sends the request, calling
 * applyCredentials to add the header and parseResponse to read the body.
 */
package com.syrevo.android.reddit.imgur;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import okhttp3.Request;

import com.syrevo.android.reddit.http.ActivityRequestTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

public class ImgurDeleteRequest extends ActivityRequestTask {

	private static final String TAG = ImgurDeleteRequest.class.getSimpleName();

	public ImgurDeleteRequest(String deleteHash, Context context) {
		super(buildUrl(deleteHash), context);
	}

	@Override
	protected Object parseResponse(InputStream in) {
		return parseDeleteResponse(in);
	}

	/**
	 * The hash is appended verbatim as the final path segment, so "abc" gives ".../3/image/abc".
	 */
	private static Uri buildUrl(String deleteHash) {
		String imgurApiDeleteUrl = "https://api.imgur.com/3/image/" + deleteHash;
		return Uri.parse(imgurApiDeleteUrl);
	}

	@Override
	protected void applyCredentials(AppSettings settings, Request.Builder req, String userAgent, Uri requestUri) {
		req.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID");
	}

	protected Boolean parseDeleteResponse(InputStream in) {
		Log.d(TAG, "got imgur delete response");
		Boolean success;
		try {
			// Any exception, such as malformed JSON or a failed read, is logged and reported as
			// false instead of being thrown.
			success = LoganSquare.parse(in, ImgurV3BasicResponse.class).getSuccess();
		} catch (Exception e) {
			Log.w(TAG, "non-success response", e);
			success = false;
		}
		return success;
	}

}
