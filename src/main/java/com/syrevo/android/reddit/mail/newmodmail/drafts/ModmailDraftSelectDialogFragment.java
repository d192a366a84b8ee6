/*
 * Shows a dialog listing saved modmail drafts read from a content provider, filtered by the
 * selection the caller passed in and ordered newest first. onCreate reads that selection from the
 * arguments, onCreateDialog inflates and binds the layout, builds a CursorAdapter and starts
 * loader 0, and the loader callbacks swap each new cursor into the adapter. Tapping a row builds a
 * ModmailDraft from the cursor, hands it to the target fragment through onActivityResult with
 * RESULT_OK and dismisses. Each row's delete button asks for confirmation and then deletes that
 * draft by its _id through the content resolver.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.syrevo.android.reddit.mail.newmodmail.AuthorType;
import com.syrevo.android.reddit.settings.AppSettings;

public class ModmailDraftSelectDialogFragment extends BaseDialogFragment 
			implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Root of the dialog content, kept so confirmDelete can find the list; it is nulled in
	 * onDestroyView.
	 */
	private View mView;
	@BindView(R.id.listView) ListView mListView;
	
	private Unbinder unbinder;
	
	/**
	 * Passed as given to the CursorLoader as its selection and arguments.
	 */
	private String mQuerySelection;
	private String[] mQuerySelectionArgs;
	
	private CursorAdapter mAdapter;
	

	/**
	 * The target fragment and request code are where onItemClick sends the chosen draft; the query
	 * goes into the arguments bundle, which onCreate reads back.
	 */
	public static ModmailDraftSelectDialogFragment newInstance(Fragment t, int requestCode, String querySelection, String[] querySelectionArgs) {
		ModmailDraftSelectDialogFragment f  = new ModmailDraftSelectDialogFragment();
		f.setTargetFragment(t, requestCode);
		Bundle b = new Bundle();
		b.putString("querySelection", querySelection);
		b.putStringArray("querySelectionArgs", querySelectionArgs);
		f.setArguments(b);
		return f;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments is null unless the fragment was made through newInstance, so creating it
		// any other way fails here with a NullPointerException.
		mQuerySelection = args.getString("querySelection");
		mQuerySelectionArgs = args.getStringArray("querySelectionArgs");
	}
	
	@Override
	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with a null root because the AlertDialog supplies the parent, which is why the
		// lint warning is suppressed.
		mView = getActivity().getLayoutInflater().inflate(R.layout.draft_select_dialog, null, false);
		unbinder = ButterKnife.bind(this, mView);
		//Create our Adapter
		mAdapter = new CursorAdapter(getActivity(), null, 0) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final View v = getActivity().getLayoutInflater()
						.inflate(R.layout.drafts_list_item, parent, false);
				v.setBackgroundResource(0);
				ItemViewHolder holder = new ItemViewHolder();
				ButterKnife.bind(holder, v);
				// The holder is stored under TAG_HOLDER so bindView can reuse its looked-up views
				// when the row is recycled.
				v.setTag(R.id.TAG_HOLDER, holder);
				return v;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.TAG_HOLDER);
				final String subject = cursor.getString(cursor.getColumnIndex("subject"));
				final String body = cursor.getString(cursor.getColumnIndex("body"));
				// A draft with a null or empty subject shows its body instead, e.g. subject "" and
				// body "Thanks" shows "Thanks".
				holder.text1.setText(TextUtils.isEmpty(subject) ? body : subject);
				final long modifiedTime = cursor.getLong(cursor.getColumnIndex("modified"));
				// The modified column is read as epoch milliseconds, which
				// DateUtils.formatDateTime expects, and shown with abbreviated date, time and
				// year.
				holder.text2.setText(DateUtils.formatDateTime(getContext(), modifiedTime, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
			}
			
		};
		// Set attributes on our ListView and start its loader to show drafts
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// initLoader reuses an existing loader with id 0 if there is one, so its last cursor is
		// delivered again instead of querying anew.
		LoaderManager.getInstance(this).initLoader(0, null, this);
		return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeColor()))
				.setTitle(R.string.draft_select_dialog_title)
				.setView(mView)
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}
	
	/**
	 * A non-static inner class, so onClickDelete can call confirmDelete on the enclosing fragment.
	 */
	class ItemViewHolder {
		@BindView(android.R.id.text1) TextView text1;
		@BindView(android.R.id.text2) TextView text2;

		@OnClick(R.id.delete_button)	public void onClickDelete(View v) { confirmDelete(v); }
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// CursorAdapter needs a column named _id, so it must stay in the projection; "modified
		// DESC" puts the newest drafts first.
		return new CursorLoader(
				getContext(),
				ModmailDraftsContract.getContentUri(),
				new String[] {
						"_id",
						"replyas",
						"subreddit",
						"body",
						"subject",
						"recipient",
						"conversationid",
						"modified",
				},
				mQuerySelection,
				mQuerySelectionArgs,
				"modified DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor hands back the old cursor without closing it; the loader owns and closes its
		// cursors.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The adapter returns its cursor moved to this row, and id is that row's _id as reported
		// by the CursorAdapter.
		final Cursor c = (Cursor) l.getItemAtPosition(position);
		ModmailDraft draft = new ModmailDraft();
		draft.setDraftId(id);
		// valueOf throws if the stored replyas text matches no AuthorType constant or is null.
		draft.setReplyAs(AuthorType.valueOf(c.getString(c.getColumnIndex("replyas"))));
		draft.setSubreddit(c.getString(c.getColumnIndex("subreddit")));
		draft.setBody(c.getString(c.getColumnIndex("body")));
		draft.setSubject(c.getString(c.getColumnIndex("subject")));
		draft.setRecipient(c.getString(c.getColumnIndex("recipient")));
		draft.setConversationId(c.getString(c.getColumnIndex("conversationid")));
		final Intent data = new Intent();
		data.putExtra("com.syrevo.android.reddit.EXTRA_DRAFT", draft);
		// The result goes straight to the target fragment's onActivityResult, so a missing target
		// fragment fails here with a NullPointerException.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		dismiss();
	}
	
	private void confirmDelete(View v) {
		final ListView l = mView.findViewById(R.id.listView);
		final Cursor draft = (Cursor) l.getItemAtPosition(l.getPositionForView(v));
		// The id is read now, while the cursor is on this row; the delete runs later, when the
		// cursor may have moved or been swapped.
		final long id = draft.getLong(draft.getColumnIndex("_id"));
		ButtonDialog.newInstanceWithResIds(R.string.delete_draft_confirmation_title, R.string.delete_draft_confirmation, R.string.yes_delete, 0, R.string.Cancel)
			.setPositiveAction(new Runnable() {
					@Override
					public void run() {
						// The confirmation dialog can outlive this fragment, and getContext is
						// null once it is detached, so the delete is skipped then.
						if (isAdded()) {
							getContext().getContentResolver().delete(ContentUris.withAppendedId(ModmailDraftsContract.getContentUri(), id), null, null);
						}
					}
				})
			.show(getFragmentManager(), "confirm_delete");
	}


	@Override
	public void onDestroyView() {
		// Clears mListView; mView is nulled too so the dialog's views are not held after they are
		// destroyed.
		unbinder.unbind();
		mView = null;
		super.onDestroyView();
	}
}
