/*
 * Shows an add-or-edit dialog for one external browser host rule and writes the result through the
 * content resolver. newInstance leaves the arguments empty, which means add; newEditInstance
 * stores the row id, host and subdomain flag as arguments, which means edit. onCreateDialog binds
 * the layout views, picks the title from whether arguments exist, and fills the fields from saved
 * state first and from the arguments otherwise. The Save button calls saveRule, which either
 * inserts a row or updates one against the contract's content URI. onSaveInstanceState keeps typed
 * values across recreation, and onDestroyView releases the bindings made in onCreateDialog.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.settings.AppSettings;

public class ExternalBrowserUrlDialogFragment extends SafeDismissDialog {
    @BindView(R.id.host_text)
    EditText mHostEditText;
    @BindView(R.id.include_subdomains_checkbox)
    CheckBox mIncludeSubdomainsCheckBox;
    @BindView(R.id.force_checkbox)
    CheckBox mForceAlwaysCheckBox;

    /**
     * Set in onCreateDialog and released in onDestroyView, so the bound view fields are usable
     * only between those two calls.
     */
    private Unbinder unbinder;

    // Blank new instance
    public static ExternalBrowserUrlDialogFragment newInstance() {
        return new ExternalBrowserUrlDialogFragment();
    }

    /**
     * The keys "id", "host" and "includeSubdomains" are read back by onCreateDialog and saveRule.
     * A non-null argument bundle is what marks the dialog as editing, both for the title and for
     * the update path.
     */
    public static ExternalBrowserUrlDialogFragment newEditInstance(long cursorId, String host,
                                                                   boolean includeSubdomains) {
        ExternalBrowserUrlDialogFragment fragment = new ExternalBrowserUrlDialogFragment();
        Bundle args = new Bundle();
        args.putLong("id", cursorId);
        args.putString("host", host);
        args.putBoolean("includeSubdomains", includeSubdomains);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.external_browser_url_dialog, null);
        // Binding must come before the fields are filled below, because the annotated view fields
        // stay null until then.
        unbinder = ButterKnife.bind(this, view);

        final AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeColor()))
                .setView(view)
                .setTitle(getArguments() == null ?
                        R.string.external_browser_url_dialog_title_add :
                        R.string.external_browser_url_dialog_title_edit)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRule();
                    }
                })
                .create();

        // Saved state wins over the arguments, so text typed before a rotation is not replaced by
        // the originally stored host.
        if (savedInstanceState != null) {
            String host = savedInstanceState.getString("host");
            boolean includeSubdomains = savedInstanceState.getBoolean("includeSubdomains");
            mHostEditText.setText(host);
            mIncludeSubdomainsCheckBox.setChecked(includeSubdomains);

        } else if (getArguments() != null) {
            String host = getArguments().getString("host");
            boolean includeSubdomains = getArguments().getBoolean("includeSubdomains");
            mHostEditText.setText(host);
            mIncludeSubdomainsCheckBox.setChecked(includeSubdomains);
        }

        return dialog;
    }

    /**
     * The host is trimmed first, so "  vimeo.com " is stored as "vimeo.com". A blank host only
     * shows a toast and saves nothing. Only the host and the include-subdomains flag are written
     * here; the enabled flag and the created date are not set by this method.
     */
    final void saveRule() {
        String editHost = mHostEditText.getText().toString();
        editHost = org.apache.commons.lang3.StringUtils.trim(editHost);
        boolean editIncludeSubdomains = mIncludeSubdomainsCheckBox.isChecked();

        if (TextUtils.isEmpty(editHost)) {
            Toast.makeText(getActivity(), R.string.domain_required_toast, Toast.LENGTH_LONG)
                    .show();

        } else {
            // Save these settings
            ContentValues values = new ContentValues();
            values.put(ExternalBrowserUrlsContract.HOST, editHost);
            values.put(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS, editIncludeSubdomains ? 1 : 0);
            if (getArguments() != null) {
                long cursorId = getArguments().getLong("id");
                // The id goes both into the values and onto the item URI made by appending it to
                // the contract URI, e.g. id 7 gives .../externalbrowserurls/7.
                values.put(ExternalBrowserUrlsContract._ID, cursorId);
                Uri uri = ContentUris.withAppendedId(ExternalBrowserUrlsContract.getContentUri(), cursorId);
                getActivity().getContentResolver().update(uri, values, null, null);
            } else {
                getActivity().getContentResolver().insert(ExternalBrowserUrlsContract.getContentUri(), values);
            }
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Explains the force option next to its checkbox.
     */
    @OnClick(R.id.force_help_button)
    void onClickForceHelpButton() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.external_browser_url_force_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Stores the current field contents under the same keys the arguments use, so onCreateDialog
     * reads either source the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("host", mHostEditText.getText().toString());
        outState.putBoolean("includeSubdomains", mIncludeSubdomainsCheckBox.isChecked());
    }
}
