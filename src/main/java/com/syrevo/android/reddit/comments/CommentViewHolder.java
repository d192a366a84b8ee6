/*
 * Holds the views of one expanded comment row, and through accepts it serves only COMMENT items.
 * The constructor binds every annotated field and the listed long-press ids to views found in the
 * row. Long-pressing an action button or navigation control shows that view's content description
 * in a toast. actionsHelper is final and created with each holder, so every row keeps its own
 * instance.
 */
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingType;

public class CommentViewHolder extends IndentableViewHolder {

    @BindView(R.id.num_points) TextView numPoints;
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;
    @BindView(R.id.vote_up_comment_image) ImageView voteUpCommentImage;
    @BindView(R.id.vote_down_comment_image) ImageView voteDownCommentImage;
    @BindView(R.id.comment_gild) ImageView gilded;

    @BindView(R.id.comment_nav) LinearLayout commentNav;
    @BindView(R.id.hide_comment) View hideComment;
    @BindView(R.id.close_comment) View closeComment;
    @BindView(R.id.next) View next;
    @BindView(R.id.prev) View prev;
    @BindView(R.id.parent) View parent;
    @BindView(R.id.root) View root;
    @BindView(R.id.full_comments) View fullComments;
    /**
     * navPlaceholderSpace and body are public and can be reached from outside this package; the
     * other fields are package-private.
     */
    @BindView(R.id.nav_placeholder_space) public View navPlaceholderSpace;

    @BindView(R.id.flair) TextView flair;
    @BindView(R.id.moderator_notes) TextView moderatorNotes;

    @BindView(R.id.body) public TextView body;

    @BindView(R.id.comment_actions) LinearLayout commentActions;
    @BindView(R.id.comment_actions_placeholder_space) View actionsPlaceholderSpace;
    @BindView(R.id.vote_up_button) ImageButton upvote;
    @BindView(R.id.vote_down_button) ImageButton downvote;
    @BindView(R.id.more_actions) ImageButton moreActions;
    @BindView(R.id.permalink) ImageButton permalink;
    @BindView(R.id.reply) ImageButton reply;
    @BindView(R.id.context) ImageButton context;

    public final CommentActionsHelper actionsHelper = new CommentActionsHelper();

    public CommentViewHolder(final View view) {
        super(view);
        // Must follow super(view). Every @BindView here is required, so a layout lacking any of these
        // ids fails at this point.
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean accepts(ThingType type) {
        // Only an exact COMMENT type matches; HIDDEN_COMMENT_HEAD is accepted by
        // HiddenCommentHeadViewHolder instead.
        return type == ThingType.COMMENT;
    }

    // Shows the view's content description in a toast placed above the long-pressed view.
    @SuppressLint("RtlHardcoded")
    @OnLongClick({R.id.hide_comment, R.id.close_comment, R.id.full_comments, R.id.parent, R.id.root, R.id.prev,
            R.id.next, R.id.vote_up_button, R.id.vote_down_button, R.id.more_actions, R.id.permalink,
            R.id.reply, R.id.context})
    boolean cheatSheet(View view) {
        CharSequence message = view.getContentDescription();
        // A view whose description is null or empty gets no toast.
        if (!TextUtils.isEmpty(message)) {
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int[] location = new int[2];
            // location[0] and location[1] receive the view's left and top edges in screen pixels.
            view.getLocationOnScreen(location);
            Toast toast = Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT);
            // The offsets are measured from the screen's top-left corner. For example, a 40 by 40
            // view at (300, 800) places the toast at x 300 - 20 = 280 and y 800 - 100 = 700. That
            // is half a width to the left and two and a half heights above the view's top. Integer
            // division rounds 5 * 41 / 2 down to 102.
            toast.setGravity(Gravity.TOP | Gravity.LEFT,
                    location[0] - width / 2, location[1] - 5 * height / 2);
            toast.show();
            return true;
        }
        return false;
    }
}
