/*
 * Holds the comment section header's actions toolbar and full-comments view, and builds the
 * toolbar's menu listener. Choosing the settings item opens a CommentActionPopupWindow whose
 * anchor is the toolbar, aligned to its end edge. The popup is then handed to the fragment through
 * setHeaderPopup.
 */
package com.syrevo.android.reddit.comments.header;

import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class CommentSectionHeaderItemViewHolder extends ThingViewHolder {

    /**
     * Created on the first call to getMenuListener and reused afterwards. Every later click
     * therefore uses the fragment from that first call, even when a different fragment is passed
     * later.
     */
    Toolbar.OnMenuItemClickListener menuListener;

    @BindView(R.id.comment_actions)
    public Toolbar commentActionsToolbar;
    @BindView(R.id.view_full_comments)
    public View viewFullComments;

    public CommentSectionHeaderItemViewHolder(View layout) {
        super(layout);
        ButterKnife.bind(this, layout);
    }

    public Toolbar.OnMenuItemClickListener getMenuListener(final CommentItemFragment fragment) {
        if (menuListener == null) {
            menuListener = new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = false;
                    // Only the settings item is consumed; any other item id returns false, leaving
                    // it unhandled here.
                    if (item.getItemId() == R.id.menu_settings) {
                        // Show the comment actions popup anchored to the toolbar
                        CommentActionPopupWindow popupWindow = new CommentActionPopupWindow(fragment);
                        popupWindow.setAnchorView(commentActionsToolbar);
                        popupWindow.setDropDownGravity(Gravity.END);
                        popupWindow.show();
                        // The popup is shown first and then passed to the fragment, so the
                        // fragment receives a window that is already open.
                        fragment.setHeaderPopup(popupWindow);

                        handled = true;
                    }
                    return handled;
                }
            };
        }
        return menuListener;
    }

}
