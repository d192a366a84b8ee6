/*
 * Exposes a CommentThing through read-only getters with snake_case names such as getLink_id and
 * getCreated_utc. Each getter reads the wrapped comment at call time. Some values are derived:
 * whether the signed-in user wrote the comment, a relative age string, and the
 * link-to-full-comments flag passed to the constructor. Several getters read a CommentThing
 * property under a different name, so check the delegate call rather than the getter name. For
 * example, getNestingLevel reads getIndent and getRenderedBody reads getSpannedBody.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.CommentListingWrapper;
import com.syrevo.android.reddit.things.objects.CommentThing;

public class CommentThingLua extends ThingLua {

    /**
     * The same object the superclass holds, kept with its concrete type for the comment-only
     * getters.
     */
    private CommentThing thing;
    /**
     * Fixed by the constructor and only reported back through isLinkToFullComments.
     */
    private boolean linkToFullComments;

    public CommentThingLua(CommentThing thing, boolean linkToFullComments) {
        super(thing);
        this.thing = thing;
        this.linkToFullComments = linkToFullComments;
    }

    public boolean isCurrentUserAuthor() {
        // False when the comment has no author. The author is compared with the saved username
        // ignoring case, and a null saved username also gives false.
        return thing.getAuthor() != null && thing.getAuthor().equalsIgnoreCase(AppSettings.getInstance().getUsername());
    }

    public boolean isLinkToFullComments() {
        return linkToFullComments;
    }

    public String getCreatedTimeAgo() {
        // Formats the UTC creation time from getCreated_utc, not the value from getCreated.
        return RelativeTime.formatTimeAgo(getCreated_utc());
    }

    public boolean isRevealedSpoilers() {
        return thing.isHidden();
    }

    public boolean isLoading() {
        return thing.isHighlighted();
    }

    public boolean isDeleted() {
        return thing.isDeleted();
    }

    public boolean isRemoved() {
        return thing.isRemoved();
    }

    /**
     * Delegates rather than combining isDeleted and isRemoved here, so that rule stays in
     * CommentThing.
     */
    public boolean isDeletedOrRemoved() {
        return thing.isDeletedOrRemoved();
    }

    public boolean isHiddenHead() {
        return thing.isExpanded();
    }

    public boolean isLoadMoreComments() {
        return thing.isLoadMore();
    }

    public boolean isDeepCommentLink() {
        return thing.isDeepLink();
    }

    public boolean isCollapsedChildCommentsHead() {
        return thing.isCollapsedChildren();
    }

    public boolean isOp() {
        return thing.isLocked();
    }

    public CharSequence getRenderedBody() {
        return thing.getSpannedBody();
    }

    public int getNestingLevel() {
        return thing.getIndent();
    }

    public String getBody() {
        return thing.getBody();
    }

    public String getSubreddit_id() {
        return thing.getSubredditId();
    }

    public String getAuthor_flair_css_class() {
        return thing.getAuthorFlairCssClass();
    }

    public String getAuthor_flair_text() {
        return thing.getAuthorFlairText();
    }

    public String getAuthor() {
        return thing.getAuthor();
    }

    public String getBody_html() {
        return thing.getBodyHtml();
    }

    public String getLink_id() {
        return thing.getLinkId();
    }

    public String getParent_id() {
        return thing.getParentId();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public String getApproved_by() {
        return thing.getApprovedBy();
    }

    public String getBanned_by() {
        return thing.getBannedBy();
    }

    public long getCreated() {
        return thing.getCreated();
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public long getDowns() {
        return thing.getDowns();
    }

    public long getUps() {
        return thing.getUps();
    }

    /**
     * Long and Boolean are boxed, so a null from CommentThing reaches the caller unchanged. In
     * reddit's data a null likes means the user has not voted.
     */
    public Long getNum_reports() {
        return thing.getNumReports();
    }

    public Boolean getLikes() {
        return thing.getLikes();
    }

    /**
     * Nested replies are returned as the CommentListingWrapper that CommentThing holds, not
     * wrapped in CommentThingLua objects.
     */
    public CommentListingWrapper getReplies() {
        return thing.getReplies();
    }

    public String[] getChildren() {
        return thing.getChildren();
    }

    public String getDest() {
        return thing.getDest();
    }

    public Long getFirst_message() {
        return thing.getFirstMessage();
    }

    public boolean isWas_comment() {
        return thing.isWasComment();
    }

    public String getContext() {
        return thing.getContext();
    }

    public boolean isNew() {
        return thing.isUnread();
    }

    public String getSubject() {
        return thing.getSubject();
    }

    public boolean isSaved() {
        return thing.isSaved();
    }

    public boolean isScore_hidden() {
        return thing.isScoreHidden();
    }

    public boolean isArchived() {
        return thing.isArchived();
    }

    public boolean isModerator() {
        return thing.isModerator();
    }

    public boolean isAdmin() {
        return thing.isAdmin();
    }

    public boolean isSpecialAdmin() {
        return thing.isSpecial();
    }

    public long getGilded() {
        return thing.getGilded();
    }
}
