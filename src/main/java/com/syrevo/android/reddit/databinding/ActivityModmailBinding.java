/*
 * Holds typed references to the modmail screen's views, each looked up once by id from an inflated
 * root. inflate creates the view tree and hands it to bind. bind casts the root to DrawerLayout,
 * finds each child by id and binds the included toolbar through ModmailToolbarBinding, so
 * toolbar.getRoot() is the view with id toolbar.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.syrevo.android.reddit.R;

/**
 * View binding for layout/activity_modmail.xml: the drawer layout with its subreddit and user
 * drawers, the app bar with the toolbar, and the container of the section list with its overlay.
 */
public final class ActivityModmailBinding {

    private final DrawerLayout rootView;
    /**
     * Same object as rootView, exposed under the layout's own name.
     */
    public final DrawerLayout drawerLayout;
    public final ViewGroup subredditDrawer;
    public final ViewGroup userDrawer;
    public final AppBarLayout appBar;
    /**
     * Nested binding for the included toolbar; its subredditSpinner is reached through it.
     */
    public final ModmailToolbarBinding toolbar;
    public final ViewGroup navContainer;
    public final View navOverlay;

    private ActivityModmailBinding(DrawerLayout rootView, ViewGroup subredditDrawer, ViewGroup userDrawer,
                                   AppBarLayout appBar, ModmailToolbarBinding toolbar,
                                   ViewGroup navContainer, View navOverlay) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.subredditDrawer = subredditDrawer;
        this.userDrawer = userDrawer;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.navContainer = navContainer;
        this.navOverlay = navOverlay;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityModmailBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add the returned root
        // itself.
        return bind(inflater.inflate(R.layout.activity_modmail, null, false));
    }

    public static ActivityModmailBinding bind(View rootView) {
        // The root must be a DrawerLayout or the cast throws ClassCastException. A missing toolbar
        // id hands null to ModmailToolbarBinding.bind, which then fails at findViewById, while
        // other missing ids just leave null fields.
        return new ActivityModmailBinding((DrawerLayout) rootView,
                (ViewGroup) rootView.findViewById(R.id.modmail_drawer_frame),
                (ViewGroup) rootView.findViewById(R.id.user_info_drawer_frame),
                (AppBarLayout) rootView.findViewById(R.id.app_bar_layout),
                ModmailToolbarBinding.bind(rootView.findViewById(R.id.toolbar)),
                (ViewGroup) rootView.findViewById(R.id.nav_container),
                rootView.findViewById(R.id.nav_overlay));
    }
}
