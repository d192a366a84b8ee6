/*
 * The two directions a vote button can press, used by VoteCalculator.
 */
package com.syrevo.android.reddit.vote;

public enum VoteDirection {
    UP,
    DOWN
}
