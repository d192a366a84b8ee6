package com.syrevo.android.reddit.wiki;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.ThemeLoader;

/**
 * Shows the wiki page named by the intent's data URI in a ViewWikiPageFragment under the tag
 * "wiki". Back first walks back through the pages opened inside the wiki view.
 */
public class WikiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes on before the views are inflated.
        ThemeLoader.applyTheme(ThemeLoader.loadThemeManifest(this), this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_activity);
        getSettings().applyWindowBackground(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            final Uri wikiPageUri = getIntent().getData();
            if (wikiPageUri == null) {
                finish();
                return;
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.wiki_frame, ViewWikiPageFragment.newInstance(wikiPageUri), "wiki")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSettings().applyKeepScreenOn(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("wiki");
        if (fragment instanceof ViewWikiPageFragment && ((ViewWikiPageFragment) fragment).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
