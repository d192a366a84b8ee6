/*
 * Holds the text and target of a post being composed and stores it as a new row through the drafts
 * content provider, whose column names save must match exactly. save fills a ContentValues row,
 * inserts it and copies the returned row id into id, and deleteById and delete remove a row by
 * that id. The same fields also travel between components as a Parcel, which is written and read
 * back in one fixed order.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Objects;


public class SubmissionDraft implements Parcelable {


	/**
	 * Row id of the stored draft. It stays 0 until save gets a URI back from the insert, and
	 * delete uses whatever value it holds.
	 */
	private long id;
	private String title; // nullable
	/**
	 * The provider's version 4 migration fills this column with link for rows that have a
	 * non-empty linkurl, and with self for all other rows.
	 */
	private String kind; // nullable
	private String selftext; // nullable
	private String linkUrl; // nullable
	private String subreddit; // nullable
	private String linkFlairId; // nullable
	private String linkFlairText; // nullable
	private String author; // nullable
	/**
	 * Stored as INTEGER 1 or 0 in the table and carried in a Parcel as one byte.
	 */
	private boolean autosaved; // not nullable, default to false

	public SubmissionDraft() {
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSelftext() {
		return selftext;
	}

	public void setSelftext(String selftext) {
		this.selftext = selftext;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLinkFlairId() {
		return linkFlairId;
	}

	public void setLinkFlairId(String linkFlairId) {
		this.linkFlairId = linkFlairId;
	}

	public String getLinkFlairText() {
		return linkFlairText;
	}

	public void setLinkFlairText(String linkFlairText) {
		this.linkFlairText = linkFlairText;
	}

	public void setAutosaved(boolean autosaved) {
		this.autosaved = autosaved;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * Compares only the eight content strings and ignores id and autosaved. A saved draft and an
	 * unsaved copy with the same text are therefore equal, which agrees with the fields hashed in
	 * hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SubmissionDraft draft = (SubmissionDraft) o;
		return Objects.equals(title, draft.title)
				&& Objects.equals(kind, draft.kind)
				&& Objects.equals(selftext, draft.selftext)
				&& Objects.equals(linkUrl, draft.linkUrl)
				&& Objects.equals(subreddit, draft.subreddit)
				&& Objects.equals(linkFlairId, draft.linkFlairId)
				&& Objects.equals(linkFlairText, draft.linkFlairText)
				&& Objects.equals(author, draft.author);
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, kind, selftext, linkUrl, subreddit, linkFlairId, linkFlairText, author);
	}

	/**
	 * Each call inserts a new row and never updates an existing one. On success, id takes the new
	 * row id parsed from the last segment of the returned URI; on a null result, id keeps its old
	 * value. modified is always set here to the current epoch milliseconds, so the provider's
	 * default for that column is not used.
	 */
	public Uri save(Context context) {
		ContentValues values = new ContentValues();

		values.put("title", title);
		values.put("kind", kind);
		values.put("selftext", selftext);
		values.put("linkurl", linkUrl);
		values.put("subreddit", subreddit);
		values.put("linkflairid", linkFlairId);
		values.put("linkflairtext", linkFlairText);
		values.put("author", author);
		values.put("autosaved", autosaved ? 1 : 0);
		values.put("modified", System.currentTimeMillis());

		// A null context falls back to the application-wide context, so the method can run without
		// an activity.
		if (context == null) {
			context = RedditIsFunApplication.getAppContext();
		}
		Uri result = context.getContentResolver().insert(DraftsContract.getContentUri(), values);
		if (result != null) {
			setId(ContentUris.parseId(result));
		}
		return result;
	}

	/**
	 * Builds the item URI by appending id to the drafts content URI. Returns the number of rows
	 * the resolver reports deleted, which is 0 when no row has that id.
	 */
	public static int deleteById(long id) {
		Uri uri = ContentUris.withAppendedId(DraftsContract.getContentUri(), id);
		return RedditIsFunApplication.getAppContext().getContentResolver().delete(uri, null, null);
	}
	/**
	 * A draft that was never saved has id 0, so this deletes by id 0.
	 */
	public int delete() {
		return deleteById(getId());
	}

	/**
	 * The read order must match writeToParcel exactly.
	 */
	protected SubmissionDraft(Parcel in) {
		id = in.readLong();
		title = in.readString();
		kind = in.readString();
		selftext = in.readString();
		linkUrl = in.readString();
		subreddit = in.readString();
		linkFlairId = in.readString();
		linkFlairText = in.readString();
		author = in.readString();
		autosaved = in.readByte() != 0;
	}

	public static final Creator<SubmissionDraft> CREATOR = new Creator<SubmissionDraft>() {
		@Override
		public SubmissionDraft createFromParcel(Parcel in) {
			return new SubmissionDraft(in);
		}

		@Override
		public SubmissionDraft[] newArray(int size) {
			return new SubmissionDraft[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the order the Parcel constructor reads back, so a new field must go
	 * at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(kind);
		dest.writeString(selftext);
		dest.writeString(linkUrl);
		dest.writeString(subreddit);
		dest.writeString(linkFlairId);
		dest.writeString(linkFlairText);
		dest.writeString(author);
		dest.writeByte((byte) (autosaved ? 1 : 0));
	}
}
