/*
 * Shows a dialog that lists one author's saved submission drafts, newest first, and hands the
 * chosen draft back to the fragment that opened it. newInstance stores the lowercased author and
 * the target fragment. onCreateDialog inflates the list, binds views, attaches a CursorAdapter and
 * starts a loader whose query filters on that author. Loader callbacks swap the result cursor into
 * the adapter. A tapped row becomes a SubmissionDraft sent to the target's onActivityResult, and
 * each row's delete button asks for confirmation before it removes that draft through the
 * ContentResolver.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Locale;

public class SubmissionDraftSelectDialogFragment extends BaseDialogFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private Unbinder unbinder;
    private View dialogView;
    @BindView(R.id.listView)
    ListView mListView;
    private CursorAdapter draftsAdapter;
    /**
     * Lowercased author name from the arguments. It is compared with LOWER(author) in the loader
     * query, so the match ignores case.
     */
    private String authorFilter;

    class ItemViewHolder {
        @BindView(android.R.id.text1)
        TextView text1;
        @BindView(android.R.id.text2)
        TextView text2;

        @OnClick(R.id.delete_button)
        public void onClickDelete(View v) {
            confirmDeleteDraft(v);
        }
    }

    /**
     * filterAuthor must be non-null because it is lowercased here. Locale.ENGLISH makes the
     * lowercasing the same under any device locale, so "Alice" becomes "alice".
     */
    public static SubmissionDraftSelectDialogFragment newInstance(Fragment fragment, int requestCode, String filterAuthor) {
        SubmissionDraftSelectDialogFragment dialogFragment = new SubmissionDraftSelectDialogFragment();
        dialogFragment.setTargetFragment(fragment, requestCode);
        Bundle args = new Bundle();
        args.putString("filterAuthor", filterAuthor.toLowerCase(Locale.ENGLISH));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorFilter = getArguments().getString("filterAuthor");
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = requireActivity().getLayoutInflater()
                .inflate(R.layout.draft_select_dialog, null, false);
        unbinder = ButterKnife.bind(this, dialogView);
        // The adapter starts with no cursor and flag 0. It shows nothing until onLoadFinished
        // swaps in the loader's cursor, and it never requeries on its own.
        draftsAdapter = new CursorAdapter(requireActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View v = SubmissionDraftSelectDialogFragment.this.requireActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.drafts_list_item, parent, false);
                v.setBackgroundResource(0);
                ItemViewHolder holder = new ItemViewHolder();
                ButterKnife.bind(holder, v);
                // The holder is stored on the row so that bindView can reuse its looked-up views
                // when the row is recycled, without binding again.
                v.setTag(R.id.TAG_HOLDER, holder);
                return v;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.TAG_HOLDER);
                holder.text1.setText(cursor.getString(cursor.getColumnIndex("title")));
                // modified is read as epoch milliseconds and shown as an abbreviated date with
                // time and year.
                holder.text2.setText(DateUtils.formatDateTime(requireContext(), cursor.getLong(cursor.getColumnIndex("modified")),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
            }
        };
        mListView.setAdapter(draftsAdapter);
        mListView.setOnItemClickListener(this);
        // Loader id 0 is the only loader here. initLoader reuses an existing loader with that id,
        // so a recreated dialog gets the last cursor again without a new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // The theme wrapper makes the dialog follow the theme chosen in AppSettings.
        return new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), AppSettings.getInstance().getThemeColor()))
                .setTitle(R.string.draft_select_dialog_title)
                .setView(dialogView)
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection keeps rows whose lowercased author equals authorFilter, and modified DESC
        // puts the most recently changed draft first. _ID must be in the projection because
        // CursorAdapter reads row ids from it.
        return new CursorLoader(requireContext(),
                DraftsContract.getContentUri(),
                new String[]{BaseColumns._ID, "title", "kind", "selftext", "linkurl", "modified", "subreddit", "linkflairid", "linkflairtext", "author"},
                "LOWER(author) = ?", new String[]{authorFilter},
                "modified DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        draftsAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        draftsAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns its cursor already moved to the clicked row, so every read below
        // comes from that row.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        SubmissionDraft draft = new SubmissionDraft();
        // id is the row's _ID value, which CursorAdapter passes in as the item id.
        draft.setId(id);
        draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        draft.setKind(cursor.getString(cursor.getColumnIndex("kind")));
        draft.setSelftext(cursor.getString(cursor.getColumnIndex("selftext")));
        draft.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkurl")));
        draft.setSubreddit(cursor.getString(cursor.getColumnIndex("subreddit")));
        draft.setLinkFlairId(cursor.getString(cursor.getColumnIndex("linkflairid")));
        draft.setLinkFlairText(cursor.getString(cursor.getColumnIndex("linkflairtext")));
        draft.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        Intent data = new Intent();
        data.putExtra("com.syrevo.android.reddit.EXTRA_DRAFT", draft);
        // The result goes straight to the target fragment with the request code given to
        // newInstance. The modified column is not copied into the draft.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismiss();
    }

    private void confirmDeleteDraft(View v) {
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        // v is the delete button inside a row, and getPositionForView maps it to the position of
        // the row that contains it.
        int clickPosition = listView.getPositionForView(v);
        final Cursor cursor = (Cursor) listView.getItemAtPosition(clickPosition);
        // The id is read now because the shared cursor moves as other rows are bound, and it may
        // point elsewhere by the time the user confirms.
        final long draftId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        ButtonDialog.newInstanceWithResIds(
                R.string.delete_draft_confirmation_title,
                R.string.delete_draft_confirmation,
                R.string.yes_delete, 0, R.string.Cancel)
                .setPositiveAction(new Runnable() {
                    @Override
                    public void run() {
                        // The confirmation dialog can outlive this one, so the delete runs only
                        // while this fragment is still added and has a context.
                        if (SubmissionDraftSelectDialogFragment.this.isAdded()) {
                            ContentResolver cr = SubmissionDraftSelectDialogFragment.this.requireContext().getContentResolver();
                            Uri draftUri = ContentUris.withAppendedId(DraftsContract.getContentUri(), draftId);
                            cr.delete(draftUri, null, null);
                        }
                    }
                })
                .show(getFragmentManager(), "confirm_delete");
    }

    @Override
    public void onDestroyView() {
        // unbind() throws if it is called twice, so this must run exactly once for each bind in
        // onCreateDialog().
        unbinder.unbind();
        // Drops the inflated view so the fragment keeps no reference to it once its view is
        // destroyed.
        dialogView = null;
        super.onDestroyView();
    }
}
