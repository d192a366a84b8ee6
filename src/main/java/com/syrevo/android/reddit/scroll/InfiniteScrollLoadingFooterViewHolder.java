/*
 * Holds the footer row's views, a loading indicator, its label, and the tap-to-load-more and
 * need-refresh messages, which InfiniteScrollAdapter shows or hides.
 */
package com.syrevo.android.reddit.scroll;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class InfiniteScrollLoadingFooterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.loading_label)
    TextView loadingText;
    @BindView(R.id.tap_to_load_more)
    TextView tapToLoadMore;
    @BindView(R.id.need_refresh)
    TextView needRefresh;

    public InfiniteScrollLoadingFooterViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind fills the annotated fields, so they are set once the constructor
        // returns.
        ButterKnife.bind(this, itemView);
    }

}
