/*
 * Dialog for viewing and editing one multireddit: it lists the member subreddits and offers
 * actions that depend on whether the multi is editable and the user is logged in. The multi
 * arrives as a parcelable argument, the layout is inflated in onCreateDialog, and
 * onActivityCreated wires up the list, the action buttons and a loader that fetches the multi's
 * current state. Editable multis get add, remove, delete and a public toggle, each run as a
 * background task on the fixed pool. Other logged-in users can clone the multi or remove it from
 * local storage. Added names come back from AddSubredditDialog through onActivityResult, and the
 * add and remove tasks change the adapter directly.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.reddits.multi.CloneMultiredditDialogFragment;
import com.syrevo.android.reddit.reddits.multi.MultiredditsContract;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.RedditThing;

public class MultiEditDialog extends SafeDialogFragment
        implements LoaderManager.LoaderCallbacks<LabeledMulti>, AdapterView.OnItemClickListener {

    /**
     * Package-visible so the add, remove and delete tasks can read it. It is updated in place with
     * the loaded visibility and subreddits.
     */
    LabeledMulti multi;
    /**
     * Package-visible so AddSubredditTask and RemoveSubredditFromListTask can add and remove rows
     * after a successful request.
     */
    ArrayAdapter<RedditThing> adapter;

    /**
     * Inflated in onCreateDialog and used by onActivityCreated and the loader callback, so those
     * must run after it.
     */
    private View dialogView;

    /**
     * Every check change sends a visibility request. onMultiLoaded detaches this listener while it
     * sets the box, so changes made by the code itself send nothing.
     */
    private CompoundButton.OnCheckedChangeListener publicCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            TaskExecutors.executeOnFixedPool(new MultiredditVisibilityTask(multi, isChecked, getActivity()), TaskExecutors.emptyStrings);
        }
    };

    public static MultiEditDialog newInstance(LabeledMulti multi) {
        MultiEditDialog dialog = new MultiEditDialog();

        Bundle args = new Bundle();
        args.putParcelable("multireddit", multi);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. onCreateDialog and the later callbacks assume it is non-null.
        multi = getArguments().getParcelable("multireddit");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.multireddit_edit_dialog, null, false);

        // Wrapping the activity in the user's theme color styles the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeColor()));
        builder.setTitle(multi.getName())
            .setView(dialogView)
            .setPositiveButton(R.string.Done, null);

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes each row is the TextView from simple_list_item_1. Rows show getName instead of
        // the adapter's default text.
        adapter = new ArrayAdapter<RedditThing>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result;
                if (convertView == null) {
                    // Only the first inflation goes through the base class. Reused rows are kept
                    // as they are, so the text is set on both paths.
                    result = super.getView(position, null, parent);
                } else {
                    // Reuse convertView
                    result = convertView;
                }

                TextView tv = (TextView) result;
                // Reads the adapter field, which holds this anonymous adapter by the time any row
                // is drawn.
                RedditThing item = adapter.getItem(position);
                tv.setText(item.getName());

                return result;
            }
        };
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        View ownerActions = dialogView.findViewById(R.id.owner_actions);
        View nonOwnerActions = dialogView.findViewById(R.id.non_owner_actions);
        // Owner actions need both an editable multi and a login; onItemClick repeats the same
        // test.
        if (multi.getCanEdit() && AppSettings.getInstance().isLoggedIn()) {
            ownerActions.setVisibility(View.VISIBLE);
            nonOwnerActions.setVisibility(View.GONE);

            dialogView.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment may be detached by the time the click arrives, and then no
                    // dialog is shown.
                    if (getFragmentManager() == null) {
                        return;
                    }
                    // Passing this dialog as the target routes the typed name back to
                    // onActivityResult.
                    AddSubredditDialog.newInstance(MultiEditDialog.this)
                            .show(getFragmentManager(), "add_subreddit");
                }
            });

            dialogView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after the user confirms, and DeleteMultiTask dismisses
                    // this dialog on success.
                    ButtonDialog.newInstanceWithResIds(
                        R.string.delete_multireddit_title,
                        R.string.delete_multireddit_message,
                        R.string.yes_delete,
                        0,
                        R.string.Cancel
                        ).setPositiveAction(new Runnable() {
                            @Override
                            public void run() {
                                TaskExecutors.executeOnFixedPool(new DeleteMultiTask(MultiEditDialog.this, multi), TaskExecutors.emptyVoids);
                            }
                        })
                        .show(getFragmentManager(), "delete_multireddit");
                }
            });

            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.multi_public_checkbox);
            // The initial state comes from the multi passed in; onMultiLoaded refreshes it once
            // the loader returns.
            checkBox.setChecked("public".equals(multi.getVisibility()));
            checkBox.setOnCheckedChangeListener(publicCheckedListener);
        } else if (AppSettings.getInstance().isLoggedIn()) {
            ownerActions.setVisibility(View.GONE);
            nonOwnerActions.setVisibility(View.VISIBLE);

            dialogView.findViewById(R.id.clone_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager() == null) {
                        return;
                    }
                    CloneMultiredditDialogFragment.newInstance(multi)
                        .show(getFragmentManager(), "clone_multireddit");
                }
            });

            dialogView.findViewById(R.id.delete_from_app_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonDialog.newInstanceWithResIds(
                        R.string.delete_multireddit_from_app_title,
                        R.string.delete_multireddit_from_app_message,
                        R.string.yes_delete,
                        0,
                        R.string.Cancel
                    ).setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            // Removes only the local rows whose path matches, ignoring case.
                            // Nothing is sent to the server here.
                            getActivity().getContentResolver().delete(
                                MultiredditsContract.getContentUri(),
                                "LOWER(path) = LOWER(?)",
                                new String[] { RedditUrls.getMultiPath(multi) }
                            );
                            Toast.makeText(getActivity(), R.string.deleted_multireddit, Toast.LENGTH_LONG).show();
                            dismissAllowingStateLoss();
                        }
                    }).show(getFragmentManager(), "delete_multireddit");
                }
            });
        } else {
            // When logged out, neither action group is shown, leaving a read-only list.
            ownerActions.setVisibility(View.GONE);
            nonOwnerActions.setVisibility(View.GONE);
        }

        // Shows the spinner until onMultiLoaded runs. restartLoader discards any earlier loader
        // with id 0, so the data is fetched again each time the activity is created.
        showLoading();
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<LabeledMulti> onCreateLoader(int id, Bundle args) {
        return new LabeledMultiLoader(getActivity(), multi);
    }

    @Override
    public void onLoadFinished(Loader<LabeledMulti> loader, LabeledMulti data) {
        onMultiLoaded(loader, data);
    }

    /**
     * Replaces the list with the loaded subreddits. If data or its subreddit list is null, the
     * list stays empty and the multi keeps its old visibility. The content view is shown either
     * way.
     */
    public void onMultiLoaded(Loader<LabeledMulti> loader, LabeledMulti data) {
        adapter.clear();
        if (data != null && data.getSubreddits() != null) {
            for (RedditThing thing : data.getSubreddits()) {
                adapter.add(thing);
            }
            multi.setVisibility(data.getVisibility());
            multi.setSubreddits(data.getSubreddits());
        }
        adapter.notifyDataSetChanged();

        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.multi_public_checkbox);
        // The listener is detached while the box is set, so refreshing from the server does not
        // send a visibility request back.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked("public".equals(multi.getVisibility()));
        checkBox.setOnCheckedChangeListener(publicCheckedListener);

        showContent();
    }

    @Override
    public void onLoaderReset(Loader<LabeledMulti> loader) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same test as onActivityCreated; anyone else gets a toast instead.
        if (multi.getCanEdit() && AppSettings.getInstance().isLoggedIn()) {
            // The tapped item is captured before the confirmation so the task removes that exact
            // row.
            final RedditThing thing = (RedditThing) parent.getItemAtPosition(position);
            ButtonDialog.newInstanceWithResIds(
                R.string.remove_subreddit_from_multi_title,
                R.string.remove_subreddit_from_multi_message,
                R.string.remove,
                0,
                R.string.Cancel
            ).setPositiveAction(new Runnable() {
                @Override
                public void run() {
                    TaskExecutors.executeOnFixedPool(new RemoveSubredditFromListTask(MultiEditDialog.this, thing), TaskExecutors.emptyVoids);
                }
            }).show(getFragmentManager(), "remove_subreddit_confirm");
        } else {
            Toast.makeText(getActivity(), R.string.cannot_edit_multireddit, Toast.LENGTH_LONG).show();
        }
    }

    private void showLoading() {
        dialogView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.content).setVisibility(View.GONE);
    }

    private void showContent() {
        dialogView.findViewById(R.id.loading).setVisibility(View.GONE);
        dialogView.findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the code AddSubredditDialog was given. Any other result goes to the
        // base class.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String subredditName = data.getStringExtra("subreddit");
            // AddSubredditTask reads multi and adapter from this dialog and adds the row only
            // after the request succeeds.
            TaskExecutors.executeOnFixedPool(new AddSubredditTask(this, subredditName), TaskExecutors.emptyStrings);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
