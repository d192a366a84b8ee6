/*
 * Holds the collapse-child-comments switch of one popup row. The constructor fills it through
 * ButterKnife from the given row layout.
 */
package com.syrevo.android.reddit.comments.header;

import androidx.appcompat.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class CommentActionCollapseChildCommentsViewHolder {

    @BindView(R.id.collapse_child_comments)
    SwitchCompat collapseChildCommentsSwitch;

    CommentActionCollapseChildCommentsViewHolder(View layout) {
        ButterKnife.bind(this, layout);
    }

}
