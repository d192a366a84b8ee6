package com.syrevo.android.reddit.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.FullSpanAdapter;

/**
 * The header row shown above modmail conversations while some are unread. Its Mark All Read
 * button calls the activity's onClickMarkAllReadButton. The extra padding goes above the button.
 */
public class ModmailExtraHeader extends FullSpanAdapter<ModmailExtraHeader.HeaderHolder> {

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private int extraPadding;

    @Override
    protected HeaderHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modmail_extra_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected void bindHolder(HeaderHolder holder) {
        View view = holder.itemView;
        view.setPadding(view.getPaddingLeft(), extraPadding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setExtraPadding(int extraPadding) {
        this.extraPadding = extraPadding;
        for (HeaderHolder holder : getHolders()) {
            bindHolder(holder);
        }
    }

    public void release() {
        clearHolders();
    }
}
