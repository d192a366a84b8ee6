/*
 * Holds the views of one hidden message head item: its subject, the subreddit it came through and
 * ten indent views. The constructor binds them from the item view, and the ten getters hand the
 * indent views to code that knows only the LeftIndentProvider interface, not this holder's type.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LeftIndentProvider;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class HiddenMessageHeadItemViewHolder extends ThingViewHolder implements LeftIndentProvider {

    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;

    /**
     * Numbered one to ten to match left_indent1 to left_indent10 in the layout; each getLeftIndent
     * getter returns the field with the same number.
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

    public HiddenMessageHeadItemViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor sets every field before the holder is used; a layout missing
        // one of these ids fails here.
        ButterKnife.bind(this, itemView);
    }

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
