package com.syrevo.android.reddit.theme.shop;

import static com.syrevo.android.reddit.login.oauth2.SignInFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The theme screen as a user reaches it from the main screen (Settings, Appearance, Themes):
 * built-in themes and text size, the theme shop against its stand-in, downloaded and developer
 * themes whose Lua scripts lay out the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeShopJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        closeAll();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // Job: theme developer mode lays out the main screen's threads with the scripts of the folder the user points at.
    @Test
    public void developerModeRunsTheScriptsOfTheChosenFolder() throws Exception {
        File folder = themeFolder("midnight", "mytheme");
        ActivityController<MainActivity> main = track(MainScreen.launch());
        MainActivity before = main.get();
        ThemeShopActivity shop = openThemes(before);
        main.pause().stop();

        shop.mThemeDeveloperSwitch.performClick();
        shop.mThemeDeveloperSelectPathView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(folder.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        assertEquals(folder.getPath(), shop.mThemeDeveloperPathTextView.getText().toString());
        closeAll(main);

        main.restart().start().resume();
        assertTrue(waitUntil(() -> main.get() != before && luaRow(main.get()) != null));
        ViewHolderLua row = luaRow(main.get());
        assertEquals(firstThreadTitle(main.get()), ((TextViewLua) row.getView("lua_thread_title")).getText());
    }

    // --- helpers ---

    /** Opens Settings from the main menu, then Appearance, then Themes, as a user does. */
    private ThemeShopActivity openThemes(MainActivity main) {
        RifSettingsActivity settings = track(SettingsScreens.open(main)).get();
        return track(SettingsScreens.start(settings, "APPEARANCE_SCREEN", "THEMES", ThemeShopActivity.class)).get();
    }

    /** A copy of the shop's seeded theme folder in the app's files, as a theme developer keeps one. */
    private static File themeFolder(String theme, String name) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(folder.mkdirs());
        try (Stream<Path> files = Files.list(Paths.get("stubs", "themes", theme))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, new File(folder, f.getFileName().toString()).toPath());
        }
        return folder;
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView threads(MainActivity main) {
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        return f != null ? f.mRecyclerView : null;
    }

    /** The Lua holder of the first thread row a theme script laid out, or null. */
    private static ViewHolderLua luaRow(MainActivity main) {
        RecyclerView list = threads(main);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag(R.id.TAG_HOLDER_LUA);
            if (holder instanceof ViewHolderLua && ((ViewHolderLua) holder).getView("lua_thread_title") != null) {
                return (ViewHolderLua) holder;
            }
        }
        return null;
    }

    private static String firstThreadTitle(MainActivity main) {
        ThreadItemFragment f = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        for (int i = 0; i < f.getThingAdapter().getItemCount(); i++) {
            if (f.getThingAdapter().getThingAt(i) instanceof com.syrevo.android.reddit.things.objects.ThreadThing) {
                return ((com.syrevo.android.reddit.things.objects.ThreadThing) f.getThingAdapter().getThingAt(i)).getTitle();
            }
        }
        return null;
    }

    /** Leaves every screen opened so far but the given one, newest first. */
    private void closeAll(ActivityController<?>... keep) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (keep.length > 0 && c == keep[0]) continue;
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
            controllers.remove(i);
        }
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }
}
