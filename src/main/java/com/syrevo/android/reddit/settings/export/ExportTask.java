/*
 * Runs off the main thread to serialize the "settings" preferences to indented JSON and store it
 * as the only entry of a zip archive written to a document URI. Progress goes to the activity at
 * 10 and 50. The result then selects a success or failure message, and the close control is
 * re-enabled.
 */
package com.syrevo.android.reddit.settings.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syrevo.android.reddit.R;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the "settings" file into a zip archive at the chosen document, reporting progress to the
 * activity.
 */
class ExportTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = ExportTask.class.getSimpleName();

    private final Uri fileUri;
    private final SettingsExportImportActivity activity;
    /**
     * The application context is kept for the background work, so the content resolver and
     * preferences are reached without going through the activity.
     */
    private final Context context;

    ExportTask(Uri fileUri, SettingsExportImportActivity activity) {
        this.fileUri = fileUri;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (OutputStream out = context.getContentResolver().openOutputStream(fileUri, "w")) {
            if (out == null) {
                return false;
            }
            publishProgress(10);
            final byte[] json = SettingsArchive.toJson(
                    context.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll())
                    .toString(2).getBytes(StandardCharsets.UTF_8);
            publishProgress(50);
            // The zip stream is finished, not closed: finish writes the archive's central
            // directory, and the try block then closes the underlying output stream.
            final ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry(SettingsArchive.ENTRY_NAME));
            zip.write(json);
            zip.closeEntry();
            zip.finish();
            return true;
        } catch (IOException | JSONException | SecurityException e) {
            Log.e(TAG, "settings export failed", e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        activity.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.completeProgress();
        activity.setStatusMessage(Boolean.TRUE.equals(success)
                ? R.string.export_settings_success : R.string.export_settings_failure);
        activity.enableClose();
    }
}
