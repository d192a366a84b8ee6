package com.syrevo.android.reddit.things;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.http.ApiTask;

/**
 * Sends one post or moderation action to reddit off the main thread. ThingItemFragment sends these
 * as VIEW intents to MainActivity, which hands an intent carrying KEY_ACTION on to this service.
 * The intent's data is the API endpoint (from RedditUrls), KEY_NAME the fullname of the thread or
 * comment, and KEY_ACTION one of the ACTION_ values, which decides the form fields sent besides
 * the id.
 */
public class SubmissionRequestService extends IntentService {
    private static final String TAG = SubmissionRequestService.class.getSimpleName();

    public static final String KEY_ACTION = "com.syrevo.android.reddit.SubmissionRequestService.action";
    public static final String KEY_NAME = "com.syrevo.android.reddit.SubmissionRequestService.name";

    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_MARK_NSFW = "mark_nsfw";
    public static final String ACTION_UNMARK_NSFW = "unmark_nsfw";
    public static final String ACTION_DISTINGUISH = "distinguish";
    public static final String ACTION_UNDISTINGUISH = "undistinguish";
    public static final String ACTION_SPAM = "spam";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_LOCK = "lock";
    public static final String ACTION_UNLOCK = "unlock";
    public static final String ACTION_STICKY = "sticky";
    public static final String ACTION_UNSTICKY = "unsticky";
    public static final String ACTION_ENABLE_INBOX_REPLIES = "enable_inbox_replies";
    public static final String ACTION_DISABLE_INBOX_REPLIES = "disable_inbox_replies";
    public static final String ACTION_ENABLE_CONTEST_MODE = "enable_contest_mode";
    public static final String ACTION_DISABLE_CONTEST_MODE = "disable_contest_mode";

    public SubmissionRequestService() {
        super(TAG);
    }

    /**
     * An intent without an endpoint, a name or a known action is logged and dropped.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final Uri endpoint = intent.getData();
        final String action = intent.getStringExtra(KEY_ACTION);
        final String name = intent.getStringExtra(KEY_NAME);
        final String[] params = buildParams(action, name);
        if (endpoint == null || params == null) {
            Log.w(TAG, "dropping request: action " + action + ", name " + name + ", uri " + endpoint);
            return;
        }
        new RequestTask(endpoint, this).send(params);
    }

    /**
     * Name/value pairs for the action, or null for an unknown action or a missing name. The on/off
     * actions send state=true or state=false, spam and remove differ in the spam flag.
     */
    static String[] buildParams(String action, String name) {
        if (action == null || name == null) {
            return null;
        }
        switch (action) {
            case ACTION_DELETE:
            case ACTION_MARK_NSFW:
            case ACTION_UNMARK_NSFW:
            case ACTION_DISTINGUISH:
            case ACTION_UNDISTINGUISH:
            case ACTION_LOCK:
            case ACTION_UNLOCK:
                return new String[] {"id", name};
            case ACTION_SPAM:
                return new String[] {"id", name, "spam", "true"};
            case ACTION_REMOVE:
                return new String[] {"id", name, "spam", "false"};
            case ACTION_STICKY:
            case ACTION_ENABLE_INBOX_REPLIES:
            case ACTION_ENABLE_CONTEST_MODE:
                return new String[] {"id", name, "state", "true"};
            case ACTION_UNSTICKY:
            case ACTION_DISABLE_INBOX_REPLIES:
            case ACTION_DISABLE_CONTEST_MODE:
                return new String[] {"id", name, "state", "false"};
            default:
                return null;
        }
    }

    /**
     * Posts the pairs to the endpoint on the calling thread.
     */
    private static class RequestTask extends ApiTask<Void> {
        RequestTask(Uri uri, Context context) {
            super(uri, context);
        }

        Void send(String... params) {
            return doInBackground(params);
        }
    }
}
