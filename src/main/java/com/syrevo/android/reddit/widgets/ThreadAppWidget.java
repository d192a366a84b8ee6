/*
 * Draws and drives a home-screen widget that shows one saved thread per widget id, plus an actions
 * panel, a loading panel and an error panel, all built as RemoteViews. Every button is a broadcast
 * PendingIntent back to this provider, and onReceive tells them apart by the prefix of the action
 * string. Each widget's shown thread lives in a private SharedPreferences file under keys built by
 * ThreadAppWidgetConfigure. showThread writes those keys when its cache flag is true, and
 * refreshWidget, the actions panel, the link handler and the comments handler read them back.
 * Moving past the cached threads starts WidgetDownloadThreadsService and shows a loading panel
 * that can cancel it.
 */
package com.syrevo.android.reddit.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Handles widget broadcasts. Each custom action has the widget id appended to it, so every widget
 * gets its own PendingIntents, and onReceive matches on the prefix alone.
 */
public class ThreadAppWidget extends AppWidgetProvider {
    /**
     * Log tag, used only when reporting whether a cancel stopped the download service.
     */
    private static final String TAG = ThreadAppWidget.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The tapped thread is swapped for the actions panel with four buttons: back to the
        // thread, open the link, open the comments, and refresh.
        if (action.startsWith("ThreadAppWidgetActions")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int theme = ThreadAppWidgetConfigure.getTheme(context, appWidgetId);
            RemoteViews views = createActionsViews(context, theme);

            // Same preferences file that showThread writes when its cache flag is true; the
            // comment count shown on the comments button comes from there.
            SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);

            // To Thread
            Intent tryclick = new Intent(context, ThreadAppWidget.class);
            tryclick.setAction("ThreadAppWidgetNormal" + appWidgetId);
            tryclick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Request codes 1 to 4 keep the panel's buttons apart, and the id in the action string
            // keeps widgets apart. PendingIntent matching ignores extras, so the id in the extras
            // alone would not be enough.
            PendingIntent pendingClick1 = PendingIntent.getBroadcast(context, 1, tryclick, 0);
            views.setOnClickPendingIntent(R.id.to_thread_button, pendingClick1);

            // Open Link
            tryclick = new Intent(context, ThreadAppWidget.class);
            tryclick.setAction("ThreadAppWidgetLink" + appWidgetId);
            tryclick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            pendingClick1 = PendingIntent.getBroadcast(context, 2, tryclick, 0);
            views.setOnClickPendingIntent(R.id.link_button, pendingClick1);

            // Open Comments
            tryclick = new Intent(context, ThreadAppWidget.class);
            tryclick.setAction("ThreadAppWidgetComments" + appWidgetId);
            tryclick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            pendingClick1 = PendingIntent.getBroadcast(context, 3, tryclick, 0);
            views.setOnClickPendingIntent(R.id.comments_button, pendingClick1);
            long linkNumComments = prefs.getLong(ThreadAppWidgetConfigure.numCommentsKey(appWidgetId), 0);
            // The stored count is a long but quantity strings take an int, so it is cast. A
            // missing count reads as 0 and gives the zero plural form.
            views.setTextViewText(R.id.comments_button, context.getResources().getQuantityString(R.plurals.comment_count, (int) linkNumComments, (int) linkNumComments));

