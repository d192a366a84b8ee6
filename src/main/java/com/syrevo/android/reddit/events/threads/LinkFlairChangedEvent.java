package com.syrevo.android.reddit.events.threads;

/**
 * Posted when the link flair of a thread is changed. fullname and thingName are the same
 * thread fullname; flairText and linkFlairText are the same new flair text.
 */
public class LinkFlairChangedEvent {
    public final String fullname;
    public final String thingName;
    public final String flairText;
    public final String linkFlairText;

    public LinkFlairChangedEvent(String fullname, String flairText) {
        this.fullname = fullname;
        this.thingName = fullname;
        this.flairText = flairText;
        this.linkFlairText = flairText;
    }
}
