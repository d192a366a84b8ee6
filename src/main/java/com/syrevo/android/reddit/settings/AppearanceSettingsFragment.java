/*
 * Drives the appearance settings screen. onViewCreated first sets which card-related preferences
 * are enabled, then attaches change listeners, replays the cards switch through its listener and
 * fills each summary from the stored value. Later edits go through those listeners: each rebuilds
 * a summary from a choice label, and the two card settings also re-run updateDependentPrefs.
 * onResume refreshes the sort-tab and gold-icon summaries from AppSettings, and mainHandler delays
 * opening the images-in-cards dialog after a scroll to it.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.threads.CardsImagesSetting;
import com.syrevo.android.reddit.threads.SortType;

import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Locale;

import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.TextSize;

public class AppearanceSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.appearance_preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so posted work runs on the UI thread after the current
        // message, including the scroll started just before.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * For the images-in-cards preference, the refresh is posted to the main thread
     * instead of being done right away.
     */
    @Override
    public void scrollToPreference(String key) {
        super.scrollToPreference(key);
        if ("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM".equals(key)) {
            // The posted task opens that preference's list dialog once the scroll has been
            // handled.
            mainHandler.post(this::refreshAutoThreadsEntries);
        }
    }

    private void setChangeListeners() {
        // Each listener returns true so the new value is stored; only the SELFTEXT_IN_CARDS_LINES
        // listener can refuse one.
        requirePreference("TEXT_SIZE").setOnPreferenceChangeListener(this::onTextSizeChanged);
        requirePreference("ACTIONBAR_OVERLAY").setOnPreferenceChangeListener(this::onActionbarOverlayChanged);
        requirePreference("ROTATION").setOnPreferenceChangeListener(this::onRotationChanged);
        requirePreference("THREADS_CARDS").setOnPreferenceChangeListener(this::onThreadsCardsChanged);
        requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM").setOnPreferenceChangeListener(this::onAutoThreadsChanged);
        requirePreference("SELFTEXT_IN_CARDS_LINES").setOnPreferenceChangeListener(this::onSelftextLinesChanged);
        requirePreference("LINK_FLAIR_API_COLORS_ENUM").setOnPreferenceChangeListener(this::onLinkFlairColorsChanged);
        requirePreference("LINK_FLAIR_EMOJI_ENUM").setOnPreferenceChangeListener(this::onLinkFlairEmojiChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sort tabs and gold icons have no change listener here and are read from AppSettings.
        // They are rebuilt on every resume so changes made while the screen was away show up.
        updateSortTabsSummary();
        updateGoldIconsSummary();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        syncDependentPrefs();
        // Listeners must be attached before callChangeListener below, because with no listener set
        // that call does nothing. The replay is the only step here that sets whether
        // AUTO_THREADS_CARDS_FOR_IMAGES_ENUM is enabled.
        setChangeListeners();

        // run the change listener with the current value so the dependent preferences are updated
        TwoStatePreference catCardsPreference = (TwoStatePreference) requirePreference("THREADS_CARDS");
        // Calling the listener directly stores nothing and passes the switch's current state, so
        // it only updates enabled states.
        catCardsPreference.callChangeListener(catCardsPreference.isChecked());

        refreshSummaries();
    }

    /**
     * Keep the dependent preferences in sync with initial states of cards preferences.
     */
    private void syncDependentPrefs() {
        TwoStatePreference catCardsPreference = (TwoStatePreference) requirePreference("THREADS_CARDS");
        ListPreference autoThreadsPreference = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        // getValue gives the stored list value, or null when none is stored; updateDependentPrefs
        // treats null as not DISABLED.
        updateDependentPrefs(catCardsPreference.isChecked(), autoThreadsPreference.getValue());
    }

    private void refreshSummaries() {
        // These defaults apply only when no value is stored. The link flair defaults come from
        // AppSettings at call time.
        requirePreference("TEXT_SIZE").setSummary(buildTextSizeSummary(getSettingsPrefs().getString("TEXT_SIZE", TextSize.LARGE.name())));
        requirePreference("ACTIONBAR_OVERLAY").setSummary(buildActionbarOverlaySummary(getSettingsPrefs().getString("ACTIONBAR_OVERLAY", ActionBarHideMode.DEFAULT.name())));
        requirePreference("ROTATION").setSummary(buildRotationSummary(getSettingsPrefs().getString("ROTATION", "ROTATION_UNSPECIFIED")));
        requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM").setSummary(buildAutoThreadsSummary(getSettingsPrefs().getString("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM", CardsImagesSetting.ENABLED_ON_WIFI.name())));
        requirePreference("SELFTEXT_IN_CARDS_LINES").setSummary(buildSelftextLinesSummary(getSettingsPrefs().getInt("SELFTEXT_IN_CARDS_LINES", 5)));
        requirePreference("LINK_FLAIR_API_COLORS_ENUM").setSummary(buildLinkFlairColorsSummary(getSettingsPrefs().getString("LINK_FLAIR_API_COLORS_ENUM", AppSettings.getInstance().getLinkFlairApiColors().name())));
        requirePreference("LINK_FLAIR_EMOJI_ENUM").setSummary(buildLinkFlairEmojiSummary(getSettingsPrefs().getString("LINK_FLAIR_EMOJI_ENUM", AppSettings.getInstance().getLinkFlairEmoji().name())));
    }

    private void updateGoldIconsSummary() {
        requirePreference("REDDIT_GOLD_ICONS_CATEGORY").setSummary(buildGoldIconsSummary(AppSettings.getInstance().getRedditGoldIcons()));
    }

    private void updateSortTabsSummary() {
        requirePreference("THREADS_SORT_TABS_CATEGORY").setSummary(buildSortTabsSummary(AppSettings.getInstance().getThreadsSortTabs()));
    }


    private CharSequence buildActionbarOverlaySummary(String value) {
        return getChoiceLabel(value, R.array.pref_actionbar_overlay_choices, R.array.pref_actionbar_overlay_values);
    }

    private CharSequence buildAutoThreadsSummary(String value) {
        return getChoiceLabel(value, R.array.pref_auto_threads_cards_for_images_enum_summaries, R.array.pref_auto_threads_cards_for_images_enum_values);
    }

    private CharSequence buildLinkFlairColorsSummary(String value) {
        return getChoiceLabel(value, R.array.pref_link_flair_api_colors_enum_choices, R.array.pref_link_flair_api_colors_enum_values);
    }

    private CharSequence buildLinkFlairEmojiSummary(String value) {
        return getChoiceLabel(value, R.array.pref_link_flair_emoji_enum_choices, R.array.pref_link_flair_emoji_enum_values);
    }

    /**
     * Maps 1, 2 and 3 to the silver, gold and platinum labels, joined with ", " in the
     * collection's own iteration order. For example, {1, 3} gives the silver label, then ", ",
     * then the platinum label.
     */
    private CharSequence buildGoldIconsSummary(Collection<Integer> selectedValues) {
        StringBuffer summary = new StringBuffer();

        boolean first = true;
        for (Integer value : selectedValues) {
            if (!first) {
                summary.append(", ");
            }

            if (value == 1) {
                summary.append(getString(R.string.pref_show_reddit_gold_icon_silver));

            } else if (value == 2) {
                summary.append(getString(R.string.pref_show_reddit_gold_icon_gold));

            } else if (value == 3) {
                summary.append(getString(R.string.pref_show_reddit_gold_icon_platinum));
            }

            first = false;
        }

        // An empty collection leaves the buffer empty, so the none-selected string is shown
        // instead.
        if (TextUtils.isEmpty(summary)) {
            return getString(R.string.pref_reddit_gold_icons_summary_none_selected);
        }

        return summary;
    }

    private CharSequence buildRotationSummary(String value) {
        return getChoiceLabel(value, R.array.pref_rotation_choices, R.array.pref_rotation_values);
    }

    private CharSequence buildSelftextLinesSummary(int lines) {
        // A count above zero picks the plural form for that count, so 1 and 5 can read
        // differently. Zero or a negative count shows the disabled text.
        if (lines > 0) {
            return getResources().getQuantityString(R.plurals.pref_selftext_in_cards_lines_summary, lines, lines);
        }
        return getString(R.string.pref_selftext_in_cards_lines_summary_disabled);
    }

    private CharSequence buildTextSizeSummary(String value) {
        return getChoiceLabel(value, R.array.pref_text_size_choices, R.array.pref_text_size_values);
    }

    /**
     * Tabs are listed in SortType declaration order, not the set's order. Each is shown with only
     * its first letter capitalised, so a constant named ABC becomes Abc. Locale.ENGLISH keeps the
     * case change from following the device locale's rules.
     */
    private CharSequence buildSortTabsSummary(EnumSet<SortType> selectedTabs) {
        StringBuffer summary = new StringBuffer();

        boolean first = true;
        for (SortType sortTab : SortType.values()) {
            if (selectedTabs.contains(sortTab)) {
                if (!first) {
                    summary.append(", ");
                }
                summary.append(sortTab.name().substring(0, 1).toUpperCase(Locale.ENGLISH));
                summary.append(sortTab.name().substring(1).toLowerCase(Locale.ENGLISH));
                first = false;
            }
        }

        if (TextUtils.isEmpty(summary)) {
            return getString(R.string.pref_threads_sort_tabs_summary_none_selected);
        }

        return summary;
    }

    private void updateDependentPrefs(boolean cardsEnabled, String cardsImagesSettingValue) {
        boolean isAdsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
        // Thumbnails are withheld only in a build with the built_with_ads flag while ADS_ENABLED
        // is false; every other combination allows them.
        boolean shouldShowCardsThumbnails = !(getResources().getBoolean(R.bool.built_with_ads) && !isAdsEnabled);

        for (String key : new String[] {"SELFTEXT_IN_CARDS_LINES", "CARDS_MEDIA_INDICATORS", "CARDS_COLUMNS_PINCH_HINT"}) {
            // The three keys stay enabled when thumbnails are allowed and either cards are on or
            // images-in-cards is anything but DISABLED. For example, cards off with DISABLED turns
            // them off, while cards off with ENABLED_ON_WIFI keeps them on.
            requirePreference(key).setEnabled(shouldShowCardsThumbnails && (cardsEnabled || !CardsImagesSetting.DISABLED.name().equals(cardsImagesSettingValue)));
        }
    }

    private boolean onTextSizeChanged(Preference pref, Object newValue) {
        pref.setSummary(buildTextSizeSummary((String) newValue));
        return true;
    }

    private boolean onActionbarOverlayChanged(Preference pref, Object newValue) {
        pref.setSummary(buildActionbarOverlaySummary((String) newValue));
        return true;
    }

    private boolean onRotationChanged(Preference pref, Object newValue) {
        pref.setSummary(buildRotationSummary((String) newValue));
        return true;
    }

    private boolean onThreadsCardsChanged(Preference pref, Object newValue) {
        boolean isAdsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
        boolean shouldShowCardsThumbnails = !(getResources().getBoolean(R.bool.built_with_ads) && !isAdsEnabled);

        ListPreference autoThreadsPref = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        // The images-in-cards list is offered only while cards are off and thumbnails are allowed.
        // With cards on, its value does not change the three dependent preferences.
        autoThreadsPref.setEnabled(Boolean.FALSE.equals(newValue) && shouldShowCardsThumbnails);
        // The listener runs before the new value is saved, so the switch position comes from
        // newValue, while the list's value is the stored one.
        updateDependentPrefs(Boolean.TRUE.equals(newValue), autoThreadsPref.getValue());
        return true;
    }

    private void refreshAutoThreadsEntries() {
        // The posted call runs later, so it returns when isAdded() is false before touching any
        // preference.
        if (!isAdded()) {
            return;
        }
        Preference autoThreadsPref = requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        getPreferenceManager().showDialog(autoThreadsPref);
    }

    private boolean onAutoThreadsChanged(Preference pref, Object newValue) {
        String stringValue = (String) newValue;
        pref.setSummary(buildAutoThreadsSummary(stringValue));
        // Uses stringValue because the list still holds its old value during this callback; the
        // cards switch is read from its current state.
        updateDependentPrefs(((TwoStatePreference) requirePreference("THREADS_CARDS")).isChecked(), stringValue);
        return true;
    }

    private boolean onSelftextLinesChanged(Preference pref, Object newValue) {
        String strVal = (String) newValue;
        // Returning false rejects an empty entry, leaving the stored value and the summary
        // unchanged. Any other entry is parsed as an int for the summary.
        if (TextUtils.isEmpty(strVal)) {
            return false;
        }
        pref.setSummary(buildSelftextLinesSummary(Integer.parseInt(strVal)));
        return true;
    }

    private boolean onLinkFlairColorsChanged(Preference pref, Object newValue) {
        pref.setSummary(buildLinkFlairColorsSummary((String) newValue));
        return true;
    }

    private boolean onLinkFlairEmojiChanged(Preference pref, Object newValue) {
        pref.setSummary(buildLinkFlairEmojiSummary((String) newValue));
        return true;
    }

    /**
     * Created in onCreate and used only by scrollToPreference, so it is null before onCreate runs.
     */
    private Handler mainHandler;

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only the pinch-hint entry is handled here. It shows an information dialog whose OK
        // button has no listener and only dismisses. Returning true keeps the superclass from
        // acting on it.
        if ("CARDS_COLUMNS_PINCH_HINT".equals(preference.getKey())) {
            // The dialog takes the theme from AppSettings, wrapped around getContext().
            AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()))
                    .setMessage(R.string.pref_cards_columns_pinch_hint_dialog_message)
                    .setPositiveButton(R.string.ok, null);
            b.show();
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
