/*
 * Robolectric tests that create, edit, turn off and delete thread filters on the filter settings
 * screen, or add one from a thread's menu, and then check the effect by refreshing the main
 * screen's thread list. Each test starts a StubRedditServer and points HttpClientProvider at it
 * through a system property. Every activity it launches is recorded by track so teardown can
 * destroy them in reverse order. openFilters reaches the filter management activity from the main
 * screen through settings. nextListing closes every other activity, resumes the main screen,
 * refreshes it and waits for a new load, whose threads the domain and subreddit helpers read.
 */
package com.syrevo.android.reddit.threads.filter;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Thread filters: managed from the content filter settings or the thread menu, applied to listings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThreadFilterJobsTest {

    /**
     * A new server per test; its URL goes into the system property during setup.
     */
    private StubRedditServer server;
    /**
     * Every controller passed through track, in launch order; teardown and nextListing walk it
     * from the end.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The main screen shared by openFilters and nextListing. nextListing uses it without a null
     * check, so a test must call openFilters or set it first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // Set before the settings load and before any activity starts, so requests made in this
        // test go to the stub server.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Clears sticky EventBus events left by an earlier test, so they are not delivered to this
        // test's new subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Walks backwards so screens opened later are destroyed before the main screen they were
        // opened from; activities that nextListing already destroyed are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        // Cleared so the URL does not carry into other tests running in the same JVM.
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A domain filter is added, listed, edited, turned off and deleted; while on, the next
    // listing leaves its threads out.
    @Test
    public void domainFilterIsAddedEditedTurnedOffAndDeleted() {
        ThreadFilterManagementActivity filters = openFilters();
        clickMenu(filters, R.id.menu_add);
        fillDialog(filters, "domain", "example.com");
        // The first filter becomes row 0 of an empty list, showing its text and type value.
        assertEquals("example.com", rowText(filters, 0, R.id.filter_text));
        assertEquals("domain", rowText(filters, 0, R.id.filter_type));
        assertTrue(domainsOfNextListing().stream().noneMatch(d -> d.endsWith("example.com")));

        // Edit: the row opens the dialog filled in; the new text replaces the old one.
        ThreadFilterManagementActivity again = openFilters();
        // A new filters activity is needed because nextListing destroyed the earlier one.
        ListView list = list(again);
        // Clicking row 0 opens the edit dialog; the idle lets the dialog fragment show before its
        // text field is read.
        list.performItemClick(row(again, 0), 0, list.getItemIdAtPosition(0));
        SignInFlow.idle();
        assertEquals("example.com", ((EditText) dialog(again).getDialog().findViewById(R.id.filter_text)).getText().toString());
        fillDialog(again, "domain", "example.org");
        // The count stays at 1, so an edit replaces the filter rather than adding a second one.
        assertEquals(1, list.getCount());
        assertEquals("example.org", rowText(again, 0, R.id.filter_text));
        List<String> domains = domainsOfNextListing();
        // With the filter now matching example.org, example.com threads are listed again and
        // example.org threads are left out.
        assertTrue(domains.contains("example.com"));
        assertFalse(domains.contains("example.org"));

        // Off: the checkbox keeps the filter but the listing shows its threads again.
        ThreadFilterManagementActivity third = openFilters();
        ((CheckBox) row(third, 0).findViewById(R.id.enabled_checkbox)).setChecked(false);
        // The listing is only checked once the row, read again, shows the box unchecked.
        assertTrue(waitUntil(() -> !((CheckBox) row(third, 0).findViewById(R.id.enabled_checkbox)).isChecked()));
        assertTrue(domainsOfNextListing().contains("example.org"));

        // Delete, once confirmed.
        ThreadFilterManagementActivity last = openFilters();
        ArrayList<View> delete = new ArrayList<>();
        // The delete control is found by its content description, which must equal the delete
        // string.
        row(last, 0).findViewsWithText(delete, last.getString(R.string.delete), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        delete.get(0).performClick();
        SignInFlow.idle();
        // The first click only asks; the filter goes once the confirmation's positive button is
        // pressed.
        positive(dialog(last).getDialog());
        assertTrue(waitUntil(() -> list(last).getCount() == 0));
    }

    // The thread menu's "filter subreddit" hides that subreddit from the next front page.
    @Test
    public void threadMenuFiltersItsSubredditFromTheNextListing() {
        // Set here so that openFilters and nextListing reuse this main screen instead of launching
        // another.
        main = track(MainScreen.launch());
        String subreddit = filterSubredditOfFirstThread(main.get());

        assertFalse(subredditsOfNextListing().contains(subreddit));
        ThreadFilterManagementActivity filters = openFilters();
        assertEquals(1, list(filters).getCount());
        // The row shows the subreddit through the r_subreddit format string, not the bare name.
        assertEquals(main.get().getString(R.string.r_subreddit, subreddit), rowText(filters, 0, R.id.filter_text));
    }

    // A title filter needs its text: saving it empty only says so.
    @Test
    public void emptyTitleFilterIsNotSaved() {
        ThreadFilterManagementActivity filters = openFilters();
        clickMenu(filters, R.id.menu_add);
        // Text made only of spaces counts as empty.
        fillDialog(filters, "title", "  ");
        assertEquals(filters.getString(R.string.filter_text_required_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(filters).getCount());
    }

    // --- helpers ---

    private ThreadFilterManagementActivity openFilters() {
        // The main screen is launched only on first use; later calls open settings over the same
        // one.
        if (main == null) main = track(MainScreen.launch());
        ActivityController<RifSettingsActivity> opened = track(SettingsScreens.open(main.get()));
        // Main is paused and stopped as it would be under the settings screen; nextListing later
        // restarts it.
        main.pause().stop();
        RifSettingsActivity settings = opened.get();
        // Opens the content filter screen and its thread filters entry, and starts the management
        // activity from there.
        ThreadFilterManagementActivity filters = track(SettingsScreens.start(settings, "CONTENT_FILTER_SCREEN",
                "THREAD_FILTERS", ThreadFilterManagementActivity.class)).get();
        // Waits until the list fragment has set its adapter, so callers can read rows at once.
        assertTrue(waitUntil(() -> list(filters).getAdapter() != null));
        return filters;
    }

    private static void clickMenu(Activity activity, int id) {
        // Fails if the activity has no menu item with this id; the idle lets the click's handlers
        // finish.
        assertTrue(org.robolectric.Shadows.shadowOf(activity).clickMenuItem(id));
        SignInFlow.idle();
    }

    /** Fills the shown add/edit dialog (type value, text) and saves it. */
    private static void fillDialog(ThreadFilterManagementActivity filters, String type, String text) {
        // Uses whichever dialog fragment is showing, so the same helper serves both the add and
        // the edit dialog.
        AlertDialog dialog = (AlertDialog) dialog(filters).getDialog();
        String[] types = filters.getResources().getStringArray(R.array.thread_filter_types_values);
        ((Spinner) dialog.findViewById(R.id.filter_type)).setSelection(java.util.Arrays.asList(types).indexOf(type));
        // Runs pending work from the spinner selection before the text is entered and saved.
        SignInFlow.idle();
        ((EditText) dialog.findViewById(R.id.filter_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        waitUntil(() -> true);
    }

    /**
     * Accepts either a platform or an appcompat AlertDialog; any other dialog type fails the cast.
     */
    private static void positive(android.app.Dialog dialog) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        SignInFlow.idle();
    }

    private static DialogFragment dialog(Activity activity) {
        DialogFragment found = null;
        // Scans every fragment and keeps the last one whose dialog is showing.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) found = (DialogFragment) f;
        }
        // Fails the test when no dialog fragment is showing.
        assertNotNull("no dialog shown", found);
        return found;
    }

    private static ListView list(ThreadFilterManagementActivity filters) {
        return ((ThreadFiltersListFragment) filters.getSupportFragmentManager()
                .findFragmentById(R.id.thread_filters_fragment)).getListView();
    }

    private static View row(ThreadFilterManagementActivity filters, int position) {
        ListView list = list(filters);
        // getChildAt counts only the views laid out, so this waits until at least position + 1
        // rows exist.
        assertTrue(waitUntil(() -> list.getChildCount() > position));
        return list.getChildAt(position);
    }

    private static String rowText(ThreadFilterManagementActivity filters, int position, int id) {
        return ((TextView) row(filters, position).findViewById(id)).getText().toString();
    }

    /** Goes back to the main screen and refreshes its list: the threads it then shows. */
    private List<ThreadThing> nextListing() {
        // Destroys every screen except main, such as the settings and filter screens.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i) != main && !controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        // Drops them from tracking so teardown does not handle them again.
        controllers.removeIf(c -> c != main);
        // Main was stopped by openFilters; it is restarted and resumed only if it is not already
        // resumed.
        if (!main.get().isActivityResumed()) main.restart().start().resume();
        SignInFlow.idle();
        ThreadItemFragment f = (ThreadItemFragment) main.get().getSupportFragmentManager().findFragmentByTag("threads");
        // The first thread object is kept so a reload can be told apart by identity rather than
        // content.
        ThreadThing shown = threadsOf(f).get(0);
        clickMenu(main.get(), R.id.menu_refresh_threads);
        // A new load gives new thread objects.
        assertTrue(waitUntil(() -> LoaderManager.getInstance(f).getLoader(0) == null
                && !threadsOf(f).isEmpty() && threadsOf(f).get(0) != shown));
        return threadsOf(f);
    }

    private List<String> domainsOfNextListing() {
        List<String> out = new ArrayList<>();
        for (ThreadThing t : nextListing()) out.add(t.getDomain());
        return out;
    }

    private List<String> subredditsOfNextListing() {
        List<String> out = new ArrayList<>();
        for (ThreadThing t : nextListing()) out.add(t.getSubreddit());
        return out;
    }

    /**
     * A null adapter gives an empty list; things of kind native_ad_t3 are skipped so ads are not
     * counted as threads.
     */
    private static List<ThreadThing> threadsOf(ThreadItemFragment f) {
        List<ThreadThing> out = new ArrayList<>();
        ThingsArrayAdapter adapter = f.getThingAdapter();
        for (int i = 0; adapter != null && i < adapter.getThingCount(); i++) {
            Thing t = adapter.getRawThing(i);
            if (t instanceof ThreadThing && !"native_ad_t3".equals(t.getKind())) out.add((ThreadThing) t);
        }
        return out;
    }

    /**
     * On the main screen, the first thread's more actions, "filter subreddit", confirmed: returns
     * the subreddit now filtered. The backup test makes its filter this way too.
     */
    public static String filterSubredditOfFirstThread(MainActivity main) {
        View row = firstThreadRow(main);
        // The subreddit is read from the row's tag before any click, since it is the return value.
        String subreddit = thread(row).getSubreddit();
        // The info area is clicked first. After the idle, the row is looked up again rather than
        // reused.
        row.findViewById(R.id.thread_info_layout).performClick();
        SignInFlow.idle();
        firstThreadRow(main).findViewById(R.id.more_actions).performClick();
        // The menu item is matched by its title, which is formatted with the subreddit.
        chooseContextMenuItem(main.getString(R.string.filter_subreddit_threads_options, subreddit));
        SignInFlow.idle();
        // The confirmation is found by its fragment tag; the filter is only added once it is
        // confirmed.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm_filter_subreddit");
        positive(confirm.getDialog());
        return subreddit;
    }

    private static View firstThreadRow(MainActivity main) {
        SignInFlow.idle();
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // The first child whose vote_up_button is tagged with a ThreadThing; rows without one are
        // skipped.
        for (int i = 0; i < f.mRecyclerView.getChildCount(); i++) {
            View row = f.mRecyclerView.getChildAt(i);
            View up = row.findViewById(R.id.vote_up_button);
            if (up != null && up.getTag(R.id.TAG_VIEW_CLICK) instanceof ThreadThing) return row;
        }
        throw new AssertionError("no thread row");
    }

    private static ThreadThing thread(View row) {
        return (ThreadThing) row.findViewById(R.id.vote_up_button).getTag(R.id.TAG_VIEW_CLICK);
    }

    private static void chooseContextMenuItem(String title) {
        SignInFlow.idle();
        // Reads the newest dialog as a list and clicks the item whose title matches; it fails if
        // no item matches.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        ListView list = shown instanceof AlertDialog ? ((AlertDialog) shown).getListView()
                : ((androidx.appcompat.app.AlertDialog) shown).getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                list.performItemClick(null, i, items.getItemId(i));
                SignInFlow.idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    /**
     * Records the controller for teardown and returns it unchanged, so calls can be chained.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