            // Refresh
            tryclick = new Intent(context, ThreadAppWidget.class);
            // Refresh uses the update action with the id appended. That lands in the
            // ACTION_APPWIDGET_UPDATE branch below, which strips the id, and it carries
            // EXTRA_APPWIDGET_IDS so onUpdate refreshes only this widget.
            tryclick.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            tryclick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            tryclick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            PendingIntent pendingClick3 = PendingIntent.getBroadcast(context, 4, tryclick, 0);
            views.setOnClickPendingIntent(R.id.top_button, pendingClick3);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else if (action.startsWith("ThreadAppWidgetCancel")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            // Builds the service intent with the same action, update plus widget id, used to
            // address this widget's download, then redraws the last saved thread or the error
            // panel.
            final Intent serviceIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId,
                    null,
                    context,
                    WidgetDownloadThreadsService.class);
            boolean stopped = context.stopService(serviceIntent);
            Log.d(TAG, "stopped=" + stopped);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            refreshWidget(context, appWidgetId, appWidgetManager);
        } else if (action.startsWith("ThreadAppWidgetComments")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);
            long linkNumComments = prefs.getLong(ThreadAppWidgetConfigure.numCommentsKey(appWidgetId), 0);
            String linkSubreddit = prefs.getString(ThreadAppWidgetConfigure.thingSubredditKey(appWidgetId), null);
            String linkId = prefs.getString(ThreadAppWidgetConfigure.idKey(appWidgetId), null);
            String linkTitle = prefs.getString(ThreadAppWidgetConfigure.titleKey(appWidgetId), null);
            String linkUrl = prefs.getString(ThreadAppWidgetConfigure.urlKey(appWidgetId), null);
            boolean isSelf = prefs.getBoolean(ThreadAppWidgetConfigure.isSelfKey(appWidgetId), false);
            boolean over18 = prefs.getBoolean(ThreadAppWidgetConfigure.over18Key(appWidgetId), false);
            // Self posts are recorded as visited when their comments are opened
            if (isSelf) {
                // Only self posts are added to history here; the link branch adds every post, self
                // or not.
                HistoryManager.addHistoryItem(linkUrl, "ThreadAppWidget", linkId, over18);
            }
            refreshWidget(context, appWidgetId, appWidgetManager);
            openComments(context, linkId, linkNumComments, linkSubreddit, linkTitle);
        } else if (action.startsWith("ThreadAppWidgetLink")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);
            String linkUrl = prefs.getString(ThreadAppWidgetConfigure.urlKey(appWidgetId), null);
            boolean useExternalBrowser = prefs.getBoolean(ThreadAppWidgetConfigure.externalBrowserKey(appWidgetId), false);
            String linkSubreddit = prefs.getString(ThreadAppWidgetConfigure.thingSubredditKey(appWidgetId), null);
            String linkId = prefs.getString(ThreadAppWidgetConfigure.idKey(appWidgetId), null);
            String linkPermalink = RedditUris.WWW_URI.buildUpon().appendPath("r").appendPath(linkSubreddit).appendPath("comments").appendPath(linkId).build().toString();
            String linkTitle = prefs.getString(ThreadAppWidgetConfigure.titleKey(appWidgetId), null);
            boolean isSelf = prefs.getBoolean(ThreadAppWidgetConfigure.isSelfKey(appWidgetId), false);
            boolean over18 = prefs.getBoolean(ThreadAppWidgetConfigure.over18Key(appWidgetId), false);
            HistoryManager.addHistoryItem(linkUrl, "ThreadAppWidget", linkId, over18);

            // Self posts open their comments; other posts open their link
            if (isSelf) {
                long linkNumComments = prefs.getLong(ThreadAppWidgetConfigure.numCommentsKey(appWidgetId), 0);
                openComments(context, linkId, linkNumComments, linkSubreddit, linkTitle);
            } else {
                IntentFilterUtils.openLink(linkUrl, useExternalBrowser, linkPermalink, linkTitle, null, context, null);
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            refreshWidget(context, appWidgetId, appWidgetManager);
        } else if (action.startsWith("ThreadAppWidgetNormal")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            refreshWidget(context, appWidgetId, appWidgetManager);
        } else if (action.startsWith("ThreadAppWidgetNext") || action.startsWith("ThreadAppWidgetPrevious")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            int cacheIndexDirection = -1;
            boolean next = action.startsWith("ThreadAppWidgetNext");
            if (next) {
                cacheIndexDirection = 1;
            }
            int cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(context, appWidgetId);
            cacheIndex += cacheIndexDirection;
            // Stepping back from index 0 gives -1. Instead of loading, a plain update intent is
            // handed to the base class, which calls onUpdate for this one widget and starts a
            // fresh download.
            if (cacheIndex < 0) {
                Intent update = new Intent(context, ThreadAppWidget.class);
                update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                super.onReceive(context, update);
            } else {
                // A cached thread at the new index is shown and saved with cache=true, so the
                // prefs now describe it. Only then is the new index stored, so a missing entry
                // leaves the index unchanged.
                ThreadThing cachedThread = ThreadAppWidgetConfigure.loadCachedThread(context, appWidgetId, cacheIndex);
                if (cachedThread != null) {
                    ThreadAppWidgetConfigure.saveCacheIndex(context, appWidgetId, cacheIndex);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    showThread(context, appWidgetId, appWidgetManager, true,
                            cachedThread.getAuthor(),
                            cachedThread.getCreated(),
                            cachedThread.getDomain(),
                            cachedThread.getId(),
                            cachedThread.isSelf(),
                            cachedThread.getName(),
                            cachedThread.getNumComments(),
                            cachedThread.isOver18(),
                            cachedThread.getScore(),
                            cachedThread.getSubreddit(),
                            cachedThread.getThumbnail(),
                            cachedThread.getTitle(),
                            cachedThread.getUrl(),
                            cachedThread.isRead()
                    );
                } else {
                    SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);
                    // No cached thread at that index: a download starts from the current thread's
                    // stored name. Going forward passes it as the second argument and going back
                    // as the third, and the other stays null.
                    WidgetDownloadThreadsService.startDownload(context,
                            next ? prefs.getString(ThreadAppWidgetConfigure.nameKey(appWidgetId), null) : null,
                            !next ? prefs.getString(ThreadAppWidgetConfigure.nameKey(appWidgetId), null) : null
                            , appWidgetId);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                    int theme = ThreadAppWidgetConfigure.getTheme(context, appWidgetId);
                    // While the download runs, the loading panel replaces the widget. Its cancel
                    // button, request code 5, sends the cancel action handled above.
                    RemoteViews views = createLoadingViews(context, theme);

                    Intent cancel = new Intent(context, ThreadAppWidget.class);
                    cancel.setAction("ThreadAppWidgetCancel" + appWidgetId);
                    cancel.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 5, cancel, 0);
                    views.setOnClickPendingIntent(R.id.cancel_button, pendingCancel);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        } else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            super.onReceive(context, intent);
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Opens the thread's comments page in MainActivity, using a URI of the form
     * r/subreddit/comments/id on RedditUris.WWW_URI. Subreddit, title and comment count travel as
     * extras.
     */
    private void openComments(Context context, String linkId, long linkNumComments, String linkSubreddit, String linkTitle) {
        Uri dataUri = RedditUris.WWW_URI.buildUpon().appendPath("r").appendPath(linkSubreddit).appendPath("comments").appendPath(linkId).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri,
                context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a broadcast receiver's context, and
        // together with CLEAR_TASK it replaces whatever task MainActivity was already in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("subreddit", linkSubreddit);
        intent.putExtra("title", linkTitle);
        intent.putExtra("numComments", linkNumComments);
        context.startActivity(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            if (ThreadAppWidgetConfigure.hasSubreddit(context, appWidgetId)) {
                WidgetDownloadThreadsService.startDownload(context, null, null, appWidgetId);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // When the user deletes the widget, delete the preferences associated with it.
            ThreadAppWidgetConfigure.clearWidgetPrefs(context, appWidgetId);
            ThreadAppWidgetConfigure.deleteCachedThreads(context, appWidgetId);
            ThreadAppWidgetConfigure.scheduleWidgetUpdates(context, appWidgetId, 0);
        }
    }

    /**
     * Draws the normal thread view and wires the tap, next and previous buttons. With cache true
     * it also writes every field to prefs, which the actions, link, comments and refresh paths
     * later read. refreshWidget passes false, because its values came from those same prefs.
     */
    public static void showThread(Context context,
                                  int appWidgetId,
                                  AppWidgetManager appWidgetManager,
                                  boolean cache,
                                  String author,
                                  long created,
                                  String domain,
                                  String id,
                                  boolean isSelf,
                                  String name,
                                  long numComments,
                                  boolean over18,
                                  long score,
                                  String subreddit,
                                  String thumbnail,
                                  String title,
                                  String url,
                                  boolean externalBrowser
    ) {
        int theme = ThreadAppWidgetConfigure.getTheme(context, appWidgetId);
        RemoteViews views = createNormalViews(context, theme);

        if (over18) {
            views.setViewVisibility(R.id.nsfw, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.nsfw, View.GONE);
        }
        views.setTextViewText(R.id.title, title);
        // The title color depends on whether the url and id are already in HistoryManager. The
        // text colors set by createNormalViews are replaced here.
        setTitleColor(context, views, R.id.title, url, id, theme);
        // The score is cast from long to int for the quantity string. The trailing spaces on this
        // and the next two texts separate them when they sit side by side.
        views.setTextViewText(R.id.votes, context.getResources().getQuantityString(R.plurals.score_count, (int) score, (int) score) + " ");
        views.setTextViewText(R.id.submitter, "by " + author + " ");
        views.setTextViewText(R.id.subreddit, "to " + subreddit + " ");

        // Tapping the thread shows the actions view
        Intent overrideClick = new Intent(context, ThreadAppWidget.class);
        overrideClick.setAction("ThreadAppWidgetActions" + appWidgetId);
        overrideClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Tapping the background opens the actions panel (request code 6), and the next and
        // previous buttons use codes 7 and 8.
        PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 6, overrideClick, 0);
        views.setOnClickPendingIntent(R.id.background_image, pendingCancel);

        Intent next = new Intent(context, ThreadAppWidget.class);
        next.setAction("ThreadAppWidgetNext" + appWidgetId);
        next.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingNext = PendingIntent.getBroadcast(context, 7, next, 0);
        views.setOnClickPendingIntent(R.id.next_button, pendingNext);

        Intent previous = new Intent(context, ThreadAppWidget.class);
        // At cache index 0 there is nothing earlier to show, so previous becomes a refresh (update
        // plus id, with EXTRA_APPWIDGET_IDS) instead of a previous action, which would only turn
        // into a refresh itself after computing -1.
        if (ThreadAppWidgetConfigure.getCacheIndex(context, appWidgetId) == 0) {
            previous.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            previous.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        } else {
            previous.setAction("ThreadAppWidgetPrevious" + appWidgetId);
        }
        previous.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingPrevious = PendingIntent.getBroadcast(context, 8, previous, 0);
        views.setOnClickPendingIntent(R.id.previous_button, pendingPrevious);

        if (cache) {
            SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putString(ThreadAppWidgetConfigure.authorKey(appWidgetId), author);
            prefsEdit.putLong(ThreadAppWidgetConfigure.createdUtcKey(appWidgetId), created);
            prefsEdit.putString(ThreadAppWidgetConfigure.domainKey(appWidgetId), domain);
            prefsEdit.putString(ThreadAppWidgetConfigure.idKey(appWidgetId), id);
            prefsEdit.putBoolean(ThreadAppWidgetConfigure.isSelfKey(appWidgetId), isSelf);
            prefsEdit.putString(ThreadAppWidgetConfigure.nameKey(appWidgetId), name);
            prefsEdit.putLong(ThreadAppWidgetConfigure.numCommentsKey(appWidgetId), numComments);
            prefsEdit.putBoolean(ThreadAppWidgetConfigure.over18Key(appWidgetId), over18);
            prefsEdit.putLong(ThreadAppWidgetConfigure.scoreKey(appWidgetId), score);
            prefsEdit.putString(ThreadAppWidgetConfigure.thingSubredditKey(appWidgetId), subreddit);
            prefsEdit.putString(ThreadAppWidgetConfigure.thumbnailKey(appWidgetId), thumbnail);
            prefsEdit.putString(ThreadAppWidgetConfigure.titleKey(appWidgetId), title);
            prefsEdit.putString(ThreadAppWidgetConfigure.urlKey(appWidgetId), url);
            prefsEdit.putBoolean(ThreadAppWidgetConfigure.externalBrowserKey(appWidgetId), externalBrowser);
            // apply() writes in the background, and the widget is updated right after without
            // waiting for it.
            prefsEdit.apply();
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Normal layout with the clickable background. Theme 1 picks the dark colors and any other
     * value the light ones.
     */
    private static RemoteViews createNormalViews(Context context, int theme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_normal);
        setClickableBackground(views, theme);
        int textColor;
        if (theme == 1) {
            textColor = ContextCompat.getColor(context, R.color.gray_75);
            views.setTextColor(R.id.title, Color.WHITE);
            views.setTextColor(R.id.votes, textColor);
            views.setTextColor(R.id.submitter, textColor);
            views.setTextColor(R.id.subreddit, textColor);
        } else {
            textColor = ContextCompat.getColor(context, R.color.dark_gray);
            views.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.blue));
            views.setTextColor(R.id.votes, textColor);
            views.setTextColor(R.id.submitter, textColor);
            views.setTextColor(R.id.subreddit, textColor);
        }
        return views;
    }

    /**
     * Package-visible, unlike the other builders, and takes the plain background, not the
     * clickable one.
     */
    static RemoteViews createLoadingViews(Context context, int theme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_loading);
        setBackground(views, theme);
        return views;
    }

    /**
     * Actions panel with the plain background. Only the text colors of the link, comments and top
     * buttons depend on the theme.
     */
    private static RemoteViews createActionsViews(Context context, int theme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_actions);
        setBackground(views, theme);
        if (theme == 1) {
            int gray = ContextCompat.getColor(context, R.color.thread_appwidget_actions_text_darktheme);
            views.setTextColor(R.id.link_button, gray);
            views.setTextColor(R.id.comments_button, gray);
            views.setTextColor(R.id.top_button, gray);
        } else {
            views.setTextColor(R.id.link_button, Color.BLACK);
            views.setTextColor(R.id.comments_button, Color.BLACK);
            views.setTextColor(R.id.top_button, Color.BLACK);
        }
        return views;
    }

    /**
     * Error layout with the clickable background, because tapping it triggers a refresh (see
     * showErrorWidget).
     */
    private static RemoteViews createErrorViews(Context context, int theme) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.thread_appwidget_error);
        setClickableBackground(views, theme);
        if (theme == 1) {
            views.setTextColor(R.id.error, ContextCompat.getColor(context, R.color.light_gray));
        } else {
            views.setTextColor(R.id.error, ContextCompat.getColor(context, R.color.dark_gray));
        }
        return views;
    }

    /**
     * Theme 1 selects the dark drawables, and any other value selects the light ones; the same
     * rule holds in setClickableBackground.
     */
    private static void setBackground(RemoteViews views, int theme) {
        if (theme == 1) {
            views.setImageViewResource(R.id.background_image, R.drawable.appwidget_dark_bg);
        } else {
            views.setImageViewResource(R.id.background_image, R.drawable.appwidget_bg);
        }
    }

    private static void setClickableBackground(RemoteViews views, int theme) {
        if (theme == 1) {
            views.setImageViewResource(R.id.background_image, R.drawable.appwidget_dark_bg_clickable);
        } else {
            views.setImageViewResource(R.id.background_image, R.drawable.appwidget_bg_clickable);
        }
    }

    /**
     * Visited threads get purple (light purple on theme 1). Others get white on theme 1 or blue
     * otherwise, the same colors createNormalViews sets.
     */
    private static void setTitleColor(Context context, RemoteViews views, int titleId, String linkUrl, String linkId, int theme) {
        if (HistoryManager.isInHistory(linkUrl, linkId)) {
            if (theme == 1) {
                views.setTextColor(titleId, ContextCompat.getColor(context, R.color.light_purple));
            } else {
                views.setTextColor(titleId, ContextCompat.getColor(context, R.color.purple));
            }
        } else {
            if (theme == 1) {
                views.setTextColor(titleId, Color.WHITE);
            } else {
                views.setTextColor(titleId, ContextCompat.getColor(context, R.color.blue));
            }
        }
    }

    /**
     * Redraws from prefs alone, with no download. A missing title means no thread was ever saved
     * and shows the error panel. Otherwise the stored fields are passed back to showThread with
     * cache false, falling back to empty strings, 0, false or null when a key is missing.
     */
    public static void refreshWidget(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.ThreadAppWidget", Context.MODE_PRIVATE);
        String linkTitle = prefs.getString(ThreadAppWidgetConfigure.titleKey(appWidgetId), null);
        if (linkTitle == null) {
            // No thread saved, show error
            showErrorWidget(context, appWidgetId, appWidgetManager);
        } else {
            showThread(context, appWidgetId, appWidgetManager, false,
                    prefs.getString(ThreadAppWidgetConfigure.authorKey(appWidgetId), ""),
                    prefs.getLong(ThreadAppWidgetConfigure.createdUtcKey(appWidgetId), 0),
                    prefs.getString(ThreadAppWidgetConfigure.domainKey(appWidgetId), ""),
                    prefs.getString(ThreadAppWidgetConfigure.idKey(appWidgetId), null),
                    prefs.getBoolean(ThreadAppWidgetConfigure.isSelfKey(appWidgetId), false),
                    prefs.getString(ThreadAppWidgetConfigure.nameKey(appWidgetId), null),
                    prefs.getLong(ThreadAppWidgetConfigure.numCommentsKey(appWidgetId), 0),
                    prefs.getBoolean(ThreadAppWidgetConfigure.over18Key(appWidgetId), false),
                    prefs.getLong(ThreadAppWidgetConfigure.scoreKey(appWidgetId), 0),
                    prefs.getString(ThreadAppWidgetConfigure.thingSubredditKey(appWidgetId), null),
                    prefs.getString(ThreadAppWidgetConfigure.thumbnailKey(appWidgetId), null),
                    prefs.getString(ThreadAppWidgetConfigure.titleKey(appWidgetId), ""),
                    prefs.getString(ThreadAppWidgetConfigure.urlKey(appWidgetId), null),
                    prefs.getBoolean(ThreadAppWidgetConfigure.externalBrowserKey(appWidgetId), false)
            );
        }
    }

    /**
     * Error panel whose background sends update plus widget id with EXTRA_APPWIDGET_IDS. That
     * reaches onUpdate for this widget only, which starts a download if a subreddit is configured.
     */
    public static void showErrorWidget(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        int theme = ThreadAppWidgetConfigure.getTheme(context, appWidgetId);
        RemoteViews views = createErrorViews(context, theme);

        Intent refresh = new Intent(context, ThreadAppWidget.class);
        refresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Uses request code 4 and the same action as the refresh button on the actions panel, so
        // both resolve to the same PendingIntent for this widget.
        PendingIntent pendingRefresh = PendingIntent.getBroadcast(context, 4, refresh, 0);
        views.setOnClickPendingIntent(R.id.background_image, pendingRefresh);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
