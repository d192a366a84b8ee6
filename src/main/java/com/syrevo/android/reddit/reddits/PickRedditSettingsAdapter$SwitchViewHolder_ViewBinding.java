/*
 * Finds the required settings switch in a row view by id and stores it in the holder's field.
 * unbind clears that field and can run only once per binding.
 */
package com.syrevo.android.reddit.reddits;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class PickRedditSettingsAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
    private PickRedditSettingsAdapter.SwitchViewHolder target;

    public PickRedditSettingsAdapter$SwitchViewHolder_ViewBinding(PickRedditSettingsAdapter.SwitchViewHolder target, View source) {
        this.target = target;

        target.settingsSwitch = Utils.findRequiredViewAsType(source, R.id.settings_switch, "field 'settingsSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        PickRedditSettingsAdapter.SwitchViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference before clearing fields makes any second unbind call hit
        // the check above and throw.
        this.target = null;

        target.settingsSwitch = null;
    }
}
