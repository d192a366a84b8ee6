package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

/**
 * Card for one conversation in the thread list. The spannable is kept as a field so it can be
 * reused across binds.
 */
public class ModmailConversationPreviewViewHolder extends BaseModmailConversationViewHolder {

    @BindView
    CardView cardView;
    @BindView
    ViewGroup clickThreadFrame;
    @BindView
    TextView viaSubreddit;
    @BindView
    TextView sentTime;
    @BindView
    TextView authors;
    @BindView
    TextView body;
    @BindView
    View moreActions;

    SpannableStringBuilder spannableText;

    public ModmailConversationPreviewViewHolder(View view) {
        super(view);
        // Runs after super(view), so moreActions must be bound by then. Otherwise the loop hits a
        // null view.
        setupTooltips();
    }

    /**
     * Each tooltip reuses the view's content description, so the layout must set one.
     */
    private void setupTooltips() {
        final View[] tipViews = {moreActions};
        for (View tipView : tipViews) {
            TooltipCompat.setTooltipText(tipView, tipView.getContentDescription());
        }
    }
}
