/*
 * Computes local vote results without network access: the user's new like state after pressing up
 * or down, and the score shown after that press. A null like state means no vote, true means
 * upvoted and false means downvoted. Pressing the same direction again clears the vote.
 */
package com.syrevo.android.reddit.vote;

public class VoteCalculator {

    /**
     * Any direction other than UP is treated as down; pressing the direction that is already
     * active returns null.
     */
    public static Boolean nextVoteState(VoteDirection voteDirection, Boolean likeStatus) {
        if (voteDirection == VoteDirection.UP) {
            if (Boolean.TRUE.equals(likeStatus))
                return null;
            return true;
        }
        if (Boolean.FALSE.equals(likeStatus))
            return null;
        return false;
    }

    /**
     * Works from the state before the press. Removing a vote undoes 1, a fresh vote adds 1, and
     * switching sides moves 2. Example: score 10 with a downvote, then up gives 12.
     */
    public static long adjustScore(VoteDirection voteDirection, long scoreBeforeVote, Boolean likeStatus) {
        if (voteDirection == VoteDirection.UP) {
            if (Boolean.TRUE.equals(likeStatus))
                return scoreBeforeVote - 1;
            if (likeStatus == null)
                return scoreBeforeVote + 1;
            return scoreBeforeVote + 2;
        }

        if (Boolean.FALSE.equals(likeStatus))
            return scoreBeforeVote + 1;
        if (likeStatus == null)
            return scoreBeforeVote - 1;
        return scoreBeforeVote - 2;
    }
    
}
