/*
 * Caches the views of one multireddit list row so they are looked up only once. The constructor
 * hands the row to ButterKnife, which fills the @BindView fields through
 * MultiredditViewHolder$$ViewBinder. The fields are package-private so that binder can assign them
 * directly.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class MultiredditViewHolder {

    View itemView;

    @BindView(R.id.multireddits_disable) ImageView multiredditsDisableView;
    @BindView(R.id.multireddit_create) ImageView multiredditCreateView;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.owner) TextView owner;
    @BindView(R.id.name_frame) View nameFrame;
    @BindView(R.id.multireddit_controls_container) LinearLayout multiredditControlsContainer;
    @BindView(R.id.favorite) CheckBox favorite;
    @BindView(R.id.edit_button) ImageButton editButton;

    MultiredditViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

}
