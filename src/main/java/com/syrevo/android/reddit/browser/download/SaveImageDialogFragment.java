/*
 * Supplies the image-specific parts of the base save dialog: the image directory URIs and path
 * from AppSettings, SaveImageHelper for the file name and DownloadHelperFragment for the MIME
 * type. newInstance stores the URI under the key the base class reads. The two edit buttons ask
 * the DownloadHelperFragment found by getMediaSaver to pick a new default or private directory,
 * and the base class reads these settings again on each onResume.
 */
package com.syrevo.android.reddit.browser.download;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import butterknife.OnClick;
import butterknife.Optional;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.RedditUrls;

import java.io.File;

/**
 * Image version of the save dialog: image directory settings from AppSettings, and Pictures as
 * the public directory.
 */
public class SaveImageDialogFragment extends BaseSaveMediaDialogFragment {
	
	public static SaveImageDialogFragment newInstance(Uri fileUri) {
		
		SaveImageDialogFragment f = new SaveImageDialogFragment();
		
		Bundle b = new Bundle();
		// The base class reads this "uri" key in onCreate.
		b.putParcelable("uri", fileUri);
		f.setArguments(b);
		
		return f;
	}
	
	@TargetApi(21)
	@Override
	protected Uri getDefaultDirectoryUri() {
		return AppSettings.getInstance().getDefaultImageDirectoryUri();
	}
	
	@TargetApi(24)
	@Override
	protected Uri getPrivateDirectoryUri() {
		return AppSettings.getInstance().getPrivateImageDirectoryUri();
	}
	
	@Override
	protected String getDefaultDirectoryPath() {
		return AppSettings.getInstance().getImageDownloadPath();
	}
	
	@Override
	protected String getFileName(Uri fileUri) {
		return SaveImageHelper.fileNameForImage(fileUri);
	}

	@Override
	protected String getPublicDirectoryName() {
		return Environment.DIRECTORY_PICTURES;
	}
	
	@Override
	protected File getDefaultDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}
	
	@Override
	protected File getPrivateDirectory() {
		// getExternalFilesDir can return null when shared storage is unavailable, and in that case
		// the base class's pre-Android 7 private save does nothing.
		return getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}
	
	@Override
	protected String getMimeType() {
		// Relies on fileUri, which onCreate sets from saved state or arguments.
		return DownloadHelperFragment.getMimeType(fileUri);
	}
	
	@OnClick(R.id.edit_button)
	protected void onClickEditDefaultDownloadPathButton() {
		getMediaSaver().pickDefaultDirectory();
	}
	
	@OnClick(R.id.edit_private_button)
	@Optional
	protected void onClickEditPrivateDownloadPathButton() {
		getMediaSaver().pickPrivateDirectory();
	}
	
	@Override
	protected int getDefaultDirectoryQuestionRes() {
		return R.string.save_image_default_directory_question;
	}
}
