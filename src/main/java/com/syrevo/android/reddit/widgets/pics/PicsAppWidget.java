/*
 * Shows one image post per home-screen widget and handles the widget's own button broadcasts to
 * redraw it, step through images, crop, expand the action bar or cancel a download. onReceive
 * matches each intent action by prefix, because the action strings it builds carry the widget id
 * appended. It passes each action to a handler that usually changes a per-widget setting through
 * PicsAppWidgetConfigure and then calls onReceive again to redraw. The shown thread's fields are
 * kept per widget in a private SharedPreferences file: saveThingToPreferences writes them, and
 * updateWidgetFromPreferences, createNormalViews and createCommentsIntent read them back. Image
 * and thread downloads go to the two download services, and cleanup after deletion runs later in a
 * WorkManager job.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import com.syrevo.android.reddit.logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.NetworkUtil;

import com.syrevo.android.reddit.widgets.WidgetTheme;

import com.syrevo.android.reddit.cache.ImageCacheUtils;

import com.syrevo.android.reddit.RedditUris;

import android.text.TextUtils;

/**
 * Holds no fields of its own, so every redraw rebuilds its RemoteViews from SharedPreferences and
 * PicsAppWidgetConfigure rather than from memory that a new receiver instance would not have.
 */
public class PicsAppWidget extends AppWidgetProvider {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        
		// Read once before dispatch; an intent without the extra yields INVALID_APPWIDGET_ID,
		// which every custom handler except handleAppWidgetUpdate checks for and then ignores.
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			
        if (action == null) {
            // A broadcast with no action cannot be matched below, so the base provider handles it.
            super.onReceive(context, intent);
        }
        else if (action.startsWith("PicsAppWidgetActions")) {
            updateWidgetViews(context, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetCancel")) {
            cancelDownload(context, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetCrop")) {
            handleCropAction(context, intent, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetUncrop")) {
            handleUncropAction(context, intent, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetExpandActions")) {
            handleExpandActions(context, intent, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetCollapseActions")) {
            handleCollapseActions(context, intent, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetNormal")) {
            refreshFromPreferences(context, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetError")) {
            handleErrorAction(context, intent, appWidgetId);
        }
        else if (action.startsWith("PicsAppWidgetNext") || action.startsWith("PicsAppWidgetPrevious")) {
            changeImage(context, intent, action, appWidgetId);
        }
        else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            handleAppWidgetUpdate(context, intent);
        }
        else {
            // Other system broadcasts, such as deleted, disabled or a plain update with no id
            // suffix, reach the base class, which calls onDeleted, onDisabled or onUpdate.
            super.onReceive(context, intent);    
        }
    }

    /**
     * Moves the widget to the next or previous downloaded image, or starts a
     * download when no image is available at the new position.
     */
    private void changeImage(final Context context, final Intent intent, final String action, final int appWidgetId) {
        // Without a widget id there is no cache index or preference slot to work with.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
    	
    	// If downloading from system alarm and wifi-only is enabled, only download images when on WiFi
    	if (intent.getBooleanExtra("EXTRA_FROM_ALARM", false)) {
    		if (PicsAppWidgetConfigure.isWifiOnly(context) && !NetworkUtil.isWifiOrEthernetConnected(context)) {
    			AppLogger.info("wifi-only is true, wifi not connected: skipping download");
    			return;
    		}
    		if (!NetworkUtil.isNetworkConnectedOrConnecting(context)) {
    			AppLogger.info("from Alarm, no network connected: skipping auto image change");
    			return;
    		}
    	}
    	
        final boolean right;
        final boolean left;
        int newPosition;
        if (action.startsWith("PicsAppWidgetNext")){
            left = false;
            right = true;
            // The position is an index into this widget's cached threads; from index 2, next asks
            // for 3 and previous for 1.
            newPosition = PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) + 1;
        }
        else {
            left = true;
            right = false;
            newPosition = PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) - 1;
        }
        
        // Previous from index 0 gives -1, and there is nothing before the first cached thread, so
        // a full update is requested instead, which fetches a fresh list through onUpdate.
        if (newPosition < 0) {
            refreshWidget(context, appWidgetId);
            return;
        }
        
        ThreadThing nextImage = PicsAppWidgetConfigure.loadCachedThread(appWidgetId, newPosition);
        boolean uniqueImages = PicsAppWidgetConfigure.isAutoPickUniqueEnabled(context, appWidgetId);
        // With unique images enabled, positions whose image URL another widget is showing are
        // skipped in the same direction. For example, going next from 3, if 4 is shown elsewhere
        // and 5 is not, the widget settles on 5. The loop ends at the first free position or the
        // first empty slot.
        while (nextImage != null && uniqueImages 
                    && !isThreadNotShownElsewhere(context, nextImage.getUrl(), appWidgetId)) {
            // if unique images are required and another widget already shows this image,
            // move the position in the same direction and check the next image.
            newPosition = left ? (newPosition - 1) : (newPosition + 1);
            // Stepping backwards past the first cached thread ends in the same full refresh as the
            // check above.
            if (newPosition < 0) {
                refreshWidget(context, appWidgetId);
                return;
            }

        	nextImage = PicsAppWidgetConfigure.loadCachedThread(appWidgetId, newPosition);
        }
        if (nextImage != null) {
            // The index and thread fields are saved before the redraw below, because
            // createNormalViews reads the image URL and title from preferences, not from
            // nextImage.
            PicsAppWidgetConfigure.setCacheIndex(context, appWidgetId, newPosition);
            saveThingToPreferences(context, appWidgetId, nextImage);

            // If wifi-only is enabled and only mobile data is connected, don't download alternate images
            if (right && (!PicsAppWidgetConfigure.isWifiOnly(context) || NetworkUtil.isWifiOrEthernetConnected(context))) {
	            // Start downloading alternate images of the extra url field if there are any
            	List<String> imagesToDownload = new ArrayList<String>(3);
            	imagesToDownload.add(nextImage.getUrl());
            	String[] extraUrls = nextImage.getExtraImageUrls();
            	// Takes at most the first two extra image URLs, so the batch holds up to three
            	// URLs with the main one first.
            	for (int i = 0; i < 2 && i < extraUrls.length; i++) {
            		imagesToDownload.add(extraUrls[i]);
            	}
            	PicsAppWidgetImageDownloaderService.enqueueImages(context, imagesToDownload, appWidgetId);
            }
            
            // Update the widget with this image
            Intent updateIntent = new Intent(context, PicsAppWidget.class);
            // With crop on, the redraw goes through the full view with action buttons; otherwise
            // it goes through the compact view built from preferences.
            if (PicsAppWidgetConfigure.isCropEnabled(context, appWidgetId)) {
                updateIntent.setAction("PicsAppWidgetActions" + appWidgetId);
            } else {
                updateIntent.setAction("PicsAppWidgetNormal" + appWidgetId);
            }
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            // Calls onReceive directly instead of sending a broadcast, so the redraw happens
            // within this same receive.
            onReceive(context, updateIntent);
        } else {
        	// Download the image we need to display
			SharedPreferences prefs = context.getSharedPreferences(
					"com.syrevo.android.reddit.widgets.pics.PicsAppWidget",
					Context.MODE_PRIVATE);
	        // display a loading screen and launch a download service
			PicsAppWidgetDownloadThreadsService.enqueueUpdate(context,
				right ? prefs.getString(PicsAppWidgetConfigure.getNameKey(appWidgetId), null) : null,
				left ? prefs.getString(PicsAppWidgetConfigure.getNameKey(appWidgetId), null) : null,
				appWidgetId);
			// Shows the loading layout at once, since the download finishes later and this
			// receiver returns now.
			RemoteViews views = createLoadingViews(context,
					PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId),
					PicsAppWidgetConfigure.isFramelessEnabled(context, appWidgetId));
            // The cancel button broadcasts PicsAppWidgetCancel with the id appended, which
            // onReceive sends to cancelDownload.
            Intent intent2 = new Intent(context, PicsAppWidget.class);
            intent2.setAction("PicsAppWidgetCancel" + appWidgetId);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setOnClickPendingIntent(R.id.cancel_button,
            		PendingIntent.getBroadcast(context, 4, intent2, AppSettings.pendingIntentFlags(0)));
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            widgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    /**
     * Builds a standard update intent carrying both the single id and the id array. The base
     * onReceive then calls onUpdate for this widget, which enqueues a thread download if the
     * widget is configured.
     */
    private void refreshWidget(Context context, int appWidgetId) {
        Intent updateIntent = new Intent(context, PicsAppWidget.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
        // Goes straight to super.onReceive rather than this class's onReceive; the action has no
        // id suffix, so it would end up there anyway.
        super.onReceive(context, updateIntent);
    }

    /**
     * Returns false if any other widget of this provider currently shows the given image url.
     */
    static boolean isThreadNotShownElsewhere(Context context, String imageUrl, int appWidgetId) {
        // Every widget's current URL sits in this one shared preferences file, so other widgets
        // can be checked without asking them.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);
        ComponentName provider = new ComponentName(context.getApplicationContext(), PicsAppWidget.class);
        // Checks every widget instance of this provider. An unset URL reads as an empty string, so
        // a widget that shows nothing only matches an empty imageUrl.
        for (int otherWidgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(provider)) {
            if (otherWidgetId != appWidgetId
                    && TextUtils.equals(prefs.getString(PicsAppWidgetConfigure.getUrlKey(otherWidgetId), ""), imageUrl)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Utility method that makes a click on the given view broadcast the given
     * action, suffixed with the widget id, to this provider.
     */
    private static void setBroadcastClickIntent(Context context, 
            RemoteViews viewToEdit, int appWidgetId, String extraIntentString, int requestCode, int viewId){
        
        // The action gets the widget id appended, so identical buttons on two widgets still give
        // two distinct PendingIntents.
        Intent intent = new Intent(context, PicsAppWidget.class);
        
        intent.setAction(extraIntentString + appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, 
                requestCode, 
                intent, 
                AppSettings.pendingIntentFlags(0));
        viewToEdit.setOnClickPendingIntent(viewId, updatePendingIntent);    
    }

    /**
     * Show the full widget view with all action buttons and their click handlers.
     */
    private void updateWidgetViews(Context context, int appWidgetId) {
        // The caller already knows the id is valid only after this check; the full view needs
        // per-widget settings.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // true makes createNormalViews show the title and action bars and pick icons for the
        // theme; the click handlers are attached below.
        RemoteViews views = createNormalViews(context, appWidgetId, true);
        // Tapping the image in the full view sends PicsAppWidgetNormal, which redraws the compact
        // view from preferences and so hides the action bars again.
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetNormal", 1, R.id.background_image);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetCrop", 10, R.id.full_screen);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetUncrop", 11, R.id.return_from_full_screen);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetExpandActions", 6, R.id.expand_actions);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetCollapseActions", 7, R.id.collapse_actions);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetNext", 8, R.id.next_button);

        // Opens the configuration screen for this widget; NO_HISTORY and EXCLUDE_FROM_RECENTS keep
        // it out of the back stack and recent tasks.
        Intent configureIntent = new Intent(context, PicsAppWidgetConfigure.class);
        configureIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configureIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The widget id serves as the request code, as it does in the share and save intents.
        // Those target different activities, so the three PendingIntents stay distinct.
        views.setOnClickPendingIntent(R.id.settings, PendingIntent.getActivity(context, appWidgetId,
                configureIntent, AppSettings.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));

        // At the first position, "previous" refreshes the widget instead
        Intent previousIntent = new Intent(context, PicsAppWidget.class);
        int previousRequestCode;
        // At index 0 there is no earlier cached thread, so previous sends an update with the id
        // appended and a fresh list is downloaded. At any other index it sends a real previous
        // action.
        if (PicsAppWidgetConfigure.getCacheIndex(context, appWidgetId) == 0) {
            previousIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            // The id array is what makes the base provider call onUpdate once
            // handleAppWidgetUpdate has stripped the suffix.
            previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
            previousRequestCode = 3;
        } else {
            previousIntent.setAction("PicsAppWidgetPrevious" + appWidgetId);
            previousRequestCode = 9;
        }
        previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setOnClickPendingIntent(R.id.previous_button,
                PendingIntent.getBroadcast(context, previousRequestCode, previousIntent, AppSettings.pendingIntentFlags(0)));

        views.setOnClickPendingIntent(R.id.comments, createCommentsIntent(context, appWidgetId));
        views.setOnClickPendingIntent(R.id.share, createShareIntent(context, appWidgetId));
        views.setOnClickPendingIntent(R.id.save, createSaveDialogIntent(context, appWidgetId));

        appWidgetManager.updateAppWidget(appWidgetId, views);
        // Records that the full view is now on screen; updateWidget sets this back to false when
        // it draws the compact view.
        PicsAppWidgetConfigure.setActionsMenuShown(context, appWidgetId, true);
    }
    
    private PendingIntent createCommentsIntent(Context context, int appWidgetId) {
    	// The comments link is rebuilt from what saveThingToPreferences stored for the current
    	// thread.
    	SharedPreferences prefs = context.getSharedPreferences(
    			"com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);
    	long numComments = prefs.getLong(PicsAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L);
    	String subredditName = prefs.getString(PicsAppWidgetConfigure.getSubredditKey(appWidgetId), null);
    	String threadId = prefs.getString(PicsAppWidgetConfigure.getIdKey(appWidgetId), null);
    	String title = prefs.getString(PicsAppWidgetConfigure.getTitleKey(appWidgetId), null);
		// Builds a www path of the form r/<subreddit>/comments/<id>. The thread id is part of the
		// data URI, so each thread yields a different PendingIntent even though the request code
		// is always 2.
		Uri latestCommentsUri = RedditUris.WWW_URI.buildUpon()
				.appendPath("r")
				.appendPath(subredditName)
				.appendPath("comments")
				.appendPath(threadId)
				.build();
		Intent openIntent = new Intent(Intent.ACTION_VIEW, latestCommentsUri);
		// NEW_TASK is needed when starting an activity from outside one. CLEAR_TASK with it makes
		// the target open in a fresh task.
		openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Extras carry the subreddit, title and comment count alongside the URI;
		// FLAG_UPDATE_CURRENT below replaces them if a matching PendingIntent already exists.
		openIntent.putExtra("subreddit", subredditName);
		openIntent.putExtra("title", title);
		openIntent.putExtra("numComments", numComments);
		return PendingIntent.getActivity(context, 2, openIntent, AppSettings.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private PendingIntent createShareIntent(Context context, int appWidgetId) {
		// The share proxy activity receives only the widget id and has to look up the current
		// image itself.
		Intent shareIntent = new Intent(context, PicsAppWidgetShareProxyActivity.class);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra("appWidgetId", appWidgetId);
		return PendingIntent.getActivity(context, appWidgetId,
				shareIntent,
				AppSettings.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
	}

    private PendingIntent createSaveDialogIntent(Context context, int appWidgetId) {
		// Like the share intent, the save dialog gets only the widget id and not the image URL.
		Intent saveIntent = new Intent(context, PicsAppWidgetSaveDialogActivity.class);
		saveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		saveIntent.putExtra("appWidgetId", appWidgetId);
		return PendingIntent.getActivity(context, appWidgetId,
				saveIntent,
				AppSettings.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void cancelDownload(Context context, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        // The intent names the download service with the action that has the id appended;
        // stopService reports whether a matching running service was stopped, and the result is
        // only logged.
        boolean serviceStopped = context.stopService(new Intent(
        		AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId, null,
        		context, PicsAppWidgetDownloadThreadsService.class));
        AppLogger.debug("stopped=%s", serviceStopped);
		// After the stop, the widget shows the thread stored in preferences again, or the
		// connection error if no title has been stored yet.
		updateWidgetFromPreferences(context, appWidgetId, AppWidgetManager.getInstance(context));
    }

    private void handleCollapseActions(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        // The flag is saved first because createNormalViews reads it while the view is rebuilt.
        PicsAppWidgetConfigure.setActionsExpanded(context, appWidgetId, false);
        
        // The incoming intent is reused with its action rewritten; it still holds the widget id,
        // so onReceive redraws the full view.
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }

    private void handleCropAction(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        // Crop mode is stored per widget and decides which of the crop and fit image views
        // createNormalViews shows.
        PicsAppWidgetConfigure.setCropEnabled(context, appWidgetId, true);
        
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }

    private void handleErrorAction(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        // Senders may pass a string resource id; without one the connection error text is shown.
        int errorStringId = intent.getIntExtra("EXTRA_ERROR_STRING_ID", R.string.pics_appwidget_error_connection);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        
        showError(context, appWidgetId, errorStringId, awm);
    }

    private void handleExpandActions(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        PicsAppWidgetConfigure.setActionsExpanded(context, appWidgetId, true);
        
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }

    private void refreshFromPreferences(final Context context, int appWidgetId) {
        // The manager is fetched before the id check; it is used only when the id is valid.
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
		// Draws the compact view, the same path used after a cancelled download.
		updateWidgetFromPreferences(context, appWidgetId, awm);
    }

    private void handleUncropAction(Context context, Intent intent, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        
        // Stores fit mode, and the same full-view redraw as in the crop handler follows.
        PicsAppWidgetConfigure.setCropEnabled(context, appWidgetId, false);
        
        intent.setAction("PicsAppWidgetActions" + appWidgetId);
        onReceive(context, intent);
    }

    private void handleAppWidgetUpdate(Context context, Intent intent) {
        // Strips the widget id suffix so the base provider recognises the standard update action
        // and calls onUpdate with the ids in EXTRA_APPWIDGET_IDS.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        
        super.onReceive(context, intent);
    }
    
	/**
	 * Create the basic widget view with the current image, or a progress
	 * indicator while the image is not cached yet. Action buttons and thread
	 * info are only shown when setupClickHandlers is true.
	 */
	private static RemoteViews createNormalViews(final Context context, final int appWidgetId, boolean setupClickHandlers) {
		// The same layout serves both the compact and the full view; the flag only changes which
		// parts are visible and styled.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.pics_appwidget_normal);
		
		SharedPreferences prefs = context.getSharedPreferences(
				"com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);
        // Missing values read as empty strings, so an unset URL is simply passed to the cache
        // lookup.
        final String imageUrl = prefs.getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), "");
        final String title = prefs.getString(PicsAppWidgetConfigure.getTitleKey(appWidgetId), "");
		final WidgetTheme theme = PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
        final boolean expandActions = PicsAppWidgetConfigure.getActionsExpanded(context, appWidgetId);
        final boolean crop = PicsAppWidgetConfigure.isCropEnabled(context, appWidgetId);
		final boolean frameless = PicsAppWidgetConfigure.isFramelessEnabled(context, appWidgetId);

        // Frameless widgets get a transparent background. Framed ones get a theme background that
        // reacts visibly to a press.
        if (frameless) {
        	// When frameless, show no padding of background color or borders
	        views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
	        // Use the clickable background drawable
	        setClickableBackground(views, theme);
        }

        // Decide if loading or uri
        File f = ImageCacheUtils.getCachedFile(imageUrl);
        // A null file means the image is not cached, so a progress spinner replaces both image
        // views and a download of this one URL is enqueued.
        if (f == null) {
            views.setViewVisibility(R.id.thumbnail_crop, View.GONE);
            views.setViewVisibility(R.id.thumbnail_fit, View.GONE);
            views.setViewVisibility(R.id.indeterminate_progress, View.VISIBLE);
			PicsAppWidgetImageDownloaderService.enqueueImages(context,
					Collections.singletonList(imageUrl), appWidgetId);
        } else {
            views.setViewVisibility(R.id.indeterminate_progress, View.GONE);
            // The image view gets a URI from the share content provider built from the cached file
            // path, rather than the file path itself.
            Uri uri = PicsAppWidgetShareContentProvider.buildShareUri(f.getPath());
            // Exactly one of the crop and fit image views is visible, so switching crop mode is
            // just a visibility flip.
            if (crop) {
                views.setViewVisibility(R.id.thumbnail_crop, View.VISIBLE);
                views.setViewVisibility(R.id.thumbnail_fit, View.GONE);
                views.setImageViewUri(R.id.thumbnail_crop, uri);
            } else {
                views.setViewVisibility(R.id.thumbnail_crop, View.GONE);
                views.setViewVisibility(R.id.thumbnail_fit, View.VISIBLE);
                views.setImageViewUri(R.id.thumbnail_fit, uri);
            }
        }

        // Padding views are hidden together with the frame, so a frameless image fills the widget.
        if (frameless) {
        	// When frameless, show no padding of background color or borders
        	views.setViewVisibility(R.id.thumbnail_padding_left, View.GONE);
        	views.setViewVisibility(R.id.thumbnail_padding_right, View.GONE);
        	views.setViewVisibility(R.id.thumbnail_padding_top, View.GONE);
        	views.setViewVisibility(R.id.thumbnail_padding_bottom, View.GONE);
        } else {
	        views.setViewVisibility(R.id.thumbnail_padding_left, View.VISIBLE);
	        views.setViewVisibility(R.id.thumbnail_padding_right, View.VISIBLE);
	        views.setViewVisibility(R.id.thumbnail_padding_top, View.VISIBLE);
	        views.setViewVisibility(R.id.thumbnail_padding_bottom, View.VISIBLE);
        }

        if (setupClickHandlers) {
	        // Show action buttons full view
	        views.setViewVisibility(R.id.basic_actions_layout, View.VISIBLE);
	        views.setViewVisibility(R.id.thread_info_layout, View.VISIBLE);
	
	        // The stored title is parsed as HTML before it is shown.
	        views.setTextViewText(R.id.title, Html.fromHtml(title));
	        
	        // The enter and leave full-screen buttons swap with crop mode, so only the one that
	        // changes the mode is shown.
	        views.setViewVisibility(R.id.full_screen, crop ? View.GONE : View.VISIBLE);
	        views.setViewVisibility(R.id.return_from_full_screen, crop ? View.VISIBLE : View.GONE);
	        // The expanded flag shows the extra actions bar and the collapse button, or hides both
	        // and shows the expand button.
	        views.setViewVisibility(R.id.more_actions_layout,
	                expandActions ? View.VISIBLE : View.GONE);
	        views.setViewVisibility(R.id.collapse_actions,
	        		expandActions ? View.VISIBLE : View.GONE);
	        views.setViewVisibility(R.id.expand_actions,
	        		expandActions ? View.GONE : View.VISIBLE);
	        
	        final Resources res = context.getResources();
	        // A dark theme gets translucent dark bars, light grey text and white icons; a light
	        // theme gets translucent light bars, dark grey text and grey icons.
	        if (theme.isDark()) {
	            final int bgColorId = res.getColor(R.color.black_opacity_75);
	            views.setInt(R.id.thread_info_layout, "setBackgroundColor", bgColorId);
	            views.setInt(R.id.basic_actions_layout, "setBackgroundColor", bgColorId);
	            views.setInt(R.id.more_actions_layout, "setBackgroundColor", bgColorId);

	            views.setTextColor(R.id.title, Color.LTGRAY);
	            views.setTextColor(R.id.votes, Color.LTGRAY);
	            views.setTextColor(R.id.submitter, Color.LTGRAY);
	            views.setTextColor(R.id.subreddit, Color.LTGRAY);
	            
	            views.setImageViewResource(R.id.previous_button, R.drawable.ic_navigate_before_white_24dp);
	            views.setImageViewResource(R.id.next_button, R.drawable.ic_navigate_next_white_24dp);
	            // Only the icon of the full-screen button that is visible gets themed; the hidden
	            // one keeps its layout default.
	            if (crop) {
		            views.setImageViewResource(R.id.return_from_full_screen, R.drawable.ic_fullscreen_exit_white_24dp);
	            } else {
		            views.setImageViewResource(R.id.full_screen, R.drawable.ic_fullscreen_white_24dp);
	            }
	            // The extra action icons are themed only when that bar is shown.
	            if (expandActions) {
		            views.setImageViewResource(R.id.collapse_actions, R.drawable.ic_expand_more_white_24dp);
		            views.setImageViewResource(R.id.share, R.drawable.ic_share_white_24dp);
		            views.setImageViewResource(R.id.settings, R.drawable.ic_settings_white_24dp);
		            views.setImageViewResource(R.id.save, R.drawable.ic_save_white_24dp);
		            views.setImageViewResource(R.id.comments, R.drawable.ic_forum_white_24dp);
	            } else {
		            views.setImageViewResource(R.id.expand_actions, R.drawable.ic_expand_less_white_24dp);
	            }
	        } else {
	            final int bgColorId = res.getColor(R.color.white_opacity_87);
	            views.setInt(R.id.thread_info_layout, "setBackgroundColor", bgColorId);
	            views.setInt(R.id.basic_actions_layout, "setBackgroundColor", bgColorId);
	            views.setInt(R.id.more_actions_layout, "setBackgroundColor", bgColorId);

	            views.setTextColor(R.id.title, Color.DKGRAY);
	            views.setTextColor(R.id.votes, Color.DKGRAY);
	            views.setTextColor(R.id.submitter, Color.DKGRAY);
	            views.setTextColor(R.id.subreddit, Color.DKGRAY);

	            views.setImageViewResource(R.id.previous_button, R.drawable.ic_navigate_before_grey600_24dp);
	            views.setImageViewResource(R.id.next_button, R.drawable.ic_navigate_next_grey600_24dp);
	            if (crop) {
		            views.setImageViewResource(R.id.return_from_full_screen, R.drawable.ic_fullscreen_exit_grey600_24dp);
	            } else {
		            views.setImageViewResource(R.id.full_screen, R.drawable.ic_fullscreen_grey600_24dp);
	            }
	            if (expandActions) {
		            views.setImageViewResource(R.id.collapse_actions, R.drawable.ic_expand_more_grey600_24dp);
		            views.setImageViewResource(R.id.share, R.drawable.ic_share_grey600_24dp);
		            views.setImageViewResource(R.id.settings, R.drawable.ic_settings_grey600_24dp);
		            views.setImageViewResource(R.id.save, R.drawable.ic_save_grey600_24dp);
		            views.setImageViewResource(R.id.comments, R.drawable.ic_forum_grey600_24dp);
	            } else {
		            views.setImageViewResource(R.id.expand_actions, R.drawable.ic_expand_less_grey600_24dp);
	            }
	        }
        } else {
			// Hide actions and info, but keep thumbnail preview
			views.setViewVisibility(R.id.basic_actions_layout, View.GONE);
	        views.setViewVisibility(R.id.more_actions_layout, View.GONE);
	        views.setViewVisibility(R.id.thread_info_layout, View.GONE);
        }
        
		return views;
	}

	/**
	 * Create the loading view shown while threads are being downloaded.
	 */
    static RemoteViews createLoadingViews(
    		final Context context,
    		WidgetTheme theme,
    		final boolean isFrameless) {
        // Unlike the normal and error views, the loading view gets a background that does not
        // react to presses.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.pics_appwidget_loading);

        if (isFrameless) {
        	// When frameless, show no padding of background color or borders
	        views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
	        setPlainBackground(views, theme);
        }
        
        return views;
    }

	static void saveThingToPreferences(final Context context, final int appWidgetId, final ThreadThing thing) {
		// Each key below includes the widget id, so many widgets share this one file without
		// clashing.
		SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PicsAppWidgetConfigure.getAuthorKey(appWidgetId), thing.getAuthor());
		editor.putLong(PicsAppWidgetConfigure.getCreatedUtcKey(appWidgetId), thing.getCreatedUtc());
		editor.putString(PicsAppWidgetConfigure.getDomainKey(appWidgetId), thing.getDomain());
		editor.putString(PicsAppWidgetConfigure.getIdKey(appWidgetId), thing.getId());
		editor.putBoolean(PicsAppWidgetConfigure.getIsSelfKey(appWidgetId), thing.isSelf());
		editor.putString(PicsAppWidgetConfigure.getNameKey(appWidgetId), thing.getName());
		editor.putLong(PicsAppWidgetConfigure.getNumCommentsKey(appWidgetId), thing.getNumComments());
		editor.putBoolean(PicsAppWidgetConfigure.getOver18Key(appWidgetId), thing.isOver18());
		editor.putLong(PicsAppWidgetConfigure.getScoreKey(appWidgetId), thing.getScore());
		editor.putString(PicsAppWidgetConfigure.getSubredditKey(appWidgetId), thing.getSubreddit());
		editor.putString(PicsAppWidgetConfigure.getSubredditIdKey(appWidgetId), thing.getSubredditId());
		editor.putString(PicsAppWidgetConfigure.getTitleKey(appWidgetId), thing.getTitle());
		// The main URL here is what createNormalViews later looks up in the image cache.
		editor.putString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), thing.getUrl());
		String[] imageUrls = thing.getExtraImageUrls();
		// Extra image URLs are stored in numbered slots. Slots up to 3 that this thread does not
		// fill are removed so the previous thread's URLs do not remain. With one extra URL, slot 0
		// is written and slots 1 and 2 are cleared.
		for (int i = 0; i < imageUrls.length; i++) {
			editor.putString(PicsAppWidgetConfigure.getNextUrlKey(appWidgetId, i), imageUrls[i]);
		}
		for (int i = imageUrls.length; i < 3; i++) {
			editor.remove(PicsAppWidgetConfigure.getNextUrlKey(appWidgetId, i));
		}
		// apply writes to disk in the background, but the in-memory values are visible right away,
		// so a redraw straight after this call reads the new thread.
		editor.apply();
	}

	public static void updateWidgetFromPreferences(final Context context, final int appWidgetId, AppWidgetManager appWidgetManager) {
		// Update widget from stored downloaded thread
		SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);

		// A missing title means no thread has ever been stored for this widget, so the connection
		// error is shown instead of an empty view.
		final String title = prefs.getString(PicsAppWidgetConfigure.getTitleKey(appWidgetId), null);
		if (title == null) {
			showError(context, appWidgetId, R.string.pics_appwidget_error_connection, appWidgetManager);
			return;
		}

		// Rebuilds a ThreadThing from the stored keys with the same defaults used elsewhere, so
		// updateWidget gets the same shape of data as after a download.
		final ThreadThing thing = new ThreadThing();
		thing.setAuthor(prefs.getString(PicsAppWidgetConfigure.getAuthorKey(appWidgetId), ""));
		thing.setCreatedUtc(prefs.getLong(PicsAppWidgetConfigure.getCreatedUtcKey(appWidgetId), 0L));
		thing.setDomain(prefs.getString(PicsAppWidgetConfigure.getDomainKey(appWidgetId), ""));
		thing.setId(prefs.getString(PicsAppWidgetConfigure.getIdKey(appWidgetId), null));
		thing.setIsSelf(prefs.getBoolean(PicsAppWidgetConfigure.getIsSelfKey(appWidgetId), false));
		thing.setName(prefs.getString(PicsAppWidgetConfigure.getNameKey(appWidgetId), null));
		thing.setNumComments(prefs.getLong(PicsAppWidgetConfigure.getNumCommentsKey(appWidgetId), 0L));
		thing.setOver18(prefs.getBoolean(PicsAppWidgetConfigure.getOver18Key(appWidgetId), false));
		thing.setScore(prefs.getLong(PicsAppWidgetConfigure.getScoreKey(appWidgetId), 0L));
		thing.setSubreddit(prefs.getString(PicsAppWidgetConfigure.getSubredditKey(appWidgetId), null));
		thing.setSubredditId(prefs.getString(PicsAppWidgetConfigure.getSubredditIdKey(appWidgetId), null));
		thing.setTitle(prefs.getString(PicsAppWidgetConfigure.getTitleKey(appWidgetId), ""));
		thing.setUrl(prefs.getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), null));
		// The stored URL fills both the url and the image URL of the rebuilt thing.
		thing.setImageUrl(prefs.getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), null));
		List<String> imageUrls = new ArrayList<String>(3);
		// Reads slots 0 to 2 and stops at the first empty one, matching how saveThingToPreferences
		// clears the slots it does not fill.
		for (int i = 0; i < 3; i++) {
			String imageUrl = prefs.getString(PicsAppWidgetConfigure.getNextUrlKey(appWidgetId, i), null);
			if (imageUrl == null) {
				break;
			}
			imageUrls.add(imageUrl);
		}
		// The extra URLs are set only when at least one was stored; otherwise the new ThreadThing
		// keeps its own default.
		if (!imageUrls.isEmpty()) {
			thing.setExtraImageUrls(imageUrls.toArray(new String[0]));
		}

		// false because these values came from preferences and need no saving.
		updateWidget(context, appWidgetId, appWidgetManager, false, thing);
	}

	/**
	 * Update a widget with the compact view of the current thread. When
	 * saveThingAndClear is true, the thing is first saved in Preferences
	 * for future redraws.
	 */
	public static void updateWidget(
			final Context context,
			final int appWidgetId,
			final AppWidgetManager appWidgetManager,
			final boolean saveThingAndClear,
			final ThreadThing thing) {

        // Callers that pass a newly downloaded thread save it first, so later redraws and intents
        // read the same data.
        if (saveThingAndClear) {
	        saveThingToPreferences(context, appWidgetId, thing);
        }

        // Draws the compact view; a tap on the image sends PicsAppWidgetActions, which opens the
        // full view with buttons.
        RemoteViews views = createNormalViews(context, appWidgetId, false);
        setBroadcastClickIntent(context, views, appWidgetId, "PicsAppWidgetActions", 5, R.id.background_image);

		appWidgetManager.updateAppWidget(appWidgetId, views);
        // Clears the flag that updateWidgetViews sets, so it matches the compact view now shown.
        PicsAppWidgetConfigure.setActionsMenuShown(context, appWidgetId, false);
    }
    
    public static void showError(Context context, int appWidgetId, int errorStringId, AppWidgetManager awm) {
    	final WidgetTheme theme = PicsAppWidgetConfigure.getWidgetTheme(context, appWidgetId);
        final RemoteViews views = createErrorViews(context, theme, PicsAppWidgetConfigure.isFramelessEnabled(context, appWidgetId));

        // The text is looked up from the resource id each time, so any string resource can be
        // passed by senders of the error action.
        views.setTextViewText(R.id.error, context.getString(errorStringId));

    	// When no supported images were found, tapping opens the configuration screen, since
    	// retrying would not help. Any other error taps into a retry.
    	if (errorStringId == R.string.pics_appwidget_error_no_supported_images) {
            Intent intent2 = new Intent(context, PicsAppWidgetConfigure.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            views.setOnClickPendingIntent(R.id.background_image, PendingIntent.getActivity(context, appWidgetId,
                    intent2, AppSettings.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
        } else {
            Intent intent2 = new Intent(context, PicsAppWidget.class);
            // The retry tap sends the update action with the id appended and the id array, which
            // handleAppWidgetUpdate turns into an onUpdate call for this widget.
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setOnClickPendingIntent(R.id.background_image,
            		PendingIntent.getBroadcast(context, 3, intent2, AppSettings.pendingIntentFlags(0)));
    	}
        
        awm.updateAppWidget(appWidgetId, views);
    }
    
    /**
     * Create a basic error widget view; the caller sets the error text.
     * 
     * @param theme Theme that decides the background and text colors.
     * @param isFrameless Whether to show no background frame.
     * @return the error views
     */
    private static RemoteViews createErrorViews(
    		final Context context,
    		WidgetTheme theme,
    		final boolean isFrameless) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.pics_appwidget_error);

        // Framed error views use the clickable background, since the whole view is a tap target
        // set in showError.
        if (isFrameless) {
        	// When frameless, show no padding of background color or borders
	        views.setImageViewResource(R.id.background_image, android.R.color.transparent);
        } else {
	        setClickableBackground(views, theme);
        }

        Resources res = context.getResources();
        if (theme.isDark()) {
            views.setTextColor(R.id.error, Color.LTGRAY);
        } else {
            views.setTextColor(R.id.error, Color.DKGRAY);
            // In a light frameless widget no frame sits behind the dark grey text, so the text
            // view gets its own translucent light background.
            if (isFrameless) {
        	views.setInt(R.id.error, "setBackgroundColor", res.getColor(R.color.white_opacity_87));
            }
        }
        
        return views;
    }

    /**
     * Used by the normal and error views, where the background image is itself a tap target.
     */
    private static void setClickableBackground(RemoteViews views, WidgetTheme theme) {
        if (theme.isDark()) {
			views.setImageViewResource(R.id.background_image, R.drawable.appwidget_dark_bg_clickable);
		} else {
			views.setImageViewResource(R.id.background_image, R.drawable.appwidget_bg_clickable);
		}
	}
    
    /**
     * Used only by the loading view.
     */
    private static void setPlainBackground(RemoteViews views, WidgetTheme theme) {
        if (theme.isDark()) {
        	views.setImageViewResource(R.id.background_image, R.drawable.appwidget_dark_bg);
        } else {
        	views.setImageViewResource(R.id.background_image, R.drawable.appwidget_bg);
        }
	}

	// Mark the widgets as deleted and schedule a delayed one-time job
    // that cleans up the data of the deleted widgetIds.
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        // Marks each id as deleting right away, while the data cleanup waits for the job below.
        for (int widgetId : appWidgetIds) {
            AppLogger.debug("widget onDeleted %d", widgetId);
            PicsAppWidgetConfigure.setWidgetDeleting(context, widgetId, true);
        }

        // The job gets the deleted ids as input and runs after a 90 second delay, so per-widget
        // data stays in place for that time. onUpdate resets the deleting flag of configured
        // widgets it sees again.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(PicsAppWidgetDeleterJob.class).addTag("PicsAppWidgetDeleterJob").setInputData(
                new Data.Builder()
                .putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                .build())
                .setInitialDelay(90, TimeUnit.SECONDS)
                .build());
    }
    
    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last widget of this provider is removed, so the shared cache
        // and mappings can be cleared at once.
        super.onDisabled(context);
        
        // Clear the downloads and delete all stored mappings
        PicsAppWidgetConfigure.clearCacheFiles();
        // Deletes every row under the pics widget content URI with no selection; the row count is
        // only logged.
        int resourcesDeleted = context.getContentResolver().delete(PicsWidgetUris.getContentUri(), null, null);
        AppLogger.info("deleted %d mappings", resourcesDeleted);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Widgets not yet configured are skipped, so no download starts before their settings
        // exist.
        for(int appWidgetId : appWidgetIds) {
            if (PicsAppWidgetConfigure.isWidgetConfigured(context, appWidgetId)) {
				// null for both thread names asks the service for a fresh list rather than threads
				// around a current one.
				PicsAppWidgetDownloadThreadsService.enqueueUpdate(context, null, null, appWidgetId);
                // An update for this id shows the widget is still in use, so its deleting mark is
                // cleared.
                PicsAppWidgetConfigure.setWidgetDeleting(context, appWidgetId, false);
            }
        }
    }
}
