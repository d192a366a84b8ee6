/*
 * Holds the views of one message row: subject, subreddit, sender, time, body, the action bar with
 * its eight buttons and ten indent views that the LeftIndentProvider getters hand out. The
 * constructor binds the annotated fields to the row view, so they are set before any other method
 * runs. cheatSheet shows a short toast naming whichever action button was long-pressed, placed
 * above that button; long presses on the body go to the context-menu helper and touches on it to a
 * link touch listener.
 */
package com.syrevo.android.reddit.mail;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LeftIndentProvider;
import com.syrevo.android.reddit.comments.LinkTouchListener;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class MessageItemViewHolder extends ThingViewHolder implements LeftIndentProvider {
    /**
     * One helper per holder serves every long press on this row's body.
     */
    final ContextMenuLongClickListener helper = new ContextMenuLongClickListener();
    private final LinkTouchListener bodyTouchListener = new LinkTouchListener();
    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;
    @BindView(R.id.content) View content;
    @BindView(R.id.post_title) TextView postTitle;
    @BindView(R.id.from_user) TextView fromUser;
    @BindView(R.id.sent_time) TextView sentTime;
    @BindView(R.id.body) TextView body;
    @BindView(R.id.message_actions) LinearLayout messageActions;
    @BindView(R.id.vote_up_button) ImageButton upvote;
    @BindView(R.id.vote_down_button) ImageButton downvote;
    @BindView(R.id.more_actions) ImageButton moreActions;
    @BindView(R.id.permalink) ImageButton permalink;
    @BindView(R.id.context) ImageButton context;
    @BindView(R.id.mark_unread) ImageButton markUnread;
    @BindView(R.id.reply) ImageButton reply;
    @BindView(R.id.collapse) ImageButton collapse;
    @BindView(R.id.left_indent1) View leftIndent1;
    @BindView(R.id.left_indent2) View leftIndent2;
    @BindView(R.id.left_indent3) View leftIndent3;
    @BindView(R.id.left_indent4) View leftIndent4;
    @BindView(R.id.left_indent5) View leftIndent5;
    @BindView(R.id.left_indent6) View leftIndent6;
    @BindView(R.id.left_indent7) View leftIndent7;
    @BindView(R.id.left_indent8) View leftIndent8;
    @BindView(R.id.left_indent9) View leftIndent9;
    @BindView(R.id.left_indent10) View leftIndent10;
    
    /**
     * Gravity.LEFT keeps the toast offset measured from the left screen edge whatever the layout
     * direction; the annotation silences the lint warning about that.
     */
    @SuppressLint("RtlHardcoded")
    @OnLongClick({ R.id.vote_up_button, R.id.vote_down_button, R.id.more_actions,
            R.id.permalink, R.id.context, R.id.mark_unread, R.id.reply,
            R.id.collapse })
    boolean cheatSheet(View v) {
        // Zero stands for a view that is none of the action buttons; then nothing is shown and the
        // long press is not consumed.
        int resid = 0;
        // Identity comparison against the bound fields, so it only matches the exact views this
        // holder was bound to.
        if (v == upvote) {
            resid = R.string.upvote;
        } else if (v == downvote) {
            resid = R.string.downvote;
        } else if (v == moreActions) {
            resid = R.string.more_actions_toast;
        } else if (v == permalink) {
            resid = R.string.message_permalink;
        } else if (v == context) {
            resid = R.string.Context;
        } else if (v == markUnread) {
            resid = R.string.mark_unread;
        } else if (v == reply) {
            resid = R.string.Reply;
        } else if (v == collapse) {
            resid = R.string.Hide;
        }
        if (resid != 0) {
            final int width = v.getWidth();
            final int height = v.getHeight();
            
            final int[] screenPos = new int[2];
            v.getLocationOnScreen(screenPos);
            
            // Example: a 96-pixel button at screen position 600, 1000 gives a toast origin of 600
            // - 48 = 552 and 1000 - 240 = 760, two and a half button heights above the button's
            // top; both use integer division.
            final Toast cheatToast = Toast.makeText(v.getContext(), resid, Toast.LENGTH_SHORT);
            cheatToast.setGravity(Gravity.TOP | Gravity.LEFT,
                    screenPos[0] - width / 2,
                    screenPos[1] - height * 5 / 2);
            cheatToast.show();
            // Consuming the long press keeps it from reaching any other long-press handling.
            return true;
        }
        return false;
    }

    /**
     * A long press on the body opens the row's context menu through the fragment set on helper.
     */
    boolean onLongClickBody(View v) {
        return helper.onLongClick(v);
    }

    /**
     * A short tap on a link in the body opens it. Other touches go on to the body's own handling.
     */
    boolean onTouchBody(View v, MotionEvent event) {
        return bodyTouchListener.onTouch(v, event);
    }

    public MessageItemViewHolder(View view) {
        super(view);
        // Binding happens here, so every field is set before the holder is handed back to its
        // caller.
        ButterKnife.bind(this, view);
    }

    /**
     * The ten getters return the bound indent views in order, and return null once the binder's
     * unbind has run.
     */
    @Override
    public View getLeftIndent1() {
        return leftIndent1;
    }

    @Override
    public View getLeftIndent2() {
        return leftIndent2;
    }

    @Override
    public View getLeftIndent3() {
        return leftIndent3;
    }

    @Override
    public View getLeftIndent4() {
        return leftIndent4;
    }

    @Override
    public View getLeftIndent5() {
        return leftIndent5;
    }

    @Override
    public View getLeftIndent6() {
        return leftIndent6;
    }

    @Override
    public View getLeftIndent7() {
        return leftIndent7;
    }

    @Override
    public View getLeftIndent8() {
        return leftIndent8;
    }

    @Override
    public View getLeftIndent9() {
        return leftIndent9;
    }

    @Override
    public View getLeftIndent10() {
        return leftIndent10;
    }
}
