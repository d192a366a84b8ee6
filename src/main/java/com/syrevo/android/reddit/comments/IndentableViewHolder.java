/*
 * Abstract base for row holders whose layout contains ten left-indent views, with ids left_indent1
 * to left_indent10. The constructor first passes the root view to ThingViewHolder, then binds the
 * ten public fields from that root, so subclasses receive them already set.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

public abstract class IndentableViewHolder extends ThingViewHolder {
    @BindView(R.id.left_indent1)  public View leftIndent1;
    @BindView(R.id.left_indent2)  public View leftIndent2;
    @BindView(R.id.left_indent3)  public View leftIndent3;
    @BindView(R.id.left_indent4)  public View leftIndent4;
    @BindView(R.id.left_indent5)  public View leftIndent5;
    @BindView(R.id.left_indent6)  public View leftIndent6;
    @BindView(R.id.left_indent7)  public View leftIndent7;
    @BindView(R.id.left_indent8)  public View leftIndent8;
    @BindView(R.id.left_indent9)  public View leftIndent9;
    @BindView(R.id.left_indent10) public View leftIndent10;

    public IndentableViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
    }
}
