/*
 * Holds one modmail message: its id, two text fields, author, internal flag and date, plus a cache
 * of the styled text a markup renderer produces from it. The JSON mapper fills it through the
 * setters. The two text setters normalize their input, and when the text changes they drop the
 * cached rendering and reset the render state. The same fields travel three ways: JSON, Android
 * Parcel, and the app's DataWriter/DataReader stream. Each write/read pair must keep one field
 * order. Links, mentions, render state and rendered text exist only in memory.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import com.syrevo.android.reddit.mail.newmodmail.ModmailItem;

import com.syrevo.android.reddit.links.LinkContainer;

import com.syrevo.android.reddit.markup.MarkupRenderer;

import com.syrevo.android.reddit.render.RenderState;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

import com.syrevo.android.reddit.util.TextNormalizer;

@JsonObject
public class ModmailMessage implements MarkupRenderer.Renderable, LinkContainer, Parcelable, Persistable, ModmailItem {
    @JsonField
    private String messageId;
    @JsonField
    private String body;
    @JsonField
    private String bodyMarkdown;
    @JsonField
    private ModmailParticipant author;
    @JsonField
    private boolean internal;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date date;

    /**
     * getLinks and getCollectedLinks return this same live list, so anything a caller adds stays
     * on this message; none of the write paths saves it.
     */
    private transient final ArrayList<String> links = new ArrayList<>();
    private transient final ArrayList<String> mentions = new ArrayList<>();
    /**
     * Created once and reset in place, never replaced, so a reference handed out by getRenderState
     * stays current.
     */
    private transient final RenderState textState = new RenderState();
    /**
     * Null until onRendered stores a result; while it is null, isRendered reports false.
     */
    private transient CharSequence renderedMarkdown;

    public void setBodyMarkdown(String bodyMarkdown) {
        // A changed text makes the cached rendering stale.
        bodyMarkdown = TextNormalizer.normalize(bodyMarkdown);
        // The check compares normalized values, so text whose normalized form equals the current
        // one keeps the cache; TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(this.bodyMarkdown, bodyMarkdown)) {
            renderedMarkdown = null;
            textState.reset();
        }
        this.bodyMarkdown = bodyMarkdown;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setRenderedMarkdown(CharSequence renderedMarkdown) {
        this.renderedMarkdown = renderedMarkdown;
    }

    @Override
    public void write(DataWriter dest) throws IOException {
        // The order here (id, body, bodyMarkdown, author, flag byte, date) must match read
        // exactly, because the stream carries no field names.
        dest.writeString(messageId);
        dest.writeString(body);
        dest.writeString(bodyMarkdown);
        // The author writes itself into the same stream, so it must be set before this is called.
        author.write(dest);
        dest.writeByte((byte) (internal ? 1 : 0));
        // A value of -1 stands for a null date, and read turns it back into null.
        dest.writeLong(date != null ? date.getTime() : -1L);
    }

    @Override
    public void read(DataReader src) throws IOException, ClassNotFoundException {
        // Fields are assigned directly, not through the setters, so no normalization runs and the
        // render cache is left as it is.
        messageId = src.readString();
        body = src.readString();
        bodyMarkdown = src.readString();
        // A fresh participant reads its own part of the stream, between the message's fields.
        author = new ModmailParticipant();
        author.read(src);
        // Any non-zero byte reads back as true; write only emits 0 or 1.
        internal = src.readByte() != 0;
        long dateTime = src.readLong();
        date = dateTime == -1 ? null : new Date(dateTime);
    }

    @Override
    public boolean isRendered() {
        return getRenderedMarkdown() != null;
    }

    @Override
    public void onRendered(SpannableStringBuilder ssb) {
        setRenderedMarkdown(ssb);
    }

    @Override
    public ArrayList<String> getCollectedLinks() {
        return getLinks();
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getId() {
        return messageId;
    }

    @Override
    public RenderState getRenderState() {
        // Each request switches the state on before handing out the one shared instance.
        textState.setEnabled(true);
        return textState;
    }

    @Override
    public String getRenderSource() {
        // Rendering works from body, not bodyMarkdown, although both text setters clear the cached
        // result.
        return body;
    }

    public ModmailParticipant getAuthor() {
        return author;
    }

    @Override
    public ArrayList<String> getCollectedMentions() {
        return getMentions();
    }

    public ArrayList<String> getMentions() {
        return mentions;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public String getBodyMarkdown() {
        return bodyMarkdown;
    }

    public Date getDate() {
        return date;
    }

    public CharSequence getRenderedMarkdown() {
        return renderedMarkdown;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setAuthor(ModmailParticipant author) {
        this.author = author;
    }

    public ModmailMessage() {

    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.body);
        dest.writeString(this.bodyMarkdown);
        // writeParcelable also records the author's class, which is why the Parcel constructor
        // passes a class loader to resolve it.
        dest.writeParcelable(this.author, flags);
        dest.writeByte(this.internal ? (byte) 1 : (byte) 0);
        // Uses the same -1 marker for a null date as write.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    public void setBody(String body) {
        // A changed text makes the cached rendering stale.
        body = TextNormalizer.normalize(body);
        if (!TextUtils.equals(this.body, body)) {
            renderedMarkdown = null;
            textState.reset();
        }
        this.body = body;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them, including the -1 marker for a
     * null date.
     */
    protected ModmailMessage(Parcel in) {
        this.messageId = in.readString();
        this.body = in.readString();
        this.bodyMarkdown = in.readString();
        this.author = in.readParcelable(ModmailParticipant.class.getClassLoader());
        this.internal = in.readByte() != 0;
        long dateTime = in.readLong();
        this.date = dateTime == -1 ? null : new Date(dateTime);
    }

    /**
     * Android looks up this static field to rebuild messages from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<ModmailMessage> CREATOR = new Creator<ModmailMessage>() {
        @Override
        public ModmailMessage createFromParcel(Parcel source) {
            return new ModmailMessage(source);
        }

        @Override
        public ModmailMessage[] newArray(int size) {
            return new ModmailMessage[size];
        }
    };

    @Override
    public boolean isPlainText() {
        // Reports the text as markup rather than plain text.
        return false;
    }
}
