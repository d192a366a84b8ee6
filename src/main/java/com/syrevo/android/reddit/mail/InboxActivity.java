package com.syrevo.android.reddit.mail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.intentfilter.RedditUrlType;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.mail.newmodmail.ModmailLauncherDummyActivity;
import com.syrevo.android.reddit.theme.ActionBarHideMode;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.vote.VoteButtonListener;

import org.apache.commons.lang3.StringUtils;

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
        // The mail notification's tap: mail that is all modmail leads to modmail.
        if (savedInstanceState == null && getIntent().getBooleanExtra("com.syrevo.android.reddit.EXTRA_MOD_MAIL", false)) {
            openModmail();
            finish();
            return;
        }
        setContentView(R.layout.inbox_single);
        getSettings().applyWindowBackground(this);
        ButterKnife.bind(this);
        applyThemeAfterCreate();

        setSupportActionBar(mToolbar);

        // After recreation the fragment manager restores the "inbox" fragment itself.
        if (savedInstanceState == null) {
            // Other mail from the notification opens the unread messages.
            InboxType tab = getIntent().getBooleanExtra("com.syrevo.android.reddit.EXTRA_UNREAD_MAIL", false)
                    ? InboxType.UNREAD : InboxType.ALL;
            // An inbox link opens its folder.
            Uri link = getIntent().getData();
            for (InboxType type : InboxType.values()) {
                if (link != null && type.getBaseUri().getPath().equals(StringUtils.removeEnd(link.getPath(), "/"))) {
                    tab = type;
                }
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.inbox_frame, InboxFragment.newInstance(tab), "inbox")
                    .commit();
            // A compose link opens the compose form with its recipient, subject and message.
            if (link != null && RedditUrlMatcher.classify(link) == RedditUrlType.MESSAGE_COMPOSE) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.inbox_frame, ComposeMessageDialogFragment.newInstance(link.getQueryParameter("to"),
                                link.getQueryParameter("subject"), link.getQueryParameter("message")), "compose")
                        .addToBackStack("compose")
                        .commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSettings().applyKeepScreenOn(this);
    }

    private void openModmail() {
        startActivity(new Intent("launch_modmail_native", null, getApplicationContext(), ModmailLauncherDummyActivity.class));
    }

    /**
     * Modmail is offered to moderators.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = super.onPrepareOptionsMenu(menu);
        MenuItemUtils.setItemVisibleById(menu, R.id.menu_modmail, ModeratorUtils.hasModeratedSubreddits(this));
        return shown;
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
        if (item.getItemId() == R.id.menu_modmail) {
            openModmail();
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
