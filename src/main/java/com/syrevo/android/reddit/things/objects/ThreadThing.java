/*
 * Holds one post's fields as parsed from JSON, plus state the app adds on top: a selection flag,
 * read, starred and pinned marks, two tag lists, a key, a styled title and cached dimension
 * strings. prepare unescapes a few display strings after parsing. Two pairs move the object's
 * state: the Parcel constructor with writeToParcel, and read with write. The boolean fields go
 * through the shared packedFlags and packedStates arrays in both pairs. selected, mediaUri and the
 * three image URL fields belong to neither format.
 */
package com.syrevo.android.reddit.things.objects;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.things.ThreadThingLua;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Model of one post, filled from JSON and carried through two binary formats: a Parcel
 * (writeToParcel and the Parcel constructor) and DataWriter/DataReader (write and read). In
 * each format, the read order must match the write order field for field.
 */
@JsonObject
public class ThreadThing implements DistinguishableThing, GildableThing {

    /**
     * JSON names come from the mapper. Each camelCase field maps to its snake_case name, for
     * example selftextHtml to "selftext_html" and over18 to "over_18", while mediaPreview maps to
     * "preview".
     */
    @JsonField
    private String domain;

    @JsonField
    private String levenshtein;

    @JsonField
    private String subreddit;

    @JsonField
    private String selftextHtml;

    @JsonField
    private String selftext;

    @JsonField
    private String title;

    @JsonField
    private String thumbnail;

    @JsonField
    private String subredditId;

    @JsonField
    private String authorFlairCssClass;

    @JsonField
    private String id;

    @JsonField
    private String permalink;

    @JsonField
    private String name;

    @JsonField
    private String url;

    @JsonField
    private String authorFlairText;

    @JsonField
    private String author;

    @JsonField
    private String approvedBy;

    @JsonField
    private String bannedBy;

    @JsonField
    private String distinguished;

    @JsonField
    private String linkFlairText;

    @JsonField
    private String linkFlairCssClass;

    /**
     * Primitive counts and times: a missing JSON field leaves 0, and a JSON null also becomes 0
     * through getValueAsLong.
     */
    @JsonField
    private long score;

    @JsonField
    private long downs;

    @JsonField
    private long created;

    @JsonField
    private long createdUtc;

    @JsonField
    private long numComments;

    @JsonField
    private long ups;

    @JsonField
    private long gilded;

    /**
     * Boxed so that null survives. The Parcel keeps it through writeValue and readValue, and write
     * and read keep it through writeNullableLong and readNullableLong.
     */
    @JsonField
    private Long numReports;

    @JsonField
    private Double edited;

    /**
     * Three states: null, true or false. Both binary formats keep the null.
     */
    @JsonField
    private Boolean likes;

    @JsonField
    private boolean saved;

    @JsonField
    private boolean clicked;

    @JsonField
    private boolean over18;

    @JsonField
    private boolean hidden;

    @JsonField
    private boolean isSelf;

    @JsonField
    private boolean promoted;

    @JsonField
    private boolean stickied;

    @JsonField
    private boolean visited;

    @JsonField
    private boolean archived;

    @JsonField
    private boolean locked;

    /**
     * Starts non-null because write calls mediaPreview.write with no null check.
     */
    @JsonField
    private ThreadMediaPreview mediaPreview = new ThreadMediaPreview();

    /**
     * Each inner list is one user report. getReportsText reads the reason at index 0 and a count
     * at index 1.
     */
    @JsonField
    private ArrayList<ArrayList<String>> userReports = new ArrayList<>();

    /**
     * Each inner list is one mod report. getReportsText reads the reason at index 0 and the
     * reporter at index 1.
     */
    @JsonField
    private ArrayList<ArrayList<String>> modReports = new ArrayList<>();

