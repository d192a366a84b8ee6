package com.syrevo.android.reddit.mail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Holder for the read-all header row: its content view, the mark-all-read button and its progress.
 */
public class ReadAllHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content) View content;
    @BindView(R.id.mark_all_read_button) View markAllReadButton;
    @BindView(R.id.mark_all_read_progress) View markAllReadProgress;

    public ReadAllHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
