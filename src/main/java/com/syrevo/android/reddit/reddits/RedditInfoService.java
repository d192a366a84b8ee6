package com.syrevo.android.reddit.reddits;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.links.TaskExecutors;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the reddits provider up to date: a sync writes the signed-in user's subscribed and
 * moderated subreddits into it (MyRedditsLoader, which goes on to ModeratorRedditsTask), and an
 * update fetches one subreddit's about info (SubredditFetchTask). The requests run as tasks
 * started from the main thread; the service stops itself once they are started.
 */
public class RedditInfoService extends Service {
    static final String ACTION_SYNC = "com.syrevo.android.reddit.reddits.action.SYNC";
    static final String ACTION_UPDATE = "com.syrevo.android.reddit.reddits.action.UPDATE";
    static final String EXTRA_SUBREDDIT = "subreddit";

    /** Listing names that are not a single real subreddit, so they have no about info. */
    private static final Set<String> SPECIAL_SUBREDDITS = new HashSet<>(Arrays.asList(
            "all", "popular", "mod", "friends", "random", "randnsfw", "myrandom"));

    /** Syncs the signed-in user's subreddits into the reddits provider. */
    public static void startSync() {
        Context context = RedditIsFunApplication.getAppContext();
        context.startService(new Intent(ACTION_SYNC, null, context, RedditInfoService.class));
    }

    /** Fetches a subreddit's about info into the reddits provider; special names are skipped. */
    public static void updateRedditInfo(String subreddit) {
        if (TextUtils.isEmpty(subreddit) || isSpecialSubreddit(subreddit)) {
            return;
        }
        Context context = RedditIsFunApplication.getAppContext();
        context.startService(new Intent(ACTION_UPDATE, null, context, RedditInfoService.class)
                .putExtra(EXTRA_SUBREDDIT, subreddit));
    }

    /**
     * True for listings that are not one real subreddit: all, popular, mod, friends, the random
     * ones, "a+b" combinations and "all-a" filtered listings. Null or empty is not special.
     */
    public static boolean isSpecialSubreddit(String subreddit) {
        if (TextUtils.isEmpty(subreddit)) {
            return false;
        }
        String name = subreddit.trim().toLowerCase(Locale.ENGLISH);
        return SPECIAL_SUBREDDITS.contains(name) || name.contains("+") || name.startsWith("all-");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_SYNC.equals(intent.getAction())) {
                new MyRedditsLoader(MyRedditsLoader.MY_REDDITS_URI, getApplicationContext()).execute(TaskExecutors.emptyVoids);
            } else if (ACTION_UPDATE.equals(intent.getAction())) {
                String subreddit = intent.getStringExtra(EXTRA_SUBREDDIT);
                new SubredditFetchTask(RedditUris.WWW_URI.buildUpon().appendPath("r")
                        .appendPath(subreddit).appendPath("about").appendPath(".json").build(),
                        getApplicationContext()).execute(TaskExecutors.emptyVoids);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
