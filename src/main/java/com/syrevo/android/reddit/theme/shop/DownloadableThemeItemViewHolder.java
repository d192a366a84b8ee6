package com.syrevo.android.reddit.theme.shop;

import android.support.v7.widget.ct;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * The fields are package-private because the generated binder assigns them directly.
 */
public class DownloadableThemeItemViewHolder extends ct {
    @Bind(R.id.theme_preview_image)
    ImageView themePreviewImage;
    @Bind(R.id.theme_label)
    TextView label;
    @Bind(R.id.theme_subtitle)
    TextView subtitle;
    @Bind(R.id.selectable_container)
    View selectableContainer;

    public DownloadableThemeItemViewHolder(View itemView) {
        super(itemView);
        // Binding must happen in the constructor, before the holder is handed out.
        ButterKnife.bind(this, itemView);
    }
}
