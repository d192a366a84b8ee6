package com.syrevo.android.reddit.threads;

import androidx.cardview.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.FitWidthImageView;

/**
 * Card-style thread row that adds an image, an NSFW badge and action buttons to the shared fields.
 * The base constructor does the binding, so every bound field here is set once super(v) returns.
 */
public class ThreadCardItemViewHolder extends ThreadItemViewHolder {
    
    @Bind(R.id.cardview) CardView cardView;

    @Bind(R.id.click_thread_frame) View clickThreadFrame;
    @Bind(R.id.nsfw_and_link_flair) TextView nsfwAndLinkFlair;
    @Bind(R.id.votes_icon) ImageView votesIcon;
    @Bind(R.id.domain) TextView domain;

    @Bind(R.id.image) FitWidthImageView image;
    @Bind(R.id.image_progress) ProgressBar imageProgress;

    @Bind(R.id.nsfw) ImageView nsfw;

    @Bind(R.id.vote_up_button) ImageButton voteUpButton;
    @Bind(R.id.vote_down_button) ImageButton voteDownButton;
    @Bind(R.id.share) ImageButton share;
    @Bind(R.id.save) ImageButton save;
    @Bind(R.id.hide) ImageButton hide;
    @Bind(R.id.comments) ImageButton comments;
    @Bind(R.id.more_actions) ImageButton moreActions;

    /**
     * These are not view bindings. The binder never sets them, and unbind leaves them as they are.
     */
    SpannableStringBuilder styledText;
    ForegroundColorSpan primaryColorSpan;
    ForegroundColorSpan secondaryColorSpan;

    public ThreadCardItemViewHolder(View v) {
        super(v);
    }

    /**
     * Only hide, save and share count as hideable. Any other id throws IllegalArgumentException
     * instead of returning null.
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
