/*
 * Connects each view field of a ThreadViewHolder to its widget in a layout and later clears those
 * fields. bind looks up each id in source through the Finder. Fields typed narrower than View also
 * pass through castView. unbind sets the same fields to null in the same order. The two methods
 * list the same fields, so unbind releases every view that bind set. The assignments reach
 * package-private fields, which works only because this class is in ThreadViewHolder's package.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

/**
 * T is bounded by ThreadViewHolder, so this binder also serves subclasses of the holder, but it
 * writes only the fields declared in ThreadViewHolder.
 */
public class ThreadViewHolder$$ViewBinder<T extends ThreadViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        // Typed fields follow a two-step pattern: findRequiredView returns the view, the (View)
        // cast fixes its static type, and castView converts it to the field's declared type, here
        // ImageView. A widget of another class at that id fails in castView rather than at later
        // use.
        target.voteUpImage = finder.castView((View) finder.findRequiredView(source, R.id.vote_up_image, "field 'voteUpImage'"), R.id.vote_up_image, "field 'voteUpImage'");
        target.voteDownImage = finder.castView((View) finder.findRequiredView(source, R.id.vote_down_image, "field 'voteDownImage'"), R.id.vote_down_image, "field 'voteDownImage'");
        // Fields declared as plain View need no castView, so the found view is assigned directly.
        target.voteUpButton = finder.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
        target.voteDownButton = finder.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
        target.votes = finder.castView((View) finder.findRequiredView(source, R.id.votes, "field 'votes'"), R.id.votes, "field 'votes'");
        target.threadInfoLayout = finder.findRequiredView(source, R.id.thread_info_layout, "field 'threadInfoLayout'");
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.approved = finder.castView((View) finder.findRequiredView(source, R.id.approved, "field 'approved'"), R.id.approved, "field 'approved'");
        target.numReports = finder.castView((View) finder.findRequiredView(source, R.id.num_reports, "field 'numReports'"), R.id.num_reports, "field 'numReports'");
        target.nsfw = finder.castView((View) finder.findRequiredView(source, R.id.nsfw, "field 'nsfw'"), R.id.nsfw, "field 'nsfw'");
        target.numComments = finder.castView((View) finder.findRequiredView(source, R.id.num_comments, "field 'numComments'"), R.id.num_comments, "field 'numComments'");
        target.subreddit = finder.castView((View) finder.findRequiredView(source, R.id.subreddit, "field 'subreddit'"), R.id.subreddit, "field 'subreddit'");
        target.submissionTime = finder.castView((View) finder.findRequiredView(source, R.id.submission_time, "field 'submissionTime'"), R.id.submission_time, "field 'submissionTime'");
        target.submitterRowContainer = finder.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
        target.submitter = finder.castView((View) finder.findRequiredView(source, R.id.submitter, "field 'submitter'"), R.id.submitter, "field 'submitter'");
        target.submitterDistinguishedMod = finder.castView((View) finder.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'"), R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
        target.submitterDistinguishedAdmin = finder.castView((View) finder.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'"), R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
        target.submitterDistinguishedSpecial = finder.castView((View) finder.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'"), R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
        target.userFlair = finder.castView((View) finder.findRequiredView(source, R.id.user_flair, "field 'userFlair'"), R.id.user_flair, "field 'userFlair'");
        // The id and field names differ here, since goldStar is bound to R.id.thread_gild.
        // Renaming either side means changing both the id reference and the description string.
        target.goldStar = finder.castView((View) finder.findRequiredView(source, R.id.thread_gild, "field 'goldStar'"), R.id.thread_gild, "field 'goldStar'");
        target.selftext = finder.castView((View) finder.findRequiredView(source, R.id.selftext, "field 'selftext'"), R.id.selftext, "field 'selftext'");
        target.thumbnailFrame = finder.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
        target.thumbnailImage = finder.castView((View) finder.findRequiredView(source, R.id.thumbnail_image, "field 'thumbnailImage'"), R.id.thumbnail_image, "field 'thumbnailImage'");
        target.indeterminateProgress = finder.castView((View) finder.findRequiredView(source, R.id.indeterminate_progress, "field 'indeterminateProgress'"), R.id.indeterminate_progress, "field 'indeterminateProgress'");
        // threadActions goes through castView to LinearLayout, so the thread_actions element in
        // the layout has to be a LinearLayout or a subclass of it.
        target.threadActions = finder.castView((View) finder.findRequiredView(source, R.id.thread_actions, "field 'threadActions'"), R.id.thread_actions, "field 'threadActions'");
        target.save = finder.findRequiredView(source, R.id.save, "field 'save'");
        target.saveText = finder.castView((View) finder.findRequiredView(source, R.id.save_text, "field 'saveText'"), R.id.save_text, "field 'saveText'");
        target.share = finder.findRequiredView(source, R.id.share, "field 'share'");
        target.hide = finder.findRequiredView(source, R.id.hide, "field 'hide'");
        target.hideText = finder.castView((View) finder.findRequiredView(source, R.id.hide_text, "field 'hideText'"), R.id.hide_text, "field 'hideText'");
        target.moreActions = finder.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
        target.comments = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    }

    /**
     * Nulls each field that bind assigned, so the holder keeps no reference to the views
     * afterwards. The views themselves are not changed.
     */
    @Override
    public void unbind(T target) {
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
        target.comments = null;
    }
}
