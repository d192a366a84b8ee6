package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.things.FullSpanAdapter;

/**
 * The first header row of the conversation list: empty space as high as the app bar, plus the
 * extra padding when the extra header is not shown, so the first conversation starts below the
 * bar.
 */
class ModmailSpinnerSortDecorator extends FullSpanAdapter<ModmailSpinnerSortDecorator.SpacerHolder> {

    static class SpacerHolder extends RecyclerView.ViewHolder {
        SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    private int topPadding;
    private int extraPadding;

    @Override
    protected SpacerHolder createHolder(ViewGroup parent, int viewType) {
        View spacer = new View(parent.getContext());
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPadding));
        return new SpacerHolder(spacer);
    }

    @Override
    protected void bindHolder(SpacerHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params.height != topPadding) {
            params.height = topPadding;
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * The height of the row: the app bar height plus the extra padding.
     */
    void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        for (SpacerHolder holder : getHolders()) {
            bindHolder(holder);
        }
    }

    void setExtraPadding(int extraPadding) {
        this.extraPadding = extraPadding;
    }

    int getExtraPadding() {
        return extraPadding;
    }

    void release() {
        clearHolders();
    }
}
