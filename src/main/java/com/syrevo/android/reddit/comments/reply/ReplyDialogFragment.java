/*
 * A non-cancelable dialog for writing a reply to a comment, thread or private message, or for
 * editing an existing comment. The static factories pack the parent's and edited comment's data
 * into arguments, and onCreate copies them into fields. onCreateView binds the views, pre-fills an
 * edit's text and counts matching drafts. onClick dispatches by view id to send, cancel, quote,
 * save-draft and load-draft handling. draftId, draftBody and draftCount are shared between these
 * handlers. The draft picker returns its choice through onActivityResult under request code 1.
 */
package com.syrevo.android.reddit.comments.reply;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.mail.SendReplyTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.Locale;

public class ReplyDialogFragment extends SafeDismissDialog implements View.OnClickListener {
	
	/**
	 * Set by ButterKnife.bind in onCreateView and cleared again through unbinder in onDestroyView.
	 */
	@BindView(R.id.save_draft) View mSaveDraftButton;
	@BindView(R.id.load_draft) Button mLoadDraftButton;
	@BindView(R.id.send) View mSendButton;
	@BindView(R.id.cancel) View mCancelButton;
	@BindView(R.id.quote_parent) View mQuoteParentButton;
	@BindView(R.id.posting_as) TextView mPostingAs;
	@BindView(R.id.recipient) TextView mRecipient;
	@BindView(R.id.recipient_container) View mRecipientContainer;
	@BindView(R.id.reply_body) EditText mBodyEditText;
	private Unbinder unbinder;
	
	/**
	 * The name of the thing being replied to. For an edit, it is the edited comment's parent id.
	 */
	String parentThingName;
	private String parentAuthor;
    private String editBody;
    private String parentBody;
    private String parentKind;
    private String parentSubject;
    private String username;
	String subreddit;
	String editThingName;
	/**
	 * -1 until a draft is saved or loaded. Each send task receives the current value.
	 */
	long draftId = -1;
	// Body of the draft last saved or loaded
	String draftBody;
	/**
	 * Set by refreshDraftButton. loadDraft reads it to choose between loading directly and opening
	 * the picker.
	 */
	private int draftCount;
    
	public static ReplyDialogFragment newReplyToComment(CommentThing parentComment) {
        return newCommentOrEditInstance(parentComment, null);
    }
	
	public static ReplyDialogFragment newReplyToThread(ThreadThing parentThread) {
        return newThreadOrEditInstance(parentThread, null);
    }
	
	/**
	 * Puts no edit fields, so a send from this instance goes to SendReplyTask only when the
	 * message's kind is "t4".
	 */
	public static ReplyDialogFragment newReplyToMessage(MessageThing parentMessage) {
        ReplyDialogFragment instance = new ReplyDialogFragment();
        Bundle args = new Bundle();
        args.putString("parentThingName", parentMessage.getName());
        args.putString("parentAuthor", parentMessage.getAuthor());
        args.putString("subreddit", parentMessage.getSubreddit());
        args.putString("parentBody", parentMessage.getBody());
        args.putString("parentSubject", parentMessage.getSubject());
        args.putString("parentKind", parentMessage.getKind());
        instance.setArguments(args);
        return instance;
    }
	
	/**
	 * Throws when both arguments are null. When both are given, the edit values overwrite
	 * parentThingName and subreddit, while the parent's author, body, subject and kind remain.
	 * Quoting and the recipient row still work in edit mode.
	 */
	public static ReplyDialogFragment newCommentOrEditInstance(CommentThing parentComment, CommentThing editComment) {
		if (parentComment == null && editComment == null)
			throw new IllegalArgumentException("either parentComment or editComment must be specified");
		
        ReplyDialogFragment instance = new ReplyDialogFragment();
        Bundle args = new Bundle();
        if (parentComment != null) {
        	args.putString("parentThingName", parentComment.getName());
        	args.putString("parentAuthor", parentComment.getAuthor());
        	args.putString("parentBody", parentComment.getBody());
        	args.putString("parentSubject", parentComment.getSubject());
        	args.putString("parentKind", parentComment.getKind());
        	args.putString("subreddit", parentComment.getSubreddit());
        }
        if (editComment != null) {
        	args.putString("parentThingName", editComment.getParentId());
        	args.putString("subreddit", editComment.getSubreddit());
        	args.putString("editThingName", editComment.getName());
        	args.putString("editBody", editComment.getBody());
        }
        instance.setArguments(args);
        return instance;
    }
	
