/*
 * Card form of a comment row that adds card-specific views to the base holder and routes body
 * touches to a link listener. It shows a cheat-sheet toast on long press of the action buttons and
 * reports whether the body reached its line limit.
 */
package com.syrevo.android.reddit.comments;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;

public class CommentCardItemViewHolder extends CommentItemViewHolder {
    @BindView(R.id.cardview) CardView cardView;
    @BindView(R.id.votes_icon) ImageView votesIcon;
    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.save) ImageButton save;
    @BindView(R.id.body_fadeout) View bodyFadeOut;

    public CommentCardItemViewHolder(View itemView) {
        super(itemView);
        // body is already set here because the superclass constructor's ButterKnife.bind picks the
        // binder for this runtime class, and that binder binds the base fields first.
        body.setOnTouchListener(new LinkTouchListener());
    }

    @OnLongClick({ R.id.save, R.id.vote_up_button, R.id.vote_down_button, R.id.more_actions,
                   R.id.permalink, R.id.reply, R.id.context})
    @Override
    protected boolean cheatSheet(View view) {
        return super.cheatSheet(view);
    }

    public View getActionButton(int id) {
        final View actionButton;
        switch (id) {
            case R.id.save:
                actionButton = save;
                break;
            case R.id.permalink:
                actionButton = permalink;
                break;
            // Only save and permalink can be requested. Any other id, including the other action
            // buttons, throws.
            default:
                throw new IllegalArgumentException("Not a hideable action button");
        }
        return actionButton;
    }

    public boolean isBodyTruncated() {
        final int linesShown = body.getLineCount();
        final int maxLines = body.getMaxLines();
        // Equality counts as truncated: with maxLines 4 and 4 lines shown, this returns true.
        // Before layout, getLineCount returns 0.
        return linesShown >= maxLines;
    }

}
