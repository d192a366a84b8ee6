/*
 * Holds one rich-text span: a type, its text, a url and alt text, stored in JSON under the
 * single-letter keys a, t, e and u. The companion mapper fills the fields and then calls
 * unescapeFields. DataWriter persistence and the Parcel form both use the order type, text, url,
 * alt, which differs from the field declaration order and must stay the same on the write and read
 * sides.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

@JsonObject
public class RichTextSpanData implements Parcelable, Persistable {
    @JsonField(name = "a")
    private String alt;

    @JsonField(name = "t")
    private String text;

    @JsonField(name = "e")
    private String type;

    @JsonField(name = "u")
    private String url;

    public RichTextSpanData() {
    }

    /**
     * The order here is type, text, url, alt, and read assigns in exactly this order; swapping two
     * lines would mix up the strings on reload.
     */
    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeString(type);
        writer.writeString(text);
        writer.writeString(url);
        writer.writeString(alt);
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
        type = reader.readString();
        text = reader.readString();
        url = reader.readString();
        alt = reader.readString();
    }

    public String getAlt() {
        return alt;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Decodes HTML4 entities in text and alt only, while type and url keep their raw values.
     * unescapeHtml4 returns null for null input, so absent fields stay null.
     */
    @OnJsonParseComplete
    void unescapeFields() {
        text = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(text);
        alt = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(alt);
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same order as write, so a span restored from a Parcel and one restored by read get
     * identical fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(alt);
    }

    protected RichTextSpanData(Parcel in) {
        type = in.readString();
        text = in.readString();
        url = in.readString();
        alt = in.readString();
    }

    public static final Creator<RichTextSpanData> CREATOR = new Creator<RichTextSpanData>() {
        @Override
        public RichTextSpanData createFromParcel(Parcel in) {
            return new RichTextSpanData(in);
        }

        @Override
        public RichTextSpanData[] newArray(int size) {
            return new RichTextSpanData[size];
        }
    };
}
