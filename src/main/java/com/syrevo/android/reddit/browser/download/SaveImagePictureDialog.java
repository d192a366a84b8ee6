/*
 * Pictures version of SaveImageDialog. The default folder comes from the image download path
 * setting, falling back to the shared Pictures directory, and the private choice uses the app's
 * external Pictures folder.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;

public class SaveImagePictureDialog extends SaveImageDialog {

	public static SaveImagePictureDialog newInstance(SaveImageHelper helper, Uri uri) {
		SaveImagePictureDialog instance = new SaveImagePictureDialog();
		// The helper is set on the field rather than in the arguments, so it lasts only until
		// recreation, when SaveImageDialog.onCreate rebuilds it.
		instance.helper = helper;
		Bundle args = new Bundle();
		args.putParcelable("uri", uri);
		instance.setArguments(args);
		return instance;
	}

	protected String getDefaultDirectory() {
		return AppSettings.getInstance().getImageDownloadPath();
	}

	protected String getPictureDirectoryType() {
		return Environment.DIRECTORY_PICTURES;
	}

	protected File getPublicPicturesDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	protected File getAppPicturesDir() {
		return getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	protected String getDefaultFileName() {
		// Reads uri, which onCreate fills from the arguments or the saved state.
		return SaveImageHelper.fileNameForImage(uri);
	}

	protected int getQuestionResId() {
		return R.string.save_image_default_directory_question;
	}

	protected View.OnClickListener getEditClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.pickPicturesFolder();
			}
		};
	}
}