	/**
	 * Same as the comment variant, except that the parent body is the thread's selftext and no
	 * subject is stored.
	 */
	public static ReplyDialogFragment newThreadOrEditInstance(ThreadThing parentThread, CommentThing editComment) {
		if (parentThread == null && editComment == null)
			throw new IllegalArgumentException("either parentThread or editComment must be specified");
		
        ReplyDialogFragment instance = new ReplyDialogFragment();
        Bundle args = new Bundle();
        if (parentThread != null) {
        	args.putString("parentThingName", parentThread.getName());
        	args.putString("parentAuthor", parentThread.getAuthor());
        	args.putString("parentBody", parentThread.getSelftext());
        	args.putString("parentKind", parentThread.getKind());
        	args.putString("subreddit", parentThread.getSubreddit());
        }
        if (editComment != null) {
        	args.putString("parentThingName", editComment.getParentId());
        	args.putString("subreddit", editComment.getSubreddit());
        	args.putString("editThingName", editComment.getName());
        	args.putString("editBody", editComment.getBody());
        }
        instance.setArguments(args);
        return instance;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        // The back key does not dismiss the dialog, and onCreateDialog also blocks outside
        // touches. Dismissal relies on explicit calls such as the cancel handler's.
        setCancelable(false);
        
        parentThingName = getArguments().getString("parentThingName");
        parentAuthor = getArguments().getString("parentAuthor");
        parentBody = getArguments().getString("parentBody");
        parentSubject = getArguments().getString("parentSubject");
        parentKind = getArguments().getString("parentKind");
        subreddit = getArguments().getString("subreddit");
        editThingName = getArguments().getString("editThingName");
        editBody = getArguments().getString("editBody");
        
        AppSettings settings = AppSettings.getInstance();
        // The username is read once. It labels the sender and is the author in every draft query.
        username = settings.getUsername();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.comment_reply_dialog, container, false);
        
		// Binding has to come before the listener setup below, because the fields are null until
		// then.
		unbinder = ButterKnife.bind(this, v);
		
		mSaveDraftButton.setOnClickListener(this);
		mLoadDraftButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		// Quoting is only possible with a non-empty parent body, so an edit created without a
		// parent gets a disabled quote button.
		if (!TextUtils.isEmpty(parentBody)) {
			mQuoteParentButton.setOnClickListener(this);
		} else {
			mQuoteParentButton.setEnabled(false);
		}
        
        mPostingAs.setText(username);
        mRecipient.setText(parentAuthor);
        
        // Hides the recipient row when there is no parent author, as in an edit created without a
        // parent.
        mRecipientContainer.setVisibility(
        		TextUtils.isEmpty(parentAuthor) ? View.GONE : View.VISIBLE);
        
