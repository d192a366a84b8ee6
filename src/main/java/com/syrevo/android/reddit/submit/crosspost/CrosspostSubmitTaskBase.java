package com.syrevo.android.reddit.submit.crosspost;

import android.app.Activity;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A crosspost, with the link flair picked for it if any, that, when it fails, keeps the title and
 * subreddit as an autosaved draft, and that removes the draft it was started from when it
 * succeeds.
 */
abstract class CrosspostSubmitTaskBase extends CrosspostTask {
    private final String subreddit;
    private final String title;
    private final SubmissionDraft originalDraft;
    /**
     * Set only when a failed crosspost saved a new autosaved draft.
     */
    private SubmissionDraft pendingDraft;

    CrosspostSubmitTaskBase(String subreddit, String title, boolean sendReplies, String crosspostFullname,
                            SubmissionDraft draft, Activity activity, String flairId, String flairText) {
        super(new CrosspostTask.Builder()
                .setActivity(activity)
                .setSubreddit(subreddit)
                .setTitle(title)
                .setSendReplies(sendReplies)
                .setCrosspostFullname(crosspostFullname)
                .setFlairId(flairId)
                .setFlairText(flairText));
        this.subreddit = subreddit;
        this.title = title;
        this.originalDraft = draft;
    }

    protected final SubmissionDraft getDraft() {
        return pendingDraft;
    }

    @Override
    protected ThreadThing doInBackground(Void... args) {
        ThreadThing crosspost = super.doInBackground(args);
        if (crosspost != null) {
            if (originalDraft != null) {
                originalDraft.delete();
            }
        } else {
            SubmissionDraft draft = new SubmissionDraft();
            draft.setTitle(title);
            draft.setKind("crosspost");
            draft.setSubreddit(subreddit);
            draft.setAuthor(AppSettings.getInstance().getUsername());
            draft.setAutosaved(true);
            // Saved only when it differs from the draft the form was filled from.
            if (!draft.equals(originalDraft)) {
                draft.save(getContext());
                pendingDraft = draft;
            }
        }
        return crosspost;
    }
}
