/*
 * Backs the browser settings screen. onViewCreated disables zoom controls when BrowserCapabilities
 * reports them unsupported, attaches change listeners and fills the three media-player summaries
 * from stored values. onResume recounts the enabled external-browser URL rules for their summary.
 * Toggling INTERNAL_BROWSER_FOR_VIDEO asks in a dialog whether to switch the youtube.com and
 * youtu.be rules off or on. The chosen action updates those rows through the ContentResolver and
 * then recounts.
 */
package com.syrevo.android.reddit.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsContract;

import com.syrevo.android.reddit.settings.AppSettings;

import com.syrevo.android.reddit.browser.BrowserCapabilities;

public class BrowserSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.browser_preferences;
    }

    private void setChangeListeners() {
        requirePreference("INTERNAL_BROWSER_FOR_VIDEO").setOnPreferenceChangeListener(this::onInternalBrowserChanged);
        requirePreference("BROWSER_IMAGE_VIEWER").setOnPreferenceChangeListener(this::onImageViewerChanged);
        requirePreference("BROWSER_VIDEO_PLAYER").setOnPreferenceChangeListener(this::onVideoPlayerChanged);
        requirePreference("BROWSER_YOUTUBE_PLAYER").setOnPreferenceChangeListener(this::onYoutubePlayerChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rule count is recomputed on every resume, so it reflects edits made while this
        // screen was not showing.
        updateExternalRulesSummary();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        updateZoomControls();
        setChangeListeners();

        updateMediaSummaries();
    }

    private void updateZoomControls() {
        Preference zoomControlsPref;

        // When zoom controls are supported, the preference is left as the XML defines it.
        if (!BrowserCapabilities.isZoomControlsSupported()) {
            zoomControlsPref = requirePreference("BROWSER_ZOOM_CONTROLS");
            zoomControlsPref.setEnabled(false);
            zoomControlsPref.setSummary(R.string.pref_browser_zoom_controls_na_summary);
        }
    }

    private boolean onInternalBrowserChanged(Preference pref, Object newValue) {
        // Turning the internal browser on offers to disable the external rules, and turning it off
        // offers to enable them. Returning true stores the switch value whatever the dialog answer
        // is.
        if (Boolean.TRUE.equals(newValue)) {
            showDisableYoutubeRulesDialog();
        }
        else {
            showEnableYoutubeRulesDialog();
        }
        return true;
    }

    private boolean onImageViewerChanged(Preference pref, Object newValue) {
        pref.setSummary(buildImageViewerSummary((String) newValue));
        return true;
    }

    private boolean onVideoPlayerChanged(Preference pref, Object newValue) {
        pref.setSummary(buildVideoPlayerSummary((String) newValue));
        return true;
    }

    private boolean onYoutubePlayerChanged(Preference pref, Object newValue) {
        pref.setSummary(buildYoutubePlayerSummary((String) newValue));
        return true;
    }

    private void disableYoutubeRules(DialogInterface dialog, int which) {
        // This runs on a dialog button press, later than the dialog was built, so getContext() is checked
        // again.
        if (getContext() == null) {
            return;
        }
        // Sets enabled to 0 on rows whose host is youtube.com or youtu.be. Unlike
        // enableYoutubeRules, it adds no row for a host that has none.
        ContentResolver cr = getContext().getContentResolver();
        ContentValues updateRules = new ContentValues();
        updateRules.put("enabled", 0);
        cr.update(ExternalBrowserUrlsContract.getContentUri(),
                updateRules,
                "host='youtube.com' OR host='youtu.be'",
                null);
        updateExternalRulesSummary();
    }

    private void enableYoutubeRules(DialogInterface dialog, int which) {
        if (getContext() == null) {
            return;
        }
        // Sets enabled and includesubdomains to 1 on the existing rows for each host, then inserts
        // a row for any host whose update matched nothing. For example, with only a youtu.be row
        // present, that row is updated and one youtube.com row is inserted.
        ContentResolver cr = getContext().getContentResolver();
        ContentValues updateRules = new ContentValues();
        updateRules.put("enabled", 1);
        updateRules.put("includesubdomains", 1);
        // The update count for each host decides whether a row must be inserted for that host.
        int numYoutubeUpdated = cr.update(ExternalBrowserUrlsContract.getContentUri(),
                updateRules,
                "host='youtube.com'",
                null);
        int numYoutubeBeUpdated = cr.update(ExternalBrowserUrlsContract.getContentUri(),
                updateRules,
                "host='youtu.be'",
                null);
        if (numYoutubeUpdated < 1) {
            // No youtube.com rule was updated, so insert an enabled rule for it
            ContentValues insertYoutubeRule = new ContentValues(updateRules);
            // The copy keeps updateRules free of a host, so it can serve again as the base for the
            // youtu.be row.
            insertYoutubeRule.put("host", "youtube.com");
            cr.bulkInsert(ExternalBrowserUrlsContract.getContentUri(), new ContentValues[] {
                    insertYoutubeRule
            });
        }
        if (numYoutubeBeUpdated < 1) {
            // No youtu.be rule was updated, so insert an enabled rule for it
            ContentValues insertYoutubeBeRule = new ContentValues(updateRules);
            insertYoutubeBeRule.put("host", "youtu.be");
            cr.bulkInsert(ExternalBrowserUrlsContract.getContentUri(), new ContentValues[] {
                    insertYoutubeBeRule
            });
        }
        updateExternalRulesSummary();
    }

    private CharSequence buildImageViewerSummary(String value) {
        return getChoiceLabel(value, R.array.pref_browser_image_viewer_choices, R.array.pref_browser_image_viewer_values);
    }

    private CharSequence buildVideoPlayerSummary(String value) {
        return getChoiceLabel(value, R.array.pref_browser_video_player_choices, R.array.pref_browser_video_player_values);
    }

    private CharSequence buildYoutubePlayerSummary(String value) {
        return getChoiceLabel(value, R.array.pref_browser_youtube_player_choices, R.array.pref_browser_youtube_player_values);
    }

    private void showDisableYoutubeRulesDialog() {
        final AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()));
        // Skip has no listener and only dismisses the dialog; Yes runs disableYoutubeRules.
        b.setMessage(R.string.also_disable_youtube_external_browser_rules)
                .setPositiveButton(R.string.yes_update, this::disableYoutubeRules)
                .setNegativeButton(R.string.skip, null);
        b.show();
    }

    private void showEnableYoutubeRulesDialog() {
        final AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()));
        // Same layout as the disable dialog, but Yes runs enableYoutubeRules, which may also
        // insert rows.
        b.setMessage(R.string.also_enable_youtube_external_browser_rules)
                .setPositiveButton(R.string.yes_update, this::enableYoutubeRules)
                .setNegativeButton(R.string.skip, null);
        b.show();
    }

    private void updateMediaSummaries() {
        // When nothing is stored, null is passed to getChoiceLabel rather than a default value.
        requirePreference("BROWSER_IMAGE_VIEWER").setSummary(buildImageViewerSummary(getSettingsPrefs().getString("BROWSER_IMAGE_VIEWER", null)));
        requirePreference("BROWSER_VIDEO_PLAYER").setSummary(buildVideoPlayerSummary(getSettingsPrefs().getString("BROWSER_VIDEO_PLAYER", null)));
        requirePreference("BROWSER_YOUTUBE_PLAYER").setSummary(buildYoutubePlayerSummary(getSettingsPrefs().getString("BROWSER_YOUTUBE_PLAYER", null)));
    }

    private void updateExternalRulesSummary() {
        Preference externalRulesPref = requirePreference("EDIT_EXTERNAL_BROWSER_URL_RULES");
        int numRules = ExternalBrowserUrlsUtil.countEnabledRules(requireContext());
        // The plural form is chosen from the count, so a count of 1 and a count of 3 can read
        // differently.
        externalRulesPref.setSummary(getResources().getQuantityString(R.plurals.pref_edit_external_browser_url_rules_summary_count, numRules, numRules));
    }
}
