/*
 * Forwards DrawerLayout callbacks for MainActivity's two drawers to the activity's drawer toggle
 * and drawer hooks. Opening the left drawer notifies the toggle and the activity, and closing it
 * hides the subreddit picker's keyboard. Closing the right drawer sets lock mode 1 on it and
 * removes the sidebar fragment. While the left drawer slides into view, the picker fragment is
 * created if it is absent. The drawerSlideHandled flag stops this work once the picker is in the
 * drawer, and onDrawerStateChanged clears the flag. drawerView keeps the last drawer any callback
 * saw.
 */
package com.syrevo.android.reddit;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;

import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.sidebar.SidebarDialogFragment;

class MainDrawerListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    private View drawerView;
    private boolean drawerSlideHandled;

    MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        this.drawerView = drawerView;

        if (drawerView == activity.mLeftDrawer) {
            activity.drawerToggle.onDrawerOpened(drawerView);

            activity.onLeftDrawerOpened();

        } else if (drawerView == activity.mRightDrawer) {
            activity.onRightDrawerOpened();
        }
        activity.drawerToggle.onDrawerSlide(drawerView, 0);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.drawerView = drawerView;

        if (drawerView == activity.mLeftDrawer) {
            activity.drawerToggle.onDrawerClosed(drawerView);

            PickSubredditFragment pickSubredditFragment = activity.findPickSubredditFragment();
            if (pickSubredditFragment != null) {
                pickSubredditFragment.hideKeyboard();
            }
        } else if (drawerView == activity.mRightDrawer) {
            activity.mDrawerLayout.setDrawerLockMode(1, activity.mRightDrawer);
            activity.mDrawerLayout.setFocusableInTouchMode(false);

            SidebarDialogFragment f = activity.findSidebarDialogFragment();
            if (f != null) {
                // commitAllowingStateLoss lets the removal go ahead even after the activity's
                // state has been saved, where a plain commit would throw.
                activity.getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        this.drawerView = drawerView;

        // The toggle is always given offset 0, not slideOffset, for slides of either drawer.
        activity.drawerToggle.onDrawerSlide(drawerView, 0);

        if (drawerView == activity.mLeftDrawer) {
            // Only handled once until both drawers are closed again
            if (drawerSlideHandled)
                return;
            // Nothing happens while the isDrawerVisible check fails for the left drawer.
            if (!activity.mDrawerLayout.isDrawerVisible(drawerView)) {
                return;
            }

            PickSubredditFragment pickSubredditFragment = activity.findPickSubredditFragment();
            if (pickSubredditFragment == null) {
                // Creating the fragment leaves the flag false, so later slide events check again
                // until the picker reports that it is in the drawer.
                activity.createPickSubredditFragment();
            } else if (pickSubredditFragment.isInDrawer()) {
                drawerSlideHandled = true;
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // drawerView is the drawer from the most recent callback, so the toggle only sees state
        // changes that follow a left-drawer event.
        if (drawerView == activity.mLeftDrawer) {
            activity.drawerToggle.onDrawerStateChanged(newState);
        }

        // On state 0 the flag is cleared only when neither drawer passes the isDrawerVisible check.
        if (newState == 0) {
            activity.mDrawerLayout.invalidate();
            if (activity.mDrawerLayout.isDrawerVisible(activity.mLeftDrawer)
                    || activity.mDrawerLayout.isDrawerVisible(activity.mRightDrawer)) {
                return;
            }
            drawerSlideHandled = false;
        }
    }

}
