/*
 * Exercises the external browser rules screen end to end. MainScreen.launch opens the main list,
 * and openRules goes through SettingsScreens to ExternalBrowserUrlsManagementActivity. There the
 * tests add or delete a rule through its dialogs, then return to the main screen to tap a thread's
 * link and see where it opens. Every controller is registered through track, so teardown destroys
 * the ones still alive in reverse order. The main controller is also kept apart, because
 * openLinkOfNextListing resumes it and destroys all the others. Dialogs are found by scanning for
 * a showing DialogFragment, and rule rows by their domain text.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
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

import java.util.ArrayList;
import java.util.List;

/** External browser rules, kept in the browser settings: a matching link opens outside the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExternalBrowserRulesJobsTest {

    private StubRedditServer server;
    /**
     * Controllers in creation order, including main. openLinkOfNextListing removes all but main,
     * and teardown skips those already destroyed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The main screen's controller, set at the start of each test and reused across trips to the
     * settings screens.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        // Sticky events from earlier tests in the JVM are removed so they are not delivered to
        // this test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // Screens are destroyed from the last opened to the first, and ones already destroyed are
        // skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // A rule for a host (with its subdomains) sends that host's thread links to an external
    // browser; once deleted, the link opens in the app again.
    @Test
    public void ruleSendsMatchingLinksOutsideUntilDeleted() {
        main = track(MainScreen.launch());
        ExternalBrowserUrlsManagementActivity rules = openRules();
        // The rules list may already hold entries before any are added, so counts are compared
        // against this starting size.
        int defaults = list(rules).getCount();
        assertTrue(shadowOf(rules).clickMenuItem(R.id.menu_add));
        SignInFlow.idle();
        // The add dialog is found as the showing DialogFragment and cast to the platform
        // AlertDialog.
        AlertDialog add = (AlertDialog) dialog(rules).getDialog();
        ((EditText) add.findViewById(R.id.host_text)).setText(" example.com ");
        ((CheckBox) add.findViewById(R.id.include_subdomains_checkbox)).setChecked(true);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // rules is reassigned further down, so the lambda captures this unchanging copy.
        ExternalBrowserUrlsManagementActivity added = rules;
        assertTrue(waitUntil(() -> list(added).getCount() == defaults + 1));
        View row = row(rules, "example.com");
        // The host was typed with surrounding spaces, yet the row shows it without them.
        assertEquals("example.com", ((TextView) row.findViewById(R.id.domain)).getText().toString());
        // Because the subdomain box was checked, the row's extra line reads the
        // includes-subdomains text.
        assertEquals(rules.getString(R.string.includes_subdomains), ((TextView) row.findViewById(R.id.additional_info)).getText().toString());

        Intent opened = openLinkOfNextListing("example.com");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("example.com", opened.getData().getHost());
        // The started intent must not target MainActivity: either it has no component and is left
        // to the system to resolve, or it names another class.
        assertTrue(opened.getComponent() == null || !MainActivity.class.getName().equals(opened.getComponent().getClassName()));

        // The rules screen is opened again because openLinkOfNextListing destroyed every screen
        // but main.
        rules = openRules();
        ArrayList<View> delete = new ArrayList<>();
        // The delete control is found by a content description equal to the delete string, within
        // the rule's own row.
        row(rules, "example.com").findViewsWithText(delete, rules.getString(R.string.delete), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        delete.get(0).performClick();
        SignInFlow.idle();
        DialogFragment confirm = dialog(rules);
        // The confirmation may be a platform or an appcompat AlertDialog, so both types are
        // handled when pressing its positive button.
        android.app.Dialog shown = confirm.getDialog();
        (shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Copy for the lambda, as rules is not effectively final.
        ExternalBrowserUrlsManagementActivity emptied = rules;
        assertTrue(waitUntil(() -> list(emptied).getCount() == defaults));

        // With the rule gone, no intent is started for the link; instead the in-app browser
        // fragment appears on main.
        assertNull(openLinkOfNextListing("example.com"));
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("browser"));
    }

    // A rule needs a host: saving it empty only says so.
    @Test
    public void ruleWithoutHostIsNotSaved() {
        main = track(MainScreen.launch());
        ExternalBrowserUrlsManagementActivity rules = openRules();
        int defaults = list(rules).getCount();
        assertTrue(shadowOf(rules).clickMenuItem(R.id.menu_add));
        SignInFlow.idle();
        ((AlertDialog) dialog(rules).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        // The rejection shows as a toast, and the list keeps its starting size.
        assertEquals(rules.getString(R.string.domain_required_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(defaults, list(rules).getCount());
    }

    // --- helpers ---

    private ExternalBrowserUrlsManagementActivity openRules() {
        // Main is paused and stopped after the settings screen opens, as it would be while
        // covered. The rules activity is then reached from the browser screen's rules entry.
        ActivityController<RifSettingsActivity> settings = track(SettingsScreens.open(main.get()));
        main.pause().stop();
        ExternalBrowserUrlsManagementActivity rules = track(SettingsScreens.start(settings.get(), "BROWSER_SCREEN",
                "EDIT_EXTERNAL_BROWSER_URL_RULES", ExternalBrowserUrlsManagementActivity.class)).get();
        // The wait requires at least one listed rule, so openRules fails with an empty rules list.
        assertTrue(waitUntil(() -> list(rules).getAdapter() != null && list(rules).getCount() > 0));
        return rules;
    }

    /**
     * Back on the main screen, refreshes the list and taps the thumbnail of the first thread
     * linking to the host; returns the intent started for it, or null if none was.
     */
    private Intent openLinkOfNextListing(String host) {
        // Every tracked screen except main is destroyed, newest first, skipping those already
        // gone, and then dropped from the list. Main is then restarted and resumed as if the user
        // had returned to it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i) != main && !controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        controllers.removeIf(c -> c != main);
        main.restart().start().resume();
        SignInFlow.idle();
        ThreadItemFragment f = (ThreadItemFragment) main.get().getSupportFragmentManager().findFragmentByTag("threads");
        RecyclerView list = f.mRecyclerView;
        Object before = list.getAdapter();
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_refresh_threads));
        // Loader 0 being absent and rows being attached are taken together as the refresh having
        // finished.
        assertTrue(waitUntil(() -> androidx.loader.app.LoaderManager.getInstance(f).getLoader(0) == null && list.getChildCount() > 0));
        // The matching thread can be at any position, so each position is scrolled into view and
        // every attached child is inspected. The thumbnail's TAG_VIEW_CLICK tag holds the
        // ThreadThing, whose domain is compared with the host.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            SignInFlow.idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View thumb = list.getChildAt(c).findViewById(R.id.thumbnail_frame);
                Object tag = thumb == null ? null : thumb.getTag(R.id.TAG_VIEW_CLICK);
                if (tag instanceof ThreadThing && host.equals(((ThreadThing) tag).getDomain())) {
                    // Earlier started intents are cleared so that the one returned comes from this
                    // click alone.
                    shadowOf(main.get()).clearNextStartedActivities();
                    thumb.performClick();
                    SignInFlow.idle();
                    // Null means the click started no activity, which the test reads as the link
                    // opening inside the app.
                    return shadowOf(main.get()).getNextStartedActivity();
                }
            }
        }
        // No attached row at any position had a thumbnail linking to the host.
        throw new AssertionError("no thread links to " + host);
    }

    private static DialogFragment dialog(Activity activity) {
        DialogFragment found = null;
        // Every fragment is scanned and the last one showing a dialog wins, so a dialog opened on
        // top of another is the one returned.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) found = (DialogFragment) f;
        }
        assertNotNull("no dialog shown", found);
        return found;
    }

    private static ListView list(ExternalBrowserUrlsManagementActivity rules) {
        // The list belongs to the fragment placed in the rules activity's layout under
        // external_browser_urls_fragment.
        return ((ExternalBrowserUrlsListFragment) rules.getSupportFragmentManager()
                .findFragmentById(R.id.external_browser_urls_fragment)).getListView();
    }

    private static View row(ExternalBrowserUrlsManagementActivity rules, String host) {
        ListView list = list(rules);
        // The wait's result is ignored; if no rows attach, the search below finds nothing and the
        // test fails with an AssertionError naming the host.
        waitUntil(() -> list.getChildCount() > 0);
        // Only attached children are searched, so a rule whose row is off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (host.equals(((TextView) list.getChildAt(i).findViewById(R.id.domain)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no rule for " + host);
    }

    /**
     * Registers the controller for teardown and returns it unchanged, so the call can wrap a
     * launch.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
