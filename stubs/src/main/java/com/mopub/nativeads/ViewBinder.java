// Stand-in for the MoPub SDK's native ad ViewBinder (the MoPub SDK is not served by any registry):
// holds the layout and view ids an ad would be rendered into.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class ViewBinder {
    final int layoutId;
    final int titleId;
    final int textId;
    final int iconImageId;
    final int mainImageId;
    final int callToActionId;
    final int privacyInformationIconImageId;
    final Map<String, Integer> extras;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        iconImageId = builder.iconImageId;
        mainImageId = builder.mainImageId;
        callToActionId = builder.callToActionId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        extras = builder.extras;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int privacyInformationIconImageId;
        private final Map<String, Integer> extras = new HashMap<>();

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public Builder addExtra(String key, int id) {
            extras.put(key, id);
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
