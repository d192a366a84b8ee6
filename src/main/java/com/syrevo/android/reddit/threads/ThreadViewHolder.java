/*
 * Holds the views of one thread row plus a ThreadState for that row, and accepts only THREAD
 * items. The constructor passes the row view to ThingViewHolder and then fills every @BindView
 * field by its id. The span and SpannableStringBuilder fields are not assigned here.
 */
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingType;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class ThreadViewHolder extends ThingViewHolder {
    /**
     * Final and created with the holder, so each holder keeps one ThreadState for its whole life,
     * whatever item it shows.
     */
    public final ThreadState state = new ThreadState();

    @BindView(R.id.vote_up_image) ImageView voteUpImage;
    @BindView(R.id.vote_down_image) ImageView voteDownImage;
    @BindView(R.id.vote_up_button) View voteUpButton;
    @BindView(R.id.vote_down_button) View voteDownButton;
    @BindView(R.id.votes) TextView votes;

    @BindView(R.id.thread_info_layout) View threadInfoLayout;
    /**
     * title and selftext are public; the other bound fields are package-private and reachable only
     * from this package.
     */
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.approved) TextView approved;
    @BindView(R.id.num_reports) TextView numReports;
    @BindView(R.id.nsfw) TextView nsfw;
    @BindView(R.id.num_comments) TextView numComments;
    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.submission_time) TextView submissionTime;

    @BindView(R.id.submitter_row_container) View submitterRowContainer;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @BindView(R.id.user_flair) TextView userFlair;
    @BindView(R.id.thread_gild) ImageView goldStar;

    ForegroundColorSpan foregroundSpan, secondaryForegroundSpan, tertiaryForegroundSpan;
    BackgroundColorSpan backgroundSpan;
    StyleSpan styleSpan;
    SpannableStringBuilder spannableBuilder;

    @BindView(R.id.selftext) public TextView selftext;

    @BindView(R.id.thumbnail_frame) View thumbnailFrame;
    @BindView(R.id.thumbnail_image) ImageView thumbnailImage;
    @BindView(R.id.indeterminate_progress) ProgressBar indeterminateProgress;

    @BindView(R.id.thread_actions) LinearLayout threadActions;
    @BindView(R.id.save) View save;
    @BindView(R.id.save_text) TextView saveText;
    @BindView(R.id.share) View share;
    @BindView(R.id.hide) View hide;
    @BindView(R.id.hide_text) TextView hideText;
    @BindView(R.id.more_actions) View moreActions;
    @BindView(R.id.comments) View comments;

    public ThreadViewHolder(View view) {
        super(view);
        // Binding runs after super(view), so the annotated fields are still null while the base
        // constructor executes.
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean accepts(ThingType type) {
        // Identity comparison with the enum constant, so any other ThingType, or null, yields
        // false.
        return type == ThingType.THREAD;
    }
}
