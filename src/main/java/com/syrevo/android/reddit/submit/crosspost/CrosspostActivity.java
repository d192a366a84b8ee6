/*
 * Hosts the crosspost screen. On first creation it builds a CrosspostFragment from the thread
 * passed in the intent and places it in the frame. Menu actions, back presses and the pickReddit
 * and pickLinkFlair view callbacks are all forwarded to that fragment. An account listener is
 * registered in onCreate and released in onDestroy, so those two calls must stay paired.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CrosspostActivity extends BaseThemedActivity {
    private AccountManager accountManager;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.progress_overlay) View mProgressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the theme is in place before any view
        // is inflated; applyThemeAfterCreate runs only once the layout exists and is bound.
        applyThemeManifest(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crosspost_activity);
        // Must follow setContentView, otherwise mToolbar is still null when it is handed to
        // setSupportActionBar below.
        ButterKnife.bind(this);
        applyThemeAfterCreate();

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        accountManager = AccountManager.get(this);
        // Registered before the missing-extra check, so even an activity that finishes at once
        // still unregisters the same manager in onDestroy.
        OAuth2Manager.getInstance().registerAccountListener(accountManager);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate in the frame.
        if(savedInstanceState == null) {
            ThreadThing threadThing = getIntent().getParcelableExtra("com.syrevo.android.reddit.EXTRA_THREAD_THING");
            if (threadThing == null) {
                finish();
                return;
            }
            CrosspostFragment frag = CrosspostFragment.newInstance(threadThing);
            getSupportFragmentManager().beginTransaction().add(R.id.crosspost_frame, frag, "crosspost").commit();
        }
    }

    /**
     * Looks the fragment up by container id rather than by the "crosspost" tag; callers below
     * assume a fragment is present.
     */
    private CrosspostFragment getCrosspostFragment() {
        return (CrosspostFragment) getSupportFragmentManager().findFragmentById(R.id.crosspost_frame);
    }

    View getRootView() {
        return findViewById(R.id.content_layout);
    }

    View getProgressView() {
        return mProgressOverlay;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.crosspost, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        OAuth2Manager.getInstance().unregisterAccountListener(accountManager);

        super.onDestroy();
    }

    public void pickReddit(View view) {
        getCrosspostFragment().pickReddit(view);
    }

    public void pickLinkFlair(View view) {
        getCrosspostFragment().pickLinkFlair(view);
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment has taken over the back press, so the activity stays
        // open.
        if (getCrosspostFragment().confirmDiscardIfDirty()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed so it gets the same discard check as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_submit) {
            getCrosspostFragment().submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
