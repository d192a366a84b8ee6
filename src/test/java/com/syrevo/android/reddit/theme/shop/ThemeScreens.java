package com.syrevo.android.reddit.theme.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

/**
 * The theme screen as a user opens it from the main screen, and the parts Robolectric has no
 * system for: the Google accounts on the device and their chooser, and running the theme service
 * the app starts.
 */
public final class ThemeScreens {

    private ThemeScreens() {}

    /** Settings in the main menu, then Appearance, then Themes; both screens are added to opened. */
    public static ThemeShopActivity open(MainActivity main, List<ActivityController<?>> opened) {
        ActivityController<RifSettingsActivity> settings = SettingsScreens.open(main);
        opened.add(settings);
        ActivityController<ThemeShopActivity> shop = SettingsScreens.start(settings.get(), "APPEARANCE_SCREEN", "THEMES", ThemeShopActivity.class);
        opened.add(shop);
        return shop.get();
    }

    /** Turns on theme developer mode and points it at the folder, as typed into the folder dialog. */
    public static void useFolder(ThemeShopActivity shop, File folder) {
        if (!shop.mThemeDeveloperSwitch.isChecked()) shop.mThemeDeveloperSwitch.performClick();
        shop.mThemeDeveloperSelectPathView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(folder.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
    }

    /** A copy of a seeded shop theme's folder in the app's files, as a theme developer keeps one. */
    public static File folder(String seedTheme, String name) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(folder.mkdirs());
        try (Stream<Path> files = Files.list(Paths.get("stubs", "themes", seedTheme))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, new File(folder, f.getFileName().toString()).toPath());
        }
        return folder;
    }

    /** A Google account on the device. */
    public static void addGoogleAccount(String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
    }

    /** The system's account chooser the shop started, for Google accounts: the user picks name. */
    public static void pickGoogleAccount(ThemeShopActivity shop, String name) {
        ShadowActivity.IntentForResult chooser = shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull("no account chooser", chooser);
        assertEquals("com.google", chooser.intent.getStringArrayExtra("allowableAccountTypes")[0]);
        shadowOf(shop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        SignInFlow.idle();
    }

    /** The shop's item for the theme, laid out; null while the listing does not hold it. */
    public static View item(ThemeShopActivity shop, String themeId) {
        RecyclerView grid = shop.mGridForSale;
        for (int i = 0; i < shop.adapter.getItemCount(); i++) {
            if (shop.adapter.getTheme(i).getId().equals(themeId)) {
                grid.scrollToPosition(i);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
                grid.layout(0, 0, 1080, grid.getMeasuredHeight());
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                return holder != null ? holder.itemView : null;
            }
        }
        return null;
    }

    /** What the theme's item says under its name: version, author, and its price or owned state. */
    public static String subtitle(ThemeShopActivity shop, String themeId) {
        View item = item(shop, themeId);
        return item != null ? ((TextView) item.findViewById(R.id.theme_subtitle)).getText().toString() : null;
    }

    /** Taps the theme's item. */
    public static ThemeInfo tap(ThemeShopActivity shop, String themeId) {
        View item = item(shop, themeId);
        assertNotNull("theme " + themeId + " not listed", item);
        item.findViewById(R.id.selectable_container).performClick();
        SignInFlow.idle();
        return (ThemeInfo) item.findViewById(R.id.selectable_container).getTag(R.id.TAG_THEME_INFO);
    }

    /**
     * The system's side of the theme service: runs each DownloadThemeService start still pending,
     * and the ones they start in turn, in order, delivering their broadcasts; other starts are
     * dropped. Returns the actions run.
     */
    public static String runThemeService() {
        StringBuilder actions = new StringBuilder();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DownloadThemeService.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<DownloadThemeService> service = Robolectric.buildService(DownloadThemeService.class, started).create();
                service.get().onHandleIntent(started);
                service.destroy();
                actions.append(started.getAction().replaceFirst(".*\\.", "")).append(' ');
            }
            SignInFlow.idle();
        }
        return actions.toString().trim();
    }

    /** The Lua holder of the first row of the list that a theme script laid out with a view of that name, or null. */
    public static ViewHolderLua luaRow(RecyclerView list, String viewName) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag(R.id.TAG_HOLDER_LUA);
            if (holder instanceof ViewHolderLua && ((ViewHolderLua) holder).getView(viewName) != null) {
                return (ViewHolderLua) holder;
            }
        }
        return null;
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
