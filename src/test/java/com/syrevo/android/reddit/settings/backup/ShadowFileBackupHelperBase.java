// Stand-in for the system's native file backup engine behind FileBackupHelper and
// SharedPreferencesBackupHelper, which Robolectric does not run: every file is backed up whole
// as one entity under its key, and a restored entity is written back to its file.
package com.syrevo.android.reddit.settings.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class ShadowFileBackupHelperBase {

    @Implementation
    protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
                                                ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
        for (int i = 0; i < files.length; i++) {
            File f = new File(files[i]);
            if (f.isFile()) {
                byte[] bytes = Files.readAllBytes(f.toPath());
                data.writeEntityHeader(keys[i], bytes.length);
                data.writeEntityData(bytes, bytes.length);
            }
        }
    }

    @Implementation
    protected boolean writeFile(File f, BackupDataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes.toByteArray());
        return true;
    }
}
