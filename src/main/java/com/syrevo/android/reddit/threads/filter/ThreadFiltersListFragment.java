/*
 * Lists stored thread filters from the content provider and lets the user add, edit, enable or
 * disable, and delete them. A CursorLoader queries five columns sorted by subreddit and then by
 * text, ignoring case. onLoadFinished and onLoaderReset swap that cursor into the CursorAdapter
 * built in initAdapter. Tapping a row opens ThreadFilterDialogFragment in edit mode, and the add
 * menu item opens it in add mode. Each enabled checkbox writes straight back in onCheckedChanged,
 * and deleteFilter asks for confirmation before it deletes.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;

public class ThreadFiltersListFragment extends ListFragment implements LoaderManager.LoaderCallbacks, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onActivityCreated with no cursor, so the list stays empty until the first load
     * finishes.
     */
    private CursorAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object cursor) {
        // The raw LoaderCallbacks type delivers an Object, so it is cast to Cursor here.
        updateCursor(loader, (Cursor)cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // initAdapter must run first, because the load callbacks swap cursors into the adapter.
        getLoaderManager().initLoader(0, null, this);
        setEmptyText(getString(R.string.noThreadFilters));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The column order here fixes the indexes 0 to 4 that bindView reads, so any reorder or
        // added column must change both places.
        return new CursorLoader(getActivity(),
                ThreadFilterContract.getContentUri(),
                new String[]{
                        "_id",
                        "filter_text",
                        "subreddit",
                        "filter_type",
                        "enabled"
                },
                null, null, "subreddit COLLATE NOCASE ASC, filter_text COLLATE NOCASE ASC");
    }

    public void updateCursor(Loader loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops reading the old
        // cursor.
        adapter.swapCursor(null);
    }

    private void initAdapter() {
        adapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context)
                        .inflate(R.layout.thread_filters_list_item, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                long id = cursor.getLong(0);
                String filterText = cursor.getString(1);
                String subreddit = cursor.getString(2);
                String filterType = cursor.getString(3);
                boolean enabled = cursor.getInt(4) == 1;

                TextView filterTextTextView = (TextView) view.findViewById(R.id.filter_text);
                TextView subredditTextView = (TextView) view.findViewById(R.id.subreddit);
                CheckBox enabledCheckBox = (CheckBox) view.findViewById(R.id.enabled_checkbox);

                filterTextTextView.setText(filterText);
                // Subreddit filters show the subreddit label on the main line and blank the second
                // line. Other types keep their text and show the label on the second line. With no
                // subreddit, the second line is blank.
                if (!TextUtils.isEmpty(subreddit)) {
                    String subredditLabel = getString(R.string.r_subreddit, subreddit);
                    if ("subreddit".equals(filterType)) {
                        filterTextTextView.setText(subredditLabel);
                        subredditTextView.setText(null);
                    } else {
                        subredditTextView.setText(subredditLabel);
                    }
                } else {
                    subredditTextView.setText(null);
                }

                ((TextView)view.findViewById(R.id.filter_type)).setText(filterType);

                // Rows are recycled, so the id tag is refreshed on every bind, before the listener
                // that reads it is attached.
                enabledCheckBox.setTag(R.id.TAG_CURSOR_ID, id);
                enabledCheckBox.setChecked(enabled);
                enabledCheckBox.setOnCheckedChangeListener(ThreadFiltersListFragment.this);
            }
        };
        setListAdapter(adapter);
    }

    public void deleteFilter(final View view) {
        // Maps the tapped view back to its list position and reads the row id before the dialog
        // opens, so the id is fixed even if the cursor changes later.
        Cursor c = (Cursor)getListView().getItemAtPosition(getListView().getPositionForView(view));
        final long id = c.getLong(c.getColumnIndex("_id"));
        ButtonDialog.newInstanceWithResIds(R.string.delete_thread_filter, R.string.delete_thread_filter_question, R.string.yes, 0, R.string.no)
                .setPositiveAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only on the positive button, and deletes the single row at
                        // .../threadfilters/<id>.
                        getActivity().getContentResolver().delete(ContentUris.withAppendedId(ThreadFilterContract.getContentUri(), id), null, null);
                    }
                })
                .show(getFragmentManager(), "confirm_switch_account");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor)l.getItemAtPosition(position);
        // The id parameter is the adapter's row id, which CursorAdapter reads from the _id column.
        ThreadFilterDialogFragment.newEditInstance(
                id,
                c.getString(c.getColumnIndex("filter_text")),
                c.getString(c.getColumnIndex("subreddit")),
                c.getString(c.getColumnIndex("filter_type")))
            .show(getFragmentManager(), "edit_filter");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.thread_filters, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Add opens the same dialog without arguments, so saving it inserts a new filter.
        if (item.getItemId() == R.id.menu_add) {
            ThreadFilterDialogFragment.newInstance().show(getFragmentManager(), "edit_filter");
            handled = true;
        }
        if (!handled)
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean enabled) {
        // Reads the id tag set in bindView. enabled is stored as 1 or 0, which matches bindView's
        // == 1 test.
        long id = (Long) buttonView.getTag(R.id.TAG_CURSOR_ID);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("enabled", enabled ? 1 : 0);
        getActivity().getContentResolver().update(
                ContentUris.withAppendedId(ThreadFilterContract.getContentUri(), id),
                values, null, null);
    }
}
