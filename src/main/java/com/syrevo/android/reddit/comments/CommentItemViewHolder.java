/*
 * Base holder for comment rows. It binds the shared views, keeps one long-click helper and one
 * link touch listener per holder, and provides cheatSheet, which shows a view's content
 * description as a short toast placed near the pressed view. Subclass fields are set by the
 * ButterKnife.bind call in this constructor. onLongClickBody and onTouchBody only forward to the
 * two listeners, so those listeners' return values decide whether each event is consumed.
 */
package com.syrevo.android.reddit.comments;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

public abstract class CommentItemViewHolder extends ThingViewHolder {
    /**
     * One instance per holder, reused for every long press on this row's body.
     */
    public final CommentLongClickListener touchHelper = new CommentLongClickListener();

    @BindView(R.id.body) public TextView body;
    @BindView(R.id.num_points) TextView numPoints;
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @BindView(R.id.comment_gild_icon) ImageView gildedIcon;
    @BindView(R.id.comment_gild_text) TextView gildedText;
    @BindView(R.id.award_tag_silver) TextView awardTagSilver;
    @BindView(R.id.award_tag_gold) TextView awardTagGold;
    @BindView(R.id.award_tag_platinum) TextView awardTagPlatinum;
    @BindView(R.id.flair) TextView flair;
    @BindView(R.id.moderator_notes) TextView moderatorNotes;
    @BindView(R.id.comment_actions) LinearLayout commentActions;
    @BindView(R.id.vote_up_button) ImageButton upvote;
    @BindView(R.id.vote_down_button) ImageButton downvote;
    @BindView(R.id.more_actions) ImageButton moreActions;
    @BindView(R.id.permalink) ImageButton permalink;
    @BindView(R.id.reply) ImageButton reply;
    @BindView(R.id.context) ImageButton context;

    private final LinkTouchListener bodyTouchListener = new LinkTouchListener();

    public CommentItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * A long press on the body opens the row's context menu through the fragment set on touchHelper.
     */
    boolean onLongClickBody(View v) {
        return touchHelper.onLongClick(v);
    }

    /**
     * A short tap on a link in the body opens it. Other touches go on to the body's own handling.
     */
    boolean onTouchBody(View v, MotionEvent event) {
        return bodyTouchListener.onTouch(v, event);
    }

    @SuppressLint("RtlHardcoded")
    protected boolean cheatSheet(View view) {
        final CharSequence cheatSheetContentDescription = view.getContentDescription();
        // A null or empty description returns false, which leaves the long press unconsumed so
        // other handling can still run.
        if (TextUtils.isEmpty(cheatSheetContentDescription))
            return false;

        final int width = view.getWidth();
        final int height = view.getHeight();

        final int[] screenPos = new int[2]; // origin is device display
        view.getLocationOnScreen(screenPos);

        final Toast cheatSheet = Toast.makeText(view.getContext(), cheatSheetContentDescription, Toast.LENGTH_SHORT);
        // With TOP|LEFT gravity, the offsets count from the top-left. For a 48x48 view at (200,
        // 800), x = 200 - 24 = 176 and y = 800 - 48*5/2 = 680. The toast's left edge therefore
        // sits half a view width left of the view, and its top sits 2.5 view heights above the
        // view's top. Integer division drops halves, so height 45 gives 112.
        cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, screenPos[0] - width / 2, screenPos[1] - height * 5 / 2);
        cheatSheet.show();
        return true;
    }
}
