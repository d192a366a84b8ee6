package com.syrevo.android.reddit.mail.newmodmail;

import com.syrevo.android.reddit.R;

/**
 * Orders of the conversation list, with the sort name the API takes.
 */
public enum ModmailSort {
    RECENT("recent", R.string.modmail_sort_recent, R.string.modmail_sorted_by_recent),
    MOD("mod", R.string.modmail_sort_mod, R.string.modmail_sorted_by_mod),
    USER("user", R.string.modmail_sort_user, R.string.modmail_sorted_by_user),
    UNREAD("unread", R.string.modmail_sort_unread, R.string.modmail_sorted_by_unread);

    private final String apiValue;
    private final int titleResId;
    private final int subtitleResId;

    ModmailSort(String apiValue, int titleResId, int subtitleResId) {
        this.apiValue = apiValue;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    public String getApiValue() {
        return apiValue;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }
}
