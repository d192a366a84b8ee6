/*
 * A modal list popup showing CommentActionAdapter's rows for a fragment. Its width is a fixed
 * dimension, capped at the fragment view's width.
 */
package com.syrevo.android.reddit.comments.header;

import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.ListPopupWindow;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;

public class CommentActionPopupWindow extends ListPopupWindow {

    public CommentActionPopupWindow(CommentItemFragment fragment) {
        super(fragment.getContext());
        this.setModal(true);
        this.setPromptPosition(0);
        this.setAdapter(new CommentActionAdapter(fragment));
        View fragmentView = fragment.getView();
        int parentWidth;
        // Without a view, or before layout, the width is unknown, so Integer.MAX_VALUE lets the
        // dimension win in Math.min. For example, a 300 px dimension and a 250 px fragment give
        // 250 px.
        if (fragmentView == null || !ViewCompat.isLaidOut(fragmentView))
            parentWidth = Integer.MAX_VALUE;
        else
            parentWidth = fragmentView.getWidth();
        this.setContentWidth(Math.min(parentWidth, fragment.getResources().getDimensionPixelSize(R.dimen.comment_actions_popup_window_content_width)));
    }

}
