/*
 * Maps the user's theme settings to Android resource IDs for styles, colors and drawables.
 * getActionBarStyle takes every input as an argument. Every other getter reads the light/dark flag
 * from the AppSettings singleton on each call, so its result follows the current setting with no
 * setup step. Four background getters and getSecondaryBackgroundColor also read the
 * black-background option, but only once the light check has failed. The selectable item
 * background is resolved from a Theme once per light/dark branch and then kept in static fields
 * for all later calls.
 */
package com.syrevo.android.reddit.theme;

import android.content.res.Resources;
import android.util.TypedValue;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

public class ThemeHelper {

    /**
     * Resource id of selectableItemBackground as resolved while the light flag was set. 0 means it
     * has not been resolved yet, so 0 doubles as the "empty cache" sentinel.
     */
    private static int cachedLightSelectableBackground;
    /**
     * Dark-branch counterpart of cachedLightSelectableBackground, filled independently so each
     * branch resolves its own id once.
     */
    private static int cachedDarkSelectableBackground;

    /**
     * Accent color resource ids for the light theme. getAccentColors hands out this very array
     * rather than a copy, so every caller shares the same instance.
     */
    private static final int[] lightAccentColors = {
            R.color.accent_lighttheme,
            R.color.arrow_red
    };

    /**
     * Dark-theme accent ids. Only the first entry differs from the light array; the second is the
     * same arrow_red color.
     */
    private static final int[] darkAccentColors = {
            R.color.accent_darktheme,
            R.color.arrow_red
    };

