/*
 * Base holder for thread rows. It declares the views that list and card rows share and binds all
 * @BindView fields, including a subclass's, in its constructor. Subclasses add their own views and
 * behaviour.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

public abstract class ThreadItemViewHolder extends ThingViewHolder {
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.votes) TextView votes;
    @BindView(R.id.num_comments) TextView numComments;
    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.crosspost_indicator) View crosspostIndicator;
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.thread_actions) LinearLayout threadActions;

    public ThreadItemViewHolder(View v) {
        super(v);
        // Binding happens after super(v), so itemView is set, and before any subclass constructor
        // body runs. Subclass code can therefore use its bound fields right away.
        ButterKnife.bind(this, v);
    }
}
