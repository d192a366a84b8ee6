/*
 * Row holder for a load-more-comments entry, which adds a text view and a progress bar to the
 * inherited indent views. accepts returns true only for ThingType.LOAD_MORE_COMMENTS, so this
 * holder takes no other kind of item.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder;
import com.syrevo.android.reddit.things.ThingType;

public class MoreCommentsViewHolder extends IndentableViewHolder {
    @BindView(R.id.more_comments_text)     public TextView moreCommentsText;
    @BindView(R.id.more_comments_progress) public ProgressBar moreCommentsProgress;

    public MoreCommentsViewHolder(View root) {
        super(root);

        ButterKnife.bind(this, root);
    }

    @Override
    public boolean accepts(ThingType thingType) {
        return thingType == ThingType.LOAD_MORE_COMMENTS;
    }
}
