/*
 * Configuration screen for a pictures home-screen widget, plus static helpers that store each
 * widget's settings in one SharedPreferences file and clear its cached content. The host starts
 * the activity with a widget id. The form is filled from that widget's own keys, or from the "last
 * used" global keys if the widget is new. The subreddit field opens a picker dialog whose choice
 * comes back through EventBus. Saving writes every setting, replaces the widget's periodic
 * WorkManager job, then either redraws the widget or wipes its cache and queues a fresh download,
 * and finally returns RESULT_OK with the id. Most keys are built by appending the widget id, so
 * settings for different widgets share the file without colliding.
 */
package com.syrevo.android.reddit.widgets.pics;

import com.syrevo.android.reddit.reddits.SubredditPickerDialog;
import com.syrevo.android.reddit.reddits.SubredditPickerSource;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import com.syrevo.android.reddit.logging.AppLogger;

import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.syrevo.android.reddit.cache.ImageCacheUtils;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.FileUtil;
import com.syrevo.android.reddit.links.RedditUrls;

import com.syrevo.android.reddit.widgets.WidgetTheme;
import com.syrevo.android.reddit.databinding.PicsAppWidgetConfigureBinding;

import com.syrevo.android.reddit.events.reddits.PickRedditsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.serialization.DataReader;

public class PicsAppWidgetConfigure extends AppCompatActivity {

    /**
     * View binding for the layout; every view is reached through it, and it is assigned in
     * onCreate before any listener can fire.
     */
    private PicsAppWidgetConfigureBinding binding;

    /**
     * Starts as INVALID_APPWIDGET_ID and is replaced from the launch intent; every per-widget
     * preference key, the cache cleanup and the result intent depend on this value.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so that it applies to the views inflated below.
    	setTheme(AppSettings.getInstance().getThemeColor());
        super.onCreate(savedInstanceState);
        
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);
        
        // Set the view layout resource to use.
        binding = PicsAppWidgetConfigureBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);
        
        // Add an onclicklistener to the button used to create the widget.
        binding.suggestSubredditButton.setOnClickListener(this::onSuggestButtonClick);
        binding.intervalButton.setOnClickListener(this::onIntervalButtonClick);
        binding.saveButton.setOnClickListener(onSaveClickListener);
        // Focus on the subreddit field works like a button press: gaining focus opens the picker
        // dialog instead of leaving the field open for typing.
        binding.subredditText.setOnFocusChangeListener(this::onSubredditFocusChanged);

        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // A widget counts as configured once its subreddit key exists. Reopening a placed widget
        // therefore shows its own values, while a new one is prefilled from the global last-used
        // values.
        if (isWidgetConfigured(this, widgetId)) {
            restoreWidgetSettings();
        } else {
            // Set the initial subreddit text and provide a default refresh interval.
            populateFromSavedState();
        }
    }
    
    private void onSuggestButtonClick(View v) {
        showSuggestSubredditDialog();
    }

	private void onIntervalButtonClick(View v) {
		showIntervalDialog();
	}

	/**
	 * Save handler: reads the form, stores every setting for this widget, reschedules the periodic
	 * download, and decides between a redraw and a full cache reset before returning to the host.
	 */
	final View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	PicsAppWidgetConfigure c = PicsAppWidgetConfigure.this;

        	// The previous values must be read before the setters below overwrite them. For a new
        	// widget these getters return their defaults ("reddit front page", false, true), which
        	// is why isWidgetNew is tracked separately.
        	boolean isWidgetNew = !isWidgetConfigured(c, widgetId);
        	String prevWidgetSubreddit = getWidgetSubreddit(c, widgetId);
        	boolean prevAllowOver18 = isAllowOver18(c, widgetId);
        	boolean prevAutoPickUnique = isAutoPickUniqueEnabled(c, widgetId);

			// The text is trimmed, so "aww " and "aww" compare equal with the previously stored
			// value. An empty field falls back to the same text that getWidgetSubreddit returns as
			// its default.
			String widgetSubreddit = binding.subredditText.getText().toString().trim();
        	if (TextUtils.isEmpty(widgetSubreddit))
        		widgetSubreddit = "reddit front page";

