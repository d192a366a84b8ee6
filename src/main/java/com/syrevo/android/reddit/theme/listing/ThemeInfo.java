/*
 * Describes one theme offered in the shop: its id, name and author, version, app and API
 * compatibility range, price in credits, packed and unpacked sizes, and preview images, plus a
 * local enabled flag. ThemeInfo$$JsonObjectMapper fills the JsonField members. writeToParcel and
 * the Parcel constructor carry every field, enabled included, and ThemeInfoCreator calls that
 * constructor when Android unparcels the object.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ThemeInfo implements Parcelable {

	@JsonField
	private String id;
	@JsonField
	private String name;
	@JsonField
	private ThemeAuthorInfo author;
	@JsonField
	private int version;
	@JsonField
	private int minAppVersion;
	@JsonField
	private int minApiLevel;
	/**
	 * A null maximum means no upper bound, and the getters report it as Integer.MAX_VALUE.
	 */
	@JsonField
	private Integer maxAppVersion;
	@JsonField
	private Integer maxApiLevel;
	@JsonField
	private int priceCredits;
	@JsonField
	private int packedSize;
	@JsonField
	private int unpackedSize;
	@JsonField
	private List<PreviewImage> previewImages;
	/**
	 * enabled has no JsonField annotation, so it is never read from or written to JSON. It
	 * survives only a Parcel round trip.
	 */
	private boolean enabled;

	public ThemeInfo() {}

	@Override
	public String toString() {
		// Builds a label from the name, " by " and the author's name, so author must be non-null
		// when this is called.
		return name + " by " + author.getName();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ThemeAuthorInfo getAuthor() {
		return author;
	}

	public void setAuthor(ThemeAuthorInfo author) {
		this.author = author;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMinAppVersion() {
		return minAppVersion;
	}

	public void setMinAppVersion(int minAppVersion) {
		this.minAppVersion = minAppVersion;
	}

	public int getMinApiLevel() {
		return minApiLevel;
	}

	public void setMinApiLevel(int minApiLevel) {
		this.minApiLevel = minApiLevel;
	}

	public Integer getMaxAppVersion() {
		// A null maximum falls back to Integer.MAX_VALUE, so comparing any version against it
		// treats an unset maximum as no limit. For example, 500 <= 2147483647 holds.
		return maxAppVersion != null ? maxAppVersion : Integer.MAX_VALUE;
	}

	public void setMaxAppVersion(Integer maxAppVersion) {
		this.maxAppVersion = maxAppVersion;
	}

	public Integer getMaxApiLevel() {
		// Uses the same fallback as getMaxAppVersion, reporting Integer.MAX_VALUE when no maximum
		// is set.
		return maxApiLevel != null ? maxApiLevel : Integer.MAX_VALUE;
	}

	public void setMaxApiLevel(Integer maxApiLevel) {
		this.maxApiLevel = maxApiLevel;
	}

	public int getPriceCredits() {
		return priceCredits;
	}

	public void setPriceCredits(int priceCredits) {
		this.priceCredits = priceCredits;
	}

	public int getPackedSize() {
		return packedSize;
	}

	public void setPackedSize(int packedSize) {
		this.packedSize = packedSize;
	}

	public int getUnpackedSize() {
		return unpackedSize;
	}

	public void setUnpackedSize(int unpackedSize) {
		this.unpackedSize = unpackedSize;
	}

	public List<PreviewImage> getPreviewImages() {
		return previewImages;
	}

	public void setPreviewImages(List<PreviewImage> previewImages) {
		this.previewImages = previewImages;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeInt(version);
		out.writeInt(minAppVersion);
		out.writeInt(minApiLevel);
		// writeValue keeps whether each nullable maximum was null, which writeInt could not do.
		// The constructor reads them back with readValue.
		out.writeValue(maxAppVersion);
		out.writeValue(maxApiLevel);
		out.writeInt(priceCredits);
		out.writeInt(packedSize);
		out.writeInt(unpackedSize);
		// The boolean is carried in the one-slot parcelFlags array and written with
		// writeBooleanArray. The array belongs to this instance and is reused on each call.
		parcelFlags[0] = enabled;
		out.writeBooleanArray(parcelFlags);
		// author is written as a Parcelable with the same flags. previewImages is written as a
		// typed list, with each PreviewImage written through its own writeToParcel.
		out.writeParcelable(author, flags);
		out.writeTypedList(previewImages);
	}
	
	public static final Parcelable.Creator<ThemeInfo> CREATOR= new ThemeInfoCreator();
	/**
	 * transient keeps this scratch buffer out of Java serialization. Its single slot carries
	 * enabled through the Parcel in both directions.
	 */
	private final transient boolean[] parcelFlags = new boolean[1];
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A reordering on one side
	 * must be mirrored on the other, or every later value is misread.
	 */
	ThemeInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		version = in.readInt();
		minAppVersion = in.readInt();
		minApiLevel = in.readInt();
		maxAppVersion = (Integer) in.readValue(ThemeInfo.class.getClassLoader());
		maxApiLevel = (Integer) in.readValue(ThemeInfo.class.getClassLoader());
		priceCredits = in.readInt();
		packedSize = in.readInt();
		unpackedSize = in.readInt();
		// readBooleanArray fills the existing one-element array. The written length matches
		// because both sides use parcelFlags.
		in.readBooleanArray(parcelFlags);
		enabled = parcelFlags[0];
		author = in.readParcelable(ThemeInfo.class.getClassLoader());
		// previewImages is always a new list after unparceling, never null, and
		// PreviewImage.CREATOR fills it.
		previewImages = new ArrayList<>();
		in.readTypedList(previewImages, PreviewImage.CREATOR);
	}
}
