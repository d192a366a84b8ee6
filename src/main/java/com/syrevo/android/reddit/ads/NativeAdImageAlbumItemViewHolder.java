/*
 * View holder for an image album native ad row, used both for a plain inflated layout and for a
 * MaxNativeAdView that wraps it. The binding is taken from the ad view's main view when there is
 * one, otherwise from the given view, so both kinds expose the same fields. A text watcher on the
 * call-to-action view swaps it with a placeholder. Empty text hides the button and shows the
 * placeholder; the loading placeholder text shows a disabled button.
 */
package com.syrevo.android.reddit.ads;

import android.text.TextUtils;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import text.TextWatcherAdapter;

import databinding.NativeAdImageAlbumItemBinding;

public class NativeAdImageAlbumItemViewHolder extends RifAppLovinRecyclerViewHolder {

    final NativeAdImageAlbumItemBinding binding;

    public NativeAdImageAlbumItemViewHolder(View nativeAdView) {
        // The superclass gets the MaxNativeAdView, or null for a plain layout.
        super(nativeAdView, nativeAdView instanceof MaxNativeAdView ? (MaxNativeAdView) nativeAdView : null);
        if (getMaxNativeAdView() != null) {
            binding = NativeAdImageAlbumItemBinding.bind(getMaxNativeAdView().getMainView());
        } else {
            binding = NativeAdImageAlbumItemBinding.bind(nativeAdView);
        }

        initCallToActionTextWatcher();
    }

    private void initCallToActionTextWatcher() {
        binding.callToAction.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // The comparison is by text against the loading string, so any call to action
                    // equal to that string also disables the button.
                    boolean isLoading = TextUtils.equals(s, binding.getRoot().getResources().getString(R.string.native_ad_dummy_call_to_action_loading));
                    // Disable the loading CTA button
                    binding.callToAction.setEnabled(!isLoading);
                    binding.callToAction.setVisibility(View.VISIBLE);
                    binding.placeholder.setVisibility(View.GONE);
                } else {
                    binding.callToAction.setVisibility(View.GONE);
                    binding.placeholder.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
