/*
 * Re-renders the loaded sidebar description in the background with the spoiler-free HTML formatter
 * and swaps it into the fragment's body text. onPreExecute marks the shared thing selected, and
 * the fragment ignores body taps while it is selected. The selection is cleared again on failure
 * or cancellation but kept after success.
 */
package com.syrevo.android.reddit.sidebar;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.Spanned;

import com.syrevo.android.reddit.comments.CommentRenderTask;
import com.syrevo.android.reddit.links.HtmlFormatter;

class SidebarBodyTask extends AsyncTask<Void, Void, Boolean> {

    final SidebarDialogFragment fragment;
    Spannable content;

    SidebarBodyTask(SidebarDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        if (fragment.thing != null) {
            fragment.thing.setSelected(true);
        }
    }

    @Override
    protected Boolean doInBackground(Void... none) {
        // Skips the work if the task was cancelled or the fragment left the resumed state before
        // the background step began.
        boolean keepGoing = !isCancelled() && fragment.isResumed();
        if (keepGoing && fragment.thing != null) {
            Spanned s = HtmlFormatter.fromHtmlWithoutSpoilers(fragment.thing.getDescriptionHtml());
            content = Spannable.Factory.getInstance().newSpannable(s);
            // This is the same link extraction step the loader applies, so only the HTML
            // conversion differs from the first rendering.
            CommentRenderTask.extractLinks(fragment.thing.getTags(), fragment.thing.getLabels(), content);
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (Boolean.TRUE.equals(success) && fragment.isResumed() && fragment.thing != null) {
            // The text is stored on the thing as well, so a later updateContent from onResume
            // shows this version rather than the loader's.
            fragment.thing.setText(content);
            fragment.mContentTextView.setText(fragment.thing.getText());
        } else if (fragment.thing != null) {
            fragment.thing.setSelected(false);
        }
    }

    @Override
    protected void onCancelled() {
        if (fragment.thing != null) {
            fragment.thing.setSelected(false);
        }
    }

}
