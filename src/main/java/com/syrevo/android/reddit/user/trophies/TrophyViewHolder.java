/*
 * Holds the views of one trophy row; the constructor keeps the row view and has ButterKnife fill
 * the annotated fields from it.
 */
package com.syrevo.android.reddit.user.trophies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class TrophyViewHolder {
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.icon)
    public ImageView icon;

    public View itemView;

    public TrophyViewHolder(View itemView) {
        this.itemView = itemView;
        // The fields stay null until this returns; a missing view id fails here.
        ButterKnife.bind(this, itemView);
    }
}
