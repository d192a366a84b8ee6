package com.syrevo.android.reddit.mail.newmodmail;

import com.syrevo.android.reddit.serialization.Persistable;

/**
 * An entry of a modmail list: a conversation, a message or a mod action. Its id tells entries
 * apart, and it can be written to and read back from a cache file.
 */
public interface ModmailItem extends Persistable {

    String getId();
}