        if (!TextUtils.isEmpty(editBody)) {
            // The stored edit body may contain HTML entities. Unescaping turns "a &amp; b" into "a
            // & b" before display, and the cancel check compares against the same unescaped form.
            mBodyEditText.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(editBody));
        }
        
        refreshDraftButton();
        
        return v;
	}
	
	/**
	 * Can also run from the save thread's posted runnable. The null check skips the button when
	 * the view has already been unbound, but the count is still refreshed. The count is both the
	 * plural quantity and the format argument.
	 */
	public void refreshDraftButton() {
		draftCount = countDrafts();
		if (mLoadDraftButton != null) {
			mLoadDraftButton.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
			mLoadDraftButton.setEnabled(draftCount > 0);
		}
	}
	
	/**
	 * Reply drafts match on parent and author and must have no edit_name. Edit drafts match on
	 * author and edit_name, whatever their parent.
	 */
	private String draftWhereClause() {
		if (editThingName == null) {
			return "parent=? AND author=? AND edit_name IS NULL";
		} else {
			return "author=? AND edit_name=?";
		}
	}
	
	/**
	 * The argument order differs by branch to follow each clause's placeholders. The username is
	 * lowercased as CommentDraft.setAuthor stores it, so "Alice" is queried as "alice".
	 */
	private String[] draftWhereArgs() {
		String[] draftWhereArgs;
		if (editThingName == null) {
			draftWhereArgs = new String[] { parentThingName, username.toLowerCase(Locale.ENGLISH) };
		} else {
			draftWhereArgs = new String[] { username.toLowerCase(Locale.ENGLISH), editThingName };
		}
		return draftWhereArgs;
	}
	
	/**
	 * Fetches only _id, since just the row count is needed. A null cursor counts as 0, and the
	 * cursor is closed even if getCount throws.
	 */
	private int countDrafts() {
		int count = 0;
		Cursor draftsCursor = getActivity().getContentResolver().query(
				CommentRepliesContract.getContentUri(),
				new String[] { "_id" },
				draftWhereClause(),
				draftWhereArgs(),
				null);
		if (draftsCursor != null) {
			try {
				count = draftsCursor.getCount();
			} finally {
				draftsCursor.close();
			}
		}
		return count;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Has to run before super.onCreateDialog, which builds the dialog using the style set
		// here.
		setStyle(STYLE_NO_TITLE, ThemeHelper.getDialogStyle());
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The text is captured at click time. The save thread below writes this snapshot, not
		// later edits.
		final String s = mBodyEditText.getText().toString();
		if (v.getId() == R.id.send) {
			// Submit the reply!
			if (validateBody()) {
				// Replies to a "t4" parent use SendReplyTask. Without editThingName the comment
				// reply task is used, and otherwise the edit task. Each task receives draftId, and
				// the dialog itself stays open.
				if ("t4".equals(parentKind)) {
					TaskExecutors.executeOnFixedPool(
							new SendReplyTask(s, parentThingName, parentSubject, parentAuthor, subreddit, 
									draftId, getActivity()),
							TaskExecutors.emptyStrings);
				} else if (editThingName == null) {
					TaskExecutors.executeOnFixedPool(
							new CommentReplyTask(s, parentThingName, subreddit, draftId, getActivity()),
							TaskExecutors.emptyStrings);
				} else {
					TaskExecutors.executeOnFixedPool(
							new EditUserTextTask(s, editThingName, subreddit, draftId, getActivity()),
							TaskExecutors.emptyStrings);
				}
				KeyboardUtils.hideKeyboardIfResumed(this);
			}
		} else if (v.getId() == R.id.cancel) {
			// Check if there's anything to lose by cancelling
			boolean didDraft = !TextUtils.isEmpty(draftBody);
			boolean didEdit = !TextUtils.isEmpty(editBody);
			
			// && binds tighter than ||, so there are three cases. After a save or load, any
			// difference from draftBody prompts: a draft "hi" with the text "hi!" asks first. When
			// only an edit was opened, the text is compared with the unescaped original. Otherwise
			// any non-empty text prompts.
			if (didDraft && !draftBody.equals(s) || !didDraft && didEdit && !org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(editBody).equals(s) || !didDraft && !didEdit && !TextUtils.isEmpty(s)) {
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.cancel_reply_alert_message)
						.setPositiveButton(R.string.yes_discard, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								KeyboardUtils.hideKeyboardIfResumed(ReplyDialogFragment.this);
								// Allowing state loss lets the dismiss go through even after the
								// activity has saved its state.
								dismissAllowingStateLoss();
							}
						})
						.setNegativeButton(R.string.no, null)
						.show();
			} else {
				KeyboardUtils.hideKeyboardIfResumed(this);
				dismissAllowingStateLoss();
			}
		} else if (v.getId() == R.id.quote_parent) {
			// Inserts at the cursor. For the parent body "a\n\nb" the replace gives "a\n\n&gt;b",
			// and unescaping gives "a\n\n>b". The result inserted is ">a\n\n>b\n\n". Any other
			// entities in the parent body are decoded as well.
			if (!TextUtils.isEmpty(parentBody)) {
				// Inserts at the cursor. Each blank-line break gets "&gt;" appended before the
				// text is passed through c_2.b. The result is prefixed with ">" and followed by a
				// blank line.
				mBodyEditText.getText().insert(
						mBodyEditText.getSelectionStart(), 
						">" + org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(parentBody.replace("\n\n", "\n\n&gt;") ) + "\n\n"
						);
			}
		} else if (v.getId() == R.id.save_draft) {
			
			// Save the draft off the main thread.
			new Thread() {
				@Override
				public void run() {
					// A fresh draft is built each time, so every save adds another row, and
					// draftId then points at the newest one.
					CommentDraft draft = new CommentDraft();
					draft.setAuthor(AppSettings.getInstance().getUsername());
					draft.setBody(s);
					draft.setParent(parentThingName);
					draft.setEditName(editThingName);
					draft.setSubreddit(subreddit);
					draft.setAutosaved(false);
					Uri inserted = draft.save();
					if (inserted != null) {
						// The new id comes from the end of the returned URI, so
						// .../commentreplies/42 gives 42. If the insert returns null, nothing is
						// updated.
						draftId = ContentUris.parseId(inserted);
						
						View parent = getView();
						if (parent != null) {
							// draftBody and the button count are updated on the view's thread. The
							// getActivity check skips the refresh, whose resource lookups need an
							// attached fragment, once the dialog is gone.
							parent.post(new Runnable() {
								@Override
								public void run() {
									draftBody = s;
									if (getActivity() != null) {
										refreshDraftButton();
									}
								}
							});
						}
					}
				}
			}.start();
			
			// Shown as soon as the thread starts, before the insert has finished or even
			// succeeded.
			Toast.makeText(getActivity(), R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.load_draft) {
			
			// Ask before overwriting text already entered.
			if (!TextUtils.isEmpty(s)) {
				ButtonDialog
						.newInstanceWithResIds(R.string.overwrite_reply_title,
								R.string.overwrite_reply,
								R.string.yes_overwrite, 0, R.string.Cancel)
						.setPositiveAction(new Runnable() {

							@Override
							public void run() {
								loadDraft();

							}
						})
						.show(getFragmentManager(), "confirm_load_draft");
			} else {
				loadDraft();
			}
		}
	}
	
	/**
	 * Relies on draftCount from the last refreshDraftButton call rather than counting again.
	 * Exactly one draft is loaded in place. Any other count opens the picker with the same filter
	 * and request code 1, which onActivityResult handles.
	 */
	final void loadDraft() {
		if (draftCount == 1) {
			final Cursor draftToLoad = getActivity().getContentResolver().query(
					CommentRepliesContract.getContentUri(),
					new String[] { 
							"_id", 
							"body" 
					},
					draftWhereClause(),
					draftWhereArgs(),
					null);
			if (draftToLoad != null) {
				try {
					if (draftToLoad.moveToFirst()) {
						// The column indexes follow the projection order: 0 is _id and 1 is body.
						draftId = draftToLoad.getLong(0);
						draftBody = draftToLoad.getString(1);
						mBodyEditText.setText(draftBody);
					}
				} finally {
					draftToLoad.close();
				}
			}
		} else {
			DraftPickerDialogFragment.newInstance(this, 1, draftWhereClause(), draftWhereArgs())
					.show(getFragmentManager(), "select_draft");
		}
	}
	
	private boolean validateBody() {
		boolean valid = true;
		// Trimmed only for this check, so whitespace-only text counts as empty, while the
		// untrimmed text is what gets sent.
		final String bodyText = org.apache.commons.lang3.StringUtils.trim(mBodyEditText.getText().toString());
        if (TextUtils.isEmpty(bodyText)) {
        	mBodyEditText.requestFocus();
        	Toast.makeText(getActivity(), R.string.form_validation_reply_body_toast, Toast.LENGTH_LONG).show();
        	valid = false;
        }
        return valid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the draft picker from loadDraft. The draft comes back as a parcel and
		// replaces the text, draftId and draftBody, so later cancel checks compare against it.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			CommentDraft draft = data.getParcelableExtra("draft");
			if (draft != null) {
				mBodyEditText.setText(draft.getBody());
				draftId = draft.getDraftId();
				draftBody = draft.getBody();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		// Unbinding nulls the view fields, so code that runs later, such as refreshDraftButton,
		// has to check them for null.
		unbinder.unbind();
		super.onDestroyView();
	}
}
