/*
 * Holds the page label and the next and previous controls of a row that accepts only PAGE items.
 * The constructor fills the three annotated fields through ButterKnife, so they are set as soon as
 * the holder exists.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.BaseViewHolder;
import com.syrevo.android.reddit.things.ThingType;

public class PageViewHolder extends BaseViewHolder {

	@BindView(R.id.page)
	public TextView page;

	@BindView(R.id.next)
	public View next;

	@BindView(R.id.prev)
	public View prev;

	public PageViewHolder(View v) {
		ButterKnife.bind(this, v);
	}

	@Override
	public boolean accepts(ThingType thingType) {
		return thingType == ThingType.PAGE;
	}
}
