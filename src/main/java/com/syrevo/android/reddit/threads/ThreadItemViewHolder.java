package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

/**
 * Fields common to every thread row layout.
 */
public abstract class ThreadItemViewHolder extends ThingViewHolder {
    @Bind(R.id.title) public TextView title;
    @Bind(R.id.votes) TextView votes;
    @Bind(R.id.num_comments) TextView numComments;
    @Bind(R.id.subreddit) TextView subreddit;
    @Bind(R.id.submission_time) TextView submissionTime;
    @Bind(R.id.thread_actions) LinearLayout threadActions;

    public ThreadItemViewHolder(View v) {
        super(v);
        // Binding looks up the binder for the runtime subclass, so subclass fields are filled
        // before the subclass constructor body runs.
        ButterKnife.bind(this, v);
    }
}
