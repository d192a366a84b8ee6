/*
 * Lists the new-post notification subscriptions from the provider and offers adding and removing
 * them. A CursorLoader queries every row, sorted case-insensitively, and feeds a CursorAdapter
 * whose rows show the subreddit and, if present, a blacklist reason. The add menu item opens a
 * subreddit picker. Its choice arrives as an EventBus PickRedditsEvent while the fragment is
 * started and is passed to NewPostNotifier.subscribe. Removal starts from a row view handed in by
 * the host activity, asks for confirmation, then calls NewPostNotifier.unsubscribe.
 */
package com.syrevo.android.reddit.notifynew;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.databinding.SubscriptionItemBinding;
import com.syrevo.android.reddit.events.reddits.PickRedditsEvent;
import com.syrevo.android.reddit.reddits.SubredditPickerDialog;
import com.syrevo.android.reddit.reddits.SubredditPickerSource;
import com.syrevo.android.reddit.browser.BrowserCapabilities;
import com.syrevo.android.reddit.util.FragmentHelper;
import com.syrevo.android.reddit.links.RedditUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubredditNewPostSubscriptionsListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This one callbacks instance is given both to the launcher and to each subscribe call, so
     * both share the same state.
     */
    private final NewPostNotifier.SubscriptionCallbacks callbacks =
            new NewPostNotifier.SubscriptionCallbacks();
    /**
     * Built in a field initializer, so it exists from construction onward and before any pick
     * event can use it.
     */
    private final ActivityResultLauncher<String> addSubscriptionLauncher =
            NewPostNotifier.createAddSubscriptionLauncher(this, callbacks);
    private CursorAdapter adapter;

    /**
     * Any code other than "high_traffic" gets the generic unknown-reason text.
     */
    private String getBlacklistReasonText(String reasonCode) {
        if ("high_traffic".equals(reasonCode)) {
            return getString(R.string.new_post_notification_blacklist_reason_high_traffic);
        } else {
            return getString(R.string.new_post_notification_blacklist_reason_unknown);
        }
    }

    private void setupAdapter() {
        adapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Indexes 1 and 2 are the subreddit and blacklist reason code, following the
                // projection order in onCreateLoader. Reordering that projection silently changes
                // what is shown here.
                String subreddit = cursor.getString(1);
                String blacklistReasonCode = cursor.getString(2);

                SubscriptionItemBinding holder = (SubscriptionItemBinding) view.getTag(R.id.TAG_HOLDER);
                String subredditTitle = getString(R.string.r_subreddit, subreddit);
                holder.title.setText(subredditTitle);
                // Both branches set visibility and typeface because row views are reused. A
                // recycled italic row would otherwise keep its italics and subtitle.
                if (blacklistReasonCode == null) {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.title.setTypeface(null, Typeface.NORMAL);
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(getBlacklistReasonText(blacklistReasonCode));
                    holder.title.setTypeface(null, Typeface.ITALIC);
                }
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // The binding is stored on the root view so bindView can fetch the subviews
                // without looking them up again.
                SubscriptionItemBinding binding = SubscriptionItemBinding.inflate(LayoutInflater.from(context), parent, false);
                // Set holder as the view tag
                binding.getRoot().setTag(R.id.TAG_HOLDER, binding);
                return binding.getRoot();
            }
        };
        setListAdapter(adapter);
    }

    private void unsubscribeFromSubreddit(String subreddit, DialogInterface dialog, int which) {
        NewPostNotifier.unsubscribe(subreddit, getContext());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // CursorAdapter requires an "_id" column, which COL_ID supplies. With a null selection
        // every subscription is loaded, sorted by name ignoring case.
        return new CursorLoader(requireContext(), NewPostSubscriptionsUri.getContentUri(),
                new String[] {
                        SubredditNewPostSubscriptionsProvider.COL_ID,
                        SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT,
                        SubredditNewPostSubscriptionsProvider.COL_BLACKLISTREASONCODE,
                        SubredditNewPostSubscriptionsProvider.COL_ENABLED,
                        SubredditNewPostSubscriptionsProvider.COL_LASTNOTIFIEDTIME,
                },
                null,
                null,
                SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + " COLLATE NOCASE ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader owns and closes the cursors it
        // delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between start and stop, so picker results that arrive while stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentHelper.addMenuProvider(this, new OptionsMenuProvider());

        // The adapter must exist before initLoader, because onLoadFinished uses it and may run
        // right away if the loader already holds data.
        setupAdapter();
        LoaderManager.getInstance(this).initLoader(0, null, this);

        /* Sets the empty text */
        setEmptyText(getString(R.string.noSubredditNewPostSubscriptions));
    }

    @Subscribe
    public void onPickReddits(PickRedditsEvent event) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The same event type can come from other pickers. Only picks made for adding a
            // subscription are handled here.
            if (event.source == SubredditPickerSource.ADD_PUSH_SUBSCRIPTION) {
                BrowserCapabilities.closePicker(this);
                final String subreddit = RedditUrls.getSubredditName(event.uri);
                NewPostNotifier.subscribe(addSubscriptionLauncher, callbacks, subreddit, activity);
            }
        }
    }

    public void unsubscribe(View v) {
        // Maps the clicked view back to its list position, then to that row's cursor, which is
        // already moved to the matching row.
        final Cursor c = (Cursor) getListView().getItemAtPosition(
                getListView().getPositionForView(v));
        // The column is looked up by name here, unlike bindView's fixed indexes, so this does not
        // depend on projection order.
        final String subreddit = c.getString(c.getColumnIndexOrThrow(
                SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT));
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.unsubscribe_subreddit_new_post_notification_title)
                .setMessage(getString(R.string.unsubscribe_subreddit_new_post_notification_question, subreddit))
                .setPositiveButton(R.string.yes, (dialog, which) -> unsubscribeFromSubreddit(subreddit, dialog, which))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private class OptionsMenuProvider implements MenuProvider {
        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            // Opens the picker tagged ADD_PUSH_SUBSCRIPTION. Its result comes back through
            // onPickReddits, not through this method.
            if (item.getItemId() == R.id.menu_add) {
                SubredditPickerDialog.newInstance(SubredditPickerSource.ADD_PUSH_SUBSCRIPTION)
                        .show(getParentFragmentManager(), "add_subscription");
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onCreateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.subreddit_new_post_subscriptions, menu);
        }
    }
}
