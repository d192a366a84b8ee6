package com.syrevo.android.reddit.layout;

import androidx.fragment.app.FragmentManager;
import android.view.Menu;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.links.ActionBarUtil;

/**
 * Keeps the shown frames and the options menu in step with the fragment back stack. Every back
 * stack entry name must be the exact name of a ScreenTransition constant.
 */
public class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    private MainActivity activity;
    private ScreenTransition defaultScreen;
    private Menu menu;

    public BackStackListener(MainActivity activity, ScreenTransition defaultScreen) {
        this.activity = activity;
        this.defaultScreen = defaultScreen;
    }

    /**
     * Every time the activity's back stack changes, make sure the current scheme matches the visibility of fragments.
     */
    @Override
    public void onBackStackChanged() {
        // Uses findVisibleScreen rather than getCurrentScreen, so a top entry with a zero frame
        // gives way to an older entry that has all three frames.
        ScreenTransition transition = findVisibleScreen();
        if (ActionBarUtil.isHideOnScrollSupported()) {
            transition.applyDualLayout(activity);
        } else {
            transition.applyLayout(activity);
        }

        // Refresh the options menu so it matches the new layout.
        if (menu != null) {
            // Runs only after setMenu has supplied a menu. Before that, a back stack change
            // updates the layout but not the menu.
            activity.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Looks at the top-most backstack entry and returns its enum, or the default screen if the back stack is empty.
     * @return Enum set corresponding to top-most
     */
    public ScreenTransition getCurrentScreen() {
        FragmentManager fm = activity.getSupportFragmentManager();

        int count = fm.getBackStackEntryCount();
        ScreenTransition current;
        if (count > 0) {
            // Get the screen set name of the top of the back stack.
            String currentScreen = fm.getBackStackEntryAt(count - 1).getName();
            // valueOf throws IllegalArgumentException for a name that matches no constant, and
            // NullPointerException for an entry added with a null name.
            current = ScreenTransition.valueOf(currentScreen);
        } else {
            current = defaultScreen;
        }

        return current;
    }

    /**
     * Looks at the top-most backstack entry whose frames are all set and returns its enum.
     * Falls back to the default screen if there is none.
     * @return Enum set corresponding to top-most
     */
    public ScreenTransition findVisibleScreen() {
        ScreenTransition current = null;

        FragmentManager fm = activity.getSupportFragmentManager();
        // Walks from the top entry (index count - 1) down to index 0. An entry such as
        // FROM_SEARCH_OPEN_THREADS, whose primary frame is 0, is passed over.
        for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
            // Get the screen set name of the top of the back stack.
            String currentScreen = fm.getBackStackEntryAt(i - 1).getName();
            ScreenTransition transition = ScreenTransition.valueOf(currentScreen);
            if (transition.getPrimaryFrame() != 0 && transition.getSecondaryFrame() != 0
                    && transition.getTargetFrame() != 0) {
                current = transition;
                break;
            }
        }

        if (current == null) {
            // Reached on an empty back stack, or when every entry has at least one zero frame.
            current = defaultScreen;
        }

        return current;
    }

    public ScreenTransition getDefaultScreen() {
        return defaultScreen;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
