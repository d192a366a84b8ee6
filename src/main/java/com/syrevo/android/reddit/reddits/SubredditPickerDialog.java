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

    public static SubredditPickerDialog newInstance(SubredditPickerSource source) {
        SubredditPickerDialog f = new SubredditPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOURCE, source);
        f.setArguments(args);
        return f;
    }

    @Override
    protected Object createPickEvent(Uri uri) {
        return new PickRedditsEvent((SubredditPickerSource) requireArguments().getSerializable(ARG_SOURCE), uri);
    }
}
