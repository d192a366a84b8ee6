/*
 * Runs one direction of preference sync per pass: if the dirty store holds edits, it pushes them
 * to the server, and otherwise it pulls the server's preferences into the local store. Dirty
 * entries are typed by the key sets in PrefsSyncKeys, put into one JSON object and sent with
 * PrefsV1Uploader. The uploader empties the dirty store only on success, so a failed upload is
 * tried again on the next sync, and no download happens while edits remain. A download stages
 * every field on one editor, commits it, then broadcasts ACTION_PREFS_V1_CHANGED.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.api.PrefsV1Model;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.PrefsEditor;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.PrefsProviderClient;
import com.syrevo.android.reddit.things.ThingObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class PrefsV1SyncAdapter extends AbstractThreadedSyncAdapter {

    public PrefsV1SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {
        // With no account present, the pass ends before touching either store or the network.
        if (!OAuth2Manager.getInstance().isAccountPresent()) {
            return;
        }
        // Snapshot of all pending edits. A null or empty map means nothing is waiting, and the
        // pass falls through to a download.
        Map<String, ?> prefs = new PrefsProviderClient(PrefsV1DirtyProvider.getDirtyAuthority())
                .newReader(getContext())
                .getAll();
        if (prefs != null && !prefs.isEmpty()) {
            final ObjectNode o = ThingObjectMapper.getMapper().createObjectNode();
            for (Map.Entry<String, ?> pref : prefs.entrySet()) {
                // Strips the first "prefsv1_" so the key matches the server's name. For example,
                // "prefsv1_min_comment_score" becomes "min_comment_score", which is found in
                // intKeys and sent as an integer. replaceFirst takes a regex, but this pattern
                // holds no special characters.
                final String key = pref.getKey().replaceFirst("prefsv1_", "");
                // The sets are checked in the order bool, int, string, and a key found in none of
                // them, such as legacy_search, is left out of the JSON. Each cast requires the
                // stored value to have the type its set implies; otherwise a ClassCastException
                // ends the pass.
                if (PrefsSyncKeys.boolKeys.contains(key)) {
                    o.put(key, (Boolean) pref.getValue());
                } else if (PrefsSyncKeys.intKeys.contains(key)) {
                    o.put(key, (Integer) pref.getValue());
                } else if (PrefsSyncKeys.stringKeys.contains(key)) {
                    o.put(key, (String) pref.getValue());
                }
            }
            // The whole batch goes out as one request body. On success the uploader clears the
            // dirty store, so these entries are not sent again.
            final String jsonInput = o.toString();
            new PrefsV1Uploader(getContext()).upload(jsonInput);
            // Returning here skips the download, so server values cannot overwrite unsent edits in
            // this same pass. The download waits for a later sync that finds the dirty store
            // empty.
            return;
        }

        // Reached only when no edits are pending. It fetches the server's full preference set on
        // this sync thread.
        final PrefsV1Model m = new PrefsV1Fetcher(getContext()).loadPrefs(TaskExecutors.emptyVoids);
        // A null model leaves the local store untouched and sends no broadcast.
        if (m != null) {
            final PrefsEditor editor = new PrefsProviderClient(PrefsV1LocalProvider.getLocalAuthority())
                    .newEditor(getContext());
            applyModel(m, editor);
            editor.commit();
            // Sent only after commit, so a receiver that reads the local store on this broadcast
            // sees the values just written.
            getContext().sendBroadcast(new Intent("com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED"));
        }
    }

    /**
     * Copies each non-null model field into the editor under "prefsv1_" plus the server's key
     * name. A null field writes nothing, so whatever value that key already held stays in place;
     * nothing is ever removed here. legacy_search is stored locally, although the upload path
     * leaves it out.
     */
    private void applyModel(final PrefsV1Model model, final PrefsEditor editor) {
        if (model.beta != null) {
            editor.putBoolean("prefsv1_beta", model.beta);
        }
        if (model.clickgadget != null) {
            editor.putBoolean("prefsv1_clickgadget", model.clickgadget);
        }
        if (model.collapseReadMessages != null) {
            editor.putBoolean("prefsv1_collapse_read_messages", model.collapseReadMessages);
        }
        if (model.compress != null) {
            editor.putBoolean("prefsv1_compress", model.compress);
        }
        if (model.credditAutorenew != null) {
            editor.putBoolean("prefsv1_creddit_autorenew", model.credditAutorenew);
        }
        if (model.defaultCommentSort != null) {
            // String fields use putString, matching the String cast the upload path applies to
            // keys in stringKeys.
            editor.putString("prefsv1_default_comment_sort", model.defaultCommentSort);
        }
        if (model.domainDetails != null) {
            editor.putBoolean("prefsv1_domain_details", model.domainDetails);
        }
        if (model.emailMessages != null) {
            editor.putBoolean("prefsv1_email_messages", model.emailMessages);
        }
        if (model.enableDefaultThemes != null) {
            editor.putBoolean("prefsv1_enable_default_themes", model.enableDefaultThemes);
        }
        if (model.hideAds != null) {
            editor.putBoolean("prefsv1_hide_ads", model.hideAds);
        }
        if (model.hideDowns != null) {
            editor.putBoolean("prefsv1_hide_downs", model.hideDowns);
        }
        if (model.hideFromRobots != null) {
            editor.putBoolean("prefsv1_hide_from_robots", model.hideFromRobots);
        }
        if (model.hideLocationbar != null) {
            editor.putBoolean("prefsv1_hide_locationbar", model.hideLocationbar);
        }
        if (model.hideUps != null) {
            editor.putBoolean("prefsv1_hide_ups", model.hideUps);
        }
        if (model.highlightControversial != null) {
            editor.putBoolean("prefsv1_highlight_controversial", model.highlightControversial);
        }
        if (model.highlightNewComments != null) {
            editor.putBoolean("prefsv1_highlight_new_comments", model.highlightNewComments);
        }
        if (model.ignoreSuggestedSort != null) {
            editor.putBoolean("prefsv1_ignore_suggested_sort", model.ignoreSuggestedSort);
        }
        if (model.labelNsfw != null) {
            editor.putBoolean("prefsv1_label_nsfw", model.labelNsfw);
        }
        if (model.lang != null) {
            editor.putString("prefsv1_lang", model.lang);
        }
        if (model.legacySearch != null) {
            editor.putBoolean("prefsv1_legacy_search", model.legacySearch);
        }
        if (model.markMessagesRead != null) {
            editor.putBoolean("prefsv1_mark_messages_read", model.markMessagesRead);
        }
        if (model.media != null) {
            editor.putString("prefsv1_media", model.media);
        }
        // Int fields use putInt, matching the Integer cast the upload path applies to keys in
        // intKeys. The value is stored as received, including for min_comment_score.
        if (model.minCommentScore != null) {
            editor.putInt("prefsv1_min_comment_score", model.minCommentScore);
        }
        if (model.minLinkScore != null) {
            editor.putInt("prefsv1_min_link_score", model.minLinkScore);
        }
        if (model.monitorMentions != null) {
            editor.putBoolean("prefsv1_monitor_mentions", model.monitorMentions);
        }
        if (model.newwindow != null) {
            editor.putBoolean("prefsv1_newwindow", model.newwindow);
        }
        if (model.noProfanity != null) {
            editor.putBoolean("prefsv1_no_profanity", model.noProfanity);
        }
        if (model.numComments != null) {
            editor.putInt("prefsv1_num_comments", model.numComments);
        }
        if (model.numsites != null) {
            editor.putInt("prefsv1_numsites", model.numsites);
        }
        if (model.organic != null) {
            editor.putBoolean("prefsv1_organic", model.organic);
        }
        if (model.over18 != null) {
            editor.putBoolean("prefsv1_over_18", model.over18);
        }
        if (model.privateFeeds != null) {
            editor.putBoolean("prefsv1_private_feeds", model.privateFeeds);
        }
        if (model.publicVotes != null) {
            editor.putBoolean("prefsv1_public_votes", model.publicVotes);
        }
        if (model.research != null) {
            editor.putBoolean("prefsv1_research", model.research);
        }
        if (model.showFlair != null) {
            editor.putBoolean("prefsv1_show_flair", model.showFlair);
        }
        if (model.showGoldExpiration != null) {
            editor.putBoolean("prefsv1_show_gold_expiration", model.showGoldExpiration);
        }
        if (model.showLinkFlair != null) {
            editor.putBoolean("prefsv1_show_link_flair", model.showLinkFlair);
        }
        if (model.showPromote != null) {
            editor.putBoolean("prefsv1_show_promote", model.showPromote);
        }
        if (model.showStylesheets != null) {
            editor.putBoolean("prefsv1_show_stylesheets", model.showStylesheets);
        }
        if (model.showTrending != null) {
            editor.putBoolean("prefsv1_show_trending", model.showTrending);
        }
        if (model.storeVisits != null) {
            editor.putBoolean("prefsv1_store_visits", model.storeVisits);
        }
        if (model.themeSelector != null) {
            editor.putString("prefsv1_theme_selector", model.themeSelector);
        }
        if (model.threadedMessages != null) {
            editor.putBoolean("prefsv1_threaded_messages", model.threadedMessages);
        }
        if (model.threadedModmail != null) {
            editor.putBoolean("prefsv1_threaded_modmail", model.threadedModmail);
        }
        if (model.useGlobalDefaults != null) {
            editor.putBoolean("prefsv1_use_global_defaults", model.useGlobalDefaults);
        }
    }
}
