package com.syrevo.android.reddit.settings.api.datasync;

import java.util.HashSet;

/**
 * Server pref names without the "prefsv1_" prefix, grouped by value type. The sync adapter uploads
 * a dirty key only if it appears in one of these sets, and casts its value to that set's type.
 */
public class PrefsSyncKeys {
    public static final HashSet<String> boolKeys;
    public static final HashSet<String> intKeys;
    public static final HashSet<String> stringKeys;
    /** Int keys whose "no value" is stored as Integer.MIN_VALUE. */
    public static final HashSet<String> nullableIntKeys;

    static {
        // A key should sit in exactly one set. The sync adapter checks bool, then int, then
        // string, and the first match decides the cast.
        boolKeys = new HashSet<>();
        boolKeys.add("beta");
        boolKeys.add("clickgadget");
        boolKeys.add("collapse_read_messages");
        boolKeys.add("compress");
        boolKeys.add("creddit_autorenew");
        // skip default_comment_sort. String pref.
        boolKeys.add("domain_details");
        boolKeys.add("email_messages");
        boolKeys.add("enable_default_themes");
        boolKeys.add("hide_ads");
        boolKeys.add("hide_downs");
        boolKeys.add("hide_from_robots");
        boolKeys.add("hide_locationbar");
        boolKeys.add("hide_ups");
        boolKeys.add("highlight_controversial");
        boolKeys.add("highlight_new_comments");
        boolKeys.add("ignore_suggested_sort");
        boolKeys.add("label_nsfw");
        // skip lang. String pref.
        // skip legacy_search.
        boolKeys.add("mark_messages_read");
        // skip media. String pref.
        // skip min_comment_score. Int pref.
        // skip min_link_score. Int pref.
        boolKeys.add("monitor_mentions");
        boolKeys.add("newwindow");
        boolKeys.add("no_profanity");
        // skip num_comments. Int pref.
        // skip numsites. Int pref.
        boolKeys.add("organic");
        boolKeys.add("over_18");
        boolKeys.add("private_feeds");
        boolKeys.add("public_votes");
        boolKeys.add("research");
        boolKeys.add("show_flair");
        boolKeys.add("show_gold_expiration");
        boolKeys.add("show_link_flair");
        boolKeys.add("show_promote");
        boolKeys.add("show_stylesheets");
        boolKeys.add("show_trending");
        boolKeys.add("store_visits");
        // skip theme_selector. String pref.
        boolKeys.add("threaded_messages");
        boolKeys.add("threaded_modmail");
        boolKeys.add("use_global_defaults");

        // Keys here must hold Integer values in the dirty store, or the upload cast throws
        // ClassCastException.
        intKeys = new HashSet<>();
        intKeys.add("min_comment_score");
        intKeys.add("min_link_score");
        intKeys.add("num_comments");
        intKeys.add("numsites");

        nullableIntKeys = new HashSet<>();
        nullableIntKeys.add("min_comment_score");

        stringKeys = new HashSet<>();
        stringKeys.add("default_comment_sort");
        stringKeys.add("lang");
        // skip legacy_search.
        stringKeys.add("media");
        // skip min_comment_score. Int pref.
        // skip min_link_score. Int pref.
        // skip num_comments. Int pref.
        // skip numsites. Int pref.
        stringKeys.add("theme_selector");
    }
}
