package com.syrevo.android.reddit.threads;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.syrevo.android.reddit.R;

/**
 * Compact list row with vote images, submitter details, a thumbnail and a self-text section that
 * is inflated only when needed.
 */
public class ThreadListItemViewHolder extends ThreadItemViewHolder {
    @Bind(R.id.vote_up_image) ImageView voteUpImage;
    @Bind(R.id.vote_down_image) ImageView voteDownImage;
    @Bind(R.id.vote_up_button) View voteUpButton;
    @Bind(R.id.vote_down_button) View voteDownButton;

    @Bind(R.id.thread_info_layout) View threadInfoLayout;
    @Bind(R.id.approved) TextView approved;
    @Bind(R.id.num_reports) TextView numReports;
    @Bind(R.id.nsfw) TextView nsfw;
    @Bind(R.id.submitter_row_container) View submitterRowContainer;
    @Bind(R.id.submitter) TextView submitter;
    @Bind(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @Bind(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @Bind(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @Bind(R.id.user_flair) TextView userFlair;
    @Bind(R.id.thread_gild_icon) ImageView gildedIcon;
    @Bind(R.id.thread_gild_text) TextView gildedText;

    @Bind(R.id.thumbnail_frame) View thumbnailFrame;
    @Bind(R.id.thumbnail_image) ImageView thumbnailImage;
    @Bind(R.id.indeterminate_progress) ProgressBar indeterminateProgress;

    @Bind(R.id.save) View save;
    @Bind(R.id.save_text)TextView saveText;
    @Bind(R.id.share) View share;
    @Bind(R.id.hide) View hide;
    @Bind(R.id.hide_text)TextView hideText;

    @Bind(R.id.more_actions) View moreActions;
    @Bind(R.id.comments) View comments;

    /**
     * After inflate() a ViewStub leaves the hierarchy and cannot be inflated again. The null check
     * in inflateSelftext keeps this to one call.
     */
    @Bind(R.id.thread_op_selftext_layout_stub) ViewStub selftextLayoutStub;
    /**
     * Null until inflateSelftext first runs.
     */
    public ThreadOpItemViewHolder selftextHolder;

    SpannableStringBuilder titleText;
    BackgroundColorSpan backgroundSpan;
    ForegroundColorSpan modColorSpan;
    ForegroundColorSpan adminColorSpan;
    ForegroundColorSpan specialColorSpan;
    StyleSpan boldSpan;

    public ThreadListItemViewHolder(View v) {
        super(v);
    }

    /**
     * Safe to call repeatedly. Only the first call inflates; later calls keep the existing holder.
     */
    public void inflateSelftext() {
        if (selftextHolder == null) {
            // Inflate selftext layout stub
            selftextLayoutStub.inflate();
            // This must come after inflate(). The self-text ids exist under itemView only once the
            // stub is replaced, and binding earlier would throw on a missing view.
            selftextHolder = new ThreadOpItemViewHolder(itemView);
        }
    }
}
