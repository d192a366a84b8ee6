/*
 * Holds the views of one modmail message row: the author and time line, the private-note markers,
 * the body text, and the reply, permalink and profile actions. The constructor binds the fields
 * first and then copies each action's content description into its tooltip, which needs those
 * fields set. Touches on the body go to a per-holder LinkTouchListener, and long presses go to
 * RecyclerViewHelper.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LinkTouchListener;
import com.syrevo.android.reddit.layout.recyclerview.RecyclerViewHelper;

public class ModmailMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.subtitle_row)
    ViewGroup subtitleRow;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.sent_time)
    TextView sentTime;
    @BindView(R.id.private_note_separator)
    View privateNoteSeparator;
    @BindView(R.id.private_note_line)
    View privateNoteLine;
    @BindView(R.id.private_note)
    TextView privateNote;
    @BindView(R.id.body)
    TextView body;

    @BindView(R.id.message_actions)
    ViewGroup messageActions;
    @BindView(R.id.reply)
    View reply;
    @BindView(R.id.permalink)
    View permalink;
    @BindView(R.id.view_profile)
    View viewProfile;

    SpannableStringBuilder bodySpannable;
    StyleSpan boldSpan;
    ForegroundColorSpan usernameColorSpan;
    ForegroundColorSpan moderatorColorSpan;
    ForegroundColorSpan distinguishedColorSpan;

    /**
     * Each holder gets its own listener instance.
     */
    private final LinkTouchListener touchListener = new LinkTouchListener();

    public ModmailMessageViewHolder(View view) {
        super(view);
        // Must run before setupTooltips, which reads reply, permalink and viewProfile.
        ButterKnife.bind(this, view);
        setupTooltips();
    }

    private void setupTooltips() {
        final View[] tipViews = {reply, permalink, viewProfile};
        for (View tipView : tipViews) {
            TooltipCompat.setTooltipText(tipView, tipView.getContentDescription());
        }
    }

    @OnLongClick(R.id.body)
    boolean onLongClickBody(View v) {
        RecyclerViewHelper.handleLongClick(v);
        // Returning false leaves the long click unconsumed, so the body's own long-click handling
        // can still run.
        return false;
    }

    @OnTouch(R.id.body)
    boolean onTouchBody(View v, MotionEvent e) {
        // The listener's result decides whether the touch is consumed, and true stops the body
        // from handling it itself.
        return touchListener.onTouch(v, e);
    }
}
