/*
 * Copies the thread row's views from an inflated layout into the fields of a ThreadViewHolder, and
 * clears them again. The constructor looks up every id and assigns it to the matching holder
 * field. unbind sets each of those same fields back to null and drops its own reference to the
 * holder. A binding can therefore be cleared once only, and a second unbind throws.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

/**
 * The target field is the only state: non-null from construction until unbind, then null for good.
 */
public class ThreadViewHolder_ViewBinding implements Unbinder {
    private ThreadViewHolder target;

    /**
     * For each id, findRequiredView throws when source has no such view, and findRequiredViewAsType throws when
     * the view is not of the field's type. The quoted field name goes into that error message. A
     * layout that lacks any of these ids therefore fails here, at bind time, rather than later
     * with a NullPointerException.
     */
    public ThreadViewHolder_ViewBinding(ThreadViewHolder target, View source) {
        // The holder is kept so that unbind can clear exactly the fields assigned below.
        this.target = target;

        target.voteUpImage = Utils.findRequiredViewAsType(source, R.id.vote_up_image, "field 'voteUpImage'", ImageView.class);
        target.voteDownImage = Utils.findRequiredViewAsType(source, R.id.vote_down_image, "field 'voteDownImage'", ImageView.class);
        // Fields declared as plain View skip the type check; the found view is assigned as it is.
        target.voteUpButton = Utils.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
        target.voteDownButton = Utils.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
        target.votes = Utils.findRequiredViewAsType(source, R.id.votes, "field 'votes'", TextView.class);
        target.threadInfoLayout = Utils.findRequiredView(source, R.id.thread_info_layout, "field 'threadInfoLayout'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
        target.numReports = Utils.findRequiredViewAsType(source, R.id.num_reports, "field 'numReports'", TextView.class);
        target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", TextView.class);
        target.numComments = Utils.findRequiredViewAsType(source, R.id.num_comments, "field 'numComments'", TextView.class);
        target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
        target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
        target.submitterRowContainer = Utils.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
        target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
        target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
        target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
        target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
        target.userFlair = Utils.findRequiredViewAsType(source, R.id.user_flair, "field 'userFlair'", TextView.class);
        // The field name and the id differ here: goldStar is bound to thread_gild, so a search by
        // either name alone misses the other.
        target.goldStar = Utils.findRequiredViewAsType(source, R.id.thread_gild, "field 'goldStar'", ImageView.class);
        target.selftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'selftext'", TextView.class);
        target.thumbnailFrame = Utils.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
        target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
        // A ProgressBar cast means the layout must use that class or a subclass at this id, or the
        // bind throws.
        target.indeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'indeterminateProgress'", ProgressBar.class);
        // Typed as LinearLayout, so the view at thread_actions must be a LinearLayout or a
        // subclass, not just any ViewGroup.
        target.threadActions = Utils.findRequiredViewAsType(source, R.id.thread_actions, "field 'threadActions'", LinearLayout.class);
        target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
        target.saveText = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'saveText'", TextView.class);
        target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
        target.hide = Utils.findRequiredView(source, R.id.hide, "field 'hide'");
        target.hideText = Utils.findRequiredViewAsType(source, R.id.hide_text, "field 'hideText'", TextView.class);
        target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
        target.comments = Utils.findRequiredView(source, R.id.comments, "field 'comments'");
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is cleared, so the rest of the method
        // still reaches the holder.
        ThreadViewHolder target = this.target;
        // A null target means unbind already ran. Throwing here stops a second call from silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this first means a later unbind takes the throw path above.
        this.target = null;

        // Each line from here matches one assignment in the constructor. A view added or removed
        // there must be added or removed here too, or the holder keeps a stale reference after
        // unbind.
        target.voteUpImage = null;
        target.voteDownImage = null;
        target.voteUpButton = null;
        target.voteDownButton = null;
        target.votes = null;
        target.threadInfoLayout = null;
        target.title = null;
        target.approved = null;
        target.numReports = null;
        target.nsfw = null;
        target.numComments = null;
        target.subreddit = null;
        target.submissionTime = null;
        target.submitterRowContainer = null;
        target.submitter = null;
        target.submitterDistinguishedMod = null;
        target.submitterDistinguishedAdmin = null;
        target.submitterDistinguishedSpecial = null;
        target.userFlair = null;
        target.goldStar = null;
        target.selftext = null;
        target.thumbnailFrame = null;
        target.thumbnailImage = null;
        target.indeterminateProgress = null;
        target.threadActions = null;
        target.save = null;
        target.saveText = null;
        target.share = null;
        target.hide = null;
        target.hideText = null;
        target.moreActions = null;
        // After this line the holder references none of the row's views, so they can be released
        // with the layout.
        target.comments = null;
    }
}
