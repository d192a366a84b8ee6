package com.syrevo.android.reddit.mail.newmodmail;

import java.util.List;

/**
 * Posted when the moderated subreddits or the checked ones among them change. Both lists are the
 * activity's live lists.
 */
public class SubredditFiltersUpdatedEvent {
    public final List<String> subreddits;
    public final List<String> checkedSubreddits;

    public SubredditFiltersUpdatedEvent(List<String> subreddits, List<String> checkedSubreddits) {
        this.subreddits = subreddits;
        this.checkedSubreddits = checkedSubreddits;
    }
}
