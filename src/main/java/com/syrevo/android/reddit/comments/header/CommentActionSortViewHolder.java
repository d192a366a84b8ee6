/*
 * Holds the comment sort spinner of one popup row, filled by ButterKnife from the row layout in
 * the constructor.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class CommentActionSortViewHolder {

    @BindView(R.id.comment_sort_spinner)
    Spinner commentSortSpinner;

    CommentActionSortViewHolder(View layout) {
        ButterKnife.bind(this, layout);
    }

}
