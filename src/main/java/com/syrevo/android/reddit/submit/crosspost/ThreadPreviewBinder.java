package com.syrevo.android.reddit.submit.crosspost;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Fills the preview of the thread being crossposted: title, subreddit, age, comment count,
 * submitter with any distinguished mark, NSFW label and thumbnail.
 */
class ThreadPreviewBinder {

    void bind(ThreadPreviewViewHolder holder, ThreadThing thread, Fragment fragment) {
        holder.title.setText(thread.getTitle());
        holder.numComments.setText(fragment.getResources().getQuantityString(
                R.plurals.comment_count, (int) thread.getNumComments(), (int) thread.getNumComments()));
        holder.subreddit.setText(thread.getSubreddit());
        holder.submissionTime.setText(RelativeTime.formatTimeAgo(thread.getCreatedUtc()));
        holder.nsfw.setVisibility(thread.isOver18() ? View.VISIBLE : View.GONE);
        // The thread model carries no spoiler flag.
        holder.spoiler.setVisibility(View.GONE);

        holder.submitter.setText(thread.getAuthor());
        holder.submitterRowContainer.setVisibility(TextUtils.isEmpty(thread.getAuthor()) ? View.GONE : View.VISIBLE);
        holder.submitterDistinguishedMod.setVisibility(thread.isModerator() ? View.VISIBLE : View.GONE);
        holder.submitterDistinguishedAdmin.setVisibility(thread.isAdmin() ? View.VISIBLE : View.GONE);
        holder.submitterDistinguishedSpecial.setVisibility(thread.isSpecial() ? View.VISIBLE : View.GONE);

        holder.indeterminateProgress.setVisibility(View.GONE);
        String thumbnail = thread.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail) && (thumbnail.startsWith("http://") || thumbnail.startsWith("https://"))) {
            holder.thumbnailFrame.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(thumbnail).into(holder.thumbnailImage);
        } else {
            holder.thumbnailFrame.setVisibility(View.GONE);
        }
    }
}
