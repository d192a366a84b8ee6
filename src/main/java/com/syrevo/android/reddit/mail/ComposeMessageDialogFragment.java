/*
 * Lets a logged-in user write a private message with recipient, subject and body, optionally
 * answering a captcha, then sends it on a background task. newInstance stores prefill values in
 * the arguments, onCreate copies them to fields, onCreateView binds and prefills the views, and
 * onActivityCreated either asks for a login or decides whether a captcha is needed. The captcha
 * loaders call back into downloadCaptcha and the show methods, which share captchaVisible and
 * captchaId with the send path. The instance is retained, so its fields and running tasks outlive
 * view recreation and are cancelled only in onDestroy.
 */
package com.syrevo.android.reddit.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.user.accounts.AccountCredentials;

public class ComposeMessageDialogFragment extends SafeDismissDialog implements View.OnClickListener {

    private static final String logTag = ComposeMessageDialogFragment.class.getSimpleName();

    private final AppSettings settings = AppSettings.getInstance();

    /**
     * Acts as the gate for the send menu item rather than a pure visibility flag: true once a
     * captcha image is shown or the captcha is not needed at all, false while one is loading or
     * only the refresh button shows.
     */
    private boolean captchaVisible;
    /**
     * Id of the captcha whose image was last requested; sent with the user's answer so the two can
     * be matched.
     */
    private String captchaId;
    private String subjectText;
    private String bodyText;
    private String recipient;
    
    /**
     * Kept so a newer refresh or download, and onDestroy, can cancel the one still running.
     */
    private CaptchaIdLoader refreshCaptchaTask;
    private CaptchaBitmapLoader downloadCaptchaTask;
    
