/*
 * Contract for wrapping an image album's recycler adapter in one that can also place ads among its
 * items.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public interface IImageAlbumAdHelper {
	RecyclerView.Adapter<RecyclerView.ViewHolder> newRecyclerAdapter(final Activity activity, final RecyclerView.Adapter originalAdapter);
}
