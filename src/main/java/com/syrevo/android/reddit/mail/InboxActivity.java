package com.syrevo.android.reddit.mail;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.vote.VoteButtonListener;

/**
 * Hosts one InboxFragment under the tag "inbox" in R.id.inbox_frame. The toolbar spinner holds the
 * inbox tabs, and the row buttons' clicks are forwarded to the fragment.
 */
public class InboxActivity extends BaseThemedActivity implements VoteButtonListener, ThemeManifestProvider {

    Toolbar mToolbar;
    Spinner mToolbarSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes in before super.onCreate and setContentView, so the views get it.
        applyThemeManifest(ActionBarHideMode.ALWAYS_SHOW);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_single);
        ButterKnife.bind(this);
        applyThemeAfterCreate();

        setSupportActionBar(mToolbar);

        // After recreation the fragment manager restores the "inbox" fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.inbox_frame, InboxFragment.newInstance(InboxType.ALL), "inbox")
                    .commit();
        }
    }

    /**
     * The spinner that InboxFragment fills with the inbox tabs.
     */
    public Spinner getTabSpinner() {
        return mToolbarSpinner;
    }

    private InboxFragment getInboxFragment() {
        return (InboxFragment) getSupportFragmentManager().findFragmentByTag("inbox");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A compose form with text asks first; back goes on only when it shows no confirmation.
        ComposeMessageDialogFragment dialog = (ComposeMessageDialogFragment) getSupportFragmentManager().findFragmentByTag("compose");
        if (dialog == null || !dialog.confirmDiscard()) {
            onStateNotSaved();
            super.onBackPressed();
            if (dialog != null && mToolbarSpinner != null) {
                mToolbarSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onListItemClick(View v) {
        getInboxFragment().onListItemClick(v);
    }

    @Override
    public void voteUp(View v) {
        getInboxFragment().voteUp(v);
    }

    @Override
    public void voteDown(View v) {
        getInboxFragment().voteDown(v);
    }

    public void moreActionsMessage(View v) {
        getInboxFragment().moreActionsMessage(v);
    }

    public void permalinkMessage(View v) {
        getInboxFragment().permalinkMessage(v);
    }

    public void context(View v) {
        getInboxFragment().context(v);
    }

    public void markUnread(View v) {
        getInboxFragment().markUnread(v);
    }

    public void reply(View v) {
        getInboxFragment().reply(v);
    }

    public void hideComment(View v) {
        getInboxFragment().hideComment(v);
    }

    public void onClickMarkAllReadButton(View v) {
        getInboxFragment().onClickMarkAllReadButton();
    }
}
