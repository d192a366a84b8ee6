package com.syrevo.android.reddit.login.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.reddits.RedditInfoService;
import com.syrevo.android.reddit.stub.StubRedditServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the parts Robolectric has no system for: the account chooser's "Add account" (the system
 * binds the app's authenticator service and starts the screen it answers with) and the person on
 * the stand-in's authorize page. Everything else is the app's own OAuth2Activity, tasks and
 * AccountManager calls.
 */
public final class SignInFlow {

    /** The system's side of one authenticator request: what the authenticator answered. */
    public static final class Response extends IAccountAuthenticatorResponse.Stub {
        public Bundle result;
        public int errorCode;
        public boolean continued;

        @Override public void onResult(Bundle value) { result = value; }
        @Override public void onRequestContinued() { continued = true; }
        @Override public void onError(int code, String message) { errorCode = code; }
    }

    private SignInFlow() {}

    /** The app's authenticator as the system reaches it, through OAuth2AuthenticatorService's binder. */
    public static IAccountAuthenticator authenticator() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        IBinder binder = Robolectric.buildService(OAuth2AuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        return IAccountAuthenticator.Stub.asInterface(binder);
    }

    /** "Add account" for type com.reddit: the authenticator answers with the login screen, which is started. */
    public static ActivityController<OAuth2Activity> startAddAccount(Response response) throws Exception {
        authenticator().addAccount(response, "com.reddit", "redditisfun_oauth2", null, new Bundle());
        Intent intent = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertNotNull("the authenticator answers with the login screen", intent);
        response.result = null;
        return Robolectric.buildActivity(OAuth2Activity.class, intent).setup();
    }

    /**
     * The person on the authorize page the login screen loaded: signs in as user (or declines, for
     * user null) at the stand-in and returns the redirect it answers with.
     */
    public static String authorizeAt(StubRedditServer server, OAuth2Activity activity, String user) throws Exception {
        URI page = URI.create(shadowOf(webView(activity)).getLastLoadedUrl());
        String query = page.getRawQuery() + (user != null ? "&user=" + user : "&authorize=no");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + page.getRawPath() + "?" + query).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } finally {
            c.disconnect();
        }
    }

    public static WebView webView(OAuth2Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The WebView meets the redirect: the login screen's own client decides. */
    public static boolean deliverRedirect(OAuth2Activity activity, String url) {
        WebView webView = webView(activity);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * The whole "Add account": login screen, sign in as user on the authorize page (ticking
     * "Remember me" as asked), the app exchanges the code and reads the user. Returns what the
     * authenticator reports to the system (account name and type).
     */
    public static Bundle addAccount(StubRedditServer server, String user, boolean rememberMe) throws Exception {
        Response response = new Response();
        ActivityController<OAuth2Activity> controller = startAddAccount(response);
        OAuth2Activity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.remember_me)).setChecked(rememberMe);
        assertTrue(deliverRedirect(activity, authorizeAt(server, activity, user)));
        assertTrue("login screen did not finish", waitUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
        assertNotNull(response.result);
        return response.result;
    }

    /**
     * The system's side of the subreddit sync the app asked for (after signing in, or when the
     * picker opens): runs each RedditInfoService start still pending, drops other starts, and
     * waits until each sync has gone through to its last step (the multireddits, which ends in a
     * refresh broadcast), so none still writes when the test goes on.
     */
    public static void runStartedSync() {
        int target = multiredditRefreshes();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (RedditInfoService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(RedditInfoService.class, started).create().startCommand(0, 1);
                target++;
            }
        }
        final int syncs = target;
        assertTrue("the sync did not finish", waitUntil(() -> multiredditRefreshes() >= syncs));
    }

    private static int multiredditRefreshes() {
        int n = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.syrevo.android.reddit.ACTION_REFRESH_MULTIREDDITS".equals(sent.getAction())) n++;
        }
        return n;
    }

    /** Runs the main looper a few times, giving background tasks a little time between. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and gives background tasks time until the condition holds; false after 15 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
