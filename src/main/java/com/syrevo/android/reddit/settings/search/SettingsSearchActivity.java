/*
 * Shows settings search results. onCreate applies the theme around super.onCreate and view
 * inflation, and installs the toolbar as the action bar. For a first launch with ACTION_SEARCH, it
 * then adds a SettingsSearchResultsFragment for the query and puts the query into the title.
 */
package com.syrevo.android.reddit.settings.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.google.android.material.appbar.AppBarLayout;

import com.syrevo.android.reddit.databinding.ActivitySettingsSearchBinding;

import com.syrevo.android.reddit.settings.search.SettingsSearchResultsFragment;

public class SettingsSearchActivity extends BaseThemedActivity {

    private ActivitySettingsSearchBinding binding;

    @Override
    protected AppBarLayout getAppBarLayout() {
        return binding.appBarLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyThemeManifest(null);
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyThemeAfterCreate();

        setSupportActionBar(binding.toolbar);

        // The savedInstanceState check stops a recreated activity from adding a second results
        // fragment on top of the one the fragment manager restores. A non-search action shows an
        // empty frame with the default title.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction()) && savedInstanceState == null) {
            final String query = getIntent().getStringExtra(SearchManager.QUERY);
            showSearchResults(query);
            // The query is put into a formatted title string, so a null query extra is formatted
            // however String.format renders null.
            setTitle(getString(R.string.search_settings_title_query, query));
        }
    }

    private void showSearchResults(String query) {
        getSupportFragmentManager().beginTransaction()
            .add(R.id.settings_search_frame, SettingsSearchResultsFragment.newInstance(query))
            .commit();
    }
}
