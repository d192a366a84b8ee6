package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

/**
 * Holds the page label and the next and previous controls of a paging item.
 */
public class PageItemViewHolder extends ThingViewHolder {

    @Bind(R.id.page)
    public TextView page;
    @Bind(R.id.next)
    public View next;
    @Bind(R.id.prev)
    public View prev;

    public PageItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
