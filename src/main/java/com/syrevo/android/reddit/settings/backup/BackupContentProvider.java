/*
 * Extends a base content provider so each data change it reports also asks the platform backup
 * service to back up the app's data, but only while the app settings allow backups.
 */
package com.syrevo.android.reddit.settings.backup;

import android.app.backup.BackupManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;
import com.talklittle.basecontentprovider.BaseContentProvider;

public abstract class BackupContentProvider extends BaseContentProvider {

    @Override
    protected void onDataChanged(boolean runInTransaction) {
        super.onDataChanged(runInTransaction);
        requestBackup();
    }

    private void requestBackup() {
        if(AppSettings.getInstance().isBackupService())
            new BackupManager(RedditIsFunApplication.getAppContext()).dataChanged();
    }
}
