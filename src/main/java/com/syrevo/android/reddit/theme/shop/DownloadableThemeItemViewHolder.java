/*
 * RecyclerView row holder for one downloadable theme, with a preview image, a label, a subtitle
 * and a selectable container. The constructor fills these fields from the row view through
 * ButterKnife.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class DownloadableThemeItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The fields must not be private, because the binder in the same package assigns them
     * directly.
     */
    @BindView(R.id.theme_preview_image)
    ImageView themePreviewImage;
    @BindView(R.id.theme_label)
    TextView label;
    @BindView(R.id.theme_subtitle)
    TextView subtitle;
    @BindView(R.id.selectable_container)
    View selectableContainer;

    public DownloadableThemeItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
