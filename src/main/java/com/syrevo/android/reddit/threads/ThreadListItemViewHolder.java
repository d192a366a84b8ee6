/*
 * View holder for a compact list-style thread row. On top of the shared thread views it holds
 * vote, info, submitter, award, thumbnail and action views, all bound by the parent constructor.
 * The self text block stays in a ViewStub until inflateSelftext is called. That call inflates it
 * once and wraps it in a ThreadOpItemViewHolder stored in selftextHolder.
 */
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

import butterknife.BindView;

import com.syrevo.android.reddit.R;

public class ThreadListItemViewHolder extends ThreadItemViewHolder {
    @BindView(R.id.vote_up_image) ImageView voteUpImage;
    @BindView(R.id.vote_down_image) ImageView voteDownImage;
    @BindView(R.id.vote_up_button) View voteUpButton;
    @BindView(R.id.vote_down_button) View voteDownButton;

    @BindView(R.id.thread_info_layout) View threadInfoLayout;
    @BindView(R.id.approved) TextView approved;
    @BindView(R.id.num_reports) TextView numReports;
    @BindView(R.id.nsfw) TextView nsfw;
    @BindView(R.id.spoiler) TextView spoiler;
    @BindView(R.id.submitter_row_container) View submitterRowContainer;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @BindView(R.id.user_flair) TextView userFlair;
    @BindView(R.id.thread_gild_icon) ImageView gildedIcon;
    @BindView(R.id.thread_gild_text) TextView gildedText;
    @BindView(R.id.award_tag_silver) TextView awardTagSilver;
    @BindView(R.id.award_tag_gold) TextView awardTagGold;
    @BindView(R.id.award_tag_platinum) TextView awardTagPlatinum;

    @BindView(R.id.thumbnail_frame) View thumbnailFrame;
    @BindView(R.id.thumbnail_image) ImageView thumbnailImage;
    @BindView(R.id.indeterminate_progress) ProgressBar indeterminateProgress;

    @BindView(R.id.save) View save;
    @BindView(R.id.save_text)TextView saveText;
    @BindView(R.id.share) View share;
    @BindView(R.id.hide) View hide;
    @BindView(R.id.hide_text)TextView hideText;

    @BindView(R.id.more_actions) View moreActions;
    @BindView(R.id.comments) View comments;

    /**
     * This stub stands in for the self text layout until inflateSelftext replaces it.
     */
    @BindView(R.id.thread_op_selftext_layout_stub) ViewStub selftextLayoutStub;
    /**
     * selftextHolder is null until inflateSelftext runs, and it doubles as the flag that the stub
     * has been inflated. Callers must check it or call inflateSelftext before using it.
     */
    public ThreadOpItemViewHolder selftextHolder;

    /**
     * These title text and style spans are stored on the holder so they can be kept across binds
     * of this row.
     */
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
     * Calling this several times is harmless, because only the first call inflates.
     */
    public void inflateSelftext() {
        // The null check matters: ViewStub.inflate throws IllegalStateException on a second call,
        // since the stub no longer has a parent.
        if (selftextHolder == null) {
            // Inflate selftext layout stub
            selftextLayoutStub.inflate();
            // The new holder is built on itemView, not the inflated view. Its lookups therefore
            // search the whole row, and they succeed only because the stub was inflated on the
            // line above.
            selftextHolder = new ThreadOpItemViewHolder(itemView);
        }
    }
}
