/*
 * Supplies the fast scroller's handle view by inflating a layout resource into the scroller's
 * container.
 */
package com.syrevo.android.reddit.layout.fastscroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.futuremind.recyclerviewfastscroll.ScrollerViewProvider;
import com.syrevo.android.reddit.R;

/**
 * Gives the fast scrollers of the app's lists their handle.
 */
public class FastScrollViewProvider extends ScrollerViewProvider {

    @Override
    public View provideHandleView(ViewGroup container) {
        // With attachToRoot false the inflated view comes back unattached, but the container still
        // supplies its layout parameters.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fast_scroll_handle, container, false);
    }
}
