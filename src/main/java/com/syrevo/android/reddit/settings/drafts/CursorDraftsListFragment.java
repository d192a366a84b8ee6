package com.syrevo.android.reddit.settings.drafts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

import butterknife.ButterKnife;

/**
 * Draft list over one drafts table: the signed-in user's rows matching a selection, newest first,
 * shown as two lines with a delete button.
 */
abstract class CursorDraftsListFragment extends BaseDraftsListFragment {

    private ResourceCursorAdapter adapter;

    protected abstract Uri getContentUri();

    /** The selection; its first argument is the username, filled in by getSelectionArgs. */
    protected abstract String getDraftSelection();

    /** The columns shown on the first and second line of a row. */
    protected abstract String[] getDisplayColumns();

    /** The columns shown for the row the cursor is on; the same for every row unless overridden. */
    protected String[] getDisplayColumns(Cursor cursor) {
        return getDisplayColumns();
    }

    static String[] usernameArgs() {
        return new String[] { AppSettings.getInstance().getUsername() };
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new ResourceCursorAdapter(requireContext(), R.layout.drafts_list_item, null, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ItemViewHolder();
                    ButterKnife.bind(holder, view);
                    view.setTag(holder);
                }
                final String[] columns = getDisplayColumns(cursor);
                holder.text1.setText(cursor.getString(cursor.getColumnIndexOrThrow(columns[0])));
                holder.text2.setText(cursor.getString(cursor.getColumnIndexOrThrow(columns[1])));
            }
        };
        return adapter;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(requireContext(), getContentUri(), null,
                getDraftSelection(), usernameArgs(), "modified DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    protected Uri buildDraftUri(long draftId, int position) {
        return ContentUris.withAppendedId(getContentUri(), draftId);
    }

    @Override
    protected int getDeleteAllTitleRes() {
        return R.string.delete_all_drafts_title;
    }

    @Override
    protected void deleteAllDrafts() {
        requireContext().getContentResolver().delete(getContentUri(), getDraftSelection(), usernameArgs());
    }
}
