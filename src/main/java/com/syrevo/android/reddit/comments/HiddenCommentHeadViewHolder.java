/*
 * Holds the header views of a collapsed comment, binds seven required TextViews in its
 * constructor, and accepts only HIDDEN_COMMENT_HEAD items.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingType;

public class HiddenCommentHeadViewHolder extends IndentableViewHolder {

    @BindView(R.id.num_points) TextView numPoints;
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;

    public HiddenCommentHeadViewHolder(final View view) {
        super(view);
        // Binding after super(view) makes a layout that lacks any of the seven ids fail here, when
        // the holder is created.
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean accepts(ThingType type) {
        // Unlike CommentViewHolder, this holder has no action buttons or long-press toasts, only
        // the header fields.
        return type == ThingType.HIDDEN_COMMENT_HEAD;
    }
}
