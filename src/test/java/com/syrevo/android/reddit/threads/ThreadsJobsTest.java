package com.syrevo.android.reddit.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the threads list, driven through MainActivity and ThreadItemFragment as the
 * app joins them, against the stand-in reddit server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThreadsJobsTest {

    private StubRedditServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // The settings singleton outlives the test's application: load it from this test's prefs.
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The app starts on the front page.
    @Test
    public void frontPageShowsSeededThreadsInHotOrder() {
        launch(null);
        List<String> expected = firstPage(listing(null, "hot", null));
        assertEquals(expected, titles());
        assertEquals(25, titles().size());
        // The rows on screen show the same threads, first one first.
        assertTrue(rowTexts().stream().anyMatch(text -> text.startsWith(expected.get(0))));
    }

    // Sorts from the app bar spinner; top with a time period from the menu it opens.
    @Test
    public void sortNewThenTopWithTimePeriodReordersTheList() {
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        selectInSpinner("NEW");
        awaitTitles(firstPage(listing("pics", "new", null)));

        selectInSpinner("TOP");
        // TOP opens the time period menu; the default period (week) loads first.
        awaitTitles(firstPage(listing("pics", "top", "week")));
        chooseContextMenuItem("all time");
        awaitTitles(firstPage(listing("pics", "top", "all")));
        assertEquals(SortType.TOP, AppSettings.getInstance().getThreadSort());
        assertEquals("all", AppSettings.getInstance().getThreadSortSub());
    }

    // The front page has 30 threads and the app asks 25 a page.
    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        launch(null);
        List<String> all = listing(null, "hot", null);
        assertEquals(all.subList(0, 25), titles());
        RecyclerView list = fragment().mRecyclerView;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitTitles(all);

        // The last page has no "after": at the end again the app asks after its last threads (an
        // empty page, then one that only repeats), the footer says so and nothing more loads.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        assertTrue(waitUntil(() -> loaded() && list.findViewHolderForAdapterPosition(last) != null
                && list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.need_refresh).getVisibility() == View.VISIBLE, 300));
        waitUntil(() -> false, 40);
        assertTrue(loaded());
        assertEquals(all, titles());
    }

    // A link to a later page ("?after=") lists that page; refreshing starts again from the first.
    @Test
    public void refreshingALinkedLaterPageStartsFromTheFirstPage() {
        StubStore store = server.store();
        StubStore.Post first = store.sortThreads(store.threads("pics"), "hot", null, true).get(0);
        launch(Uri.parse("https://www.reddit.com/r/pics?after=t3_" + first.id));
        assertFalse(titles().isEmpty());
        assertFalse(titles().contains(first.title));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh_threads));
        waitUntil(() -> loaded() && titles().contains(first.title));
        assertEquals(first.title, titles().get(0));
    }

    // Signed out, saved asks for a login and the spinner goes back to top; the time
    // period menu does not open again on its own.
    @Test
    public void rejectedSortGoesBackWithoutOpeningTheTimeMenu() {
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        selectInSpinner("TOP");
        awaitLoaded();
        chooseContextMenuItem("all time");
        awaitLoaded();
        List<String> topAll = titles();
        int shown = ShadowDialog.getShownDialogs().size();

        selectInSpinner("SAVED");
        idle();
        assertEquals("TOP", activity.getTabSpinner().getSelectedItem().toString());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs.subList(shown, dialogs.size())) {
            ListView items = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
            assertTrue("the time period menu opened", items == null || items.getAdapter() == null
                    || items.getAdapter().getCount() == 0 || !(items.getAdapter().getItem(0) instanceof android.view.MenuItem));
        }
        assertEquals(topAll, titles());
    }

    // Search from the menu, in the subreddit or all of reddit, then sort and time.
    @Test
    public void searchInSubredditWithSortAndTime() {
        launch(Uri.parse("https://www.reddit.com/r/books"));
        search("reading", DialogInterface.BUTTON_POSITIVE);
        awaitTitles(found("books", "reading", "relevance", "all"));
        assertFalse(titles().isEmpty());

        selectInSpinner("NEW");
        awaitTitles(found("books", "reading", "new", "all"));

        // Choosing the current sort again opens the time menu.
        selectInSpinner("NEW");
        chooseContextMenuItem("past week");
        awaitTitles(found("books", "reading", "new", "week"));
    }

    @Test
    public void searchAllOfRedditWithSortAndTimeSpansSubreddits() {
        launch(Uri.parse("https://www.reddit.com/r/books"));
        search("the", DialogInterface.BUTTON_NEUTRAL);
        awaitTitles(firstPage(found(null, "the", "relevance", "all")));
        List<String> subs = new ArrayList<>();
        for (ThreadThing t : threads()) if (!subs.contains(t.getSubreddit())) subs.add(t.getSubreddit());
        assertTrue(subs.size() > 1);

        selectInSpinner("TOP");
        awaitTitles(firstPage(found(null, "the", "top", "all")));
        selectInSpinner("TOP");
        chooseContextMenuItem("past day");
        awaitTitles(firstPage(found(null, "the", "top", "day")));
        assertFalse(titles().isEmpty());
    }

    // The cards setting switches the list between rows and cards.
    @Test
    public void cardsSettingSwitchesBetweenListAndCards() {
        launch(null);
        List<String> shown = titles();
        assertTrue(fragment().getThingAdapter() instanceof ListLuaThingAdapter);
        assertEquals(ThingViewType.THREAD_LIST_ITEM.ordinal(), firstThreadViewType());

        setCardsSetting(true);
        assertTrue(fragment().getThingAdapter() instanceof GridLuaThingAdapter);
        assertEquals(ThingViewType.THREAD_GRID_CARD.ordinal(), firstThreadViewType());
        assertEquals(shown, titles());

        setCardsSetting(false);
        assertTrue(fragment().getThingAdapter() instanceof ListLuaThingAdapter);
        assertEquals(ThingViewType.THREAD_LIST_ITEM.ordinal(), firstThreadViewType());
        assertEquals(shown, titles());
    }

    // In cards, an NSFW thread without a thumbnail shows its image only while NSFW images
    // may load (Prefetch NSFW images); otherwise the NSFW marker stands in for it.
    @Test
    public void nsfwCardWithoutThumbnailFollowsThePrefetchNsfwSetting() {
        server.store().posts.get("p06").nsfw = true;
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        setCardsSetting(true);
        assertEquals(View.VISIBLE, nsfwMarker("t3_p06"));

        setSetting("PREFETCH_NSFW", true);
        fragment().getThingAdapter().notifyDataSetChanged();
        idle();
        assertEquals(View.GONE, nsfwMarker("t3_p06"));
    }

    // In cards, an imgur gallery link without a gallery id gets its card like any other link.
    @Test
    public void imgurGalleryLinkWithoutAnIdShowsItsCard() {
        server.store().posts.get("p09").url = "https://imgur.com/gallery";
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        setCardsSetting(true);
        ThingsArrayAdapter adapter = fragment().getThingAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t != null && "t3_p09".equals(t.getName())) fragment().mRecyclerView.scrollToPosition(i);
        }
        idle();
        assertEquals(View.GONE, nsfwMarker("t3_p09"));
    }

    // In cards, an unclicked link post that opens in the external browser keeps its bold title.
    @Test
    public void cardTitleOfAnUnclickedLinkOpenedExternallyStaysBold() {
        launch(Uri.parse("https://www.reddit.com/r/pics"));
        setSetting("USE_EXTERNAL_BROWSER", true);
        setCardsSetting(true);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh_threads));
        // Reloaded, the thread is marked to open externally.
        assertTrue(waitUntil(() -> {
            ThingsArrayAdapter adapter = fragment().getThingAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Thing t = adapter.getThingAt(i);
                if (t != null && "t3_p09".equals(t.getName())) return loaded() && ((ThreadThing) t).isRead();
            }
            return false;
        }));
        Typeface title = ((TextView) card("t3_p09").findViewById(R.id.title)).getTypeface();
        assertTrue(title != null && title.getStyle() == Typeface.BOLD);
    }

    // A listing the server answers 404 for shows the error toast and stops loading.
    @Test
    public void failingListingShowsTheErrorToastAndStopsLoading() {
        launch(Uri.parse("https://www.reddit.com/r/nosuchsub"));
        assertEquals("Error loading. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(titles().isEmpty());
        View view = fragment().getView();
        assertEquals(View.GONE, view.findViewById(R.id.progressContainer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.listContainer).getVisibility());
        assertFalse(view.findViewById(R.id.swipe_refresh_layout).isEnabled());
    }

    // A search that finds nothing shows the empty view, and no error.
    @Test
    public void emptySearchShowsTheEmptyView() {
        launch(Uri.parse("https://www.reddit.com/r/books"));
        search("zeppelin", DialogInterface.BUTTON_POSITIVE);
        View empty = fragment().getView().findViewById(R.id.empty_view_container);
        assertTrue(waitUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("No posts", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        assertTrue(titles().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // --- helpers ---

    private void launch(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        awaitLoaded();
    }

    /** Stores the cards preference as the settings screen does, then comes back to the list. */
    private void setCardsSetting(boolean cards) {
        setSetting("THREADS_CARDS", cards);
    }

    private void setSetting(String key, boolean value) {
        controller.pause();
        activity.getSharedPreferences("settings", 0).edit().putBoolean(key, value).commit();
        AppSettings.getInstance().save();
        controller.resume();
        idle();
    }

    /** The visibility of the NSFW marker on the thread's card. */
    private int nsfwMarker(String name) {
        return card(name).findViewById(R.id.nsfw).getVisibility();
    }

    /** The thread's card, scrolled to and laid out. */
    private View card(String name) {
        ThingsArrayAdapter adapter = fragment().getThingAdapter();
        RecyclerView list = fragment().mRecyclerView;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t != null && name.equals(t.getName())) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private int firstThreadViewType() {
        ThingsArrayAdapter adapter = fragment().getThingAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Thing t = adapter.getThingAt(i);
            if (t instanceof ThreadThing && !"native_ad_t3".equals(t.getKind())) return adapter.getItemViewType(i);
        }
        return -1;
    }

    private ThreadItemFragment fragment() {
        return (ThreadItemFragment) activity.getSupportFragmentManager().findFragmentByTag("threads");
    }

    private List<ThreadThing> threads() {
        List<ThreadThing> out = new ArrayList<>();
        ThreadItemFragment f = fragment();
        ThingsArrayAdapter adapter = f == null ? null : f.getThingAdapter();
        if (adapter == null) return out;
        for (int i = 0; i < adapter.getThingCount(); i++) {
            Thing t = adapter.getRawThing(i);
            if (t instanceof ThreadThing && !"native_ad_t3".equals(t.getKind())) out.add((ThreadThing) t);
        }
        return out;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (ThreadThing t : threads()) out.add(t.getTitle());
        return out;
    }

    private static List<String> titles(List<StubStore.Post> posts) {
        List<String> out = new ArrayList<>();
        for (StubStore.Post p : posts) out.add(p.title);
        return out;
    }

    private static List<String> firstPage(List<String> titles) {
        return new ArrayList<>(titles.subList(0, Math.min(25, titles.size())));
    }

    /** The titles of a listing (sr null: the front page) in the server's order. */
    private List<String> listing(String sr, String sort, String t) {
        StubStore store = server.store();
        return titles(store.sortThreads(store.threads(sr), sort, t, sr != null));
    }

    /** The titles a search finds (sr null: all of reddit) in the server's order. */
    private List<String> found(String sr, String q, String sort, String t) {
        StubStore store = server.store();
        return titles(store.search(store.threads(sr), q, sort, t));
    }

    private List<String> rowTexts() {
        List<String> out = new ArrayList<>();
        collectTexts(fragment().mRecyclerView, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void selectInSpinner(String label) {
        Spinner spinner = activity.getTabSpinner();
        idle();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no spinner entry " + label);
    }

    /** Picks an item of the context menu the fragment just opened on its view. */
    private void chooseContextMenuItem(String title) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no context menu shown", dialog);
        ListView list = ((AlertDialog) dialog).getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getItem(i)).getTitle()))) {
                list.performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        fail("no context menu item " + title);
    }

    private void search(String query, int button) {
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(query);
        dialog.getButton(button).performClick();
        idle();
        assertEquals(query, fragment().getUri().getQueryParameter("q"));
        awaitLoaded();
    }

    /** Lets the main looper and the loaders run until the threads list has no load running. */
    private void awaitLoaded() {
        assertTrue("timed out waiting for the list", waitUntil(this::loaded));
    }

    private boolean loaded() {
        ThreadItemFragment f = fragment();
        return f != null && f.isResumed() && f.getView() != null
                && LoaderManager.getInstance(f).getLoader(0) == null
                && LoaderManager.getInstance(f).getLoader(1) == null;
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the loads are done and the list shows the expected titles. */
    private void awaitTitles(List<String> expected) {
        waitUntil(() -> loaded() && titles().equals(expected));
        assertEquals(expected, titles());
    }

    /** Runs the main looper and gives the loader threads time, until the condition holds; false after 15 s. */
    private static boolean waitUntil(BooleanSupplier condition) {
        return waitUntil(condition, 300);
    }

    private static boolean waitUntil(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
