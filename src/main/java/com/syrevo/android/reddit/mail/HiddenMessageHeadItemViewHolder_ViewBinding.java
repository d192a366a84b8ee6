/*
 * Binds the subject and subreddit labels and ten indent views of a hidden message header item to
 * its view holder. unbind clears all twelve fields.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class HiddenMessageHeadItemViewHolder_ViewBinding implements Unbinder {
	private HiddenMessageHeadItemViewHolder target;

	public HiddenMessageHeadItemViewHolder_ViewBinding(HiddenMessageHeadItemViewHolder target, View source) {
		this.target = target;

		target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
		target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
		// Each of leftIndent1 to leftIndent10 has its own required id, so the item layout must
		// contain all ten indent views.
		target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
		target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
		target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
		target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
		target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
		target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
		target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
		target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
		target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
		target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
	}

	@Override
	public void unbind() {
		HiddenMessageHeadItemViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// After this line the binding holds no reference to the holder, and a repeated unbind
		// throws above.
		this.target = null;

		// Each field is cleared in the same order it was bound, one for every assignment in the
		// constructor.
		target.subject = null;
		target.viaSubreddit = null;
		target.leftIndent1 = null;
		target.leftIndent2 = null;
		target.leftIndent3 = null;
		target.leftIndent4 = null;
		target.leftIndent5 = null;
		target.leftIndent6 = null;
		target.leftIndent7 = null;
		target.leftIndent8 = null;
		target.leftIndent9 = null;
		target.leftIndent10 = null;
	}
}
