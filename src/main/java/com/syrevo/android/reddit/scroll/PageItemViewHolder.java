/*
 * View holder for a page item that exposes its page text and its next and previous controls as
 * public fields for callers to use.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class PageItemViewHolder extends ThingViewHolder {

    @BindView(R.id.page)
    public TextView page;
    @BindView(R.id.next)
    public View next;
    @BindView(R.id.prev)
    public View prev;

    public PageItemViewHolder(View itemView) {
        super(itemView);
        // The fields are filled by ButterKnife here, after the base holder is built.
        ButterKnife.bind(this, itemView);
    }
}
