package com.syrevo.android.reddit.mail.newmodmail;

import java.util.List;

/**
 * A list that items read back from the cache can be put into.
 */
public interface ModmailAdapterSource {

    void restoreItems(List<ModmailItem> items);
}
