/*
 * Holds one comment item as parsed from JSON, together with inbox fields, view state, and helpers
 * that read those fields. Derived checks (deleted, removed, load-more, deep link, distinguished
 * role, reported) are computed from the raw fields on each call, and getType turns them into a
 * view type in a fixed priority. The object can be saved in three ways: through the @JsonField
 * fields by the JSON mapper, through Parcel via CREATOR and writeToParcel, and through DataReader
 * and DataWriter via read and write. The Parcel and DataWriter paths store the same fields in the
 * same order, and each reader must consume them in exactly that order. Only Parcel carries
 * spannedBody, and neither path stores replies or the transient UI state.
 */
package com.syrevo.android.reddit.things.objects;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.lua.things.CommentThingLua;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

@JsonObject
public class CommentThing implements GildableThing, DistinguishableThing, InboxThing {

    /**
     * The JSON mapper creates instances through this constructor and fills them through the
     * setters.
     */
    public CommentThing() {
    }

    /**
     * Rebuilds instances through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<CommentThing> CREATOR
            = new Parcelable.Creator<CommentThing>() {
        @Override
        public CommentThing createFromParcel(Parcel in) {
            return new CommentThing(in);
        }

        @Override
        public CommentThing[] newArray(int size) {
            return new CommentThing[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one without the other shifts every later value.
     */
    CommentThing(Parcel in) {
        body = in.readString();
        subredditId = in.readString();
        authorFlairCssClass = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        levenshtein = in.readString();
        linkId = in.readString();
        parentId = in.readString();
        id = in.readString();
        subreddit = in.readString();
        name = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        downs = in.readLong();
        ups = in.readLong();
        gilded = in.readLong();
        // readValue restores the boxed values written by writeValue, including null, so null stays
        // distinct from 0 or false.
        numReports = (Long) in.readValue(null);
        edited = (Double) in.readValue(null);
        likes = (Boolean) in.readValue(null);
        // Each report list is preceded by its count, and the lists are rebuilt one at a time with
        // createStringArrayList.
        int num = in.readInt();
        userReports = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            userReports.add(in.createStringArrayList());
        }
        num = in.readInt();
        modReports = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            modReports.add(in.createStringArrayList());
        }
        // createStringArray gives back null when a null array was written, which keeps null
        // distinct from empty. isLoadMore and isDeepLink rely on that difference.
        children = in.createStringArray();
        count = in.readLong();
        dest = in.readString();
        firstMessage = (Long) in.readValue(null);
        // booleanFlags is filled in place, and readBooleanArray requires the stored length to
        // equal the array's length of 5.
        in.readBooleanArray(booleanFlags);
        wasComment = booleanFlags[0];
        newComment = booleanFlags[1];
        saved = booleanFlags[2];
        scoreHidden = booleanFlags[3];
        archived = booleanFlags[4];
        context = in.readString();
        subject = in.readString();
        position = in.readInt();
        // spannedBody is stored only on the Parcel path; read and write skip it.
        spannedBody = (CharSequence) in.readValue(null);
        in.readBooleanArray(stateFlags);
        locked = stateFlags[0];
        hidden = stateFlags[1];
        collapsedChildren = stateFlags[2];
        // extraTags and extraLabels are final, so they are filled in place rather than replaced.
        in.readStringList(extraTags);
        in.readStringList(extraLabels);
        flairText = in.readString();
    }

    /**
     * Only authorFlairText and subject go through unescapeHtml4 here; the other strings stay as parsed.
     */
    @Override
    public void prepare() {
        // unescapeHtml4 returns null for null. Calling this twice unescapes twice, so &amp;lt;
        // becomes &lt; and then <.
        authorFlairText = StringEscapeUtils.unescapeHtml4(authorFlairText);
        subject = StringEscapeUtils.unescapeHtml4(subject);
    }

    @Override
    public ThingLua toLua(Bundle args) {
        // The Bundle must be non-null. getBoolean yields false when linkToFullComments is absent.
        return new CommentThingLua(this, args.getBoolean("linkToFullComments"));
    }

    @Override
    public ThingViewType getType(final boolean isOnProfilePage) {
        // The first true test wins: expanded beats collapsed children, which beats deep link,
        // which beats load more, and only ordinary comments reach the profile-page check. Example:
        // with children set and count 0, and the item neither expanded nor collapsed, the result
        // is DEEP_COMMENT_LINK whatever isOnProfilePage is.
        return isExpanded() ? ThingViewType.HIDDEN_COMMENT_HEAD
                : isCollapsedChildren() ? ThingViewType.COLLAPSED_CHILD_COMMENTS
                : isDeepLink() ? ThingViewType.DEEP_COMMENT_LINK
                : isLoadMore() ? ThingViewType.LOAD_MORE_COMMENTS
                : isOnProfilePage ? ThingViewType.COMMENT_GRID_CARD
                : ThingViewType.COMMENT_LIST_ITEM;
    }

    public boolean isModerator() {
        // Each role test compares the distinguished string exactly, so null or a different letter
        // case matches none of the three.
        return "moderator".equals(getDistinguished());
    }

    public boolean isAdmin() {
        return "admin".equals(getDistinguished());
    }

    public boolean isSpecial() {
        return "special".equals(getDistinguished());
    }

    /* UI state that doesn't need to be saved */
    private transient boolean expanded;
    /**
     * expanded, selected, highlighted and key are transient and skipped by both save paths, so
     * they come back as false or null after a Parcel restore.
     */
    private transient boolean selected;
    private transient boolean highlighted;
    /**
     * The getters hand out these live lists, so callers change them directly.
     */
    private final ArrayList<String> extraTags = new ArrayList<>();
    private final ArrayList<String> extraLabels = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private transient String key;

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public ArrayList<String> getExtraTags() {
        return extraTags;
    }

    public ArrayList<String> getExtraLabels() {
        return extraLabels;
    }

    public boolean isDeleted() {
        // Both deleted and removed require the author [deleted]; only the body tells them apart.
        return "[deleted]".equals(getAuthor()) && "[deleted]".equals(getBody());
    }

    public boolean isRemoved() {
        return "[deleted]".equals(getAuthor()) && "[removed]".equals(getBody());
    }

    public boolean isDeletedOrRemoved() {
        return isDeleted() || isRemoved();
    }

    public boolean hasAuthor() {
        // TextUtils.isEmpty covers both null and the empty string, so null, "" and "[deleted]" all
        // count as having no author.
        return !TextUtils.isEmpty(getAuthor()) && !"[deleted]".equals(getAuthor());
    }

    public boolean hasDest() {
        return !TextUtils.isEmpty(getDest()) && !"[deleted]".equals(getDest());
    }

    /* dest is an anchor or contains a subreddit path */
    public boolean isDestSubredditOrAnchor() {
        // Example: "#top" and "/r/example" give true and "someuser" gives false. Any string
        // containing r/ matches, including "user/r/x".
        return !TextUtils.isEmpty(getDest()) && (getDest().startsWith("#") || getDest().contains("r/"));
    }

    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLoadMore() {
        // Load-more and deep-link rows both have children set; count > 0 versus count == 0 tells
        // them apart, and a negative count matches neither.
        return children != null && count > 0;
    }

    public boolean isDeepLink() {
        return children != null && count == 0;
    }

    private boolean collapsedChildren;

    public boolean isCollapsedChildren() {
        return collapsedChildren;
    }

    public void setCollapsedChildren(boolean collapsedChildren) {
        this.collapsedChildren = collapsedChildren;
    }

    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private String flairText;

    public String getFlairText() {
        return flairText;
    }

    public void setFlairText(String s) {
        flairText = s;
    }

    private CharSequence spannedBody;

    public CharSequence getSpannedBody() {
        return spannedBody;
    }

    public void setSpannedBody(CharSequence spannedBody) {
        this.spannedBody = spannedBody;
    }

    /**
     * Builds moderator reports, then user reports, each under its header with one "username:
     * reason" line per report, and a blank line follows the moderator section. Each report is read
     * as [reason, username]. Lists shorter than two are skipped, and an empty reason is replaced
     * by the report_reason_null string. Example: ["", "u1"] yields "u1: " followed by that string.
     * The builder comes back empty when both lists are empty.
     */
    public SpannableStringBuilder getReportsText(Resources res) {

        SpannableStringBuilder reports = new SpannableStringBuilder();
        if (!modReports.isEmpty()) {
            reports.append(res.getText(R.string.mod_reports_header)).append("\n\n");
            for (ArrayList<String> report : modReports) {
                if (report.size() < 2) {
                    continue;
                }
                String reason = report.get(0);
                String username = report.get(1);
                if (TextUtils.isEmpty(reason)) {
                    reason = res.getString(R.string.report_reason_null);
                }
                reports.append(username).append(": ").append(reason).append('\n');
            }
            reports.append('\n');
        }

        if (!userReports.isEmpty()) {
            reports.append(res.getText(R.string.user_reports_header)).append("\n\n");
            for (ArrayList<String> report : userReports) {
                if (report.size() < 2) {
                    continue;
                }
                String reason = report.get(0);
                String username = report.get(1);
                if (TextUtils.isEmpty(reason)) {
                    reason = res.getString(R.string.report_reason_null);
                }
                reports.append(username).append(": ").append(reason).append('\n');
            }
        }

        return reports;
    }

    /**
     * Backs getIndent and setIndent under a different name, and both save paths store it.
     */
    private int position;

    @Override
    public int getIndent() {
        return position;
    }

    @Override
    public void setIndent(int position) {
        this.position = position;
    }

    @JsonField
    private String subredditId;
    @JsonField
    private String authorFlairText;
    @JsonField
    private String linkId;
    @JsonField
    private String approvedBy;
    @JsonField
    private String bannedBy;
    @JsonField
    private long created;
    @JsonField
    private long createdUtc;
    @JsonField
    private long downs;
    /**
     * Boxed fields keep JSON null apart from 0 or false, and both save paths store them with
     * null-aware calls.
     */
    @JsonField
    private Long firstMessage;
    @JsonField
    private Long numReports;
    @JsonField
    private long ups;
    @JsonField
    private long gilded;
    @JsonField
    private String subreddit;
    @JsonField
    private String author;
    @JsonField
    private String id;
    @JsonField
    private Boolean likes;
    @JsonField
    private String[] children;
    @JsonField
    private String dest;
    @JsonField
    private String name;
    /**
     * Uses the JSON key new. isUnread, setUnread, isNew and setNew all read or write this one
     * field.
     */
    @JsonField(name = "new")
    private boolean newComment;
    @JsonField
    private String parentId;
    /**
     * Filled only from JSON and stored by neither save path. A Parcel restore leaves it null, and
     * read leaves its current value unchanged.
     */
    @JsonField
    private CommentListingWrapper replies;
    @JsonField
    private boolean saved;
    @JsonField
    private boolean scoreHidden;
    @JsonField
    private String subject;
    /**
     * Starts as empty lists so that report handling and the save paths have a list when the JSON
     * has no such key. A non-array JSON value makes the mapper set the field to null.
     */
    @JsonField
    private ArrayList<ArrayList<String>> userReports = new ArrayList<>();
    @JsonField
    private ArrayList<ArrayList<String>> modReports = new ArrayList<>();
    @JsonField
    private long count;
    @JsonField
    private boolean wasComment;
    @JsonField
    private boolean archived;

    @JsonField
    private String bodyHtml;
    @JsonField
    private String body;
    @JsonField
    private String authorFlairCssClass;
    @JsonField
    private String levenshtein;
    @JsonField
    private String context;
    @JsonField
    private String distinguished;
    @JsonField
    private Double edited;

    /**
     * Scratch arrays reused by every save and restore to pack the booleans. Their lengths fix how
     * many flags each carries, 5 and 3, and readers check those lengths.
     */
    private final transient boolean[] booleanFlags = new boolean[5];
    private final transient boolean[] stateFlags = new boolean[3];

    @Override
    public String getKind() {
        // Returns the constant t1 whatever the field values.
        return "t1";
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubredditId() {
        return subredditId;
    }

    public void setSubredditId(String subredditId) {
        this.subredditId = subredditId;
    }

    public String getAuthorFlairCssClass() {
        return authorFlairCssClass;
    }

    public void setAuthorFlairCssClass(String authorFlairCssClass) {
        this.authorFlairCssClass = authorFlairCssClass;
    }

    public String getAuthorFlairText() {
        return authorFlairText;
    }

    public void setAuthorFlairText(String authorFlairText) {
        this.authorFlairText = authorFlairText;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public String getLevenshtein() {
        return levenshtein;
    }

    public void setLevenshtein(String levenshtein) {
        this.levenshtein = levenshtein;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getBannedBy() {
        return bannedBy;
    }

    public void setBannedBy(String bannedBy) {
        this.bannedBy = bannedBy;
    }

    public String getDistinguished() {
        return distinguished;
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public long getDowns() {
        return downs;
    }

    public void setDowns(long downs) {
        this.downs = downs;
    }

    public long getUps() {
        return ups;
    }

    public void setUps(long ups) {
        this.ups = ups;
    }

    @Override
    public long getGilded() {
        return gilded;
    }

    @Override
    public void setGilded(long gilded) {
        this.gilded = gilded;
    }

    public Long getNumReports() {
        return numReports;
    }

    public void setNumReports(Long numReports) {
        this.numReports = numReports;
    }

    /**
     * True when the listing counts reports on this comment. Only moderators are sent the count.
     */
    public boolean isReported() {
        // Example: null or 0 gives false, and 3 gives true.
        return numReports != null && numReports > 0;
    }

    public Double getEdited() {
        return edited;
    }

    public void setEdited(Double edited) {
        this.edited = edited;
    }

    public Boolean getLikes() {
        return likes;
    }

    public void setLikes(Boolean likes) {
        this.likes = likes;
    }

    public CommentListingWrapper getReplies() {
        return replies;
    }

    public void setReplies(CommentListingWrapper replies) {
        this.replies = replies;
    }

    public ArrayList<ArrayList<String>> getUserReports() {
        return userReports;
    }

    public void setUserReports(ArrayList<ArrayList<String>> userReports) {
        this.userReports = userReports;
    }

    public ArrayList<ArrayList<String>> getModReports() {
        return modReports;
    }

    public void setModReports(ArrayList<ArrayList<String>> modReports) {
        this.modReports = modReports;
    }

    /* childrenIds array, if it's a "load more comments" thing. */
    public String[] getChildren() {
        return children;
    }

    public void setChildren(String[] children) {
        this.children = children;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    @Override
    public String getDestination() {
        return dest;
    }

    public Long getFirstMessage() {
        return firstMessage;
    }

    public void setFirstMessage(Long firstMessage) {
        this.firstMessage = firstMessage;
    }

    public boolean isWasComment() {
        return wasComment;
    }

    public void setWasComment(boolean wasComment) {
        this.wasComment = wasComment;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public boolean isUnread() {
        return newComment;
    }

    @Override
    public void setUnread(boolean newComment) {
        this.newComment = newComment;
    }

    public boolean isNew() {
        // same as isUnread
        return newComment;
    }

    public void setNew(boolean newComment) {
        this.newComment = newComment;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isScoreHidden() {
        return scoreHidden;
    }

    public void setScoreHidden(boolean scoreHidden) {
        this.scoreHidden = scoreHidden;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(subredditId);
        dest.writeString(authorFlairCssClass);
        dest.writeString(authorFlairText);
        dest.writeString(author);
        dest.writeString(bodyHtml);
        dest.writeString(levenshtein);
        dest.writeString(linkId);
        dest.writeString(parentId);
        dest.writeString(id);
        dest.writeString(subreddit);
        dest.writeString(name);
        dest.writeString(approvedBy);
        dest.writeString(bannedBy);
        dest.writeString(distinguished);
        dest.writeLong(created);
        dest.writeLong(createdUtc);
        dest.writeLong(downs);
        dest.writeLong(ups);
        dest.writeLong(gilded);
        dest.writeValue(numReports);
        dest.writeValue(edited);
        dest.writeValue(likes);
        // Each report collection is prefixed with its size so the reader knows how many lists
        // follow.
        dest.writeInt(userReports.size());
        for (ArrayList<String> url : userReports) {
            dest.writeStringList(url);
        }
        dest.writeInt(modReports.size());
        for (ArrayList<String> url : modReports) {
            dest.writeStringList(url);
        }
        dest.writeStringArray(children);
        dest.writeLong(count);
        dest.writeString(this.dest);
        dest.writeValue(firstMessage);
        // The five flags go into fixed slots, which the constructor and read unpack in the same
        // order. The shared array keeps these values after the call.
        booleanFlags[0] = wasComment;
        booleanFlags[1] = newComment;
        booleanFlags[2] = saved;
        booleanFlags[3] = scoreHidden;
        booleanFlags[4] = archived;
        dest.writeBooleanArray(booleanFlags);
        dest.writeString(context);
        dest.writeString(subject);
        dest.writeInt(position);
        dest.writeValue(spannedBody);
        stateFlags[0] = locked;
        stateFlags[1] = hidden;
        stateFlags[2] = collapsedChildren;
        dest.writeBooleanArray(stateFlags);
        dest.writeStringList(extraTags);
        dest.writeStringList(extraLabels);
        dest.writeString(flairText);
    }

    @Override
    public void read(DataReader in) throws IOException {
        body = in.readString();
        subredditId = in.readString();
        authorFlairCssClass = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        levenshtein = in.readString();
        linkId = in.readString();
        parentId = in.readString();
        id = in.readString();
        subreddit = in.readString();
        name = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        downs = in.readLong();
        ups = in.readLong();
        gilded = in.readLong();
        numReports = in.readNullableLong();
        edited = in.readNullableDouble();
        likes = in.readNullableBoolean();
        int num = in.readInt();
        userReports = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            // The capacity of 2 is only a size hint matching the [reason, username] pairs that
            // getReportsText expects.
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            userReports.add(report);
        }
        num = in.readInt();
        modReports = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            modReports.add(report);
        }
        // Must hand back null for a stored null array, keeping the load-more and deep-link checks
        // intact after restore.
        children = in.readStringArray();
        count = in.readLong();
        dest = in.readString();
        firstMessage = in.readNullableLong();
        in.readBooleanArray(booleanFlags);
        wasComment = booleanFlags[0];
        newComment = booleanFlags[1];
        saved = booleanFlags[2];
        scoreHidden = booleanFlags[3];
        archived = booleanFlags[4];
        context = in.readString();
        subject = in.readString();
        position = in.readInt();
        // spannedBody is not read here
        in.readBooleanArray(stateFlags);
        locked = stateFlags[0];
        hidden = stateFlags[1];
        collapsedChildren = stateFlags[2];
        in.readStringList(extraTags);
        in.readStringList(extraLabels);
        flairText = in.readString();
    }

    @Override
    public void write(DataWriter out) throws IOException {
        out.writeString(body);
        out.writeString(subredditId);
        out.writeString(authorFlairCssClass);
        out.writeString(authorFlairText);
        out.writeString(author);
        out.writeString(bodyHtml);
        out.writeString(levenshtein);
        out.writeString(linkId);
        out.writeString(parentId);
        out.writeString(id);
        out.writeString(subreddit);
        out.writeString(name);
        out.writeString(approvedBy);
        out.writeString(bannedBy);
        out.writeString(distinguished);
        out.writeLong(created);
        out.writeLong(createdUtc);
        out.writeLong(downs);
        out.writeLong(ups);
        out.writeLong(gilded);
        out.writeNullableLong(numReports);
        out.writeNullableDouble(edited);
        out.writeNullableBoolean(likes);
        out.writeInt(userReports.size());
        for (ArrayList<String> url : userReports) {
            out.writeStringList(url);
        }
        out.writeInt(modReports.size());
        for (ArrayList<String> url : modReports) {
            out.writeStringList(url);
        }
        out.writeStringArray(children);
        out.writeLong(count);
        out.writeString(dest);
        out.writeNullableLong(firstMessage);
        // Reuses the same booleanFlags slots as writeToParcel, so read unpacks them in the same
        // order as the Parcel constructor.
        booleanFlags[0] = wasComment;
        booleanFlags[1] = newComment;
        booleanFlags[2] = saved;
        booleanFlags[3] = scoreHidden;
        booleanFlags[4] = archived;
        out.writeBooleanArray(booleanFlags);
        out.writeString(context);
        out.writeString(subject);
        out.writeInt(position);
        // spannedBody is not written here
        stateFlags[0] = locked;
        stateFlags[1] = hidden;
        stateFlags[2] = collapsedChildren;
        out.writeBooleanArray(stateFlags);
        out.writeStringList(extraTags);
        out.writeStringList(extraLabels);
        out.writeString(flairText);
    }
}
