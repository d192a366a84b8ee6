package com.syrevo.android.reddit.login.oauth2;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.WebViewRecycler;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.ArrayList;

/**
 * Show a webpage with the login page for Reddit. Intercept navigation to the
 * redirect URI to capture the OAuth code.
 */
public class OAuth2Activity extends AccountAuthenticatorAppCompatActivity {

	private WebView webView;
	/**
	 * Shared with TokenFetchTask and UserInfoTask, which add their dialogs here and remove them
	 * when done.
	 */
	final ArrayList<ProgressDialog> dialogs = new ArrayList<>();

	/**
	 * UserInfoTask stores this checkbox's state as account user data.
	 */
	CheckBox rememberMe;
	/**
	 * These are filled in by TokenFetchTask. UserInfoTask then reads them to build the account.
	 */
	long expiresAt;
	String accessToken;
	String refreshToken;
	/** The scopes the token was granted, as the token response lists them. */
	String scope;
	AccountManager accountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth);

		accountManager = AccountManager.get(this);

		rememberMe = (CheckBox) findViewById(R.id.remember_me);

		webView = (WebView) findViewById(R.id.webview);
		// Opaque white for the light theme, opaque black otherwise.
		webView.setBackgroundColor(AppSettings.getInstance().isLightTheme()
				? 0xffffffff
				: 0xff000000);

		final WebSettings settings = webView.getSettings();
		settings.setUserAgentString(HttpClientProvider.getUserAgent());
		settings.setJavaScriptEnabled(true);
		// setSavePassword is only called below KitKat; form-data saving is turned off on every
		// version.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			settings.setSavePassword(false);
		}
		settings.setSaveFormData(false);

		// All WebView cookies are removed before the page loads, so the login page opens without
		// an earlier session. Lollipop and later use the newer removeAllCookies call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			@SuppressWarnings("deprecation")
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			@SuppressWarnings("deprecation")
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} else {
			@SuppressWarnings("deprecation")
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookies(null);
		}

		webView.setWebViewClient(new WebViewClient() {
			final OAuth2Activity activity = OAuth2Activity.this;
			private ProgressDialog progressDialog;
			private boolean pageLoaded;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean suppressRequest = true;
				if (url.startsWith("redditisfun://auth")) {
					Uri uri = Uri.parse(url);
					String state = uri.getQueryParameter("state");
					String code = uri.getQueryParameter("code");
					String error = uri.getQueryParameter("error");
					// A non-empty error wins over everything else. Only access_denied finishes the
					// activity, with RESULT_CANCELED; any other error code only shows a toast and
					// leaves the page open.
					if (!TextUtils.isEmpty(error)) {
						// Handle known errors
						if ("access_denied".equals(error)) {
							Toast.makeText(activity, R.string.login_cancelled, Toast.LENGTH_LONG).show();
							// No result data has been set, so the base activity's finish reports a
							// cancel error to the authenticator response.
							activity.setResult(Activity.RESULT_CANCELED);
							activity.finish();
						} else {
							// Handle uncommon error codes
							Toast.makeText(activity,
									activity.getString(R.string.login_unexpected_error_code, error),
									Toast.LENGTH_LONG)
									.show();
						}
					} else if (!OAuth2Manager.getInstance().isValidState(state)) {
						// A state that OAuth2Manager rejects gives only a generic error toast; no
						// token is requested.
						Toast.makeText(activity, R.string.login_generic_error, Toast.LENGTH_LONG).show();
					} else {
						TaskExecutors.executeOnSharedPool(new TokenFetchTask(activity),
								new String[]{"grant_type", "authorization_code",
								"code", code,
								"redirect_uri", "redditisfun://auth"});
					}
				} else {
					// Any other URL falls back to the default WebViewClient behaviour.
					suppressRequest = super.shouldOverrideUrlLoading(view, url);
				}
				return suppressRequest;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading dialog is shown only until the first page finishes. pageLoaded stops
				// it from reappearing on later navigations within the WebView.
				if (progressDialog == null && !pageLoaded) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage(activity.getString(R.string.loading_login_page));
					progressDialog.show();
					dialogs.add(progressDialog);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressDialog != null) {
					progressDialog.dismiss();
					dialogs.remove(progressDialog);
					progressDialog = null;
				}
				// The script runs after every finished page. It removes the parent of the element
				// with id rem_login, and the activity's own rememberMe checkbox is used instead.
				pageLoaded = true;
				// get rid of the page's "remember me" field
				view.loadUrl("javascript:(function(){var p = document.getElementById('rem_login').parentElement;p.parentNode.removeChild(p);})();");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (progressDialog != null) {
					progressDialog.dismiss();
					dialogs.remove(progressDialog);
					progressDialog = null;
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// The load is cancelled on any SSL error, and the loading dialog is closed.
				handler.cancel();
				if (progressDialog != null) {
					progressDialog.dismiss();
					dialogs.remove(progressDialog);
					progressDialog = null;
				}
			}
		});
		final String url = OAuth2Manager.getInstance().buildAuthorizeUri().toString();
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeWebView();
	}

	@Override
	protected void onPause() {
		// The WebView is paused before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		pauseWebView();
		super.onPause();
	}

	private void resumeWebView() {
		if (webView != null) {
			webView.onResume();
		}
	}

	private void pauseWebView() {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onStop() {
		// Dismisses every dialog still registered, including those the tasks opened. Later
		// removals by the tasks simply find nothing in the cleared list.
		for (ProgressDialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The client is detached first so that no further callbacks reach this activity; then
			// the WebView is handed to WebViewRecycler.
			webView.setWebViewClient(null);
			WebViewRecycler.recycle(webView);
		}
		super.onDestroy();
	}
}
