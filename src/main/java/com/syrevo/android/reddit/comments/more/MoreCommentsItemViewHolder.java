/*
 * Holds the views of one "more comments" row: a text label, a progress bar and ten indent views.
 * The constructor passes itemView to ThingViewHolder and then binds the annotated fields with
 * ButterKnife, so every field is set once construction finishes. The LeftIndentProvider getters
 * expose the ten indent views to code that works through that interface.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LeftIndentProvider;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class MoreCommentsItemViewHolder extends ThingViewHolder implements LeftIndentProvider {
    /**
     * These two are public, unlike the indent views, which outside the package are reached only
     * through the getters below.
     */
    @BindView(R.id.more_comments_text) public TextView moreCommentsText;
    @BindView(R.id.more_comments_progress) public ProgressBar moreCommentsProgress;

    /**
     * Package-private, so the binder in the same package can write these fields directly.
     */
    @BindView(R.id.left_indent1) View leftIndent1;
    @BindView(R.id.left_indent2) View leftIndent2;
    @BindView(R.id.left_indent3) View leftIndent3;
    @BindView(R.id.left_indent4) View leftIndent4;
    @BindView(R.id.left_indent5) View leftIndent5;
    @BindView(R.id.left_indent6) View leftIndent6;
    @BindView(R.id.left_indent7) View leftIndent7;
    @BindView(R.id.left_indent8) View leftIndent8;
    @BindView(R.id.left_indent9) View leftIndent9;
    @BindView(R.id.left_indent10) View leftIndent10;

    public MoreCommentsItemViewHolder(View itemView) {
        super(itemView);
        // Binding runs after super so the fields are filled before any getter is called; a layout
        // missing one of the ids makes this call fail.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each getter returns its field as is, which is null once the binder's unbind has run.
     */
    @Override
    public View getLeftIndent1() {
        return leftIndent1;
    }

    @Override
    public View getLeftIndent2() {
        return leftIndent2;
    }

    @Override
    public View getLeftIndent3() {
        return leftIndent3;
    }

    @Override
    public View getLeftIndent4() {
        return leftIndent4;
    }

    @Override
    public View getLeftIndent5() {
        return leftIndent5;
    }

    @Override
    public View getLeftIndent6() {
        return leftIndent6;
    }

    @Override
    public View getLeftIndent7() {
        return leftIndent7;
    }

    @Override
    public View getLeftIndent8() {
        return leftIndent8;
    }

    @Override
    public View getLeftIndent9() {
        return leftIndent9;
    }

    @Override
    public View getLeftIndent10() {
        return leftIndent10;
    }
}
