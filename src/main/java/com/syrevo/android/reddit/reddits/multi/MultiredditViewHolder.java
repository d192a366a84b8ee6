package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Views of one multireddit row. The fields are package-private so the generated binder can assign
 * them.
 */
public class MultiredditViewHolder {

    View itemView;

    @Bind(R.id.multireddits_disable) ImageView multiredditsDisableView;
    @Bind(R.id.multireddit_create) ImageView multiredditCreateView;
    @Bind(R.id.name) TextView name;
    @Bind(R.id.owner) TextView owner;
    @Bind(R.id.name_frame) View nameFrame;
    @Bind(R.id.multireddit_controls_container) LinearLayout multiredditControlsContainer;
    @Bind(R.id.favorite) CheckBox favorite;
    @Bind(R.id.edit_button) ImageButton editButton;

    MultiredditViewHolder(View itemView) {
        this.itemView = itemView;
        // Every field is required, so binding fails if any listed id is missing from itemView.
        ButterKnife.bind(this, itemView);
    }

}
