package com.syrevo.android.reddit.mail.newmodmail;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of a conversation. Selecting a message only changes its row's content, so changes
 * are redrawn in place instead of cross-faded.
 */
class ModmailItemAnimator extends DefaultItemAnimator {

    ModmailItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
