/*
 * Shows the modmail navigation list and the username from settings, either inside a drawer or as a
 * standalone pane that needs top padding under the activity's app bar. The inDrawer flag comes
 * from the arguments on first creation and from saved state after recreation, and it decides
 * whether that padding is shown and tracked. Selection and subreddit data reach the
 * ModmailNavListAdapter through EventBus events while the fragment is started. onResume pulls the
 * threads fragment's current sort state to cover anything missed while stopped.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailStateLoadedEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailUnreadCountEvent;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class ModmailNavFragment extends BaseFragment implements ModmailNavCallbacks {

    @BindView(R.id.top_padding)
    View mTopPaddingView;

    @BindView(R.id.username)
    TextView mUsernameTextView;
    @BindView(R.id.list)
    ListView mListView;

    private Unbinder unbinder;
    private ModmailNavListAdapter adapter;
    private boolean inDrawer;

    public static ModmailNavFragment newInstance(boolean inDrawer) {
        ModmailNavFragment fragment = new ModmailNavFragment();
        Bundle args = new Bundle();
        args.putBoolean("inDrawer", inDrawer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the arguments are skipped, and restoreState in onCreateView reads the
        // saved flag instead, which keeps any change made through setInDrawer.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            inDrawer = args.getBoolean("inDrawer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modmail_nav, container, false);
        unbinder = ButterKnife.bind(this, v);

        adapter = new ModmailNavListAdapter(getContext());
        mListView.setAdapter(adapter);

        // Restore settings from saved instance state
        if (savedInstanceState != null)
            restoreState(savedInstanceState);

        updateUsername();
        updateTopPadding();

        return v;
    }

    private void updateUsername() {
        mUsernameTextView.setText(getSettings().getUsername());
    }

    private void updateTopPadding() {
        if (mTopPaddingView != null) {
            boolean visible = !isInDrawer();
            mTopPaddingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                ModmailActivity ma = getModmailActivity();
                if (ma != null) {
                    AppBarLayout appBarLayout = ma.getAppBarLayout();
                    appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
                    // getHeight may still be 0 if the app bar has not been laid out yet, and the
                    // layout listener corrects the padding on the next pass.
                    setTopPaddingHeight(appBarLayout.getHeight());
                }
            }
        }
    }

    /** Vary padding height to match toolbar height */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in vertical bounds matters; for example, a new top of 0 and bottom of
            // 168 gives a padding height of 168 px.
            if (mTopPaddingView != null && (top != oldTop || bottom != oldBottom)) {
                int height = bottom - top;
                setTopPaddingHeight(height);
            }
        }
    };

    private void setTopPaddingHeight(int height) {
        if (getModmailActivity() != null) {
            ViewGroup.LayoutParams layoutParams = mTopPaddingView.getLayoutParams();
            // Skipping equal heights avoids a setLayoutParams call, and with it a layout request,
            // on every app bar layout pass.
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
                mTopPaddingView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are only delivered between onStart and onStop, and the adapter is created in
        // onCreateView, before onStart, so the handlers below can use it.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        ModmailActivity ma = getModmailActivity();
        if (ma != null) {
            ModmailThreadItemFragment threadItemFragment = ma.getThreadsFragment();
            if (threadItemFragment != null) {
                // Catches up on sort state that may have changed while the fragment was
                // unsubscribed.
                applyState(threadItemFragment.getSortState());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that recreation restores the current flag, not the one first passed in the
        // arguments.
        outState.putBoolean("inDrawer", inDrawer);
    }

    @Override
    public String getTitle() {
        return getString(R.string.modmail_activity_title);
    }

    @Override
    public void hideSpinner(Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void setSubreddits(List<ModmailItem> subreddits) {

    }

    @Override
    public void setFilters(List<ModmailItem> filters) {

    }

    @Override
    public ModmailNavSelection getNavSelection() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    private void restoreState(Bundle savedInstanceState) {
        inDrawer = savedInstanceState.getBoolean("inDrawer");
    }

    @Override
    public void onDestroyView() {
        ModmailActivity ma = getModmailActivity();
        if (ma != null) {
            AppBarLayout appBarLayout = ma.getAppBarLayout();
            // Removed before unbind so the app bar stops calling into this fragment once its views
            // are cleared; removal is attempted even when no listener was added.
            appBarLayout.removeOnLayoutChangeListener(layoutChangeListener);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returns null when the fragment is detached, since casting null succeeds.
     */
    private ModmailActivity getModmailActivity() {
        // If getActivity() returns anything other than a ModmailActivity, this cast throws.
        return (ModmailActivity) getActivity();
    }

    public void setInDrawer(boolean inDrawer) {
        this.inDrawer = inDrawer;
    }

    public boolean isInDrawer() {
        return inDrawer;
    }

    @Subscribe
    public void onReceivedModmailUnreadCount(ModmailUnreadCountEvent event) {
        // The event's contents are not read, and the list is just redrawn.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onLoadedModmailState(ModmailStateLoadedEvent event) {
        applyState(event.state);
    }

    private void applyState(final ModmailNavState state) {
        adapter.setSelectedNavItem(state);
    }

    @Subscribe
    public void onSubredditFiltersUpdated(SubredditFiltersUpdatedEvent event) {
        adapter.setSubreddits(event.subreddits);
        // Both lists are replaced before a single redraw.
        adapter.setCheckedSubreddits(event.checkedSubreddits);
        adapter.notifyDataSetChanged();
    }
}
