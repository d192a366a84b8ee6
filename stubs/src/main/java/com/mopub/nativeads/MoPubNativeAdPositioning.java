// Stand-in for the MoPub SDK's MoPubNativeAdPositioning (the MoPub SDK is not served by any
// registry): records where ads would be placed.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public class MoPubNativeAdPositioning {

    public static class MoPubClientPositioning {
        private final List<Integer> fixedPositions = new ArrayList<>();
        private int repeatingInterval;

        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            repeatingInterval = interval;
            return this;
        }
    }
}
