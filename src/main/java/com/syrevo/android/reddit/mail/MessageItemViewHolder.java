package com.syrevo.android.reddit.mail;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LeftIndentProvider;
import com.syrevo.android.reddit.things.ThingViewHolder;

/**
 * Holder for one message row. It exposes ten indent views to LeftIndentProvider for nesting depth.
 */
public class MessageItemViewHolder extends ThingViewHolder implements LeftIndentProvider {
    final ContextMenuLongClickListener helper = new ContextMenuLongClickListener();
    @Bind(R.id.subject) TextView subject;
    @Bind(R.id.via_subreddit) TextView viaSubreddit;
    @Bind(R.id.content) View content;
    @Bind(R.id.post_title) TextView postTitle;
    @Bind(R.id.from_user) TextView fromUser;
    @Bind(R.id.sent_time) TextView sentTime;
    @Bind(R.id.body) TextView body;
    @Bind(R.id.message_actions) LinearLayout messageActions;
    @Bind(R.id.vote_up_button) ImageButton upvote;
    @Bind(R.id.vote_down_button) ImageButton downvote;
    @Bind(R.id.more_actions) ImageButton moreActions;
    @Bind(R.id.permalink) ImageButton permalink;
    @Bind(R.id.context) ImageButton context;
    @Bind(R.id.mark_unread) ImageButton markUnread;
    @Bind(R.id.reply) ImageButton reply;
    @Bind(R.id.collapse) ImageButton collapse;
    @Bind(R.id.left_indent1) View leftIndent1;
    @Bind(R.id.left_indent2) View leftIndent2;
    @Bind(R.id.left_indent3) View leftIndent3;
    @Bind(R.id.left_indent4) View leftIndent4;
    @Bind(R.id.left_indent5) View leftIndent5;
    @Bind(R.id.left_indent6) View leftIndent6;
    @Bind(R.id.left_indent7) View leftIndent7;
    @Bind(R.id.left_indent8) View leftIndent8;
    @Bind(R.id.left_indent9) View leftIndent9;
    @Bind(R.id.left_indent10) View leftIndent10;
    
    /**
     * A long press on one of the listed action buttons shows a toast naming it. The result decides
     * whether the long click is consumed.
     */
    @SuppressLint("RtlHardcoded")
    @OnLongClick({ R.id.vote_up_button, R.id.vote_down_button, R.id.more_actions,
            R.id.permalink, R.id.context, R.id.mark_unread, R.id.reply,
            R.id.collapse })
    boolean cheatSheet(View v) {
        // 0 means the view matched no button. Then false is returned and the long click passes on.
        int resid = 0;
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
            
            final Toast cheatToast = Toast.makeText(v.getContext(), resid, Toast.LENGTH_SHORT);
            // Places the toast left of and above the button. For a 48x48 button at (200, 600) the
            // offset is (200 - 24, 600 - 120) = (176, 480). LEFT is used regardless of layout
            // direction.
            cheatToast.setGravity(Gravity.TOP | Gravity.LEFT,
                    screenPos[0] - width / 2,
                    screenPos[1] - height * 5 / 2);
            cheatToast.show();
            return true;
        }
        return false;
    }

    public MessageItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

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
