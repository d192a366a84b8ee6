// Stand-in for the MoPub SDK's MoPubRecyclerViewHolder (the MoPub SDK is not served by any
// registry): a plain RecyclerView holder for an ad row.
package com.mopub.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MoPubRecyclerViewHolder extends RecyclerView.ViewHolder {
    public MoPubRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
