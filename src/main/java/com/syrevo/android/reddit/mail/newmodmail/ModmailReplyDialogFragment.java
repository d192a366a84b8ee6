/*
 * Shows a dialog for writing a reply to one modmail conversation, then either sends it with
 * ReplyTask or stores it as a draft through the drafts content provider. onCreate reads the
 * conversation, the reply-as type and an optional quote from the arguments. onCreateView binds the
 * views, fills the reply-as spinner and seeds the quote. Between onStart and onStop a
 * ContentObserver keeps the load-draft button's count current. A draft picked in the select dialog
 * comes back through onActivityResult, and the draft field is what cancelling and the auto-save in
 * onDestroyView compare the text against.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.BaseReplyDialogFragment;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.mail.newmodmail.task.BaseModmailResponseTask;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraft;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraftSelectDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraftsContract;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reply dialog for one modmail conversation. It holds the reply text, the chosen AuthorType and
 * the last loaded or saved draft. In onDestroyView(), unsent text that differs from that draft is saved as an
 * auto-saved draft.
 */
public class ModmailReplyDialogFragment extends BaseReplyDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * ID for load draft request.
     */
	private static final int REQUEST_CODE_LOAD_DRAFT = 1;
	/**
	 * Fragment argument. Should be a parcelable {@link ModmailConversation}.
	 */
	private static final String ARG_CONVERSATION = "conversation";
	/**
	 * Fragment argument. Name of the {@link AuthorType} to reply as by default.
	 */
	private static final String ARG_REPLY_AS = "replyAs";
	/**
	 * Fragment argument. Accepts a string to include as a quote.
	 */
	private static final String ARG_BODY_TO_QUOTE = "bodyToQuote";
	/**
	 * Fragment argument. Accepts a string to use as the author who wrote the quote.
	 */
	private static final String ARG_QUOTED_AUTHOR = "quotedAuthor";

	/**
	 * Set in onCreateView and released in onDestroyView only after the auto-save, because
	 * saveDraft still reads mBodyEditText.
	 */
	private Unbinder unbinder;

	@BindView(R.id.scrollview_frame)
	FrameLayout mScrollViewFrame;
	@BindView(R.id.save_draft)
	View mSaveDraftButton;
	@BindView(R.id.load_draft)
	Button mLoadDraftButton;
	@BindView(R.id.send)
	View mSendButton;
	@BindView(R.id.send_progress)
	View mSendProgress;
	@BindView(R.id.cancel)
	View mCancelButton;
	@BindView(R.id.reply_as_spinner)
	Spinner mReplyAsSpinner;
	@BindView(R.id.more_actions)
	View mMoreActionsButton;
	@BindView(R.id.reply_body)
	EditText mBodyEditText;
	@BindView(R.id.markdown_button_bar_floating)
	MarkdownButtonBarView mMarkdownButtonBarFloating;

	private ModmailConversation conversation;
	/**
	 * Spinner positions and AuthorType ordinals are used interchangeably, so the three options
	 * added in setupReplyAsSpinner must follow AuthorType's declaration order.
	 */
	private AuthorType replyAs;
	private String bodyToQuote;
	private String quotedAuthor;

	/**
	 * The loaded draft.
	 */
	private ModmailDraft draft;
	/**
	 * Set when a draft arrives while mBodyEditText is null. onStart() then copies its body in and clears
	 * the flag.
	 */
	private boolean pendingDraftLoad;

	/**
	 * Replaced on every onStart, so only the observer from the latest start is registered.
	 */
	private ContentObserver draftObserver;
	/**
	 * Cached row count of matching drafts; updateLoadDraftButton enables the button only when it
	 * is above zero.
	 */
	private int draftCount;

	/**
	 * Stores the enum by name; onCreate turns it back into a value with AuthorType.valueOf.
	 */
	@NonNull
	public static ModmailReplyDialogFragment newInstance(@NonNull ModmailConversation conversation, @NonNull AuthorType replyAs) {
		ModmailReplyDialogFragment fragment = new ModmailReplyDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CONVERSATION, conversation);
		args.putString(ARG_REPLY_AS, replyAs.name());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Copies only the quoted message's markdown body and author name into the arguments, and
	 * onCreateView inserts the quote only when both are non-empty.
	 */
	@NonNull
	public static ModmailReplyDialogFragment newInstanceWithQuote(@NonNull ModmailConversation conversation, @NonNull AuthorType replyAs, @NonNull ModmailMessage bodyToQuote) {
		ModmailReplyDialogFragment fragment = new ModmailReplyDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CONVERSATION, conversation);
		args.putString(ARG_REPLY_AS, replyAs.name());
		args.putString(ARG_BODY_TO_QUOTE, bodyToQuote.getBodyMarkdown());
		args.putString(ARG_QUOTED_AUTHOR, bodyToQuote.getAuthor().getName());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back presses do not dismiss the dialog, so leaving goes through the cancel button and
		// its unsaved-changes check.
		setCancelable(false);

		if (getArguments() == null) throw new IllegalArgumentException("Missing Fragment args");

		this.conversation = (ModmailConversation) getArguments().getParcelable(ARG_CONVERSATION);
		if (conversation != null && conversation.isInternal()) {
			// Always reply as myself in this case.
			this.replyAs = AuthorType.MYSELF;
		} else {
			// valueOf throws if the stored name is null or not an AuthorType constant.
			this.replyAs = AuthorType.valueOf(getArguments().getString(ARG_REPLY_AS));
		}
		this.bodyToQuote = getArguments().getString(ARG_BODY_TO_QUOTE);
		this.quotedAuthor = getArguments().getString(ARG_QUOTED_AUTHOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.modmail_reply_dialog, container, false);
		// Must run before the listener calls below, since the bound fields are null until then.
		unbinder = ButterKnife.bind(this, root);

		mSaveDraftButton.setOnClickListener(this);
		mLoadDraftButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mMoreActionsButton.setOnClickListener(this);

		applyTooltips();

		mMarkdownButtonBarFloating.setOnClickCloseListener(v -> onMarkdownCloseClick(v));
		mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);

		// Markdown bar
		boolean isMarkdownBarVisible = AppSettings.getInstance().isMarkdownButtonBarVisible();
		// Besides showing or hiding the bar, this writes the setting back and saves it.
		setMarkdownBarVisible(isMarkdownBarVisible);

		setupReplyAsSpinner();

		updateDraftCount();

		// Only on first creation, so a recreated dialog does not insert the quote a second time.
		if (savedInstanceState == null) {
			if (!TextUtils.isEmpty(quotedAuthor) && !TextUtils.isEmpty(bodyToQuote)) {
				// Every newline in the body gains a "> " prefix, for example "a\nb" becomes "a\n>
				// b\n\n", with a blank line appended after the quote.
				String quote = bodyToQuote.replace("\n", "\n> ") + "\n\n";
				String newText = getString(R.string.modmail_quote, quotedAuthor, quote);
				mBodyEditText.setText(newText);
				// Puts the cursor after the quote so typing continues below it.
				mBodyEditText.setSelection(mBodyEditText.getText().length());
			}
		}

		return root;
	}

	private void onMarkdownCloseClick(View v) {
		setMarkdownBarVisible(false);
	}

	private void setupReplyAsSpinner() {
		List<String> options = new ArrayList<>(AuthorType.values().length);
		options.add(getString(R.string.modmail_reply_as_myself_u, AppSettings.getInstance().getUsername()));
		options.add(getString(R.string.modmail_reply_as_subreddit_r, conversation.getOwner().getDisplayName()));
		options.add(getString(R.string.modmail_reply_as_private_mod_note));

		ArrayAdapter adapter = new ArrayAdapter<>(
				mReplyAsSpinner.getContext(), R.layout.modmail_reply_as_spinner_item, options);
		mReplyAsSpinner.setAdapter(adapter);
		if (conversation.isInternal()) {
			// Reply-as is fixed for this conversation, so disable the Spinner.
			mReplyAsSpinner.setEnabled(false);
		} else {
			// Otherwise, let the user choose.
			mReplyAsSpinner.setEnabled(true);
			mReplyAsSpinner.setSelection(replyAs.ordinal());
			mReplyAsSpinner.setOnItemSelectedListener(this);
		}
	}

	/**
	 * Runs from onCreateView and from DraftObserver, and queries the provider on the calling
	 * thread each time; the null check covers calls after the views are unbound.
	 */
	@Override
	public void updateDraftCount() {
		this.draftCount = countDrafts();
		if (mLoadDraftButton != null) {
			// The count is passed both as the plural quantity and as the format argument.
			mLoadDraftButton.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
			updateLoadDraftButton();
		}
	}

	/**
	 * Values for the two placeholders of draftQuerySelection, in the same order; the username is
	 * lowercased to match the LOWER(author) comparison.
	 */
	private String[] draftQueryArgs() {
		return new String[]{
				AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH),
				conversation.getId()
		};
	}

	/**
	 * Asks for only the _ID column and counts the matching rows; a null cursor counts as 0, and
	 * the finally block closes the cursor even if getCount throws.
	 */
	private int countDrafts() {
		Cursor cursor = requireActivity().getContentResolver().query(
				ModmailDraftsContract.getContentUri(),
				new String[] { BaseColumns._ID },
				draftQuerySelection(),
				draftQueryArgs(),
				null
		);
		if (cursor == null) return 0;
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private void registerDraftObserver() {
		// Each call creates a new observer, so every call must be paired with
		// unregisterDraftObserver in onStop().
		draftObserver = new DraftObserver(new Handler());
		// The true flag means changes to any URI below the drafts content URI also trigger the
		// observer.
		requireContext().getContentResolver().registerContentObserver(ModmailDraftsContract.getContentUri(), true, draftObserver);
	}

	private void unregisterDraftObserver() {
		requireContext().getContentResolver().unregisterContentObserver(draftObserver);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Must be set before super.onCreateDialog so the new dialog picks up the no-title style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		if (window != null) {
			// Clears the window background so only the inflated layout draws.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Applies a draft that arrived while the views were unbound; needs both the flag and the
		// draft.
		if (pendingDraftLoad && draft != null) {
			mBodyEditText.setText(draft.getBody());
			pendingDraftLoad = false;
		}

		registerDraftObserver();
	}

	@Override
	public void onStop() {
		unregisterDraftObserver();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Read once before branching; the send and load-draft branches both use this snapshot.
		String replyBody = mBodyEditText.getText().toString();

		if (v.getId() == R.id.send) {
			if (validateReplyBody()) {
				// The current draft goes with the task so its onPostExecute can hand the task's
				// draft back to this fragment.
				TaskExecutors.execute(new ReplyTask(replyBody, replyAs, conversation, draft, this), new String[0]);
				KeyboardUtils.hideKeyboardIfResumed(this);
			}

		} else if (v.getId() == R.id.cancel) {
			// Confirmation is asked only when the text differs from the loaded draft, or is
			// non-empty when there is no draft.
			if (hasUnsavedChanges()) {
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.cancel_reply_alert_message)
						.setPositiveButton(
								R.string.yes_discard,
								(d, w) -> {
									closeReplyDialog();
                                }
                        )
						.setNegativeButton(R.string.no, null)
						.show();
			} else {
				closeReplyDialog();
			}


		} else if (v.getId() == R.id.more_actions) {
			showMoreActionsMenu();

		} else if (v.getId() == R.id.save_draft) {
			// saveDraft reads the reply here and stores it on a new thread, posting its result back to the UI thread.
			saveDraft(false);

		} else if (v.getId() == R.id.load_draft) {

			// Loading replaces the current text, so non-empty text first needs the user to
			// confirm.
			if (!TextUtils.isEmpty(replyBody)) {
				// Notify user that loading draft will overwrite current reply.
				ButtonDialog.newInstanceWithResIds(
								R.string.overwrite_reply_title,
								R.string.overwrite_reply,
								R.string.yes_overwrite,
								0,
								R.string.Cancel)
							.setPositiveAction(() -> showDraftSelectDialog())
							.show(getFragmentManager(), "confirm_load_draft");

			} else {
				showDraftSelectDialog();
			}
		}
	}

	/**
	 * Creates a new draft or overwrites the currently open draft with the current reply text,
	 * then shows the "Reply draft saved" msg.
	 *
	 * @param autoSaved true when the draft is saved automatically on close
	 */
	private void saveDraft(boolean autoSaved) {
		// Silently does nothing once the fragment is detached or its view is gone.
		if (!isAdded() || getView() == null) {
			return;
		}

		// Each call builds a new ModmailDraft from the current text, reply-as type and
		// conversation.
		String replyBody = mBodyEditText.getText() != null
				? mBodyEditText.getText().toString()
				: null;
		ModmailDraft newDraft = new ModmailDraft();
		newDraft.setAuthor(AppSettings.getInstance().getUsername());
		newDraft.setBody(replyBody);
		newDraft.setConversationId(conversation.getId());
		newDraft.setReplyAs(replyAs);
		newDraft.setSubreddit(conversation.getOwner().getDisplayName());
		newDraft.setAutosaved(autoSaved);

		// The application context is used by the save and the toast because both can run after
		// this fragment's own context is no longer available.
		Context appContext = requireContext().getApplicationContext();
		Runnable save = () -> {
			Uri uri = newDraft.save(appContext);
			if (uri != null) {
				// Only a non-null uri from save counts as success; the draft field and the toast
				// are then updated on the main thread.
				new Handler(Looper.getMainLooper()).post(() -> {
					draft = newDraft;
					Toast.makeText(appContext, R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
				});
			}
		};
		// An auto-save runs on the calling thread and finishes before onDestroyView goes on, while
		// a manual save runs on a new thread.
		if (autoSaved) {
			save.run();
		} else {
			new Thread(save).start();
		}
	}

	private void showDraftSavedToast() {
		Toast.makeText(getActivity(), R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
	}

	private void showDraftSelectDialog() {
		// Uses the same selection and arguments as countDrafts, so the list shows only this user's
		// drafts for this conversation; the choice comes back to onActivityResult under
		// REQUEST_CODE_LOAD_DRAFT.
		ModmailDraftSelectDialogFragment.newInstance(this, REQUEST_CODE_LOAD_DRAFT, draftQuerySelection(), draftQueryArgs())
				.show(getFragmentManager(), "select_draft");
	}

	private boolean validateReplyBody() {
		// The text is trimmed first, so whitespace-only input such as "  \n" fails, focuses the
		// field and shows a toast.
		if (TextUtils.isEmpty(StringUtils.trim(mBodyEditText.getText().toString()))) {
			mBodyEditText.requestFocus();
			Toast.makeText(getActivity(), R.string.form_validation_reply_body_toast, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private String draftQuerySelection() {
		// Placeholder order is author then conversation id, matching draftQueryArgs.
		return "LOWER(author)=? AND conversationid=?";
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Turns the spinner position straight into an AuthorType by ordinal.
		this.replyAs = AuthorType.values()[i];
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Do nothing
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_LOAD_DRAFT && resultCode == Activity.RESULT_OK) {
			// The extra key must match the one the draft select dialog puts in its result.
			ModmailDraft loadedDraft = data.getParcelableExtra("com.syrevo.android.reddit.EXTRA_DRAFT");
			if (loadedDraft != null) {
				draft = loadedDraft;
				// The result can arrive while the views are unbound; the body is then applied in
				// onStart().
				if (mBodyEditText != null) {
					mBodyEditText.setText(draft.getBody());
				} else {
					pendingDraftLoad = true;
				}
			}
		} else {
			// Requests other than a successful draft load go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The base class reaches the bound views through these getters, which return null after
	 * unbind.
	 */
	@Override
	protected View getSendButton() {
		return mSendButton;
	}

	@Override
	protected View getSendProgress() {
		return mSendProgress;
	}

	@Override
	protected View getCancelButton() {
		return mCancelButton;
	}

	@Override
	protected EditText getBodyEditText() {
		return mBodyEditText;
	}

	@Override
	protected void updateLoadDraftButton() {
		if (mLoadDraftButton != null) {
			mLoadDraftButton.setEnabled(draftCount > 0);
		}
	}

	/**
	 * With a loaded draft that has a non-empty body, the text must equal that body exactly: draft
	 * "hi" and text "hi" gives false. Otherwise any non-empty text counts: no draft and text "x"
	 * gives true, while an empty field gives false.
	 */
	private boolean hasUnsavedChanges() {
		Editable replyBody = mBodyEditText.getText();

		boolean loadedDraftNotNull = draft != null && !TextUtils.isEmpty(draft.getBody());
		boolean textChanged = loadedDraftNotNull
				? !TextUtils.equals(draft.getBody(), replyBody)
				: !TextUtils.isEmpty(replyBody);
		return textChanged;
	}

	/**
	 * The setting is saved on every call, so later dialogs open with the same bar state.
	 */
	private void setMarkdownBarVisible(boolean visible) {
		AppSettings.getInstance().setMarkdownButtonBarVisible(visible);
		AppSettings.getInstance().save();

		if (mMarkdownButtonBarFloating != null) {
			mMarkdownButtonBarFloating.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		if (mScrollViewFrame != null) {
			// While the bar is shown, the scroll frame gets bottom padding equal to the bar's
			// height.
			mScrollViewFrame.setPadding(0, 0, 0, visible ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0);
		}
	}

	@Override
	public void onDestroyView() {
		// save if there is unsaved text
		if (!isReplySent() && hasUnsavedChanges()) {
			saveDraft(true);
		}
		unbinder.unbind();
		super.onDestroyView();
	}

	private void applyTooltips() {
		View[] views = {
				mMoreActionsButton,
				mSendButton,
		};
		for (View view : views) {
			// Each view's content description becomes its tooltip text.
			TooltipCompat.setTooltipText(view, view.getContentDescription());
		}
	}

	private void showMoreActionsMenu() {
		PopupMenu popup = new PopupMenu(getContext(), mMoreActionsButton);
		popup.inflate(R.menu.comment_reply_dialog_popup);

		MenuItem showMarkdown = popup.getMenu().findItem(R.id.menu_show_format_markdown);
		MenuItem hideMarkdown = popup.getMenu().findItem(R.id.menu_hide_format_markdown);
		// Only one of the show and hide entries is visible, depending on the current setting.
		showMarkdown.setVisible(!AppSettings.getInstance().isMarkdownButtonBarVisible());
		hideMarkdown.setVisible(AppSettings.getInstance().isMarkdownButtonBarVisible());

		popup.setOnMenuItemClickListener(new MenuItemClickHandler());
		popup.show();
	}

	private class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			if (item.getItemId() == R.id.menu_show_format_markdown) {
				setMarkdownBarVisible(true);
				return true;
			}

			if (item.getItemId() == R.id.menu_hide_format_markdown) {
				setMarkdownBarVisible(false);
				return true;
			}

			// Any item other than the two markdown entries is reported as not handled.
			return false;
		}
	}

	/**
	 * Static, and holds the fragment only weakly, so a running task does not keep a closed dialog
	 * alive; the context is taken once at construction.
	 */
	private static class ReplyTask extends BaseModmailResponseTask {

		private final WeakReference<ModmailReplyDialogFragment> fragmentRef;

		public ReplyTask(String replyBody, AuthorType replyAs, ModmailConversation conversation, ModmailDraft draft, ModmailReplyDialogFragment fragment) {
			super(replyBody, replyAs, conversation, draft, fragment.getContext());
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(ModmailSingleConversationResponse conversationResponse) {
			super.onPostExecute(conversationResponse);

			ModmailReplyDialogFragment fragment = fragmentRef.get();
			// Once the base handling is done, the task's draft replaces the fragment's, provided
			// the fragment has not been collected.
			if (getDraft() != null && fragment != null) {
				fragment.draft = getDraft();
			}
		}
	}

	/**
	 * Built with a Handler on the thread that calls registerDraftObserver, and every change
	 * refreshes the draft count and the button.
	 */
	private class DraftObserver extends ContentObserver {
		public DraftObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Sends the one-argument form to the two-argument form, so both lead to the same
			// refresh.
			this.onChange(selfChange, null);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {

			updateDraftCount();
		}
	}
}
