/*
 * Feeds the album list from the ImgurAlbum given to setAlbum, which redraws every row. Positions
 * follow one layout: the spacer at 0, the info row at 1, and image i at i + 2. getItemViewType and
 * onBindViewHolder both derive these positions from getHeaderCount, so changing the header count
 * shifts every image index with it. The spacer takes its height from the HeaderOffsetTracker when
 * it binds, and binds at zero height if no tracker was set.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.things.HeaderOffsetTracker;

/**
 * The album list: a spacer as tall as the app bar, the album's info row, then one row per image.
 * With no album (or none of its images) the list is empty, so the empty view shows.
 */
class ImgurAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_INFO = 1;
    private static final int TYPE_IMAGE = 2;

    private final BaseBrowserFragment fragment;
    private HeaderOffsetTracker headerTracker;
    private ImgurAlbum album;

    ImgurAlbumAdapter(BaseBrowserFragment fragment) {
        this.fragment = fragment;
    }

    void setHeaderTracker(HeaderOffsetTracker headerTracker) {
        this.headerTracker = headerTracker;
    }

    void setAlbum(ImgurAlbum album) {
        this.album = album;
        notifyDataSetChanged();
    }

    /** The rows before the album's info row: the app bar spacer. */
    int getHeaderCount() {
        return 1;
    }

    boolean isEmpty() {
        return album == null || album.getImages().isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, an album of 3 images gives 1 + 1 + 3 = 5 rows, while an album with no
        // images gives 0, not 2, so neither the spacer nor the info row shows.
        return isEmpty() ? 0 : getHeaderCount() + 1 + album.getImages().size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one header row, position 0 is the spacer, position 1 the info row, and every later
        // position an image.
        if (position < getHeaderCount()) return TYPE_HEADER;
        return position == getHeaderCount() ? TYPE_INFO : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, so the spacer gets an empty anonymous subclass;
            // it needs no fields.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.imgur_album_header, parent, false)) { };
        } else if (viewType == TYPE_INFO) {
            return new ImgurAlbumInfoViewHolder(inflater.inflate(R.layout.imgur_album_info, parent, false));
        }
        return new ImgurImageItemViewHolder(inflater.inflate(R.layout.imgur_image_item, parent, false), fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImgurAlbumInfoViewHolder) {
            final ImgurAlbumInfoViewHolder info = (ImgurAlbumInfoViewHolder) holder;
            info.title.setText(album.getTitle());
            // Empty texts are hidden rather than left blank, so they take no space in the row.
            info.title.setVisibility(TextUtils.isEmpty(album.getTitle()) ? View.GONE : View.VISIBLE);
            info.subtitle.setText(album.getDescription());
            info.subtitle.setVisibility(TextUtils.isEmpty(album.getDescription()) ? View.GONE : View.VISIBLE);
            final int count = album.getImages().size();
            // The quantity string picks the plural form for the count, and the count is also
            // passed to fill in its number.
            info.imageCount.setText(info.itemView.getResources().getQuantityString(R.plurals.imgur_album_image_count, count, count));
            // The flag may be null; Boolean.TRUE.equals treats null as not NSFW without unboxing
            // it.
            info.nsfw.setVisibility(Boolean.TRUE.equals(album.getNsfw()) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof ImgurImageItemViewHolder) {
            final ImgurImageItemViewHolder item = (ImgurImageItemViewHolder) holder;
            // Position 2 maps to image 0: the spacer and the info row come first.
            final ImgurAlbum.Image image = album.getImages().get(position - getHeaderCount() - 1);
            item.title.setText(image.getTitle());
            item.title.setVisibility(TextUtils.isEmpty(image.getTitle()) ? View.GONE : View.VISIBLE);
            item.description.setText(image.getDescription());
            item.description.setVisibility(TextUtils.isEmpty(image.getDescription()) ? View.GONE : View.VISIBLE);
            item.playAnimation.setVisibility(image.isAnimated() ? View.VISIBLE : View.GONE);
            // Every visibility is set on each bind because RecyclerView reuses holders that were
            // bound to other rows.
            item.progressBar.setVisibility(View.GONE);
            // The tag names the image for the pager and the long-press menu.
            item.image.setTag(R.id.TAG_IMAGE_URL, image.getLink());
            // Glide.with(fragment) ties the request to the fragment's lifecycle.
            Glide.with(fragment).load(image.getLink()).into(item.imageTarget);
        } else {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = headerTracker != null ? headerTracker.getHeight() : 0;
            holder.itemView.setLayoutParams(lp);
        }
    }
}
