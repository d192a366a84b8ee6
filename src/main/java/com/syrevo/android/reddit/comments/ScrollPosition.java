/*
 * Mutable position and offset pair that LayoutScrollHandler pools and reuses.
 */
package com.syrevo.android.reddit.comments;

class ScrollPosition {
    int position;
    int offset;
}
