/*
 * Declares seven callbacks that each receive only the View that triggered a thread action.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;

public interface ThreadActionListener {

    void clickThumbnail(View v);

    void clickThread(View v);

    void openComments(View v);

    void shareThread(View v);

    void saveThread(View v);

    void hideThread(View v);

    void moreActionsThread(View v);

}
