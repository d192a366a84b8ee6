package com.syrevo.android.reddit.mail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Holder for the read-all header row. Only its content view is bound.
 */
public class ReadAllHeaderViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.content) View content;

    public ReadAllHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
