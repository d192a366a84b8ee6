package com.syrevo.android.reddit.submit;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syrevo.android.reddit.R;

import java.lang.ref.WeakReference;

/**
 * Suggests a title for a link post from the linked page's title, showing a loading label
 * meanwhile. A newer fetch cancels an older one.
 */
class TitleFetchTask extends SuggestTitleTask {
    private final WeakReference<SubmitFragment> fragmentRef;

    TitleFetchTask(SubmitFragment fragment, Uri uri) {
        super(uri);
        fragmentRef = new WeakReference<>(fragment);
        if (fragment.suggestTitleTask != null) {
            fragment.suggestTitleTask.cancel(true);
        }
        fragment.suggestTitleTask = this;
    }

    @Override
    protected void onPreExecute() {
        SubmitFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.mLoadingSuggestTitle != null) {
            fragment.mLoadingSuggestTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCancelled() {
        hideLoading();
    }

    @Override
    protected void onPostExecute(String title) {
        SubmitFragment fragment = hideLoading();
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            fragment.setTitleText(title);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.suggest_title_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private SubmitFragment hideLoading() {
        SubmitFragment fragment = fragmentRef.get();
        if (fragment != null) {
            if (fragment.suggestTitleTask == this) {
                fragment.suggestTitleTask = null;
            }
            if (fragment.suggestTitleTask == null && fragment.mLoadingSuggestTitle != null) {
                fragment.mLoadingSuggestTitle.setVisibility(View.GONE);
            }
        }
        return fragment;
    }
}
