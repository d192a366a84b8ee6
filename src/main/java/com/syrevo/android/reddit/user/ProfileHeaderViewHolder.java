/*
 * Holds the karma counts and trophy-case views of a profile header row for a RecyclerView.
 */
package com.syrevo.android.reddit.user;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.karma_layout) View karmaLayout;
    @BindView(R.id.link_karma) TextView linkKarmaTv;
    @BindView(R.id.comment_karma) TextView commentKarmaTv;

    @BindView(R.id.trophy_case_area) View trophyCaseArea;
    @BindView(R.id.trophies_title) TextView trophiesTitle;
    @BindView(R.id.trophy_layout) LinearLayout trophyLayout;

    public ProfileHeaderViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills the fields as soon as the holder exists; any id the
        // layout lacks leaves its field null.
        ButterKnife.bind(this, itemView);
    }
}
