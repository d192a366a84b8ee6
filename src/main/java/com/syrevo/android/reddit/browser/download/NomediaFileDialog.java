/*
 * File chooser that shows a gallery checkbox. When a folder is picked with the box unchecked, it
 * creates that folder and an empty .nomedia file inside it. DownloadService's media-scan check
 * then refuses gallery insertion for anything saved there.
 */
package com.syrevo.android.reddit.browser.download;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.syrevo.android.reddit.R;
import com.lamerman.FileDialog;

import java.io.File;
import java.io.IOException;

public class NomediaFileDialog extends FileDialog {

	private static final String TAG = NomediaFileDialog.class.getSimpleName();

	private CheckBox galleryCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		galleryCheckBox = (CheckBox) findViewById(R.id.checkBoxEnableGallery);
		galleryCheckBox.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDirectorySelected(String directoryPath) {
		super.onDirectorySelected(directoryPath);
		if (!galleryCheckBox.isChecked()) {
			File targetDir = new File(directoryPath);
			targetDir.mkdirs();
			File dotNomedia = new File(targetDir, ".nomedia");
			try {
				// A failed createNewFile is only logged; the selection still stands.
				dotNomedia.createNewFile();
			} catch (IOException e) {
				Log.i(TAG, "Could not create .nomedia file");
			}
		}
	}
}
