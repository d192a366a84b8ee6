/*
 * Shows an AlertDialog for creating or editing one thread filter and writes the result through the
 * thread filter content provider. newInstance builds the add form with no arguments, while
 * newEditInstance packs an existing row into arguments. onCreateDialog inflates and binds the
 * layout, then fills it from saved state or from those arguments. The spinner's filter type
 * decides whether the filter needs text or a subreddit, and saveFilter checks that before it
 * inserts or updates. The subreddit comes back from PickSubredditFragment as a RedditsPickedEvent,
 * which is received only between onStart and onStop.
 */
package com.syrevo.android.reddit.threads.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.OnClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.settings.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Dialog to add a new thread filter or edit an existing one.
 */

public class ThreadFilterDialogFragment extends SafeDismissDialog {

    @BindView(R.id.filter_text)
    EditText mFilterTextEditText;
    @BindView(R.id.filter_text_row)
    View mFilterTextRow;
    @BindView(R.id.subreddit)
    TextView mSubredditTextView;
    @BindView(R.id.clear_subreddit_button)
    ImageButton mClearSubredditButton;
    @BindView(R.id.filter_type)
    Spinner mFilterTypeSpinner;

    /**
     * The chosen subreddit name, or null when none is chosen. It is kept apart from the views
     * because onSaveInstanceState saves it and saveFilter writes it.
     */
    private String selectedSubreddit;

    /**
     * Set by ButterKnife.bind in onCreateDialog and released in onDestroyView.
     */
    private Unbinder unbinder;

    public static ThreadFilterDialogFragment newInstance() {
        return new ThreadFilterDialogFragment();
    }

