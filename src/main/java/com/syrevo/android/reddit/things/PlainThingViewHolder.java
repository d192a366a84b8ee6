/*
 * Concrete ThingViewHolder with no additions, so accepts returns false for every type.
 */
package com.syrevo.android.reddit.things;

import android.view.View;

public class PlainThingViewHolder extends ThingViewHolder {
    public PlainThingViewHolder(View itemView) {
        super(itemView);
    }
}
