/*
 * Wraps one comment, message or thread for display in a list, together with its nesting depth, a
 * collapsed flag and a text cache. Each constructor sets exactly one of the three thing fields and
 * leaves the other two null.
 */
package com.syrevo.android.reddit.comments;

import android.text.Spannable;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

public class ThingItem {
	public CommentThing commentThing;
	public MessageThing messageThing;
	public ThreadThing threadThing;
	public int depth;
	public boolean collapsed;
	
	// Cached display text
	public Spannable text = null;
	
	public ThingItem(CommentThing comment, int indentation, boolean hidden) {
		this.commentThing = comment;
		this.depth = indentation;
		this.collapsed = hidden;
	}

	public ThingItem(MessageThing message, int indentation, boolean hidden) {
		this.messageThing = message;
		this.depth = indentation;
		this.collapsed = hidden;
	}

	public ThingItem(ThreadThing thread, int indentation, boolean hidden) {
		this.threadThing = thread;
		this.depth = indentation;
		this.collapsed = hidden;
	}

	/**
	 * Takes the collapsed flag from the comment's hidden state.
	 */
	public ThingItem(CommentThing comment, int indentation) {
		this(comment, indentation, comment.isHidden());
	}

	/**
	 * For a message, the collapsed flag comes from isSeen, so a message that has been seen starts
	 * collapsed.
	 */
	public ThingItem(MessageThing message, int indentation) {
		this(message, indentation, message.isSeen());
	}

	/**
	 * For a thread, the collapsed flag comes from isSelected.
	 */
	public ThingItem(ThreadThing thread, int indentation) {
		this(thread, indentation, thread.isSelected());
	}
}
