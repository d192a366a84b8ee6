/*
 * Holds a user account record of kind t2, filled from JSON by its mapper. It moves between
 * components as a Parcelable and to storage through DataWriter and DataReader. Both paths write
 * three strings, six longs, the two nullable mail flags and then a four-element boolean array, and
 * the matching read side must take them in that same order. Since date travels on neither path, an
 * unparceled copy has date 0. toLua hands the object to UserThingLua.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.things.UserThingLua;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

@JsonObject
public class UserThing implements Thing {
	/**
	 * Shared by both formatted-karma getters. It uses the default locale at class load, so 1234567
	 * prints as "1,234,567" in an English locale, and no fraction is ever shown.
	 */
	private static final NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());

	/**
	 * Android finds this CREATOR by name to rebuild users from parcels; it calls the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<UserThing> CREATOR = new Parcelable.Creator<UserThing>() {
		public UserThing createFromParcel(Parcel in) {
			return new UserThing(in);
		}

		public UserThing[] newArray(int size) {
			return new UserThing[size];
		}
	};
	
	@JsonField(name = "id")
	private String id;
	
	@JsonField(name = "name")
	private String name;
	
	@JsonField(name = "modhash")
	private String modhash;
	
	@JsonField(name = "created")
	private long created;
	
	@JsonField(name = "created_utc")
	private long createdUtc;
	
	/**
	 * When the relation was made, in epoch seconds, in user lists (blocked users, moderators).
	 * Not parceled or serialized.
	 */
	@JsonField(name = "date")
	private long date;
	
	@JsonField(name = "link_karma")
	private long linkKarma;
	
	@JsonField(name = "comment_karma")
	private long commentKarma;
	
	@JsonField(name = "gold_creddits")
	private long goldCreddits;
	
	@JsonField(name = "inbox_count")
	private long inboxCount;
	
	/**
	 * A Boolean rather than boolean, so a JSON null or a never-set value stays distinct from false
	 * across JSON, parcels and DataWriter.
	 */
	@JsonField(name = "has_mail")
	private Boolean hasMail;
	
	@JsonField(name = "has_mod_mail")
	private Boolean hasModMail;
	
	// These booleans are packed into booleanFlags when parceled or serialized, but are
	// stored individually here.
	@JsonField(name = "is_gold")
	private boolean gold;
	
	@JsonField(name = "is_mod")
	private boolean mod;
	
	@JsonField(name = "over_18")
	private boolean over18;
	
	@JsonField(name = "has_verified_email")
    private boolean hasVerifiedEmail;
	
	/**
	 * The mapper creates users through this constructor before it sets each parsed field.
	 */
	public UserThing() {
		
	}
	
	/**
	 * booleanFlags is already allocated here, because field initializers run before the
	 * constructor body even though the field is declared further down. Reads must follow
	 * writeToParcel exactly; readValue returns the Boolean or null that writeValue stored.
	 */
	UserThing(Parcel in) {
		id = in.readString();
		name = in.readString();
		modhash = in.readString();
		created = in.readLong();
		createdUtc = in.readLong();
		linkKarma = in.readLong();
		commentKarma = in.readLong();
		goldCreddits = in.readLong();
		inboxCount = in.readLong();
		hasMail = (Boolean) in.readValue(null);
		hasModMail = (Boolean) in.readValue(null);
		
		// Parcel.readBooleanArray expects the length the array was written with, so the array must
		// stay four long on both sides. Indexes 0 to 3 map to gold, mod, over18 and
		// hasVerifiedEmail.
		in.readBooleanArray(booleanFlags);
		gold = booleanFlags[0];
		mod = booleanFlags[1];
		over18 = booleanFlags[2];
		hasVerifiedEmail = booleanFlags[3];		
	}

	public String getFormattedLinkKarma() {
		return numberFormat.format(linkKarma);
	}

	public String getFormattedCommentKarma() {
		return numberFormat.format(commentKarma);
	}
	
	@Override
	public void prepare() {
	}
	
	@Override
	public ThingLua toLua(Bundle params) {
		return new UserThingLua(this);
	}
	
	@Override
	public ThingViewType getType(boolean showSubreddit) {
		return ThingViewType.USER;
	}
	
	@Override
	public String getKind() {
		return "t2";
	}
	
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModhash() {
		return modhash;
	}

	public void setModhash(String modhash) {
		this.modhash = modhash;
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

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * The detail line of a user-list row: the date of the relation, in epoch seconds.
	 */
	public long getDetail() {
		return date;
	}

	public long getLinkKarma() {
		return linkKarma;
	}

	public void setLinkKarma(long linkKarma) {
		this.linkKarma = linkKarma;
	}

	public long getCommentKarma() {
		return commentKarma;
	}

    public void setCommentKarma(long commentKarma) {
        this.commentKarma = commentKarma;
    }

    public long getGoldCreddits() {
		return goldCreddits;
	}

	public void setGoldCreddits(long goldCreddits) {
		this.goldCreddits = goldCreddits;
	}

	public long getInboxCount() {
		return inboxCount;
	}

	public void setInboxCount(long inboxCount) {
		this.inboxCount = inboxCount;
	}

	public boolean isGold() {
		return gold;
	}

	public void setGold(boolean gold) {
		this.gold = gold;
	}

	public boolean isMod() {
		return mod;
	}

	public void setMod(boolean mod) {
		this.mod = mod;
	}

	public boolean isOver18() {
		return over18;
	}

	public void setOver18(boolean over18) {
		this.over18 = over18;
	}

	public boolean hasVerifiedEmail() {
		return hasVerifiedEmail;
	}

	public void setHasVerifiedEmail(boolean hasVerifiedEmail) {
		this.hasVerifiedEmail = hasVerifiedEmail;
	}

	public Boolean getHasMail() {
		return hasMail;
	}

	public void setHasMail(Boolean hasMail) {
		this.hasMail = hasMail;
	}

	public Boolean getHasModMail() {
		return hasModMail;
	}

	public void setHasModMail(Boolean hasModMail) {
		this.hasModMail = hasModMail;
	}

	@Override
	public String getKey() {
		return null;
	}

	// implements Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(modhash);
		dest.writeLong(created);
		dest.writeLong(createdUtc);
		dest.writeLong(linkKarma);
		dest.writeLong(commentKarma);
		dest.writeLong(goldCreddits);
		dest.writeLong(inboxCount);
		dest.writeValue(hasMail);
		dest.writeValue(hasModMail);
		
		booleanFlags[0] = gold;
		booleanFlags[1] = mod;
		booleanFlags[2] = over18;
		booleanFlags[3] = hasVerifiedEmail;
		dest.writeBooleanArray(booleanFlags);
	}

	/**
	 * Scratch buffer reused by the parcel and DataReader/DataWriter paths so that each call needs
	 * no new array. transient keeps it out of Java serialization, and those four methods fix its
	 * index layout.
	 */
	private final transient boolean[] booleanFlags = new boolean[4];
	
	@Override
	public void read(DataReader reader) throws IOException {
		id = reader.readString();
		name = reader.readString();
		modhash = reader.readString();
		created = reader.readLong();
		createdUtc = reader.readLong();
		linkKarma = reader.readLong();
		commentKarma = reader.readLong();
		goldCreddits = reader.readLong();
		inboxCount = reader.readLong();
		hasMail = reader.readNullableBoolean();
		hasModMail = reader.readNullableBoolean();
		
		reader.readBooleanArray(booleanFlags);
		gold = booleanFlags[0];
		mod = booleanFlags[1];
		over18 = booleanFlags[2];
		hasVerifiedEmail = booleanFlags[3];
	}

	@Override
	public void write(DataWriter writer) throws IOException {
		writer.writeString(id);
		writer.writeString(name);
		writer.writeString(modhash);
		writer.writeLong(created);
		writer.writeLong(createdUtc);
		writer.writeLong(linkKarma);
		writer.writeLong(commentKarma);
		writer.writeLong(goldCreddits);
		writer.writeLong(inboxCount);
		writer.writeNullableBoolean(hasMail);
		writer.writeNullableBoolean(hasModMail);
		
		booleanFlags[0] = gold;
		booleanFlags[1] = mod;
		booleanFlags[2] = over18;
		booleanFlags[3] = hasVerifiedEmail;
		writer.writeBooleanArray(booleanFlags);
	}
}
