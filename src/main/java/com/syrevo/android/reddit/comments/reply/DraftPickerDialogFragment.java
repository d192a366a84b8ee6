/*
 * Lists the saved drafts that match a caller's selection, newest first, and hands the chosen one
 * back to a target fragment. newInstance stores the selection and its args in the arguments
 * bundle, and onCreate reads them back. onCreateDialog inflates the dialog view before
 * onActivityCreated queries the content provider and fills its ListView, so that order matters.
 * Tapping a row sends a CommentDraft with the row id and body to the target's onActivityResult and
 * closes the dialog. onDestroyView closes the cursor and drops the view reference.
 */
package com.syrevo.android.reddit.comments.reply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.settings.AppSettings;

public class DraftPickerDialogFragment extends SafeDialogFragment implements AdapterView.OnItemClickListener {

    private String querySelection;
    private String[] querySelectionArgs;
    private View dialogView;
    private Cursor draftCursor;

    public static DraftPickerDialogFragment newInstance(Fragment forRedditSubredditSelectTask, int requestCode, String querySelection,
                                                        String[] querySelectionArgs) {
        DraftPickerDialogFragment fragment = new DraftPickerDialogFragment();
        // The target fragment and request code set here are read back in onItemClick to deliver
        // the result.
        fragment.setTargetFragment(forRedditSubredditSelectTask, requestCode);
        Bundle args = new Bundle();
        args.putString("querySelection", querySelection);
        args.putStringArray("querySelectionArgs", querySelectionArgs);
        fragment.setArguments(args);
        return fragment;
    }
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        querySelection = getArguments().getString("querySelection");
        querySelectionArgs = getArguments().getStringArray("querySelectionArgs");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the flair-select layout, which must contain a ListView with id listView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.link_flair_select_dialog, null, false);
        AlertDialog.Builder handlerDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeColor()));
        handlerDialogBuilder.setTitle(R.string.draft_select_dialog_title)
                .setView(dialogView)
                .setNegativeButton(R.string.Cancel, null);
        return handlerDialogBuilder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query runs on the calling thread. The projection includes _id because CursorAdapter
        // requires it, and rows are sorted by modified time, newest first.
        Cursor cursor = getActivity().getContentResolver()
            .query(CommentRepliesContract.getContentUri(), new String[] {"_id", "body", "modified"},
                querySelection, querySelectionArgs, "modified DESC");
        draftCursor = cursor;
        // The adapter is created with flags 0, so it does not manage the cursor; onDestroyView
        // closes it instead.
        DraftCursorAdapter adapter = new DraftCursorAdapter(this, getActivity(), cursor, 0);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        CommentDraft draft = new CommentDraft();
        // id is the row's _id supplied by the adapter, which identifies the stored draft.
        draft.setDraftId(id);
        draft.setBody(cursor.getString(cursor.getColumnIndex("body")));
        Intent intent = new Intent();
        intent.putExtra("draft", draft);
        // The result is delivered by calling the target's onActivityResult directly, with
        // RESULT_OK and the draft in the "draft" extra.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        dialogView = null;
        // The cursor may be null if the view is destroyed before onActivityCreated ran.
        if (draftCursor != null) {
            draftCursor.close();
            draftCursor = null;
        }
        super.onDestroyView();
    }
}
