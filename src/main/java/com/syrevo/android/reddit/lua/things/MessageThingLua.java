/*
 * Exposes a MessageThing through snake_case getters that read the wrapped message at call time. It
 * adds the same current-author check and relative age string as the comment wrapper.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.MessageListingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing;

public class MessageThingLua extends ThingLua {

    private MessageThing thing;

    public MessageThingLua(MessageThing messageThing) {
        super(messageThing);
        thing = messageThing;
    }

    /**
     * Null author or null saved username gives false; names are compared ignoring case.
     */
    public boolean isCurrentUserAuthor() {
        return thing.getAuthor() != null && thing.getAuthor().equalsIgnoreCase(AppSettings.getInstance().getUsername());
    }

    public String getCreatedTimeAgo() {
        return RelativeTime.formatTimeAgo(getCreated_utc());
    }

    public boolean isRevealedSpoilers() {
        return thing.isSeen();
    }

    public boolean isHiddenHead() {
        return thing.isExpanded();
    }

    public int getNestingLevel() {
        return thing.getIndent();
    }

    public CharSequence getRenderedBody() {
        // The rendered text comes from getFormattedBody, while getBody and getBody_html return the
        // raw text and the HTML.
        return thing.getFormattedBody();
    }

    public String getBody() {
        return thing.getBody();
    }

    public String getDest() {
        return thing.getDest();
    }

    public String getAuthor() {
        return thing.getAuthor();
    }

    public String getBody_html() {
        return thing.getBodyHtml();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public String getContext() {
        return thing.getContext();
    }

    public String getSubject() {
        return thing.getSubject();
    }

    public long getCreated() {
        return thing.getCreated();
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public String getParent_id() {
        return thing.getParentId();
    }

    public boolean isWas_comment() {
        return thing.getWasComment();
    }

    public boolean isNew() {
        return thing.isUnread();
    }

    /**
     * Replies come back as the MessageListingWrapper that MessageThing holds.
     */
    public MessageListingWrapper getReplies() {
        return thing.getReplies();
    }
}
