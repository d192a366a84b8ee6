package com.syrevo.android.reddit.threads;

/**
 * Per-holder state of a ThreadViewHolder. Each holder creates its own; it has no members yet.
 */
public class ThreadState {
}
