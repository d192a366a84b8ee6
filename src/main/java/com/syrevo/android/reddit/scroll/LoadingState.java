/*
 * Names three states for loading a list: normal loading, no more items, and tap to load.
 */
package com.syrevo.android.reddit.scroll;

public enum LoadingState {
    NORMAL_LOADING,
    NO_MORE_ITEMS,
    TAP_TO_LOAD,
}
