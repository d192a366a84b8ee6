package com.syrevo.android.reddit.login;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.http.JsonStreams;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Posts the username and password to LOGIN_URI and hands the parsed JSON to subclasses. The result
 * is true once a response has been parsed without an exception.
 */
public abstract class BaseLoginTask extends ApiTask {
	
	public static final Uri LOGIN_URI = Uri.parse("https://ssl.reddit.com/api/login");
	
	protected String username;
	protected String password;
	
	protected Object parseStream(InputStream is) throws ApiException, IOException {
		return parseResponse(is);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return login((String[]) params);
	}

	public BaseLoginTask(String username, String password, Activity activity) {
		super(LOGIN_URI, activity, true);

		this.username = StringUtils.trim(username);
		this.password = password;
	}
	
	/**
	 * Logs in with the username and password given to the constructor;
	 * the arguments are ignored.
	 */
	protected Boolean login(String... params) {
		// The fields are laid out as name, value, name, value. TokenFetchTask uses the same
		// layout.
		return (Boolean) super.doInBackground(new String[]{"user", username, "passwd", password});
	}
	
	protected Boolean parseResponse(InputStream is) throws ApiException, IOException {
		final JsonNode root = JsonStreams.readData(is);
		handleResponse(root);
		// This is always true. A failed parse or a failing handleResponse surfaces as an exception
		// instead of a false result.
		return true;
	}
	
	/**
	 * This method has to be overridden so subclasses can take action on the
	 * JsonNode from the response.
	 * 
	 * @param root the root node of the response
	 */
	protected abstract void handleResponse(final JsonNode root);
}
