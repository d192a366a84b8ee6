/*
 * Keeps a chooser row's root view together with its icon and name views, which the constructor
 * binds from that root. All three fields are package-private.
 */
package com.syrevo.android.reddit.intentfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class CustomAppChooserViewHolder {
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.name) TextView name;

    View rootView;

    CustomAppChooserViewHolder(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }
}
