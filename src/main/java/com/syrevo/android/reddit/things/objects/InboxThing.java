package com.syrevo.android.reddit.things.objects;

/**
 * An indentable thing that exposes the text fields of an inbox item, plus an unread flag that can
 * be changed.
 */
public interface InboxThing extends IndentableThing {

    String getAuthor();

    String getBody();

    String getBodyHtml();

    String getSubject();

    String getContext();

    String getSubreddit();

    boolean isUnread();

    String getDestination();

    void setUnread(boolean unread);

}
