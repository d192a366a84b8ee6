package com.syrevo.android.reddit.render;

/**
 * Progress of rendering one text. A reset text is rendered again from the start; a disabled state
 * keeps the renderer from working on it.
 */
public class RenderState {

    private boolean enabled = true;
    private boolean rendered;

    /**
     * Forgets an earlier rendering, so the text is rendered again.
     */
    public void reset() {
        rendered = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRendered() {
        return rendered;
    }
}
