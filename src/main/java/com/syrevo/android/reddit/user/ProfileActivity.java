/*
 * Hosts a single ProfileItemFragment under the tag "profile" and forwards thread, comment, vote
 * and paging clicks to it. onCreate applies the theme before super.onCreate, binds the toolbar,
 * and registers an account listener that onDestroy unregisters. On first creation it picks the
 * profile from the intent Uri, then a username extra, then the signed-in user. The fragment is
 * looked up by tag on every forwarded call, so each forwarder needs it to be present. A
 * configuration change swaps in a newly inflated toolbar.
 */
package com.syrevo.android.reddit.user;

import android.accounts.AccountManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.vote.VoteButtonListener;
import com.syrevo.android.reddit.links.ThemeLoader;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.ComposeMessageDialogFragment;
import com.syrevo.android.reddit.nfc.NfcHelper;
import com.syrevo.android.reddit.nfc.UriProvider;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.threads.ThreadActionListener;

public class ProfileActivity extends BaseActivity implements VoteButtonListener,
        UriProvider, ThemeManifestProvider, ThreadActionListener {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_spinner) Spinner mToolbarSpinner;

    private ThemeManifest themeManifest;
    
    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is loaded and applied before super.onCreate and setContentView so that views
        // inflated from the layout use it.
        themeManifest = ThemeLoader.loadThemeManifest(this);
        ThemeLoader.applyTheme(themeManifest, this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_single);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountManager = AccountManager.get(this);
        // Paired with unregisterAccountListener in onDestroy, which uses the same AccountManager
        // instance held in the field.
        OAuth2Manager.getInstance().registerAccountListener(accountManager);

        // Beam takes its Uri from getUri below, which this activity supplies from the profile
        // fragment.
        NfcHelper.enableBeam(this, this);

        // On recreation the fragment manager restores the existing "profile" fragment, so a new
        // one is added only the first time.
        if (savedInstanceState == null) {
            ProfileItemFragment profileFragment;

            Uri intentUri = getIntent().getData();

            // An intent Uri takes precedence over the username extra.
            if (intentUri != null) {
                profileFragment = ProfileItemFragment.newInstance(intentUri);

            } else {
                String username = getIntent().getStringExtra("com.example.android.reddit.username");

                // TextUtils.isEmpty covers both a missing extra and an empty string. When there is
                // no username and nobody is logged in, there is nothing to show: the activity
                // finishes and the return skips the fragment transaction.
                if (TextUtils.isEmpty(username)) {
                    if (!getSettings().isLoggedIn()) {
                        finish();
                        return;
                    } else {
                        username = getSettings().getUsername();
                    }
                }

                profileFragment = ProfileItemFragment.newInstanceForUsername(username);
            }

            // The "profile" tag is what getProfileFragment looks up and what
            // UserEntryDialogFragment replaces.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.profile_frame, profileFragment, "profile")
                    .commit();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getSettings().applyWindowBackground(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only for changes the activity handles itself, so the toolbar is
        // rebuilt here to pick up resources for the new configuration.
        recreateToolbar();
    }

    /**
     * The new toolbar is inserted at the old one's index before the old one is removed, which
     * keeps sibling order. Both fields are then repointed, so getToolbarSpinner returns the new
     * spinner.
     */
    private void recreateToolbar() {
        ViewGroup parent = (ViewGroup) mToolbar.getParent();
        int index = parent.indexOfChild(mToolbar);
        Toolbar newToolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar_with_spinner, parent, false);
        parent.addView(newToolbar, index);
        parent.removeView(mToolbar);
        setSupportActionBar(newToolbar);
        mToolbar = newToolbar;
        mToolbarSpinner = (AppCompatSpinner) newToolbar.findViewById(R.id.toolbar_spinner);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow goes through onBackPressed, so the compose-dialog discard check applies
        // to it as well.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // When a "compose" dialog is present and its confirmDiscard returns true, the back press
        // is consumed here and the activity stays.
        ComposeMessageDialogFragment dialog = (ComposeMessageDialogFragment) getSupportFragmentManager().findFragmentByTag("compose");
        if(dialog == null || !dialog.confirmDiscard()) {
            onStateNotSaved();
            super.onBackPressed();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key switches profiles only while the fragment is visible; otherwise it falls
        // through to default key handling.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            ProfileItemFragment threadsFragment = getProfileFragment();
            if(threadsFragment != null && threadsFragment.isVisible()) {
                threadsFragment.switchProfile();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume, so a changed keep-screen-on setting takes effect when the user
        // returns.
        getSettings().applyKeepScreenOn(this);
    }
    
    @Override
    protected void onDestroy() {
        OAuth2Manager.getInstance().unregisterAccountListener(accountManager);
        super.onDestroy();
    }

    @Override
    public ThemeManifest getThemeManifest() {
        return themeManifest;
    }

    public Spinner getToolbarSpinner() {
        return mToolbarSpinner;
    }

    @Override
    public Uri getUri() {
        // Requires the "profile" fragment to exist; it is absent before the first transaction
        // commits and when onCreate has finished early.
        return getProfileFragment().getUri();
    }

    public void onListItemClick(final View v) {
        getProfileFragment().onListItemClick(v);
    }

    /**
     * Looked up by tag rather than cached, so it follows the replacement made by
     * UserEntryDialogFragment.showProfile.
     */
    private ProfileItemFragment getProfileFragment() {
        return (ProfileItemFragment) getSupportFragmentManager().findFragmentByTag("profile");
    }

    @Override
    public void clickThread(final View v) {
        // Each forwarder from here down passes the clicked View to the method of the same name on
        // the current profile fragment.
        getProfileFragment().clickThread(v);
    }

    @Override
    public void clickThumbnail(final View v) {
        getProfileFragment().clickThumbnail(v);
    }

    @Override
    public void saveThread(final View v) {
        getProfileFragment().saveThread(v);
    }

    @Override
    public void shareThread(final View v) {
        getProfileFragment().shareThread(v);
    }

    @Override
    public void hideThread(final View v) {
        getProfileFragment().hideThread(v);
    }

    @Override
    public void moreActionsThread(final View v) {
        getProfileFragment().moreActionsThread(v);
    }

    @Override
    public void openComments(final View v) {
        getProfileFragment().openComments(v);
    }

    @Override
    public void voteUp(final View v) {
        getProfileFragment().voteUp(v);
    }

    @Override
    public void voteDown(final View v) {
        getProfileFragment().voteDown(v);
    }

    public void moreActionsComment(final View v) {
        getProfileFragment().moreActionsComment(v);
    }

    public void permalinkComment(final View v) {
        getProfileFragment().permalinkComment(v);
    }

    public void context(final View v) {
        getProfileFragment().context(v);
    }

    public void nextPage(final View v) {
        getProfileFragment().nextPage(v);
    }

    public void prevPage(final View v) {
        getProfileFragment().prevPage(v);
    }
}
