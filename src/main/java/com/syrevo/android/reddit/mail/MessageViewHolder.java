/*
 * Holds the views of one message or comment row, text fields plus a row of image action buttons,
 * and accepts MESSAGE and COMMENT thing types. Views are bound in the constructor. Long presses on
 * the eight action buttons reach cheatSheet, which maps the pressed button to a string and shows
 * it in a short toast placed relative to the button's screen position.
 */
package com.syrevo.android.reddit.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder;
import com.syrevo.android.reddit.things.ThingType;

/**
 * View holder to hold and bind a view to a user message thing:
 * either a comment reply or private message.
 */
public class MessageViewHolder extends IndentableViewHolder {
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


    final ContextMenuLongClickListener helper = new ContextMenuLongClickListener();

    public MessageViewHolder(View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public boolean accepts(ThingType thingType) {
        // Any other type, including HIDDEN_COMMENT_HEAD, returns false.
        return thingType == ThingType.MESSAGE
                || thingType == ThingType.COMMENT;
    }

    /**
     * Shows a toast with the action's name just above the long-pressed button.
     */
    @OnLongClick({R.id.vote_up_button, R.id.vote_down_button, R.id.more_actions,
            R.id.permalink, R.id.context, R.id.mark_unread,
            R.id.reply, R.id.collapse})
    @SuppressLint("RtlHardcoded")
    boolean cheatSheet(View view) {
        // Zero stands for no match; buttons are compared by reference against the bound fields, so
        // the view must be the instance bound in the constructor.
        @StringRes int resId = 0;
        if (view == upvote) {
            resId = R.string.upvote;
        } else if (view == downvote) {
            resId = R.string.downvote;
        } else if (view == moreActions) {
            resId = R.string.more_actions_toast;
        } else if (view == permalink) {
            resId = R.string.message_permalink;
        } else if (view == context) {
            resId = R.string.Context;
        } else if (view == markUnread) {
            resId = R.string.mark_unread;
        } else if (view == reply) {
            resId = R.string.Reply;
        } else if (view == collapse) {
            resId = R.string.Hide;
        }

        // For a view that is none of the eight buttons, no toast is shown and false is returned,
        // leaving the long press unconsumed.
        if (resId != 0) {
            final int w = view.getWidth();
            final int h = view.getHeight();

            final int[] xy = new int[2];
            view.getLocationOnScreen(xy);

            final Context context = view.getContext();
            final Toast cheatSheet = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            // Offsets are measured from the screen's top-left. For a 48x48 button at (200, 900)
            // the toast goes to x = 200 - 24 = 176 and y = 900 - 240/2 = 780, about two and a half
            // button heights above it. LEFT is used instead of START, so the placement does not
            // mirror in right-to-left layouts.
            cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, xy[0] - w / 2, xy[1] - h * 5 / 2);
            cheatSheet.show();

            // Returning true consumes the long press, so no click follows when the finger is
            // lifted.
            return true;
        }

        return false;
    }
}
