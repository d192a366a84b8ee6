/*
 * Holds one reply or edit draft and moves it between the reply dialog, the drafts content provider
 * and parcels. save turns the fields into a ContentValues row, inserts it through the content
 * resolver at the drafts URI, and returns the new row's URI. delete removes a row by id. The
 * Parcel constructor and writeToParcel must read and write the same eight values in the same
 * order, or every later field shifts when a draft is unparcelled.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommentDraft implements Parcelable {

    /**
     * Unparcels drafts through the package-private Parcel constructor, as when the draft picker's
     * result extra "draft" is read in the dialog's onActivityResult.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static final Parcelable.Creator<CommentDraft> CREATOR = new Parcelable.Creator() {   
        @Override
        public CommentDraft createFromParcel(Parcel in) {
            return createDraft(in);
        }
       
        @Override
        public CommentDraft[] newArray(int size) {
            return newDraftArray(size);
        }
        
        private CommentDraft createDraft(Parcel in) {
            return new CommentDraft(in);
        }
        
        private CommentDraft[] newDraftArray(int size) {
            return new CommentDraft[size];
        }
    };
	
	private long draftId;
	private String author;
	private String body;
	private String parent;
	private String editName;
	private String subreddit;
	
	private long modified;
	private boolean autosaved;
    /**
     * The autosaved flag travels as a one-element boolean array. readBooleanArray fills this
     * buffer, so its length has to match the written length of 1.
     */
    private transient final boolean[] booleanBuffer = new boolean[1];
	
	public CommentDraft() {
		super();
	}
	
    CommentDraft(Parcel in) {
        draftId = in.readLong();
        author = in.readString();
        body = in.readString();
        parent = in.readString();
        editName = in.readString();
        subreddit = in.readString();
        modified = in.readLong();
        in.readBooleanArray(booleanBuffer);
        autosaved = booleanBuffer[0];
	}
	
	public boolean isEdit() {
		return !TextUtils.isEmpty(editName);
	}
	
	/**
	 * draftId is never put into the values, so each call inserts a new row rather than updating
	 * one. modified is stamped with the current time, not taken from the modified field.
	 */
	public Uri save() {
		ContentValues values = new ContentValues();
		values.put("author", author);
		values.put("body", body);
		values.put("subreddit", subreddit);
		values.put("modified", System.currentTimeMillis());
		values.put("autosaved", autosaved ? 1 : 0);
		// Only one of edit_name or parent is stored. A reply draft therefore has a null edit_name,
		// which the dialog's reply query relies on with "edit_name IS NULL".
		if (isEdit()) {
			values.put("edit_name", editName);
		} else {
			values.put("parent", parent);
		}
		return RedditIsFunApplication.getAppContext().getContentResolver().insert(
				CommentRepliesContract.getContentUri(), values);
	}
	
	/**
	 * Appends the id to the drafts URI, so 42 gives .../commentreplies/42, which is the provider's
	 * item pattern. Returns the number of rows the resolver deleted.
	 */
	public static int delete(long draftId) {
		return RedditIsFunApplication.getAppContext().getContentResolver().delete(
				ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), draftId),
				null, null);
	}
	
	public long getDraftId() {
		return draftId;
	}

	public void setDraftId(long draftId) {
		this.draftId = draftId;
	}

	public void setAuthor(String author) {
		// Trims and lowercases with a fixed locale, so " Alice " is stored as "alice". This
		// matches the lowercased username in the dialog's query arguments. null stays null.
		this.author = author != null ? StringUtils.trim(author).toLowerCase(Locale.ENGLISH) : null;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setEditName(String editName) {
		this.editName = editName;
	}

	public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public void setAutosaved(boolean autosaved) {
		this.autosaved = autosaved;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(draftId);
        dest.writeString(author);
        dest.writeString(body);
        dest.writeString(parent);
        dest.writeString(editName);
        dest.writeString(subreddit);
        dest.writeLong(modified);
        // The same buffer is reused for writing, so no array is allocated per parcel.
        booleanBuffer[0] = autosaved;
        dest.writeBooleanArray(booleanBuffer);
	}
}
