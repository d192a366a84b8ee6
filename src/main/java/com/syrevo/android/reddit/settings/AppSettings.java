/*
 * Holds the app's preferences in memory as one shared instance, filled from two SharedPreferences
 * files, "settings" and "credentials", with chosen fields written back on request. getInstance
 * runs loadSettings once an app context exists. Each private load method reads its key or keys
 * with a default and hands the result to the matching setter. Most public save methods gather one
 * or more put methods into a single editor, apply it, then ping the backup manager if backups are
 * on. The field setters change memory only, so a caller sets a value and then calls its save
 * method; a few helpers near the end bypass the fields and read or write the settings file
 * directly.
 */
package com.syrevo.android.reddit.settings;

import android.accounts.Account;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import okhttp3.Request;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.browser.BrowserMode;
import com.syrevo.android.reddit.comments.CommentSort;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.search.SearchSort;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.TextSize;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.theme.ThemeStyle;
import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.syrevo.android.reddit.threads.SortType;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class AppSettings {
	
	/* Global App Settings. These may be different for each installation of the app. */
	private Uri homepageUri;
	private boolean confirmQuit;
	private boolean endlessReddit;
	private boolean moderatorEnabled;
	private boolean adsEnabled;
	private boolean goldBlockAds;
	private boolean useExternalBrowser;
	/**
	 * Filled from the "BROWSER_VIDEO_PLAYER" key, whose default comes from a string resource
	 * rather than from the NATIVE value the constructor sets.
	 */
	private BrowserMode browserType;
	private boolean browserZoomControls;
	/**
	 * Returned both by isUseAccountOver18 and by isHideNsfw, so those two getters always report
	 * the same value.
	 */
	private boolean useAccountOver18;
	private boolean saveHistory;
	private boolean saveNsfwHistory;
	private boolean redditVisitedEnabled;
	private boolean syncCitEnabled;
	
	/* UI Settings */
	private ThemeStyle theme;
	private TextSize textSize;
	/**
	 * Kept as a plain string, not an enum; loadRotation stores whatever string the file holds
	 * without checking it against any list.
	 */
	private String rotation;
	private boolean showPickSubredditOptionsMenu;
	private boolean blackBackgroundForDarkTheme;
	private boolean fastScrollThreads;
	private boolean pageDividers;
	private boolean recyclerViewItemAnimations;
	/**
	 * This class has no getter for it; the value takes effect only when applyKeepScreenOn sets or
	 * clears the window flag.
	 */
	private boolean keepScreenOn;
    private boolean leftHanded;
    private boolean showLinkFlair;
    /**
     * Passed to ThemeHelper by getThemeColor, so changing it changes which action bar style that
     * method returns.
     */
    private ActionBarHideMode actionBarOverlay;
    
    /* Thumbnail settings */
    private AutoShowPolicy showThumbnails;
    /**
     * Loaded through ImageAutoloadPolicy.valueOf, so the stored string must be an exact constant
     * name.
     */
    private ImageAutoloadPolicy prefetchImages;
    private boolean prefetchNsfw;

    /* Comment settings */
	private boolean collapseChildComments;
	private boolean fitImageToWidth;
	private boolean showCommentFlair;
	private boolean showCommentGuideLines;
	private boolean showTrophies;
	private boolean browserDesktopMode;
	
	/* Dualpane settings */
	private boolean dualPane;
	private boolean dualPanePortrait;

	/* Mail Notification settings */
	private boolean checkRegularMail;
	private boolean checkModMail;
	
	/* Mail Notification style settings */
	private String mailNotificationStyle;
	/**
	 * This class has no getter for it; isInboxCheckEnabled compares it with
	 * "MAIL_NOTIFICATION_SERVICE_OFF" to decide whether the inbox is checked.
	 */
	private String mailNotificationService;
	/**
	 * Defaults to the system default notification sound; loadMailNotificationRingtone parses the
	 * stored string back into a Uri.
	 */
	private Uri mailNotificationRingtone;
	private boolean mailNotificationVibrate;
	
	/* Sorting settings */
	private SortType threadSort;
	/**
	 * Loaded with the chosen sort's getDefaultTimePeriod as its fallback, so a stored sub-option
	 * only makes sense together with the threadSort stored beside it.
	 */
	private String threadSortSub; // Sub-option for the thread sort
	private SearchSort searchSort;
	private CommentSort commentSort;
	
	/* Download path settings */
	private String imageDownloadPath;
	/**
	 * Both download paths are left null by the constructor and stay null until loadSettings finds
	 * a value; they are stored under keys that depend on the Android release, see
	 * getImageDownloadPathKey.
	 */
	private String videoDownloadPath;
	
	/* Cards settings */
	private boolean threadsCards;
	private boolean autoThreadsCardsForImages;
	/**
	 * Six column-count adjustments, one per orientation and pane layout. The constructor does not
	 * set them, so they start at Java's default 0, and the loaders fall back to 0 as well;
	 * saveThreadsCardsColumnCounts writes all six in one editor.
	 */
	private int threadsCardsPortraitColumnDelta;
	private int threadsCardsPortraitListPaneColumnDelta;
	private int threadsCardsPortraitDetailPaneColumnDelta;
	private int threadsCardsLandscapeColumnDelta;
	private int threadsCardsLandscapeListPaneColumnDelta;
	private int threadsCardsLandscapeDetailPaneColumnDelta;
	
	/* Themes */
	private boolean themeDeveloper;
	private Uri developerThemeUri;
	/**
	 * getThemeFile needs this to be non-empty and themeVersion to be above zero; otherwise it
	 * returns null.
	 */
	private String themeId;
	private int themeVersion;

	/* Developer Settings */
    private boolean imgurHttps;
    private boolean autoErrorReporting;
    private boolean backupService;
    
    /* User Credentials */
    private String username;
    /**
     * A non-empty modhash makes addAuthHeaders send an X-Modhash header when no OAuth account is
     * present, and makes getAccount return null.
     */
    private String modhash;
    private boolean needsCaptcha;
    private String googleAccountName;
    private boolean userRocks;

    /* Other */
    private boolean initialized;
    /**
     * Cache for getAccount, rebuilt when the stored account name no longer matches the username.
     */
    private Account account;
    /**
     * A single TypedValue reused by every applyWindowBackground call; each call overwrites it and
     * reads it at once, so its contents have no meaning between calls.
     */
    private final TypedValue windowBackgroundValue = new TypedValue();
    
    /**
     * Lazily loads the settings the first time a context is available and returns the same
     * instance on every call, loaded or not.
     */
    public static AppSettings getInstance() {
		// A null app context means no preference file can be opened, so the instance is returned
		// with the constructor's defaults and the next call tries again.
		if (!instance.initialized && RedditIsFunApplication.getAppContext() != null) {
			synchronized (instance) {
				// Checked again inside the lock so two threads that both passed the outer check do
				// not both run loadSettings.
				if (!instance.initialized) {
					instance.loadSettings();
					// Set only after loadSettings returns, so if loading throws (for example an
					// unknown enum name in the file) the flag stays false and the next getInstance
					// call retries the load.
					instance.initialized = true;
				}
			}
		}
		return instance;
	}
	
    // Private singleton constructor pattern
	private static final AppSettings instance = new AppSettings();
    /**
     * Defaults that apply until loadSettings runs, for instance when getInstance finds no app
     * context yet. They mostly match the loaders' fallbacks, but adsEnabled, browserType, dualPane
     * and dualPanePortrait are loaded with fallbacks taken from the package name or from
     * resources, so a fresh install can end up with different values after loading.
     */
    private AppSettings() {
    	this.homepageUri = null;
    	this.confirmQuit = true;
    	this.endlessReddit = true;
    	this.moderatorEnabled = true;
    	this.adsEnabled = false;
    	this.goldBlockAds = true;
    	this.useExternalBrowser = false;
    	this.browserType = BrowserMode.NATIVE;
    	this.browserZoomControls = false;
    	this.useAccountOver18 = false;    	
    	this.saveHistory = true;
    	this.saveNsfwHistory = true;
    	this.redditVisitedEnabled = false;
    	this.syncCitEnabled = false;
    	
		this.theme = ThemeStyle.LIGHT;
    	this.themeDeveloper = false;
    	this.developerThemeUri = null;
    	this.themeId = null;
    	this.themeVersion = 1;
    	this.textSize = TextSize.LARGE;
    	this.rotation = "ROTATION_UNSPECIFIED";
    	this.actionBarOverlay = ActionBarHideMode.DEFAULT;
    	
        this.showCommentFlair = true;
        this.showCommentGuideLines = true;
        this.showTrophies = true;
        
        this.showThumbnails = AutoShowPolicy.ALWAYS_SHOW;
        this.prefetchImages = ImageAutoloadPolicy.WIFI;
        this.prefetchNsfw = false;
        
        this.showPickSubredditOptionsMenu = true;
        this.dualPane = true;
        this.dualPanePortrait = false;
        this.blackBackgroundForDarkTheme = false;
        this.fastScrollThreads = false;
        this.pageDividers = true;
        this.recyclerViewItemAnimations = true;
        this.keepScreenOn = false;
        this.threadsCards = false;
        this.autoThreadsCardsForImages = true;
        this.leftHanded = false;
        this.showLinkFlair = true;

        this.imgurHttps = true;
        this.autoErrorReporting = true;
        this.backupService = false;
        
        this.checkRegularMail = true;
        this.checkModMail = true;
        
        this.mailNotificationStyle = "MAIL_NOTIFICATION_STYLE_DEFAULT";
        this.mailNotificationService = "MAIL_NOTIFICATION_SERVICE_OFF";
        // The system default notification sound, the same Uri loadMailNotificationRingtone uses as
        // its fallback.
        this.mailNotificationRingtone = Settings.System.DEFAULT_NOTIFICATION_URI;
        this.mailNotificationVibrate = true;
        
        this.username = null;
        this.modhash = null;
        this.needsCaptcha = false;
        this.googleAccountName = null;
        this.userRocks = false;
        
        this.threadSort = SortType.HOT;
        // Derived from threadSort, so it must be assigned after the line above; with HOT it takes
        // HOT's default time period.
        this.threadSortSub = threadSort.getDefaultTimePeriod();
        this.searchSort = SearchSort.RELEVANCE;
        this.commentSort = CommentSort.BEST;
    	this.collapseChildComments = false;
    	this.fitImageToWidth = true;
    	this.browserDesktopMode = false;
    }

    /**
     * Exactly three styles count as light; every other ThemeStyle, including any added later, is
     * treated as dark, which is what lets applyWindowBackground and applyCacheColorHint pick a
     * black background.
     */
    public boolean isLightTheme() {
    	switch (getTheme()) {
    	case LIGHT:
		case CUSTOM_LIGHT:
    	case CUSTOM_LIGHT_DARKACTIONBAR:
    		return true;
    	default:
    		return false;
    	}
    }

	/**
	 * The three theme color methods call ThemeHelper.getActionBarStyle with the current theme and
	 * text size and differ only in their last three arguments: this one passes the saved hide
	 * mode, the next forces ALWAYS_SHOW, and the background variant passes null with both flags
	 * flipped.
	 */
	public int getThemeColor() {
		return ThemeHelper.getActionBarStyle(getTheme(), getTextSize(), getActionBarOverlay(), true, false);
	}
	public int getThemeColorAlwaysShow() {
		return ThemeHelper.getActionBarStyle(getTheme(), getTextSize(), ActionBarHideMode.ALWAYS_SHOW, true, false);
	}
	public int getThemeColorForBackground() {
		return ThemeHelper.getActionBarStyle(getTheme(), getTextSize(), null, false, true);
	}
	
    /**
     * Returns null unless a theme id is set and its version is positive; for example id "abc" with
     * version 0 gives null without asking DownloadThemeService. Otherwise the lookup of the file
     * for that id goes through the application context.
     */
    public File getThemeFile() {
    	if (TextUtils.isEmpty(themeId) || themeVersion <= 0) {
    		return null;
		} else {
			return DownloadThemeService.getThemeFile(RedditIsFunApplication.getAppContext(), themeId);
		}
    }
    
    /**
     * Chooses the URL scheme from the isImgurHttps flag: "https" when set (the default), "http"
     * otherwise.
     */
    public String getScheme() {
        return isImgurHttps() ? "https" : "http";
    }
    
    /**
     * Only a null username counts as logged out; an empty string still counts as logged in.
     */
    public boolean isLoggedIn() {
    	return username != null;
    }
    
    /**
     * Returns an Account of type "com.reddit" only when someone is logged in and the modhash is
     * empty; with a non-empty modhash, or when logged out, the result is null.
     */
    public Account getAccount() {
    	if (isLoggedIn() && TextUtils.isEmpty(getModhash())) {
    		// Reuses the cached Account while its name equals the current username, and builds a
    		// new one after the username changes, so callers may see the same object across calls.
    		if (account == null || !account.name.equals(getUsername())) {
    			account = new Account(getUsername(), "com.reddit");
    		}
    		return account;
    	}
    	return null;
    }
    
    /**
     * Sets the window's background from the theme: pure black when a dark theme has the
     * black-background option on, otherwise whatever the activity theme gives for
     * android:windowBackground.
     */
    public void applyWindowBackground(Activity activity) {
        Window w = activity.getWindow();
        // Sets a 32-bit RGBA pixel format on the window before its background is replaced.
        w.setFormat(PixelFormat.RGBA_8888);
        if ((!isLightTheme() && isBlackBackgroundForDarkTheme())) {
            w.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        } else {
            Resources.Theme theme = activity.getTheme();
            // Passing true resolves references, so the TypedValue ends up holding either a color
            // literal or the id of the resource it points to.
            theme.resolveAttribute(android.R.attr.windowBackground,
                    windowBackgroundValue, true);
            // Any type in the color range (ARGB8, RGB8, ARGB4 and RGB4 forms) carries the packed
            // color in data, which can go into a ColorDrawable directly.
            if (windowBackgroundValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && windowBackgroundValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                int color = windowBackgroundValue.data;
                w.setBackgroundDrawable(new ColorDrawable(color));
            } else {
                // Any other type, such as a drawable reference, is handed over by resource id and
                // the window loads it itself.
                w.setBackgroundDrawableResource(windowBackgroundValue.resourceId);
            }
        }
    }
    
    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON from the in-memory setting and then reapplies the window
     * background, so one call brings both window settings in line with the current values.
     */
    public void applyKeepScreenOn(Activity activity) {
    	Window w = activity.getWindow();
    	if (keepScreenOn) {
    		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	} else {
    		w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    	applyWindowBackground(activity);
    }
    
    /**
     * The black cache color hint matches the black window background chosen by
     * applyWindowBackground; every other case uses transparent.
     */
    public void applyCacheColorHint(ListView lv) {
    	final boolean black = !isLightTheme() && isBlackBackgroundForDarkTheme();
    	lv.setCacheColorHint(black ? Color.BLACK : Color.TRANSPARENT);
    }
    
    /**
     * Adds at most one auth header to the request, and which one depends on whether OAuth2Manager
     * reports an account. With an account, a bearer token goes only to an https request whose
     * authority is exactly "oauth.reddit.com", and only when the token is non-empty. Without one,
     * the modhash goes to any URI RedditUrlMatcher accepts. Being logged out, an empty token or an
     * empty modhash means no header at all.
     */
    public void addAuthHeaders(Request.Builder request, String accessToken, Uri uri) {
    	if (OAuth2Manager.getInstance().isAccountPresent()) {
    		// An http request, or one to any other authority, gets no bearer header even when
    		// everything else matches.
    		if (isLoggedIn()
    				&& "oauth.reddit.com".equals(uri.getAuthority()) 
    				&& "https".equals(uri.getScheme())
    				&& !TextUtils.isEmpty(accessToken)) {
    			request.addHeader("Authorization", "bearer " + accessToken);
    		}
    	} else {
			// Only this path reads the modhash; it is never sent once OAuth2Manager reports an
			// account.
			if (RedditUrlMatcher.isRedditUri(uri)
					&& isLoggedIn()
					&& !TextUtils.isEmpty(modhash)) {
	    		request.addHeader("X-Modhash", modhash);
	    	}
    	}
    }
    
    /**
     * Does nothing unless the backup service setting is on; otherwise it tells the platform backup
     * manager that data changed.
     */
    private void notifyBackupManager() {
    	if (isBackupService()) {
    		BackupManager bm = new BackupManager(RedditIsFunApplication.getAppContext());
    		bm.dataChanged();
    	}
    }

    /**
     * Reads every persisted field from the "settings" file and then the credential fields from the
     * "credentials" file, each through its load method and setter. A stored enum name that no
     * longer matches a constant makes valueOf throw, and the exception stops the load part way, so
     * fields earlier in this list are already updated and later ones keep their previous values.
     * save() calls this again to pick up values the settings screens wrote.
     */
    public void loadSettings() {
    	SharedPreferences settings = getSettingsPrefs();

    	loadHomepageUri(settings);
    	loadConfirmQuit(settings);
    	loadEndlessReddit(settings);
    	loadModeratorEnabled(settings);
    	loadAdsEnabled(settings);
    	loadGoldBlockAds(settings);
    	loadUseExternalBrowser(settings);
    	loadBrowserVideoPlayer(settings);
    	loadBrowserZoomControls(settings);
    	loadUseAccountOver18(settings);
    	loadSaveHistory(settings);
    	loadSaveNsfwHistory(settings);
    	loadRedditVisited(settings);
		loadSyncCit(settings);

    	loadTheme(settings);
    	loadTextSize(settings);
    	loadShowCommentFlair(settings);
    	loadShowCommentGuideLines(settings);
    	loadShowTrophies(settings);
    	loadThumbnails(settings);
    	loadPrefetchImages(settings);
    	loadPrefetchNsfw(settings);
		loadRotation(settings);
		loadShowPickSubredditOptionsMenu(settings);
		loadBlackBackground(settings);
		loadFastScrollThreads(settings);
		loadPageDividers(settings);
		loadRecyclerViewItemAnimations(settings);
		loadKeepScreenOn(settings);
		loadThreadsCards(settings);
		loadAutoThreadsCardsForImages(settings);
		loadLeftHanded(settings);

        loadShowLinkFlair(settings);

    	loadMailNotificationStyle(settings);
    	loadMailNotificationService(settings);
    	loadMailNotificationRingtone(settings);
    	loadMailNotificationVibrate(settings);
    	loadCheckRegularMail(settings);
    	loadCheckModMail(settings);

    	loadThreadSort(settings);
    	loadSearchSort(settings);
    	loadCommentSort(settings);
    	loadCollapseChildComments(settings);
    	loadFitImageToWidth(settings);
    	loadBrowserDesktopMode(settings);
    	loadDefaultImageDownloadPath(settings);
    	loadDefaultVideoDownloadPath(settings);
    	loadThreadsCardsPortraitColumnDelta(settings);
    	loadThreadsCardsPortraitListPaneDelta(settings);
    	loadThreadsCardsPortraitDetailPaneDelta(settings);
    	loadThreadsCardsLandscapeColumnDelta(settings);
    	loadThreadsCardsLandscapeListPaneDelta(settings);
    	loadThreadsCardsLandscapeDetailPaneDelta(settings);

    	loadDualPane(settings);
    	loadDualPanePortrait(settings);
	    loadActionBarOverlay(settings);
	    loadImgurHttps(settings);
	    loadAutoErrorReporting(settings);
	    loadBackupService(settings);
	    
	    loadThemeDeveloper(settings);
	    loadDeveloperThemeUri(settings);
    	loadThemeId(settings);
    	loadThemeVersion(settings);
    	
    	// The five credential loaders below read from the separate "credentials" file rather than
    	// "settings".
    	settings = getCredentialsPrefs();

    	loadUsername(settings);
    	loadModhash(settings);
    	loadNeedsCaptcha(settings);
    	loadGoogleAccountName(settings);
    	loadUserRocks(settings);
    }
    
    /**
     * Mode 0 is Context.MODE_PRIVATE. Every call goes through
     * RedditIsFunApplication.getAppContext, which must be non-null by then or this line throws a
     * NullPointerException; getInstance checks that before its first load.
     */
    private SharedPreferences getSettingsPrefs() {
    	return RedditIsFunApplication.getAppContext().getSharedPreferences("settings", 0);
    }

    /**
     * Returns a fresh editor on each call, so edits made through one editor do not show up in
     * another until it is applied.
     */
    private SharedPreferences.Editor getSettingsEditor() {
    	return getSettingsPrefs().edit();
    }
    
    private SharedPreferences getCredentialsPrefs() {
    	return RedditIsFunApplication.getAppContext().getSharedPreferences("credentials", 0);
    }
    
    private SharedPreferences.Editor getCredentialsEditor() {
    	return getCredentialsPrefs().edit();
    }

    /**
     * apply updates the in-memory preferences at once and writes the file in the background; the
     * backup ping comes after it so the backup manager is told only once the change is in the
     * preferences.
     */
    public void saveHomepageUri() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putHomepageUri(editor);
    	editor.apply();
    	notifyBackupManager();
    }

    public void saveAdsEnabled() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putAdsEnabled(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveTheme() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putTheme(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveThreadSort() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThreadSort(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveSearchSort() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putSearchSort(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveCommentSort() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putCommentSort(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveCollapseChildComments() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putCollapseChildComments(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveFitImageToWidth() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putFitImageToWidth(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveBrowserDesktopMode() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putBrowserDesktopMode(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveDefaultImageDownloadPath() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putDefaultImageDownloadPath(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveDefaultVideoDownloadPath() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putDefaultVideoDownloadPath(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveThreadsCards() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThreadsCards(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    /**
     * All six column deltas go through one editor, so they are applied together and a reader never
     * sees a mix of old and new counts.
     */
    public void saveThreadsCardsColumnCounts() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThreadsCardsPortraitColumnDelta(editor);
    	putThreadsCardsPortraitListPaneDelta(editor);
    	putThreadsCardsPortraitDetailPaneDelta(editor);
    	putThreadsCardsLandscapeColumnDelta(editor);
    	putThreadsCardsLandscapeListPaneDelta(editor);
    	putThreadsCardsLandscapeDetailPaneDelta(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveBlackBackground() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putBlackBackground(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveThemeDeveloper() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThemeDeveloper(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveDeveloperThemeUri() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putDeveloperThemeUri(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    /**
     * Writes the theme id and version together so getThemeFile, which needs both, never reads one
     * new and one old value from the file.
     */
    public void saveThemeIdAndVersion() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThemeId(editor);
    	putThemeVersion(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    /**
     * Writes the developer flag, theme id, version and style in one apply, for callers that
     * changed several theme fields at once.
     */
    public void saveThemeFields() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putThemeDeveloper(editor);
    	putThemeId(editor);
    	putThemeVersion(editor);
    	putTheme(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveUseAccountOver18() {
    	SharedPreferences.Editor editor = getSettingsEditor();
    	putUseAccountOver18(editor);
    	editor.apply();
    	notifyBackupManager();
    }

    
    /**
     * Uses the credentials editor; the username and modhash are applied together so a reload never
     * pairs one user's name with another's modhash.
     */
    public void saveCredentialsUsernameAndModhash() {
    	SharedPreferences.Editor editor = getCredentialsEditor();
    	putUsername(editor);
    	putModhash(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveNeedsCaptcha() {
    	SharedPreferences.Editor editor = getCredentialsEditor();
    	putNeedsCaptcha(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    /**
     * Writes every credential field except googleAccountName, which is saved only through
     * saveGoogleAccountName.
     */
    public void saveCredentialsAll() {
    	SharedPreferences.Editor editor = getCredentialsEditor();
    	putUsername(editor);
    	putModhash(editor);
    	putNeedsCaptcha(editor);
    	putUserRocks(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveGoogleAccountName() {
    	SharedPreferences.Editor editor = getCredentialsEditor();
    	putGoogleAccountName(editor);
    	editor.apply();
    	notifyBackupManager();
    }
    
    public void saveUserRocks() {
    	SharedPreferences.Editor editor = getCredentialsEditor();
    	putUserRocks(editor);
    	editor.apply();
    	notifyBackupManager();
    }
	
	/**
	 * A null Uri is written as a null string, which SharedPreferences treats as removing the key;
	 * on the next load the HOMEPAGE key fallback is used.
	 */
	private void putHomepageUri(SharedPreferences.Editor editor) {
		Uri uri = getHomepageUri();
		editor.putString("HOMEPAGE_URI", uri != null ? uri.toString() : null);
	}
	
	/**
	 * An empty or missing HOMEPAGE_URI falls back to the HOMEPAGE string: for example " pics " is
	 * trimmed to "pics" and passed to RedditUrls.subredditUri. If HOMEPAGE is missing too,
	 * StringUtils.trim returns null and that null is what subredditUri receives.
	 */
	private void loadHomepageUri(SharedPreferences settings) {
		String uri = settings.getString("HOMEPAGE_URI", null);
		if (!TextUtils.isEmpty(uri)) {
			setHomepageUri(Uri.parse(uri));
		} else {
			// Migrate from the old HOMEPAGE string to the new HOMEPAGE_URI
			String homepage = settings.getString("HOMEPAGE", null);
			setHomepageUri(RedditUrls.subredditUri(StringUtils.trim(homepage)));
		}
	}
	
	private void loadConfirmQuit(SharedPreferences settings) {
		setConfirmQuit(settings.getBoolean("CONFIRM_QUIT", true));
	}

	/**
	 * The enum key wins when present; otherwise the boolean SHOW_THUMBNAILS maps true to
	 * ALWAYS_SHOW and false to NEVER_SHOW, with true assumed when neither key exists.
	 */
	private void loadThumbnails(SharedPreferences settings) {
		String thumbnails = settings.getString("SHOW_THUMBNAILS_ENUM", null);
		if (thumbnails != null) {
			setShowThumbnails(AutoShowPolicy.valueOf(thumbnails));
		} else {
			boolean boolThumbnails = settings.getBoolean("SHOW_THUMBNAILS", true);
			setShowThumbnails(boolThumbnails ? AutoShowPolicy.ALWAYS_SHOW : AutoShowPolicy.NEVER_SHOW);
		}
	}
	
	private void loadPrefetchImages(SharedPreferences settings) {
		// The fallback is the name of WIFI, so a missing key gives WIFI, while a stored name that
		// matches no constant makes valueOf throw.
		setPrefetchImages(ImageAutoloadPolicy.valueOf(settings.getString("PREFETCH_IMAGES", ImageAutoloadPolicy.WIFI.name())));
	}
	
	private void loadPrefetchNsfw(SharedPreferences settings) {
		setPrefetchNsfw(settings.getBoolean("PREFETCH_NSFW", false));
	}

	
	private void loadEndlessReddit(SharedPreferences settings) {
		setEndlessReddit(settings.getBoolean("ENDLESS_REDDIT", true));
	}
	
	private void loadModeratorEnabled(SharedPreferences settings) {
		setModeratorEnabled(settings.getBoolean("MODERATOR_ENABLED", true));
	}
	
	private void loadImgurHttps(SharedPreferences settings) {
		setImgurHttps(settings.getBoolean("IMGUR_HTTPS", true));
	}
	
	private void loadAutoErrorReporting(SharedPreferences settings) {
		setAutoErrorReporting(settings.getBoolean("AUTO_ERROR_REPORTING", true));
	}
	
	private void putAdsEnabled(SharedPreferences.Editor editor) {
		editor.putBoolean("ADS_ENABLED", isAdsEnabled());
	}
	
	private void loadAdsEnabled(SharedPreferences settings) {
		// With no stored value, ads default to on only when the running package name equals
		// "com.syrevo.android.reddit"; any other package name defaults to off.
		setAdsEnabled(settings.getBoolean("ADS_ENABLED", "com.syrevo.android.reddit".equals(RedditIsFunApplication.getAppContext().getPackageName())));
	}
	
	private void loadGoldBlockAds(SharedPreferences settings) {
		setGoldBlockAds(settings.getBoolean("GOLD_BLOCK_ADS", true));
	}

	private void loadUseExternalBrowser(SharedPreferences settings) {
		setUseExternalBrowser(settings.getBoolean("USE_EXTERNAL_BROWSER", false));
	}
	
	private void loadBrowserVideoPlayer(SharedPreferences settings) {
		// The fallback comes from a string resource and goes through BrowserMode.valueOf, so that
		// resource must hold the exact name of a BrowserMode constant.
		setBrowserType(BrowserMode.valueOf(settings.getString("BROWSER_VIDEO_PLAYER", RedditIsFunApplication.getAppContext().getString(R.string.pref_browser_video_player_default_value))));
	}
	
	private void loadBrowserZoomControls(SharedPreferences settings) {
		setBrowserZoomControls(settings.getBoolean("BROWSER_ZOOM_CONTROLS", false));
	}
	
	private void putUseAccountOver18(SharedPreferences.Editor editor) {
		editor.putBoolean("USE_ACCOUNT_OVER18_SETTING", isUseAccountOver18());
	}
	
	private void loadUseAccountOver18(SharedPreferences settings) {
		setUseAccountOver18(settings.getBoolean("USE_ACCOUNT_OVER18_SETTING", false));
	}
	
	private void loadSaveHistory(SharedPreferences settings) {
		setSaveHistory(settings.getBoolean("SAVE_HISTORY", true));
	}
	
	private void loadSaveNsfwHistory(SharedPreferences settings) {
		setSaveNsfwHistory(settings.getBoolean("SAVE_NSFW_HISTORY", true));
	}
	
	private void loadRedditVisited(SharedPreferences settings) {
		setRedditVisitedEnabled(settings.getBoolean("REDDIT_VISITED_ENABLED", false));
	}

	private void loadSyncCit(SharedPreferences settings) {
		setSyncCitEnabled(settings.getBoolean("SYNCCIT_ENABLED", false));
	}

	private void putTheme(SharedPreferences.Editor editor) {
		// Stored by enum name, which loadTheme turns back with valueOf; renaming a ThemeStyle
		// constant would make an already-saved name fail to load.
		editor.putString("THEME", getTheme().name());
	}
	private void loadTheme(SharedPreferences settings) {
		setTheme(ThemeStyle.valueOf(settings.getString("THEME", ThemeStyle.LIGHT.name())));
	}
	
	private void loadTextSize(SharedPreferences settings) {
		setTextSize(TextSize.valueOf(settings.getString("TEXT_SIZE", TextSize.LARGE.name())));
	}
	
	private void loadShowCommentFlair(SharedPreferences settings) {
		setShowCommentFlair(settings.getBoolean("SHOW_COMMENT_FLAIR", true));
	}
	
	private void loadShowCommentGuideLines(SharedPreferences settings) {
		setShowCommentGuideLines(settings.getBoolean("SHOW_COMMENT_GUIDE_LINES", true));
	}
	
	private void loadShowTrophies(SharedPreferences settings) {
		setShowTrophies(settings.getBoolean("SHOW_TROPHIES", true));
	}
	
	/**
	 * Any stored string is accepted as is; nothing here checks it against the ROTATION_ values.
	 */
	private void loadRotation(SharedPreferences settings) {
		setRotation(settings.getString("ROTATION", "ROTATION_UNSPECIFIED"));
	}
	
	private void loadShowPickSubredditOptionsMenu(SharedPreferences settings) {
		setShowPickSubredditOptionsMenu(settings.getBoolean("SHOW_PICK_SUBREDDIT_OPTIONS_MENU", true));
	}
	
	private void putBlackBackground(SharedPreferences.Editor editor) {
		editor.putBoolean("BLACK_BACKGROUND_FOR_DARK_THEME", isBlackBackgroundForDarkTheme());
	}
	private void loadBlackBackground(SharedPreferences settings) {
		setBlackBackgroundForDarkTheme(settings.getBoolean("BLACK_BACKGROUND_FOR_DARK_THEME", false));
	}
	
	private void loadFastScrollThreads(SharedPreferences settings) {
		// Only FAST_SCROLL_THREADS_2 is read; a value under any other key has no effect here and
		// the setting falls back to false.
		setFastScrollThreads(settings.getBoolean("FAST_SCROLL_THREADS_2", false));
	}
	
	private void loadPageDividers(SharedPreferences settings) {
		setPageDividers(settings.getBoolean("PAGE_DIVIDERS", true));
	}
	
	private void loadRecyclerViewItemAnimations(SharedPreferences settings) {
		setRecyclerViewItemAnimations(settings.getBoolean("RECYCLER_VIEW_ITEM_ANIMATIONS", true));
	}
	
	private void loadKeepScreenOn(SharedPreferences settings) {
		setKeepScreenOn(settings.getBoolean("KEEP_SCREEN_ON", false));
	}
	
	private void putThreadsCards(SharedPreferences.Editor editor) {
		editor.putBoolean("THREADS_CARDS", isThreadsCards());
	}
	private void loadThreadsCards(SharedPreferences settings) {
		setThreadsCards(settings.getBoolean("THREADS_CARDS", false));
	}
	
	/**
	 * If the enum key is missing, the fallback is built from the boolean
	 * AUTO_THREADS_CARDS_FOR_IMAGES: true (also assumed when absent) gives the ENABLED_ON_WIFI
	 * name and so a true result; false gives the DISABLED name and so a false result. A stored
	 * enum value always takes precedence over the boolean.
	 */
	private void loadAutoThreadsCardsForImages(SharedPreferences settings) {
		// The appearance screen stores a CardsImagesSetting name; any choice but DISABLED is on.
		setAutoThreadsCardsForImages(!com.syrevo.android.reddit.threads.CardsImagesSetting.DISABLED.name().equals(
				settings.getString("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM", settings.getBoolean("AUTO_THREADS_CARDS_FOR_IMAGES", true)
						? com.syrevo.android.reddit.threads.CardsImagesSetting.ENABLED_ON_WIFI.name()
						: com.syrevo.android.reddit.threads.CardsImagesSetting.DISABLED.name())));
	}
	
	private void loadLeftHanded(SharedPreferences settings) {
		setLeftHanded(settings.getBoolean("LEFT_HANDED", false));
	}

    private void loadShowLinkFlair(SharedPreferences settings) {
        setShowLinkFlair(settings.getBoolean("SHOW_LINK_FLAIR", true));
    }

	private void loadMailNotificationStyle(SharedPreferences settings) {
		setMailNotificationStyle(settings.getString("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_DEFAULT"));
	}
	
	private void loadMailNotificationService(SharedPreferences settings) {
		setMailNotificationService(settings.getString("MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_OFF"));
	}
	
	private void loadMailNotificationRingtone(SharedPreferences settings) {
		setMailNotificationRingtone(Uri.parse(settings.getString("MAIL_NOTIFICATION_RINGTONE", Settings.System.DEFAULT_NOTIFICATION_URI.toString())));
	}
	
	private void loadMailNotificationVibrate(SharedPreferences settings) {
		setMailNotificationVibrate(settings.getBoolean("MAIL_NOTIFICATION_VIBRATE", true));
	}
	
	private void loadCheckRegularMail(SharedPreferences settings) {
		setCheckRegularMail(settings.getBoolean("CHECK_REGULAR_MAIL", true));
	}
	
	private void loadCheckModMail(SharedPreferences settings) {
		setCheckModMail(settings.getBoolean("CHECK_MOD_MAIL", true));
	}

	private void putThreadSort(SharedPreferences.Editor editor) {
		// The sort and its sub-option are always written together, so a saved sub-option never
		// belongs to a different saved sort.
		editor.putString("threadSortOption", getThreadSort().name());
		editor.putString("threadSortOptionSub", getThreadSortSub());
	}
	private void loadThreadSort(SharedPreferences settings) {
		// The sub-option's fallback depends on the sort just read, so a stored TOP with no stored
		// sub gets TOP's default time period rather than HOT's.
		SortType sort = SortType.valueOf(settings.getString("threadSortOption", SortType.HOT.name()));
		setThreadSort(sort);
		setThreadSortSub(settings.getString("threadSortOptionSub", sort.getDefaultTimePeriod()));
	}
	
	private void putSearchSort(SharedPreferences.Editor editor) {
		editor.putString("searchSortOption", getSearchSort().name());
	}
	private void loadSearchSort(SharedPreferences settings) {
		setSearchSort(SearchSort.valueOf(settings.getString("searchSortOption", SearchSort.RELEVANCE.name())));
	}
	
	private void putCommentSort(SharedPreferences.Editor editor) {
		editor.putString("commentSortOption", getCommentSort().name());
	}
	private void loadCommentSort(SharedPreferences settings) {
		CommentSort sort = CommentSort.valueOf(settings.getString("commentSortOption", CommentSort.BEST.name()));
		// A stored sort for which isHot returns true is replaced by BEST in memory only; the file
		// keeps the stored name until saveCommentSort writes the current value.
		setCommentSort(sort.isHot() ? CommentSort.BEST : sort);
	}
	
	private void putCollapseChildComments(SharedPreferences.Editor editor) {
		editor.putBoolean("COLLAPSE_CHILD_COMMENTS", isCollapseChildComments());
	}
	private void loadCollapseChildComments(SharedPreferences settings) {
		setCollapseChildComments(settings.getBoolean("COLLAPSE_CHILD_COMMENTS", false));
	}
	
	private void putFitImageToWidth(SharedPreferences.Editor editor) {
		// Stored under "fitImageToWidth_2", both here and in the loader below, so the put and the
		// load always use the same key.
		editor.putBoolean("fitImageToWidth_2", isFitImageToWidth());
	}
	private void loadFitImageToWidth(SharedPreferences settings) {
		setFitImageToWidth(settings.getBoolean("fitImageToWidth_2", true));
	}
	
	private void putBrowserDesktopMode(SharedPreferences.Editor editor) {
		editor.putBoolean("browserDesktopMode", isBrowserDesktopMode());
	}
	private void loadBrowserDesktopMode(SharedPreferences settings) {
		setBrowserDesktopMode(settings.getBoolean("browserDesktopMode", false));
	}
	
	private void putDefaultImageDownloadPath(SharedPreferences.Editor editor) {
		// The key depends on the running Android release, so a path saved under one key is not
		// seen when the other key is in use.
		editor.putString(getImageDownloadPathKey(), getImageDownloadPath());
	}
	private void loadDefaultImageDownloadPath(SharedPreferences settings) {
		setImageDownloadPath(settings.getString(getImageDownloadPathKey(), null));
	}
	
	private void putDefaultVideoDownloadPath(SharedPreferences.Editor editor) {
		editor.putString(getVideoDownloadPathKey(), getVideoDownloadPath());
	}
	private void loadDefaultVideoDownloadPath(SharedPreferences settings) {
		setVideoDownloadPath(settings.getString(getVideoDownloadPathKey(), null));
	}
	
	private void putThreadsCardsPortraitColumnDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaPortrait", getThreadsCardsPortraitColumnDelta());
	}
	private void loadThreadsCardsPortraitColumnDelta(SharedPreferences settings) {
		setThreadsCardsPortraitColumnDelta(settings.getInt("threadsCardsColumnCountDeltaPortrait", 0));
	}
	
	private void putThreadsCardsPortraitListPaneDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaPortraitListPane", getThreadsCardsPortraitListPaneColumnDelta());
	}
	private void loadThreadsCardsPortraitListPaneDelta(SharedPreferences settings) {
		setThreadsCardsPortraitListPaneColumnDelta(settings.getInt("threadsCardsColumnCountDeltaPortraitListPane", 0));
	}
	
	private void putThreadsCardsPortraitDetailPaneDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaPortraitDetailPane", getThreadsCardsPortraitDetailPaneColumnDelta());
	}
	private void loadThreadsCardsPortraitDetailPaneDelta(SharedPreferences settings) {
		setThreadsCardsPortraitDetailPaneColumnDelta(settings.getInt("threadsCardsColumnCountDeltaPortraitDetailPane", 0));
	}
	
	private void putThreadsCardsLandscapeColumnDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaLandscape", getThreadsCardsLandscapeColumnDelta());
	}
	private void loadThreadsCardsLandscapeColumnDelta(SharedPreferences settings) {
		setThreadsCardsLandscapeColumnDelta(settings.getInt("threadsCardsColumnCountDeltaLandscape", 0));
	}
	
	private void putThreadsCardsLandscapeListPaneDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaLandscapeListPane", getThreadsCardsLandscapeListPaneColumnDelta());
	}
	private void loadThreadsCardsLandscapeListPaneDelta(SharedPreferences settings) {
		setThreadsCardsLandscapeListPaneColumnDelta(settings.getInt("threadsCardsColumnCountDeltaLandscapeListPane", 0));
	}
	
	private void putThreadsCardsLandscapeDetailPaneDelta(SharedPreferences.Editor editor) {
		editor.putInt("threadsCardsColumnCountDeltaLandscapeDetailPane", getThreadsCardsLandscapeDetailPaneColumnDelta());
	}
	private void loadThreadsCardsLandscapeDetailPaneDelta(SharedPreferences settings) {
		setThreadsCardsLandscapeDetailPaneColumnDelta(settings.getInt("threadsCardsColumnCountDeltaLandscapeDetailPane", 0));
	}
	
	/**
	 * Releases from KitKat (API 19) on use the "...KitKat" key and earlier releases the plain key;
	 * getVideoDownloadPathKey below makes the same choice for video.
	 */
	private String getImageDownloadPathKey() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
				"defaultImageDownloadPathKitKat" : "defaultImageDownloadPath";
	}
	
	private String getVideoDownloadPathKey() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
				"defaultVideoDownloadPathKitKat" : "defaultVideoDownloadPath";
	}
	
	/**
	 * DUALPANE_2 wins when present. Without it the result is the resource default AND the DUALPANE
	 * value: for example a resource default of true with DUALPANE stored as false gives false,
	 * while a resource default of false gives false whatever DUALPANE holds.
	 */
	private void loadDualPane(SharedPreferences settings) {
		// Falls back to the old DUALPANE key when DUALPANE_2 is not set
		setDualPane(settings.getBoolean("DUALPANE_2",
				RedditIsFunApplication.getAppContext().getResources().getBoolean(R.bool.pref_dualpane_default)
				&& settings.getBoolean("DUALPANE", true)));
	}
	
	private void loadDualPanePortrait(SharedPreferences settings) {
		// The fallback comes from a boolean resource, so it can differ by device configuration,
		// unlike the constructor's fixed false.
		setDualPanePortrait(settings.getBoolean("DUALPANE_PORTRAIT", RedditIsFunApplication.getAppContext().getResources().getBoolean(R.bool.pref_dualpane_portrait_default)));
	}
	
	private void loadActionBarOverlay(SharedPreferences settings) {
		setActionBarOverlay(ActionBarHideMode.valueOf(settings.getString("ACTIONBAR_OVERLAY", ActionBarHideMode.DEFAULT.name())));
	}
	
	private void loadBackupService(SharedPreferences settings) {
		setBackupService(settings.getBoolean("BACKUP_SERVICE", false));
	}
	
	private void putThemeDeveloper(SharedPreferences.Editor editor) {
		editor.putBoolean("THEME_DEVELOPER", isThemeDeveloper());
	}
	private void loadThemeDeveloper(SharedPreferences settings) {
		setThemeDeveloper(settings.getBoolean("THEME_DEVELOPER", false));
	}
	
	private void putDeveloperThemeUri(SharedPreferences.Editor editor) {
		// A null Uri is written as null, which removes the key; the loader then sees null and
		// keeps the field null.
		editor.putString("DEVELOPER_THEME_URI", getDeveloperThemeUri() != null ? getDeveloperThemeUri().toString() : null);
	}
	private void loadDeveloperThemeUri(SharedPreferences settings) {
		String uri = settings.getString("DEVELOPER_THEME_URI", null);
		setDeveloperThemeUri(uri != null ? Uri.parse(uri) : null);
	}
	
	private void putThemeId(SharedPreferences.Editor editor) {
		editor.putString("THEME_ID", getThemeId());
	}
	private void loadThemeId(SharedPreferences settings) {
		setThemeId(settings.getString("THEME_ID", null));
	}
	
	private void putThemeVersion(SharedPreferences.Editor editor) {
		editor.putInt("THEME_VERSION", getThemeVersion());
	}
	private void loadThemeVersion(SharedPreferences settings) {
		// Falls back to 1, the same value the constructor sets, so a theme id saved without a
		// version still passes getThemeFile's version check.
		setThemeVersion(settings.getInt("THEME_VERSION", 1));
	}
	
	private void putUsername(SharedPreferences.Editor editor) {
		// Writing a null username removes the key, so after the next load isLoggedIn reports
		// false.
		editor.putString("username", getUsername());
	}
	private void loadUsername(SharedPreferences settings) {
		setUsername(settings.getString("username", null));
	}

	private void putModhash(SharedPreferences.Editor editor) {
		editor.putString("modhash", getModhash());
	}
	private void loadModhash(SharedPreferences settings) {
		setModhash(settings.getString("modhash", null));
	}
	
	private void putNeedsCaptcha(SharedPreferences.Editor editor) {
		editor.putBoolean("needsCaptcha", isNeedsCaptcha());
	}
	private void loadNeedsCaptcha(SharedPreferences settings) {
		setNeedsCaptcha(settings.getBoolean("needsCaptcha", false));
	}
	
	private void putGoogleAccountName(SharedPreferences.Editor editor) {
		editor.putString("googleAccountName", getGoogleAccountName());
	}
	private void loadGoogleAccountName(SharedPreferences settings) {
		setGoogleAccountName(settings.getString("googleAccountName", null));
	}
	
	private void putUserRocks(SharedPreferences.Editor editor) {
		editor.putBoolean("userRocks", isUserRocks());
	}
	private void loadUserRocks(SharedPreferences settings) {
		setUserRocks(settings.getBoolean("userRocks", false));
	}
	
	/**
	 * The getters and setters from here on only read or write the fields; none of them persists
	 * anything, so a change survives only if its save method runs, and setters with no save method
	 * in this class keep their value only until the next loadSettings.
	 */
	public Uri getHomepageUri() {
		return homepageUri;
	}
	/**
	 * Memory only; saveHomepageUri writes the value to the "settings" file.
	 */
	public void setHomepageUri(Uri homepageUri) {
		this.homepageUri = homepageUri;
	}
	public boolean isConfirmQuit() {
		return confirmQuit;
	}
	public void setConfirmQuit(boolean confirmQuit) {
		this.confirmQuit = confirmQuit;
	}
	public boolean isEndlessReddit() {
		return endlessReddit;
	}
	public void setEndlessReddit(boolean endlessReddit) {
		this.endlessReddit = endlessReddit;
	}
	public boolean isModeratorEnabled() {
		return moderatorEnabled;
	}
	public void setModeratorEnabled(boolean moderatorEnabled) {
		this.moderatorEnabled = moderatorEnabled;
	}
	public boolean isAdsEnabled() {
		return adsEnabled;
	}
	public void setAdsEnabled(boolean adsEnabled) {
		this.adsEnabled = adsEnabled;
	}
	public boolean isGoldBlockAds() {
		return goldBlockAds;
	}
	public void setGoldBlockAds(boolean goldBlockAds) {
		this.goldBlockAds = goldBlockAds;
	}
	public boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}
	public void setUseExternalBrowser(boolean useExternalBrowser) {
		this.useExternalBrowser = useExternalBrowser;
	}
	public BrowserMode getBrowserType() {
		return browserType;
	}
	public void setBrowserType(BrowserMode browserType) {
		this.browserType = browserType;
	}
	public boolean isBrowserZoomControls() {
		return browserZoomControls;
	}
	public void setBrowserZoomControls(boolean browserZoomControls) {
		this.browserZoomControls = browserZoomControls;
	}
	public boolean isUseAccountOver18() {
		return useAccountOver18;
	}
	public void setUseAccountOver18(boolean useAccountOver18) {
		this.useAccountOver18 = useAccountOver18;
	}
	public boolean isSaveHistory() {
		return saveHistory;
	}
	public void setSaveHistory(boolean saveHistory) {
		this.saveHistory = saveHistory;
	}
	public boolean isSaveNsfwHistory() {
		return saveNsfwHistory;
	}
	public void setSaveNsfwHistory(boolean saveNsfwHistory) {
		this.saveNsfwHistory = saveNsfwHistory;
	}
	public boolean isRedditVisitedEnabled() {
		return redditVisitedEnabled;
	}
	public void setRedditVisitedEnabled(boolean redditVisitedEnabled) {
		this.redditVisitedEnabled = redditVisitedEnabled;
	}
	public boolean isSyncCitEnabled() {
		return syncCitEnabled;
	}
	public void setSyncCitEnabled(boolean syncCitEnabled) {
		this.syncCitEnabled = syncCitEnabled;
	}
	public ThemeStyle getTheme() {
		return theme;
	}
	public void setTheme(ThemeStyle theme) {
		this.theme = theme;
	}
	public TextSize getTextSize() {
		return textSize;
	}
	public void setTextSize(TextSize textSize) {
		this.textSize = textSize;
	}
	public boolean isShowCommentFlair() {
		return showCommentFlair;
	}
	public void setShowCommentFlair(boolean showCommentFlair) {
		this.showCommentFlair = showCommentFlair;
	}
	public boolean isShowCommentGuideLines() {
		return showCommentGuideLines;
	}
	public void setShowCommentGuideLines(boolean showCommentGuideLines) {
		this.showCommentGuideLines = showCommentGuideLines;
	}
	public boolean isShowTrophies() {
		return showTrophies;
	}
	public void setShowTrophies(boolean showTrophies) {
		this.showTrophies = showTrophies;
	}
	public AutoShowPolicy getShowThumbnails() {
		return showThumbnails;
	}
	public void setShowThumbnails(AutoShowPolicy showThumbnails) {
		this.showThumbnails = showThumbnails;
	}
	public ImageAutoloadPolicy getPrefetchImages() {
		return prefetchImages;
	}
	public void setPrefetchImages(ImageAutoloadPolicy prefetchImages) {
		this.prefetchImages = prefetchImages;
	}
	public boolean isPrefetchNsfw() {
		return prefetchNsfw;
	}
	public void setPrefetchNsfw(boolean prefetchNsfw) {
		this.prefetchNsfw = prefetchNsfw;
	}
	/**
	 * True to leave NSFW posts out of listings and widgets: the over-18 setting that the Tasker
	 * plug-in and the general settings switch set.
	 */
	public boolean isHideNsfw() {
		return useAccountOver18;
	}
	public String getRotation() {
		return rotation;
	}
	public void setRotation(String rotation) {
		this.rotation = rotation;
	}
	public boolean isShowPickSubredditOptionsMenu() {
		return showPickSubredditOptionsMenu;
	}
	public void setShowPickSubredditOptionsMenu(boolean showPickSubredditOptionsMenu) {
		this.showPickSubredditOptionsMenu = showPickSubredditOptionsMenu;
	}
	public boolean isBlackBackgroundForDarkTheme() {
		return blackBackgroundForDarkTheme;
	}
	public void setBlackBackgroundForDarkTheme(boolean blackBackgroundForDarkTheme) {
		this.blackBackgroundForDarkTheme = blackBackgroundForDarkTheme;
	}
	public boolean isFastScrollThreads() {
		return fastScrollThreads;
	}
	public void setFastScrollThreads(boolean fastScrollThreads) {
		this.fastScrollThreads = fastScrollThreads;
	}
	public boolean isPageDividers() {
		return pageDividers;
	}
	public void setPageDividers(boolean pageDividers) {
		this.pageDividers = pageDividers;
	}
	public boolean isRecyclerViewItemAnimations() {
		return recyclerViewItemAnimations;
	}
	public void setRecyclerViewItemAnimations(boolean recyclerViewItemAnimations) {
		this.recyclerViewItemAnimations = recyclerViewItemAnimations;
	}
	/**
	 * Takes effect on a window only once applyKeepScreenOn runs; this class has no save method for
	 * it, so the next loadSettings puts back the KEEP_SCREEN_ON value from the file.
	 */
	public void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}
	public boolean isThreadsCards() {
		return threadsCards;
	}
	public void setThreadsCards(boolean threadsCards) {
		this.threadsCards = threadsCards;
	}
	public boolean isAutoThreadsCardsForImages() {
		return autoThreadsCardsForImages;
	}
	public void setAutoThreadsCardsForImages(boolean autoThreadsCardsForImages) {
		this.autoThreadsCardsForImages = autoThreadsCardsForImages;
	}
	public boolean isLeftHanded() {
		return leftHanded;
	}
	public void setLeftHanded(boolean leftHanded) {
		this.leftHanded = leftHanded;
	}
	public boolean isShowLinkFlair() {
		return showLinkFlair;
	}
	public void setShowLinkFlair(boolean showLinkFlair) {
		this.showLinkFlair = showLinkFlair;
	}
	public String getMailNotificationStyle() {
		return mailNotificationStyle;
	}
	public void setMailNotificationStyle(String mailNotificationStyle) {
		this.mailNotificationStyle = mailNotificationStyle;
	}
	/**
	 * Changes isInboxCheckEnabled straight away; this class has no save method for it, so the file
	 * keeps its own value.
	 */
	public void setMailNotificationService(String mailNotificationService) {
		this.mailNotificationService = mailNotificationService;
	}
	public Uri getMailNotificationRingtone() {
		return mailNotificationRingtone;
	}
	public void setMailNotificationRingtone(Uri mailNotificationRingtone) {
		this.mailNotificationRingtone = mailNotificationRingtone;
	}
	public boolean isMailNotificationVibrate() {
		return mailNotificationVibrate;
	}
	public void setMailNotificationVibrate(boolean mailNotificationVibrate) {
		this.mailNotificationVibrate = mailNotificationVibrate;
	}
	public boolean isCheckRegularMail() {
		return checkRegularMail;
	}
	public void setCheckRegularMail(boolean checkRegularMail) {
		this.checkRegularMail = checkRegularMail;
	}
	public boolean isCheckModMail() {
		return checkModMail;
	}
	public void setCheckModMail(boolean checkModMail) {
		this.checkModMail = checkModMail;
	}
	public ActionBarHideMode getActionBarOverlay() {
		return actionBarOverlay;
	}
	public void setActionBarOverlay(ActionBarHideMode actionBarOverlay) {
		this.actionBarOverlay = actionBarOverlay;
	}
	public SortType getThreadSort() {
		return threadSort;
	}
	/**
	 * Does not touch threadSortSub; callers set both fields before saveThreadSort, which writes
	 * the two together.
	 */
	public void setThreadSort(SortType threadSort) {
		this.threadSort = threadSort;
	}
	public String getThreadSortSub() {
		return threadSortSub;
	}
	public void setThreadSortSub(String threadSortSub) {
		this.threadSortSub = threadSortSub;
	}
	public SearchSort getSearchSort() {
		return searchSort;
	}
	public void setSearchSort(SearchSort searchSort) {
		this.searchSort = searchSort;
	}
	public CommentSort getCommentSort() {
		return commentSort;
	}
	/**
	 * Any sort is accepted here; the isHot replacement with BEST happens only when the value is
	 * loaded from the file.
	 */
	public void setCommentSort(CommentSort commentSort) {
		this.commentSort = commentSort;
	}
	public boolean isCollapseChildComments() {
		return collapseChildComments;
	}
	public void setCollapseChildComments(boolean collapseChildComments) {
		this.collapseChildComments = collapseChildComments;
	}
	public boolean isFitImageToWidth() {
		return fitImageToWidth;
	}
	public void setFitImageToWidth(boolean fitImageToWidth) {
		this.fitImageToWidth = fitImageToWidth;
	}
	public boolean isBrowserDesktopMode() {
		return browserDesktopMode;
	}
	public void setBrowserDesktopMode(boolean desktopMode) {
		this.browserDesktopMode = desktopMode;
	}
	public String getImageDownloadPath() {
		return imageDownloadPath;
	}
	public void setImageDownloadPath(String imageDownloadPath) {
		this.imageDownloadPath = imageDownloadPath;
	}
	public String getVideoDownloadPath() {
		return videoDownloadPath;
	}
	public void setVideoDownloadPath(String videoDownloadPath) {
		this.videoDownloadPath = videoDownloadPath;
	}
	public int getThreadsCardsPortraitColumnDelta() {
		return threadsCardsPortraitColumnDelta;
	}
	public void setThreadsCardsPortraitColumnDelta(int threadsCardsPortraitColumnDelta) {
		this.threadsCardsPortraitColumnDelta = threadsCardsPortraitColumnDelta;
	}
	public int getThreadsCardsPortraitListPaneColumnDelta() {
		return threadsCardsPortraitListPaneColumnDelta;
	}
	public void setThreadsCardsPortraitListPaneColumnDelta(int threadsCardsPortraitListPaneColumnDelta) {
		this.threadsCardsPortraitListPaneColumnDelta = threadsCardsPortraitListPaneColumnDelta;
	}
	public int getThreadsCardsPortraitDetailPaneColumnDelta() {
		return threadsCardsPortraitDetailPaneColumnDelta;
	}
	public void setThreadsCardsPortraitDetailPaneColumnDelta(int threadsCardsPortraitDetailPaneColumnDelta) {
		this.threadsCardsPortraitDetailPaneColumnDelta = threadsCardsPortraitDetailPaneColumnDelta;
	}
	public int getThreadsCardsLandscapeColumnDelta() {
		return threadsCardsLandscapeColumnDelta;
	}
	public void setThreadsCardsLandscapeColumnDelta(int threadsCardsLandscapeColumnDelta) {
		this.threadsCardsLandscapeColumnDelta = threadsCardsLandscapeColumnDelta;
	}
	public int getThreadsCardsLandscapeListPaneColumnDelta() {
		return threadsCardsLandscapeListPaneColumnDelta;
	}
	public void setThreadsCardsLandscapeListPaneColumnDelta(int threadsCardsLandscapeListPaneColumnDelta) {
		this.threadsCardsLandscapeListPaneColumnDelta = threadsCardsLandscapeListPaneColumnDelta;
	}
	public int getThreadsCardsLandscapeDetailPaneColumnDelta() {
		return threadsCardsLandscapeDetailPaneColumnDelta;
	}
	public void setThreadsCardsLandscapeDetailPaneColumnDelta(int threadsCardsLandscapeDetailPaneColumnDelta) {
		this.threadsCardsLandscapeDetailPaneColumnDelta = threadsCardsLandscapeDetailPaneColumnDelta;
	}
	public boolean isDualPane() {
		return dualPane;
	}
	public void setDualPane(boolean dualPane) {
		this.dualPane = dualPane;
	}
	public boolean isDualPanePortrait() {
		return dualPanePortrait;
	}
	public void setDualPanePortrait(boolean dualPanePortrait) {
		this.dualPanePortrait = dualPanePortrait;
	}
	public boolean isImgurHttps() {
		return imgurHttps;
	}
	public void setImgurHttps(boolean imgurHttps) {
		this.imgurHttps = imgurHttps;
	}
	public boolean isAutoErrorReporting() {
		return autoErrorReporting;
	}
	public void setAutoErrorReporting(boolean autoErrorReporting) {
		this.autoErrorReporting = autoErrorReporting;
	}
	public boolean isBackupService() {
		return backupService;
	}
	public void setBackupService(boolean backupService) {
		this.backupService = backupService;
	}
	public boolean isThemeDeveloper() {
		return themeDeveloper;
	}
	public void setThemeDeveloper(boolean themeDeveloper) {
		this.themeDeveloper = themeDeveloper;
	}
	public Uri getDeveloperThemeUri() {
		return developerThemeUri;
	}
	public void setDeveloperThemeUri(Uri developerThemeUri) {
		this.developerThemeUri = developerThemeUri;
	}
	public String getThemeId() {
		return themeId;
	}
	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	public int getThemeVersion() {
		return themeVersion;
	}
	public void setThemeVersion(int themeVersion) {
		this.themeVersion = themeVersion;
	}
	public String getUsername() {
		return username;
	}
	/**
	 * Switches isLoggedIn immediately; getAccount rebuilds its cached Account on its next call
	 * once the name differs.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	public String getModhash() {
		return modhash;
	}
	public void setModhash(String modhash) {
		this.modhash = modhash;
	}
	public boolean isNeedsCaptcha() {
		return needsCaptcha;
	}
	public void setNeedsCaptcha(boolean needsCaptcha) {
		this.needsCaptcha = needsCaptcha;
	}
	public String getGoogleAccountName() {
		return googleAccountName;
	}
	public void setGoogleAccountName(String googleAccountName) {
		this.googleAccountName = googleAccountName;
	}
	public boolean isUserRocks() {
		return userRocks;
	}
	public void setUserRocks(boolean userRocks) {
		this.userRocks = userRocks;
	}

	/*
	 * Settings kept only in the "settings" file, written there by the settings screens; these
	 * read and write the file directly.
	 */
	public LinkFlairOption getLinkFlairApiColors() {
		// Read from the file on each call, so a value written by the settings screen is seen at
		// once without loadSettings; a stored name that matches no LinkFlairOption makes valueOf
		// throw.
		return LinkFlairOption.valueOf(getSettingsPrefs().getString("LINK_FLAIR_API_COLORS_ENUM", LinkFlairOption.ENABLED.name()));
	}
	public LinkFlairOption getLinkFlairEmoji() {
		return LinkFlairOption.valueOf(getSettingsPrefs().getString("LINK_FLAIR_EMOJI_ENUM", LinkFlairOption.ENABLED.name()));
	}
	/** The award icons to show: 1 silver, 2 gold, 3 platinum, in that order. */
	public java.util.List<Integer> getRedditGoldIcons() {
		final SharedPreferences settings = getSettingsPrefs();
		// Numbers are added in the order of the checks below, so with only silver and platinum on
		// the result is [1, 3], and with all three off it is an empty list.
		final java.util.List<Integer> icons = new java.util.ArrayList<>();
		if (settings.getBoolean("SHOW_REDDIT_GOLD_ICON_SILVER", true)) icons.add(1);
		if (settings.getBoolean("SHOW_REDDIT_GOLD_ICON_GOLD", true)) icons.add(2);
		if (settings.getBoolean("SHOW_REDDIT_GOLD_ICON_PLATINUM", true)) icons.add(3);
		return icons;
	}
	/** The sorts shown as tabs over thread lists; MODQUEUE and SAVED are off unless chosen. */
	public java.util.EnumSet<SortType> getThreadsSortTabs() {
		// One boolean key per sort, named by prefix plus constant name, for example
		// "THREADS_SORT_TAB_HOT"; missing keys fall back to on for every sort except the two
		// below.
		final SharedPreferences settings = getSettingsPrefs();
		final java.util.EnumSet<SortType> tabs = java.util.EnumSet.noneOf(SortType.class);
		for (SortType sortType : SortType.values()) {
			// MODQUEUE and SAVED default to false, so they appear only when their key has been
			// stored as true.
			final boolean byDefault = sortType != SortType.MODQUEUE && sortType != SortType.SAVED;
			if (settings.getBoolean("THREADS_SORT_TAB_" + sortType.name(), byDefault)) tabs.add(sortType);
		}
		return tabs;
	}
	/** True once the app has asked for the notification permission (or found it granted). */
	public boolean hasAskedPostNotifications() {
		// Read from the file each time; false until setPostNotificationPermission stores true.
		return getSettingsPrefs().getBoolean("ASKED_POST_NOTIFICATIONS", false);
	}
	public void setPostNotificationPermission(boolean asked) {
		// Writes the file directly with no backup ping and no in-memory field, which suits a flag
		// read back only through hasAskedPostNotifications.
		getSettingsEditor().putBoolean("ASKED_POST_NOTIFICATIONS", asked).apply();
	}
	public void setNewPostNotificationsEnabled(boolean enabled) {
		// Write-only in this class; the value lives in the file for whatever reads
		// ENABLE_NEW_POST_NOTIFICATIONS.
		getSettingsEditor().putBoolean("ENABLE_NEW_POST_NOTIFICATIONS", enabled).apply();
	}
	/** Whether reply dialogs show the markdown button bar. */
	public boolean isMarkdownButtonBarVisible() {
		return getSettingsPrefs().getBoolean("MARKDOWN_BUTTON_BAR_VISIBLE", true);
	}
	public void setMarkdownButtonBarVisible(boolean visible) {
		getSettingsEditor().putBoolean("MARKDOWN_BUTTON_BAR_VISIBLE", visible).apply();
	}
	/**
	 * Lazily filled from the file by getModmailSort and not touched by loadSettings, so save()
	 * does not refresh it; it holds its first read or the last setModmailSort value.
	 */
	private com.syrevo.android.reddit.mail.newmodmail.ModmailSort modmailSort;
	/** The order of the modmail conversation list; recent first when none was saved. */
	public com.syrevo.android.reddit.mail.newmodmail.ModmailSort getModmailSort() {
		if (modmailSort == null) {
			// Unlike the other enum loaders, an unknown stored name is caught here and replaced by
			// RECENT instead of propagating.
			try {
				modmailSort = com.syrevo.android.reddit.mail.newmodmail.ModmailSort.valueOf(
						getSettingsPrefs().getString("MODMAIL_SORT", "RECENT"));
			} catch (IllegalArgumentException e) {
				modmailSort = com.syrevo.android.reddit.mail.newmodmail.ModmailSort.RECENT;
			}
		}
		return modmailSort;
	}
	public void setModmailSort(com.syrevo.android.reddit.mail.newmodmail.ModmailSort modmailSort) {
		// Memory only; passing null makes the next getModmailSort read the file again.
		this.modmailSort = modmailSort;
	}
	public void saveModmailSort() {
		// Goes through getModmailSort, so a null cache is refilled from the file before the name
		// is written; no backup ping follows.
		getSettingsEditor().putString("MODMAIL_SORT", getModmailSort().name()).apply();
	}
	/**
	 * The settings screens store their values in the "settings" file themselves; this brings the
	 * loaded values in line with the file, notifies the backup manager and tells running
	 * activities that settings changed.
	 */
	public void save() {
		// Reloads first so that both the backup ping and the event below happen after the fields
		// already hold the file's values.
		loadSettings();
		notifyBackupManager();
		// Posted last, so subscribers that read getInstance see the reloaded values.
		org.greenrobot.eventbus.EventBus.getDefault().post(new SettingsChangedEvent());
	}
	/** Whether the inbox is checked at all: true unless the mail check service is set off. */
	public boolean isInboxCheckEnabled() {
		// Only the exact "MAIL_NOTIFICATION_SERVICE_OFF" string disables the check; any other
		// value, including null, counts as enabled.
		return !"MAIL_NOTIFICATION_SERVICE_OFF".equals(mailNotificationService);
	}
	/** Whether the inbox is also checked each time a list finishes loading. */
	public boolean isInboxCheckOnLoad() {
		// Read from the file each time; true when the key has never been stored.
		return getSettingsPrefs().getBoolean("INBOX_CHECK_ON_LOAD", true);
	}
	/** Turns the "open supported links" reminder notification on or off. */
	public void setAppLinksNotificationEnabled(boolean enabled) {
		getSettingsEditor().putBoolean("APP_LINKS_NOTIFICATION_ENABLED", enabled).apply();
	}
	/** The browser settings' image viewer: NATIVE (the zoomable viewer and album pager) or WEBVIEW. */
	public BrowserMode getImageViewerType() {
		// Only the exact string "WEBVIEW" selects WEBVIEW; a missing key or any other value gives
		// NATIVE, so this never throws as valueOf would.
		return "WEBVIEW".equals(getSettingsPrefs().getString("BROWSER_IMAGE_VIEWER", "NATIVE"))
				? BrowserMode.WEBVIEW : BrowserMode.NATIVE;
	}
	/** The browser settings' YouTube player: NATIVE (the embedded player view) or WEBVIEW. */
	public BrowserMode getYouTubePlayerType() {
		// Follows the same rule as getImageViewerType, under the BROWSER_YOUTUBE_PLAYER key.
		return "WEBVIEW".equals(getSettingsPrefs().getString("BROWSER_YOUTUBE_PLAYER", "NATIVE"))
				? BrowserMode.WEBVIEW : BrowserMode.NATIVE;
	}
	/** Whether ads stay hidden while on Wi-Fi. */
	public boolean isHideAdsOnWifi() {
		return getSettingsPrefs().getBoolean("HIDE_ADS_ON_WIFI", false);
	}
	/** PendingIntent flags with FLAG_IMMUTABLE added, which Android 12 and later require. */
	public static int pendingIntentFlags(int flags) {
		// A bitwise OR keeps every flag the caller passed and only adds FLAG_IMMUTABLE, so passing
		// a value that already contains it returns it unchanged.
		return flags | android.app.PendingIntent.FLAG_IMMUTABLE;
	}
	/*
	 * Directories the save dialogs write to through the storage access framework (document trees
	 * the user granted); null until one is chosen.
	 */
	public android.net.Uri getDefaultImageDirectoryUri() {
		// All four directory getters go through getUriSetting, so each returns null until a value
		// has been stored under its key.
		return getUriSetting("DEFAULT_IMAGE_DIRECTORY_URI");
	}
	public android.net.Uri getDefaultVideoDirectoryUri() {
		return getUriSetting("DEFAULT_VIDEO_DIRECTORY_URI");
	}
	public android.net.Uri getPrivateImageDirectoryUri() {
		return getUriSetting("PRIVATE_IMAGE_DIRECTORY_URI");
	}
	public android.net.Uri getPrivateVideoDirectoryUri() {
		return getUriSetting("PRIVATE_VIDEO_DIRECTORY_URI");
	}
	public void setPrivateImageDirectoryUri(android.net.Uri uri) {
		// A null Uri is written as null, which removes the key, so getPrivateImageDirectoryUri
		// returns null afterwards.
		getSettingsEditor().putString("PRIVATE_IMAGE_DIRECTORY_URI", uri != null ? uri.toString() : null).apply();
	}
	public void setPrivateVideoDirectoryUri(android.net.Uri uri) {
		getSettingsEditor().putString("PRIVATE_VIDEO_DIRECTORY_URI", uri != null ? uri.toString() : null).apply();
	}
	/**
	 * Treats a missing key and an empty string alike and returns null for both; any other string
	 * is parsed with Uri.parse without further checks.
	 */
	private android.net.Uri getUriSetting(String key) {
		final String value = getSettingsPrefs().getString(key, null);
		return TextUtils.isEmpty(value) ? null : android.net.Uri.parse(value);
	}
}
