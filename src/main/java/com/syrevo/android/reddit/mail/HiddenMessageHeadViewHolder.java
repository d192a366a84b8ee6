/*
 * Holds the collapsed head row of a hidden comment: it binds only a subject and via-subreddit
 * label and claims just the HIDDEN_COMMENT_HEAD thing type.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder;
import com.syrevo.android.reddit.things.ThingType;

/**
 * View holder for the head of a hidden (collapsed) message or comment.
 */
public class HiddenMessageHeadViewHolder extends IndentableViewHolder {
    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;

    public HiddenMessageHeadViewHolder(View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Returns false for every other type, so MESSAGE or COMMENT rows are never taken by this
     * holder.
     */
    @Override
    public boolean accepts(ThingType thingType) {
        return thingType == ThingType.HIDDEN_COMMENT_HEAD;
    }
}
