package com.syrevo.android.reddit.notifynew;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.push.PushBackendChecker;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.NotificationSettingsFragment;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * New Post notifications: adds and removes subreddit subscriptions in the
 * SubredditNewPostSubscriptionsProvider table, sends them to the push server with this device's
 * push token, and turns the feature off. Where the system asks for the notification permission, a
 * subscription is added only once it is granted. Each subreddit's notification is posted with the
 * subreddit name as its tag under NOTIFICATION_ID.
 */
public class NewPostNotifier {

    private static final String TAG = NewPostNotifier.class.getSimpleName();

    static final int NOTIFICATION_ID = 4;

    /**
     * The push server's subscriptions: it sends new-post messages to a push token for exactly the
     * subreddits last sent for it.
     */
    static final String SUBSCRIPTIONS_URL = "https://push.example/app/newposts/subscriptions";

    /**
     * Receives the permission answer for a pending subscription and reports added subscriptions.
     * One instance serves both the launcher and subscribe(), so the pending subreddit set by
     * subscribe() is the one the answer applies to.
     */
    public static class SubscriptionCallbacks implements ActivityResultCallback<Boolean> {
        private String pendingSubreddit;
        private WeakReference<Context> pendingContext;

        void setPending(String subreddit, Context context) {
            pendingSubreddit = subreddit;
            pendingContext = new WeakReference<>(context);
        }

