/*
 * Registers backup helpers for the "settings" preferences file and for each listed database file.
 */
package com.syrevo.android.reddit.settings.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class RedditIsFunBackupAgent extends BackupAgentHelper {

    // Database files to back up
    private static final String[] backupFiles = new String[]{
            "threadfilters.db",
            "reddits.db",
            "multireddits.db",
            "externalbrowserurls.db"
    };

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, "settings");
        addHelper("prefs", prefs);
        for(String fileName : backupFiles){
            // FileBackupHelper resolves names against the app's files directory, so
            // "../databases/" reaches the database directory. Each helper's key routes restored
            // data back to it, so keys must stay stable.
            FileBackupHelper fileHelper = new FileBackupHelper(this, "../databases/" + fileName);
            addHelper(fileName, fileHelper);
        }
    }
}
