/*
 * Feeds a RecyclerView of shop themes from an in-memory list that only grows, through addThemes.
 * Binding a row loads the first preview image with Glide, sets the name and a two-line subtitle,
 * pads only the first row, and tags the selectable container with the row's ThemeInfo.
 */
package com.syrevo.android.reddit.theme.shop;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.DimenUtil;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;

public class ThemeShopAdapter extends RecyclerView.Adapter<DownloadableThemeItemViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ThemeInfo> themes;

    public ThemeShopAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        themes = new ArrayList<>();
    }

    @Override
    public DownloadableThemeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadableThemeItemViewHolder(inflater.inflate(R.layout.themes_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadableThemeItemViewHolder viewHolder, int position) {
        final ThemeInfo theme = getTheme(position);

        // Only the first preview image is shown, so each bound theme needs at least one.
        Glide.with(getContext())
                .load(theme.getPreviewImages().get(0).getUrl())
                .into(viewHolder.themePreviewImage);

        viewHolder.label.setText(theme.getName());
        // Under the version and author: owned, free, or the price in credits.
        final String price = theme.getEnabled() ? getContext().getString(R.string.theme_owned)
                : theme.getPriceCredits() == 0 ? getContext().getString(R.string.theme_free)
                : getContext().getResources().getQuantityString(R.plurals.theme_price_credits, theme.getPriceCredits(), theme.getPriceCredits());
        viewHolder.subtitle.setText(getContext().getString(
                R.string.theme_version_author,
                theme.getVersion(),
                theme.getAuthor().getName()) + "\n" + price);

        // Start padding is set on every bind, 16dp for position 0 and 0 otherwise, because
        // recycled views keep the padding from earlier rows. The right padding is kept as found,
        // and top and bottom are forced to 0.
        final int firstItemPadding =
                (position == 0) ? DimenUtil.dpToPx(16, getContext().getResources()) : 0;
        final int paddingEnd = viewHolder.itemView.getPaddingRight();
        viewHolder.itemView.setPadding(firstItemPadding, 0, paddingEnd, 0);

        viewHolder.selectableContainer.setTag(R.id.TAG_THEME_INFO, getTheme(position));
    }

    @Override
    public int getItemViewType(final int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Appends the themes and notifies only the new range. For example, 10 existing themes plus 4
     * new ones notifies 4 insertions starting at position 10.
     */
    public void addThemes(Collection<? extends ThemeInfo> themes) {
        final int previousSize = this.themes.size();
        this.themes.addAll(themes);
        notifyItemRangeInserted(previousSize, this.themes.size() - previousSize);
    }

    public ThemeInfo getTheme(int position) {
        return themes.get(position);
    }

    public int indexOfTheme(ThemeInfo ti) {
        return themes.indexOf(ti);
    }


    private Context getContext() {
        return context;
    }


}