    /**
     * These lists are final, so reading never replaces them. The Parcel constructor and read fill
     * these same lists with readStringList, and the getters hand out the live lists.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private final ArrayList<String> flairTags = new ArrayList<>();

    // Boolean fields are packed into these arrays when parceling and serializing
    private final transient boolean[] packedFlags = new boolean[10];
    /**
     * packedFlags holds the ten flags from saved to locked in slots 0 to 9, and packedStates holds
     * read, starred and pinned in slots 0 to 2. The slot order must be the same in all four
     * methods that use these arrays.
     */
    private final transient boolean[] packedStates = new boolean[3];
    private String key;
    /**
     * Built from url on the first getUri call and then kept. setUrl and prepare do not reset it,
     * and neither format carries it, so after unparcelling it is rebuilt on demand.
     */
    private transient Uri mediaUri;
    private CharSequence styledTitle;
    /**
     * Strings of the form width + "x" + height. previewDimensions caches the value taken from the
     * preview, and dimensions holds a value set through setDimensions.
     */
    private String previewDimensions, dimensions;

    /**
     * Neither format carries this flag, so every copy starts unselected.
     */
    private transient boolean selected;
    private boolean read, starred, pinned;

    public ThreadThing() { }

    /**
     * CREATOR calls this constructor. It must read exactly the sequence writeToParcel writes, or
     * every later field is read from the wrong bytes.
     */
    ThreadThing(Parcel in) {
        domain = in.readString();
        levenshtein = in.readString();
        subreddit = in.readString();
        selftextHtml = in.readString();
        selftext = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        subredditId = in.readString();
        authorFlairCssClass = in.readString();
        id = in.readString();
        permalink = in.readString();
        name = in.readString();
        url = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        linkFlairText = in.readString();
        linkFlairCssClass = in.readString();
        score = in.readLong();
        downs = in.readLong();
        created = in.readLong();
        createdUtc = in.readLong();
        numComments = in.readLong();
        ups = in.readLong();
        gilded = in.readLong();
        // readValue pairs with writeValue and returns null for a null written there, so the three
        // boxed fields stay nullable.
        numReports = (Long) in.readValue(getClass().getClassLoader());
        edited = (Double) in.readValue(getClass().getClassLoader());
        likes = (Boolean) in.readValue(getClass().getClassLoader());
        // Pairs with writeParcelable(mediaPreview, 0). The class loader lets the Parcel find
        // ThreadMediaPreview's creator.
        mediaPreview = in.readParcelable(getClass().getClassLoader());
        // Each report block starts with the count that writeToParcel wrote, and each report is
        // then rebuilt with createStringArrayList.
        int userReportsCount = in.readInt();
        userReports = new ArrayList<>(userReportsCount);
        for (int i = 0; i < userReportsCount; i++) {
            userReports.add(in.createStringArrayList());
        }
        int modReportsCount = in.readInt();
        modReports = new ArrayList<>(modReportsCount);
        for (int i = 0; i < modReportsCount; i++) {
            modReports.add(in.createStringArrayList());
        }
        // The array already has length 10, matching what writeToParcel writes.
        // Parcel.readBooleanArray needs the two lengths to agree.
        in.readBooleanArray(this.packedFlags);
        this.saved = packedFlags[0];
        this.clicked = packedFlags[1];
        this.over18 = packedFlags[2];
        this.hidden = packedFlags[3];
        this.isSelf = packedFlags[4];
        this.promoted = packedFlags[5];
        this.stickied = packedFlags[6];
        this.visited = packedFlags[7];
        this.archived = packedFlags[8];
        this.locked = packedFlags[9];
        key = in.readString();
        // styledTitle travels only through the Parcel. write and read leave it out.
        styledTitle = (CharSequence) in.readValue(getClass().getClassLoader());
        previewDimensions = in.readString();
        dimensions = in.readString();
        in.readStringList(tags);
        in.readStringList(flairTags);
        // Three entries, matching packedStates as it was written.
        in.readBooleanArray(packedStates);
        read = packedStates[0];
        starred = packedStates[1];
        pinned = packedStates[2];
    }

    /**
     * Null strings stay null, because StringUtils.trim and unescapeHtml4 both return null for null
     * input. For example, a title of "  Q&amp;A " becomes "Q&A".
     */
    @Override
    public void prepare() {
        // Only title, url and the two flair texts pass through here. Title goes through trim first,
        // then unescapeHtml4. Selftext and the other strings stay as received.
        title = StringEscapeUtils.unescapeHtml4(StringUtils.trim(title));
        url = StringEscapeUtils.unescapeHtml4(url);
        linkFlairText = StringEscapeUtils.unescapeHtml4(linkFlairText);
        authorFlairText = StringEscapeUtils.unescapeHtml4(authorFlairText);
    }

