/*
 * Exposes ten left-indent views, one per getter numbered one through ten, owned by the
 * implementing object.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

public interface LeftIndentProvider {
    View getLeftIndent1();
    View getLeftIndent2();
    View getLeftIndent3();
    View getLeftIndent4();
    View getLeftIndent5();
    View getLeftIndent6();
    View getLeftIndent7();
    View getLeftIndent8();
    View getLeftIndent9();
    View getLeftIndent10();
}
