/*
 * Runs a settings export or import chosen by the intent action. On each resume before Android 10,
 * onResume first makes sure the write-storage permission is held, by showing a rationale dialog or
 * asking directly. It then calls dispatchPendingAction, which reads mode. The first pass opens a
 * document picker: create for export, open for import. The picker callback stores the chosen Uri
 * and sets mode, so the next resume sets mode to 3 and passes the Uri and this activity to an
 * ExportTask or ImportTask through TaskExecutors. The package-private methods let those tasks
 * drive the status text, progress bars and close button. Back stays blocked until enableClose
 * runs.
 */
package com.syrevo.android.reddit.settings.export;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.links.TaskExecutors;

import com.syrevo.android.reddit.databinding.ActivitySettingsExportImportBinding;

import com.syrevo.android.reddit.settings.export.CreateDocumentContract;
import com.syrevo.android.reddit.settings.export.OpenDocumentContract;

import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Date;

public class SettingsExportImportActivity extends BaseActivity {

    private ActivitySettingsExportImportBinding binding;

    /**
     * The launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity reaches the started state. The export launcher takes the
     * suggested file name, and the import launcher takes no input.
     */
    private final ActivityResultLauncher<String> exportLauncher =
            registerForActivityResult(new CreateDocumentContract(), new ExportResultCallback());
    private final ActivityResultLauncher<Void> importLauncher =
            registerForActivityResult(new OpenDocumentContract(), new ImportResultCallback());
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback());

    /**
     * Set only by the picker callbacks, so it stays null until the user has chosen a document.
     */
    private Uri fileUri;
    // 1 = export pending, 2 = import pending, 3 = task started
    private int mode;
    /**
     * Starts false, so onBackPressed ignores back until enableClose sets it.
     */
    private boolean closeAllowed;

    // Private methods

    private void startExport() {
        // Export shows the determinate progress bar that updateProgress and completeProgress fill,
        // while import below shows the indeterminate spinner instead.
        setStatusMessage(R.string.exporting_settings);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.indeterminateProgress.setVisibility(View.GONE);
        // With no chosen Uri the screen only shows the exporting state and no task is started.
        if (fileUri != null) {
            TaskExecutors.execute(new ExportTask(fileUri, this));
        }
    }

    private void startImport() {
        setStatusMessage(R.string.importing_settings);
        binding.progressBar.setVisibility(View.GONE);
        binding.indeterminateProgress.setVisibility(View.VISIBLE);
        if (fileUri != null) {
            TaskExecutors.execute(new ImportTask(fileUri, this));
        }
    }

    private class PermissionResultCallback implements ActivityResultCallback<Boolean> {
        @Override
        public void onActivityResult(Boolean isGranted) {
            // Both a null result and an explicit false count as a refusal and close the screen. A
            // grant needs no action here, because the next onResume dispatches the pending step.
            if (isGranted == null || Boolean.FALSE.equals(isGranted)) {
                finish();
            }
        }
    }

    private String buildExportFileName() {
        // The name is the app name with spaces turned into underscores, then "_settings_", today's
        // date as yyyy-MM-dd, and ".zip". For example, an app name "My App" gives My_App_settings_
        // followed by the date and .zip.
        final String dateTime = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        return getString(R.string.app_name).replace(" ", "_") + "_settings_" + dateTime + ".zip";
    }

    private class ImportResultCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri uri) {
            // A null Uri means the picker was dismissed without a choice, so the activity ends
            // instead of waiting forever.
            if (uri != null) {
                fileUri = uri;
                mode = 2;
            } else {
                finish();
            }
        }
    }

    private class ExportResultCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri uri) {
            // Setting mode to 1 does not start anything yet; the export begins when onResume next
            // calls dispatchPendingAction.
            if (uri != null) {
                fileUri = uri;
                mode = 1;
            } else {
                finish();
            }
        }
    }

    /**
     * Both dialog handlers take the DialogInterface.OnClickListener parameters, so they can be
     * passed as method references to the dialog buttons.
     */
    private void requestWritePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void finishOnCancel(DialogInterface dialog, int which) {
        finish();
    }

    private void startImportFlow() {
        launchImportPicker();
    }

    private void launchImportPicker() {
        importLauncher.launch(null);
    }

    private void startExportFlow() {
        launchExportPicker();
    }

    private void launchExportPicker() {
        exportLauncher.launch(buildExportFileName());
    }

    private void dispatchPendingAction() {
        // Once a task has started, later resumes return here, so returning from the background
        // never launches a second task or picker.
        if (mode == 3) {
            return;
        } else if (mode == 1) {
            // Mode moves to 3 before the task starts, so a resume while the task is running falls
            // into the first branch.
            mode = 3;
            startExport();
        } else if (mode == 2) {
            mode = 3;
            startImport();
        } else if ("com.syrevo.android.reddit.settings.export.ACTION_EXPORT".equals(getIntent().getAction())) {
            startExportFlow();
        } else if ("com.syrevo.android.reddit.settings.export.ACTION_IMPORT".equals(getIntent().getAction())) {
            startImportFlow();
        }
    }

    // Restricted methods

    void enableClose() {
        // Shows the OK button, which calls onClickOk, and unlocks the back key.
        binding.okButton.setVisibility(View.VISIBLE);
        closeAllowed = true;
    }

    void setStatusMessage(int resId) {
        binding.statusText.setText(resId);
    }

    void updateProgress(int value) {
        binding.progressBar.setProgress(value);
    }

    void completeProgress() {
        // Fills the bar by setting its progress to its own maximum, whatever that maximum is.
        binding.progressBar.setProgress(binding.progressBar.getMax());
        binding.indeterminateProgress.setVisibility(View.GONE);
    }

    // Public overrides

    @Override
    public void onBackPressed() {
        if (closeAllowed) {
            super.onBackPressed();
        }
    }

    // Listeners

    public void onClickOk(View v) {
        finish();
    }

    // Overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and inflation, so the inflated views pick it
        // up.
        setTheme(AppSettings.getInstance().getThemeColor());
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsExportImportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops a resume that comes after finish(), for example after a refused permission, from
        // opening another picker.
        if (isFinishing()) {
            return;
        }

        // From Android 10 on, dispatch happens without any permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Since Android 10, permission is not needed
            dispatchPendingAction();
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dispatchPendingAction();
            } else {
                // When a rationale is due, the dialog's Yes button launches the request and its
                // Cancel button finishes the activity. Otherwise the request is launched at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_rationale_settings_export_import_write_external_storage_title)
                        .setMessage(R.string.permission_rationale_settings_export_import_write_external_storage_message)
                        .setPositiveButton(R.string.yes_continue, this::requestWritePermission)
                        .setNegativeButton(R.string.Cancel, this::finishOnCancel)
                        .show();
                } else {
                    permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }
}
