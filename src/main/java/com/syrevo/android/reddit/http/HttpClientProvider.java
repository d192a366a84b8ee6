/*
 * Holds the app's shared OkHttp clients and the logout routine. getClient lazily builds one client
 * with a disk cache, a RedditCookieStore cookie jar, HTTP/1.1 only and an interceptor. When a
 * system property names a server, that interceptor sends requests for a fixed list of domains to
 * it. getVideoClient derives a second client from the first, with its own larger cache and no
 * Range header. logout clears the signed-in state across settings, notifications, the subreddit
 * table, stored session cookie fields and the cookie jar, and then posts a LogoutEvent.
 */
package com.syrevo.android.reddit.http;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.http.cookie.RedditCookieStore;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.SessionCookies;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.MailCheckTask;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.reddits.RedditsContract;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpClientProvider {

    /**
     * Built on first use inside the synchronized getter and reused afterwards; the video client is
     * derived from this one.
     */
    private static OkHttpClient client;
    private static OkHttpClient videoClient;

    /**
     * Synchronized, so two threads making the first call do not each build a client on the same
     * cache directory.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // 10 * 1024 * 1024 bytes is a 10 MiB response cache under the internal cache
            // directory; only HTTP/1.1 is offered, so HTTP/2 is not negotiated.
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(CacheDirs.getInternalCacheDir(), "okhttp_cache"), 10 * 1024 * 1024))
                    .cookieJar(new RedditCookieStore())
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // Every request from this client, and from any client derived from it,
                            // passes through the rewrite.
                            return chain.proceed(toStubServer(chain.request()));
                        }
                    })
                    .build();
        }
        return client;
    }

    /** Java system property naming a stand-in server (e.g. http://127.0.0.1:PORT) for the reddit, imgur, gfycat, push and theme shop hosts. */
    public static final String STUB_URL_PROPERTY = "reddit.stub.url";

    /**
     * The property is read on every call, so setting or clearing it affects the next request. Only
     * scheme, host and port are replaced; path, query and other headers are kept, and the original
     * host travels in X-Original-Host.
     */
    static Request toStubServer(Request request) {
        HttpUrl stubUrl = HttpUrl.parse(System.getProperty(STUB_URL_PROPERTY, ""));
        String host = request.url().host();
        // HttpUrl.parse gives null when the property does not hold a valid http or https URL, and
        // the request is then left as it was.
        if (stubUrl == null) {
            return request;
        }
        for (String domain : new String[] { "reddit.com", "redd.it", "imgur.com", "gfycat.com", "push.example", "store.example", "shop.example" }) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return request.newBuilder()
                        .url(request.url().newBuilder().scheme(stubUrl.scheme()).host(stubUrl.host()).port(stubUrl.port()).build())
                        .header("X-Original-Host", host)
                        .build();
            }
        }
        // Hosts outside the list are sent unchanged.
        return request;
    }

    /**
     * newBuilder copies the main client's cookie jar, protocol setting and URL rewrite; only the
     * cache is replaced, with a separate 50 MiB one.
     */
    public static synchronized OkHttpClient getVideoClient() {
        if (videoClient == null) {
            videoClient = getClient()
                    .newBuilder()
                    .cache(new Cache(new File(CacheDirs.getInternalCacheDir(), "okhttp_video_cache"), 50 * 1024 * 1024))
                    // Strip the Range header from every request
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // The Range header is removed after the inherited rewrite interceptor
                            // has run, since interceptors run in the order they were added.
                            return chain.proceed(chain.request().newBuilder().removeHeader("Range").build());
                        }
                    })
                    .build();
        }
        return videoClient;
    }

    public static void logout() {
        Context context = RedditIsFunApplication.getAppContext();

        AppSettings settings = AppSettings.getInstance();
        // The account is read from settings here, before the fields below are reset and saved.
        OAuth2Manager.getInstance().clearAccountIfNotRemembered(settings.getAccount());
        settings.setUsername(null);
        settings.setModhash(null);
        settings.setNeedsCaptcha(false);
        settings.setUserRocks(false);
        // Persists the reset username, modhash, captcha and flag fields together.
        settings.saveCredentialsAll();

        MailNotificationService.cancelNotifications();
        MailNotificationHelper.onLogout(context);
        MailCheckTask.selectMeUri();

        // Clears the frontpage and moderator markers of stored subreddits, because they described
        // the signed-out user.
        resetSubscriptionFlags();
        ModeratorUtils.setModeratorOverride(false);

        // Clear the reddit_session cookie from our cached cookies
        SharedPreferences.Editor edit = context
                .getSharedPreferences("credentials", Context.MODE_PRIVATE)
                .edit();
        edit.remove("reddit_sessionValue");
        edit.remove("reddit_sessionDomain");
        edit.remove("reddit_sessionPath");
        edit.remove("reddit_sessionExpiryDate");
        // apply() updates the in-memory preferences at once and writes to disk later, so later
        // reads in this process already find the four keys gone.
        edit.apply();
        ((RedditCookieStore) getClient().cookieJar()).addSessionCookie();
        SessionCookies.clearSessionCookies(context);

        // Posted only after all state is cleared, so subscribers react to a completed logout.
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The null selection updates every row of the subreddit table, setting both flags to 0; the
     * moderator cache is then emptied so that it does not outlive the rows.
     */
    private static void resetSubscriptionFlags() {
        ContentValues values = new ContentValues();
        values.put("frontpage", 0);
        values.put("moderator", 0);

        RedditIsFunApplication.getAppContext().getContentResolver().update(
                RedditsContract.getContentUri(), values, null, null);

        ModeratorUtils.clearModeratorCache();
    }

    public static String getUserAgent() {
        // The string resource is formatted with the app's version name as its argument.
        return RedditIsFunApplication.getAppContext()
                .getString(R.string.user_agent, RedditIsFunApplication.getVersionName());
    }

    /**
     * Fixed desktop browser User-Agent string, which, unlike getUserAgent, does not depend on the
     * app version.
     */
    public static String getBrowserUserAgent() {
        return "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2227.0 Safari/537.36";
    }
}
