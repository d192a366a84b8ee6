/*
 * Drives the theme screen from the main screen through the shop, the theme service and theme
 * developer mode against the stub server, then checks what the main screen shows once it comes
 * back. Each test opens screens through track or ThemeScreens.open, which add their controllers to
 * one shared list; closeAll tears them down newest first, so a test can close the settings and
 * shop screens, keep MainActivity, and restart it to see the new theme. Most tests need the order
 * tap, then runThemeService, then closeAll and restart, because downloads only run when
 * runThemeService drains the queued service starts. Shared state such as AppSettings, EventBus
 * sticky events and the test purchase is reset around each test.
 */
package com.syrevo.android.reddit.theme.shop;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.error.IabHelper;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubThemeShopRoutes;
import com.syrevo.android.reddit.theme.TextSize;
import com.syrevo.android.reddit.theme.ThemeStyle;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme screen as a user reaches it from the main screen (Settings, Appearance, Themes):
 * built-in themes and text size, the theme shop against its stand-in, downloaded and developer
 * themes whose scripts lay out the main screen's threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeShopJobsTest {

    /**
     * The one Google account the tests add to the device and pick in the chooser; the stub shop
     * keys the buyer's credits and owned themes by this name.
     */
    private static final String GOOGLE = "alice@example.com";

    private StubRedditServer server;
    /**
     * Every activity controller a test opened, oldest first; closeAll walks it backwards and
     * stopServer empties it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // The HTTP client reads this property to reach the stub server; it is cleared after each
        // test.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // Reloads the settings at the start of each test, so values a previous test applied are
        // replaced by what is stored now.
        AppSettings.getInstance().loadSettings();
        // The default EventBus lives for the whole process, so sticky events from an earlier test
        // would otherwise be delivered to this test's new subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        // The test purchase is static state; clearing it keeps a purchase set by one test from
        // completing a billing flow in the next.
        IabHelper.setTestPurchase(null);
        // Called with no kept controller, so every screen still open is paused, stopped and
        // destroyed.
        closeAll();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The dark built-in theme with its black background and a smaller text size apply to the main screen when it
    // comes back, without a restart.
    @Test
    public void builtInThemeAndTextSizeApplyToTheMainScreen() {
        // isLightTheme below must hold first, so the later assertFalse shows a change made by this
        // test.
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        assertTrue(isLightTheme(before));
        RifSettingsActivity settings = track(SettingsScreens.open(before)).get();
        // The settings screen now covers the main screen, which goes to the background as it would
        // on a device.
        main.pause().stop();
        ListPreference textSize = SettingsScreens.tap(settings, "APPEARANCE_SCREEN").findPreference("TEXT_SIZE");
        // A preference asks its change listener before it stores a new value; calling both in that
        // order is what a user's pick does, and the assertion requires the listener to accept
        // MEDIUM.
        assertTrue(textSize.callChangeListener("MEDIUM"));
        textSize.setValue("MEDIUM");
        SettingsScreens.tap(settings, "THEMES");
        ActivityController<ThemeShopActivity> shop = track(SettingsScreens.started(settings, ThemeShopActivity.class));
        shop.get().mClassicDarkThemeButton.performClick();
        // Lets the work queued by the click run before the setting is read.
        SignInFlow.idle();
        assertEquals(ThemeStyle.DARK, AppSettings.getInstance().getTheme());
        shop.get().mBlackBgSwitch.performClick();

        // Closes the theme shop and settings screens but keeps main, which is only stopped, so it
        // can be brought back.
        closeAll(main);
        main.restart().start().resume();
        // The main screen must end up as a new activity instance, meaning it was recreated with
        // the new theme, and its list must have shown a built-in title.
        assertTrue(waitUntil(() -> main.get() != before && firstTitle(main.get()) != null));
        assertFalse(isLightTheme(main.get()));
        assertEquals(Color.BLACK, ((ColorDrawable) main.get().getWindow().getDecorView().getBackground()).getColor());
        // Takes the first text appearance span over the title's characters 1 to 2 and compares its
        // size with the one the MEDIUM size's large style gives.
        TextAppearanceSpan span = firstTitle(main.get()).getSpans(1, 2, TextAppearanceSpan.class)[0];
        assertEquals(new TextAppearanceSpan(main.get(), TextSize.MEDIUM.getLargeStyle()).getTextSize(), span.getTextSize());
    }

    // The shop lists the themes this app can use with their prices; a tap asks for the Google account, whose owned themes then show.
    @Test
    public void shopListsThemesWithPricesAndTheChosenAccountsOwnedOnes() {
        ThemeScreens.addGoogleAccount(GOOGLE);
        ThemeShopActivity shop = ThemeScreens.open(track(MainScreen.launch()).get(), controllers);
        // Waits for the listing to load; exactly four themes are expected.
        assertTrue(waitUntil(() -> shop.adapter.getItemCount() == 4));
        assertEquals("4 themes", shop.mThemeCountTextView.getText().toString());
        assertEquals("v2 by nightowl\nFree", ThemeScreens.subtitle(shop, "midnight"));
        assertEquals("v1 by inkwell\n150 credits", ThemeScreens.subtitle(shop, "paper"));
        // item returns null when the adapter holds no theme with that id, so tomorrow is not in
        // the listing at all.
        assertNull(ThemeScreens.item(shop, "tomorrow"));

        // No account is chosen yet, so this tap on a priced theme makes the shop start the account
        // chooser that the next line answers.
        ThemeScreens.tap(shop, "paper");
        ThemeScreens.pickGoogleAccount(shop, GOOGLE);
        assertEquals(GOOGLE, AppSettings.getInstance().getGoogleAccountName());
        // Once the account is chosen the listing reloads and paper shows as owned by it.
        assertTrue(waitUntil(() -> "v1 by inkwell\nOwned".equals(ThemeScreens.subtitle(shop, "paper"))));
        assertEquals("v1 by inkwell\n100 credits", ThemeScreens.subtitle(shop, "sunrise"));
        // An empty result means no download service start was queued: the tap only asked for the
        // account.
        assertEquals("", ThemeScreens.runThemeService());
    }

    // A priced theme the credits do not cover is refused by the shop and nothing is downloaded; credits
    // bought from the menu stop unpaid, as billing answers, until a purchase the billing stand-in is told to
    // make is saved and consumed; then the theme is bought with them.
    @Test
    public void buyingAPricedThemeStopsUnpaidAndCompletesWithAPurchase() {
        ThemeShopActivity shop = openShopWithGoogleAccount(track(MainScreen.launch()).get());
        // The stub shop's record for the buyer; the test reads its credits, owned themes and begun
        // list directly.
        StubThemeShopRoutes.Account buyer = server.shop().account(GOOGLE);

        ThemeScreens.tap(shop, "sunrise");
        // sunrise costs 100 credits and the account starts with 40, so the shop refuses the
        // purchase.
        assertTrue(waitUntil(() -> ShadowToast.showedToast("Could not buy the theme: Not enough credits")));
        assertFalse(buyer.owned.contains("sunrise"));
        assertEquals("", ThemeScreens.runThemeService());

        shadowOf(shop).clickMenuItem(R.id.menu_buy_credits);
        // No test purchase is set, so the billing flow ends unpaid and the credits stay at 40.
        assertTrue(waitUntil(() -> ShadowToast.showedToast("No purchase was made.")));
        assertEquals(1, buyer.begun.size());
        assertEquals(40, buyer.credits);
        assertFalse(ShadowToast.showedToast("Purchase complete."));

        IabHelper.setTestPurchase("theme_credits_100");
        // Keeps the current adapter so the wait below can see the listing replaced after a
        // completed purchase.
        ThemeShopAdapter listed = shop.adapter;
        shadowOf(shop).clickMenuItem(R.id.menu_buy_credits);
        assertTrue(waitUntil(() -> ShadowToast.showedToast("Purchase complete.") && shop.adapter != listed));
        // 40 credits held plus the 100 bought gives 140, while begun still holds one entry.
        assertEquals(40 + 100, buyer.credits);
        assertEquals(1, buyer.begun.size());

        ThemeScreens.tap(shop, "sunrise");
        assertTrue(waitUntil(() -> "v1 by inkwell\nOwned".equals(ThemeScreens.subtitle(shop, "sunrise"))));
        assertTrue(buyer.owned.contains("sunrise"));
        // Buying sunrise takes 100 of the 140 credits, leaving 40.
        assertEquals(40, buyer.credits);
    }

    // A free theme is downloaded, unpacked, checked against the shop and applied; its scripts lay out the main screen.
    @Test
    public void downloadedFreeThemeAppliesToTheMainScreen() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        ThemeShopActivity shop = openShopWithGoogleAccount(before);
        // Puts the main screen in the background behind the shop, as opening settings from it
        // does.
        main.pause().stop();

        ThemeScreens.tap(shop, "midnight");
        assertTrue(ShadowToast.showedToast("Downloading Midnight…"));
        // A tap on a free theme queues one download, which in turn queues the unpacking;
        // runThemeService reports both in the order they ran.
        assertEquals("ACTION_DOWNLOAD ACTION_EXTRACT", ThemeScreens.runThemeService());
        File theme = DownloadThemeService.getThemeFile(RuntimeEnvironment.getApplication(), "midnight");
        assertTrue(new File(theme, "manifest.json").isFile() && new File(theme, "posts_thread.lua").isFile());
        assertEquals("midnight", AppSettings.getInstance().getThemeId());
        // Version 2 matches the v2 shown in midnight's subtitle.
        assertEquals(2, AppSettings.getInstance().getThemeVersion());

        closeAll(main);
        main.restart().start().resume();
        // The Lua holder of a row with lua_thread_title only appears once the theme's scripts have
        // laid out the recreated main screen.
        assertTrue(waitUntil(() -> main.get() != before && luaRow(main.get()) != null));
        assertFalse(isLightTheme(main.get()));
        // The script's title view must show the same title as the first thread in the list's data.
        assertEquals(firstThreadTitle(main.get()), ((TextViewLua) luaRow(main.get()).getView("lua_thread_title")).getText());

        // Opening the theme screen again checks the applied theme against the shop: it is up to date.
        ThemeScreens.open(main.get(), controllers);
        // The check queues no download because the installed version matches the shop's.
        assertEquals("ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE ACTION_CHECK_THEME_UP_TO_DATE", ThemeScreens.runThemeService());
    }

    // Tapping a second theme while the first downloads applies only the second, once its own files are unpacked.
    @Test
    public void aSecondTappedThemeIsAppliedWhenItsOwnDownloadFinishes() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        ThemeShopActivity shop = openShopWithGoogleAccount(main.get());
        // String.valueOf turns a missing theme id into "null", so the list below can be compared
        // even when no theme was applied before.
        String before = String.valueOf(AppSettings.getInstance().getThemeId());
        List<String> appliedAtEachFinish = new ArrayList<>();
        // Records which theme is applied each time a download finishes, as seen at the moment of
        // the finish broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                appliedAtEachFinish.add(String.valueOf(AppSettings.getInstance().getThemeId()));
            }
        }, new IntentFilter("com.example.android.reddit.ACTION_DOWNLOAD_THEME_FINISHED"));

        ThemeScreens.tap(shop, "midnight");
        ThemeScreens.tap(shop, "paper");
        ThemeScreens.runThemeService();
        // At midnight's finish the earlier theme is still applied; only at paper's finish does
        // paper become the applied theme.
        assertEquals(List.of(before, "paper"), appliedAtEachFinish);
        // Version 1 is paper's version, not midnight's version 2.
        assertEquals(1, AppSettings.getInstance().getThemeVersion());
    }

    // The theme screen checks the applied theme against the shop: an older version is downloaded again and
    // applied; within 12 hours of a check the shop is not asked again.
    @Test
    public void outOfDateThemeIsDownloadedAgainAndChecksWaitTwelveHours() throws Exception {
        ActivityController<MainActivity> mainScreen = track(MainScreen.launch());
        MainActivity main = mainScreen.get();
        ThemeScreens.tap(openShopWithGoogleAccount(main), "midnight");
        assertEquals("ACTION_DOWNLOAD ACTION_EXTRACT", ThemeScreens.runThemeService());
        // Closes the shop and settings so the screen can be opened fresh below.
        closeAll(mainScreen);
        Path manifest = new File(DownloadThemeService.getThemeFile(RuntimeEnvironment.getApplication(), "midnight"), "manifest.json").toPath();
        // Rewrites the installed manifest to claim version 1 while the shop lists version 2, so
        // the next check finds it out of date.
        Files.write(manifest, new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8)
                .replace("\"version\":2", "\"version\":1").getBytes(StandardCharsets.UTF_8));

        ThemeScreens.open(main, controllers);
        // The check finds the installed version older and queues a fresh download and unpacking.
        assertEquals("ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE ACTION_CHECK_THEME_UP_TO_DATE ACTION_DOWNLOAD ACTION_EXTRACT",
                ThemeScreens.runThemeService());
        // Unpacking again replaced the edited manifest with the shop's version 2.
        assertTrue(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8).contains("\"version\":2"));
        // Closes the second shop so the next open is again a new screen and starts its own check.
        closeAll(mainScreen);
        ThemeScreens.open(main, controllers);
        // A check ran within the last 12 hours, so only the theme info is fetched and no check
        // follows.
        assertEquals("ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE", ThemeScreens.runThemeService());
    }

    // Theme developer mode lays out the main screen's threads with the scripts of the folder the user points at.
    @Test
    public void developerModeRunsTheScriptsOfTheChosenFolder() throws Exception {
        // A folder in the app's files holding a copy of midnight's files.
        File folder = ThemeScreens.folder("midnight", "mytheme");
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        ThemeShopActivity shop = ThemeScreens.open(before, controllers);
        main.pause().stop();

        ThemeScreens.useFolder(shop, folder);
        // The shop shows the chosen folder's path once the dialog is confirmed.
        assertEquals(folder.getPath(), shop.mThemeDeveloperPathTextView.getText().toString());
        closeAll(main);
        main.restart().start().resume();
        assertTrue(waitUntil(() -> main.get() != before && luaRow(main.get()) != null));
        assertEquals(firstThreadTitle(main.get()), ((TextViewLua) luaRow(main.get()).getView("lua_thread_title")).getText());
    }

    // A theme folder whose manifest names no scripts (colours only) gives the main screen its theme and the built-in rows.
    @Test
    public void developerFolderWithoutScriptsKeepsTheBuiltInRows() throws Exception {
        File folder = ThemeScreens.folder("midnight", "colours");
        // Overwrites the copied manifest with one that names a dark Android theme and no scripts.
        Files.write(new File(folder, "manifest.json").toPath(), ("{\"id\":\"colours\",\"name\":\"Colours\",\"version\":1,\"api_level\":1,"
                + "\"app_version_code\":84,\"app_version_name\":\"2.0\",\"android_theme\":\"Reddit_Dark\"}").getBytes(StandardCharsets.UTF_8));
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        ThemeShopActivity shop = ThemeScreens.open(before, controllers);
        main.pause().stop();

        ThemeScreens.useFolder(shop, folder);
        closeAll(main);
        main.restart().start().resume();
        assertTrue(waitUntil(() -> main.get() != before && firstTitle(main.get()) != null));
        assertFalse(isLightTheme(main.get()));
        // No row has a Lua holder, so the built-in layout drew every row while the theme is dark.
        assertNull(luaRow(main.get()));
    }

    // A downloaded theme whose zip holds no manifest is kept, but the main screen goes on with the built-in look.
    @Test
    public void themeZipWithoutAManifestLeavesTheBuiltInLook() {
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        ThemeShopActivity shop = openShopWithGoogleAccount(before);
        main.pause().stop();

        ThemeScreens.tap(shop, "blank");
        ThemeScreens.runThemeService();
        File theme = DownloadThemeService.getThemeFile(RuntimeEnvironment.getApplication(), "blank");
        // The zip's other files are kept in the theme's folder even though it has no manifest.
        assertTrue(new File(theme, "posts_thread.lua").isFile());
        assertFalse(new File(theme, "manifest.json").exists());
        // The theme is still recorded as applied; the main screen checks below show it has no
        // effect.
        assertEquals("blank", AppSettings.getInstance().getThemeId());

        closeAll(main);
        main.restart().start().resume();
        assertTrue(waitUntil(() -> main.get() != before && firstTitle(main.get()) != null));
        assertNull(main.get().getThemeManifest());
        assertNull(luaRow(main.get()));
        // Without a manifest the main screen has no manifest and stays light.
        assertTrue(isLightTheme(main.get()));
    }

    // --- helpers ---

    /** Opens the shop and picks the device's Google account at the first tap, as a user does. */
    private ThemeShopActivity openShopWithGoogleAccount(MainActivity main) {
        ThemeScreens.addGoogleAccount(GOOGLE);
        ThemeShopActivity shop = ThemeScreens.open(main, controllers);
        assertTrue(waitUntil(() -> shop.adapter.getItemCount() > 0));
        ThemeScreens.tap(shop, "midnight");
        ThemeScreens.pickGoogleAccount(shop, GOOGLE);
        assertTrue(waitUntil(() -> "v1 by inkwell\nOwned".equals(ThemeScreens.subtitle(shop, "paper"))));
        return shop;
    }

    /**
     * Resolves isLightTheme through the activity's theme, following references; a nonzero value
     * means true, and the attribute must resolve or the test fails.
     */
    private static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true));
        return value.data != 0;
    }

    /**
     * Null while the threads fragment is not attached, which the helpers that call this treat as
     * an empty list.
     */
    private static RecyclerView threads(MainActivity main) {
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        return f != null ? f.mRecyclerView : null;
    }

    /**
     * The first row that a script laid out with a title view, or null while the built-in layout is
     * in use.
     */
    private static ViewHolderLua luaRow(MainActivity main) {
        return ThemeScreens.luaRow(threads(main), "lua_thread_title");
    }

    /** The title of the first row the built-in layout shows. */
    private static Spanned firstTitle(MainActivity main) {
        RecyclerView list = threads(main);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText() instanceof Spanned) return (Spanned) title.getText();
        }
        return null;
    }

    /**
     * Reads the adapter's data rather than its views, skipping every entry that is not a thread.
     */
    private static String firstThreadTitle(MainActivity main) {
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        for (int i = 0; i < f.getThingAdapter().getItemCount(); i++) {
            if (f.getThingAdapter().getThingAt(i) instanceof ThreadThing) return ((ThreadThing) f.getThingAdapter().getThingAt(i)).getTitle();
        }
        return null;
    }

    /** Leaves every screen opened so far but the kept one, newest first. */
    private void closeAll(ActivityController<?>... keep) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (keep.length > 0 && c == keep[0]) continue;
            // A screen may already be destroyed, for example one recreated or finished by the app;
            // those are only dropped from the list.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
            controllers.remove(i);
        }
    }

    /**
     * Records the controller so closeAll and the teardown can close it.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
