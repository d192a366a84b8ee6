package com.syrevo.android.reddit.reddits;

import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Views of one subreddit row (reddits_list_item), plus the per-row helpers the adapters attach:
 * the double-tap gesture on the frontpage toggle, the popup menu and the cached tag texts.
 */
class RedditViewHolder {

    View itemView;

    @BindView(R.id.name) TextView name;
    @BindView(R.id.name_frame) LinearLayout nameFrame;
    @BindView(R.id.subreddit_controls_container) View subredditControlsContainer;
    @BindView(R.id.frontpage_toggle) View frontpage;
    @BindView(R.id.favorite) CheckBox favorite;
    @BindView(R.id.more_actions) View moreActions;
    @BindView(R.id.subreddit_tags) TextView subredditTags;
    @BindView(R.id.multireddits_enable) Button multiredditsEnableButton;
    @BindView(R.id.filter_button) Button filterButton;

    GestureDetector gestureDetector;
    SubredditGestureListener subredditHelper;
    GestureTouchListener touchListener;
    PopupMenu popupMenu;
    SubredditMenuClickListener menuListener;
    /** Styled frontpage tag, built once per row. */
    SpannableString titleText;
    /** Styled moderator tag, built once per row. */
    SpannableString subtitleText;

    RedditViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
