/*
 * Runs the history screen. Clicks on three action preferences open confirmation dialogs, and each
 * positive or neutral button runs one handler: clear the viewing history, post a subreddit reset
 * or delete request, or delete multireddit rows. The synccit preference's summary follows the
 * enable switch, both when the screen resumes and whenever the switch changes. Dialogs are themed
 * by wrapping the context in the app's theme colour.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.reddit.events.HistoryResetRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.reddits.multi.MultiredditsContract;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.util.Events;

public class HistorySettingsFragment extends RifBaseSettingsFragment {

    /**
     * The toast count comes from clearHistory's return value; for example, 12 gives the plural
     * deleted-items text with 12.
     */
    private void onClearHistoryConfirmed(DialogInterface dialog, int which) {
        int itemCount = HistoryManager.clearHistory();
        Toast.makeText(getContext(),
                        getResources().getQuantityString(R.plurals.deleted_n_history_items, itemCount, itemCount),
                        Toast.LENGTH_LONG)
                .show();
    }

    private void onResetSubredditsConfirmed(DialogInterface dialog, int which) {
        // Reset and delete post the same request type with getActivity(). The boolean is true for reset and
        // false for delete.
        Events.post(new HistoryResetRequest(getActivity(), true));
    }

    private void onDeleteSubredditsConfirmed(DialogInterface dialog, int which) {
        Events.post(new HistoryResetRequest(getActivity(), false));
    }

    private void onResetMultiredditsConfirmed(DialogInterface dialog, int which) {
        // Nothing is deleted when getContext() is null. Only rows where both can_edit and favorite are 0
        // are removed, and the selection takes no arguments.
        if (getContext() == null) return;
        getContext().getContentResolver().delete(
                MultiredditsContract.getContentUri(),
                "can_edit=0 AND favorite=0",
                null);
    }

    /**
     * Reads newValue because the change listener runs before the switch's stored state updates;
     * Boolean.TRUE.equals treats null or a non-Boolean as off.
     */
    private boolean onSyncCcitEnabledChanged(Preference preference, Object newValue) {
        updateSynccitSummary(Boolean.TRUE.equals(newValue));
        return true;
    }

    /**
     * A null summary clears the text. So text shows only when synccit is on and either the
     * username or the auth in the synccit_settings file is missing or empty.
     */
    private void updateSynccitSummary(boolean enabled) {
        String summary = null;
        if (enabled) {
            SharedPreferences prefs = requireContext().getSharedPreferences("synccit_settings", Context.MODE_PRIVATE);
            String username = prefs.getString("SYNCCIT_USERNAME", null);
            String auth = prefs.getString("SYNCCIT_AUTH", null);
            boolean needsSetup = TextUtils.isEmpty(username) || TextUtils.isEmpty(auth);
            if (needsSetup) {
                summary = getString(R.string.pref_synccit_prefs_summary_needs_setup);
            }
        }

        requirePreference("SYNCCIT_PREFS").setSummary(summary);
    }

    @Override
    public void onResume() {
        // Reads the switch's checked state on every resume, so edits made to synccit_settings
        // while the screen was paused show up.
        super.onResume();

        TwoStatePreference syncCcitEnabled = (TwoStatePreference) requirePreference("SYNCCIT_ENABLED");
        updateSynccitSummary(syncCcitEnabled.isChecked());
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The count is read at click time, so the question quotes the current number of items.
        if ("CLEAR_HISTORY".equals(preference.getKey())) {
            int itemCount = HistoryManager.getHistoryCount();
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()))
                    .setTitle(R.string.clear_history)
                    .setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, itemCount, itemCount))
                    .setPositiveButton(R.string.yes, this::onClearHistoryConfirmed)
                    .setNegativeButton(R.string.no, null)
                    .show();
            // Returning true marks the click as handled; keys not matched here fall through to
            // super.
            return true;
        }

        if ("RESET_SUBREDDITS".equals(preference.getKey())) {
            // This dialog offers two actions, Reset as the positive button and Delete as the
            // neutral one, while Cancel only dismisses because its listener is null.
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()))
                    .setTitle(R.string.confirm_reset_subreddits_title)
                    .setMessage(R.string.confirm_reset_subreddits_message)
                    .setPositiveButton(R.string.reset, this::onResetSubredditsConfirmed)
                    .setNeutralButton(R.string.delete, this::onDeleteSubredditsConfirmed)
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
            return true;
        }

        if ("RESET_MULTIREDDITS".equals(preference.getKey())) {
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), AppSettings.getInstance().getThemeColor()))
                    .setTitle(R.string.confirm_reset_multireddits_title)
                    .setMessage(R.string.confirm_reset_multireddits_message)
                    .setPositiveButton(R.string.reset, this::onResetMultiredditsConfirmed)
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
            return true;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Bound once per view; onResume sets the first summary.
        requirePreference("SYNCCIT_ENABLED").setOnPreferenceChangeListener(this::onSyncCcitEnabledChanged);
    }

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.history_preferences;
    }
}
