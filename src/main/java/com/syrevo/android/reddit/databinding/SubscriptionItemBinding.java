/*
 * Holds the title and subtitle text views of one subscription row. inflate builds the row against
 * an optional parent and passes it to bind, which casts the root to LinearLayout and finds both
 * views by id.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/subscription_item.xml: a subscription's title and its subtitle line.
 */
public final class SubscriptionItemBinding {

    private final LinearLayout rootView;
    public final TextView title;
    public final TextView subtitle;

    private SubscriptionItemBinding(LinearLayout rootView, TextView title, TextView subtitle) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SubscriptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Same inflate-then-add order as in ScrollableTitleBinding: parent supplies the layout
        // parameters, and attaching happens below only when asked, in which case parent must not
        // be null.
        View root = inflater.inflate(R.layout.subscription_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubscriptionItemBinding bind(View rootView) {
        return new SubscriptionItemBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.title),
                (TextView) rootView.findViewById(R.id.subtitle));
    }
}
