package com.syrevo.android.reddit.comments;

/**
 * Per-row helper for a comment's action bar, held by CommentViewHolder. Nothing calls into it yet,
 * so it carries no members.
 */
public class CommentActionsHelper {
}
