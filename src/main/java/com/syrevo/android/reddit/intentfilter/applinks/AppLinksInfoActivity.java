/*
 * Shows a dialog that sends the user to system settings to approve this app for its links. It uses
 * the per-app open-by-default screen where that resolves and the app details screen otherwise. A
 * notification action handled by the same activity turns the reminder off instead.
 * startSettingsActivity retries with the app details intent when the system refuses the first one,
 * and the dialog's dismiss listener finishes the activity.
 */
package com.syrevo.android.reddit.intentfilter.applinks;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.settings.AppSettings;

import com.syrevo.android.reddit.links.CrashReporter;

import org.apache.commons.lang3.StringUtils;

public class AppLinksInfoActivity extends AppCompatActivity {

    private Intent appDetailsSettingsIntent() {
        return new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())
        );
    }

    private Intent defaultAppsSettingsIntent() {
        return new Intent(
                Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS,
                Uri.parse("package:" + getPackageName())
        );
    }

    private boolean isAppDetailsIntent(Intent intent) {
        return Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
    }

    /**
     * Returns true only on non-Samsung devices where the package manager finds a default activity
     * for the open-by-default intent. Otherwise the caller uses the app details intent and its
     * matching fallback message.
     */
    private boolean canOpenDefaultAppsSettings() {
        // Samsung devices always fall back to the app details screen.
        if (StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "samsung")) {
            return false;
        }

        ResolveInfo info = getPackageManager().resolveActivity(
                defaultAppsSettingsIntent(),
                PackageManager.MATCH_DEFAULT_ONLY
        );

        return info != null && info.activityInfo != null;
    }

    private void onSettingsClicked(Intent intent, DialogInterface dialog, int which) {
        startSettingsActivity(intent);
    }

    private void onDialogCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * On a SecurityException the error is logged and the call repeats with the app details intent.
     * If that intent was the one refused, the method stops, so the recursion is at most two levels
     * deep.
     */
    private void startSettingsActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            CrashReporter.logException(e);

            // The app details screen is the last fallback.
            if (isAppDetailsIntent(intent)) {
                return;
            }

            startSettingsActivity(appDetailsSettingsIntent());
        }
    }

    /**
     * Saves the disabled setting before cancelling the posted notification with id 5.
     */
    private void disableAppLinksNotification() {
        AppSettings.getInstance().setAppLinksNotificationEnabled(false);
        AppSettings.getInstance().save();
        getSystemService(NotificationManager.class).cancel(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so that views and the dialog created afterwards use the
        // chosen theme.
        setTheme(AppSettings.getInstance().getThemeColor());
        super.onCreate(savedInstanceState);

        // ACTION_APP_OPEN_BY_DEFAULT_SETTINGS exists only from Android 12 (API 31), so older
        // versions exit at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            finish();
            return;
        }

        if ("com.example.android.reddit.ACTION_DISABLE_ADD_APP_LINKS_NOTIFICATION".equals(getIntent().getAction())) {
            disableAppLinksNotification();
            finish();
            return;
        }

        int resId;
        Intent intent;

        if (canOpenDefaultAppsSettings()) {
            resId = R.string.add_app_links_dialog_message;
            intent = defaultAppsSettingsIntent();
        } else {
            resId = R.string.add_app_links_fallback_detail_dialog_message;
            intent = appDetailsSettingsIntent();
        }

        // Back and outside touches cannot cancel the dialog, but both buttons dismiss it. Every
        // dismissal reaches onDialogCancelled and finishes the activity, including right after the
        // settings screen is started.
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_app_links_dialog_title)
                .setMessage(resId)
                .setPositiveButton(R.string.settings, (dialog, which) -> onSettingsClicked(intent, dialog, which))
                .setNegativeButton(R.string.Cancel, null)
                .setCancelable(false)
                .setOnDismissListener(dialog -> onDialogCancelled(dialog))
                .show();
    }
}
