package com.syrevo.android.reddit.threads;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingType;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class ThreadViewHolder extends ThingViewHolder {
    /**
     * Final and created with each holder, so every holder keeps its own ThreadState for its whole
     * lifetime.
     */
    public final ThreadState state = new ThreadState();

    @Bind(R.id.vote_up_image) ImageView voteUpImage;
    @Bind(R.id.vote_down_image) ImageView voteDownImage;
    @Bind(R.id.vote_up_button) View voteUpButton;
    @Bind(R.id.vote_down_button) View voteDownButton;
    @Bind(R.id.votes) TextView votes;

    @Bind(R.id.thread_info_layout) View threadInfoLayout;
    @Bind(R.id.title) public TextView title;
    @Bind(R.id.approved) TextView approved;
    @Bind(R.id.num_reports) TextView numReports;
    @Bind(R.id.nsfw) TextView nsfw;
    @Bind(R.id.num_comments) TextView numComments;
    @Bind(R.id.subreddit) TextView subreddit;
    @Bind(R.id.submission_time) TextView submissionTime;

    @Bind(R.id.submitter_row_container) View submitterRowContainer;
    @Bind(R.id.submitter) TextView submitter;
    @Bind(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @Bind(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @Bind(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @Bind(R.id.user_flair) TextView userFlair;
    @Bind(R.id.thread_gild) ImageView goldStar;

    ForegroundColorSpan foregroundSpan, secondaryForegroundSpan, tertiaryForegroundSpan;
    BackgroundColorSpan backgroundSpan;
    StyleSpan styleSpan;
    SpannableStringBuilder spannableBuilder;

    @Bind(R.id.selftext) public TextView selftext;

    @Bind(R.id.thumbnail_frame) View thumbnailFrame;
    @Bind(R.id.thumbnail_image) ImageView thumbnailImage;
    @Bind(R.id.indeterminate_progress) ProgressBar indeterminateProgress;

    @Bind(R.id.thread_actions) LinearLayout threadActions;
    @Bind(R.id.save) View save;
    @Bind(R.id.save_text) TextView saveText;
    @Bind(R.id.share) View share;
    @Bind(R.id.hide) View hide;
    @Bind(R.id.hide_text) TextView hideText;
    @Bind(R.id.more_actions) View moreActions;
    @Bind(R.id.comments) View comments;

    public ThreadViewHolder(View view) {
        super();
        // Resolves every @Bind id inside view and fails if one is missing or has the wrong type,
        // so the layout passed here must contain all of them.
        ButterKnife.bind(this, view);
    }

    /**
     * True only for THREAD; every other ThingType gives false.
     */
    @Override
    public boolean isThread(ThingType type) {
        return type == ThingType.THREAD;
    }
}
