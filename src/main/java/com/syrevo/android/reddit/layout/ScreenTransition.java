/*
 * Maps each navigation step to the frames it involves and lays out the main activity for that
 * step. Each constant holds a primary, a secondary and a target frame id, where 0 means no frame.
 * The single-pane path shows only the target frame, while the dual-pane path puts primary and
 * secondary side by side. Both paths then sync the ad slot, the threads container, the system UI
 * and the action bar. The menu and NFC methods read the same frame ids to choose menu groups and
 * the fragment to ask. A static ad helper is loaded by reflection once, when the enum class
 * initialises, and stays null if loading fails.
 */
package com.syrevo.android.reddit.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.ads.IAdViewHelper;
import com.syrevo.android.reddit.TabSpinnerHost;
import com.syrevo.android.reddit.links.ActionBarUtil;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.links.AppBarAnimator;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.nfc.UriProvider;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Constant names are stored as back-stack entry names and read back with valueOf, so renaming a
 * constant makes valueOf throw IllegalArgumentException for any entry saved under the old name.
 */
public enum ScreenTransition {

    /**
     * Two-argument constants reuse the secondary frame as target. For example,
     * FROM_INTENT_OPEN_REDDIT shows reddits beside threads in dual mode and only threads in single
     * mode.
     */
    FROM_INTENT_OPEN_REDDIT(R.id.reddits_frame, R.id.threads_frame),
    FROM_INTENT_OPEN_COMMENTS(R.id.threads_frame, R.id.comments_frame),
    FROM_INTENT_OPEN_BROWSER_AND_COMMENTS(R.id.comments_frame, R.id.browser_frame),
    /**
     * Browser used as both primary and secondary matches none of the listed dual pairs, so dual
     * mode falls to the branches that show the browser alone.
     */
    FROM_INTENT_OPEN_BROWSER_ONLY(R.id.browser_frame, R.id.browser_frame),

    FROM_THREADS_OPEN_COMMENTS(R.id.threads_frame, R.id.comments_frame),
    /**
     * Three-argument constants split the panes from the single-pane target: dual mode shows
     * threads beside comments, while single mode shows only threads.
     */
    FROM_COMMENTS_OPEN_REDDIT(R.id.threads_frame, R.id.comments_frame, R.id.threads_frame),

    FROM_REDDITS_OPEN_REDDIT(R.id.reddits_frame, R.id.threads_frame),

    /**
     * A primary of 0 means no left pane. applyDualLayout skips sizing it, and the back-stack scan
     * that needs all three frames non-zero passes over these entries.
     */
    FROM_SEARCH_OPEN_THREADS(0, R.id.threads_frame),
    FROM_THREADS_OPEN_REDDIT(0, R.id.threads_frame),

    FROM_THREADS_OPEN_BROWSER(R.id.threads_frame, R.id.browser_frame),

    FROM_COMMENTS_OPEN_BROWSER(R.id.comments_frame, R.id.browser_frame),

    FROM_COMMENTS_OPEN_COMMENTS(0, R.id.comments_frame),
    FROM_BROWSER_OPEN_COMMENTS(R.id.comments_frame, R.id.browser_frame, R.id.comments_frame),

    FROM_BROWSER_GO_HOME(R.id.threads_frame, R.id.comments_frame),
    FROM_COMMENTS_GO_HOME(R.id.threads_frame, R.id.comments_frame, R.id.threads_frame),
    FROM_THREADS_GO_HOME(R.id.reddits_frame, R.id.threads_frame),

    FROM_BROWSER_GO_FULLSCREEN(R.id.browser_frame, R.id.browser_frame),
    /**
     * Immersive and fullscreen share the browser-only frames and differ only in the branch that
     * sets the system UI.
     */
    FROM_BROWSER_GO_IMMERSIVE(R.id.browser_frame, R.id.browser_frame),

    /** A browser that could not show its link, replaced in its frame by another browser. */
    FROM_BROWSER_REPLACE_SELF(R.id.browser_frame, R.id.browser_frame),
    FROM_BROWSER_DETAIL_REPLACE_SELF(R.id.browser_frame, R.id.browser_frame),
    ;

    /**
     * Frame ids are resource ids; 0 marks "no frame" and is only valid for primaryFrame.
     */
    private final int primaryFrame;
    private final int secondaryFrame;
    private final int targetFrame;

