/*
 * Exposes a ThreadThing, a post with title, URL, domain, self text and thumbnail, through
 * snake_case getters that read the post at call time. The two link-flair getters check AppSettings
 * on every call and return null while link flair is hidden, so a settings change shows on the next
 * read without rebuilding the wrapper. The linkToFullComments flag is fixed by the constructor.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.ThreadThing;

public class ThreadThingLua extends ThingLua {

    /**
     * The same object as the superclass field, kept as ThreadThing for the post-only getters.
     */
    private ThreadThing thing;
    private boolean linkToFullComments;

    public ThreadThingLua(ThreadThing threadThing, boolean linkToFullComments) {
        super(threadThing);
        thing = threadThing;
        this.linkToFullComments = linkToFullComments;
    }

    public String getApproved_by() {
        return thing.getApprovedBy();
    }

    public String getAuthor() {
        return thing.getAuthor();
    }

    public String getAuthor_flair_css_class() {
        return thing.getAuthorFlairCssClass();
    }

    public String getAuthor_flair_text() {
        return thing.getAuthorFlairText();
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

    public String getCreatedTimeAgo() {
        // Formats the UTC creation time from getCreated_utc.
        return RelativeTime.formatTimeAgo(getCreated_utc());
    }

    public String getDomain() {
        return thing.getDomain();
    }

    public long getDowns() {
        return thing.getDowns();
    }

    public long getGilded() {
        return thing.getGilded();
    }

    public Boolean getLikes() {
        return thing.getLikes();
    }

    public String getLink_flair_css_class() {
        // Callers must handle null here whenever the link-flair setting is off, even if the post
        // has flair.
        return AppSettings.getInstance().isShowLinkFlair() ? thing.getLinkFlairCssClass() : null;
    }

    public String getLink_flair_text() {
        return AppSettings.getInstance().isShowLinkFlair() ? thing.getLinkFlairText() : null;
    }

    public long getNum_comments() {
        return thing.getNumComments();
    }

    public Long getNum_reports() {
        return thing.getNumReports();
    }

    public String getPermalink() {
        return thing.getPermalink();
    }

    public CharSequence getRenderedSelftext() {
        return thing.getStyledTitle();
    }

    public long getScore() {
        // The score is ThreadThing's own value and is not computed from ups and downs here.
        return thing.getScore();
    }

    public String getSelftext() {
        return thing.getSelftext();
    }

    public String getSelftext_html() {
        return thing.getSelftextHtml();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public String getSubreddit_id() {
        return thing.getSubredditId();
    }

    public String getThumbnail() {
        return thing.getThumbnail();
    }

    public String getTitle() {
        return thing.getTitle();
    }

    public long getUps() {
        return thing.getUps();
    }

    public String getUrl() {
        return thing.getUrl();
    }

    public boolean isAdmin() {
        return thing.isAdmin();
    }

    public boolean isClicked() {
        return thing.isClicked();
    }

    public boolean isHidden() {
        return thing.isHidden();
    }

    /**
     * Named after reddit's is_self field, which marks a text post rather than a link.
     */
    public boolean isIs_self() {
        return thing.isSelf();
    }

    public boolean isLinkToFullComments() {
        return linkToFullComments;
    }

    public boolean isModerator() {
        return thing.isModerator();
    }

    public boolean isOp() {
        // The OP flag is taken from isSubmitter.
        return thing.isSubmitter();
    }

    public boolean isOver_18() {
        return thing.isOver18();
    }

    public boolean isPromoted() {
        return thing.isPromoted();
    }

    public boolean isRevealedSpoilers() {
        return thing.isSelected();
    }

    public boolean isSaved() {
        return thing.isSaved();
    }

    public boolean isSpecialAdmin() {
        return thing.isSpecial();
    }

    public boolean isStickied() {
        return thing.isStickied();
    }

    public boolean isVisited() {
        return thing.isVisited();
    }

    public boolean isArchived() {
        return thing.isArchived();
    }

    public boolean isDeleted() {
        return thing.isDeleted();
    }

    public boolean isRemoved() {
        return thing.isRemoved();
    }

    public boolean isDeletedOrRemoved() {
        return thing.isDeletedOrRemoved();
    }

    public boolean isLocked() {
        return thing.isLocked();
    }

    public String getPreviewImageSourceDimensions() {
        // Returns ThreadThing's preview-dimensions string as given, without parsing it.
        return thing.getPreviewDimensions();
    }
}
