/*
 * Collects a title and target subreddit for crossposting the thread passed in its arguments, sends
 * the crosspost on a background task and opens the new post when it succeeds. The subreddit field
 * reaches applySubreddit from the picker event, from a 3.5-second pause in typing and from losing
 * focus. A non-special, non-empty name starts a rules load whose task writes a bullet list back
 * into the form. A draft can come from an activity result, from saved state or from a failed
 * submit, and isDirty compares the form against it or, without one, against the thread title and
 * the last applied subreddit. Both background tasks hold the fragment weakly and check isAdded
 * before touching it.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.error.RedditApiException;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.reddits.PickRedditsEvent;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.util.ViewUtils;
import com.syrevo.android.reddit.reddits.SubredditPickerDialog;
import com.syrevo.android.reddit.reddits.SubredditPickerSource;
import com.syrevo.android.reddit.reddits.SubredditUtils;
import com.syrevo.android.reddit.reddits.rules.RulesLoadTask;
import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.threads.SortType;
import com.syrevo.android.reddit.threads.flair.LinkFlairSelectDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CrosspostFragment extends BaseFragment {

    /**
     * The thread is stored under the key that readThreadArgument reads back in onCreateView; a
     * fragment built without this bundle throws there.
     */
    public static CrosspostFragment newInstance(ThreadThing thread) {
        CrosspostFragment fragment = new CrosspostFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.KEY_THREAD_THING", thread);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Released in onDestroyView, after which the bound view fields are null until onCreateView
     * binds again.
     */
    private Unbinder unbinder;
    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.thread_crosspost_preview_container) ViewGroup mPreviewContainer;
    @BindView(R.id.submit_title) EditText mSubmitTitleEditText;
    @BindView(R.id.subreddit_input) EditText mSubredditEditText;
    @BindView(R.id.posting_as) TextView mPostingAsTextView;
    @BindView(R.id.submit_send_replies_to_inbox) CheckBox mSubmitSendRepliesToInboxCheckBox;
    @BindView(R.id.subreddit_rules) TextView mSubredditRulesTextView;
    @BindView(R.id.subreddit_rules_container) View mSubredditRulesContainer;

    private Handler handler;
    private ThreadThing thread;
    /**
     * Last name accepted by applySubreddit, or null when the field was empty; it is saved with
     * instance state and is the baseline that isDirty and resetForm use when there is no draft.
     */
    private String subreddit;
    /**
     * Set when a draft result arrives before the fragment is resumed; onResume applies the draft
     * and clears it.
     */
    private boolean draftPending;
    /**
     * Draft being edited, taken from a draft result, from saved state or from a failed submit that
     * auto-saved; it is handed to the submit task and is the baseline for isDirty.
     */
    private SubmissionDraft draft;
    /** The link flair picked for the crosspost, and the subreddit it was picked in. */
    private String flairId, flairText, flairSubreddit;

    /**
     * Kept so that onResume does not stack a second dialog and onLogin can dismiss the visible
     * one.
     */
    private AlertDialog loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the delayed subreddit checks that the text watcher posts
        // here also run on it.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crosspost_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Must run before the title is set and the preview is bound, since both read thread.
        readThreadArgument();

        mSubmitTitleEditText.setText(thread.getTitle());

        // Restore subreddit from savedInstanceState
        if (savedInstanceState != null) {
            // Only the subreddit is restored here. The draft is restored separately in
            // onActivityCreated().
            subreddit = savedInstanceState.getString("com.syrevo.android.reddit.KEY_SUBREDDIT");
        }

        // If restored from savedInstanceState, set it
        if (subreddit != null) {
            mSubredditEditText.setText(subreddit);
            loadSubredditRules(subreddit);
        }

        // Autocomplete subreddit names
        mSubredditEditText.addTextChangedListener(new SubredditNameWatcher());
        // Both listeners are attached after the restored text is set, so restoring the field does
        // not schedule another delayed check.
        mSubredditEditText.addTextChangedListener(new SubredditTextWatcher());
        mSubredditEditText.setOnFocusChangeListener(new SubredditFocusListener());

        setupPreview();
        // Shows the stored username for now; onLogin replaces it when a login event is delivered.
        setPostingAs(getSettings().getUsername());

        return v;
    }

    /**
     * Throws when no arguments bundle was set; a bundle without the key leaves thread null.
     */
    protected void readThreadArgument() {
        if (getArguments() == null) {
            throw new IllegalStateException("Missing arguments bundle");
        }
        thread = getArguments().getParcelable("com.syrevo.android.reddit.KEY_THREAD_THING");
    }

    private void setupPreview() {
        ThreadPreviewViewHolder previewViewHolder = new ThreadPreviewViewHolder(mPreviewContainer);
        new ThreadPreviewBinder().bind(previewViewHolder, thread, this);
    }

    private void setPostingAs(String username) {
        mPostingAsTextView.setText(username);
    }

    /**
     * Returns true when it has shown the discard dialog, so the caller should hold back its own
     * back handling, and false when nothing changed. On confirm the form is reset before the back
     * press, so isDirty reports false by the time that press is handled.
     */
    public boolean confirmDiscardIfDirty() {
        if (isDirty()) {
            ButtonDialog.newInstanceWithResIds(
                    R.string.discard_submit,
                    R.string.discard_submit_question,
                    R.string.yes_discard,
                    0,
                    R.string.Cancel)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable runs when the user confirms, not now, so it re-checks
                            // isResumed() at that time.
                            if (!isResumed())
                                return;
                            resetForm();
                            // finish activity
                            getActivity().onBackPressed();
                        }
                    })
                    .show(getFragmentManager(), "discard_submit");
            return true;
        }
        return false;
    }

    /**
     * An unchecked inbox box always counts as a change because the form's default is checked.
     * Example: with no draft, subreddit null and an empty subreddit field, editing only the title
     * away from the thread's title makes the form dirty.
     */
    private boolean isDirty() {
        if (draft != null) {
            // Null and empty draft fields both become the empty string, so an empty form field
            // matches either of them.
            String draftTitle = !TextUtils.isEmpty(draft.getTitle()) ? draft.getTitle() : "";
            String draftSubreddit = !TextUtils.isEmpty(draft.getSubreddit()) ? draft.getSubreddit() : "";

            return !TextUtils.equals(draftTitle, mSubmitTitleEditText.getText())
                    || !TextUtils.equals(draftSubreddit, mSubredditEditText.getText())
                    || !mSubmitSendRepliesToInboxCheckBox.isChecked();
        }
        else {
            return  !TextUtils.equals(thread.getTitle(), mSubmitTitleEditText.getText())
                    || !(subreddit != null ? subreddit.equals(mSubredditEditText.getText().toString()) : TextUtils.isEmpty(mSubredditEditText.getText()))
                    || !mSubmitSendRepliesToInboxCheckBox.isChecked();
        }
    }

    /**
     * Restores every value isDirty checks to the thread baseline and drops the draft, so isDirty
     * then takes its no-draft branch and returns false.
     */
    private void resetForm() {
        mSubmitTitleEditText.setText(thread.getTitle());
        mSubredditEditText.setText(subreddit == null ? "" : subreddit);
        mSubmitSendRepliesToInboxCheckBox.setChecked(true);
        draft = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so fields not written to the bundle,
        // such as the flair choice and the handler, carry over, and onCreate does not run again.
        setRetainInstance(true);
        ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            // The draft is saved alongside the subreddit in onSaveInstanceState. The subreddit is read back
            // when the view is created.
            draft = savedInstanceState.getParcelable("com.syrevo.android.reddit.KEY_DRAFT");
        }
    }

    private CrosspostActivity getCrosspostActivity() {
        return (CrosspostActivity) getActivity();
    }

    /**
     * This is shown from onResume() whenever the user is not logged in. The runnable closes the activity.
     */
    private AlertDialog createLoginDialog() {
        // The dialog is returned so the caller can keep it in loginDialog and test isShowing
        // later.
        return OAuth2Manager.getInstance().showLoginDialog(R.string.submit_requires_login,
                1, new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                },
                this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Auth results go to the login manager first; only results it does not consume reach the
        // request codes below.
        if (OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            // handled by OAuth2Manager
            return;
        }

        // Request code 2 returns a chosen draft in EXTRA_DRAFT; a result without that extra leaves
        // the current draft in place.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            SubmissionDraft draftFromSaved = data.getParcelableExtra("com.syrevo.android.reddit.EXTRA_DRAFT");
            if (draftFromSaved != null) {
                draft = draftFromSaved;
                // If isResumed() does not hold yet, the draft is kept and applied in onResume()
                // through draftPending.
                if (isResumed()) {
                    refillFromDraft();
                }
                else {
                    draftPending = true;
                }
            }
        }
        else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // An empty id is the dialog's Remove: no flair is sent.
            flairId = data.getStringExtra(LinkFlairSelectDialogFragment.EXTRA_FLAIR_ID);
            // flairSubreddit was recorded when the dialog opened, so submit can tell whether this
            // choice still matches the subreddit field.
            flairText = data.getStringExtra(LinkFlairSelectDialogFragment.EXTRA_FLAIR_TEXT);
            // The view may already be gone when the result arrives, but the choice is still kept
            // in the fields; the button shows the default label when no id came back.
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.link_flair_button)).setText(
                        TextUtils.isEmpty(flairId) ? getString(R.string.link_flair) : flairText);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the name into the field as well, unlike the typing and focus paths, which leave the
     * field as the user typed it.
     */
    void setSubreddit(String openUrlReddits) {
        applySubreddit(openUrlReddits, true);
    }

    /**
     * A special name returns at once and leaves the previous subreddit and rules in place. An
     * empty name sets subreddit to null and hides the rules, and any other name is stored and
     * starts a new rules load.
     */
    private void applySubreddit(String subredditName, boolean changeEditText) {
        if (SubredditUtils.isSpecial(subredditName)) {
            return;
        }

        subreddit = !TextUtils.isEmpty(subredditName) ? subredditName : null;
        if (changeEditText && mSubredditEditText != null) mSubredditEditText.setText(subredditName);

        if (subreddit != null) {
            loadSubredditRules(subreddit);
        }
        else if (mSubredditRulesTextView != null) {
            mSubredditRulesContainer.setVisibility(View.GONE);
        }
    }

    public void pickReddit(View v) {
        // The picked subreddit comes back through onPickReddits, tagged SubredditPickerSource.CROSSPOST.
        SubredditPickerDialog.newInstance(SubredditPickerSource.CROSSPOST, false, true, "(frontpage=1 OR moderator=1)")
                .show(getFragmentManager(), "reddits");
    }

    /**
     * Lets the user pick one of the target subreddit's link flairs in the flair dialog; the choice
     * comes back through onActivityResult and is sent with the crosspost. Without a subreddit
     * there are no flairs to offer, so the subreddit field asks for one.
     */
    public void pickLinkFlair(View v) {
        // Trimmed the same way submit trims the field, so the subreddit recorded here compares
        // directly with what submit sends.
        String subreddit = StringUtils.trim(mSubredditEditText.getText().toString());
        if (TextUtils.isEmpty(subreddit)) {
            mSubredditEditText.setError(getString(R.string.form_validation_submit_subreddit));
            mSubredditEditText.requestFocus();
            return;
        }
        flairSubreddit = subreddit;
        LinkFlairSelectDialogFragment.newInstance(this, 3, subreddit).show(getFragmentManager(), "link_flair");
    }

    @Subscribe
    public void onPickReddits(PickRedditsEvent ev) {
        // Picker events from other screens share this event type; only picks made from this screen
        // are handled.
        if (ev.pickerType != SubredditPickerSource.CROSSPOST) return;

        KeyboardUtils.hideKeyboard(mSubredditEditText, getActivity());
        String subredditPath = ev.subredditPath;
        // The picker reports a path, so only the subreddit name is kept from it; setSubreddit then
        // writes it into the field.
        String subreddit = RedditUrls.getSubredditName(Uri.parse(subredditPath));
        setSubreddit(subreddit);
    }

    // Applies the typed subreddit once typing pauses
    private class SubredditCheckRunnable implements Runnable {

        @Override
        public void run() {
            // The delayed check can fire after the fragment has been detached, so it does nothing
            // then.
            if (!isAdded()) return;

            // Passes false because the text already comes from the field; writing it back would
            // fire the watcher and schedule yet another check.
            applySubreddit(mSubredditEditText.getText().toString(), false);
        }

    }

    private class SubredditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isAdded()) {
                return;
            }

            // Removing before posting restarts the 3.5-second wait on every edit, so the rules
            // load once per pause rather than once per character. Example: five letters typed 300
            // ms apart give a single check, 3.5 seconds after the last one.
            handler.removeCallbacks(subredditCheckTask);
            handler.postDelayed(subredditCheckTask, 3500);
        }

    }
    /**
     * A single shared instance, so removeCallbacks in either listener cancels whichever check is
     * pending.
     */
    private final SubredditCheckRunnable subredditCheckTask = new SubredditCheckRunnable();

    private class SubredditFocusListener implements View.OnFocusChangeListener {
        /**
         * Field text when focus arrived, compared with the text when focus leaves.
         */
        private String lastText;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!isAdded()) {
                return;
            }

            if (hasFocus) {
                lastText = ((TextView)v).getText().toString();
                return;
            }

            // Leaving the field applies the text at once, so the pending delayed check is
            // cancelled rather than applied a second time.
            handler.removeCallbacks(subredditCheckTask);
            String newText = ((TextView)v).getText().toString();
            // Unchanged text skips applySubreddit, so focus that only passes through the field
            // does not reload the rules.
            if (!StringUtils.equals(lastText, newText)) {
                applySubreddit(newText, false);
            }
        }

    }

    /**
     * Holds the fragment through a weak reference, and drops results once the fragment is gone or
     * no longer added.
     */
    private static class RulesLoadTaskImpl extends RulesLoadTask {
        private final WeakReference<CrosspostFragment> fragmentRef;

        RulesLoadTaskImpl(String subreddit, CrosspostFragment fragment) {
            super(subreddit, fragment.getActivity());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(SubredditRuleWrapper result) {
            applyRules(result);
        }

        /**
         * Each rule becomes one bullet line holding its short name, and the trailing newline is
         * trimmed, so two rules give two lines with nothing after the second. The whole wrapper is
         * stored on the text view under the click tag, and a null or empty rule list hides the
         * section.
         */
        protected void applyRules(SubredditRuleWrapper result) {
            super.onPostExecute(result);
            CrosspostFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (result != null && result.getRules() != null && !result.getRules().isEmpty()) {
                    StringBuilder rulesBuilder = new StringBuilder();
                    for (SubredditRule rule : result.getRules()) {
                        rulesBuilder.append(fragment.getString(R.string.bullet_unicode));
                        rulesBuilder.append(' ');
                        rulesBuilder.append(rule.getShortName());
                        rulesBuilder.append("\n");
                    }
                    fragment.mSubredditRulesContainer.setVisibility(View.VISIBLE);
                    fragment.mSubredditRulesTextView.setText(
                            StringUtils.trim(
                                    rulesBuilder.toString()));
                    fragment.mSubredditRulesTextView.setTag(R.id.TAG_VIEW_CLICK, result);
                    fragment.mSubredditRulesTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else {
                    fragment.mSubredditRulesContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    public void loadSubredditRules(String subreddit) {
        // Every call starts a separate task and earlier loads are not cancelled, so whichever load
        // finishes last decides what is shown.
        TaskExecutors.executeOnSharedPool(new RulesLoadTaskImpl(subreddit, this), new Void[0]);
    }

    /**
     * The form is read before validation; when validateForm marks either trimmed field as empty it
     * returns false and nothing is sent.
     */
    void submit() {
        String subreddit = StringUtils.trim(mSubredditEditText.getText().toString());
        String title = StringUtils.trim(mSubmitTitleEditText.getText().toString());
        boolean sendRepliesToInbox = mSubmitSendRepliesToInboxCheckBox.isChecked();

        if (validateForm()) {
            // A flair belongs to the subreddit it was picked in; for another one none is sent.
            boolean flair = !TextUtils.isEmpty(flairId) && StringUtils.equalsIgnoreCase(subreddit, flairSubreddit);
            // Example: a flair picked in "pics" is still sent when the field reads "Pics", because
            // the match ignores case, but not when it reads "aww".
            TaskExecutors.executeOnSharedPool(
                    new CrosspostSubmitTask(subreddit, title, sendRepliesToInbox, thread.getName(), this,
                            flair ? flairId : null, flair ? flairText : null),
                    new Void[0]);
        }
    }

    /**
     * Shows progress before the request and hides it on cancel or completion. On completion it
     * opens the new thread, keeps an auto-saved draft, or reports a failure.
     */
    private static class CrosspostSubmitTask extends CrosspostSubmitTaskBase {
        private final WeakReference<CrosspostFragment> fragmentRef;

        CrosspostSubmitTask(String subreddit,
                            String title,
                            boolean sendRepliesToInbox,
                            String crosspostParentName,
                            CrosspostFragment fragment,
                            String flairId,
                            String flairText) {
            // The current draft goes along with the request, and both fragment and activity are
            // read here, so the task must be built while the fragment is attached.
            super(subreddit, title, sendRepliesToInbox, crosspostParentName, fragment.draft, fragment.getActivity(),
                    flairId, flairText);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            CrosspostFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showProgress();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            CrosspostFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.hideProgress();
            }
        }

        @Override
        protected void onPostExecute(ThreadThing result) {
            onSubmitResult(result);
        }

        void onSubmitResult(ThreadThing result) {
            super.onPostExecute(result);
            CrosspostFragment fragment = fragmentRef.get();
            // When the fragment was detached during the request, nothing is shown and progress is
            // not reset.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            fragment.hideProgress();
            if (result != null) {
                fragment.openSubmittedThread(result);
            }
            else if (getDraft() != null) {
                // draft auto-saved, keep it
                fragment.draft = getDraft();

                Toast.makeText(getContext(), R.string.auto_saved_submission_draft, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getContext(), R.string.error_submitting, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Only the SR_NOT_FOUND code is handled here: it is logged, and when errors are shown and
         * a context exists, it becomes a message that the user must be subscribed or a moderator.
         * Every other code goes to the base handling. The context is cast to an Activity so the
         * message is posted on its UI thread.
         */
        @Override
        protected void handleError(final RedditPostResponseError redditError) {
            if (!"SR_NOT_FOUND".equals(redditError.getCode())) {
                super.handleError(redditError);
                return;
            }

            CrashReporter.logException(new RedditApiException(Collections.singletonList(redditError)));
            final Context context = getContext();
            if (!showErrors || context == null) return;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.error_crossposting_must_be_subscribed_or_mod, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Both fields are checked even after the first one fails, so each shows its own error, and
     * focus goes to the first invalid field, title before subreddit. Returns false without marking
     * anything when the view is gone.
     */
    private boolean validateForm() {
        final View form = getView();
        if (form == null) {
            return false;
        }

        View focusView = null;
        boolean valid = true;

        // Check for a valid title.
        if (TextUtils.isEmpty(StringUtils.trim(mSubmitTitleEditText.getText().toString()))) {
            mSubmitTitleEditText.setError(getString(R.string.form_validation_submit_title));
            focusView = mSubmitTitleEditText;
            valid = false;
        }
        else {
            // Clears an error left from an earlier attempt once the field is valid.
            mSubmitTitleEditText.setError(null);
        }

        // Check for a valid subreddit
        if (TextUtils.isEmpty(StringUtils.trim(mSubredditEditText.getText().toString()))) {
            if (focusView == null) focusView = mSubredditEditText;
            mSubredditEditText.setError(getString(R.string.form_validation_submit_subreddit));
            valid = false;
        }
        else {
            mSubredditEditText.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        return valid;
    }

    /**
     * Requires the host to be a CrosspostActivity; the cast throws for any other activity.
     */
    private void showProgress() {
        // Show the spinner, disable the form
        getCrosspostActivity().getProgressView().setVisibility(View.VISIBLE);
        ViewUtils.setEnabled(getView(), false);
    }

    private void hideProgress() {
        getCrosspostActivity().getProgressView().setVisibility(View.GONE);
        ViewUtils.setEnabled(getView(), true);
    }

    /**
     * Opens the new post in the main screen sorted by new, then finishes this screen so that back
     * does not return to the sent form.
     */
    private void openSubmittedThread(ThreadThing result) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                RedditUrls.buildRedditUri(result.getPermalink()),
                getActivity().getApplicationContext(), MainActivity.class);
        intent.putExtra("title", StringUtils.trim(result.getTitle()));
        intent.putExtra("thread_sort_option", SortType.NEW);
        intent.putExtra("thread_sort_option_sub", SortType.NEW.getDefaultTimePeriod());
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picker and login events are received only between onStart and onStop; a sticky login
        // event is delivered as soon as this registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a draft that arrived while isResumed() did not hold, then clears the flag so it applies
        // once.
        if (draftPending) {
            refillFromDraft();
            draftPending = false;
        }

        if (!getSettings().isLoggedIn() && (loginDialog == null || !loginDialog.isShowing())) {
            // A new dialog is created only when none is showing, so onLogin dismisses the one
            // that is visible.
            loginDialog = createLoginDialog();
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // Null when the view was never created, so the unbind call is guarded.
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the subreddit and the draft are written to the bundle; the flair choice and
        // draftPending rely on the retained instance.
        outState.putString("com.syrevo.android.reddit.KEY_SUBREDDIT", subreddit);
        outState.putParcelable("com.syrevo.android.reddit.KEY_DRAFT", draft);
    }

    @Subscribe(sticky = true)
    public void onLogin(LoginEvent ev) {
        // Sticky, so a login that happened before this fragment registered still updates the
        // posting name when it starts.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        setPostingAs(ev.username);
    }

    /**
     * Only the title and subreddit are refilled; the inbox box and the flair stay as they are.
     * Setting the subreddit text fires the text watcher, so the draft's subreddit is applied after
     * the typing delay.
     */
    private void refillFromDraft() {
        if (draft == null || !isAdded() || getView() == null) {
            return;
        }

        mSubmitTitleEditText.setText(draft.getTitle());
        mSubredditEditText.setText(draft.getSubreddit());
    }

}
