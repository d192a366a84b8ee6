/*
 * Video version of SaveImageDialog. newInstance keeps the helper and stores the video Uri in the
 * arguments under "uri". The overrides supply Movies directories, a default name from
 * SaveImageHelper.fileNameForVideo, the question text, and an edit action that opens the helper's
 * Movies folder picker.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;

public class VideoPathDialog extends SaveImageDialog {

    public static VideoPathDialog newInstance(SaveImageHelper helper, Uri videoUri) {
        VideoPathDialog f = new VideoPathDialog();
        // The helper is set as a field rather than passed in the arguments bundle.
        f.helper = helper;

        // Supply video Uri as an argument.
        Bundle args = new Bundle();
        args.putParcelable("uri", videoUri);
        f.setArguments(args);

        return f;
    }

    @Override
    protected String getDefaultDirectory() {
        // Returns the saved video folder, which the pickMoviesFolder result updates.
        return AppSettings.getInstance().getVideoDownloadPath();
    }

    @Override
    protected String getPictureDirectoryType() {
        return Environment.DIRECTORY_MOVIES;
    }

    @Override
    protected File getPublicPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /** @noinspection ConstantConditions */
    @Override
    protected File getAppPicturesDir() {
        // Needs the dialog to be attached, since getActivity() must be non-null here.
        return getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected String getDefaultFileName() {
        return SaveImageHelper.fileNameForVideo(uri);
    }

    @Override
    protected int getQuestionResId() {
        return R.string.save_video_default_directory_question;
    }

    @Override
    protected View.OnClickListener getEditClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to SaveImageHelper.onActivityResult under the
                // movies-directory code and becomes the new default video folder.
                helper.pickMoviesFolder();
            }
        };
    }
}
