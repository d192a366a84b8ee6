/*
 * Holds the views of the crosspost preview row, looked up once by id in the constructor, so the
 * preview binder can fill them in for the thread.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

class ThreadPreviewViewHolder {

    @BindView(R.id.title) public TextView title;
    @BindView(R.id.num_comments) TextView numComments;
    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.nsfw) TextView nsfw;
    @BindView(R.id.spoiler) TextView spoiler;

    @BindView(R.id.submitter_row_container) View submitterRowContainer;
    @BindView(R.id.submitter) TextView submitter;

    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;

    @BindView(R.id.thumbnail_frame) View thumbnailFrame;
    @BindView(R.id.thumbnail_image) ImageView thumbnailImage;

    @BindView(R.id.indeterminate_progress) ProgressBar indeterminateProgress;

    /**
     * The span fields and the builder are not set in the constructor and start out null.
     */
    ForegroundColorSpan mutedSpan;
    ForegroundColorSpan warningSpan;
    ForegroundColorSpan accentSpan;
    StyleSpan boldSpan;
    SpannableStringBuilder builder;

    ThreadPreviewViewHolder(View view) {
        // Binding throws if the given view lacks any of the required ids.
        ButterKnife.bind(this, view);
    }

}
