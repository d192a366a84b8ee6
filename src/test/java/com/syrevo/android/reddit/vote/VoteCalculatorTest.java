/*
 * Pins down VoteCalculator with vote state as a Boolean (true up, false down, null none):
 * repeating the current direction clears it, and the score moves by one from no vote or by two
 * across directions.
 */
package com.syrevo.android.reddit.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VoteCalculatorTest {

    @Test
    public void votingTheSameWayAgainClearsTheVote() {
        assertNull(VoteCalculator.nextVoteState(VoteDirection.UP, true));
        assertNull(VoteCalculator.nextVoteState(VoteDirection.DOWN, false));
        assertEquals(Boolean.TRUE, VoteCalculator.nextVoteState(VoteDirection.UP, false));
        assertEquals(Boolean.FALSE, VoteCalculator.nextVoteState(VoteDirection.DOWN, null));
    }

    @Test
    public void scoreMovesByOneFromNoVoteAndByTwoFromTheOppositeVote() {
        assertEquals(11, VoteCalculator.adjustScore(VoteDirection.UP, 10, null));
        assertEquals(12, VoteCalculator.adjustScore(VoteDirection.UP, 10, false));
        // Voting up while already up undoes that vote, so 10 gives 9; DOWN while down gives 11.
        assertEquals(9, VoteCalculator.adjustScore(VoteDirection.UP, 10, true));
        assertEquals(9, VoteCalculator.adjustScore(VoteDirection.DOWN, 10, null));
        assertEquals(8, VoteCalculator.adjustScore(VoteDirection.DOWN, 10, true));
        assertEquals(11, VoteCalculator.adjustScore(VoteDirection.DOWN, 10, false));
    }
}
