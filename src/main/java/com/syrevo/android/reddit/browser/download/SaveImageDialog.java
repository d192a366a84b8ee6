/*
 * Abstract dialog asking where to save an image, with three choices handed to a SaveImageHelper.
 * The first saves to the default or public Pictures directory with gallery insertion. The second
 * saves to a directory chosen through the helper. The third saves to an app-specific directory
 * marked with .nomedia, without gallery insertion. Subclasses supply the directories, file name,
 * question text and edit action. The image uri and the helper's fragment tag go into the saved
 * instance state so both can be rebuilt after recreation.
 */
package com.syrevo.android.reddit.browser.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;

import java.io.File;
import java.io.IOException;

public abstract class SaveImageDialog extends BaseDialogFragment {

	static final String TAG = SaveImageDialog.class.getSimpleName();

	protected SaveImageHelper helper;

	protected Uri uri;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		if (state != null) {
			uri = state.getParcelable("uri");
			String helperFragmentTag = state.getString("ARG_SAVE_IMAGE_HELPER_FRAGMENT_TAG");
			// A recreated fragment comes back through its no-argument constructor, so the helper
			// injected by newInstance is gone. It is rebuilt around the fragment found under the
			// saved tag, then given back its saved state and fragment.
			if (helper == null) {
				helper = new SaveImageHelper(getFragmentManager().findFragmentByTag(helperFragmentTag));
			}
			helper.restoreState(state);
			helper.restoreFragment(getFragmentManager());
		} else if (getArguments() != null) {
			// On first creation the uri comes from the arguments set by the factory.
			uri = getArguments().getParcelable("uri");
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getActivity();
		View view = getActivity().getLayoutInflater().inflate(R.layout.save_image_dialog, (ViewGroup) getView(), false);
		TextView question = (TextView) view.findViewById(R.id.save_default_directory_question);
		question.setText(getQuestionResId());
		ImageButton editButton = (ImageButton) view.findViewById(R.id.edit_button);
		editButton.setImageResource(R.drawable.ic_edit_grey600_24dp);
		editButton.setOnClickListener(getEditClickListener());
		return new AlertDialog.Builder(context)
			.setTitle(R.string.save_file)
			.setView(view)
			.setPositiveButton(R.string.default_directory, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String dir = getDefaultDirectory();
					File outputDir;
					// An empty default-directory setting falls back to the public Pictures
					// directory, the same rule updateDirectoryLabel displays.
					if (!TextUtils.isEmpty(dir)) {
						outputDir = new File(dir);
					} else {
						outputDir = getPublicPicturesDir();
					}
					helper.downloadFile(uri, outputDir, getDefaultFileName(), true);
				}
			})
			.setNeutralButton(R.string.choose_directory, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					helper.chooseSaveLocation(uri, getPictureDirectoryType());
				}
			})
			.setNegativeButton(R.string.private_no_gallery, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface which, int whichButton) {
					File dir = getAppPicturesDir();
					// getExternalFilesDir-style directories can be null when shared storage is
					// unavailable, and then nothing is saved.
					if (dir == null) {
						return;
					}
					// The .nomedia marker is written only when storage is mounted; the download is
					// requested either way, with gallery insertion off.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						dir.mkdirs();
						File dotNomedia = new File(dir, ".nomedia");
						try {
							dotNomedia.createNewFile();
							Log.i(TAG, "Created .nomedia file");
						} catch (IOException e) {
							Log.i(TAG, "Couldn't create .nomedia file", e);
						}
					}
					helper.downloadFile(uri, dir, getDefaultFileName(), false);
				}
			})
			.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Update the image directory label at runtime
		updateDirectoryLabel();
	}

	private void updateDirectoryLabel() {
		String dir = getDefaultDirectory();
		if (TextUtils.isEmpty(dir)) {
			dir = getPublicPicturesDir().getPath();
		}
		TextView label = (TextView) getDialog().findViewById(R.id.directory);
		label.setText(dir);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results the helper reports as unhandled fall through to the superclass.
		boolean success = helper.onActivityResult(requestCode, resultCode, intent);
		if (!success) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putParcelable("uri", uri);
		// The helper tag saved here is what onCreate uses to find the helper fragment again.
		state.putString("ARG_SAVE_IMAGE_HELPER_FRAGMENT_TAG", helper.getFragmentTag());
		helper.saveState(state);
	}

	protected abstract String getDefaultDirectory();

	protected abstract String getPictureDirectoryType();

	protected abstract File getPublicPicturesDir();

	protected abstract File getAppPicturesDir();

	protected abstract String getDefaultFileName();

	protected abstract int getQuestionResId();

	protected abstract View.OnClickListener getEditClickListener();
}
