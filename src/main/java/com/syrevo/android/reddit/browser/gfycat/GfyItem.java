/*
 * Holds the metadata of one Gfycat clip: identifiers, uploader name, pixel size, frame data, the
 * MP4, WebM and GIF links with their sizes, creation date and view count. The JSON field
 * annotations let the LoganSquare mapper fill it through the setters. The Parcelable methods let
 * it be passed between Android components. writeToParcel and the Parcel constructor move all
 * sixteen fields in one fixed order.
 */
package com.syrevo.android.reddit.browser.gfycat;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Represents a Gfycat gfyItem object in its native JSON format.
 */
@JsonObject
public class GfyItem implements Parcelable {
	
	/**
	 * JSON keys equal the field names, and the mapper's string comparisons depend on that.
	 */
	@JsonField
	private String gfyId;
	@JsonField
	private String gfyName;
	@JsonField
	private String gfyNumber;
	@JsonField
	private String userName;
	
	/**
	 * Numeric fields stay 0 when the JSON lacks them, and that 0 cannot be told apart from a real
	 * zero.
	 */
	@JsonField
	private long width, height, frameRate, numFrames;
	
	@JsonField
	private String mp4Url;
	@JsonField
	private String webmUrl;
	@JsonField
	private String gifUrl;
	
	@JsonField
	private long gifSize, mp4Size, webmSize;
	
	@JsonField
	private String createDate;
	/**
	 * Kept as text, so the mapper stores the text of whatever scalar the JSON holds here.
	 */
	@JsonField
	private String views;

    /**
     * Derives the link to the Android variant of the MP4 from mp4Url without changing the field. A
     * link already ending in "-android.mp4" is returned as is, so calling this on its own result
     * adds nothing. Otherwise ".mp4" becomes "-android.mp4"; for example, ".../Clip.mp4" gives
     * ".../Clip-android.mp4". A null mp4Url gives null, and a link without ".mp4" comes back
     * unchanged.
     */
    public String getAndroidMp4Url() {
        if (mp4Url == null) return null;
        if (mp4Url.endsWith("-android.mp4")) return mp4Url;
        return mp4Url.replace(".mp4", "-android.mp4");
    }

	public String getGfyId() {
		return gfyId;
	}
	public void setGfyId(String gfyId) {
		this.gfyId = gfyId;
	}
	public String getGfyName() {
		return gfyName;
	}
	public void setGfyName(String gfyName) {
		this.gfyName = gfyName;
	}
	public String getGfyNumber() {
		return gfyNumber;
	}
	public void setGfyNumber(String gfyNumber) {
		this.gfyNumber = gfyNumber;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getWidth() {
		return width;
	}
	public void setWidth(long width) {
		this.width = width;
	}
	public long getHeight() {
		return height;
	}
	public void setHeight(long height) {
		this.height = height;
	}
	public long getFrameRate() {
		return frameRate;
	}
	public void setFrameRate(long frameRate) {
		this.frameRate = frameRate;
	}
	public long getNumFrames() {
		return numFrames;
	}
	public void setNumFrames(long numFrames) {
		this.numFrames = numFrames;
	}
	public String getMp4Url() {
		return mp4Url;
	}
	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}
	public String getWebmUrl() {
		return webmUrl;
	}
	public void setWebmUrl(String webmUrl) {
		this.webmUrl = webmUrl;
	}
	public String getGifUrl() {
		return gifUrl;
	}
	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}
	public long getGifSize() {
		return gifSize;
	}
	public void setGifSize(long gifSize) {
		this.gifSize = gifSize;
	}
	public long getMp4Size() {
		return mp4Size;
	}
	public void setMp4Size(long mp4Size) {
		this.mp4Size = mp4Size;
	}
	public long getWebmSize() {
		return webmSize;
	}
	public void setWebmSize(long webmSize) {
		this.webmSize = webmSize;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}


    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of every write here must match the reads in the Parcel constructor
        // one for one: nine strings and seven longs. A new field must be added at the same place
        // in both.
        dest.writeString(this.gfyId);
        dest.writeString(this.gfyName);
        dest.writeString(this.gfyNumber);
        dest.writeString(this.userName);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
        dest.writeLong(this.frameRate);
        dest.writeLong(this.numFrames);
        dest.writeString(this.mp4Url);
        dest.writeString(this.webmUrl);
        dest.writeString(this.gifUrl);
        dest.writeLong(this.gifSize);
        dest.writeLong(this.mp4Size);
        dest.writeLong(this.webmSize);
        dest.writeString(this.createDate);
        dest.writeString(this.views);
    }

    /**
     * The mapper builds instances through this no-argument constructor before it calls the
     * setters.
     */
    public GfyItem() {
    }

    /**
     * Reads the values back in the exact order writeToParcel wrote them. A mismatch would shift
     * every later value into the wrong field.
     */
    protected GfyItem(Parcel in) {
        this.gfyId = in.readString();
        this.gfyName = in.readString();
        this.gfyNumber = in.readString();
        this.userName = in.readString();
        this.width = in.readLong();
        this.height = in.readLong();
        this.frameRate = in.readLong();
        this.numFrames = in.readLong();
        this.mp4Url = in.readString();
        this.webmUrl = in.readString();
        this.gifUrl = in.readString();
        this.gifSize = in.readLong();
        this.mp4Size = in.readLong();
        this.webmSize = in.readLong();
        this.createDate = in.readString();
        this.views = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild GfyItem instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<GfyItem> CREATOR = new Parcelable.Creator<GfyItem>() {
        public GfyItem createFromParcel(Parcel source) {
            return new GfyItem(source);
        }

        public GfyItem[] newArray(int size) {
            return new GfyItem[size];
        }
    };
}
