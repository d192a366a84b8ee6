/*
 * Shows a dialog for editing a thread's self text, filled with the HTML-unescaped body, where the
 * user can send the edit, cancel, or save and load drafts. newInstance stores the arguments,
 * onCreate reads them, onCreateView binds the views and onDestroyView releases them. Drafts are
 * found through the comment replies content provider by the thread name and the lowercased author.
 * draftId and draftBody track the draft last saved or loaded: send passes draftId, and cancel
 * compares the text against draftBody. Loading reads a single draft directly or opens a picker,
 * whose result returns through onActivityResult with request code 1.
 */
package com.syrevo.android.reddit.threads.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.comments.reply.DraftPickerDialogFragment;
import com.syrevo.android.reddit.comments.reply.EditUserTextTask;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.Locale;

public class EditOpDialogFragment extends SafeDismissDialog
		implements View.OnClickListener {

	@BindView(R.id.save_draft) View mSaveDraftButton;
	@BindView(R.id.load_draft) Button mLoadDraftButton;
	@BindView(R.id.send) View mSendButton;
	@BindView(R.id.cancel) View mCancelButton;
	@BindView(R.id.quote_parent) View mQuoteParentButton;
	@BindView(R.id.posting_as) TextView mPostingAs;
	@BindView(R.id.recipient_container) View mRecipientContainer;
	@BindView(R.id.reply_body) EditText mBodyEditText;
	@BindView(R.id.scrollview_frame) FrameLayout mScrollViewFrame;
	@BindView(R.id.send_progress) View mSendProgress;
	@BindView(R.id.more_actions) View mMoreActionsButton;
	@BindView(R.id.markdown_button_bar_floating) MarkdownButtonBarView mMarkdownButtonBarFloating;

	private Unbinder unbinder;

	/**
	 * -1 means no draft has been saved or loaded yet; this value goes to EditUserTextTask on send.
	 */
	long draftId = -1;
	/**
	 * Count from the last refreshDraftCount; loadDraft uses it to choose between a direct load and
	 * the picker.
	 */
	private int draftCount;

	String thingName;
	String subreddit;
	/**
	 * Body of the draft last saved or loaded; when it is non-empty, cancel compares the text
	 * against it instead of against the original body.
	 */
	String draftBody;

	private String fragmentTag;
	private String author;
	/**
	 * Self text as passed in, still HTML-escaped; it is unescaped for display and for the cancel
	 * comparison.
	 */
	private String body;

	/**
	 * Everything goes into the arguments Bundle, which the framework restores when it re-creates
	 * the fragment.
	 */
	public static EditOpDialogFragment newInstance(ThreadThing thing,
												   String fragmentTag) {
		EditOpDialogFragment f = new EditOpDialogFragment();
		Bundle args = new Bundle();
		args.putString("thingName", thing.getName());
		args.putString("author", thing.getAuthor());
		args.putString("subreddit", thing.getSubreddit());
		args.putString("body", thing.getSelftext());
		args.putString("fragmentTag", fragmentTag);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses do not dismiss the dialog, so leaving it goes through the cancel button and
		// its edit check.
		setCancelable(false);

		thingName = getArguments().getString("thingName");
		author = getArguments().getString("author");
		body = getArguments().getString("body");
		subreddit = getArguments().getString("subreddit");
		fragmentTag = getArguments().getString("fragmentTag");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // The reply layout is reused here, with its quote-parent button and recipient row hidden
        // below.
        View v = inflater.inflate(R.layout.comment_reply_dialog, container, false);
		unbinder = ButterKnife.bind(this, v);

		mSaveDraftButton.setOnClickListener(this);
		mLoadDraftButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mQuoteParentButton.setVisibility(View.GONE);
		mPostingAs.setText(author);
		mRecipientContainer.setVisibility(View.GONE);

		// unescapeHtml4 turns entities such as &amp; into &; a null or empty body leaves the field
		// blank.
		if (!TextUtils.isEmpty(body)) {
			mBodyEditText.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(body));
		}

		// Needs mLoadDraftButton, so it must run after ButterKnife.bind.
		refreshDraftCount();

        return v;
	}

    /**
     * Requeries the provider and sets the plural label. For example, 0 drafts leaves the button
     * disabled and 2 enables it. It touches views, so it runs on the main thread while they are
     * bound.
     */
    final void refreshDraftCount() {
        draftCount = queryDraftCount();
        mLoadDraftButton.setText(
                getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
        mLoadDraftButton.setEnabled(draftCount > 0);
    }

    private String selectionClause() {
        return "edit_name=? AND author=?";
    }

    /**
     * author must be non-null. It is lowercased with Locale.ENGLISH so the match does not vary
     * with the device locale.
     */
    private String[] selectionArgs() {
        return new String[]{thingName, author.toLowerCase(Locale.ENGLISH)};
    }

    /**
     * Projects only _id and counts the rows. A null cursor gives 0, and finally closes the cursor
     * even if getCount throws.
     */
    private int queryDraftCount() {
        int count = 0;
        final Cursor cursor = getActivity().getContentResolver().query(
                CommentRepliesContract.getContentUri(),
                new String[]{"_id"},
                selectionClause(),
                selectionArgs(),
                null
        );
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return count;
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.op_edit);
        // With setCancelable(false) in onCreate, outside taps cannot close the dialog either.
        dialog.setCanceledOnTouchOutside(false);
		return dialog;
    }
	
	@Override
	public void onClick(View v) {
		// The text is read once before branching; the draft-saving thread captures this copy.
		final String text = mBodyEditText.getText().toString();
		if (v.getId() == R.id.send) {
			// Runs on the fixed pool with no arguments and passes draftId, which is -1 when no
			// draft is involved; this branch only hides the keyboard.
			TaskExecutors.executeOnFixedPool(
					new EditUserTextTask(
							text,
							thingName,
							subreddit,
							draftId,
							getActivity()),
					TaskExecutors.emptyStrings);
			KeyboardUtils.hideKeyboardIfResumed(this);
			
		} else if (v.getId() == R.id.cancel) {
            // If a draft was saved or loaded, the text is compared with that draft; otherwise it
            // is compared with the unescaped original. For example, after saving draft "abc", the
            // text "abc" counts as unedited.
            boolean userHasEdited;
            if (!TextUtils.isEmpty(draftBody)) {
                userHasEdited = !draftBody.equals(text);
            } else {
                userHasEdited = !TextUtils.equals(text,
                        org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(body));
            }
			// Edited text needs confirmation; "no" closes only the alert, and the dialog stays
			// open.
			if (userHasEdited) {
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.cancel_reply_alert_message)
						.setPositiveButton(R.string.yes_discard, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								KeyboardUtils.hideKeyboardIfResumed(EditOpDialogFragment.this);
								EditOpDialogFragment.this.dismissAllowingStateLoss();
							}
						})
						.setNegativeButton(R.string.no, null)
						.show();
			} else {
				KeyboardUtils.hideKeyboardIfResumed(this);
				EditOpDialogFragment.this.dismissAllowingStateLoss();
			}

		} else if (v.getId() == R.id.save_draft) {
			// Saving runs off the main thread. The draft's author is the app's current username.
			new Thread() {
				public void run() {
					CommentDraft draft = new CommentDraft();
					draft.setAuthor(AppSettings.getInstance().getUsername());
					draft.setBody(text);
					draft.setEditName(thingName);
					draft.setSubreddit(subreddit);
					draft.setAutosaved(false);
					Uri uri = draft.save();
					// A null uri leaves draftId, draftBody and the count unchanged.
					if (uri != null) {
						final long savedId = ContentUris.parseId(uri);
						View parentView = getView();
						if (parentView != null) {
							// State changes are posted to the main thread. If the view is gone,
							// nothing changes, and the count refresh is skipped once the fragment
							// has no activity.
							parentView.post(new Runnable() {
								@Override
								public void run() {
									draftId = savedId;
									draftBody = text;
									if (getActivity() != null) {
										refreshDraftCount();
									}
								}
							});
						}
					}
				}
			}.start();
			// The toast appears at once, before the background save finishes.
			Toast.makeText(
					getActivity(),
					R.string.saved_selfpost_draft,
					Toast.LENGTH_LONG)
					.show();
			
		} else if (v.getId() == R.id.load_draft) {
			// Non-empty text would be overwritten, so the user confirms first; empty text loads
			// immediately.
			if (!TextUtils.isEmpty(text)) {
				ButtonDialog.newInstanceWithResIds(
						R.string.overwrite_reply_title,
						R.string.overwrite_reply,
						R.string.yes_overwrite,
						0,
						R.string.Cancel)
						.setPositiveAction(new Runnable() {
									@Override
									public void run() {
										loadDraft();
									}
								}
						)
						.show(getFragmentManager(), "confirm_load_draft");

			} else {
				loadDraft();
			}
		}
	}

    /**
     * Uses draftCount from the last refresh. Exactly 1 loads that draft directly. Any other count
     * opens the picker with request code 1 and the same selection, and its result comes back
     * through onActivityResult.
     */
    final void loadDraft() {
        if (draftCount == 1) {
            // load directly when there is only one draft
            final Cursor cursor = getActivity().getContentResolver().query(
                    CommentRepliesContract.getContentUri(),
                    new String[]{"_id", "body"},
                    selectionClause(),
                    selectionArgs(),
                    null
            );
            if (cursor != null) {
                try {
                    // Columns 0 and 1 are _id and body, following the projection; an empty result
                    // leaves the draft state unchanged.
                    if (cursor.moveToFirst()) {
                        draftId = cursor.getLong(0);
                        draftBody = cursor.getString(1);
                        mBodyEditText.setText(draftBody);
                    }
                } finally {
                    cursor.close();
                }
            }

        } else {
            // let the user choose which draft to load if there are multiple matching drafts
            DraftPickerDialogFragment.newInstance(
                    EditOpDialogFragment.this,
                    1,
                    selectionClause(),
                    selectionArgs()
            ).show(getFragmentManager(), "select_draft");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the picker's. A missing draft extra is ignored, and every other result
        // goes to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CommentDraft draft = intent.getParcelableExtra("draft");
            if (draft != null) {
                mBodyEditText.setText(draft.getBody());
                draftId = draft.getDraftId();
                draftBody = draft.getBody();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
	public void onDestroyView () {
		// Clears the bound view fields before the view is torn down.
		unbinder.unbind();
		super.onDestroyView();
	}
}
