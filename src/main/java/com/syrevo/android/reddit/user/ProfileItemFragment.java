/*
 * Shows one user's profile as a list of things with a header for karma and trophies, a toolbar
 * spinner that picks which listing is shown, and a sort menu. A profile URI from the arguments
 * gives the username, starting tab and sort; loadUri turns these into the list URI that the
 * inherited list loader fetches. When a list result arrives, profile data is fetched through
 * either two API loaders (when an OAuth account is present) or one HTML page loader, and the
 * results are bound into the header. Tab, sort, username and loaded header data go into saved
 * state and are read back by restoreState. The click and context-menu handlers cover thread and
 * comment actions.
 */
package com.syrevo.android.reddit.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.events.things.ThingEditedEvent;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.threads.LinkFlairChangedEvent;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.mail.ComposeMessageDialogFragment;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.nfc.UriProvider;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.threads.ThreadActionListener;
import com.syrevo.android.reddit.threads.save.SaveThreadTask;
import com.syrevo.android.reddit.threads.save.UnsaveThreadTask;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.html.ProfileHtmlInfo;
import com.syrevo.android.reddit.user.html.ProfileHtmlLoader;
import com.syrevo.android.reddit.user.trophies.TrophyListLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class ProfileItemFragment extends ThingItemFragment implements
        AdapterView.OnItemSelectedListener,
        UriProvider,
        ThreadActionListener {

    private static final String TAG = ProfileItemFragment.class.getSimpleName();

    /**
     * Argument key for the profile URI passed by the factory methods and read back in
     * initFromArguments.
     */
    private static final String ARG_URI = "com.example.android.reddit.ThingItemFragment.KEY_URI";
    private static final String KEY_CURRENT_PROFILE_TAB =
            "com.example.android.reddit.ProfileItemFragment.currentProfileTab";
    private static final String KEY_URI_WITHOUT_SORT =
            "com.example.android.reddit.ProfileItemFragment.uriWithoutSort";
    private static final String KEY_PROFILE_SORT_OPTION =
            "com.example.android.reddit.ProfileItemFragment.profileSortOption";
    private static final String KEY_TEMP_CONTEXT_MENU_PROFILE_SORT_OPTION =
            "com.example.android.reddit.ProfileItemFragment.tempContextMenuProfileSortOption";
    private static final String KEY_USERNAME =
            "com.example.android.reddit.ProfileItemFragment.username";
    private static final String KEY_PROFILE_INFO =
            "com.example.android.reddit.ProfileItemFragment.profileHtmlInfo";
    private static final String KEY_USER_THING = "com.example.android.reddit.ProfileItemFragment.userThing";
    private static final String KEY_TROPHIES = "com.example.android.reddit.ProfileItemFragment.trophies";

    /**
     * Loader ids for the header data; any other id falls through to the superclass, which owns the
     * list loader.
     */
    private static final int LOADER_PROFILE_HTML = 3;
    private static final int LOADER_USER_INFO = 4;
    private static final int LOADER_TROPHY_LIST = 5;

    /**
     * Distinct group ids let onContextItemSelected route a picked item by its group alone, since
     * several menus reuse small item ids such as ordinals and array indexes.
     */
    private static final int MENU_GROUP_SORT_BY = 9;
    private static final int MENU_GROUP_TIME = 10;
    private static final int MENU_GROUP_SHARE_THREAD_LINKS = 11;
    private static final int MENU_GROUP_THREAD_MORE_ACTIONS = 12;
    private static final int MENU_GROUP_COMMENT_MORE_ACTIONS = 13;
    private static final int MENU_GROUP_COMMENT_INBOX_MORE_ACTIONS = 16;

    /**
     * Root of all profile paths; loadTab rebuilds list paths from its path, and
     * newInstanceForUsername appends a username to it.
     */
    static final Uri BASE_URI = Uri.withAppendedPath(RedditUris.WWW_URI, "user");

    private SpinnerAdapter tabAdapter;

    /**
     * Starts as OVERVIEW and is replaced from the URI in initFromArguments, by the spinner, or
     * from saved state.
     */
    private UserListingType currentTab = UserListingType.OVERVIEW;
    /**
     * Listing URI with no sort applied; sort and tab changes are built on top of it, so applying a
     * new sort never stacks on an old one.
     */
    private Uri uriWithoutSort;
    private UserSortType sortOption = UserSortType.NEW;
    /**
     * Sort type picked in the first sort menu, held until a time value is picked in the second
     * menu; it is saved in state so that step can finish after recreation.
     */
    private UserSortType tempSortOption;
    private String username;
    /**
     * Header data from the HTML page loader; when present it takes priority over userThing and
     * trophies, which come from the API loaders.
     */
    private ProfileHtmlInfo profileHtmlInfo;
    private UserThing userThing;
    private TrophyThing[] trophies;

    /**
     * Created in initViews and set to null in onDestroyView; every bind method checks it, so
     * results that arrive without a view only show their error toasts.
     */
    private ProfileHeaderAdapter headerController;
    private LuaRecyclerViewUiScript uiScript;

    public static ProfileItemFragment newInstance(Uri contextUri) {
        return newInstanceWithSort(contextUri, UserSortType.NEW);
    }

    /**
     * For a username such as "alice" this builds BASE_URI with "alice" appended and uses the
     * default NEW sort.
     */
    public static ProfileItemFragment newInstanceForUsername(final String username) {
        return newInstance(Uri.withAppendedPath(BASE_URI, username));
    }

    /**
     * The sort is stored by enum name and read back with valueOf in initFromArguments.
     */
    public static ProfileItemFragment newInstanceWithSort(final Uri contextUri, final UserSortType profileSortOption) {
        final ProfileItemFragment f = new ProfileItemFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARG_URI, contextUri);
        args.putString(KEY_PROFILE_SORT_OPTION, profileSortOption.name());
        f.setArguments(args);

        return f;
    }

    @Override
    protected void initFromArguments(final Bundle arguments, final Bundle savedInstanceState) {
        // Segment 0 is expected to be "user" and segment 1 the username, so an API URI for
        // "/user/alice/comments" gives username "alice" and a third segment "comments".
        final Uri uri = RedditUrls.toApiUri(arguments.<Uri>getParcelable(ARG_URI));

        username = uri.getPathSegments().get(1);

        final List<String> pathSegments = uri.getPathSegments();

        // Without a third segment, or when it contains a dot (such as a ".json" suffix), the
        // overview tab is used. Otherwise the segment is upper-cased with an English locale and
        // looked up as an enum name, so "comments" maps to a constant named COMMENTS if one
        // exists.
        if (pathSegments.size() == 2 || pathSegments.get(2).contains(".")) {
            currentTab = UserListingType.OVERVIEW;
        } else {
            try {
                currentTab = UserListingType.valueOf(pathSegments.get(2).toUpperCase(Locale.ENGLISH));
            } catch (final IllegalArgumentException e) {
                Log.i(TAG, "Navigated to unsupported profile path", e);
                currentTab = UserListingType.OVERVIEW;
            }
        }

        // Falls back to NEW when the arguments carry no sort; a name that matches no constant
        // makes valueOf throw.
        sortOption = UserSortType.valueOf(BundleUtil.getStringOrDefault(
                arguments, KEY_PROFILE_SORT_OPTION, UserSortType.NEW.name()));

        // Must come after currentTab and sortOption are set, because loadUri uses both to decide
        // whether the sort is applied.
        loadUri(RedditUrls.toApiUri(uri));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profileitem_list;
    }

    @Override
    protected ThingsArrayAdapter createAdapter() {
        return new ProfileThingAdapter(this, new ArrayList<>(), getThemeManifest());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getResources().getText(R.string.nothing_here));
        setHasOptionsMenu(true);

        // Restored header data is bound again without a network call. The HTML result is checked
        // first because it holds both karma and trophies; API results are used only when both
        // halves are present, and in every other case the data is fetched again.
        if (headerController != null) {
            if (profileHtmlInfo != null) {
                bindHtmlInfo(profileHtmlInfo);
            } else if (trophies != null && userThing != null) {
                bindTrophies(trophies);
                bindUserThing(userThing);
            } else {
                loadProfileData();
            }
        } else {
            loadProfileData();
        }

        final ActionBar actionBar = getAppActivity().getSupportActionBar();
        assert actionBar != null;
        // Tabs are built before the spinner, because setupSpinner installs the tabAdapter they
        // create.
        setupTabs(actionBar);
        setupSpinner(restoreCachedThings().getToolbarSpinner());

        actionBar.setTitle(getString(R.string.user_profile, username));
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Makes the toolbar spinner visible again when this fragment is shown, for example after
        // the compose fragment that hid it is popped off the back stack.
        if (!hidden) {
            Spinner s = restoreCachedThings().getToolbarSpinner();
            s.setVisibility(View.VISIBLE);
        }
    }

    private void setupTabs(final ActionBar actionBar) {
        final String[] tabNames = getResources().getStringArray(R.array.profile_tab_list);
        final ArrayList<String> tabTitles = new ArrayList<>();
        // The string array is indexed in step with UserListingType ordinals. Private listings get
        // a tab only when the profile's username matches the logged-in username, ignoring case,
        // and each title is formatted with the username.
        for (int i = 0; i < tabNames.length; i++) {
            if (!UserListingType.values()[i].isPrivateListing()
                    || username.equalsIgnoreCase(getSettings().getUsername())) {
                tabTitles.add(String.format(Locale.getDefault(), tabNames[i], username));
            }
        }

        tabAdapter = new ArrayAdapter<>(actionBar.getThemedContext(),
                R.layout.app_bar_spinner_item,
                tabTitles);
    }

    private void setupSpinner(final Spinner spinner) {
        spinner.setAdapter(tabAdapter);
        // The listener is set before setSelection, so the selection event that may follow carries
        // currentTab's own index, and onItemSelected ignores it because the tab has not changed.
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(currentTab.ordinal());
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int tabIndex, final long id) {
        // The spinner position is used as a UserListingType ordinal; a list reload happens only
        // when that maps to a different tab than the current one.
        if (UserListingType.values()[tabIndex] != currentTab) {
            final UserListingType newTab = UserListingType.values()[tabIndex];
            currentTab = newTab;
            loadTab(newTab);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * @return The hosting ProfileActivity
     */
    private ProfileActivity restoreCachedThings() {
        return (ProfileActivity) getActivity();
    }

    /**
     * Only public listings take a sort; other listings use the URI as given, matching
     * onPrepareOptionsMenu, which disables the sort item for them.
     */
    public void loadUri(final Uri uri) {
        uriWithoutSort = uri;
        if (currentTab.isPublicListing()) {
            setListUri(sortOption.applySort(uri));
        } else {
            setListUri(uri);
        }
    }

    /**
     * Returns the unsorted listing URI that loadUri last stored, which loadTab, the sort handlers
     * and profile sharing build on.
     */
    public Uri updateItemAnimator() {
        return uriWithoutSort;
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Fetches the header data again alongside the list, so a refresh updates karma and
        // trophies too.
        loadProfileData();
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        // Each header loader gets only the username; args is used only by the superclass's
        // loaders.
        switch (id) {
            case LOADER_PROFILE_HTML:
                return new ProfileHtmlLoader(getActivity(), username);
            case LOADER_USER_INFO:
                return new UserInfoLoader(getActivity(), username);
            case LOADER_TROPHY_LIST:
                return new TrophyListLoader(getActivity(), username);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, final Object data) {
        switch (loader.getId()) {
            case LOADER_PROFILE_HTML:
                // Each header result is kept in a field before binding, so onSaveInstanceState can
                // store it and onActivityCreated can bind it again without a fetch.
                profileHtmlInfo =  (ProfileHtmlInfo) data;
                bindHtmlInfo(profileHtmlInfo);
                break;
            case LOADER_USER_INFO:
                userThing = (UserThing) data;
                bindUserThing(userThing);
                break;
            case LOADER_TROPHY_LIST:
                trophies = (TrophyThing[]) data;
                bindTrophies(trophies);
                break;
            default:
                //noinspection unchecked
                super.onLoadFinished(loader, (List) data);
                clearNewItems();
                if (profileHtmlInfo == null && (userThing == null || trophies == null)) {
                    loadProfileData();
                }
                break;
        }
    }

    private void loadProfileData() {
        // restartLoader discards any earlier result under the same id, so each call issues a new
        // fetch; with an account, user info and trophies come from two separate loaders.
        if (OAuth2Manager.getInstance().isAccountPresent()) {
            getLoaderManager().restartLoader(LOADER_USER_INFO, null, this);
            getLoaderManager().restartLoader(LOADER_TROPHY_LIST, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_PROFILE_HTML, null, this);
        }
    }

    private void bindHtmlInfo(final ProfileHtmlInfo info) {
        // A null HTML result hides both karma and trophy sections and shows one toast; a non-null
        // result is split and goes through the same bind methods as the API results.
        if (info == null) {
            if (headerController != null) {
                headerController.setKarmaVisibility(View.GONE);
                headerController.setTrophyCaseVisibility(View.GONE);
            }
            Toast.makeText(getActivity(), R.string.error_retrieving_karma_toast, Toast.LENGTH_LONG).show();
        } else {
            bindUserThing(info.getUserThing());
            bindTrophies(info.getTrophies().toArray(new TrophyThing[0]));
        }
    }

    private void bindUserThing(final UserThing userThing) {
        // A null user hides only the karma section, leaving trophies alone; the error toast is
        // shown even when no header exists.
        if (userThing == null) {
            if (headerController != null) {
                headerController.setKarmaVisibility(View.GONE);
            }
            Toast.makeText(getActivity(), R.string.error_retrieving_karma_toast, Toast.LENGTH_LONG).show();
        } else if (headerController != null) {
            headerController.setKarmaVisibility(View.VISIBLE);
            headerController.setLinkKarmaText(userThing.getFormattedLinkKarma());
            headerController.setCommentKarmaText(userThing.getFormattedCommentKarma());
        }
    }

    private void bindTrophies(final TrophyThing[] trophies) {
        if (trophies == null) {
            if (headerController != null) {
                headerController.setTrophyCaseVisibility(View.GONE);
            }
            Toast.makeText(getActivity(), R.string.error_retrieving_trophies_toast, Toast.LENGTH_LONG).show();
        } else if (headerController != null) {
            // The trophy case appears only when the setting allows it. The title uses a plural
            // resource, so 3 trophies selects the "other" form with 3 as its argument.
            // clearTrophies runs first so a rebind does not keep earlier entries, and an empty
            // array keeps the titled case but hides the trophy layout.
            if (getSettings().isShowTrophies()) {
                headerController.setTrophyCaseVisibility(View.VISIBLE);
                int numTrophies = trophies.length;
                headerController.setTrophiesTitleText(getResources()
                        .getQuantityString(R.plurals.n_trophies, numTrophies, numTrophies));
                headerController.clearTrophies();
                if (trophies.length > 0) {
                    headerController.setTrophies(trophies);
                    headerController.setTrophyLayoutVisibility(View.VISIBLE);
                } else {
                    headerController.setTrophyLayoutVisibility(View.GONE);
                }
            } else {
                headerController.setTrophyCaseVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        final ThemeManifest manifest = getThemeManifest();
        if (manifest != null) {
            File filesDir = null;
            // A developer theme URI takes precedence over an installed theme id; without either,
            // the default header further down is used.
            if (getSettings().isThemeDeveloper() && getSettings().getDeveloperThemeUri() != null) {
                filesDir = new File(getSettings().getDeveloperThemeUri().getPath());
            } else if (getSettings().getThemeId() != null) {
                filesDir = getSettings().getThemeFile();
            }

            if (filesDir != null) {
                LuaRecyclerViewUiScript script = uiScript = LuaRecyclerViewUiScript.createUiScript(
                        "profile_header",
                        manifest,
                        this,
                        filesDir,
                        getThingAdapter()
                );
                // When the themed script can't be created, control falls through to the default
                // header. The return after a themed header is added keeps a second header from
                // being added.
                if (script != null) {
                    headerController = new ProfileHeaderAdapter(this, script);
                    getThingAdapter().addHeader(headerController);
                    return;
                }
            }
        }

        headerController = new ProfileHeaderAdapter(this);
        getThingAdapter().addHeader(headerController);
    }

    @Override
    protected int getLoadingTextResId() {
        return R.string.loading_more_items;
    }

    @Override
    public void onListItemClick(final View itemView) {
        final View child = findRecyclerChild(itemView);
        // Only direct children of the recycler view are handled; a view found elsewhere is
        // ignored.
        if (child.getParent() == mRecyclerView) {
            handleItemClick(mRecyclerView.getChildAdapterPosition(child));
        }
    }

    private void handleItemClick(final int position) {
        // Tapping the row that is already checked dismisses the new-items state instead of
        // selecting it again.
        if (getThingAdapter().getCheckedPosition() == position) {
            dismissNewItemsAndNotify();
        } else {
            final int oldIndex = getThingAdapter().getCheckedPosition();
            final Thing thing = getThingAdapter().getThingAt(position);
            refreshThing(thing);
            animateCollapse(thing);
            // Read after refreshThing and animateCollapse, so it reflects the checked position
            // after they run.
            final int newIndex = getThingAdapter().getCheckedPosition();

            saveScrollPosition(position);

            // The item animator is disabled only when an earlier checked row exists, the new
            // checked row comes after it, and the old row is at or below the first visible one.
            // For example, old 2, new 5 and first visible 1 disable it, while old 0 with first
            // visible 1 does not.
            if (oldIndex != -1
                    && newIndex > oldIndex && oldIndex >= getRedditLayoutManager().findFirstVisibleItemPosition()) {
                disableItemAnimator();
            }
        }
    }

    private void saveScrollPosition(final int position) {
        // The holder is null when the position is not laid out, and then no scroll happens;
        // otherwise the row is scrolled to its own current top offset, which pins it in place on
        // screen.
        final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            int offsetTop = holder.itemView.getTop();
            getRedditLayoutManager().scrollToPositionWithOffset(position, offsetTop);
        }
    }

    private void loadTab(final UserListingType tab) {
        if (!TextUtils.isEmpty(tab.getPath())) {
            // Replaces the path but keeps the scheme, host and query of the unsorted URI. For
            // username "alice" and a tab path "comments", the path becomes the BASE_URI path plus
            // "/alice/comments/.json"; an empty tab path gives "/alice/.json".
            loadUri(updateItemAnimator().buildUpon().path(BASE_URI.getPath()).appendPath(username)
                    .appendPath(tab.getPath()).appendPath(".json").build());
        } else {
            loadUri(updateItemAnimator().buildUpon().path(BASE_URI.getPath()).appendPath(username)
                    .appendPath(".json").build());
        }
        // loadUri only sets the list URI; reload starts the fetch for it.
        reload();
    }

    private void hideThreadItem(final ThreadThing threadThing) {
        // Marks the thread as clicked, records it in history against the current list URI, and
        // opens its link; the thread stays in the list.
        threadThing.setClicked(true);
        HistoryManager.addHistoryItem(threadThing.getUrl(), getListUri().toString(),
                threadThing.getId(), threadThing.isOver18());
        IntentFilterUtils.openLink(threadThing.getUrl(),
                threadThing.isRead(),
                threadThing.getPermalink(),
                threadThing.getTitle(),
                null,
                getActivity(),
                null, threadThing);
    }

    void switchProfile() {
        UserEntryDialogFragment.newInstance(this).show(getFragmentManager(), "pick_profile");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on every menu preparation, so the sort title and enabled state follow the current
        // sort and tab. The inbox item shows only when logged in.
        if (menu != null) {
            final MenuItem sortItem = menu.findItem(R.id.menu_sort_by);
            MenuItemUtils.setItemTitleRes(sortItem, sortOption.getLabelResId());
            MenuItemUtils.setItemEnabled(sortItem, currentTab.isPublicListing());
            MenuItemUtils.setItemVisibleById(menu, R.id.menu_inbox, getSettings().isLoggedIn());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_compose_message) {
            // The composer replaces this fragment inside the profile frame, and the back-stack
            // entry makes Back pop the composer and show this fragment again.
            getFragmentManager().beginTransaction()
                    .hide(this)
                    .add(R.id.profile_frame, ComposeMessageDialogFragment.newInstance(username, null, null), "compose")
                    .addToBackStack("compose")
                    .commit();
            return true;
        } else if (itemId == R.id.menu_sort_by) {
            // Anchoring the context menu on the fragment's root view selects the sort-type branch
            // in onCreateContextMenu.
            FragmentUtil.showContextMenuFor(this, getView());
            return true;
        } else if (itemId == R.id.menu_refresh_profile) {
            refreshList();
            return true;
        } else if (itemId == R.id.menu_switch_profile) {
            switchProfile();
            return true;
        } else if (itemId == R.id.menu_open_profile_browser) {
            // Opens the web form of the current list URI, including its sort.
            final Uri webUri = RedditUrls.normalizeWebUri(getListUri());
            IntentFilterUtils.openInBrowser(webUri, getActivity());
            return true;
        } else if (itemId == R.id.menu_share_profile) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.user_profile, username));
            // Shares the web form of the unsorted listing URI, with the profile title as the
            // subject.
            intent.putExtra(Intent.EXTRA_TEXT, RedditUrls.normalizeWebUri(updateItemAnimator()).toString());
            startActivity(Intent.createChooser(intent, getString(R.string.share_link)));
            return true;
        } else if (itemId == R.id.menu_inbox) {
            startActivity(new Intent(getActivity().getApplicationContext(), InboxActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final Object objTag = v.getTag(R.id.TAG_VIEW_CLICK);
        // The root view opens stage one of the sort menu, with each item id set to the sort's
        // ordinal. The recycler view opens stage two, listing the time options of the sort picked
        // in stage one, with each item id set to the option's index.
        if (v == getView()) {
            for (UserSortType option : UserSortType.values()) {
                menu.add(MENU_GROUP_SORT_BY, option.ordinal(), 0, option.name().toLowerCase(Locale.ENGLISH))
                        .setChecked(sortOption == option);
            }
            menu.setGroupCheckable(MENU_GROUP_SORT_BY, true, true);
        } else if (v == mRecyclerView) {
            final String[] timeOptions = getResources().getStringArray(tempSortOption.getTimeOptionsResId());
            for (int i = 0; i < timeOptions.length; i++) {
                menu.add(MENU_GROUP_TIME, i, 0, timeOptions[i])
                        .setChecked(tempSortOption.getTimeValue().equals(tempSortOption.getTimeOptions()[i]));
            }
            menu.setGroupCheckable(MENU_GROUP_TIME, true, true);
        } else if (v.getId() == R.id.share) {
            createShareMenu(menu, v, MENU_GROUP_SHARE_THREAD_LINKS);
        } else if (v.getId() == R.id.more_actions && objTag instanceof ThreadThing) {
            createThreadMoreMenu(menu, v, MENU_GROUP_THREAD_MORE_ACTIONS);
            // For a thread or comment by the profile's own user, the item with id user_profile is
            // removed, since its profile is the one already shown.
            if (((ThreadThing)objTag).getAuthor().equalsIgnoreCase(username)) {
                menu.removeItem(R.string.user_profile);
            }
        } else if (v.getId() == R.id.more_actions && objTag instanceof CommentThing) {
            menu.add(MENU_GROUP_COMMENT_MORE_ACTIONS, R.id.menu_view_thread, 0, R.string.view_thread);
            createCommentMoreMenu(menu, v, MENU_GROUP_COMMENT_MORE_ACTIONS);
            if (((CommentThing)objTag).getAuthor().equalsIgnoreCase(username)) {
                menu.removeItem(R.string.user_profile);
            }
        } else if (v.getId() == R.id.body && objTag instanceof CommentThing) {
            createInboxMoreMenu(menu, v, MENU_GROUP_COMMENT_INBOX_MORE_ACTIONS);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (item.getGroupId() == MENU_GROUP_SORT_BY) {
            // The item id is the ordinal set in onCreateContextMenu. A sort with time options is
            // only remembered here; the time menu is posted so it opens after this callback
            // returns, and it is skipped when the fragment has been detached in the meantime.
            tempSortOption = UserSortType.values()[item.getItemId()];
            if (tempSortOption.getTimeOptions() != null) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null)
                            return;
                        FragmentUtil.showContextMenuFor(ProfileItemFragment.this, mRecyclerView);
                    }
                });
            } else {
                sortOption = tempSortOption;
                // A sort without time options takes effect at once and is applied to the unsorted
                // URI, so the earlier sort is replaced rather than combined.
                loadListUri(sortOption.applySort(updateItemAnimator()));
            }
            return true;
        } else if (item.getGroupId() == MENU_GROUP_TIME) {
            sortOption = tempSortOption;
            // The item id is the index into the sort's time options; the chosen value is stored on
            // the sort option before its sort is applied.
            sortOption.setTimeValue(sortOption.getTimeOptions()[item.getItemId()]);
            loadListUri(sortOption.applySort(updateItemAnimator()));
            return true;
        } else if (item.getGroupId() == MENU_GROUP_SHARE_THREAD_LINKS) {
            return onShareMenuItem(item) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == MENU_GROUP_THREAD_MORE_ACTIONS) {
            if (item.getItemId() == R.id.menu_view_subreddit) {
                // Opening the thread's subreddit is handled here; every other thread action goes
                // to the shared handler and then to the superclass.
                startActivity(new Intent(Intent.ACTION_VIEW, RedditUrls.subredditApiUri(moreActionsThread.getSubreddit()),
                        getActivity().getApplicationContext(),
                        MainActivity.class));
                return true;
            }
            return onThreadMoreMenuItem(item) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == MENU_GROUP_COMMENT_MORE_ACTIONS) {
            return onCommentMoreMenuItem(item) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == MENU_GROUP_COMMENT_INBOX_MORE_ACTIONS) {
            return onInboxMoreMenuItem(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    @Subscribe(sticky = true)
    public void onLogin(final LoginEvent event) {
        super.onLogin(event);
        reload();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while the header is still attached; after this, bind
        // calls skip header updates until initViews creates a new one.
        headerController.release();
        headerController = null;
        if (uiScript != null) {
            uiScript.onDestroy();
            uiScript = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Tab and sort are saved by ordinal, which restoreState indexes back into values(), so
        // reordering either enum changes what a saved state restores. The temporary sort is
        // written only when set, and restoreState checks for its key.
        outState.putInt(KEY_CURRENT_PROFILE_TAB, currentTab.ordinal());
        outState.putParcelable(KEY_URI_WITHOUT_SORT, uriWithoutSort);
        outState.putInt(KEY_PROFILE_SORT_OPTION, sortOption.ordinal());
        if (tempSortOption != null) {
            outState.putInt(KEY_TEMP_CONTEXT_MENU_PROFILE_SORT_OPTION, tempSortOption.ordinal());
        }
        outState.putString(KEY_USERNAME, username);
        outState.putParcelable(KEY_PROFILE_INFO, profileHtmlInfo);
        outState.putParcelable(KEY_USER_THING, userThing);
        outState.putParcelableArray(KEY_TROPHIES, trophies);
    }

    @Override
    protected void restoreState(final Bundle in) {
        super.restoreState(in);
        currentTab = UserListingType.values()[in.getInt(KEY_CURRENT_PROFILE_TAB)];
        uriWithoutSort = in.getParcelable(KEY_URI_WITHOUT_SORT);
        sortOption = UserSortType.values()[in.getInt(KEY_PROFILE_SORT_OPTION)];
        if (in.containsKey(KEY_TEMP_CONTEXT_MENU_PROFILE_SORT_OPTION)) {
            tempSortOption = UserSortType.values()[in.getInt(KEY_TEMP_CONTEXT_MENU_PROFILE_SORT_OPTION)];
        }
        username = in.getString(KEY_USERNAME);
        profileHtmlInfo = in.getParcelable(KEY_PROFILE_INFO);
        userThing = in.getParcelable(KEY_USER_THING);

        // The restored array has element type Parcelable, so each element is cast into a new
        // TrophyThing array rather than casting the array itself; without a saved array, trophies
        // keeps its current value.
        final Parcelable[] savedTrophies = in.getParcelableArray(KEY_TROPHIES);
        if (savedTrophies != null) {
            trophies = new TrophyThing[savedTrophies.length];
            for (int i = 0; i < savedTrophies.length; i++) {
                trophies[i] = (TrophyThing) savedTrophies[i];
            }
        }
    }

    @Override
    public void clickThread(final View v) {
        final View child = findRecyclerChild(v);
        // Works like handleItemClick without animateCollapse, and compares the tapped position
        // rather than a re-read checked position when deciding whether to disable the item
        // animator.
        if (child.getParent() == mRecyclerView) {
            final int position = mRecyclerView.getChildAdapterPosition(child);
            final Thing thing = getThingAdapter().getThingAt(position);
            final int oldIndex = getThingAdapter().getCheckedPosition();
            if (oldIndex == position) {
                dismissNewItemsAndNotify();
            } else {
                refreshThing(thing);
            }
            saveScrollPosition(position);

            if (oldIndex != -1
                    && position > oldIndex && oldIndex >= getRedditLayoutManager().findFirstVisibleItemPosition()) {
                disableItemAnimator();
            }
        }
    }

    @Override
    public void openComments(final View v) {
        final ThreadThing threadThing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // Only self posts are marked clicked and recorded in history here; every thread opens its
        // permalink as an API URI in MainActivity.
        if (threadThing.isSelf()) {
            threadThing.setClicked(true);
            HistoryManager.addHistoryItem(threadThing.getUrl(),
                    getListUri().toString(),
                    threadThing.getId(),
                    threadThing.isOver18());
        }
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                RedditUrls.parseApiUrl(threadThing.getPermalink()),
                getActivity().getApplicationContext(),
                MainActivity.class));
    }

    @Override
    public void clickThumbnail(final View v) {
        final ThreadThing threadThing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

        // The thread is removed from the list before it is opened; self posts open their comments,
        // and link posts open their link through hideThreadItem.
        removeThing(threadThing);

        if (threadThing.isSelf()) {
            openComments(v);
        } else {
            hideThreadItem(threadThing);
        }
    }

    @Override
    public void saveThread(final View v) {
        // When logged in, the saved flag and the button label change at once while the save or
        // unsave request runs on the fixed task pool; otherwise the login request is shown and
        // nothing changes.
        if (getSettings().isLoggedIn()) {
            final ThreadThing threadThing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

            if (threadThing.isSaved()) {
                threadThing.setSaved(false);
                final TextView saveView = (TextView) v.findViewById(R.id.save_text);
                TaskExecutors.executeOnFixedPool(new UnsaveThreadTask(threadThing.getName(), getActivity()), TaskExecutors.emptyStrings);
                Toast.makeText(getActivity(), R.string.unsaved, Toast.LENGTH_SHORT).show();
                saveView.setText(R.string.save);
            } else {
                threadThing.setSaved(true);
                final TextView saveView = (TextView) v.findViewById(R.id.save_text);
                TaskExecutors.executeOnFixedPool(new SaveThreadTask(threadThing.getName(), getActivity()), TaskExecutors.emptyStrings);
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
                saveView.setText(R.string.unsave);
            }
        } else {
            requestOAuthAction(R.string.save_thread_requires_login);
        }
    }

    @Override
    public void shareThread(final View v) {
        final ThreadThing threadThing = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
        // Self posts share their comments directly; link posts open the share context menu, which
        // onCreateContextMenu builds from the view's id.
        if (threadThing.isSelf()) {
            shareComments(threadThing);
        } else {
            FragmentUtil.showContextMenuFor(this, v);
        }
    }

    @Override
    public void moreActionsThread(final View v) {
        FragmentUtil.showContextMenuFor(this, v);
    }

    @Override
    public Uri getUri() {
        // Gives the web form of the current list URI, including tab and sort, to callers of the
        // UriProvider interface.
        return RedditUrls.normalizeWebUri(getListUri());
    }

    @Subscribe
    public void onLinkFlairChanged(final LinkFlairChangedEvent event) {
        // The event carries a full name with a kind prefix, which is stripped because things are
        // looked up by bare id; only the row holding that thread is rebound.
        final ThreadThing thing = (ThreadThing) findThingByFullname(RedditIdUtils.stripKindPrefix(event.fullname));
        if (thing != null) {
            thing.setLinkFlairText(event.linkFlairText);
            rebindPosition(getThingAdapter().positionOfThing(thing));
        }
    }

    @Subscribe
    public void onEdit(final ThingEditedEvent event) {
        // Only comment edits are handled. The cached spanned body is cleared so the display step
        // rebuilds it from the new body and HTML, and a comment not in this list is ignored.
        if (event.thing instanceof CommentThing) {
            final CommentThing comment = (CommentThing) findThingByFullname(event.thing.getId());
            if (comment != null) {
                comment.setSpannedBody(null);
                comment.setBody(((CommentThing) event.thing).getBody());
                comment.setBodyHtml(((CommentThing)event.thing).getBodyHtml());
                scheduleDisplay(Collections.singletonList(comment));
            }
        }
    }
}
