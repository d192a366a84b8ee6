package com.syrevo.android.reddit.mail.newmodmail.events;

import com.syrevo.android.reddit.mail.newmodmail.ModmailNavState;

/**
 * The conversation list of a section was loaded.
 */
public class ModmailStateLoadedEvent {
    public final ModmailNavState state;

    public ModmailStateLoadedEvent(ModmailNavState state) {
        this.state = state;
    }
}
