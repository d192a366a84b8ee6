// Stand-in for the MoPub SDK's MoPubView banner (the MoPub SDK is not served by any registry): an
// empty view that loads no ad; every load reports NO_FILL to its listener.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * Loads nothing and reports no fill.
     */
    public void loadAd() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public void destroy() {
        bannerAdListener = null;
        removeAllViews();
    }
}
