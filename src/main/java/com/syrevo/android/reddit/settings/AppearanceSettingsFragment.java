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

import threads.CardsImagesSetting;
import threads.SortTab;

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
    public void O2(Bundle savedInstanceState) {
        super.O2(savedInstanceState);
        // scrollToPreference posts to this handler, so it must not be called before this point.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * For the images-in-cards preference, the refresh is posted to the main thread
     * instead of being done right away.
     */
    @Override
    protected void scrollToPreference(String key) {
        super.scrollToPreference(key);
        if ("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM".equals(key)) {
            // Posting defers the refresh until after the superclass scroll call has returned.
            mainHandler.post(this::refreshAutoThreadsEntries);
        }
    }

    private void setChangeListeners() {
        requirePreference("TEXT_SIZE").t0(this::onTextSizeChanged);
        requirePreference("ACTIONBAR_OVERLAY").t0(this::onActionbarOverlayChanged);
        requirePreference("ROTATION").t0(this::onRotationChanged);
        requirePreference("THREADS_CARDS").t0(this::onThreadsCardsChanged);
        requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM").t0(this::onAutoThreadsChanged);
        requirePreference("SELFTEXT_IN_CARDS_LINES").t0(this::onSelftextLinesChanged);
        requirePreference("LINK_FLAIR_API_COLORS_ENUM").t0(this::onLinkFlairColorsChanged);
        requirePreference("LINK_FLAIR_EMOJI_ENUM").t0(this::onLinkFlairEmojiChanged);
    }

    @Override
    public void j3() {
        super.j3();
        // Sort tabs and gold icons have no change listener here and are read from AppSettings.
        // They are rebuilt on every resume so changes made while the screen was away show up.
        updateSortTabsSummary();
        updateGoldIconsSummary();
    }

    @Override
    public void n3(View v, Bundle savedInstanceState) {
        super.n3(v, savedInstanceState);

        // Dependent preferences are synced from stored values before the listeners exist. The
        // THREADS_CARDS call below must stay after setChangeListeners so that its listener is
        // attached when it runs.
        syncDependentPrefs();
        setChangeListeners();

        // run the change listener with the current value so the dependent preferences are updated
        TwoStatePreference catCardsPreference = (TwoStatePreference) requirePreference("THREADS_CARDS");
        catCardsPreference.b(catCardsPreference.H0());

        refreshSummaries();
    }

    /**
     * Keep the dependent preferences in sync with initial states of cards preferences.
     */
    private void syncDependentPrefs() {
        TwoStatePreference catCardsPreference = (TwoStatePreference) requirePreference("THREADS_CARDS");
        ListPreference autoThreadsPreference = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        updateDependentPrefs(catCardsPreference.H0(), autoThreadsPreference.R0());
    }

    private void refreshSummaries() {
        // These defaults apply only when no value is stored. The link flair defaults come from
        // AppSettings at call time.
        requirePreference("TEXT_SIZE").x0(buildTextSizeSummary(getSettingsPrefs().getString("TEXT_SIZE", TextSize.LARGE.name())));
        requirePreference("ACTIONBAR_OVERLAY").x0(buildActionbarOverlaySummary(getSettingsPrefs().getString("ACTIONBAR_OVERLAY", ActionBarHideMode.DEFAULT.name())));
        requirePreference("ROTATION").x0(buildRotationSummary(getSettingsPrefs().getString("ROTATION", "ROTATION_UNSPECIFIED")));
        requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM").x0(buildAutoThreadsSummary(getSettingsPrefs().getString("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM", CardsImagesSetting.ENABLED_ON_WIFI.name())));
        requirePreference("SELFTEXT_IN_CARDS_LINES").x0(buildSelftextLinesSummary(getSettingsPrefs().getInt("SELFTEXT_IN_CARDS_LINES", 5)));
        requirePreference("LINK_FLAIR_API_COLORS_ENUM").x0(buildLinkFlairColorsSummary(getSettingsPrefs().getString("LINK_FLAIR_API_COLORS_ENUM", AppSettings.getInstance().getLinkFlairApiColors().name())));
        requirePreference("LINK_FLAIR_EMOJI_ENUM").x0(buildLinkFlairEmojiSummary(getSettingsPrefs().getString("LINK_FLAIR_EMOJI_ENUM", AppSettings.getInstance().getLinkFlairEmoji().name())));
    }

    private void updateGoldIconsSummary() {
        requirePreference("REDDIT_GOLD_ICONS_CATEGORY").x0(buildGoldIconsSummary(AppSettings.getInstance().getRedditGoldIcons()));
    }

    private void updateSortTabsSummary() {
        requirePreference("THREADS_SORT_TABS_CATEGORY").x0(buildSortTabsSummary(AppSettings.getInstance().getThreadsSortTabs()));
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
     * Maps 1, 2 and 3 to the silver, gold and platinum labels in iteration order. For example {1,
     * 3} gives the silver label, a comma and the platinum label. An empty collection gives the
     * none-selected string.
     */
    private CharSequence buildGoldIconsSummary(Collection<Integer> selectedValues) {
        StringBuffer summary = new StringBuffer();

        boolean first = true;
        for (Integer value : selectedValues) {
            if (!first) {
                summary.append(", ");
            }

            if (value == 1) {
                summary.append(i2(R.string.pref_show_reddit_gold_icon_silver));

            } else if (value == 2) {
                summary.append(i2(R.string.pref_show_reddit_gold_icon_gold));

            } else if (value == 3) {
                summary.append(i2(R.string.pref_show_reddit_gold_icon_platinum));
            }

            first = false;
        }

        if (TextUtils.isEmpty(summary)) {
            return i2(R.string.pref_reddit_gold_icons_summary_none_selected);
        }

        return summary;
    }

    private CharSequence buildRotationSummary(String value) {
        return getChoiceLabel(value, R.array.pref_rotation_choices, R.array.pref_rotation_values);
    }

    private CharSequence buildSelftextLinesSummary(int lines) {
        // A count of zero or below shows the disabled string instead of a plural.
        if (lines > 0) {
            return a2().getQuantityString(R.plurals.pref_selftext_in_cards_lines_summary, lines, lines);
        }
        return i2(R.string.pref_selftext_in_cards_lines_summary_disabled);
    }

    private CharSequence buildTextSizeSummary(String value) {
        return getChoiceLabel(value, R.array.pref_text_size_choices, R.array.pref_text_size_values);
    }

    private CharSequence buildSortTabsSummary(EnumSet<SortTab> selectedTabs) {
        StringBuffer summary = new StringBuffer();

        boolean first = true;
        // Output follows SortTab declaration order, whatever set was passed in.
        for (SortTab sortTab : SortTab.values()) {
            if (selectedTabs.contains(sortTab)) {
                if (!first) {
                    summary.append(", ");
                }
                // A constant named ABC shows as Abc. Locale.ENGLISH keeps the case mapping
                // independent of the device locale, such as the Turkish dotted and dotless i.
                summary.append(sortTab.name().substring(0, 1).toUpperCase(Locale.ENGLISH));
                summary.append(sortTab.name().substring(1).toLowerCase(Locale.ENGLISH));
                first = false;
            }
        }

        if (TextUtils.isEmpty(summary)) {
            return i2(R.string.pref_threads_sort_tabs_summary_none_selected);
        }

        return summary;
    }

    private void updateDependentPrefs(boolean cardsEnabled, String cardsImagesSettingValue) {
        boolean isAdsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
        // False only when built with ads while ADS_ENABLED is off. Every other combination allows
        // card thumbnails.
        boolean shouldShowCardsThumbnails = !(a2().getBoolean(R.bool.built_with_ads) && !isAdsEnabled);

        for (String key : new String[] {"SELFTEXT_IN_CARDS_LINES", "CARDS_MEDIA_INDICATORS", "CARDS_COLUMNS_PINCH_HINT"}) {
            // Each key gets true only when thumbnails are allowed and either cards are on or the
            // images setting is anything but DISABLED. For example, cards off with DISABLED gives
            // false.
            requirePreference(key).l0(shouldShowCardsThumbnails && (cardsEnabled || !CardsImagesSetting.DISABLED.name().equals(cardsImagesSettingValue)));
        }
    }

    private boolean onTextSizeChanged(Preference pref, Object newValue) {
        pref.x0(buildTextSizeSummary((String) newValue));
        return true;
    }

    private boolean onActionbarOverlayChanged(Preference pref, Object newValue) {
        pref.x0(buildActionbarOverlaySummary((String) newValue));
        return true;
    }

    private boolean onRotationChanged(Preference pref, Object newValue) {
        pref.x0(buildRotationSummary((String) newValue));
        return true;
    }

    private boolean onThreadsCardsChanged(Preference pref, Object newValue) {
        boolean isAdsEnabled = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
        boolean shouldShowCardsThumbnails = !(a2().getBoolean(R.bool.built_with_ads) && !isAdsEnabled);

        ListPreference autoThreadsPref = (ListPreference) requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        // The images setting gets true only while cards are being turned off and thumbnails are
        // allowed.
        autoThreadsPref.l0(Boolean.FALSE.equals(newValue) && shouldShowCardsThumbnails);
        // The cards state comes from newValue, while the images value is read from its preference.
        updateDependentPrefs(Boolean.TRUE.equals(newValue), autoThreadsPref.R0());
        return true;
    }

    private void refreshAutoThreadsEntries() {
        // The posted call runs later, so it returns when E2() is false before touching any
        // preference.
        if (!E2()) {
            return;
        }
        Preference autoThreadsPref = requirePreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        u4().s(autoThreadsPref);
    }

    private boolean onAutoThreadsChanged(Preference pref, Object newValue) {
        String stringValue = (String) newValue;
        pref.x0(buildAutoThreadsSummary(stringValue));
        // Here the cards state is read from its preference, while the images value comes from
        // newValue.
        updateDependentPrefs(((TwoStatePreference) requirePreference("THREADS_CARDS")).H0(), stringValue);
        return true;
    }

    private boolean onSelftextLinesChanged(Preference pref, Object newValue) {
        String strVal = (String) newValue;
        // An empty entry returns false with no summary update. A non-empty one must parse as an
        // int.
        if (TextUtils.isEmpty(strVal)) {
            return false;
        }
        pref.x0(buildSelftextLinesSummary(Integer.parseInt(strVal)));
        return true;
    }

    private boolean onLinkFlairColorsChanged(Preference pref, Object newValue) {
        pref.x0(buildLinkFlairColorsSummary((String) newValue));
        return true;
    }

    private boolean onLinkFlairEmojiChanged(Preference pref, Object newValue) {
        pref.x0(buildLinkFlairEmojiSummary((String) newValue));
        return true;
    }

    private Handler mainHandler;

    @Override
    public boolean n1(Preference preference) {
        if ("CARDS_COLUMNS_PINCH_HINT".equals(preference.o())) {
            // The dialog takes the theme from AppSettings, wrapped around E1().
            AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(E1(), AppSettings.getInstance().getThemeResId()))
                    .f(R.string.pref_cards_columns_pinch_hint_dialog_message)
                    .setPositiveButton(R.string.ok, null);
            b.s();
            return true;
        }
        return super.n1(preference);
    }
}
