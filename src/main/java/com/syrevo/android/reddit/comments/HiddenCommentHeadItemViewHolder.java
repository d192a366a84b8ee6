/*
 * Row holder for a comment header whose body is hidden. It keeps text views for points, time,
 * submitter and four distinguished markers, plus ten indent views. The constructor hands the row
 * view to ThingViewHolder, then binds every annotated field by id. The getLeftIndentN methods
 * expose the indent views through LeftIndentProvider, so indent code can treat this row like other
 * comment rows.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingViewHolder;

public class HiddenCommentHeadItemViewHolder extends ThingViewHolder implements LeftIndentProvider {
    @BindView(R.id.submission_time) TextView submissionTime;
    @BindView(R.id.num_points) TextView numPoints;
    @BindView(R.id.submitter) TextView submitter;
    @BindView(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;

    /**
     * Indent views numbered 1 to 10. Each getLeftIndentN returns the field with the same number
     * unchanged.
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

    public HiddenCommentHeadItemViewHolder(View itemView) {
        super(itemView);
        // Binding runs after super so the base holder is set up first. Every @BindView id must
        // exist in itemView or construction fails. After binding, each getter below returns a
        // view.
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
