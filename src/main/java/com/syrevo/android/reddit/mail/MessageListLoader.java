/*
 * Parses a message listing response and flattens its reply trees into one list for display.
 * parseListing reads the JSON with LoganSquare, saves the modhash and fills the inherited things
 * list through the recursive addThings. It appends the listing's after cursor to fullnames only
 * when that cursor is non-empty and at least one item was added.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.ThingListingRequest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.MessageThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageListLoader extends ThingListingRequest {

	public MessageListLoader(Activity activity, Uri uri) {
		super(activity, uri);
	}

	@Override
	protected Object parseResponse(InputStream in) throws IOException {
		return parseListing(in);
	}
	
	@Override
	protected List<Thing> parseListing(InputStream inputStream) throws IOException {
		ListingWrapper wrapper = LoganSquare.parse(inputStream, ListingWrapper.class);
		saveModhash(wrapper.getData().getModhash());
		ThingWrapper[] wrapperThings = wrapper.getData().getChildren();

		things = new ArrayList<Thing>();
		addThings(wrapperThings, things, 0);

		String after = wrapper.getData().getAfter();

		if ( ! TextUtils.isEmpty(after) && !things.isEmpty()) {
			fullnames.add(after);
		}
		return things;
	}

	/**
	 * Walks the tree depth first, adding each item before its replies and raising the indent by
	 * one per level. For a message with replies A (which has reply A1) and B, the order and
	 * indents are message 0, A 1, A1 2, B 1. Null wrappers are skipped, and any wrapper that is
	 * not a CommentThingWrapper is cast as a MessageThingWrapper.
	 */
	private void addThings(ThingWrapper[] wrappers, List<Thing> list, int currentIndent) {
		for (ThingWrapper wrapper : wrappers) {
			if (wrapper == null) {
				continue;
			}
			Thing thing = wrapper.getThing();

			thing.prepare();
			list.add(thing);

			if (wrapper instanceof CommentThingWrapper) {
				CommentThing comment = ((CommentThingWrapper)wrapper).getCommentThing();
				comment.setIndent(currentIndent);
				if (comment.getReplies() != null) {
					addThings(comment.getReplies().getData().getChildren(), list, currentIndent + 1);
				}
			} else { // MessageThingWrapper
				MessageThing message = ((MessageThingWrapper)wrapper).getMessage();

				message.setIndent(currentIndent);
				if (message.getReplies() != null) {
					addThings(message.getReplies().getData().getChildren(), list, currentIndent + 1);
				}
			}
		}
	}
}
