package com.syrevo.android.reddit.submit;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.imgur.ImgurUploadTask;

import java.lang.ref.WeakReference;

/**
 * Uploads the chosen image to Imgur; the link becomes the URL of the image post, and the delete
 * hash is kept so a replaced or discarded image can be deleted again.
 */
class ImageUploadTask extends ImgurUploadTask {
    private final WeakReference<SubmitFragment> fragmentRef;

    ImageUploadTask(SubmitFragment fragment, Uri imageUri) {
        super(imageUri, fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
        fragment.imageUploadTask = this;
    }

    @Override
    protected void onPreExecute() {
        SubmitFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.imgurUrl = null;
            SubmitFragment.updateImageUploadStatus(fragment, R.string.imgur_upload_in_progress);
        }
    }

    @Override
    protected void onUploadFinished(String url) {
        super.onUploadFinished(url);
        SubmitFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (fragment.imageUploadTask != this) {
            return;
        }
        fragment.imageUploadTask = null;
        if (url != null) {
            fragment.imgurUrl = url;
            fragment.imgurDeleteHash = getDeleteHash();
            SubmitFragment.updateImageUploadStatus(fragment, R.string.imgur_upload_done);
        } else {
            SubmitFragment.updateImageUploadStatus(fragment, R.string.imgur_upload_failed);
        }
    }
}
