package com.syrevo.android.reddit.submit;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends the form of a SubmitFragment: the URL of a link post (an image post sends its Imgur link)
 * or the text of a self post, with the captcha answer when one was asked. A submitted thread is
 * opened; a failure keeps the form, which was autosaved as a draft.
 */
class SubmitPostTask extends SubmitTask {
    private final WeakReference<SubmitFragment> fragmentRef;
    private final String captchaId;
    private final String captcha;

    SubmitPostTask(SubmitFragment fragment, String subreddit, String title, String kind, String text,
                   boolean sendReplies) {
        this(fragment, subreddit, title, kind, text, sendReplies, null, null);
    }

    SubmitPostTask(SubmitFragment fragment, String subreddit, String title, String kind, String text,
                   boolean sendReplies, String captchaId, String captcha) {
        super(new SubmitTask.Builder()
                .setActivity(fragment.getActivity())
                .setSubreddit(subreddit)
                .setTitle(title)
                .setKind(kind)
                .setUrl("link".equals(kind) ? text : null)
                .setText("link".equals(kind) ? null : text)
                .setSendReplies(sendReplies));
        this.fragmentRef = new WeakReference<>(fragment);
        this.captchaId = captchaId;
        this.captcha = captcha;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        if (TextUtils.isEmpty(captchaId)) {
            return super.getParams();
        }
        ArrayList<Pair<String, String>> params = new ArrayList<>(Arrays.asList(super.getParams()));
        params.add(Pair.create("iden", captchaId));
        params.add(Pair.create("captcha", captcha));
        return params.toArray(new Pair[0]);
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected void onCancelled() {
        showProgress(false);
    }

    @Override
    protected void onPostExecute(ThreadThing result) {
        showProgress(false);
        SubmitFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (result != null) {
            SubmitFragment.showSubmittedThread(fragment, result);
        } else if (isCaptchaRequired()) {
            fragment.showCaptchaRefresh();
        } else if (getDraft() != null) {
            Toast.makeText(getContext(), R.string.auto_saved_submission_draft, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.error_submitting, Toast.LENGTH_LONG).show();
        }
    }

    private void showProgress(boolean show) {
        SubmitFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getActivity() instanceof SubmitActivity) {
            View progress = ((SubmitActivity) fragment.getActivity()).getProgressView();
            if (progress != null) {
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
