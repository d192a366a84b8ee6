/*
 * A dialog loads the flair templates for a thread through LinkFlairTemplateLoader, shows them in a
 * list and lets the user pick one and edit its text. Clicking an item records its template id and
 * position and reveals the text box. Save then runs SaveLinkFlairTask and Remove runs
 * RemoveLinkFlairTask, unless a target fragment is set, in which case the choice goes back through
 * returnChoice. The dialog view is inflated in onCreateDialog, and onActivityCreated wires the
 * list and starts the loader on it, so that order must hold.
 */
package com.syrevo.android.reddit.threads.flair;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog that loads the flair choices for one thread and lets the user pick one and edit its text.
 * It then saves that choice or removes the thread's flair; for a thread not posted yet it hands
 * the choice back to the fragment that opened it.
 */
public class LinkFlairSelectDialogFragment extends SafeDialogFragment
        implements LoaderManager.LoaderCallbacks<List<LinkFlairTemplate>>, AdapterView.OnItemClickListener {

    /** The extras of the choice handed back to a target fragment. */
    public static final String EXTRA_FLAIR_ID = "com.syrevo.android.reddit.EXTRA_FLAIR_ID";
    public static final String EXTRA_FLAIR_TEXT = "com.syrevo.android.reddit.EXTRA_FLAIR_TEXT";

    /**
     * Null when the dialog serves a thread not posted yet.
     */
    String threadFullname;
    /**
     * Read by the button handlers and the list code after onCreateDialog creates it.
     */
    View dialogView;
    /**
     * Set only by onItemClick; Save does nothing while it is empty.
     */
    String selectedTemplateId;
    /**
     * The highlighted list row; INVALID_POSITION means nothing is highlighted yet.
     */
    int selectedPosition = AdapterView.INVALID_POSITION;
    private String subreddit;
    private ArrayAdapter<LinkFlairTemplate> adapter;

    public LinkFlairSelectDialogFragment() {}

    public static LinkFlairSelectDialogFragment newInstance(String threadFullname, String subreddit) {
        final LinkFlairSelectDialogFragment fragment = new LinkFlairSelectDialogFragment();
        final Bundle args = new Bundle();
        args.putString("threadFullname", threadFullname);
        args.putString("subreddit", subreddit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a thread not posted yet: the subreddit's flairs are offered, and Save or Remove hands
     * the choice (template id and text, both empty for Remove) back to target's onActivityResult
     * instead of sending it.
     */
    public static LinkFlairSelectDialogFragment newInstance(Fragment target, int requestCode, String subreddit) {
        // Passes a null fullname, so the loader asks for templates by subreddit alone.
        final LinkFlairSelectDialogFragment fragment = newInstance(null, subreddit);
        fragment.setTargetFragment(target, requestCode);
        return fragment;
    }

    /**
     * Calls the target's onActivityResult directly with RESULT_OK rather than going through an
     * activity. The caller must have set a target fragment.
     */
    private void returnChoice(String templateId, String text) {
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_FLAIR_ID, templateId).putExtra(EXTRA_FLAIR_TEXT, text));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from the arguments bundle, so the dialog gets them back when it is
        // re-created.
        threadFullname = getArguments().getString("threadFullname");
        subreddit = getArguments().getString("subreddit");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.link_flair_select_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                AppSettings.getInstance().getThemeColor()));
        builder.setTitle(R.string.link_flair_select_dialog_title)
                .setView(dialogView)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The entered text, not the template's original text, is what gets saved
                        // or returned.
                        if (!TextUtils.isEmpty(selectedTemplateId)) {
                            final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
                            if (getTargetFragment() != null) {
                                returnChoice(selectedTemplateId, editText.getText().toString());
                                return;
                            }
                            // Sends the change to the server in the background; the toast and
                            // change event come from the task.
                            TaskExecutors.executeOnFixedPool(new SaveLinkFlairTask(
                                    editText.getText().toString(),
                                    threadFullname,
                                    selectedTemplateId,
                                    getActivity()), TaskExecutors.emptyStrings);

                        }
                    }
                })
                .setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
                    // Needs no selection. With a target it returns empty id and text; otherwise it
                    // clears the thread's flair.
                    public void onClick(DialogInterface dialog, int which) {
                        if (getTargetFragment() != null) {
                            returnChoice("", "");
                            return;
                        }
                        TaskExecutors.executeOnFixedPool(new RemoveLinkFlairTask(
                                threadFullname,
                                getActivity()), TaskExecutors.emptyStrings);
                    }
                });
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each row's label is the trimmed template text or, when that is empty, the template's CSS
        // classes joined by spaces. For example, null text with classes ["red", "bold"] shows "red
        // bold".
        adapter = new ArrayAdapter<LinkFlairTemplate>(
                getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                // A recycled view is reused as is; the text and background are reset below, so
                // stale state does not carry over.
                if (convertView == null) {
                    view = super.getView(position, null, parent);
                } else {
                    view = convertView;
                }
                LinkFlairTemplate template = getItem(position);
                String text = template.getText() != null
                        ? StringUtils.trim(template.getText())
                        : null;
                final TextView textView = ((TextView) view);
                textView.setText(TextUtils.isEmpty(text) ? TextUtils.join(" ", template.getCssClasses()) : text);
                // Rows are redrawn through notifyDataSetChanged in onItemClick, which moves the
                // highlight to the newly clicked row.
                if (position == selectedPosition) {
                    // Selected item
                    view.setBackgroundResource(ThemeHelper.getCheckedListItemColor());
                } else {
                    // Unselected item
                    view.setBackgroundResource(0);
                }

                return view;
            }
        };

        final ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The loading view stays shown until onTemplatesLoaded swaps it for the content.
        showLoading();
        // Restarting rather than initializing loader 0 fetches the templates again each time this
        // runs.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<List<LinkFlairTemplate>> onCreateLoader(int id, Bundle args) {
        return new LinkFlairTemplateLoader(getActivity(), threadFullname, subreddit);
    }

    @Override
    public void onLoadFinished(Loader<List<LinkFlairTemplate>> loader, List<LinkFlairTemplate> data) {
        onTemplatesLoaded(loader, data);
    }

    /**
     * Replaces the whole list. A null or empty result leaves an empty list, and the content is
     * shown in every case.
     */
    public void onTemplatesLoaded(Loader<List<LinkFlairTemplate>> loader,
                                  List<LinkFlairTemplate> templates) {
        adapter.clear();
        if (templates != null && !templates.isEmpty()) {
            for (LinkFlairTemplate template : templates) {
                adapter.add(template);
            }
        }
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    public void onLoaderReset(Loader<List<LinkFlairTemplate>> loader) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills the text box with the template's text so the user can edit it before saving.
        LinkFlairTemplate template = (LinkFlairTemplate) parent.getItemAtPosition(position);
        EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        editText.setVisibility(View.VISIBLE);
        editText.setText(template.getText());
        selectedPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Save reads this id, so it can only submit a template the user has clicked.
        selectedTemplateId = template.getTemplateId();
    }

    /**
     * The loading and content views toggle as a pair; showContent reverses this.
     */
    private void showLoading() {
        dialogView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.content).setVisibility(View.GONE);
    }

    private void showContent() {
        dialogView.findViewById(R.id.loading).setVisibility(View.GONE);
        dialogView.findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

}