        	setWidgetSubreddit(c, widgetId, widgetSubreddit);
        	// getSelectedTheme returns DARK only when the dark radio is checked. When frameless is
        	// chosen, LIGHT is stored together with frameless=true, and the restore paths check
        	// frameless first.
        	setWidgetTheme(c, widgetId, getSelectedTheme());
        	setFramelessEnabled(c, widgetId, isFramelessChecked());
        	boolean isAllowOver18 = isAllowOver18Checked();
        	boolean isAutoPickUnique = isAutoPickUniqueChecked();
        	boolean isWifiOnly = isWifiOnlyChecked();
        	setAllowOver18(c, widgetId, isAllowOver18);
        	setAutoPickUnique(c, widgetId, isAutoPickUnique);
        	// Wi-Fi only is a single global flag shared by all widgets, not keyed by widget id.
        	setWifiOnly(c, isWifiOnly);
        	long interval = getRefreshInterval();
			setWidgetInterval(c, widgetId, interval);
			// This runs on every save, so a changed interval replaces the widget's existing
			// periodic job rather than adding a second one.
			scheduleDownloadJob(c, widgetId, interval);

			// Existing widget with unchanged content settings only needs a redraw
        	if (!isWidgetNew
        			&& widgetSubreddit.equals(prevWidgetSubreddit)
        			&& isAllowOver18 == prevAllowOver18
        			&& isAutoPickUnique == prevAutoPickUnique) {
        		PicsAppWidget.updateWidgetFromPreferences(c, widgetId, AppWidgetManager.getInstance(c));
        	} else {
        		// New widget or changed content settings, so wipe the whole widget cache and download threads
        		deleteWidgetCache(c, widgetId);
        		PicsAppWidgetDownloadThreadsService.enqueueUpdate(c, null, null, widgetId);
        	}