    /**
     * Having arguments is what marks edit mode: the dialog title and saveFilter both test
     * getArguments() for null, and the id stored here is the row that gets updated on save.
     */
    public static ThreadFilterDialogFragment newEditInstance(long id, String filterText, String subreddit, String filterType) {
        ThreadFilterDialogFragment f = new ThreadFilterDialogFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("filterText", filterText);
        args.putString("subreddit", subreddit);
        args.putString("filterType", filterType);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog takes ownership of the view through
        // setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.thread_filter_dialog, null);
        unbinder = ButterKnife.bind(this, v);

        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeColor()))
                .setView(v)
                .setTitle(getArguments() == null ? R.string.thread_filter_dialog_title_add : R.string.thread_filter_dialog_title_edit)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Runs when Save is tapped. If validation fails, saveFilter shows a toast
                        // and returns, and nothing is written.
                        saveFilter();
                    }
                })
                .create();

        // Spinner positions index straight into this array, here and in saveFilter, so the array
        // order must match the spinner's entries.
        final String[] filterTypeValues = getResources().getStringArray(R.array.thread_filter_types_values);
        mFilterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedFilterType = filterTypeValues[position];
                // Choosing "subreddit" hides the text row and removes the hint, because that type
                // needs only a subreddit. Any other type shows the text field and hints that an
                // empty subreddit covers all subreddits.
                if ("subreddit".equals(selectedFilterType)) {
                    mFilterTextRow.setVisibility(View.GONE);
                    mSubredditTextView.setHint(null);
                } else {
                    mFilterTextRow.setVisibility(View.VISIBLE);
                    mSubredditTextView.setHint(R.string.filter_all_subreddits_hint);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Saved state wins over arguments. After recreation only the subreddit is read back here,
        // and the argument values are not applied again to the text field or the spinner.
        if (savedInstanceState != null) {
            selectedSubreddit = savedInstanceState.getString("mSubreddit");
        } else if (getArguments() != null) {
            String filterText = getArguments().getString("filterText");
            String filterTypeValue = getArguments().getString("filterType");
            selectedSubreddit = getArguments().getString("subreddit");
            mFilterTextEditText.setText(filterText);
            // Falls back to the first filter type if the stored one is not found
            int filterTypeSelectedPosition = 0;
            // Example: a stored type equal to the third array entry selects position 2. A stored
            // value that is null or unknown matches nothing and leaves position 0.
            for (int i = 0; i < filterTypeValues.length; i++) {
                if (filterTypeValues[i].equals(filterTypeValue)) {
                    filterTypeSelectedPosition = i;
                    break;
                }
            }
            // The selection change reaches the listener above, which sets the text row visibility
            // for this type.
            mFilterTypeSpinner.setSelection(filterTypeSelectedPosition);
        }

        // Runs in every case, so a new filter starts with an empty subreddit and a hidden clear
        // button.
        mSubredditTextView.setText(selectedSubreddit);
        mClearSubredditButton.setVisibility(TextUtils.isEmpty(selectedSubreddit) ? View.GONE : View.VISIBLE);

        return dialog;
    }

    final void saveFilter() {
        String[] filterTypeValues = getResources().getStringArray(R.array.thread_filter_types_values);

        // Trimming makes whitespace-only text count as empty: "  cats " becomes "cats", while "
        // " becomes "" and fails the check below.
        String filterText = org.apache.commons.lang3.StringUtils.trim(mFilterTextEditText.getText().toString());
        String filterType = filterTypeValues[mFilterTypeSpinner.getSelectedItemPosition()];

        // Subreddit filters require a chosen subreddit. Every other type requires filter text, and
        // its subreddit may stay empty.
        if ("subreddit".equals(filterType)) {
            if (TextUtils.isEmpty(selectedSubreddit)) {
                Toast.makeText(getActivity(), R.string.subreddit_required_toast, Toast.LENGTH_LONG).show();
                return; // Don't add the filter
            }
        } else {
            if (TextUtils.isEmpty(filterText)) {
                Toast.makeText(getActivity(), R.string.filter_text_required_toast, Toast.LENGTH_LONG).show();
                return; // Don't add the filter
            }
        }

        // Every filter type writes the same three columns. The enabled column is not set here.
        ContentValues values = new ContentValues();
        values.put("filter_text", filterText);
        values.put("subreddit", selectedSubreddit);
        values.put("filter_type", filterType);

        // Edit mode updates the single row URI built from the id: id 5 gives .../threadfilters/5.
        // Add mode inserts on the directory URI.
        if (getArguments() != null) {
            long id = getArguments().getLong("id");
            values.put("_id", id);
            getActivity().getContentResolver().update(
                    ContentUris.withAppendedId(ThreadFilterContract.getContentUri(), id),
                    values, null, null);
        } else {
            getActivity().getContentResolver().insert(ThreadFilterContract.getContentUri(), values);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields before the base class tears down the view, so nothing
        // may touch them after this point.
        unbinder.unbind();
        super.onDestroyView();
    }

    // Listen for picked subreddits while visible
    @Override
    public void onStart() {
        super.onStart();
        // This must stay paired with the unregister in onStop, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }
    // Stop listening
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the subreddit is stored, under the same key that onCreateDialog reads back.
        outState.putString("mSubreddit", selectedSubreddit);
    }

    @OnClick(R.id.subreddit)
    public void onClickSubreddit() {
        // The picker reports its choice as a RedditsPickedEvent, which onPickReddits handles while
        // this dialog is started.
        PickSubredditFragment.newInstance().show(getFragmentManager(), "reddits");
    }

    @OnClick(R.id.clear_subreddit_button)
    public void onClickClearSubredditButton() {
        // Setting null means saveFilter stores no subreddit and treats the field as never chosen.
        selectedSubreddit = null;
        mSubredditTextView.setText("");
        mClearSubredditButton.setVisibility(View.GONE);
    }

    @Subscribe
    public void onPickReddits(RedditsPickedEvent event) {
        KeyboardUtils.hideKeyboardIfResumed(this);
        // The event carries a URI, and the name is parsed from it. If the parse gives an empty
        // name, the clear button stays hidden.
        selectedSubreddit = RedditUrls.getSubredditName(event.uri);
        mSubredditTextView.setText(selectedSubreddit);
        mClearSubredditButton.setVisibility(!TextUtils.isEmpty(selectedSubreddit) ? View.VISIBLE : View.GONE);
    }
}