    private Unbinder unbinder;

    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.to) EditText mToEditText;
    @BindView(R.id.subject) EditText mSubjectEditText;
    @BindView(R.id.body) EditText mBodyEditText;
    @BindView(R.id.markdown_button_bar_floating) MarkdownButtonBarView mMarkdownButtonBarFloating;
    @BindView(R.id.format_markdown) View mFormatMarkdownButton;
    
    @BindView(R.id.submit_captcha_input) EditText mSubmitCaptchaInput;
    @BindView(R.id.submit_captcha_label) TextView mSubmitCaptchaLabel;
    @BindView(R.id.submit_captcha_image) ImageView mSubmitCaptchaImage;
    @BindView(R.id.submit_captcha_loading) TextView mSubmitCaptchaLoading;
    @BindView(R.id.refresh_captcha) Button mRefreshCaptcha;
    
    @BindView(R.id.composing_as) TextView mComposingAsTextView;
    @BindView(R.id.progress_overlay) View mProgressOverlay;

    /**
     * Any of the three strings may be null or empty; onCreateView prefills only the non-empty
     * ones.
     */
    public static ComposeMessageDialogFragment newInstance(String recipient, String subject, String message) {
        ComposeMessageDialogFragment fragment = new ComposeMessageDialogFragment();

        Bundle args = new Bundle();
        args.putString("to", recipient);
        args.putString("subject", subject);
        args.putString("message", message);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With the instance retained, onCreate runs once, so the argument values and task
        // references survive a configuration change while only the views are rebuilt.
        setRetainInstance(true);

        recipient = getArguments().getString("to");
        subjectText = getArguments().getString("subject");
        bodyText = getArguments().getString("message");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both host activities get the same treatment, their spinner hidden and an up arrow shown;
        // any other host is left as it is.
        if (getActivity() instanceof InboxActivity) {
            InboxActivity activity = (InboxActivity) getActivity();
            activity.getTabSpinner().setVisibility(View.GONE);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else if (getActivity() instanceof ProfileActivity) {
            ProfileActivity activity = (ProfileActivity) getActivity();
            activity.getToolbarSpinner().setVisibility(View.GONE);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Without a login nothing about the captcha is decided here; the sticky LoginEvent handled
        // in onLogin refreshes it later.
        if (!settings.isLoggedIn()) {
            promptLogin();
            return;
        }
        
        if (! AccountCredentials.needsCaptcha(getActivity(), settings.getUsername())) {
            hideCaptcha();
        } else {
            // Skips fetching a new captcha when an image is already showing, so the one the user
            // may be answering is kept.
            if (mSubmitCaptchaImage.getVisibility() != View.VISIBLE)
                refreshCaptcha();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compose_message_dialog, container, false);
        unbinder = ButterKnife.bind(this, v);

        final String loggedInAs = settings.getUsername();
        setComposingAs(loggedInAs);
        
        // Prefill 'to'
        if (!TextUtils.isEmpty(recipient)) {
            mToEditText.setText(recipient);
            mSubjectEditText.requestFocus();
        }
        
        // Prefill 'subject'
        if (!TextUtils.isEmpty(subjectText)) {
            mSubjectEditText.setText(subjectText);
            mBodyEditText.requestFocus();
        }
        
        // Prefill 'body'
        if (!TextUtils.isEmpty(bodyText)) {
            mBodyEditText.setText(bodyText);
            mBodyEditText.requestFocus();
        }
        
        mRefreshCaptcha.setOnClickListener(this);

        // The markdown bar types into the body and starts hidden; the format button shows it.
        mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);
        mMarkdownButtonBarFloating.setOnClickCloseListener(view -> mMarkdownButtonBarFloating.setVisibility(View.GONE));
        mMarkdownButtonBarFloating.setVisibility(View.GONE);

        return v;
    }

    /**
     * Shows the markdown bar when hidden and hides it when shown.
     */
    void onClickFormatMarkdown() {
        mMarkdownButtonBarFloating.setVisibility(
                mMarkdownButtonBarFloating.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void setComposingAs(String loggedInAs) {
        mComposingAsTextView.setText(loggedInAs);
    }
    
    /**
     * Cancelling first means only the latest loader can call back, so an older id cannot replace
     * the captcha being shown.
     */
    private void refreshCaptcha() {
        // Cancel any existing refresh task that is running
        if (refreshCaptchaTask != null) 
            refreshCaptchaTask.cancel(true);
        
        refreshCaptchaTask = new CaptchaIdLoader(this);
        TaskExecutors.executeOnFixedPool(refreshCaptchaTask, TaskExecutors.emptyStrings);
    }
    
    /**
     * Called from the captcha loaders, possibly after the view is gone; unbinding has then cleared
     * the bound fields, so it returns early. Showing the image also sets captchaVisible, which
     * enables sending.
     */
    final void showCaptchaImage(Bitmap captchaBitmap) {
        // Prevent crash when quickly opening and closing dialog
        if (getView() == null) {
            return;
        }
        
        mSubmitCaptchaImage.setVisibility(View.VISIBLE);
        mSubmitCaptchaLabel.setVisibility(View.VISIBLE);
        mSubmitCaptchaInput.setVisibility(View.VISIBLE);
        
        mSubmitCaptchaLoading.setVisibility(View.GONE);
        mRefreshCaptcha.setVisibility(View.GONE);
        
        captchaVisible = true;
        mSubmitCaptchaImage.setImageBitmap(captchaBitmap);
    }
    
    /**
     * Hiding the answer input makes sendMessage and validateFields treat the captcha as absent
     * while it loads, and captchaVisible false makes the send item show a wait message instead.
     */
    final void showCaptchaLoading() {
        // Prevent crash when quickly opening and closing dialog
        if (getView() == null) {
            return;
        }
        
        mSubmitCaptchaLabel.setVisibility(View.GONE);
        mSubmitCaptchaInput.setVisibility(View.GONE);
        mSubmitCaptchaImage.setVisibility(View.GONE);
        mSubmitCaptchaLoading.setVisibility(View.VISIBLE);
        
        mRefreshCaptcha.setVisibility(View.GONE);

        captchaVisible = false;
    }
    
    /**
     * Leaves only the refresh button, whose click goes through onClick to refreshCaptcha; sending
     * stays blocked until a new image is shown.
     */
    final void showCaptchaRefreshButton() {
        // Prevent crash when quickly opening and closing dialog
        if (getView() == null) {
            return;
        }
        
        mSubmitCaptchaLabel.setVisibility(View.GONE);
        mSubmitCaptchaInput.setVisibility(View.GONE);
        mSubmitCaptchaImage.setVisibility(View.GONE);
        mSubmitCaptchaLoading.setVisibility(View.GONE);
        
        mRefreshCaptcha.setVisibility(View.VISIBLE);
        
        captchaVisible = false;
    }
    
    /**
     * Used when the account needs no captcha: every captcha view is hidden, yet captchaVisible is
     * set true so sending is allowed, and sendMessage takes the branch without captcha values
     * because the input is gone.
     */
    private void hideCaptcha() {
        // Prevent crash when quickly opening and closing dialog
        if (getView() == null) {
            return;
        }
        mSubmitCaptchaLabel.setVisibility(View.GONE);
        mSubmitCaptchaInput.setVisibility(View.GONE);
        mSubmitCaptchaImage.setVisibility(View.GONE);
        mSubmitCaptchaLoading.setVisibility(View.GONE);
        
        mRefreshCaptcha.setVisibility(View.GONE);

        captchaVisible = true;
    }
    
    /**
     * Stores iden before the download so sendMessage pairs the answer with this captcha.
     * Uri.Builder.path replaces the whole path, so an iden of abc gives WWW_URI with the path
     * captcha/abc.png.
     */
    final void downloadCaptcha(final String iden) {
        final Uri captchaUri = RedditUris.WWW_URI.buildUpon()
                .path("captcha/" + iden + ".png")
                .build();
        Log.d(logTag, "downloading CAPTCHA from " + captchaUri);
        captchaId = iden;
        
        // Cancel the previous task if it's running
        if (downloadCaptchaTask != null)
            downloadCaptchaTask.cancel(true);
            
        downloadCaptchaTask = new CaptchaBitmapLoader(this, captchaUri);
        TaskExecutors.executeOnFixedPool(downloadCaptchaTask, TaskExecutors.emptyVoids);
    }
    
    /**
     * Shows the login dialog with a message that composing needs a login, passing a Runnable that
     * finishes the host activity whenever the login manager runs it.
     */
    private void promptLogin() {
        OAuth2Manager.getInstance().showLoginDialog(
                R.string.compose_message_requires_login,
                1,
                new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                },
                this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login manager sees every activity result first; only results it does not handle
        // reach the default handling.
        if (!OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.compose_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_send is handled here; every other item goes to the superclass and its answer
        // is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_send:
                // While captchaVisible is false a toast asks the user to wait and nothing is sent.
                if (captchaVisible)
                    sendMessage();
                else
                    Toast.makeText(getActivity(), R.string.submit_captcha_wait, Toast.LENGTH_LONG).show();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    
    /**
     * Returns true when a confirmation dialog was shown, false when the view is gone or recipient,
     * subject and body are all empty; a typed captcha answer alone does not count.
     */
    public boolean confirmDiscard() {
        if (getView() != null && 
                (! TextUtils.isEmpty(mToEditText.getText())
                        || ! TextUtils.isEmpty(mSubjectEditText.getText())
                        || ! TextUtils.isEmpty(mBodyEditText.getText())
                )
        ) {
            new AlertDialog.Builder(getActivity())
                .setMessage(R.string.discard_compose_message)
                .setPositiveButton(R.string.yes_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing first empties the fields, so a later confirmDiscard call finds
                        // nothing to keep and returns false.
                        clearFields();
                        getActivity().onBackPressed();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is registered with this listener, in onCreateView.
        switch (v.getId()) {
        case R.id.refresh_captcha:
            refreshCaptcha();
            break;
        }
    }
    
    /**
     * Values are trimmed before use, so a recipient typed as " bob " is sent as "bob"; nothing is
     * sent unless validateFields passes.
     */
    public void sendMessage() {
        final String to = StringUtils.trim(mToEditText.getText().toString());
        final String subject = StringUtils.trim(mSubjectEditText.getText().toString());
        final String body = StringUtils.trim(mBodyEditText.getText().toString());
        if (validateFields()) {
            // The answer and captchaId go along only while the answer input is visible, which is
            // after showCaptchaImage; otherwise the shorter constructor sends without captcha
            // values.
            if (mSubmitCaptchaInput.getVisibility() == View.VISIBLE) {
                final String userAnswer = StringUtils.trim(mSubmitCaptchaInput.getText().toString());
                TaskExecutors.executeOnFixedPool(new SendMessageTask(this, to, subject, body, captchaId, userAnswer),
                        TaskExecutors.emptyStrings);
            } else {
                TaskExecutors.executeOnFixedPool(new SendMessageTask(this, to, subject, body),
                        TaskExecutors.emptyStrings);
            }
        }
    }
    
    /**
     * Checks recipient, subject, body and captcha in that order, setting an error on each empty
     * one and clearing stale errors on the rest, then focuses the first failure. With subject and
     * body empty, both get errors, focus goes to the subject and false is returned. A
     * whitespace-only value counts as empty, and a missing view gives false.
     */
    private boolean validateFields() {
        if (getView() != null) {
            View invalidView = null;
            boolean valid = true;
            if (TextUtils.isEmpty(StringUtils.trim(mToEditText.getText().toString()))) {
                if (invalidView == null)
                    invalidView = mToEditText;
                mToEditText.setError(getString(R.string.form_validation_message_to));
                valid = false;
            } else {
                mToEditText.setError(null);
            }
            if (TextUtils.isEmpty(StringUtils.trim(mSubjectEditText.getText().toString()))) {
                if (invalidView == null)
                    invalidView = mSubjectEditText;
                mSubjectEditText.setError(getString(R.string.form_validation_message_subject));
                valid = false;
            } else {
                mSubjectEditText.setError(null);
            }
            if (TextUtils.isEmpty(StringUtils.trim(mBodyEditText.getText().toString()))) {
                if (invalidView == null)
                    invalidView = mBodyEditText;
                mBodyEditText.setError(getString(R.string.form_validation_message_body));
                valid = false;
            } else {
                mBodyEditText.setError(null);
            }
            // The captcha answer is required only while its input is visible.
            if (mSubmitCaptchaInput.getVisibility() == View.VISIBLE && 
                    TextUtils.isEmpty(StringUtils.trim(mSubmitCaptchaInput.getText().toString()))) {
                if (invalidView == null)
                    invalidView = mSubmitCaptchaInput;
                mSubmitCaptchaInput.setError(getString(R.string.form_validation_message_captcha));
                valid = false;
            } else {
                mSubmitCaptchaInput.setError(null);
            }
            
            if (invalidView != null) {
                invalidView.requestFocus();
            }
            return valid;
        }
        return false;
    }
    
    /**
     * Touches the views without the getView check the other methods make, so it relies on them
     * still being bound.
     */
    final void clearFields() {
        mToEditText.getText().clear();
        mSubjectEditText.getText().clear();
        mBodyEditText.getText().clear();
        mSubmitCaptchaInput.getText().clear();
    }
    
    @Override
    public void onDestroyView() {
        // Unbinding clears the bound views, which is why the captcha callbacks check getView
        // before touching them.
        unbinder.unbind();
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        // Tasks are cancelled here rather than in onDestroyView because the retained instance
        // keeps them running across view recreation; they stop only when the fragment goes for
        // good.
        if (refreshCaptchaTask != null)
            refreshCaptchaTask.cancel(true);
        if (downloadCaptchaTask != null)
            downloadCaptchaTask.cancel(true);
        
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registering for a sticky event delivers the last posted LoginEvent at once, so onLogin
        // may run on every start; unregistering in onStop keeps each registration paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    
    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onLogin(LoginEvent event) {
        refreshCaptcha();
        setComposingAs(event.username);
    }
}
