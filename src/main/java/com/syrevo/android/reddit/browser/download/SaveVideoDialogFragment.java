/*
 * Fills in the hooks of BaseSaveMediaDialogFragment for saving a video. It supplies the default
 * and private directory URIs and paths, a file name derived from the video URI, the MIME type and
 * the prompt text. Its two edit buttons are passed on to the media saver.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import butterknife.OnClick;
import butterknife.Optional;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.RedditUrls;

import java.io.File;

public class SaveVideoDialogFragment extends BaseSaveMediaDialogFragment {

    /**
     * Stores the video URI under the "uri" argument key, so whatever reads these arguments must
     * use that same key.
     */
    public static SaveVideoDialogFragment newInstance(Uri videoUri) {
        SaveVideoDialogFragment frag = new SaveVideoDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable("uri", videoUri);
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected Uri getDefaultDirectoryUri() {
        return AppSettings.getInstance().getDefaultVideoDirectoryUri();
    }

    @Override
    protected Uri getPrivateDirectoryUri() {
        return AppSettings.getInstance().getPrivateVideoDirectoryUri();
    }

    @Override
    protected String getDefaultDirectoryPath() {
        return AppSettings.getInstance().getVideoDownloadPath();
    }

    @Override
    protected String getFileName(Uri videoUri) {
        return SaveImageHelper.fileNameForVideo(videoUri);
    }

    @Override
    protected String getPublicDirectoryName() {
        return Environment.DIRECTORY_MOVIES;
    }

    @Override
    protected File getDefaultDirectory() {
        // The shared Movies directory on external storage, as opposed to the app's own Movies
        // folder that getPrivateDirectory returns.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected File getPrivateDirectory() {
        return getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected String getMimeType() {
        // The MIME type is derived from the inherited fileUri field, not from a parameter.
        return DownloadHelperFragment.getMimeType(fileUri);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_button)
    protected void onClickEditDefaultDownloadPathButton() {
        getMediaSaver().editDefaultDownloadPath();
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick(R.id.edit_private_button)
    protected void onClickEditPrivateDownloadPathButton() {
        getMediaSaver().editPrivateDownloadPath();
    }

    @Override
    protected int getDefaultDirectoryQuestionRes() {
        return R.string.save_video_default_directory_question;
    }
}
