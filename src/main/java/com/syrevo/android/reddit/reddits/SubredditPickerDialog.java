package com.syrevo.android.reddit.reddits;

import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.events.reddits.PickRedditsEvent;

/**
 * The subreddit picker shown as a dialog for another screen: a pick posts a PickRedditsEvent
 * tagged with the source that opened it, instead of switching the main screen's subreddit.
 */
public class SubredditPickerDialog extends PickSubredditFragment {
    private static final String ARG_SOURCE = "source";
    private static final String ARG_SELECTION = "selection";

    public static SubredditPickerDialog newInstance(SubredditPickerSource source) {
        SubredditPickerDialog f = new SubredditPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOURCE, source);
        f.setArguments(args);
        return f;
    }

    /**
     * A picker placed in the drawer or not, shown as a dialog or not, that lists only the
     * subreddits matching selection, a condition on the reddits table such as
     * "(frontpage=1 OR moderator=1)".
     */
    public static SubredditPickerDialog newInstance(SubredditPickerSource source, boolean inDrawer, boolean showsDialog,
                                                    String selection) {
        SubredditPickerDialog f = newInstance(source);
        f.setInDrawer(inDrawer);
        f.setShowsDialog(showsDialog);
        f.requireArguments().putString(ARG_SELECTION, selection);
        return f;
    }

    @Override
    protected String getSelection() {
        return requireArguments().getString(ARG_SELECTION);
    }

    @Override
    protected Object createPickEvent(Uri uri) {
        return new PickRedditsEvent((SubredditPickerSource) requireArguments().getSerializable(ARG_SOURCE), uri);
    }
}
