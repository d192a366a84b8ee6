/*
 * Shows and reacts to the data-usage settings. Thumbnail and image-prefetch choices get their
 * summaries from the stored values when the view is created, and from the new value whenever a
 * choice changes. The image-prefetch choice also decides whether the NSFW-prefetch preference is
 * enabled. Reads go through getSettingsPrefs, with WIFI and ALWAYS_SHOW as the fallbacks for
 * missing keys.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.settings.AutoShowPolicy;
import com.syrevo.android.reddit.settings.ImageAutoloadPolicy;

public class DataUsageSettingsFragment extends RifBaseSettingsFragment {

    /**
     * Both label helpers hand getChoiceLabel the display-choices array and the stored-values array
     * of a single preference.
     */
    private CharSequence getPrefetchImagesLabel(String selectedValue) {
        return getChoiceLabel(selectedValue, R.array.pref_prefetch_images_choices, R.array.pref_prefetch_images_values);
    }

    private CharSequence getThumbnailsLabel(String selectedValue) {
        return getChoiceLabel(selectedValue, R.array.pref_load_thumbnails_choices, R.array.pref_load_thumbnails_values);
    }
    private void bindPreferenceListeners() {
        requirePreference("SHOW_THUMBNAILS_ENUM").setOnPreferenceChangeListener(this::onShowThumbnailsChanged);
        requirePreference("PREFETCH_IMAGES").setOnPreferenceChangeListener(this::onPrefetchImagesChanged);
    }

    /**
     * This only ever calls setEnabled(false), and only when the stored mode is NEVER. A missing key reads
     * as WIFI, which leaves the state from the XML unchanged.
     */
    private void updateNsfwPrefetchState() {
        String prefetchImages = getSettingsPrefs().getString("PREFETCH_IMAGES", ImageAutoloadPolicy.WIFI.name());
        if (ImageAutoloadPolicy.NEVER.name().equals(prefetchImages)) {
            requirePreference("PREFETCH_NSFW").setEnabled(false);
        }
    }

    /**
     * Uses newValue rather than the stored value because the listener runs before the new choice
     * is saved; returning true lets it persist.
     */
    private boolean onShowThumbnailsChanged(Preference preference, Object newValue) {
        preference.setSummary(getThumbnailsLabel((String) newValue));
        return true;
    }

    /**
     * PREFETCH_NSFW gets setEnabled(false) exactly when the new choice is NEVER, so it follows the choice
     * as it changes. Returning true lets the value persist.
     */
    private boolean onPrefetchImagesChanged(Preference preference, Object newValue) {
        preference.setSummary(getPrefetchImagesLabel((String) newValue));
        requirePreference("PREFETCH_NSFW").setEnabled(!ImageAutoloadPolicy.NEVER.name().equals(newValue));
        return true;
    }

    private void initSummaries() {
        // Uses the same WIFI fallback for PREFETCH_IMAGES as updateNsfwPrefetchState, so a missing
        // key shows the WIFI label and leaves NSFW prefetch as the XML set it.
        requirePreference("SHOW_THUMBNAILS_ENUM").setSummary(getThumbnailsLabel(
                getSettingsPrefs().getString("SHOW_THUMBNAILS_ENUM", AutoShowPolicy.ALWAYS_SHOW.name())));
        requirePreference("PREFETCH_IMAGES").setSummary(getPrefetchImagesLabel(
                getSettingsPrefs().getString("PREFETCH_IMAGES", ImageAutoloadPolicy.WIFI.name())));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The NSFW state and the summaries come from stored values here, once per view; after
        // that, the listeners bound in between keep both in step with each change.
        updateNsfwPrefetchState();
        bindPreferenceListeners();
        initSummaries();
    }

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.data_usage_preferences;
    }
}
