/*
 * Runs the import off the main thread. doInBackground scans the zip for the settings entry, parses
 * it as JSON and writes it through an editor. onPostExecute then reports success or failure to the
 * activity on the main thread and lets the user close it. Only the application context is used in
 * the background.
 */
package com.syrevo.android.reddit.settings.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a settings archive made by ExportTask from the chosen document into the "settings" file,
 * then reloads the settings.
 */
class ImportTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = ImportTask.class.getSimpleName();

    private final Uri fileUri;
    private final SettingsExportImportActivity activity;
    private final Context context;

    ImportTask(Uri fileUri, SettingsExportImportActivity activity) {
        this.fileUri = fileUri;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Any stream, JSON, permission or bad-argument failure below is logged and counts as
        // failure, and the stream is closed either way.
        try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
            if (in == null) {
                return false;
            }
            final ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Other entries are skipped. The first entry with the settings name is used and
                // ends the scan, and an archive without one gives false.
                if (!SettingsArchive.ENTRY_NAME.equals(entry.getName())) {
                    continue;
                }
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                // Reads the entry to its end in 8 KB chunks; read returns -1 there, which ends the
                // loop.
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                final JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                final SharedPreferences.Editor editor =
                        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                SettingsArchive.fromJson(json, editor);
                // commit writes synchronously, so the imported values are stored before
                // AppSettings.save runs.
                editor.commit();
                AppSettings.getInstance().save();
                return true;
            }
            return false;
        } catch (IOException | JSONException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "settings import failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.completeProgress();
        activity.setStatusMessage(Boolean.TRUE.equals(success)
                ? R.string.import_settings_success : R.string.import_settings_failure);
        activity.enableClose();
    }
}