    /**
     * Bundle.getBoolean gives false when args has no "linkToFullComments" entry.
     */
    @Override
    public ThingLua toLua(Bundle args) {
        return new ThreadThingLua(this, args.getBoolean("linkToFullComments"));
    }

    /**
     * Compact layouts show the post as a grid card, and all others as a list item.
     */
    @Override
    public ThingViewType getType(boolean isCompact) {
        return isCompact ? ThingViewType.THREAD_GRID_CARD : ThingViewType.THREAD_LIST_ITEM;
    }

    /**
     * Parses url once on first use and returns the same Uri on every later call.
     */
    public Uri getUri() {
        if (mediaUri == null) {
            mediaUri = Uri.parse(url);
        }
        return mediaUri;
    }

    /**
     * Explicit dimensions from setDimensions win. When they are empty or null, the size taken from
     * the preview is used instead, and that may itself be null.
     */
    public String getDimensions() {
        if (!TextUtils.isEmpty(dimensions)) {
            return dimensions;
        } else {
            return getPreviewDimensions();
        }
    }

    /**
     * Takes the source size of the first preview image and caches it; for example, width 640 and
     * height 480 give "640x480". If any step in the chain is null, or the image list is empty, it
     * returns null and caches nothing, so the next call walks the chain again.
     */
    @SuppressWarnings("ConstantConditions")
    public String getPreviewDimensions() {
        if (!TextUtils.isEmpty(previewDimensions)) {
            return previewDimensions;
        }

        String result = null;

        // This local shadows the field of the same name but reads it through the getter.
        ThreadMediaPreview mediaPreview = getMediaPreview();
        if (mediaPreview != null) {
            List<ThreadMediaPreviewImage> images = mediaPreview.getImages();
            if (images != null
                    && !images.isEmpty()) {
                ThreadMediaPreviewImage previewImage = images.get(0);
                if (previewImage != null) {
                    ThreadMediaPreviewImageSource source = previewImage.getSource();
                    if (source != null) {
                        result = source.getWidth()+"x"+source.getHeight();
                        previewDimensions = result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * setDimensions(1920, 1080) stores "1920x1080", which getDimensions then prefers over the
     * preview size.
     */
    public void setDimensions(int width, int height) {
        dimensions = width+"x"+height;
    }

    /**
     * Always false for a post.
     */
    public boolean isSubmitter() {
        return false;
    }

    /**
     * The literal is the receiver of equals, so a null distinguished gives false instead of
     * throwing; isAdmin and isSpecial work the same way.
     */
    public boolean isModerator() {
        return "moderator".equals(getDistinguished());
    }

    public boolean isAdmin() {
        return "admin".equals(getDistinguished());
    }

    public boolean isSpecial() {
        return "special".equals(getDistinguished());
    }

    public boolean isDeleted() {
        return "[deleted]".equals(getAuthor());
    }

    public boolean isRemoved() {
        return "[removed]".equals(getAuthor());
    }

    public boolean isDeletedOrRemoved() {
        return isDeleted() || isRemoved();
    }

    /**
     * Only "[deleted]" and an empty or null author are excluded. An author of "[removed]" still
     * counts as valid here, even though isDeletedOrRemoved treats it as removed.
     */
    public boolean hasValidAuthor() {
        return !TextUtils.isEmpty(getAuthor()) && !"[deleted]".equals(getAuthor());
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean value) {
        read = value;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean value) {
        starred = value;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean value) {
        pinned = value;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getFlairTags() {
        return flairTags;
    }

    public CharSequence getStyledTitle() {
        return styledTitle;
    }

    public void setStyledTitle(CharSequence styledTitle) {
        this.styledTitle = styledTitle;
    }

    /**
     * Builds the text shown for reports: a mod section, then a user section, each added only when
     * its list is non-empty. A mod report ["spam", "mod1"] becomes the line "mod1: spam", and a
     * user report ["spam", "3"] becomes "3: spam". An empty or null reason is replaced by the
     * report_reason_null string.
     */
    public SpannableStringBuilder getReportsText(Resources res) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!modReports.isEmpty()) {
            sb.append(res.getText(R.string.mod_reports_header))
                    .append("\n\n");
            for (ArrayList<String> report : modReports) {
                // Reports with fewer than two entries are skipped without a line.
                if (report.size() >= 2) {
                    String reason = report.get(0);
                    String reporter = report.get(1);
                    if (TextUtils.isEmpty(reason)) {
                        reason = res.getString(R.string.report_reason_null);
                    }
                    sb.append(reporter).append(": ").append(reason).append('\n');
                }
            }
            // A blank line separates the mod section from the user section. The user section gets
            // no trailing blank line.
            sb.append('\n');
        }
        if (!userReports.isEmpty()) {
            sb.append(res.getText(R.string.user_reports_header))
                    .append("\n\n");
            for (ArrayList<String> report : userReports) {
                if (report.size() >= 2) {
                    String reason = report.get(0);
                    String count = report.get(1);
                    if (TextUtils.isEmpty(reason)) {
                        reason = res.getString(R.string.report_reason_null);
                    }
                    sb.append(count).append(": ").append(reason).append('\n');
                }
            }
        }
        return sb;
    }

    @Override
    public String getKind() {
        return "t3";
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String prefixedName) {
        key = prefixedName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLevenshtein() {
        return levenshtein;
    }

    public void setLevenshtein(String levenshtein) {
        this.levenshtein = levenshtein;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public String getSelftextHtml() {
        return selftextHtml;
    }

    public void setSelftextHtml(String selftextHtml) {
        this.selftextHtml = selftextHtml;
    }

    public String getSelftext() {
        return selftext;
    }

    public void setSelftext(String selftext) {
        this.selftext = selftext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getLinkFlairText() {
        return linkFlairText;
    }

    public void setLinkFlairText(String linkFlairText) {
        this.linkFlairText = linkFlairText;
    }

    public String getLinkFlairCssClass() {
        return linkFlairCssClass;
    }

    public void setLinkFlairCssClass(String linkFlairCssClass) {
        this.linkFlairCssClass = linkFlairCssClass;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthorFlairText() {
        return authorFlairText;
    }

    public void setAuthorFlairText(String authorFlairText) {
        this.authorFlairText = authorFlairText;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getDowns() {
        return downs;
    }

    public void setDowns(long downs) {
        this.downs = downs;
    }

    @Override
    public long getGilded() {
        return gilded;
    }

    @Override
    public void setGilded(long l) {
        this.gilded = l;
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

    public long getNumComments() {
        return numComments;
    }

    public void setNumComments(long numComments) {
        this.numComments = numComments;
    }

    public long getUps() {
        return ups;
    }

    public void setUps(long ups) {
        this.ups = ups;
    }

    public Long getNumReports() {
        return numReports;
    }

    public void setNumReports(Long numReports) {
        this.numReports = numReports;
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

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Returns clicked || visited, as isVisited does, so the two getters always agree even though
     * setClicked and setVisited store separate values. With clicked false and visited true, both
     * report true. The Parcel and write keep the two raw values apart.
     */
    public boolean isClicked() {
        return clicked || visited;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isOver18() {
        return over18;
    }

    public void setOver18(boolean over18) {
        this.over18 = over18;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean isVisited() {
        return visited || clicked;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ThreadMediaPreview getMediaPreview() {
        return mediaPreview;
    }

    public void setMediaPreview(ThreadMediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor. Any new field has to go in
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(levenshtein);
        dest.writeString(subreddit);
        dest.writeString(selftextHtml);
        dest.writeString(selftext);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(subredditId);
        dest.writeString(authorFlairCssClass);
        dest.writeString(id);
        dest.writeString(permalink);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(authorFlairText);
        dest.writeString(author);
        dest.writeString(approvedBy);
        dest.writeString(bannedBy);
        dest.writeString(distinguished);
        dest.writeString(linkFlairText);
        dest.writeString(linkFlairCssClass);
        dest.writeLong(score);
        dest.writeLong(downs);
        dest.writeLong(created);
        dest.writeLong(createdUtc);
        dest.writeLong(numComments);
        dest.writeLong(ups);
        dest.writeLong(gilded);
        // writeValue tags each value with its type, so null and the boxed numbers come back
        // exactly as written.
        dest.writeValue(numReports);
        dest.writeValue(edited);
        dest.writeValue(likes);
        // The flags value 0 is passed on to the preview's own writeToParcel.
        dest.writeParcelable(mediaPreview, 0);
        dest.writeInt(userReports.size());
        for (ArrayList<String> report : userReports) {
            dest.writeStringList(report);
        }
        dest.writeInt(modReports.size());
        for (ArrayList<String> report : modReports) {
            dest.writeStringList(report);
        }
        // Fills the shared array from the current fields just before writing. The slots must match
        // the constructor's unpacking.
        packedFlags[0] = saved;
        packedFlags[1] = clicked;
        packedFlags[2] = over18;
        packedFlags[3] = hidden;
        packedFlags[4] = isSelf;
        packedFlags[5] = promoted;
        packedFlags[6] = stickied;
        packedFlags[7] = visited;
        packedFlags[8] = archived;
        packedFlags[9] = locked;
        dest.writeBooleanArray(packedFlags);
        dest.writeString(key);
        // writeValue accepts a CharSequence, and the constructor casts what readValue returns back
        // to one.
        dest.writeValue(styledTitle);
        dest.writeString(previewDimensions);
        dest.writeString(dimensions);
        dest.writeStringList(tags);
        dest.writeStringList(flairTags);
        packedStates[0] = read;
        packedStates[1] = starred;
        packedStates[2] = pinned;
        dest.writeBooleanArray(packedStates);
    }

    /**
     * Android's entry point for rebuilding a ThreadThing from a Parcel. newArray only allocates
     * the array.
     */
    public static final Parcelable.Creator<ThreadThing> CREATOR = new Parcelable.Creator<ThreadThing>() {
        @Override
        public ThreadThing createFromParcel(Parcel source) {
            return new ThreadThing(source);
        }

        @Override
        public ThreadThing[] newArray(int size) {
            return new ThreadThing[size];
        }
    };

    /**
     * Mirrors write field for field. The boxed fields use the nullable readers that pair with
     * writeNullableLong, writeNullableDouble and writeNullableBoolean. styledTitle is not in this
     * stream, so read leaves it as it was.
     */
    @Override
    public void read(DataReader in) throws IOException, ClassNotFoundException {
        domain = in.readString();
        levenshtein = in.readString();
        subreddit = in.readString();
        selftextHtml = in.readString();
        selftext = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        subredditId = in.readString();
        authorFlairCssClass = in.readString();
        id = in.readString();
        permalink = in.readString();
        name = in.readString();
        url = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        linkFlairText = in.readString();
        linkFlairCssClass = in.readString();
        score = in.readLong();
        downs = in.readLong();
        created = in.readLong();
        createdUtc = in.readLong();
        numComments = in.readLong();
        ups = in.readLong();
        gilded = in.readLong();
        numReports = in.readNullableLong();
        edited = in.readNullableDouble();
        likes = in.readNullableBoolean();

        // A fresh preview is always built before reading, because write always writes one.
        mediaPreview = new ThreadMediaPreview();
        mediaPreview.read(in);

        int userReportsSize = in.readInt();
        userReports = new ArrayList<>(userReportsSize);
        for (int i = 0; i < userReportsSize; i++) {
            // A capacity of 2 fits the two-entry reports that getReportsText reads, and
            // readStringList fills the list.
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            userReports.add(report);
        }
        int modReportsSize = in.readInt();
        modReports = new ArrayList<>(modReportsSize);
        for (int i = 0; i < modReportsSize; i++) {
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            modReports.add(report);
        }

        // Unpacks in the same slot order that write packs.
        in.readBooleanArray(packedFlags);
        saved = packedFlags[0];
        clicked = packedFlags[1];
        over18 = packedFlags[2];
        hidden = packedFlags[3];
        isSelf = packedFlags[4];
        promoted = packedFlags[5];
        stickied = packedFlags[6];
        visited = packedFlags[7];
        archived = packedFlags[8];
        locked = packedFlags[9];
        key = in.readString();
        previewDimensions = in.readString();
        dimensions = in.readString();
        // Reads into the final lists rather than replacing them.
        in.readStringList(tags);
        in.readStringList(flairTags);
        in.readBooleanArray(packedStates);
        read = packedStates[0];
        starred = packedStates[1];
        pinned = packedStates[2];
    }

    /**
     * Must write in exactly the order read reads. Both report lists must be non-null here, since
     * their sizes are written directly.
     */
    @Override
    public void write(DataWriter out) throws IOException {
        out.writeString(domain);
        out.writeString(levenshtein);
        out.writeString(subreddit);
        out.writeString(selftextHtml);
        out.writeString(selftext);
        out.writeString(title);
        out.writeString(thumbnail);
        out.writeString(subredditId);
        out.writeString(authorFlairCssClass);
        out.writeString(id);
        out.writeString(permalink);
        out.writeString(name);
        out.writeString(url);
        out.writeString(authorFlairText);
        out.writeString(author);
        out.writeString(approvedBy);
        out.writeString(bannedBy);
        out.writeString(distinguished);
        out.writeString(linkFlairText);
        out.writeString(linkFlairCssClass);
        out.writeLong(score);
        out.writeLong(downs);
        out.writeLong(created);
        out.writeLong(createdUtc);
        out.writeLong(numComments);
        out.writeLong(ups);
        out.writeLong(gilded);
        // The nullable writers let read tell a null apart from 0, 0.0 or false.
        out.writeNullableLong(numReports);
        out.writeNullableDouble(edited);
        out.writeNullableBoolean(likes);

        // Not written as nullable. read always expects a preview here.
        mediaPreview.write(out);

        // The count comes first, then each report, matching read's loop.
        out.writeInt(userReports.size());
        for (ArrayList<String> report : userReports) {
            out.writeStringList(report);
        }
        out.writeInt(modReports.size());
        for (ArrayList<String> report : modReports) {
            out.writeStringList(report);
        }

        // Fills the shared array from the current fields just before writing, in the slot order
        // that read unpacks.
        packedFlags[0] = saved;
        packedFlags[1] = clicked;
        packedFlags[2] = over18;
        packedFlags[3] = hidden;
        packedFlags[4] = isSelf;
        packedFlags[5] = promoted;
        packedFlags[6] = stickied;
        packedFlags[7] = visited;
        packedFlags[8] = archived;
        packedFlags[9] = locked;
        out.writeBooleanArray(packedFlags);
        out.writeString(key);
        out.writeString(previewDimensions);
        out.writeString(dimensions);
        out.writeStringList(tags);
        out.writeStringList(flairTags);
        packedStates[0] = read;
        packedStates[1] = starred;
        packedStates[2] = pinned;
        out.writeBooleanArray(packedStates);
    }


    /*
     * Kept for the pictures widget while it pages through a listing; not parcelled or cached.
     */
    private String imageUrl;
    /**
     * Both start as empty arrays, and the setters replace null with an empty array, so the getters
     * never return null.
     */
    private String[] extraImageUrls = new String[0];
    private String[] prefetchUrls = new String[0];

    /** The image the thread shows; the pictures widget keeps it beside the thread's url. */
    public String getImageUrl() {
        // Falls back to the post's url until setImageUrl is given a non-null value.
        return imageUrl != null ? imageUrl : url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Further images of the same thread (more of an album), downloaded along with it. */
    public String[] getExtraImageUrls() {
        return extraImageUrls;
    }

    public void setExtraImageUrls(String[] extraImageUrls) {
        this.extraImageUrls = extraImageUrls != null ? extraImageUrls : new String[0];
    }

    /** The images of the threads that follow this one in its listing, fetched ahead. */
    public String[] getPrefetchUrls() {
        return prefetchUrls;
    }

    public void setPrefetchUrls(String[] prefetchUrls) {
        this.prefetchUrls = prefetchUrls != null ? prefetchUrls : new String[0];
    }
}
