package com.syrevo.android.reddit.settings.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AboutSettingsFragment;
import com.syrevo.android.reddit.settings.AppearanceSettingsFragment;
import com.syrevo.android.reddit.settings.BackupSettingsFragment;
import com.syrevo.android.reddit.settings.BrowserSettingsFragment;
import com.syrevo.android.reddit.settings.ContentFilterSettingsFragment;
import com.syrevo.android.reddit.settings.DataUsageSettingsFragment;
import com.syrevo.android.reddit.settings.DraftSettingsFragment;
import com.syrevo.android.reddit.settings.GeneralSettingsFragment;
import com.syrevo.android.reddit.settings.HistorySettingsFragment;
import com.syrevo.android.reddit.settings.NotificationSettingsFragment;
import com.syrevo.android.reddit.settings.RedditWebSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SecurityPrivacySettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the preferences of every settings screen whose title or summary contains the query. A
 * tapped result opens its screen in RifSettingsActivity, scrolled to the preference.
 */
public class SettingsSearchResultsFragment extends ListFragment {

    private static final String ARG_QUERY = "query";

    /** Each searchable screen: its preference XML and the fragment that shows it. */
    private static final Object[][] SCREENS = {
            { R.xml.general_preferences, GeneralSettingsFragment.class },
            { R.xml.appearance_preferences, AppearanceSettingsFragment.class },
            { R.xml.data_usage_preferences, DataUsageSettingsFragment.class },
            { R.xml.browser_preferences, BrowserSettingsFragment.class },
            { R.xml.content_filter_preferences, ContentFilterSettingsFragment.class },
            { R.xml.notification_preferences, NotificationSettingsFragment.class },
            { R.xml.history_preferences, HistorySettingsFragment.class },
            { R.xml.draft_preferences, DraftSettingsFragment.class },
            { R.xml.reddit_web_preferences, RedditWebSettingsFragment.class },
            { R.xml.backup_preferences, BackupSettingsFragment.class },
            { R.xml.security_privacy_preferences, SecurityPrivacySettingsFragment.class },
            { R.xml.about_preferences, AboutSettingsFragment.class },
    };

    private final List<Map<String, String>> results = new ArrayList<>();

    public static SettingsSearchResultsFragment newInstance(String query) {
        final SettingsSearchResultsFragment fragment = new SettingsSearchResultsFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String query = getArguments() != null ? getArguments().getString(ARG_QUERY) : null;
        results.clear();
        if (!TextUtils.isEmpty(query)) {
            search(requireContext(), query.toLowerCase(Locale.getDefault()));
        }
        setListAdapter(new SimpleAdapter(requireContext(), results,
                android.R.layout.simple_list_item_2,
                new String[] { "title", "screen" },
                new int[] { android.R.id.text1, android.R.id.text2 }));
        setEmptyText(getString(R.string.search_settings_no_results));
    }

    private void search(Context context, String query) {
        final PreferenceManager manager = new PreferenceManager(context);
        for (Object[] screen : SCREENS) {
            final PreferenceScreen root = manager.inflateFromResource(context, (Integer) screen[0], null);
            collect(root, root.getTitle(), ((Class<?>) screen[1]).getName(), query);
        }
    }

    private void collect(PreferenceGroup group, CharSequence screenTitle, String fragmentName, String query) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            final Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference, screenTitle, fragmentName, query);
                continue;
            }
            if (preference.getKey() != null && (matches(preference.getTitle(), query) || matches(preference.getSummary(), query))) {
                final Map<String, String> result = new HashMap<>();
                result.put("title", String.valueOf(preference.getTitle()));
                result.put("screen", String.valueOf(screenTitle));
                result.put("fragment", fragmentName);
                result.put("key", preference.getKey());
                results.add(result);
            }
        }
    }

    private static boolean matches(CharSequence text, String query) {
        return text != null && text.toString().toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        final Map<String, String> result = results.get(position);
        final Intent intent = new Intent(requireContext(), RifSettingsActivity.class);
        intent.putExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT", result.get("fragment"));
        intent.putExtra("com.example.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN", result.get("key"));
        startActivity(intent);
    }
}
