/*
 * Holds the name and detail text views of one row in the blocked users list. bind takes an already
 * inflated row and finds both views by id.
 */
package com.syrevo.android.reddit.databinding;

import android.view.View;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/blocked_users_list_item.xml: the blocked user's name and a detail line.
 */
public final class BlockedUsersListItemBinding {

    /**
     * Typed as plain View, so bind needs no cast and any root element type is accepted.
     */
    private final View rootView;
    public final TextView name;
    public final TextView detail;

    private BlockedUsersListItemBinding(View rootView, TextView name, TextView detail) {
        this.rootView = rootView;
        this.name = name;
        this.detail = detail;
    }

    public View getRoot() {
        return rootView;
    }

    public static BlockedUsersListItemBinding bind(View rootView) {
        return new BlockedUsersListItemBinding(rootView,
                (TextView) rootView.findViewById(R.id.name),
                (TextView) rootView.findViewById(R.id.detail));
    }
}
