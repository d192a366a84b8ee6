/*
 * Points the shared settings base class at the backup_preferences XML and adds no behaviour of its
 * own.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.reddit.R;

/**
 * Settings involving backup and restore.
 */
public class BackupSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.backup_preferences;
    }
}
