/*
 * Hosts the app's settings screen as a PreferenceActivity backed by the "settings"
 * SharedPreferences file. onCreate loads the preference XML, makes this class the change or click
 * listener for most entries, fills list summaries through lookupChoiceLabel, and prunes the
 * account screens by login state. From then on, onPreferenceChange keeps summaries, enabled
 * states, mail alarms and number range checks in step with each edit. A set of "prefsv1_" keys is
 * mirrored between "settings" and the "prefsv1" file: onPause records the differences in
 * "dirtyprefsv1" and requests a sync before copying, and a broadcast copies the other way and
 * refreshes the widgets. Changes to theme, text size and left-handed mode are tracked, so leaving
 * can prompt for a restart and return RESULT_OK.
 */
package com.syrevo.android.reddit.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BulletTextTask;
import com.syrevo.android.reddit.fragments.ChangelogDialog;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.reddits.ResetSubredditsTask;
import com.syrevo.android.reddit.reddits.multi.MultiredditsContract;
import com.syrevo.android.reddit.settings.api.datasync.PrefsSyncKeys;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.TextSize;
import com.syrevo.android.reddit.theme.ThemeStyle;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Acts as the shared listener for all wired preferences, so onPreferenceChange and
 * onPreferenceClick dispatch on the preference key.
 */
