/*
 * Builds the notification settings screen: it shows or hides preferences by platform level, keeps
 * mail-notification style, check-service and new-post switches consistent, and guides the user to
 * grant the post-notifications permission. onCreatePreferences hides rows by platform level and
 * sets the permission rows, onViewCreated greys out unusable rows, binds listeners and fills
 * summaries, and onResume checks the permission state again. The style and service listeners share
 * one service-change handler, so turning the style off also unschedules mail checks. The ringtone
 * picker and the permission request go through activity-result launchers whose callbacks write
 * back to the settings prefs or refresh the permission rows.
 */
package com.syrevo.android.reddit.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.notifynew.NewPostNotifier;

import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.push.PushBackendChecker;

public class NotificationSettingsFragment extends RifBaseSettingsFragment {
	/**
	 * Created in onCreate; every method that reads it runs after that point in the fragment
	 * lifecycle.
	 */
	private PushBackendChecker pushBackend;

	/**
	 * In-memory marker that lets parseResult tell "silent picked" apart from "picker cancelled"
	 * (null); it is never persisted, since the callback stores it as an empty string.
	 */
	private static final Uri SILENT_RINGTONE_URI = Uri.parse("ringtone:silent");

	/**
	 * Launchers are registered as field initializers because AndroidX requires
	 * registerForActivityResult before the fragment is created.
	 */
	private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestPermission(), new PermissionResultCallback()
	);
	private final ActivityResultLauncher<Integer> ringtoneLauncher = registerForActivityResult(
			new RingtonePickerContract(), new RingtoneResultCallback()
	);
	/**
	 * Set once the user confirms the rationale dialog and then hides the whole permission
	 * category; it is saved in onSaveInstanceState and restored in onCreatePreferences.
	 */
	private boolean permissionRequested;

	/**
	 * The stored MAIL_NOTIFICATION_RINGTONE value has three states: absent (never chosen), ""
	 * (silent), or a ringtone URI string; createIntent maps each to the picker's preselected
	 * entry.
	 */
	public class RingtonePickerContract extends ActivityResultContract<Integer, Uri> {
		@NonNull
		@Override
		public Intent createIntent(@NonNull Context context, Integer input) {
			final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, input.intValue());
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
			// default to the system's ringtone
			String uriStr = getSettingsPrefs().getString("MAIL_NOTIFICATION_RINGTONE", null);
			if (uriStr != null) {
				if (uriStr.length() == 0) {
					// silent was chosen: show silent
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
				} else {
					// show the already selected ringtone
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uriStr));
				}
			} else {
				// haven't set ringtone yet: show system's chosen ringtone
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
			}
			return intent;
		}

		/**
		 * Returns null for a cancelled or failed pick, so RingtoneResultCallback leaves the saved
		 * ringtone unchanged.
		 */
		@Override
		public Uri parseResult(int resultCode, @Nullable Intent intent) {
			Uri uri = null;
			if (resultCode == Activity.RESULT_OK && intent != null) {
				uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri == null) {
					// we get null when selecting 'silent'
					uri = SILENT_RINGTONE_URI;
				}
			}
			return uri;
		}
	}

	/**
	 * Converts the silent marker back to "" so the stored value matches the three states that
	 * createIntent reads.
	 */
	private class RingtoneResultCallback implements ActivityResultCallback<Uri> {

		@Override
		public void onActivityResult(Uri uri) {
			if (uri != null) {
				if (SILENT_RINGTONE_URI.equals(uri)) {
					getSettingsPrefs().edit().putString("MAIL_NOTIFICATION_RINGTONE", "").apply();
				} else {
					getSettingsPrefs().edit().putString("MAIL_NOTIFICATION_RINGTONE", uri.toString()).apply();
				}
			}
		}
	}

	/**
	 * The granted flag is ignored; the permission rows are re-evaluated from the live permission
	 * state instead.
	 */
	public class PermissionResultCallback implements ActivityResultCallback<Boolean> {

		@Override
		public void onActivityResult(Boolean isGranted) {
			updatePermissionCategories();
		}
	}

	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.notification_preferences;
	}

	/**
	 * From API 26 (notification channels), ringtone and vibration are set per channel in system
	 * settings, so the in-app rows are hidden; below 26 the row that opens the system category is
	 * hidden instead.
	 */
	private void hideUnsupportedMailPrefs() {
		if (Build.VERSION.SDK_INT >= 26) {
			requirePreference("MAIL_NOTIFICATION_RINGTONE").setVisible(false);
			requirePreference("MAIL_NOTIFICATION_VIBRATE").setVisible(false);
		} else {
			requirePreference("NOTIFICATION_SYSTEM_CATEGORY").setVisible(false);
		}
	}

	private void hideAppLinksCategory() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			requirePreference("NOTIFICATION_APP_LINKS_CATEGORY").setVisible(false);
		}
	}

	/**
	 * A missing stored style counts as off, so on a fresh install the service row starts disabled
	 * until a style is picked.
	 */
	private void updatePreferenceState() {
		if (!pushBackend.isAvailable()) {
			final Preference pref = requirePreference("ENABLE_NEW_POST_NOTIFICATIONS");
			pref.setEnabled(false);
			pref.setSummary(R.string.pref_enable_new_post_notifications_missing_push_backend_summary);
		}

		final boolean mailNotificationsEnabled = !"MAIL_NOTIFICATION_STYLE_OFF".equals(
				getSettingsPrefs().getString(
						"MAIL_NOTIFICATION_STYLE",
						"MAIL_NOTIFICATION_STYLE_OFF"
				)
		);
		if (!mailNotificationsEnabled) {
			requirePreference("MAIL_NOTIFICATION_SERVICE").setEnabled(false);
		}
	}

	/**
	 * The style listener receives the same service-change handler so that switching style off or
	 * back on runs the service's unschedule or reschedule path without the user touching the
	 * service row.
	 */
	private void bindPreferenceListeners() {
		if (pushBackend.isAvailable()) {
			requirePreference("ENABLE_NEW_POST_NOTIFICATIONS")
					.setOnPreferenceChangeListener(this::onNewPostNotificationsChanged);
		}
		final Preference.OnPreferenceChangeListener onServiceChange = this::onMailServiceChanged;
		requirePreference("MAIL_NOTIFICATION_SERVICE")
				.setOnPreferenceChangeListener(onServiceChange);
		requirePreference("MAIL_NOTIFICATION_STYLE")
				.setOnPreferenceChangeListener((preference, newValue) -> onMailStyleChanged(onServiceChange, preference, newValue));
	}

	/**
	 * Side effect: if the permission is already granted, it is recorded in AppSettings so later
	 * calls return false at the earlier check. Order: below API 33 it returns false, then if the
	 * user was already asked, then if it is granted; only otherwise true.
	 */
	public static boolean needsNotificationPermission(Context context) {
		if (Build.VERSION.SDK_INT < 33) {
			return false;
		}
		final AppSettings settings = AppSettings.getInstance();
		if (settings.hasAskedPostNotifications()) {
			return false;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			// User already granted permission
			settings.setPostNotificationPermission(true);
			settings.save();
			return false;
		}
		return true;
	}

	/**
	 * Returns true so the switch value is always persisted, even when applyNewPostNotifications
	 * cancels instead of registering.
	 */
	private boolean onNewPostNotificationsChanged(@NonNull Preference preference, @Nullable Object newValue) {
		// null when the app is built without ads
		final Boolean adsSwitchOnMeansNotNothing;
		if (getResources().getBoolean(R.bool.built_with_ads)) {
			adsSwitchOnMeansNotNothing = getSettingsPrefs().getBoolean("ADS_ENABLED", false);
		} else {
			adsSwitchOnMeansNotNothing = null;
		}
		applyNewPostNotifications((Boolean) newValue, adsSwitchOnMeansNotNothing);
		return true;
	}

	/**
	 * Registers only when enabled and either ads aren't built in (null) or ADS_ENABLED is true;
	 * e.g. an ads build with ADS_ENABLED false and the switch on still takes the cancel branch.
	 */
	private void applyNewPostNotifications(boolean enabled, Boolean adsSwitchOnMeansNotNothing) {
		if ((adsSwitchOnMeansNotNothing == null || Boolean.TRUE.equals(adsSwitchOnMeansNotNothing)) && enabled) {
			AppSettings.getInstance().setNewPostNotificationsEnabled(true);
			pushBackend.register();
		} else {
			NewPostNotifier.cancel(getContext());
		}
	}

	/**
	 * Turning style off calls the service handler with the OFF value directly, which unschedules
	 * checks and updates the service summary but does not rewrite the stored service value.
	 */
	private boolean onMailStyleChanged(Preference.OnPreferenceChangeListener onServiceChange,
	                                   Preference preference, Object newValue) {
		preference.setSummary(getMailStyleSummary((String) newValue));
		final Preference service = requirePreference("MAIL_NOTIFICATION_SERVICE");
		final Preference regular = requirePreference("CHECK_REGULAR_MAIL");
		final Preference modmail = requirePreference("CHECK_MOD_MAIL");

		if ("MAIL_NOTIFICATION_STYLE_OFF".equals(newValue)) {
			MailNotificationService.cancelNotifications();
			MailNotificationHelper.cancelAll(getContext());
			onServiceChange.onPreferenceChange(service, "MAIL_NOTIFICATION_SERVICE_OFF");
			service.setEnabled(false);
			regular.setEnabled(false);
			modmail.setEnabled(false);
		} else {
			// Only a row that was disabled, meaning style was previously off, triggers
			// rescheduling, using the stored service value; when that value is OFF nothing is
			// scheduled.
			if (!service.isEnabled()) {
				service.setEnabled(true);
				String serviceValue = getSettingsPrefs().getString("MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_OFF");
				if (!"MAIL_NOTIFICATION_SERVICE_OFF".equals(serviceValue)) {
					onServiceChange.onPreferenceChange(service, serviceValue);
				}
			}
			regular.setEnabled(true);
			modmail.setEnabled(true);
		}
		return true;
	}

	/**
	 * Runs both for user changes and for the indirect calls from onMailStyleChanged; returning
	 * true lets a user's change persist.
	 */
	private boolean onMailServiceChanged(Preference preference, Object newValue) {
		final String serviceValue = (String) newValue;
		preference.setSummary(getMailServiceSummary(serviceValue));

		if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(newValue)) {
			CheckMailService.cancelAll();
			Toast.makeText(getContext(), R.string.mail_notification_unscheduled, Toast.LENGTH_LONG).show();
		} else {
			CheckMailService.schedule(CheckMailService.serviceTypeFor(serviceValue));
			Toast.makeText(getContext(), "reddit mail will be checked: " + getMailServiceSummary(serviceValue), Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Sets the flag before launching, so the category stays hidden after the request whether or
	 * not the user grants it.
	 */
	private void onPermissionRationaleConfirmed(DialogInterface dialog, int which) {
		AppSettings.getInstance().setPostNotificationPermission(true);
		AppSettings.getInstance().save();
		permissionRequested = true;
		permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
	}

	private void launchRingtonePicker() {
		ringtoneLauncher.launch(RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Static and built from the application context so callers outside this fragment can open the
	 * app's system notification page.
	 */
	public static Intent createAppNotificationSettingsIntent() {
		final Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
		intent.putExtra("android.provider.extra.APP_PACKAGE", RedditIsFunApplication.getAppContext().getPackageName());
		return intent;
	}

	/**
	 * Not cancelable and with only a positive button, so the dialog closes only through the
	 * confirm action that starts the request.
	 */
	public static void showPermissionRationaleDialog(Context context, DialogInterface.OnClickListener onConfirmed) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.permission_rationale_post_notifications_title)
				.setMessage(R.string.permission_rationale_post_notifications_message)
				.setPositiveButton(R.string.yes_continue, onConfirmed)
				.setCancelable(false)
				.show();
	}

	private void openSystemNotificationSettings() {
		startActivity(createAppNotificationSettingsIntent());
	}

	private void showPermissionRationale() {
		showPermissionRationaleDialog(requireContext(), this::onPermissionRationaleConfirmed);
	}

	/**
	 * Maps the stored service value to its display label; an unknown value yields an empty
	 * summary.
	 */
	private CharSequence getMailServiceSummary(String value) {
		return getChoiceLabel(value,
				R.array.pref_mail_notification_service_choices,
				R.array.pref_mail_notification_service_values);
	}

	private CharSequence getMailStyleSummary(String value) {
		return getChoiceLabel(value,
				R.array.pref_mail_notification_style_choices,
				R.array.pref_mail_notification_style_values);
	}

	/**
	 * The defaults here decide what the summaries show before the user has saved anything.
	 */
	private void updateSummaries() {
		requirePreference("MAIL_NOTIFICATION_STYLE")
				.setSummary(getMailStyleSummary(getSettingsPrefs().getString(
						"MAIL_NOTIFICATION_STYLE",
						"MAIL_NOTIFICATION_STYLE_DEFAULT"
				)));
		requirePreference("MAIL_NOTIFICATION_SERVICE")
				.setSummary(getMailServiceSummary(getSettingsPrefs().getString(
						"MAIL_NOTIFICATION_SERVICE",
						"MAIL_NOTIFICATION_SERVICE_OFF"
				)));
	}

	/**
	 * Three outcomes: hidden after a request this session; in-app request row when
	 * needsNotificationPermission is true; system-settings row on API 26+ when notifications are
	 * off; hidden otherwise.
	 */
	private void updatePermissionCategories() {
		final Preference category = requirePreference("NOTIFICATION_PERMISSION_CATEGORY");
		final Preference inAppRequest = requirePreference("NOTIFICATION_PERMISSION_IN_APP_REQUEST");
		final Preference settings = requirePreference("NOTIFICATION_PERMISSION_SYSTEM_SETTINGS");
		if (permissionRequested) {
			category.setVisible(false);
		} else if (needsNotificationPermission(requireContext())) {
			category.setVisible(true);
			inAppRequest.setVisible(true);
			settings.setVisible(false);
		} else if (Build.VERSION.SDK_INT >= 26 && !NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
			category.setVisible(true);
			inAppRequest.setVisible(false);
			settings.setVisible(true);
		} else {
			category.setVisible(false);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushBackend = new PushBackendChecker(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume so that returning from system settings or the permission
		// dialog shows the current state.
		updatePermissionCategories();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("com.syrevo.android.reddit.KEY_REQUESTED_POST_NOTIFICATIONS_PERMISSION", permissionRequested);
	}

	/**
	 * Returning true consumes the click; unmatched keys fall through to the base handling, e.g. a
	 * preference's intent.
	 */
	@Override
	public boolean onPreferenceTreeClick(@NonNull Preference preference) {
		if ("APP_NOTIFICATION_SYSTEM_SETTINGS".equals(preference.getKey())) {
			if (Build.VERSION.SDK_INT >= 26) {
				openSystemNotificationSettings();
			} // else, impossible
			return true;
		}
		if ("NOTIFICATION_PERMISSION_SYSTEM_SETTINGS".equals(preference.getKey())) {
			if (Build.VERSION.SDK_INT >= 26) {
				openSystemNotificationSettings();
			} // else, impossible
			return true;
		}
		if ("NOTIFICATION_PERMISSION_IN_APP_REQUEST".equals(preference.getKey())) {
			if (Build.VERSION.SDK_INT >= 33) {
				showPermissionRationale();
			} // else, impossible
			return true;
		}
		if ("MAIL_NOTIFICATION_RINGTONE".equals(preference.getKey())) {
			launchRingtonePicker();
			return true;
		}
		return super.onPreferenceTreeClick(preference);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updatePreferenceState();
		bindPreferenceListeners();
		updateSummaries();
	}

	/**
	 * super inflates the XML first, so requirePreference can find the rows used below.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		super.onCreatePreferences(savedInstanceState, rootKey);
		// Restored before updatePermissionCategories so a recreated fragment keeps the category
		// hidden after a request.
		if (savedInstanceState != null) {
			permissionRequested = savedInstanceState.getBoolean(
					"com.syrevo.android.reddit.KEY_REQUESTED_POST_NOTIFICATIONS_PERMISSION"
			);
		}
		hideUnsupportedMailPrefs();
		hideAppLinksCategory();
		updatePermissionCategories();
	}
}
