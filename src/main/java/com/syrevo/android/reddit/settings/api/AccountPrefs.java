/*
 * Holds one account's preference set, read and written as JSON by AccountPrefs$$JsonObjectMapper.
 * Each property is a private annotated field with a setter and a getter, and the mapper reaches
 * the values only through these accessors, so renaming one breaks it. The no-argument constructor
 * lets the mapper create an empty instance and then set only the keys present in the input.
 */
package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class AccountPrefs {
	/**
	 * Read and written under the key "clickgadget". The JSON keys do not follow one
	 * camelCase-to-snake_case rule, so the mapper holds the exact spelling of each.
	 */
	@JsonField
	private boolean clickGadget;
	@JsonField
	private boolean collapseReadMessages;
	@JsonField
	private boolean compress;
	/**
	 * Null when the input had no content_langs array, or had a non-array value; the mapper then
	 * leaves the key out on output.
	 */
	@JsonField
	private String[] contentLangs;
	@JsonField
	private boolean domainDetails;
	@JsonField
	private boolean frame;
	@JsonField
	private boolean hideDowns;
	@JsonField
	private boolean hideFromRobots;
	@JsonField
	private boolean hideUps;
	@JsonField
	private boolean highlightNewComments;
	@JsonField
	private boolean labelNsfw;
	/**
	 * lang and media are the only String properties; null means absent and is not written back.
	 */
	@JsonField
	private String lang;
	@JsonField
	private boolean localJs;
	@JsonField
	private boolean markMessagesRead;
	@JsonField
	private String media;
	/**
	 * Stored under min_comment_score and written as a JSON number. It stays 0 when the key is
	 * missing from the input.
	 */
	@JsonField
	private int minCommentScore;
	@JsonField
	private int minLinkScore;
	@JsonField
	private boolean monitorMentions;
	@JsonField
	private boolean newwindow;
	@JsonField
	private boolean noProfanity;
	@JsonField
	private int numComments;
	@JsonField
	private int numsites;
	@JsonField
	private boolean organic;
	/**
	 * Maps to the key "over_18", with an underscore before the digits.
	 */
	@JsonField
	private boolean over18;
	@JsonField
	private boolean privateFeeds;
	@JsonField
	private boolean publicVotes;
	@JsonField
	private boolean research;
	@JsonField
	private boolean showAdbox;
	@JsonField
	private boolean showFlair;
	@JsonField
	private boolean showLinkFlair;
	@JsonField
	private boolean showPromote;
	@JsonField
	private boolean showSponsors;
	@JsonField
	private boolean showSponsorships;
	@JsonField
	private boolean showStylesheets;
	@JsonField
	private boolean showTrending;
	@JsonField
	private boolean storeVisits;
	@JsonField
	private boolean threadedMessages;

	/**
	 * The mapper calls this before any setter. Booleans start false, ints 0 and references null,
	 * and any key missing from the input leaves these values in place.
	 */
	public AccountPrefs() {}

	public void setClickGadget(boolean clickGadget) {
		this.clickGadget = clickGadget;
	}

	public void setCollapseReadMessages(boolean collapseReadMessages) {
		this.collapseReadMessages = collapseReadMessages;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	/**
	 * Keeps the array reference as given, with no copy; the mapper passes a new array on each
	 * parse.
	 */
	public void setContentLangs(String[] contentLangs) {
		this.contentLangs = contentLangs;
	}

	public void setDomainDetails(boolean domainDetails) {
		this.domainDetails = domainDetails;
	}

	public void setFrame(boolean frame) {
		this.frame = frame;
	}

	public void setHideDowns(boolean hideDowns) {
		this.hideDowns = hideDowns;
	}

	public void setHideFromRobots(boolean hideFromRobots) {
		this.hideFromRobots = hideFromRobots;
	}

	public void setHideUps(boolean hideUps) {
		this.hideUps = hideUps;
	}

	public void setHighlightNewComments(boolean highlightNewComments) {
		this.highlightNewComments = highlightNewComments;
	}

	public void setLabelNsfw(boolean labelNsfw) {
		this.labelNsfw = labelNsfw;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLocalJs(boolean localJs) {
		this.localJs = localJs;
	}

	public void setMarkMessagesRead(boolean markMessagesRead) {
		this.markMessagesRead = markMessagesRead;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setMinCommentScore(int minCommentScore) {
		this.minCommentScore = minCommentScore;
	}

	public void setMinLinkScore(int minLinkScore) {
		this.minLinkScore = minLinkScore;
	}

	public void setMonitorMentions(boolean monitorMentions) {
		this.monitorMentions = monitorMentions;
	}

	public void setNewwindow(boolean newwindow) {
		this.newwindow = newwindow;
	}

	public void setNoProfanity(boolean noProfanity) {
		this.noProfanity = noProfanity;
	}

	public void setNumComments(int numComments) {
		this.numComments = numComments;
	}

	public void setNumsites(int numsites) {
		this.numsites = numsites;
	}

	public void setOrganic(boolean organic) {
		this.organic = organic;
	}

	public void setOver18(boolean over18) {
		this.over18 = over18;
	}

	public void setPrivateFeeds(boolean privateFeeds) {
		this.privateFeeds = privateFeeds;
	}

	public void setPublicVotes(boolean publicVotes) {
		this.publicVotes = publicVotes;
	}

	public void setResearch(boolean research) {
		this.research = research;
	}

	public void setShowAdbox(boolean showAdbox) {
		this.showAdbox = showAdbox;
	}

	public void setShowFlair(boolean showFlair) {
		this.showFlair = showFlair;
	}

	public void setShowLinkFlair(boolean showLinkFlair) {
		this.showLinkFlair = showLinkFlair;
	}

	public void setShowPromote(boolean showPromote) {
		this.showPromote = showPromote;
	}

	public void setShowSponsors(boolean showSponsors) {
		this.showSponsors = showSponsors;
	}

	public void setShowSponsorships(boolean showSponsorships) {
		this.showSponsorships = showSponsorships;
	}

	public void setShowStylesheets(boolean showStylesheets) {
		this.showStylesheets = showStylesheets;
	}

	public void setShowTrending(boolean showTrending) {
		this.showTrending = showTrending;
	}

	public void setStoreVisits(boolean storeVisits) {
		this.storeVisits = storeVisits;
	}

	public void setThreadedMessages(boolean threadedMessages) {
		this.threadedMessages = threadedMessages;
	}

	/**
	 * Boolean getters use the get prefix rather than is, and the mapper calls them by these exact
	 * names.
	 */
	public boolean getClickGadget() {
		return clickGadget;
	}

	public boolean getCollapseReadMessages() {
		return collapseReadMessages;
	}

	public boolean getCompress() {
		return compress;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this object and
	 * in any later serialization.
	 */
	public String[] getContentLangs() {
		return contentLangs;
	}

	public boolean getDomainDetails() {
		return domainDetails;
	}

	public boolean getFrame() {
		return frame;
	}

	public boolean getHideDowns() {
		return hideDowns;
	}

	public boolean getHideFromRobots() {
		return hideFromRobots;
	}

	public boolean getHideUps() {
		return hideUps;
	}

	public boolean getHighlightNewComments() {
		return highlightNewComments;
	}

	public boolean getLabelNsfw() {
		return labelNsfw;
	}

	/**
	 * Null unless the input held a lang value; in that case _serialize writes no lang key.
	 */
	public String getLang() {
		return lang;
	}

	public boolean getLocalJs() {
		return localJs;
	}

	public boolean getMarkMessagesRead() {
		return markMessagesRead;
	}

	public String getMedia() {
		return media;
	}

	public int getMinCommentScore() {
		return minCommentScore;
	}

	public int getMinLinkScore() {
		return minLinkScore;
	}

	public boolean getMonitorMentions() {
		return monitorMentions;
	}

	public boolean getNewwindow() {
		return newwindow;
	}

	public boolean getNoProfanity() {
		return noProfanity;
	}

	/**
	 * Filled from num_comments through getValueAsInt, so a numeric string such as "25" is stored
	 * as 25.
	 */
	public int getNumComments() {
		return numComments;
	}

	public int getNumsites() {
		return numsites;
	}

	public boolean getOrganic() {
		return organic;
	}

	public boolean getOver18() {
		return over18;
	}

	public boolean getPrivateFeeds() {
		return privateFeeds;
	}

	public boolean getPublicVotes() {
		return publicVotes;
	}

	public boolean getResearch() {
		return research;
	}

	public boolean getShowAdbox() {
		return showAdbox;
	}

	public boolean getShowFlair() {
		return showFlair;
	}

	public boolean getShowLinkFlair() {
		return showLinkFlair;
	}

	public boolean getShowPromote() {
		return showPromote;
	}

	public boolean getShowSponsors() {
		return showSponsors;
	}

	public boolean getShowSponsorships() {
		return showSponsorships;
	}

	public boolean getShowStylesheets() {
		return showStylesheets;
	}

	public boolean getShowTrending() {
		return showTrending;
	}

	public boolean getStoreVisits() {
		return storeVisits;
	}

	/**
	 * Read from threaded_messages; a value Jackson cannot turn into a boolean leaves false.
	 */
	public boolean getThreadedMessages() {
		return threadedMessages;
	}
}
