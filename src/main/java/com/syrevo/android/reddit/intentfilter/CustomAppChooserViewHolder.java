package com.syrevo.android.reddit.intentfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Holds the icon and label views of one app entry in the chooser, plus that entry's root view.
 */
public class CustomAppChooserViewHolder {
    @Bind(R.id.icon) ImageView icon;
    @Bind(R.id.name) TextView name;

    View rootView;

    CustomAppChooserViewHolder(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }
}
