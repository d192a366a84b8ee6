// Stand-in for the recyclerview-fastscroll library (com.futuremind), which no registry serves:
// a small working replacement. A provider makes the handle view the FastScroller drags.
package com.futuremind.recyclerviewfastscroll;

import android.view.View;
import android.view.ViewGroup;

public abstract class ScrollerViewProvider {

    private FastScroller scroller;

    void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    /**
     * The view the user drags; it is added to the container, the scroller.
     */
    public abstract View provideHandleView(ViewGroup container);
}
