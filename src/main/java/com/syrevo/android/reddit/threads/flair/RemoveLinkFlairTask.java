/*
 * Clears a thread's flair by reusing SaveLinkFlairTask with an empty template id and empty text.
 * Only the success message differs.
 */
package com.syrevo.android.reddit.threads.flair;

import android.app.Activity;

import com.syrevo.android.reddit.R;

public class RemoveLinkFlairTask extends SaveLinkFlairTask {

    public RemoveLinkFlairTask(String linkFullname, Activity activity) {
        super("", linkFullname, "", activity);
    }

    @Override
    protected int getSuccessMessageId() {
        return R.string.removed_link_flair;
    }

}
