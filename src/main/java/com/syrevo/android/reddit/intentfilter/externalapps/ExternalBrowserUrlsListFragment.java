/*
 * Lists the stored external browser rules and lets the user add, edit, enable or disable, and
 * delete them. onActivityCreated creates a CursorAdapter and starts loader 0. That loader's
 * CursorLoader queries the id, host, subdomain and enabled columns newest first, and each finished
 * cursor is swapped into the adapter. A row click opens the edit dialog and the menu's add item
 * opens a blank one. Checkbox changes write the enabled flag straight through the content
 * resolver. deleteRule, reached through the hosting activity, asks for confirmation before
 * deleting.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;

public class ExternalBrowserUrlsListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, CompoundButton.OnCheckedChangeListener {

    private CursorAdapter adapter;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setCursor(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the add item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before the loader starts, since onLoadFinished swaps its cursor
        // into it.
        initAdapter();

        getLoaderManager().initLoader(0, null, this);

        setEmptyText(getString(R.string.noExternalBrowserUrlRules));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Projection order matters here: bindView reads the columns by position 0 to 3 in exactly
        // this order.
        return new CursorLoader(getActivity(), ExternalBrowserUrlsContract.getContentUri(),
                new String[]{ExternalBrowserUrlsContract._ID, ExternalBrowserUrlsContract.HOST,
                        ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS, ExternalBrowserUrlsContract.ENABLED},
                null, null, ExternalBrowserUrlsContract.DEFAULT_SORT);
    }

    public void setCursor(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from using one the loader is releasing.
        adapter.swapCursor(null);
    }

    private void initAdapter() {
        adapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.external_browser_urls_list_item, parent, false);
                // The holder is kept in a view tag so that bindView reuses the bound views of
                // recycled rows.
                view.setTag(R.id.TAG_HOLDER, new ExternalBrowserUrlRuleViewHolder(view));
                return view;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                long id = cursor.getLong(0);
                String host = cursor.getString(1);
                // Each flag is true only when the stored value is exactly 1.
                boolean includeSubdomains = cursor.getInt(2) == 1;
                boolean enabled = cursor.getInt(3) == 1;

                ExternalBrowserUrlRuleViewHolder holder =
                        (ExternalBrowserUrlRuleViewHolder) view.getTag(R.id.TAG_HOLDER);

                holder.domainTextView.setText(host);

                if (includeSubdomains) {
                    holder.additionalInfoTextView.setText(R.string.includes_subdomains);
                    holder.additionalInfoTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.additionalInfoTextView.setVisibility(View.GONE);
                }

                // The row id rides on the checkbox tag because onCheckedChanged receives only the
                // button. The tag is set before setChecked, so a listener left from an earlier
                // bind of this recycled view reads this row's id if it fires.
                holder.enabledCheckbox.setTag(R.id.TAG_CURSOR_ID, id);
                holder.enabledCheckbox.setChecked(enabled);
                holder.enabledCheckbox.setOnCheckedChangeListener(ExternalBrowserUrlsListFragment.this);
            }
        };

        setListAdapter(adapter);
    }

    /**
     * Finds the list row holding the clicked view v and reads its _id by column name. The row is
     * deleted only after the user picks yes in the ButtonDialog, through the item URI, e.g. id 3
     * gives .../externalbrowserurls/3.
     */
    public void deleteRule(View v) {
        Cursor cursor = (Cursor) getListView().getItemAtPosition(
                getListView().getPositionForView(v));
        // The id is captured as a final value, so the confirmation runnable uses it rather than
        // reading the cursor later.
        final long id = cursor.getLong(cursor.getColumnIndex(ExternalBrowserUrlsContract._ID));
        ButtonDialog.newInstanceWithResIds(
                R.string.delete_external_browser_url_rule,
                R.string.delete_external_browser_url_rule_question,
                R.string.yes, 0, R.string.no)
                .setPositiveAction(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = ContentUris.withAppendedId(
                                ExternalBrowserUrlsContract.getContentUri(), id);
                        getActivity().getContentResolver().delete(uri, null, null);
                    }
                })
                .show(getFragmentManager(), "confirm_delete_rule");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item at a position is the adapter's cursor moved to that row. The id argument is
        // that row's _id, which the edit dialog later uses for its update URI.
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        // Open edit dialog
        ExternalBrowserUrlDialogFragment.newEditInstance(id,
                cursor.getString(cursor.getColumnIndex(ExternalBrowserUrlsContract.HOST)),
                cursor.getInt(cursor.getColumnIndex(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS)) == 1)
                .show(getFragmentManager(), "edit_rule");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.external_browser_urls, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.menu_add) {
            // Uses the same fragment tag, edit_rule, as the edit dialog opened from a row click.
            ExternalBrowserUrlDialogFragment.newInstance()
                    .show(getFragmentManager(), "edit_rule");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast relies on bindView having set this tag; the boxed Long unboxes to the row id.
        long id = (Long) buttonView.getTag(R.id.TAG_CURSOR_ID);

        // Save this setting
        ContentValues values = new ContentValues();
        // Only the enabled column changes. The id goes both into the values and onto the item URI.
        values.put(ExternalBrowserUrlsContract._ID, id);
        values.put(ExternalBrowserUrlsContract.ENABLED, isChecked ? 1 : 0);
        Uri uri = ContentUris.withAppendedId(ExternalBrowserUrlsContract.getContentUri(), id);
        getActivity().getContentResolver().update(uri, values, null, null);
    }
}
