/*
 * Holds the single description text view of a moderator-action row, bound by id in the
 * constructor, with a color span field kept on the holder alongside it.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ModmailModActionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.description)
    TextView description;

    ForegroundColorSpan descriptionColorSpan;

    public ModmailModActionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
