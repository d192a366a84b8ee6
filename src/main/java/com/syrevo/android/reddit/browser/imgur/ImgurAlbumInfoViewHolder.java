/*
 * View holder for an album's info row that binds the title, subtitle, image count and nsfw text
 * views from its item view.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ImgurAlbumInfoViewHolder extends RecyclerView.ViewHolder {

    @SuppressWarnings("unused") @BindView(R.id.title) TextView title;
    @SuppressWarnings("unused") @BindView(R.id.subtitle) TextView subtitle;
    @SuppressWarnings("unused") @BindView(R.id.image_count) TextView imageCount;
    @SuppressWarnings("unused") @BindView(R.id.nsfw) TextView nsfw;

    public ImgurAlbumInfoViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor sets all four fields as soon as the adapter creates the
        // holder, before any bind call.
        ButterKnife.bind(this, itemView);
    }
}
