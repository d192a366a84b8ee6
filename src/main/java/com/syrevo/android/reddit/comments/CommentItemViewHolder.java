package com.syrevo.android.reddit.comments;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

/**
 * Subclasses bind through this constructor. Every field below is required in each subclass's
 * layout, or binding throws.
 */
public abstract class CommentItemViewHolder extends ThingViewHolder {
    public final CommentLongClickListener touchHelper = new CommentLongClickListener();

    @Bind(R.id.body) public TextView body;
    @Bind(R.id.num_points) TextView numPoints;
    @Bind(R.id.submission_time) TextView submissionTime;
    @Bind(R.id.submitter) TextView submitter;
    @Bind(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @Bind(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @Bind(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @Bind(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @Bind(R.id.comment_gild_icon) ImageView gildedIcon;
    @Bind(R.id.comment_gild_text) TextView gildedText;
    @Bind(R.id.flair) TextView flair;
    @Bind(R.id.moderator_notes) TextView moderatorNotes;
    @Bind(R.id.comment_actions) LinearLayout commentActions;
    @Bind(R.id.vote_up_button) ImageButton upvote;
    @Bind(R.id.vote_down_button) ImageButton downvote;
    @Bind(R.id.more_actions) ImageButton moreActions;
    @Bind(R.id.permalink) ImageButton permalink;
    @Bind(R.id.reply) ImageButton reply;
    @Bind(R.id.context) ImageButton context;

    public CommentItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * LEFT is used on purpose: the offsets come from absolute screen coordinates, which start at
     * the left edge in either layout direction.
     */
    @SuppressLint("RtlHardcoded")
    protected boolean cheatSheet(View view) {
        final CharSequence cheatSheetContentDescription = view.getContentDescription();
        // Returning false leaves the long press unconsumed, so other handlers still receive it.
        if (TextUtils.isEmpty(cheatSheetContentDescription))
            return false;

        final int width = view.getWidth();
        final int height = view.getHeight();

        final int[] screenPos = new int[2]; // origin is device display
        view.getLocationOnScreen(screenPos);

        final Toast cheatSheet = Toast.makeText(view.getContext(), cheatSheetContentDescription, Toast.LENGTH_SHORT);
        // Shifts the toast left by half the button width and up by two and a half button heights.
        // A 96x96 button at (300, 800) gives offsets (252, 560), and integer division drops
        // halves.
        cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, screenPos[0] - width / 2, screenPos[1] - height * 5 / 2);
        cheatSheet.show();
        return true;
    }
}
