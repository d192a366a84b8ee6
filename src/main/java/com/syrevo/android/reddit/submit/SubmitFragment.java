/*
 * Drives a form that posts a link, a self-text post or an uploaded image to a subreddit. The
 * selected tab sets submitKind, which chooses the visible layout and which input becomes the post
 * body. submit validates the form and hands a SubmitPostTask to a shared executor. Captcha
 * loading, image upload, title fetching and subreddit rules run as package tasks that report back
 * through the static entry points. Image and rules state outlives recreation through
 * setRetainInstance plus the saved Bundle, while EventBus delivers picker and login events between
 * onStart and onStop.
 */
package com.syrevo.android.reddit.submit;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;
import com.syrevo.android.reddit.imgur.ImgurDeleteRequest;
import com.syrevo.android.reddit.links.BitmapUtils;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.reddits.RedditInfoService;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.SortType;
import com.syrevo.android.reddit.user.accounts.AccountCredentials;

/**
 * Listens to the host activity's tabs, whose tags pick the submit kind, and to clicks, of which
 * only the captcha refresh button is handled.
 */
public class SubmitFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private static final String TAG = SubmitFragment.class.getSimpleName();

    /**
     * Preset subreddit. hasContent treats it as the untouched value of the subreddit field, and
     * clearForm restores it. setSubreddit leaves it unchanged for special subreddits.
     */
    private String subreddit;

    private Unbinder unbinder;
    @BindView(R.id.scrollview) ScrollView mScrollView;
    @BindView(R.id.submit_url_layout) ViewGroup mSubmitUrlLayout;
    @BindView(R.id.submit_text_layout) ViewGroup mSubmitTextLayout;
    @BindView(R.id.submit_image_layout) ViewGroup mSubmitImageLayout;
    @BindView(R.id.submit_title) EditText mSubmitTitleEditText;
    @BindView(R.id.submit_url) EditText mSubmitUrlEditText;
    @BindView(R.id.submit_text) EditText mSubmitTextEditText;
    @BindView(R.id.markdown_button_bar_floating) MarkdownButtonBarView mMarkdownButtonBarFloating;
    @BindView(R.id.format_markdown) View mFormatMarkdownButton;
    @BindView(R.id.subreddit_input) EditText mSubredditEditText;

    @BindView(R.id.submit_captcha_input) EditText mSubmitCaptchaEditText;
    @BindView(R.id.submit_captcha_image) ImageView mSubmitCaptchaImageView;
    @BindView(R.id.submit_captcha_label) TextView mSubmitCaptchaLabel;
    @BindView(R.id.submit_captcha_loading) TextView mSubmitCaptchaLoading;
    @BindView(R.id.refresh_captcha) Button mRefreshCaptchaButton;
    /**
     * Gate checked first in submit. It is false while a captcha is loading or needs a refresh, and
     * true once one is shown or when hideCaptcha decides none is needed.
     */
    private boolean captchaReady;
    /**
     * Id of the captcha last requested in downloadCaptcha; submit sends it together with the typed
     * answer.
     */
    private String captchaId;
    /**
     * Held so that starting a new load or download can cancel the previous task, and so onDestroy
     * can cancel both.
     */
    private CaptchaLoadTask captchaLoadTask;
    private CaptchaImageTask captchaImageTask;

    @BindView(R.id.submit_image_button) Button mSubmitImageButton;
    @BindView(R.id.submit_image_preview) ImageView mSubmitImagePreview;
    @BindView(R.id.submit_image_url) EditText mSubmitImageUrlEditText;
    @BindView(R.id.submit_image_url_parent) View mSubmitImageUrlEditTextParent;
    @BindView(R.id.submit_image_url_buttons_container) View mSubmitImageUrlButtonsContainer;
    @BindView(R.id.submit_image_upload_status) TextView mSubmitImageUploadStatus;
    @BindView(R.id.submit_image_upload_progress) ProgressBar mSubmitImageUploadProgress;
    private Uri imageUri;
    private Bitmap imageBitmap;
    // If imgurUrl is not null, ready for submission!
    String imgurUrl;
    // If imgurDeleteHash is not null, the uploaded image is deleted from Imgur
    // before another upload or when the submission is discarded
    String imgurDeleteHash;
    /**
     * String resource id of the last upload status shown. 0 means none, so onActivityCreated skips
     * restoring it.
     */
    private int imgurUploadStatus;
    /**
     * Cancelled by the discard action when it is non-null.
     */
    ImageUploadTask imageUploadTask;

    @BindView(R.id.posting_as) TextView mPostingAsTextView;
    @BindView(R.id.submit_send_replies_to_inbox) CheckBox mSubmitSendRepliesToInboxCheckBox;

    @BindView(R.id.subreddit_rules) TextView mSubredditRulesTextView;
    @BindView(R.id.subreddit_rules_container) View mSubredditRulesContainer;
    CharSequence subredditRules;

    @BindView(R.id.loading_suggest_title) TextView mLoadingSuggestTitle;
    SuggestTitleTask suggestTitleTask;

    /**
     * One of link, self or image; the tab tags use the same strings. Image posts are sent with the
     * link kind, as resolveSubmitKind shows.
     */
    private String submitKind = "link";

    /**
     * Kept so onResume does not stack a second login dialog and so onLogin can dismiss it.
     */
    private AlertDialog loginDialog;

    // Entry points for the tasks of this package
    static void updateImageUploadStatus(SubmitFragment fragment, int stringResId) {
        // setImageUploadStatus records the id even without a view, so the status can be shown
        // again after recreation.
        fragment.setImageUploadStatus(stringResId);
    }

    static void displayCaptcha(SubmitFragment fragment, Bitmap bitmap) {
        // showCaptcha does nothing when the view is gone, so a late result is dropped and
        // captchaReady keeps its old value.
        fragment.showCaptcha(bitmap);
    }

    static void showSubmittedThread(SubmitFragment fragment, ThreadThing thread) {
        // Opens the new post and finishes the submit activity.
        fragment.openSubmittedThread(thread);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.submit_fragment, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rv);

        mSubmitUrlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            ((EditText) view).setText(normalizeUrl(((EditText) view).getText().toString()));
                        }
                    }
                });
        // setSubreddit may run before the view exists and then only stores the field, so the value
        // is copied into the input here.
        if (subreddit != null) {
            mSubredditEditText.setText(subreddit);
        }
        mSubredditEditText.addTextChangedListener(new SubredditNameWatcher());
        setPostingAs(getSettings().getUsername());
        mRefreshCaptchaButton.setOnClickListener(this);
        return rv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the retained instance the bitmap survives while the view is rebuilt, so the preview
        // is refilled here. If setImage ran without a view, or an upload never produced a URL,
        // imageUri is set and imgurUrl is null, and the upload starts now.
        if (imageBitmap != null) {
            mSubmitImagePreview.setImageBitmap(imageBitmap);
            if (imageUri != null && imgurUrl == null) {
                // Upload the image again if no Imgur URL was obtained yet
                uploadImage(imageUri);
            }
        }
    }

    private void setPostingAs(String userName) {
        mPostingAsTextView.setText(userName);
    }

    /**
     * Returns true when it showed a confirmation dialog instead of letting the caller leave, and
     * false when the form holds nothing worth keeping. The positive action cancels a running
     * upload, deletes an already uploaded image by its delete hash, clears the form and then
     * triggers back again. Because clearForm runs first, hasContent reports false by the time
     * onBackPressed is called.
     */
    public boolean maybeConfirmDiscard() {
        if (hasContent()) {
            ButtonDialog.newInstanceWithResIds(
                    R.string.discard_submit, R.string.discard_submit_question, R.string.yes_discard, 0, R.string.Cancel)
                    .setPositiveAction(new Runnable() {
                        @Override
                        public void run() {
                            // The action runs only while the fragment is resumed, when getActivity
                            // and the bound views are available.
                            if (isResumed()) {
                                if (imageUploadTask != null) {
                                    imageUploadTask.cancel(true);
                                }
                                // Must run before clearForm, which nulls the hash that
                                // deleteImgurImage reads.
                                if (imgurDeleteHash != null) {
                                    deleteImgurImage();
                                }
                                clearForm();
                                getActivity().onBackPressed();
                            }
                        }
                    })
                    .show(getFragmentManager(), "discard_submit");
            return true;
        }
        return false;
    }

    /**
     * Any non-default value counts as content. The subreddit field counts only when it differs
     * from the preset: with preset pics and the field still pics it is empty, while with no preset
     * any text counts. The inbox checkbox defaults to checked, so unchecking it counts too.
     */
    private boolean hasContent() {
        return !TextUtils.isEmpty(mSubmitTitleEditText.getText())
                || !TextUtils.isEmpty(mSubmitUrlEditText.getText())
                || !TextUtils.isEmpty(mSubmitTextEditText.getText())
                || (subreddit != null
                        ? !subreddit.equals(mSubredditEditText.getText().toString())
                        : !TextUtils.isEmpty(mSubredditEditText.getText()))
                || !TextUtils.isEmpty(mSubmitCaptchaEditText.getText())
                || !TextUtils.isEmpty(imgurUrl)
                || !mSubmitSendRepliesToInboxCheckBox.isChecked();
    }

    /**
     * Resets each value that hasContent checks back to its default. The picked image, its bitmap
     * and imageUri stay as they are.
     */
    final void clearForm() {
        mSubmitTitleEditText.setText("");
        mSubmitUrlEditText.setText("");
        mSubmitTextEditText.setText("");
        mSubredditEditText.setText(subreddit != null ? subreddit : "");
        mSubmitCaptchaEditText.setText("");
        mSubmitSendRepliesToInboxCheckBox.setChecked(true);
        imgurUrl = null;
        imgurDeleteHash = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance is kept across configuration changes, so these fields survive while the
        // views are inflated again. The Bundle restore below covers the cases where the instance
        // itself is rebuilt.
        setRetainInstance(true);

        AppCompatActivity sactivity = (AppCompatActivity) getActivity();
        ActionBar ab = sactivity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The host must be a SubmitActivity, otherwise this cast fails.
        setupTabs(((SubmitActivity) getActivity()).getTabLayout());

        // Overwrites the retained fields with the saved values; the keys match
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            imgurUrl = savedInstanceState.getString("imgurUrl");
            imgurDeleteHash = savedInstanceState.getString("imgurDeleteHash");
            imgurUploadStatus = savedInstanceState.getInt("imgurUploadStatus");
            imageUri = savedInstanceState.getParcelable("imageUri");
            subredditRules = savedInstanceState.getCharSequence("subredditRules");
        }

        // The captcha state is settled here only when logged in; a logged-out user gets it from
        // onLogin once the login event arrives. When the account needs no captcha, hideCaptcha
        // marks the form ready. Otherwise a load starts unless a captcha image is already showing.
        if (getSettings().isLoggedIn()) {
            if (!AccountCredentials.needsCaptcha(getActivity(), getSettings().getUsername())) {
                hideCaptcha();
            }
            else if (mSubmitCaptchaImageView.getVisibility() != View.VISIBLE) {
                loadCaptcha();
            }
        }

        // The previous bitmap is recycled before a new one is loaded from imageUri, so only one
        // preview bitmap is held at a time.
        if (imageUri != null) {
            if (imageBitmap != null) {
                imageBitmap.recycle();
            }
            imageBitmap = BitmapUtils.loadScaledBitmap(imageUri, 400, 400);
            mSubmitImagePreview.setImageBitmap(imageBitmap);
        }

        // A status of 0 means nothing was shown yet, so the label keeps its layout text.
        if (imgurUploadStatus != 0) {
            setImageUploadStatus(imgurUploadStatus);
        }

        // Rules loaded earlier are shown again without another fetch.
        if (subredditRules != null) {
            mSubredditRulesTextView.setVisibility(View.VISIBLE);
            mSubredditRulesTextView.setText(subredditRules);
        }
    }

    /**
     * The tab layout belongs to the activity and may still carry tabs from an earlier instance, so
     * those are removed before the three tabs are added.
     */
    private void setupTabs(TabLayout tabLayout) {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        // Tags are the submitKind strings that onTabSelected compares against. The tab matching the
        // current submitKind is added selected, so the chosen kind survives recreation.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.link).setTag("link"), "link".equals(submitKind));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text).setTag("self"), "self".equals(submitKind));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.image).setTag("image"), "image".equals(submitKind));
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setCaptchaReady(boolean ready) {
        captchaReady = ready;
    }

    /**
     * Cancels any earlier load so that the newest task is the one referenced.
     */
    private void loadCaptcha() {
        if (captchaLoadTask != null) {
            captchaLoadTask.cancel(true);
        }
        captchaLoadTask = new CaptchaLoadTask(this);
        TaskExecutors.executeOnSharedPool(captchaLoadTask, TaskExecutors.emptyStrings);
    }

    /**
     * Shows the image, label and answer field and hides the loading text and refresh button. Only
     * at this point is the form ready to submit.
     */
    private void showCaptcha(Bitmap bitmap) {
        if (getView() != null) {
            mSubmitCaptchaImageView.setVisibility(View.VISIBLE);
            mSubmitCaptchaLabel.setVisibility(View.VISIBLE);
            mSubmitCaptchaEditText.setVisibility(View.VISIBLE);
            mSubmitCaptchaLoading.setVisibility(View.GONE);
            mRefreshCaptchaButton.setVisibility(View.GONE);
            setCaptchaReady(true);
            mSubmitCaptchaImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Shown while a captcha is being fetched; submit stays blocked until showCaptcha or
     * hideCaptcha runs.
     */
    final void showCaptchaLoading() {
        if (getView() != null) {
            mSubmitCaptchaLabel.setVisibility(View.GONE);
            mSubmitCaptchaEditText.setVisibility(View.GONE);
            mSubmitCaptchaImageView.setVisibility(View.GONE);
            mSubmitCaptchaLoading.setVisibility(View.VISIBLE);
            mRefreshCaptchaButton.setVisibility(View.GONE);
            setCaptchaReady(false);
        }
    }

    /**
     * Leaves only the refresh button visible, and submit stays blocked. onClick answers a press on
     * the button with a new load.
     */
    final void showCaptchaRefresh() {
        if (getView() != null) {
            mSubmitCaptchaLabel.setVisibility(View.GONE);
            mSubmitCaptchaEditText.setVisibility(View.GONE);
            mSubmitCaptchaImageView.setVisibility(View.GONE);
            mSubmitCaptchaLoading.setVisibility(View.GONE);
            mRefreshCaptchaButton.setVisibility(View.VISIBLE);
            setCaptchaReady(false);
            mRefreshCaptchaButton.setOnClickListener(this);
        }
    }

    /**
     * Hides all captcha views and marks the form ready, which is the state for accounts that need
     * no captcha. Without a view nothing changes, captchaReady included.
     */
    private void hideCaptcha() {
        if (getView() != null) {
            mSubmitCaptchaLabel.setVisibility(View.GONE);
            mSubmitCaptchaEditText.setVisibility(View.GONE);
            mSubmitCaptchaImageView.setVisibility(View.GONE);
            mSubmitCaptchaLoading.setVisibility(View.GONE);
            mRefreshCaptchaButton.setVisibility(View.GONE);
            setCaptchaReady(true);
        }
    }

    /**
     * Builds the image address from the www base and the id; for example, id abc gives the path
     * captcha/abc.png. captchaId is stored before the download starts so that submit pairs the
     * answer with this image. Any earlier download is cancelled first.
     */
    final void downloadCaptcha(String captchaId) {
        Uri downloadTarget = RedditUris.WWW_URI.buildUpon()
                .path("captcha/" + captchaId + ".png")
                .build();
        Log.d(TAG, "downloading CAPTCHA from " + downloadTarget);

        this.captchaId = captchaId;

        if (captchaImageTask != null) {
            captchaImageTask.cancel(true);
        }
        captchaImageTask = new CaptchaImageTask(this, downloadTarget);
        TaskExecutors.executeOnFixedPool(captchaImageTask, TaskExecutors.emptyVoids);
    }

    /**
     * The Runnable finishes the activity when OAuth2Manager runs it. The fragment is passed as
     * well, and onActivityResult forwards auth results to OAuth2Manager.
     */
    private AlertDialog showLoginRequired() {
        return OAuth2Manager.getInstance().showLoginDialog(
                R.string.submit_requires_login, 1,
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
        // OAuth2Manager gets the first look at each result; only results it does not handle reach
        // the superclass.
        if (!OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Special subreddits reported by RedditInfoService are ignored entirely. Before the view
     * exists only the field is stored, and onCreateView copies it in later without fetching rules.
     * With a view, the text is set and the rules are loaded.
     */
    void setSubreddit(String subreddit) {
        if (RedditInfoService.isSpecialSubreddit(subreddit)) {
            return;
        }
        this.subreddit = subreddit;
        if (subreddit != null && mSubredditEditText != null) {
            mSubredditEditText.setText(subreddit);
            loadSubredditRules(subreddit);
        }
    }

    void setTitleText(String title) {
        // A null or empty title leaves the field empty.
        mSubmitTitleEditText.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    void setUrlText(String url) {
        mSubmitUrlEditText.setText(normalizeUrl(url));
    }

    final String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = StringUtils.trim(url);
        if (TextUtils.isEmpty(url)) {
            return "";

        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;

        } else if (! url.contains(":")) {
            // Does not seem to contain a protocol. Default to http.
            return "http://" + url;
        }

        if (url.startsWith("Http")) {
            url = "http" + url.substring(4);
        }

        // Interpreted as having a protocol, but not a supported one.
        // Let's extract the URL from e.g. android-app://example://https://www.example.com/ .
        if (url.contains("http://")) {
            return url.substring(url.indexOf("http://"));
        } else if (url.contains("https://")) {
            return url.substring(url.indexOf("https://"));
        }

        // Otherwise return the string unmodified.
        return url;
    }

    void setSelfText(String selftext) {
        mSubmitTextEditText.setText(TextUtils.isEmpty(selftext) ? "" : selftext);
    }

    /**
     * Replacing the image first deletes any earlier upload and clears imgurUrl, so an image post
     * fails validation until the new upload finishes. Without a view the upload is postponed:
     * onViewCreated sees the bitmap and a null imgurUrl and starts it then.
     */
    void setImage(Uri uri) {
        if (imgurDeleteHash != null) {
            deleteImgurImage();
            // Nulled only after deleteImgurImage has read it.
            imgurDeleteHash = null;
        }
        imgurUrl = null;
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        imageUri = uri;
        imageBitmap = BitmapUtils.loadScaledBitmap(imageUri, 400, 400);
        if (mSubmitImagePreview != null) {
            mSubmitImagePreview.setImageBitmap(imageBitmap);
            uploadImage(uri);
        }
    }

    /**
     * Reads imgurDeleteHash at the moment of the call, so callers must not clear it first.
     */
    final void deleteImgurImage() {
        TaskExecutors.executeOnFixedPool(new ImgurDeleteRequest(imgurDeleteHash, getActivity()), TaskExecutors.emptyVoids);
    }

    private void uploadImage(Uri toUpload) {
        ImageUploadTask imageUploadTask = new ImageUploadTask(this, toUpload);
        TaskExecutors.executeOnSharedPool(imageUploadTask, TaskExecutors.emptyStrings);
    }

    /**
     * The id is recorded even without a view, so onSaveInstanceState and onActivityCreated can
     * show it again.
     */
    private void setImageUploadStatus(int stringResId) {
        imgurUploadStatus = stringResId;
        if (mSubmitImageUploadStatus != null) {
            mSubmitImageUploadStatus.setText(stringResId);
        }
    }

    public void fetchTitle(View v) {
        String url = StringUtils.trim(mSubmitUrlEditText.getText().toString());
        if (!TextUtils.isEmpty(url)) {
            if (! url.contains(":")) {
                url = "http://" + url;
                mSubmitUrlEditText.setText(url);
            }
            Uri uri = Uri.parse(url);
            TaskExecutors.executeOnFixedPool(new TitleFetchTask(this, uri), TaskExecutors.emptyVoids);
        } else {
            Toast.makeText(getActivity(), R.string.url_required_error , Toast.LENGTH_LONG).show();
        }
    }

    public void pickReddit(View v) {
        PickSubredditFragment.newInstance()
                .show(getFragmentManager(),"reddits");
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPickReddits(RedditsPickedEvent event) {
        // Events arrive only between onStart and onStop. RedditUrls reduces the picked set to one
        // subreddit name, which then fills the field and has its rules loaded.
        KeyboardUtils.hideKeyboard(mSubredditEditText, getActivity());
        String singleSubreddit = RedditUrls.getSubredditName(event.reddits);
        mSubredditEditText.setText(singleSubreddit);
        loadSubredditRules(singleSubreddit);
    }

    public void loadSubredditRules(String subreddit) {
        TaskExecutors.executeOnFixedPool(new SubredditRulesTask(this, subreddit), TaskExecutors.emptyVoids);
    }

    /**
     * The captcha gate comes before validation, so while a captcha is loading the user sees only
     * the wait toast. The body is the URL, the self text or imgurUrl, depending on submitKind.
     * When the captcha field is visible, the task also carries captchaId and the trimmed answer.
     */
    void submit() {
        if (!captchaReady) {
            Toast.makeText(getActivity(), R.string.submit_captcha_wait, Toast.LENGTH_LONG).show();
            return;
        }

        String subreddit = StringUtils.trim(mSubredditEditText.getText().toString());
        String title = StringUtils.trim(mSubmitTitleEditText.getText().toString());
        String text;
        if ("link".equals(submitKind)) {
            text = StringUtils.trim(mSubmitUrlEditText.getText().toString());
        } else if ("self".equals(submitKind)) {
            text = StringUtils.trim(mSubmitTextEditText.getText().toString());
        } else {
            text = imgurUrl;
        }
        boolean sendRepliesToInbox = mSubmitSendRepliesToInboxCheckBox.isChecked();

        // Nothing is posted when validation fails; the field errors and focus are already set by
        // then.
        if (!validateForm()) {
            return;
        }

        if (mSubmitCaptchaEditText.getVisibility() == View.VISIBLE) {
            SubmitPostTask submitPostTask = new SubmitPostTask(
                    this,
                    subreddit, title, resolveSubmitKind(), text, sendRepliesToInbox,
                    captchaId, StringUtils.trim(mSubmitCaptchaEditText.getText().toString()));
            TaskExecutors.executeOnSharedPool(submitPostTask, TaskExecutors.emptyVoids);

        } else {
            SubmitPostTask submitPostTask = new SubmitPostTask(
                    this,
                    subreddit, title, resolveSubmitKind(), text, sendRepliesToInbox);
            TaskExecutors.executeOnSharedPool(submitPostTask, TaskExecutors.emptyVoids);
        }
    }

    private String resolveSubmitKind() {
        // Images are submitted with the link kind.
        return "image".equals(submitKind) ? "link" : submitKind;
    }

    /**
     * Checks every rule instead of stopping at the first, so all errors show at once, and clears
     * the error on fields that pass. Focus goes to the first failing field in the order title,
     * URL, subreddit, captcha, while a missing image only shows a toast. Returns false when there
     * is no view.
     */
    private boolean validateForm() {
        View view = getView();
        if (view == null) {
            return false;
        }

        boolean valid = true;
        View focusView = null;

        // Title
        if (TextUtils.isEmpty(StringUtils.trim(mSubmitTitleEditText.getText().toString()))) {
            if (focusView == null) {
                focusView = mSubmitTitleEditText;
            }
            mSubmitTitleEditText.setError(getString(R.string.form_validation_submit_title));
            valid = false;
        } else {
            mSubmitTitleEditText.setError(null);
        }

        // The URL is required only for link posts; for other kinds its error is cleared.
        if ("link".equals(submitKind)
                && TextUtils.isEmpty(StringUtils.trim(mSubmitUrlEditText.getText().toString()))) {
            if (focusView == null) {
                focusView = mSubmitUrlEditText;
            }
            mSubmitUrlEditText.setError(getString(R.string.form_validation_submit_url));
            valid = false;
        } else {
            mSubmitUrlEditText.setError(null);
        }

        if ("image".equals(submitKind) && TextUtils.isEmpty(imgurUrl)) {
            Toast.makeText(
                    getActivity(),
                    R.string.form_validation_submit_image_toast,
                    Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TextUtils.isEmpty(StringUtils.trim(mSubredditEditText.getText().toString()))) {
            if (focusView == null) {
                focusView = mSubredditEditText;
            }
            mSubredditEditText.setError(getString(R.string.form_validation_submit_subreddit));
            valid = false;
        } else {
            mSubredditEditText.setError(null);
        }

        // The captcha answer is required only while its field is visible.
        if (mSubmitCaptchaEditText.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(StringUtils.trim(mSubmitCaptchaEditText.getText().toString()))) {
            if (focusView == null) {
                focusView = mSubmitCaptchaEditText;
            }
            mSubmitCaptchaEditText.setError(getString(R.string.form_validation_submit_captcha));
            valid = false;
        } else {
            mSubmitCaptchaEditText.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        return valid;
    }

    /**
     * Opens the permalink in MainActivity sorted by new, with the trimmed title as an extra, and
     * finishes this activity.
     */
    private void openSubmittedThread(ThreadThing t) {
        android.content.Intent intent = new android.content.Intent(
                android.content.Intent.ACTION_VIEW,
                RedditUrls.buildRedditUri(t.getPermalink()),
                getActivity().getApplicationContext(),
                com.syrevo.android.reddit.MainActivity.class);
        intent.putExtra("title", StringUtils.trim(t.getTitle()));
        intent.putExtra("thread_sort_option", SortType.NEW);
        intent.putExtra("thread_sort_option_sub", SortType.NEW.getDefaultTimePeriod());
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * submitKind changes even without a view, and onResume reapplies the layout from it; the same
     * holds for the other two layout methods.
     */
    void showLinkLayout() {
        if (getView() != null) {
            mSubmitUrlLayout.setVisibility(View.VISIBLE);
            mSubmitTextLayout.setVisibility(View.GONE);
            mSubmitImageLayout.setVisibility(View.GONE);
        }
        submitKind = "link";
    }

    void showSelfLayout() {
        if (getView() != null) {
            mSubmitUrlLayout.setVisibility(View.GONE);
            mSubmitTextLayout.setVisibility(View.VISIBLE);
            mSubmitImageLayout.setVisibility(View.GONE);
        }
        submitKind = "self";
    }

    void showImageLayout() {
        if (getView() != null) {
            mSubmitUrlLayout.setVisibility(View.GONE);
            mSubmitTextLayout.setVisibility(View.GONE);
            mSubmitImageLayout.setVisibility(View.VISIBLE);
        }
        submitKind = "image";
    }

    /**
     * Registration lasts from onStart to onStop. A sticky login event posted earlier is delivered
     * when registering.
     */
    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Reapplies the layout for submitKind because the view may have been rebuilt; unknown values
     * fall back to link.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ("self".equals(submitKind)) {
            showSelfLayout();
        } else if ("image".equals(submitKind)) {
            showImageLayout();
        } else {
            showLinkLayout();
        }
        // Shown on resume while logged out, unless one is already showing; onLogin dismisses it.
        if (!getSettings().isLoggedIn() && (loginDialog == null || !loginDialog.isShowing())) {
            loginDialog = showLoginRequired();
        }
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the bound view fields are null, which is why the methods that touch
        // views check getView or the field first.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // With the retained instance this runs only when the fragment is finally destroyed. The
        // captcha tasks are cancelled and the preview bitmap is recycled.
        if (captchaLoadTask != null) {
            captchaLoadTask.cancel(true);
        }
        if (captchaImageTask != null) {
            captchaImageTask.cancel(true);
        }
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onActivityCreated. The bitmap itself is not saved and is
        // rebuilt from imageUri.
        outState.putString("imgurUrl", imgurUrl);
        outState.putString("imgurDeleteHash", imgurDeleteHash);
        outState.putInt("imgurUploadStatus", imgurUploadStatus);
        outState.putParcelable("imageUri", imageUri);
        outState.putCharSequence("subredditRules", subredditRules);
    }

    @Subscribe(sticky = true)
    @SuppressWarnings("unused")
    public void onLogin(LoginEvent event) {
        // Dismisses the login prompt, starts a captcha load unless one is already displayed, and
        // shows the new user name.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (mSubmitCaptchaImageView.getVisibility() != View.VISIBLE) {
            loadCaptcha();
        }
        setPostingAs(event.username);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // onTabReselected forwards to onTabSelected, so both callbacks switch the layout in the
        // same way.
        onTabSelected(tab);
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tags come from setupTabs; a tab without a known tag changes nothing.
        if ("link".equals(tab.getTag())) {
            showLinkLayout();
        } else if ("self".equals(tab.getTag())) {
            showSelfLayout();
        } else if ("image".equals(tab.getTag())) {
            showImageLayout();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        // Only the refresh captcha button is handled; other ids do nothing.
        if (v.getId() == R.id.refresh_captcha) {
            loadCaptcha();
        }
    }
}
