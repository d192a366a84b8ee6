/*
 * Shows changelog pages one at a time from an array of string resource ids, starting with index 0.
 * The dialog shows the first entry, and its older button opens a new ChangelogDialog with the rest
 * of the array. Pages chain this way until one entry is left. Once the dialog is shown, a
 * BulletTextTask replaces the message with a bulleted version of the first entry.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Arrays;

public class ChangelogDialog extends SafeDialogFragment {

    /**
     * Order matters here: index 0 is the page shown first, and each tap on older drops one entry
     * from the front.
     */
    public static final int[] changelogResIds = {
            R.string.changelog,
            R.string.changelog_310_3524,
            R.string.changelog_262_3011,
            R.string.changelog_200_261
    };

    public static ChangelogDialog newLatest() {
        return newInstance(changelogResIds);
    }

    static ChangelogDialog newInstance(int[] changelogResIds) {
        ChangelogDialog f = new ChangelogDialog();
        Bundle args = new Bundle();
        args.putIntArray("changelogResIds", changelogResIds);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppSettings settings = AppSettings.getInstance();

        final int[] changelogResIds = getArguments().getIntArray("changelogResIds");
        assert changelogResIds != null;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), settings.getThemeColor()))
                .setTitle(R.string.app_name)
                .setMessage(changelogResIds[0])
                .setPositiveButton(R.string.Done, null);

        // With the four ids above, the first dialog offers older, and the dialog holding only the
        // last id shows no older button.
        if (changelogResIds.length > 1) {
            builder.setNegativeButton(R.string.older, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tag uses the current array length, so each chained dialog gets its own
                    // tag. For example, the first dialog opens its successor as "changelog_4".
                    ChangelogDialog.newInstance(Arrays.copyOfRange(changelogResIds, 1, changelogResIds.length))
                            .show(getFragmentManager(), "changelog_" + changelogResIds.length);
                }
            });
        }

        final AlertDialog dialog = builder.create();

        // The task is started on show because setDialogMessage skips any dialog that is not
        // showing when the result arrives.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TaskExecutors.executeOnSharedPool(
                        new BulletTextTask(getText(changelogResIds[0]), dialog),
                        TaskExecutors.emptyVoids);
            }
        });

        return dialog;
    }

}