    /**
     * Shared by every constant. It stays null when the implementation class is absent, and
     * inflateAd then adds the layout without loading an ad.
     */
    private static IAdViewHelper adViewHelper;
    static {
        // Any failure while finding or instantiating the class is swallowed, leaving adViewHelper
        // null.
        try {
            Class<?> clazz = Class.forName("com.syrevo.android.reddit.ads.AdViewHelper");
            adViewHelper = (IAdViewHelper) clazz.newInstance();
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * The target defaults to the secondary frame.
     */
    private ScreenTransition(int primary, int secondary) {
        this(primary, secondary, secondary);
    }

    private ScreenTransition(int primary, int secondary, int target) {
        this.primaryFrame = primary;
        this.secondaryFrame = secondary;
        this.targetFrame = target;
    }

    // The primary/secondary/target frames are the following:
    // reddits, threads, comments, and browser
    public int getPrimaryFrame() { return primaryFrame; }
    public int getSecondaryFrame() { return secondaryFrame; }
    public int getTargetFrame() { return targetFrame; }

    /**
     * Depends purely on the constant name; for example, FROM_COMMENTS_GO_HOME is true and
     * FROM_BROWSER_OPEN_COMMENTS is false.
     */
    public boolean isHomeTransition() {
        return name().endsWith("GO_HOME");
    }

    /**
     * Apply the additional views needed for a standard screen transition
     */
    public void applyLayout(MainActivity activity) {
        // Single-pane layout: only the target frame stays visible, and every other frame and all
        // three dividers are set to GONE.
        FragmentManager fm = activity.getSupportFragmentManager();

        // Show/Hide the frames
        FragmentTransaction ft = fm.beginTransaction();
        // Each frame's view visibility and its fragment's shown state are changed together, so
        // hidden fragments stop being shown even though their view is GONE.
        for (int id : getShownFrames()) {
            activity.findViewById(id).setVisibility(View.VISIBLE);
            Fragment f = fm.findFragmentById(id);
            if (f != null) {
                ft.show(f);
            }
        }
        for (int id : getHiddenFrames()) {
            activity.findViewById(id).setVisibility(View.GONE);
            Fragment f = fm.findFragmentById(id);
            if (f != null) {
                ft.hide(f);
            }
        }
        // commitAllowingStateLoss lets this run after the activity saved its state without
        // throwing, at the cost that this show/hide change may be lost on restore.
        ft.commitAllowingStateLoss();

        // Reset the layout parameters of the target frame
        final View buggyAB = activity.findViewById(targetFrame);
        // The threads frame gets height 0 with weight 1 so it shares space with the ad container;
        // any other target fills its parent.
        buggyAB.setLayoutParams(createFrameParams(targetFrame));
        buggyAB.requestLayout();
        buggyAB.invalidate();

        // The full-width ad only applies when threads are the single visible frame; otherwise the
        // activity hides the ad.
        if (shouldShowFullWidthAd(activity)) {
            inflateAd(activity, R.layout.ad_anchored_fullwidth);
        } else {
            activity.hideAd();
        }

        // The -1 width is never used, because single mode only reaches the branch that takes no
        // width.
        updateThreadsLayout(activity, -1, false);

        // Show/hide the needed action bar items based on which frames are now visible.
        AppBarLayout abl = activity.getAppBarLayout();
        final ActionBar actionBar = activity.getSupportActionBar();
        Spinner spinner = activity.getSpinner();
        TabLayout tabs = activity.getTabLayout();
        // Immersive and fullscreen skip the tab, pane and home-button setup entirely; every other
        // constant restores the system UI first.
        if (this == ScreenTransition.FROM_BROWSER_GO_IMMERSIVE) {
            enterImmersive(activity, abl, actionBar);
        } else if (this == ScreenTransition.FROM_BROWSER_GO_FULLSCREEN) {
            enterFullscreen(activity, abl, actionBar);
        } else {
            // The app bar and action bar are forced visible again only when the browser is the
            // target; other targets leave their current visibility as it is.
            exitFullscreen(activity, abl, actionBar, targetFrame == R.id.browser_frame);

            syncTabsAndSpinner(tabs, spinner, actionBar, fm);

            // Pane mode 0 marks single pane, and applyDualLayout sets 1.
            activity.setThreadsSinglePane(targetFrame == R.id.threads_frame);
            activity.setPaneMode(0);

            if (actionBar != null) {
                // Up navigation is offered on every screen except the subreddit list.
                boolean isThreads = targetFrame != R.id.reddits_frame;
                actionBar.setDisplayHomeAsUpEnabled(isThreads);
                actionBar.setHomeButtonEnabled(isThreads);
            }
        }
    }

    /** Apply the dual pane layout **/
    public void applyDualLayout(MainActivity activity) {
        // Dual-pane layout: the primary and secondary frames plus the divider between them are
        // shown, and the rest are hidden.
        FragmentManager fm = activity.getSupportFragmentManager();

        // Show/Hide the frames
        FragmentTransaction ft = fm.beginTransaction();
        for (int id : getDualShownFrames()) {
            activity.findViewById(id).setVisibility(View.VISIBLE);
            Fragment f = fm.findFragmentById(id);
            if (f != null) {
                ft.show(f);
            }
        }
        for (int id : getDualHiddenFrames()) {
            activity.findViewById(id).setVisibility(View.GONE);
            Fragment f = fm.findFragmentById(id);
            if (f != null) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();

        // Width in pixels of the default display, used to size the primary pane.
        int width = getDisplayWidth(activity);


        // The primary pane takes a third of the width, raised to at least the list dimension and
        // capped at half the width. With width 1080 and a 400px dimension: flex 360 rises to 400,
        // which is under the 540 cap, giving 400. With width 600: flex 200 rises to 400, which the
        // 300 cap lowers to 300.
        int flexWidth = width / 3;
        int minWidth = activity.getResources().getDimensionPixelSize(R.dimen.dual_pane_list_width);
        int maxListWidth = width / 2;

        int listWidth = flexWidth >= minWidth ? flexWidth : minWidth;
        int primaryWidth = listWidth <= maxListWidth ? listWidth : maxListWidth;

        // With no primary frame, only the secondary pane is laid out.
        if (primaryFrame != 0) {
            final View primaryView = activity.findViewById(primaryFrame);
            primaryView.setLayoutParams(createFrameParams(primaryFrame, primaryWidth));
            primaryView.requestLayout();
            primaryView.invalidate();
        }

        // Reset the layout parameters of the secondary frame
        final View buggyAB = activity.findViewById(secondaryFrame);
        // Width 0 with weight 1 makes the secondary pane fill whatever the fixed-width primary
        // leaves; threads instead get height 0 with weight 1.
        buggyAB.setLayoutParams(createWeightedFrameParams(secondaryFrame));
        buggyAB.requestLayout();
        buggyAB.invalidate();

        // The anchored ad is allowed whenever threads occupy either pane.
        if (shouldShowAnchoredAd(activity)) {
            inflateAd(activity, R.layout.ad_anchored);
        } else {
            activity.hideAd();
        }

        // The threads container must be resized here as well, because it wraps the threads frame
        // and needs the same fixed or weighted width.
        updateThreadsLayout(activity, primaryWidth, true);

        // Show/hide the needed action bar items based on which frames are now visible.
        AppBarLayout abl = activity.getAppBarLayout();
        final ActionBar actionBar = activity.getSupportActionBar();
        Spinner spinner = activity.getSpinner();
        TabLayout tabs = activity.getTabLayout();
        if (this == ScreenTransition.FROM_BROWSER_GO_IMMERSIVE) {
            enterImmersive(activity, abl, actionBar);
        } else if (this == ScreenTransition.FROM_BROWSER_GO_FULLSCREEN) {
            enterFullscreen(activity, abl, actionBar);
        } else {
            // Always true in dual mode, so both bars are shown again after leaving fullscreen.
            exitFullscreen(activity, abl, actionBar, true);

            // The title and subtitle come from the secondary pane, which is set up last.
            syncDualTabsAndSpinner(tabs, spinner, actionBar, fm);

            activity.setThreadsSinglePane(false);
            activity.setPaneMode(1);

            if (actionBar != null) {
                // Up is enabled unless the subreddit list sits in the left pane.
                boolean isThreads = primaryFrame != R.id.reddits_frame;
                actionBar.setDisplayHomeAsUpEnabled(isThreads);
                actionBar.setHomeButtonEnabled(isThreads);
            }
        }
    }

    /**
     * Requires threads as the target, plus every condition checked by isAdAllowed.
     */
    private boolean shouldShowFullWidthAd(MainActivity activity) {
        // If threads are the target frame and ads are allowed, show the full width ad.
        return targetFrame == R.id.threads_frame &&
                isAdAllowed(activity);
    }

    /**
     * Either pane showing threads is enough, plus every condition checked by isAdAllowed.
     */
    private boolean shouldShowAnchoredAd(MainActivity activity) {
        return (primaryFrame == R.id.threads_frame || secondaryFrame == R.id.threads_frame) &&
                isAdAllowed(activity);
    }

    /**
     * Ads need all three: the setting is on, the current subreddit is not blocked as adult under
     * the gold setting, and an ad helper exists that can show ads.
     */
    private boolean isAdAllowed(MainActivity activity) {
        final AppSettings settings = AppSettings.getInstance();
        final boolean enableAds = settings.isAdsEnabled();
        final boolean disableOnAdultSub = settings.isGoldBlockAds() &&
                AdultSubredditUtils.isCurrentSubredditAdult();
        // The null check comes first, so canShowAds is never called on a missing helper.
        final boolean adsAvailable = activity.getAdHelper() != null && activity.getAdHelper().canShowAds();
        return enableAds && !disableOnAdultSub && adsAvailable;
    }

    /**
     * The container is made visible on every call, but the layout is inflated only while no adview
     * child exists, so repeated transitions never stack ads and a later call keeps the layout
     * inflated first.
     */
    private void inflateAd(final Activity activity, final int adLayoutId) {
        // Add an ad view
        final FrameLayout mAdViewContainer =
                (FrameLayout) activity.findViewById(R.id.ad_below_threads_frame);

        mAdViewContainer.setVisibility(View.VISIBLE);
        if (mAdViewContainer.findViewById(R.id.adview) == null) {
            // Inflate the ad
            final View adLayout = activity.getLayoutInflater()
                    .inflate(adLayoutId, mAdViewContainer, false);
            final View adview = adLayout.findViewById(R.id.adview);

            mAdViewContainer.addView(adLayout);
            if (adview != null && adViewHelper != null) {
                // The boolean tells the helper whether this is the full-width layout.
                adViewHelper.loadAd(adview, adLayoutId == R.layout.ad_anchored_fullwidth);
            }
        }
    }

    /**
     * The threads_and_ad_frame wrapper copies the visibility just set on the threads frame, so
     * applyLayout and applyDualLayout must change frame visibility before calling this.
     */
    private void updateThreadsLayout(Activity activity, int primaryWidth, boolean isDualMode) {
        // The Layout for threads changes depending if it is part of 2 pane view
        final View threads_frame = activity.findViewById(R.id.threads_and_ad_frame);
        int threadsVisibility = activity.findViewById(R.id.threads_frame).getVisibility();
        threads_frame.setVisibility(threadsVisibility);
        if (threadsVisibility == View.VISIBLE) {
            if (!isDualMode && R.id.threads_frame == targetFrame) {
                // Id 0 is passed on purpose, so the factory methods skip their threads branch. The
                // wrapper then fills its parent in single mode, takes the fixed primary width, or
                // takes the weighted remainder in dual mode.
                threads_frame.setLayoutParams(createFrameParams(0));
            } else if (isDualMode && R.id.threads_frame == primaryFrame) {
                threads_frame.setLayoutParams(createFrameParams(0, primaryWidth));
            } else if (isDualMode && R.id.threads_frame == secondaryFrame) {
                threads_frame.setLayoutParams(createWeightedFrameParams(0));
            }
        }
    }

    /**
     * The threads frame always gets height 0 with weight 1, so it takes the leftover height next
     * to its siblings; other frames fill their parent.
     */
    private LinearLayout.LayoutParams createFrameParams(int frameId) {
        if (frameId == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Non-threads frames get the computed primary width in pixels at full height.
     */
    private LinearLayout.LayoutParams createFrameParams(int frameId, int primaryWidth) {
        if (frameId == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        }
        return new LinearLayout.LayoutParams(primaryWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Non-threads frames get width 0 with weight 1, so they take the rest of the row.
     */
    private LinearLayout.LayoutParams createWeightedFrameParams(int frameId) {
        if (frameId == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        }
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, hence the target annotation.
     */
    @TargetApi(19) private void enterImmersive(Activity activity, AppBarLayout abl, ActionBar actionBar) {
        if (abl != null)
            AppBarAnimator.hideAndGone(abl);
        if (actionBar != null)
            actionBar.hide();
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Unlike immersive, low profile dims the system bars instead of hiding navigation.
     */
    private void enterFullscreen(Activity activity, AppBarLayout abl, ActionBar actionBar) {
        if (abl != null)
            AppBarAnimator.hideAndGone(abl);
        if (actionBar != null)
            actionBar.hide();
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * The system UI flags are always reset, but the bars are reshown only for a browser target.
     */
    private void exitFullscreen(
            Activity activity, AppBarLayout abl, ActionBar actionBar, boolean isBrowserTarget) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isBrowserTarget) {
            if (abl != null) {
                AppBarAnimator.show(abl);
            }
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    /*
     * Sync the tabs, spinner and action bar to match the target frame of the current transition.
     */
    public void syncTabsAndSpinner(TabLayout tabs, Spinner spinner, ActionBar actionBar, FragmentManager fm) {
        // Stateful Fragments can be coupled with tabs and a spinner, sync those here.
        TabSpinnerHost tabSpinnerHost = (TabSpinnerHost) fm.findFragmentById(targetFrame);
        // The cast requires any fragment in the target frame to implement TabSpinnerHost, or it
        // throws ClassCastException; an empty frame skips the sync.
        if (tabSpinnerHost != null) {
            tabSpinnerHost.setupTabSpinner(tabs, spinner);
            syncActionBar(actionBar, tabSpinnerHost);
        }
    }

    /*
     * Sync the tabs, spinner and action bar to match the primary and secondary frames of the current transition.
     */
    public void syncDualTabsAndSpinner(TabLayout tabs, Spinner spinner, ActionBar actionBar, FragmentManager fm) {
        // Setup the primary frame
        if (primaryFrame != 0) {
            // The primary pane is set up first, so the secondary pane's setup runs last on the
            // shared tabs and spinner.
            TabSpinnerHost primaryTabSpinnerHost = (TabSpinnerHost) fm.findFragmentById(primaryFrame);
            if (primaryTabSpinnerHost != null) {
                primaryTabSpinnerHost.setupTabSpinner(tabs, spinner);
            }
        }
        // Setup the secondary frame
        TabSpinnerHost tabSpinnerHost = (TabSpinnerHost) fm.findFragmentById(secondaryFrame);
        if (tabSpinnerHost != null) {
            tabSpinnerHost.setupTabSpinner(tabs, spinner);
            syncActionBar(actionBar, tabSpinnerHost);
        }
    }

    /**
     * Single mode shows exactly one frame, the target.
     */
    private int[] getShownFrames() {
        return new int[] { targetFrame };
    }

    /**
     * The last branch covers the browser frame and any other id, hiding the three list frames and
     * every divider.
     */
    private int[] getHiddenFrames() {
        if (targetFrame == R.id.reddits_frame) {
            return new int[] {
                    R.id.threads_frame,
                    R.id.comments_frame,
                    R.id.browser_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
                    R.id.frame_divider3,
            };
        } else if (targetFrame == R.id.threads_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.comments_frame,
                    R.id.browser_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
                    R.id.frame_divider3,
            };
        } else if (targetFrame == R.id.comments_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.threads_frame,
                    R.id.browser_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
                    R.id.frame_divider3,
            };
        } else {
            // (targetFrame == R.id.browser_frame)
            return new int[] {
                    R.id.reddits_frame,
                    R.id.threads_frame,
                    R.id.comments_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
                    R.id.frame_divider3
            };
        }
    }

    /**
     * Each known pair shows the divider between its panes: divider1 for reddits and threads,
     * divider2 for threads with comments or browser, and divider3 for comments and browser.
     */
    private int[] getDualShownFrames() {
        if (primaryFrame == R.id.threads_frame && secondaryFrame == R.id.comments_frame) {
            return new int[] {
                    R.id.threads_frame,
                    R.id.comments_frame,
                    R.id.frame_divider2,
            };
        } else if (primaryFrame == R.id.reddits_frame && secondaryFrame == R.id.threads_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.threads_frame,
                    R.id.frame_divider1,
            };
        } else if (primaryFrame == R.id.threads_frame && secondaryFrame == R.id.browser_frame) {
            return new int[] {
                    R.id.threads_frame,
                    R.id.browser_frame,
                    R.id.frame_divider2
            };
        } else if (primaryFrame == R.id.comments_frame && secondaryFrame == R.id.browser_frame) {
            return new int[] {
                    R.id.comments_frame,
                    R.id.browser_frame,
                    R.id.frame_divider3,
            };
        } else {
            // Any other pair, such as browser with browser or a 0 primary, shows only the
            // secondary frame.
            return new int[] { secondaryFrame };
        }
    }

    /**
     * Each branch hides exactly the frames and dividers that the matching branch of
     * getDualShownFrames leaves out.
     */
    private int[] getDualHiddenFrames() {
        // Frames hidden in the dual pane layout
        if (primaryFrame == R.id.threads_frame && secondaryFrame == R.id.comments_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.browser_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider3,
            };
        } else if (primaryFrame == R.id.reddits_frame && secondaryFrame == R.id.threads_frame) {
            return new int[] {
                    R.id.comments_frame,
                    R.id.browser_frame,
                    R.id.frame_divider2,
                    R.id.frame_divider3,
            };
        } else if (primaryFrame == R.id.threads_frame && secondaryFrame == R.id.browser_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.comments_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider3,
            };
        } else if (primaryFrame == R.id.comments_frame && secondaryFrame == R.id.browser_frame) {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.threads_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
            };
        } else {
            return new int[] {
                    R.id.reddits_frame,
                    R.id.threads_frame,
                    R.id.comments_frame,
                    R.id.frame_divider1,
                    R.id.frame_divider2,
                    R.id.frame_divider3,
            };
        }
    }

    /**
     * Title and subtitle are both taken from the host fragment; actionBar is used without a null
     * check.
     */
    private void syncActionBar(ActionBar actionBar, TabSpinnerHost tabSpinnerHost) {
        if (tabSpinnerHost != null) {
            actionBar.setTitle(tabSpinnerHost.getTabTitle());
            actionBar.setSubtitle(tabSpinnerHost.getTitleText());
        }
    }

    /**
     * Menu groups follow the single visible target frame, and the sidebar overflow item is always
     * hidden in single mode.
     */
    public void prepareMenu(Menu menu, FragmentManager fm) {
        menu.setGroupVisible(R.id.menugroup_subreddit, targetFrame == R.id.threads_frame);
        menu.setGroupVisible(R.id.menugroup_comments, targetFrame == R.id.comments_frame);
        menu.setGroupVisible(R.id.menugroup_browser, targetFrame == R.id.browser_frame);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_subreddit_sidebar_overflow, false);

        // Fragments may still hold the autonomy to show specific menu items on the overflow.
        Fragment fragment = fm.findFragmentById(targetFrame);
        if (fragment != null) {
            // Runs after the group settings, so the fragment can override them item by item.
            fragment.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * A group is visible if its frame is in either pane, while refresh, stop and action-bar
     * sidebar items follow only the secondary pane; the sidebar overflow item appears when threads
     * are the primary pane.
     */
    public void prepareDualMenu(Menu menu, FragmentManager fm) {
        menu.setGroupVisible(R.id.menugroup_subreddit,
                primaryFrame == R.id.threads_frame || secondaryFrame == R.id.threads_frame);

        menu.setGroupVisible(R.id.menugroup_comments,
                primaryFrame == R.id.comments_frame || secondaryFrame == R.id.comments_frame);

        menu.setGroupVisible(R.id.menugroup_browser,
                primaryFrame == R.id.browser_frame || secondaryFrame == R.id.browser_frame);

        // --- THREADS ---
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_refresh_threads, secondaryFrame == R.id.threads_frame);

        // --- COMMENTS ---
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_refresh_comments, secondaryFrame == R.id.comments_frame);

        // --- BROWSER ---
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_refresh_browser_ab, secondaryFrame == R.id.browser_frame);
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_refresh_browser_overflow, secondaryFrame == R.id.browser_frame);

        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_subreddit_sidebar_ab, secondaryFrame == R.id.threads_frame);
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_subreddit_sidebar_overflow, primaryFrame == R.id.threads_frame);
        MenuItemUtils.setItemVisibleById(menu,
                R.id.menu_stop_browser, secondaryFrame == R.id.browser_frame);

        // Fragments may still hold the autonomy to show specific menu items on the overflow.
        Fragment fragment = fm.findFragmentById(secondaryFrame);
        if (fragment != null) {
            fragment.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Takes the same hide-on-scroll check that picks dual layout, so the URI comes from the
     * secondary pane in dual mode and the target in single mode. The result is null when that
     * fragment is absent or not a UriProvider.
     */
    public Uri getNfcUri(FragmentManager fm) {
        Fragment fragment;
        if (ActionBarUtil.isHideOnScrollSupported()) {
            fragment = fm.findFragmentById(secondaryFrame);
        } else {
            fragment = fm.findFragmentById(targetFrame);
        }
        if (fragment != null && fragment instanceof UriProvider) {
            return ((UriProvider) fragment).getUri();
        } else {
            return null;
        }
    }

    /**
     * Uses the deprecated Display.getWidth, which returns the default display's width in pixels.
     */
    @SuppressWarnings("deprecation")
    private static int getDisplayWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }
}
