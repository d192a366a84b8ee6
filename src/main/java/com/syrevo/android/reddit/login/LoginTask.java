/*
 * Finishes a username/password login. onPreExecute shows a progress dialog. handleResponse takes
 * the modhash and session cookie from the parsed reply, saves the username and modhash to
 * AppSettings, then selects the mail URI and starts a sync. On the UI thread, onLoginFinished
 * dismisses the dialog by its tag and, only for a true result, shows a toast and posts a
 * LoginEvent on the default EventBus. The inherited context must be a FragmentActivity, because
 * both onPreExecute and onLoginFinished cast it to one.
 */
package com.syrevo.android.reddit.login;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.fragments.ProgressDialogFragment;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.mail.MailCheckTask;
import com.syrevo.android.reddit.reddits.RedditInfoService;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginTask extends BaseLoginTask {

	// from the login response
	private String modhash;

	@Override
	protected void onPostExecute(Object o) {
		onLoginFinished((Boolean) o);
	}

	public LoginTask(String username, String password, Activity activity) {
		super(username, password, activity);
	}

	@Override
	protected void handleResponse(final JsonNode root) {
		// Both keys must be present: root.get returns null for a missing key, and asText would
		// then throw. modhash is set first so that saveSettings can persist it.
		modhash = root.get("modhash").asText();
		setSessionCookie(root.get("cookie").asText());
		saveSettings();
		MailCheckTask.selectMeUri();
		RedditInfoService.startSync();
	}

	private void setSessionCookie(String sessionCookie) {
		// Set the session cookie on www.reddit.com, api.reddit.com and ssl.reddit.com
		// so we have user context on each of them
		String reddit_session = "reddit_session=" + sessionCookie;

		final List<HttpUrl> urls = new ArrayList<>();
		urls.add(HttpUrl.get("https://www.reddit.com/"));
		urls.add(HttpUrl.get("https://api.reddit.com/"));
		urls.add(HttpUrl.get("https://ssl.reddit.com/"));

		// The cookies go into the shared OkHttp client's jar, so later requests from that client
		// to these hosts carry reddit_session.
		final CookieJar cookieJar = HttpClientProvider.getClient().cookieJar();
		for (HttpUrl url : urls) {
			// Cookie.parse scopes each cookie to the host of the URL it is given, so one cookie is
			// built and saved per host.
			final Cookie reddit = Cookie.parse(url, reddit_session);
			cookieJar.saveFromResponse(url, Collections.singletonList(reddit));
		}
	}

	private void saveSettings() {
		final AppSettings settings = AppSettings.getInstance();

		// This username is the trimmed value that BaseLoginTask's constructor stored.
		settings.setUsername(username);
		settings.setModhash(modhash);
		settings.saveCredentialsUsernameAndModhash();

		settings.setUserRocks(false);
		settings.setUserRocks(AdultSubredditUtils.isCurrentSubredditAdult());
		settings.saveUserRocks();
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown under the tag login_progress; onLoginFinished finds it by that tag
		// to dismiss it.
		ProgressDialogFragment progressDialogFragment
				= ProgressDialogFragment.newInstance(R.string.login_progress_message);
		FragmentActivity fragmentActivity = (FragmentActivity) context;
		progressDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "login_progress");
	}

	protected void onLoginFinished(Boolean result) {
		super.onPostExecute(result);
		final FragmentActivity fragmentActivity = (FragmentActivity) context;

		final ProgressDialogFragment progressDialogFragment
				= (ProgressDialogFragment) fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag("login_progress");
		if (progressDialogFragment != null) {
			// dismissAllowingStateLoss does not throw when the task ends after the activity has
			// saved its instance state.
			progressDialogFragment.dismissAllowingStateLoss();
		}

		// Boolean.TRUE.equals treats a null result as failure too. On failure only the dialog is
		// dismissed.
		if (Boolean.TRUE.equals(result)) {
			Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.login_successful_as, username),
					Toast.LENGTH_LONG)
					.show();

			org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent(username, modhash));
		}
	}
}