        @Override
        public void onActivityResult(Boolean granted) {
            final AppSettings settings = AppSettings.getInstance();
            settings.setPostNotificationPermission(true);
            final String subreddit = pendingSubreddit;
            final Context context = pendingContext != null ? pendingContext.get() : null;
            pendingSubreddit = null;
            pendingContext = null;
            if (subreddit == null || context == null) {
                return;
            }
            if (Boolean.TRUE.equals(granted)) {
                addSubscription(context, subreddit, this);
            } else {
                Toast.makeText(context, R.string.new_post_notification_permission_denied, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the main thread once the subscription is stored.
         */
        public void onSubscribed(Context context, String subreddit) {
            Toast.makeText(context, context.getString(R.string.new_post_notification_subscribed, subreddit),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called while the fragment is being created, as every activity result registration.
     */
    public static ActivityResultLauncher<String> createAddSubscriptionLauncher(Fragment fragment,
                                                                             SubscriptionCallbacks callbacks) {
        return fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), callbacks);
    }

    /**
     * Subscribes to new posts in the subreddit, asking for the notification permission first when
     * it is needed. An empty name does nothing.
     */
    public static void subscribe(ActivityResultLauncher<String> launcher, SubscriptionCallbacks callbacks,
                                 String subreddit, FragmentActivity activity) {
        if (TextUtils.isEmpty(subreddit)) {
            return;
        }
        if (NotificationSettingsFragment.needsNotificationPermission(activity)) {
            callbacks.setPending(subreddit, activity);
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            addSubscription(activity, subreddit, callbacks);
        }
    }

    /**
     * Stores the subscription off the main thread: an existing row for the subreddit (matched
     * without regard to case) is enabled again, otherwise a new row is added. The subscriptions
     * then go to the push server; the callbacks hear of the subreddit once the server took it.
     * Turning on any subscription turns the feature on.
     */
    static void addSubscription(final Context context, final String subreddit, final SubscriptionCallbacks callbacks) {
        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                final ContentValues values = new ContentValues();
                values.put(SubredditNewPostSubscriptionsProvider.COL_ENABLED, 1);
                values.put(SubredditNewPostSubscriptionsProvider.COL_SUBSCRIBEDTIME, now);
                final int updated = cr.update(NewPostSubscriptionsUri.getContentUri(), values,
                        SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?", new String[] {subreddit});
                if (updated == 0) {
                    values.put(SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT, subreddit);
                    values.put(SubredditNewPostSubscriptionsProvider.COL_UNREADCOUNT, 0);
                    cr.insert(NewPostSubscriptionsUri.getContentUri(), values);
                }
                AppSettings.getInstance().setNewPostNotificationsEnabled(true);
                final SubscribeOnlyResponse sent = sendSubscriptions(context.getApplicationContext());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent == null) {
                            Toast.makeText(context, R.string.new_post_notification_subscribe_failed, Toast.LENGTH_LONG).show();
                        } else if (isSubscribed(sent, subreddit)) {
                            callbacks.onSubscribed(context, subreddit);
                        }
                    }
                });
            }
        });
    }

    private static boolean isSubscribed(SubscribeOnlyResponse sent, String subreddit) {
        if (sent.getResults() != null) {
            for (SubscribeEachResponse each : sent.getResults()) {
                if (each != null && each.isSuccess() && subreddit.equalsIgnoreCase(each.getSubreddit())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the enabled subscriptions to the push server with this device's push token, then
     * records its answer for each subreddit: when it was accepted, or the reason it was refused.
     * Returns null when there is no push token or the server could not be asked. Call off the
     * main thread.
     */
    static SubscribeOnlyResponse sendSubscriptions(Context context) {
        final String token = new PushBackendChecker(context).getToken();
        if (token == null) {
            return null;
        }
        final ContentResolver cr = context.getContentResolver();
        final List<String> subreddits = new ArrayList<>();
        final Cursor c = cr.query(NewPostSubscriptionsUri.getContentUri(),
                new String[] {SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT},
                SubredditNewPostSubscriptionsProvider.COL_ENABLED + "=1", null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    subreddits.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        final SubscribeOnlyResponse sent;
        try {
            final StringWriter body = new StringWriter();
            final JsonGenerator g = new JsonFactory().createGenerator(body);
            g.writeStartObject();
            g.writeStringField("token", token);
            g.writeArrayFieldStart("subreddits");
            for (String subreddit : subreddits) {
                g.writeString(subreddit);
            }
            g.writeEndArray();
            g.writeEndObject();
            g.close();
            final Request request = new Request.Builder()
                    .url(SUBSCRIPTIONS_URL)
                    .header("User-Agent", HttpClientProvider.getUserAgent())
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                    .build();
            try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                sent = LoganSquare.parse(response.body().byteStream(), SubscribeOnlyResponse.class);
            }
        } catch (IOException e) {
            Log.w(TAG, "sending new-post subscriptions failed", e);
            return null;
        }
        if (sent == null || !sent.isSuccess()) {
            return null;
        }
        if (sent.getResults() != null) {
            final long now = System.currentTimeMillis();
            for (SubscribeEachResponse each : sent.getResults()) {
                if (each == null || each.getSubreddit() == null) {
                    continue;
                }
                final ContentValues values = new ContentValues();
                if (each.isSuccess()) {
                    values.put(SubredditNewPostSubscriptionsProvider.COL_SUBSCRIBEDSUCCESSTIME, now);
                    values.putNull(SubredditNewPostSubscriptionsProvider.COL_BLACKLISTREASONCODE);
                } else {
                    values.put(SubredditNewPostSubscriptionsProvider.COL_BLACKLISTREASONCODE,
                            each.getErrors() != null ? each.getErrors().getBlacklistedReasonCode() : null);
                }
                cr.update(NewPostSubscriptionsUri.getContentUri(), values,
                        SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?", new String[] {each.getSubreddit()});
            }
        }
        return sent;
    }

    /**
     * Removes the subreddit's subscription and its notification, and tells the push server the
     * subscriptions left.
     */
    public static void unsubscribe(final String subreddit, Context context) {
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                appContext.getContentResolver().delete(NewPostSubscriptionsUri.getContentUri(),
                        SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?", new String[] {subreddit});
                getNotificationManager(appContext).cancel(subreddit, NOTIFICATION_ID);
                sendSubscriptions(appContext);
            }
        });
    }

    /**
     * Turns New Post notifications off and removes the notifications of every subscription. The
     * subscriptions themselves are kept, so turning the feature on again restores them.
     */
    public static void cancel(Context context) {
        AppSettings.getInstance().setNewPostNotificationsEnabled(false);
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final NotificationManager nm = getNotificationManager(appContext);
                final Cursor c = appContext.getContentResolver().query(NewPostSubscriptionsUri.getContentUri(),
                        new String[] {SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT}, null, null, null);
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            nm.cancel(c.getString(0), NOTIFICATION_ID);
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        });
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
