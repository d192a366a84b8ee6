package com.syrevo.android.reddit.user.trophies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class TrophyViewHolder {
    @Bind(R.id.name)
    public TextView name;
    @Bind(R.id.description)
    public TextView description;
    @Bind(R.id.icon)
    public ImageView icon;

    public View itemView;

    public TrophyViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
