package com.syrevo.android.reddit;

import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.browser.prefetch.ImagePrefetchHandler;
import com.syrevo.android.reddit.browser.prefetch.PrefetchManager;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.ScreenRotation;
import com.syrevo.android.reddit.settings.SettingsChangedEvent;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    
    private static final String KEY_RESUMED_FRAGMENTS = "com.syrevo.android.reddit.KEY_RESUMED_FRAGMENTS";

    protected Handler handler;

    private AppSettings settings;
    private boolean resumed;
    private boolean resumedFragments;

    private PrefetchManager browserHelper;

    /** The theme (built-in, downloaded or developer's) and text size this activity was created with; a change makes it recreate. */
    private String createdAppearance;
    private boolean recreatePending;
    private final SettingsListener settingsListener = new SettingsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Force the AsyncTask class to be loaded here
        try {
            Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException e) {}
        
        // The requested orientation is set from the stored rotation setting before super.onCreate
        // runs.
        setRequestedOrientation(ScreenRotation.parseRotation(getSettings().getRotation()));
        
        super.onCreate(savedInstanceState);
        
        handler = new Handler();
        createdAppearance = currentAppearance();
        EventBus.getDefault().register(settingsListener);

        if (savedInstanceState != null) {
            // Restored from saved state. onPause clears it, and onSaveInstanceState writes it back
            // out.
            resumedFragments = savedInstanceState.getBoolean(KEY_RESUMED_FRAGMENTS);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A theme or text size changed while this activity was in the background is applied now.
        if (recreatePending) {
            recreatePending = false;
            handler.post(this::recreate);
        }

        // A fresh PrefetchManager is made on every resume and dropped in onPause, so one instance
        // covers one resumed period.
        attachBrowser();
    }
    
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumedFragments = true;

        EventBus.getDefault().removeStickyEvent(LoginEvent.class);
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        // Teardown comes before super.onPause: the prefetcher is stopped, and both flags are
        // cleared while the activity is still pausing.
        detachBrowser();

        Glide.with(this).pauseRequests();
        EventBus.getDefault().removeStickyEvent(LoginEvent.class);

    	resumed = false;
        resumedFragments = false;
        super.onPause();
    }

    private void attachBrowser() {
        browserHelper = new PrefetchManager();
        browserHelper.start(this);
    }

    private void detachBrowser() {
        if (browserHelper != null) {
            browserHelper.stop();
            browserHelper = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_RESUMED_FRAGMENTS, resumedFragments);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(settingsListener);
        super.onDestroy();
    }

    /**
     * Hook for settings changes while this activity runs; returns true if the activity handled
     * the change itself. Otherwise a changed theme or text size recreates the activity when it
     * is next resumed.
     */
    protected boolean onSettingsChanged(SettingsChangedEvent config) {
        return false;
    }

    private String currentAppearance() {
        AppSettings s = getSettings();
        return s.getThemeColor() + "/" + s.getTextSize() + "/" + s.getThemeId() + "/" + s.getThemeVersion()
                + "/" + (s.isThemeDeveloper() ? s.getDeveloperThemeUri() : null);
    }

    /** Receives SettingsChangedEvent for this activity from onCreate to onDestroy, on the main thread. */
    public final class SettingsListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SettingsChangedEvent event) {
            if (!onSettingsChanged(event) && !isFinishing()
                    && !currentAppearance().equals(createdAppearance)) {
                recreatePending = true;
            }
        }
    }

    public boolean isActivityResumed() {
    	return resumed;
    }

    /**
     * True if we are after onResumeFragments() and before onPause()
     */
    protected boolean areFragmentsResumed() {
        return resumedFragments;
    }

    public ImagePrefetchHandler getBrowserView() {
        // Null before the first onResume and after each onPause.
        return browserHelper != null ? browserHelper.getHandler() : null;
    }
    
    /**
     * Looked up once, then cached for the life of this activity.
     */
    public AppSettings getSettings() {
        if (settings == null) {
            settings = AppSettings.getInstance();
        }
        return settings;
    }

}
