/*
 * Hosts the subscription list fragment in a themed screen with an always-visible action bar and up
 * navigation that finishes the activity. It also forwards row unsubscribe clicks to that fragment.
 */
package com.syrevo.android.reddit.notifynew;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity;

import com.syrevo.android.reddit.theme.ActionBarHideMode;

public class SubredditNewPostSubscriptionsManagementActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect on the window being
        // created.
        applyThemeManifest(ActionBarHideMode.ALWAYS_SHOW);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subreddit_new_post_subscriptions_management_single);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the superclass result is still returned rather than true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the list fragment by its layout id and lets it resolve which row the view belongs
     * to.
     */
    public void unsubscribe(View v) {
        SubredditNewPostSubscriptionsListFragment f = (SubredditNewPostSubscriptionsListFragment)
                getSupportFragmentManager().findFragmentById(R.id.subreddit_new_post_subscriptions_fragment);
        f.unsubscribe(v);
    }

}
