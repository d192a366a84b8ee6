/*
 * Holds one unsent modmail message and moves it between Android components as a Parcelable. It
 * also moves it into and out of the drafts content provider. save() writes every field plus a
 * modified timestamp as a new row, then keeps the row id the provider returns in draftId. delete()
 * and the static deleteDraft() remove a row by that id. equals and hashCode compare message
 * content only, so draftId and autosaved never affect them.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.RedditIsFunApplication;

import com.syrevo.android.reddit.mail.newmodmail.AuthorType;

public class ModmailDraft implements Parcelable {

    /**
     * Row id in the drafts table. It stays 0 on a new instance until save() gets a URI back,
     * setDraftId is called, or a parcel supplies it.
     */
    private long draftId;
    private AuthorType replyAs;
    private String body;
    private String subject;
    private String recipient;
    private String conversationId;
    private String author;
    private String subreddit;
    private boolean autosaved;

    public ModmailDraft() {
        // Empty
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value onto the wrong field.
     */
    protected ModmailDraft(Parcel in) {
        draftId = in.readLong();
        int tmpReplyAs = in.readInt();
        // -1 marks a null replyAs. Any other value is an index into AuthorType.values(), so the
        // writing and reading sides must see the same constant order.
        replyAs = tmpReplyAs == -1 ? null : AuthorType.values()[tmpReplyAs];
        body = in.readString();
        subject = in.readString();
        recipient = in.readString();
        conversationId = in.readString();
        author = in.readString();
        subreddit = in.readString();
        autosaved = in.readByte() != 0;
    }

    public static final Creator<ModmailDraft> CREATOR = new Creator<ModmailDraft>() {
        @Override
        public ModmailDraft createFromParcel(Parcel in) {
            return new ModmailDraft(in);
        }

        @Override
        public ModmailDraft[] newArray(int size) {
            return new ModmailDraft[size];
        }
    };

    /**
     * Appends the id as the last path segment of the contract URI, which the provider matches as a
     * single row. The result is the number of rows deleted, so 0 means no row had that id.
     */
    public static int deleteDraft(long draftId) {
        Context app = RedditIsFunApplication.getAppContext();
        ContentResolver contentResolver = app.getContentResolver();

        Uri uri = ContentUris.withAppendedId(ModmailDraftsContract.getContentUri(), draftId);

        return contentResolver.delete(uri, null, null);
    }

    public String getSubject() {
        return subject;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public int delete() {
        return deleteDraft(getDraftId());
    }

    public long getDraftId() {
        return draftId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModmailDraft that = (ModmailDraft) o;

        // Enum constants are singletons, so identity comparison is enough here.
        if (replyAs != that.replyAs) return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (subject != null ? !subject.equals(that.subject) : that.subject != null) return false;
        if (recipient != null ? !recipient.equals(that.recipient) : that.recipient != null)
            return false;
        if (conversationId != null ? !conversationId.equals(that.conversationId) : that.conversationId != null)
            return false;
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        return subreddit != null ? subreddit.equals(that.subreddit) : that.subreddit == null;
    }

    public AuthorType getReplyAs() {
        return replyAs;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields that equals compares, adding each one's hash and multiplying
        // by 31 before the next. With every field null the result is 0. Any field added to equals
        // must be added here too.
        int result = (replyAs != null ? replyAs.hashCode() : 0) * 31;
        result = (result + (body != null ? body.hashCode() : 0)) * 31;
        result = (result + (subject != null ? subject.hashCode() : 0)) * 31;
        result = (result + (recipient != null ? recipient.hashCode() : 0)) * 31;
        result = (result + (conversationId != null ? conversationId.hashCode() : 0)) * 31;
        result = (result + (author != null ? author.hashCode() : 0)) * 31;
        result = result + (subreddit != null ? subreddit.hashCode() : 0);
        return result;
    }

    public Uri save(Context context) {
        ContentValues vals = new ContentValues();

        // replyAs must be set before saving, because name() is called on it. The database stores
        // the constant's name, while the parcel stores its ordinal.
        vals.put("replyas", replyAs.name());
        vals.put("body", body);
        vals.put("subject", subject);
        vals.put("recipient", recipient);
        vals.put("conversationid", conversationId);
        vals.put("author", author);
        vals.put("subreddit", subreddit);
        vals.put("autosaved", autosaved ? 1 : 0);

        // Milliseconds since the epoch. The provider's default sort on this column lists the most
        // recently saved drafts first.
        vals.put("modified", System.currentTimeMillis());

        // A null context falls back to the application context.
        ContentResolver cr = (context != null) ? context.getContentResolver() : RedditIsFunApplication.getAppContext().getContentResolver();
        // Every call inserts a new row rather than updating one. Saving the same object twice
        // leaves two rows, and draftId points at the second; if insert returns null, draftId is
        // left unchanged.
        Uri uri = cr.insert(ModmailDraftsContract.getContentUri(), vals);
        if (uri != null) {
            setDraftId(ContentUris.parseId(uri));
        }

        return uri;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAutosaved(boolean autosaved) {
        this.autosaved = autosaved;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setReplyAs(AuthorType replyAs) {
        this.replyAs = replyAs;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(draftId);
        // Mirrors the reading constructor: -1 for null, otherwise the ordinal.
        dest.writeInt(replyAs == null ? -1 : replyAs.ordinal());
        dest.writeString(body);
        dest.writeString(subject);
        dest.writeString(recipient);
        dest.writeString(conversationId);
        dest.writeString(author);
        dest.writeString(subreddit);
        dest.writeByte((byte) (autosaved ? 1 : 0));
    }
}
