/*
 * View holder for one conversation preview card, holding the card, its click frame, subreddit,
 * time, authors, body and more-actions views.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.syrevo.android.reddit.R;

public class ModmailConversationPreviewViewHolder extends BaseModmailConversationViewHolder {

    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.click_thread_frame)
    ViewGroup clickThreadFrame;
    @BindView(R.id.via_subreddit)
    TextView viaSubreddit;
    @BindView(R.id.sent_time)
    TextView sentTime;
    @BindView(R.id.authors)
    TextView authors;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.more_actions)
    View moreActions;

    SpannableStringBuilder spannableText;

    public ModmailConversationPreviewViewHolder(View view) {
        super(view);
        // setupTooltips reads moreActions, so that field must already be bound when super(view)
        // returns, or this call fails with a NullPointerException.
        setupTooltips();
    }

    private void setupTooltips() {
        final View[] tipViews = {moreActions};
        for (View tipView : tipViews) {
            // The tooltip copies the content description once at construction, and later
            // description changes do not update it.
            TooltipCompat.setTooltipText(tipView, tipView.getContentDescription());
        }
    }
}
