/*
 * Configures one thread widget, then serves as the per-widget store that the widget and its
 * download service share. The activity collects a subreddit, a theme and a refresh interval. On
 * save it writes them to a SharedPreferences file named after ThreadAppWidget, with keys suffixed
 * by the widget id, then schedules repeating download alarms and starts the first download. Only
 * then does it return RESULT_OK with the widget id. The static helpers read and write those
 * preferences, build the keys, and load or delete cached thread files named
 * "appwidget_<id>_<index>" under the cache directory.
 */
package com.syrevo.android.reddit.widgets;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.links.FileUtil;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThreadAppWidgetConfigure extends FragmentActivity {

    /**
     * Read from the launching intent in onCreate; if it is still INVALID_APPWIDGET_ID there, the
     * activity finishes without configuring anything.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    // 0 = light, 1 = dark
    int theme = 0;

    /**
     * Parallel to INTERVAL_MILLIS by index; the interval TextView's text is matched back to a
     * label by exact string equality, so a label and its millis must share a position, e.g. "2
     * hours" is index 3, which gives 7,200,000 ms.
     */
    static final String[] INTERVAL_LABELS = new String[] {
			"Never", "30 minutes", "1 hour", "2 hours", "8 hours", "24 hours"
	};
    
    /**
     * These are int products widened to long; the largest, 24 hours, is 86,400,000, which still
     * fits in an int. Index 0 (zero) makes scheduleWidgetUpdates cancel the alarm instead of
     * scheduling one.
     */
    static final long[] INTERVAL_MILLIS = new long[] {
	    	0, 
	    	1000*60*30, 
	    	1000*60*60, 
	    	1000*60*60*2, 
	    	1000*60*60*8, 
	    	1000*60*60*24
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before setContentView so the layout is inflated with it.
		setTheme(AppSettings.getInstance().getThemeColorAlwaysShow());
        setContentView(R.layout.thread_appwidget_configure);
        
        super.onCreate(savedInstanceState);
        // This stays the result unless save is tapped, so backing out reports a cancellation to
        // the widget host.
        setResult(RESULT_CANCELED);
        
        findViewById(R.id.thread_appwidget_configure_subreddit_button).setOnClickListener(subredditClickListener);
        findViewById(R.id.thread_appwidget_configure_interval_button).setOnClickListener(intervalClickListener);

        // Each radio button only updates the theme field (0 light, 1 dark); nothing is stored
        // until save.
        findViewById(R.id.thread_appwidget_theme_light).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((RadioButton) v).isChecked()) {
					theme = 0;
				}
			}
        });

        findViewById(R.id.thread_appwidget_theme_dark).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((RadioButton) v).isChecked()) {
					theme = 1;
				}
			}
        });

        findViewById(R.id.save_button).setOnClickListener(saveClickListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is no widget whose preferences or alarms could be keyed.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Context context = ThreadAppWidgetConfigure.this;
			
	        // An empty or blank entry falls back to "reddit front page", the same value
	        // getSubreddit returns by default and the download service uses to pick the front-page
	        // URL.
	        String subreddit = StringUtils.trim(((TextView)findViewById(R.id.thread_appwidget_configure_subreddit)).getText().toString());
	        if (TextUtils.isEmpty(subreddit))
	        	subreddit = "reddit front page";
	        // The preferences are written before the download is started because the service reads
	        // the subreddit from them; apply() makes the values visible in memory at once, even
	        // though the disk write is deferred.
	        saveSubreddit(context, appWidgetId, subreddit);
	        
	        saveTheme(context, appWidgetId, theme);
	        
	        long intervalMillis = getIntervalMillis();
	        saveInterval(context, appWidgetId, intervalMillis);

	        // The download alarm is rescheduled for the newly chosen interval, which also cancels
	        // it when "Never" (0) is selected.
	        scheduleWidgetUpdates(context, appWidgetId, intervalMillis);
	        
	        // Start first thread download
            WidgetDownloadThreadsService.startDownload(context, null, null, appWidgetId);
	        
	        // Make sure we pass back the original appWidgetId
	        Intent resultValue = new Intent();
	        // The widget host expects the same id back in the result.
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        setResult(RESULT_OK, resultValue);
	        finish();
		}
	};
	
	View.OnClickListener subredditClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			pickReddit(v);
		}
	};
	
	public void pickReddit(View v) {
		PickSubredditFragment.newInstance()
		.show(getSupportFragmentManager(), "reddits");
	}

	@Subscribe
	public void onPickReddits(RedditsPickedEvent event) {
		// The keyboard is hidden before the picked subreddit is put into the text field.
		hideKeyboard();
		((TextView)findViewById(R.id.thread_appwidget_configure_subreddit)).setText(
				event.subreddit);
	}
	
    private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView urlField = (TextView)findViewById(R.id.thread_appwidget_configure_subreddit);
		// The window token of the subreddit field identifies the window whose soft input is
		// closed.
		imm.hideSoftInputFromWindow(urlField.getWindowToken(), 0);
	}

	/**
	 * Text that matches no label yields INTERVAL_MILLIS[2], i.e. 1 hour (3,600,000 ms).
	 */
	final long getIntervalMillis() {
        String intervalText = ((TextView) findViewById(R.id.thread_appwidget_configure_interval)).getText().toString();
        for (int i=0; i < INTERVAL_LABELS.length; i++) {
        	if (INTERVAL_LABELS[i].equals(intervalText))
        		return INTERVAL_MILLIS[i];
        }
        return INTERVAL_MILLIS[2];
	}
	
	View.OnClickListener intervalClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The id 2000 is the only one onCreateDialog handles.
			showDialog(2000);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d;
		switch (id) {
		case 2000:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Refresh interval:");
	        final TextView view = ((TextView) findViewById(R.id.thread_appwidget_configure_interval));
	        String intervalText = view.getText().toString();
	        // If the current text matches no label, index 0 ("Never") is preselected in the list.
	        int selectedInterval = 0;
	        for (int i=0; i < INTERVAL_LABELS.length; i++) {
	        	if (INTERVAL_LABELS[i].equals(intervalText)) {
	        		selectedInterval = i;
	        		break;
	        	}
	        }
			// Picking an item closes the dialog and writes the label into the TextView, where
			// getIntervalMillis later reads it back.
			builder.setSingleChoiceItems(INTERVAL_LABELS, selectedInterval, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(2000);
					view.setText(INTERVAL_LABELS[which]);
				}
			});
			d = builder.create();
			return d;
		}
		// Any other id is rejected rather than returning a null dialog.
		throw new IllegalArgumentException("Unexpected dialog id " + id);
	}

	/**
	 * The intent's action embeds the widget id, so each widget gets its own PendingIntent even
	 * though all use request code 4. That lets cancel() remove only this widget's alarm. The alarm
	 * uses ELAPSED_REALTIME, so it does not wake the device, and the first run comes one interval
	 * from now, e.g. 30 minutes, or 1,800,000 ms, later.
	 */
	static void scheduleWidgetUpdates(Context context, int appWidgetId, long intervalMillis) {
		// Schedule repeating background downloads; an interval of 0 cancels them
        Intent downloadThreadsIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId,
                   null, context, WidgetDownloadThreadsService.class);
        // The service reads this extra to know which widget to refresh; without it the service
        // returns early.
        downloadThreadsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent downloadThreadsPendingIntent = PendingIntent.getService(context, 4, 
                downloadThreadsIntent, 0);
        
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intervalMillis == 0)
        	am.cancel(downloadThreadsPendingIntent);
        else
        	am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 
        		SystemClock.elapsedRealtime() + intervalMillis, 
        		intervalMillis, downloadThreadsPendingIntent);
	}
	
	/**
	 * Reports whether a subreddit was ever saved for this widget, i.e. whether configuration was
	 * completed.
	 */
	static boolean hasSubreddit(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
		return prefs.contains(subredditKey(appWidgetId));
	}

	static int getCacheIndex(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
		// Defaults to 0 when no index has been saved.
		return prefs.getInt(cacheIndexKey(appWidgetId), 0);
	}
	static void saveCacheIndex(Context context, int appWidgetId, int cacheIndex) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
		prefs.putInt(cacheIndexKey(appWidgetId), cacheIndex);
		prefs.apply();
	}
	
	static long getSavedInterval(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
		// A missing value defaults to 0, which scheduleWidgetUpdates treats as "cancel".
		return prefs.getLong(intervalKey(appWidgetId), 0L);
	}
	static void saveInterval(Context context, int appWidgetId, long interval) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
		prefs.putLong(intervalKey(appWidgetId), interval);
		prefs.apply();
	}
	
	static String getSubreddit(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
		return prefs.getString(subredditKey(appWidgetId), "reddit front page");
	}
	
	static void saveSubreddit(Context context, int appWidgetId, String subreddit) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
		prefs.putString(subredditKey(appWidgetId), subreddit);
		prefs.apply();
	}
	
	static int getTheme(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0);
		return prefs.getInt(themeKey(appWidgetId), 0);
	}
	
	static void saveTheme(Context context, int appWidgetId, int theme) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
		prefs.putInt(themeKey(appWidgetId), theme);
		prefs.apply();
	}

	/**
	 * Removes this widget's stored thread fields, interval, subreddit and theme in a single
	 * apply().
	 */
	static void clearWidgetPrefs(Context context, int appWidgetId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(ThreadAppWidget.class.getName(), 0).edit();
        editor.remove(authorKey(appWidgetId));
        editor.remove(createdUtcKey(appWidgetId));
        editor.remove(domainKey(appWidgetId));
        editor.remove(idKey(appWidgetId));
        editor.remove(isSelfKey(appWidgetId));
        editor.remove(nameKey(appWidgetId));
        editor.remove(numCommentsKey(appWidgetId));
        editor.remove(over18Key(appWidgetId));
        editor.remove(scoreKey(appWidgetId));
        editor.remove(thingSubredditKey(appWidgetId));
        editor.remove(thumbnailKey(appWidgetId));
        editor.remove(titleKey(appWidgetId));
        editor.remove(urlKey(appWidgetId));
        editor.remove(externalBrowserKey(appWidgetId));
        editor.remove(intervalKey(appWidgetId));
        editor.remove(subredditKey(appWidgetId));
        editor.remove(themeKey(appWidgetId));
        editor.apply();
	}
	
	/**
	 * Returns null when the cache directory is missing, or when the file is missing or cannot be
	 * read; every read exception is swallowed. The file name scheme must match the one used by the
	 * service's cacheThreads.
	 */
	static ThreadThing loadCachedThread(Context context, int appWidgetId, int cacheIndex) {
		ThreadThing thing = null;
		File cacheDir = new File(context.getCacheDir(), "thread_appwidget_cache");
        if (!cacheDir.isDirectory()) {
        	return null;
        }
        
        final String cacheFileName = "appwidget_" + appWidgetId + "_" + cacheIndex;
        FileInputStream in = null;
        try {
        	in = new FileInputStream(new File(cacheDir, cacheFileName));
        	DataReader reader = new DataReader(in);
        	ThreadThing readThing = new ThreadThing();
        	readThing.read(reader);
        	// Both the reader and the underlying stream are closed; the finally block still closes
        	// the stream when read() throws.
        	reader.close();
        	thing = readThing;
        } catch (Exception e) {
        } finally {
        	if (in != null) {
        		try {
        			in.close();
        		} catch (Exception e) {}
        	}
        }
        
        return thing;
	}
	
	/** Deletes all cached threads for this widget */
	static void deleteCachedThreads(Context c, int appWidgetId) {
		File cacheDir = new File(c.getCacheDir(), "thread_appwidget_cache");
        if (!cacheDir.isDirectory())
        	return;
        // The trailing underscore keeps widget 1's prefix "appwidget_1_" from matching widget 12's
        // files "appwidget_12_…".
        final String prefix = "appwidget_" + appWidgetId + "_";
        // listFiles returns null on an I/O error, so that case is skipped.
        File[] cachedFiles = cacheDir.listFiles();
        if (cachedFiles != null)
        	for (File f : cachedFiles) {
        		if (f.getName().startsWith(prefix)) {
        			FileUtil.deleteRecursively(f);
        		}
        	}
	}
	
	/**
	 * These key builders namespace each stored value by widget id, e.g. id 7 gives
	 * "widget_interval_7".
	 */
	static String intervalKey(int appWidgetId) {
		return "widget_interval_" + appWidgetId;
	}
	
	static String subredditKey(int appWidgetId) {
		return "widget_subreddit_" + appWidgetId;
	}
	static String themeKey(int appWidgetId) {
		return "widget_theme_" + appWidgetId;
	}
	
	static String cacheIndexKey(int appWidgetId) {
		return "cache_index_" + appWidgetId;
	}

	
	static String authorKey(int appWidgetId) {
		return "author_" + appWidgetId;
	}
	static String createdUtcKey(int appWidgetId) {
		return "created_utc_" + appWidgetId;
	}
	static String domainKey(int appWidgetId) {
		return "domain_" + appWidgetId;
	}
	static String idKey(int appWidgetId) {
		return "id_" + appWidgetId;
	}
	static String isSelfKey(int appWidgetId) {
		return "is_self_" + appWidgetId;
	}
	static String nameKey(int appWidgetId) {
		return "name_" + appWidgetId;
	}
	static String numCommentsKey(int appWidgetId) {
		return "num_comments_" + appWidgetId;
	}
	static String over18Key(int appWidgetId) {
		return "over_18_" + appWidgetId;
	}
	static String scoreKey(int appWidgetId) {
		return "score_" + appWidgetId;
	}
	/**
	 * "subreddit_" stores the displayed thread's subreddit, which is separate from
	 * "widget_subreddit_", the configured one.
	 */
	static String thingSubredditKey(int appWidgetId) {
		return "subreddit_" + appWidgetId;
	}
	static String thumbnailKey(int appWidgetId) {
		return "thumbnail_" + appWidgetId;
	}
	static String titleKey(int appWidgetId) {
		return "title_" + appWidgetId;
	}
	static String urlKey(int appWidgetId) {
		return "url_" + appWidgetId;
	}
	static String externalBrowserKey(int appWidgetId) {
		return "externalbrowserdesired_" + appWidgetId;
	}

}
