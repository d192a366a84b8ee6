package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingType;

/**
 * Holder for a hidden comment's head row. It binds only header views, with no body, actions or
 * navigation.
 */
public class HiddenCommentHeadViewHolder extends IndentableViewHolder {

    @Bind(R.id.num_points) TextView numPoints;
    @Bind(R.id.submission_time) TextView submissionTime;
    @Bind(R.id.submitter) TextView submitter;
    @Bind(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @Bind(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @Bind(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @Bind(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;

    public HiddenCommentHeadViewHolder(final View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean accepts(ThingType type) {
        // Only HIDDEN_COMMENT_HEAD is accepted, so a plain COMMENT goes to CommentViewHolder.
        return type == ThingType.HIDDEN_COMMENT_HEAD;
    }
}
