/*
 * Binds a subreddit row holder: each of its nine fields is looked up by id in the source view.
 * Typed lookups are cast to TextView, LinearLayout, CheckBox or Button, and untyped ones stay
 * plain View. unbind drops the holder reference first, then nulls every field, and throws if
 * called a second time.
 */
package com.syrevo.android.reddit.reddits;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class RedditViewHolder_ViewBinding implements Unbinder {
    private RedditViewHolder target;

    public RedditViewHolder_ViewBinding(RedditViewHolder target, View source) {
        this.target = target;

        // Every lookup is required. A layout missing any of these ids fails here with an error
        // naming the field, instead of leaving a null that breaks later.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.nameFrame = Utils.findRequiredViewAsType(source, R.id.name_frame, "field 'nameFrame'", LinearLayout.class);
        target.subredditControlsContainer = Utils.findRequiredView(source, R.id.subreddit_controls_container, "field 'subredditControlsContainer'");
        target.frontpage = Utils.findRequiredView(source, R.id.frontpage_toggle, "field 'frontpage'");
        target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
        target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
        target.subredditTags = Utils.findRequiredViewAsType(source, R.id.subreddit_tags, "field 'subredditTags'", TextView.class);
        target.multiredditsEnableButton = Utils.findRequiredViewAsType(source, R.id.multireddits_enable, "field 'multiredditsEnableButton'", Button.class);
        target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter_button, "field 'filterButton'", Button.class);
    }

    @Override
    public void unbind() {
        RedditViewHolder target = this.target;
        // The reference was already cleared by an earlier unbind, so the holder's fields are left
        // as they are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.nameFrame = null;
        target.subredditControlsContainer = null;
        target.frontpage = null;
        target.favorite = null;
        target.moreActions = null;
        target.subredditTags = null;
        target.multiredditsEnableButton = null;
        target.filterButton = null;
    }
}
