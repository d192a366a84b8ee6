package com.syrevo.android.reddit.mail.newmodmail;

import com.syrevo.android.reddit.R;

/**
 * The sections of new modmail, in navigation list order, with the state name the API and the
 * website use for each.
 */
public enum ModmailNavState {
    ALL_MODMAIL("all", R.string.modmail_state_all),
    NEW("new", R.string.modmail_state_new),
    IN_PROGRESS("inprogress", R.string.modmail_state_in_progress),
    ARCHIVED("archived", R.string.modmail_state_archived),
    HIGHLIGHTED("highlighted", R.string.modmail_state_highlighted),
    MOD_DISCUSSIONS("mod", R.string.modmail_state_mod_discussions),
    NOTIFICATIONS("notifications", R.string.modmail_state_notifications),
    APPEALS("appeals", R.string.modmail_state_appeals),
    JOIN_REQUESTS("join_requests", R.string.modmail_state_join_requests);

    private final String apiValue;
    private final int titleResId;

    ModmailNavState(String apiValue, int titleResId) {
        this.apiValue = apiValue;
        this.titleResId = titleResId;
    }

    public String getApiValue() {
        return apiValue;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * The section whose state name matches, ignoring case, or null.
     */
    public static ModmailNavState fromValue(String value) {
        for (ModmailNavState state : values()) {
            if (state.apiValue.equalsIgnoreCase(value)) {
                return state;
            }
        }
        return null;
    }
}
