/*
 * Holds typed references to the export/import progress screen's views. inflate builds the layout
 * without a parent and passes it to bind, which casts the root to LinearLayout and looks up each
 * child once by id; afterwards callers read the fields directly.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/activity_settings_export_import.xml: the status text, the determinate
 * and indeterminate progress bars and the OK button.
 */
public final class ActivitySettingsExportImportBinding {

    private final LinearLayout rootView;
    public final TextView statusText;
    public final ProgressBar progressBar;
    /**
     * Kept separate from progressBar; this binding does not decide which of the two is shown.
     */
    public final ProgressBar indeterminateProgress;
    public final Button okButton;

    private ActivitySettingsExportImportBinding(LinearLayout rootView, TextView statusText,
                                                ProgressBar progressBar, ProgressBar indeterminateProgress,
                                                Button okButton) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.indeterminateProgress = indeterminateProgress;
        this.okButton = okButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsExportImportBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_settings_export_import, null, false));
    }

    public static ActivitySettingsExportImportBinding bind(View rootView) {
        // Each cast throws ClassCastException if the id names a view of another type, while an id
        // absent from the layout gives a null field instead.
        return new ActivitySettingsExportImportBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.status_text),
                (ProgressBar) rootView.findViewById(R.id.progress_bar),
                (ProgressBar) rootView.findViewById(R.id.indeterminate_progress),
                (Button) rootView.findViewById(R.id.ok_button));
    }
}
