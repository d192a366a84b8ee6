/*
 * An activity with no content of its own that lets the user choose the app's homepage. On each
 * resume it opens a context menu with three choices on a blank anchor view: the front page is
 * saved at once, while the other two open a subreddit or multireddit picker dialog. The pick
 * arrives as an EventBus event, whose handler saves the chosen URI through AppSettings and
 * finishes the activity; a dismissed picker also finishes it. The showingDialog flag, kept across
 * recreation, stops the closing menu from ending the activity while a picker is open.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.picker.DialogDismissedEvent;
import com.syrevo.android.reddit.events.picker.MultiredditPickedEvent;
import com.syrevo.android.reddit.events.picker.PickerDismissedEvent;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.reddits.multi.PickMultiredditDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomepageDialogActivity extends AppCompatActivity {
    /**
     * Blank view whose only use is to own the context menu.
     */
    View anchorView;
    /**
     * True once a picker dialog has been shown, so closing the menu must not finish the activity.
     */
    private boolean showingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(AppSettings.getInstance().getThemeColorForBackground());
        super.onCreate(savedInstanceState);

        anchorView = new View(this);
        setContentView(anchorView);

        // The flag is read back under the same key that onSaveInstanceState writes, so a recreated
        // activity with a picker open stays open.
        if (savedInstanceState != null) {
            showingDialog = savedInstanceState.getBoolean("mShowingDialog");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting delays the menu until the view is attached; the view is registered only for as
        // long as it takes to open the menu.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // Open the homepage choices as a context menu on the anchor view
                if (!isFinishing()) {
                    registerForContextMenu(anchorView);
                    openContextMenu(anchorView);
                    unregisterForContextMenu(anchorView);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each string resource id is also used as the item id that onContextItemSelected compares
        // against.
        menu.add(0, R.string.pref_homepage_front_page, 0, R.string.pref_homepage_front_page);
        menu.add(0, R.string.pref_homepage_pick_subreddit, 0, R.string.pref_homepage_pick_subreddit);
        menu.add(0, R.string.pref_homepage_pick_multireddit, 0, R.string.pref_homepage_pick_multireddit);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.string.pref_homepage_front_page) {
            AppSettings.getInstance().setHomepageUri(RedditUris.API_URI);
            // The front page needs no picker, so showingDialog stays false and closing the menu
            // finishes the activity.
            AppSettings.getInstance().saveHomepageUri();
        } else if (itemId == R.string.pref_homepage_pick_subreddit) {
            PickSubredditFragment subredditFragment = PickSubredditFragment.newInstance();
            subredditFragment.show(getSupportFragmentManager(), "pick_subreddit");
            // Marks a picker as open, so onContextMenuClosed leaves the activity running to
            // receive its result event.
            showingDialog = true;
        } else if (itemId == R.string.pref_homepage_pick_multireddit) {
            DialogFragment multiredditFragment = PickMultiredditDialog.buildLoaderArgs();
            multiredditFragment.show(getSupportFragmentManager(), "pick_multireddit");
            showingDialog = true;
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // When no picker is open, closing the menu, whether by a choice or by dismissal, ends the
        // activity.
        if (!showingDialog) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; picker events sent while the
        // activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSubreddit(RedditsPickedEvent event) {
        AppSettings.getInstance().setHomepageUri(event.location);
        AppSettings.getInstance().saveHomepageUri();
        finish();
    }

    @Subscribe
    public void onMultireddit(MultiredditPickedEvent event) {
        // The multireddit's path replaces the path of the www base URI, giving the web address of
        // the multi.
        AppSettings.getInstance().setHomepageUri(RedditUris.WWW_URI.buildUpon().path(event.multi.getPath()).build());
        AppSettings.getInstance().saveHomepageUri();
        finish();
    }

    @Subscribe
    public void onDismissed(PickerDismissedEvent event) {
        // A dismissal of either kind ends the activity without changing the homepage.
        finish();
    }

    @Subscribe
    public void onDismissed(DialogDismissedEvent event) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowingDialog", showingDialog);
    }
}
