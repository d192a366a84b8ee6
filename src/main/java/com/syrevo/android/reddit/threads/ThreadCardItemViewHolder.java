/*
 * View holder for a card-style thread row. It adds the card, image, self text preview and action
 * buttons to the shared thread views. All @BindView fields are filled by the parent constructor.
 * findHideableButton maps an action id to the matching button for the three actions it accepts.
 */
package com.syrevo.android.reddit.threads;

import androidx.cardview.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.FitWidthImageView;

/**
 * Its constructor passes straight to ThreadItemViewHolder, so binding follows that class's rules.
 */
public class ThreadCardItemViewHolder extends ThreadItemViewHolder {
    
    @BindView(R.id.cardview) CardView cardView;

    /**
     * clickThreadFrame needs only View behaviour, so it is declared as View rather than a concrete
     * widget class.
     */
    @BindView(R.id.click_thread_frame) View clickThreadFrame;
    @BindView(R.id.approved) TextView approved;
    @BindView(R.id.num_reports) TextView numReports;
    @BindView(R.id.nsfw_and_link_flair) TextView nsfwAndLinkFlair;
    @BindView(R.id.votes_icon) ImageView votesIcon;
    @BindView(R.id.domain) TextView domain;

    /**
     * FitWidthImageView is this app's own image view class, used for the card's main image.
     */
    @BindView(R.id.image) FitWidthImageView image;
    @BindView(R.id.image_progress) ProgressBar imageProgress;
    @BindView(R.id.image_frame) ViewGroup imageFrame;

    @BindView(R.id.nsfw) ImageView nsfw;
    @BindView(R.id.spoiler) ImageView spoiler;
    @BindView(R.id.selftext) TextView selftext;
    @BindView(R.id.selftext_container) ViewGroup selftextContainer;
    @BindView(R.id.selftext_fadeout) View selftextFadeOut;

    @BindView(R.id.vote_up_button) ImageButton voteUpButton;
    @BindView(R.id.vote_down_button) ImageButton voteDownButton;
    @BindView(R.id.share) ImageButton share;
    @BindView(R.id.save) ImageButton save;
    @BindView(R.id.hide) ImageButton hide;
    @BindView(R.id.comments) ImageButton comments;
    @BindView(R.id.more_actions) ImageButton moreActions;

    /**
     * These text and colour spans sit on the holder so that code with access to it can keep them
     * between binds of the same row.
     */
    SpannableStringBuilder styledText;
    ForegroundColorSpan primaryColorSpan;
    ForegroundColorSpan secondaryColorSpan;

    public ThreadCardItemViewHolder(View v) {
        // The parent constructor binds every @BindView field declared here, because ButterKnife
        // binds by the runtime class of this.
        super(v);
    }

    /**
     * Only hide, save and share are accepted; any other id throws IllegalArgumentException. For
     * example, passing R.id.comments throws even though comments is also an ImageButton on the
     * card.
     */
    View findHideableButton(int actionId) {
        switch (actionId) {
            case R.id.hide:
                return hide;
            case R.id.save:
                return save;
            case R.id.share:
                return share;
            default:
                throw new IllegalArgumentException("Not a hideable action button");
        }
    }
}