public class RedditPreferenceActivity extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    static final String LOG_TAG = RedditPreferenceActivity.class.getSimpleName();
    
	// Toolbar's navigation click setter, looked up by reflection for the dialog action bar on API 21+
	static Method setNavigationClickMethod;

	static {
		// Stays null below Lollipop or when the lookup throws; setupDialogActionBar checks for
		// null before invoking it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				setNavigationClickMethod = Class.forName("android.widget.Toolbar").getMethod("setNavigationOnClickListener", View.OnClickListener.class);
			} catch (Exception e) {}
		}
	}

	/**
	 * Process-wide settings object; it supplies the theme, rotation and account before the
	 * preferences are inflated, and it is reloaded in onPause.
	 */
	private AppSettings appSettings = AppSettings.getInstance();
	/**
	 * Set only when the activity was opened straight into the appearance screen; it makes the
	 * dialog's home button finish the whole activity instead of dismissing one nested screen.
	 */
	boolean finishOnDismiss;
	
	/**
	 * Values at first launch, carried across recreation through onSaveInstanceState;
	 * hasUnsavedChanges compares them against the current trio below.
	 */
	private ThemeStyle initialTheme;
	private TextSize initialTextSize;
	private boolean initialLeftHanded;
	
	/**
	 * Of these, only text size and left-handed mode are updated in onPreferenceChange; the theme
	 * is read only in onCreate.
	 */
	private ThemeStyle currentTheme;
	private TextSize currentTextSize;
	private boolean currentLeftHanded;
	
	/**
	 * Same file the PreferenceManager is pointed at in onCreate, so reads here see what the
	 * preference widgets persisted.
	 */
	private SharedPreferences settingsPrefs;
	/**
	 * Mirror store for the "prefsv1_" keys; copyPrefs and pushChangesToV1 move values between it
	 * and settingsPrefs.
	 */
	private SharedPreferences v1Prefs;
	
	/**
	 * Changelog entries still to show; element 0 is the one displayed by dialog 3, and "Older"
	 * drops it. Saved with the instance state so the position survives recreation.
	 */
	int[] changelogResIds;
	/**
	 * Created in onCreate on the main thread; used to post the re-show of the changelog dialog.
	 */
	Handler handler;

    /**
     * Notified when the prefs V1 change; copies them into the settings.
     */
	private final BroadcastReceiver prefsChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other intent, or a null intent, is ignored; the action must match the one
			// registered in onResume.
			if (intent != null && "com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED".equals(intent.getAction())) {
                Log.i(LOG_TAG, "Copying changed preferences from prefs V1 API");
				copyV1ToSettings();
			}
		}
	};

	/**
	 * Rotation and theme are applied before super.onCreate so the window is built with them; the
	 * rest wires listeners and initial summaries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ScreenRotation.parseRotation(appSettings.getRotation()));
		setTheme(appSettings.isLightTheme()
				? android.R.style.Theme_DeviceDefault_Light
				: android.R.style.Theme_DeviceDefault);
		super.onCreate(savedInstanceState);

		handler = new Handler();
		setupActionBar();
		// Must precede addPreferencesFromResource so the XML widgets read and write the "settings"
		// file rather than the default preferences file.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.reddit_preferences);
		
		settingsPrefs = getSharedPreferences("settings", 0);
		v1Prefs = getSharedPreferences("prefsv1", 0);
		
		// A fresh start snapshots the initial values from appSettings. A restore takes the initial
		// values from the bundle and rereads the current ones, so a change made before recreation
		// still counts as unsaved.
		if (savedInstanceState == null) {
	        currentTheme = initialTheme = appSettings.getTheme();
	        currentTextSize = initialTextSize = appSettings.getTextSize();
	        currentLeftHanded = initialLeftHanded = appSettings.isLeftHanded();
	        changelogResIds = ChangelogDialog.changelogResIds;
		} else {
			initialTheme = ThemeStyle.valueOf(savedInstanceState.getString("previousTheme"));
			currentTheme = appSettings.getTheme();
			initialTextSize = TextSize.valueOf(savedInstanceState.getString("previousTextSize"));
	        currentTextSize = appSettings.getTextSize();
			initialLeftHanded = savedInstanceState.getBoolean("previousLeftHandedMode");
	        currentLeftHanded = appSettings.isLeftHanded();
			changelogResIds = savedInstanceState.getIntArray("changelogResIds");
		}
    	Preference pref;
		
    	// This entry may be absent from the XML, hence the null check; later code also copes with
    	// a null ADS_ENABLED.
    	pref = findPreference("ADS_ENABLED");
    	if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
    	}
    	pref = findPreference("BROWSER_VIDEO_PLAYER");
    	pref.setOnPreferenceChangeListener(this);
		// With no stored value the lookup gets null, matches nothing and shows an empty summary.
		pref.setSummary(getVideoPlayerSummary(
				settingsPrefs.getString("BROWSER_VIDEO_PLAYER", null)));
    	pref = findPreference("SHOW_THUMBNAILS_ENUM");
    	pref.setOnPreferenceChangeListener(this);
    	pref.setSummary(getThumbnailSummary(
    			settingsPrefs.getString("SHOW_THUMBNAILS_ENUM", AutoShowPolicy.ALWAYS_SHOW.name())));
    	pref = findPreference("PREFETCH_IMAGES");
    	pref.setOnPreferenceChangeListener(this);
    	String prefetchImages = settingsPrefs.getString("PREFETCH_IMAGES", ImageAutoloadPolicy.WIFI.name());
    	pref.setSummary(getPrefetchSummary(prefetchImages));
    	// When prefetching is off, the NSFW prefetch option has no effect, so it starts disabled;
    	// onPreferenceChange re-enables it on any other choice.
    	if (ImageAutoloadPolicy.NEVER.name().equals(prefetchImages)) {
    		findPreference("PREFETCH_NSFW").setEnabled(false);
    	}

    	findPreference("CLEAR_HISTORY").setOnPreferenceClickListener(this);
    	findPreference("RESET_SUBREDDITS").setOnPreferenceClickListener(this);
    	findPreference("RESET_MULTIREDDITS").setOnPreferenceClickListener(this);
    	
        findPreference("SYNCCIT_ENABLED").setOnPreferenceChangeListener(this);
		pref = findPreference("THREADS_CARDS");
		pref.setOnPreferenceChangeListener(this);
		// Runs the THREADS_CARDS change branch once with the stored state, so the dependent
		// entries start with the right enabled state; the return value is not needed here.
		onPreferenceChange(pref, ((CheckBoxPreference) pref).isChecked());

    	pref = findPreference("TEXT_SIZE");
		pref.setOnPreferenceChangeListener(this);
		pref.setSummary(getTextSizeSummary(settingsPrefs.getString("TEXT_SIZE", TextSize.LARGE.name())));

    	pref = findPreference("ACTIONBAR_OVERLAY");
		pref.setOnPreferenceChangeListener(this);
    	pref.setSummary(getActionBarSummary(settingsPrefs.getString("ACTIONBAR_OVERLAY", ActionBarHideMode.DEFAULT.name())));

    	findPreference("LEFT_HANDED").setOnPreferenceChangeListener(this);

    	pref = findPreference("ROTATION");
		pref.setOnPreferenceChangeListener(this);
    	pref.setSummary(getRotationSummary(settingsPrefs.getString("ROTATION", "ROTATION_UNSPECIFIED")));
    	
        // Without multitouch the zoom-controls option is disabled and its summary explains why.
        if (!KeyboardUtils.hasMultitouch()) {
        	pref = findPreference("BROWSER_ZOOM_CONTROLS");
        	pref.setEnabled(false);
        	pref.setSummary(R.string.pref_browser_zoom_controls_na_summary);
        }
        
        pref = findPreference("MAIL_NOTIFICATION_STYLE");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getMailStyleSummary(
        		settingsPrefs.getString("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_DEFAULT")));
        
        pref = findPreference("MAIL_NOTIFICATION_SERVICE");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getMailServiceSummary(
                settingsPrefs.getString("MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_OFF")));
        // The fallback here is the off value, so a never-set style also starts with the service
        // entry disabled.
        if ("MAIL_NOTIFICATION_STYLE_OFF".equals(settingsPrefs.getString("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_OFF"))) {
            pref.setEnabled(false);
        }
        
        // Must run after the XML is loaded, because it removes whole screens from the root.
        updateAccountPreferences();
        
		findPreference("VIEW_STORE_PAGE").setOnPreferenceClickListener(this);
		pref = findPreference("UPGRADE");
		if (pref != null) {
			pref.setOnPreferenceClickListener(this);
		}
		// When the boolean resource checked below is true, the beta-testing entry is removed from
		// the about screen; otherwise clicks on it open the testing page.
		pref = findPreference("GOOGLE_BETA_TESTING");
		if (pref != null) {
			if (getResources().getBoolean(R.bool.is_amazon)) {
				PreferenceGroup aboutScreen = (PreferenceGroup) findPreference("ABOUT_SCREEN");
				aboutScreen.removePreference(pref);
			}
			else {
				pref.setOnPreferenceClickListener(this);
			}
		}
		findPreference("CHANGELOG").setOnPreferenceClickListener(this);
		
		// Shows dialog 4 at most once per install, because the flag is written before the dialog
		// appears.
		showBackupPromptIfNeeded();

        // Only on a fresh start, so recreation does not reopen the screen a second time.
        if (savedInstanceState == null && shouldOpenAppearanceScreen()) {

            final PreferenceScreen appearanceScreen =
                    (PreferenceScreen) findPreference("APPEARANCE_SCREEN");

            // The screen's order value is passed as the list position, so the appearance screen
            // has to sit at the position equal to its order for the right entry to open.
            final int order = appearanceScreen.getOrder();

            // Opens the nested screen as if it were tapped. This goes through
            // onPreferenceTreeClick, which wires the dialog's home button; that listener reads
            // finishOnDismiss when clicked, so setting the flag afterwards still applies.
            RedditPreferenceActivity.this
                    .getPreferenceScreen()
                    .onItemClick(null, null, order, 0);

            finishOnDismiss = true;

            // Back on this dialog finishes the activity directly, leaving without passing through
            // onBackPressed and its restart prompt.
            appearanceScreen.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                            (event.getAction() == KeyEvent.ACTION_UP)) {

                        finish();

                        return true;
                    }

                    return false;
                }
            });
        }
	}

    /**
     * Shows the up affordance; its clicks arrive as android.R.id.home in onOptionsItemSelected.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
	
	/**
	 * Handles three cases: logged in with an OAuth2 account, where only the API screen is kept and
	 * requests an expedited sync; logged in without one, where only the web screen is kept and its
	 * six links are wired; logged out, where the web screen is removed and the API screen stays
	 * visible but disabled.
	 */
	private void updateAccountPreferences() {
		PreferenceScreen rootScreen = getPreferenceScreen();
		PreferenceScreen redditCom = (PreferenceScreen) findPreference("REDDIT_COM_API_PREFERENCES_SCREEN");
		PreferenceScreen reddit = (PreferenceScreen) findPreference("REDDIT_WEB_PREFERENCES_SCREEN");
        // User is logged in: use API preferences with an OAuth2 account, else the web preferences.
        if (appSettings.isLoggedIn()) {
            // Both screen lookups must succeed here, since removePreference and setEnabled are
            // called on them without null checks.
            if (OAuth2Manager.getInstance().isAccountPresent()) {
                rootScreen.removePreference(reddit);

                // The gold options category is disabled unless
                // AdultSubredditUtils.isCurrentSubredditAdult() returns true.
                if (!AdultSubredditUtils.isCurrentSubredditAdult()) {
                    findPreference("REDDIT_COM_API_GOLD_OPTIONS_CATEGORY")
                            .setEnabled(false);
                }

        		// The four range validators are attached only in this branch, so their checks in
        		// onPreferenceChange run only for OAuth2 accounts.
        		findPreference("prefsv1_min_comment_score").setOnPreferenceChangeListener(this);
        		findPreference("prefsv1_min_link_score").setOnPreferenceChangeListener(this);
        		findPreference("prefsv1_num_comments").setOnPreferenceChangeListener(this);
        		findPreference("prefsv1_numsites").setOnPreferenceChangeListener(this);
        		
        		// A manual, expedited sync of the prefsv1 authority is requested each time the
        		// screen is built for an OAuth2 account.
        		Bundle syncOptions = new Bundle();
        		syncOptions.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        		syncOptions.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        		ContentResolver.requestSync(appSettings.getAccount(), getString(R.string.prefs_v1_sync_authority), syncOptions);
            } else {
                rootScreen.removePreference(redditCom);

                // Each of these keys opens a reddit.com preferences page in onPreferenceClick.
                findPreference("REDDIT_COM_USER_OPTIONS")
                        .setOnPreferenceClickListener(this);
                findPreference("REDDIT_COM_USER_APPS")
                        .setOnPreferenceClickListener(this);
                findPreference("REDDIT_COM_USER_RSS")
                        .setOnPreferenceClickListener(this);
                findPreference("REDDIT_COM_USER_FRIENDS")
                        .setOnPreferenceClickListener(this);
                findPreference("REDDIT_COM_USER_PASSWORD_EMAIL")
                        .setOnPreferenceClickListener(this);
                findPreference("REDDIT_COM_USER_DELETE")
                        .setOnPreferenceClickListener(this);
            }
        }
        // User is not logged in: Disable all account prefs.
        else {
        	rootScreen.removePreference(reddit);
        	redditCom.setEnabled(false);
        	redditCom.setSummary(R.string.pref_reddit_com_user_must_be_logged_in_summary);
        }
	}
	
	/**
	 * Writes the flag with apply before showing dialog 4, so leaving without answering still
	 * counts as asked.
	 */
	private void showBackupPromptIfNeeded() {
		if (!settingsPrefs.getBoolean("asked_backup_service", false)) {
        	settingsPrefs.edit().putBoolean("asked_backup_service", true).apply();
        	showDialog(4);
        }
	}

	/**
	 * True only when the launching intent names the appearance screen in its extra; a missing
	 * extra yields false.
	 */
	private boolean shouldOpenAppearanceScreen() {
		return getIntent() != null &&
            "APPEARANCE_SCREEN".equals(getIntent().getStringExtra(
                    "com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN"));
	}
	
	/**
	 * Returning false tells the framework not to persist the new value. Only the four number keys
	 * can be rejected by a range check, and any key without a branch is rejected too. Recursive
	 * calls from the mail branches only run side effects and ignore the result, so they leave the
	 * stored value untouched.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		boolean result = true;
		if (pref.getKey().equals("ADS_ENABLED")) {
			// Here newValue is the new ads value, while the cards value is read from its checkbox,
			// which does not change during this call.
			updateLeftHandedEnabled(((CheckBoxPreference) findPreference("THREADS_CARDS")).isChecked(),
					(Boolean) newValue);
		}
		else if (pref.getKey().equals("BROWSER_VIDEO_PLAYER")) {
			pref.setSummary(getVideoPlayerSummary((String) newValue));
		}
		else if (pref.getKey().equals("SHOW_THUMBNAILS_ENUM")) {
			pref.setSummary(getThumbnailSummary((String) newValue));
		}
		else if (pref.getKey().equals("PREFETCH_IMAGES")) {
			pref.setSummary(getPrefetchSummary((String) newValue));
			findPreference("PREFETCH_NSFW")
					.setEnabled(!ImageAutoloadPolicy.NEVER.name().equals(newValue));
		}
		else if (pref.getKey().equals("SYNCCIT_ENABLED")) {
	        // Only the SYNCCIT_PREFS summary changes here; onResume refreshes it again on return
	        // from other screens.
	        updateSyncCitSummary(Boolean.TRUE.equals(newValue));
		}
		else if (pref.getKey().equals("THREADS_CARDS")) {
	        // When ADS_ENABLED is absent, this branch changes nothing.
	        CheckBoxPreference adsEnabledPref = (CheckBoxPreference) findPreference("ADS_ENABLED");
	        if (adsEnabledPref != null) {
	        	// Auto cards for images is enabled only when cards are turned off and ads are
	        	// checked, for example cards false with ads true gives enabled, and cards true
	        	// gives disabled.
	        	findPreference("AUTO_THREADS_CARDS_FOR_IMAGES")
	        			.setEnabled(Boolean.FALSE.equals(newValue) &&
	        			adsEnabledPref.isChecked());
	        	updateLeftHandedEnabled(Boolean.TRUE.equals(newValue),
	        			adsEnabledPref.isChecked());
	        }
		}
		else if (pref.getKey().equals("TEXT_SIZE")) {
			// newValue must be a TextSize constant name, or valueOf throws; the list values supply
			// it.
			currentTextSize = TextSize.valueOf((String) newValue);
			pref.setSummary(getTextSizeSummary((String) newValue));
		}
		else if (pref.getKey().equals("ACTIONBAR_OVERLAY")) {
			pref.setSummary(getActionBarSummary((String) newValue));
		}
		else if (pref.getKey().equals("LEFT_HANDED")) {
			// Updating the current value makes hasUnsavedChanges see the toggle, so leaving
			// prompts for a restart unless it was toggled back.
			currentLeftHanded = ((boolean) newValue);
		}
		else if (pref.getKey().equals("ROTATION")) {
			pref.setSummary(getRotationSummary((String) newValue));
		}
		else if (pref.getKey().equals("MAIL_NOTIFICATION_STYLE")) {
			pref.setSummary(getMailStyleSummary((String) newValue));
			Preference notificationServicePref = findPreference("MAIL_NOTIFICATION_SERVICE");
			Preference regularMailPref = findPreference("CHECK_REGULAR_MAIL");
			Preference modMailPref = findPreference("CHECK_MOD_MAIL");
			// Turning notifications off cancels pending ones, runs the service branch with the off
			// value to cancel the alarm and update its summary, and disables the three mail
			// entries. The stored service interval is kept, because that direct call does not
			// persist anything.
			if ("MAIL_NOTIFICATION_STYLE_OFF".equals(newValue)) {
				MailNotificationService.cancelNotifications();
				MailNotificationHelper.cancelAll(this);
				onPreferenceChange(notificationServicePref, "MAIL_NOTIFICATION_SERVICE_OFF");
				notificationServicePref.setEnabled(false);
				regularMailPref.setEnabled(false);
				modMailPref.setEnabled(false);
			} else {
				// When coming back from off, the kept interval is rescheduled. For a stored
				// non-off interval, the service branch schedules the alarm and shows its toast; a
				// stored off value needs no alarm.
				if (!notificationServicePref.isEnabled()) {
					notificationServicePref.setEnabled(true);
					String serviceInterval = settingsPrefs.getString("MAIL_NOTIFICATION_SERVICE", null);
					if (!"MAIL_NOTIFICATION_SERVICE_OFF".equals(serviceInterval)) {
						onPreferenceChange(notificationServicePref, serviceInterval);
					}
				}
				regularMailPref.setEnabled(true);
				modMailPref.setEnabled(true);
			}
		}
		else if (pref.getKey().equals("MAIL_NOTIFICATION_SERVICE")) {
			pref.setSummary(getMailServiceSummary((String) newValue));
			// Each service change either cancels the check alarm or schedules it with the interval
			// mapped from the chosen value, and reports the outcome in a long toast.
			if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(newValue)) {
				CheckMailService.cancelAlarm();
				Toast.makeText(this, R.string.mail_notification_unscheduled, Toast.LENGTH_LONG).show();
			} else {
				CheckMailService.scheduleAlarm(CheckMailService.getIntervalMillis((String) newValue));
				Toast.makeText(this, "reddit mail will be checked: " + getMailServiceSummary((String) newValue),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (pref.getKey().equals("prefsv1_min_comment_score")) {
			// Empty or non-numeric input parses to null and is rejected: "-100" and "100" pass,
			// "101" or "abc" fail, and the widget keeps its old value.
			Integer score = parseIntOrNull((String) newValue);
			if (score == null || (score < -100 || score > 100))
				result = false;
		}
		else if (pref.getKey().equals("prefsv1_min_link_score")) {
			Integer score = parseIntOrNull((String) newValue);
			if (score == null || (score < -100 || score > 100))
				result = false;
		}
		else if (pref.getKey().equals("prefsv1_num_comments")) {
			Integer score = parseIntOrNull((String) newValue);
			// Comment count must be 1 to 500, so "0" is rejected.
			if (score == null || (score < 1 || score > 500))
				result = false;
		}
		else if (pref.getKey().equals("prefsv1_numsites")) {
			Integer score = parseIntOrNull((String) newValue);
			if (score == null || (score < 1 || score > 100))
				result = false;
		} else {
			// Keys without a branch are rejected, so listening on a new key needs a branch above
			// for its value to be stored.
			result = false;
		}
		return result;
	}

	/**
	 * Left-handed mode is enabled when cards are off or ads are explicitly false. Cards on with
	 * ads true or null disables it.
	 */
	private void updateLeftHandedEnabled(boolean threadsCardsValue, Boolean adsEnabled) {
		findPreference("LEFT_HANDED").setEnabled(!threadsCardsValue || Boolean.FALSE.equals(adsEnabled));
	}

	/**
	 * Returns null for null, empty or unparsable text, so callers treat all three as invalid.
	 */
	private Integer parseIntOrNull(String string) {
		Integer score = null;
		if (!TextUtils.isEmpty(string))
			try {
				score = Integer.valueOf(string);
			} catch (NumberFormatException e) {}
		return score;
	}
	
	/**
	 * Most keys map to an action and return true as handled. Confirmations go through managed
	 * dialogs: 1 clears history, 5 resets subreddits, 6 resets multireddits, and 3 shows the
	 * changelog. Unknown keys return false.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		if ("CLEAR_HISTORY".equals(pref.getKey())) {
			showDialog(1);
			return true;
		}
		if ("RESET_SUBREDDITS".equals(pref.getKey())) {
			showDialog(5);
			return true;
		}
		if ("RESET_MULTIREDDITS".equals(pref.getKey())) {
			showDialog(6);
			return true;
		} if ("REDDIT_COM_USER_OPTIONS".equals(pref.getKey())) {
            // The six account entries differ only in the reddit.com preferences path that they
            // open in the app.
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
		    return true;
		}
		if ("REDDIT_COM_USER_APPS".equals(pref.getKey())) {
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/apps/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
            return true;
		}
		if ("REDDIT_COM_USER_RSS".equals(pref.getKey())) {
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/feeds/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
            return true;
		}
		if ("REDDIT_COM_USER_FRIENDS".equals(pref.getKey())) {
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/friends/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
            return true;
		}
		if ("REDDIT_COM_USER_PASSWORD_EMAIL".equals(pref.getKey())) {
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/update/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
            return true;
		}
		if ("REDDIT_COM_USER_DELETE".equals(pref.getKey())) {
            IntentFilterUtils.openLinkInApp(
                    "https://ssl.reddit.com/prefs/delete/",
                    null,
                    "",
                    null,
                    this,
                    null
            );
            return true;
		}
		if ("VIEW_STORE_PAGE".equals(pref.getKey())) {
			IntentFilterUtils.openStorePage(this);
			return true;
		}
		if ("UPGRADE".equals(pref.getKey())) {
			IntentFilterUtils.openUpgradePage(this);
			return true;
		}
		// The testing URL is built from this app's own package name.
		if ("GOOGLE_BETA_TESTING".equals(pref.getKey())) {
			IntentFilterUtils.openUrl("https://play.google.com/apps/testing/" + getApplicationContext().getPackageName(), this);
			return true;
		}
		// Restarts the changelog at the newest entry, even if "Older" had trimmed the list
		// earlier.
		if ("CHANGELOG".equals(pref.getKey())) {
			changelogResIds = ChangelogDialog.changelogResIds;
			showDialog(3);
			return true;
		}
		return false;
	}
	
	/**
	 * Only nested PreferenceScreen entries get the dialog action bar wiring; the method reports
	 * false after calling super.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            setupDialogActionBar((PreferenceScreen) preference);
        }

		return false;
	}
	
	/**
	 * Makes the nested screen's home button close it, or finish the activity when finishOnDismiss
	 * is set. It returns early when there is no dialog or no action bar.
	 */
	private void setupDialogActionBar(final PreferenceScreen preferenceScreen) {
	    final Dialog dialog = preferenceScreen.getDialog();
	    if (dialog == null || dialog.getActionBar() == null) return;
	    // Assign the action bar's "home" button to dismiss the dialog.
	    dialog.getActionBar().setDisplayHomeAsUpEnabled(true);

	    // Reads finishOnDismiss when clicked rather than when created, so setting the flag after
	    // this setup still takes effect.
	    final View.OnClickListener homeClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if (finishOnDismiss) {
	                finish();
	            } else {
	                dialog.dismiss();
	            }
	        }
	    };

	    // On Lollipop and later, the framework's "action_bar" view is looked up by name and given
	    // the listener through the reflected Toolbar method. Success returns at once; any failure
	    // falls through to the home-view path.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        int id = dialog.getContext().getResources().getIdentifier("action_bar", "id", "android");
	        if (id != 0) {
	            View actionBar = dialog.findViewById(id);

	            if (setNavigationClickMethod != null) {
	            	try {
			            setNavigationClickMethod.invoke(actionBar, homeClickListener);
			            return;
	            	} catch (Exception e) {}
	            }
	        }
	    }

	    // Fallback: the listener goes on the home view's LinearLayout grandparent when its parent
	    // is a FrameLayout, else on that parent, or on the home view itself when the parent is
	    // something else.
	    View v = dialog.findViewById(android.R.id.home);
	    if (v != null) {
	        ViewParent parent = v.getParent();
	        if (parent instanceof FrameLayout) {
	            ViewParent grandParent = parent.getParent();
	            if (grandParent instanceof LinearLayout) {
	                ((LinearLayout) grandParent).setOnClickListener(homeClickListener);
	            } else {
	                ((View) parent).setOnClickListener(homeClickListener);
	            }
	        } else {
	            v.setOnClickListener(homeClickListener);
	        }
	    }
	}
	
	/**
	 * Managed dialogs are created once per id and reused until removeDialog, so values that change
	 * between showings are refreshed in onPrepareDialog or reread when shown. Negative buttons
	 * call removeDialog so the next show builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    AlertDialog.Builder builder;
		switch(id) {
		// The count in the message is a snapshot; onPrepareDialog rewrites it on each later
		// showing of the cached dialog.
		case 1:
			int historyCount = HistoryManager.getHistoryCount();
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.clear_history)
				.setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, historyCount, historyCount))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int nDeleted = HistoryManager.clearHistory();
						Toast.makeText(RedditPreferenceActivity.this,
								getResources().getQuantityString(R.plurals.deleted_n_history_items, nDeleted, nDeleted),
								Toast.LENGTH_LONG)
								.show();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Discarding the dialog forces onCreateDialog to build it again next time.
						removeDialog(1);
					}
				});
			dialog = builder.create();
			break;
		// Shown by onBackPressed when a value needing a restart changed; confirming finishes with
		// RESULT_OK.
		case 2:
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.confirm_restart_title)
				.setMessage(R.string.confirm_changes_requiring_restart)
				.setPositiveButton(R.string.yes_restart, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						finishWithSavedResult();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(2);
					}
				});
			dialog = builder.create();
			break;
		// Shows changelogResIds[0]. With ids [a, b, c], "Older" discards the dialog, and the
		// posted runnable trims the list to [b, c] and shows it again; at [c] no "Older" button is
		// added.
		case 3:
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.app_name)
				.setMessage(changelogResIds[0])
				.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(3);
					}
				});
			if (changelogResIds.length > 1) {
				builder.setNegativeButton(R.string.older, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(3);
						// The trim and re-show are posted, so they run after this click callback
						// returns and the removed dialog is rebuilt from the shortened list.
						handler.post(new Runnable() {
							public void run() {
								changelogResIds = Arrays.copyOfRange(changelogResIds, 1, changelogResIds.length);
								showDialog(3);
							}
						});
					}
				});
			}
			final AlertDialog alertDialog = builder.create();
			dialog = alertDialog;
			// The bullet task receives the text of the entry at position 0 when shown, so it
			// matches the message set above.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					TaskExecutors.executeOnSharedPool(
							new BulletTextTask(getText(changelogResIds[0]), alertDialog),
							TaskExecutors.emptyVoids);
				}
			});
			break;
		// The dialog cannot be cancelled, so it only ends through Close, which copies the inflated
		// checkbox into the BACKUP_SERVICE preference.
		case 4:
			final View v = getLayoutInflater().inflate(R.layout.backup_service_dialog, null, false);
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.backup_service_title)
			.setMessage(R.string.backup_service_message)
			.setView(v).setCancelable(false)
			.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.backup_service_checkbox);
					CheckBoxPreference backupServicePref = (CheckBoxPreference) findPreference("BACKUP_SERVICE");
					backupServicePref.setChecked(checkBox.isChecked());
					removeDialog(4);
				}
			});
			dialog = builder.create();
			break;
		// Runs ResetSubredditsTask on the shared executor; the confirmation does not wait for it.
		case 5:
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.confirm_reset_subreddits_title)
				.setMessage(R.string.confirm_reset_subreddits_message)
				.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						TaskExecutors.executeOnSharedPool(
								new ResetSubredditsTask(RedditPreferenceActivity.this),
								TaskExecutors.emptyVoids);
					}
				})
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(5);
					}
				});
			dialog = builder.create();
			break;
		// Deletes only multireddit rows with both can_edit and favorite equal to 0, so editable or
		// favorite ones are kept.
		case 6:
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getThemeColor()));
			builder.setTitle(R.string.confirm_reset_multireddits_title)
				.setMessage(R.string.confirm_reset_multireddits_message)
				.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						getContentResolver().delete(
								MultiredditsContract.getContentUri(), "can_edit=0 AND favorite=0", null);
					}
				})
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeDialog(6);
					}
				});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Dialog 1 is cached after first creation, so its history count is recomputed here before
	 * every showing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
		case 1:
			int historyCount = HistoryManager.getHistoryCount();
			((AlertDialog) dialog).setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, historyCount, historyCount));
			break;
		}
	}
	
	/**
	 * Routes the action bar up button through onBackPressed, so it gets the same restart check as
	 * the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Unsaved restart-relevant changes show dialog 2 instead of leaving; otherwise the result is
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (hasUnsavedChanges()) {
			showDialog(2);
		}
		else {
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
	
	/**
	 * Compares enum constants by identity, which is exact for enums. For example, left-handed
	 * going from false to true and back to false gives no change.
	 */
	private boolean hasUnsavedChanges() {
		// needs a restart if a value was changed
		return   initialTheme != currentTheme ||
				 initialTextSize != currentTextSize ||
				 initialLeftHanded != currentLeftHanded;
	}
	
	/**
	 * RESULT_OK tells the caller that a restart-relevant value was accepted.
	 */
	final void finishWithSavedResult() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * For each "prefsv1_" key present in both stores whose values differ, the settings value is
	 * written to "dirtyprefsv1". A manual sync is requested only if at least one key differed.
	 * Example: settings true against prefsv1 false for a bool key writes true and syncs.
	 */
	private void pushChangesToV1() {
		SharedPreferences.Editor dirtyV1Editor = getSharedPreferences("dirtyprefsv1", 0).edit();
		boolean dirty = false;
		for (String key : PrefsSyncKeys.boolKeys) {
			key = "prefsv1_" + key;
			// Keys missing from either store are skipped, so a value that was never set on one
			// side is not reported.
			if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
				boolean v1Value = v1Prefs.getBoolean(key, false);
				boolean settingsValue = settingsPrefs.getBoolean(key, false);
				if (v1Value != settingsValue) {
					dirtyV1Editor.putBoolean(key, settingsValue);
					dirty = true;
				}
			}
		}
		for (String key : PrefsSyncKeys.intKeys) {
			key = "prefsv1_" + key;
			if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
				int v1Value = v1Prefs.getInt(key, 0);
				int settingsValue = settingsPrefs.getInt(key, 0);
				if (v1Value != settingsValue) {
					dirtyV1Editor.putInt(key, settingsValue);
					dirty = true;
				}
			}
		}
		for (String key : PrefsSyncKeys.stringKeys) {
			key = "prefsv1_" + key;
			if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
				String v1Value = v1Prefs.getString(key, null);
				String settingsValue = settingsPrefs.getString(key, null);
				// TextUtils.equals treats two nulls as equal and avoids a null dereference.
				if (!TextUtils.equals(v1Value, settingsValue)) {
					dirtyV1Editor.putString(key, settingsValue);
					dirty = true;
				}
			}
		}
		// Must run before copySettingsToV1 in onPause; after copying, both stores match and no
		// differences would be found.
		if (dirty) {
			dirtyV1Editor.apply();
			Bundle syncOptions = new Bundle();
			syncOptions.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(appSettings.getAccount(), getString(R.string.prefs_v1_sync_authority), syncOptions);
		}
	}
	
	/**
	 * Overwrites prefsv1 with every mirrored key that settings holds.
	 */
	private void copySettingsToV1() {
		copyPrefs(settingsPrefs, v1Prefs);
	}
	
	/**
	 * Called from the broadcast receiver; it writes settings first and then refreshes the widgets
	 * on the UI thread.
	 */
	final void copyV1ToSettings() {
		copyPrefs(v1Prefs, settingsPrefs);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshV1Widgets();
			}
		});
	}
	
	/**
	 * Copies only the keys the source contains. Keys missing in the source keep whatever the
	 * destination had and are never removed. The writes are committed asynchronously with apply.
	 */
	private void copyPrefs(SharedPreferences source, SharedPreferences destination) {
		SharedPreferences.Editor dst = destination.edit();
		for (String key : PrefsSyncKeys.boolKeys) {
			key = "prefsv1_" + key;
			if (source.contains(key)) {
				dst.putBoolean(key, source.getBoolean(key, false));
			}
		}
		for (String key : PrefsSyncKeys.intKeys) {
			key = "prefsv1_" + key;
			if (source.contains(key)) {
				dst.putInt(key, source.getInt(key, 0));
			}
		}
		for (String key : PrefsSyncKeys.stringKeys) {
			key = "prefsv1_" + key;
			if (source.contains(key)) {
				dst.putString(key, source.getString(key, null));
			}
		}
		dst.apply();
	}
	
	/**
	 * Pushes prefsv1 values into the visible widgets. Bool keys must be CheckBoxPreference and int
	 * keys IntEditTextPreference, or the cast throws. String keys are set only on list or
	 * edit-text widgets. Keys whose widget is missing, for example inside a removed screen, are
	 * skipped.
	 */
	final void refreshV1Widgets() {
		for (String key : PrefsSyncKeys.boolKeys) {
			key = "prefsv1_" + key;
			if (v1Prefs.contains(key)) {
				CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
				if (pref != null)
					pref.setChecked(v1Prefs.getBoolean(key, false));
			}
		}
		for (String key : PrefsSyncKeys.intKeys) {
			key = "prefsv1_" + key;
			if (v1Prefs.contains(key)) {
				IntEditTextPreference pref = (IntEditTextPreference) findPreference(key);
				if (pref != null)
					pref.setText(String.valueOf(v1Prefs.getInt(key, 0)));
			}
		}
		for (String key : PrefsSyncKeys.stringKeys) {
			key = "prefsv1_" + key;
			if (v1Prefs.contains(key)) {
				Preference pref = findPreference(key);
				if (pref instanceof ListPreference) {
					((ListPreference) pref).setValue(v1Prefs.getString(key, null));
				} else if (pref instanceof EditTextPreference) {
					((EditTextPreference) pref).setText(v1Prefs.getString(key, null));
				}
			}
		}
	}
	
	/**
	 * Refreshes summaries that other screens can change, and starts listening for prefsv1 changes;
	 * the receiver is unregistered in onPause, so the two stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		appSettings.applyKeepScreenOn(this);
		updateSyncCitSummary(((CheckBoxPreference) findPreference("SYNCCIT_ENABLED")).isChecked());
		updateHomepageSummary();
		updateExternalBrowserSummary();
		registerReceiver(prefsChangedReceiver, new IntentFilter("com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED"));
	}
	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; updates that arrive while paused are not
		// copied.
		unregisterReceiver(prefsChangedReceiver);
		// A backup is requested only when the user enabled the backup service.
		if (((CheckBoxPreference) findPreference("BACKUP_SERVICE")).isChecked()) {
			new BackupManager(getApplicationContext()).dataChanged();
		}
		appSettings.loadSettings();
		// Order matters: the differences are recorded before copySettingsToV1 makes the two stores
		// equal.
		pushChangesToV1();
		copySettingsToV1();
		super.onPause();
	}

	/**
	 * Keeps the initial values and the changelog position, so onCreate can restore them after
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("previousTheme", initialTheme.name());
		outState.putString("previousTextSize", initialTextSize.name());
		outState.putBoolean("previousLeftHandedMode", initialLeftHanded);
		outState.putIntArray("changelogResIds", changelogResIds);
	}

	/**
	 * A null URI, an empty path or "/" shows the front page; a multi URI shows the multireddit
	 * name; anything else is formatted as a subreddit name.
	 */
	private CharSequence getFeedTitle(Uri feedUri) {
		final CharSequence displayFeedTitle;
		if (feedUri == null || TextUtils.isEmpty(feedUri.getPath()) || "/".equals(feedUri.getPath())) {
			displayFeedTitle = getString(R.string.frontpage);
		} else if (RedditUrls.isMultiUri(feedUri)) {
			displayFeedTitle = getString(R.string.m_multireddit, RedditUrls.getMultiName(feedUri));
		} else {
			displayFeedTitle = getString(R.string.r_subreddit, RedditUrls.getSubredditName(feedUri));
		}
		return displayFeedTitle;
	}
	
	/**
	 * Each summary helper maps a stored list value to its label through matching choice and value
	 * arrays.
	 */
	private CharSequence getVideoPlayerSummary(String videoPlayerValue) {
    	return lookupChoiceLabel(videoPlayerValue,
    			getResources().getTextArray(R.array.pref_browser_video_player_choices),
    			getResources().getTextArray(R.array.pref_browser_video_player_values));
	}
	
	private CharSequence getThumbnailSummary(String thumbnailValue) {
    	return lookupChoiceLabel(thumbnailValue,
    			getResources().getTextArray(R.array.pref_load_thumbnails_choices),
    			getResources().getTextArray(R.array.pref_load_thumbnails_values));
	}
	
	private CharSequence getPrefetchSummary(String prefetchValue) {
    	return lookupChoiceLabel(prefetchValue,
    			getResources().getTextArray(R.array.pref_prefetch_images_choices),
    			getResources().getTextArray(R.array.pref_prefetch_images_values));
	}
	
	private CharSequence getTextSizeSummary(String textSizeValue) {
    	return lookupChoiceLabel(textSizeValue,
    			getResources().getTextArray(R.array.pref_text_size_choices),
    			getResources().getTextArray(R.array.pref_text_size_values));
	}
	
	private CharSequence getActionBarSummary(String actionBarValue) {
    	return lookupChoiceLabel(actionBarValue,
    			getResources().getTextArray(R.array.pref_actionbar_overlay_choices),
    			getResources().getTextArray(R.array.pref_actionbar_overlay_values));
	}
	
	private CharSequence getRotationSummary(String rotationValue) {
    	return lookupChoiceLabel(rotationValue,
    			getResources().getTextArray(R.array.pref_rotation_choices),
    			getResources().getTextArray(R.array.pref_rotation_values));
	}

	private CharSequence getMailStyleSummary(String mailStyleValue) {
    	return lookupChoiceLabel(mailStyleValue,
    			getResources().getTextArray(R.array.pref_mail_notification_style_choices),
    			getResources().getTextArray(R.array.pref_mail_notification_style_values));
	}
	
	private CharSequence getMailServiceSummary(String mailServiceValue) {
    	return lookupChoiceLabel(mailServiceValue,
    			getResources().getTextArray(R.array.pref_mail_notification_service_choices),
    			getResources().getTextArray(R.array.pref_mail_notification_service_values));
	}
	
	/**
	 * Returns the label at the index where the value matches, for example values [A, B] with
	 * labels [La, Lb] and value B gives Lb. Arrays of different lengths, a null value or no match
	 * all give "".
	 */
	private CharSequence lookupChoiceLabel(String value,
			CharSequence[] labels,
			CharSequence[] values) {
    	if (labels.length != values.length) {
    		return "";
    	}
    	
    	for (int i = 0; i < values.length; i++) {
    		if (values[i].equals(value)) {
    			return labels[i];
    		}
    	}
    	
    	return "";
	}
	
	/**
	 * The summary tracks the homepage URI in appSettings, so it is refreshed on each resume.
	 */
	private void updateHomepageSummary() {
	    Preference homepagePref = findPreference("HOMEPAGE_URI");
	    homepagePref.setSummary(getFeedTitle(appSettings.getHomepageUri()));
	}
	
	/**
	 * A null summary clears the text. The needs-setup hint shows only when synccit is enabled and
	 * either its username or its auth value in "synccit_settings" is empty.
	 */
	private void updateSyncCitSummary(boolean synccitEnabled) {
		String summary = null;
		if (synccitEnabled) {
	    	SharedPreferences synccitPrefs = getSharedPreferences("synccit_settings", 0);
	        String username = synccitPrefs.getString("SYNCCIT_USERNAME", null);
	        String auth = synccitPrefs.getString("SYNCCIT_AUTH", null);
	        boolean isAuthorized = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(auth);
	        if (!isAuthorized) {
	        	summary = getString(R.string.pref_synccit_prefs_summary_needs_setup);
	        }
		}
        findPreference("SYNCCIT_PREFS").setSummary(summary);
	}
	
	/**
	 * Shows how many external-browser URL rules are enabled, using a plural string keyed by that
	 * count.
	 */
	private void updateExternalBrowserSummary() {
		Preference pref = findPreference("EDIT_EXTERNAL_BROWSER_URL_RULES");
    	int count = ExternalBrowserUrlsUtil.countEnabledRules(this);
    	pref.setSummary(getResources().getQuantityString(R.plurals.pref_edit_external_browser_url_rules_summary_count, count, count));
	}
	

}
