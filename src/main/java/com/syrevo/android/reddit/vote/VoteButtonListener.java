/*
 * Callback for the up-vote and down-vote actions, each given the view that was acted on.
 */
package com.syrevo.android.reddit.vote;

import android.view.View;

public interface VoteButtonListener {
    void voteUp(View target);
    void voteDown(View target);
}