    /**
     * Chooses a style resource through nested switches on theme family, text size and hide mode.
     * Each plain style shares a branch with its CUSTOM_ twin. With the action bar on,
     * HIDE_ON_SCROLL and DEFAULT both give the overlay style and ALWAYS_SHOW gives the non-overlay
     * one. With it off, the hide mode is ignored and the translucent flag picks between two style
     * sets. For example, DARK, LARGER_2, ALWAYS_SHOW with the bar enabled gives
     * Reddit_Dark_Larger2_ActionBarNonOverlay.
     */
    public static int getActionBarStyle(ThemeStyle themeStyle,
                                        TextSize textSize,
                                        ActionBarHideMode actionBarHideMode,
                                        boolean actionBarEnabled,
                                        boolean translucentNoActionBarStatusBar) {
        // Default kept whenever no case below assigns resId. It also serves the light LARGE
        // overlay case, because that branch only handles ALWAYS_SHOW.
        int resId = R.style.Reddit_Light_Large_ActionBarOverlay;
        if (actionBarEnabled) {
            // Switching on an enum throws NullPointerException if themeStyle is null, and the same
            // holds for textSize and actionBarHideMode in the nested switches.
            switch (themeStyle) {
                case LIGHT:
                case CUSTOM_LIGHT:
                    switch (textSize) {
                        case MEDIUM:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_Medium_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_Medium_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        // For light LARGE, HIDE_ON_SCROLL and DEFAULT have no case. They fall
                        // through to the initial resId, which is already the light large overlay
                        // style, so the outcome matches the pattern of the other sizes.
                        case LARGE:
                            switch (actionBarHideMode) {
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_Large_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_Larger_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_Larger_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER_2:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_Larger2_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_Larger2_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case HUGE:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_Huge_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_Huge_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                    }
                    break;
                // Dark branch, with every size and mode spelled out, including LARGE overlay.
                case DARK:
                case CUSTOM_DARK:
                    switch (textSize) {
                        case MEDIUM:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Dark_Medium_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Dark_Medium_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGE:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Dark_Large_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Dark_Large_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Dark_Larger_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Dark_Larger_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER_2:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Dark_Larger2_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Dark_Larger2_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case HUGE:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Dark_Huge_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Dark_Huge_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                    }
                    break;
                // Light theme with a dark action bar. It follows the same size and mode mapping as
                // the other two families, using the DarkActionBar style names.
                case LIGHT_DARKACTIONBAR:
                case CUSTOM_LIGHT_DARKACTIONBAR:
                    switch (textSize) {
                        case MEDIUM:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_DarkActionBar_Medium_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_DarkActionBar_Medium_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGE:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_DarkActionBar_Large_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_DarkActionBar_Large_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_DarkActionBar_Larger_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_DarkActionBar_Larger_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case LARGER_2:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_DarkActionBar_Larger2_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_DarkActionBar_Larger2_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                        case HUGE:
                            switch (actionBarHideMode) {
                                case HIDE_ON_SCROLL:
                                case DEFAULT:
                                    resId = R.style.Reddit_Light_DarkActionBar_Huge_ActionBarOverlay;
                                    break;
                                case ALWAYS_SHOW:
                                    resId = R.style.Reddit_Light_DarkActionBar_Huge_ActionBarNonOverlay;
                                    break;
                            }
                            break;
                    }
                    break;
            }
        } else {    // No Action Bar
            // Without an action bar, every matched case returns at once instead of assigning
            // resId, and actionBarHideMode is never read. The translucent flag picks the
            // _Translucent style set.
            if (translucentNoActionBarStatusBar) {
                switch (themeStyle) {
                    case LIGHT:
                    case CUSTOM_LIGHT:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Light_Medium_NoActionBar_Translucent;
                            case LARGE:
                                return R.style.Reddit_Light_Large_NoActionBar_Translucent;
                            case LARGER:
                                return R.style.Reddit_Light_Larger_NoActionBar_Translucent;
                            case LARGER_2:
                                return R.style.Reddit_Light_Larger2_NoActionBar_Translucent;
                            case HUGE:
                                return R.style.Reddit_Light_Huge_NoActionBar_Translucent;
                        }
                        break;
                    case DARK:
                    case CUSTOM_DARK:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Dark_Medium_NoActionBar_Translucent;
                            case LARGE:
                                return R.style.Reddit_Dark_Large_NoActionBar_Translucent;
                            case LARGER:
                                return R.style.Reddit_Dark_Larger_NoActionBar_Translucent;
                            case LARGER_2:
                                return R.style.Reddit_Dark_Larger2_NoActionBar_Translucent;
                            case HUGE:
                                return R.style.Reddit_Dark_Huge_NoActionBar_Translucent;
                        }
                        break;
                    case LIGHT_DARKACTIONBAR:
                    case CUSTOM_LIGHT_DARKACTIONBAR:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Light_DarkActionBar_Medium_NoActionBar_Translucent;
                            case LARGE:
                                return R.style.Reddit_Light_DarkActionBar_Large_NoActionBar_Translucent;
                            case LARGER:
                                return R.style.Reddit_Light_DarkActionBar_Larger_NoActionBar_Translucent;
                            case LARGER_2:
                                return R.style.Reddit_Light_DarkActionBar_Larger2_NoActionBar_Translucent;
                            case HUGE:
                                return R.style.Reddit_Light_DarkActionBar_Huge_NoActionBar_Translucent;
                        }
                        break;
                }
                // Reached only when themeStyle or textSize matches no case above. The fallback
                // keeps the translucent choice, using the light large variant.
                return R.style.Reddit_Light_Large_NoActionBar_Translucent;
            } else {
                switch (themeStyle) {
                    case LIGHT:
                    case CUSTOM_LIGHT:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Light_Medium_NoActionBar;
                            case LARGE:
                                return R.style.Reddit_Light_Large_NoActionBar;
                            case LARGER:
                                return R.style.Reddit_Light_Larger_NoActionBar;
                            case LARGER_2:
                                return R.style.Reddit_Light_Larger2_NoActionBar;
                            case HUGE:
                                return R.style.Reddit_Light_Huge_NoActionBar;
                        }
                        break;
                    case DARK:
                    case CUSTOM_DARK:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Dark_Medium_NoActionBar;
                            case LARGE:
                                return R.style.Reddit_Dark_Large_NoActionBar;
                            case LARGER:
                                return R.style.Reddit_Dark_Larger_NoActionBar;
                            case LARGER_2:
                                return R.style.Reddit_Dark_Larger2_NoActionBar;
                            case HUGE:
                                return R.style.Reddit_Dark_Huge_NoActionBar;
                        }
                        break;
                    case LIGHT_DARKACTIONBAR:
                    case CUSTOM_LIGHT_DARKACTIONBAR:
                        switch (textSize) {
                            case MEDIUM:
                                return R.style.Reddit_Light_DarkActionBar_Medium_NoActionBar;
                            case LARGE:
                                return R.style.Reddit_Light_DarkActionBar_Large_NoActionBar;
                            case LARGER:
                                return R.style.Reddit_Light_DarkActionBar_Larger_NoActionBar;
                            case LARGER_2:
                                return R.style.Reddit_Light_DarkActionBar_Larger2_NoActionBar;
                            case HUGE:
                                return R.style.Reddit_Light_DarkActionBar_Huge_NoActionBar;
                        }
                        break;
                }
                // Non-translucent counterpart of the fallback above, again light large.
                return R.style.Reddit_Light_Large_NoActionBar;
            }
        }
        // Only reached when actionBarEnabled is true, because every path in the else branch
        // returns.
        return resId;
    }

    /**
     * Dialog style depends on the light flag alone. Text size and the black-background option play
     * no part here.
     */
    public static int getDialogStyle() {
        if (isLightTheme()) {
            return R.style.Reddit_Light_Dialog;
        }
        return R.style.Reddit_Dark_Dialog;
    }

    /**
     * Light themes get the grey600 arrow and dark themes the white one. getUpvoteArrowIcon shares
     * the light drawable but uses a different dark one.
     */
    public static int getArrowUpIcon() {
        if (isLightTheme()) {
            return R.drawable.ic_arrow_up_grey600_24dp;
        }
        return R.drawable.ic_arrow_up_white_24dp;
    }

    /**
     * Down-arrow mirror of getArrowUpIcon, with the same light/dark pairing.
     */
    public static int getArrowDownIcon() {
        if (isLightTheme()) {
            return R.drawable.ic_arrow_down_grey600_24dp;
        }
        return R.drawable.ic_arrow_down_white_24dp;
    }

    /**
     * Returns a color resource id, not an ARGB value, so callers must resolve it through
     * Resources. All the color getters below follow this rule.
     */
    public static int getCheckedListItemColor() {
        return isLightTheme() ? R.color.list_item_checked_light : R.color.list_item_checked_dark;
    }

    /**
     * Gives the same pair of ids as getSubtleGrayColor.
     */
    public static int getDividerColor() {
        return isLightTheme() ? R.color.light_gray : R.color.gray_25;
    }

    /**
     * Three-way choice: the light check runs first, so the black option matters only in dark mode.
     * For example, light=true with black=true gives light_light_gray, while light=false with
     * black=true gives the platform black.
     */
    public static int getSecondaryBackgroundColor() {
        if (isLightTheme()) return R.color.light_light_gray;
        if (isBlackThemeEnabled()) return android.R.color.black;
        return R.color.dark_gray;
    }

    /**
     * Resolves the selectableItemBackground attribute against the given theme the first time each
     * branch is asked, then returns the cached id. The cache is keyed only by the light flag, so
     * once a branch is filled, the theme argument on later calls is not consulted. If resolution
     * leaves resourceId at 0, the cache stays empty and the attribute is resolved again on the
     * next call.
     */
    public static int getSelectableItemBackground(Resources.Theme theme) {
        if (isLightTheme()) {
            // 0 is the "not yet resolved" sentinel that the static field starts with.
            if (cachedLightSelectableBackground == 0) {
                TypedValue outValue = new TypedValue();
                // resolveRefs=true makes the TypedValue follow attribute references through to the
                // final resource, so resourceId names a drawable rather than another attribute.
                theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                cachedLightSelectableBackground = outValue.resourceId;
            }
            return cachedLightSelectableBackground;
        } else {
            // Separate dark cache, so switching the light flag never returns an id resolved under
            // the other branch's settings.
            if (cachedDarkSelectableBackground == 0) {
                TypedValue outValue = new TypedValue();
                theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                cachedDarkSelectableBackground = outValue.resourceId;
            }
            return cachedDarkSelectableBackground;
        }
    }

    /**
     * Same values as getDividerColor; the two can be changed independently later.
     */
    public static int getSubtleGrayColor() {
        return isLightTheme() ? R.color.light_gray : R.color.gray_25;
    }

    /**
     * Returns one of the shared static arrays described above, not a fresh array.
     */
    public static int[] getAccentColors() {
        return isLightTheme() ? lightAccentColors : darkAccentColors;
    }

    /**
     * Simple two-way pick on the light flag, with no black-background variant.
     */
    public static int getSwipeRefreshProgressBackgroundColor() {
        return isLightTheme() ? R.color.swipe_refresh_progress_background_light : R.color.swipe_refresh_progress_background_dark;
    }

    /**
     * Two-way light/dark pick, with no black-background variant.
     */
    public static int getSnackbarBackgroundColor() {
        return isLightTheme() ? R.color.snackbar_background_light : R.color.snackbar_background_dark;
    }

    /**
     * Two-way light/dark pick of the quote span color resource.
     */
    public static int getQuoteSpanColor() {
        return isLightTheme() ? R.color.quote_span_light : R.color.quote_span_dark;
    }

    /**
     * Title color for threads already opened, paired with getThreadTitleUnclickedColor for those
     * not yet opened.
     */
    public static int getThreadTitleClickedColor() {
        return isLightTheme() ? R.color.threads_list_title_clicked_lighttheme : R.color.threads_list_title_clicked_darktheme;
    }

    public static int getThreadTitleUnclickedColor() {
        return isLightTheme() ? R.color.threads_list_title_unclicked_lighttheme : R.color.threads_list_title_unclicked_darktheme;
    }

    /**
     * Two-way light/dark pick for sticky thread titles.
     */
    public static int getStickyThreadTitleColor() {
        return isLightTheme() ? R.color.sticky_thread_title_lighttheme : R.color.sticky_thread_title_darktheme;
    }

    /**
     * Same three-way pattern as getSecondaryBackgroundColor. Black comes from the platform's
     * android.R.color.black, not an app color.
     */
    public static int getThreadCardBackgroundColor() {
        if (isLightTheme()) return R.color.threads_cards_background_light;
        if (isBlackThemeEnabled()) return android.R.color.black;
        return R.color.threads_cards_background_dark;
    }

    /**
     * Comment cards use the same light, then black, then dark order as thread cards.
     */
    public static int getCommentCardBackgroundColor() {
        if (isLightTheme()) return R.color.comments_cards_background_color_light;
        if (isBlackThemeEnabled()) return android.R.color.black;
        return R.color.comments_cards_background_color_dark;
    }

    /**
     * Action-row background for thread cards, in the same three-way order.
     */
    public static int getThreadCardActionsBackgroundColor() {
        if (isLightTheme()) return R.color.threads_cards_actions_background_light;
        if (isBlackThemeEnabled()) return android.R.color.black;
        return R.color.threads_cards_actions_background_dark;
    }

    /**
     * Action-row background for comment cards, in the same three-way order.
     */
    public static int getCommentCardActionsBackgroundColor() {
        if (isLightTheme()) return R.color.comments_cards_actions_background_light;
        if (isBlackThemeEnabled()) return android.R.color.black;
        return R.color.comments_cards_actions_background_dark;
    }

    /**
     * Returns the same ids as getStarAccentIcon in both branches.
     */
    public static int getStarFilledIcon() {
        return isLightTheme() ? R.drawable.ic_star_accent_lighttheme_24dp : R.drawable.ic_star_accent_darktheme_24dp;
    }

    public static int getStarAccentIcon() {
        return isLightTheme() ? R.drawable.ic_star_accent_lighttheme_24dp : R.drawable.ic_star_accent_darktheme_24dp;
    }

    /**
     * Returns the same ids as getStarBorderIcon. Light gives the grey600 outline drawable and dark
     * gives the grey400 border drawable.
     */
    public static int getStarOutlineIcon() {
        return isLightTheme() ? R.drawable.ic_star_outline_grey600_24dp : R.drawable.ic_star_border_grey400_24dp;
    }

    public static int getStarBorderIcon() {
        return isLightTheme() ? R.drawable.ic_star_outline_grey600_24dp : R.drawable.ic_star_border_grey400_24dp;
    }

    /**
     * In light mode this matches getArrowUpIcon. In dark mode it uses the grey400 upward drawable
     * instead of the white one.
     */
    public static int getUpvoteArrowIcon() {
        return isLightTheme() ? R.drawable.ic_arrow_up_grey600_24dp : R.drawable.ic_arrow_upward_grey400_24dp;
    }

    /**
     * In light mode this matches getArrowDownIcon. In dark mode it uses the grey400 downward
     * drawable.
     */
    public static int getDownvoteArrowIcon() {
        return isLightTheme() ? R.drawable.ic_arrow_down_grey600_24dp : R.drawable.ic_arrow_downward_grey400_24dp;
    }

    /**
     * Two-way pick of the flair text color used on thread cards.
     */
    public static int getLinkFlairTextColor() {
        return isLightTheme() ? R.color.threads_cards_link_flair_text_color_light : R.color.threads_cards_link_flair_text_color_dark;
    }

    /**
     * Reads the singleton on every call with no caching, so a settings change shows up on the next
     * getter call. The selectable background cache is the only result that does not follow it.
     */
    private static boolean isLightTheme() {
        return AppSettings.getInstance().isLightTheme();
    }

    /**
     * Consulted only after isLightTheme has returned false, so in light mode this flag has no
     * effect.
     */
    private static boolean isBlackThemeEnabled() {
        return AppSettings.getInstance().isBlackBackgroundForDarkTheme();
    }
}
