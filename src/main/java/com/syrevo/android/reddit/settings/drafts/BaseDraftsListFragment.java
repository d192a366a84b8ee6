/*
 * Serves as the base list screen for saved drafts. Subclasses supply the list adapter, whose items
 * must be Cursor rows, plus the URI for one draft, the delete-all dialog texts, the delete-all
 * action and the loader callbacks. Once the activity exists, the adapter is set, loader 0 starts
 * with this fragment as its callbacks, and an empty text is set. A row's delete button goes
 * through ItemViewHolder to confirmDelete, which asks in a dialog before deleting through the
 * ContentResolver. The options menu adds a delete-all entry with its own confirmation.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;

public abstract class BaseDraftsListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the delete-all menu never appears.
		setHasOptionsMenu(true);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is set before the loader starts, so the list has an adapter before any
		// loader result can arrive.
		bindAdapter();
		initLoader();
		setEmptyText(getString(R.string.noDrafts));
	}

	private void bindAdapter() {
		setListAdapter(createAdapter());
	}

	protected abstract ListAdapter createAdapter();

	protected void initLoader() {
		// Uses id 0 and no args. If a loader with id 0 already exists, as after a configuration
		// change, it is reused rather than created anew.
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	protected void confirmDelete(final View v) {
		// Maps the tapped delete button back to its row position. The item at that position must
		// be a Cursor on that row with an _id column.
		final int position = getListView().getPositionForView(v);
		final Cursor c = (Cursor) getListView().getItemAtPosition(position);
		// The id is read now, while the cursor is on this row, because the cursor may move before
		// the user confirms.
		final long draftId = c.getLong(c.getColumnIndex("_id"));
		ButtonDialog.newInstanceWithResIds(R.string.delete_draft_confirmation_title, R.string.delete_draft_confirmation,
				R.string.yes_delete, 0, R.string.Cancel)
				.setPositiveAction(new Runnable() {
					public void run() {
						// The delete runs only if isAdded() returns true when the user confirms.
						if (isAdded()) {
							// Both the draft id and its list position go to the subclass, which
							// builds the URI passed to ContentResolver.delete with no extra
							// selection.
							getActivity().getContentResolver().delete(buildDraftUri(draftId, position), null, null);
						}
					}
				})
				.show(getFragmentManager(), "confirm_delete");
	}
	/**
	 * Returns the content URI used to delete one draft. position is the row's list index at the
	 * moment the delete button was tapped.
	 */
	protected abstract Uri buildDraftUri(long draftId, int position);

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.draft_management, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the delete-all item is handled here. It returns true once the dialog is shown, and
		// the deletion itself waits for the positive action.
		if (item.getItemId() == R.id.menu_delete_all) {
			ButtonDialog.newInstanceWithResIds(getDeleteAllTitleRes(), getDeleteAllMessageRes(),
					R.string.yes_delete, 0, R.string.no)
					.setPositiveAction(new Runnable() {
						public void run() {
							deleteAllDrafts();
						}
					})
					.show(getFragmentManager(), "confirm_delete_all");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract int getDeleteAllTitleRes();
	protected abstract int getDeleteAllMessageRes();
	protected abstract void deleteAllDrafts();

	/**
	 * Holds the views of one row. Its click handler calls the enclosing fragment's confirmDelete,
	 * which is why it is an inner, non-static class.
	 */
	protected class ItemViewHolder {
		@BindView(android.R.id.text1) TextView text1;
		@BindView(android.R.id.text2) TextView text2;

		/**
		 * Receives the tapped button view, which confirmDelete uses to find the row.
		 */
		@OnClick(R.id.delete_button) public void onClickDelete(View deleteButton) {
			confirmDelete(deleteButton);
		}
	}
}
