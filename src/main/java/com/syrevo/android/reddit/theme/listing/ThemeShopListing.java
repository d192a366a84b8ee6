/*
 * Holds a shop response: the full list of themes, the same themes split into owned and unowned,
 * and a credits number. ThemeShopListing$$JsonObjectMapper fills each field.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ThemeShopListing {

	@JsonField
	private List<ThemeInfo> all;
	@JsonField
	private List<ThemeInfo> owned;
	@JsonField
	private List<ThemeInfo> unowned;
	/**
	 * credits is boxed, so an absent or null value stays null instead of reading as 0.
	 */
	@JsonField
	private Long credits;

	public List<ThemeInfo> getAll() {
		return all;
	}

	public void setAll(List<ThemeInfo> all) {
		this.all = all;
	}

	public List<ThemeInfo> getOwned() {
		return owned;
	}

	public void setOwned(List<ThemeInfo> owned) {
		this.owned = owned;
	}

	public List<ThemeInfo> getUnowned() {
		return unowned;
	}

	public void setUnowned(List<ThemeInfo> unowned) {
		this.unowned = unowned;
	}

	public Long getCredits() {
		return credits;
	}

	public void setCredits(Long credits) {
		this.credits = credits;
	}
}