        	// Make sure we pass back the original appWidgetId, if we found it
        	Intent resultValue = new Intent();
        	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        	// RESULT_OK replaces the RESULT_CANCELED set in onCreate, which tells the host to keep
        	// the widget placed.
        	setResult(RESULT_OK, resultValue);
        	finish();
        }
    };

    /**
     * Fills the form from this widget's own stored keys; used when the widget already has a
     * subreddit key.
     */
    private void restoreWidgetSettings() {
        Context c = PicsAppWidgetConfigure.this;

		boolean isFrameless = isFramelessEnabled(c, widgetId);
        // The group is cleared first so that exactly one of the three radios ends up checked.
        binding.themeRadioGroup.clearCheck();
        if (isFrameless) {
			binding.themeFramelessRadio.setChecked(true);
		} else if (getWidgetTheme(c, widgetId).isDark()) {
			binding.themeDarkRadio.setChecked(true);
		} else {
			binding.themeLightRadio.setChecked(true);
		}
        
        String widgetSubreddit = getWidgetSubreddit(c, widgetId);
        binding.subredditText.setText(widgetSubreddit);
        long savedInterval = getWidgetInterval(c, widgetId);
        // If the stored interval has no matching entry in the values array, the interval text
        // keeps whatever the layout gave it.
        setRefreshInterval(savedInterval);
        boolean over18Pref = isAllowOver18(c, widgetId);
        binding.allowOver18Checkbox.setChecked(over18Pref);
        boolean autoPickUniquePref = isAutoPickUniqueEnabled(c, widgetId);
        binding.autoPickUniqueCheckbox.setChecked(autoPickUniquePref);
        boolean isWifiOnly = isWifiOnly(c);
        binding.wifiOnlyCheckbox.setChecked(isWifiOnly);
    }

	/**
	 * Fills the form for a new widget from the global last_* keys that the setters write on each
	 * save. The subreddit defaults to "aww", and only suggested subreddits are ever stored there.
	 */
	private void populateFromSavedState() {
        Context c = PicsAppWidgetConfigure.this;

		boolean isFrameless = readLastFramelessGlobal(c);
        binding.themeRadioGroup.clearCheck();
        if (isFrameless) {
			binding.themeFramelessRadio.setChecked(true);
		} else if (readLastThemeGlobal(c).isDark()) {
			binding.themeDarkRadio.setChecked(true);
		} else {
			binding.themeLightRadio.setChecked(true);
		}

        String lastSubreddit = readLastSubredditGlobal(c);
        binding.subredditText.setText(lastSubreddit);
        long lastInterval = readLastIntervalGlobal(c);
        setRefreshInterval(lastInterval);
        boolean over18Pref = readLastAllowOver18Global(c);
        binding.allowOver18Checkbox.setChecked(over18Pref);
        boolean autoPickUniquePref = readLastAutoPickUniqueGlobal(c);
        binding.autoPickUniqueCheckbox.setChecked(autoPickUniquePref);
        boolean isWifiOnly = isWifiOnly(c);
        binding.wifiOnlyCheckbox.setChecked(isWifiOnly);
    }

	/**
	 * Frameless and light both map to LIGHT here; the frameless choice is saved separately through
	 * isFramelessChecked.
	 */
	private WidgetTheme getSelectedTheme() {
		if (binding.themeDarkRadio.isChecked()) {
			return WidgetTheme.DARK;
		} else {
			return WidgetTheme.LIGHT;
		}
	}

	private boolean isFramelessChecked() {
		return binding.themeFramelessRadio.isChecked();
	}

	private boolean isAllowOver18Checked() {
		return binding.allowOver18Checkbox.isChecked();
	}

	private boolean isAutoPickUniqueChecked() {
		return binding.autoPickUniqueCheckbox.isChecked();
	}

	private boolean isWifiOnlyChecked() {
		return binding.wifiOnlyCheckbox.isChecked();
	}

    /**
     * Preselects the list entry whose label matches the current interval text; if none matches,
     * the first entry is preselected.
     */
    private void showIntervalDialog() {
    	AlertDialog.Builder d = new AlertDialog.Builder(this);
    	d.setTitle(R.string.pics_appwidget_refresh_interval_title);
		TextView intervalButton = binding.intervalText;
		String intervalButtonText = intervalButton.getText().toString();
		String[] intervalChoices = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		int value = 0;
		for (int i = 0; i < intervalChoices.length; i++) {
			if (intervalChoices[i].equals(intervalButtonText)) {
				value = i;
				break;
			}
		}
		// A selection only changes the displayed label; the millisecond value is looked up from
		// that label at save time in getRefreshInterval.
		d.setSingleChoiceItems(R.array.pics_appwidget_pref_interval_choices, value, (dialogInterface, i) -> onIntervalSelected(intervalButton, intervalChoices, dialogInterface, i));
		d.show();
	}

	private static void onIntervalSelected(TextView intervalButton, String[] intervalChoices, DialogInterface dialogInterface, int which) {
		intervalButton.setText(intervalChoices[which]);
		dialogInterface.dismiss();
	}

	private void showSuggestSubredditDialog() {
    	AlertDialog.Builder d = new AlertDialog.Builder(this);
    	d.setTitle(R.string.pics_appwidget_suggest_subreddit_title);
		// A local copy of the binding is captured by the lambda below.
		PicsAppWidgetConfigureBinding binding = this.binding;
		final TextView textView = binding.subredditText;
		final View subredditInvisibleButton = binding.subredditInvisibleButton;
		d.setItems(R.array.pics_appwidget_suggested_subreddits, (dialog, which) -> onSuggestedSubredditSelected(textView, subredditInvisibleButton, dialog, which));
		d.show();
    }

	/**
	 * The array is read again and indexed with which, so the dialog items and this lookup must use
	 * the same array resource.
	 */
	private void onSuggestedSubredditSelected(TextView textView, View subredditInvisibleButton, DialogInterface d, int which) {
		String[] values = getResources().getStringArray(R.array.pics_appwidget_suggested_subreddits);
		String subreddit = values[which];
		textView.setText(subreddit);
		// Moving focus to the invisible view takes it off the subreddit field, so the field's next
		// tap is a new focus gain, and that is what opens the picker.
		subredditInvisibleButton.requestFocus();
	}

	@Subscribe
	public void onPickReddits(PickRedditsEvent event) {
		// Picks made for other screens arrive on the same bus and are ignored by this source
		// check.
		if (event.source == SubredditPickerSource.WIDGET_CONFIGURE) {
			hideKeyboard();
			final TextView textView = binding.subredditText;
			// When getSubredditName yields an empty or null result, the field shows the default
			// string resource instead.
			String singleSubreddit = RedditUrls.getSubredditName(event.reddits);
			if (!TextUtils.isEmpty(singleSubreddit)) {
				textView.setText(singleSubreddit);
			} else {
				textView.setText(R.string.pics_appwidget_configure_subreddit_default);
			}
			final View subredditInvisibleButton = binding.subredditInvisibleButton;
			subredditInvisibleButton.requestFocus();
		}
	}

	private void hideKeyboard() {
		// The keyboard is hidden using the subreddit field's window token; nothing happens if the
		// input method service is unavailable.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			TextView textView = binding.subredditText;
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}

	private void onSubredditFocusChanged(View v, boolean hasFocus) {
		if (hasFocus) {
			// The picker is tagged with its source so that onPickReddits can tell its result apart
			// from picks made elsewhere.
			SubredditPickerDialog subredditPickerDialog = SubredditPickerDialog.newInstance(SubredditPickerSource.WIDGET_CONFIGURE);
			subredditPickerDialog.show(this.getSupportFragmentManager(), "reddits");
			final View subredditInvisibleButton = binding.subredditInvisibleButton;
			// Focus is moved away right after the dialog opens, so the field never keeps focus and
			// cannot be typed into directly.
			subredditInvisibleButton.requestFocus();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with onStop, so picker events are only received while the
		// activity is started.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Maps the displayed label to milliseconds through two parallel arrays, where index i of the
	 * choices corresponds to index i of the values. If the third label matches, for example, the
	 * third value is returned.
	 */
	private long getRefreshInterval() {
		TextView intervalButton = binding.intervalText;
		String intervalButtonText = intervalButton.getText().toString();
		String[] intervalChoices = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		int[] intervalValues = getResources().getIntArray(R.array.pics_appwidget_pref_interval_values);
		for (int i = 0; i < intervalChoices.length; i++) {
			if (intervalChoices[i].equals(intervalButtonText)) {
				return intervalValues[i];
			}
		}
		// 60*60*1000 = 3,600,000 ms, which is one hour. This is the same fallback used by
		// getWidgetInterval and readLastIntervalGlobal.
		return 60*60*1000;
	}

	/**
	 * Reverse lookup from milliseconds to label. The int array entry is widened to long for the
	 * comparison, and the first match wins.
	 */
	private void setRefreshInterval(long interval) {
		String[] pref_interval_choices = getResources().getStringArray(R.array.pics_appwidget_pref_interval_choices);
		int[] pref_interval_values = getResources().getIntArray(R.array.pics_appwidget_pref_interval_values);
		for (int i = 0; i < pref_interval_values.length; i++) {
			if (pref_interval_values[i] == interval) {
				TextView intervalButton = binding.intervalText;
				intervalButton.setText(pref_interval_choices[i]);
				break;
			}
		}
	}

	/**
	 * Removes one widget's cached thread files and its rows in the shared URL table, and evicts an
	 * image from the image cache only when no other widget still references its URL.
	 */
	static void deleteWidgetCache(Context c, int appWidgetId) {
		int deleted;
		File threadsCacheDir = new File(CacheDirs.getInternalCacheDir(), "pics_appwidget_threads");
		// If the threads directory is missing, the method returns here, before the
		// content-provider cleanup as well.
		if (!threadsCacheDir.isDirectory())
			return;
		// The trailing underscore keeps widget 1 from matching widget 12. The prefix
		// "pics_appwidget_cache_1_" does not match "pics_appwidget_cache_12_0".
		String prefix = "pics_appwidget_cache_" + appWidgetId + "_";
		File[] files = threadsCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(prefix)) {
					FileUtil.deleteRecursively(file);
				}
			}
		}

		// Remove the shared url mapping rows
		// Get the keys as we'll need them for the following queries
		ArrayList<Integer> idsToDelete = new ArrayList<>();
		ArrayList<String> urlsToDelete = new ArrayList<>();
		Cursor c0 = c.getContentResolver().query(PicsWidgetUris.getContentUri(), new String[]{BaseColumns._ID, "url"}, "appwidget_id=?", new String[]{String.valueOf(appWidgetId)}, null);
		if (c0 != null) {
			try {
				if (c0.moveToFirst()) {
					while (!c0.isAfterLast()) {
						int id = c0.getInt(0);
						String url = c0.getString(1);
						idsToDelete.add(id);
						urlsToDelete.add(url);
						c0.moveToNext();
					}
				}
			} finally {
				c0.close();
			}
		}

		int numIdsToDelete = idsToDelete.size();
		for (int i = 0; i < numIdsToDelete; i++) {
			int id = idsToDelete.get(i);
			String url = urlsToDelete.get(i);

			// Check whether another widget still uses this url
			Cursor c1 = c.getContentResolver().query(PicsWidgetUris.getContentUri(), new String[]{BaseColumns._ID}, "url=? AND appwidget_id <> ?", new String[]{url, String.valueOf(appWidgetId)}, null);
			if (c1 != null) {
				try {
					// A count of 0 means only this widget uses the URL, so its row is deleted by
					// id and the image is evicted. Otherwise the image stays cached for the other
					// widget.
					int cursorCount = c1.getCount();
					if (cursorCount == 0) {
						// Aha, now it's safe to delete this row
						c.getContentResolver().delete(ContentUris.withAppendedId(PicsWidgetUris.getContentUri(), id), null, null);
						ImageCacheUtils.removeFromCache(url);
					}
				} finally {
					c1.close();
				}
			}
		}

		// Now that we won't need the ids anymore, it is safe to delete all that match our widget id
		deleted = c.getContentResolver().delete(PicsWidgetUris.getContentUri(), "appwidget_id=?", new String[]{String.valueOf(appWidgetId)});
		AppLogger.debug("deleted %d shared mappings for widget id=%d", deleted, appWidgetId);
	}

	/**
	 * Unlike deleteWidgetCache, this clears the cache directories for all widgets at once, not
	 * just one widget's files.
	 */
	static void clearCacheFiles() {
        File cacheDir;

        // internal storage
        cacheDir = new File(CacheDirs.getInternalCacheDir(), "pics_appwidget_threads");
        deleteCachedFilesIn(cacheDir);

        // external storage
        if ("mounted".equals(Environment.getExternalStorageState())) {
            deleteCachedFilesIn(ImageCacheUtils.getCacheDir());
        }
        
        // thumbnail cache
        deleteCachedFilesIn(new File(CacheDirs.getInternalCacheDir(), "pics_appwidget_images"));
    }

	/**
	 * Deletes only regular files at the top level and leaves subdirectories alone. A missing
	 * directory makes listFiles return null, and the method then logs 0.
	 */
	private static void deleteCachedFilesIn(File cacheDir) {
		File[] files;
		int deleted = 0;
		files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && FileUtil.deleteRecursively(file)) {
					deleted++;
				}
			}
		}

		AppLogger.debug("deleted %d files", deleted);
	}

	/**
	 * setWidgetSubreddit is the call that makes a widget count as configured, and
	 * removeWidgetPrefs reverses it.
	 */
	static boolean isWidgetConfigured(Context c, int appWidgetId) {
		// We're configured if there is an entry for the subreddit for this widget id
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.contains(getWidgetSubredditKey(appWidgetId));
	}

	/**
	 * Each setter opens its own editor and applies it, so the per-widget key and the matching
	 * global last-used key are committed together.
	 */
	static void setWidgetInterval(Context c, int appWidgetId, long interval) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putLong(getWidgetIntervalKey(appWidgetId), interval);
		putLastIntervalGlobal(e, interval);
		e.apply();
	}

	static void setWidgetSubreddit(Context c, int appWidgetId, String subreddit) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putString(getWidgetSubredditKey(appWidgetId), subreddit);
		// The global last-subreddit key is updated only when the text matches a suggested
		// subreddit.
		saveSuggestedSubreddit(c, e, subreddit);
		e.apply();
	}

	static void setWidgetTheme(Context c, int appWidgetId, WidgetTheme theme) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		// The enum ordinal is stored, so reordering WidgetTheme constants would change the meaning
		// of values already saved.
		e.putInt(getWidgetThemeKey(appWidgetId), theme.ordinal());
		putLastThemeGlobal(e, theme);
		e.apply();
	}

	static void setActionsExpanded(Context c, int appWidgetId, boolean expanded) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getActionsExpandedKey(appWidgetId), expanded);
		e.apply();
	}

	static void setActionsMenuShown(Context c, int appWidgetId, boolean shown) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getActionsMenuKey(appWidgetId), shown);
		e.apply();
	}

	static void setCropEnabled(Context c, int appWidgetId, boolean crop) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getCropKey(appWidgetId), crop);
		e.apply();
	}

	/**
	 * No range check is made here. removeWidgetPrefs clears next-url keys only for indexes 0 to 2.
	 */
	static void setCacheIndex(Context c, int appWidgetId, int cacheIndex) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putInt(getCacheIndexKey(appWidgetId), cacheIndex);
		e.apply();
	}

	static void setFramelessEnabled(Context c, int appWidgetId, boolean frameless) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getFramelessKey(appWidgetId), frameless);
		putLastFramelessGlobal(e, frameless);
		e.apply();
	}

	static void setAllowOver18(Context c, int appWidgetId, boolean allowOver18) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getAllowOver18Key(appWidgetId), allowOver18);
		putLastAllowOver18Global(e, allowOver18);
		e.apply();
	}

	static void setAutoPickUnique(Context c, int appWidgetId, boolean autoPickUnique) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getAutoPickUniqueKey(appWidgetId), autoPickUnique);
		putLastAutoPickUniqueGlobal(e, autoPickUnique);
		e.apply();
	}

	static void setWidgetDeleting(Context c, int appWidgetId, boolean deleting) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getWidgetDeletingKey(appWidgetId), deleting);
		e.apply();
	}

	/**
	 * Whatever the parameter is called, the boolean is written to the single global Wi-Fi key for
	 * every widget.
	 */
	static void setWifiOnly(Context c, boolean autoPickUnique) {
		Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
		e.putBoolean(getWifiOnlyGlobalKey(), autoPickUnique);
		e.apply();
	}

	public static boolean isActionsMenuShown(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getActionsMenuKey(appWidgetId), false);
	}

	/**
	 * One hour is the default when the widget has no stored interval.
	 */
	static long getWidgetInterval(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getLong(getWidgetIntervalKey(appWidgetId), 60*60*1000);
	}

	static boolean isWidgetDeleting(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getWidgetDeletingKey(appWidgetId), false);
	}

	static WidgetTheme getWidgetTheme(Context c, int appWidgetId) {
		int themeOrdinal = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getInt(getWidgetThemeKey(appWidgetId), WidgetTheme.LIGHT.ordinal());
		// values()[ordinal] throws if the stored ordinal is outside the enum's range.
		return WidgetTheme.values()[themeOrdinal];
	}

	static String getWidgetSubreddit(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getString(getWidgetSubredditKey(appWidgetId), "reddit front page");
	}

	static boolean getActionsExpanded(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getActionsExpandedKey(appWidgetId), false);
	}

	static boolean isCropEnabled(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getCropKey(appWidgetId), true);
	}

	static boolean isFramelessEnabled(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getFramelessKey(appWidgetId), false);
	}

	static boolean isAllowOver18(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getAllowOver18Key(appWidgetId), false);
	}

	static boolean isAutoPickUniqueEnabled(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getAutoPickUniqueKey(appWidgetId), true);
	}

	static boolean isWifiOnly(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getWifiOnlyGlobalKey(), false);
	}

	static int getCacheIndex(Context c, int appWidgetId) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getInt(getCacheIndexKey(appWidgetId), 0);
	}

	private static long readLastIntervalGlobal(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getLong(getLastIntervalGlobalKey(), 60*60*1000);
	}

	private static void putLastIntervalGlobal(Editor e, long interval) {
		e.putLong(getLastIntervalGlobalKey(), interval);
	}

	/**
	 * The global keys carry no widget id, so every widget shares them, and removeWidgetPrefs never
	 * removes them.
	 */
	static String getLastSubredditGlobalKey() {
		return "last_subreddit_global";
	}

	static String getLastIntervalGlobalKey() {
		return "last_interval_global";
	}

	static String getLastThemeGlobalKey() {
		return "last_theme_ordinal_global";
	}

	static String getLastFramelessGlobalKey() {
		return "last_frameless_global";
	}

	static String getLastAllowOver18GlobalKey() {
		return "last_allow_over18_global";
	}

	static String getLastAutoPickUniqueGlobalKey() {
		return "last_auto_pick_unique_global";
	}

	static String getWifiOnlyGlobalKey() {
		return "wifi_only_global";
	}

	private static String readLastSubredditGlobal(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getString(getLastSubredditGlobalKey(), "aww");
	}

	private static WidgetTheme readLastThemeGlobal(Context c) {
		int themeOrdinal = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getInt(getLastThemeGlobalKey(), WidgetTheme.LIGHT.ordinal());
		// The same ordinal rules as getWidgetTheme apply here, because putLastThemeGlobal writes
		// theme.ordinal().
		return WidgetTheme.values()[themeOrdinal];
	}

	private static void putLastThemeGlobal(Editor e, WidgetTheme theme) {
		e.putInt(getLastThemeGlobalKey(), theme.ordinal());
	}

	private static boolean readLastFramelessGlobal(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getLastFramelessGlobalKey(), false);
	}

	private static void putLastFramelessGlobal(Editor e, boolean frameless) {
		e.putBoolean(getLastFramelessGlobalKey(), frameless);
	}

	private static boolean readLastAllowOver18Global(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getLastAllowOver18GlobalKey(), false);
	}

	private static void putLastAllowOver18Global(Editor e, boolean allowOver18) {
		e.putBoolean(getLastAllowOver18GlobalKey(), allowOver18);
	}

	private static boolean readLastAutoPickUniqueGlobal(Context c) {
		return c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
				.getBoolean(getLastAutoPickUniqueGlobalKey(), true);
	}

	private static void putLastAutoPickUniqueGlobal(Editor e, boolean autoPickUnique) {
		e.putBoolean(getLastAutoPickUniqueGlobalKey(), autoPickUnique);
	}

	// Only suggested subreddits are remembered as the default for new widgets
	private static void saveSuggestedSubreddit(Context c, Editor e, String subreddit) {
		// The match ignores case, but the user's trimmed text is stored as typed; "AWW" matches a
		// suggested "aww" and is saved as "AWW".
		String[] suggested = c.getResources().getStringArray(R.array.pics_appwidget_suggested_subreddits);
		subreddit = subreddit.trim();
		for (String suggestedSubreddit : suggested) {
			if (suggestedSubreddit.equalsIgnoreCase(subreddit)) {
				e.putString(getLastSubredditGlobalKey(), subreddit);
				break;
			}
		}
	}

	/**
	 * Per-widget keys append the id directly; widget 7 gives "widget_subreddit_7".
	 */
	static String getWidgetSubredditKey(int appWidgetId) {
    	return "widget_subreddit_" + appWidgetId;
    }

    static String getWidgetIntervalKey(int appWidgetId) {
        return "widget_interval_" + appWidgetId;
    }

    static String getCacheIndexKey(int appWidgetId) {
        return "cache_index_" + appWidgetId;
    }

	static String getWidgetThemeKey(int appWidgetId) {
		return "widget_theme_ordinal_" + appWidgetId;
	}

    static String getActionsExpandedKey(int appWidgetId) {
        return "actions_expanded_" + appWidgetId;
    }

    static String getActionsMenuKey(int appWidgetId) {
        return "actions_menu_" + appWidgetId;
    }

    static String getCropKey(int appWidgetId) {
        return "crop_" + appWidgetId;
    }

    static String getFramelessKey(int appWidgetId) {
        return "frameless_" + appWidgetId;
    }

	static String getAllowOver18Key(int appWidgetId) {
		return "allow_over18_" + appWidgetId;
	}

	static String getAutoPickUniqueKey(int appWidgetId) {
		return "auto_pick_unique_" + appWidgetId;
	}

	public static String getWidgetDeletingKey(int appWidgetId) {
		return "widget_deleting_" + appWidgetId;
	}

	static String getNextUrlKey(int appWidgetId, int cacheIndex) {
    	// The cache index comes first: index 2 for widget 15 gives "next_url2_15". Locale.ENGLISH
    	// keeps the digits ASCII whatever the device locale is.
    	return String.format(Locale.ENGLISH, "next_url%d_%d", cacheIndex, appWidgetId);
    }
    /**
     * This key and the ones below hold the fields of the currently shown post, one key per field,
     * for each widget.
     */
    static public String getUrlKey(int appWidgetId) {
        return "url_" + appWidgetId;
    }
    static String getThumbnailKey(int appWidgetId) {
        return "thumbnail_" + appWidgetId;
    }
    static String getIdKey(int appWidgetId) {
        return "id_" + appWidgetId;
    }
    static String getNameKey(int appWidgetId) {
        return "name_" + appWidgetId;
    }
    static String getTitleKey(int appWidgetId) {
        return "title_" + appWidgetId;
    }
    static String getAuthorKey(int appWidgetId) {
        return "author_" + appWidgetId;
    }
    static String getDomainKey(int appWidgetId) {
        return "domain_" + appWidgetId;
    }
    static String getSubredditKey(int appWidgetId) {
        return "subreddit_" + appWidgetId;
    }
    static String getSubredditIdKey(int appWidgetId) {
        return "subreddit_id_" + appWidgetId;
    }
    static String getIsSelfKey(int appWidgetId) {
        return "is_self_" + appWidgetId;
    }
    static String getNumCommentsKey(int appWidgetId) {
        return "num_comments_" + appWidgetId;
    }
    static String getOver18Key(int appWidgetId) {
        return "over_18_" + appWidgetId;
    }
    static String getScoreKey(int appWidgetId) {
        return "score_" + appWidgetId;
    }
    static String getCreatedUtcKey(int appWidgetId) {
        return "created_utc_" + appWidgetId;
    }

    /**
     * Removes every per-widget key listed here in a single apply. The global last-used and Wi-Fi
     * keys stay, so later widgets still get those defaults.
     */
    static void removeWidgetPrefs(Context c, int appWidgetId) {
        Editor e = c.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE).edit();
        e.remove(getAuthorKey(appWidgetId));
        e.remove(getCreatedUtcKey(appWidgetId));
        e.remove(getDomainKey(appWidgetId));
        e.remove(getIdKey(appWidgetId));
        e.remove(getIsSelfKey(appWidgetId));
        e.remove(getNameKey(appWidgetId));
        e.remove(getNumCommentsKey(appWidgetId));
        e.remove(getOver18Key(appWidgetId));
        e.remove(getScoreKey(appWidgetId));
        e.remove(getSubredditKey(appWidgetId));
        e.remove(getSubredditIdKey(appWidgetId));
        e.remove(getThumbnailKey(appWidgetId));
        e.remove(getTitleKey(appWidgetId));
        e.remove(getUrlKey(appWidgetId));
        e.remove(getWidgetIntervalKey(appWidgetId));
        e.remove(getWidgetSubredditKey(appWidgetId));
        e.remove(getWidgetThemeKey(appWidgetId));
        e.remove(getActionsExpandedKey(appWidgetId));
        e.remove(getCropKey(appWidgetId));
        e.remove(getFramelessKey(appWidgetId));
        e.remove(getAllowOver18Key(appWidgetId));
        e.remove(getAutoPickUniqueKey(appWidgetId));
        // Clears the next-url keys for cache indexes 0, 1 and 2.
        for (int cacheIndex = 0; cacheIndex < 3; cacheIndex++) {
        	e.remove(getNextUrlKey(appWidgetId, cacheIndex));
		}
        e.remove(getWidgetDeletingKey(appWidgetId));
        e.apply();
    }

    static ThreadThing loadCachedThread(int appWidgetId, int cacheIndex) {
        // The file name uses the same "pics_appwidget_cache_<id>_" prefix that deleteWidgetCache
        // matches, followed by the cache index.
        File cacheFile = new File(new File(CacheDirs.getInternalCacheDir(), "pics_appwidget_threads"), "pics_appwidget_cache_" + appWidgetId + "_" + cacheIndex);
        FileInputStream in = null;
        try {
			in = new FileInputStream(cacheFile);
			DataReader r = new DataReader(in);
			ThreadThing thread = new ThreadThing();
			thread.read(r);
			r.close();
			return thread;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
    }

	/**
	 * Keeps at most one periodic download job per widget, identified by a tag that ends in the
	 * widget id.
	 */
	static void scheduleDownloadJob(Context context, int appWidgetId, long intervalMillis) {
		String jobTag = "RifPicsAppwidgetId_" + appWidgetId;
		WorkManager jobScheduler = WorkManager.getInstance(context);
		// Cancelling by tag first means that saving again replaces the old job instead of stacking
		// a second one.
		jobScheduler.cancelAllWorkByTag(jobTag);
		// An interval of zero or less only cancels the job, leaving the widget without periodic
		// downloads.
		if (intervalMillis > 0) {
			Data extras = new Data.Builder().putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
					.putBoolean("EXTRA_FROM_ALARM", true)
					.build();
			// WorkManager raises periodic intervals shorter than its fifteen-minute minimum to
			// that minimum.
			PeriodicWorkRequest info = new PeriodicWorkRequest.Builder(PicsAppWidgetDownloadThreadsJob.class, intervalMillis, TimeUnit.MILLISECONDS)
					.addTag("PicsAppWidgetDownloadThreadsJob")
					.addTag(jobTag)
					.setInputData(extras)
					.setInitialDelay(intervalMillis, TimeUnit.MILLISECONDS)
					.build();
			jobScheduler.enqueue(info);
		}
	}
}
