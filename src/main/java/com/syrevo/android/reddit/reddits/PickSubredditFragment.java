/*
 * Lists subreddits for picking, either as a dialog or embedded in the main activity, and turns a
 * pick into a RedditsPickedEvent that reloads the threads pane. The list is a CombinedAdapter
 * holding an adapter of fixed rows followed by a cursor adapter fed by loader 0, which queries the
 * reddits content provider with the typed filter. filterText is the shared state: the text watcher
 * sets it, buildLoaderArgs passes it to the query, updateAdapterState uses it to hide the fixed
 * rows, and saved state keeps it. EventBus registration spans onStart to onStop and the refresh
 * receiver spans onResume to onPause, so events and broadcasts arrive only in those windows.
 */
package com.syrevo.android.reddit.reddits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.merge.widget.CombinedAdapter;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.TabSpinnerHost;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.events.picker.PickerDismissedEvent;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.reddits.multi.PickMultiredditDialog;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickSubredditFragment extends SafeDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, TabSpinnerHost {
    private static final String TAG = PickSubredditFragment.class.getSimpleName();

    /**
     * Base projection for the cursor rows. buildProjection copies it before appending
     * filterprefix, because add on the fixed-size list from Arrays.asList would throw.
     */
    private static final List<String> SUBREDDIT_COLUMNS = Arrays.asList(
            "_id",
            "name",
            "subscribers",
            "frontpage",
            "hidden",
            "nsfw",
            "moderator"
    );


    protected ListView listView;

    /**
     * Fixed rows from specialAdapter come first, then the cursor rows; initAdapters builds it.
     */
    protected CombinedAdapter adapter;

    /**
     * Null until text is typed or restored, and empty after clearing. Both count as no filter for
     * the fixed rows.
     */
    protected String filterText;


    private SubredditPickerAdapter specialAdapter;

    private SubredditCursorAdapter cursorAdapter;


    EditText subredditInput;

    private TextWatcher inputWatcher;

    View pickButton;

    View clearButton;

    View topPadding;


    /**
     * Set before the fragment is shown and restored from saved state. It decides the top padding
     * and replaceFragment passes it on.
     */
    private boolean inDrawer;


    /**
     * Dialog title; subclasses can override it.
     */
    protected int getTitleRes() {
        return R.string.pick_subreddit_dialog_title;
    }

    public PickSubredditFragment() {
    }

    public static PickSubredditFragment newInstance() {
        return newInstanceInDrawer(false);
    }

    /**
     * The flag is kept in a field rather than in arguments, so onSaveInstanceState and
     * restoreState carry it across recreation.
     */
    public static PickSubredditFragment newInstanceInDrawer(boolean inDrawer) {
        PickSubredditFragment f = new PickSubredditFragment();
        f.setInDrawer(inDrawer);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pick_subreddit_dialog, container, false);
        listView = (ListView) root.findViewById(R.id.reddits_list);

        // A dialog gets its title, a transparent cache color hint and side padding from resources.
        // Embedded, the cache hint comes from the app settings.
        if (getShowsDialog()) {
            getDialog().setTitle(getTitleRes());
            listView.setCacheColorHint(0);

            int padding = getResources().getDimensionPixelSize(R.dimen.pick_subreddit_dialog_side_padding);
            root.setPadding(padding, root.getPaddingTop(), padding, root.getPaddingBottom());

            View subredditInputContainer = root.findViewById(R.id.subreddit_input_container);
            // Remove horizontal padding, because it is accounted for in overall dialog padding
            subredditInputContainer.setPadding(0, subredditInputContainer.getPaddingTop(), 0, subredditInputContainer.getPaddingBottom());
        } else {
            AppSettings.getInstance().applyCacheColorHint(listView);
        }

        subredditInput = (EditText) root.findViewById(R.id.subreddit_input);
        // Enter on key down hides the keyboard, picks the typed name and consumes the event; other
        // keys fall through to normal editing.
        subredditInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is not DOWN, ignore the event.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                // Otherwise if it's enter...
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    onPickClicked(v);
                    return true;
                }

                // If no actions are taken return false
                return false;
            }
        });
        setupInputWatcher();

        pickButton = root.findViewById(R.id.pick_subreddit_button);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickClicked(v);
            }
        });

        clearButton = root.findViewById(R.id.subreddit_input_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subredditInput.setText(null);
            }
        });

        // Restoring only sets filterText, so the buttons are shown here; normally the text watcher
        // toggles them.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);

            if (!TextUtils.isEmpty(filterText)) {
                pickButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        // Outside the drawer and outside a dialog, pad the top so the list clears the app bar
        boolean showPadding = !isInDrawer() && !getShowsDialog();
        topPadding = root.findViewById(R.id.top_padding);
        topPadding.setVisibility(showPadding ? View.VISIBLE : View.GONE);
        // The listener keeps the spacer matched to later app bar layouts, and onDestroyView
        // removes it. The current height is applied at once in case the bar is already laid out.
        if (showPadding) {
            MainActivity activity = getMainActivity();
            if (activity != null) {
                AppBarLayout headerToolbar = activity.getAppBarLayout();
                headerToolbar.addOnLayoutChangeListener(layoutChangeListener);
                setTopPaddingHeight(headerToolbar.getHeight());
            }
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adapters are rebuilt only when missing, empty, lacking their first sub-adapter, or
        // lacking the cursor adapter; otherwise the existing CombinedAdapter is reused.
        if (adapter == null || adapter.isEmpty() || adapter.getAdapterAt(0) == null || getCursorAdapter() == null) {
            initAdapters();
        }
        // Recomputed even when the adapter is reused, since dialog mode, filter and moderator
        // status can differ from the last view.
        updateAdapterState();
        listView.setAdapter(adapter);

        if (AppSettings.getInstance().isLoggedIn()) {
            // Only logged-in users start the subreddit info sync.
            RedditInfoService.startSync();
        }

        // Loader id 0 is shared by restartLoader and destroyLoader.
        getLoaderManager().initLoader(0, buildLoaderArgs(), this);
    }

    /**
     * A null filterText yields a null constraint, which onCreateLoader treats as the unfiltered
     * query.
     */
    private Bundle buildLoaderArgs() {
        Bundle args = new Bundle();
        args.putString("constraint", filterText);
        return args;
    }

    /**
     * Fires on each layout of the app bar. The spacer height is the bar's bottom edge minus its
     * bottom padding, so bottom 168 with padding 8 gives 160.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // resize top padding view to match the header's height
            int headerBottom = v.getBottom() - v.getPaddingBottom();
            setTopPaddingHeight(headerBottom);
        }
    };

    private void setTopPaddingHeight(int height) {
        // Skips the work once the fragment is no longer in a MainActivity, as when the listener
        // fires after detaching.
        if (getMainActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams topPaddingLayoutParams = topPadding.getLayoutParams();
        // Reassigns the params only when the height changes, because setLayoutParams requests a
        // new layout and the listener runs on every layout.
        if (topPaddingLayoutParams != null
                && topPaddingLayoutParams.height != height) {
            // resize top padding view to match the header's height
            topPaddingLayoutParams.height = height;
            topPadding.setLayoutParams(topPaddingLayoutParams);
        }
    }


    /* Populate the shared adapters with initial state */
    protected void initAdapters() {
        // Special rows first, then the subreddits from the database.
        adapter = new CombinedAdapter();
        specialAdapter = new SubredditPickerAdapter(this);
        adapter.addAdapter(specialAdapter);
        // Starts with no cursor; onSubredditsLoaded swaps one in.
        cursorAdapter = new SubredditCursorAdapter(this, null, 0);
        adapter.addAdapter(cursorAdapter);
    }

    protected void updateAdapterState() {
        // Fixed rows appear only when embedded and no filter is typed. The mod row depends on
        // canUseSubredditControls.
        specialAdapter.setVisible(!getShowsDialog() && TextUtils.isEmpty(filterText));
        specialAdapter.setShowModerator(canUseSubredditControls());
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null constraint lists every row. Otherwise names match as substrings through the
        // escaped pattern, and any getSelection condition is ANDed on: "a_b" becomes %a\_b% with
        // backslash as the escape. An empty string gives %%, which matches every name.
        String filter = args.getString("constraint");
        String selection = getSelection();

        // Ordering puts prefix matches first (filterprefix 1 before 0), then frontpage or
        // moderated rows by lower-case name. All other rows share one constant key, so among them
        // subscribers descending decides.
        return new CursorLoader(getContext(),
                RedditsContract.getContentUri(),
                buildProjection(filter),
                filter != null ? "name like ? escape '\\'" + (selection != null ? " AND " + selection : "") : selection,
                filter != null ? new String[] {"%" + escapeLike(filter) + "%"} : null,
                "filterprefix DESC,"
                        + " CASE WHEN (frontpage=1 OR moderator=1) THEN"
                        + " lower(name) ELSE 'zzzzzzzzzzzzzzzzzzzzz' END ASC,"
                        + " subscribers DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onSubredditsLoaded(loader, data);
    }

    /**
     * Swaps the new cursor in without closing the old one, which the loader owns. It then
     * refreshes the fixed-row state and hides the loading view.
     */
    public void onSubredditsLoaded(Loader<Cursor> loader, Cursor cursor) {
        CursorAdapter adapter = getCursorAdapter();
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }

        updateAdapterState();
        showContent();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor before the loader closes it, so the list stops reading from it.
        CursorAdapter adapter = getCursorAdapter();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }


    /**
     * Escapes underscores so they match literally under ESCAPE '\'; "my_sub" becomes my\_sub.
     */
    protected static String escapeLike(String filter) {
        return filter.replace("_", "\\_");
    }

    private String[] buildProjection(String filter) {
        List<String> cols = new ArrayList((SUBREDDIT_COLUMNS));
        // Without a filter every row gets filterprefix 1, so that sort key has no effect. With
        // filter "ab", names starting with ab get 1 and the rest get 0.
        if (filter == null) {
            cols.add("1 AS filterprefix");
        } else {
            // the filter goes into a SQL string literal, so quotes are doubled
            cols.add("CASE WHEN name"
                    + " LIKE '" + escapeLike(filter).replace("'", "''") + "%' ESCAPE '\\' THEN 1 ELSE 0 END"
                    + " AS filterprefix");
        }
        return cols.toArray(new String[cols.size()]);
    }

    private void setupInputWatcher() {
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates filterText and shows or hides both buttons together.
                // restartLoader then replaces loader 0, so only the latest filter's results are
                // delivered.
                filterText = s.toString();

                if (TextUtils.isEmpty(filterText)) {
                    pickButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    pickButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                }

                restartLoader();
                updateAdapterState();
            }
        };

        subredditInput.addTextChangedListener(inputWatcher);
    }

    protected final void replaceFragment() {
        // Switches between the two pickers: a multireddit picker is replaced by a plain subreddit
        // picker, and a plain one by the multireddit dialog. Both keep the drawer flag and the
        // "reddits" tag in the same container. Allowing state loss lets the commit run even after
        // state is saved.
        PickSubredditFragment newFragment = isMultiredditMode()
                ? PickSubredditFragment.newInstanceInDrawer(inDrawer)
                : PickMultiredditDialog.newDialogInstance(inDrawer);

        getFragmentManager().beginTransaction()
                .replace(getId(), newFragment, "reddits")
                .commitAllowingStateLoss();
    }


    protected final void showContent() {
        // Dismiss loading spinner
        View rootView = getView();
        // Does nothing once the view is gone.
        if (rootView != null) {
            View loading = rootView.findViewById(R.id.loading);
            View content = rootView.findViewById(R.id.content);
            if (loading != null)
                loading.setVisibility(View.GONE);
            if (content != null)
                content.setVisibility(View.VISIBLE);
        }
    }


    private boolean canUseSubredditControls() {
        // The mod row needs both a premium user and at least one moderated subreddit.
        return ModeratorUtils.isPremiumUser() && ModeratorUtils.hasModeratedSubreddits(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Name-frame clicks from either adapter land here, and the label is read back from the
        // row's name view. The frontpage label maps to the API root; any other label, such as
        // "all" or "random", becomes API_URI/r/<label>.
        if (v.getId() == R.id.name_frame) {
            String subreddit = ((TextView) v.findViewById(R.id.name)).getText().toString();
            Uri uri;
            if (new StringBuilder().append(getString(R.string.frontpage)).toString().equals(subreddit)) {
                uri = RedditUris.API_ROOT_URI;
            }
            else {
                uri = RedditUris.API_URI.buildUpon()
                        .appendPath("r")
                        .appendPath(subreddit)
                        .build();
            }

            EventBus.getDefault().post(createPickEvent(uri));

            // A dialog closes after posting; embedded, the matching fixed row is highlighted.
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            } else {
                selectSubreddit(subreddit);
            }
        }
        else if (v.getId() == R.id.frontpage_toggle) {
            // Subscribing needs login. Without it the login dialog opens with request code 1, and
            // its result returns through onActivityResult.
            if (!AppSettings.getInstance().isLoggedIn()) {
                showLoginRequired();
            } else {
                final Checkable checkable = (Checkable) v;
                // The toggle flips before the check, so a subscribe task runs only when this click
                // turns it on. The name comes from the TAG_SUBREDDIT tag on the toggle.
                checkable.toggle();
                final String subredditName = (String) v.getTag(R.id.TAG_SUBREDDIT);

                if (checkable.isChecked()) {
                    TaskExecutors.executeOnFixedPool(new SubscribeTask(subredditName, getActivity()),
                            TaskExecutors.emptyStrings);
                }
            }
        }
    }

    private void showLoginRequired() {
        OAuth2Manager.getInstance().showLoginDialog(R.string.subscribe_requires_login, 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OAuth2Manager consumes the results it handles; only the rest reach the default handling.
        if (!OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    protected void onPickClicked(View v) {
        // An empty input picks the front page; otherwise typing "pics" yields API_URI/r/pics.
        Uri uri = currentUri();

        EventBus.getDefault().post(createPickEvent(uri));

        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
        else if (RedditUris.API_ROOT_URI.equals(uri)) {
            selectSubreddit(getString(R.string.frontpage));
        }
        else {
            // Reads the name back from path segment 1 of the URI built by currentUri.
            selectSubreddit(uri.getPathSegments().get(1));
        }
    }


    /** A condition on the reddits table that limits the rows listed; null lists them all. */
    protected String getSelection() {
        return null;
    }

    /** The event posted for a pick; source-tagged pickers post their own. */
    protected Object createPickEvent(Uri uri) {
        return new RedditsPickedEvent(uri);
    }

    /**
     * No-op while the fixed rows have not been created.
     */
    public void selectSubreddit(String subreddit) {
        if (specialAdapter != null) {
            specialAdapter.setSelectedSubreddit(subreddit);
        }
    }


    @Subscribe
    public void onPickReddits(RedditsPickedEvent event) {
        Log.d(TAG, "picked subreddits using Uri: " + event.uri.toString());
        hideKeyboard();

        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        activity.prepareForSubredditChange();

        // Pop ALL of the Threads transitions.
        while (activity.popBackStackTransition(
                ScreenTransition.FROM_INTENT_OPEN_REDDIT,
                ScreenTransition.FROM_THREADS_GO_HOME,
                ScreenTransition.FROM_REDDITS_OPEN_REDDIT)
                ){
            // NOOP; the loop condition does all of the work.
        }

        // Reload threads
        AppSettings settings = AppSettings.getInstance();
        // The new list is pushed under FROM_REDDITS_OPEN_REDDIT, one of the transitions the pop
        // loop above passes on the next pick.
        ThreadItemFragment itemFragment = ThreadItemFragment.newInstance(event.uri,
                settings.getThreadSort(),
                settings.getThreadSortSub());
        getFragmentManager().beginTransaction()
                .replace(R.id.threads_frame, itemFragment, "threads")
                .addToBackStack(ScreenTransition.FROM_REDDITS_OPEN_REDDIT.name())
                .commitAllowingStateLoss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Listeners are told of every dismissal, whether or not a pick happened.
        super.onDismiss(dialog);

        EventBus.getDefault().post(new PickerDismissedEvent());
    }

    public void hideKeyboard() {
        // Only while the fragment is resumed
        if (!isResumed()) return;

        KeyboardUtils.hideKeyboard(subredditInput, getActivity());
        // Focus moves to the list so the input gives it up.
        listView.requestFocus();
    }


    private Uri currentUri() {
        String subredditName = getInputText();
        if (!TextUtils.isEmpty(subredditName)) {
            return RedditUris.API_URI.buildUpon()
                    .appendPath("r").appendPath(subredditName).build();
        }
        else {
            return RedditUris.API_ROOT_URI;
        }
    }

    protected final String getInputText() {
        // Returns an empty string once the views are released.
        return subredditInput != null ? subredditInput.getText().toString() : "";
    }

    /**
     * replaceFragment reads this to choose the other picker type.
     */
    public boolean isMultiredditMode() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration enables the @Subscribe methods, including delivery of the sticky login
        // event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }



    /* Receive information about updated Reddits to refresh the adapters */

    private final IntentFilter refreshFilter = new IntentFilter("com.syrevo.android.reddit.ACTION_REFRESH_REDDITS");
    /**
     * Any refresh broadcast that arrives while resumed requeries the list and re-evaluates the
     * fixed rows.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartLoader();
            updateAdapterState();
        }
    };

    /**
     * Needs no fragment instance and sends through the application context. Only pickers resumed
     * at that moment receive it.
     */
    public static void sendRefreshBroadcast() {
        Context context = RedditIsFunApplication.getAppContext();
        Intent broadcastIntent = new Intent("com.syrevo.android.reddit.ACTION_REFRESH_REDDITS");
        context.sendBroadcast(broadcastIntent);
    }

    protected void registerRefreshReceiver() {
        // Paired with onPause. Unregistering a receiver that is not registered throws, so the two
        // calls must stay balanced.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);
    }

    protected void unregisterRefreshReceiver() {
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
    }

    @Override
    public void onPause() {
        unregisterRefreshReceiver();
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Undoes onCreateView: detaches the app bar listener, releases the views, drops the cursor
        // and destroys loader 0, so a recreated view starts a fresh load.
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            AppBarLayout headerToolbar = mainActivity.getAppBarLayout();
            headerToolbar.removeOnLayoutChangeListener(layoutChangeListener);
        }

        listView.setAdapter(null);
        listView = null;

        if (getCursorAdapter() != null) {
            getCursorAdapter().swapCursor(null);
        }
        cursorAdapter = null;

        getLoaderManager().destroyLoader(0);

        if (inputWatcher != null) {
            subredditInput.removeTextChangedListener(inputWatcher);
            inputWatcher = null;
        }
        subredditInput = null;
        pickButton = null;
        clearButton = null;
        topPadding = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Hands the destroyed fragment to the application's ref watcher.
            RedditIsFunApplication.getRefWatcher(getActivity()).watch(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values come back through restoreState in onCreateView.
        outState.putBoolean("inDrawer", inDrawer);
        outState.putString("constraint", filterText);
    }

    private void restoreState(Bundle savedInstanceState) {
        inDrawer = savedInstanceState.getBoolean("inDrawer");
        filterText = savedInstanceState.getString("constraint");
    }

    /**
     * This screen reports no URI to the tab host.
     */
    @Override
    public Uri getUri() {
        return null;
    }

    public void setInDrawer(boolean inDrawer) {
        this.inDrawer = inDrawer;
    }

    public boolean isInDrawer() {
        return inDrawer;
    }

    /**
     * Null when detached or hosted by another activity; callers check for this before touching the
     * app bar.
     */
    public MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    @Override
    public String getTabTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public CharSequence getTitleText() {
        return null;
    }

    protected CursorAdapter getCursorAdapter() {
        return cursorAdapter;
    }

    /**
     * Login changes go to the cursor adapter, which serves as the LoginListener.
     */
    protected LoginListener getLoginAdapter() {
        return cursorAdapter;
    }

    @Override
    public void setupTabSpinner(TabLayout tabLayout, Spinner tabSpinner) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity == null || tabLayout.getParent() == mainActivity.getAppBarLayout()) {
            // Hide the tabs when there is no main activity or they sit in its app bar
            tabLayout.setVisibility(View.GONE);
        }
        // The spinner is always hidden for this screen.
        tabSpinner.setVisibility(View.GONE);
    }


    @Subscribe(sticky = true)
    public void onLogin(com.syrevo.android.reddit.events.login.LoginEvent event) {
        getLoginAdapter().onLoginResult(true);
        restartLoader();
    }

    @Subscribe
    public void onLogout(com.syrevo.android.reddit.events.login.LogoutEvent event) {
        getLoginAdapter().onLoginResult(false);
        restartLoader();
    }

    public final void restartLoader() {
        // Replaces loader 0 with one built from the current filterText; its results arrive in
        // onLoadFinished.
        getLoaderManager().restartLoader(0, buildLoaderArgs(), this);
    }
}
