package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Base holder that exposes an assignable key through Keyed. The key is null until setThingKey is
 * called.
 */
public abstract class ThingViewHolder extends RecyclerView.ViewHolder
        implements Keyed {

    private String thingKey;

    public ThingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public String getKey() {
        return thingKey;
    }

    public void setThingKey(String thingKey) {
        this.thingKey = thingKey;
    }

    /**
     * Whether this holder can show a thing of the given type; holders override it for their own.
     */
    public boolean accepts(ThingType type) {
        return false;
    }
}
