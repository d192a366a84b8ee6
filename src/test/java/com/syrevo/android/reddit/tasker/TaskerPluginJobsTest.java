package com.syrevo.android.reddit.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.tasker.ui.EditActivity;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tasker (Locale) plug-in as the host app drives it: its edit screen through the EDIT_SETTING
 * intent, the stored bundle fired back through FIRE_SETTING, and the subreddit listing afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TaskerPluginJobsTest {

    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

    private StubRedditServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The host saves the plug-in's setting and fires it; the listing follows it.
    @Test
    public void firedSettingBlocksAndAllowsNsfwThreads() {
        assertTrue("the NSFW thread is listed at first", pics().contains("p10"));

        Intent saved = edit(null, true);
        assertEquals("Block NSFW content", saved.getStringExtra(EXTRA_BLURB));
        fire(saved.getBundleExtra(EXTRA_BUNDLE));
        assertFalse("the NSFW thread is hidden", pics().contains("p10"));
        assertTrue(pics().contains("p01"));

        // The host opens the stored setting again; it shows as stored and is turned off.
        saved = edit(saved.getBundleExtra(EXTRA_BUNDLE), false);
        assertEquals("Allow NSFW content", saved.getStringExtra(EXTRA_BLURB));
        fire(saved.getBundleExtra(EXTRA_BUNDLE));
        assertTrue(pics().contains("p10"));
    }

    // A bundle whose version is not a number, or that holds foreign keys, changes nothing.
    @Test
    public void corruptOrForeignBundleIsIgnored() {
        Bundle corrupt = new Bundle();
        corrupt.putString("com.syrevo.android.reddit.extra.INT_VERSION_CODE", "84");
        corrupt.putBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW", true);
        fire(corrupt);
        Bundle foreign = edit(null, true).getBundleExtra(EXTRA_BUNDLE);
        foreign.putString("com.example.plugin.extra.OTHER", "x");
        fire(foreign);
        assertFalse(AppSettings.getInstance().isHideNsfw());
        assertTrue(pics().contains("p10"));
    }

    // --- helpers ---

    /** The host starts the edit screen (with the stored bundle, if any); the user sets the box and saves. */
    private Intent edit(Bundle stored, boolean blockNsfw) {
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClass(RuntimeEnvironment.getApplication(), EditActivity.class);
        if (stored != null) intent.putExtra(EXTRA_BUNDLE, stored);
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, intent).setup();
        EditActivity screen = c.get();
        CheckBox box = screen.findViewById(android.R.id.checkbox);
        assertEquals(stored != null && stored.getBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW"), box.isChecked());
        box.setChecked(blockNsfw);
        // Save, from the action bar's menu.
        assertNotNull(screen.getActionBar());
        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.twofortyfouram_locale_menu_save));
        assertTrue(shadowOf(screen).clickMenuItem(R.id.twofortyfouram_locale_menu_save));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        c.pause().stop().destroy();
        return result;
    }

    /** The host fires the stored setting at the plug-in's receiver. */
    private static void fire(Bundle bundle) {
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setClassName(RuntimeEnvironment.getApplication(), "com.syrevo.android.reddit.tasker.receiver.FireReceiver")
                .putExtra(EXTRA_BUNDLE, bundle);
        RuntimeEnvironment.getApplication().sendBroadcast(fire);
        SignInFlow.idle();
    }

    /** The ids of the threads r/pics lists, as the main screen loads it. */
    private static List<String> pics() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/pics"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ThreadItemFragment f = (ThreadItemFragment) c.get().getSupportFragmentManager().findFragmentByTag("threads");
        assertTrue("the list did not load", SignInFlow.waitUntil(() -> f.isResumed() && f.getThingAdapter() != null
                && f.getThingAdapter().getThingCount() > 0 && LoaderManager.getInstance(f).getLoader(0) == null));
        List<String> ids = new ArrayList<>();
        ThingsArrayAdapter adapter = f.getThingAdapter();
        for (int i = 0; i < adapter.getThingCount(); i++) ids.add(adapter.getRawThing(i).getId());
        c.pause().stop().destroy();
        return ids;
    }
}
