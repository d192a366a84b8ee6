package com.syrevo.android.reddit.mail.newmodmail;

/**
 * What the navigation list has selected: a modmail section.
 */
public class ModmailNavSelection {
    public final ModmailNavState state;

    public ModmailNavSelection(ModmailNavState state) {
        this.state = state;
    }
}
